package com.selvimex.support.common;
import android.widget.EditText;
import android.widget.TextView;
import com.selvimex.androidutils.actionbar.NavigationHandler;
import com.selvimex.domain.ResponseMeta;
import com.selvimex.domain.appmsg.AppMessage;
import com.selvimex.domain.common.EntityAttachment;
import com.selvimex.domain.common.EntityComment;
import com.selvimex.domain.entitylock.EntityLock;
import com.selvimex.domain.serviceentity.ServiceEntity;
import com.selvimex.privileges.cc_privileges.AccessControlManager;
import com.selvimex.support.fragment.SupportNewAdditionalInfoFragment;
import com.selvimex.support.fragment.SupportNewCommentFragment;
import com.selvimex.support.fragment.SupportNewComplaintInfoFragment;
import com.selvimex.support.fragment.SupportNewCustomerInfoFragment;
import com.selvimex.support.fragment.SupportNewPartsFragment;
import com.selvimex.support.fragment.SupportNewProductInfoFragment;
import com.selvimex.support.fragment.SupportNewRequestAttachmentsFragment;
import com.selvimex.support.fragment.SupportNewRequestCasualPartInfoFragment;
import com.selvimex.support.fragment.SupportNewRequestInfoFragment;
import com.selvimex.support.fragment.SupportNewRequestorInfoFragment;
import com.selvimex.support.fragment.SupportNewResolutionAttachmentsFragment;
import com.selvimex.support.fragment.SupportNewResolutionInfoFragment;
import com.selvimex.support.fragment.SupportViewCustomerInfoFragment;
import com.selvimex.support.fragment.SupportViewPartListFragment;
import com.selvimex.support.fragment.SupportViewRequestorInfoFragment;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import android.os.Bundle;
import android.util.Log;
import com.couchbase.lite.Document;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.selvimex.AsyncTaskListener;
import com.selvimex.AsyncTaskManager;
import com.selvimex.CommonUtilities;
import com.selvimex.androidutils.localization.LocalizationHelper;
import com.selvimex.androidutils.networkconnection.ConnectionManager;
import com.selvimex.androidutils.offline.MasterDataDownloadHandler;
import com.selvimex.couchbase.CouchbaseHandler;
import com.selvimex.domain.MizeResponse;
import com.selvimex.offlinedataapi.OfflineDataConstants;
import com.selvimex.offlinedataapi.OfflineDataHelper;
import com.selvimex.support.R;
import com.selvimex.support.activity.SupportNewActivity;
import com.selvimex.support.asynctaskpost.SupportRequestSaveAsyncTaskPost;
import com.selvimex.support.domainhandler.SupportProductDetails;
import com.selvimex.support.fragment.SupportViewAdditionalInfoDetailsFragment;
import com.selvimex.support.fragment.SupportViewProductCommentsDetailsFragment;
import com.selvimex.support.fragment.SupportViewProductInfoDetailsFragment;
import com.selvimex.support.fragment.SupportViewRequestAttachmentsFragment;
import com.selvimex.support.fragment.SupportViewRequestCasualPartInfoFragment;
import com.selvimex.support.fragment.SupportViewRequestComplainttInfoFragment;
import com.selvimex.support.fragment.SupportViewRequestInfoFragment;
import com.selvimex.support.fragment.SupportViewResolutionAttachmentsFragment;
import com.selvimex.support.fragment.SupportViewResolutionInfoFragment;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import android.view.View;
import android.widget.Toast;
import com.selvimex.common.UpdateListener;
import java.util.Iterator;
import java.util.Map;
import com.selvimex.domain.serviceentity.ServiceEntityRequest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import com.selvimex.support.activity.SupportCopyActivity;
import com.selvimex.support.activity.SupportViewActivity;
import com.selvimex.support.asynctaskpost.SupportPdfDownloadAttachment;
import com.selvimex.support.asynctaskpost.SupportPrintPdfAsyncTaskPost;
import com.selvimex.support.asynctaskpost.SupportRequestedIdAsynchTaskPost;
import com.selvimex.dateformat.DateFormatManager;
import com.selvimex.domain.common.EntityExtension;
import com.selvimex.domain.relatedentity.Relation;
import com.selvimex.domain.serviceentity.ServiceEntityAmount;
import java.util.Calendar;
import models.UserSessionInfo;
import com.selvimex.androidutils.catalogs.CatalogUtils;
import com.selvimex.domain.catalog.CatalogEntryCaches;
import com.selvimex.domain.catalog.CatalogItem;
import com.selvimex.support.asynctaskpost.SupportCreateClaimAsyncTaskPost;
import com.selvimex.support.asynctaskpost.SupportCreateServiceOrderAsyncTaskPost;
import com.selvimex.support.asynctaskpost.SupportCreateServiceQuoteAsyncTaskPost;
import com.selvimex.support.asynctaskpost.SupportGeneratePartsOrderAsyncTaskPost;
import com.selvimex.support.meta.common.SupportSpecsMeta;
import com.selvimex.support.asynctaskpost.SupportGeneratePartsReturnAsyncTaskPost;
import com.selvimex.entityactivity.common.EntityActivityUtils;
import com.selvimex.livesupport.StreamConfig;
import com.selvimex.livesupport.activity.LiveSupportActivity;
import com.selvimex.support.fragment.SupportEASearchResultFragment;
import com.selvimex.support.fragment.SupportNewExpenseSummaryFragment;
import com.selvimex.support.fragment.SupportNewFeedBackFragment;
import com.selvimex.support.fragment.SupportNewLaborFragment;
import com.selvimex.support.fragment.SupportNewOtherFragment;
import com.selvimex.support.fragment.SupportNewRelatedFragment;
import com.selvimex.support.fragment.SupportNewRemedySalesForceDetailsFragment;
import com.selvimex.support.fragment.SupportNewRepsContactDetailsFragment;
import com.selvimex.support.fragment.SupportNewRequestorInformationFragment;
import com.selvimex.support.fragment.SupportNewServicerInfoFragment;
import com.selvimex.support.fragment.SupportNewSummeryFragment;
import com.selvimex.support.fragment.SupportViewEASearchResultFragment;
import com.selvimex.support.fragment.SupportViewExpenseSummaryFragment;
import com.selvimex.support.fragment.SupportViewFragment;
import com.selvimex.support.fragment.SupportViewLaborFragment;
import com.selvimex.support.fragment.SupportViewOtherFragment;
import com.selvimex.support.fragment.SupportViewRelatedFragment;
import com.selvimex.support.fragment.SupportViewRemedySalesForceDetailsFragment;
import com.selvimex.support.fragment.SupportViewRequestorInformationFragment;
import com.selvimex.support.fragment.SupportViewServicerInfoFragment;
import com.selvimex.support.adapter.SupportActionBarParentSpinnerAdapter;
import com.selvimex.domain.xref.EntityXRefResult;
import android.content.Context;
import androidx.appcompat.app.AppCompatActivity;
import com.selvimex.androidutils.brandingmanager.CXBranding;
import com.selvimex.entityactivity.EntityActivityHandler;

/**
 * Singleton holding the state of the support screens and the helpers that
 * navigate to their parent and child fragments.
 */
public class SupportActionHandler {

    /**
     * Created eagerly when the class loads, so getInstance never returns null and every support
     * screen shares this one object and its state.
     */
    private static SupportActionHandler supportActionHandler = new SupportActionHandler();

    /**
     * File names of the summary layouts. Each value must match its file name exactly, character
     * for character, or the summary cannot be found.
     */
    public final String SUPPORT_SUMMERY_JSON = "support_summary_screen_items.json";
    public final String SUPPORT_SUMMERY_AFTER_SAVE_JSON = "support_summary_screen_items_after_save.json";
    public final String SUPPORT_EDAX_SUMMERY_JSON = "support_summary_screen_items_edax.json";
    public final String SUPPORT_EDAX_SUMMERY_AFTER_SAVE_JSON = "support_summary_screen_items_edax_after_save.json";
    public final String SUPPORTREQUEST_BEFORE_SAVE_JSON = "sprt_supportrequest_summary.json";
    public final String SUPPORTREQUEST_DEALER_AFTER_SAVE_JSON = "sprt_supportrequest_aftr_subimt_summary.json";
    public final String SUPPORTREQUEST_DEALER_AFTER_SAVE_WITH_RESOLUTION_JSON = "sprt_supportrequest_aftr_subimt_summary_with_resolution.json";
    public final String SUPPORTREQUEST_ADMIN_AFTER_SAVE_JSON = "sprt_supportrequest_summary_aftr_subimt_for_admin.json";
    public final String SUPPORTREQUEST_ADMIN_AFTER_SAVE_WITH_RESOLUTION_JSON = "sprt_supportrequest_summary_aftr_subimt_for_admin_with_resolution.json";
    public final String WARRANTY_CLAIM_BEFORE_SAVE_JSON = "sprt_dealerwarrantyclaimrequest_summary.json";
    public final String WARRANTY_CLAIM_DEALER_AFTER_SAVE_JSON = "sprt_dealerwarrantyclaimrequest_after_submit_summary.json";
    public final String WARRANTY_CLAIM_DEALER_AFTER_SAVE_WITH_RESOLUTION_JSON = "sprt_dealerwarrantyclaimrequest_after_submit_summary_with_resolution.json";
    public final String WARRANTY_CLAIM_ADMIN_AFTER_SAVE_JSON = "sprt_dealerwarrantyclaimrequest_after_submit_summary_for_admin.json";
    public final String WARRANTY_CLAIM_ADMIN_AFTER_SAVE_WITH_RESOLUTION_JSON = "sprt_dealerwarrantyclaimrequest_after_submit_summary_for_adin_with_resolution.json";
    public final String SERVICE_WORK_ORDER_BEFORE_SAVE_JSON = "sprt_serviceworkorder_summary.json";
    public final String SERVICE_WORK_ORDER_DRAFT_WITH_EXPENSES_JSON = "sprt_serviceworkorder_summary_expenses_in_draft.json";
    public final String SERVICE_WORK_ORDER_ADDTNL_INF_WITH_EXPENSES_JSON = "sprt_serviceworkorder_summary_expenses_in_adtnl_inf.json";
    public final String SERVICE_WORK_ORDER_DEALER_AFTER_SAVE_JSON = "sprt_serviceworkorder_after_submit_summary.json";
    public final String SERVICE_WORK_ORDER_DEALER_AFTER_SAVE_WITH_RESOLUTION_JSON = "sprt_serviceworkorder_after_submit_summary_with_resolution.json";
    public final String SERVICE_WORK_ORDER_ADMIN_AFTER_SAVE_JSON = "sprt_serviceworkorder_after_submit_summary_for_admin.json";
    public final String SERVICE_WORK_ORDER_ADMIN_AFTER_SAVE_WITH_RESOLUTION_JSON = "sprt_serviceworkorder_after_submit_summary_for_admin_with_resolution.json";

    /**
     * Declared as a raw List, so the compiler does not check the element type; callers must agree
     * on what it holds.
     */
    public List entityActivityItemsList;

    /**
     * Set to true after a successful save or submit response. Nothing in this class sets it back
     * to false; the work queue and search screens reset it.
     */
    public boolean isSaveOrSubmitAction = false;

    /**
     * Starts empty rather than null, so callers can add to it without first checking for null.
     */
    List<TextView> serverSideValidationtextViews = new LinkedList<TextView>();
    /**
     * Left null until something assigns it; readers must check for null before use.
     */
    HashMap<String, TextView> serverSideValidationMap;
    /**
     * Field errors produced by clientSideValidation, keyed by field path. Each failing check
     * appends an AppMessage to this list. Each passing or disabled check passes the list and its
     * key to removeAndUpdateSelectedFeildKeyFromServerSideValidation.
     */
    List<AppMessage> serverSideAppMessagesList = null;
    boolean refreshSavedFragment = false;

    EditText resetEditText = null;
    /**
     * Reachable only through the private accessors below, so only this class reads or writes it.
     */
    String tempOfflineNewFormID = null;

    private String getTempOfflineNewFormID() {
        return tempOfflineNewFormID;
    }

    private void setTempOfflineNewFormID(String tempOfflineNewFormID) {
        this.tempOfflineNewFormID = tempOfflineNewFormID;
    }

    /**
     * Child rows of the summary, keyed by a String. It is created once and never replaced here, so
     * entries from earlier use stay until they are removed.
     */
    HashMap<String, ArrayList<SupportSummaryDomain>> childItemsMap = new HashMap<String, ArrayList<SupportSummaryDomain>>();
    /**
     * Top-level rows of the summary. The position arguments of the navigation methods below are
     * meant to match indexes in this list.
     */
    ArrayList<SupportSummaryDomain> groupList = new ArrayList<SupportSummaryDomain>();

    /**
     * Private so that no second handler can be created; all state lives in the shared instance.
     */
    private SupportActionHandler() {

    }

    /**
     * Always returns the same instance, so whatever one fragment leaves in the public fields is
     * what the next fragment reads.
     */
    public static SupportActionHandler getInstance() {
        return supportActionHandler;
    }

    public List<List<EntityAttachment>> getEntityAttachments() {
        return entityAttachments;
    }

    public void setEntityAttachments(List<List<EntityAttachment>> entityAttachments) {
        this.entityAttachments = entityAttachments;
    }

    /**
     * Each inner list is one group of attachments. A null outer list is possible until the setter
     * is called.
     */
    public List<List<EntityAttachment>> entityAttachments;

    public ServiceEntity getTempServiceEntity() {
        return tempServiceEntity;
    }

    public void setTempServiceEntity(ServiceEntity tempServiceEntity) {
        this.tempServiceEntity = tempServiceEntity;
    }

    /**
     * Shared between screens through the singleton, so whatever one screen sets here stays visible
     * to later screens until it is replaced.
     */
    public ServiceEntity tempServiceEntity;

    public ArrayList<SupportSummaryDomain> getGroupList() {
        return groupList;
    }

    /**
     * Replaces the reference and does not copy it, so later changes the caller makes to the passed
     * list show up here.
     */
    public void setGroupList(ArrayList<SupportSummaryDomain> groupList) {
        this.groupList = groupList;
    }

    /**
     * Opens the edit fragment for a top-level summary row. The same position leads to different
     * screens depending on the feature flag. With the flag: 0 is product, 2 is requestor and 3 is
     * request attachments. Without it: 2 is customer, 3 is requestor and 4 is parts. Any other
     * position does nothing. Each call builds a new fragment and starts a new transaction on the
     * activity's support fragment manager.
     */
    public void goToParentFragments(int position) {
        // The flag is read on every call, so the mapping follows the current access settings
        // rather than a cached value.
        if (AccessControlManager.getInstance().isFeatureIncluded(SupportSpecs.getInstance().getActivityInstance(), "FEATURE_AGCO_CLIENT")) {
            switch (position) {
                case 0:
                    SupportNewProductInfoFragment productFragment = new SupportNewProductInfoFragment();
                    NavigationHandler.getInstance().navigateToFragment(
                            SupportSpecs.getInstance().getContainer_ID(), SupportSpecs.getInstance().getActivityInstance().getSupportFragmentManager(),
                            SupportSpecs.getInstance().getActivityInstance().getSupportFragmentManager().beginTransaction(), productFragment);
                    break;
                case 2:
                    SupportNewRequestorInfoFragment requestorInfoFragment = new SupportNewRequestorInfoFragment();
                    NavigationHandler.getInstance().navigateToFragment(
                            SupportSpecs.getInstance().getContainer_ID(), SupportSpecs.getInstance().getActivityInstance().getSupportFragmentManager(),
                            SupportSpecs.getInstance().getActivityInstance().getSupportFragmentManager().beginTransaction(), requestorInfoFragment);
                    break;
                case 3:
                    SupportNewRequestAttachmentsFragment attachmentsFragment = new SupportNewRequestAttachmentsFragment();
                    NavigationHandler.getInstance().navigateToFragment(
                            SupportSpecs.getInstance().getContainer_ID(), SupportSpecs.getInstance().getActivityInstance().getSupportFragmentManager(),
                            SupportSpecs.getInstance().getActivityInstance().getSupportFragmentManager().beginTransaction(), attachmentsFragment);
                    break;
            }
        } else {
            // Position 3 shows the requestor screen here but the attachments screen under the
            // flag, so check the flag before reusing a position.
            switch (position) {
                case 2:
                    SupportNewCustomerInfoFragment fragment = new SupportNewCustomerInfoFragment();
                    NavigationHandler.getInstance().navigateToFragment(
                            SupportSpecs.getInstance().getContainer_ID(), SupportSpecs.getInstance().getActivityInstance().getSupportFragmentManager(),
                            SupportSpecs.getInstance().getActivityInstance().getSupportFragmentManager().beginTransaction(), fragment);
                    break;
                case 3:
                    SupportNewRequestorInfoFragment requestorInfoFragment = new SupportNewRequestorInfoFragment();
                    NavigationHandler.getInstance().navigateToFragment(
                            SupportSpecs.getInstance().getContainer_ID(), SupportSpecs.getInstance().getActivityInstance().getSupportFragmentManager(),
                            SupportSpecs.getInstance().getActivityInstance().getSupportFragmentManager().beginTransaction(), requestorInfoFragment);
                    break;
                case 4:
                    SupportNewPartsFragment partsFragment = new SupportNewPartsFragment();
                    NavigationHandler.getInstance().navigateToFragment(
                            SupportSpecs.getInstance().getContainer_ID(), SupportSpecs.getInstance().getActivityInstance().getSupportFragmentManager(),
                            SupportSpecs.getInstance().getActivityInstance().getSupportFragmentManager().beginTransaction(), partsFragment);
                    break;
            }
        }
    }

    /**
     * Read-only counterpart of goToParentFragments. It does not look at the feature flag and only
     * handles positions 2 to 4, in the same order as the non-flag edit mapping. Other positions do
     * nothing.
     */
    public void goToViewParentFragments(int position) {
        switch (position) {

            case 2:
                SupportViewCustomerInfoFragment fragment = new SupportViewCustomerInfoFragment();
                NavigationHandler.getInstance().navigateToFragment(
                        SupportSpecs.getInstance().getContainer_ID(), SupportSpecs.getInstance().getActivityInstance().getSupportFragmentManager(),
                        SupportSpecs.getInstance().getActivityInstance().getSupportFragmentManager().beginTransaction(), fragment);
                break;
            case 3:
                SupportViewRequestorInfoFragment requestorInfoFragment = new SupportViewRequestorInfoFragment();
                NavigationHandler.getInstance().navigateToFragment(
                        SupportSpecs.getInstance().getContainer_ID(), SupportSpecs.getInstance().getActivityInstance().getSupportFragmentManager(),
                        SupportSpecs.getInstance().getActivityInstance().getSupportFragmentManager().beginTransaction(), requestorInfoFragment);
                break;
            case 4:
                SupportViewPartListFragment partsFragment = new SupportViewPartListFragment();
                NavigationHandler.getInstance().navigateToFragment(
                        SupportSpecs.getInstance().getContainer_ID(), SupportSpecs.getInstance().getActivityInstance().getSupportFragmentManager(),
                        SupportSpecs.getInstance().getActivityInstance().getSupportFragmentManager().beginTransaction(), partsFragment);
                break;
        }
    }

    /**
     * Opens the edit fragment for a child row, chosen by group index and then by child index. Any
     * pair that is not listed does nothing, so adding a summary row needs a matching case here.
     */
    public void goToChildFragments(int groupPosition, int childPosition) {
        if (AccessControlManager.getInstance().isFeatureIncluded(SupportSpecs.getInstance().getActivityInstance(), "FEATURE_AGCO_CLIENT")) {
            // With the flag, only group 1 is handled: child 0 is complaint and child 1 is comment.
            switch (groupPosition) {

                case 1:
                    switch (childPosition) {
                        case 0:
                            SupportNewComplaintInfoFragment fragment1 = new SupportNewComplaintInfoFragment();
                            NavigationHandler.getInstance().navigateToFragment(
                                    SupportSpecs.getInstance().getContainer_ID(), SupportSpecs.getInstance().getActivityInstance().getSupportFragmentManager(),
                                    SupportSpecs.getInstance().getActivityInstance().getSupportFragmentManager().beginTransaction(), fragment1);

                            break;
                        case 1:
                            SupportNewCommentFragment fragment2 = new SupportNewCommentFragment();
                            NavigationHandler.getInstance().navigateToFragment(
                                    SupportSpecs.getInstance().getContainer_ID(), SupportSpecs.getInstance().getActivityInstance().getSupportFragmentManager(),
                                    SupportSpecs.getInstance().getActivityInstance().getSupportFragmentManager().beginTransaction(), fragment2);
                            break;
                    }
                    break;

            }
        } else {
            // Without the flag, groups 0, 1 and 5 are handled. Groups 2 to 4 are top-level rows
            // handled by goToParentFragments, so they never reach this point.
            switch (groupPosition) {
                case 0:
                    switch (childPosition) {
                        case 0:
                            // Without the flag, product info is a child of group 0. With the flag
                            // it is parent position 0.
                            SupportNewProductInfoFragment fragment = new SupportNewProductInfoFragment();
                            NavigationHandler.getInstance().navigateToFragment(
                                    SupportSpecs.getInstance().getContainer_ID(), SupportSpecs.getInstance().getActivityInstance().getSupportFragmentManager(),
                                    SupportSpecs.getInstance().getActivityInstance().getSupportFragmentManager().beginTransaction(), fragment);
                            break;
                        case 1:
                            SupportNewAdditionalInfoFragment fragment2 = new SupportNewAdditionalInfoFragment();
                            NavigationHandler.getInstance().navigateToFragment(
                                    SupportSpecs.getInstance().getContainer_ID(), SupportSpecs.getInstance().getActivityInstance().getSupportFragmentManager(),
                                    SupportSpecs.getInstance().getActivityInstance().getSupportFragmentManager().beginTransaction(), fragment2);
                            break;
                        case 2:
                            SupportNewCommentFragment fragment3 = new SupportNewCommentFragment();
                            NavigationHandler.getInstance().navigateToFragment(
                                    SupportSpecs.getInstance().getContainer_ID(), SupportSpecs.getInstance().getActivityInstance().getSupportFragmentManager(),
                                    SupportSpecs.getInstance().getActivityInstance().getSupportFragmentManager().beginTransaction(), fragment3);
                            break;
                    }
                    break;
                case 1:
                    switch (childPosition) {
                        case 0:
                            SupportNewRequestInfoFragment fragment1 = new SupportNewRequestInfoFragment();
                            NavigationHandler.getInstance().navigateToFragment(
                                    SupportSpecs.getInstance().getContainer_ID(), SupportSpecs.getInstance().getActivityInstance().getSupportFragmentManager(),
                                    SupportSpecs.getInstance().getActivityInstance().getSupportFragmentManager().beginTransaction(), fragment1);

                            break;
                        case 1:
                            SupportNewComplaintInfoFragment fragment2 = new SupportNewComplaintInfoFragment();
                            NavigationHandler.getInstance().navigateToFragment(
                                    SupportSpecs.getInstance().getContainer_ID(), SupportSpecs.getInstance().getActivityInstance().getSupportFragmentManager(),
                                    SupportSpecs.getInstance().getActivityInstance().getSupportFragmentManager().beginTransaction(), fragment2);
                            break;
                        case 2:
                            SupportNewRequestCasualPartInfoFragment fragment3 = new SupportNewRequestCasualPartInfoFragment();
                            NavigationHandler.getInstance().navigateToFragment(
                                    SupportSpecs.getInstance().getContainer_ID(), SupportSpecs.getInstance().getActivityInstance().getSupportFragmentManager(),
                                    SupportSpecs.getInstance().getActivityInstance().getSupportFragmentManager().beginTransaction(), fragment3);
                            break;
                        case 3:
                            SupportNewRequestAttachmentsFragment fragment4 = new SupportNewRequestAttachmentsFragment();
                            NavigationHandler.getInstance().navigateToFragment(
                                    SupportSpecs.getInstance().getContainer_ID(), SupportSpecs.getInstance().getActivityInstance().getSupportFragmentManager(),
                                    SupportSpecs.getInstance().getActivityInstance().getSupportFragmentManager().beginTransaction(), fragment4);
                            break;
                    }
                    break;
                // Group 5 holds the resolution screens: child 0 is info and child 1 is
                // attachments.
                case 5:
                    switch (childPosition) {
                        case 0:
                            SupportNewResolutionInfoFragment fragment1 = new SupportNewResolutionInfoFragment();
                            NavigationHandler.getInstance().navigateToFragment(
                                    SupportSpecs.getInstance().getContainer_ID(), SupportSpecs.getInstance().getActivityInstance().getSupportFragmentManager(),
                                    SupportSpecs.getInstance().getActivityInstance().getSupportFragmentManager().beginTransaction(), fragment1);

                            break;
                        case 1:
                            SupportNewResolutionAttachmentsFragment fragment2 = new SupportNewResolutionAttachmentsFragment();
                            NavigationHandler.getInstance().navigateToFragment(
                                    SupportSpecs.getInstance().getContainer_ID(), SupportSpecs.getInstance().getActivityInstance().getSupportFragmentManager(),
                                    SupportSpecs.getInstance().getActivityInstance().getSupportFragmentManager().beginTransaction(), fragment2);
                            break;
                    }
                    break;
            }
        }
    }


    /**
     * Static as well as held on the singleton, so a single comment is shared by every caller until
     * it is replaced.
     */
    public static EntityComment tempSupportRequestComment;
    public EntityLock entityLockInfo;
    public String entityLockedToken;
    String sorce_default = "Android";
    ResponseMeta ajaxMeta = null;
    private String servicecEntityCode = null;
    /**
     * Kept apart from lockedByOtherUser, so the two flags can hold any combination; each must be
     * reset on its own.
     */
    public boolean isSelfAcquiredEntityLock = false;
    public boolean lockedByOtherUser = false;
    public boolean IS_MOVING_TO_EDIT = false;

    /**
     * Created once and never replaced, so validation results stay between screens until their keys
     * are overwritten or removed.
     */
    private HashMap<String, Boolean> clientsidevalidateMap = new HashMap<String, Boolean>();

	/**
     * Group and child positions follow the order of the expandable list. Groups 3 and 4, and any
     * child index not listed, do nothing. The product, additional info, comments, request and
     * complaint screens receive the "supViewBundle" extra; the others are opened without
     * arguments.
     */
    public void goToViewChildFragment(int groupPosition, int childPosition) {
        switch (groupPosition) {
            case 0:
                switch (childPosition) {
                    case 0:
                        SupportViewProductInfoDetailsFragment supportViewProductInfoDetailsFragment = new SupportViewProductInfoDetailsFragment();

                        NavigationHandler.getInstance().navigateToFragment(SupportSpecs.getInstance().getContainer_ID(), SupportSpecs.getInstance().getActivityInstance().getSupportFragmentManager(),
                                SupportSpecs.getInstance().getActivityInstance().getSupportFragmentManager().beginTransaction(),
                                supportViewProductInfoDetailsFragment, SupportSpecs.getInstance().getActivityInstance().getIntent().getBundleExtra("supViewBundle"));
                        break;
                    case 1:
                        SupportViewAdditionalInfoDetailsFragment supportViewAdditionalInfoDetailsFragment = new SupportViewAdditionalInfoDetailsFragment();
                        NavigationHandler.getInstance().navigateToFragment(SupportSpecs.getInstance().getContainer_ID(), SupportSpecs.getInstance().getActivityInstance().getSupportFragmentManager(), SupportSpecs.getInstance().getActivityInstance().getSupportFragmentManager().beginTransaction(), supportViewAdditionalInfoDetailsFragment, SupportSpecs.getInstance().getActivityInstance().getIntent().getBundleExtra("supViewBundle"));
                        break;
                    case 2:
                        SupportViewProductCommentsDetailsFragment supportViewProductCommentsDetailsFragment = new SupportViewProductCommentsDetailsFragment();
                        NavigationHandler.getInstance().navigateToFragment(SupportSpecs.getInstance().getContainer_ID(), SupportSpecs.getInstance().getActivityInstance().getSupportFragmentManager(), SupportSpecs.getInstance().getActivityInstance().getSupportFragmentManager().beginTransaction(), supportViewProductCommentsDetailsFragment, SupportSpecs.getInstance().getActivityInstance().getIntent().getBundleExtra("supViewBundle"));
                        break;
                }
                break;
            case 1:
                switch (childPosition) {
                    case 0:
                        SupportViewRequestInfoFragment supportViewRequestInfoFragment = new SupportViewRequestInfoFragment();
                        NavigationHandler.getInstance().navigateToFragment(SupportSpecs.getInstance().getContainer_ID(), SupportSpecs.getInstance().getActivityInstance().getSupportFragmentManager(), SupportSpecs.getInstance().getActivityInstance().getSupportFragmentManager().beginTransaction(), supportViewRequestInfoFragment, SupportSpecs.getInstance().getActivityInstance().getIntent().getBundleExtra("supViewBundle"));
                        break;
                    case 1:
                        SupportViewRequestComplainttInfoFragment supportViewRequestComplainttInfoFragment = new SupportViewRequestComplainttInfoFragment();
                        NavigationHandler.getInstance().navigateToFragment(SupportSpecs.getInstance().getContainer_ID(), SupportSpecs.getInstance().getActivityInstance().getSupportFragmentManager(), SupportSpecs.getInstance().getActivityInstance().getSupportFragmentManager().beginTransaction(), supportViewRequestComplainttInfoFragment, SupportSpecs.getInstance().getActivityInstance().getIntent().getBundleExtra("supViewBundle"));
                        break;
                    case 2:
                        SupportViewRequestCasualPartInfoFragment supportViewRequestCasualPartInfoFragment = new SupportViewRequestCasualPartInfoFragment();
                        NavigationHandler.getInstance().navigateToFragment(SupportSpecs.getInstance().getContainer_ID(), SupportSpecs.getInstance().getActivityInstance().getSupportFragmentManager(), SupportSpecs.getInstance().getActivityInstance().getSupportFragmentManager().beginTransaction(), supportViewRequestCasualPartInfoFragment);
                        break;
                    case 3:
                        SupportViewRequestAttachmentsFragment supportViewRequestAttachmentsFragment = new SupportViewRequestAttachmentsFragment();
                        NavigationHandler.getInstance().navigateToFragment(SupportSpecs.getInstance().getContainer_ID(), SupportSpecs.getInstance().getActivityInstance().getSupportFragmentManager(), SupportSpecs.getInstance().getActivityInstance().getSupportFragmentManager().beginTransaction(), supportViewRequestAttachmentsFragment);
                        break;
                }
                break;
            case 2:
                SupportViewCustomerInfoFragment supportViewCustomerInfoFragment = new SupportViewCustomerInfoFragment();
                NavigationHandler.getInstance().navigateToFragment(SupportSpecs.getInstance().getContainer_ID(), SupportSpecs.getInstance().getActivityInstance().getSupportFragmentManager(), SupportSpecs.getInstance().getActivityInstance().getSupportFragmentManager().beginTransaction(), supportViewCustomerInfoFragment);

                break;
            case 5:
                switch (childPosition) {
                    case 0:
                        SupportViewResolutionInfoFragment supportViewResolutionInfoFragment = new SupportViewResolutionInfoFragment();
                        NavigationHandler.getInstance().navigateToFragment(SupportSpecs.getInstance().getContainer_ID(), SupportSpecs.getInstance().getActivityInstance().getSupportFragmentManager(), SupportSpecs.getInstance().getActivityInstance().getSupportFragmentManager().beginTransaction(), supportViewResolutionInfoFragment);

                        break;
                    case 1:
                        SupportViewResolutionAttachmentsFragment supportViewResolutionAttachmentsFragment = new SupportViewResolutionAttachmentsFragment();
                        NavigationHandler.getInstance().navigateToFragment(SupportSpecs.getInstance().getContainer_ID(), SupportSpecs.getInstance().getActivityInstance().getSupportFragmentManager(), SupportSpecs.getInstance().getActivityInstance().getSupportFragmentManager().beginTransaction(), supportViewResolutionAttachmentsFragment);

                        break;
                }
                break;
        }

    }

	/**
     * Each message's short description goes on its own line, and a dialog appears only if there is
     * at least one message. A null meta or an empty list shows nothing.
     */
    public void handleFailureData(ResponseMeta responeMeta) {
        try {
            if (responeMeta != null) {
                if (responeMeta.getAppMessages() != null) {
                    if (responeMeta.getAppMessages().size() > 0) {
                        String errorMessage = "";
                        for (int meta = 0; meta < responeMeta.getAppMessages().size(); meta++) {
                            // A null shortDesc is added as the text "null".
                            errorMessage += responeMeta.getAppMessages().get(meta).getShortDesc() + "\n";
                        }

                        CommonUtilities.getInstance().showDialog(SupportSpecs.getInstance().activityInstance, null, SupportSpecs.getInstance().activityInstance.getString(R.string.SUPPORT_INFO), errorMessage, SupportSpecs.getInstance().activityInstance.getString(R.string.SUPPORT_OK));

                    }
                }
            }
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

	/**
     * Only the first element of the array is used; any further items are ignored. Bad JSON is
     * logged and leaves the current entity as it was.
     */
    public void setServiceEntityObj(String itemsAsJson) {
        if (itemsAsJson != null) {
            try {
                JSONArray itemsArray = new JSONArray(itemsAsJson);

                if (itemsArray.length() > 0) {
                    JSONObject itemJsonObject = itemsArray.getJSONObject(0);

                    if (itemJsonObject != null) {
                        ServiceEntity serviceEntity = new Gson().fromJson(itemJsonObject.toString(), ServiceEntity.class);
                        SupportProductDetails.getInstance().setServiceEntity(serviceEntity);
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
     * This works like setServiceEntityObj but returns the result instead of storing it. It returns
     * null for null input, an empty array or unparsable JSON.
     */
    public ServiceEntity getServiceEntityObj(String itemsAsJson) {
        ServiceEntity serviceEntity = null;
        if (itemsAsJson != null) {
            try {
                JSONArray itemsArray = new JSONArray(itemsAsJson);

                if (itemsArray.length() > 0) {
                    JSONObject itemJsonObject = itemsArray.getJSONObject(0);

                    if (itemJsonObject != null) {
                        serviceEntity = new Gson().fromJson(itemJsonObject.toString(), ServiceEntity.class);

                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return serviceEntity;
    }

	/**
     * Save sends the entity online, or stores it in Couchbase when there is no connection and
     * offline mode is allowed. A null entity does nothing, and any exception is only logged.
     */
    public void saveData(final ServiceEntity finalServiceEntity) {

        try {
            AsyncTaskListener deleteMemberNotesAsyncListener = new AsyncTaskListener() {

                @Override
                public void OnTaskStarted() {
                }

                @Override
                public void OnTaskInProgress(int currentStep) {
                }

                @Override
                public void OnTaskCompleted(MizeResponse result) {
                    if (result != null && result.getMeta() != null && result.getMeta().getStatus() != null) {
                        // Server messages are stored and shown before the status is checked, so
                        // validation messages appear for both success and failure responses.
                        setServerSideAppMessagesList(result.getMeta().getAppMessages());
                        // With this feature on, the brand, model and category messages are dropped
                        // before display because their layouts are removed.
                        if (AccessControlManager.getInstance().isFeatureIncluded(SupportSpecs.getInstance().activityInstance, "SPRT_REMOVE_INDIVIDUAL_BRAND_MODEL_SERIES_CATEGORY_LAYOUTS")) {
                            removeBrandModelCategoryAppMessages();
                        }
                        displayServerSideValidations();

                        if (result.getMeta().getStatus().equalsIgnoreCase(
                                "SUCCESS")) {

                            // A successful save means the pending comment was stored, so the
                            // temporary copy is discarded to avoid sending it again.
                            tempSupportRequestComment = null;


                            // This is set only on a successful save; the handler never resets it.
                            isSaveOrSubmitAction = true;

                            if (result.getItems() != null) {
                                // The items are serialised again so setServiceEntityObj can read
                                // the first element as a JSON array. An empty list leaves the
                                // current entity unchanged.
                                String itemsAsJson = new Gson().toJson(result.getItems());
                                setServiceEntityObj(itemsAsJson);

                                String supportType = getSupportType(finalServiceEntity);


                                // Only forms first created offline reach this branch:
                                // getTempOfflineNewFormID holds the local ID set before the
                                // request, and the stored record is replaced with the server
                                // result under that same ID.
                                if (getTempOfflineNewFormID() != null && CouchbaseHandler.getInstance().isOfflineEnableForSB(SupportSpecs.getInstance().getActivityInstance(), supportType)) {

                                    MasterDataDownloadHandler.getInstance().saveRecordToCouch(SupportSpecs.getInstance().getActivityInstance(), supportType, getTempOfflineNewFormID(), result);
                                }
                                setTempOfflineNewFormID(null);

                                if (!AccessControlManager.getInstance().isFeatureIncluded(SupportSpecs.getInstance().getActivityInstance(), "FEATURE_AGCO_CLIENT")) {

                                    prepareChildItemsData(prepareGroupItemsData(null), null);

                                    if (SupportProductDetails.getInstance().getServiceEntity() != null) {
                                        // servicecEntityCode is null only when the saved entity
                                        // had no code, that is, a new request or an offline form
                                        // whose code was cleared. Navigation to the summary screen
                                        // therefore happens once, on the first successful save of
                                        // a new record.
                                        if (servicecEntityCode == null) {
                                            if (SupportProductDetails.getInstance().getServiceEntity().getEntityCode() != null) {
                                                servicecEntityCode = SupportProductDetails.getInstance().getServiceEntity().getEntityCode();
                                                getInstance().goToFragment("summery", false);
                                            }
                                        }
                                    }
                                }
                                Log.d("CC##" + String.valueOf(SupportActionHandler.class), "response:" + itemsAsJson);


                                // Only messages of type "Application" are collected for the
                                // dialog. If none match, the default saved message is shown
                                // instead.
                                if (result.getMeta().getAppMessages() != null && result.getMeta().getAppMessages().size() > 0) {

                                    String appMessege = "";
                                    for (AppMessage appMessage : result.getMeta().getAppMessages()) {
                                        if (appMessage != null && appMessage.getMsgType() != null) {
                                            if (appMessage.getMsgType().equalsIgnoreCase("Application")) {
                                                appMessege = appMessege + appMessage.getShortDesc()
                                                        + "\n";
                                            }
                                        }
                                    }
                                    if (appMessege != null && !appMessege.isEmpty()) {
                                        CommonUtilities.getInstance().showDialog(
                                                SupportSpecs.getInstance().getActivityInstance(),
                                                LocalizationHelper
                                                        .getInstance()
                                                        .getMessageDisplayValue(
                                                                SupportSpecs.getInstance().getActivityInstance().getResources().getString(R.string.SUPPORT_LOCAL_MSG_SUBMIT_SUCCESS)),

                                                SupportSpecs
                                                        .getInstance()
                                                        .getActivityInstance().getResources()
                                                        .getString(
                                                                R.string.SUPPORT_INFO),
                                                appMessege,
                                                SupportSpecs
                                                        .getInstance()
                                                        .getActivityInstance().getResources()
                                                        .getString(
                                                                R.string.SUPPORT_OK));
                                    } else {

                                        showSavedSuccessfullyMsg();
                                    }

                                } else {

                                    showSavedSuccessfullyMsg();
                                }

                                // The recents entry uses a fixed name with a save action under
                                // this feature, and otherwise the configured
                                // support_wq_entity_name with an edit action. Both read the entity
                                // just set from the response.
                                if (AccessControlManager.getInstance().isFeatureIncluded(SupportSpecs.getInstance().getActivityInstance(), "FEATURE_AGCO_CLIENT")) {
                                    OfflineDataHelper offlineDataHelper = new OfflineDataHelper();
                                    offlineDataHelper.saveOrUpdateToRecents(SupportSpecs.getInstance().getActivityInstance(),
                                            SupportProductDetails.getInstance().getServiceEntity().getId() + "",
                                            "WQProductSupport",
                                            OfflineDataConstants.ACTION_ENUM.ACTION_SAVE.getActionCode(), new Gson().toJson(SupportProductDetails.getInstance().getServiceEntity()),
                                            SupportProductDetails.getInstance().getServiceEntity().getCreatedDate(), SupportProductDetails.getInstance().getServiceEntity().getUpdatedDate());
                                } else {
                                    OfflineDataHelper offlineDataHelper = new OfflineDataHelper();
                                    offlineDataHelper.saveOrUpdateToRecents(SupportSpecs.getInstance().getActivityInstance(),
                                            SupportProductDetails.getInstance().getServiceEntity().getId() + "",
                                            SupportSpecs.getInstance().support_entities_properties.getProperty("support_wq_entity_name"),
                                            OfflineDataConstants.ACTION_ENUM.ACTION_EDIT.getActionCode(), new Gson().toJson(SupportProductDetails.getInstance().getServiceEntity()),
                                            SupportProductDetails.getInstance().getServiceEntity().getCreatedDate(), SupportProductDetails.getInstance().getServiceEntity().getUpdatedDate());
                                }

                                // The activity entity is refreshed before the fragment is redrawn,
                                // so the fragment reads the updated data.
                                refreshActivityEntity();
                                refreshCurrentFragment();

                            }
                        } else {
                            //------------------------------------------------------------------ if comment not save pls, make it null---
                            handleFailureData(result.getMeta());

                            // SupportProductDetails must already hold a service entity here; if it
                            // is null this line throws inside the callback.
                            if (SupportProductDetails.getInstance().getServiceEntity().getComments() != null
                                    && SupportProductDetails.getInstance().getServiceEntity().getComments().size() > 0) {


                                // After a failed save, the newest comment is dropped only if it
                                // has no ID, meaning it was added locally and never stored.
                                // Comments that already have an ID stay in place.
                                if (SupportProductDetails.getInstance().getServiceEntity().getComments().get(SupportProductDetails.getInstance().getServiceEntity().getComments().size() - 1) != null) {
                                    if (SupportProductDetails.getInstance().getServiceEntity().getComments().get(SupportProductDetails.getInstance().getServiceEntity().getComments().size() - 1).getId() == null) {

                                        // Removing the unsaved comment stops it being sent twice
                                        // on the next save, since addComment adds the pending
                                        // comment again. The input field and
                                        // tempSupportRequestComment are cleared together to keep
                                        // them in step.
                                        SupportProductDetails.getInstance().getServiceEntity().getComments().remove(SupportProductDetails.getInstance().getServiceEntity().getComments().size() - 1);
                                        if (getResetEditText() != null) {
                                            getResetEditText().setText("");
                                        }
                                        tempSupportRequestComment = null;
                                    }
                                }
                            }
                            //------------------------------------------------------------------ if comment not save pls, make it null ---

                            if (result.getItems() != null) {
                                String itemsAsJson = new Gson().toJson(result.getItems());
                                setServiceEntityObj(itemsAsJson);
                                NavigationHandler.getInstance().refreshFragment(SupportSpecs.getInstance().getActivityInstance().getSupportFragmentManager(), SupportSpecs.getInstance().getActivityInstance().getSupportFragmentManager().beginTransaction(), NavigationHandler.getInstance().getCurrentFragment());

                            }
                        }
                    }
                }
            };

            if (finalServiceEntity != null) {
                String serviceURL = null;

                // The pending comment is merged first, so both the offline copy and the request
                // carry it.
                ServiceEntity serviceEntity = addComment(finalServiceEntity);

                // Under this feature the source is reset to sorce_default, and "Resolved-WDF" is
                // sent as plain "Resolved". equalsIgnoreCase is called on the status, so a null
                // status throws here.
                if (AccessControlManager.getInstance().isFeatureIncluded(SupportSpecs.getInstance().getActivityInstance(), "FEATURE_AGCO_CLIENT")) {
                    serviceEntity.setSource(sorce_default);
                    if (serviceEntity.getEntityStatus().equalsIgnoreCase("Resolved-WDF")) {
                        serviceEntity.setEntityStatus("Resolved");
                    }
                }
                // The entity code is recorded before the request is sent. The success callback
                // compares this value with null to decide whether to move to the summary screen.
                if (!AccessControlManager.getInstance().isFeatureIncluded(SupportSpecs.getInstance().getActivityInstance(), "FEATURE_AGCO_CLIENT")) {
                    servicecEntityCode = serviceEntity.getEntityCode();
                }

                // Trimble records also take the code. A "Pending" request uses the customer
                // attachment and comments URL; otherwise serviceURL stays null and the task falls
                // back to its own default.
                if (AccessControlManager.getInstance().isFeatureIncluded(SupportSpecs.getInstance().getActivityInstance(), "FEATURE_TRIMBLE_CLIENT")) {
                    servicecEntityCode = serviceEntity.getEntityCode();
                    if (serviceEntity.getEntityStatus().equalsIgnoreCase(
                            "Pending")) {
                        serviceURL = SupportSpecs.getInstance().support_service_properties
                                .getProperty("SUPPORT_REQUEST_SAVECUSTOMERATTACHMENTANDCOMMENTS");
                    }
                }

                // need to check whether form is created as offline, if yes
                // then we need to clear the SB ID from form.
                if (ConnectionManager.getInstance().isInternetAvailable(
                        SupportSpecs.getInstance().getActivityInstance())) {
                    Document documentForUpdate = getDocumentIfExist(serviceEntity.getEntityCode());

                    if (documentForUpdate != null) {
                        // The flag is cast straight to Boolean, so a document that exists but has
                        // no "isNewForm" property throws on unboxing; the outer catch in saveData
                        // then swallows it and no request is sent.
                        if ((Boolean) documentForUpdate.getProperty("isNewForm")) {
                            // as form is created as offline, need to clear the SB ID from form before share to SB after that need to update the id to offline device
                            if (CouchbaseHandler.getInstance().isOfflineEnableForSB(SupportSpecs.getInstance().getActivityInstance(), SupportSpecs.getInstance().supportTypeSrc)) {
                                setTempOfflineNewFormID(serviceEntity.getEntityCode());
                                //clearing the SB ID form form
                                serviceEntity.setEntityCode(null);
                            }
                        }

                    }
                }


                String serviceEntityObjInJson = new Gson()
                        .toJson(serviceEntity);
                Log.d("CC##" + String.valueOf(SupportActionHandler.class), "request:" + serviceEntityObjInJson);

                Bundle actionParms = new Bundle();
                actionParms.putString("serviceEntityObj", serviceEntityObjInJson);
                actionParms.putString("service_url",
                        serviceURL);


                // Connectivity is checked a second time, so the send and offline paths follow
                // whatever state holds at this moment.
                if (ConnectionManager.getInstance().isInternetAvailable(
                        SupportSpecs.getInstance().getActivityInstance())) {
                    SupportRequestSaveAsyncTaskPost supportRequestSaveAsyncTaskPost = new SupportRequestSaveAsyncTaskPost(
                            SupportSpecs.getInstance()
                                    .getActivityInstance(), actionParms,
                            deleteMemberNotesAsyncListener);
                    supportRequestSaveAsyncTaskPost.executeOnExecutor(AsyncTaskManager.THREAD_POOL);

                } else {
                    //--------------------------------------------------------------------------- when there is no internet, save offline if supported-------------

                    String supportType = getSupportType(serviceEntity);

                    // Saving offline needs both the USE_COUCHDB feature and offline support for
                    // this support type. Otherwise the user sees a network message and nothing is
                    // stored.
                    if (AccessControlManager.getInstance().isFeatureIncluded(SupportSpecs.getInstance().activityInstance, "USE_COUCHDB") && CouchbaseHandler.getInstance().isOfflineEnableForSB(SupportSpecs.getInstance().getActivityInstance(), supportType)) {
                        // When offline the record is stored under its current entity code, which
                        // the clearing step above has not changed.
                        MasterDataDownloadHandler.getInstance().saveRecordToCouch(SupportSpecs.getInstance().activityInstance, supportType, serviceEntity.getEntityCode(), serviceEntity);

                        SupportNewActivity.getInstance().checkCompleteNDisplay();
                        showSavedSuccessfullyMsg();

                    } else {
                        CommonUtilities
                                .getInstance()
                                .showDialog(
                                        SupportSpecs
                                                .getInstance().activityInstance,
                                        null,
                                        SupportSpecs
                                                .getInstance().activityInstance.getString(R.string.SUPPORT_INFO),
                                        SupportSpecs
                                                .getInstance().activityInstance.getString(R.string.Label_netWorkMsg),
                                        SupportSpecs
                                                .getInstance().activityInstance.getString(R.string.SUPPORT_OK));
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

	/**
     * Any non-null category other than "ProductSupport" maps to SB_PARTS_SUPPORT. A null entity or
     * null category gives null.
     */
    public String getSupportType(ServiceEntity finalServiceEntity) {

        String supportType = null;

        if (finalServiceEntity != null) {
            if (finalServiceEntity.getEntityCategory() != null) {
                if (finalServiceEntity.getEntityCategory().equalsIgnoreCase(
                        "ProductSupport")) {
                    supportType = "SB_SUPPORT";

                } else {
                    supportType = "SB_PARTS_SUPPORT";

                }
            }
        }
        return supportType;
    }

	public void saveToCouchDb(ServiceEntity serviceEntity) {
        if (serviceEntity != null) {
            List<Document> documents = getSupportOfflineDocuments();

            saveOrUpdateRecord(documents, serviceEntity);
        }
    }

	/**
     * Returns null when supportTypeSrc is null or empty.
     */
    public List<Document> getSupportOfflineDocuments() {

        String masterType = SupportSpecs.getInstance().supportTypeSrc;

        List<Document> documents = null;

        if (masterType != null && !masterType.isEmpty()) {
            CouchbaseHandler couchbaseHandler = CouchbaseHandler.getInstance();
            documents = couchbaseHandler.getSBDocuments(SupportSpecs.getInstance().supportTypeSrc);

        }


        return documents;
    }

	/**
     * With no document list, or no matching document, a new offline record is created; a matching
     * document is updated. The completion display refreshes in every case.
     */
    private void saveOrUpdateRecord(List<Document> offlineDocuments, ServiceEntity serviceEntity) {
        if (offlineDocuments != null) {

            Document documentForUpdate = getDocumentIfExist(offlineDocuments, serviceEntity);

            if (documentForUpdate != null) {

                UpdateRecord(documentForUpdate, serviceEntity);

                SupportNewActivity.getInstance().checkCompleteNDisplay();
            } else {
                // As the document is not exist we need to add doc to local db also we need to set the flag for create new record ..
                createNewOfflineRecord(serviceEntity);
                SupportNewActivity.getInstance().checkCompleteNDisplay();
            }
        } else {
            createNewOfflineRecord(serviceEntity);
            SupportNewActivity.getInstance().checkCompleteNDisplay();
        }
    }

	/**
     * Stores a new entity offline under a key made from the current time in milliseconds, e.g.
     * 1700000000000, which also becomes the entity code, so a save in the same millisecond gets
     * the same id. The record starts as a new form that is not ready to sync.
     */
    private void createNewOfflineRecord(ServiceEntity serviceEntity) {
        String serviceEntityCode = String.valueOf(System.currentTimeMillis());
        serviceEntity.setEntityCode(String.valueOf(serviceEntityCode));
        String jsonStr = new Gson().toJson(serviceEntity);
        Map<String, Object> properties = new HashMap<String, Object>();
        properties.put("id", serviceEntityCode);
        properties.put("entityData", jsonStr);
        properties.put("entityMeta", "");
        properties.put("isNewForm", true);
        properties.put("syncReady", false);

        // call couchbase
        CouchbaseHandler.getInstance().createOfflineDocument(SupportSpecs.getInstance().activityInstance, SupportSpecs.getInstance().getSupportType(), properties);

        // The toast and the save dialog both show, so the user sees two confirmations for one
        // save.
        Toast.makeText(SupportSpecs.getInstance().getActivityInstance(), "Saved to Downloads Successful", Toast.LENGTH_SHORT).show();
        showSavedSuccessfullyMsg();
    }

	/**
     * Answers whether any offline document's "id" equals the code exactly, case-sensitive. A
     * document with no "id" property throws here, unlike the lookups below that guard against it.
     */
    public boolean isRecordExists(String serviceEntityCode) {
        boolean isRecordExists = false;

        List offlineDocList = getSupportOfflineDocuments();
        if (offlineDocList != null && offlineDocList.size() > 0) {
            //check whether serviceEntity code exists or not
            for (Iterator iterator = offlineDocList.iterator(); iterator.hasNext(); ) {
                Document document = (Document) iterator.next();
                if (document.getProperty("id").equals(serviceEntityCode)) {
                    isRecordExists = true;
                    break;
                }

            }
        }
        return isRecordExists;
    }

	/**
     * Returns the first offline document whose "id" matches ignoring case, or null when the list
     * is null, empty or has no match. Documents without an "id" are skipped.
     */
    public Document getDocumentIfExist(String serviceEntityCode) {
        List offlineDocList = getSupportOfflineDocuments();
        if (offlineDocList != null) {
            for (Iterator iterator = offlineDocList.iterator(); iterator.hasNext(); ) {
                Document document = (Document) iterator.next();
                if ((document.getProperty("id") != null) && (document.getProperty("id").toString().equalsIgnoreCase(serviceEntityCode))) {
                    return document;
                }

            }
        }
        return null;
    }

	/**
     * Matches on the entity's own code ignoring case; an entity with a null code never matches, so
     * the result is null. The list must not be null.
     */
    private Document getDocumentIfExist(List<Document> offlineDocList, ServiceEntity serviceEntity) {
        Document document;
        for (Iterator iterator = offlineDocList.iterator(); iterator.hasNext(); ) {
            document = (Document) iterator.next();
            if (serviceEntity.getEntityCode() != null && serviceEntity.getEntityCode().equalsIgnoreCase((String) document.getProperty("id"))) {
                return document;
            }

        }
        return null;
    }

	/**
     * Rewrites all five stored properties, copying four from the document and replacing only the
     * sync flag. Returns false for a null or empty id or when no document has that id, and true
     * once the update call is made.
     */
    public boolean UpdateRecordReadyToSync(String recordId, boolean isReadyToSync) {
        if (recordId != null && !recordId.isEmpty()) {
            Document document = getDocumentIfExist(recordId);
            if (document != null) {
                Map<String, Object> properties = new HashMap<String, Object>();
                properties.put("id", document.getProperty("id"));
                properties.put("entityData", document.getProperty("entityData"));
                properties.put("entityMeta", document.getProperty("entityMeta"));
                properties.put("isNewForm", document.getProperty("isNewForm"));
                properties.put("syncReady", isReadyToSync);
                CouchbaseHandler.getInstance().updateDocument(document, properties);
                return true;
            }
        }
        return false;
    }

	/**
     * Replaces only the serialized entity and keeps id, meta, new-form flag and sync flag as
     * stored, so an edit does not change whether the record is queued for sync.
     */
    private void UpdateRecord(Document document, ServiceEntity serviceEntity) {
        final String jsonStr = new Gson().toJson(serviceEntity, ServiceEntity.class);
        Map<String, Object> properties = new HashMap<String, Object>();
        properties.put("id", document.getProperty("id"));
        properties.put("entityData", jsonStr);
        properties.put("entityMeta", document.getProperty("entityMeta"));
        properties.put("isNewForm", document.getProperty("isNewForm"));
        properties.put("syncReady", document.getProperty("syncReady"));

        // call couchbase
        CouchbaseHandler.getInstance().updateDocument(document, properties);

        showSavedSuccessfullyMsg();
        Toast.makeText(SupportSpecs.getInstance().getActivityInstance(), "Saved to Downloads Successful", Toast.LENGTH_SHORT).show();
    }

	/**
     * Prefers the localized save message when the lookup of its key returns non-null and falls
     * back to the bundled string otherwise. The lookup runs twice, once to test and once to show.
     */
    private void showSavedSuccessfullyMsg() {
        if (LocalizationHelper.getInstance().getMessageDisplayValue(SupportSpecs.getInstance().getActivityInstance().getResources().getString(R.string.SUPPORT_LOCAL_MSG_SAVE_SUCCESS)) != null) {
            CommonUtilities.getInstance().showDialog(SupportSpecs.getInstance().getActivityInstance(), LocalizationHelper.getInstance().getMessageDisplayValue(SupportSpecs.getInstance().getActivityInstance().getResources().getString(R.string.SUPPORT_LOCAL_MSG_SAVE_SUCCESS)), SupportSpecs.getInstance().getActivityInstance().getResources().getString(R.string.SUPPORT_INFO), LocalizationHelper.getInstance().getMessageDisplayValue(SupportSpecs.getInstance().getActivityInstance().getResources().getString(R.string.SUPPORT_LOCAL_MSG_SAVE_SUCCESS)), SupportSpecs.getInstance().getActivityInstance().getResources().getString(R.string.SUPPORT_OK));
        } else {
            CommonUtilities.getInstance().showDialog(SupportSpecs.getInstance().getActivityInstance(), SupportSpecs.getInstance().getActivityInstance().getResources().getString(R.string.SUPPORT_SAVE_SUCCESS), SupportSpecs.getInstance().getActivityInstance().getResources().getString(R.string.SUPPORT_INFO), SupportSpecs.getInstance().getActivityInstance().getResources().getString(R.string.SUPPORT_SAVE_SUCCESS), SupportSpecs.getInstance().getActivityInstance().getResources().getString(R.string.SUPPORT_OK));
        }
    }

	/**
     * Does nothing unless the ENTITY_ACTIVITY feature is enabled. The callback keeps the previous
     * activity list when the response or its items are null, yet still sets edit mode and
     * refreshes.
     */
    public void refreshActivityEntity() {
        if (AccessControlManager.getInstance().isFeatureIncluded(SupportSpecs.getInstance().activityInstance, "ENTITY_ACTIVITY")) {
            retrieveEntityActivtyList(SupportSpecs.getInstance().activityInstance, SupportProductDetails.getInstance().getServiceEntity().getEntityCode(), SupportProductDetails.getInstance().getServiceEntity().getEntityCategory(), new UpdateListener() {
                @Override
                public void updateFinished(Object resultData) {
                    MizeResponse mizeResponse = (MizeResponse) resultData;
                    if (mizeResponse != null && mizeResponse.getItems() != null) {
                        entityActivityItemsList = mizeResponse.getItems();
                    }
                    SupportConstants.IS_IN_EDIT_MODE = true;
                    refreshCurrentFragment();
                    System.out.println("tester---after save refreshed.....");
                }
            });
        }
    }

	/**
     * Runs only when the refresh flag is set, and clears it afterwards so a later callback does
     * not refresh the fragment again. Also empties the reset text field and drops the pending
     * comment.
     */
    private void refreshCurrentFragment() {
        if (isRefreshSavedFragment()) {
            NavigationHandler.getInstance().refreshFragment(SupportSpecs.getInstance().getActivityInstance().getSupportFragmentManager(), SupportSpecs.getInstance().getActivityInstance().getSupportFragmentManager().beginTransaction(), NavigationHandler.getInstance().getCurrentFragment());
            if (getResetEditText() != null) {
                getResetEditText().setText("");
            }
            tempSupportRequestComment = null;
            setRefreshSavedFragment(false);
        }
    }

	/**
     * Shows each server message in the view registered under its field key and colours it by
     * severity 2 to 5. Other severities keep the view's current colour. Nothing happens when
     * either the map or the message list is null or empty.
     */
    public void displayServerSideValidations() {
        List<AppMessage> serverSideAppMessagesList = getServerSideAppMessagesList();
            HashMap<String, TextView> serverSideValidationMap = getServerSideValidationMap();

            if (serverSideValidationMap != null && serverSideValidationMap.size() > 0) {
                if (serverSideAppMessagesList != null && serverSideAppMessagesList.size() > 0) {
                    for (AppMessage serverSideMsg : serverSideAppMessagesList) {
                        TextView textView = null;
                        boolean isFieldExist = false;
                        if (serverSideMsg != null) {
                            // Part keys count only when they end in the requested-quantity suffix.
                            // Any other part key leaves the flags false, unless the generic lookup
                            // in the else branch below finds the key.
                            if (serverSideMsg.getFieldKey() != null && serverSideMsg.getFieldKey().startsWith("serviceRequests_0_parts_")) {
                                if (serverSideMsg.getFieldKey().endsWith("_partAmount_requestedQty")) {
                                    isFieldExist = serverSideValidationMap.containsKey(serverSideMsg.getFieldKey());
                                    textView = serverSideValidationMap.get(serverSideMsg.getFieldKey());
                                }
                            }
                            // Other-charge keys count only for the charge-type or requested-amount
                            // suffixes. All keys outside that prefix, including part keys, go
                            // through the else lookup, which can overwrite the result above.
                            if (serverSideMsg.getFieldKey() != null && serverSideMsg.getFieldKey().startsWith("serviceRequests_0_otherCharges_")) {
                                if (serverSideMsg.getFieldKey().endsWith("_chargeType")) {
                                    isFieldExist = serverSideValidationMap.containsKey(serverSideMsg.getFieldKey());
                                    textView = serverSideValidationMap.get(serverSideMsg.getFieldKey());
                                }
                                if (serverSideMsg.getFieldKey().endsWith("_chargeAmount_requestedAmount")) {
                                    isFieldExist = serverSideValidationMap.containsKey(serverSideMsg.getFieldKey());
                                    textView = serverSideValidationMap.get(serverSideMsg.getFieldKey());
                                }
                            } else {
                                isFieldExist = serverSideValidationMap.containsKey(serverSideMsg.getFieldKey());
                                textView = serverSideValidationMap.get(serverSideMsg.getFieldKey());

                            }

                            // Skips messages whose key has no registered view, or whose view is
                            // null, so unknown fields are ignored silently.
                            if (!isFieldExist || textView == null) {
                                continue;
                            }

                            String currentMsg = serverSideMsg.getShortDesc();
                            // A message with no short description leaves its view unchanged,
                            // neither shown nor recoloured.
                            if (currentMsg != null) {
                                textView.setVisibility(View.VISIBLE);
                                textView.setText(serverSideMsg.getShortDesc());
                                if (serverSideMsg.getSeverity() == 2) {
                                    textView.setTextColor(SupportSpecs.getInstance().getMainActivityInstance().getResources().getColor(R.color.severity_2_color));
                                } else if (serverSideMsg.getSeverity() == 3) {
                                    textView.setTextColor(SupportSpecs.getInstance().getMainActivityInstance().getResources().getColor(R.color.support_warning_color));
                                } else if (serverSideMsg.getSeverity() == 4) {
                                    textView.setTextColor(SupportSpecs.getInstance().getMainActivityInstance().getResources().getColor(R.color.support_severity_4));
                                } else if (serverSideMsg.getSeverity() == 5) {
                                    textView.setTextColor(SupportSpecs.getInstance().getMainActivityInstance().getResources().getColor(R.color.support_severity_5));
                                }
                            }
                        }
                    }
                }
            }

    }

	/**
	    * Validates all mandatory fields of the current support request, records field errors
	    * and shows a dialog listing the missing fields.
	    */
	    public boolean clientSideValidation(){
			// Every path below assigns flag before the return.
			boolean  flag = true;
			// Starts as the general "fill all mandatory fields" text. Each failing check then
			// appends a newline and its own message, so the dialog body lists the missing fields
			// one per line after that heading.
			String validationMessage ="";
			
			// This feature switches between two rule sets. When it is on, brand, model, requester
			// type code and requester code are checked. When it is off, the feature-gated
			// request-level checks further down are used instead.
			boolean  isClientSideFeatureEnable = AccessControlManager.getInstance().isFeatureIncluded(SupportSpecs.getInstance().getActivityInstance(),
					"FEATURE_AGCO_CLIENT");
			ServiceEntity serviceEntity = SupportProductDetails.getInstance().getServiceEntity();
			// Each display string below follows the same pattern. It tries the localized label
			// first and falls back to the bundled resource string when the lookup returns null. An
			// empty localized string is not null, so it is used as is.
			if(LocalizationHelper.getInstance().getLabelDisplayValue(SupportSpecs.getInstance().getActivityInstance().getResources()
					.getString(R.string.SUPPORT_LOCAL_MSG_PLS_FILL_ALL_MENDATORY_FIELD))!=null){
				validationMessage = LocalizationHelper.getInstance().getLabelDisplayValue(SupportSpecs.getInstance().getActivityInstance().getResources()
						.getString(R.string.SUPPORT_LOCAL_MSG_PLS_FILL_ALL_MENDATORY_FIELD));
			}else{
				validationMessage = SupportSpecs.getInstance().getActivityInstance().getResources().getString(R.string.SUPPORT_LOCAL_MSG_PLS_FILL_ALL_MNDTRY_FIELD);
			}
			String validationtitle="";
			if(LocalizationHelper.getInstance().getLabelDisplayValue(SupportSpecs.getInstance().getActivityInstance().getResources()
					.getString(R.string.SUPPORT_LOCAL_LABEL_INFO))!=null){
				validationtitle = LocalizationHelper.getInstance().getLabelDisplayValue(SupportSpecs.getInstance().getActivityInstance().getResources()
						.getString(R.string.SUPPORT_LOCAL_LABEL_INFO));
			}else{
				validationtitle = SupportSpecs.getInstance().getActivityInstance().getResources().getString(R.string.SUPPORT_INFO);
			}
			String buttonOkString="";
			if(LocalizationHelper.getInstance().getLabelDisplayValue(SupportSpecs.getInstance().getActivityInstance().getResources()
					.getString(R.string.SUPPORT_LOCAL_LABEL_OK))!=null){
				buttonOkString = LocalizationHelper.getInstance().getLabelDisplayValue(SupportSpecs.getInstance().getActivityInstance().getResources()
						.getString(R.string.SUPPORT_LOCAL_LABEL_OK));
			}else{
				buttonOkString = SupportSpecs.getInstance().getActivityInstance().getResources().getString(R.string.SUPPORT_OK);
			}
			String missedFieldTitle="";
			if(LocalizationHelper.getInstance().getLabelDisplayValue(SupportSpecs.getInstance().getActivityInstance().getResources()
					.getString(R.string.SUPPORT_LOCAL_MSG_MNDTRY_FIELD_MISSED))!=null){
				missedFieldTitle = LocalizationHelper.getInstance().getLabelDisplayValue(SupportSpecs.getInstance().getActivityInstance().getResources()
						.getString(R.string.SUPPORT_LOCAL_MSG_MNDTRY_FIELD_MISSED));
			}else{
				missedFieldTitle = SupportSpecs.getInstance().getActivityInstance().getResources().getString(R.string.SUPPORT_LOCAL_MNDTRY_FIELD_MISSED);
			}
			
			//Validate ComplaintDescription
			String complaintDescriptionMessage = LocalizationHelper.getInstance().getLocaleString(
					SupportSpecs.getInstance().getActivityInstance(), R.string.SUPPORT_LOCAL_MSG_COMPLAINT_DESC_REQURD,
					R.string.SUPPORT_LOCAL_COMPLAINT_DESC_REQURD);
			
			//Validate CauseDescription
			String causeDescriptionMessage = LocalizationHelper.getInstance().getLocaleString(
					SupportSpecs.getInstance().getActivityInstance(), R.string.SUPPORT_LOCAL_MSG_CAUSE_DESC_REQURD,
					R.string.SUPPORT_LOCAL_CAUSE_DESC_REQURD);
			
			//Validate RepairDate
			String reapairDateMessage = LocalizationHelper.getInstance().getLocaleString(
					SupportSpecs.getInstance().getActivityInstance(), R.string.SUPPORT_LOCAL_MSG_REPAIRED_DATE,
					R.string.SUPPORT_LOCAL_REPAIRED_DATE);

            //Validate Request Type
            String requestTypeValidationMessage = LocalizationHelper.getInstance().getLocaleString(
                    SupportSpecs.getInstance().getActivityInstance(), R.string.SUPPORT_LOCAL_MSG_REQUEST_TYPE,
                    R.string.SUPPORT_LOCAL_REQUEST_TYPE);

			//Validate Extn08
			String extn08ValidationMessage = LocalizationHelper.getInstance().getLocaleString(
					SupportSpecs.getInstance().getActivityInstance(), R.string.SUPPORT_LOCAL_MSG_EXTN_08,
					R.string.SUPPORT_LOCAL_EXTN_08);
			
			//Validate Extn04Date
			String extn04DateValidationMessage = LocalizationHelper.getInstance().getLocaleString(
					SupportSpecs.getInstance().getActivityInstance(), R.string.SUPPORT_LOCAL_MSG_EXTN_04DATE,
					R.string.SUPPORT_LOCAL_EXTN_04DATE);
			
			String subCategoryValidationMessage ="";
			if(LocalizationHelper.getInstance().getLabelDisplayValue(SupportSpecs.getInstance().getActivityInstance().getResources()
					.getString(R.string.SUPPORT_LOCAL_MSG_VALID_TYPE_REQUIRED))!=null){
				subCategoryValidationMessage = LocalizationHelper.getInstance().getLabelDisplayValue(SupportSpecs.getInstance().getActivityInstance().getResources()
						.getString(R.string.SUPPORT_LOCAL_MSG_VALID_TYPE_REQUIRED));
			}else{
				subCategoryValidationMessage = SupportSpecs.getInstance().getActivityInstance().getResources().getString(R.string.SUPPORT_LOCAL_MSG_VALID_TYPE_REQ);
			}
			
			// This block tests the message lookup (getMessageDisplayValue) but then assigns the
			// label lookup (getLabelDisplayValue). The two lookups are separate calls, so the null
			// test does not cover the value that is stored.
			String extension11valueMessage = "";
			if(LocalizationHelper.getInstance().getMessageDisplayValue(SupportSpecs.getInstance().getActivityInstance().getResources()
					.getString(R.string.SUPPORT_LOCAL_MSG_PRODUCT_EXTN_11VALUE))!=null){
				 extension11valueMessage = LocalizationHelper.getInstance().getLabelDisplayValue(
						 SupportSpecs.getInstance().getActivityInstance().getResources().getString(R.string.SUPPORT_LOCAL_MSG_PRODUCT_EXTN_11VALUE));
			}else{
				extension11valueMessage = SupportSpecs.getInstance().getActivityInstance().getResources().getString(R.string.SUPPORT_LOCAL_PRODUCT_EXTN_11VALUE);
			}
			
			String productExtension10ValueMessage = "";
			if(LocalizationHelper.getInstance().getMessageDisplayValue(SupportSpecs.getInstance().getActivityInstance().getResources()
					.getString(R.string.SUPPORT_LOCAL_MSG_PRODUCT_EXTN_10VALUE))!=null){
				productExtension10ValueMessage = LocalizationHelper.getInstance().getLabelDisplayValue(
						 SupportSpecs.getInstance().getActivityInstance().getResources().getString(R.string.SUPPORT_LOCAL_MSG_PRODUCT_EXTN_10VALUE));
			}else{
				productExtension10ValueMessage = SupportSpecs.getInstance().getActivityInstance().getResources().getString(R.string.SUPPORT_LOCAL_PRODUCT_EXTN_10VALUE);
			}
			
	        String complintMessage = LocalizationHelper.getInstance().getLocaleString(
					SupportSpecs.getInstance().getActivityInstance(), R.string.SUPPORT_LOCAL_MSG_COMPLAINT_REQURD,
					R.string.SUPPORT_LOCAL_COMPLAINT_REQURD);
			
        	 String reasonForRepair = LocalizationHelper.getInstance().getLocaleString(
 					SupportSpecs.getInstance().getActivityInstance(), R.string.SUPPORT_LOCAL_MSG_REASON_FOR_REPAIR_REQURD,
 					R.string.SUPPORT_LOCAL_REASON_FOR_REPAIR_REQURD);
    		
        	String extension06Value = LocalizationHelper.getInstance().getLocaleString(
					SupportSpecs.getInstance().getActivityInstance(), R.string.sprt_extn_ext06code_locale_validation_mesg,
					R.string.sprt_extn_ext06code_validation_mesg);
        	
	        //Validate brand
			String brandValidationMessage ="";
			if(LocalizationHelper.getInstance().getLabelDisplayValue(SupportSpecs.getInstance().getActivityInstance().getResources()
					.getString(R.string.SUPPORT_LOCAL_MSG_VALID_BRND_REQUIRED))!=null){
				brandValidationMessage = LocalizationHelper.getInstance().getLabelDisplayValue(SupportSpecs.getInstance().getActivityInstance().getResources()
						.getString(R.string.SUPPORT_LOCAL_MSG_VALID_BRND_REQUIRED));
			}else{
				brandValidationMessage = SupportSpecs.getInstance().getActivityInstance().getResources().getString(R.string.SUPPORT_LOCAL_MSG_VALID_BRND_REQ);
			}
			
			
			//Validate Model
			String modelValidationMessage ="";
			if(LocalizationHelper.getInstance().getLabelDisplayValue(SupportSpecs.getInstance().getActivityInstance().getResources()
					.getString(R.string.SUPPORT_LOCAL_MSG_VALID_MDL_REQUIRED))!=null){
				modelValidationMessage = LocalizationHelper.getInstance().getLabelDisplayValue(SupportSpecs.getInstance().getActivityInstance().getResources()
						.getString(R.string.SUPPORT_LOCAL_MSG_VALID_MDL_REQUIRED));
			}else{
				modelValidationMessage = ""+SupportSpecs.getInstance().getActivityInstance().getResources().getString(R.string.SUPPORT_LOCAL_MSG_VALID_MDL_REQ);
			}
			
			//Validate Requester Code
			String requesterCodeRequiredMessage ="";
			if(LocalizationHelper.getInstance().getLabelDisplayValue(SupportSpecs.getInstance().getActivityInstance().getResources()
					.getString(R.string.SUPPORT_LOCALE_REQUESTER_CODE_REQUIRED))!=null){
				requesterCodeRequiredMessage = LocalizationHelper.getInstance().getLabelDisplayValue(SupportSpecs.getInstance().getActivityInstance().getResources()
						.getString(R.string.SUPPORT_LOCALE_REQUESTER_CODE_REQUIRED));
			}else{
				requesterCodeRequiredMessage = ""+SupportSpecs.getInstance().getActivityInstance().getResources().getString(R.string.SUPPORT_REQUESTER_CODE_REQUIRED);
			}
			
			//Validate Shipping Address
			String requesterExtn01ValueMessage ="";
			if(LocalizationHelper.getInstance().getMessageDisplayValue(SupportSpecs.getInstance().getActivityInstance().getResources()
					.getString(R.string.SUPPORT_LOCALE_SHIPPING_ADDRESS_REQ))!=null){
				requesterExtn01ValueMessage = LocalizationHelper.getInstance().getMessageDisplayValue(SupportSpecs.getInstance().getActivityInstance().getResources()
						.getString(R.string.SUPPORT_LOCALE_SHIPPING_ADDRESS_REQ));
			}else{
				requesterExtn01ValueMessage = ""+SupportSpecs.getInstance().getActivityInstance().getResources().getString(R.string.SUPPORT_SHIPPING_ADDRESS_REQ);
			}
			
			// Unlike the blocks above, this one passes resolved resource strings to
			// getLocaleString rather than resource ids.
			String requester_contact_extension_extn02codeMessage = LocalizationHelper.getInstance().getLocaleString(
					SupportSpecs.getInstance().getActivityInstance().getResources().getString(R.string.locale_support_requestor_contact_extn_extn02code_validation),
					SupportSpecs.getInstance().getActivityInstance().getResources().getString(R.string.support_requestor_contact_extn_extn02code_validation));
			
			//Validate Location
			
			String locationValidationMessage ="";
			// productInfoMessage stays empty when the client-side feature is on. It is only filled
			// in the else branch below, where the sub-category check later appends it.
			String productInfoMessage = "";
			// Marks the fields for this rule set as failed up front. They stay false unless a
			// later check overwrites them, for example when the product or requester is missing.
			if (isClientSideFeatureEnable) {
				if(LocalizationHelper.getInstance().getLabelDisplayValue(SupportSpecs.getInstance().getActivityInstance().getResources()
						.getString(R.string.SUPPORT_LOCAL_MSG_VALID_LOC_REQUIRED))!=null){
					locationValidationMessage = LocalizationHelper.getInstance().getLabelDisplayValue(SupportSpecs.getInstance().getActivityInstance().getResources()
							.getString(R.string.SUPPORT_LOCAL_MSG_VALID_LOC_REQUIRED));
				}else{
					locationValidationMessage = SupportSpecs.getInstance().getActivityInstance().getResources().getString(R.string.SUPPORT_LOCAL_MSG_VALID_LOC_REQ);
				}
				
				// When individual brand/model layouts are removed, the brand and model entries are
				// never written to the map.
				if (!AccessControlManager.getInstance().isFeatureIncluded(SupportSpecs.getInstance().activityInstance, "SPRT_REMOVE_INDIVIDUAL_BRAND_MODEL_SERIES_CATEGORY_LAYOUTS")) {
					clientsidevalidateMap.put("brandName", false);
					clientsidevalidateMap.put("model", false);
				}
				clientsidevalidateMap.put("typeCode", false);
				clientsidevalidateMap.put("code", false);
			}else {
				productInfoMessage = SupportSpecs.getInstance().getActivityInstance().getResources().getString(R.string.SUPPORT_MSG_VALID_REQUEST_TYPE_REQ);
				clientsidevalidateMap.put("requestType", false);
			}
			if(serviceEntity!=null ){
				boolean isBrandValid = false;
				boolean isModelValid = false;
				// Brand and model are only evaluated when the first request has a non-null first
				// product. Otherwise both stay false, and neither map entry is updated from the
				// false set earlier.
				if (serviceEntity!=null && serviceEntity.getServiceRequests()!=null && serviceEntity.getServiceRequests().size()>0 &&
						serviceEntity.getServiceRequests().get(0).getProduct()!=null
						&& serviceEntity.getServiceRequests().get(0).getProduct().size()>0 && serviceEntity.getServiceRequests().get(0).getProduct().
						get(0) !=null) {
						// With the layouts removed, brand counts as valid without looking at the
						// product.
						if (AccessControlManager.getInstance().isFeatureIncluded(SupportSpecs.getInstance().activityInstance, "SPRT_REMOVE_INDIVIDUAL_BRAND_MODEL_SERIES_CATEGORY_LAYOUTS")) {
							isBrandValid = true;
						}  else if (AccessControlManager.getInstance().isFeatureIncluded(SupportSpecs.getInstance().getActivityInstance(), "SPRT_BRAND_IS_MADATORY")) {
							// A brand code that is blank after trimming counts as missing, the
							// same as null.
							if(serviceEntity.getServiceRequests().get(0).getProduct().get(0).getBrandCode()!=null 
									&& !serviceEntity.getServiceRequests().get(0).getProduct().get(0).getBrandCode().trim().equalsIgnoreCase("")) {
									isBrandValid = true;
							}else{
								validationMessage  = validationMessage +"\n"+brandValidationMessage;
								isBrandValid = false;
							}
						} else {
							isBrandValid = true;
						}
						// The map entry is only touched while the layouts exist, which matches the
						// pre-marking done above.
						if (!AccessControlManager.getInstance().isFeatureIncluded(SupportSpecs.getInstance().activityInstance, "SPRT_REMOVE_INDIVIDUAL_BRAND_MODEL_SERIES_CATEGORY_LAYOUTS")) {
							clientsidevalidateMap.put("brandName", isBrandValid);
						}
						if (AccessControlManager.getInstance().isFeatureIncluded(SupportSpecs.getInstance().activityInstance, "SPRT_REMOVE_INDIVIDUAL_BRAND_MODEL_SERIES_CATEGORY_LAYOUTS")) {
							isModelValid = true;
						}else if (AccessControlManager.getInstance().isFeatureIncluded(SupportSpecs.getInstance().getActivityInstance(), "SPRT_MODEL_IS_MADATORY")) {
							if(serviceEntity.getServiceRequests().get(0).getProduct().get(0).getModel()!=null 
									&& !serviceEntity.getServiceRequests().get(0).getProduct().get(0).getModel().trim().equalsIgnoreCase("")) {
								isModelValid = true;
								// This call and the one in the non-mandatory branch go through
								// getInstance(). That accessor is not a member of this class, so
								// this code relies on getInstance() being reachable here.
								CommonUtilities.getInstance().removeAndUpdateSelectedFeildKeyFromServerSideValidation(getInstance().getServerSideAppMessagesList(), "serviceRequests_0_product_0_model");
							}else{
								validationMessage  = validationMessage +"\n"+modelValidationMessage;
								// The error uses the same field key that the success branch
								// removes. This keeps at most one pending model error per passing
								// run, but repeated failing runs each append another entry.
								AppMessage productModelError = new AppMessage();
								productModelError.setField("PRD");
								productModelError.setFieldKey("serviceRequests_0_product_0_model");
								// Severity 5 is used for most field errors here. The
								// shipping-address error further down uses 4.
								productModelError.setSeverity(5);
								List<AppMessage> applicationMessageList = getServerSideAppMessagesList();
								// The list is created lazily and stored back through the setter,
								// so the first failure starts an empty list.
								if(applicationMessageList==null){
									applicationMessageList = new ArrayList<>();
								}
								applicationMessageList.add(productModelError);
								setServerSideAppMessagesList(applicationMessageList);
								isModelValid = false;
								
							}
						} else {
							CommonUtilities.getInstance().removeAndUpdateSelectedFeildKeyFromServerSideValidation(getInstance().getServerSideAppMessagesList(), "serviceRequests_0_product_0_model");
							isModelValid = true;
						}
						if (!AccessControlManager.getInstance().isFeatureIncluded(SupportSpecs.getInstance().activityInstance, "SPRT_REMOVE_INDIVIDUAL_BRAND_MODEL_SERIES_CATEGORY_LAYOUTS")) {
							clientsidevalidateMap.put("model", isModelValid);
						}
				}else {
					// These reassignments restate the false initial values. With no product, brand
					// and model always fail, and in the client-side rule set that means the dialog
					// is shown.
					isModelValid = false;
					isBrandValid = false;
				}
				
				// Client-side rule set: brand, model, requester type code and requester code must
				// all pass.
				if (isClientSideFeatureEnable) {

						boolean isTypeCode = false;
						boolean iscode = false;
						if (serviceEntity.getRequester()!=null){
								if (serviceEntity.getRequester().getTypeCode()!=null && !serviceEntity.getRequester().getTypeCode().trim().equals("")) {
									isTypeCode = true;
								
								}else{
									// A missing type code appends only a blank line, with no
									// message text. The dialog still shows, but with no line
									// naming this field.
									validationMessage  = validationMessage +"\n";
									isTypeCode = false;
								}
								clientsidevalidateMap.put("typeCode", isTypeCode);
								if (serviceEntity.getRequester().getCode()!=null && !serviceEntity.getRequester().getCode().trim().equals("")) {
									iscode = true;
								
								}else{
									validationMessage  = validationMessage +"\n"+locationValidationMessage;
			    					iscode = false;
								}
								clientsidevalidateMap.put("code", iscode);
								
						}else{
							iscode = false;
							isTypeCode = false;
						}
						 // The dialog is shown once, after every check in this rule set has
						 // appended its message.
						 if(!isBrandValid || !isModelValid || !isTypeCode || !iscode) {
							flag = false;
							CommonUtilities.getInstance().showDialog(SupportSpecs.getInstance().getActivityInstance(),missedFieldTitle,
									validationtitle,validationMessage,buttonOkString);
						}else{
							flag = true;
						}
					
				}else {
					// Other rule set: each check is enabled by its own feature flag. A disabled
					// check counts as passed and clears any stored error for its key.
					boolean isSubCategory =false;
					if (AccessControlManager.getInstance().isFeatureIncluded(SupportSpecs.getInstance().getActivityInstance(),
							"SUPPORT_ENTT_SUB_CTGRY_VALIDATION")) {
						
					    if(serviceEntity.getEntitySubCategory()!=null  && serviceEntity.getEntitySubCategory().trim().length()!=0){
					    	isSubCategory = true;
					    
				    	}else{
				    		// productInfoMessage is the request-type text set in the else branch
				    		// earlier, not the sub-category text.
				    		validationMessage  = validationMessage +"\n"+productInfoMessage;
							isSubCategory = false;
				    	}
				    } else {
				    	isSubCategory = true;
				    }
					clientsidevalidateMap.put("entitySubCategory", isSubCategory);
				    boolean isComlaintDescription =false;
					if (AccessControlManager.getInstance().isFeatureIncluded(SupportSpecs.getInstance().getActivityInstance(),
							"SUPPORT_COMPLAINT_DESC_VALIDATION")) {
				    	// The inner null test on serviceEntity always holds here, because this
				    	// block only runs when serviceEntity is non-null. The same applies to the
				    	// similar conditions below.
				    	if (serviceEntity !=null && serviceEntity.getServiceRequests()!=null && serviceEntity.getServiceRequests().size()>0
									&& serviceEntity.getServiceRequests().get(0) != null && serviceEntity.getServiceRequests().get(0).getComplaintDescription()!=null
									&& !serviceEntity.getServiceRequests().get(0).getComplaintDescription().trim().isEmpty()) {
	    						isComlaintDescription = true;
	    						CommonUtilities.getInstance().removeAndUpdateSelectedFeildKeyFromServerSideValidation(getInstance().getServerSideAppMessagesList(),
										"serviceRequests_0_complaintDescription");
				    		} else {
				    			validationMessage  = validationMessage +"\n"+complaintDescriptionMessage;
								isComlaintDescription =false;
								AppMessage  complaintDescriptionError = new AppMessage();			
								complaintDescriptionError.setField("PRBLM");
								complaintDescriptionError.setFieldKey("serviceRequests_0_complaintDescription");
								complaintDescriptionError.setSeverity(5);
								
								List<AppMessage> applicationMessageList = getServerSideAppMessagesList();
								if(applicationMessageList==null){
									applicationMessageList = new ArrayList<>();
								}
								applicationMessageList.add(complaintDescriptionError);
								setServerSideAppMessagesList(applicationMessageList);
				    		}
				    	
				    } else {
				    	CommonUtilities.getInstance().removeAndUpdateSelectedFeildKeyFromServerSideValidation(getInstance().getServerSideAppMessagesList(),
								"serviceRequests_0_complaintDescription");
		    			isComlaintDescription =true;
				    }
					clientsidevalidateMap.put("complaintDesc", isComlaintDescription);
				    
				    
				    boolean isCauseDescription =false;
					if (AccessControlManager.getInstance().isFeatureIncluded(SupportSpecs.getInstance().getActivityInstance(),
							"SUPPORT_CAUSE_DESC_VALIDATION")) {
					
						if (serviceEntity !=null && serviceEntity.getServiceRequests()!=null && serviceEntity.getServiceRequests().size()>0 
								&& serviceEntity.getServiceRequests().get(0) != null 
								&& serviceEntity.getServiceRequests().get(0).getCauseDescription()!=null
					    		&& !serviceEntity.getServiceRequests().get(0).getCauseDescription().trim().isEmpty()) {
			    				isCauseDescription =true;
			    				
			    				CommonUtilities.getInstance().removeAndUpdateSelectedFeildKeyFromServerSideValidation(getInstance().getServerSideAppMessagesList(),
										"serviceRequests_0_causeDescription");
					    } else {
					    	 validationMessage  = validationMessage +"\n"+causeDescriptionMessage;
								isCauseDescription =false;
								AppMessage  causeDescriptionError = new AppMessage();			
								causeDescriptionError.setField("PRBLM");
								causeDescriptionError.setFieldKey("serviceRequests_0_causeDescription");
								causeDescriptionError.setSeverity(5);
								
								List<AppMessage> applicationMessageList = getServerSideAppMessagesList();
								if(applicationMessageList==null){
									applicationMessageList = new ArrayList<>();
								}
								applicationMessageList.add(causeDescriptionError);
								setServerSideAppMessagesList(applicationMessageList);
					    }
					}else{
						
						CommonUtilities.getInstance().removeAndUpdateSelectedFeildKeyFromServerSideValidation(getInstance().getServerSideAppMessagesList(),
								"serviceRequests_0_causeDescription");
						isCauseDescription =true;
						
					}
					clientsidevalidateMap.put("causeDesc", isCauseDescription);
					
					
					boolean isRepairDateDescription =false;
					if (AccessControlManager.getInstance().isFeatureIncluded(SupportSpecs.getInstance().getActivityInstance(),
							"SUPPORT_REPAIRED_DATE_VALIDATION")) {
				    	if (serviceEntity !=null && serviceEntity.getServiceRequests()!=null && serviceEntity.getServiceRequests().size()>0
							 && serviceEntity.getServiceRequests().get(0) != null && serviceEntity.getServiceRequests().get(0).getRepairDate()!=null 
							&& !serviceEntity.getServiceRequests().get(0).getRepairDate().trim().isEmpty()) {
			    				isRepairDateDescription =true;
			    				
			    				CommonUtilities.getInstance().removeAndUpdateSelectedFeildKeyFromServerSideValidation(getInstance().getServerSideAppMessagesList(),
										"serviceRequests_0_repairDate");
				    		} else if(serviceEntity.getEntityCategory()!=null && serviceEntity.getEntityCategory().
				    				equalsIgnoreCase("DealerWarrantyClaimRequest")) {
				    			 validationMessage  = validationMessage +"\n"+reapairDateMessage;
									isRepairDateDescription =false;
									AppMessage  repairDateError = new AppMessage();			
									repairDateError.setField("PRBLM");
									repairDateError.setFieldKey("serviceRequests_0_repairDate");
									repairDateError.setSeverity(5);
									
									List<AppMessage> applicationMessageList = getServerSideAppMessagesList();
									if(applicationMessageList==null){
										applicationMessageList = new ArrayList<>();
									}
									applicationMessageList.add(repairDateError);
									setServerSideAppMessagesList(applicationMessageList);
				    		} else {
				    			CommonUtilities.getInstance().removeAndUpdateSelectedFeildKeyFromServerSideValidation(getInstance().getServerSideAppMessagesList(),
										"serviceRequests_0_repairDate");
				    			isRepairDateDescription =true;
				    		}
				    } else {
				    	CommonUtilities.getInstance().removeAndUpdateSelectedFeildKeyFromServerSideValidation(getInstance().getServerSideAppMessagesList(),
								"serviceRequests_0_repairDate");
						isRepairDateDescription =true;
				    }
					clientsidevalidateMap.put("repairDate", isRepairDateDescription);
					
					//Request Type Validation
                    boolean isRequestTypeDescription =false;
                    if (AccessControlManager.getInstance().isFeatureIncluded(SupportSpecs.getInstance().getActivityInstance(),
                            "SUPPORT_REQUEST_TYPE_VALIDATION")) {
                        if (serviceEntity !=null && serviceEntity.getServiceRequests()!=null && serviceEntity.getServiceRequests().size()>0
                                && serviceEntity.getServiceRequests().get(0) != null && serviceEntity.getServiceRequests().get(0).getRequestType()!=null
                                && !serviceEntity.getServiceRequests().get(0).getRequestType().trim().isEmpty()) {
                            isRequestTypeDescription =true;

                            CommonUtilities.getInstance().removeAndUpdateSelectedFeildKeyFromServerSideValidation(getInstance().getServerSideAppMessagesList(),
                                    "serviceRequests_0_requestType");
                        } else if(AccessControlManager.getInstance().isFeatureIncluded(SupportSpecs.getInstance().getActivityInstance(),
                            "FEATURE_TRIMBLE_CLIENT") && serviceEntity.getEntityCategory()!=null && serviceEntity.getEntityCategory().
                            equalsIgnoreCase("DealerWarrantyClaimRequest")) {
                            validationMessage  = validationMessage +"\n"+requestTypeValidationMessage;
                            isRequestTypeDescription =false;
                            AppMessage  requestTypeError = new AppMessage();
                            requestTypeError.setField("PRBLM");
                            requestTypeError.setFieldKey("serviceRequests_0_requestType");
                            requestTypeError.setSeverity(5);

                            List<AppMessage> applicationMessageList = getServerSideAppMessagesList();
                            if(applicationMessageList==null){
                                applicationMessageList = new ArrayList<>();
                            }
                            applicationMessageList.add(requestTypeError);
                            setServerSideAppMessagesList(applicationMessageList);
                        } else {
                            CommonUtilities.getInstance().removeAndUpdateSelectedFeildKeyFromServerSideValidation(getInstance().getServerSideAppMessagesList(),
                                    "serviceRequests_0_requestType");
                            isRequestTypeDescription =true;
                        }
                    } else {
                        CommonUtilities.getInstance().removeAndUpdateSelectedFeildKeyFromServerSideValidation(getInstance().getServerSideAppMessagesList(),
                                "serviceRequests_0_requestType");
                        isRequestTypeDescription =true;
                    }
                    clientsidevalidateMap.put("requestType", isRequestTypeDescription);

					boolean isExtn08Value =false;
					if (AccessControlManager.getInstance().isFeatureIncluded(SupportSpecs.getInstance().getActivityInstance(),
							"SUPPORT_EXTN_08_VALIDATION")) {
						 // This condition checks that the product list is non-null and non-empty
						 // before its first element is read.
						 if (serviceEntity !=null && serviceEntity.getServiceRequests()!=null && serviceEntity.getServiceRequests().size()>0
				    			 && serviceEntity.getServiceRequests().get(0) != null 
				    			 && serviceEntity.getServiceRequests().get(0).getProduct()!=null && serviceEntity.getServiceRequests().get(0).getProduct().size()>0
				    			 && serviceEntity.getServiceRequests().get(0).getProduct().get(0)!=null
				    			 && serviceEntity.getServiceRequests().get(0).getProduct().get(0).getExtension()!=null
				    			 && serviceEntity.getServiceRequests().get(0).getProduct().get(0).getExtension().getExtn08Code()!=null 
				    			 && !serviceEntity.getServiceRequests().get(0).getProduct().get(0).getExtension().getExtn08Code().trim().isEmpty()) {
				    		  isExtn08Value =true;
				    		  
				    		  CommonUtilities.getInstance().removeAndUpdateSelectedFeildKeyFromServerSideValidation(getInstance().getServerSideAppMessagesList(),
										"serviceRequests_0_product_0_extension_extn08Code");
				    	 } else if(serviceEntity.getEntityCategory()!=null && serviceEntity.getEntityCategory().
				    			 equalsIgnoreCase("DealerWarrantyClaimRequest")) {
				    		 validationMessage  = validationMessage +"\n"+extn08ValidationMessage;
				    		 isExtn08Value =false;
                             AppMessage  extension08pError = new AppMessage();
                             extension08pError.setField("PRBLM");
                             extension08pError.setFieldKey("serviceRequests_0_product_0_extension_extn08Code");
                             extension08pError.setSeverity(5);

                             List<AppMessage> applicationMessageList = getServerSideAppMessagesList();
                             if(applicationMessageList==null){
                                 applicationMessageList = new ArrayList<>();
                             }
                             applicationMessageList.add(extension08pError);
                             setServerSideAppMessagesList(applicationMessageList);
				    	 } else {
				    		 CommonUtilities.getInstance().removeAndUpdateSelectedFeildKeyFromServerSideValidation(getInstance().getServerSideAppMessagesList(),
										"serviceRequests_0_product_0_extension_extn08Code");
				    		 isExtn08Value =true;
				    	 }
				    } else {
				    	CommonUtilities.getInstance().removeAndUpdateSelectedFeildKeyFromServerSideValidation(getInstance().getServerSideAppMessagesList(),
								"serviceRequests_0_product_0_extension_extn08Code");
				    			isExtn08Value =true;
				    }
					clientsidevalidateMap.put("extension08", isExtn08Value);
					
					boolean isextn11Value =false;
					if (AccessControlManager.getInstance().isFeatureIncluded(SupportSpecs.getInstance().getActivityInstance(),
							"SUPPORT_PRODUCT_EXTENSION_EXTN11VALUE")) {
						// Only the value "YES" (any case, trimmed) passes. Any other non-empty
						// value falls through to the category branches below.
						if (serviceEntity !=null && serviceEntity.getServiceRequests()!=null && serviceEntity.getServiceRequests().size()>0
				    			 && serviceEntity.getServiceRequests().get(0) != null 
				    			 && serviceEntity.getServiceRequests().get(0).getProduct()!=null && serviceEntity.getServiceRequests().get(0).getProduct().size()>0
				    			 && serviceEntity.getServiceRequests().get(0).getProduct().get(0)!=null
				    			 && serviceEntity.getServiceRequests().get(0).getProduct().get(0).getExtension()!=null
				    			 && serviceEntity.getServiceRequests().get(0).getProduct().get(0).getExtension().getExtn11Value()!=null 
				    			 && !serviceEntity.getServiceRequests().get(0).getProduct().get(0).getExtension().getExtn11Value().trim().isEmpty()
				    			 && serviceEntity.getServiceRequests().get(0).getProduct().get(0).getExtension().getExtn11Value().trim().
				    			 equalsIgnoreCase("YES")) {
				    		  isextn11Value =true;
				    	 } else if(serviceEntity.getEntityCategory()!=null && serviceEntity.getEntityCategory().
				    			 equalsIgnoreCase("RMA") && serviceEntity.getEntitySubCategory()!=null &&
				    			 (serviceEntity.getEntitySubCategory().equalsIgnoreCase("ServiceWorkOrder")||
				    			 serviceEntity.getEntitySubCategory().equalsIgnoreCase("Service Work Order"))) {
				    		  isextn11Value =false;
				    		
				    	 }else {
				    		  isextn11Value =true;
				    	 }
					} else {
						isextn11Value =true;
					}
					clientsidevalidateMap.put("extension11Value", isextn11Value);
					
					//Requester code validation with error message
					boolean isrequesterCode =false;
					if (AccessControlManager.getInstance().isFeatureIncluded(SupportSpecs.getInstance().getActivityInstance(),
							"SUPPORT_REQUESTOR_CODE_VALIDATION")) {
						// This condition needs a non-empty serviceRequests list even though only
						// the requester is read. Also, the code is not trimmed, so a code made
						// only of spaces passes.
						if (serviceEntity !=null && serviceEntity.getServiceRequests()!=null && serviceEntity.getServiceRequests().size()>0
				    			 && serviceEntity.getRequester() != null 
				    			 && serviceEntity.getRequester().getCode()!=null
				    			 && !serviceEntity.getRequester().getCode().isEmpty()) {
				    		  isrequesterCode =true;
				    		  
				    		  CommonUtilities.getInstance().removeAndUpdateSelectedFeildKeyFromServerSideValidation(getInstance().getServerSideAppMessagesList(),
										"requester_code");
				    	 } else {
				    		 validationMessage  = validationMessage +"\n"+ requesterCodeRequiredMessage;
			    					isrequesterCode =false;
			    					// The variable name says repair date, but this AppMessage is
			    					// the requester-code error.
			    					AppMessage repairedDateError = new AppMessage();			
			    					repairedDateError.setField("REQUESTOR");
			    					repairedDateError.setFieldKey("requester_code");
			    					repairedDateError.setSeverity(5);
			    					
			    					List<AppMessage> applicationMessageList = getServerSideAppMessagesList();
			    					if(applicationMessageList==null){
				    					applicationMessageList = new ArrayList<>();
				    				}
			    					applicationMessageList.add(repairedDateError);
			    					setServerSideAppMessagesList(applicationMessageList);
				    	 }
					} else {
						isrequesterCode =true;
					}
					clientsidevalidateMap.put("requester_code", isrequesterCode);
					
					boolean isextn10Value =false;
					if (AccessControlManager.getInstance().isFeatureIncluded(SupportSpecs.getInstance().getActivityInstance(),
							"SUPPORT_PRODUCT_EXTENSION_EXTN10VALUE_VALIDATION")) {
							// Only "Y" (any case, trimmed) passes outright.
							if (serviceEntity !=null && serviceEntity.getServiceRequests()!=null && serviceEntity.getServiceRequests().size()>0
					    			 && serviceEntity.getServiceRequests().get(0) != null 
					    			 && serviceEntity.getServiceRequests().get(0).getExtension()!=null
					    			 && serviceEntity.getServiceRequests().get(0).getExtension().getExtn10Value()!=null 
					    			 && !serviceEntity.getServiceRequests().get(0).getExtension().getExtn10Value().trim().isEmpty()
					    			 && serviceEntity.getServiceRequests().get(0).getExtension().getExtn10Value().trim().
					    			 equalsIgnoreCase("Y")) {
								isextn10Value =true;
								CommonUtilities.getInstance().removeAndUpdateSelectedFeildKeyFromServerSideValidation(getInstance().getServerSideAppMessagesList(),
										"serviceRequests_0_extension_extn10Value");
					    	 }  else {
					    		 // If there are no service requests, the request type is not read
					    		 // and the field passes.
					    		 boolean isReasonValidRequest = false;
					    		 // A "Previous Repair" request type first removes the stored
					    		 // error. If the category is DealerWarrantyClaimRequest, the error
					    		 // is then re-added. So this field is only required for previous
					    		 // repairs on warranty claims.
					    		 if (serviceEntity.getServiceRequests()!=null && serviceEntity.getServiceRequests().size()>0
					    				 && serviceEntity.getServiceRequests().get(0)!=null
					    				 && serviceEntity.getServiceRequests().get(0).getRequestType()!=null && 
					    				 serviceEntity.getServiceRequests().get(0).getRequestType().equalsIgnoreCase("Previous Repair")) {
					    			 isReasonValidRequest = true;
					    			 CommonUtilities.getInstance().removeAndUpdateSelectedFeildKeyFromServerSideValidation(getInstance().getServerSideAppMessagesList(),
												"serviceRequests_0_extension_extn10Value");
									
					    		 }
				    		// For any other request type, or any other category, the field passes
				    		// and its error is cleared.
				    		if(isReasonValidRequest && serviceEntity.getEntityCategory()!=null && serviceEntity.getEntityCategory()
				    				.equalsIgnoreCase("DealerWarrantyClaimRequest")) {
				    			 validationMessage  = validationMessage +"\n"+productExtension10ValueMessage;
				    					isextn10Value =false;
				    					AppMessage extension10Error = new AppMessage();			
				    					extension10Error.setField("PRBLM");
				    					extension10Error.setFieldKey("serviceRequests_0_extension_extn10Value");
				    					extension10Error.setSeverity(5);
				    					
				    					List<AppMessage> applicationMessageList = getServerSideAppMessagesList();
				    					if(applicationMessageList==null){
					    					applicationMessageList = new ArrayList<>();
					    				}
				    					applicationMessageList.add(extension10Error);
				    					setServerSideAppMessagesList(applicationMessageList);
				    		} else {
				    				CommonUtilities.getInstance().removeAndUpdateSelectedFeildKeyFromServerSideValidation(getInstance().getServerSideAppMessagesList(),
												"serviceRequests_0_extension_extn10Value");
					    		isextn10Value =true;
				    		 }
					    	 }
					} else {
						isextn10Value =true;
						CommonUtilities.getInstance().removeAndUpdateSelectedFeildKeyFromServerSideValidation(getInstance().getServerSideAppMessagesList(),
								"serviceRequests_0_extension_extn10Value");
					}
					clientsidevalidateMap.put("extension10Value", isextn10Value);
					
					//Extn07 code validation with error message
					boolean isExtn07code =false;
					if (AccessControlManager.getInstance().isFeatureIncluded(SupportSpecs.getInstance().getActivityInstance(),
							"SUPPORT_EXTN_07_VALIDATION")) {
				    	 if (serviceEntity !=null && serviceEntity.getServiceRequests()!=null && serviceEntity.getServiceRequests().size()>0 
				    			 && serviceEntity.getServiceRequests().get(0) != null 
				    			 && serviceEntity.getServiceRequests().get(0).getExtension()!=null 
				    			 && serviceEntity.getServiceRequests().get(0).getExtension().getExtn07Code()!=null 
				    			 && !serviceEntity.getServiceRequests().get(0).getExtension().getExtn07Code().trim().isEmpty()) {
				    		  isExtn07code =true;
				    		
				    		 CommonUtilities.getInstance().removeAndUpdateSelectedFeildKeyFromServerSideValidation(getInstance().getServerSideAppMessagesList(),
										"serviceRequests_0_extension_extn07Code");
				    	 } else if(serviceEntity.getEntityCategory()!=null && serviceEntity.getEntityCategory()
				    			 .equalsIgnoreCase("RMA") && serviceEntity.getEntitySubCategory()!=null && (serviceEntity.getEntitySubCategory()
				    			 .equalsIgnoreCase("DefectiveProductReturn")
				    			 || serviceEntity.getEntitySubCategory().equalsIgnoreCase("Defective Product Return")
				    			 || serviceEntity.getEntitySubCategory().equalsIgnoreCase("SupportRequestDefectiveProduct")
				    			 ||serviceEntity.getEntitySubCategory().equalsIgnoreCase("Support Request - Defective Product"))) {
				    		 validationMessage  = validationMessage +"\n"+ subCategoryValidationMessage;
			    					isExtn07code =false;
			    					AppMessage extn07Error = new AppMessage();			
			    					extn07Error.setField("PRBLM");
			    					extn07Error.setFieldKey("serviceRequests_0_extension_extn07Code");
			    					extn07Error.setSeverity(5);
			    					
			    					List<AppMessage> applicationMessageList = getServerSideAppMessagesList();
			    					if(applicationMessageList==null){
				    					applicationMessageList = new ArrayList<>();
				    				}
			    					applicationMessageList.add(extn07Error);
			    					setServerSideAppMessagesList(applicationMessageList);
				    	 } else {
				    		 CommonUtilities.getInstance().removeAndUpdateSelectedFeildKeyFromServerSideValidation(getInstance().getServerSideAppMessagesList(),
										"serviceRequests_0_extension_extn07Code");
				    		 isExtn07code =true;
				    	 }
				    } else {
				    	CommonUtilities.getInstance().removeAndUpdateSelectedFeildKeyFromServerSideValidation(getInstance().getServerSideAppMessagesList(),
								"serviceRequests_0_extension_extn07Code");
				    	isExtn07code =true;
				    }
					clientsidevalidateMap.put("extension07code", isExtn07code);
					
					//Extn04 Date validation with error message
					boolean isExtn04Date =false;
					if (AccessControlManager.getInstance().isFeatureIncluded(SupportSpecs.getInstance().getActivityInstance(),
							"SUPPORT_EXTN_04DATE_VALIDATION")) {
				    	 // This uses isEmpty without trim, so a date made only of spaces passes.
				    	 // The "Previous Repair" rule below follows the same pattern as the
				    	 // extension-10 check.
				    	 if (serviceEntity !=null && serviceEntity.getServiceRequests()!=null && serviceEntity.getServiceRequests().size()>0
				    			 && serviceEntity.getServiceRequests().get(0) != null 
				    			 && serviceEntity.getServiceRequests().get(0).getExtension()!=null
				    			 && serviceEntity.getServiceRequests().get(0).getExtension().getExtn04Date()!=null 
				    			 && !serviceEntity.getServiceRequests().get(0).getExtension().getExtn04Date().isEmpty()) {
				    		 isExtn04Date =true;
				    		 
				    		 CommonUtilities.getInstance().removeAndUpdateSelectedFeildKeyFromServerSideValidation(getInstance().getServerSideAppMessagesList(),
										"serviceRequests_0_extension_extn04Date");
				    	 }  else {
				    		 boolean isReasonValidRequest = false;
				    		 if (serviceEntity.getServiceRequests()!=null && serviceEntity.getServiceRequests().size()>0
				    				 && serviceEntity.getServiceRequests().get(0)!=null
				    				 && serviceEntity.getServiceRequests().get(0).getRequestType()!=null && 
				    				 serviceEntity.getServiceRequests().get(0).getRequestType().equalsIgnoreCase("Previous Repair")) {
				    			 isReasonValidRequest = true;
				    			
				    			 CommonUtilities.getInstance().removeAndUpdateSelectedFeildKeyFromServerSideValidation(getInstance().getServerSideAppMessagesList(),
											"serviceRequests_0_extension_extn04Date");
								  
				    		 }
				    		if(isReasonValidRequest && serviceEntity.getEntityCategory()!=null && serviceEntity.getEntityCategory()
				    				.equalsIgnoreCase("DealerWarrantyClaimRequest")) {
				    			
				    			validationMessage  = validationMessage +"\n"+ extn04DateValidationMessage;
				    					isExtn04Date =false;
				    					AppMessage extension04DateError = new AppMessage();			
				    					extension04DateError.setField("PRBLM");
				    					extension04DateError.setFieldKey("serviceRequests_0_extension_extn04Date");
				    					extension04DateError.setSeverity(5);
				    					
				    					List<AppMessage> applicationMessageList = getServerSideAppMessagesList();
				    					if(applicationMessageList==null){
					    					applicationMessageList = new ArrayList<>();
					    				}
				    					applicationMessageList.add(extension04DateError);
				    					setServerSideAppMessagesList(applicationMessageList);
				    		} else {
				    			CommonUtilities.getInstance().removeAndUpdateSelectedFeildKeyFromServerSideValidation(getInstance().getServerSideAppMessagesList(),
										"serviceRequests_0_extension_extn04Date");
					    		isExtn04Date =true;
				    		 }
				    		
				    	 }
				    } else {
				    	CommonUtilities.getInstance().removeAndUpdateSelectedFeildKeyFromServerSideValidation(getInstance().getServerSideAppMessagesList(),
								"serviceRequests_0_extension_extn04Date");
				    	isExtn04Date =true;
				    }
					clientsidevalidateMap.put("extension04date", isExtn04Date);

					boolean isReasonForRepr =false;
					if (AccessControlManager.getInstance().isFeatureIncluded(
							SupportSpecs.getInstance().getActivityInstance(), "SPRT_REASON_FOR_REPAIR_CODE_IS_MANDATORY")) {
						// The reason code is also not trimmed, so a value made only of spaces
						// counts as present.
						if (serviceEntity != null && serviceEntity.getServiceRequests() != null && serviceEntity.getServiceRequests().size() > 0
								&& serviceEntity.getServiceRequests().get(0) != null && serviceEntity.getServiceRequests().get(0).getReasonRepairCode() != null
								&& !serviceEntity.getServiceRequests().get(0).getReasonRepairCode().isEmpty()) {
							isReasonForRepr = true;

							CommonUtilities.getInstance().removeAndUpdateSelectedFeildKeyFromServerSideValidation(getInstance().getServerSideAppMessagesList(),
									"serviceRequests_0_reasonRepairCode");
						} else if (serviceEntity.getEntityCategory() != null
								&& serviceEntity.getEntityCategory().equalsIgnoreCase("DealerWarrantyClaimRequest")) {
							validationMessage  = validationMessage +"\n"+ reasonForRepair;
							isReasonForRepr =false;
							AppMessage reasonForRepairError = new AppMessage();
							reasonForRepairError.setField("PRBLM");
							reasonForRepairError.setFieldKey("serviceRequests_0_reasonRepairCode");
							reasonForRepairError.setSeverity(5);

							List<AppMessage> applicationMessageList = getServerSideAppMessagesList();
							if (applicationMessageList == null) {
								applicationMessageList = new ArrayList<>();
							}
							applicationMessageList.add(reasonForRepairError);
							setServerSideAppMessagesList(applicationMessageList);
						} else {
							CommonUtilities.getInstance().removeAndUpdateSelectedFeildKeyFromServerSideValidation(getInstance().getServerSideAppMessagesList(),
									"serviceRequests_0_reasonRepairCode");
							isReasonForRepr = true;
						}
					} else {
						CommonUtilities.getInstance().removeAndUpdateSelectedFeildKeyFromServerSideValidation(getInstance().getServerSideAppMessagesList(),
								"serviceRequests_0_reasonRepairCode");
						isReasonForRepr = true;
					}
					// This and some later map keys are full field paths, while earlier keys are
					// short names. Callers reading the map have to use these exact strings.
					clientsidevalidateMap.put("serviceRequests_0_reasonRepairCode", isReasonForRepr);
					
					boolean isextnCode = false;
					if (AccessControlManager.getInstance().isFeatureIncluded(SupportSpecs.getInstance().getActivityInstance(),
							"SPRT_EXTN_EXTN_06_IS_MANDATORY")) {
						if (serviceEntity != null && serviceEntity.getExtension() != null
								&& serviceEntity.getExtension().getExtn06Code() != null
								&& !serviceEntity.getExtension().getExtn06Code().isEmpty()) {
							isextnCode = true;

							CommonUtilities.getInstance().removeAndUpdateSelectedFeildKeyFromServerSideValidation(getInstance().getServerSideAppMessagesList(),
									"extension_extn06Code");
						} else if (serviceEntity.getEntityCategory() != null
								&& serviceEntity.getEntityCategory().equalsIgnoreCase("ReturnOrderShipping")) {
							validationMessage = validationMessage + "\n" + extension06Value;
							isextnCode = false;
							AppMessage extension06Error = new AppMessage();
							extension06Error.setField("PRBLM");
							extension06Error.setFieldKey("extension_extn06Code");
							extension06Error.setSeverity(5);

							List<AppMessage> applicationMessageList = getServerSideAppMessagesList();
							if (applicationMessageList == null) {
								applicationMessageList = new ArrayList<>();
							}
							applicationMessageList.add(extension06Error);
							setServerSideAppMessagesList(applicationMessageList);
						} else {
							CommonUtilities.getInstance().removeAndUpdateSelectedFeildKeyFromServerSideValidation(getInstance().getServerSideAppMessagesList(),
									"extension_extn06Code");
							isextnCode = true;
						}
					} else {
						CommonUtilities.getInstance().removeAndUpdateSelectedFeildKeyFromServerSideValidation(getInstance().getServerSideAppMessagesList(),
								"extension_extn06Code");
						isextnCode = true;
					}
					clientsidevalidateMap.put("extension_extn06Code", isextnCode);
					
					boolean isrequester_extn01_value_edit = false;
					if (AccessControlManager.getInstance().isFeatureIncluded(
							SupportSpecs.getInstance().getActivityInstance(), "SPRT_REQUESTOR_EXTN_EXTN_01_VALUE_IS_MANDATORY")) {
						if (serviceEntity != null && serviceEntity.getRequester() != null && serviceEntity.getRequester().getExtension() != null
								&& serviceEntity.getRequester().getExtension().getExtn01Value() != null
								&& !serviceEntity.getRequester().getExtension().getExtn01Value().isEmpty()) {
							isrequester_extn01_value_edit = true;

							CommonUtilities.getInstance().removeAndUpdateSelectedFeildKeyFromServerSideValidation(getInstance().getServerSideAppMessagesList(),
									"requester_extension_extn01Value");
						} else if (serviceEntity.getEntityCategory() != null
								&& serviceEntity.getEntityCategory().equalsIgnoreCase("RMA")) {
							validationMessage = validationMessage + "\n" + requesterExtn01ValueMessage;
							isrequester_extn01_value_edit = false;
							AppMessage extension01ValueError = new AppMessage();
							extension01ValueError.setField("REQUESTOR");
							extension01ValueError.setFieldKey("requester_extension_extn01Value");
							extension01ValueError.setSeverity(4);

							List<AppMessage> applicationMessageList = getServerSideAppMessagesList();
							if (applicationMessageList == null) {
								applicationMessageList = new ArrayList<>();
							}
							applicationMessageList.add(extension01ValueError);
							setServerSideAppMessagesList(applicationMessageList);
						} else {
							CommonUtilities.getInstance().removeAndUpdateSelectedFeildKeyFromServerSideValidation(getInstance().getServerSideAppMessagesList(),
									"requester_extension_extn01Value");
							isrequester_extn01_value_edit = true;
						}
					} else {
						CommonUtilities.getInstance().removeAndUpdateSelectedFeildKeyFromServerSideValidation(getInstance().getServerSideAppMessagesList(),
								"requester_extension_extn01Value");
						isrequester_extn01_value_edit = true;
					}
					clientsidevalidateMap.put("requester_extension_extn01Value", isrequester_extn01_value_edit);
					
					
					boolean isrequester_extn02_code = false;
					if (AccessControlManager.getInstance().isFeatureIncluded(
							SupportSpecs.getInstance().getActivityInstance(), "SUPPORT_REQUESTOR_CONTCT_EXTN_EXT02CODE_IS_MANDATORY")) {
						if (serviceEntity != null && serviceEntity.getRequester() != null && serviceEntity.getRequester().getContact() != null
								&& serviceEntity.getRequester().getContact().getExtension() != null
								&& serviceEntity.getRequester().getContact().getExtension().getExtn02Code() != null
								&& !serviceEntity.getRequester().getContact().getExtension().getExtn02Code().isEmpty()) {
							isrequester_extn02_code = true;

							CommonUtilities.getInstance().removeAndUpdateSelectedFeildKeyFromServerSideValidation(getInstance().getServerSideAppMessagesList(),
									"requester_contact_extension_extn02code");
						} else if (serviceEntity.getEntityCategory() != null
								&& serviceEntity.getEntityCategory().equalsIgnoreCase("DealerWarrantyClaimRequest")) {
							validationMessage = validationMessage + "\n" + requester_contact_extension_extn02codeMessage;
							isrequester_extn02_code = false;
							AppMessage requesterContactExtn02codeError = new AppMessage();
							requesterContactExtn02codeError.setField("REQUESTOR");
							requesterContactExtn02codeError.setFieldKey("requester_contact_extension_extn02code");
							requesterContactExtn02codeError.setSeverity(5);

							List<AppMessage> applicationMessageList = getServerSideAppMessagesList();
							if (applicationMessageList == null) {
								applicationMessageList = new ArrayList<>();
							}
							applicationMessageList.add(requesterContactExtn02codeError);
							setServerSideAppMessagesList(applicationMessageList);
						} else {
							CommonUtilities.getInstance().removeAndUpdateSelectedFeildKeyFromServerSideValidation(getInstance().getServerSideAppMessagesList(),
									"requester_contact_extension_extn02code");
							isrequester_extn02_code = true;
						}
					} else {
						CommonUtilities.getInstance().removeAndUpdateSelectedFeildKeyFromServerSideValidation(getInstance().getServerSideAppMessagesList(),
								"requester_contact_extension_extn02code");
						isrequester_extn02_code = true;
					}
					clientsidevalidateMap.put("requester_contact_extension_extn02code", isrequester_extn02_code);
					
					boolean isComplaintCode =false;
					if (AccessControlManager.getInstance().isFeatureIncluded(SupportSpecs.getInstance().getActivityInstance(),
							"SPRT_COMPLAINT_CODE_IS_MANDATORY")) {
						if (serviceEntity !=null && serviceEntity.getServiceRequests()!=null && serviceEntity.getServiceRequests().size()>0
								&& serviceEntity.getServiceRequests().get(0) != null &&serviceEntity.getServiceRequests().get(0).getComplaintCode()!=null
								&& !serviceEntity.getServiceRequests().get(0).getComplaintCode().isEmpty()) {
							isComplaintCode = true;

							CommonUtilities.getInstance().removeAndUpdateSelectedFeildKeyFromServerSideValidation(getInstance().getServerSideAppMessagesList(),
									"serviceRequests_0_complaintCode");
						} else if(serviceEntity.getEntityCategory() != null && serviceEntity.getEntityCategory().equalsIgnoreCase("DealerWarrantyClaimRequest")
								&& serviceEntity != null && serviceEntity.getEntityStatus() != null && (serviceEntity.getEntityStatus().equalsIgnoreCase("Draft")
								|| serviceEntity.getEntityStatus().equalsIgnoreCase("Additional Info Required"))){
							validationMessage  = validationMessage +"\n"+ complintMessage;
							isComplaintCode =false;
							AppMessage complaintCodeError = new AppMessage();
							complaintCodeError.setField("PRBLM");
							complaintCodeError.setFieldKey("serviceRequests_0_complaintCode");
							complaintCodeError.setSeverity(5);

							List<AppMessage> applicationMessageList = getServerSideAppMessagesList();
							if (applicationMessageList == null) {
								applicationMessageList = new ArrayList<>();
							}
							applicationMessageList.add(complaintCodeError);
							setServerSideAppMessagesList(applicationMessageList);
						} else {
							CommonUtilities.getInstance().removeAndUpdateSelectedFeildKeyFromServerSideValidation(getInstance().getServerSideAppMessagesList(),
									"serviceRequests_0_complaintCode");
							isComplaintCode = true;
						}
					} else {
						CommonUtilities.getInstance().removeAndUpdateSelectedFeildKeyFromServerSideValidation(getInstance().getServerSideAppMessagesList(),
								"serviceRequests_0_complaintCode");
						isComplaintCode = true;
					}
					clientsidevalidateMap.put("serviceRequests_0_complaintCode",isComplaintCode);
					
					
					
							// Every check in this rule set must pass. Brand and model are not part
							// of this test, although their entries were updated above.
							if (  isSubCategory 
									&& isRepairDateDescription && isCauseDescription
									&& isComlaintDescription && isRequestTypeDescription &&isExtn08Value && isExtn04Date
									&& isExtn07code && isextn11Value && isextn10Value && isReasonForRepr && isComplaintCode && isrequesterCode
									&& isextnCode && isrequester_extn01_value_edit && isrequester_extn02_code){
								flag = true;
							}else{
								CommonUtilities.getInstance().showDialog(SupportSpecs.getInstance().getActivityInstance(),missedFieldTitle,
										validationtitle,validationMessage,buttonOkString);
								flag = false;
							}
				}
				
				
				
				
			} else {
				// With no service entity, every message is listed whether or not its feature is
				// enabled. The two blank lines after the model message separate it from the rest.
				// locationValidationMessage is empty unless the client-side feature is on, and
				// requester_contact_extension_extn02codeMessage and extension06Value are not
				// included.
				validationMessage = validationMessage +"\n"+brandValidationMessage+"\n"+modelValidationMessage+"\n\n"+complaintDescriptionMessage 
						+"\n"+causeDescriptionMessage+"\n"+reapairDateMessage+"\n"+requestTypeValidationMessage+"\n"+extn08ValidationMessage+"\n"+extn04DateValidationMessage 
						+"\n"+locationValidationMessage +"\n"+subCategoryValidationMessage+"\n"+extension11valueMessage+"\n"+productExtension10ValueMessage
						+ "\n"+requesterCodeRequiredMessage+"\n"+requesterExtn01ValueMessage;
				CommonUtilities.getInstance().showDialog(SupportSpecs.getInstance().getActivityInstance(), missedFieldTitle,
						validationtitle, validationMessage, buttonOkString);
				flag = false;	
			}
			return flag;
	}

	/**
     * Returns null until initClientSideValidMap has been called, so callers must initialise first
     * or check for null.
     */
    public HashMap<String, Boolean> getClientSideValidationMessages() {
        return clientsidevalidateMap;

    }

	/**
     * Replaces any earlier map, which throws away all validation flags collected so far.
     */
    public void initClientSideValidMap() {
        clientsidevalidateMap = new HashMap<String, Boolean>();

    }

	/**
     * Convenience overload that passes null as the third argument.
     */
    public void openInRequiredMode(Long productId, String state) {
        openInRequiredMode(productId, state, null);
    }

	/**
     * Sends the entity to the server. When there is no connection, it shows a network message
     * instead. Any exception is printed and swallowed, so callers get no failure signal. A null
     * entity builds the listener but sends nothing.
     */
    public void submitData(ServiceEntity serviceEntityObject) {
        try {
            String serviceUrl = null;
            String previousStatus = null;

            if (serviceEntityObject != null) {
                // Captures the status before it may be rewritten to "Pending" below, so a failed
                // submit can restore it through changeStatusInFailureCase.
                previousStatus = serviceEntityObject.getEntityStatus();
                // addComment may return a different object, so the reassigned reference is the one
                // that gets serialised and sent.
                serviceEntityObject = addComment(serviceEntityObject);
            }
            // Copied into a final local because the anonymous listener can only capture
            // effectively final variables.
            final String finalPreviousState = previousStatus;
            AsyncTaskListener asyncListener = new AsyncTaskListener() {

                @Override
                public void OnTaskStarted() {

                }

                @Override
                public void OnTaskInProgress(int progress) {

                }

                @Override
                public void OnTaskCompleted(MizeResponse response) {

                    try {
                        // If the response, its meta or its status is null, all processing is
                        // skipped except the call-function step in the finally block.
                        if (response != null && response.getMeta() != null
                                && response.getMeta().getStatus() != null) {

                            // Server messages are stored before the optional filtering and before
                            // display, so removeBrandModelCategoryAppMessages works on the freshly
                            // set list.
                            setServerSideAppMessagesList(
                                    response.getMeta().getAppMessages());
                            if(AccessControlManager.getInstance().isFeatureIncluded(
                                    SupportSpecs.getInstance().activityInstance, "SPRT_REMOVE_INDIVIDUAL_BRAND_MODEL_SERIES_CATEGORY_LAYOUTS")){

                                removeBrandModelCategoryAppMessages();
                            }

                            displayServerSideValidations();
                            // Any status other than "SUCCESS", compared case-insensitively,
                            // including an unknown one, takes the failure branch.
                            if (response.getMeta().getStatus()
                                    .equalsIgnoreCase("SUCCESS")) {
                                tempSupportRequestComment = null;
                                isSaveOrSubmitAction = true;
                                // With no items, the success branch does nothing more: no dialog,
                                // no refresh and no recents update.
                                if (response.getItems() != null) {
                                    SupportConstants.IS_IT_SUBMIT_ACTION = true;
                                    Gson gson = new Gson();
                                    String serviceEntityObj = gson
                                            .toJson(response.getItems());
                                    // The response items are turned into JSON and handed to
                                    // setServiceEntityObj, so the SupportProductDetails reads that
                                    // follow can see the updated entity.
                                    setServiceEntityObj(serviceEntityObj);
                                    if (!AccessControlManager.getInstance().isFeatureIncluded(
                                            SupportSpecs.getInstance().getActivityInstance(),
                                            "FEATURE_AGCO_CLIENT")) {
                                        prepareChildItemsData(prepareGroupItemsData(null), null);
                                        // Navigates to the summary only the first time an entity
                                        // code becomes known. Once servicecEntityCode is set,
                                        // later successes stay on the current fragment.
                                        if (SupportProductDetails.getInstance()
                                                .getServiceEntity() != null
                                                && servicecEntityCode == null
                                                && SupportProductDetails.getInstance()
                                                .getServiceEntity().getEntityCode() != null) {
                                            servicecEntityCode = SupportProductDetails
                                                    .getInstance().getServiceEntity()
                                                    .getEntityCode();


                                            SupportActionHandler.getInstance().goToFragment("summery", false);

                                        }
                                    }

                                    //Show server application messages
                                    if (response.getMeta().getAppMessages() != null && response.getMeta().getAppMessages().size() > 0) {
                                        // Only messages whose type is "Application"
                                        // (case-insensitive) are shown. Each short description is
                                        // followed by a newline, so two messages give "a\nb\n". A
                                        // null short description is added as the text "null".
                                        Iterator<AppMessage> itr = response.getMeta().getAppMessages().iterator();
                                        String allAppmessages = "";
                                        while (itr.hasNext()) {
                                            AppMessage appMessage = itr.next();
                                            if (appMessage != null && appMessage.getMsgType() != null) {
                                                if (appMessage.getMsgType().equalsIgnoreCase("Application")) {

                                                    allAppmessages = allAppmessages + appMessage.getShortDesc() + "\n";

                                                }

                                            }
                                        }

                                        // If no Application-type message is found, the generic
                                        // success dialog is shown instead, so the user always gets
                                        // some confirmation.
                                        if (allAppmessages != null && !allAppmessages.isEmpty()) {
                                            CommonUtilities.getInstance().showDialog(SupportSpecs.getInstance().getActivityInstance(), LocalizationHelper.getInstance().getMessageDisplayValue(SupportSpecs.getInstance().getActivityInstance().getResources().getString(R.string.SUPPORT_LOCAL_MSG_SUBMIT_SUCCESS)), SupportSpecs
                                                    .getInstance().getActivityInstance().getResources().getString(R.string.SUPPORT_INFO), allAppmessages, SupportSpecs
                                                    .getInstance().getActivityInstance().getResources().getString(R.string.SUPPORT_OK));

                                        } else {
                                            showSubmitSuccessMsg();


                                        }
                                    } else {
                                        showSubmitSuccessMsg();
                                    }
                                    // refresh the fragment
                                    NavigationHandler.getInstance().refreshFragment(
                                            SupportSpecs.getInstance().getActivityInstance()
                                                    .getSupportFragmentManager(),
                                            SupportSpecs.getInstance().getActivityInstance()
                                                    .getSupportFragmentManager().beginTransaction(),
                                            NavigationHandler.getInstance().getCurrentFragment());

                                    // Clears the comment input only after success, so the typed
                                    // text survives a failed submit.
                                    if (getResetEditText() != null) {
                                        getResetEditText().setText("");
                                    }
                                    if (AccessControlManager.getInstance().isFeatureIncluded(
                                            SupportSpecs.getInstance().getActivityInstance(),
                                            "FEATURE_AGCO_CLIENT")) {
                                        // This client is recorded in recents with a fixed entity
                                        // name and the submit action code. The other branch uses a
                                        // configured name and the edit action code. Both read the
                                        // entity's id, so a null entity would throw here, and the
                                        // outer catch would swallow it.
                                        new OfflineDataHelper()
                                                .saveOrUpdateToRecents(
                                                        SupportSpecs.getInstance()
                                                                .getActivityInstance(),
                                                        ""
                                                                + SupportProductDetails
                                                                .getInstance()
                                                                .getServiceEntity()
                                                                .getId(),
                                                        "WQProductSupport",
                                                        com.selvimex.offlinedataapi.OfflineDataConstants.ACTION_ENUM.ACTION_SUBMIT.getActionCode(),
                                                        new Gson()
                                                                .toJson(SupportProductDetails
                                                                        .getInstance()
                                                                        .getServiceEntity()),
                                                        SupportProductDetails
                                                                .getInstance()
                                                                .getServiceEntity()
                                                                .getCreatedDate(),
                                                        SupportProductDetails
                                                                .getInstance()
                                                                .getServiceEntity()
                                                                .getUpdatedDate());
                                    } else {
                                        new OfflineDataHelper()
                                                .saveOrUpdateToRecents(
                                                        SupportSpecs.getInstance()
                                                                .getActivityInstance(),
                                                        ""
                                                                + SupportProductDetails
                                                                .getInstance()
                                                                .getServiceEntity()
                                                                .getId(),
                                                        SupportSpecs.getInstance().support_entities_properties.getProperty("support_wq_entity_name"),
                                                        OfflineDataConstants.ACTION_ENUM.ACTION_EDIT.getActionCode(),
                                                        new Gson()
                                                                .toJson(SupportProductDetails
                                                                        .getInstance()
                                                                        .getServiceEntity()),
                                                        SupportProductDetails
                                                                .getInstance()
                                                                .getServiceEntity()
                                                                .getCreatedDate(),
                                                        SupportProductDetails
                                                                .getInstance()
                                                                .getServiceEntity()
                                                                .getUpdatedDate());
                                    }
                                }
                            } else {
                                // Clears the submit flag first; it may be turned back on below if
                                // the server's copy comes back as "Pending".
                                SupportConstants.IS_IT_SUBMIT_ACTION = false;
                                // Restores the status captured before the request, undoing the
                                // local change to "Pending". This assumes a ServiceEntity instance
                                // is present.
                                changeStatusInFailureCase(finalPreviousState);
                                /**
                                 * Remove Temporary Added Comment From service
                                 * entity object if any.
                                 **/
                                if (SupportProductDetails.getInstance()
                                        .getServiceEntity().getComments() != null
                                        && SupportProductDetails.getInstance()
                                        .getServiceEntity().getComments()
                                        .size() > 0) {
                                    // Only the last comment is removed, and only when it has no
                                    // id, meaning it was never saved by the server. Comments the
                                    // server has saved keep their ids and are left in place.
                                    if (SupportProductDetails
                                            .getInstance()
                                            .getServiceEntity()
                                            .getComments()
                                            .get(SupportProductDetails
                                                    .getInstance()
                                                    .getServiceEntity()
                                                    .getComments().size() - 1) != null
                                            && SupportProductDetails
                                            .getInstance()
                                            .getServiceEntity()
                                            .getComments()
                                            .get(SupportProductDetails
                                                    .getInstance()
                                                    .getServiceEntity()
                                                    .getComments().size() - 1)
                                            .getId() == null) {
                                        SupportProductDetails
                                                .getInstance()
                                                .getServiceEntity()
                                                .getComments()
                                                .remove(SupportProductDetails
                                                        .getInstance()
                                                        .getServiceEntity()
                                                        .getComments()
                                                        .size() - 1);

                                        if (getResetEditText() != null) {
                                            getResetEditText().setText("");
                                        }
                                        tempSupportRequestComment = null;
                                    }
                                }
                                // The entity in the response replaces the local one, and the
                                // previous status is applied to it again, because the replacement
                                // would otherwise carry the server's status.
                                if (response.getItems() != null) {
                                    Gson gson = new Gson();
                                    String serviceEntityObj = gson
                                            .toJson(response.getItems());
                                    setServiceEntityObj(serviceEntityObj);
                                    changeStatusInFailureCase(finalPreviousState);
                                    // If the server's copy still reads "Pending" and has a code,
                                    // the request counts as already submitted despite the failure
                                    // status.
                                    if (SupportProductDetails.getInstance()
                                            .getServiceEntity() != null
                                            && SupportProductDetails
                                            .getInstance()
                                            .getServiceEntity()
                                            .getEntityStatus() != null
                                            && SupportProductDetails
                                            .getInstance()
                                            .getServiceEntity()
                                            .getEntityCode() != null
                                            && SupportProductDetails
                                            .getInstance()
                                            .getServiceEntity()
                                            .getEntityStatus()
                                            .equalsIgnoreCase("Pending")) {
                                        SupportConstants.IS_IT_SUBMIT_ACTION = true;
                                    }
                                    NavigationHandler.getInstance().refreshFragment(
                                            SupportSpecs.getInstance().getActivityInstance()
                                                    .getSupportFragmentManager(),
                                            SupportSpecs.getInstance().getActivityInstance()
                                                    .getSupportFragmentManager().beginTransaction(),
                                            NavigationHandler.getInstance().getCurrentFragment());
                                }
                                // Runs whether or not items came back, so failure details are
                                // always handled for a non-success status.
                                handleFailureData(response.getMeta());
                            }
                        }
                    } catch (Exception e) {
                        // Exceptions in the callback are only printed. The finally block below
                        // still runs the call-function step.
                        e.printStackTrace();
                    } finally {
                        // Call 'Contact Customer' service if
                        // entity_category is 'SupportRequest' or
                        // entity_category is 'Defective Product'
                        stepsToProcessCallFunction
                                (SupportProductDetails
                                        .getInstance().getServiceEntity());

                    }

                }
            };
            if (serviceEntityObject != null) {
                if (AccessControlManager.getInstance().isFeatureIncluded(
                        SupportSpecs.getInstance().getActivityInstance(),
                        "FEATURE_AGCO_CLIENT")) {
                    // For this client the source is set from sorce_default, which nothing in this
                    // class ever assigns.
                    serviceEntityObject.setSource(sorce_default);
                }

                if (!AccessControlManager.getInstance().isFeatureIncluded(
                        SupportSpecs.getInstance().getActivityInstance(),
                        "FEATURE_AGCO_CLIENT")) {
                    // Records the code sent, so the first-success navigation check above compares
                    // against it.
                    servicecEntityCode = serviceEntityObject.getEntityCode();
                }
                // Trimble client specific handling
                if (AccessControlManager.getInstance().isFeatureIncluded(
                        SupportSpecs.getInstance().getActivityInstance(),
                        "FEATURE_TRIMBLE_CLIENT")) {
                    servicecEntityCode = serviceEntityObject.getEntityCode();

                    // A null status skips this check. Statuses in the early or editable states
                    // keep the null URL, so the task's default endpoint is used. Other statuses
                    // route to the endpoint that saves customer attachments and comments.
                    if (serviceEntityObject.getEntityStatus() != null
                            && !serviceEntityObject.getEntityStatus()
                            .equalsIgnoreCase("Draft")
                            && !serviceEntityObject.getEntityStatus()
                            .equalsIgnoreCase(
                                    "Additional Info Required")
                            && !serviceEntityObject.getEntityStatus()
                            .equalsIgnoreCase("New")
                            && !serviceEntityObject.getEntityStatus()
                            .equalsIgnoreCase("Authorized")
                            && !serviceEntityObject.getEntityStatus()
                            .equalsIgnoreCase(
                                    "Awaiting Estimate Approval")) {
                        serviceUrl = SupportSpecs
                                .getInstance()
                                .support_service_properties
                                .getProperty(
                                        "SUPPORT_REQUEST_SAVECUSTOMERATTACHMENTANDCOMMENTS");
                    }

                }

                if (AccessControlManager.getInstance().isFeatureIncluded(
                        SupportSpecs.getInstance().getActivityInstance(),
                        "FEATURE_AGCO_CLIENT")) {
                    // getEntityStatus is called without a null check here, so a null status
                    // throws. The outer catch then swallows it and nothing is sent.
                    if (serviceEntityObject.getEntityStatus()
                            .equalsIgnoreCase("Draft")
                            || serviceEntityObject.getEntityStatus()
                            .equalsIgnoreCase(
                                    "Additional Info Required")) {
                        serviceEntityObject.setEntityStatus("Pending");
                    }
                } else if (serviceEntityObject.getEntityStatus().equalsIgnoreCase(
                        "Draft")
                        || serviceEntityObject.getEntityStatus()
                        .equalsIgnoreCase("NeedInfo")
                        || (AccessControlManager.getInstance()
                        .isFeatureIncluded(
                                SupportSpecs.getInstance()
                                        .getActivityInstance(),
                                "FEATURE_TRIMBLE_CLIENT") && serviceEntityObject
                        .getEntityStatus().equalsIgnoreCase(
                                "Additional Info Required"))) {
                    serviceEntityObject.setEntityStatus("Pending");
                }


                Gson gson = new Gson();
                String serviceEntityObj = gson.toJson(serviceEntityObject);

                // Logs the full serialised entity at debug level.
                Log.d("CC#" + String.valueOf(SupportActionHandler.class),
                        "serviceEntityObj:" + serviceEntityObj);


                Bundle bundle = new Bundle();
                bundle.putString("serviceEntityObj", serviceEntityObj);
                // A null service_url lets the async task choose its own endpoint.
                bundle.putString("service_url", serviceUrl);

                // Offline submissions are not queued. The change stays only in memory, and the
                // user is told to retry.
                if (ConnectionManager.getInstance().isInternetAvailable(
                        SupportSpecs.getInstance().getActivityInstance())) {
                    SupportRequestSaveAsyncTaskPost asyncTask = new SupportRequestSaveAsyncTaskPost(
                            SupportSpecs.getInstance().getActivityInstance(),
                            bundle, asyncListener);
                    asyncTask.executeOnExecutor(AsyncTaskManager.THREAD_POOL,
                            new Void[0]);
                } else {
                    // Remove Temporary Added Comment From service entity object
                    // if any.
                    if (SupportProductDetails.getInstance().getServiceEntity()
                            .getComments() != null
                            && SupportProductDetails.getInstance()
                            .getServiceEntity().getComments().size() > 0) {
                        // Drops the trailing unsaved comment so it is not duplicated when the user
                        // submits again. The same rule applies as in the failure path: only the
                        // last comment, and only if it has no id. Unlike the failure path, the
                        // static pending comment and the input box are left unchanged.
                        if (SupportProductDetails
                                .getInstance()
                                .getServiceEntity()
                                .getComments()
                                .get(SupportProductDetails.getInstance()
                                        .getServiceEntity().getComments()
                                        .size() - 1) != null
                                && SupportProductDetails
                                .getInstance()
                                .getServiceEntity()
                                .getComments()
                                .get(SupportProductDetails.getInstance()
                                        .getServiceEntity().getComments()
                                        .size() - 1).getId() == null) {
                            SupportProductDetails
                                    .getInstance()
                                    .getServiceEntity()
                                    .getComments()
                                    .remove(SupportProductDetails.getInstance()
                                            .getServiceEntity().getComments()
                                            .size() - 1);
                        }
                    }
                    CommonUtilities.getInstance().showDialog(
                            SupportSpecs.getInstance().activityInstance,
                            null,
                            SupportSpecs.getInstance().activityInstance
                                    .getString(R.string.SUPPORT_INFO),
                            SupportSpecs.getInstance().activityInstance
                                    .getString(R.string.Label_netWorkMsg),
                            SupportSpecs.getInstance().activityInstance
                                    .getString(R.string.SUPPORT_OK));
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

	/**
     * Call 'Contact Customer' service if entity_category is 'SupportRequest' or
     * entity_category is 'Defective Product'
     **/
    public void stepsToProcessCallFunction(ServiceEntity serviceEntity) {
        // Does nothing unless the call-function feature is enabled.
        if (AccessControlManager.getInstance().isFeatureIncluded(SupportSpecs.getInstance().getActivityInstance(), "SPRT_ENABLE_CALL_FUNCTION")) {
            // Falls back to the shared entity, so a null argument does not skip the check.
            if (serviceEntity == null) {
                serviceEntity = SupportProductDetails.getInstance().getServiceEntity();
            }
            // Draft and "Additional Info Required" entities are never contacted, because they are
            // not yet submitted.
            if (serviceEntity != null
                    && serviceEntity.getEntityCategory() != null && serviceEntity.getEntityStatus() != null
                    && !serviceEntity.getEntityStatus().equalsIgnoreCase("Draft")
                    && !serviceEntity.getEntityStatus().equalsIgnoreCase("Additional Info Required")) {
                boolean isFire = false;
                // Fires for the "SupportRequest" category, or for "RMA" with either spelling of
                // the defective-product subcategory. All other categories leave isFire false.
                switch (serviceEntity.getEntityCategory()) {
                    case "SupportRequest":
                        isFire = true;
                        break;
                    case "RMA":
                        if (serviceEntity.getEntitySubCategory() != null) {
                            switch (serviceEntity.getEntitySubCategory()) {
                                case "SupportRequestDefectiveProduct":
                                case "Support Request - Defective Product":
                                    isFire = true;
                                    break;
                            }
                        }
                        break;
                }
                if (isFire) {
                    AsyncTaskListener asyncListener = new AsyncTaskListener() {

                        @Override
                        public void OnTaskStarted() {
                        }

                        @Override
                        public void OnTaskInProgress(int progress) {

                        }

                        @Override
                        public void OnTaskCompleted(MizeResponse response) {
                            // response is used without a null check, so a null response from the
                            // contact service would throw inside this callback.
                            if (response.getItems() != null) {
                                Gson gson = new Gson();
                                String serviceEntityObj = gson.toJson(response.getItems());
                                setServiceEntityObj(serviceEntityObj);
                                // refresh the fragment
                                NavigationHandler.getInstance().refreshFragment(SupportSpecs.getInstance().getActivityInstance().getSupportFragmentManager(), SupportSpecs.getInstance().getActivityInstance().getSupportFragmentManager().beginTransaction(), NavigationHandler.getInstance().getCurrentFragment());
                            }
                        }
                    };
                    SupportHelper supportHelper = new SupportHelper();
                    supportHelper.doSupportRequestContactInfoServiceCall(asyncListener);
                }
            }
        }
    }

	/**** Show submit success message, falling back to the default text when no localized msg is present ****/
    private void showSubmitSuccessMsg() {
        // Prefers the localized text. A null lookup falls back to the bundled
        // SUPPORT_SUBMIT_SUCCESS string.
        if (LocalizationHelper.getInstance().getMessageDisplayValue(SupportSpecs.getInstance().getActivityInstance().getResources().getString(R.string.SUPPORT_LOCAL_MSG_SUBMIT_SUCCESS)) != null) {
            CommonUtilities
                    .getInstance()
                    .showDialog(
                            SupportSpecs.getInstance()
                                    .getActivityInstance(),
                            LocalizationHelper
                                    .getInstance()
                                    .getMessageDisplayValue(
                                            SupportSpecs
                                                    .getInstance()
                                                    .getActivityInstance()
                                                    .getResources()
                                                    .getString(
                                                            R.string.SUPPORT_LOCAL_MSG_SUBMIT_SUCCESS)),
                            SupportSpecs
                                    .getInstance()
                                    .getActivityInstance()
                                    .getResources()
                                    .getString(
                                            R.string.SUPPORT_INFO),
                            LocalizationHelper
                                    .getInstance()
                                    .getMessageDisplayValue(
                                            SupportSpecs
                                                    .getInstance()
                                                    .getActivityInstance()
                                                    .getResources()
                                                    .getString(
                                                            R.string.SUPPORT_LOCAL_MSG_SUBMIT_SUCCESS)),
                            SupportSpecs
                                    .getInstance()
                                    .getActivityInstance()
                                    .getResources()
                                    .getString(
                                            R.string.SUPPORT_OK));
        } else {
            CommonUtilities
                    .getInstance()
                    .showDialog(
                            SupportSpecs.getInstance()
                                    .getActivityInstance(),
                            SupportSpecs
                                    .getInstance()
                                    .getActivityInstance()
                                    .getResources()
                                    .getString(
                                            R.string.SUPPORT_SUBMIT_SUCCESS),
                            SupportSpecs
                                    .getInstance()
                                    .getActivityInstance()
                                    .getResources()
                                    .getString(
                                            R.string.SUPPORT_INFO),
                            SupportSpecs
                                    .getInstance()
                                    .getActivityInstance()
                                    .getResources()
                                    .getString(
                                            R.string.SUPPORT_SUBMIT_SUCCESS),
                            SupportSpecs
                                    .getInstance()
                                    .getActivityInstance()
                                    .getResources()
                                    .getString(
                                            R.string.SUPPORT_OK));
        }

    }

	/**
     * Makes sure the entity's service request list exists and has a non-null first element,
     * creating an empty ServiceEntityRequest if needed. Returns the same entity, changed in place.
     * A null entity is returned as null.
     */
    public ServiceEntity getSkeletonOfServiceEntity(
            ServiceEntity serviceEntity) {
        if (serviceEntity != null) {
            List<ServiceEntityRequest> serviceRequestList = null;
            ServiceEntityRequest serviceReqObj = null;
            if (serviceEntity.getServiceRequests() != null) {
                serviceRequestList = serviceEntity.getServiceRequests();
            } else {
                serviceRequestList = new ArrayList<ServiceEntityRequest>();
            }
            // The first element is read from the entity's own list. That is safe because
            // serviceRequestList is that list whenever its size is above zero.
            if (serviceRequestList.size() > 0
                    && serviceEntity.getServiceRequests().get(0) != null) {
                serviceReqObj = serviceEntity.getServiceRequests().get(0);
            }

            if (serviceReqObj == null) {
                serviceReqObj = new ServiceEntityRequest();
            }

            // Replaces index 0, or appends when the list is empty. Elements after index 0 are left
            // untouched.
            if (serviceRequestList.size() > 0) {
                serviceRequestList.set(0, serviceReqObj);
            } else {
                serviceRequestList.add(serviceReqObj);
            }

            serviceEntity.setServiceRequests(serviceRequestList);
        }
        return serviceEntity;
    }

	/**
     * Change status in failure case
     *
     * @param newStatus
     */

    private void changeStatusInFailureCase(String newStatus) {


        ServiceEntity serviceEntityObject = SupportProductDetails.getInstance().getServiceEntity();
        if (serviceEntityObject != null) {
            serviceEntityObject.setEntityStatus(newStatus);
        }

    }

	public void openInRequiredMode(final Long id, final String requiredMode, Bundle bundleData) {
        // The shared flag is cleared before the request goes out, so a dialog raised while this
        // record opens can be shown again.
        SupportConstants.IS_DAILOUGE_ALREADY_SHOWN = false;
        Bundle bundle = null;

        try {
            bundle = new Bundle();
            // A null id throws here, and the empty catch below swallows it, so nothing opens and
            // no message appears.
            bundle.putString("id", id.toString());
            AsyncTaskListener listener = new AsyncTaskListener() {
                @Override
                public void OnTaskCompleted(MizeResponse response) {
                    // If the response has no meta or status, the callback returns without
                    // navigating and without a failure message.
                    if (response == null || response.getMeta() == null || response.getMeta().getStatus() == null)
                        return;
                    if (response.getMeta().getStatus().equalsIgnoreCase("SUCCESS")) {
                        if (response.getItems() != null) {
                            ServiceEntity oldserviceEntity = null;
                            Gson gson = new Gson();
                            // The items are turned into JSON and handed to setServiceEntityObj
                            // before getServiceEntityObj reads the entity back. The rest of the
                            // flow depends on that stored entity, so keep this order.
                            String jsonoldserviceEntity = gson.toJson(response.getItems());
                            setServiceEntityObj(jsonoldserviceEntity);
                            oldserviceEntity = getServiceEntityObj(jsonoldserviceEntity);
                            // The contact-info lookup is only reached when this feature is
                            // included. Without it, every record goes straight to the requested
                            // mode.
                            boolean isFeatureEnabled = AccessControlManager.getInstance().isFeatureIncluded(SupportSpecs.getInstance().getActivityInstance(), "SPRT_ENABLE_CALL_FUNCTION");

                            if (isFeatureEnabled) {
                                // With the feature on and no entity in SupportProductDetails, no
                                // branch runs and the record is never opened.
                                if (SupportProductDetails.getInstance().getServiceEntity() != null) {
                                    // Records in Draft or Additional Info Required skip the
                                    // contact-info lookup. So do records with a null category or
                                    // status.
                                    if (SupportProductDetails.getInstance().getServiceEntity().getEntityCategory() != null
                                            && SupportProductDetails.getInstance().getServiceEntity().getEntityStatus() != null
                                            && !SupportProductDetails.getInstance().getServiceEntity().getEntityStatus().equalsIgnoreCase("Draft") && !SupportProductDetails.getInstance().getServiceEntity().getEntityStatus().equalsIgnoreCase("Additional Info Required")) {
                                        String category_code = SupportProductDetails.getInstance().getServiceEntity().getEntityCategory();
                                        switch (category_code) {
                                            case "SupportRequest":
                                                processSupportRequestContactInfoService(response, oldserviceEntity, requiredMode, bundleData);
                                                break;
                                            case "RMA":

                                                // An RMA record with a null subcategory falls
                                                // through this block and nothing is opened.
                                                if (SupportProductDetails.getInstance().getServiceEntity().getEntitySubCategory() != null) {
                                                    String subcategory_code = SupportProductDetails.getInstance().getServiceEntity().getEntitySubCategory();
                                                    switch (subcategory_code) {
                                                        // Both spellings of the defective-product
                                                        // subcategory take the same contact-info route. Any
                                                        // new spelling must be listed here too.
                                                        case "Support Request - Defective Product":
                                                        case "SupportRequestDefectiveProduct":
                                                            processSupportRequestContactInfoService(response, oldserviceEntity, requiredMode, bundleData);
                                                            break;
                                                        default:
                                                            processRespectedAction(response, oldserviceEntity, requiredMode, bundleData);
                                                            break;
                                                    }
                                                }
                                                break;
                                            default:
                                                processRespectedAction(response, oldserviceEntity, requiredMode, bundleData);
                                                break;
                                        }
                                    } else {
                                        processRespectedAction(response, oldserviceEntity, requiredMode, bundleData);
                                    }
                                }
                            } else {
                                processRespectedAction(response, oldserviceEntity, requiredMode, bundleData);
                            }
                        }
                    } else {
                        handleFailureData(response.getMeta());
                    }
                }

                @Override
                public void OnTaskStarted() {
                }

                @Override
                public void OnTaskInProgress(int progressCode) {
                }
            };
            SupportRequestedIdAsynchTaskPost supportRequestedIdAsynchTaskPost =
                    new SupportRequestedIdAsynchTaskPost(SupportSpecs.getInstance().getActivityInstance(), bundle, listener);
            supportRequestedIdAsynchTaskPost.executeOnExecutor(AsyncTaskManager.THREAD_POOL);
        } catch (Exception e) {
        }
    }

	/**
     * Every outcome here, including an exception, ends in processRespectedAction, so the requested
     * mode always opens. A fresh entity is used only when the call succeeds and returns items.
     * Otherwise the entity loaded earlier is reused.
     */
    private void processSupportRequestContactInfoService(MizeResponse response, final ServiceEntity existedServiceEntity, final String requiredMode, final Bundle values_bundle) {

        AsyncTaskListener supCategory = new AsyncTaskListener() {
            @Override
            public void OnTaskCompleted(MizeResponse mizeResponse) {
                try {
                    if (mizeResponse != null && mizeResponse.getMeta() != null && mizeResponse.getMeta().getStatus() != null) {
                        if (mizeResponse.getMeta().getStatus().equalsIgnoreCase("SUCCESS")) {
                            if (mizeResponse.getItems() != null) {
                                ServiceEntity serviceEntity = null;
                                Gson gson = new Gson();
                                String jsonserviceList = gson.toJson(mizeResponse.getItems());
                                setServiceEntityObj(jsonserviceList);
                                serviceEntity = getServiceEntityObj(jsonserviceList);
                                processRespectedAction(mizeResponse, serviceEntity, requiredMode, values_bundle);
                            } else {
                                processRespectedAction(mizeResponse, existedServiceEntity, requiredMode, values_bundle);
                            }
                        } else {
                            processRespectedAction(mizeResponse, existedServiceEntity, requiredMode, values_bundle);
                        }
                    } else {
                        processRespectedAction(mizeResponse, existedServiceEntity, requiredMode, values_bundle);
                    }

                } catch (Exception ex) {
                    // processRespectedAction catches its own exceptions, so this catch only runs
                    // when storing or reading the fetched entity fails.
                    processRespectedAction(mizeResponse, existedServiceEntity, requiredMode, values_bundle);
                    ex.printStackTrace();
                }
            }

            @Override
            public void OnTaskStarted() {

            }

            @Override
            public void OnTaskInProgress(int i) {

            }
        };

        SupportHelper sHelper = new SupportHelper();
        sHelper.doSupportRequestContactInfoServiceCall(supCategory);
    }

	/**
     * Modes are matched ignoring case. An unknown mode does nothing. A null mode or a null entity
     * in View throws, and the catch below swallows it, so no screen starts.
     */
    private void processRespectedAction(MizeResponse response, ServiceEntity oldserviceEntity, String requiredMode, Bundle values_bundle) {

        try {
            if (requiredMode.equalsIgnoreCase("View")) {
                // Server messages are stored before the view opens, so the view can show them.
                setServerSideAppMessagesList(response.getMeta().getAppMessages());
                displayServerSideValidations();
                Intent intent = new Intent(SupportSpecs.getInstance().getActivityInstance(), SupportViewActivity.class);
                Bundle bundle_view = new Bundle();
                bundle_view.putString("master_EntityCode", oldserviceEntity.getEntityCode().toString());
                bundle_view.putString("recordStatus", oldserviceEntity.getEntityStatus());
                // The view opens on tab index 1.
                bundle_view.putInt("tabIndex", 1);
                // Concatenating with "" gives the text "null" when the id is null, rather than
                // throwing.
                bundle_view.putString("supportNumber", oldserviceEntity.getId() + "");
                intent.putExtra("supViewBundle", bundle_view);
                SupportSpecs.getInstance().getActivityInstance().startActivity(intent);

            } else if (requiredMode.equalsIgnoreCase("Edit")) {
                // The full message list is stored first. The filtering below removes keys from
                // that stored list, not from the response.
                setServerSideAppMessagesList(response.getMeta().getAppMessages());

                // Only under this feature, and only for records that have messages and are past
                // Draft and Additional Info Required, are three field keys removed from the stored
                // validations.
                if (AccessControlManager.getInstance().isFeatureIncluded(SupportSpecs.getInstance().getActivityInstance(), "FEATURE_TRIMBLE_CLIENT")) {
                    List<AppMessage> appMessageList = response.getMeta().getAppMessages();
                    if (appMessageList != null && appMessageList.size() > 0 && SupportProductDetails.getInstance().getServiceEntity() != null &&
                            SupportProductDetails.getInstance().getServiceEntity().getEntityStatus() != null &&
                            !SupportProductDetails.getInstance().getServiceEntity().getEntityStatus().equalsIgnoreCase("Draft") &&
                            !SupportProductDetails.getInstance().getServiceEntity().getEntityStatus().equalsIgnoreCase("Additional Info Required")) {

                        CommonUtilities.getInstance().removeAndUpdateSelectedFeildKeyFromServerSideValidation(getInstance().getServerSideAppMessagesList(), "serviceRequests_0_reasonRepairCode");
                        CommonUtilities.getInstance().removeAndUpdateSelectedFeildKeyFromServerSideValidation(getInstance().getServerSideAppMessagesList(), "serviceRequests_0_complaintCode");
                        CommonUtilities.getInstance().removeAndUpdateSelectedFeildKeyFromServerSideValidation(getInstance().getServerSideAppMessagesList(), "serviceRequests_0_extension_extn07Code");
                    }
                    // The keys are read from the unfiltered response messages. The cause and
                    // corrective-action keys are dropped only when access to their fields is
                    // denied.
                    ArrayList<String> keyList = CommonUtilities.getInstance().getListOfappMessagesfieldKeys(response.getMeta().getAppMessages());
                    if (keyList != null && keyList.size() > 0) {
                        boolean isServiceRequestCauseAllowed = false;
                        if (keyList.contains("serviceRequests_0_causeCode")) {

                            // These access checks use the main activity instance, while the
                            // feature checks use the current activity instance.
                            isServiceRequestCauseAllowed = AccessControlManager.getInstance().isAccessAllowed(SupportSpecs.getInstance().getMainActivityInstance(), "SUPPORT_ENABLE_SERVICEREQUEST_CAUSE_CODE", null, null);

                            if (!isServiceRequestCauseAllowed) {
                                CommonUtilities.getInstance().removeAndUpdateSelectedFeildKeyFromServerSideValidation(getInstance().getServerSideAppMessagesList(), "serviceRequests_0_causeCode");

                            }
                        }

                        if (keyList.contains("serviceRequests_0_correctiveActionCode")) {

                            boolean isRequestRessolutionRessolutionCodeAllowed = AccessControlManager.getInstance().isAccessAllowed(SupportSpecs.getInstance().getMainActivityInstance(), "SUPPORT_ENABLE_SERVICEENTITY_REQUEST_RESOLUTION_RESOLUTTIONCODE", null, null);
                            if (!isRequestRessolutionRessolutionCodeAllowed) {
                                CommonUtilities.getInstance().removeAndUpdateSelectedFeildKeyFromServerSideValidation(getInstance().getServerSideAppMessagesList(), "serviceRequests_0_correctiveActionCode");
                            }
                        }
                    }
                }

                // Validations are shown only after filtering, so removed keys never surface in the
                // edit screen.
                displayServerSideValidations();
                // A page name is built only when both tab and section are present. For example,
                // tab "2" and section "parts" give "2_parts". Otherwise the edit screen opens at
                // page 0.
                if (values_bundle != null && values_bundle.getString("tab") != null && values_bundle.getString("section") != null) {
                    moveToSupportNewActivity(values_bundle.getString("tab") + "_" + values_bundle.getString("section"));
                } else
                    moveToSupportNewActivity(0);
                // The recent entry is saved after the edit screen has started. If the stored
                // entity is null here, the exception is swallowed, but the screen is already open.
                boolean isFeatureRemoveViewMode = AccessControlManager.getInstance().isFeatureIncluded(SupportSpecs.getInstance().getActivityInstance(), "FEATURE_SUPPORT_REMOVE_VIEW_MODE");
                if (isFeatureRemoveViewMode) {
                    OfflineDataHelper offlineDataHelper = new OfflineDataHelper();
                    offlineDataHelper.saveOrUpdateToRecents(SupportSpecs.getInstance().getActivityInstance(), SupportProductDetails.getInstance().getServiceEntity().getId() + "",
                            SupportSpecs.getInstance().support_entities_properties.getProperty("support_wq_entity_name"),
                            OfflineDataConstants.ACTION_ENUM.ACTION_VIEW.getActionCode(), new Gson().toJson(SupportProductDetails.getInstance().getServiceEntity()),
                            SupportProductDetails.getInstance().getServiceEntity().getCreatedDate(),
                            SupportProductDetails.getInstance().getServiceEntity().getUpdatedDate());
                }

            } else if (requiredMode.equalsIgnoreCase("Copy")) {
                // Copy mode opens only when an entity is loaded.
                if (SupportProductDetails.getInstance().getServiceEntity() != null)
                 openInCopyMode();
            } else if (requiredMode.equalsIgnoreCase("Deleted")) {
                // confirmDelete returns without a dialog when the entity is null.
                confirmDelete(SupportProductDetails.getInstance().getServiceEntity());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

	/**
     * Only the first returned item is read for the PDF names. A null status throws inside the try
     * and is swallowed, so no download and no dialog happen.
     */
    public void printPdf(final ServiceEntity serviceEntityData) {

        AsyncTaskListener listener = new AsyncTaskListener() {
            @Override
            public void OnTaskCompleted(MizeResponse response) {
                Gson gson = new Gson();
                try {
                    if (response != null && response.getMeta() != null &&
                            response.getMeta().getStatus().equalsIgnoreCase("SUCCESS")) {
                        if (response.getItems() != null) {
                            String pdfObject = gson.toJson(response.getItems().get(0));
                            JSONObject jsonObject = new JSONObject(pdfObject);
                            // JSONObject.getString throws on a missing key rather than returning
                            // null. Either name being absent therefore ends in the catch, with no
                            // download.
                            if (jsonObject.getString("generatedPdfName") != null && jsonObject.getString("pdfName") != null) {
                                SupportPdfDownloadAttachment supportPdfDownloadAttachment =

                                        new SupportPdfDownloadAttachment(SupportSpecs.getInstance().getActivityInstance(), jsonObject.getString("generatedPdfName"), jsonObject.getString("pdfName"));

                                supportPdfDownloadAttachment.execute();
                            }
                        }
                    } else if (response != null) {
                        ResponseMeta meta = response.getMeta();
                        // Each message's short description ends with a newline. For example,
                        // messages A and B give "A\nB\n". The failure dialog appears only when at
                        // least one message exists.
                        String errorString = "";
                        if (meta != null && meta.getAppMessages() != null && meta.getAppMessages().size() > 0) {
                            for (int i = 0; i < meta.getAppMessages().size(); i++) {
                                errorString = errorString + meta.getAppMessages().get(i).getShortDesc() + "\n";

                            }
                            CommonUtilities.getInstance().showDialog(SupportSpecs.getInstance().activityInstance, null, SupportSpecs.getInstance().activityInstance.getString(R.string.SUPPORT_DOWNLOAD_FAIL_INFO), errorString,
                                    SupportSpecs.getInstance().activityInstance.getString(R.string.SUPPORT_OK));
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
            public void OnTaskInProgress(int progressCode) {
            }
        };
        Bundle bundlePrint = new Bundle();
        // Missing values are sent as empty strings so the bundle never holds null.
        bundlePrint.putString("entityId", serviceEntityData != null && serviceEntityData.getEntityCode() != null ? serviceEntityData.getEntityCode() : "");
        bundlePrint.putString("entityType", serviceEntityData != null && serviceEntityData.getEntityType() != null ? serviceEntityData.getEntityType() : "");
        SupportPrintPdfAsyncTaskPost supportPrintPdfAsyncTaskPost = new SupportPrintPdfAsyncTaskPost(SupportSpecs.getInstance().getActivityInstance(), bundlePrint, listener);

        // This task uses the default execute(). The other requests in this class use the shared
        // thread pool.
        supportPrintPdfAsyncTaskPost.execute();
    }

	public void confirmDelete(final ServiceEntity serviceEntity) {
        final AlertDialog alertDialog;
        String okStr;
        String cancelStr;

        if (serviceEntity == null) return;
        alertDialog = new AlertDialog.Builder(SupportSpecs.getInstance().getActivityInstance()).create();
        okStr = SupportSpecs.getInstance().getActivityInstance().getResources().getString(R.string.SUPPORT_YES);
        cancelStr = SupportSpecs.getInstance().getActivityInstance().getResources().getString(R.string.SUPPORT_CANCEL);
        // The dialog cannot be cancelled, so the user must pick one of the two buttons.
        alertDialog.setCancelable(false);
        alertDialog.setMessage(SupportSpecs.getInstance().getActivityInstance().getResources().getString(R.string.SUPPORT_CONFIRM_DEL_MSG));


        alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, okStr, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                alertDialog.dismiss();
                // The status is set on the caller's object before it is sent. The change stays on
                // that object even if the device is offline and nothing is sent.
                serviceEntity.setEntityStatus("Deleted");
                deleteData(serviceEntity);
            }
        });
        alertDialog.setButton(AlertDialog.BUTTON_NEGATIVE, cancelStr,
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        alertDialog.dismiss();
                    }
                });
        alertDialog.show();
    }

	public void confirmReOpen(final ServiceEntity serviceEntity) {
        final AlertDialog alertDialog;
        String okStr;
        String cancelStr;

        // A null entity gives no dialog and no request.
        if (serviceEntity == null) return;
        alertDialog = new AlertDialog.Builder(SupportSpecs.getInstance().getActivityInstance()).create();
        okStr = SupportSpecs.getInstance().getActivityInstance().getResources().getString(R.string.SUPPORT_YES);
        cancelStr = SupportSpecs.getInstance().getActivityInstance().getResources().getString(R.string.SUPPORT_CANCEL);
        alertDialog.setCancelable(false);
        alertDialog.setMessage(SupportSpecs.getInstance().getActivityInstance().getResources().getString(R.string.SUPPORT_CONFIRM_REOPEN_MSG));


        alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, okStr, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                alertDialog.dismiss();
                // Re-opening reuses submitData with the status changed. No separate request is
                // built here.
                serviceEntity.setEntityStatus("Re-Opened");
                submitData(serviceEntity);
            }
        });
        alertDialog.setButton(AlertDialog.BUTTON_NEGATIVE, cancelStr,
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        alertDialog.dismiss();
                    }
                });
        alertDialog.show();
    }

	/**
     * The delete is sent as a save of the entity with status Deleted. A null entity sends nothing.
     */
    public void deleteData(ServiceEntity serviceEntity) {
        Bundle bundle = null;
        try {
            AsyncTaskListener listener = new AsyncTaskListener() {
                @Override
                public void OnTaskCompleted(MizeResponse response) {
                    if (response == null || response.getMeta() == null || response.getMeta().getStatus() == null)
                        return;
                    if (response.getMeta().getStatus().equalsIgnoreCase("SUCCESS")) {
                        if (response.getItems() != null) {
                            Gson gson = new Gson();
                            String jsonoldserviceEntity = gson.toJson(response.getItems());
                            // The returned items are stored before the refresh, so the refreshed
                            // fragment and the recent entry use the updated entity.
                            setServiceEntityObj(jsonoldserviceEntity);
                            showSavedSuccessfullyMsg();
                            NavigationHandler.getInstance().refreshFragment(SupportSpecs.getInstance().getActivityInstance().getSupportFragmentManager(),
                                    SupportSpecs.getInstance().getActivityInstance().getSupportFragmentManager().beginTransaction(),
                                    NavigationHandler.getInstance().getCurrentFragment());

                            // The recent entry is built from the entity stored in
                            // SupportProductDetails, not from the object passed in.
                            new OfflineDataHelper().saveOrUpdateToRecents(SupportSpecs.getInstance().getActivityInstance(), SupportProductDetails.getInstance().getServiceEntity().getId() + "",
                                    SupportSpecs.getInstance().support_entities_properties.getProperty("support_wq_entity_name"),
                                    OfflineDataConstants.ACTION_ENUM.ACTION_DELETE.getActionCode(), new Gson().toJson(SupportProductDetails.getInstance().getServiceEntity()),
                                    SupportProductDetails.getInstance().getServiceEntity().getCreatedDate(),
                                    SupportProductDetails.getInstance().getServiceEntity().getUpdatedDate());


                        }
                    } else {
                        handleFailureData(response.getMeta());
                    }
                }

                @Override
                public void OnTaskStarted() {
                }

                @Override
                public void OnTaskInProgress(int progressCode) {
                }
            };

            if (serviceEntity != null) {
                Gson gson = new Gson();
                String jsonserviceEntity = gson.toJson(serviceEntity);
                bundle = new Bundle();
                bundle.putString("serviceEntityObj", jsonserviceEntity);
                ConnectionManager conmgr = ConnectionManager.getInstance();
                // Without a connection, only an info dialog is shown. The request is not queued
                // for later.
                if (conmgr.isInternetAvailable(SupportSpecs.getInstance().getActivityInstance())) {
                    SupportRequestSaveAsyncTaskPost supportRequestDataSavePost = new SupportRequestSaveAsyncTaskPost(SupportSpecs.getInstance().getActivityInstance(), bundle, listener);
                    supportRequestDataSavePost.executeOnExecutor(AsyncTaskManager.THREAD_POOL);
                } else {
                    CommonUtilities.getInstance().showDialog(
                            SupportSpecs.getInstance().activityInstance, null,
                            SupportSpecs.getInstance().activityInstance.getString(R.string.SUPPORT_INFO), SupportSpecs.getInstance().activityInstance.getString(R.string.Label_netWorkMsg),
                            SupportSpecs.getInstance().activityInstance.getString(R.string.SUPPORT_OK));
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

	/**
     * The lock token is passed only when entity locking is included and the view activity still
     * exists. It is read before that activity is finished below.
     */
    public void moveToSupportNewActivity(int pageNumber) {
        Intent newSupportActivity = new Intent(SupportSpecs.getInstance().getActivityInstance(), SupportNewActivity.class);

        if (AccessControlManager.getInstance().isFeatureIncluded(SupportSpecs.getInstance().getActivityInstance(), "ENABLE_ENTITY_LOCK")) {
            if (SupportViewActivity.getInstance() != null) {
                newSupportActivity.putExtra("entityLockedToken", entityLockedToken);
            }
        }
        if (SupportViewActivity.getInstance() != null)
            SupportViewActivity.getInstance().finish();
        // The key "Edit_page_Number" differs in case from "Edit_Page_Name" in the overload below.
        // The receiving screen must read each one exactly as written.
        newSupportActivity.putExtra("Edit_page_Number", pageNumber);
        SupportSpecs.getInstance().getActivityInstance().startActivity(newSupportActivity);
    }

	/**
     * The view activity is finished first, so it is not left under the new edit screen.
     */
    public void moveToSupportNewActivity(String pageName) {
        if (SupportViewActivity.getInstance() != null)
            SupportViewActivity.getInstance().finish();
        Intent newSupportActivity = new Intent(SupportSpecs.getInstance().getActivityInstance(), SupportNewActivity.class);
        newSupportActivity.putExtra("Edit_Page_Name", pageName);
        SupportSpecs.getInstance().getActivityInstance().startActivity(newSupportActivity);
    }

	/**
     * Any open view, edit or copy screen is finished first, so only one copy screen remains.
     */
    public void moveToSupportCopyActivity() {
        if (SupportViewActivity.getInstance() != null)
            SupportViewActivity.getInstance().finish();
        if (SupportNewActivity.getInstance() != null)
            SupportNewActivity.getInstance().finish();
        if (SupportCopyActivity.getInstance() != null)
            SupportCopyActivity.getInstance().finish();
        // The mode flags are set before the copy screen starts, so it reads copy mode from its
        // first step.
        SupportConstants.IS_IN_COPY_MODE = true;
        SupportConstants.IS_IN_EDIT_MODE = false;
        SupportConstants.IS_IN_NEW_MODE = false;
        Intent newSupportCopyActivty = new Intent(SupportSpecs.getInstance().getActivityInstance(), SupportCopyActivity.class);
        SupportSpecs.getInstance().getActivityInstance().startActivity(newSupportCopyActivty);
    }

	/**
     * Stores a comment to attach later through addComment. A null comment is ignored and leaves
     * any earlier pending comment in place. The author name is an empty string when no name can be
     * found.
     */
    public void saveSupportRequestCommentTemporarly(String comments, String commentType) {
        if (null == comments) {
            return;
        }
        String updatedBy = "";

        // When this feature is included, the author is the app's internal name instead of the
        // signed-in user's name.
        if (AccessControlManager.getInstance().isFeatureIncluded(SupportSpecs.getInstance().getActivityInstance(), "FEATURE_AGCO_CLIENT")) {
            updatedBy = com.selvimex.CommonUtilities.getInstance().getIntenalNameForApp(SupportSpecs.getInstance().getMainActivityInstance());
        } else {
            UserSessionInfo userSessionInfo = com.selvimex.CommonUtilities.getInstance().getUserSessionInfo(SupportSpecs.getInstance().getActivityInstance());
            if (null != userSessionInfo && null != userSessionInfo.getUserProfile()) {
                if (null != userSessionInfo.getUserProfile().getFirstName()) {
                    updatedBy = userSessionInfo.getUserProfile().getFirstName();
                }
                // The name is built from the first and last names joined by a space when both
                // exist, and from only one of them otherwise. For example, "Ann" and "Lee" give
                // "Ann Lee". A blank first name with "Lee" gives "Lee".
                if (!updatedBy.trim().isEmpty()) {
                    if (null != userSessionInfo.getUserProfile().getLastName()) {
                        updatedBy = updatedBy + " " + userSessionInfo.getUserProfile().getLastName();
                    }
                } else {
                    if (null != userSessionInfo.getUserProfile().getLastName()) {
                        updatedBy = userSessionInfo.getUserProfile().getLastName();
                    }
                }
            }
        }


        tempSupportRequestComment = new EntityComment();
        tempSupportRequestComment.setComments(comments);
        tempSupportRequestComment.setCommentType(commentType);
        tempSupportRequestComment.setUpdatedByUser(updatedBy);
    }

	public EntityComment getTemporarySupportRequestComment() {
        return tempSupportRequestComment;
    }

	/**
     * Appends the pending comment, if any, to the model's comments and returns the same model. A
     * null comment list is replaced by a new list holding only that comment. The pending comment
     * is not cleared, so calling this again adds it again.
     */
    public ServiceEntity addComment(ServiceEntity model) {

        if (getTemporarySupportRequestComment() != null) {
            List<EntityComment> commentList = model.getComments();
            if (null != commentList) {
                commentList.add(getTemporarySupportRequestComment());
            } else {
                commentList = new ArrayList<>();
                commentList.add(getTemporarySupportRequestComment());
            }
            model.setComments(commentList);
        }
        return model;
    }

	/**
     * Turns the current service entity into a new draft copy of itself and opens the copy screen.
     */
    public void openInCopyMode() {
        try {
            // Server messages from the source record are reset first so they do not appear on the
            // copy.
            setServerSideAppMessagesList(new ArrayList<>());
            OfflineDataHelper offlineDataHelper = new OfflineDataHelper();
            // The untouched source entity is saved to recents before any field is changed. The
            // JSON and dates passed here still describe the original record, not the copy.
            offlineDataHelper.saveOrUpdateToRecents(
                    SupportSpecs.getInstance().getActivityInstance(),
                    "" + SupportProductDetails.getInstance().getServiceEntity().getId(),
                    SupportSpecs.getInstance().support_entities_properties.getProperty("support_wq_entity_name"),
                    OfflineDataConstants.ACTION_ENUM.ACTION_COPY.getActionCode(),
                    new Gson().toJson(SupportProductDetails.getInstance().getServiceEntity()),
                    SupportProductDetails.getInstance().getServiceEntity().getCreatedDate(),
                    SupportProductDetails.getInstance().getServiceEntity().getUpdatedDate());

            // Modify the current serviceEntity to new for copy
            SupportProductDetails.getInstance().getServiceEntity().setEntityLockInfo(null);
            Relation relatedEntity = new Relation();
            relatedEntity.setEntityCategory(SupportProductDetails.getInstance().getServiceEntity().getEntityCategory());
            relatedEntity.setEntityId(SupportProductDetails.getInstance().getServiceEntity().getId());
            relatedEntity.setEntityCode(SupportProductDetails.getInstance().getServiceEntity().getEntityCode());
            relatedEntity.setEntityType(SupportProductDetails.getInstance().getServiceEntity().getEntityType());
            relatedEntity.setEntityRelationType("COPY");
            List<Relation> relatedEntityList = new LinkedList<>();
            relatedEntityList.add(relatedEntity);
            SupportProductDetails.getInstance().getServiceEntity().setEntityRelationList(relatedEntityList);
            // The copy is linked back to the source record through the COPY relation built above.
            // That relation reads the source id and code, so it must be filled in before these
            // fields are cleared.
            SupportProductDetails.getInstance().getServiceEntity().setId(null);
            SupportProductDetails.getInstance().getServiceEntity().setEntityCode(null);
            // The copy starts as a new unsaved Draft with no id, code, references, comments,
            // attachments, relations or messages.
            SupportProductDetails.getInstance().getServiceEntity().setEntityStatus("Draft");

            SupportProductDetails.getInstance().getServiceEntity().setEntityReference(null);
            SupportProductDetails.getInstance().getServiceEntity().setEntityReferenceId(null);

            SupportProductDetails.getInstance().getServiceEntity().setIntegrationReference(null);
            SupportProductDetails.getInstance().getServiceEntity().setIntegrationReferenceId(null);

            // Comments are dropped here. A pending comment is added back only if addComment is
            // called on the copy later.
            SupportProductDetails.getInstance().getServiceEntity().setComments(null);
            SupportProductDetails.getInstance().getServiceEntity().setAttachments(null);
            SupportProductDetails.getInstance().getServiceEntity().setEntityRelations(null);
            SupportProductDetails.getInstance().getServiceEntity().setMessages(null);

            // The copy counts as created now, in the locale's date format. The update date is
            // cleared so the copy carries no edit history from the source.
            SupportProductDetails.getInstance().getServiceEntity().setCreatedDate(DateFormatManager.getDateFormatForLocale(SupportSpecs.getInstance().getActivityInstance()).format(Calendar.getInstance().getTime()));
            SupportProductDetails.getInstance().getServiceEntity().setUpdatedDate(null);

            if (SupportProductDetails.getInstance().getServiceEntity().getRequester() != null) {
                // Nested ids on the requester, payment and product are nulled so that saving the
                // copy creates new child records instead of pointing at the source's records.
                SupportProductDetails.getInstance().getServiceEntity().getRequester().setId(null);

                if (SupportProductDetails.getInstance().getServiceEntity().getRequester().getAddress() != null) {
                    SupportProductDetails.getInstance().getServiceEntity().getRequester().getAddress().setId(null);
                    if (SupportProductDetails.getInstance().getServiceEntity().getRequester().getAddress().getAddressPhones() != null && SupportProductDetails.getInstance().getServiceEntity().getRequester().getAddress().getAddressPhones().size() > 0) {
                        for (int index = 0; index < SupportProductDetails.getInstance().getServiceEntity().getRequester().getAddress().getAddressPhones().size(); index++) {
                            if (SupportProductDetails.getInstance().getServiceEntity().getRequester().getAddress().getAddressPhones().get(index) != null) {
                                SupportProductDetails.getInstance().getServiceEntity().getRequester().getAddress().getAddressPhones().get(index).setId(null);
                            }
                        }
                    }
                }
                if (SupportProductDetails.getInstance().getServiceEntity().getRequester().getContact() != null) {
                    SupportProductDetails.getInstance().getServiceEntity().getRequester().getContact().setId(null);
                }
            }

            if (SupportProductDetails.getInstance().getServiceEntity().getProvider() != null) {
                SupportProductDetails.getInstance().getServiceEntity().getProvider().setId(null);
            }

            // The provider address is reset only when it already has an id. Its phones are skipped
            // when the address id is null, unlike the requester and payee addresses, which are
            // reset whenever they are present.
            if (SupportProductDetails.getInstance().getServiceEntity().getProvider() != null && SupportProductDetails.getInstance().getServiceEntity().getProvider().getAddress() != null && SupportProductDetails.getInstance().getServiceEntity().getProvider().getAddress().getId() != null) {
                SupportProductDetails.getInstance().getServiceEntity().getProvider().getAddress().setId(null);
                if (SupportProductDetails.getInstance().getServiceEntity().getProvider().getAddress().getAddressPhones() != null && SupportProductDetails.getInstance().getServiceEntity().getProvider().getAddress().getAddressPhones().size() > 0) {
                    // The size is read once before the loop. This is safe here because the loop
                    // only sets ids and never adds or removes phones.
                    int size = SupportProductDetails.getInstance().getServiceEntity().getProvider().getAddress().getAddressPhones().size();
                    for (int index = 0; index < size; index++) {
                        if (SupportProductDetails.getInstance().getServiceEntity().getProvider().getAddress().getAddressPhones().get(index) != null && SupportProductDetails.getInstance().getServiceEntity().getProvider().getAddress().getAddressPhones().get(index).getId() != null) {
                            SupportProductDetails.getInstance().getServiceEntity().getProvider().getAddress().getAddressPhones().get(index).setId(null);
                        }
                    }
                }
            }

            if (SupportProductDetails.getInstance().getServiceEntity().getPayment() != null) {
                SupportProductDetails.getInstance().getServiceEntity().getPayment().setId(null);

                if (SupportProductDetails.getInstance().getServiceEntity().getPayment().getPayeeAddress() != null) {
                    SupportProductDetails.getInstance().getServiceEntity().getPayment().getPayeeAddress().setId(null);
                    if (SupportProductDetails.getInstance().getServiceEntity().getPayment().getPayeeAddress().getAddressPhones() != null && SupportProductDetails.getInstance().getServiceEntity().getPayment().getPayeeAddress().getAddressPhones().size() > 0) {
                        for (int index = 0; index < SupportProductDetails.getInstance().getServiceEntity().getPayment().getPayeeAddress().getAddressPhones().size(); index++) {
                            if (SupportProductDetails.getInstance().getServiceEntity().getPayment().getPayeeAddress().getAddressPhones().get(index) != null) {
                                SupportProductDetails.getInstance().getServiceEntity().getPayment().getPayeeAddress().getAddressPhones().get(index).setId(null);
                            }
                        }
                    }
                }
                if (SupportProductDetails.getInstance().getServiceEntity().getPayment().getPayeeContact() != null) {
                    SupportProductDetails.getInstance().getServiceEntity().getPayment().getPayeeContact().setId(null);
                }
            }

            // The top-level amounts are nulled for every copy. The RMA block below only refills
            // those that are non-null, so after this step it leaves them null.
            SupportProductDetails.getInstance().getServiceEntity().setPartAmount(null);
            SupportProductDetails.getInstance().getServiceEntity().setLaborAmount(null);
            SupportProductDetails.getInstance().getServiceEntity().setOtherAmount(null);
            SupportProductDetails.getInstance().getServiceEntity().setTotalAmount(null);

            // Only the first service request has its ids and amounts cleared here. Any later
            // requests keep their ids, unless the feature blocks further down touch them.
            if (SupportProductDetails.getInstance().getServiceEntity().getServiceRequests() != null && SupportProductDetails.getInstance().getServiceEntity().getServiceRequests().size() > 0) {
                SupportProductDetails.getInstance().getServiceEntity().getServiceRequests().get(0).setId(null);

                // Only the first product of the first request is reset. Other products in the list
                // keep their ids.
                if (SupportProductDetails.getInstance().getServiceEntity().getServiceRequests().get(0).getProduct() != null && SupportProductDetails.getInstance().getServiceEntity().getServiceRequests().get(0).getProduct().size() > 0) {
                    if (SupportProductDetails.getInstance().getServiceEntity().getServiceRequests().get(0).getProduct().get(0) != null) {
                        SupportProductDetails.getInstance().getServiceEntity().getServiceRequests().get(0).getProduct().get(0).setId(null);
                        if (SupportProductDetails.getInstance().getServiceEntity().getServiceRequests().get(0).getProduct().get(0).getCustomerAddress() != null) {
                            SupportProductDetails.getInstance().getServiceEntity().getServiceRequests().get(0).getProduct().get(0).getCustomerAddress().setId(null);
                            if (SupportProductDetails.getInstance().getServiceEntity().getServiceRequests().get(0).getProduct().get(0).getCustomerAddress().getAddressPhones() != null && SupportProductDetails.getInstance().getServiceEntity().getServiceRequests().get(0).getProduct().get(0).getCustomerAddress().getAddressPhones().size() > 0) {
                                for (int index = 0; index < SupportProductDetails.getInstance().getServiceEntity().getServiceRequests().get(0).getProduct().get(0).getCustomerAddress().getAddressPhones().size(); index++) {
                                    if (SupportProductDetails.getInstance().getServiceEntity().getServiceRequests().get(0).getProduct().get(0).getCustomerAddress().getAddressPhones().get(index) != null) {
                                        SupportProductDetails.getInstance().getServiceEntity().getServiceRequests().get(0).getProduct().get(0).getCustomerAddress().getAddressPhones().get(index).setId(null);
                                    }
                                }
                            }
                        }
                        if (SupportProductDetails.getInstance().getServiceEntity().getServiceRequests().get(0).getProduct().get(0).getCustomerBEContact() != null) {
                            SupportProductDetails.getInstance().getServiceEntity().getServiceRequests().get(0).getProduct().get(0).getCustomerBEContact().setId(null);
                        }
                    }
                }

                //clearing repair site address ids
                if (SupportProductDetails.getInstance().getServiceEntity().getServiceRequests().get(0).getRepairSiteAddress() != null) {
                    SupportProductDetails.getInstance().getServiceEntity().getServiceRequests().get(0).getRepairSiteAddress().setId(null);
                    if (SupportProductDetails.getInstance().getServiceEntity().getServiceRequests().get(0).getRepairSiteAddress().getAddressPhones() != null && SupportProductDetails.getInstance().getServiceEntity().getServiceRequests().get(0).getRepairSiteAddress().getAddressPhones().size() > 0) {
                        for (int index = 0; index < SupportProductDetails.getInstance().getServiceEntity().getServiceRequests().get(0).getRepairSiteAddress().getAddressPhones().size(); index++) {
                            // Unlike the other phone loops, this one does not skip null phone
                            // entries.
                            SupportProductDetails.getInstance().getServiceEntity().getServiceRequests().get(0).getRepairSiteAddress().getAddressPhones().get(index).setId(null);
                        }
                    }
                }
                //removing coverage and entitlement details
                SupportProductDetails.getInstance().getServiceEntity().getServiceRequests().get(0).setCoverage(null);

                if (SupportProductDetails.getInstance().getServiceEntity().getServiceRequests().get(0).getEntitlement() != null) {
                    SupportProductDetails.getInstance().getServiceEntity().getServiceRequests().get(0).getEntitlement().setId(null);
                }

                SupportProductDetails.getInstance().getServiceEntity().getServiceRequests().get(0).setPartAmount(null);
                SupportProductDetails.getInstance().getServiceEntity().getServiceRequests().get(0).setLaborAmount(null);
                SupportProductDetails.getInstance().getServiceEntity().getServiceRequests().get(0).setOtherAmount(null);
                SupportProductDetails.getInstance().getServiceEntity().getServiceRequests().get(0).setTotalAmount(null);

                if (SupportProductDetails.getInstance().getServiceEntity().getServiceRequests().get(0).getParts() != null && SupportProductDetails.getInstance().getServiceEntity().getServiceRequests().get(0).getParts().size() > 0) {
                    for (int index = 0; index < SupportProductDetails.getInstance().getServiceEntity().getServiceRequests().get(0).getParts().size(); index++) {
                        if (SupportProductDetails.getInstance().getServiceEntity().getServiceRequests().get(0).getParts().get(index) != null) {
                            SupportProductDetails.getInstance().getServiceEntity().getServiceRequests().get(0).getParts().get(index).setId(null);

                            //clear the part amount id
                            if (SupportProductDetails.getInstance().getServiceEntity().getServiceRequests().get(0).getParts().get(index).getPartAmount() != null) {
                                SupportProductDetails.getInstance().getServiceEntity().getServiceRequests().get(0).getParts().get(index).getPartAmount().setId(null);
                            }

                            //clear the part kit ids
                            if (SupportProductDetails.getInstance().getServiceEntity().getServiceRequests().get(0).getParts().get(index).getPartKits() != null && SupportProductDetails.getInstance().getServiceEntity().getServiceRequests().get(0).getParts().get(index).getPartKits().size() > 0) {
                                for (int partKitIndex = 0; partKitIndex < SupportProductDetails.getInstance().getServiceEntity().getServiceRequests().get(0).getParts().get(index).getPartKits().size(); partKitIndex++) {
                                    // Part kits and part serials are cleared without a null check
                                    // on each element.
                                    SupportProductDetails.getInstance().getServiceEntity().getServiceRequests().get(0).getParts().get(index).getPartKits().get(partKitIndex).setId(null);
                                }
                            }

                            //clear the part serial ids
                            if (SupportProductDetails.getInstance().getServiceEntity().getServiceRequests().get(0).getParts().get(index).getPartSerials() != null && SupportProductDetails.getInstance().getServiceEntity().getServiceRequests().get(0).getParts().get(index).getPartSerials().size() > 0) {
                                for (int partSerialIndex = 0; partSerialIndex < SupportProductDetails.getInstance().getServiceEntity().getServiceRequests().get(0).getParts().get(index).getPartSerials().size(); partSerialIndex++) {
                                    SupportProductDetails.getInstance().getServiceEntity().getServiceRequests().get(0).getParts().get(index).getPartSerials().get(partSerialIndex).setId(null);
                                }
                            }

                            //reset the supply order reference
                            if (SupportProductDetails.getInstance().getServiceEntity().getServiceRequests().get(0).getParts().get(index).getOrderReference() != null) {
                                // An order reference that is present becomes an empty string
                                // rather than null. A null reference stays null.
                                SupportProductDetails.getInstance().getServiceEntity().getServiceRequests().get(0).getParts().get(index).setOrderReference("");
                            }

                            // For each part, relations of type SRTOPO or SRTOPR keep their entry
                            // but get a related id of -1. This detaches the copied part from the
                            // source record's orders while the relation type is kept.
                            for (int entityRelationIndex = 0; SupportProductDetails.getInstance().getServiceEntity().getServiceRequests().get(0).getParts().get(index).getEntityRelations() != null && entityRelationIndex < SupportProductDetails.getInstance().getServiceEntity().getServiceRequests().get(0).getParts().get(index).getEntityRelations().size(); entityRelationIndex++) {
                                if ((SupportProductDetails.getInstance().getServiceEntity().getServiceRequests().get(0).getParts().get(index).getEntityRelations().get(entityRelationIndex) != null) && (SupportProductDetails.getInstance().getServiceEntity().getServiceRequests().get(0).getParts().get(index).getEntityRelations().get(entityRelationIndex).getRelationType() != null)) {
                                    String relationCode = SupportProductDetails.getInstance().getServiceEntity().getServiceRequests().get(0).getParts().get(index).getEntityRelations().get(entityRelationIndex).getRelationType();
                                    if (relationCode.equalsIgnoreCase("SRTOPO") || relationCode.equalsIgnoreCase("SRTOPR")) {
                                        SupportProductDetails.getInstance().getServiceEntity().getServiceRequests().get(0).getParts().get(index).getEntityRelations().get(entityRelationIndex).setRelatedId(-1L);
                                    }
                                }
                            }


                            //reset the return order reference
                            if (SupportProductDetails.getInstance().getServiceEntity().getServiceRequests().get(0).getParts().get(index).getReturnReference() != null) {
                                // As with the order reference, only a return reference that is
                                // present is blanked to an empty string.
                                SupportProductDetails.getInstance().getServiceEntity().getServiceRequests().get(0).getParts().get(index).setReturnReference("");
                            }
                        }
                    }
                }

                if (SupportProductDetails.getInstance().getServiceEntity().getServiceRequests().get(0).getLabors() != null && SupportProductDetails.getInstance().getServiceEntity().getServiceRequests().get(0).getLabors().size() > 0) {
                    for (int index = 0; index < SupportProductDetails.getInstance().getServiceEntity().getServiceRequests().get(0).getLabors().size(); index++) {
                        if (SupportProductDetails.getInstance().getServiceEntity().getServiceRequests().get(0).getLabors().get(index) != null) {
                            SupportProductDetails.getInstance().getServiceEntity().getServiceRequests().get(0).getLabors().get(index).setId(null);
                        }
                    }
                }

                if (SupportProductDetails.getInstance().getServiceEntity().getServiceRequests().get(0).getOtherCharges() != null && SupportProductDetails.getInstance().getServiceEntity().getServiceRequests().get(0).getOtherCharges().size() > 0) {
                    for (int index = 0; index < SupportProductDetails.getInstance().getServiceEntity().getServiceRequests().get(0).getOtherCharges().size(); index++) {
                        if (SupportProductDetails.getInstance().getServiceEntity().getServiceRequests().get(0).getOtherCharges().get(index) != null) {
                            SupportProductDetails.getInstance().getServiceEntity().getServiceRequests().get(0).getOtherCharges().get(index).setId(null);
                        }
                    }
                }

                // The resolution state of the first request is cleared so the copy starts
                // unresolved.
                SupportProductDetails.getInstance().getServiceEntity().getServiceRequests().get(0).setResolvedDate(null);

                // Corrective action fields on the first request are cleared only under this
                // feature. Under the other feature, the loop below clears them on all requests.
                if (AccessControlManager.getInstance().isFeatureIncluded(SupportSpecs.getInstance().getActivityInstance(), "FEATURE_TRIMBLE_CLIENT")) {
                    SupportProductDetails.getInstance().getServiceEntity().getServiceRequests().get(0).setCorrectiveActionCode(null);
                    SupportProductDetails.getInstance().getServiceEntity().getServiceRequests().get(0).setCorrectiveActionDescription(null);
                }

                if (SupportProductDetails.getInstance().getServiceEntity().getServiceRequests().get(0).getResolution() != null) {
                    SupportProductDetails.getInstance().getServiceEntity().getServiceRequests().get(0).setResolution(null);
                }
            }


            // Under this feature, every service request in the list is handled, not just the
            // first. The source is set to the value of sorce_default on this instance.
            if (AccessControlManager.getInstance().isFeatureIncluded(SupportSpecs.getInstance().getActivityInstance(), "FEATURE_AGCO_CLIENT")) {
                SupportProductDetails.getInstance().getServiceEntity().setSource(sorce_default);

                if (SupportProductDetails.getInstance().getServiceEntity() != null && SupportProductDetails.getInstance().getServiceEntity().getServiceRequests() != null && SupportProductDetails.getInstance().getServiceEntity().getServiceRequests().size() > 0) {
                    for (int f = 0; f < SupportProductDetails.getInstance().getServiceEntity().getServiceRequests().size(); f++) {
                        if (SupportProductDetails.getInstance().getServiceEntity().getServiceRequests().get(f) != null && SupportProductDetails.getInstance().getServiceEntity().getServiceRequests().get(f).getRequestType() != null) {
                            ServiceEntityRequest serviceRequestEntity = SupportProductDetails.getInstance().getServiceEntity().getServiceRequests().get(f);


                            // A request type of DC, in any letter case, is replaced with an empty
                            // string. All other request types are kept.
                            if (serviceRequestEntity.getRequestType().equalsIgnoreCase("DC")) {
                                serviceRequestEntity.setRequestType("");
                            }
                            if (null != serviceRequestEntity.getResolvedDate()) {
                                serviceRequestEntity.setResolvedDate(null);
                            }
                            if (null != serviceRequestEntity.getCorrectiveActionDescription()) {
                                serviceRequestEntity.setCorrectiveActionDescription(null);
                            }
                            if (null != serviceRequestEntity.getCorrectiveActionCode()) {
                                serviceRequestEntity.setCorrectiveActionCode(null);
                            }
                            // Only the extn08 code and value are cleared on each request's
                            // extensions. Other extension fields carry over to the copy.
                            if (serviceRequestEntity.getExtensionList() != null && !serviceRequestEntity.getExtensionList().isEmpty() && serviceRequestEntity.getExtensionList().size() > 0) {
                                for (int index = 0; index < serviceRequestEntity.getExtensionList().size(); index++) {
                                    if (serviceRequestEntity.getExtensionList().get(index) != null) {
                                        if (serviceRequestEntity.getExtensionList().get(index).getExtn08Code() != null) {
                                            serviceRequestEntity.getExtensionList().get(index).setExtn08Code(null);
                                        }
                                        if (serviceRequestEntity.getExtensionList().get(index).getExtn08Value() != null) {
                                            serviceRequestEntity.getExtensionList().get(index).setExtn08Value(null);
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }

            // Under this feature, the entity-level extension values are nulled and then the list
            // itself is emptied. Entries are cleared in place before the clear call, so any other
            // holder of those extension objects also sees the nulled fields.
            if (AccessControlManager.getInstance().isFeatureIncluded(SupportSpecs.getInstance().getActivityInstance(), "FEATURE_TRIMBLE_CLIENT")) {
                ServiceEntity serviceEntity = SupportProductDetails.getInstance().getServiceEntity();
                if (serviceEntity != null) {
                    if (serviceEntity.getExtensionList() != null) {
                        if (serviceEntity.getExtensionList().size() != 0) {
                            if (serviceEntity.getExtensionList().size() > 0) {
                                for (int index = 0; index < serviceEntity.getExtensionList().size(); index++) {
                                    EntityExtension extensionData = serviceEntity.getExtensionList().get(index);
                                    if (extensionData != null) {
                                        extensionData.setExtn01DateTime(null);
                                        extensionData.setExtn01DateTime(null);
                                        extensionData.setExtn01Code(null);
                                        extensionData.setExtn02Code(null);
                                        extensionData.setExtn03Code(null);
                                        extensionData.setExtn04Code(null);
                                        extensionData.setExtn05Code(null);
                                        extensionData.setExtn06Code(null);
                                        extensionData.setExtn07Code(null);
                                        extensionData.setExtn08Code(null);
                                    }
                                }
                            }
                            // The list is cleared only when it is non-null and non-empty. A null
                            // list is left null.
                            serviceEntity.getExtensionList().clear();
                        }

                    }
                    String serviceEntityCategory = serviceEntity.getEntityCategory();
                    if (null != serviceEntityCategory) {
                        // If entity is RMA then the prices should be removed from warranty and non warranty service entity.
                        if (serviceEntityCategory.equals("RMA")) {
                            //If we have service work order then work order cost items should be removed.
                            String entitySubCategory = serviceEntity.getEntitySubCategory();
                            if (null != entitySubCategory) {
                                switch (entitySubCategory) {
                                    case "ServiceWorkOrder":
                                    case "Service Work Order":
                                        // Reset the amounts and drop the cost items
                                        ServiceEntityAmount emptyServiceAmount = new ServiceEntityAmount();
                                        // The generic reset earlier already set all four top-level
                                        // amounts to null, so these checks see null unless
                                        // something in between assigned them.
                                        if (serviceEntity.getPartAmount() != null) {
                                            serviceEntity.setPartAmount(emptyServiceAmount);
                                        }
                                        if (serviceEntity.getLaborAmount() != null) {
                                            serviceEntity.setLaborAmount(emptyServiceAmount);
                                        }
                                        if (serviceEntity.getOtherAmount() != null) {
                                            serviceEntity.setOtherAmount(emptyServiceAmount);
                                        }
                                        if (serviceEntity.getTotalAmount() != null) {
                                            serviceEntity.setTotalAmount(emptyServiceAmount);
                                        }

                                        if (serviceEntity.getServiceRequests() != null && serviceEntity.getServiceRequests().size() > 0) {
                                            for (int serviceRequestIndex = 0; serviceRequestIndex < serviceEntity.getServiceRequests().size(); serviceRequestIndex++) {

                                                // Every request gets fresh empty parts, labors and
                                                // other-charge lists, plus a new other amount. This
                                                // drops the cost lines entirely instead of just
                                                // clearing their ids.
                                                serviceEntity.getServiceRequests().get(serviceRequestIndex).setParts(new ArrayList<>());
                                                serviceEntity.getServiceRequests().get(serviceRequestIndex).setLabors(new ArrayList<>());
                                                serviceEntity.getServiceRequests().get(serviceRequestIndex).setOtherCharges(new ArrayList<>());
                                                serviceEntity.getServiceRequests().get(serviceRequestIndex).setOtherAmount(new ServiceEntityAmount());
                                            }
                                        }
                                        // Update the requestor info
                                        if (serviceEntity.getRequester() != null) {
                                            if (serviceEntity.getRequester() != null) {
                                                if (serviceEntity.getRequester().getExtension() != null) {
                                                    // The requester's decimal extension fields are
                                                    // blanked to empty strings, not null, and only when
                                                    // they already hold a value. Extn06 is not touched.
                                                    if (serviceEntity.getRequester().getExtension().getExtn01Decimal() != null) {
                                                        serviceEntity.getRequester().getExtension().setExtn01Decimal("");
                                                    }
                                                    if (serviceEntity.getRequester().getExtension().getExtn02Decimal() != null) {
                                                        serviceEntity.getRequester().getExtension().setExtn02Decimal("");
                                                    }
                                                    if (serviceEntity.getRequester().getExtension().getExtn03Decimal() != null) {
                                                        serviceEntity.getRequester().getExtension().setExtn03Decimal("");
                                                    }
                                                    if (serviceEntity.getRequester().getExtension().getExtn04Decimal() != null) {
                                                        serviceEntity.getRequester().getExtension().setExtn04Decimal("");
                                                    }
                                                    if (serviceEntity.getRequester().getExtension().getExtn05Decimal() != null) {
                                                        serviceEntity.getRequester().getExtension().setExtn05Decimal("");
                                                    }
                                                    if (serviceEntity.getRequester().getExtension().getExtn07Decimal() != null) {
                                                        serviceEntity.getRequester().getExtension().setExtn07Decimal("");
                                                    }
                                                    if (serviceEntity.getRequester().getExtension().getExtn08Decimal() != null) {
                                                        serviceEntity.getRequester().getExtension().setExtn08Decimal("");
                                                    }
                                                }
                                            }
                                        }
                                }
                            }
                        }
                    }
                }
            }

            // The copy screen opens only after the shared entity has been fully rewritten, so it
            // reads the prepared draft. The toast is shown afterwards, using the localized copy
            // message.
            moveToSupportCopyActivity();
            Toast.makeText(SupportSpecs.getInstance().getActivityInstance(), LocalizationHelper.getInstance().getLocaleString(SupportSpecs.getInstance().activityInstance, R.string.SUPPORT_LABEL_COPY_MSG, R.string.SUPPORT_COPY_MSG), Toast.LENGTH_LONG).show();

        } catch (Exception e1) {
            // Any exception, including a null entity or an empty list, is caught here. It is only
            // printed. The entity may then be partly reset, and the copy screen is not opened.
            e1.printStackTrace();
        }
    }

	/**
     * Returns the entry code of the default entry in the named catalog. Returns null when the
     * catalog is missing, empty or has no default.
     */
    public String getCatalogDefaultValue(String catalogName)    {

        String defaultEntryCode = null;

        // The meta activity is used when present, and the support activity otherwise. Only the
        // first catalog item returned is searched.
        List<CatalogItem> catalogItemList = LocalizationHelper.getInstance().datasource.getCatalogs(
                (SupportSpecsMeta.getInstance().getActivityInstance()!=null ?
                        SupportSpecsMeta.getInstance().getActivityInstance()
                        : SupportSpecs.getInstance().getActivityInstance()),
                catalogName);


        if(   catalogItemList!=null
                && catalogItemList.size()>0 )   {

            List<CatalogEntryCaches> temp = catalogItemList.get(0).getCatalogEntryCaches();

            for(int i=0; i<temp.size(); i++)    {
                // The first entry flagged "Y" in any case wins. An entry with a null flag would
                // throw here, because this method has no catch.
                if(temp.get(i).getIsDefault().equalsIgnoreCase("Y")) {
                    defaultEntryCode = temp.get(i).getEntryCode();
                    break;
                }
            }
        }

        return defaultEntryCode;
    }

	/**
     * Posts the entity as a new service order. On success the returned entity replaces the stored
     * one and the current fragment is refreshed.
     */
    public void createServiceOrder(ServiceEntity serviceEntityObj)  {

        try {

            AsyncTaskListener mAsyncTaskListener = new AsyncTaskListener() {
                @Override
                public void OnTaskStarted() {

                }

                @Override
                public void OnTaskCompleted(MizeResponse mizeResponse) {

                    if (mizeResponse != null
                            && mizeResponse.getMeta() != null
                            && mizeResponse.getMeta().getStatus() != null)   {

                        // Status is compared ignoring case. Any status other than SUCCESS is
                        // handed to handleFailureData. A response with no meta or status gets no
                        // feedback at all.
                        if( mizeResponse.getMeta().getStatus().equalsIgnoreCase( "SUCCESS" ) )  {

                            if(   mizeResponse.getItems() !=null  )   {

                                Gson gson = new Gson();
                                // The returned items are re-serialised to JSON before being
                                // stored. A success response whose items are null stores nothing
                                // and leaves the screen unrefreshed.
                                String responseObj = gson.toJson(mizeResponse.getItems());

                                setServiceEntityObj(responseObj);

                                NavigationHandler.getInstance().refreshFragment(SupportSpecs.getInstance().getActivityInstance().getSupportFragmentManager(),
                                        SupportSpecs.getInstance().getActivityInstance().getSupportFragmentManager().beginTransaction(),
                                        NavigationHandler.getInstance().getCurrentFragment());

                                handleFailureData(mizeResponse.getMeta());

                            }

                        }   else    {
                            handleFailureData(mizeResponse.getMeta());
                        }


                    }

                }

                @Override
                public void OnTaskInProgress(int percentComplete) {

                }
            };

            // A null entity does nothing: no request is sent and no dialog is shown.
            if(serviceEntityObj!=null)  {

                Gson gson = new Gson();
                String serviceEntityObjJSON = gson.toJson(serviceEntityObj);

                Bundle requestParams = new Bundle();
                requestParams.putString("serviceEntityObj", serviceEntityObjJSON);

                // Without a connection the request is not queued for later. The user only sees the
                // network message dialog.
                if(
                        ConnectionManager.getInstance().isInternetAvailable(SupportSpecs.getInstance().getActivityInstance())
                        )	{

                    // Runs on the shared pool rather than the default serial executor, so it may
                    // run alongside other requests.
                    new SupportCreateServiceOrderAsyncTaskPost(SupportSpecs.getInstance().getActivityInstance(),
                            requestParams, mAsyncTaskListener)
                            .executeOnExecutor(
                                    AsyncTaskManager.THREAD_POOL, new Void[0]);
                }
                else	{

                    CommonUtilities.getInstance().showDialog(
                            SupportSpecs.getInstance().activityInstance	,
                            null,
                            SupportSpecs.getInstance().activityInstance.getString(R.string.SUPPORT_INFO),
                            SupportSpecs.getInstance().activityInstance.getString(R.string.Label_netWorkMsg),
                            SupportSpecs.getInstance().activityInstance.getString(R.string.SUPPORT_OK));
                }

            }



        }   catch (Exception exp)   {
            exp.printStackTrace();
        }

    }

	/**
     * Same flow as createServiceOrder, posted through the service quote task.
     */
    public void createServiceQuote(ServiceEntity serviceEntityObj)  {

        try {

            AsyncTaskListener mAsyncTaskListener = new AsyncTaskListener() {
                @Override
                public void OnTaskStarted() {

                }

                @Override
                public void OnTaskCompleted(MizeResponse mizeResponse) {

                    if (mizeResponse != null
                            && mizeResponse.getMeta() != null
                            && mizeResponse.getMeta().getStatus() != null)   {

                        if( mizeResponse.getMeta().getStatus().equalsIgnoreCase( "SUCCESS" ) )  {

                            if(   mizeResponse.getItems() !=null  )   {

                                Gson gson = new Gson();
                                String responseObj = gson.toJson(mizeResponse.getItems());

                                setServiceEntityObj(responseObj);

                                NavigationHandler.getInstance().refreshFragment(SupportSpecs.getInstance().getActivityInstance().getSupportFragmentManager(),
                                        SupportSpecs.getInstance().getActivityInstance().getSupportFragmentManager().beginTransaction(),
                                        NavigationHandler.getInstance().getCurrentFragment());

                                handleFailureData(mizeResponse.getMeta());

                            }

                        }   else    {
                            handleFailureData(mizeResponse.getMeta());
                        }


                    }
                }

                @Override
                public void OnTaskInProgress(int percentComplete) {

                }
            };

            if(serviceEntityObj!=null)  {

                Gson gson = new Gson();
                String serviceEntityObjJSON = gson.toJson(serviceEntityObj);

                Bundle requestParams = new Bundle();
                requestParams.putString("serviceEntityObj", serviceEntityObjJSON);

                if(
                        ConnectionManager.getInstance().isInternetAvailable(SupportSpecs.getInstance().getActivityInstance())
                        )	{

                    new SupportCreateServiceQuoteAsyncTaskPost(SupportSpecs.getInstance().getActivityInstance(),
                            requestParams, mAsyncTaskListener)
                            .executeOnExecutor(
                                    AsyncTaskManager.THREAD_POOL, new Void[0]);
                }
                else	{

                    CommonUtilities.getInstance().showDialog(
                            SupportSpecs.getInstance().activityInstance	,
                            null,
                            SupportSpecs.getInstance().activityInstance.getString(R.string.SUPPORT_INFO),
                            SupportSpecs.getInstance().activityInstance.getString(R.string.Label_netWorkMsg),
                            SupportSpecs.getInstance().activityInstance.getString(R.string.SUPPORT_OK));
                }

            }



        }   catch (Exception exp)   {
            exp.printStackTrace();
        }

    }

	/**
     * Same flow as createServiceOrder, posted through the claim task.
     */
    public void createClaim(ServiceEntity serviceEntityObj)  {

        try {

            AsyncTaskListener mAsyncTaskListener = new AsyncTaskListener() {
                @Override
                public void OnTaskStarted() {

                }

                @Override
                public void OnTaskCompleted(MizeResponse mizeResponse) {

                    if (mizeResponse != null
                            && mizeResponse.getMeta() != null
                            && mizeResponse.getMeta().getStatus() != null)   {

                        if( mizeResponse.getMeta().getStatus().equalsIgnoreCase( "SUCCESS" ) )  {

                            if(   mizeResponse.getItems() !=null  )   {

                                Gson gson = new Gson();
                                String responseObj = gson.toJson(mizeResponse.getItems());

                                setServiceEntityObj(responseObj);

                                NavigationHandler.getInstance().refreshFragment(SupportSpecs.getInstance().getActivityInstance().getSupportFragmentManager(),
                                        SupportSpecs.getInstance().getActivityInstance().getSupportFragmentManager().beginTransaction(),
                                        NavigationHandler.getInstance().getCurrentFragment());

                                handleFailureData(mizeResponse.getMeta());

                            }

                        }   else    {
                            handleFailureData(mizeResponse.getMeta());
                        }


                    }
                }

                @Override
                public void OnTaskInProgress(int percentComplete) {

                }
            };

            if(serviceEntityObj!=null)  {

                Gson gson = new Gson();
                String serviceEntityObjJSON = gson.toJson(serviceEntityObj);

                Bundle requestParams = new Bundle();
                requestParams.putString("serviceEntityObj", serviceEntityObjJSON);

                if(
                        ConnectionManager.getInstance().isInternetAvailable(SupportSpecs.getInstance().getActivityInstance())
                        )	{

                    new SupportCreateClaimAsyncTaskPost(SupportSpecs.getInstance().getActivityInstance(),
                            requestParams, mAsyncTaskListener)
                            .executeOnExecutor(
                                    AsyncTaskManager.THREAD_POOL, new Void[0]);
                }
                else	{

                    CommonUtilities.getInstance().showDialog(
                            SupportSpecs.getInstance().activityInstance	,
                            null,
                            SupportSpecs.getInstance().activityInstance.getString(R.string.SUPPORT_INFO),
                            SupportSpecs.getInstance().activityInstance.getString(R.string.Label_netWorkMsg),
                            SupportSpecs.getInstance().activityInstance.getString(R.string.SUPPORT_OK));
                }

            }



        }   catch (Exception exp)   {
            exp.printStackTrace();
        }

    }

	public HashMap<String, TextView> getServerSideValidationMap() {
        return serverSideValidationMap;
    }

	public void setServerSideValidationMap(HashMap<String, TextView> serverSideValidationMap) {
        this.serverSideValidationMap = serverSideValidationMap;
    }

	public List<AppMessage> getServerSideAppMessagesList()  {
        return serverSideAppMessagesList;
    }

	public void setServerSideAppMessagesList(List<AppMessage> serverSideAppMessagesList) {
        this.serverSideAppMessagesList = serverSideAppMessagesList;
    }

	/**
     * Returns the short description of the first message whose field key matches, ignoring case.
     * Returns null when the list is null or empty, or when nothing matches. Null entries and null
     * keys are skipped.
     */
    public String getServerValidationMsg(String fieldKey)	{

        String errorMsg = null;

        if( ( serverSideAppMessagesList  !=  null ) &&
                 ( serverSideAppMessagesList.size()  >  0 ) )	{

            for( int i=0; i < serverSideAppMessagesList.size();  i++ )	{

                if( ( serverSideAppMessagesList.get(i) != null ) &&
                    ( serverSideAppMessagesList.get(i).getFieldKey() != null ) &&
                    ( serverSideAppMessagesList.get(i).getFieldKey().equalsIgnoreCase(fieldKey) ) )	{

                    errorMsg = serverSideAppMessagesList.get(i).getShortDesc();
                    break;
                }

            }

        }

        return  errorMsg;

    }

	/**
     * Returns the code of the first user brand flagged "Y" in any case, or null when there is no
     * session, no brands or no default. Each brand is cast to UserBrand, and one with a null flag
     * would throw, since there is no catch.
     */
    public String getDefaultBrandValue()    {

        String defaultEntryCode = null;

        UserSessionInfo userSessionInfo = CommonUtilities.getInstance().getUserSessionInfo(
                SupportSpecs.getInstance().getActivityInstance());

        if( ( userSessionInfo != null )  &&
                ( userSessionInfo.getUserBrands() != null )   &&
                ( userSessionInfo.getUserBrands().size() > 0 ) )   {

            for(int i = 0; i < userSessionInfo.getUserBrands().size() ; i++)    {

                if(userSessionInfo.getUserBrands().get(i).getIsDefault().equalsIgnoreCase("Y")) {

                    defaultEntryCode = userSessionInfo.getUserBrands().get(i).getCode();
                    break;
                }

            }

        }


        return defaultEntryCode;
    }

	//********************************Parts Order Starts Here****************************************//

    public boolean checkPartsOrderOptionsVisibility()   {

        ServiceEntity serviceEntity = null;
        boolean partsOrderOptionsVisibility = false;
        boolean isServiceProviderForParts = false;

        try {

            serviceEntity = SupportProductDetails.getInstance().getServiceEntity();

            if(( serviceEntity != null ) &&
                    ( serviceEntity.getId() != null ) &&
                    ( !serviceEntity.getId().equals("") ) ) {

                String serviceProviderTypeCode = null;

                // A blank or all-space type code is treated as missing, and then no catalog entry
                // can match.
                if ((serviceEntity.getProvider() != null) &&
                        (serviceEntity.getProvider().getTypeCode() != null) &&
                        (!serviceEntity.getProvider().getTypeCode().trim().equals(""))) {

                    serviceProviderTypeCode = serviceEntity.getProvider().getTypeCode().trim();
                }


                List<CatalogEntryCaches> catalogEntryCachesList = new ArrayList<CatalogEntryCaches>();
                List<CatalogItem> catalogItemList = null;

                if (SupportSpecsMeta.getInstance() != null &&
                        SupportSpecsMeta.getInstance().getActivityInstance() != null) {
                    // The meta activity is preferred when it exists, and the support activity is
                    // the fallback. Only the first catalog item returned is used.
                    catalogItemList = CatalogUtils.getInstance().getCatalogsFromDB("PurchaseOrderLocationType",
                            SupportSpecsMeta.getInstance().getActivityInstance());
                }   else    {
                    catalogItemList = CatalogUtils.getInstance().getCatalogsFromDB("PurchaseOrderLocationType",
                            SupportSpecs.getInstance().getActivityInstance());
                }


                if ((catalogItemList != null) && ( catalogItemList.size() != 0 )) {

                    catalogEntryCachesList.addAll( catalogItemList.get( 0 ).getCatalogEntryCaches() );

                }

                if (catalogEntryCachesList.size() > 0) {

                    for (CatalogEntryCaches currentCatalogEntryCache : catalogEntryCachesList) {

                        // Type codes are compared ignoring case, after the trim above. A null
                        // entry code in the catalog would throw here, and the method then returns
                        // false.
                        if ((currentCatalogEntryCache != null) &&
                                (serviceProviderTypeCode != null) &&
                                (currentCatalogEntryCache.getEntryCode().equalsIgnoreCase(serviceProviderTypeCode))) {

                            isServiceProviderForParts = true;
                            break;
                        }

                    }

                }

                // All four must hold: a status other than Rejected, Deleted or Closed; a
                // requester; a provider type code; and a type code listed in the catalog.
                // String.matches needs the whole status to equal one of these words, with case
                // counted, so "closed" or "Closed " still pass.
                if ((serviceEntity.getEntityStatus() != null) &&
                        (!serviceEntity.getEntityStatus().matches("Rejected|Deleted|Closed")) &&
                        ((serviceEntity.getRequester() != null) &&
                                (serviceProviderTypeCode != null) &&
                                (isServiceProviderForParts))) {

                    partsOrderOptionsVisibility = true;
                }


            }

        }   catch (Exception exp)   {
            exp.printStackTrace();
        }

        return partsOrderOptionsVisibility;
    }

	/**
     * Same rules as the parts order check, but the provider type is looked up in the
     * ReturnShipFromLocationType catalog.
     */
    public boolean checkReturnsOptionsVisibility() {

        ServiceEntity serviceEntity = null;
        boolean returnsOptionsVisibility = false;
        boolean isServiceProviderForReturns = false;

        try {

            serviceEntity = SupportProductDetails.getInstance().getServiceEntity();

            if (( serviceEntity != null ) &&
                    ( serviceEntity.getId() != null ) &&
                    ( !serviceEntity.getId().equals("") ) ) {

                String serviceProviderTypeCode = null;

                if ((serviceEntity.getProvider() != null) &&
                        (serviceEntity.getProvider().getTypeCode() != null) &&
                        (!serviceEntity.getProvider().getTypeCode().trim().equals(""))) {

                    serviceProviderTypeCode = serviceEntity.getProvider().getTypeCode().trim();
                }


                List<CatalogEntryCaches> catalogEntryCachesList = new ArrayList<CatalogEntryCaches>();
                List<CatalogItem> catalogItemList = null;


                if (SupportSpecsMeta.getInstance() != null &&
                        SupportSpecsMeta.getInstance().getActivityInstance() != null) {
                    catalogItemList = CatalogUtils.getInstance().getCatalogsFromDB("ReturnShipFromLocationType",
                            SupportSpecsMeta.getInstance().getActivityInstance());
                }   else    {
                    catalogItemList = CatalogUtils.getInstance().getCatalogsFromDB("ReturnShipFromLocationType",
                            SupportSpecs.getInstance().getActivityInstance());
                }

                if ((catalogItemList != null) && ( catalogItemList.size() != 0 )) {

                    catalogEntryCachesList.addAll( catalogItemList.get( 0 ).getCatalogEntryCaches() );

                }

                if (catalogEntryCachesList.size() > 0) {

                    for (CatalogEntryCaches currentCatalogEntryCache : catalogEntryCachesList) {

                        if ((currentCatalogEntryCache != null) &&
                                (serviceProviderTypeCode != null) &&
                                (currentCatalogEntryCache.getEntryCode().equalsIgnoreCase(serviceProviderTypeCode))) {

                            isServiceProviderForReturns = true;
                            break;
                        }

                    }

                }

                // The same status, requester and catalog rules as the parts order check apply.
                // String.matches compares the whole status, with case counted.
                if ((serviceEntity.getEntityStatus() != null) &&
                        (!serviceEntity.getEntityStatus().matches("Rejected|Deleted|Closed")) &&
                        ((serviceEntity.getRequester() != null) &&
                                (serviceProviderTypeCode != null) &&
                                (isServiceProviderForReturns))) {

                    returnsOptionsVisibility = true;
                }


            }

        } catch (Exception exp) {
            exp.printStackTrace();
        }

        return returnsOptionsVisibility;

    }

	/**
     * The part status argument is not used. Visibility depends only on the held entity: a
     * non-empty id, a status outside Rejected, Deleted and Closed, a requester, and a non-blank
     * provider code. Unlike the two checks above, the provider code is used here, not the type
     * code, and no catalog is consulted.
     */
    public boolean checkPartsPossibleOptionsVisibility(String partStatus)   {

        ServiceEntity serviceEntity = null;
        boolean partsPossibleOptionsVisibility = false;

        try {

            serviceEntity = SupportProductDetails.getInstance().getServiceEntity();

            if(( serviceEntity != null ) &&
                ( serviceEntity.getId() != null ) &&
                ( !serviceEntity.getId().equals("") ) &&
                ( serviceEntity.getEntityStatus() != null ) &&
                ( !serviceEntity.getEntityStatus().matches("Rejected|Deleted|Closed")) &&
                ( serviceEntity.getRequester() != null ) &&
                ( serviceEntity.getProvider() != null ) &&
                ( serviceEntity.getProvider().getCode() != null ) &&
                ( !serviceEntity.getProvider().getCode().trim().equals("") ))   {

                partsPossibleOptionsVisibility = true;

            }



        }   catch (Exception exp)   {
            exp.printStackTrace();
        }

        return partsPossibleOptionsVisibility;
    }

	/**
     * Reports whether the part at the given index of the first service request already has an
     * order or return linked to it. Returns false when anything along that chain is null or empty.
     */
    public boolean isPartOrderOrPartReturnCreated(int currentPartIndex) {

        ServiceEntity serviceEntity = null;
        boolean partOrderOrPartReturnCreated = false;

        try {

            serviceEntity = SupportProductDetails.getInstance().getServiceEntity();

            // Only the first service request is examined. The part index is not range-checked, so
            // an index past the end of the parts list throws, the catch below logs it, and the
            // method returns false.
            if(( serviceEntity != null ) &&
                    ( serviceEntity.getServiceRequests() != null ) &&
                    ( serviceEntity.getServiceRequests().size() > 0 ) &&
                    ( serviceEntity.getServiceRequests().get(0) != null ) &&
                    ( serviceEntity.getServiceRequests().get(0).getParts() != null ) &&
                    ( serviceEntity.getServiceRequests().get(0).getParts().size() > 0) &&
                    ( serviceEntity.getServiceRequests().get(0).getParts().get(currentPartIndex) != null) &&
                    (serviceEntity.getServiceRequests().get(0).getParts().get(currentPartIndex).getEntityRelationList() != null) &&
                    (serviceEntity.getServiceRequests().get(0).getParts().get(currentPartIndex).getEntityRelationList().size() > 0) &&
                    (serviceEntity.getServiceRequests().get(0).getParts().get(currentPartIndex).getEntityRelationList().get(0) != null) &&
                    (serviceEntity.getServiceRequests().get(0).getParts().get(currentPartIndex).getEntityRelationList().get(0).getEntityId() != null) ) {

                // The part counts as having an order or return when the first relation on it
                // carries an entity id. Any further relations on the part are not looked at.
                partOrderOrPartReturnCreated = true;
            }




        } catch (Exception exp) {

            exp.printStackTrace();
        }

        return partOrderOrPartReturnCreated;
    }

	/**
     * Sends the held service entity to generate a parts order. The listener then clears part
     * selections, stores the result or shows the failure, and refreshes the screen.
     */
    public void requestGeneratePartsOrder()  {

        try {

            AsyncTaskListener mAsyncTaskListener = new AsyncTaskListener() {
                @Override
                public void OnTaskStarted() {

                }

                @Override
                public void OnTaskCompleted(MizeResponse mizeResponse) {

                    // Selections are cleared before the response is inspected. This happens even
                    // when the response is null or reports a failure, so the user has to pick
                    // parts again after every attempt.
                    deSelectCheckedParts();

                    // Success needs all of these: a non-null response, meta, status "SUCCESS" in
                    // any letter case, and non-null items. Anything else, including a null
                    // response, goes to the failure handler.
                    if(mizeResponse!=null
                        && mizeResponse.getMeta()!=null
                        && mizeResponse.getMeta().getStatus()!=null
                        && mizeResponse.getMeta().getStatus().equalsIgnoreCase("SUCCESS")
                        && mizeResponse.getItems()!=null)   {

                        handlePartsOrderSuccess(mizeResponse);
                    }   else    {

                        handlePartsOrderFailure(mizeResponse);
                    }

                    // The current fragment is refreshed on every outcome, so a cleared selection
                    // and any stored result show up whether the request succeeded or failed.
                    NavigationHandler.getInstance().refreshFragment(
                            SupportSpecs.getInstance().getActivityInstance()
                                    .getSupportFragmentManager(),
                            SupportSpecs.getInstance().getActivityInstance()
                                    .getSupportFragmentManager()
                                    .beginTransaction(),
                            NavigationHandler.getInstance().getCurrentFragment());
                }

                @Override
                public void OnTaskInProgress(int percentComplete) {

                }
            };


            // The entity is sent as it is held now, after the user has marked parts as selected.
            // There is no null or connectivity check here, unlike the create methods, and a null
            // entity serialises as JSON null.
            ServiceEntity serviceEntity = SupportProductDetails.getInstance().getServiceEntity();

            Bundle requestBundle = new Bundle();
            // The key here is all lower case, unlike "serviceEntityObj" used by the create
            // requests. Each key has to match what its own post task reads.
            requestBundle.putString("serviceentityobj", new Gson().toJson(serviceEntity));

            new SupportGeneratePartsOrderAsyncTaskPost( SupportSpecs.getInstance().getActivityInstance(),
                    requestBundle, mAsyncTaskListener).executeOnExecutor(
                    AsyncTaskManager.THREAD_POOL, new Void[0]);

        }   catch (Exception exp)   {
            exp.printStackTrace();
        }

    }

	/**
     * Marks every non-null part of the first service request as not selected ("N"). Null parts and
     * any later service requests are left untouched.
     */
    private void deSelectCheckedParts() {


        ServiceEntity serviceEntity = null;

        serviceEntity = SupportProductDetails.getInstance().getServiceEntity();

        if(( serviceEntity != null ) &&
                ( serviceEntity.getServiceRequests() != null ) &&
                ( serviceEntity.getServiceRequests().size() > 0 ) &&
                ( serviceEntity.getServiceRequests().get(0).getParts() != null ) &&
                ( serviceEntity.getServiceRequests().get(0).getParts().size() > 0 ))  {

            for( int i=0; i < serviceEntity.getServiceRequests().get(0).getParts().size(); i++ ) {

                if( serviceEntity.getServiceRequests().get(0).getParts().get(i) != null )   {
                    serviceEntity.getServiceRequests().get(0).getParts().get(i).setIsSelected( "N" );
                }

            }

        }



    }

	/**
     * Shows the messages in the response meta first, then stores the returned items as JSON and
     * flags the saved fragment for refresh.
     */
    private void handlePartsOrderSuccess(MizeResponse mizeResponse) {

        if(mizeResponse.getItems()!=null)   {

            displayPartsAppMessages(mizeResponse.getMeta());

            Gson gson = new Gson();
            setServiceEntityObj(gson.toJson(mizeResponse.getItems()));
            setRefreshSavedFragment(true);
        }
    }

	/**
     * Uses the server's messages when they were supplied, otherwise shows a fixed message to the
     * user.
     */
    private void handlePartsOrderFailure(MizeResponse mizeResponse) {

        // Only an explicit "FAILURE" status, in any letter case, gets the server's own messages. A
        // null response, missing meta or any other status falls through to the generic dialog.
        if(( mizeResponse != null ) &&
            ( mizeResponse.getMeta() != null ) &&
            ( mizeResponse.getMeta().getStatus() != null)
            && mizeResponse.getMeta().getStatus().equalsIgnoreCase("FAILURE"))  {

            handleFailureData(mizeResponse.getMeta());
        }   else    {

            CommonUtilities.getInstance().showDialog(
                    SupportSpecs.getInstance().activityInstance, null,
                    SupportSpecs.getInstance().activityInstance.getString(R.string.SUPPORT_INFO),
                    "Invalid Parts Order request",
                    SupportSpecs.getInstance().activityInstance.getString(R.string.SUPPORT_OK));
        }

    }

    //********************************Parts Order Ends Here****************************************//

	public void requestGeneratePartsReturn() {

		try {
			AsyncTaskListener asyncTaskListener = new AsyncTaskListener() {
				@Override
				public void OnTaskStarted() {
				}

				@Override
				public void OnTaskCompleted(MizeResponse result) {

					// Checked parts are cleared before the outcome is inspected, so they are
					// deselected whether the request succeeded or failed.
					deSelectCheckedParts();

					// Success needs a non-null response and meta, a status equal to "SUCCESS"
					// ignoring case, and non-null items; anything else, including a null result,
					// goes to the failure path.
					if (result != null && result.getMeta() != null
							&& result.getMeta().getStatus() != null
							&& result.getMeta().getStatus()
									.equalsIgnoreCase("SUCCESS")
							&& result.getItems() != null) {
						handlePartsReturnSuccess(result);
					} else
						handlePartsReturnFailure(result);

					// The current fragment is refreshed after either outcome, so it can show the
					// cleared selection and any updated service entity.
					NavigationHandler
							.getInstance()
							.refreshFragment(
									SupportSpecs.getInstance()
											.getActivityInstance()
											.getSupportFragmentManager(),
									SupportSpecs.getInstance()
											.getActivityInstance()
											.getSupportFragmentManager()
											.beginTransaction(),
									NavigationHandler.getInstance()
											.getCurrentFragment());

				}

				@Override
				public void OnTaskInProgress(int progress) {
				}
			};

			// The current service entity is sent to the task as JSON under the "serviceentityobj"
			// key.
			ServiceEntity serviceEntity = SupportProductDetails.getInstance()
					.getServiceEntity();
			Bundle serviceEntityBundle = new Bundle();

			serviceEntityBundle.putString("serviceentityobj",
					new Gson().toJson(serviceEntity));

			SupportGeneratePartsReturnAsyncTaskPost partsReturnAsyncTaskPost = new SupportGeneratePartsReturnAsyncTaskPost(
					SupportSpecs.getInstance().getActivityInstance(),
					serviceEntityBundle, asyncTaskListener);
			// Runs on the shared pool rather than the default serial executor.
			partsReturnAsyncTaskPost.executeOnExecutor(
					AsyncTaskManager.THREAD_POOL, new Void[0]);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	private void handlePartsReturnSuccess(MizeResponse result) {

		if (result.getItems() != null) {
			displayPartsAppMessages(result.getMeta());
			// The returned items replace the stored service entity as JSON, and the saved fragment
			// is flagged for refresh.
			setServiceEntityObj(new Gson().toJson(result.getItems()));
			setRefreshSavedFragment(true);
		}

	}

	private void handlePartsReturnFailure(MizeResponse result) {

		// Only an explicit "FAILURE" status is passed on with its meta; a null result, missing
		// meta or any other status gets the generic dialog instead.
		if (result != null && result.getMeta() != null
				&& result.getMeta().getStatus() != null
				&& result.getMeta().getStatus().equalsIgnoreCase("FAILURE")) {
			handleFailureData(result.getMeta());
			return;
		}

		CommonUtilities
				.getInstance()
				.showDialog(
						SupportSpecs.getInstance().activityInstance,
						null,
						SupportSpecs.getInstance().activityInstance
								.getString(R.string.SUPPORT_INFO),
						"Invalid Parts Return",
						SupportSpecs.getInstance().activityInstance
								.getString(R.string.SUPPORT_OK));
	}

	private void displayPartsAppMessages(ResponseMeta meta) {

		// No dialog is shown when the meta is null or has no app messages.
		if (meta != null && meta.getAppMessages() != null
				&& meta.getAppMessages().size() > 0) {
			// Each message's short description is joined with a trailing newline, so two messages
			// become "A\nB\n".
			String msgStr = "";
			for (int index = 0; index < meta.getAppMessages().size(); index++)
				msgStr = msgStr
						+ meta.getAppMessages().get(index).getShortDesc()
						+ "\n";

			CommonUtilities
					.getInstance()
					.showDialog(
							SupportSpecs.getInstance().activityInstance,
							null,
							SupportSpecs.getInstance().activityInstance
									.getString(R.string.SUPPORT_INFO),
							msgStr,
							SupportSpecs.getInstance().activityInstance
									.getString(R.string.SUPPORT_OK));
		}
	}

	public boolean isRefreshSavedFragment() {
		return refreshSavedFragment;
	}

	public void setRefreshSavedFragment(boolean refreshSavedFragment) {
		this.refreshSavedFragment = refreshSavedFragment;
	}

	// Opens the screen for the given key, in view mode or in edit mode.
  public void goToFragment(String screenKey, boolean isViewMode) {


        // Lock info held on this handler is copied onto the shared service entity before any
        // screen opens, so the fragment shown next reads the current lock. When it is null,
        // whatever lock the entity already carries is left unchanged. If lock info is set while
        // getServiceEntity() returns null, this line throws.
        if (SupportActionHandler.getInstance().entityLockInfo != null) {
            SupportProductDetails.getInstance().getServiceEntity().setEntityLockInfo(
                    SupportActionHandler.getInstance().entityLockInfo);
        }
        // View mode and edit mode accept different key sets. A key handled only in edit mode, such
        // as "reps_contact_details", "feedback" or "PRD_tab_PRD", does nothing when isViewMode is
        // true.
        if (isViewMode) {
            // A switch on a String throws NullPointerException when screenKey is null. A key that
            // matches no case falls through silently: nothing is shown and no error is raised.
            // Each key has a short form and, in most cases, a layout-style alias that goes to the
            // same fragment.
            switch (screenKey) {
                // Every case builds a new fragment instance and hands it, with a fresh transaction
                // from the activity's fragment manager, to NavigationHandler, which places it in
                // the container from SupportSpecs.
                case "summery": {
                    // The summary view gets no arguments, unlike most view screens below, which
                    // receive the "supViewBundle" extra.
                    NavigationHandler.getInstance().navigateToFragment(SupportSpecs.getInstance().getContainer_ID(),
                            SupportSpecs.getInstance().getActivityInstance().getSupportFragmentManager(),
                            SupportSpecs.getInstance().getActivityInstance().getSupportFragmentManager().beginTransaction(),
                            new SupportViewFragment());
                    break;
                }
                case "customer":
                case "CUST_tab_CUST": {
                    // View screens receive the "supViewBundle" extra from the hosting activity's
                    // intent. If the activity was started without that extra, getBundleExtra
                    // returns null, and that null is what the fragment gets.
                    NavigationHandler.getInstance().navigateToFragment(SupportSpecs.getInstance().getContainer_ID(),
                            SupportSpecs.getInstance().getActivityInstance().getSupportFragmentManager(),
                            SupportSpecs.getInstance().getActivityInstance().getSupportFragmentManager().beginTransaction(),
                            new SupportViewCustomerInfoFragment(), SupportSpecs.getInstance().getActivityInstance().getIntent().getBundleExtra(
                                    "supViewBundle"));
                    break;
                }
                case "parts":
                case "PARTS_tab_PARTS": {
                    NavigationHandler.getInstance().navigateToFragment(SupportSpecs.getInstance().getContainer_ID(),
                            SupportSpecs.getInstance().getActivityInstance().getSupportFragmentManager(),
                            SupportSpecs.getInstance().getActivityInstance().getSupportFragmentManager().beginTransaction(),
                            new SupportViewPartListFragment(), SupportSpecs.getInstance().getActivityInstance().getIntent().getBundleExtra(
                                    "supViewBundle"));
                    break;
                }
                case "product_information":
                case "SRVC_collapseProductInfo": {
                    NavigationHandler.getInstance().navigateToFragment(SupportSpecs.getInstance().getContainer_ID(),
                            SupportSpecs.getInstance().getActivityInstance().getSupportFragmentManager(),
                            SupportSpecs.getInstance().getActivityInstance().getSupportFragmentManager().beginTransaction(),
                            new SupportViewProductInfoDetailsFragment(), SupportSpecs.getInstance().getActivityInstance().getIntent().getBundleExtra(
                                    "supViewBundle"));
                    break;

                }
                case "additional_information":
                case "REQUEST_srAdditionalInfo": {
                    NavigationHandler.getInstance().navigateToFragment(SupportSpecs.getInstance().getContainer_ID(),
                            SupportSpecs.getInstance().getActivityInstance().getSupportFragmentManager(),
                            SupportSpecs.getInstance().getActivityInstance().getSupportFragmentManager().beginTransaction(),
                            new SupportViewAdditionalInfoDetailsFragment(), SupportSpecs.getInstance().getActivityInstance().getIntent().getBundleExtra(
                                    "supViewBundle"));
                    break;

                }
                case "product_comments":
                case "cas_actvt_product_comments": {
                    NavigationHandler.getInstance().navigateToFragment(SupportSpecs.getInstance().getContainer_ID(),
                            SupportSpecs.getInstance().getActivityInstance().getSupportFragmentManager(),
                            SupportSpecs.getInstance().getActivityInstance().getSupportFragmentManager().beginTransaction(),
                            new SupportViewProductCommentsDetailsFragment(), SupportSpecs.getInstance().getActivityInstance().getIntent().getBundleExtra(
                                    "supViewBundle"));
                    break;

                }
                case "REQUEST_srRequestDetails":
                case "request_information": {
                    NavigationHandler.getInstance().navigateToFragment(SupportSpecs.getInstance().getContainer_ID(),
                            SupportSpecs.getInstance().getActivityInstance().getSupportFragmentManager(),
                            SupportSpecs.getInstance().getActivityInstance().getSupportFragmentManager().beginTransaction(),
                            new SupportViewRequestInfoFragment(), SupportSpecs.getInstance().getActivityInstance().getIntent().getBundleExtra(
                                    "supViewBundle"));
                    break;
                }
                case "SRVC_srComplaintDetails":
                case "complaint_information": {
                    NavigationHandler.getInstance().navigateToFragment(SupportSpecs.getInstance().getContainer_ID(),
                            SupportSpecs.getInstance().getActivityInstance().getSupportFragmentManager(),
                            SupportSpecs.getInstance().getActivityInstance().getSupportFragmentManager().beginTransaction(),
                            new SupportViewRequestComplainttInfoFragment(), SupportSpecs.getInstance().getActivityInstance().getIntent().getBundleExtra(
                                    "supViewBundle"));
                    break;
                }
                case "SRVC_causalPartDetails":
                case "casual_part_information": {
                    NavigationHandler.getInstance().navigateToFragment(SupportSpecs.getInstance().getContainer_ID(),
                            SupportSpecs.getInstance().getActivityInstance().getSupportFragmentManager(),
                            SupportSpecs.getInstance().getActivityInstance().getSupportFragmentManager().beginTransaction(),
                            new SupportViewRequestCasualPartInfoFragment(), SupportSpecs.getInstance().getActivityInstance().getIntent().getBundleExtra(
                                    "supViewBundle"));
                    break;
                }
                case "labor": {
                    NavigationHandler.getInstance().navigateToFragment(SupportSpecs.getInstance().getContainer_ID(),
                            SupportSpecs.getInstance().getActivityInstance().getSupportFragmentManager(),
                            SupportSpecs.getInstance().getActivityInstance().getSupportFragmentManager().beginTransaction(),
                            new SupportViewLaborFragment(), SupportSpecs.getInstance().getActivityInstance().getIntent().getBundleExtra(
                                    "supViewBundle"));
                    break;
                }

                case "other": {
                    NavigationHandler.getInstance().navigateToFragment(SupportSpecs.getInstance().getContainer_ID(),
                            SupportSpecs.getInstance().getActivityInstance().getSupportFragmentManager(),
                            SupportSpecs.getInstance().getActivityInstance().getSupportFragmentManager().beginTransaction(),
                            new SupportViewOtherFragment(), SupportSpecs.getInstance().getActivityInstance().getIntent().getBundleExtra(
                                    "supViewBundle"));
                    break;
                }
                case "cas_actvt_expenses_summary":
                case "expenses_summary": {
                    NavigationHandler.getInstance().navigateToFragment(SupportSpecs.getInstance().getContainer_ID(),
                            SupportSpecs.getInstance().getActivityInstance().getSupportFragmentManager(),
                            SupportSpecs.getInstance().getActivityInstance().getSupportFragmentManager().beginTransaction(),
                            new SupportViewExpenseSummaryFragment(), SupportSpecs.getInstance().getActivityInstance().getIntent().getBundleExtra(
                                    "supViewBundle"));
                    break;
                }
                case "cas_actvt_request_attachments":
                case "request_attachments": {
                    NavigationHandler.getInstance().navigateToFragment(SupportSpecs.getInstance().getContainer_ID(),
                            SupportSpecs.getInstance().getActivityInstance().getSupportFragmentManager(),
                            SupportSpecs.getInstance().getActivityInstance().getSupportFragmentManager().beginTransaction(),
                            new SupportViewRequestAttachmentsFragment(), SupportSpecs.getInstance().getActivityInstance().getIntent().getBundleExtra(
                                    "supViewBundle"));
                    break;
                }
                case "resolution_information":
                case "RESOLUTION_srResolution": {
                    NavigationHandler.getInstance().navigateToFragment(SupportSpecs.getInstance().getContainer_ID(),
                            SupportSpecs.getInstance().getActivityInstance().getSupportFragmentManager(),
                            SupportSpecs.getInstance().getActivityInstance().getSupportFragmentManager().beginTransaction(),
                            new SupportViewResolutionInfoFragment(), SupportSpecs.getInstance().getActivityInstance().getIntent().getBundleExtra(
                                    "supViewBundle"));
                    break;
                }
                case "RESOLUTION_resolutionAttachmentDetails":
                case "resolution_attachments": {
                    NavigationHandler.getInstance().navigateToFragment(SupportSpecs.getInstance().getContainer_ID(),
                            SupportSpecs.getInstance().getActivityInstance().getSupportFragmentManager(),
                            SupportSpecs.getInstance().getActivityInstance().getSupportFragmentManager().beginTransaction(),
                            new SupportViewResolutionAttachmentsFragment(), SupportSpecs.getInstance().getActivityInstance().getIntent().getBundleExtra(
                                    "supViewBundle"));
                    break;
                }
                case "requestor_information": {
                    NavigationHandler.getInstance().navigateToFragment(SupportSpecs.getInstance().getContainer_ID(),
                            SupportSpecs.getInstance().getActivityInstance().getSupportFragmentManager(),
                            SupportSpecs.getInstance().getActivityInstance().getSupportFragmentManager().beginTransaction(),
                            new SupportViewRequestorInformationFragment(), SupportSpecs.getInstance().getActivityInstance().getIntent().getBundleExtra(
                                    "supViewBundle"));
                    break;
                }
                case "servicer_information":
                case "REQUEST_collapseServiceDetails": {
                    NavigationHandler.getInstance().navigateToFragment(SupportSpecs.getInstance().getContainer_ID(),
                            SupportSpecs.getInstance().getActivityInstance().getSupportFragmentManager(),
                            SupportSpecs.getInstance().getActivityInstance().getSupportFragmentManager().beginTransaction(),
                            new SupportViewServicerInfoFragment(), SupportSpecs.getInstance().getActivityInstance().getIntent().getBundleExtra(
                                    "supViewBundle"));
                    break;
                }
                case "requestor_contact":
                case "REQUEST_srRequesterDetails":
                case "requestor": {
                    NavigationHandler.getInstance().navigateToFragment(SupportSpecs.getInstance().getContainer_ID(),
                            SupportSpecs.getInstance().getActivityInstance().getSupportFragmentManager(),
                            SupportSpecs.getInstance().getActivityInstance().getSupportFragmentManager().beginTransaction(),
                            new SupportViewRequestorInfoFragment(), SupportSpecs.getInstance().getActivityInstance().getIntent().getBundleExtra(
                                    "supViewBundle"));
                    break;
                }
                // Like summary and related, this view screen is opened without the "supViewBundle"
                // arguments.
                case "remedy_salesforce_ticket_details": {
                    NavigationHandler.getInstance().navigateToFragment(SupportSpecs.getInstance().getContainer_ID(),
                            SupportSpecs.getInstance().getActivityInstance().getSupportFragmentManager(),
                            SupportSpecs.getInstance().getActivityInstance().getSupportFragmentManager().beginTransaction(),
                            new SupportViewRemedySalesForceDetailsFragment());
                    break;
                }
                // Three keys open the entity activity list. Its arguments are built here from the
                // current service entity rather than taken from the intent bundle.
                case "CASE_ACTVTY_tab_CASE_ACTVTY":
                case "ACTVTI_tabACTVTI":
                case "entity_activity": {

                    // The three strings start empty so the bundle never carries null. A missing
                    // entity, or a null field, becomes "" for the receiving fragment.
                    Bundle entityActivityTabBundle = new Bundle();
                    String entityType = "";
                    String entityCode = "";
                    String entityStatus = "";

                    // serviceEntity may be null here; every read below checks it first. This
                    // differs from the broadcasting case, which dereferences it directly.
                    ServiceEntity serviceEntity = SupportProductDetails.getInstance().getServiceEntity();

                    if (serviceEntity != null && serviceEntity.getEntityCode() != null) {
                        entityCode = serviceEntity.getEntityCode();
                    }
                    if (serviceEntity != null && serviceEntity.getEntityStatus() != null) {
                        entityStatus = serviceEntity.getEntityStatus();
                    }
                    // When the client feature flag is on, the entity type is filled from
                    // getEntityType(); otherwise it comes from getEntityCategory(). Both are sent
                    // under the same "entityType" key, so the receiver cannot tell which source
                    // was used.
                    if (AccessControlManager.getInstance().isFeatureIncluded(
                            SupportSpecs.getInstance().getActivityInstance(),
                            "FEATURE_TRIMBLE_CLIENT")) {
                        if (serviceEntity != null && serviceEntity.getEntityType() != null) {
                            entityType = serviceEntity.getEntityType();
                        }
                    } else {
                        if (serviceEntity != null && serviceEntity.getEntityCategory() != null) {
                            entityType = serviceEntity.getEntityCategory();
                        }
                    }
                    entityActivityTabBundle.putString("entityType", entityType);
                    entityActivityTabBundle.putString("entityCode", entityCode);
                    entityActivityTabBundle.putString("entityId", serviceEntity != null && serviceEntity.getId() != null ? String.valueOf(serviceEntity.getId()) : "");
                    entityActivityTabBundle.putString("entityType", entityType);
                    entityActivityTabBundle.putString("entityStatus", entityStatus);
                    // "failure_alert" is always false when the list is opened from this handler.
                    entityActivityTabBundle.putBoolean("failure_alert", false);
                    // The shared filter and search state is cleared before navigating, so the
                    // activity list opens unfiltered instead of reusing criteria left by an
                    // earlier visit.
                    EntityActivityUtils.getInstance().setSelctedFilters(null);
                    EntityActivityUtils.getInstance().setSearchCriteria(null);

                    NavigationHandler.getInstance().navigateToFragment(SupportSpecs.getInstance().getContainer_ID(),
                            SupportSpecs.getInstance().getActivityInstance().getSupportFragmentManager(),
                            SupportSpecs.getInstance().getActivityInstance().getSupportFragmentManager().beginTransaction(),
                            new SupportViewEASearchResultFragment(), entityActivityTabBundle);

                    break;
                }
                // Live broadcast opens a separate activity instead of a fragment, and it is
                // reachable from both modes with identical steps.
                case "start_broadcasting" : {
                    // StreamConfig is a shared singleton. Every setting is written before
                    // startActivity so LiveSupportActivity finds them in place when it starts.
                    StreamConfig.getInstance().setLoginIdAsstreamName(false);
                    // The stream is named by the entity code rather than the login id, as the line
                    // above selects. The service entity must be non-null here, or this throws
                    // before the activity starts. A null code is passed through unchecked.
                    StreamConfig.getInstance().setStreamName(SupportProductDetails.getInstance().getServiceEntity().getEntityCode());
                    StreamConfig.getInstance().setPublishing(true);
                    // calledFromHandler marks this start as coming from the support flow rather
                    // than from another entry point.
                    StreamConfig.getInstance().calledFromHandler = true;
                    Intent liveconnectIntent = new Intent(SupportSpecs.getInstance().getActivityInstance(), LiveSupportActivity.class);
                    SupportSpecs.getInstance().getActivityInstance().startActivity(liveconnectIntent);
                    break;
                }
                // This case has no braces. The break below still belongs to it and ends the
                // switch. The related view gets no arguments.
                case "related" :
                    NavigationHandler.getInstance().navigateToFragment(SupportSpecs.getInstance().getContainer_ID(),
                        SupportSpecs.getInstance().getActivityInstance().getSupportFragmentManager(),
                        SupportSpecs.getInstance().getActivityInstance().getSupportFragmentManager().beginTransaction(),
                        new SupportViewRelatedFragment());
                break;
            }
        }else {
            // Edit-mode screens are opened with no arguments at all; they take whatever they need
            // from shared state such as SupportProductDetails. Several edit screens accept extra
            // layout keys that view mode does not.
            switch (screenKey) {
                case "summery": {
                    NavigationHandler.getInstance().navigateToFragment(SupportSpecs.getInstance().getContainer_ID(),
                            SupportSpecs.getInstance().getActivityInstance().getSupportFragmentManager(),
                            SupportSpecs.getInstance().getActivityInstance().getSupportFragmentManager().beginTransaction(),
                            new SupportNewSummeryFragment());
                    break;
                }

                case "customer":
                case "CUST_tab_CUST": {
                    NavigationHandler.getInstance().navigateToFragment(SupportSpecs.getInstance().getContainer_ID(),
                            SupportSpecs.getInstance().getActivityInstance().getSupportFragmentManager(),
                            SupportSpecs.getInstance().getActivityInstance().getSupportFragmentManager().beginTransaction(),
                            new SupportNewCustomerInfoFragment());
                    break;
                }

                // "EXPENSES_collapsePartsInfo" reaches the parts editor only in edit mode.
                case "parts":
                case "PARTS_tab_PARTS":
                case "EXPENSES_collapsePartsInfo": {
                    NavigationHandler.getInstance().navigateToFragment(SupportSpecs.getInstance().getContainer_ID(),
                            SupportSpecs.getInstance().getActivityInstance().getSupportFragmentManager(),
                            SupportSpecs.getInstance().getActivityInstance().getSupportFragmentManager().beginTransaction(),
                            new SupportNewPartsFragment());
                    break;
                }

                // "PRD_tab_PRD" is accepted only in edit mode.
                case "product_information":
                case "PRD_tab_PRD":
                case "SRVC_collapseProductInfo": {
                    NavigationHandler.getInstance().navigateToFragment(SupportSpecs.getInstance().getContainer_ID(),
                            SupportSpecs.getInstance().getActivityInstance().getSupportFragmentManager(),
                            SupportSpecs.getInstance().getActivityInstance().getSupportFragmentManager().beginTransaction(),
                            new SupportNewProductInfoFragment());
                    break;
                }

                // "PRBLM_collapseAdditionalInfo" is accepted only in edit mode.
                case "additional_information":
                case "PRBLM_collapseAdditionalInfo":
                case "REQUEST_srAdditionalInfo": {
                    NavigationHandler.getInstance().navigateToFragment(SupportSpecs.getInstance().getContainer_ID(),
                            SupportSpecs.getInstance().getActivityInstance().getSupportFragmentManager(),
                            SupportSpecs.getInstance().getActivityInstance().getSupportFragmentManager().beginTransaction(),
                            new SupportNewAdditionalInfoFragment());
                    break;
                }

                case "product_comments":
                case "cas_actvt_product_comments": {
                    NavigationHandler.getInstance().navigateToFragment(SupportSpecs.getInstance().getContainer_ID(),
                            SupportSpecs.getInstance().getActivityInstance().getSupportFragmentManager(),
                            SupportSpecs.getInstance().getActivityInstance().getSupportFragmentManager().beginTransaction(),
                            new SupportNewCommentFragment());
                    break;
                }

                case "REQUEST_srRequestDetails":
                case "request_information": {
                    NavigationHandler.getInstance().navigateToFragment(SupportSpecs.getInstance().getContainer_ID(),
                            SupportSpecs.getInstance().getActivityInstance().getSupportFragmentManager(),
                            SupportSpecs.getInstance().getActivityInstance().getSupportFragmentManager().beginTransaction(),
                            new SupportNewRequestInfoFragment());
                    break;
                }

                case "SRVC_srComplaintDetails":
                case "complaint_information": {
                    NavigationHandler.getInstance().navigateToFragment(SupportSpecs.getInstance().getContainer_ID(),
                            SupportSpecs.getInstance().getActivityInstance().getSupportFragmentManager(),
                            SupportSpecs.getInstance().getActivityInstance().getSupportFragmentManager().beginTransaction(),
                            new SupportNewComplaintInfoFragment());
                    break;
                }

                case "SRVC_causalPartDetails":
                case "casual_part_information": {
                    NavigationHandler.getInstance().navigateToFragment(SupportSpecs.getInstance().getContainer_ID(),
                            SupportSpecs.getInstance().getActivityInstance().getSupportFragmentManager(),
                            SupportSpecs.getInstance().getActivityInstance().getSupportFragmentManager().beginTransaction(),
                            new SupportNewRequestCasualPartInfoFragment());
                    break;
                }

                // The labors section of the expenses opens the labor editor and the others section
                // the other-charges editor below.
                case "labor":
                case "EXPENSES_collapseLaborsInfo": {
                    NavigationHandler.getInstance().navigateToFragment(SupportSpecs.getInstance().getContainer_ID(),
                            SupportSpecs.getInstance().getActivityInstance().getSupportFragmentManager(),
                            SupportSpecs.getInstance().getActivityInstance().getSupportFragmentManager().beginTransaction(),
                            new SupportNewLaborFragment());
                    break;
                }

                case "other":
                case "EXPENSES_collapseOthersInfo": {
                    NavigationHandler.getInstance().navigateToFragment(SupportSpecs.getInstance().getContainer_ID(),
                            SupportSpecs.getInstance().getActivityInstance().getSupportFragmentManager(),
                            SupportSpecs.getInstance().getActivityInstance().getSupportFragmentManager().beginTransaction(),
                            new SupportNewOtherFragment());
                    break;
                }
                // "RESOLUTION_activityExpenseSummary" is accepted only in edit mode.
                case "cas_actvt_expenses_summary":
                case "expenses_summary":
                case "RESOLUTION_activityExpenseSummary": {
                    NavigationHandler.getInstance().navigateToFragment(SupportSpecs.getInstance().getContainer_ID(),
                            SupportSpecs.getInstance().getActivityInstance().getSupportFragmentManager(),
                            SupportSpecs.getInstance().getActivityInstance().getSupportFragmentManager().beginTransaction(),
                            new SupportNewExpenseSummaryFragment());
                    break;
                }
                case "cas_actvt_request_attachments":
                case "request_attachments": {
                    NavigationHandler.getInstance().navigateToFragment(SupportSpecs.getInstance().getContainer_ID(),
                            SupportSpecs.getInstance().getActivityInstance().getSupportFragmentManager(),
                            SupportSpecs.getInstance().getActivityInstance().getSupportFragmentManager().beginTransaction(),
                            new SupportNewRequestAttachmentsFragment());
                    break;
                }
                // "RESOLUTION_collapseResolutionInfo" is accepted only in edit mode.
                case "resolution_information":
                case "RESOLUTION_srResolution":
                case "RESOLUTION_collapseResolutionInfo": {
                    NavigationHandler.getInstance().navigateToFragment(SupportSpecs.getInstance().getContainer_ID(),
                            SupportSpecs.getInstance().getActivityInstance().getSupportFragmentManager(),
                            SupportSpecs.getInstance().getActivityInstance().getSupportFragmentManager().beginTransaction(),
                            new SupportNewResolutionInfoFragment());
                    break;
                }
                case "RESOLUTION_resolutionAttachmentDetails":
                case "resolution_attachments": {
                    NavigationHandler.getInstance().navigateToFragment(SupportSpecs.getInstance().getContainer_ID(),
                            SupportSpecs.getInstance().getActivityInstance().getSupportFragmentManager(),
                            SupportSpecs.getInstance().getActivityInstance().getSupportFragmentManager().beginTransaction(),
                            new SupportNewResolutionAttachmentsFragment());
                    break;
                }
                case "requestor_information": {
                    NavigationHandler.getInstance().navigateToFragment(SupportSpecs.getInstance().getContainer_ID(),
                            SupportSpecs.getInstance().getActivityInstance().getSupportFragmentManager(),
                            SupportSpecs.getInstance().getActivityInstance().getSupportFragmentManager().beginTransaction(),
                            new SupportNewRequestorInformationFragment());
                    break;
                }
                case "REQUEST_collapseServiceDetails":
                case "servicer_information": {
                    NavigationHandler.getInstance().navigateToFragment(SupportSpecs.getInstance().getContainer_ID(),
                            SupportSpecs.getInstance().getActivityInstance().getSupportFragmentManager(),
                            SupportSpecs.getInstance().getActivityInstance().getSupportFragmentManager().beginTransaction(),
                            new SupportNewServicerInfoFragment());
                    break;
                }
                case "requestor_contact":
                case "REQUEST_srRequesterDetails":
                case "requestor": {
                    NavigationHandler.getInstance().navigateToFragment(SupportSpecs.getInstance().getContainer_ID(),
                            SupportSpecs.getInstance().getActivityInstance().getSupportFragmentManager(),
                            SupportSpecs.getInstance().getActivityInstance().getSupportFragmentManager().beginTransaction(),
                            new SupportNewRequestorInfoFragment());
                    break;
                }

                // "RESOLUTION_collapseTicketInfo" is accepted only in edit mode.
                case "remedy_salesforce_ticket_details":
                case "RESOLUTION_collapseTicketInfo": {
                    NavigationHandler.getInstance().navigateToFragment(SupportSpecs.getInstance().getContainer_ID(),
                            SupportSpecs.getInstance().getActivityInstance().getSupportFragmentManager(),
                            SupportSpecs.getInstance().getActivityInstance().getSupportFragmentManager().beginTransaction(),
                            new SupportNewRemedySalesForceDetailsFragment());
                    break;
                }

                // The reps contact, feedback and incident screens exist only in edit mode.
                case "reps_contact_details": {
                    NavigationHandler.getInstance().navigateToFragment(SupportSpecs.getInstance().getContainer_ID(),
                            SupportSpecs.getInstance().getActivityInstance().getSupportFragmentManager(),
                            SupportSpecs.getInstance().getActivityInstance().getSupportFragmentManager().beginTransaction(),
                            new SupportNewRepsContactDetailsFragment());
                    break;
                }
                case "feedback" : {
                    NavigationHandler.getInstance().navigateToFragment(SupportSpecs.getInstance().getContainer_ID(),
                            SupportSpecs.getInstance().getActivityInstance().getSupportFragmentManager(),
                            SupportSpecs.getInstance().getActivityInstance().getSupportFragmentManager().beginTransaction(),
                            new SupportNewFeedBackFragment());
                    break;
                }
                // "incident" opens the same complaint editor as "complaint_information", as a new
                // instance each time.
                case "incident" : {
                    NavigationHandler.getInstance().navigateToFragment(SupportSpecs.getInstance().getContainer_ID(),
                            SupportSpecs.getInstance().getActivityInstance().getSupportFragmentManager(),
                            SupportSpecs.getInstance().getActivityInstance().getSupportFragmentManager().beginTransaction(),
                            new SupportNewComplaintInfoFragment());
                    break;
                }
                // This case matches the view-mode broadcast case line for line. A change to one
                // should be made to both.
                case "start_broadcasting" : {
                    StreamConfig.getInstance().setLoginIdAsstreamName(false);
                    StreamConfig.getInstance().setStreamName(SupportProductDetails.getInstance().getServiceEntity().getEntityCode());
                    StreamConfig.getInstance().setPublishing(true);
                    StreamConfig.getInstance().calledFromHandler = true;
                    Intent liveconnectIntent = new Intent(SupportSpecs.getInstance().getActivityInstance(), LiveSupportActivity.class);
                    SupportSpecs.getInstance().getActivityInstance().startActivity(liveconnectIntent);
                    break;
                }

                // Building the arguments follows the view-mode case. The only difference is the
                // reply and email restrictions added below.
                case "CASE_ACTVTY_tab_CASE_ACTVTY":
                case "ACTVTI_tabACTVTI":
                case "entity_activity": {

                    Bundle entityActivityTabBundle = new Bundle();
                    String entityType = "";
                    String entityCode = "";
                    String entityStatus = "";

                    // As in view mode, a null service entity leaves code, status and type as empty
                    // strings.
                    ServiceEntity serviceEntity = SupportProductDetails.getInstance().getServiceEntity();

                    if (serviceEntity != null && serviceEntity.getEntityCode() != null) {
                        entityCode = serviceEntity.getEntityCode();
                    }
                    if (serviceEntity != null && serviceEntity.getEntityStatus() != null) {
                        entityStatus = serviceEntity.getEntityStatus();
                    }
                    if (AccessControlManager.getInstance().isFeatureIncluded(
                            SupportSpecs.getInstance().getActivityInstance(),
                            "FEATURE_TRIMBLE_CLIENT")) {
                        if (serviceEntity != null && serviceEntity.getEntityType() != null) {
                            entityType = serviceEntity.getEntityType();
                        }
                    } else {
                        if (serviceEntity != null && serviceEntity.getEntityCategory() != null) {
                            entityType = serviceEntity.getEntityCategory();
                        }
                    }
                    entityActivityTabBundle.putString("entityType", entityType);
                    entityActivityTabBundle.putString("entityCode", entityCode);
                    entityActivityTabBundle.putString("entityId", serviceEntity != null && serviceEntity.getId() != null ? String.valueOf(serviceEntity.getId()) : "");
                    entityActivityTabBundle.putString("entityType", entityType);
                    entityActivityTabBundle.putString("entityStatus", entityStatus);
                    entityActivityTabBundle.putBoolean("failure_alert", false);
                    EntityActivityUtils.getInstance().setSelctedFilters(null);
                    EntityActivityUtils.getInstance().setSearchCriteria(null);
                    // Under the client feature flag, the edit-mode activity list is told to hide
                    // the reply-email, new-email and reply-comment options. The view-mode list
                    // never receives these keys, so it keeps its defaults. The flag is checked
                    // again here instead of reusing the earlier check; it is assumed to give the
                    // same answer within one call.
                    if(AccessControlManager.getInstance().isFeatureIncluded(
                            SupportSpecs.getInstance().getActivityInstance(),
                            "FEATURE_TRIMBLE_CLIENT")){
                        entityActivityTabBundle.putBoolean("DISABLE_REPLY_EMAIL_OPTION",
                                true);
                        entityActivityTabBundle.putBoolean("DISABLE_NEW_EMAIL_OPTION",
                                true);
                        entityActivityTabBundle.putBoolean("DISABLE_REPLY_COMMENT_OPTION",
                                true);}

                    // The edit-mode list uses SupportEASearchResultFragment, while view mode uses
                    // SupportViewEASearchResultFragment, even though both are built from the same
                    // kind of bundle.
                    NavigationHandler.getInstance().navigateToFragment(SupportSpecs.getInstance().getContainer_ID(),
                            SupportSpecs.getInstance().getActivityInstance().getSupportFragmentManager(),
                            SupportSpecs.getInstance().getActivityInstance().getSupportFragmentManager().beginTransaction(),
                            new SupportEASearchResultFragment(), entityActivityTabBundle);


                    break;
                }
                // Unlike the view-mode "related" case, this one is braced; both open their
                // fragment with no arguments.
                case "related" : {
                    NavigationHandler.getInstance().navigateToFragment(SupportSpecs.getInstance().getContainer_ID(),
                            SupportSpecs.getInstance().getActivityInstance().getSupportFragmentManager(),
                            SupportSpecs.getInstance().getActivityInstance().getSupportFragmentManager().beginTransaction(),
                            new SupportNewRelatedFragment());
                    break;
                }
            }

        }
    }

	public HashMap<String, ArrayList<SupportSummaryDomain>> getChildItemsMap() {
		return childItemsMap;
	}

	public void setChildItemsMap(HashMap<String, ArrayList<SupportSummaryDomain>> childItemsMap) {
		this.childItemsMap = childItemsMap;
	}

	public EditText getResetEditText() {
		return resetEditText;
	}

	public void setResetEditText(EditText resetEditText) {
		this.resetEditText = resetEditText;
	}

	/**
	 * Returns the display name of the SRStatus catalog entry whose code matches statusValue,
	 * ignoring case. Only the first SRStatus catalog is searched. The method returns null when
	 * there is no match, when statusValue is null, or when an exception is thrown.
	 */
	public String getStatusName(String statusValue) {
		try {
			List<CatalogEntryCaches> entryCaches = new ArrayList<CatalogEntryCaches>();
			List<CatalogItem> catalogs = CatalogUtils.getInstance().getCatalogsFromDB("SRStatus", SupportSpecs.getInstance().getActivityInstance());
			if (catalogs != null && catalogs.size() > 0) {
				entryCaches = catalogs.get(0).getCatalogEntryCaches();
			}
			CatalogEntryCaches fetchedEntryCaches = null;
			if (entryCaches != null && entryCaches.size() > 0) {
				for (int count = 0; count < entryCaches.size(); count++) {
					fetchedEntryCaches = entryCaches.get(count);
					if (fetchedEntryCaches != null && fetchedEntryCaches.getEntryCode() != null) {
						if (fetchedEntryCaches.getEntryCode().equalsIgnoreCase(statusValue)) {
							return fetchedEntryCaches.getEntryName();
						}
					}
				}
			}
		} catch (Exception exception) {
			exception.printStackTrace();
		}
		return null;
	}

	public void resetServerSideTextValidations() {
		if (getServerSideValidationtextViews() != null) {
			for (TextView textView : getServerSideValidationtextViews()) {
				if (textView != null) {
					textView.setVisibility(TextView.GONE);
				}
			}
		}
	}

	public List<TextView> getServerSideValidationtextViews() {
		return serverSideValidationtextViews;
	}

	public void setServerSideValidationtextViews(List<TextView> serverSideValidationtextViews) {
		this.serverSideValidationtextViews = serverSideValidationtextViews;
	}

	/**
	 * Builds a map from each top-level summary code to its active children. Both arguments are
	 * ignored; the data comes from getSummeryItemsData(). An item whose child list is empty still
	 * gets a key, mapped to an empty list.
	 */
	public HashMap<String, ArrayList<SupportSummaryDomain>> prepareChildItemsData(ArrayList<SupportSummaryDomain> parentItemList, Bundle extras) {
		HashMap<String, ArrayList<SupportSummaryDomain>> returnValue = new HashMap<String, ArrayList<SupportSummaryDomain>>();
		// There is no null check here, unlike prepareGroupItemsData, so a null summary data or
		// item list throws NullPointerException.
		Iterator<SupportSummaryDomain> iterator = getSummeryItemsData().getSummeryItems().iterator();
		if (iterator != null) {
			while (iterator.hasNext()) {
				ArrayList<SupportSummaryDomain> childItemsList = null;
				SupportSummaryDomain childItems = iterator.next();
				if (childItems != null && childItems.getCode() != null) {
					Iterator<SupportSummaryDomain> iteratorChild = childItems.getSummeryItems().iterator();
					if (iteratorChild != null) {
						childItemsList = new ArrayList<SupportSummaryDomain>();
						while (iteratorChild.hasNext()) {
							SupportSummaryDomain childItemsData = iteratorChild.next();
							// Trimble clients hide different sections depending on whether the service entity has a code yet
							if (AccessControlManager.getInstance().isFeatureIncluded(SupportSpecs.getInstance().getActivityInstance(), "FEATURE_TRIMBLE_CLIENT")) {
								// A null or empty entity code hides the six sections listed below.
								// A non-empty code hides only the two listed in the else branch.
								if (SupportProductDetails.getInstance().getServiceEntity().getEntityCode() == null || SupportProductDetails.getInstance().getServiceEntity().getEntityCode().isEmpty()) {
									if (childItemsData.getCode() != null) {
										switch (childItemsData.getCode()) {
											case "resolution_information":
												childItemsData.setIsActive("N");
												break;
											case "cas_actvt_request_attachments":
												childItemsData.setIsActive("N");
												break;
											case "product_comments":
												childItemsData.setIsActive("N");
												break;
											case "cas_actvt_expenses_summary":
												childItemsData.setIsActive("N");
												break;
											case "remedy_salesforce_ticket_details":
												childItemsData.setIsActive("N");
												break;
											case "knowledge_center_url":
												childItemsData.setIsActive("N");
												break;
										}
									}
								} else if(SupportProductDetails.getInstance().getServiceEntity().getEntityCode() !=null && !SupportProductDetails.getInstance().getServiceEntity().getEntityCode().isEmpty()){
									if (childItemsData.getCode() != null) {
										switch (childItemsData.getCode()) {
											case "request_attachments":
												childItemsData.setIsActive("N");
												break;
											case "expenses_summary":
												childItemsData.setIsActive("N");
												break;
										}
									}
								}
							}
							// This stores the map being filled, so getChildItemsMap() returns the
							// same object, and it sees every entry added later in this loop.
							setChildItemsMap(returnValue);
							// Only children whose isActive equals "Y" (case-insensitive) are kept.
							// A null flag or any other value drops the child.
							if (childItemsData != null && childItemsData.getIsActive() != null && childItemsData.getIsActive().equalsIgnoreCase("Y")) {
								childItemsList.add(childItemsData);
							}
						}
						// A duplicate parent code overwrites the earlier entry, so the last parent
						// with that code wins.
						returnValue.put(childItems.getCode(), childItemsList);
					}
				}
			}
		}
		return returnValue;
	}

	/**
	 * Builds the list of top-level (item level 0) active sections. It updates the action bar
	 * spinner of the copy activity or of the new/edit activity on every pass of the loop.
	 */
	public ArrayList<SupportSummaryDomain> prepareGroupItemsData(Bundle extras) {
		ArrayList<SupportSummaryDomain> parentItemsList = new ArrayList<SupportSummaryDomain>();
		if (getSummeryItemsData() != null && getSummeryItemsData().getSummeryItems() != null) {
			Iterator<SupportSummaryDomain> iterator = getSummeryItemsData().getSummeryItems().iterator();
			if (iterator != null) {
				while (iterator.hasNext()) {
					SupportSummaryDomain parentItems = iterator.next();
					// For AGCO clients, a Resolved, Closed or Resolved-WDF status turns on the
					// resolution and feedback sections. The status in extras takes precedence; the
					// service entity status is used only when extras has no non-empty
					// "recordStatus".
					if (AccessControlManager.getInstance().isFeatureIncluded(SupportSpecs.getInstance().getActivityInstance(), "FEATURE_AGCO_CLIENT")) {
						if (extras != null && extras.getString("recordStatus") != null && !extras.getString("recordStatus").isEmpty()) {
							String serviceRequestStatus = null;
							serviceRequestStatus = extras.getString("recordStatus");
							if (serviceRequestStatus != null && (serviceRequestStatus.equalsIgnoreCase("Resolved") || serviceRequestStatus.equalsIgnoreCase("Closed") || serviceRequestStatus.equalsIgnoreCase("Resolved-WDF"))) {
								// getCode() is dereferenced without a null check, so an item with
								// a null code throws here.
								if (parentItems.getCode().equalsIgnoreCase("resolution_information") || parentItems.getCode().equalsIgnoreCase("feedback")) {
									parentItems.setIsActive("Y");
								}
							}
						} else if (SupportProductDetails.getInstance().getServiceEntity() != null && SupportProductDetails.getInstance().getServiceEntity().getEntityStatus() != null) {
							String serviceRequestStatus = null;
							serviceRequestStatus = SupportProductDetails.getInstance().getServiceEntity().getEntityStatus();
							if (serviceRequestStatus != null && (serviceRequestStatus.equalsIgnoreCase("Resolved") || serviceRequestStatus.equalsIgnoreCase("Closed") || serviceRequestStatus.equalsIgnoreCase("Resolved-WDF"))) {
								if (parentItems.getCode().equalsIgnoreCase("resolution_information") || parentItems.getCode().equalsIgnoreCase("feedback")) {
									parentItems.setIsActive("Y");
								}
							}
						}
					}
					// The spinner adapter is built on this same list object. It is set before the
					// current item is added, so each pass shows the items found so far.
					setGroupList(parentItemsList);
					if (SupportConstants.IS_IN_COPY_MODE) {
						if (SupportCopyActivity.getInstance() != null && SupportCopyActivity.actionBarSpinner != null) {
							SupportCopyActivity.actionBarSpinner.setAdapter(new SupportActionBarParentSpinnerAdapter(SupportCopyActivity.getInstance(), getGroupList()));
							SupportCopyActivity.actionBarSpinner.invalidate();
						}
					} else if (SupportConstants.IS_IN_NEW_MODE || SupportConstants.IS_IN_EDIT_MODE) {
						if (SupportNewActivity.getInstance() != null && SupportNewActivity.actionBarSpinner != null) {
							SupportNewActivity.actionBarSpinner.setAdapter(new SupportActionBarParentSpinnerAdapter(SupportNewActivity.getInstance(), getGroupList()));
							SupportNewActivity.actionBarSpinner.invalidate();
						}
					}
					if (AccessControlManager.getInstance().isFeatureIncluded(SupportSpecs.getInstance().getActivityInstance(), "FEATURE_LIVE_SUPPORT")) {
						// Live broadcasting is shown only once the service entity has a code. The
						// code may be empty, because only null is checked.
						if (parentItems.getCode().equalsIgnoreCase("start_broadcasting") && SupportProductDetails.getInstance().getServiceEntity() != null && SupportProductDetails.getInstance().getServiceEntity().getEntityCode() != null) {
							parentItems.setIsActive("Y");
						}
					}
					// The null check on parentItems comes after earlier calls on it, so a null
					// item has already thrown by this point.
					if (parentItems != null && parentItems.getItemLevel() == 0 && parentItems.getIsActive() != null && parentItems.getIsActive().equalsIgnoreCase("Y")) {
						// The title is replaced by its localized label only when a label exists
						// for the locale code. Otherwise the existing title is kept.
						if (parentItems.getLocaleCodeForTitle() != null && LocalizationHelper.getInstance().getLabelDisplayValue(parentItems.getLocaleCodeForTitle()) != null) {
							parentItems.setTitle(LocalizationHelper.getInstance().getLabelDisplayValue(parentItems.getLocaleCodeForTitle()));
						}
						parentItemsList.add(parentItems);
					}
				}
			}
		}
		return parentItemsList;
	}

	/**
	 * Opens the screen for a tab key. A true block_view picks the read-only View fragments and a
	 * false one picks the editable New fragments. An unknown or null key matches no branch, and
	 * nothing happens. Every key is compared with "literal".equals(tabKey), so a null key never
	 * throws here.
	 */
	public void goToActionBarChildFragments(String tabKey, boolean block_view){
		if (block_view) {
			// Both "service" here and "product"/"product_information" below open the read-only
			// product details fragment.
			if ("service".equals(tabKey)) {
				NavigationHandler.getInstance().navigateToFragment(SupportSpecs.getInstance().getContainer_ID(),
						SupportSpecs.getInstance().getActivityInstance().getSupportFragmentManager(), 
						SupportSpecs.getInstance().getActivityInstance().getSupportFragmentManager().beginTransaction()
						,new SupportViewProductInfoDetailsFragment());
			}
			else if("start_broadcasting".equals(tabKey)){
				// The stream is named after the service entity's code instead of the login id, so
				// this branch needs SupportProductDetails to hold a service entity. Unlike the
				// entity_activity branch, there is no null check on it here.
				StreamConfig.getInstance().setLoginIdAsstreamName(false);
		    	StreamConfig.getInstance().setStreamName(SupportProductDetails.getInstance().getServiceEntity().getEntityCode());
		    	StreamConfig.getInstance().setPublishing(true);
		    	// Marks the stream config so the live support screen knows it was started from
		    	// this handler and not from its own entry point.
		    	StreamConfig.getInstance().calledFromHandler = true;
				// The live stream runs as a separate activity. It is not a fragment in the support
				// container.
				Intent liveStreamIntent = new Intent(SupportSpecs.getInstance().getActivityInstance(), LiveSupportActivity.class);
				SupportSpecs.getInstance().getActivityInstance().startActivity(liveStreamIntent);
			}
			else if ("request_information".equals(tabKey) || "request".equals(tabKey)) {
				// Each navigation starts a new transaction on the activity's support fragment
				// manager and places the fragment in the container id from SupportSpecs.
				// SupportSpecs must already hold the activity and the container id.
				NavigationHandler.getInstance().navigateToFragment(SupportSpecs
						.getInstance().getContainer_ID(), SupportSpecs
						.getInstance().getActivityInstance()
						.getSupportFragmentManager(), SupportSpecs
						.getInstance().getActivityInstance()
						.getSupportFragmentManager().beginTransaction(),
						new SupportViewRequestInfoFragment());
			}
			else if ("customer".equals(tabKey)) {
				NavigationHandler.getInstance().navigateToFragment(SupportSpecs
						.getInstance().getContainer_ID(), SupportSpecs
						.getInstance().getActivityInstance()
						.getSupportFragmentManager(), SupportSpecs
						.getInstance().getActivityInstance()
						.getSupportFragmentManager().beginTransaction(),
						new SupportViewCustomerInfoFragment());
			}
			else if ("requestor".equals(tabKey)) {
				NavigationHandler.getInstance().navigateToFragment(SupportSpecs
						.getInstance().getContainer_ID(), SupportSpecs
						.getInstance().getActivityInstance()
						.getSupportFragmentManager(), SupportSpecs
						.getInstance().getActivityInstance()
						.getSupportFragmentManager().beginTransaction(),
						new SupportViewRequestorInfoFragment());
			}
			else if ("requestor_information".equals(tabKey)) {
				NavigationHandler.getInstance().navigateToFragment(SupportSpecs
						.getInstance().getContainer_ID(), SupportSpecs
						.getInstance().getActivityInstance()
						.getSupportFragmentManager(), SupportSpecs
						.getInstance().getActivityInstance()
						.getSupportFragmentManager().beginTransaction(),
						new SupportViewRequestorInformationFragment());
			}
			else if ("parts".equals(tabKey) || "expenses".equals(tabKey)) {
				// Parts and expenses share one read-only list fragment.
				NavigationHandler.getInstance().navigateToFragment(SupportSpecs
						.getInstance().getContainer_ID(), SupportSpecs
						.getInstance().getActivityInstance()
						.getSupportFragmentManager(), SupportSpecs
						.getInstance().getActivityInstance()
						.getSupportFragmentManager().beginTransaction(),
						new SupportViewPartListFragment());
			}
			else if ("resolution".equals(tabKey) || "resolution_information".equals(tabKey)) {
				NavigationHandler.getInstance().navigateToFragment(SupportSpecs
						.getInstance().getContainer_ID(), SupportSpecs
						.getInstance().getActivityInstance()
						.getSupportFragmentManager(), SupportSpecs
						.getInstance().getActivityInstance()
						.getSupportFragmentManager().beginTransaction(),
						new SupportViewResolutionInfoFragment());
			}
			else if ("request_attachments".equals(tabKey) || "cas_actvt_request_attachments".equals(tabKey)) {
				NavigationHandler.getInstance().navigateToFragment(SupportSpecs
						.getInstance().getContainer_ID(), SupportSpecs
						.getInstance().getActivityInstance()
						.getSupportFragmentManager(), SupportSpecs
						.getInstance().getActivityInstance()
						.getSupportFragmentManager().beginTransaction(),
						new SupportViewRequestAttachmentsFragment());
			}
			else if ("product".equals(tabKey) || "product_information".equals(tabKey)) {
				NavigationHandler.getInstance().navigateToFragment(SupportSpecs
					.getInstance().getContainer_ID(), SupportSpecs
					.getInstance().getActivityInstance()
					.getSupportFragmentManager(), SupportSpecs
					.getInstance().getActivityInstance()
					.getSupportFragmentManager().beginTransaction(),
					new SupportViewProductInfoDetailsFragment());
			}
			else if ("incident".equals(tabKey) || "problem".equals(tabKey) || "complaint_information".equals(tabKey)) {
				// Incident, problem and complaint keys all open the same read-only complaint
				// fragment.
				NavigationHandler.getInstance().navigateToFragment(SupportSpecs
						.getInstance().getContainer_ID(), SupportSpecs
						.getInstance().getActivityInstance()
						.getSupportFragmentManager(), SupportSpecs
						.getInstance().getActivityInstance()
						.getSupportFragmentManager().beginTransaction(),
						new SupportViewRequestComplainttInfoFragment());
			}
			else if ("cas_actvt_expenses_summary".equals(tabKey)) {
				NavigationHandler.getInstance().navigateToFragment(SupportSpecs
						.getInstance().getContainer_ID(), SupportSpecs
						.getInstance().getActivityInstance()
						.getSupportFragmentManager(), SupportSpecs
						.getInstance().getActivityInstance()
						.getSupportFragmentManager().beginTransaction(),
						new SupportViewExpenseSummaryFragment());
			}
			else if ("entity_activity".equals(tabKey) ) {
				// Builds the arguments for the entity activity search. Each value defaults to ""
				// when the service entity or that field is null, so the fragment always receives
				// strings.
				Bundle args = new Bundle();
				ServiceEntity mServiceEntity = SupportProductDetails.getInstance().getServiceEntity();
		    	String mEAchildId =  "";
		    	if(mServiceEntity != null && mServiceEntity.getEntityCode() != null){
		    		mEAchildId =  mServiceEntity.getEntityCode();
		    	}
		    	
		    	String mEAtype =  "";
		    	if(mServiceEntity != null && mServiceEntity.getEntityStatus() != null){
		    		mEAtype =  mServiceEntity.getEntityStatus();
		    	}
		    	String entityType="";
		    	// When the client feature is included, the entity type is sent as entityType;
		    	// otherwise the entity category is. Keep this rule the same as in the editable
		    	// branch.
		    	if(AccessControlManager.getInstance().isFeatureIncluded(SupportSpecs.getInstance().getActivityInstance(),
						"FEATURE_TRIMBLE_CLIENT")){
		    		if(mServiceEntity != null && mServiceEntity.getEntityType() != null){
				    	entityType =  mServiceEntity.getEntityType();
				    }
		    	}else{
		    		if(mServiceEntity != null && mServiceEntity.getEntityCategory() != null){
				    	entityType =  mServiceEntity.getEntityCategory();
				    }
		    	}
		    	args.putString("entityType", mEAchildId);
		    	args.putString("entityCode", mEAchildId);
		    	args.putString("entityType", entityType);
		    	args.putString("entityStatus", mEAtype);
		    	args.putBoolean("failure_alert", false);
		    	// The cached filters and search criteria are cleared before navigating, so the
		    	// search screen starts from the arguments built above and not from an earlier
		    	// search.
		    	EntityActivityUtils.getInstance().setSelctedFilters(null);
				EntityActivityUtils.getInstance().setSearchCriteria(null);
				NavigationHandler.getInstance().navigateToFragment(SupportSpecs.getInstance().getContainer_ID(), 
								SupportSpecs.getInstance().getActivityInstance().getSupportFragmentManager(), 
								SupportSpecs.getInstance().getActivityInstance().getSupportFragmentManager().beginTransaction(), 
								new SupportViewEASearchResultFragment(), args);
			}else if("related".equals(tabKey))
            {
                NavigationHandler.getInstance().navigateToFragment(SupportSpecs.getInstance().getContainer_ID(), SupportSpecs.getInstance().getActivityInstance().getSupportFragmentManager(),
                        SupportSpecs.getInstance().getActivityInstance().getSupportFragmentManager().beginTransaction(), new SupportViewRelatedFragment());
            }
		} else {
			// The editable side accepts a few keys the read-only side does not:
			// "remedy_salesforce_ticket_details", "feedback", "product_comments",
			// "REQUESTER_tab_REQUESTER", "PRBLM_collapseProblemInfo" and
			// "CASE_ACTVTY_tab_CASE_ACTVTY". In this mode "product" alone matches nothing.
			if ("service".equals(tabKey)) {
				// "service" and "product_information" both open the editable product info
				// fragment.
				NavigationHandler.getInstance().navigateToFragment(SupportSpecs
						.getInstance().getContainer_ID(), SupportSpecs
						.getInstance().getActivityInstance()
						.getSupportFragmentManager(), SupportSpecs
						.getInstance().getActivityInstance()
						.getSupportFragmentManager().beginTransaction(),
						new SupportNewProductInfoFragment());
			}
			else if("start_broadcasting".equals(tabKey)){
				// The stream is named after the service entity's code instead of the login id, so
				// this branch needs SupportProductDetails to hold a service entity.
				StreamConfig.getInstance().setLoginIdAsstreamName(false);
		    	StreamConfig.getInstance().setStreamName(SupportProductDetails.getInstance().getServiceEntity().getEntityCode());
		    	StreamConfig.getInstance().setPublishing(true);
		    	// Marks the stream config so the live support screen knows it was started from
		    	// this handler.
		    	StreamConfig.getInstance().calledFromHandler = true;
				// The live stream runs as a separate activity. It is not a fragment in the support
				// container.
				Intent liveStreamIntent = new Intent(SupportSpecs.getInstance().getActivityInstance(), LiveSupportActivity.class);
				SupportSpecs.getInstance().getActivityInstance().startActivity(liveStreamIntent);
			}
			else if ("remedy_salesforce_ticket_details".equals(tabKey)) {
				NavigationHandler.getInstance().navigateToFragment(SupportSpecs.getInstance().getContainer_ID(),
						SupportSpecs.getInstance().getActivityInstance().getSupportFragmentManager(), 
						SupportSpecs.getInstance().getActivityInstance().getSupportFragmentManager().beginTransaction()
						,new SupportNewRemedySalesForceDetailsFragment());
			} else if ("request_information".equals(tabKey) || "request".equals(tabKey)) {
				NavigationHandler.getInstance().navigateToFragment(SupportSpecs
						.getInstance().getContainer_ID(), SupportSpecs
						.getInstance().getActivityInstance()
						.getSupportFragmentManager(), SupportSpecs
						.getInstance().getActivityInstance()
						.getSupportFragmentManager().beginTransaction(),
						new SupportNewRequestInfoFragment());
			}else if ("product_information".equals(tabKey)) {
				NavigationHandler.getInstance().navigateToFragment(SupportSpecs
					.getInstance().getContainer_ID(), SupportSpecs
					.getInstance().getActivityInstance()
					.getSupportFragmentManager(), SupportSpecs
					.getInstance().getActivityInstance()
					.getSupportFragmentManager().beginTransaction(),
					new SupportNewProductInfoFragment());
			}
			else if ("customer".equals(tabKey)) {
				NavigationHandler.getInstance().navigateToFragment(SupportSpecs
						.getInstance().getContainer_ID(), SupportSpecs
						.getInstance().getActivityInstance()
						.getSupportFragmentManager(), SupportSpecs
						.getInstance().getActivityInstance()
						.getSupportFragmentManager().beginTransaction(),
						new SupportNewCustomerInfoFragment());
			}
			else if ("requestor".equals(tabKey)) {
				NavigationHandler.getInstance().navigateToFragment(SupportSpecs
						.getInstance().getContainer_ID(), SupportSpecs
						.getInstance().getActivityInstance()
						.getSupportFragmentManager(), SupportSpecs
						.getInstance().getActivityInstance()
						.getSupportFragmentManager().beginTransaction(),
						new SupportNewRequestorInfoFragment());
			}
			else if ("requestor_information".equals(tabKey) || "REQUESTER_tab_REQUESTER".equals(tabKey)) {
				NavigationHandler.getInstance().navigateToFragment(SupportSpecs
						.getInstance().getContainer_ID(), SupportSpecs
						.getInstance().getActivityInstance()
						.getSupportFragmentManager(), SupportSpecs
						.getInstance().getActivityInstance()
						.getSupportFragmentManager().beginTransaction(),
						new SupportNewRequestorInformationFragment());
			}
			else if ("feedback".equals(tabKey)) {
				NavigationHandler.getInstance().navigateToFragment(SupportSpecs
						.getInstance().getContainer_ID(), SupportSpecs
						.getInstance().getActivityInstance()
						.getSupportFragmentManager(), SupportSpecs
						.getInstance().getActivityInstance()
						.getSupportFragmentManager().beginTransaction(),
						new SupportNewFeedBackFragment());
			}
			else if ("expenses".equals(tabKey) || "parts".equals(tabKey)) {
				// Parts and expenses share one editable fragment.
				NavigationHandler.getInstance().navigateToFragment(SupportSpecs
						.getInstance().getContainer_ID(), SupportSpecs
						.getInstance().getActivityInstance()
						.getSupportFragmentManager(), SupportSpecs
						.getInstance().getActivityInstance()
						.getSupportFragmentManager().beginTransaction(),
						new SupportNewPartsFragment());
			}
			else if ("request_attachments".equals(tabKey) || "cas_actvt_request_attachments".equals(tabKey)) {
				NavigationHandler.getInstance().navigateToFragment(SupportSpecs
						.getInstance().getContainer_ID(), SupportSpecs
						.getInstance().getActivityInstance()
						.getSupportFragmentManager(), SupportSpecs
						.getInstance().getActivityInstance()
						.getSupportFragmentManager().beginTransaction(),
						new SupportNewRequestAttachmentsFragment());
			}
			else if ("incident".equals(tabKey) || "problem".equals(tabKey) || "complaint_information".equals(tabKey) ||  "PRBLM_collapseProblemInfo".equals(tabKey)) {
				// Incident, problem and complaint keys, plus the collapsed problem-info key, all
				// open the same editable complaint fragment.
				NavigationHandler.getInstance().navigateToFragment(SupportSpecs
						.getInstance().getContainer_ID(), SupportSpecs
						.getInstance().getActivityInstance()
						.getSupportFragmentManager(), SupportSpecs
						.getInstance().getActivityInstance()
						.getSupportFragmentManager().beginTransaction(),
						new SupportNewComplaintInfoFragment());
			}
			else if ("resolution".equals(tabKey) || "resolution_information".equals(tabKey)) {
				NavigationHandler.getInstance().navigateToFragment(SupportSpecs
						.getInstance().getContainer_ID(), SupportSpecs
						.getInstance().getActivityInstance()
						.getSupportFragmentManager(), SupportSpecs
						.getInstance().getActivityInstance()
						.getSupportFragmentManager().beginTransaction(),
						new SupportNewResolutionInfoFragment());
			}
			else if ("product_comments".equals(tabKey)) {
				NavigationHandler.getInstance().navigateToFragment(SupportSpecs
						.getInstance().getContainer_ID(), SupportSpecs
						.getInstance().getActivityInstance()
						.getSupportFragmentManager(), SupportSpecs
						.getInstance().getActivityInstance()
						.getSupportFragmentManager().beginTransaction(),
						new SupportNewCommentFragment());
			}
			else if ("cas_actvt_expenses_summary".equals(tabKey)) {
				NavigationHandler.getInstance().navigateToFragment(SupportSpecs
						.getInstance().getContainer_ID(), SupportSpecs
						.getInstance().getActivityInstance()
						.getSupportFragmentManager(), SupportSpecs
						.getInstance().getActivityInstance()
						.getSupportFragmentManager().beginTransaction(),
						new SupportNewExpenseSummaryFragment());
			}
			else if ("entity_activity".equals(tabKey)
					|| "CASE_ACTVTY_tab_CASE_ACTVTY".equals(tabKey) ) {
				// Builds the arguments for the entity activity search. Each value falls back to ""
				// when the service entity or its field is null, so the fragment always gets
				// non-null strings.
				Bundle args = new Bundle();
				ServiceEntity mServiceEntity = SupportProductDetails.getInstance().getServiceEntity();
		    	String mEAchildId =  "";
		    	if(mServiceEntity != null && mServiceEntity.getEntityCode() != null){
		    		mEAchildId =  mServiceEntity.getEntityCode();
		    	}
		    	
		    	String mEAtype =  "";
		    	if(mServiceEntity != null && mServiceEntity.getEntityStatus() != null){
		    		mEAtype =  mServiceEntity.getEntityStatus();
		    	}
		    	String entityType="";
		    	// Which entity field is sent as entityType depends on this feature flag: the
		    	// entity type when the client feature is on, otherwise the entity category. The
		    	// same key leads to different search results for each kind of client.
		    	if(AccessControlManager.getInstance().isFeatureIncluded(SupportSpecs.getInstance().getActivityInstance(),
					"FEATURE_TRIMBLE_CLIENT")){
		    		if(mServiceEntity != null && mServiceEntity.getEntityType() != null){
				    	entityType =  mServiceEntity.getEntityType();
				    }
		    	}else{
		    		if(mServiceEntity != null && mServiceEntity.getEntityCategory() != null){
				    	entityType =  mServiceEntity.getEntityCategory();
				    }
		    	}
		    	args.putString("entityCode", mEAchildId);
		    	args.putString("entityType", entityType);
		    	args.putString("entityStatus", mEAtype);
		    	args.putBoolean("failure_alert", false);
		    	
				//set Caching object as null
				EntityActivityUtils.getInstance().setSelctedFilters(null);
				EntityActivityUtils.getInstance().setSearchCriteria(null);
				NavigationHandler.getInstance().navigateToFragment(SupportSpecs.getInstance().getContainer_ID(), 
									 SupportSpecs.getInstance().getActivityInstance().getSupportFragmentManager(), 
									 SupportSpecs.getInstance().getActivityInstance().getSupportFragmentManager().beginTransaction(), 
									 new SupportEASearchResultFragment(), args);
			}
			else if("related".equals(tabKey))
            {
                NavigationHandler.getInstance().navigateToFragment(SupportSpecs.getInstance().getContainer_ID(), SupportSpecs.getInstance().getActivityInstance().getSupportFragmentManager(),
                        SupportSpecs.getInstance().getActivityInstance().getSupportFragmentManager().beginTransaction(), new SupportNewRelatedFragment());
            }
		}
	}

	/**
	 * Returns the response meta last stored by the setter. It is null until the setter is called.
	 */
	public ResponseMeta getAjaxCallValiDateMeta() {
		return ajaxMeta;
	}

	/**
	 * Stores the meta for later reads through the getter. The reference is kept as given.
	 */
	public void setAjaxCallValiDateMeta(ResponseMeta ajaxMeta) {
		this.ajaxMeta = ajaxMeta;
	}

	/**
	 * @param XrefResultList
	 * @return sizeOfResultList
	 * 
	 *         Number of results in the list whose code is set.
	 **/
	public int getSizeOfResultList(List<EntityXRefResult> XrefResultList) {
		int sizeOfResultList = 0;
		for (int indexOfSelectedItem = 0; indexOfSelectedItem < XrefResultList
				.size(); indexOfSelectedItem++) {
			// An entry with a null code is left out of the count, but it still takes up an index
			// in the list.
			if (XrefResultList.get(indexOfSelectedItem).getCode() != null) {
				sizeOfResultList = sizeOfResultList + 1;
			}
		}
		return sizeOfResultList;
	}

	//endregion

    public SummaryItemHelper getSummeryItemsData() {

        // Stays null if no branch assigns it, and is also null when the chosen asset parses to
        // nothing.
        SummaryItemHelper summeryItemsData = null;
        try {
            Gson gson = new Gson();

            // The Trimble check comes before the AGCO and tenant checks, so a build with both
            // features always takes the Trimble layouts.
            if (AccessControlManager.getInstance().isFeatureIncluded(SupportSpecs.getInstance().getActivityInstance(), "FEATURE_TRIMBLE_CLIENT")
            ) {

                // Load different UI JSON based on service entity category and status.
                ServiceEntity serviceEntity = SupportProductDetails.getInstance().getServiceEntity();
                // With no service entity or no category, the generic summary layout is used
                // instead of a category-specific one.
                if(serviceEntity!=null && serviceEntity.getEntityCategory() !=null) {

                    // The entity's category is rewritten in place before the switch, so a
                    // "ServiceWorkOrder" entity reaches the RMA case with sub-category "Service
                    // Work Order". The shared entity keeps the new values after this call, so
                    // later reads see "RMA" and not the original category.
                    if(serviceEntity.getEntityCategory().equalsIgnoreCase("ServiceWorkOrder")){
                        serviceEntity.setEntityCategory("RMA");
                        serviceEntity.setEntitySubCategory("Service Work Order");
                    }

                    // A String switch compares case-sensitively, unlike the equalsIgnoreCase check
                    // above. For example, "supportrequest" in lower case falls to the default
                    // layout.
                    switch (serviceEntity.getEntityCategory()) {

                        case "ServiceSupportRequest":
                        case "SupportRequest":
                        case "ReturnOrderShipping":


                            // A null entity code means the request has not been submitted yet, so
                            // the plain pre-submit summary is shown.
                            if (serviceEntity.getEntityCode() != null) {


                                // These nine statuses select the "with_resolution" layouts. The
                                // status is read here without a null check, so a null status
                                // throws, is caught below, and the method returns null.
                                if (
                                        serviceEntity.getEntityStatus().equalsIgnoreCase("Resolved") ||
                                                serviceEntity.getEntityStatus().equalsIgnoreCase("Approved") ||
                                                serviceEntity.getEntityStatus().equalsIgnoreCase("Re-Opened") ||
                                                serviceEntity.getEntityStatus().equalsIgnoreCase("Denied") ||
                                                serviceEntity.getEntityStatus().equalsIgnoreCase("Rejected") ||
                                                serviceEntity.getEntityStatus().equalsIgnoreCase("Expired") ||
                                                serviceEntity.getEntityStatus().equalsIgnoreCase("Closed") ||
                                                serviceEntity.getEntityStatus().equalsIgnoreCase("Replaced") ||
                                                serviceEntity.getEntityStatus().equalsIgnoreCase("Shipped")) {

                                    // The admin layout needs the SUPPORT_ENABLE_REMEDY_DETAILS
                                    // privilege and a status other than "Draft". Without either,
                                    // the dealer layout is used.
                                    if (AccessControlManager.getInstance().isAccessAllowed(
                                            SupportSpecs.getInstance().getActivityInstance(), "SUPPORT_ENABLE_REMEDY_DETAILS", null, null) &&
                                            !serviceEntity.getEntityStatus().equalsIgnoreCase("Draft")) {// for Admin

                                        summeryItemsData =
                                                gson.fromJson(CommonUtilities.getInstance().getJsonFromLoaddedAssets(
                                                        SupportSpecs.getInstance().getActivityInstance(), "sprt_supportrequest_summary_aftr_subimt_for_admin_with_resolution.json"), SummaryItemHelper.class);


                                    } else {  //Dealer

                                        summeryItemsData =
                                                gson.fromJson(CommonUtilities.getInstance().getJsonFromLoaddedAssets(
                                                        SupportSpecs.getInstance().getActivityInstance(), "sprt_supportrequest_aftr_subimt_summary_with_resolution.json"), SummaryItemHelper.class);


                                    }


                                } else {

                                    // Same admin/dealer split as above, for submitted entities
                                    // whose status is not one of the listed terminal statuses.
                                    if (AccessControlManager.getInstance().isAccessAllowed(
                                            SupportSpecs.getInstance().getActivityInstance(), "SUPPORT_ENABLE_REMEDY_DETAILS", null, null) &&
                                            !serviceEntity.getEntityStatus().equalsIgnoreCase("Draft")) {// for Admin

                                        summeryItemsData =
                                                gson.fromJson(CommonUtilities.getInstance().getJsonFromLoaddedAssets(
                                                        SupportSpecs.getInstance().getActivityInstance(), "sprt_supportrequest_summary_aftr_subimt_for_admin.json"), SummaryItemHelper.class);


                                    } else {  //Dealer

                                        summeryItemsData =
                                                gson.fromJson(CommonUtilities.getInstance().getJsonFromLoaddedAssets(
                                                        SupportSpecs.getInstance().getActivityInstance(), "sprt_supportrequest_aftr_subimt_summary.json"), SummaryItemHelper.class);


                                    }
                                }


                            } else {
                                // Pre-submit layout shared by the three support request
                                // categories.
                                summeryItemsData =
                                        gson.fromJson(CommonUtilities.getInstance().getJsonFromLoaddedAssets(
                                                SupportSpecs.getInstance().getActivityInstance(), "sprt_supportrequest_summary.json"), SummaryItemHelper.class);


                            }

                            break;
                        // Dealer warranty claims follow the same structure as support requests but
                        // use their own asset files.
                        case "DealerWarrantyClaimRequest":


                            // A null code selects the warranty claim pre-submit layout.
                            if (serviceEntity.getEntityCode() != null) {


                                // The same nine statuses as for support requests choose the
                                // resolution variant here.
                                if (
                                        serviceEntity.getEntityStatus().equalsIgnoreCase("Resolved") ||
                                                serviceEntity.getEntityStatus().equalsIgnoreCase("Approved") ||
                                                serviceEntity.getEntityStatus().equalsIgnoreCase("Re-Opened") ||
                                                serviceEntity.getEntityStatus().equalsIgnoreCase("Denied") ||
                                                serviceEntity.getEntityStatus().equalsIgnoreCase("Rejected") ||
                                                serviceEntity.getEntityStatus().equalsIgnoreCase("Expired") ||
                                                serviceEntity.getEntityStatus().equalsIgnoreCase("Closed") ||
                                                serviceEntity.getEntityStatus().equalsIgnoreCase("Replaced") ||
                                                serviceEntity.getEntityStatus().equalsIgnoreCase("Shipped")) {

                                    if (AccessControlManager.getInstance().isAccessAllowed(
                                            SupportSpecs.getInstance().getActivityInstance(), "SUPPORT_ENABLE_REMEDY_DETAILS", null, null) &&
                                            !serviceEntity.getEntityStatus().equalsIgnoreCase("Draft")) {// for Admin

                                        summeryItemsData =
                                                gson.fromJson(CommonUtilities.getInstance().getJsonFromLoaddedAssets(
                                                        SupportSpecs.getInstance().getActivityInstance(), "sprt_dealerwarrantyclaimrequest_after_submit_summary_for_adin_with_resolution.json"), SummaryItemHelper.class);


                                    } else {  //Dealer

                                        summeryItemsData =
                                                gson.fromJson(CommonUtilities.getInstance().getJsonFromLoaddedAssets(
                                                        SupportSpecs.getInstance().getActivityInstance(), "sprt_dealerwarrantyclaimrequest_after_submit_summary_with_resolution.json"), SummaryItemHelper.class);


                                    }


                                } else {

                                    if (AccessControlManager.getInstance().isAccessAllowed(
                                            SupportSpecs.getInstance().getActivityInstance(), "SUPPORT_ENABLE_REMEDY_DETAILS", null, null) &&
                                            !serviceEntity.getEntityStatus().equalsIgnoreCase("Draft")) {// for Admin

                                        summeryItemsData =
                                                gson.fromJson(CommonUtilities.getInstance().getJsonFromLoaddedAssets(
                                                        SupportSpecs.getInstance().getActivityInstance(), "sprt_dealerwarrantyclaimrequest_after_submit_summary_for_admin.json"), SummaryItemHelper.class);


                                    } else {  //Dealer

                                        summeryItemsData =
                                                gson.fromJson(CommonUtilities.getInstance().getJsonFromLoaddedAssets(
                                                        SupportSpecs.getInstance().getActivityInstance(), "sprt_dealerwarrantyclaimrequest_after_submit_summary.json"), SummaryItemHelper.class);


                                    }


                                }


                            } else {
                                summeryItemsData =
                                        gson.fromJson(CommonUtilities.getInstance().getJsonFromLoaddedAssets(
                                                SupportSpecs.getInstance().getActivityInstance(), "sprt_dealerwarrantyclaimrequest_summary.json"), SummaryItemHelper.class);

                            }


                            break;
                        // Reached both by native RMA entities and by ServiceWorkOrder entities
                        // rewritten above. The sub-category then selects the layout family.
                        case "RMA":


                            // An RMA without a sub-category always gets the support request
                            // summary.
                            if(serviceEntity.getEntitySubCategory() != null) {
                                // Both spellings of the work order sub-category are matched,
                                // because the rewrite above sets the spaced form.
                                switch (serviceEntity.getEntitySubCategory()) {
                                    case "Service Work Order":
                                    case "ServiceWorkOrder":
                                        if (serviceEntity.getEntityCode() != null) {


                                            // Unlike the other branches, this one checks the
                                            // status for null. A null status skips this block but
                                            // then reaches the equalsIgnoreCase calls below, which
                                            // throw and make the method return null.
                                            if (serviceEntity.getEntityStatus() != null
                                                    && (
                                                    (serviceEntity.getEntityStatus().equalsIgnoreCase("Draft") ||
                                                            serviceEntity.getEntityStatus().equalsIgnoreCase("Additional Info Required")
                                                    ))) {
                                                // Draft work orders get the expenses-in-draft layout
                                                // regardless of privilege.
                                                if (serviceEntity.getEntityStatus().equalsIgnoreCase("Draft")) {


                                                    summeryItemsData =
                                                            gson.fromJson(CommonUtilities.getInstance().getJsonFromLoaddedAssets(
                                                                    SupportSpecs.getInstance().getActivityInstance(), "sprt_serviceworkorder_summary_expenses_in_draft.json"), SummaryItemHelper.class);

                                                } else {


                                                    // In "Additional Info Required", only holders of
                                                    // SUPPORT_ENABLE_REMEDY_DETAILS get the
                                                    // additional-info layout. Everyone else sees the
                                                    // draft layout.
                                                    if (AccessControlManager.getInstance().isAccessAllowed(
                                                            SupportSpecs.getInstance().getActivityInstance(), "SUPPORT_ENABLE_REMEDY_DETAILS", null, null)) {


                                                        summeryItemsData =
                                                                gson.fromJson(CommonUtilities.getInstance().getJsonFromLoaddedAssets(
                                                                        SupportSpecs.getInstance().getActivityInstance(), "sprt_serviceworkorder_summary_expenses_in_adtnl_inf.json"), SummaryItemHelper.class);


                                                    } else {  //Dealer

                                                        summeryItemsData =
                                                                gson.fromJson(CommonUtilities.getInstance().getJsonFromLoaddedAssets(
                                                                        SupportSpecs.getInstance().getActivityInstance(), "sprt_serviceworkorder_summary_expenses_in_draft.json"), SummaryItemHelper.class);


                                                    }

                                                }

                                            } else if (serviceEntity.getEntityStatus().equalsIgnoreCase("Resolved") ||
                                                    serviceEntity.getEntityStatus().equalsIgnoreCase("Approved") ||
                                                    serviceEntity.getEntityStatus().equalsIgnoreCase("Re-Opened") ||
                                                    serviceEntity.getEntityStatus().equalsIgnoreCase("Denied") ||
                                                    serviceEntity.getEntityStatus().equalsIgnoreCase("Rejected") ||
                                                    serviceEntity.getEntityStatus().equalsIgnoreCase("Expired") ||
                                                    serviceEntity.getEntityStatus().equalsIgnoreCase("Closed") ||
                                                    serviceEntity.getEntityStatus().equalsIgnoreCase("Replaced") ||
                                                    serviceEntity.getEntityStatus().equalsIgnoreCase("Shipped")) {


                                                // The work order admin check does not exclude
                                                // "Draft", because Draft is already handled by the
                                                // branch above.
                                                if (AccessControlManager.getInstance().isAccessAllowed(
                                                        SupportSpecs.getInstance().getActivityInstance(), "SUPPORT_ENABLE_REMEDY_DETAILS", null, null)) {


                                                    summeryItemsData =
                                                            gson.fromJson(CommonUtilities.getInstance().getJsonFromLoaddedAssets(
                                                                    SupportSpecs.getInstance().getActivityInstance(), "sprt_serviceworkorder_after_submit_summary_for_admin_with_resolution.json"), SummaryItemHelper.class);

                                                } else {  //Dealer


                                                    summeryItemsData =
                                                            gson.fromJson(CommonUtilities.getInstance().getJsonFromLoaddedAssets(
                                                                    SupportSpecs.getInstance().getActivityInstance(), "sprt_serviceworkorder_after_submit_summary_with_resolution.json"), SummaryItemHelper.class);


                                                }
                                            } else {
                                                // Submitted work orders in any other status use the
                                                // non-resolution layouts.
                                                if (AccessControlManager.getInstance().isAccessAllowed(
                                                        SupportSpecs.getInstance().getActivityInstance(), "SUPPORT_ENABLE_REMEDY_DETAILS", null, null)) {


                                                    summeryItemsData =
                                                            gson.fromJson(CommonUtilities.getInstance().getJsonFromLoaddedAssets(
                                                                    SupportSpecs.getInstance().getActivityInstance(), "sprt_serviceworkorder_after_submit_summary_for_admin.json"), SummaryItemHelper.class);

                                                } else {  //Dealer

                                                    summeryItemsData =
                                                            gson.fromJson(CommonUtilities.getInstance().getJsonFromLoaddedAssets(
                                                                    SupportSpecs.getInstance().getActivityInstance(), "sprt_serviceworkorder_after_submit_summary.json"), SummaryItemHelper.class);

                                                }

                                            }
                                        } else {

                                            // An unsubmitted work order, meaning one with a null
                                            // code, gets the base work order summary.
                                            summeryItemsData =
                                                    gson.fromJson(CommonUtilities.getInstance().getJsonFromLoaddedAssets(
                                                            SupportSpecs.getInstance().getActivityInstance(), "sprt_serviceworkorder_summary.json"), SummaryItemHelper.class);

                                        }


                                        break;
                                    case "DefectiveProductReturn":
                                    case "SupportRequestDefectiveProduct":
                                    case "Defective Product Return":
                                    case "Support Request - Defective Product":
                                    // Listed defective-return sub-categories and any unknown
                                    // sub-category share the support request layouts.
                                    default:

                                        // Mirrors the support request logic, including a null
                                        // status ending in the catch block.
                                        if (serviceEntity.getEntityCode() != null) {


                                            if (
                                                    serviceEntity.getEntityStatus().equalsIgnoreCase("Resolved") ||
                                                            serviceEntity.getEntityStatus().equalsIgnoreCase("Approved") ||
                                                            serviceEntity.getEntityStatus().equalsIgnoreCase("Re-Opened") ||
                                                            serviceEntity.getEntityStatus().equalsIgnoreCase("Denied") ||
                                                            serviceEntity.getEntityStatus().equalsIgnoreCase("Rejected") ||
                                                            serviceEntity.getEntityStatus().equalsIgnoreCase("Expired") ||
                                                            serviceEntity.getEntityStatus().equalsIgnoreCase("Closed") ||
                                                            serviceEntity.getEntityStatus().equalsIgnoreCase("Replaced") ||
                                                            serviceEntity.getEntityStatus().equalsIgnoreCase("Shipped")) {

                                                if (AccessControlManager.getInstance().isAccessAllowed(
                                                        SupportSpecs.getInstance().getActivityInstance(), "SUPPORT_ENABLE_REMEDY_DETAILS", null, null) &&
                                                        !serviceEntity.getEntityStatus().equalsIgnoreCase("Draft")) {// for Admin

                                                    summeryItemsData =
                                                            gson.fromJson(CommonUtilities.getInstance().getJsonFromLoaddedAssets(
                                                                    SupportSpecs.getInstance().getActivityInstance(), "sprt_supportrequest_summary_aftr_subimt_for_admin_with_resolution.json"), SummaryItemHelper.class);


                                                } else {  //Dealer

                                                    summeryItemsData =
                                                            gson.fromJson(CommonUtilities.getInstance().getJsonFromLoaddedAssets(
                                                                    SupportSpecs.getInstance().getActivityInstance(), "sprt_supportrequest_aftr_subimt_summary_with_resolution.json"), SummaryItemHelper.class);


                                                }


                                            } else {

                                                if (AccessControlManager.getInstance().isAccessAllowed(
                                                        SupportSpecs.getInstance().getActivityInstance(), "SUPPORT_ENABLE_REMEDY_DETAILS", null, null) &&
                                                        !serviceEntity.getEntityStatus().equalsIgnoreCase("Draft")) {// for Admin

                                                    summeryItemsData =
                                                            gson.fromJson(CommonUtilities.getInstance().getJsonFromLoaddedAssets(
                                                                    SupportSpecs.getInstance().getActivityInstance(), "sprt_supportrequest_summary_aftr_subimt_for_admin.json"), SummaryItemHelper.class);


                                                } else {  //Dealer

                                                    summeryItemsData =
                                                            gson.fromJson(CommonUtilities.getInstance().getJsonFromLoaddedAssets(
                                                                    SupportSpecs.getInstance().getActivityInstance(), "sprt_supportrequest_aftr_subimt_summary.json"), SummaryItemHelper.class);


                                                }


                                            }


                                        } else {
                                            summeryItemsData =
                                                    gson.fromJson(CommonUtilities.getInstance().getJsonFromLoaddedAssets(
                                                            SupportSpecs.getInstance().getActivityInstance(), "sprt_supportrequest_summary.json"), SummaryItemHelper.class);


                                        }


                                        break;

                                }
                            }else {
                                // Both branches load the same asset, so the entity code has no
                                // effect when the sub-category is missing.
                                if (serviceEntity.getEntityCode() != null) {

                                    summeryItemsData =
                                            gson.fromJson(CommonUtilities.getInstance().getJsonFromLoaddedAssets(
                                                    SupportSpecs.getInstance().getActivityInstance(), "sprt_supportrequest_summary.json"), SummaryItemHelper.class);

                                }else {
                                    summeryItemsData =
                                            gson.fromJson(CommonUtilities.getInstance().getJsonFromLoaddedAssets(
                                                    SupportSpecs.getInstance().getActivityInstance(), "sprt_supportrequest_summary.json"), SummaryItemHelper.class);

                                }
                            }


                            break;

                        // Categories not listed fall back to the generic summary layout.
                        default:
                            summeryItemsData =
                                    gson.fromJson(CommonUtilities.getInstance().getJsonFromLoaddedAssets(
                                            SupportSpecs.getInstance().getActivityInstance(), "support_summary_screen_items.json"), SummaryItemHelper.class);
                            break;
                    }
                }else {
                    // Reached when the entity or its category is null.
                    summeryItemsData = gson.fromJson(CommonUtilities.getInstance().getJsonFromLoaddedAssets(SupportSpecs.getInstance().getActivityInstance(), "support_summary_screen_items.json"), SummaryItemHelper.class);

                } // FEATURE_AGCO_CLIENT
            } else if (AccessControlManager.getInstance().isFeatureIncluded(SupportSpecs.getInstance().getActivityInstance(), "FEATURE_AGCO_CLIENT")) {

                // AGCO builds always use the generic layout, whatever the entity's state.
                summeryItemsData = gson.fromJson(CommonUtilities.getInstance().getJsonFromLoaddedAssets(SupportSpecs.getInstance().getActivityInstance(), "support_summary_screen_items.json"), SummaryItemHelper.class);
            } else if(CXBranding.getInstance().getCxCloudConfigSource() != null
                    && CXBranding.getInstance().getCxCloudConfigSource().getTenantCode() != null
                    && CXBranding.getInstance().getCxCloudConfigSource().getTenantCode().equalsIgnoreCase("edax")
            ) {
                ServiceEntity serviceEntity = SupportProductDetails.getInstance().getServiceEntity();
                // A null or empty code counts as not yet saved, which selects the pre-save layout.
                // A non-empty code selects the after-save variant.
                if (serviceEntity == null || serviceEntity.getEntityCode() == null  || serviceEntity.getEntityCode().isEmpty()) {
                    summeryItemsData = gson.fromJson(CommonUtilities.getInstance().getJsonFromLoaddedAssets(SupportSpecs.getInstance().getActivityInstance(), "support_summary_screen_items_edax.json"), SummaryItemHelper.class);
                } else {
                    summeryItemsData = gson.fromJson(CommonUtilities.getInstance().getJsonFromLoaddedAssets(SupportSpecs.getInstance().getActivityInstance(), "support_summary_screen_items_edax_after_save.json"), SummaryItemHelper.class);
                }
            } else {
                ServiceEntity serviceEntity = SupportProductDetails.getInstance().getServiceEntity();
                // Same saved/unsaved rule as the edax branch, applied to the generic asset names.
                if (serviceEntity == null || serviceEntity.getEntityCode() == null  || serviceEntity.getEntityCode().isEmpty()) {
                    summeryItemsData = gson.fromJson(CommonUtilities.getInstance().getJsonFromLoaddedAssets(SupportSpecs.getInstance().getActivityInstance(), "support_summary_screen_items.json"), SummaryItemHelper.class);
                } else {
                    summeryItemsData = gson.fromJson(CommonUtilities.getInstance().getJsonFromLoaddedAssets(SupportSpecs.getInstance().getActivityInstance(), "support_summary_screen_items_after_save.json"), SummaryItemHelper.class);
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        return summeryItemsData;
    }

	/**
     * Returns true when any server-side message carries the given field key, compared without
     * regard to case. Messages with a null key are skipped. A null or empty list gives false, and
     * a null fieldKey never matches.
     */
    public boolean isServerSideValidationExists(String fieldKey) {
        // Reads through the getter, not the field directly.
        List<AppMessage> tServerSideAppMessagesList = getServerSideAppMessagesList();
        if (tServerSideAppMessagesList != null && tServerSideAppMessagesList.size() > 0) {
            for (int i = 0; i < tServerSideAppMessagesList.size(); i++) {
                if (tServerSideAppMessagesList.get(i).getFieldKey() != null &&
                        tServerSideAppMessagesList.get(i).getFieldKey().equalsIgnoreCase(fieldKey)) {
                    return true;
                }
            }
        }
        return false;
    }

	/**
     * Drops server messages for the product model field. No other keys are removed.
     */
    private void removeBrandModelCategoryAppMessages() {
        if (serverSideAppMessagesList != null && serverSideAppMessagesList.size() > 0) {
            // An explicit Iterator is used so that iterator.remove can delete items during
            // traversal without a ConcurrentModificationException. Every matching message is
            // removed, not just the first one.
            for (Iterator<AppMessage> iterator = serverSideAppMessagesList.iterator(); iterator.hasNext(); ) {
                AppMessage appMessage = iterator.next();
                if (appMessage != null && appMessage.getFieldKey() != null) {
                    // A null message or null key is left in the list.
                    switch (appMessage.getFieldKey()) {
                        case "serviceRequests_0_product_0_model":
                            iterator.remove();
                            break;
                    }
                }
            }
        }
    }

	/**
     * The body is empty, so calling this has no effect.
     */
    private void processRespectedAction(MizeResponse respObj,ServiceEntity tServiceEntity,String respectiveAppState) {



    }

	/**
     * Fetches the activity entries for one entity and stores them in the shared handler's
     * entityActivityItemsList. The listener is called afterwards.
     */
    public void retrieveEntityActivtyList(AppCompatActivity activity, String entityType, String entityId, UpdateListener updateListener) {
        EntityActivityHandler.getInstance().retrieveEntityActivityList(activity, entityType, entityId, new AsyncTaskListener() {
            @Override
            public void OnTaskStarted() {
                // The list is reset to empty when the task starts, so a failed fetch leaves it
                // empty, not holding the previous entity's items.
                SupportActionHandler.getInstance().entityActivityItemsList = new ArrayList<>();
            }

            @Override
            public void OnTaskInProgress(int progress) {

            }

            @Override
            public void OnTaskCompleted(MizeResponse responseObj) {

                // Items are stored only when the response, its items and its meta are present and
                // the status is "SUCCESS", ignoring case. A null status inside meta would throw
                // here.
                if (responseObj != null && responseObj.getItems() != null && responseObj.getMeta() != null && responseObj.getMeta().getStatus().equalsIgnoreCase("SUCCESS")) {
                    // The response's item list is assigned directly, so the type of its elements
                    // depends on the response.
                    SupportActionHandler.getInstance().entityActivityItemsList = responseObj.getItems();
                } else {
                    // Every non-success outcome, including a null response, shows the same
                    // connection message.
                    CommonUtilities.getInstance().showDialog(activity, null, "Info", "Cannot connect to server", "ok");
                }
                // The listener is notified on both success and failure, and may receive a null
                // response.
                if (updateListener != null) {
                    updateListener.updateFinished(responseObj);
                }

            }
        }, false);
    }

	//#region Options Dialog
    public void showOptionsDialog(Context context, DialogInterface.OnClickListener tOnClickListener) {

        // The position in this array is the `which` index sent to the caller's listener. "Download
        // for Offline" is index 0.
        String[] action_names = {"Download for Offline"};
        AlertDialog.Builder alert = new AlertDialog.Builder(context);
        alert.setTitle("Pick an Action").setItems(
                action_names,
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // The caller's listener is not null-checked. A null listener throws only
                        // when an item is tapped.
                        tOnClickListener.onClick(dialog, which);
                    }
                });

        AlertDialog alertDialog1 = alert.create();
        // The dialog can be dismissed by tapping outside it or pressing back. In that case no item
        // callback is made.
        alertDialog1.setCanceledOnTouchOutside(true);
        alertDialog1.setCancelable(true);
        alertDialog1.show();

    }
}

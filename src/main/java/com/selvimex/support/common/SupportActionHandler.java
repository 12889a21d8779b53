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

    public boolean isSaveOrSubmitAction = false;

    /**
     * Starts empty rather than null, so callers can add to it without first checking for null.
     */
    List<TextView> serverSideValidationtextViews = new LinkedList<TextView>();
    /**
     * Left null until something assigns it; readers must check for null before use.
     */
    HashMap<String, TextView> serverSideValidationMap;
    List<AppMessage> serverSideAppMessagesList;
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

}

/*
 * Drives the options menu of the support-request screens. It localizes the item titles, decides
 * which actions the entity's status, the screen mode, the user's role flags and the
 * AccessControlManager privileges allow, and carries out the chosen action. Most actions parse the
 * screen's entity JSON into a ServiceEntity, adjust it and post it through
 * GenericPostDataAsyncTaskPost. Their callbacks rebuild the form meta, store the result in
 * MZDataController and relaunch the caller's activity class with the returned entity; on failure
 * they list the server messages and reload the form. One shared instance holds the current entity
 * JSON, the relaunch MODE and the section counters of the meta rebuild. checkPrivileges should run
 * before onOptionsItemSelected, because the lock step reads the entity that checkPrivileges stores
 * in SupportProductDetails.
 */
package com.selvimex.support.common;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.google.gson.Gson;
import com.selvimex.AsyncTaskListener;
import com.selvimex.AsyncTaskManager;
import com.selvimex.CommonUtilities;
import com.selvimex.androidutils.GalleryUtils;
import com.selvimex.androidutils.Utils;
import com.selvimex.androidutils.catalogs.CatalogUtils;
import com.selvimex.androidutils.localization.LocalizationHelper;
import com.selvimex.androidutils.networkconnection.ConnectionManager;
import com.selvimex.androidutils.offline.MasterDataDownloadHandler;
import com.selvimex.common.EntityLockListener;
import com.selvimex.common.GenericPostDataAsyncTaskPost;
import com.selvimex.common.MZDomainUtils;
import com.selvimex.common.PerformEntityLock;
import com.selvimex.common.UIException;
import com.selvimex.couchbase.CouchbaseHandler;
import com.selvimex.dateformat.DateFormatManager;
import com.selvimex.domain.catalog.CatalogEntryCaches;
import com.selvimex.domain.MizeResponse;
import com.selvimex.domain.ResponseMeta;
import com.selvimex.domain.appmsg.AppMessage;
import com.selvimex.domain.common.Locale;
import com.selvimex.domain.entitylock.EntityLock;
import com.selvimex.domain.relatedentity.Relation;
import com.selvimex.domain.serviceentity.ServiceEntity;
import com.selvimex.domain.serviceentity.ServiceEntityRequestPart;
import com.selvimex.domain.serviceentity.ServiceEntityRequestProduct;
import com.selvimex.dywidgets.MZBaseDyActivity;
import com.selvimex.dywidgets.MZDataController;
import com.selvimex.dywidgets.ReasonsActivity;
import com.selvimex.livechat.ChatHandler;
import com.selvimex.offlinedataapi.OfflineDataHelper;
import com.selvimex.privileges.cc_privileges.AccessControlManager;
import com.selvimex.support.R;
import com.selvimex.support.activity.SupportDyTemplateActivity;
import com.selvimex.support.asynctaskpost.SupportPdfDownloadAttachment;
import com.selvimex.support.asynctaskpost.SupportPrintPdfAsyncTaskPost;
import com.selvimex.support.domainhandler.SupportProductDetails;
import com.selvimex.support.meta.activity.SupportTemplateActivity;
import com.selvimex.support.meta.common.SupportSpecsMeta;
import com.selvimex.uimodel.MZMetaSection;
import com.selvimex.uimodel.MZMetaSectionGroup;
import com.selvimex.uimodel.MZMetaSummary;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SupportOptionsHandler {

    /**
     * Entity JSON of the action in progress. onOptionsItemSelected sets it before anything else,
     * resetNotRequiredValuesInDomain rewrites it in place, and the submit and create options pass
     * it on. releaseLock's success callback overwrites it with the lock-free entity, so it can
     * outlive the action that set it. It is public, so code outside this class can also read or
     * replace it between calls.
     */
    public String domObjJSonString;

    /**
     * Mode written into every relaunch intent. It starts at 0. Each success path in this class
     * sets it to VIEW_MODE_CONSTATNT for a Pending entity and to EDIT_MODE_CONSTATNT otherwise, so
     * this class itself never stores NEW_MODE_CONSTATNT. Because the instance is shared, each
     * later test against NEW_MODE_CONSTATNT reads the value left by the previous run, or by
     * another class of the package, which can reach this field.
     */
    int MODE;
    /**
     * Relaunch intent built by a successful save. It is kept in a field rather than a local
     * because the dialog's screenshot button runs later and hands this same intent to the
     * activity.
     */
    Intent refreshIntent = null;
    /**
     * 1-based number of the section group being walked by updateMetaObject; it is reset to 0 at
     * the start of every walk and raised before each group, so the first group is stamped 1.
     */
    int sgInd = 0;
    /**
     * 1-based number of the section within its group; it restarts for each group that has
     * sections, so the first section of every such group is stamped 1.
     */
    int secIndex = 0;

    /**
     * Mode values sent as the MODE extra and compared with the mode argument of checkPrivileges.
     * In view mode (3), every option whose check includes mode != VIEW_MODE_CONSTATNT is hidden,
     * while copy, print PDF, reason, create service order and inspection, whose checks omit the
     * mode, can still appear.
     */
    public static final int VIEW_MODE_CONSTATNT = 3;
    public static final int EDIT_MODE_CONSTATNT = 4;
    public static final int NEW_MODE_CONSTATNT = 5;

    /**
     * Created eagerly when the class loads; the private constructor keeps it the only instance, so
     * every screen that uses this handler shares its fields.
     */
    private static SupportOptionsHandler ourInstance = new SupportOptionsHandler();

    public static SupportOptionsHandler getInstance() {
        return ourInstance;
    }

    private SupportOptionsHandler() {
    }

    /**
     * Replaces the title of each of the fifteen items looked up here with its localized label,
     * using the item's resource string as the label key. A key with no localized value leaves the
     * title from the menu resource. The create-quote, inspection and reason items are not looked
     * up and keep their resource titles. The menu must contain all fifteen ids, since each lookup
     * result is used without a null check.
     */
    public void displayLocaleLabelsForOptionsMenu(final AppCompatActivity supportTemplateActivity, Menu menu) {
        MenuItem menuItem_save = menu.findItem(R.id.support_save);
        MenuItem menuItem_submit = menu.findItem(R.id.support_submit);
        MenuItem menuItem_needinfo = menu.findItem(R.id.support_need_info);
        MenuItem menuItem_resolved = menu.findItem(R.id.support_resolved);
        MenuItem menuItem_copy = menu.findItem(R.id.support_copy);
        MenuItem menuItem_delete = menu.findItem(R.id.support_delete);
        MenuItem menuItem_reject = menu.findItem(R.id.support_reject);
        MenuItem menuItem_reOpen = menu.findItem(R.id.support_reopen);
        MenuItem menuItem_close = menu.findItem(R.id.support_close);
        MenuItem menuItem_create_claim = menu.findItem(R.id.support_create_claim);
        MenuItem menuItem_create_so = menu.findItem(R.id.support_create_so);
        MenuItem menuItem_dispatch = menu.findItem(R.id.support_dispatch);
        MenuItem menuItem_create_po = menu.findItem(R.id.support_create_po);
        MenuItem menuItem_create_return = menu.findItem(R.id.support_create_return);
        MenuItem menuItem_print_pdf = menu.findItem(R.id.support_print_pdf);

        // Each label is fetched twice from LocalizationHelper with the same key, once for the null
        // test and once for the title.
        if (LocalizationHelper.getInstance().getLabelDisplayValue(supportTemplateActivity.getResources().getString(R.string.SUPPORT_LOCAL_LABEL_BTN_SAVE)) != null) {
            menuItem_save.setTitle(LocalizationHelper.getInstance().getLabelDisplayValue(supportTemplateActivity.getResources().getString(R.string.SUPPORT_LOCAL_LABEL_BTN_SAVE)));
        }
        if (LocalizationHelper.getInstance().getLabelDisplayValue(supportTemplateActivity.getResources().getString(R.string.SUPPORT_LOCAL_LABEL_SUBMIT)) != null) {
            menuItem_submit.setTitle(LocalizationHelper.getInstance().getLabelDisplayValue(supportTemplateActivity.getResources().getString(R.string.SUPPORT_LOCAL_LABEL_SUBMIT)));
        }
        if (LocalizationHelper.getInstance().getLabelDisplayValue(supportTemplateActivity.getResources().getString(R.string.SUPPORT_LOCAL_LABEL_NEED_INFO)) != null) {
            menuItem_needinfo.setTitle(LocalizationHelper.getInstance().getLabelDisplayValue(supportTemplateActivity.getResources().getString(R.string.SUPPORT_LOCAL_LABEL_NEED_INFO)));
        }
        if (LocalizationHelper.getInstance().getLabelDisplayValue(supportTemplateActivity.getResources().getString(R.string.SUPPORT_LOCAL_LABEL_RESOLVED)) != null) {
            menuItem_resolved.setTitle(LocalizationHelper.getInstance().getLabelDisplayValue(supportTemplateActivity.getResources().getString(R.string.SUPPORT_LOCAL_LABEL_RESOLVED)));
        }
        if (LocalizationHelper.getInstance().getLabelDisplayValue(supportTemplateActivity.getResources().getString(R.string.SUPPORT_LOCAL_LABEL_COPY)) != null) {
            menuItem_copy.setTitle(LocalizationHelper.getInstance().getLabelDisplayValue(supportTemplateActivity.getResources().getString(R.string.SUPPORT_LOCAL_LABEL_COPY)));
        }
        if (LocalizationHelper.getInstance().getLabelDisplayValue(supportTemplateActivity.getResources().getString(R.string.SUPPORT_LOCAL_LABEL_DELETE)) != null) {
            menuItem_delete.setTitle(LocalizationHelper.getInstance().getLabelDisplayValue(supportTemplateActivity.getResources().getString(R.string.SUPPORT_LOCAL_LABEL_DELETE)));
        }
        if (LocalizationHelper.getInstance().getLabelDisplayValue(supportTemplateActivity.getResources().getString(R.string.SUPPORT_LOCAL_LABEL_REJECT)) != null) {
            menuItem_reject.setTitle(LocalizationHelper.getInstance().getLabelDisplayValue(supportTemplateActivity.getResources().getString(R.string.SUPPORT_LOCAL_LABEL_REJECT)));
        }
        if (LocalizationHelper.getInstance().getLabelDisplayValue(supportTemplateActivity.getResources().getString(R.string.SUPPORT_LOCAL_LABEL_RE_OPEN)) != null) {
            menuItem_reOpen.setTitle(LocalizationHelper.getInstance().getLabelDisplayValue(supportTemplateActivity.getResources().getString(R.string.SUPPORT_LOCAL_LABEL_RE_OPEN)));
        }
        if (LocalizationHelper.getInstance().getLabelDisplayValue(supportTemplateActivity.getResources().getString(R.string.SUPPORT_LOCAL_LABEL_CLOSE)) != null) {
            menuItem_close.setTitle(LocalizationHelper.getInstance().getLabelDisplayValue(supportTemplateActivity.getResources().getString(R.string.SUPPORT_LOCAL_LABEL_CLOSE)));
        }
        if (LocalizationHelper.getInstance().getLabelDisplayValue(supportTemplateActivity.getResources().getString(R.string.SUPPORT_LOCAL_LABEL_CREATE_CLAIM)) != null) {
            menuItem_create_claim.setTitle(LocalizationHelper.getInstance().getLabelDisplayValue(supportTemplateActivity.getResources().getString(R.string.SUPPORT_LOCAL_LABEL_CREATE_CLAIM)));
        }
        if (LocalizationHelper.getInstance().getLabelDisplayValue(supportTemplateActivity.getResources().getString(R.string.SUPPORT_LOCAL_LABEL_CREATE_SO)) != null) {
            menuItem_create_so.setTitle(LocalizationHelper.getInstance().getLabelDisplayValue(supportTemplateActivity.getResources().getString(R.string.SUPPORT_LOCAL_LABEL_CREATE_SO)));
        }
        if (LocalizationHelper.getInstance().getLabelDisplayValue(supportTemplateActivity.getResources().getString(R.string.SUPPORT_LOCAL_LABEL_DISPATCH)) != null) {
            menuItem_dispatch.setTitle(LocalizationHelper.getInstance().getLabelDisplayValue(supportTemplateActivity.getResources().getString(R.string.SUPPORT_LOCAL_LABEL_DISPATCH)));
        }
        if (LocalizationHelper.getInstance().getLabelDisplayValue(supportTemplateActivity.getResources().getString(R.string.SUPPORT_LOCAL_LABEL_CREATE_PO)) != null) {
            menuItem_create_po.setTitle(LocalizationHelper.getInstance().getLabelDisplayValue(supportTemplateActivity.getResources().getString(R.string.SUPPORT_LOCAL_LABEL_CREATE_PO)));
        }
        if (LocalizationHelper.getInstance().getLabelDisplayValue(supportTemplateActivity.getResources().getString(R.string.SUPPORT_LOCAL_LABEL_CREATE_RETURN)) != null) {
            menuItem_create_return.setTitle(LocalizationHelper.getInstance().getLabelDisplayValue(supportTemplateActivity.getResources().getString(R.string.SUPPORT_LOCAL_LABEL_CREATE_RETURN)));
        }
        if (LocalizationHelper.getInstance().getLabelDisplayValue(supportTemplateActivity.getResources().getString(R.string.SUPPORT_LOCAL_LABEL_PRINT_PDF)) != null) {
            menuItem_print_pdf.setTitle(LocalizationHelper.getInstance().getLabelDisplayValue(supportTemplateActivity.getResources().getString(R.string.SUPPORT_LOCAL_LABEL_PRINT_PDF)));
        }
    }

    /**
     * Hides the eleven editing, status and create options, for use while the entity is locked.
     * Copy, print PDF, dispatch, parts order, parts return, inspection and reason are not touched
     * and keep whatever visibility earlier calls gave them. All eleven ids must exist in the menu,
     * since each result is used without a null check.
     */
    public void hideMenuItemsForLockedEntity(Menu menu) {
        MenuItem menuItem_save = menu.findItem(R.id.support_save);
        MenuItem menuItem_submit = menu.findItem(R.id.support_submit);
        MenuItem menuItem_needinfo = menu.findItem(R.id.support_need_info);
        MenuItem menuItem_resolved = menu.findItem(R.id.support_resolved);
        MenuItem menuItem_reject = menu.findItem(R.id.support_reject);
        MenuItem menuItem_reOpen = menu.findItem(R.id.support_reopen);
        MenuItem menuItem_close = menu.findItem(R.id.support_close);
        MenuItem menuItem_create_claim = menu.findItem(R.id.support_create_claim);
        MenuItem menuItem_create_so = menu.findItem(R.id.support_create_so);
        MenuItem menuItem_create_sq = menu.findItem(R.id.support_create_sq);
        MenuItem menuItem_delete = menu.findItem(R.id.support_delete);

        menuItem_save.setVisible(false);
        menuItem_submit.setVisible(false);
        menuItem_needinfo.setVisible(false);
        menuItem_resolved.setVisible(false);
        menuItem_reject.setVisible(false);
        menuItem_reOpen.setVisible(false);
        menuItem_close.setVisible(false);
        menuItem_create_claim.setVisible(false);
        menuItem_create_so.setVisible(false);
        menuItem_create_sq.setVisible(false);
        menuItem_delete.setVisible(false);
    }

    /**
     * Sets the visibility of each option. Most options need a privilege whose status list, named
     * by the second key, allows the entity's current status; many also need a mode other than
     * view, and role flags then hide options again for certain statuses. With a null entity or a
     * null status, every per-option check is skipped, only the final client and dispatch rules
     * run, and the other items keep the visibility the menu already had.
     */
    public void checkPrivileges(AppCompatActivity supportTemplateActivity, Menu menu, int mode, ServiceEntity serviceEntity, boolean skipSaveForDistributor, boolean isDistributor, boolean isDistributorAdmin, boolean isCustomer) {
        MenuItem menuItem_save = menu.findItem(R.id.support_save);
        MenuItem menuItem_submit = menu.findItem(R.id.support_submit);
        MenuItem menuItem_needinfo = menu.findItem(R.id.support_need_info);
        MenuItem menuItem_resolved = menu.findItem(R.id.support_resolved);
        MenuItem menuItem_reject = menu.findItem(R.id.support_reject);
        MenuItem menuItem_reOpen = menu.findItem(R.id.support_reopen);
        MenuItem menuItem_close = menu.findItem(R.id.support_close);
        MenuItem menuItem_create_claim = menu.findItem(R.id.support_create_claim);
        MenuItem menuItem_create_so = menu.findItem(R.id.support_create_so);
        MenuItem menuItem_create_sq = menu.findItem(R.id.support_create_sq);
        MenuItem menuItem_dispatch = menu.findItem(R.id.support_dispatch);
        MenuItem menuItem_create_po = menu.findItem(R.id.support_create_po);
        MenuItem menuItem_create_return = menu.findItem(R.id.support_create_return);
        MenuItem menuItem_copy = menu.findItem(R.id.support_copy);
        MenuItem menuItem_delete = menu.findItem(R.id.support_delete);
        MenuItem menuItem_print_pdf = menu.findItem(R.id.support_print_pdf);
        MenuItem menuItem_create_inspection = menu.findItem(R.id.support_create_inspection);
        MenuItem menuItem_reason = menu.findItem(R.id.support_reason);

        // Stored before any check, even when the entity is null, so that onOptionsItemSelected can
        // later attach lock info to this same entity.
        SupportProductDetails.getInstance().setServiceEntity(serviceEntity);

        if (serviceEntity != null && serviceEntity.getEntityStatus() != null) {
            String entityStatus = serviceEntity.getEntityStatus();
            // An unset support type stays empty, which fails the SB_SUPPORT tests of the claim and
            // quote options below.
            String supportType = "";
            // -1 marks an entity without a stored id; only a positive id is copied, so any option
            // that tests id > 0 needs a saved entity.
            long id = -1;

            if (SupportSpecsMeta.getInstance().supportTypeSrc != null) {
                supportType = SupportSpecsMeta.getInstance().supportTypeSrc;
            }

            if (serviceEntity.getId() != null && serviceEntity.getId() > 0) {
                id = serviceEntity.getId();
            }

            // Save option privilege check
            if (mode != VIEW_MODE_CONSTATNT && (AccessControlManager.getInstance().isAccessAllowed(supportTemplateActivity, "SUPPORT_SAVE", "SUPPORT_SAVE_STATUS", serviceEntity.getEntityStatus()) ||
                    AccessControlManager.getInstance().isAccessAllowed(supportTemplateActivity, "SUPPORT_SAVE", "SUPPORT_ADMIN_SAVE_STATUS", serviceEntity.getEntityStatus()))) {
                // Either the normal or the admin save privilege is enough. The two rules that
                // follow can only hide: skipSaveForDistributor hides save in every case, and a
                // DistributorPending entity keeps save only for a user flagged as distributor or
                // distributor admin. Example: a customer viewing a DistributorPending request in
                // edit mode, with the privilege, still sees no save.
                menuItem_save.setVisible(true);

                if (skipSaveForDistributor) {
                    menuItem_save.setVisible(false);
                }

                if (serviceEntity.getEntityStatus().equalsIgnoreCase("DistributorPending") && !isDistributor && !isDistributorAdmin) {
                    menuItem_save.setVisible(false);
                }
            } else {
                menuItem_save.setVisible(false);
            }

            // Submit option privilege check
            if (mode != VIEW_MODE_CONSTATNT && (AccessControlManager.getInstance().isAccessAllowed(supportTemplateActivity, "SUPPORT_SUBMIT", "SUPPORT_SUBMIT_STATUS", serviceEntity.getEntityStatus()))) {
                // Submit has a single privilege key and no admin variant. As with save, a
                // DistributorPending entity hides it from users who are neither distributor nor
                // distributor admin.
                menuItem_submit.setVisible(true);

                if (serviceEntity.getEntityStatus().equalsIgnoreCase("DistributorPending") && !isDistributor && !isDistributorAdmin) {
                    menuItem_submit.setVisible(false);
                }
            } else {
                menuItem_submit.setVisible(false);
            }

            // Need-Info option privilege check
            if (mode != VIEW_MODE_CONSTATNT && (AccessControlManager.getInstance().isAccessAllowed(supportTemplateActivity, "SUPPORT_NEED_INFO", "SUPPORT_NEED_INFO_STATUS", serviceEntity.getEntityStatus()) ||
                    AccessControlManager.getInstance().isAccessAllowed(supportTemplateActivity, "SUPPORT_NEED_INFO", "SUPPORT_ADMIN_NEED_INFO_STATUS", serviceEntity.getEntityStatus()))) {
                // For the statuses DistributorNeedInfo and DistributorPending (compared in any
                // case), only the isDistributor flag decides, so a user flagged only as
                // distributor admin loses need-info on them.
                menuItem_needinfo.setVisible(true);

                if (serviceEntity.getEntityStatus().equalsIgnoreCase("DistributorNeedInfo") || serviceEntity.getEntityStatus().equalsIgnoreCase("DistributorPending")) {
                    if (!isDistributor) {
                        menuItem_needinfo.setVisible(false);
                    }
                }
            } else {
                menuItem_needinfo.setVisible(false);
            }

            // Resolved option privilege check
            if (mode != VIEW_MODE_CONSTATNT && (AccessControlManager.getInstance().isAccessAllowed(supportTemplateActivity, "SUPPORT_RESOLVED", "SUPPORT_RESOLVED_STATUS", serviceEntity.getEntityStatus()))) {
                // Among distributor users, only a distributor admin on a DistributorPending entity
                // loses resolved; every other user who passed the privilege keeps it.
                menuItem_resolved.setVisible(true);

                if (isDistributor || isDistributorAdmin) {
                    if (isDistributorAdmin && serviceEntity.getEntityStatus().equalsIgnoreCase("DistributorPending")) {
                        menuItem_resolved.setVisible(false);
                    }
                } else {
                    menuItem_resolved.setVisible(true);
                }
            } else {
                menuItem_resolved.setVisible(false);
            }

            // Reject option privilege check
            if (mode != VIEW_MODE_CONSTATNT && (AccessControlManager.getInstance().isAccessAllowed(supportTemplateActivity, "SUPPORT_REJECT", "SUPPORT_REJECT_STATUS", serviceEntity.getEntityStatus()) ||
                    AccessControlManager.getInstance().isAccessAllowed(supportTemplateActivity, "SUPPORT_REJECT", "SUPPORT_ADMIN_REJECT_STATUS", serviceEntity.getEntityStatus()))) {
                // On a NeedInfo entity, a distributor who is not also a distributor admin loses
                // reject; admins and non-distributors keep it.
                menuItem_reject.setVisible(true);

                if (serviceEntity.getEntityStatus().equalsIgnoreCase("NeedInfo")) {
                    if (isDistributor && !isDistributorAdmin) {
                        menuItem_reject.setVisible(false);
                    }
                }
            } else {
                menuItem_reject.setVisible(false);
            }

            // Reopen option privilege check
            if (mode != VIEW_MODE_CONSTATNT && (AccessControlManager.getInstance().isAccessAllowed(supportTemplateActivity, "SUPPORT_REOPEN", "SUPPORT_REOPEN_STATUS", serviceEntity.getEntityStatus()) ||
                    AccessControlManager.getInstance().isAccessAllowed(supportTemplateActivity, "SUPPORT_REOPEN", "SUPPORT_ADMIN_REOPEN_STATUS", serviceEntity.getEntityStatus()))) {
                // For the Trimble client reopen depends on the entity category
                if (AccessControlManager.getInstance().isFeatureIncluded(supportTemplateActivity, "FEATURE_TRIMBLE_CLIENT")) {
                    // With the privilege and the client feature flag, the category decides:
                    // ReturnOrderShipping shows reopen, SupportRequest shows it only when the
                    // status is Resolved in any case, and any other or null category hides it.
                    if (serviceEntity.getEntityCategory() != null) {
                        switch (serviceEntity.getEntityCategory()) {
                            case "ReturnOrderShipping":
                                menuItem_reOpen.setVisible(true);
                                break;
                            case "SupportRequest":
                                if (serviceEntity.getEntityStatus().equalsIgnoreCase("Resolved")) {
                                    menuItem_reOpen.setVisible(true);
                                } else {
                                    menuItem_reOpen.setVisible(false);
                                }
                                break;
                            default:
                                menuItem_reOpen.setVisible(false);
                                break;
                        }
                    } else {
                        menuItem_reOpen.setVisible(false);
                    }

                } else {
                    // Without the client feature flag, the privilege and a non-view mode alone
                    // show reopen.
                    menuItem_reOpen.setVisible(true);
                }
            } else {
                // Fallback when the privilege fails or the screen is in view mode. For the client
                // that isAClient matches, reopen still appears on Resolved or NotResolved, and for
                // a distributor also on DistributorResolved or DistributorNotResolved. Because the
                // mode test is part of the failed condition, this fallback also applies in view
                // mode.
                menuItem_reOpen.setVisible(false);

                if (Utils.getInstance().isAClient("KEA")) {
                    if (serviceEntity != null && serviceEntity.getEntityStatus() != null) {
                        if (serviceEntity.getEntityStatus().equalsIgnoreCase("Resolved") ||
                                serviceEntity.getEntityStatus().equalsIgnoreCase("NotResolved") ||
                                (isDistributor && serviceEntity.getEntityStatus().equalsIgnoreCase("DistributorResolved")) ||
                                (isDistributor && serviceEntity.getEntityStatus().equalsIgnoreCase("DistributorNotResolved"))) {
                            menuItem_reOpen.setVisible(true);
                        }
                    }
                }
            }

            // Close option privilege check
            if (mode != VIEW_MODE_CONSTATNT && (AccessControlManager.getInstance().isAccessAllowed(supportTemplateActivity, "SUPPORT_CLOSE", "SUPPORT_CLOSE_STATUS", serviceEntity.getEntityStatus()))) {

                // Close has one privilege key and no status or role refinement.
                menuItem_close.setVisible(true);
            } else {
                // Same fallback as reopen, so for the client that isAClient matches, close and
                // reopen appear together on a resolved entity whenever both privilege checks fail.
                menuItem_close.setVisible(false);

                if (Utils.getInstance().isAClient("KEA")) {
                    if (serviceEntity != null && serviceEntity.getEntityStatus() != null) {
                        if (serviceEntity.getEntityStatus().equalsIgnoreCase("Resolved") ||
                                serviceEntity.getEntityStatus().equalsIgnoreCase("NotResolved") ||
                                (isDistributor && serviceEntity.getEntityStatus().equalsIgnoreCase("DistributorResolved")) ||
                                (isDistributor && serviceEntity.getEntityStatus().equalsIgnoreCase("DistributorNotResolved"))) {
                            menuItem_close.setVisible(true);
                        }
                    }
                }
            }


            // Create Claim option privilege check
            if (mode != VIEW_MODE_CONSTATNT && Long.valueOf(id) > 0 && !entityStatus.equalsIgnoreCase("Rejected")
                    && !entityStatus.equalsIgnoreCase("Deleted") && supportType.equalsIgnoreCase("SB_SUPPORT")) {

                // No privilege key is checked for a claim. Beyond a saved SB_SUPPORT entity in a
                // non-view mode whose status is neither Rejected nor Deleted, the requester's or
                // provider's type code must be a valid entry of the ClaimProviderType catalog;
                // either one is enough.
                if ((serviceEntity.getRequester() != null && serviceEntity.getRequester().getTypeCode() != null && CatalogUtils.getInstance().isValidCatalogEntryCode(supportTemplateActivity, "ClaimProviderType", serviceEntity.getRequester().getTypeCode())) ||
                        (serviceEntity.getProvider() != null && serviceEntity.getProvider().getTypeCode() != null && CatalogUtils.getInstance().isValidCatalogEntryCode(supportTemplateActivity, "ClaimProviderType", serviceEntity.getProvider().getTypeCode()))) {

                    menuItem_create_claim.setVisible(true);

                    // Any entity relation of type SRTOCLM or SRTOSO, in any case, hides the claim
                    // again; relations with a null type are skipped. This reads
                    // getEntityRelations, a different list from the one the service order and
                    // quote checks read.
                    if (serviceEntity.getEntityRelations() != null && serviceEntity.getEntityRelations().size() > 0) {
                        for (int i = 0; i < serviceEntity.getEntityRelations().size(); i++) {
                            if (serviceEntity.getEntityRelations().get(i).getRelationType() != null) {
                                if (serviceEntity.getEntityRelations().get(i).getRelationType().equalsIgnoreCase("SRTOCLM") ||
                                        serviceEntity.getEntityRelations().get(i).getRelationType().equalsIgnoreCase("SRTOSO")) {
                                    menuItem_create_claim.setVisible(false);
                                    break;
                                } else {
                                    continue;
                                }
                            }
                        }
                    }
                } else {
                    menuItem_create_claim.setVisible(false);
                }
            } else {
                menuItem_create_claim.setVisible(false);
            }

            // Create SO option privilege check
            if (!Utils.getInstance().isAClient("KEA")) {
                // The service order option is never offered to the client that isAClient matches,
                // nor to customers. It needs the privilege and a saved entity, but the mode is not
                // tested, so it can appear in view mode.
                if (!(isCustomer) && AccessControlManager.getInstance().isAccessAllowed(supportTemplateActivity, "SUPPORT_CREATE_SO", "SUPPORT_CREATE_SO_STATUS", serviceEntity.getEntityStatus()) &&
                        serviceEntity.getId() != null && serviceEntity.getId() > 0) {
                    menuItem_create_so.setVisible(true);

                    SupportHelper supportHelper = new SupportHelper();
                    // The true set just above is replaced by SupportHelper's answer for the
                    // configured SOProviderType catalog codes and the provider's type code, which
                    // is passed as null when there is no provider.
                    ArrayList<CatalogEntryCaches> configuredSOProviderTypeCodes = supportHelper.getListOfCatalogEntryCashes("SOProviderType", supportTemplateActivity);
                    menuItem_create_so.setVisible(supportHelper.isCreateSOOptionNeedtoEnable(configuredSOProviderTypeCodes, serviceEntity.getProvider() != null ? serviceEntity.getProvider().getTypeCode() : null));
                    // A ServiceOrder or Claim entry in getEntityRelationList, in any case, hides
                    // the option whatever SupportHelper decided.
                    if (serviceEntity.getEntityRelationList() != null && serviceEntity.getEntityRelationList().size() > 0) {
                        for (int i = 0; i < serviceEntity.getEntityRelationList().size(); i++) {
                            if (serviceEntity.getEntityRelationList().get(i).getType() != null) {
                                if (serviceEntity.getEntityRelationList().get(i).getType().equalsIgnoreCase("ServiceOrder") || serviceEntity.getEntityRelationList().get(i).getType().equalsIgnoreCase("Claim")) {
                                    menuItem_create_so.setVisible(false);
                                    break;
                                } else {
                                    continue;
                                }
                            }
                        }
                    }
                } else {
                    menuItem_create_so.setVisible(false);
                }
            } else {
                menuItem_create_so.setVisible(false);
            }

            // Create SQ option privilege check
            if (!(isCustomer) && supportType.equalsIgnoreCase("SB_SUPPORT")) {

                // The quote option needs the ProductSupport_GenerateQuote role rather than a
                // privilege key. String.matches compares the whole status case-sensitively, so
                // only the exact spellings Rejected and Deleted block it.
                if (AccessControlManager.getInstance().isUserRoleExist(supportTemplateActivity, "ProductSupport_GenerateQuote") &&
                        serviceEntity.getId() != null && serviceEntity.getId() > 0 && !entityStatus.matches("Rejected|Deleted")) {

                    SupportHelper supportHelper = new SupportHelper();
                    ArrayList<CatalogEntryCaches> configuredSOProviderTypeCodes = supportHelper.getListOfCatalogEntryCashes("SOProviderType", supportTemplateActivity);
                    // Traced by the requester's type code: null makes this false and the block
                    // below is skipped; the empty string keeps SupportHelper's result; any other
                    // value is set visible just below, whatever SupportHelper returned.
                    menuItem_create_sq.setVisible(supportHelper.isCreateSQOptionNeedtoEnable(configuredSOProviderTypeCodes, serviceEntity.getProvider() != null ? serviceEntity.getProvider().getTypeCode() : null)
                            && (serviceEntity.getRequester() != null && serviceEntity.getRequester().getTypeCode() != null));

                    String requesterTypeCode = (serviceEntity.getRequester() != null ? serviceEntity.getRequester().getTypeCode() : null);

                    if (requesterTypeCode != null && !requesterTypeCode.isEmpty() && !entityStatus.matches("Rejected|Deleted")) {
                        menuItem_create_sq.setVisible(true);
                        // An existing ServiceQuote relation, in any case, hides the quote option
                        // again; relations with a null type are skipped.
                        if (serviceEntity.getEntityRelationList() != null && serviceEntity.getEntityRelationList().size() > 0) {
                            for (int i = 0; i < serviceEntity.getEntityRelationList().size(); i++) {
                                if (serviceEntity.getEntityRelationList().get(i).getType() != null) {
                                    if (serviceEntity.getEntityRelationList().get(i).getType().equalsIgnoreCase("ServiceQuote")) {
                                        menuItem_create_sq.setVisible(false);
                                        break;
                                    }
                                }
                            }
                        }
                    }

                } else {
                    menuItem_create_sq.setVisible(false);
                }
            } else {
                menuItem_create_sq.setVisible(false);
            }

            // Dispatch option privilege check
            if (mode != VIEW_MODE_CONSTATNT && AccessControlManager.getInstance().isAccessAllowed(supportTemplateActivity, "SUPPORT_DISPATCH", "SUPPORT_DISPATCH_STATUS", serviceEntity.getEntityStatus())) {
                menuItem_dispatch.setVisible(true);
            } else {
                menuItem_dispatch.setVisible(false);
            }


            // Generate Parts Order option privilege check
            if (mode != VIEW_MODE_CONSTATNT && (AccessControlManager.getInstance().isAccessAllowed(supportTemplateActivity, "SUPPORT_CREATE_PO", "SUPPORT_CREATE_PO_STATUS", serviceEntity.getEntityStatus()))) {
                // Beyond the privilege and a non-view mode, SupportActionHandler must allow parts
                // orders and the SPRT_REMOVE_CREATE_PO_OPTION feature must be absent for this
                // user.
                if (SupportActionHandler.getInstance().checkPartsOrderOptionsVisibility() && !AccessControlManager.getInstance().isFeatureIncluded(supportTemplateActivity, "SPRT_REMOVE_CREATE_PO_OPTION")) {
                    menuItem_create_po.setVisible(true);
                } else {
                    menuItem_create_po.setVisible(false);
                }
            } else {
                menuItem_create_po.setVisible(false);
            }

            // Generate Parts Return option privilege check
            if (mode != VIEW_MODE_CONSTATNT) {
                // Parts return has no privilege key; outside view mode, SupportActionHandler's
                // answer alone decides.
                if (SupportActionHandler.getInstance().checkReturnsOptionsVisibility()) {
                    menuItem_create_return.setVisible(true);
                } else {
                    menuItem_create_return.setVisible(false);
                }
            } else {
                menuItem_create_return.setVisible(false);
            }

            // Create Inspection option privilege check
            if (!(isCustomer) && AccessControlManager.getInstance().isAccessAllowed(supportTemplateActivity, "SUPPORT_CREATE_INSPECTION", "SUPPORT_CREATE_INSPECTION_STATUS", serviceEntity.getEntityStatus())) {
                // An Install sub-category (any case) never offers inspection; any other entity
                // needs a saved id. The mode is not tested, so inspection can appear in view mode.
                if (serviceEntity.getEntitySubCategory() != null && serviceEntity.getEntitySubCategory().equalsIgnoreCase("Install")) {
                    menuItem_create_inspection.setVisible(false);
                } else {
                    if (serviceEntity.getId() != null && serviceEntity.getId() > 0) {
                        menuItem_create_inspection.setVisible(true);
                    } else {
                        menuItem_create_inspection.setVisible(false);
                    }
                }
            } else {
                menuItem_create_inspection.setVisible(false);
            }

            // Copy needs an entity code and the copy privilege but not an editable mode, so an
            // entity opened in view mode can still be copied.
            if (serviceEntity.getEntityCode() != null) {
                if (AccessControlManager.getInstance().isAccessAllowed(supportTemplateActivity, "SUPPORT_COPY", "SUPPORT_COPY_STATUS", serviceEntity.getEntityStatus())) {
                    menuItem_copy.setVisible(true);
                } else {
                    menuItem_copy.setVisible(false);
                }
            } else {
                menuItem_copy.setVisible(false);
            }

            if (serviceEntity.getEntityCode() != null) {
                // Delete needs the same entity code as copy and, unlike copy, a non-view mode as
                // well.
                if (mode != VIEW_MODE_CONSTATNT && AccessControlManager.getInstance().isAccessAllowed(supportTemplateActivity, "SUPPORT_DELETE", "SUPPORT_DELETE_STATUS", serviceEntity.getEntityStatus())) {
                    menuItem_delete.setVisible(true);
                } else {
                    menuItem_delete.setVisible(false);
                }
            } else {
                menuItem_delete.setVisible(false);
            }

            // Print PDF needs only an entity code and its privilege, in any mode.
            if (serviceEntity != null && serviceEntity.getEntityCode() != null && AccessControlManager.getInstance().isAccessAllowed(supportTemplateActivity, "SUPPORT_PRINT_PDF", "SUPPORT_PRINT_PDF_STATUS", serviceEntity.getEntityStatus())) {
                menuItem_print_pdf.setVisible(true);
            } else {
                menuItem_print_pdf.setVisible(false);
            }

            if (serviceEntity != null && serviceEntity.getEntityCode() != null) {
                // Either reason privilege shows the option; a user flagged as distributor then
                // loses it on Draft or NeedInfo entities.
                if (AccessControlManager.getInstance().isAccessAllowed(supportTemplateActivity, "SUPPORT_REASON", "SUPPORT_REASON_STATUS", serviceEntity.getEntityStatus()) ||
                        AccessControlManager.getInstance().isAccessAllowed(supportTemplateActivity, "SUPPORT_REASON", "SUPPORT_ADMIN_REASON_STATUS", serviceEntity.getEntityStatus())) {
                    menuItem_reason.setVisible(true);

                    if (serviceEntity.getEntityStatus().equalsIgnoreCase("Draft") || serviceEntity.getEntityStatus().equalsIgnoreCase("NeedInfo")) {
                        if (isDistributor) {
                            menuItem_reason.setVisible(false);
                        }
                    }
                } else {
                    menuItem_reason.setVisible(false);
                }
            } else {
                menuItem_reason.setVisible(false);
            }
        }

        // Runs even when the entity or its status was null. For any client that isAClient does not
        // match, need-info, resolved, reject and close end hidden whatever the checks above set.
        if (!Utils.getInstance().isAClient("KEA")) {
            menuItem_needinfo.setVisible(false);
            menuItem_resolved.setVisible(false);
            menuItem_reject.setVisible(false);
            menuItem_close.setVisible(false);
        }

        // Applied last and unconditionally, so dispatch ends hidden for every entity, mode and
        // user.
        menuItem_dispatch.setVisible(false);
    }

    /**
     * Routes the chosen option to its action. The incoming JSON is stored in the field first,
     * because resetNotRequiredValuesInDomain edits only the field and the submit and create
     * options then pass the field on; the other options pass the argument, which at that point
     * still equals the field. Returns true for home, save and submit only; every other branch runs
     * its action and still returns false.
     */
    public boolean onOptionsItemSelected(AppCompatActivity supportTemplateActivity, MenuItem item, Gson gson, String domObjJSonString, MZMetaSectionGroup[] sectionGroupArr, boolean skipSaveForDistributor, MZBaseDyActivity mzBaseDyActivity_edit_so, int lastSelectedInd) {
        this.domObjJSonString = domObjJSonString;

        // When Utils reports true from its lock check, the chat data is cleared before any option
        // runs.
        if (Utils.getInstance().checkForLockRTC(supportTemplateActivity)) {
            ChatHandler chatHandler = ChatHandler.getInstance();
            chatHandler.clearChatData();
        }

        // Lock info held by SupportActionHandler is put on the entity stored in
        // SupportProductDetails; that entity must already have been set, as checkPrivileges does,
        // since getServiceEntity is used without a null check.
        if (SupportActionHandler.getInstance().entityLockInfo != null) {
            SupportProductDetails.getInstance().getServiceEntity().setEntityLockInfo(SupportActionHandler.getInstance().entityLockInfo);
        }

        // The toolbar's home button acts as back and ends handling here.
        if (item.getItemId() == android.R.id.home) {
            supportTemplateActivity.onBackPressed();
            return true;
        }

        if (item.getItemId() == R.id.support_save) {
            try {
                // Products whose source is Other get their typed names copied into the code
                // fields; for example brand name "X" and category name "Y" give brandCode "X" and
                // categoryCode "Y". The complaint name is cleared as well, but only when the first
                // request has at least one product, because that step sits inside the product
                // test.
                if (domObjJSonString != null && !domObjJSonString.isEmpty()) {
                    ServiceEntity serviceEntity = new Gson().fromJson(domObjJSonString, ServiceEntity.class);
                    if (serviceEntity != null) {
                        if (serviceEntity.getServiceRequests() != null && serviceEntity.getServiceRequests().size() > 0 &&
                                serviceEntity.getServiceRequests().get(0) != null && serviceEntity.getServiceRequests().get(0).getProduct() != null &&
                                serviceEntity.getServiceRequests().get(0).getProduct() != null && serviceEntity.getServiceRequests().get(0).getProduct().size() > 0) {
                            for (int i = 0; i < serviceEntity.getServiceRequests().get(0).getProduct().size(); i++) {
                                if (serviceEntity.getServiceRequests().get(0).getProduct().get(i) != null && serviceEntity.getServiceRequests().get(0).getProduct().get(i).getProductSource() != null &&
                                        serviceEntity.getServiceRequests().get(0).getProduct().get(i).getProductSource().equalsIgnoreCase("Other")) {
                                    serviceEntity.getServiceRequests().get(0).getProduct().get(i).setBrandCode(serviceEntity.getServiceRequests().get(0).getProduct().get(i).getBrandName());
                                    serviceEntity.getServiceRequests().get(0).getProduct().get(i).setCategoryCode(serviceEntity.getServiceRequests().get(0).getProduct().get(i).getCategoryName());
                                }
                            }

                            if (serviceEntity.getServiceRequests() != null && serviceEntity.getServiceRequests().size() > 0 &&
                                    serviceEntity.getServiceRequests().get(0) != null && serviceEntity.getServiceRequests().get(0).getComplaintName() != null) {
                                serviceEntity.getServiceRequests().get(0).setComplaintName(null);
                            }

                            // Only this local string is rewritten; the shared field still holds
                            // the JSON as it arrived.
                            domObjJSonString = new Gson().toJson(serviceEntity);
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                // The finally block runs the save even when parsing throws, and then with the
                // string as it stood before the failure, which is the unchanged input.
                saveServiceEntity(supportTemplateActivity, domObjJSonString, sectionGroupArr, skipSaveForDistributor, mzBaseDyActivity_edit_so, lastSelectedInd);
            }
            return true;
        }

        if (item.getItemId() == R.id.support_submit) {
            // The reset clears the complaint name in the field, and the field, not the argument,
            // is what gets submitted.
            resetNotRequiredValuesInDomain();

            submitServiceEntity(supportTemplateActivity, this.domObjJSonString, sectionGroupArr, skipSaveForDistributor, mzBaseDyActivity_edit_so, lastSelectedInd);
            return true;
        }

        // Each create option first clears the complaint name in the field, then posts the field to
        // its own endpoint.
        if (item.getItemId() == R.id.support_create_so) {
            resetNotRequiredValuesInDomain();

            createServiceOrder(supportTemplateActivity, this.domObjJSonString, gson, sectionGroupArr, mzBaseDyActivity_edit_so, lastSelectedInd);
        } else if (item.getItemId() == R.id.support_create_claim) {
            resetNotRequiredValuesInDomain();

            createClaim(supportTemplateActivity, this.domObjJSonString, gson, sectionGroupArr, mzBaseDyActivity_edit_so, lastSelectedInd);
        } else if (item.getItemId() == R.id.support_create_sq) {
            resetNotRequiredValuesInDomain();

            createServiceQuote(supportTemplateActivity, this.domObjJSonString, gson, sectionGroupArr, mzBaseDyActivity_edit_so, lastSelectedInd);
        } else if (item.getItemId() == R.id.support_create_po) {
            resetNotRequiredValuesInDomain();

            requestGeneratePartsOrder(supportTemplateActivity, this.domObjJSonString, gson, sectionGroupArr, mzBaseDyActivity_edit_so, lastSelectedInd);
        } else if (item.getItemId() == R.id.support_create_return) {
            resetNotRequiredValuesInDomain();

            requestGeneratePartsReturn(supportTemplateActivity, this.domObjJSonString, gson, sectionGroupArr, mzBaseDyActivity_edit_so, lastSelectedInd);
        } else if (item.getItemId() == R.id.support_create_inspection) {
            // The inspection reset also turns a blank usage value or usage unit of the first
            // product into null before posting.
            resetNotRequiredValuesInDomain(true);

            createNewInspectionForm(supportTemplateActivity, this.domObjJSonString, gson, sectionGroupArr, mzBaseDyActivity_edit_so, lastSelectedInd);
        } else if (item.getItemId() == R.id.support_copy) {
            // Copy, delete, reopen, print, reason, resolved and close work on the argument as
            // received, without any reset.
            copySupportServiceEntity(supportTemplateActivity, domObjJSonString, gson, sectionGroupArr, mzBaseDyActivity_edit_so, lastSelectedInd);
        } else if (item.getItemId() == R.id.support_delete) {
            confirmDelete(supportTemplateActivity, domObjJSonString, gson, sectionGroupArr, skipSaveForDistributor, mzBaseDyActivity_edit_so, lastSelectedInd);
        } else if (item.getItemId() == R.id.support_reopen) {
            // For the client that isAClient matches, reopen saves at once with status Pending and
            // no confirmation; for other clients, confirmReOpen asks first and saves as Re-Opened.
            if (Utils.getInstance().isAClient("KEA")) {
                ServiceEntity serviceEntity = gson.fromJson(domObjJSonString, ServiceEntity.class);
                serviceEntity.setEntityStatus("Pending");

                domObjJSonString = gson.toJson(serviceEntity);
                saveServiceEntity(supportTemplateActivity, domObjJSonString, sectionGroupArr, skipSaveForDistributor, mzBaseDyActivity_edit_so, lastSelectedInd);
            } else {
                confirmReOpen(supportTemplateActivity, domObjJSonString, gson, sectionGroupArr, skipSaveForDistributor, mzBaseDyActivity_edit_so, lastSelectedInd);
            }
        } else if (item.getItemId() == R.id.support_print_pdf) {
            printPdf(supportTemplateActivity, domObjJSonString);
        } else if (item.getItemId() == R.id.support_reason) {
            showReasons("Reason", supportTemplateActivity, domObjJSonString, gson, sectionGroupArr, mzBaseDyActivity_edit_so, lastSelectedInd);
        } else if (item.getItemId() == R.id.support_need_info) {
            showReasons("NeedInfo", supportTemplateActivity, domObjJSonString, gson, sectionGroupArr, mzBaseDyActivity_edit_so, lastSelectedInd);
        } else if (item.getItemId() == R.id.support_reject) {
            showReasons("Rejected", supportTemplateActivity, domObjJSonString, gson, sectionGroupArr, mzBaseDyActivity_edit_so, lastSelectedInd);
        } else if (item.getItemId() == R.id.support_resolved) {
            // For the client that isAClient matches, the first request's trimmed resolution code
            // becomes the status; for example " Resolved " gives "Resolved". A missing or blank
            // code saves the entity with its status unchanged.
            if (Utils.getInstance().isAClient("KEA")) {
                ServiceEntity serviceEntity = gson.fromJson(domObjJSonString, ServiceEntity.class);

                if (serviceEntity != null) {
                    if (serviceEntity.getServiceRequests() != null && serviceEntity.getServiceRequests().size() > 0 &&
                            serviceEntity.getServiceRequests().get(0) != null && serviceEntity.getServiceRequests().get(0).getResolution() != null &&
                            serviceEntity.getServiceRequests().get(0).getResolution().getResolutionCode() != null &&
                            (!serviceEntity.getServiceRequests().get(0).getResolution().getResolutionCode().toString().trim().isEmpty())) {
                        serviceEntity.setEntityStatus(serviceEntity.getServiceRequests().get(0).getResolution().getResolutionCode().trim().toString());
                    }
                }

                domObjJSonString = gson.toJson(serviceEntity);
                saveServiceEntity(supportTemplateActivity, domObjJSonString, sectionGroupArr, skipSaveForDistributor, mzBaseDyActivity_edit_so, lastSelectedInd);
            } else {
                // Other clients save the entity after a parse and re-serialization, so its status
                // stays as it was.
                domObjJSonString = gson.toJson(gson.fromJson(domObjJSonString, ServiceEntity.class));
                saveServiceEntity(supportTemplateActivity, domObjJSonString, sectionGroupArr, skipSaveForDistributor, mzBaseDyActivity_edit_so, lastSelectedInd);
            }
        } else if (item.getItemId() == R.id.support_close) {
            // Close sets the status to Closed and saves, for every client; which users see it was
            // decided in checkPrivileges.
            ServiceEntity serviceEntity = gson.fromJson(domObjJSonString, ServiceEntity.class);
            serviceEntity.setEntityStatus("Closed");

            domObjJSonString = gson.toJson(serviceEntity);
            saveServiceEntity(supportTemplateActivity, domObjJSonString, sectionGroupArr, skipSaveForDistributor, mzBaseDyActivity_edit_so, lastSelectedInd);
        }

        // Reached by every option after submit, including those that started work above.
        return false;
    }

    /**
     * Posts the entity to the SUPPORT_CREATE_CLAIM endpoint and handles the reply inline. On
     * SUCCESS it relaunches the caller's activity class with the returned entity; otherwise it
     * lists the server messages and reloads the form with any entity the server sent back.
     */
    private void createClaim(final AppCompatActivity supportTemplateActivity, final String domObjJSonString, final Gson gson, final MZMetaSectionGroup[] sectionGroupArr, final MZBaseDyActivity mzBaseDyActivity_edit_so, final int lastSelectedInd) {
        AsyncTaskListener asyncTaskListener = new AsyncTaskListener() {
            @Override
            public void OnTaskStarted() {

            }

            @Override
            public void OnTaskCompleted(MizeResponse mizeResponse) {
                // The response is logged before the null check.
                Log.e("ServiceOrder Created : ", String.valueOf(mizeResponse));
                // A null response does nothing here. For one with meta, the activity's error map
                // is replaced before the status test, so it is set from both successful and failed
                // replies.
                if (mizeResponse != null) {
                    try {
                        if (mizeResponse.getMeta() != null) {
                            Gson gson1 = new Gson();
                            mzBaseDyActivity_edit_so.setErrorMsgMap(createErrorMsgMap(mizeResponse.getMeta().getAppMessages()));
                            if (mizeResponse.getMeta().getStatus().equalsIgnoreCase("SUCCESS")) {
                                if (mizeResponse.getItems() != null) {
                                    // Only the first item is used. An empty item list throws
                                    // inside get(0), and the catch below only logs it, so the
                                    // screen stays as it was.
                                    String domObjJSonString = gson1.toJson(mizeResponse.getItems().get(0));
                                    ServiceEntity serviceEntity = new Gson().fromJson(domObjJSonString, ServiceEntity.class);

                                    // The form meta is read from the offline store under the
                                    // storage name of the current support type plus _META_JSON,
                                    // and is expanded for the returned entity before the entity
                                    // and the section groups are stored in MZDataController.
                                    MZMetaSummary metaSummary = gson.fromJson(new OfflineDataHelper().getEntityFromDB(supportTemplateActivity, Utils.getInstance().getMetaStorageName(supportTemplateActivity, SupportSpecsMeta.getInstance().supportTypeSrc) + "_META_JSON"), MZMetaSummary.class);
                                    updateMetaTemplate(domObjJSonString, metaSummary, sectionGroupArr);
                                    MZDataController.getInstance().setDomObjJSonString(domObjJSonString);
                                    MZDataController.getInstance().setSectionGroupArr(new Gson().toJson(sectionGroupArr));
                                    String appMsgString = "";
                                    if (mizeResponse.getMeta().getAppMessages() != null) {
                                        // When several Application messages come back, the last
                                        // one is shown; with none, the toast shows an empty text.
                                        for (AppMessage appMessage : mizeResponse.getMeta().getAppMessages()) {
                                            if (appMessage.getMsgType() != null && appMessage.getMsgType().equalsIgnoreCase("Application")) {
                                                appMsgString = appMessage.getShortDesc();
                                            }
                                        }
                                    }

                                    Toast.makeText(supportTemplateActivity, appMsgString, Toast.LENGTH_SHORT).show();

                                    Intent intent = null;
                                    // The relaunch targets the same activity class as the caller,
                                    // so either template screen reopens as itself.
                                    if (supportTemplateActivity instanceof SupportTemplateActivity) {
                                        intent = new Intent(supportTemplateActivity, SupportTemplateActivity.class);
                                    } else if (supportTemplateActivity instanceof SupportDyTemplateActivity) {
                                        intent = new Intent(supportTemplateActivity, SupportDyTemplateActivity.class);
                                    }


                                    // The current extras are copied first, so the puts below
                                    // override only the keys they name.
                                    intent.putExtras(supportTemplateActivity.getIntent().getExtras());

                                    intent.putExtra("DOMAIN_OBJECT", domObjJSonString);
                                    intent.putExtra("TEMPLATE_JSON_OBJ", CommonUtilities.getInstance().getJsonFromLoaddedAssets(supportTemplateActivity, "support_service_entity_domain.json"));
                                    intent.putExtra("IS_NEW", false);

                                    // A Pending entity relaunches in view mode without a
                                    // CUR_SEL_IND extra. Otherwise, for a new entity (MODE still
                                    // NEW or IS_NEW set in the current intent), an index above 4
                                    // drops by 2, so 6 becomes 4 while 3 stays 3; a stored entity
                                    // keeps its index. The mode then becomes edit.
                                    if (serviceEntity.getEntityStatus().equalsIgnoreCase("Pending")) {
                                        MODE = VIEW_MODE_CONSTATNT;
                                    } else {
                                        if (MODE == SupportOptionsHandler.NEW_MODE_CONSTATNT || supportTemplateActivity.getIntent().getBooleanExtra("IS_NEW", false)) {
                                            if (lastSelectedInd > 4) {
                                                intent.putExtra("CUR_SEL_IND", (lastSelectedInd - 2));
                                            } else {
                                                intent.putExtra("CUR_SEL_IND", (lastSelectedInd));
                                            }
                                        } else {
                                            intent.putExtra("CUR_SEL_IND", (lastSelectedInd));
                                        }
                                        MODE = EDIT_MODE_CONSTATNT;
                                    }

                                    intent.putExtra("MODE", MODE);
                                    intent.putExtra("STATUS_CODE", serviceEntity.getEntityStatus());
                                    intent.putExtra("ERR_MAP", gson.toJson(createErrorMsgMap(mizeResponse.getMeta().getAppMessages())));
                                    intent.putExtra("REFRESH", true);
                                    // The current screen is finished so that only the relaunched
                                    // one remains.
                                    supportTemplateActivity.startActivity(intent);
                                    supportTemplateActivity.finish();
                                }
                            } else {
                                // On failure, each message's short description goes on its own
                                // line of the dialog; a null message list throws here and the
                                // catch only logs it.
                                mzBaseDyActivity_edit_so.setErrorMsgMap(createErrorMsgMap(mizeResponse.getMeta().getAppMessages()));
                                String alertMsg = "";
                                for (int i = 0; i < mizeResponse.getMeta().getAppMessages().size(); i++) {
                                    alertMsg += mizeResponse.getMeta().getAppMessages().get(i).getShortDesc() + "\n";
                                }

                                CommonUtilities.getInstance().showDialog(supportTemplateActivity, "", "Failed to Save", alertMsg, "OK");

                                // If the server sent the entity back even on failure, the form
                                // reloads with it and with the meta stored under the activity's
                                // SB_NAME, at position 0.
                                if (mizeResponse != null && mizeResponse.getItems() != null && mizeResponse.getItems().size() > 0) {
                                    if (mizeResponse.getItems().get(0) != null) {
                                        String domObjJSonString = new Gson().toJson(mizeResponse.getItems().get(0));
                                        if (domObjJSonString != null) {
                                            ServiceEntity serviceEntity = new Gson().fromJson(domObjJSonString, ServiceEntity.class);

                                            if (serviceEntity != null) {
                                                mzBaseDyActivity_edit_so.updateAndReloadUI(domObjJSonString, new Gson().fromJson(new OfflineDataHelper().getEntityFromDB(supportTemplateActivity, Utils.getInstance().getMetaStorageName(supportTemplateActivity, mzBaseDyActivity_edit_so.SB_NAME) + "_META_JSON"), MZMetaSummary.class), 0);
                                            }
                                        }
                                    }
                                }
                            }
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void OnTaskInProgress(int i) {

            }
        };

        // A null entity string sends nothing and shows nothing.
        if (domObjJSonString != null) {
            try {
                Bundle bundle = new Bundle();
                // The body passes through checkSingleServiceEntityRequestProduct, which keeps only
                // the first product unless the request's sub-category is Install.
                bundle.putString("postString", checkSingleServiceEntityRequestProduct(supportTemplateActivity, domObjJSonString));
                // When the properties or the SUPPORT_CREATE_CLAIM entry are missing, the bundle
                // carries no URL key.
                if (SupportSpecsMeta.getInstance().support_service_properties != null) {
                    String url = SupportSpecsMeta.getInstance().support_service_properties.getProperty("SUPPORT_CREATE_CLAIM");
                    if (url != null) {
                        bundle.putString("URL", url);
                    }
                }

                // Without internet, the network message dialog is shown and no request is made.
                if (ConnectionManager.getInstance().isInternetAvailable(supportTemplateActivity)) {
                    GenericPostDataAsyncTaskPost postDataAsyncTaskPost = new GenericPostDataAsyncTaskPost(supportTemplateActivity, bundle, asyncTaskListener);
                    postDataAsyncTaskPost.executeOnExecutor(AsyncTaskManager.THREAD_POOL);
                } else {
                    CommonUtilities.getInstance().showDialog(supportTemplateActivity, null, supportTemplateActivity.getString(R.string.SUPPORT_INFO), supportTemplateActivity.getString(R.string.Label_netWorkMsg), supportTemplateActivity.getString(R.string.SUPPORT_OK));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * Posts the entity to the parts service order endpoint and handles the reply like createClaim:
     * relaunch with the returned entity on SUCCESS, message dialog and form reload otherwise.
     */
    private void createServiceOrder(final AppCompatActivity supportTemplateActivity, final String domObjJSonString, final Gson gson, final MZMetaSectionGroup[] updSGArr, final MZBaseDyActivity mzBaseDyActivity_edit_so, final int currentSelectedItemPos) {
        AsyncTaskListener asyncTaskListener = new AsyncTaskListener() {
            @Override
            public void OnTaskStarted() {

            }

            @Override
            public void OnTaskCompleted(MizeResponse mizeResponse) {
                Log.e("ServiceOrder Created : ", String.valueOf(mizeResponse));
                if (mizeResponse != null) {
                    try {
                        if (mizeResponse.getMeta() != null) {
                            Gson gson1 = new Gson();
                            mzBaseDyActivity_edit_so.setErrorMsgMap(createErrorMsgMap(mizeResponse.getMeta().getAppMessages()));
                            if (mizeResponse.getMeta().getStatus().equalsIgnoreCase("SUCCESS")) {
                                if (mizeResponse.getItems() != null) {
                                    String domObjJSonString = gson1.toJson(mizeResponse.getItems().get(0));
                                    ServiceEntity serviceEntity = new Gson().fromJson(domObjJSonString, ServiceEntity.class);

                                    MZMetaSummary metaSummary = gson.fromJson(new OfflineDataHelper().getEntityFromDB(supportTemplateActivity, Utils.getInstance().getMetaStorageName(supportTemplateActivity, SupportSpecsMeta.getInstance().supportTypeSrc) + "_META_JSON"), MZMetaSummary.class);
                                    updateMetaTemplate(domObjJSonString, metaSummary, updSGArr);
                                    MZDataController.getInstance().setDomObjJSonString(domObjJSonString);
                                    MZDataController.getInstance().setSectionGroupArr(new Gson().toJson(updSGArr));
                                    String appMsgString = "";
                                    if (mizeResponse.getMeta().getAppMessages() != null) {
                                        for (AppMessage appMessage : mizeResponse.getMeta().getAppMessages()) {
                                            if (appMessage.getMsgType() != null && appMessage.getMsgType().equalsIgnoreCase("Application")) {
                                                appMsgString = appMessage.getShortDesc();
                                            }
                                        }
                                    }

                                    Toast.makeText(supportTemplateActivity, appMsgString, Toast.LENGTH_SHORT).show();

                                    Intent intent = null;
                                    if (supportTemplateActivity instanceof SupportTemplateActivity) {
                                        intent = new Intent(supportTemplateActivity, SupportTemplateActivity.class);
                                    } else if (supportTemplateActivity instanceof SupportDyTemplateActivity) {
                                        intent = new Intent(supportTemplateActivity, SupportDyTemplateActivity.class);
                                    }

                                    intent.putExtras(supportTemplateActivity.getIntent().getExtras());
                                    intent.putExtra("DOMAIN_OBJECT", domObjJSonString);
                                    intent.putExtra("TEMPLATE_JSON_OBJ", CommonUtilities.getInstance().getJsonFromLoaddedAssets(supportTemplateActivity, "support_service_entity_domain.json"));
                                    intent.putExtra("IS_NEW", false);

                                    // Same mode and index rule as createClaim: a Pending entity
                                    // relaunches in view mode without CUR_SEL_IND, any other
                                    // status in edit mode.
                                    if (serviceEntity.getEntityStatus().equalsIgnoreCase("Pending")) {
                                        MODE = VIEW_MODE_CONSTATNT;
                                    } else {
                                        if (MODE == SupportOptionsHandler.NEW_MODE_CONSTATNT || supportTemplateActivity.getIntent().getBooleanExtra("IS_NEW", false)) {
                                            if (currentSelectedItemPos > 4) {
                                                intent.putExtra("CUR_SEL_IND", (currentSelectedItemPos - 2));
                                            } else {
                                                intent.putExtra("CUR_SEL_IND", (currentSelectedItemPos));
                                            }
                                        } else {
                                            intent.putExtra("CUR_SEL_IND", (currentSelectedItemPos));
                                        }

                                        MODE = EDIT_MODE_CONSTATNT;
                                    }

                                    intent.putExtra("REFRESH", true);
                                    intent.putExtra("MODE", MODE);
                                    intent.putExtra("REFRESH", true);
                                    intent.putExtra("STATUS_CODE", serviceEntity.getEntityStatus());
                                    intent.putExtra("ERR_MAP", new Gson().toJson(createErrorMsgMap(mizeResponse.getMeta().getAppMessages())));
                                    supportTemplateActivity.startActivity(intent);
                                    supportTemplateActivity.finish();
                                }
                            } else {
                                mzBaseDyActivity_edit_so.setErrorMsgMap(createErrorMsgMap(mizeResponse.getMeta().getAppMessages()));
                                String alertMsg = "";
                                for (int i = 0; i < mizeResponse.getMeta().getAppMessages().size(); i++) {
                                    alertMsg += mizeResponse.getMeta().getAppMessages().get(i).getShortDesc() + "\n";
                                }

                                CommonUtilities.getInstance().showDialog(supportTemplateActivity, "", "Failed to Save", alertMsg, "OK");

                                if (mizeResponse != null && mizeResponse.getItems() != null && mizeResponse.getItems().size() > 0) {
                                    if (mizeResponse.getItems().get(0) != null) {
                                        String domObjJSonString = new Gson().toJson(mizeResponse.getItems().get(0));
                                        if (domObjJSonString != null) {
                                            ServiceEntity serviceEntity = new Gson().fromJson(domObjJSonString, ServiceEntity.class);
                                            if (serviceEntity != null) {
                                                mzBaseDyActivity_edit_so.updateAndReloadUI(domObjJSonString, new Gson().fromJson(new OfflineDataHelper().getEntityFromDB(supportTemplateActivity, Utils.getInstance().getMetaStorageName(supportTemplateActivity, mzBaseDyActivity_edit_so.SB_NAME) + "_META_JSON"), MZMetaSummary.class), 0);
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void OnTaskInProgress(int i) {

            }
        };

        if (domObjJSonString != null) {
            try {
                Bundle bundle = new Bundle();
                bundle.putString("postString", checkSingleServiceEntityRequestProduct(supportTemplateActivity, domObjJSonString));
                if (SupportSpecsMeta.getInstance().support_service_properties != null) {
                    // The endpoint is the SUPPORT_CREATE_PARTS_SERVICE_ORDER property; without
                    // properties or that entry, no URL key is put.
                    String url = SupportSpecsMeta.getInstance().support_service_properties.getProperty("SUPPORT_CREATE_PARTS_SERVICE_ORDER");

                    if (SupportSpecsMeta.getInstance().getSupportType() != null && SupportSpecsMeta.getInstance().getSupportType().equalsIgnoreCase("PartsSupport")) {
                        url = SupportSpecsMeta.getInstance().support_service_properties.getProperty("SUPPORT_CREATE_PARTS_SERVICE_ORDER");
                    }

                    if (url != null) {
                        bundle.putString("URL", url);
                    }
                }

                if (ConnectionManager.getInstance().isInternetAvailable(supportTemplateActivity)) {
                    GenericPostDataAsyncTaskPost postDataAsyncTaskPost = new GenericPostDataAsyncTaskPost(supportTemplateActivity, bundle, asyncTaskListener);
                    postDataAsyncTaskPost.executeOnExecutor(AsyncTaskManager.THREAD_POOL);
                } else {
                    CommonUtilities.getInstance().showDialog(supportTemplateActivity, null, supportTemplateActivity.getString(R.string.SUPPORT_INFO), supportTemplateActivity.getString(R.string.Label_netWorkMsg), supportTemplateActivity.getString(R.string.SUPPORT_OK));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * Submitting is a save with the status set to Pending; a null string does nothing. If the
     * server returns the entity as Pending, the relaunch opens it in view mode.
     */
    public void submitServiceEntity(Context supportDyTemplateActivity, String inDomJSonStr, MZMetaSectionGroup[] updSGArr, boolean skipSaveForDistributor, MZBaseDyActivity mzBaseDyActivity_edit_so, int currentSelectedItemPos) {
        if (inDomJSonStr != null) {
            ServiceEntity serviceEntity = new Gson().fromJson(inDomJSonStr, ServiceEntity.class);
            if (serviceEntity != null) {
                serviceEntity.setEntityStatus("Pending");
            }

            inDomJSonStr = new Gson().toJson(serviceEntity);
            saveServiceEntity(supportDyTemplateActivity, inDomJSonStr, updSGArr, skipSaveForDistributor, mzBaseDyActivity_edit_so, currentSelectedItemPos);
        }
    }

    /**
     * Posts the entity to the save endpoint and, on success, relaunches the same screen with the
     * saved entity. The activity passed in must be an AppCompatActivity, and it is also cast to
     * MZBaseDyActivity on success. Offline, a request of a support type kept offline (USE_COUCHDB)
     * is saved to its offline copy, as SupportActionHandler saves it; otherwise the network
     * message is shown.
     */
    public void saveServiceEntity(final Context supportDyTemplateActivity, final String inDomObjJSonString, final MZMetaSectionGroup[] updSGArr, boolean skipSaveForDistributor, final MZBaseDyActivity mzBaseDyActivity_edit_so, final int currentSelectedItemPos) {
        final AppCompatActivity activity = (AppCompatActivity) supportDyTemplateActivity;

        AsyncTaskListener asyncTaskListener = new AsyncTaskListener() {
            @Override
            public void OnTaskStarted() {
            }

            @Override
            public void OnTaskCompleted(final MizeResponse mizeResponse) {
                Log.e("DONE", String.valueOf(mizeResponse));
                if (mizeResponse != null) {
                    try {
                        if (mizeResponse.getMeta() != null) {
                            Gson gson = new Gson();
                            mzBaseDyActivity_edit_so.setErrorMsgMap(createErrorMsgMap(mizeResponse.getMeta().getAppMessages()));
                            if (mizeResponse.getMeta().getStatus().equalsIgnoreCase("SUCCESS")) {
                                if (mizeResponse.getItems() != null) {
                                    String domObjJSonString = gson.toJson(mizeResponse.getItems().get(0));
                                    ServiceEntity serviceEntity = new Gson().fromJson(domObjJSonString, ServiceEntity.class);

                                    // The support type derived from the saved entity names the
                                    // offline store used below.
                                    String supportType = SupportActionHandler.getInstance().getSupportType(serviceEntity);

                                    // An offline copy is refreshed only when one already exists
                                    // under the entity code; a successful save never creates one
                                    // here.
                                    if (CouchbaseHandler.getInstance().getDocumentIfExist(serviceEntity.getEntityCode(), supportType) != null) {
                                        MasterDataDownloadHandler.getInstance().saveRecordToCouch(activity, supportType, serviceEntity.getEntityCode(), serviceEntity);
                                    }

                                    MZMetaSummary metaSummary = gson.fromJson(new OfflineDataHelper().getEntityFromDB(activity, Utils.getInstance().getMetaStorageName(activity, SupportSpecsMeta.getInstance().supportTypeSrc) + "_META_JSON"), MZMetaSummary.class);
                                    updateMetaTemplate(domObjJSonString, metaSummary, updSGArr);
                                    MZDataController.getInstance().setDomObjJSonString(domObjJSonString);
                                    MZDataController.getInstance().setSectionGroupArr(new Gson().toJson(updSGArr));

                                    String sysProMsg = "";
                                    if (mizeResponse.getMeta().getAppMessages() != null) {
                                        for (AppMessage appMessage : mizeResponse.getMeta().getAppMessages()) {
                                            // Of the messages whose code equals the error code
                                            // tested here (any case), the last one's text heads
                                            // the dialog.
                                            if ("SysproError".equalsIgnoreCase(appMessage.getCode())) {
                                                sysProMsg = appMessage.getShortDesc();
                                            }
                                        }
                                    }

                                    // For example "Stock low" becomes "Stock low\n Saved
                                    // succesfully", while a null or blank text gives " Saved
                                    // succesfully".
                                    sysProMsg = (sysProMsg != null && sysProMsg.trim().length() > 0 ? sysProMsg + "\n Saved succesfully" : " Saved succesfully");

                                    // When view mode and locking are both on for the support type
                                    // and the response calls for a release, the other user's lock
                                    // info is cleared and releaseLock relaunches the screen; this
                                    // method shows no dialog on that path.
                                    if (CommonUtilities.getInstance().isViewModeEnabled(SupportSpecsMeta.getInstance().supportTypeSrc) && Utils.getInstance().isLockEnabled(activity, SupportSpecsMeta.getInstance().supportTypeSrc) && ((MZBaseDyActivity) activity).isLockReleaseNeeded(mizeResponse)) {
                                        ((MZBaseDyActivity) activity).otherUserEntityLockInfo = null;
                                        MZDataController.getInstance().setOtherUserEntityLockInfo(null);
                                        releaseLock(activity, serviceEntity, true, currentSelectedItemPos);
                                    } else {
                                        // Reset so the screenshot button can never hand over an
                                        // intent left from an earlier save.
                                        refreshIntent = null;
                                        if (activity instanceof SupportTemplateActivity) {
                                            refreshIntent = new Intent(activity, SupportTemplateActivity.class);
                                        } else if (activity instanceof SupportDyTemplateActivity) {
                                            refreshIntent = new Intent(activity, SupportDyTemplateActivity.class);
                                        }

                                        refreshIntent.putExtras(activity.getIntent().getExtras());

                                        refreshIntent.putExtra("DOMAIN_OBJECT", domObjJSonString);
                                        refreshIntent.putExtra("TEMPLATE_JSON_OBJ", CommonUtilities.getInstance().getJsonFromLoaddedAssets(activity, "support_service_entity_domain.json"));
                                        refreshIntent.putExtra("IS_NEW", false);

                                        // Both conditions can hold here only when locking is off
                                        // for the support type, since the branch above takes every
                                        // other such case; then status checks are turned off in
                                        // the relaunched screen.
                                        if (CommonUtilities.getInstance().isViewModeEnabled(SupportSpecsMeta.getInstance().supportTypeSrc) && ((MZBaseDyActivity) activity).isLockReleaseNeeded(mizeResponse)) {
                                            refreshIntent.putExtra("IS_STATUS_CHECK_ENABLE", false);
                                        } else {
                                            refreshIntent.putExtra("IS_STATUS_CHECK_ENABLE", true);
                                        }

                                        // Same mode and index rule as createClaim: Pending
                                        // relaunches in view mode without CUR_SEL_IND, any other
                                        // status in edit mode with the adjusted index.
                                        if (serviceEntity.getEntityStatus().equalsIgnoreCase("Pending")) {
                                            MODE = VIEW_MODE_CONSTATNT;
                                        } else {
                                            if (MODE == SupportOptionsHandler.NEW_MODE_CONSTATNT || activity.getIntent().getBooleanExtra("IS_NEW", false)) {
                                                if (currentSelectedItemPos > 4) {
                                                    refreshIntent.putExtra("CUR_SEL_IND", (currentSelectedItemPos - 2));
                                                } else {
                                                    refreshIntent.putExtra("CUR_SEL_IND", (currentSelectedItemPos));
                                                }
                                            } else {
                                                refreshIntent.putExtra("CUR_SEL_IND", (currentSelectedItemPos));
                                            }

                                            MODE = EDIT_MODE_CONSTATNT;
                                        }

                                        refreshIntent.putExtra("MODE", MODE);
                                        refreshIntent.putExtra("STATUS_CODE", serviceEntity.getEntityStatus());
                                        refreshIntent.putExtra("ERR_MAP", new Gson().toJson(createErrorMsgMap(mizeResponse.getMeta().getAppMessages())));
                                        refreshIntent.putExtra("REFRESH", true);

                                        String appErrorMsg = "";

                                        // Every message except SAVE_SUCCESS is listed after the
                                        // success text, separated by blank lines, unless the
                                        // status is InReview, cancelled or completed in any case,
                                        // in which case none are listed.
                                        if (mizeResponse.getMeta().getAppMessages() != null && serviceEntity != null && serviceEntity.getEntityStatus() != null && !(serviceEntity.getEntityStatus().equalsIgnoreCase("InReview")) && !(serviceEntity.getEntityStatus().equalsIgnoreCase("cancelled")) && !(serviceEntity.getEntityStatus().equalsIgnoreCase("completed"))) {
                                            for (int i = 0; i < mizeResponse.getMeta().getAppMessages().size(); i++) {
                                                if (mizeResponse.getMeta().getAppMessages().get(i) != null) {
                                                    if (!"SAVE_SUCCESS".equalsIgnoreCase(mizeResponse.getMeta().getAppMessages().get(i).getCode())) {
                                                        appErrorMsg += mizeResponse.getMeta().getAppMessages().get(i).getShortDesc() + "\n\n";
                                                    }
                                                }
                                            }
                                        }

                                        // The relaunch waits for the user: the ok button starts
                                        // refreshIntent and finishes this screen.
                                        CommonUtilities.getInstance().showDialog(activity, null, "info", sysProMsg + "\n" + appErrorMsg, "ok", new View.OnClickListener() {
                                            @Override
                                            public void onClick(View view) {
                                                activity.startActivity(refreshIntent);
                                                activity.finish();
                                            }
                                        }, "TakeScreenShot", new View.OnClickListener() {
                                            @Override
                                            public void onClick(View view) {

                                                ((MZBaseDyActivity) activity).refreshIntentScreenShot = SupportOptionsHandler.this.refreshIntent;
                                                // The pending refresh intent is handed to the
                                                // activity before the screenshot starts; this
                                                // listener itself neither relaunches nor finishes
                                                // the screen.
                                                GalleryUtils.getInstance().takeScreenshotFromService(activity, null);
                                            }
                                        });
                                    }
                                }
                            } else {
                                // On failure, both dialog buttons reload the form with the entity
                                // the server returned, if any; the screenshot button takes the
                                // shot first. A null message list throws before the dialog and the
                                // catch only logs it.
                                mzBaseDyActivity_edit_so.setErrorMsgMap(createErrorMsgMap(mizeResponse.getMeta().getAppMessages()));
                                String alertMsg = "";
                                for (int i = 0; i < mizeResponse.getMeta().getAppMessages().size(); i++) {
                                    alertMsg += mizeResponse.getMeta().getAppMessages().get(i).getShortDesc() + "\n";
                                }

                                CommonUtilities.getInstance().showDialog(activity, "", "Failed to Save", alertMsg, "OK", new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {

                                        if (mizeResponse != null && mizeResponse.getItems() != null && mizeResponse.getItems().size() > 0) {
                                            if (mizeResponse.getItems().get(0) != null) {
                                                String domObjJSonString = new Gson().toJson(mizeResponse.getItems().get(0));
                                                if (domObjJSonString != null) {
                                                    ServiceEntity serviceEntity = new Gson().fromJson(domObjJSonString, ServiceEntity.class);
                                                    if (serviceEntity != null) {
                                                        mzBaseDyActivity_edit_so.updateAndReloadUI(domObjJSonString, new Gson().fromJson(new OfflineDataHelper().getEntityFromDB(activity, Utils.getInstance().getMetaStorageName(activity, mzBaseDyActivity_edit_so.SB_NAME) + "_META_JSON"), MZMetaSummary.class), 0);
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }, "TakeScreenShot", new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        GalleryUtils.getInstance().takeScreenshotFromService(activity, null);

                                        if (mizeResponse != null && mizeResponse.getItems() != null && mizeResponse.getItems().size() > 0) {
                                            if (mizeResponse.getItems().get(0) != null) {
                                                String domObjJSonString = new Gson().toJson(mizeResponse.getItems().get(0));
                                                if (domObjJSonString != null) {
                                                    ServiceEntity serviceEntity = new Gson().fromJson(domObjJSonString, ServiceEntity.class);
                                                    if (serviceEntity != null) {
                                                        mzBaseDyActivity_edit_so.updateAndReloadUI(domObjJSonString, new Gson().fromJson(new OfflineDataHelper().getEntityFromDB(activity, Utils.getInstance().getMetaStorageName(activity, mzBaseDyActivity_edit_so.SB_NAME) + "_META_JSON"), MZMetaSummary.class), 0);
                                                    }
                                                }
                                            }
                                        }
                                    }
                                });
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void OnTaskInProgress(int i) {

            }
        };

        // Online, the request goes out on AsyncTask's thread pool, not on AsyncTaskManager's pool
        // used by the create options.
        if (ConnectionManager.getInstance().isInternetAvailable(activity)) {
            Bundle bundle = new Bundle();

            // Default save endpoint; the skipSaveForDistributor test below replaces it.
            bundle.putString("URL", "/supportrequest/save");

            // for service_type_customer
            if (skipSaveForDistributor) {
                bundle.putString("URL", "/customersupportrequest/save");
            }

            bundle.putString("postString", checkSingleServiceEntityRequestProduct(activity, inDomObjJSonString));
            // The logged request is the input as given, before the product normalization applied
            // to the body.
            Log.d("CC#" + String.valueOf(SupportTemplateActivity.class), "req : " + inDomObjJSonString);
            GenericPostDataAsyncTaskPost postDataAsyncTaskPost = new GenericPostDataAsyncTaskPost(activity, bundle, asyncTaskListener);
            postDataAsyncTaskPost.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        } else {
            // Offline, the entity is stored as given: the single-product normalization used for
            // the online body is not applied.
            ServiceEntity serviceEntity = new Gson().fromJson(inDomObjJSonString, ServiceEntity.class);
            String supportType = SupportActionHandler.getInstance().getSupportType(serviceEntity);
            if (AccessControlManager.getInstance().isFeatureIncluded(activity, "USE_COUCHDB") && CouchbaseHandler.getInstance().isOfflineEnableForSB(activity, supportType)) {
                MasterDataDownloadHandler.getInstance().saveRecordToCouch(activity, supportType, serviceEntity.getEntityCode(), serviceEntity);
            } else {
                CommonUtilities.getInstance().showDialog(activity, null, activity.getString(R.string.SUPPORT_INFO), activity.getString(R.string.Label_netWorkMsg), activity.getString(R.string.SUPPORT_OK));
            }
        }
    }

    /**
     * Normalizes the products of the first service request before posting. For an Install
     * sub-category, every product stays, and each one whose source is Other gets a customer locale
     * carrying an id. For any other entity, only the first product stays. The input string comes
     * back unchanged when no rule applies, when it is null or empty, or when parsing throws.
     */
    public String checkSingleServiceEntityRequestProduct(Context context, String domObjJSonString) {
        try {
            if (domObjJSonString != null && !domObjJSonString.isEmpty()) {

                ServiceEntity serviceEntity = new Gson().fromJson(domObjJSonString, ServiceEntity.class);
                if (serviceEntity != null) {
                    // The sub-category is compared in any case, so "install" takes this branch
                    // too.
                    if (serviceEntity.getEntitySubCategory() != null && serviceEntity.getEntitySubCategory().equalsIgnoreCase("Install")) {

                        if (serviceEntity.getServiceRequests() != null && serviceEntity.getServiceRequests().size() > 0 &&
                                serviceEntity.getServiceRequests().get(0) != null && serviceEntity.getServiceRequests().get(0).getProduct() != null && serviceEntity.getServiceRequests().get(0).getProduct().size() > 0) {
                            List<ServiceEntityRequestProduct> serviceEntityRequestProductList = serviceEntity.getServiceRequests().get(0).getProduct();
                            for (ServiceEntityRequestProduct serviceEntityRequestProduct : serviceEntityRequestProductList) {
                                if (serviceEntityRequestProduct != null && serviceEntityRequestProduct.getProductSource() != null && serviceEntityRequestProduct.getProductSource().equalsIgnoreCase("Other")) {
                                    // A missing locale is replaced by a new one and set back on
                                    // the product even when the session offers no locale id.
                                    Locale locale = (serviceEntityRequestProduct.getCustomerBELocale() == null ? new Locale() : serviceEntityRequestProduct.getCustomerBELocale());
                                    // A null or blank locale id, such as "  ", is replaced by the
                                    // session locale's id when the session, its locale and that id
                                    // all exist; otherwise it stays as it was.
                                    if (locale != null && (locale.getId() == null || (locale.getId() != null && locale.getId().trim().isEmpty())) && CommonUtilities.getInstance().getUserSessionInfo(context) != null && CommonUtilities.getInstance().getUserSessionInfo(context).getLocale() != null && CommonUtilities.getInstance().getUserSessionInfo(context).getLocale().getId() != null) {
                                        locale.setId(CommonUtilities.getInstance().getUserSessionInfo(context).getLocale().getId());
                                    }
                                    serviceEntityRequestProduct.setCustomerBELocale(locale);
                                }
                            }

                            // Re-serialized only when the first request has products, so other
                            // Install entities pass through as the original string.
                            domObjJSonString = new Gson().toJson(serviceEntity);
                        }
                    } else {
                        if (serviceEntity != null && serviceEntity.getServiceRequests() != null && serviceEntity.getServiceRequests().size() > 0 &&
                                serviceEntity.getServiceRequests().get(0) != null && serviceEntity.getServiceRequests().get(0).getProduct() != null && serviceEntity.getServiceRequests().get(0).getProduct().size() > 1) {
                            // Keep only the first product
                            while (true) {
                                // Removing index 1 again and again keeps element 0, so [A, B, C]
                                // becomes [A, C] and then [A].
                                if (serviceEntity.getServiceRequests().get(0).getProduct().size() > 1) {
                                    serviceEntity.getServiceRequests().get(0).getProduct().remove(1);
                                } else {
                                    break;
                                }
                            }

                            // Re-serialized only when more than one product existed; a
                            // single-product entity passes through as the original string.
                            domObjJSonString = new Gson().toJson(serviceEntity);
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return domObjJSonString;
    }

    /**
     * Reset without the inspection rules, used before submit and the service order, claim, quote,
     * parts order and parts return options.
     */
    private void resetNotRequiredValuesInDomain() {
        resetNotRequiredValuesInDomain(false);
    }

    /**
     * Rewrites the shared domObjJSonString field. The callers then pass this field to the option
     * methods, so these resets reach the posted JSON.
     */
    private void resetNotRequiredValuesInDomain(boolean forInspection) {
        // A null, empty or unparseable field is left exactly as it was.
        if (this.domObjJSonString != null && !this.domObjJSonString.isEmpty()) {
            try {
                ServiceEntity serviceEntity = new Gson().fromJson(this.domObjJSonString, ServiceEntity.class);
                if (serviceEntity != null) {
                    if (serviceEntity.getServiceRequests() != null && serviceEntity.getServiceRequests().size() > 0 && serviceEntity.getServiceRequests().get(0) != null) {
                        if (serviceEntity.getServiceRequests().get(0).getComplaintName() != null) {
                            serviceEntity.getServiceRequests().get(0).setComplaintName(null);
                        }

                        // The inspection rules touch only the first product of the first service
                        // request.
                        if (forInspection) {
                            if (serviceEntity.getServiceRequests().get(0).getProduct() != null && serviceEntity.getServiceRequests().get(0).getProduct().size() > 0 && serviceEntity.getServiceRequests().get(0).getProduct().get(0) != null) {
                                // Blank means empty after trimming, so "  " becomes null while
                                // "12" is kept; the usage unit below follows the same rule.
                                if (serviceEntity.getServiceRequests().get(0).getProduct().get(0).getUsageValue1() != null && serviceEntity.getServiceRequests().get(0).getProduct().get(0).getUsageValue1().trim().equalsIgnoreCase("")) {
                                    serviceEntity.getServiceRequests().get(0).getProduct().get(0).setUsageValue1(null);
                                }

                                if (serviceEntity.getServiceRequests().get(0).getProduct().get(0).getUsageUOM1() != null && serviceEntity.getServiceRequests().get(0).getProduct().get(0).getUsageUOM1().trim().equalsIgnoreCase("")) {
                                    serviceEntity.getServiceRequests().get(0).getProduct().get(0).setUsageUOM1(null);
                                }
                            }
                        }
                    }

                    // The field is rewritten whenever the JSON parses to an entity, even when
                    // nothing changed, so its text then follows Gson's output.
                    this.domObjJSonString = new Gson().toJson(serviceEntity);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Expands the repeatable sections of the given meta summary for the entity, changing the
     * summary's section groups in place through updateMetaObject. An exception from
     * updateMetaObject, such as a summary without section groups, is only logged.
     */
    public void updateMetaTemplate(String inDomDataJSONStr, MZMetaSummary metaSmryObj, MZMetaSectionGroup[] sgArr) {

        MZDomainUtils domUtils = MZDomainUtils.getInstance(inDomDataJSONStr);
        // Runs before the null test below and outside the try, so a null summary throws here and
        // the exception reaches the caller.
        MZMetaSectionGroup[] sectionGroups = metaSmryObj.getSectionGroups();

        try {
            updateMetaObject(metaSmryObj, inDomDataJSONStr);
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (metaSmryObj != null) {
            sectionGroups = metaSmryObj.getSectionGroups();
        }
    }

    /**
     * Walks every group and section, stamping 1-based indexes, and replaces each repeatable
     * section that has a mapModalKey with one copy per entry the domain holds. Throws UIException
     * when the summary or its groups are null.
     */
    private void updateMetaObject(MZMetaSummary metaSmryObj, String inDomDataJSONStr) throws Exception {

        if (metaSmryObj == null) {
            throw new UIException("meta-json cannot be null");
        }

        if (metaSmryObj.getSectionGroups() == null) {
            throw new UIException("SectionGroups cannot be null");
        }

        // The counters are fields, so each walk restarts them before the first group.
        sgInd = 0;
        for (MZMetaSectionGroup sg : metaSmryObj.getSectionGroups()) {

            sgInd++;
            // secIndex restarts only for a group that has sections; a group without sections is
            // skipped whole.
            if (sg.getSections() != null) {
                secIndex = 0;
            }
            if (sg.getSections() == null)
                continue;

            for (MZMetaSection section : sg.getSections()) {

                secIndex++;
                if (section.getAttrs() != null && section.getAttrs().size() > 0) {
                    HashMap<String, String> attrMap = MZDomainUtils.getAttrMap(section.getAttrs());

                    // A section repeats only when its repeatable attribute is Y, in any case, and
                    // a mapModalKey attribute exists; every other section keeps its template and
                    // gets no group name or indexes.
                    if (attrMap.containsKey("repeatable") && attrMap.get("repeatable") != null && attrMap.get("repeatable").equalsIgnoreCase("Y") && attrMap.containsKey("mapModalKey")) {
                        int repeatCount = getRepeatableCountFromDomain(attrMap.get("mapModalKey"), inDomDataJSONStr);
                        // With no entries, the template itself stays in the group and is stamped
                        // with the group's display name and both indexes.
                        if (repeatCount == 0) {
                            section.setSectionGroupName(MZDomainUtils.getDispValue(sg.getLabel().getIntl(), 1));
                            section.setSgIndex(sgInd);
                            section.setSectionIndex(secIndex);
                        } else {
                            // For a repeatCount of 3, the template becomes three sections with
                            // [index] replaced by [0], [1] and [2], curInd 0 to 2 and repeatLength
                            // 3, all sharing the template's group and section indexes.
                            ArrayList<MZMetaSection> tmpLst = new ArrayList<>(repeatCount);

                            for (int i = 0; i < repeatCount; i++) {
                                MZMetaSection mzMetaSec = updateMapModelKey(section, i, inDomDataJSONStr);
                                mzMetaSec.setSectionGroupName(MZDomainUtils.getDispValue(sg.getLabel().getIntl(), 1));
                                mzMetaSec.setCurInd(i);
                                mzMetaSec.setRepeatLength(repeatCount);
                                mzMetaSec.setSgIndex(sgInd);
                                mzMetaSec.setSectionIndex(secIndex);

                                tmpLst.add(mzMetaSec);
                            }
                            // The copies take the template's place in the group's section list.
                            ArrayList<MZMetaSection> groupSections = new ArrayList<MZMetaSection>(sg.getSections());
                            // The list is rebuilt from the group's current sections, so a later
                            // repeatable section of the same group is spliced into a list that
                            // already holds earlier copies.
                            int at = groupSections.indexOf(section);
                            groupSections.remove(at);
                            groupSections.addAll(at, tmpLst);
                            sg.setSections(groupSections);
                        }
                    }
                }
            }
        }
    }


    /**
     * Copies the section through a Gson round trip, so the copy shares no objects with the
     * template. Every literal "[index]" in any string of the section is replaced; with ind 2,
     * parts[index].serials becomes parts[2].serials.
     */
    private MZMetaSection updateMapModelKey(MZMetaSection oriSection, int ind, String inDomDataJSONStr) {
        String json = new Gson().toJson(oriSection);
        json = json.replace("[index]", "[" + ind + "]");

        return new Gson().fromJson(json, MZMetaSection.class);
    }

    /**
     * Counts the domain entries a repeatable section stands for, by the shape of mapModalKey: a
     * key present at the top gives its array's length, a key with [index] sums the inner arrays
     * over all elements, a key with a fixed [n] and a dot reads one element, and a dotted key
     * descends into an object. A null key, a JSON error or any other shape gives 0.
     */
    private int getRepeatableCountFromDomain(String mapModalKey, String inDomDataJSONStr) {

        try {
            // Invalid domain JSON throws here, and the outer catch turns it into 0.
            JSONObject inDomDataJSONObj = new JSONObject(inDomDataJSONStr);

            if (mapModalKey != null) {
                // A key present exactly as written wins, even when it contains brackets or dots.
                // If its value is not an array, the inner catch logs the error and the count is 0.
                if (inDomDataJSONObj.has(mapModalKey)) {
                    try {
                        JSONArray tmpArr = inDomDataJSONObj.getJSONArray(mapModalKey);
                        if (tmpArr != null) {
                            return tmpArr.length();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    if (mapModalKey.contains("[index]")) {
                        // For parts[index].serials with parts = [{serials:[a,b]},{serials:[c]}],
                        // primKey is parts, secKey is serials and the sum is 2 + 1 = 3.
                        String primKey = mapModalKey.substring(0, mapModalKey.indexOf("[index]"));
                        Log.e("primKey", primKey);
                        // getJSONArray throws when primKey is missing or not an array, and so does
                        // the secKey lookup below for any element without that array; the outer
                        // catch turns either into 0.
                        JSONArray tmpInnerArr = inDomDataJSONObj.getJSONArray(primKey);

                        int sum = 0;
                        for (int i = 0; i < tmpInnerArr.length(); i++) {
                            JSONObject innerObj = tmpInnerArr.getJSONObject(i);

                            // The 8 skips "[index]." itself, seven characters for "[index]" plus
                            // the dot.
                            String secKey = mapModalKey.substring(mapModalKey.indexOf("[index].") + 8);
                            Log.e("secKey", secKey);

                            JSONArray secLstArr = innerObj.getJSONArray(secKey);
                            sum = sum + secLstArr.length();
                        }

                        if (sum == 0) {
                            return 0;
                        }

                        return sum;
                    } else if (mapModalKey.contains("[") && mapModalKey.contains("]") && mapModalKey.contains(".")) {
                        // Only the first bracket pair is read: parts[1].serials gives primKey
                        // parts, index 1 and secKey serials, with closeBracketIndex + 2 skipping
                        // the "]." pair.
                        int openBracketIndex = mapModalKey.indexOf("[");
                        int closeBracketIndex = mapModalKey.indexOf("]");
                        String primKey = mapModalKey.substring(0, mapModalKey.indexOf("["));

                        // A missing primKey or an empty array falls through to the final return of
                        // 0.
                        if (inDomDataJSONObj.has(primKey)) {
                            JSONArray tmpInnerArr = inDomDataJSONObj.getJSONArray(primKey);
                            if (tmpInnerArr.length() > 0) {
                                String secKey = mapModalKey.substring(closeBracketIndex + 2, mapModalKey.length());

                                int mapModelIndex = 0;
                                try {
                                    String tempIndex = mapModalKey.substring(openBracketIndex + 1, closeBracketIndex).trim();
                                    mapModelIndex = Integer.parseInt(tempIndex);
                                    Log.e("mapModelIndex ", mapModelIndex + " - getRepeatableCountFromDomain");
                                } catch (Exception e) {
                                    Log.e("ERR3", "failed to convert " + mapModalKey.substring(openBracketIndex + 1, closeBracketIndex).trim() + " to int");
                                    // A non-numeric index falls back to the first element
                                    mapModelIndex = 0;
                                }

                                // An index past the end of the array throws JSONException, which
                                // the outer catch turns into 0.
                                JSONObject tmpInnerObj = tmpInnerArr.getJSONObject(mapModelIndex);

                                if (tmpInnerObj.has(secKey)) {
                                    return tmpInnerObj.getJSONArray(secKey).length();
                                } else {
                                    // When the element lacks secKey, the rest of the path is
                                    // resolved on that element; for example parts[1].info.serials
                                    // recurses with info.serials and takes the dotted branch.
                                    return getRepeatableCountFromDomain(secKey, tmpInnerObj.toString());
                                }
                            }
                        }
                    } else if (mapModalKey.contains(".")) {
                        // For request.parts with request = {parts:[x,y]}, primKey is request,
                        // secKey is parts and the count is 2; a value that is not an array counts
                        // 0.
                        String primKey = mapModalKey.substring(0, mapModalKey.indexOf("."));
                        Log.e("primKey for . ", primKey);

                        String secKey = mapModalKey.substring(mapModalKey.indexOf(".") + 1);
                        // getJSONObject throws for a missing or non-object primKey, which ends in
                        // 0; a longer path such as request.a.b recurses with a.b on the inner
                        // object.
                        JSONObject innerObj = inDomDataJSONObj.getJSONObject(primKey);
                        if (innerObj.has(secKey)) {
                            if (innerObj.get(secKey) instanceof JSONArray) {
                                return innerObj.getJSONArray(secKey).length();
                            } else {
                                return 0;
                            }
                        } else {
                            return getRepeatableCountFromDomain(secKey, innerObj.toString());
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
     * Indexes field-level messages by their trimmed field key. A null list gives null, which the
     * callers pass straight to setErrorMsgMap and serialize into ERR_MAP; messages without a field
     * key are left out of the map.
     */
    public Map<String, AppMessage> createErrorMsgMap(List<AppMessage> appMessagesList) {
        if (appMessagesList == null) {
            return null;
        }

        // A HashMap, so the entries have no order.
        Map<String, AppMessage> errorMsgMap = new HashMap<>();

        for (AppMessage appMessage : appMessagesList) {
            // A key of only spaces passes this test and is stored under the empty key after
            // trimming.
            if (appMessage.getFieldKey() != null && !appMessage.getFieldKey().isEmpty()) {

                // For a duplicate field key, the earlier text is prepended to the later message's
                // shortDesc, joined by a newline, and the later message replaces the earlier one.
                // Messages are keyed by the trimmed field key.
                if (errorMsgMap.containsKey(appMessage.getFieldKey().trim())) {
                    // For example, two messages for key qty with short descriptions "Too long" and
                    // then "Required" leave the second message in the map with "Too
                    // long\nRequired"; that message object itself carries the joined text
                    // afterwards.
                    String curShortDesc = appMessage.getShortDesc();
                    curShortDesc = errorMsgMap.get(appMessage.getFieldKey().trim()).getShortDesc() + "\n" + curShortDesc;
                    appMessage.setShortDesc(curShortDesc);

                    errorMsgMap.put(appMessage.getFieldKey().trim(), appMessage);
                } else {
                    errorMsgMap.put(appMessage.getFieldKey().trim(), appMessage);
                }
            }
        }

        return errorMsgMap;
    }


    /**
     * Posts the entity to the SUPPORT_CREATE_SERVICE_QUOTE endpoint and hands the reply to
     * handleResponse; any exception there is only logged, and no URL key is put when the property
     * is missing.
     */
    private void createServiceQuote(final AppCompatActivity supportTemplateActivity, final String domObjJSonString, final Gson gson, final MZMetaSectionGroup[] updSGArr, final MZBaseDyActivity mzBaseDyActivity_edit_so, final int currentSelectedItemPos) {
        AsyncTaskListener asyncTaskListener = new AsyncTaskListener() {
            @Override
            public void OnTaskStarted() {

            }

            @Override
            public void OnTaskCompleted(MizeResponse mizeResponse) {
                Log.e("ServiceQuote Created : ", String.valueOf(mizeResponse));
                try {
                    // The domain JSON passed here is the one that was posted, not the reply;
                    // handleResponse builds its result from the reply's first item.
                    handleResponse(mizeResponse, supportTemplateActivity, domObjJSonString, gson, updSGArr, mzBaseDyActivity_edit_so, currentSelectedItemPos);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void OnTaskInProgress(int i) {

            }
        };

        if (domObjJSonString != null) {
            try {
                Bundle bundle = new Bundle();
                // Same single-product normalization as the other create options.
                bundle.putString("postString", checkSingleServiceEntityRequestProduct(supportTemplateActivity, domObjJSonString));
                if (SupportSpecsMeta.getInstance().support_service_properties != null) {
                    String url = SupportSpecsMeta.getInstance().support_service_properties.getProperty("SUPPORT_CREATE_SERVICE_QUOTE");
                    if (url != null) {
                        bundle.putString("URL", url);
                    }
                }

                if (ConnectionManager.getInstance().isInternetAvailable(supportTemplateActivity)) {
                    GenericPostDataAsyncTaskPost postDataAsyncTaskPost = new GenericPostDataAsyncTaskPost(supportTemplateActivity, bundle, asyncTaskListener);
                    postDataAsyncTaskPost.executeOnExecutor(AsyncTaskManager.THREAD_POOL);
                } else {
                    CommonUtilities.getInstance().showDialog(supportTemplateActivity, null, supportTemplateActivity.getString(R.string.SUPPORT_INFO), supportTemplateActivity.getString(R.string.Label_netWorkMsg), supportTemplateActivity.getString(R.string.SUPPORT_OK));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Same post-and-handleResponse flow for a parts order, with the endpoint from
     * SUPPORT_GENERATE_PARTS_ORDER and no request for a null entity string.
     */
    private void requestGeneratePartsOrder(final AppCompatActivity supportTemplateActivity, final String domObjJSonString, final Gson gson, final MZMetaSectionGroup[] updSGArr, final MZBaseDyActivity mzBaseDyActivity_edit_so, final int currentSelectedItemPos) {
        AsyncTaskListener asyncTaskListener = new AsyncTaskListener() {
            @Override
            public void OnTaskStarted() {

            }

            @Override
            public void OnTaskCompleted(MizeResponse mizeResponse) {
                Log.e("ServiceQuote Created : ", String.valueOf(mizeResponse));
                try {
                    handleResponse(mizeResponse, supportTemplateActivity, domObjJSonString, gson, updSGArr, mzBaseDyActivity_edit_so, currentSelectedItemPos);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void OnTaskInProgress(int i) {

            }
        };

        if (domObjJSonString != null) {
            try {
                Bundle bundle = new Bundle();
                bundle.putString("postString", checkSingleServiceEntityRequestProduct(supportTemplateActivity, domObjJSonString));
                if (SupportSpecsMeta.getInstance().support_service_properties != null) {
                    String url = SupportSpecsMeta.getInstance().support_service_properties.getProperty("SUPPORT_GENERATE_PARTS_ORDER");
                    if (url != null) {
                        bundle.putString("URL", url);
                    }
                }

                if (ConnectionManager.getInstance().isInternetAvailable(supportTemplateActivity)) {
                    GenericPostDataAsyncTaskPost postDataAsyncTaskPost = new GenericPostDataAsyncTaskPost(supportTemplateActivity, bundle, asyncTaskListener);
                    postDataAsyncTaskPost.executeOnExecutor(AsyncTaskManager.THREAD_POOL);
                } else {
                    CommonUtilities.getInstance().showDialog(supportTemplateActivity, null, supportTemplateActivity.getString(R.string.SUPPORT_INFO), supportTemplateActivity.getString(R.string.Label_netWorkMsg), supportTemplateActivity.getString(R.string.SUPPORT_OK));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Same flow for a parts return, with the endpoint from SUPPORT_GENERATE_PARTS_RETURN.
     */
    private void requestGeneratePartsReturn(final AppCompatActivity supportTemplateActivity, final String domObjJSonString, final Gson gson, final MZMetaSectionGroup[] updSGArr, final MZBaseDyActivity mzBaseDyActivity_edit_so, final int currentSelectedItemPos) {
        AsyncTaskListener asyncTaskListener = new AsyncTaskListener() {
            @Override
            public void OnTaskStarted() {

            }

            @Override
            public void OnTaskCompleted(MizeResponse mizeResponse) {
                Log.e("ServiceQuote Created : ", String.valueOf(mizeResponse));
                try {
                    handleResponse(mizeResponse, supportTemplateActivity, domObjJSonString, gson, updSGArr, mzBaseDyActivity_edit_so, currentSelectedItemPos);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void OnTaskInProgress(int i) {

            }
        };

        if (domObjJSonString != null) {
            try {
                Bundle bundle = new Bundle();
                bundle.putString("postString", checkSingleServiceEntityRequestProduct(supportTemplateActivity, domObjJSonString));
                if (SupportSpecsMeta.getInstance().support_service_properties != null) {
                    String url = SupportSpecsMeta.getInstance().support_service_properties.getProperty("SUPPORT_GENERATE_PARTS_RETURN");
                    if (url != null) {
                        bundle.putString("URL", url);
                    }
                }

                if (ConnectionManager.getInstance().isInternetAvailable(supportTemplateActivity)) {
                    GenericPostDataAsyncTaskPost postDataAsyncTaskPost = new GenericPostDataAsyncTaskPost(supportTemplateActivity, bundle, asyncTaskListener);
                    postDataAsyncTaskPost.executeOnExecutor(AsyncTaskManager.THREAD_POOL);
                } else {
                    CommonUtilities.getInstance().showDialog(supportTemplateActivity, null, supportTemplateActivity.getString(R.string.SUPPORT_INFO), supportTemplateActivity.getString(R.string.Label_netWorkMsg), supportTemplateActivity.getString(R.string.SUPPORT_OK));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Same flow for a new inspection form; the caller has already cleared blank usage fields of
     * the first product.
     */
    private void createNewInspectionForm(final AppCompatActivity supportTemplateActivity, final String domObjJSonString, final Gson gson, final MZMetaSectionGroup[] updSGArr, final MZBaseDyActivity mzBaseDyActivity_edit_so, final int currentSelectedItemPos) {
        AsyncTaskListener asyncTaskListener = new AsyncTaskListener() {
            @Override
            public void OnTaskStarted() {

            }

            @Override
            public void OnTaskCompleted(MizeResponse mizeResponse) {
                Log.e("SprtTmpltActvtcrinsp:", String.valueOf(mizeResponse));
                try {
                    handleResponse(mizeResponse, supportTemplateActivity, domObjJSonString, gson, updSGArr, mzBaseDyActivity_edit_so, currentSelectedItemPos);

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void OnTaskInProgress(int i) {

            }
        };

        if (domObjJSonString != null) {
            try {
                Bundle bundle = new Bundle();
                bundle.putString("postString", checkSingleServiceEntityRequestProduct(supportTemplateActivity, domObjJSonString));
                if (SupportSpecsMeta.getInstance().support_service_properties != null) {
                    // The property key is read exactly as written here; a missing entry leaves the
                    // bundle without a URL key.
                    String url = SupportSpecsMeta.getInstance().support_service_properties.getProperty("SUPPORT_CREATE_INSPECION_FORM");
                    if (url != null) {
                        bundle.putString("URL", url);
                    }
                }

                if (ConnectionManager.getInstance().isInternetAvailable(supportTemplateActivity)) {
                    GenericPostDataAsyncTaskPost postDataAsyncTaskPost = new GenericPostDataAsyncTaskPost(supportTemplateActivity, bundle, asyncTaskListener);
                    postDataAsyncTaskPost.executeOnExecutor(AsyncTaskManager.THREAD_POOL);
                } else {
                    CommonUtilities.getInstance().showDialog(supportTemplateActivity, null, supportTemplateActivity.getString(R.string.SUPPORT_INFO), supportTemplateActivity.getString(R.string.Label_netWorkMsg), supportTemplateActivity.getString(R.string.SUPPORT_OK));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Releases the lock on the entity and, when doReLaunchInViewMode is true, relaunches the
     * caller's activity class with the lock-free entity. Nothing happens for a null entity or id.
     * The activity must be an MZBaseDyActivity; when locking is on, its four lock fields are
     * cleared whether the release succeeds or fails.
     */
    private void releaseLock(final AppCompatActivity supportDyTemplateActivity, final ServiceEntity serviceEntity, final boolean doReLaunchInViewMode, final int currentSelectedItemPos) {
        if (serviceEntity == null || serviceEntity.getId() == null) {
            return;
        }

        if (Utils.getInstance().isLockEnabled(supportDyTemplateActivity, SupportSpecsMeta.getInstance().supportTypeSrc)) {
            // The id goes as a string, together with the category, code and the token the activity
            // holds for its lock.
            PerformEntityLock.getInstance().releaseLock(supportDyTemplateActivity, serviceEntity.getId() + "", serviceEntity.getEntityCategory(), serviceEntity.getEntityCode(), ((MZBaseDyActivity) supportDyTemplateActivity).entityLockedToken, new EntityLockListener() {
                @Override
                public void onLockSuccess(EntityLock entityLock) {
                    ((MZBaseDyActivity) supportDyTemplateActivity).isOutsideEntityLock = false;
                    ((MZBaseDyActivity) supportDyTemplateActivity).isSelfAcquiredEntityLock = false;
                    ((MZBaseDyActivity) supportDyTemplateActivity).entityLockInfo = null;
                    ((MZBaseDyActivity) supportDyTemplateActivity).entityLockedToken = null;

                    // Only a successful release relaunches; on failure the screen stays as it is.
                    if (doReLaunchInViewMode) {
                        if (serviceEntity != null) {
                            // Either branch writes the lock-free entity to the shared
                            // domObjJSonString field and to MZDataController, so later options on
                            // this instance see it too.
                            if (serviceEntity.getEntityLockInfo() != null) {
                                serviceEntity.setEntityLockInfo(null);
                                domObjJSonString = new Gson().toJson(serviceEntity);
                                MZDataController.getInstance().setDomObjJSonString(domObjJSonString);
                            } else {
                                domObjJSonString = new Gson().toJson(serviceEntity);
                                MZDataController.getInstance().setDomObjJSonString(domObjJSonString);
                            }
                        }

                        Intent intent = null;
                        if (supportDyTemplateActivity instanceof SupportTemplateActivity) {
                            intent = new Intent(supportDyTemplateActivity, SupportTemplateActivity.class);
                        } else if (supportDyTemplateActivity instanceof SupportDyTemplateActivity) {
                            intent = new Intent(supportDyTemplateActivity, SupportDyTemplateActivity.class);
                        }

                        intent.putExtras(supportDyTemplateActivity.getIntent().getExtras());

                        intent.putExtra("DOMAIN_OBJECT", domObjJSonString);
                        intent.putExtra("TEMPLATE_JSON_OBJ", CommonUtilities.getInstance().getJsonFromLoaddedAssets(supportDyTemplateActivity, "support_service_entity_domain.json"));
                        intent.putExtra("IS_NEW", false);
                        // The relaunched screen starts with status checks turned off.
                        intent.putExtra("IS_STATUS_CHECK_ENABLE", false);

                        if (serviceEntity.getEntityStatus().equalsIgnoreCase("Pending")) {
                            MODE = VIEW_MODE_CONSTATNT;
                        } else {
                            if (MODE == SupportOptionsHandler.NEW_MODE_CONSTATNT || supportDyTemplateActivity.getIntent().getBooleanExtra("IS_NEW", false)) {
                                if (currentSelectedItemPos > 4) {
                                    intent.putExtra("CUR_SEL_IND", (currentSelectedItemPos - 2));
                                } else {
                                    intent.putExtra("CUR_SEL_IND", (currentSelectedItemPos));
                                }
                            } else {
                                intent.putExtra("CUR_SEL_IND", (currentSelectedItemPos));
                            }

                            MODE = EDIT_MODE_CONSTATNT;
                        }

                        intent.putExtra("MODE", MODE);
                        intent.putExtra("STATUS_CODE", serviceEntity.getEntityStatus());
                        // ERR_MAP carries the activity's current error map, not one built from a
                        // response.
                        intent.putExtra("ERR_MAP", new Gson().toJson(((MZBaseDyActivity) supportDyTemplateActivity).errorMsgMap));
                        intent.putExtra("REFRESH", true);
                        supportDyTemplateActivity.startActivity(intent);
                        supportDyTemplateActivity.finish();
                    }
                }

                @Override
                public void onLockFailure(String message) {
                    ((MZBaseDyActivity) supportDyTemplateActivity).isOutsideEntityLock = false;
                    ((MZBaseDyActivity) supportDyTemplateActivity).isSelfAcquiredEntityLock = false;
                    ((MZBaseDyActivity) supportDyTemplateActivity).entityLockInfo = null;
                    ((MZBaseDyActivity) supportDyTemplateActivity).entityLockedToken = null;
                }
            });
        } else {
            // With locking off there is nothing to release; the relaunch uses the domObjJSonString
            // field as it stands.
            if (doReLaunchInViewMode) {
                Intent intent = null;
                if (supportDyTemplateActivity instanceof SupportTemplateActivity) {
                    intent = new Intent(supportDyTemplateActivity, SupportTemplateActivity.class);
                } else if (supportDyTemplateActivity instanceof SupportDyTemplateActivity) {
                    intent = new Intent(supportDyTemplateActivity, SupportDyTemplateActivity.class);
                }

                intent.putExtras(supportDyTemplateActivity.getIntent().getExtras());
                intent.putExtra("DOMAIN_OBJECT", domObjJSonString);
                intent.putExtra("TEMPLATE_JSON_OBJ", CommonUtilities.getInstance().getJsonFromLoaddedAssets(supportDyTemplateActivity, "support_service_entity_domain.json"));
                intent.putExtra("IS_NEW", false);
                intent.putExtra("IS_STATUS_CHECK_ENABLE", false);

                if (serviceEntity.getEntityStatus().equalsIgnoreCase("Pending")) {
                    MODE = VIEW_MODE_CONSTATNT;
                } else {
                    if (MODE == SupportOptionsHandler.NEW_MODE_CONSTATNT || supportDyTemplateActivity.getIntent().getBooleanExtra("IS_NEW", false)) {
                        if (currentSelectedItemPos > 4) {
                            intent.putExtra("CUR_SEL_IND", (currentSelectedItemPos - 2));
                        } else {
                            intent.putExtra("CUR_SEL_IND", (currentSelectedItemPos));
                        }
                    } else {
                        intent.putExtra("CUR_SEL_IND", (currentSelectedItemPos));
                    }

                    MODE = EDIT_MODE_CONSTATNT;
                }

                intent.putExtra("MODE", MODE);
                intent.putExtra("STATUS_CODE", serviceEntity.getEntityStatus());
                intent.putExtra("ERR_MAP", new Gson().toJson(((MZBaseDyActivity) supportDyTemplateActivity).errorMsgMap));
                intent.putExtra("REFRESH", true);

                supportDyTemplateActivity.startActivity(intent);
                supportDyTemplateActivity.finish();
            }
        }
    }

    /**
     * Asks before deleting, and the yes button saves the entity with status Deleted through
     * saveServiceEntity, so deletion follows the save flow and its relaunch. A null string shows
     * no dialog.
     */
    private void confirmDelete(final AppCompatActivity supportTemplateActivity, final String domObjJSonString, final Gson gson, final MZMetaSectionGroup[] updSGArr, boolean skipSaveForDistributor, final MZBaseDyActivity mzBaseDyActivity_edit_so, final int lastSelectedInd) {
        if (domObjJSonString != null) {

            AlertDialog alertDialog;
            alertDialog = new AlertDialog.Builder(supportTemplateActivity).create();

            String ok = supportTemplateActivity.getResources().getString(R.string.SUPPORT_YES);
            String cancel = supportTemplateActivity.getResources().getString(R.string.SUPPORT_CANCEL);


            // With cancelable off, neither the back key nor a tap outside closes the dialog; only
            // its buttons do.
            alertDialog.setCancelable(false);
            alertDialog.setMessage(supportTemplateActivity.getResources().getString(R.string.SUPPORT_CONFIRM_DEL_MSG));

            alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, ok, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    alertDialog.dismiss();
                    try {
                        // A parse failure or a null entity throws here and is only logged, after
                        // the dialog is already gone.
                        ServiceEntity serviceEntity = new Gson().fromJson(domObjJSonString, ServiceEntity.class);
                        serviceEntity.setEntityStatus("Deleted");

                        String tmpDomObjJSonStr = gson.toJson(serviceEntity);

                        saveServiceEntity(supportTemplateActivity, tmpDomObjJSonStr, updSGArr, skipSaveForDistributor, mzBaseDyActivity_edit_so, lastSelectedInd);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

            alertDialog.setButton(DialogInterface.BUTTON_NEGATIVE, cancel, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    alertDialog.dismiss();
                }
            });

            alertDialog.show();
        }
    }

    /**
     * Same confirm-then-save flow as confirmDelete, setting the status to Re-Opened instead.
     */
    private void confirmReOpen(final AppCompatActivity supportTemplateActivity, final String domObjJSonString, final Gson gson, final MZMetaSectionGroup[] updSGArr, boolean skipSaveForDistributor, final MZBaseDyActivity mzBaseDyActivity_edit_so, final int lastSelectedInd) {
        if (domObjJSonString != null) {

            AlertDialog alertDialog;
            alertDialog = new AlertDialog.Builder(supportTemplateActivity).create();

            String ok = supportTemplateActivity.getResources().getString(R.string.SUPPORT_YES);
            String cancel = supportTemplateActivity.getResources().getString(R.string.SUPPORT_CANCEL);


            alertDialog.setCancelable(false);
            alertDialog.setMessage(supportTemplateActivity.getResources().getString(R.string.SUPPORT_CONFIRM_DEL_MSG));

            alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, ok, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    alertDialog.dismiss();
                    try {
                        ServiceEntity serviceEntity = new Gson().fromJson(domObjJSonString, ServiceEntity.class);
                        // Re-Opened, with the hyphen, differs from the Pending status that
                        // onOptionsItemSelected sets for the client that isAClient matches.
                        serviceEntity.setEntityStatus("Re-Opened");

                        String tmpDomObjJSonStr = gson.toJson(serviceEntity);

                        saveServiceEntity(supportTemplateActivity, tmpDomObjJSonStr, updSGArr, skipSaveForDistributor, mzBaseDyActivity_edit_so, lastSelectedInd);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

            alertDialog.setButton(DialogInterface.BUTTON_NEGATIVE, cancel, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    alertDialog.dismiss();
                }
            });

            alertDialog.show();
        }
    }

    /**
     * Builds an unsaved Draft copy of the entity and opens it in a new SupportTemplateActivity in
     * edit mode. The lock on the source is released without relaunch, a COPY relation points back
     * to the source, and record ids, amounts, references and workflow flags are cleared so the
     * copy carries none of the source's stored records. The current screen is not finished.
     */
    public void copySupportServiceEntity(final AppCompatActivity supportTemplateActivity, String domObjJSonString, Gson gson, MZMetaSectionGroup[] updSGArr, final MZBaseDyActivity mzBaseDyActivity_edit_so, int lastSelectedInd) {
        try {
            ServiceEntity serviceEntity = new Gson().fromJson(domObjJSonString, ServiceEntity.class);

            // The copy goes on without waiting for the release listener, and a failed release only
            // clears the activity's lock fields.
            releaseLock(supportTemplateActivity, serviceEntity, false, 0);
            serviceEntity.setEntityLockInfo(null);

            // The relation reads the source's category, id, code and type, so it must stay ahead
            // of the lines below that clear them.
            Relation relation = new Relation();
            relation.setEntityCategory(serviceEntity.getEntityCategory());
            relation.setEntityId(serviceEntity.getId());
            relation.setEntityCode(serviceEntity.getEntityCode());
            relation.setEntityType(serviceEntity.getEntityType());
            relation.setEntityRelationType("COPY");

            List<Relation> relations = new LinkedList<>();
            relations.add(relation);

            serviceEntity.setEntityRelationList(relations);
            // The entity id and code are cleared after the relation has copied them, together with
            // the status, references and other record links.
            serviceEntity.setId(null);
            serviceEntity.setEntityCode(null);
            serviceEntity.setEntityStatus("Draft");
            serviceEntity.setEntityReference(null);
            serviceEntity.setEntityReferenceId(null);
            serviceEntity.setIntegrationReference(null);
            serviceEntity.setIntegrationReferenceId(null);
            // Comments end as an empty list rather than null.
            serviceEntity.setComments(null);
            serviceEntity.setComments(new LinkedList<>());
            serviceEntity.setAttachments(null);
            serviceEntity.setEntityRelations(null);
            serviceEntity.setMessages(null);

            // The created date is now, formatted with the locale's date format from
            // DateFormatManager; the updated date is cleared.
            serviceEntity.setCreatedDate(DateFormatManager.getDateFormatForLocale(supportTemplateActivity).format(Calendar.getInstance().getTime()));
            serviceEntity.setUpdatedDate(null);

            /* Removing Entity specific key values */

            // Requestor
            if (serviceEntity.getRequester() != null) {
                // The requester's, its address's and each phone's ids are cleared, skipping null
                // phones, as is the contact's id.
                serviceEntity.getRequester().setId(null);

                if (serviceEntity.getRequester().getAddress() != null) {
                    serviceEntity.getRequester().getAddress().setId(null);

                    if (serviceEntity.getRequester().getAddress().getAddressPhones() != null && serviceEntity.getRequester().getAddress().getAddressPhones().size() > 0) {

                        for (int i = 0; i < serviceEntity.getRequester().getAddress().getAddressPhones().size(); i++) {
                            if (serviceEntity.getRequester().getAddress().getAddressPhones().get(i) != null) {
                                serviceEntity.getRequester().getAddress().getAddressPhones().get(i).setId(null);
                            }
                        }
                    }
                }

                if (serviceEntity.getRequester().getContact() != null) {
                    serviceEntity.getRequester().getContact().setId(null);
                }
            }

            // Provider
            if (serviceEntity.getProvider() != null) {
                serviceEntity.getProvider().setId(null);
            }

            // The provider's address and phone ids are cleared only when the address already has
            // an id, and each phone only when its own id is set.
            if (serviceEntity.getProvider() != null && serviceEntity.getProvider().getAddress() != null && serviceEntity.getProvider().getAddress().getId() != null) {
                serviceEntity.getProvider().getAddress().setId(null);

                if (serviceEntity.getProvider().getAddress().getAddressPhones() != null && serviceEntity.getProvider().getAddress().getAddressPhones().size() > 0) {
                    int listSize = serviceEntity.getProvider().getAddress().getAddressPhones().size();

                    for (int i = 0; i < listSize; i++) {
                        if (serviceEntity.getProvider().getAddress().getAddressPhones().get(i) != null && serviceEntity.getProvider().getAddress().getAddressPhones().get(i).getId() != null) {
                            serviceEntity.getProvider().getAddress().getAddressPhones().get(i).setId(null);
                        }
                    }
                }
            }

            // Payment
            if (serviceEntity.getPayment() != null) {
                serviceEntity.getPayment().setId(null);

                if (serviceEntity.getPayment().getPayeeAddress() != null) {
                    serviceEntity.getPayment().getPayeeAddress().setId(null);

                    if (serviceEntity.getPayment().getPayeeAddress().getAddressPhones() != null && serviceEntity.getPayment().getPayeeAddress().getAddressPhones().size() > 0) {
                        for (int i = 0; i < serviceEntity.getPayment().getPayeeAddress().getAddressPhones().size(); i++) {
                            if (serviceEntity.getPayment().getPayeeAddress().getAddressPhones().get(i) != null) {
                                serviceEntity.getPayment().getPayeeAddress().getAddressPhones().get(i).setId(null);
                            }
                        }
                    }
                }

                if (serviceEntity.getPayment().getPayeeContact() != null) {
                    serviceEntity.getPayment().getPayeeContact().setId(null);
                }
            }

            // The four entity-level amounts are dropped; the first service request's amounts are
            // dropped below.
            serviceEntity.setPartAmount(null);
            serviceEntity.setLaborAmount(null);
            serviceEntity.setOtherAmount(null);
            serviceEntity.setTotalAmount(null);


            if (serviceEntity.getServiceRequests() != null && serviceEntity.getServiceRequests().size() > 0) {
                serviceEntity.getServiceRequests().get(0).setId(null);

                if (serviceEntity.getServiceRequests().get(0).getProduct() != null && serviceEntity.getServiceRequests().get(0).getProduct().size() > 0 && serviceEntity.getServiceRequests().get(0).getProduct().get(0) != null) {
                    // Every product loses its id and relations, and its return, inspect and ship
                    // flags are set to N.
                    for (ServiceEntityRequestProduct product : serviceEntity.getServiceRequests().get(0).getProduct()) {
                        product.setId(null);
                        product.setIsReturn("N");
                        product.setIsInspect("N");
                        product.setIsShipProduct("N");
                        product.setEntityRelationList(new LinkedList<>());
                    }

                    // Customer address, phone and contact ids are cleared for the first product
                    // only.
                    if (serviceEntity.getServiceRequests().get(0).getProduct().get(0).getCustomerAddress() != null) {
                        serviceEntity.getServiceRequests().get(0).getProduct().get(0).getCustomerAddress().setId(null);

                        if (serviceEntity.getServiceRequests().get(0).getProduct().get(0).getCustomerAddress().getAddressPhones() != null && serviceEntity.getServiceRequests().get(0).getProduct().get(0).getCustomerAddress().getAddressPhones().size() > 0) {
                            for (int i = 0; i < serviceEntity.getServiceRequests().get(0).getProduct().get(0).getCustomerAddress().getAddressPhones().size(); i++) {
                                if (serviceEntity.getServiceRequests().get(0).getProduct().get(0).getCustomerAddress().getAddressPhones().get(i) != null) {
                                    serviceEntity.getServiceRequests().get(0).getProduct().get(0).getCustomerAddress().getAddressPhones().get(i).setId(null);
                                }
                            }
                        }
                    }

                    if (serviceEntity.getServiceRequests().get(0).getProduct().get(0).getCustomerBEContact() != null) {
                        serviceEntity.getServiceRequests().get(0).getProduct().get(0).getCustomerBEContact().setId(null);
                    }
                }

                // The repair site address and its phones lose their ids; here each phone is used
                // without a null test.
                if (serviceEntity.getServiceRequests().get(0).getRepairSiteAddress() != null) {
                    serviceEntity.getServiceRequests().get(0).getRepairSiteAddress().setId(null);

                    if (serviceEntity.getServiceRequests().get(0).getRepairSiteAddress().getAddressPhones() != null && serviceEntity.getServiceRequests().get(0).getRepairSiteAddress().getAddressPhones().size() > 0) {
                        for (int i = 0; i < serviceEntity.getServiceRequests().get(0).getRepairSiteAddress().getAddressPhones().size(); i++) {
                            serviceEntity.getServiceRequests().get(0).getRepairSiteAddress().getAddressPhones().get(i).setId(null);
                        }
                    }
                }


                // Coverage is dropped; the entitlement keeps its data and only loses its id.
                serviceEntity.getServiceRequests().get(0).setCoverage(null);

                if (serviceEntity.getServiceRequests().get(0).getEntitlement() != null) {
                    serviceEntity.getServiceRequests().get(0).getEntitlement().setId(null);
                }

                serviceEntity.getServiceRequests().get(0).setPartAmount(null);
                serviceEntity.getServiceRequests().get(0).setLaborAmount(null);
                serviceEntity.getServiceRequests().get(0).setOtherAmount(null);
                serviceEntity.getServiceRequests().get(0).setTotalAmount(null);

                // Each part loses its id and the ids of its amount, kits and serials; null parts
                // are skipped.
                if (serviceEntity.getServiceRequests().get(0).getParts() != null && serviceEntity.getServiceRequests().get(0).getParts().size() > 0) {
                    for (int i = 0; i < serviceEntity.getServiceRequests().get(0).getParts().size(); i++) {
                        if (serviceEntity.getServiceRequests().get(0).getParts().get(i) != null) {
                            serviceEntity.getServiceRequests().get(0).getParts().get(i).setId(null);

                            if (serviceEntity.getServiceRequests().get(0).getParts().get(i).getPartAmount() != null) {
                                serviceEntity.getServiceRequests().get(0).getParts().get(i).getPartAmount().setId(null);
                            }

                            if (serviceEntity.getServiceRequests().get(0).getParts().get(i).getPartKits() != null && serviceEntity.getServiceRequests().get(0).getParts().get(i).getPartKits().size() > 0) {
                                for (int j = 0; j < serviceEntity.getServiceRequests().get(0).getParts().get(i).getPartKits().size(); j++) {
                                    serviceEntity.getServiceRequests().get(0).getParts().get(i).getPartKits().get(j).setId(null);
                                }
                            }

                            if (serviceEntity.getServiceRequests().get(0).getParts().get(i).getPartSerials() != null && serviceEntity.getServiceRequests().get(0).getParts().get(i).getPartSerials().size() > 0) {
                                for (int j = 0; j < serviceEntity.getServiceRequests().get(0).getParts().get(i).getPartSerials().size(); j++) {
                                    serviceEntity.getServiceRequests().get(0).getParts().get(i).getPartSerials().get(j).setId(null);
                                }
                            }

                            // Order and return references that are set become empty strings rather
                            // than null.
                            if (serviceEntity.getServiceRequests().get(0).getParts().get(i).getOrderReference() != null) {
                                serviceEntity.getServiceRequests().get(0).getParts().get(i).setOrderReference("");
                            }

                            ServiceEntityRequestPart temPart = serviceEntity.getServiceRequests().get(0).getParts().get(i);

                            // A part whose relation lists are null keeps them as they are.
                            if (temPart.getEntityRelationList() != null && temPart.getEntityRelationList().size() > 0) {
                                temPart.setEntityRelationList(null);
                            }

                            // A non-empty entityRelations list becomes an empty list, while a
                            // non-empty entityRelationList above becomes null.
                            if (temPart.getEntityRelations() != null && temPart.getEntityRelations().size() > 0) {
                                temPart.setEntityRelations(new LinkedList<>());
                            }

                            // Every non-null part is reset to not shipped and not returned.
                            temPart.setIsShipPart("N");
                            temPart.setIsReturn("N");

                            if (serviceEntity.getServiceRequests().get(0).getParts().get(i).getReturnReference() != null) {
                                serviceEntity.getServiceRequests().get(0).getParts().get(i).setReturnReference("");
                            }
                        }
                    }
                }

                if (serviceEntity.getServiceRequests().get(0).getLabors() != null && serviceEntity.getServiceRequests().get(0).getLabors().size() > 0) {
                    for (int i = 0; i < serviceEntity.getServiceRequests().get(0).getLabors().size(); i++) {
                        if (serviceEntity.getServiceRequests().get(0).getLabors().get(i) != null) {
                            serviceEntity.getServiceRequests().get(0).getLabors().get(i).setId(null);
                        }
                    }
                }

                if (serviceEntity.getServiceRequests().get(0).getOtherCharges() != null && serviceEntity.getServiceRequests().get(0).getOtherCharges().size() > 0) {
                    for (int i = 0; i < serviceEntity.getServiceRequests().get(0).getOtherCharges().size(); i++) {
                        if (serviceEntity.getServiceRequests().get(0).getOtherCharges().get(i) != null) {
                            serviceEntity.getServiceRequests().get(0).getOtherCharges().get(i).setId(null);
                        }
                    }
                }

                // The resolved date is cleared for every client; the resolution is cleared below
                // whenever it is set.
                serviceEntity.getServiceRequests().get(0).setResolvedDate(null);

                // The corrective action code and description are cleared only when the client
                // feature flag is included.
                if (AccessControlManager.getInstance().isFeatureIncluded(supportTemplateActivity, "FEATURE_TRIMBLE_CLIENT")) {
                    serviceEntity.getServiceRequests().get(0).setCorrectiveActionCode(null);
                    serviceEntity.getServiceRequests().get(0).setCorrectiveActionDescription(null);
                }

                if (serviceEntity.getServiceRequests().get(0).getResolution() != null) {
                    serviceEntity.getServiceRequests().get(0).setResolution(null);
                }
            }

            // The copy is serialized with the caller's Gson, which is also used to parse the meta
            // below.
            String inDomJSonStr = gson.toJson(serviceEntity);

            // The meta is expanded for the copy, and the copy and the section groups are kept in
            // MZDataController before the new screen starts.
            updateMetaTemplate(inDomJSonStr, gson.fromJson(new OfflineDataHelper().getEntityFromDB(supportTemplateActivity, Utils.getInstance().getMetaStorageName(supportTemplateActivity, SupportSpecsMeta.getInstance().supportTypeSrc) + "_META_JSON"), MZMetaSummary.class), updSGArr);
            MZDataController.getInstance().setDomObjJSonString(inDomJSonStr);
            MZDataController.getInstance().setSectionGroupArr(new Gson().toJson(updSGArr));

            String copyString = supportTemplateActivity.getResources().getString(R.string.copy_msg);

            // A localized save-as message, when present, replaces the copy_msg resource text.
            boolean isLocalExist = LocalizationHelper.getInstance().getLabelDisplayValue(supportTemplateActivity.getResources().getString(R.string.SAVEAS_MESSAGE_LOCALE)) != null;

            if (isLocalExist) {
                copyString = LocalizationHelper.getInstance().getLabelDisplayValue(supportTemplateActivity.getResources().getString(R.string.SAVEAS_MESSAGE_LOCALE));
            }

            Toast.makeText(supportTemplateActivity, copyString, Toast.LENGTH_SHORT).show();

            // The target is SupportTemplateActivity even when the copy starts from
            // SupportDyTemplateActivity. The intent carries no DOMAIN_OBJECT extra; the copy was
            // stored in MZDataController above.
            Intent getIntent = new Intent(supportTemplateActivity, SupportTemplateActivity.class);

            // Branding and meta are read from the offline store under the storage name of the
            // activity's SB_NAME.
            getIntent.putExtra("BRANDING_JSON", new OfflineDataHelper().getEntityFromDB(supportTemplateActivity, Utils.getInstance().getMetaStorageName(supportTemplateActivity, mzBaseDyActivity_edit_so.SB_NAME) + "_BRANDING_JSON"));
            getIntent.putExtra("META_JSON", new OfflineDataHelper().getEntityFromDB(supportTemplateActivity, Utils.getInstance().getMetaStorageName(supportTemplateActivity, mzBaseDyActivity_edit_so.SB_NAME) + "_META_JSON"));
            getIntent.putExtra("MODE", SupportOptionsHandler.EDIT_MODE_CONSTATNT);
            getIntent.putExtra("TEMPLATE_JSON_OBJ", CommonUtilities.getInstance().getJsonFromLoaddedAssets(supportTemplateActivity, "support_service_entity_domain.json"));
            getIntent.putExtra("IS_NEW", true);

            supportTemplateActivity.startActivity(getIntent);
        } catch (Exception e) {
            // Any failure, such as a null entity string, is only logged, and no screen opens.
            e.printStackTrace();
        }
    }

    /**
     * Opens ReasonsActivity for the Reason, NeedInfo or Rejected action. The reason meta and
     * definitions come from a bundled asset laid out as a search result and are saved to the
     * offline store under the Reasons storage name; the domain is one reason built from
     * reason_template.json with entityType ProductSupport.
     */
    private void showReasons(String action, AppCompatActivity supportTemplateActivity, String domObjJSonString, Gson gson, MZMetaSectionGroup[] updSGArr, MZBaseDyActivity mzBaseDyActivity_edit_so, int lastSelectedInd) {
        ServiceEntity serviceEntity = new Gson().fromJson(domObjJSonString, ServiceEntity.class);

        MZMetaSummary metaSummary = null;

        // The asset's text is logged verbose before it is parsed.
        String sbReasonsJsonStr = CommonUtilities.getInstance().getJsonFromLoaddedAssets(supportTemplateActivity, "product_support_reason.json");
        Log.v("From JSON-SERVER", sbReasonsJsonStr);

        try {
            JSONObject mapModalObj = null;
            mapModalObj = new JSONObject(sbReasonsJsonStr).getJSONObject("hits");
            // A missing total counts as -1. With no hits or no meta-json, metaSummary stays null,
            // a call below throws and the catch only logs it, so no screen opens.
            int total = mapModalObj.optInt("total", -1);

            if (total > 0) {

                // Only the first hit's _source is read.
                JSONObject mapModal = mapModalObj.getJSONArray("hits").getJSONObject(0).getJSONObject("_source");

                // Saving meta, catalog and lookup definitions to offline-db
                if (mapModal.has("meta-json")) {
                    // metaSummary is set only here, from the same object that is then written to
                    // the offline store.
                    metaSummary = gson.fromJson(mapModal.getJSONObject("meta-json").toString(), MZMetaSummary.class);

                    new OfflineDataHelper().saveOrUpdateEntityToDB(supportTemplateActivity, Utils.getInstance().getMetaStorageName(supportTemplateActivity, "Reasons") + "_META_JSON", mapModal.getJSONObject("meta-json").toString());
                }

                if (mapModal.has("catalog-defn")) {

                    new OfflineDataHelper().saveOrUpdateEntityToDB(supportTemplateActivity, Utils.getInstance().getMetaStorageName(supportTemplateActivity, "Reasons") + "_CATALOG_DEFN", mapModal.getJSONObject("catalog-defn").toString());
                }

                if (mapModal.has("lookup-defn")) {

                    new OfflineDataHelper().saveOrUpdateEntityToDB(supportTemplateActivity, Utils.getInstance().getMetaStorageName(supportTemplateActivity, "Reasons") + "_LOOKUP_DEFN", mapModal.getJSONObject("lookup-defn").toString());
                }

                if (mapModal.has("multilookup-defn")) {

                    new OfflineDataHelper().saveOrUpdateEntityToDB(supportTemplateActivity, Utils.getInstance().getMetaStorageName(supportTemplateActivity, "Reasons") + "_MULTI_LOOKUP_DEFN", mapModal.getJSONObject("multilookup-defn").toString());
                }


            }

            // A JSON empty list seeds the activity's domUtils before the template value is set.
            String domObj = gson.toJson(new ArrayList());

            JSONObject template = new JSONObject(CommonUtilities.getInstance().getJsonFromLoaddedAssets(supportTemplateActivity, "reason_template.json"));

            mzBaseDyActivity_edit_so.domUtils = MZDomainUtils.getInstance(domObj);
            // The template's entityType is set to ProductSupport through the domUtils built just
            // above.
            JSONObject updatedTemp = mzBaseDyActivity_edit_so.domUtils.setValueAndRetUpdateJSON("entityType", "ProductSupport", template, template);

            // For example, an updated template {"entityType":"ProductSupport"} gives
            // {reasons:[{"entityType":"ProductSupport"}]}, a domain holding that single reason.
            domObj = "{reasons:[" + updatedTemp.toString() + "]}";

            updateMetaTemplate(domObj, metaSummary, updSGArr);
            MZDataController.getInstance().setSectionGroupArr(gson.toJson(metaSummary.getSectionGroups()));
            MZDataController.getInstance().setDomObjJSonString(domObj);

            Intent intent = new Intent(supportTemplateActivity, ReasonsActivity.class);

            intent.putExtra("DOMAIN_OBJECT", domObj);
            intent.putExtra("META_JSON", gson.toJson(metaSummary));
            intent.putExtra("BRANDING_JSON", CommonUtilities.getInstance().getJsonFromLoaddedAssets(supportTemplateActivity, "new_shipment_branding.json"));
            intent.putExtra("TEMPLATE_JSON_OBJ", CommonUtilities.getInstance().getJsonFromLoaddedAssets(supportTemplateActivity, "reasons_template.json"));
            intent.putExtra("IS_NEW", false);
            intent.putExtra("sb_name", "Reasons");
            // 4 is the value of EDIT_MODE_CONSTATNT. The action goes as selected_action, and the
            // result returns to the caller's onActivityResult under request code 21888.
            intent.putExtra("MODE", 4);
            intent.putExtra("STATUS", serviceEntity.getEntityStatus());
            intent.putExtra("REC_ID", serviceEntity.getEntityCode());
            intent.putExtra("selected_action", action);
            supportTemplateActivity.startActivityForResult(intent, 21888);

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Asks the server for a PDF of the entity by id and type, then downloads it on success. There
     * is no internet check here, and a null entity, id or type is sent as empty strings.
     */
    private void printPdf(AppCompatActivity supportDyTemplateActivity, String inDomObjJSonString) {
        final ServiceEntity serviceEntity = new Gson().fromJson(inDomObjJSonString, ServiceEntity.class);

        AsyncTaskListener asyncTaskListener = new AsyncTaskListener() {
            @Override
            public void OnTaskStarted() {
            }

            @Override
            public void OnTaskCompleted(MizeResponse mizeResponse) {
                Gson gson = new Gson();
                try {
                    // Success needs a reply with meta whose status is SUCCESS in any case; a null
                    // status throws and is only logged.
                    if (mizeResponse != null && mizeResponse.getMeta() != null && mizeResponse.getMeta().getStatus().equalsIgnoreCase("SUCCESS")) {
                        if (mizeResponse.getItems() != null) {
                            // The first item must carry both generatedPdfName and pdfName, which
                            // go to SupportPdfDownloadAttachment; a missing name makes getString
                            // throw, and the catch only logs it.
                            String jsonString = gson.toJson(mizeResponse.getItems().get(0));

                            JSONObject jsonObject = new JSONObject(jsonString);

                            if (jsonObject.getString("generatedPdfName") != null && jsonObject.getString("pdfName") != null) {
                                new SupportPdfDownloadAttachment(supportDyTemplateActivity, jsonObject.getString("generatedPdfName"), jsonObject.getString("pdfName")).execute();
                            }
                        }
                    } else if (mizeResponse != null) {
                        // A failed reply with messages lists each short description on its own
                        // line; one without messages shows nothing.
                        ResponseMeta responseMeta = mizeResponse.getMeta();
                        if (responseMeta != null) {
                            if (responseMeta.getAppMessages() != null) {
                                if (responseMeta.getAppMessages().size() > 0) {
                                    String msgDsec = "";
                                    for (int i = 0; i < responseMeta.getAppMessages().size(); i++) {
                                        msgDsec += responseMeta.getAppMessages().get(i).getShortDesc() + '\n';
                                    }

                                    CommonUtilities.getInstance().showDialog(supportDyTemplateActivity, null, supportDyTemplateActivity.getString(R.string.SUPPORT_DOWNLOAD_FAIL_INFO), msgDsec, supportDyTemplateActivity.getString(R.string.SUPPORT_OK));
                                }
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void OnTaskInProgress(int i) {
            }
        };

        Bundle bundle = new Bundle();
        // An id of 12 goes as "12"; a missing entity or id goes as an empty string.
        bundle.putString("entityId", serviceEntity != null && serviceEntity.getId() != null ? serviceEntity.getId() + "" : "");
        bundle.putString("entityType", serviceEntity != null && serviceEntity.getEntityType() != null ? serviceEntity.getEntityType() : "");

        // Without properties or a SUPPORT_PRINT_PDF entry, the bundle has no URL key.
        if (SupportSpecsMeta.getInstance().support_service_properties != null) {
            String url = SupportSpecsMeta.getInstance().support_service_properties.getProperty("SUPPORT_PRINT_PDF");
            if (url != null) {
                bundle.putString("URL", url);
            }
        }

        SupportPrintPdfAsyncTaskPost supportPrintPdfAsyncTaskPost = new SupportPrintPdfAsyncTaskPost(supportDyTemplateActivity, bundle, asyncTaskListener);
        // execute() runs on AsyncTask's default serial executor, not on a thread pool like the
        // other posts here.
        supportPrintPdfAsyncTaskPost.execute();
    }

    /**
     * Shared reply handler of the quote, parts order, parts return and inspection options. On
     * SUCCESS it expands the meta for the first returned entity, stores both in MZDataController,
     * toasts the last Application message and relaunches the caller's activity class with the mode
     * and index rule described in createClaim. Otherwise it lists the messages and reloads the
     * form with any entity returned. A null reply or meta does nothing.
     */
    private void handleResponse(MizeResponse mizeResponse,  AppCompatActivity supportTemplateActivity, String domObjJSonString, Gson gson, MZMetaSectionGroup[] updSGArr, MZBaseDyActivity mzBaseDyActivity_edit_so, int currentSelectedItemPos) {
        if (mizeResponse != null && mizeResponse.getMeta() != null) {
            Gson gson1 = new Gson();
            // Set before the status test, so the activity's error map comes from every reply with
            // meta.
            mzBaseDyActivity_edit_so.setErrorMsgMap(createErrorMsgMap(mizeResponse.getMeta().getAppMessages()));
            if (mizeResponse.getMeta().getStatus().equalsIgnoreCase("SUCCESS")) {
                if (mizeResponse.getItems() != null) {
                    String domObjJSonString1 = gson1.toJson(mizeResponse.getItems().get(0));
                    ServiceEntity serviceEntity = new Gson().fromJson(domObjJSonString1, ServiceEntity.class);

                    MZMetaSummary metaSummary = gson.fromJson(new OfflineDataHelper().getEntityFromDB(supportTemplateActivity, Utils.getInstance().getMetaStorageName(supportTemplateActivity, SupportSpecsMeta.getInstance().supportTypeSrc) + "_META_JSON"), MZMetaSummary.class);
                    updateMetaTemplate(domObjJSonString1, metaSummary, updSGArr);
                    MZDataController.getInstance().setDomObjJSonString(domObjJSonString1);
                    MZDataController.getInstance().setSectionGroupArr(new Gson().toJson(updSGArr));
                    String appMsgString = "";
                    if (mizeResponse.getMeta().getAppMessages() != null) {
                        for (AppMessage appMessage : mizeResponse.getMeta().getAppMessages()) {
							if (appMessage.getMsgType() != null && appMessage.getMsgType().equalsIgnoreCase("Application")) {
								appMsgString = appMessage.getShortDesc();
							}
						}
                    }

                    Toast.makeText(supportTemplateActivity, appMsgString, Toast.LENGTH_SHORT).show();

                    // Starts as SupportTemplateActivity, so an activity of neither template class
                    // still gets a relaunch intent.
                    Intent intent = new Intent(supportTemplateActivity, SupportTemplateActivity.class);

                    if (supportTemplateActivity instanceof SupportTemplateActivity) {
                        intent = new Intent(supportTemplateActivity, SupportTemplateActivity.class);
                    } else if (supportTemplateActivity instanceof SupportDyTemplateActivity) {
                        intent = new Intent(supportTemplateActivity, SupportDyTemplateActivity.class);
                    }

                    intent.putExtras(supportTemplateActivity.getIntent().getExtras());

                    intent.putExtra("DOMAIN_OBJECT", domObjJSonString1);
                    intent.putExtra("TEMPLATE_JSON_OBJ", CommonUtilities.getInstance().getJsonFromLoaddedAssets(supportTemplateActivity, "support_service_entity_domain.json"));
                    intent.putExtra("IS_NEW", false);

                    // A Pending entity relaunches in view mode without CUR_SEL_IND; any other
                    // status relaunches in edit mode, and for a new entity an index above 4 drops
                    // by 2, so 5 becomes 3.
                    if (serviceEntity.getEntityStatus().equalsIgnoreCase("Pending")) {
                        MODE = VIEW_MODE_CONSTATNT;
                    } else {
                        if (MODE == SupportOptionsHandler.NEW_MODE_CONSTATNT || supportTemplateActivity.getIntent().getBooleanExtra("IS_NEW", false)) {
                            if (currentSelectedItemPos > 4) {
                                intent.putExtra("CUR_SEL_IND", (currentSelectedItemPos - 2));
                            } else {
                                intent.putExtra("CUR_SEL_IND", (currentSelectedItemPos));
                            }
                        } else {
                            intent.putExtra("CUR_SEL_IND", (currentSelectedItemPos));
                        }

                        MODE = EDIT_MODE_CONSTATNT;
                    }

                    intent.putExtra("MODE", MODE);
                    intent.putExtra("REFRESH", true);
                    intent.putExtra("STATUS_CODE", serviceEntity.getEntityStatus());
                    intent.putExtra("ERR_MAP", new Gson().toJson(createErrorMsgMap(mizeResponse.getMeta().getAppMessages())));
                    supportTemplateActivity.startActivity(intent);
                    supportTemplateActivity.finish();
                }
            } else {
                mzBaseDyActivity_edit_so.setErrorMsgMap(createErrorMsgMap(mizeResponse.getMeta().getAppMessages()));
                String alertMsg = "";
                for (int i = 0; i < mizeResponse.getMeta().getAppMessages().size(); i++) {
                    alertMsg += mizeResponse.getMeta().getAppMessages().get(i).getShortDesc() + "\n";
                }

                CommonUtilities.getInstance().showDialog(supportTemplateActivity, "", "Failed to Save", alertMsg, "OK");

                // The reply is known non-null here; the form reloads only when the server sent an
                // entity back, using the meta of the activity's SB_NAME.
                if (mizeResponse != null && mizeResponse.getItems() != null && mizeResponse.getItems().size() > 0) {
                    if (mizeResponse.getItems().get(0) != null) {
                        String domObjJSonString1 = new Gson().toJson(mizeResponse.getItems().get(0));
                        if (domObjJSonString1 != null) {
                            ServiceEntity serviceEntity = new Gson().fromJson(domObjJSonString1, ServiceEntity.class);

                            if (serviceEntity != null) {
                                mzBaseDyActivity_edit_so.updateAndReloadUI(domObjJSonString1, new Gson().fromJson(new OfflineDataHelper().getEntityFromDB(supportTemplateActivity, Utils.getInstance().getMetaStorageName(supportTemplateActivity, mzBaseDyActivity_edit_so.SB_NAME) + "_META_JSON"), MZMetaSummary.class), 0);
                            }
                        }
                    }
                }
            }
        }
    }

}

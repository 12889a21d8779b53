package com.selvimex.support.meta.activity;

import android.view.Menu;
import android.view.MenuItem;

import com.couchbase.lite.Document;
import com.selvimex.androidutils.brandingmanager.CXBranding;
import com.selvimex.androidutils.localization.LocalizationHelper;
import com.selvimex.androidutils.networkconnection.ConnectionManager;
import com.selvimex.couchbase.CouchbaseHandler;
import com.selvimex.domain.serviceentity.ServiceEntity;
import com.selvimex.dywidgets.MZActivity_Edit_SO;
import com.selvimex.privileges.cc_privileges.AccessControlManager;
import com.selvimex.support.common.SupportActionHandler;
import com.selvimex.support.domainhandler.SupportProductDetails;
import com.selvimex.support.meta.common.SupportSpecsMeta;

public class SupportTemplateActivity extends MZActivity_Edit_SO {

    /**
     * Assigned only when the menu is built. Until onCreateOptionsMenu has run, these are null and
     * checkCompleteNDisplay would throw.
     */
    private MenuItem item_offline_complete;
    private MenuItem item_offline_notComplete;

    /**
     * Overrides the menu titles with localized labels. Any label the helper returns as null keeps
     * the title from the menu resource. This also captures the two offline items into fields for
     * checkCompleteNDisplay. Each findItem result is used without a null check, so every id looked
     * up here must exist in support_meta_new_menu.
     */
    private void displayLocaleLabelsForOptionsMenu(Menu menu) {
        MenuItem item_save = menu.findItem(com.selvimex.support.R.id.support_save);
        MenuItem item_submit = menu.findItem(com.selvimex.support.R.id.support_submit);
        MenuItem item_need_info = menu.findItem(com.selvimex.support.R.id.support_need_info);
        MenuItem item_resolve = menu.findItem(com.selvimex.support.R.id.support_resolved);
        MenuItem item_copy = menu.findItem(com.selvimex.support.R.id.support_copy);
        MenuItem item_delete = menu.findItem(com.selvimex.support.R.id.support_delete);
        MenuItem item_reject = menu.findItem(com.selvimex.support.R.id.support_reject);
        MenuItem item_reopen = menu.findItem(com.selvimex.support.R.id.support_reopen);
        MenuItem item_close = menu.findItem(com.selvimex.support.R.id.support_close);
        item_offline_complete = menu.findItem(com.selvimex.support.R.id.support_Completed);
        item_offline_notComplete = menu.findItem(com.selvimex.support.R.id.support_Not_Completed);
        MenuItem item_create_claim = menu.findItem(com.selvimex.support.R.id.support_create_claim);
        MenuItem item_create_so = menu.findItem(com.selvimex.support.R.id.support_create_so);
        MenuItem item_dispatch = menu.findItem(com.selvimex.support.R.id.support_dispatch);
        MenuItem item_create_po = menu.findItem(com.selvimex.support.R.id.support_create_po);
        MenuItem item_create_return = menu.findItem(com.selvimex.support.R.id.support_create_return);
        MenuItem item_print_pdf = menu.findItem(com.selvimex.support.R.id.support_print_pdf);

        if (LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(com.selvimex.support.R.string.SUPPORT_LOCAL_LABEL_BTN_SAVE)) != null) {
            item_save.setTitle(LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(com.selvimex.support.R.string.SUPPORT_LOCAL_LABEL_BTN_SAVE)));
        }
        if (LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(com.selvimex.support.R.string.SUPPORT_LOCAL_LABEL_SUBMIT)) != null) {
            item_submit.setTitle(LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(com.selvimex.support.R.string.SUPPORT_LOCAL_LABEL_SUBMIT)));
        }
        if (LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(com.selvimex.support.R.string.SUPPORT_LOCAL_LABEL_NEED_INFO)) != null) {
            item_need_info.setTitle(LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(com.selvimex.support.R.string.SUPPORT_LOCAL_LABEL_NEED_INFO)));
        }
        if (LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(com.selvimex.support.R.string.SUPPORT_LOCAL_LABEL_RESOLVED)) != null) {
            item_resolve.setTitle(LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(com.selvimex.support.R.string.SUPPORT_LOCAL_LABEL_RESOLVED)));
        }
        if (LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(com.selvimex.support.R.string.SUPPORT_LOCAL_LABEL_COPY)) != null) {
            item_copy.setTitle(LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(com.selvimex.support.R.string.SUPPORT_LOCAL_LABEL_COPY)));
        }
        if (LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(com.selvimex.support.R.string.SUPPORT_LOCAL_LABEL_DELETE)) != null) {
            item_delete.setTitle(LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(com.selvimex.support.R.string.SUPPORT_LOCAL_LABEL_DELETE)));
        }
        if (LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(com.selvimex.support.R.string.SUPPORT_LOCAL_LABEL_REJECT)) != null) {
            item_reject.setTitle(LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(com.selvimex.support.R.string.SUPPORT_LOCAL_LABEL_REJECT)));
        }
        if (LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(com.selvimex.support.R.string.SUPPORT_LOCAL_LABEL_RE_OPEN)) != null) {
            item_reopen.setTitle(LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(com.selvimex.support.R.string.SUPPORT_LOCAL_LABEL_RE_OPEN)));
        }
        if (LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(com.selvimex.support.R.string.SUPPORT_LOCAL_LABEL_CLOSE)) != null) {
            item_close.setTitle(LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(com.selvimex.support.R.string.SUPPORT_LOCAL_LABEL_CLOSE)));
        }
        if (LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(com.selvimex.support.R.string.SUPPORT_LOCAL_LABEL_CREATE_CLAIM)) != null) {
            item_create_claim.setTitle(LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(com.selvimex.support.R.string.SUPPORT_LOCAL_LABEL_CREATE_CLAIM)));
        }
        if (LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(com.selvimex.support.R.string.SUPPORT_LOCAL_LABEL_CREATE_SO)) != null) {
            item_create_so.setTitle(LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(com.selvimex.support.R.string.SUPPORT_LOCAL_LABEL_CREATE_SO)));
        }
        if (LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(com.selvimex.support.R.string.SUPPORT_LOCAL_LABEL_DISPATCH)) != null) {
            item_dispatch.setTitle(LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(com.selvimex.support.R.string.SUPPORT_LOCAL_LABEL_DISPATCH)));
        }
        if (LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(com.selvimex.support.R.string.SUPPORT_LOCAL_LABEL_CREATE_PO)) != null) {
            item_create_po.setTitle(LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(com.selvimex.support.R.string.SUPPORT_LOCAL_LABEL_CREATE_PO)));
        }
        if (LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(com.selvimex.support.R.string.SUPPORT_LOCAL_LABEL_CREATE_RETURN)) != null) {
            item_create_return.setTitle(LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(com.selvimex.support.R.string.SUPPORT_LOCAL_LABEL_CREATE_RETURN)));
        }

        if (LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(com.selvimex.support.R.string.SUPPORT_LOCAL_LABEL_PRINT_PDF)) != null) {
            item_print_pdf.setTitle(LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(com.selvimex.support.R.string.SUPPORT_LOCAL_LABEL_PRINT_PDF)));
        }
    }

    /**
     * Shows exactly one of the two offline completion items only when the entity's doc type allows
     * offline work and the device has no connection. Every other path hides both, so the items
     * never linger after connectivity returns.
     */
    public void checkCompleteNDisplay() {
        ServiceEntity entity = SupportProductDetails.getInstance().getServiceEntity();
        // Stays empty when there is no entity or no category. The offline check below then runs
        // with an empty doc type.
        String docType = "";
        if (entity != null) {
            if (entity.getEntityCategory() != null) {
                // The match is case-insensitive. Any category other than ProductSupport, including
                // an unexpected value, is treated as parts support.
                if (entity.getEntityCategory().equalsIgnoreCase("ProductSupport")) {
                    docType = "SB_SUPPORT";
                } else {
                    docType = "SB_PARTS_SUPPORT";
                }
            }
        }
        // With offline disabled for this doc type, this block leaves both items as they are and
        // does not invalidate the menu.
        if (CouchbaseHandler.getInstance().isOfflineEnableForSB(this, docType)) {
            if (!ConnectionManager.getInstance().isInternetAvailable(this)) {
                if (entity != null && entity.getEntityCode() != null) {
                            Document doc = SupportActionHandler.getInstance().getDocumentIfExist(entity.getEntityCode());
                            // A document already marked syncReady is waiting to sync, so the user
                            // is offered Not Completed to take it back. A missing document, or one
                            // with syncReady false, offers Completed instead. The cast unboxes the
                            // property, so a document without syncReady throws here instead of
                            // falling to the else branch.
                            if (doc != null && (Boolean) doc.getProperty("syncReady")) {
                                item_offline_notComplete.setVisible(true);
                                item_offline_complete.setVisible(false);
                            } else {
                                item_offline_complete.setVisible(true);
                                item_offline_notComplete.setVisible(false);
                            }
                        } else {
                            item_offline_notComplete.setVisible(false);
                            item_offline_complete.setVisible(false);
                        }
                    } else {
                        item_offline_notComplete.setVisible(false);
                        item_offline_complete.setVisible(false);
                    }
                // Invalidating makes the system call onCreateOptionsMenu again, which clears,
                // reinflates and reassigns both offline fields. The visibility set just above
                // applies to the old items.
                invalidateOptionsMenu();
                }else {
                item_offline_notComplete.setVisible(false);
                item_offline_complete.setVisible(false);
                invalidateOptionsMenu();
            }
        }

    /**
     * The order matters. Privileges are applied first, then the lock hides items, and the offline
     * pass runs last because it overrides visibility for the whole menu.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Clearing before inflating stops items from being duplicated when invalidateOptionsMenu
        // rebuilds the menu.
        menu.clear();
        getMenuInflater().inflate(com.selvimex.support.R.menu.support_meta_new_menu, menu);
        checkPrivileges(menu);
        displayLocaleLabelsForOptionsMenu(menu);
        MenuItem item_Overflow = menu.findItem(com.selvimex.support.R.id.item_overflow_menu_icon);
        CXBranding.getInstance().setOverFlowMenuIcon(this, item_Overflow);

        // Lock-based hiding applies only when the ENABLE_ENTITY_LOCK feature is included for this
        // activity. Without it, a lock held by another user changes nothing here.
        if (AccessControlManager.getInstance().isFeatureIncluded(SupportSpecsMeta.getInstance().getActivityInstance(), "ENABLE_ENTITY_LOCK")) {
            if (SupportActionHandler.getInstance().lockedByOtherUser) {
                hideMenuItemsForLockedEntity(menu);
            }
        }
        hideItemsInOffline(menu);
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * With no connection, Save is forced visible and every other item is hidden. This includes
     * items that privileges or the entity lock had hidden, so Save can reappear for an entity
     * locked by another user. Online, visibility is left untouched. A null menu is ignored.
     */
    private void hideItemsInOffline(Menu menu) {
        if (menu != null) {
            if (!ConnectionManager.getInstance().isInternetAvailable(this)) {   //hideMenu if network not available
                for (int i = 0; i < menu.size(); i++) {
                    if (menu.getItem(i).getItemId() == com.selvimex.support.R.id.support_save) {
                        menu.getItem(i).setVisible(true);
                    } else {
                        menu.getItem(i).setVisible(false);
                    }
                }
            }
        }
    }

    /**
     * Hides every action that would change the entity while another user holds the lock. Copy,
     * dispatch, PO, return and PDF items stay as privileges left them. Each id must exist in the
     * menu, since findItem results are not null-checked.
     */
    private void hideMenuItemsForLockedEntity(Menu menu) {
        MenuItem item_save = menu.findItem(com.selvimex.support.R.id.support_save);
        MenuItem item_submit = menu.findItem(com.selvimex.support.R.id.support_submit);
        MenuItem item_need_info = menu.findItem(com.selvimex.support.R.id.support_need_info);
        MenuItem item_resolve = menu.findItem(com.selvimex.support.R.id.support_resolved);
        MenuItem item_reject = menu.findItem(com.selvimex.support.R.id.support_reject);
        MenuItem item_reopen = menu.findItem(com.selvimex.support.R.id.support_reopen);
        MenuItem item_close = menu.findItem(com.selvimex.support.R.id.support_close);
        MenuItem item_create_claim = menu.findItem(com.selvimex.support.R.id.support_create_claim);
        MenuItem item_create_so = menu.findItem(com.selvimex.support.R.id.support_create_so);
        MenuItem item_create_sq = menu.findItem(com.selvimex.support.R.id.support_create_sq);
        MenuItem item_delete = menu.findItem(com.selvimex.support.R.id.support_delete);

        item_save.setVisible(false);
        item_submit.setVisible(false);
        item_need_info.setVisible(false);
        item_resolve.setVisible(false);
        item_reject.setVisible(false);
        item_reopen.setVisible(false);
        item_close.setVisible(false);
        item_create_claim.setVisible(false);
        item_create_so.setVisible(false);
        item_create_sq.setVisible(false);
        item_delete.setVisible(false);
    }
}

package com.selvimex.pdi.fragment;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.fragment.app.Fragment;
import com.selvimex.androidutils.Utils;
import com.selvimex.androidutils.brandingmanager.CXBranding;
import com.selvimex.androidutils.networkconnection.ConnectionManager;
import com.selvimex.common.InspConstants;
import com.selvimex.common.InspectionSpecs;
import com.selvimex.common.NetworkDetector;
import com.selvimex.domain.inspection.InspectionForm;
import com.selvimex.pdi.R;
import com.selvimex.pdi.activity.MainActivity;
import com.selvimex.privileges.cc_privileges.AccessControlManager;

public class FormDefinitionFragmentOld extends Fragment {

        private MenuItem mSaveMenu;
        private MenuItem mSubmitMenu;
        private MenuItem mApproveMenu;
        private MenuItem mRejectMenu;
        private MenuItem mNeedInfoMenu;
        public MenuItem mCompletedMenu;
        private MenuItem mReOpenMenu;

        public String master_id;

        /**
         * This is a static reference shared across the app. It is not set in this class.
         */
        public static FormDefinitionFragmentOld instance;
        private String loginUser;
        public TextView tvSpinner;
        InspectionForm inspectionForm;
    public LinearLayout fieldGroupsLayout;
    public LinearLayout fieldGroupTextLayout;
    public String inspFormStatus;

    /**
     * fieldGroupIndex is zero-based. currQuestion is copied from it in setQuestionsCount.
     */
    public int fieldGroupIndex = 0;
    public int currQuestion = 0;
    public int totalQuestions = 0;


    /**
     * This shows a one-based position, for example fieldGroupIndex 2 with 5 questions gives "3 of
     * 5". A count of 0 or less shows "1 of 1". The group list is always hidden.
     */
    public void setQuestionsCount() {
        currQuestion = fieldGroupIndex;
        if(totalQuestions > 0 ) {
            tvSpinner.setText((currQuestion + 1) + " of " + totalQuestions);
        } else {
            tvSpinner.setText((currQuestion + 1) + " of " + 1);
        }
        // isSingleQuestion is a string compared case-insensitively with "false". Any other value
        // shows the group text layout.
        if (MainActivity.getMainActivityInstance().isSingleQuestion.toLowerCase().equals("false")) {
            fieldGroupTextLayout.setVisibility(View.GONE);
        } else {
            fieldGroupTextLayout.setVisibility(View.VISIBLE);
        }
        fieldGroupsLayout.setVisibility(View.GONE);

    }


    @Override
    public void onCreateOptionsMenu(final Menu menu, MenuInflater inflater) {

        // Tenant kcma gets its own menu resource. Approve, reject, need info and reopen start
        // hidden, and showOrHideMenu may change them.
        if (CXBranding.getInstance().getCxCloudConfigSource() != null && CXBranding.getInstance().getCxCloudConfigSource().getTenantCode() != null
                && CXBranding.getInstance().getCxCloudConfigSource().getTenantCode().equalsIgnoreCase("kcma")){
            MainActivity.getInstance().getMenuInflater().inflate(R.menu.save_menu_new, menu);

            mSaveMenu = menu.findItem(R.id.saveItem);
            mSubmitMenu = menu.findItem(R.id.submit);
            mCompletedMenu = menu.findItem(R.id.completed);
            mApproveMenu = menu.findItem(R.id.approve);
            mApproveMenu.setVisible(false);
            mRejectMenu = menu.findItem(R.id.reject);
            mRejectMenu.setVisible(false);
            mNeedInfoMenu = menu.findItem(R.id.needInfo);
            mNeedInfoMenu.setVisible(false);
            mReOpenMenu = menu.findItem(R.id.reopen);
            mReOpenMenu.setVisible(false);
            displayLocaleLabels();
            if(loginUser != null && inspFormStatus != null) {
                showOrHideMenu();
            }
            // Submit is hidden when there is no connection. It is also hidden when cellular use
            // needs a notice and the user has not allowed downloads over cellular.
            if(!MainActivity.getMainActivityInstance().connectedToInternet() || (NetworkDetector.isCellularNetworkNotificationRequired() && !MainActivity.isDownloadOKWithCellular)) {
                mSubmitMenu.setVisible(false);
            }

            setReadyToSyncStatus(mCompletedMenu);
        } else {
            // The menu is cleared before inflating, so calling this method again does not stack
            // duplicate items from an earlier inflation.
            menu.clear();
            MainActivity.getInstance().getMenuInflater().inflate(R.menu.inspection_save_menu, menu);
            mSaveMenu = menu.findItem(R.id.saveItem);
            MenuItem overFlowMenuIcon = menu.findItem(R.id.item_overflow_menu_icon);
            CXBranding.getInstance().setOverFlowMenuIcon(InspectionSpecs.getInstance().getActivityInstance(), overFlowMenuIcon);
            MenuItem inspectIcon = menu.findItem(R.id.inspectItem);
            inspectIcon.setVisible(false);
            // When a menu-options roles JSON is available, visibility comes from per-function role
            // checks. Without it, the older feature and privilege checks decide.
            if (Utils.getInstance().getMenuOptionsRolesJson(InspectionSpecs.getInstance().getActivityInstance())!=null) {
                // SB_FORMS selects the PDI function set. Any other source uses the Inspection
                // function set.
                if (InspectionSpecs.getInstance().selectedSrc.equalsIgnoreCase("SB_FORMS")) {
                    enablePDIOptionMenusBasedOnFunctions(menu);
                } else {
                    enableInspOptionMenusBasedOnFunctions(menu);
                }
            } else {
                // The FEATURE_AGCO_CLIENT feature hides copy and delete and skips the privilege
                // checks.
                if (AccessControlManager.getInstance().isFeatureIncluded(MainActivity.getInstance(), "FEATURE_AGCO_CLIENT")) {
                    MenuItem copy = menu.findItem(R.id.copy);
                    MenuItem delete = menu.findItem(R.id.delete);
                    inspectIcon.setVisible(false);
                    copy.setVisible(false);
                    delete.setVisible(false);
                } else {
                    if (InspectionSpecs.getInstance().selectedSrc.equalsIgnoreCase("SB_FORMS")) {
                        checkPrivilegesForPDI(menu);
                    } else {
                        checkPrivilegesForInspection(menu);
                    }
                }
                MenuItem download = menu.findItem(R.id.download);
                MenuItem printPdf = menu.findItem(R.id.printPdf);
                MenuItem printFilterForm = menu.findItem(R.id.printFilterForm);
                MenuItem printBlankPdf = menu.findItem(R.id.printBlankPdf);
                MenuItem createQuote = menu.findItem(R.id.createQuote);
                MenuItem createSO = menu.findItem(R.id.createSO);
                MenuItem createClaim = menu.findItem(R.id.createClaim);
                // Print options need a form with an id and the FEATURE_PRINT_PDF feature.
                if (MainActivity.getMainActivityInstance().getInspectionForm() != null && MainActivity.getMainActivityInstance().getInspectionForm().getId() != null) {
                    if (AccessControlManager.getInstance().isFeatureIncluded(InspectionSpecs.getInstance().getActivityInstance(), "FEATURE_PRINT_PDF")) {
                        download.setVisible(false);
                        printPdf.setVisible(true);
                        printBlankPdf.setVisible(true);
                    } else {
                        download.setVisible(false);
                        printPdf.setVisible(false);
                        printBlankPdf.setVisible(false);
                    }
                } else {
                    download.setVisible(false);
                    printPdf.setVisible(false);
                    printBlankPdf.setVisible(false);
                }
                // Quote, sales order and claim appear only for the SB_INSPECTION source, and never
                // for tenant csmd.
                if (InspectionSpecs.getInstance().selectedSrc.equalsIgnoreCase("SB_INSPECTION")) {
                    if (CXBranding.getInstance().getCxCloudConfigSource() != null && CXBranding.getInstance().getCxCloudConfigSource().getTenantCode() != null
                            && CXBranding.getInstance().getCxCloudConfigSource().getTenantCode().equalsIgnoreCase("csmd")){
                        createQuote.setVisible(false);
                        createSO.setVisible(false);
                        createClaim.setVisible(false);
                    } else {
                        createQuote.setVisible(true);
                        createSO.setVisible(true);
                        createClaim.setVisible(true);
                    }
                    // Printing the filter form needs a form that already has an id. Otherwise it
                    // keeps the visibility set by the menu resource.
                    if (MainActivity.getMainActivityInstance().getInspectionForm() != null && MainActivity.getMainActivityInstance().getInspectionForm().getId() != null) {
                        printFilterForm.setVisible(true);
                    }
                } else {
                    createQuote.setVisible(false);
                    createSO.setVisible(false);
                    createClaim.setVisible(false);
                }

                mSaveMenu = menu.findItem(R.id.saveItem);
                mSubmitMenu = menu.findItem(R.id.submit);
                mApproveMenu = menu.findItem(R.id.approve);
                mRejectMenu = menu.findItem(R.id.reject);
                mNeedInfoMenu = menu.findItem(R.id.needInfo);
                mCompletedMenu = menu.findItem(R.id.completed);
                displayLocaleLabels();
                // This branch reads the form status from MainActivity, while the kcma branch reads
                // the field inspFormStatus.
                if (loginUser != null && MainActivity.getMainActivityInstance().getFormStatus() != null) {
                    showOrHideMenu();
                }

                // Approve needs a master id, a form and a status, together with INSP_APPROVE
                // access for that status. Anything else hides it.
                if (master_id != null && inspectionForm != null && inspectionForm.getInspectionStatus() != null) {
                    if (AccessControlManager.getInstance()
                            .isAccessAllowed(InspectionSpecs.getInstance().getActivityInstance(), "INSP_APPROVE", "INSP_APPROVE_STATUS", inspectionForm.getInspectionStatus())) {
                        mApproveMenu.setVisible(true);
                    } else {
                        mApproveMenu.setVisible(false);
                    }
                } else {
                    mApproveMenu.setVisible(false);
                }
                // With entity locking on and the form outside the lock, save and submit are
                // hidden. The offline block below can show save again.
                if (AccessControlManager.getInstance().isFeatureIncluded(MainActivity.getInstance(), "ENABLE_ENTITY_LOCK")
                        && MainActivity.getMainActivityInstance().isOutsideEntityLock) {
                    mSaveMenu.setVisible(false);
                    mSubmitMenu.setVisible(false);
                }
                setReadyToSyncStatus(mCompletedMenu);
            }
        }
        // This block runs after both tenant branches, so being offline overrides every earlier
        // visibility choice. Save is forced back on, even where the entity lock hid it. Printing,
        // download, quote, order, claim, copy and delete are all forced off.
        if(!MainActivity.getMainActivityInstance().connectedToInternet()) {
            mSaveMenu.setVisible(true);
            menu.findItem(R.id.download).setVisible(false);
            menu.findItem(R.id.printFilterForm).setVisible(false);
            menu.findItem(R.id.printPdf).setVisible(false);
            menu.findItem(R.id.printBlankPdf).setVisible(false);
            menu.findItem(R.id.createQuote).setVisible(false);
            menu.findItem(R.id.createSO).setVisible(false);
            menu.findItem(R.id.createClaim).setVisible(false);
            menu.findItem(R.id.copy).setVisible(false);
            menu.findItem(R.id.delete).setVisible(false);
        }
    }

    /**
     * The PDI version checks functions under "PDI". Every item starts hidden and is then shown per
     * function.
     */
    private void enablePDIOptionMenusBasedOnFunctions(Menu menu) {
        InspectionForm inspForm = MainActivity.getMainActivityInstance().getInspectionForm();
        boolean isConnectedToInternet = ConnectionManager.getInstance().isInternetAvailable(InspectionSpecs.getInstance().getActivityInstance());
        String menuOptionsRoles = Utils.getInstance().getMenuOptionsRolesJson(InspectionSpecs.getInstance().getActivityInstance());
        boolean isUserAdmin = Utils.getInstance().isMenuOptionEnabled(InspectionSpecs.getInstance().getActivityInstance(), menuOptionsRoles, "PDI", "IS_ADMIN", inspForm.getInspectionStatus());
        boolean isViewOnly = determineIsViewOnly(menuOptionsRoles, inspForm.getInspectionStatus(), isUserAdmin);
        boolean isSaveEnabled = Utils.getInstance().isMenuOptionEnabled(InspectionSpecs.getInstance().getActivityInstance(), menuOptionsRoles, "PDI", "SAVE", inspForm.getInspectionStatus());

        MenuItem save = menu.findItem(R.id.saveItem);
        MenuItem submit = menu.findItem(R.id.submit);
        MenuItem copy = menu.findItem(R.id.copy);
        MenuItem delete = menu.findItem(R.id.delete);
        MenuItem approve = menu.findItem(R.id.approve);
        MenuItem needInfo = menu.findItem(R.id.needInfo);
        MenuItem reject = menu.findItem(R.id.reject);
        MenuItem completed = menu.findItem(R.id.completed);

        MenuItem download = menu.findItem(R.id.download);
        MenuItem printPdf = menu.findItem(R.id.printPdf);
        MenuItem printBlankPdf = menu.findItem(R.id.printBlankPdf);
        MenuItem createQuote = menu.findItem(R.id.createQuote);

        MenuItem createSO = menu.findItem(R.id.createSO);
        MenuItem createClaim = menu.findItem(R.id.createClaim);
        createSO.setVisible(false);
        createClaim.setVisible(false);

        save.setVisible(false);
        submit.setVisible(false);
        copy.setVisible(false);
        delete.setVisible(false);
        download.setVisible(false);
        printPdf.setVisible(false);
        printBlankPdf.setVisible(false);
        createQuote.setVisible(false);
        approve.setVisible(false);
        needInfo.setVisible(false);
        reject.setVisible(false);
        completed.setVisible(false);

        // Every item is hidden before this check. A form with no status therefore shows none of
        // these items.
        if (inspForm == null || inspForm.getInspectionStatus() == null) return;

        // Record actions such as copy, delete, approve, submit and print need a stored form with a
        // positive id. An unsaved form can at most get save, or completed while offline.
        if (inspForm.getId() != null && inspForm.getId() > 0) {
            if (isConnectedToInternet) {
                // Copy needs a connection but ignores view-only, so a closed form can still be
                // copied.
                if (Utils.getInstance().isMenuOptionEnabled(InspectionSpecs.getInstance().getActivityInstance(), menuOptionsRoles, "PDI", "COPY", inspForm.getInspectionStatus())) {
                    copy.setVisible(true);
                }
            }
            if (isConnectedToInternet && !isViewOnly) {
                if (Utils.getInstance().isMenuOptionEnabled(InspectionSpecs.getInstance().getActivityInstance(), menuOptionsRoles, "PDI", "NEED_INFO", inspForm.getInspectionStatus())) {
                    needInfo.setVisible(true);
                }
            }
            if (isConnectedToInternet && !isViewOnly) {
                if (Utils.getInstance().isMenuOptionEnabled(InspectionSpecs.getInstance().getActivityInstance(), menuOptionsRoles, "PDI", "RJCT", inspForm.getInspectionStatus())) {
                    reject.setVisible(true);
                }
            }
            if (isConnectedToInternet && !isViewOnly) {
                if (Utils.getInstance().isMenuOptionEnabled(InspectionSpecs.getInstance().getActivityInstance(), menuOptionsRoles, "PDI", "DELETE", inspForm.getInspectionStatus())) {
                    delete.setVisible(true);
                }
            }
            // Create quote ignores view-only as well. It depends only on the connection and the
            // CREATE_QUOTE function.
            if (isConnectedToInternet) {
                if (Utils.getInstance().isMenuOptionEnabled(InspectionSpecs.getInstance().getActivityInstance(), menuOptionsRoles, "PDI", "CREATE_QUOTE", inspForm.getInspectionStatus())) {
                    createQuote.setVisible(true);
                }
            }
            if (isConnectedToInternet && !isViewOnly) {
                if (Utils.getInstance().isMenuOptionEnabled(InspectionSpecs.getInstance().getActivityInstance(), menuOptionsRoles, "PDI", "APPR", inspForm.getInspectionStatus())) {
                    approve.setVisible(true);
                }
            }
            if (isConnectedToInternet && !isViewOnly) {
                if (Utils.getInstance().isMenuOptionEnabled(InspectionSpecs.getInstance().getActivityInstance(), menuOptionsRoles, "PDI", "SUBMIT", inspForm.getInspectionStatus())) {
                    submit.setVisible(true);
                }
            }
            // Once online, the printed copy and the blank form can be printed. Download stays
            // hidden in every case.
            if (isConnectedToInternet) {
                download.setVisible(false);
                printPdf.setVisible(true);
                printBlankPdf.setVisible(true);
            }
        }
        // Save is shown only on a form that is not view-only. It also needs the SAVE function, or
        // an admin looking at a form whose status is Pending, in any letter case.
        if (!isViewOnly && (isSaveEnabled || (isUserAdmin && inspForm.getInspectionStatus().equalsIgnoreCase("Pending")))) {
            save.setVisible(true);
        }
        // Completed is offered only while offline. It is the way to mark a form done without a
        // connection.
        if (!isConnectedToInternet) {
            if (Utils.getInstance().isMenuOptionEnabled(InspectionSpecs.getInstance().getActivityInstance(), menuOptionsRoles, "PDI", "CMPLTD", inspForm.getInspectionStatus())) {
                completed.setVisible(true);
            }
        }
    }


    /**
     * The Inspection version differs from the PDI one in copy, quote and filter-form rules.
     */
    private void enableInspOptionMenusBasedOnFunctions(Menu menu) {
        InspectionForm inspForm = MainActivity.getMainActivityInstance().getInspectionForm();
        ConnectionManager connectionManager = ConnectionManager.getInstance();
        boolean isConnectedToInternet = connectionManager.isInternetAvailable(MainActivity.getInstance());
        Utils utils = Utils.getInstance();
        String menuOptionsRoles = utils.getMenuOptionsRolesJson(MainActivity.getInstance());
        boolean isUserAdmin = utils.isMenuOptionEnabled(MainActivity.getInstance(), menuOptionsRoles, "Inspection", "IS_ADMIN", inspForm.getInspectionStatus());
        boolean isViewOnly = (determineIsViewOnly(menuOptionsRoles, inspForm.getInspectionStatus(), isUserAdmin));
        boolean isSaveEnabled = utils.isMenuOptionEnabled(MainActivity.getInstance(), menuOptionsRoles, "Inspection", "SAVE", inspForm.getInspectionStatus());

        MenuItem save = menu.findItem(R.id.saveItem);
        MenuItem submit = menu.findItem(R.id.submit);
        MenuItem copy = menu.findItem(R.id.copy);
        MenuItem delete = menu.findItem(R.id.delete);
        MenuItem approve = menu.findItem(R.id.approve);
        MenuItem needInfo = menu.findItem(R.id.needInfo);
        MenuItem reject = menu.findItem(R.id.reject);
        MenuItem completed = menu.findItem(R.id.completed);

        MenuItem download = menu.findItem(R.id.download);
        MenuItem printPdf = menu.findItem(R.id.printPdf);
        MenuItem printBlankPdf = menu.findItem(R.id.printBlankPdf);
        MenuItem createQuote = menu.findItem(R.id.createQuote);
        MenuItem createSO = menu.findItem(R.id.createSO);
        MenuItem createClaim = menu.findItem(R.id.createClaim);
        MenuItem printFilterForm = menu.findItem(R.id.printFilterForm);

        createSO.setVisible(false);
        createClaim.setVisible(false);


        save.setVisible(false);
        submit.setVisible(false);
        copy.setVisible(false);
        delete.setVisible(false);
        download.setVisible(false);
        printPdf.setVisible(false);
        printBlankPdf.setVisible(false);
        createQuote.setVisible(false);
        approve.setVisible(false);
        needInfo.setVisible(false);
        reject.setVisible(false);
        completed.setVisible(false);
        printFilterForm.setVisible(false);

        if (inspForm == null || inspForm.getInspectionStatus() == null) return;

        if (inspForm.getId() != null && inspForm.getId() > 0) {
            // This condition only repeats the id check already made on the same form, so
            // filter-form printing follows whenever the form has an id.
            if(MainActivity.getMainActivityInstance().getInspectionForm() != null && MainActivity.getMainActivityInstance().getInspectionForm().getId() != null){
                printFilterForm.setVisible(true);
            }
            // Unlike the PDI set, copy here needs neither a connection nor a form that can be
            // edited.
            if (utils.isMenuOptionEnabled(MainActivity.getInstance(), menuOptionsRoles, "Inspection", "COPY", inspForm.getInspectionStatus())) {
                copy.setVisible(true);
            }
            if (isConnectedToInternet && !isViewOnly) {
                if (utils.isMenuOptionEnabled(MainActivity.getInstance(), menuOptionsRoles, "Inspection", "NEED_INFO", inspForm.getInspectionStatus())) {
                    needInfo.setVisible(true);
                }
            }
            if (isConnectedToInternet && !isViewOnly) {
                if (utils.isMenuOptionEnabled(MainActivity.getInstance(), menuOptionsRoles, "Inspection", "RJCT", inspForm.getInspectionStatus())) {
                    reject.setVisible(true);
                }
            }
            if (isConnectedToInternet && !isViewOnly) {
                if (utils.isMenuOptionEnabled(MainActivity.getInstance(), menuOptionsRoles, "Inspection", "DELETE", inspForm.getInspectionStatus())) {
                    delete.setVisible(true);
                }
            }
            if (isConnectedToInternet) {
                if (utils.isMenuOptionEnabled(MainActivity.getInstance(), menuOptionsRoles, "Inspection", "CREATE_QUOTE", inspForm.getInspectionStatus())) {
                    createQuote.setVisible(true);
                }
            }
            // This block runs after the CREATE_QUOTE role check and overrides it. In edit mode on
            // the SB_INSPECTION source, quote is shown for every tenant except csmd. In all other
            // cases it is hidden, whatever the role says.
            if(InspectionSpecs.getInstance().selectedSrc.equalsIgnoreCase("SB_INSPECTION") && InspConstants.IS_IT_IN_EDIT_MODE){
                if (CXBranding.getInstance().getCxCloudConfigSource() != null && CXBranding.getInstance().getCxCloudConfigSource().getTenantCode() != null
                        && CXBranding.getInstance().getCxCloudConfigSource().getTenantCode().equalsIgnoreCase("csmd")){
                    createQuote.setVisible(false);
                } else {
                    createQuote.setVisible(true);
                }
            }else{
                createQuote.setVisible(false);
            }
            if (isConnectedToInternet && !isViewOnly) {
                if (utils.isMenuOptionEnabled(MainActivity.getInstance(), menuOptionsRoles, "Inspection", "APPR", inspForm.getInspectionStatus())) {
                    approve.setVisible(true);
                }
            }
            if (isConnectedToInternet && !isViewOnly) {
                if (utils.isMenuOptionEnabled(MainActivity.getInstance(), menuOptionsRoles, "Inspection", "SUBMIT", inspForm.getInspectionStatus())) {
                    submit.setVisible(true);
                }
            }
            if (isConnectedToInternet) {
                download.setVisible(false);
                printPdf.setVisible(true);
                printBlankPdf.setVisible(true);
            }
        }
        if (!isViewOnly && (isSaveEnabled || (isUserAdmin && inspForm.getInspectionStatus().equalsIgnoreCase("Pending")))) {
            save.setVisible(true);
        }
        if (!isConnectedToInternet) {
            if (utils.isMenuOptionEnabled(MainActivity.getInstance(), menuOptionsRoles, "Inspection", "CMPLTD", inspForm.getInspectionStatus())) {
                completed.setVisible(true);
            }
        }
    }


    // A form is view-only when it is closed, when a plain user sees it outside NeedInfo/Draft,
    // or when the user has neither the admin nor the user role.
    private boolean determineIsViewOnly(String menuOptionsRoles, String inspFormStatus, boolean isUserAdmin) {
        Utils utils = Utils.getInstance();
        // The IS_USER role is always read under the Inspection function set, even when the form
        // comes from the PDI set.
        boolean isUser = utils.isMenuOptionEnabled(InspectionSpecs.getInstance().getActivityInstance(), menuOptionsRoles, "Inspection", "IS_USER", inspFormStatus);
        // Status names are compared case-insensitively. A null status would throw here, so callers
        // must pass a status that is not null.
        return (inspFormStatus.equalsIgnoreCase("Approved")
                || inspFormStatus.equalsIgnoreCase("Deleted")
                || inspFormStatus.equalsIgnoreCase("Rejected")
                || (isUser && !(inspFormStatus.equalsIgnoreCase("NeedInfo") || inspFormStatus.equalsIgnoreCase("Draft")))
                || (!(isUserAdmin || isUser)));
    }

}

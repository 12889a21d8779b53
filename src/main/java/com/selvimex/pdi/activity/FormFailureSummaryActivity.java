/*
 * Hosts a failure summary screen for the inspection form held by MainActivity, and builds the
 * options menu whose items it shows or hides. onCreate registers the static instance, applies the
 * theme, records the fragment container in InspectionSpecs, reads the form and builds a custom
 * action bar. It then places a FailureSummaryFragment, passing along the intent extras.
 * onCreateOptionsMenu picks one of four visibility helpers from the source mode and from whether a
 * roles JSON exists; in privilege mode it then adds entity-lock, print and quote rules, and in
 * every mode it ends with an offline override. State is shared through the MainActivity,
 * InspectionSpecs and InspectionActionHandler singletons and this class's own static instance, and
 * activity results are forwarded to views or a fragment that other code assigns.
 */
package com.selvimex.pdi.activity;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import com.selvimex.CommonUtilities;
import com.selvimex.androidutils.Utils;
import com.selvimex.androidutils.actionbar.NavigationHandler;
import com.selvimex.androidutils.brandingmanager.CXBranding;
import com.selvimex.androidutils.localization.LocalizationHelper;
import com.selvimex.androidutils.networkconnection.ConnectionManager;
import com.selvimex.common.InspConstants;
import com.selvimex.common.InspectionActionHandler;
import com.selvimex.common.InspectionSpecs;
import com.selvimex.domain.inspection.InspectionForm;
import com.selvimex.pdi.R;
import com.selvimex.pdi.form.FormAttachmentsView;
import com.selvimex.pdi.form.FormEditText;
import com.selvimex.pdi.fragment.ExpandableListFragment;
import com.selvimex.pdi.fragment.FailureSummaryFragment;
import com.selvimex.privileges.cc_privileges.AccessControlManager;

/**
 * The public formEditText and formAttachmentsView fields are never assigned in this class. They
 * are only read in onActivityResult, so they stay null unless other code sets them.
 */
public class FormFailureSummaryActivity extends AppCompatActivity {

    /**
     * Snapshot taken in onCreate and used only for the action bar title. The menu helpers re-read
     * the form from MainActivity each time, so they see the current form even if it has since been
     * replaced there.
     */
    public InspectionForm inspectionForm;
    /**
     * These views come from the custom action bar layout and are only valid after setUpActionBar
     * has run.
     */
    public TextView txtSectionGroup, txtSection, txtCloseIcon;
    public FormEditText formEditText;
    public FormAttachmentsView formAttachmentsView;
    public FrameLayout frameView;
    /**
     * Assigned in onCreate before setUpActionBar runs. The close icon is styled with it, so
     * calling setUpActionBar before this assignment would pass null to setTypeface and the icon
     * glyph would use the default font.
     */
    Typeface typeface;
    /**
     * Stored by onCreateOptionsMenu before any visibility helper runs, because
     * handleInspectMenuItem reads this field rather than a parameter. Until the first menu is
     * created it is null, and handleInspectMenuItem then does nothing.
     */
    Menu menu;
    ActionBar actionBar;
    View customViewActionBar;
    /**
     * Static handle to the live activity. It is set in onCreate and cleared in onDestroy only when
     * it still points at the instance being destroyed, so an older instance finishing late cannot
     * clear a newer one.
     */
    private static FormFailureSummaryActivity activityInstance;

    /**
     * Returns null before the first onCreate and after onDestroy, so callers must check the
     * result.
     */
    public static FormFailureSummaryActivity getInstance(){
        return activityInstance;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate, so anything that runs during the superclass setup can already
        // reach this instance through getInstance.
        activityInstance = this;
        super.onCreate(savedInstanceState);
        // Entry slide. Every exit path below uses the mirrored pair, slide_from_left and
        // slide_to_right.
        overridePendingTransition(R.anim.slide_from_right , R.anim.slide_to_left);

        // Called before setContentView because a theme only affects views inflated after it is
        // applied.
        setAppTheme();

        setContentView(R.layout.failure_summary_activity);

        // Tells InspectionSpecs which frame hosts form fragments. onResume repeats this so the
        // value points at this activity again whenever it returns to the foreground.
        InspectionSpecs.getInstance().setFormContainerID(this , R.id.frameFailureSummary);
        // Requires the MainActivity instance to be alive; this call dereferences it without a null
        // check.
        inspectionForm = MainActivity.getMainActivityInstance().getInspectionForm();
        frameView = (FrameLayout)findViewById(R.id.frameFailureSummary);
        CommonUtilities.getInstance().supportOptionsMenu(this);
        // Must come before setUpActionBar, which applies this typeface to the close icon.
        typeface = Typeface.createFromAsset(getAssets(), "fonts/ccmize.ttf");

        // The action bar is built before the fragment is placed, so the title and close control
        // exist when the fragment first appears.
        setUpActionBar();
        moveToFragment();
    }

    private void setAppTheme() {
        CXBranding.getInstance().setAppTheme(this, R.style.BlueActionBarTheme2);
    }

    public void setUpActionBar() {
        /********** Set up action bar icon, title and close cross symbol *******/
        actionBar = getSupportActionBar();
        // Turns off the default home, title and up elements so that only the custom view below is
        // shown.
        actionBar.setDisplayShowHomeEnabled(false);
        actionBar.setDisplayShowTitleEnabled(false);
        actionBar.setDisplayHomeAsUpEnabled(false);

        // Inflated without a parent; setCustomView attaches it to the action bar.
        customViewActionBar = LayoutInflater.from(this).inflate(R.layout.nested_field_actionbar_layout, null);
        txtCloseIcon = (TextView) customViewActionBar.findViewById(R.id.txtCloseIcon);
        txtCloseIcon.setTypeface(typeface);
        txtSectionGroup = (TextView) customViewActionBar.findViewById(R.id.txtSectionGroup);
        txtSection = (TextView) customViewActionBar.findViewById(R.id.txtSection);
        // Only the section group line is shown, and it carries the form id.
        txtSection.setVisibility(View.GONE);
        actionBar.setCustomView(customViewActionBar);
        actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);

        CXBranding.getInstance().setActionBarTitleColor(this , txtSectionGroup);

        CXBranding.getInstance().setActionBarTitleColor(this , txtSection);

        CXBranding.getInstance().setActionBarTitleColor(this , txtCloseIcon);

        // Branding colors the custom view's background, in addition to the three title colors set
        // just above.
        CXBranding.getInstance().setActionBarColor(this , actionBar.getCustomView());


        // String concatenation turns the id into text. A form whose id is still null shows the
        // literal text null.
        txtSectionGroup.setText(""+ inspectionForm.getId());

        // The close icon behaves like back on the summary fragment: it finishes the activity with
        // the reverse slide.
        txtCloseIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
                overridePendingTransition(R.anim.slide_from_left , R.anim.slide_to_right);
            }
        });

    }

    /**
     * Creates a fresh FailureSummaryFragment and hands it to NavigationHandler, together with this
     * activity's fragment manager, a new transaction and the launching intent's extras. Any
     * exception is printed and swallowed, so a failed navigation leaves the frame empty instead of
     * crashing the activity. onBackPressed later looks the fragment up by its canonical class name
     * used as a tag.
     */
    public void moveToFragment() {
        try {
            FailureSummaryFragment failureSummaryFragment = new FailureSummaryFragment();
            NavigationHandler.getInstance()
                    .navigateToFragment(R.id.frameFailureSummary,
                                        getSupportFragmentManager(),
                                        getSupportFragmentManager().beginTransaction(),
                                        failureSummaryFragment,
                                        getIntent().getExtras());
        }catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Routes results by request code. Codes 0 and 1099 go to formAttachmentsView, 1006 goes to
     * formEditText, and every other code goes to the ExpandableListFragment singleton. A result
     * whose target is null is dropped silently; for example, code 1006 with no formEditText
     * assigned is discarded.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 0
                || requestCode == 1099) {
            if (formAttachmentsView != null){
                formAttachmentsView.onActivityResult(requestCode, resultCode, data);
            }
        } else if (requestCode == 1006){
            if (formEditText != null){
                formEditText.onActivityResult(requestCode, resultCode, data);
            }
        } else {
            if (ExpandableListFragment.getInstance() != null){
                ExpandableListFragment.getInstance().onActivityResult(requestCode, resultCode, data);
            }
        }
    }

    /**
     * Re-registers the container and re-checks the portrait flag on every resume, so a change to
     * the feature flag takes effect the next time the screen comes forward.
     */
    @Override
    protected void onResume() {
        super.onResume();
        InspectionSpecs.getInstance().setFormContainerID(this , R.id.frameFailureSummary);
        if (AccessControlManager.getInstance().isFeatureIncluded(this, "FEATURE_FORCE_ENABLE_PORTRAIT"))
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }

    @Override
    protected void onDestroy() {
        // Identity guard: only the instance that is still registered clears the static field.
        if (activityInstance == this) {
            activityInstance = null;
        }
        super.onDestroy();
    }

    /**
     * When the summary fragment is found by tag and is visible, the whole activity finishes.
     * Otherwise the default back behaviour runs, for example popping a fragment pushed over the
     * summary. The null test before isVisible stops a missing fragment from throwing.
     */
    @Override
    public void onBackPressed() {
        if (getSupportFragmentManager().findFragmentByTag(FailureSummaryFragment.class.getCanonicalName())!= null &&
                getSupportFragmentManager().findFragmentByTag(FailureSummaryFragment.class.getCanonicalName()).isVisible()){
            finish();
            overridePendingTransition(R.anim.slide_from_left , R.anim.slide_to_right);
        }
        else {
            super.onBackPressed();
            overridePendingTransition(R.anim.slide_from_left , R.anim.slide_to_right);
        }
    }


    /**
     * Builds the menu in three stages. First, one helper chosen by mode sets the item visibility.
     * Second, in privilege mode only, entity-lock, print, quote and filter rules run. Third, every
     * mode ends with an offline sweep. Each item looked up here must exist in
     * inspection_save_menu, because findItem returns null for an unknown id and the setVisible
     * calls would then throw.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Clearing first keeps items from being added twice when the menu is rebuilt on the same
        // Menu object.
        menu.clear();
        MenuInflater menuInflater = getMenuInflater();
        menuInflater.inflate(R.menu.inspection_save_menu,menu);
        // Stored before the helpers run, because handleInspectMenuItem reads this field to find
        // the inspect item.
        this.menu = menu;
        MenuItem download = menu.findItem(R.id.download);
        MenuItem filter = menu.findItem(R.id.printFilterForm);
        MenuItem printPdf = menu.findItem(R.id.printPdf);
        MenuItem printBlankPdf = menu.findItem(R.id.printBlankPdf);
        MenuItem createQuoteMenu = menu.findItem(R.id.createQuote);
        MenuItem saveItem = menu.findItem(R.id.saveItem);
        MenuItem submitItem = menu.findItem(R.id.submit);
        MenuItem deleteItem = menu.findItem(R.id.delete);
        MenuItem copyItem = menu.findItem(R.id.copy);

        // Titles are localized before visibility is decided, so hidden items also carry translated
        // text if they are shown later.
        displayLocaleLabelsForOptionsMenu(menu);

        MenuItem overFlowMenuIcon = menu.findItem(R.id.item_overflow_menu_icon);
        CXBranding.getInstance().setOverFlowMenuIcon(this, overFlowMenuIcon);

        // Whether this roles JSON exists selects the rule set. A non-null value uses role-based
        // helpers that call isMenuOptionEnabled; null uses AccessControlManager privileges. The
        // source decides the module: selectedSrc equal to SB_FORMS, ignoring case, uses the PDI
        // helpers, and any other value uses the Inspection ones. For example, sb_forms with JSON
        // present calls enablePDIOptionMenusBasedOnFunctions.
        String menuOptionsRolesJson = Utils.getInstance().getMenuOptionsRolesJson(FormFailureSummaryActivity.this);
        if (InspectionSpecs.getInstance().selectedSrc.equalsIgnoreCase("SB_FORMS")) {
            if ((menuOptionsRolesJson != null)) {
                enablePDIOptionMenusBasedOnFunctions(menu);
            } else {
                checkPrivilegesForPDI(menu);
            }
        } else {
            if ((menuOptionsRolesJson != null)) {
                enableInspOptionMenusBasedOnFunctions(menu);
            } else
                checkPrivilegesForInspection(menu);
        }

        // Runs only in privilege mode. The role-based helpers already set the print, quote and
        // approval items themselves.
        if ((menuOptionsRolesJson == null)) {
            // Entity locking applies only to a form with an id, and only when ENABLE_ENTITY_LOCK
            // is on. Then, if MainActivity reports isOutsideEntityLock, delete, save and submit
            // are hidden even when the privilege helper just showed them.
            if (MainActivity.getMainActivityInstance() != null && MainActivity.getMainActivityInstance().getInspectionForm() != null
                    && MainActivity.getMainActivityInstance().getInspectionForm().getId() != null
                    && String.valueOf(MainActivity.getMainActivityInstance().getInspectionForm().getId()) != null &&
                    AccessControlManager.getInstance().isFeatureIncluded(this, "ENABLE_ENTITY_LOCK")) {
                if (MainActivity.getMainActivityInstance().isOutsideEntityLock) {
                    deleteItem.setVisible(false);
                    saveItem.setVisible(false);
                    submitItem.setVisible(false);
                }
            }

            // This local shadows the field and re-reads the form from MainActivity.
            InspectionForm inspectionForm = MainActivity.getMainActivityInstance().getInspectionForm();
            if (inspectionForm != null && inspectionForm.getId() != null) {
                // Download and both PDF items need the FEATURE_PRINT_PDF feature and a connection
                // together; if either is missing, all three are hidden.
                if (AccessControlManager.getInstance().isFeatureIncluded(InspectionSpecs.getActivityInstance(), "FEATURE_PRINT_PDF")
                        && MainActivity.getMainActivityInstance().connectedToInternet()) {
                    download.setVisible(true);
                    printPdf.setVisible(true);
                    printBlankPdf.setVisible(true);
                } else {
                    download.setVisible(false);
                    printPdf.setVisible(false);
                    printBlankPdf.setVisible(false);
                }
                // Create quote appears only for the SB_INSPECTION source while InspConstants
                // reports edit mode. Because && binds tighter than ||, the hide condition reads as
                // (config present and tenant code present and matching) or the client check. For
                // example, with no config source but the client check true, the item is hidden.
                if (InspectionSpecs.getInstance().selectedSrc.equalsIgnoreCase("SB_INSPECTION") &&
                        InspConstants.IS_IT_IN_EDIT_MODE) {
                    if (CXBranding.getInstance().getCxCloudConfigSource() != null && CXBranding.getInstance().getCxCloudConfigSource().getTenantCode() != null &&
                            CXBranding.getInstance().getCxCloudConfigSource().getTenantCode().equalsIgnoreCase("csmd") || Utils.getInstance().isAClient("WARREN")) {
                        createQuoteMenu.setVisible(false);
                    } else {
                        createQuoteMenu.setVisible(true);
                    }
                } else {
                    createQuoteMenu.setVisible(false);
                }
                // The filter item is only ever switched on here. For other sources it keeps
                // whatever visibility the inflated menu gave it.
                if (InspectionSpecs.getInstance().selectedSrc.equalsIgnoreCase("SB_INSPECTION")) {
                    filter.setVisible(true);
                }
            } else {
                // A form without an id has nothing to print, filter or quote, so all five of these
                // items are hidden.
                download.setVisible(false);
                filter.setVisible(false);
                printPdf.setVisible(false);
                printBlankPdf.setVisible(false);
                createQuoteMenu.setVisible(false);

            }
        }
        // Runs last, so it overrides every earlier decision in both modes. For example, Inspection
        // role mode shows copy without checking the network, but offline this hides it again. Save
        // and completed are not touched here, so offline saving and the offline-only completed
        // item survive. This check uses MainActivity.connectedToInternet, while the role helpers
        // use ConnectionManager.
        if (!MainActivity.getMainActivityInstance().connectedToInternet()) {
            download.setVisible(false);
            filter.setVisible(false);
            printPdf.setVisible(false);
            printBlankPdf.setVisible(false);
            createQuoteMenu.setVisible(false);
            submitItem.setVisible(false);
            deleteItem.setVisible(false);
            copyItem.setVisible(false);
        }
        // The stored menu is the same object as the parameter, so the superclass sees every
        // visibility change made above.
        return  super.onCreateOptionsMenu(this.menu);
    }

    /**
     * Sets the titles of eight items from LocalizationHelper, passing two string resources per
     * item. It uses InspectionSpecs' activity instance as the context rather than this activity.
     */
    private void displayLocaleLabelsForOptionsMenu(Menu menu) {
        MenuItem saveItem = menu.findItem(R.id.saveItem);
        MenuItem submitItem = menu.findItem(R.id.submit);
        MenuItem copyItem = menu.findItem(R.id.copy);
        MenuItem deleteItem = menu.findItem(R.id.delete);
        MenuItem approveItem = menu.findItem(R.id.approve);
        MenuItem needInfoItem = menu.findItem(R.id.needInfo);
        MenuItem rejectItem = menu.findItem(R.id.reject);
        MenuItem completedItem = menu.findItem(R.id.completed);

        saveItem.setTitle(LocalizationHelper.getInstance().getLocaleString(InspectionSpecs.getActivityInstance(), R.string.Label_Save, R.string.Save));
        submitItem.setTitle(LocalizationHelper.getInstance().getLocaleString(InspectionSpecs.getActivityInstance(), R.string.Label_Submit, R.string.submit));
        copyItem.setTitle(LocalizationHelper.getInstance().getLocaleString(InspectionSpecs.getActivityInstance(), R.string.LOCALE_LABEL_COPY, R.string.copy));
        deleteItem.setTitle(LocalizationHelper.getInstance().getLocaleString(InspectionSpecs.getActivityInstance(), R.string.LOCALE_LABEL_DELETE, R.string.delete));
        approveItem.setTitle(LocalizationHelper.getInstance().getLocaleString(InspectionSpecs.getActivityInstance(), R.string.Label_Approve, R.string.approved));
        needInfoItem.setTitle(LocalizationHelper.getInstance().getLocaleString(InspectionSpecs.getActivityInstance(), R.string.LOCALE_LABEL_NEED_INFO, R.string.needinfo));
        rejectItem.setTitle(LocalizationHelper.getInstance().getLocaleString(InspectionSpecs.getActivityInstance(), R.string.Label_Reject, R.string.reject));
        completedItem.setTitle(LocalizationHelper.getInstance().getLocaleString(InspectionSpecs.getActivityInstance(), R.string.Label_Completed, R.string.completed));
    }

    /**
     * Role-based rules for the PDI module. Every item that this method manages is hidden first,
     * and each one is then shown only when its own conditions hold, so nothing is left over from
     * an earlier menu build. The inspect item is handled by handleInspectMenuItem, and the filter
     * item is not touched. Save and completed are decided even for a form with no positive id; all
     * other actions need a positive id.
     */
    private void enablePDIOptionMenusBasedOnFunctions(Menu menu) {

        InspectionForm inspectionForm = MainActivity.getMainActivityInstance().getInspectionForm();
        boolean isNetworkIsAvailable = ConnectionManager.getInstance().isInternetAvailable(FormFailureSummaryActivity.this);
        String menuOptionsRolesJson = Utils.getInstance().getMenuOptionsRolesJson(FormFailureSummaryActivity.this);
        boolean isSuperAdmin = Utils.getInstance().isMenuOptionEnabled(FormFailureSummaryActivity.this,
                menuOptionsRolesJson, "PDI", "IS_ADMIN", inspectionForm.getInspectionStatus());
        // A null status counts as not view-only; determineIsViewOnly needs a non-null status
        // because it calls equalsIgnoreCase on it.
        boolean isViewOnly = inspectionForm.getInspectionStatus() != null
                && determineIsViewOnly(menuOptionsRolesJson, inspectionForm.getInspectionStatus(), isSuperAdmin);

        boolean save = Utils.getInstance().isMenuOptionEnabled(this, menuOptionsRolesJson, "PDI", "SAVE", inspectionForm.getInspectionStatus());

        MenuItem saveItem = menu.findItem(R.id.saveItem);
        MenuItem submitItem = menu.findItem(R.id.submit);
        MenuItem copyItem = menu.findItem(R.id.copy);
        MenuItem deleteItem = menu.findItem(R.id.delete);
        MenuItem approveItem = menu.findItem(R.id.approve);
        MenuItem needInfoItem = menu.findItem(R.id.needInfo);
        MenuItem rejectItem = menu.findItem(R.id.reject);
        MenuItem completedItem = menu.findItem(R.id.completed);
        MenuItem download = menu.findItem(R.id.download);
        MenuItem printPdf = menu.findItem(R.id.printPdf);
        MenuItem printBlankPdf = menu.findItem(R.id.printBlankPdf);
        MenuItem createQuoteMenu = menu.findItem(R.id.createQuote);


        saveItem.setVisible(false);
        submitItem.setVisible(false);
        copyItem.setVisible(false);
        deleteItem.setVisible(false);
        download.setVisible(false);
        printPdf.setVisible(false);
        printBlankPdf.setVisible(false);
        createQuoteMenu.setVisible(false);
        approveItem.setVisible(false);
        needInfoItem.setVisible(false);
        rejectItem.setVisible(false);
        completedItem.setVisible(false);


        // Without a form status, every item stays hidden from the reset above.
        if (inspectionForm != null && inspectionForm.getInspectionStatus() != null) {
            handleInspectMenuItem();

            // A null or non-positive id, such as that of an unsaved form, skips copy, approve,
            // reject, delete, quote, submit and the print items.
            if (inspectionForm.getId() != null && inspectionForm.getId() > 0) {
                // In PDI mode copy requires a connection; the Inspection helper checks only the
                // role for copy.
                if (isNetworkIsAvailable && Utils.getInstance().isMenuOptionEnabled(this, menuOptionsRolesJson, "PDI", "COPY", inspectionForm.getInspectionStatus())) {
                    copyItem.setVisible(true);
                }

                if (isNetworkIsAvailable && !isViewOnly && Utils.getInstance().isMenuOptionEnabled(this, menuOptionsRolesJson, "PDI", "NEED_INFO", inspectionForm.getInspectionStatus())) {
                    needInfoItem.setVisible(true);
                }

                if (isNetworkIsAvailable && !isViewOnly && Utils.getInstance().isMenuOptionEnabled(this, menuOptionsRolesJson, "PDI", "RJCT", inspectionForm.getInspectionStatus())) {
                    rejectItem.setVisible(true);
                }

                if (isNetworkIsAvailable && !isViewOnly && Utils.getInstance().isMenuOptionEnabled(this, menuOptionsRolesJson, "PDI", "DELETE", inspectionForm.getInspectionStatus())) {
                    deleteItem.setVisible(true);
                }

                if (isNetworkIsAvailable && Utils.getInstance().isMenuOptionEnabled(this, menuOptionsRolesJson, "PDI", "CREATE_QUOTE", inspectionForm.getInspectionStatus())) {
                    createQuoteMenu.setVisible(true);
                }

                if (isNetworkIsAvailable && !isViewOnly && Utils.getInstance().isMenuOptionEnabled(this, menuOptionsRolesJson, "PDI", "APPR", inspectionForm.getInspectionStatus())) {
                    approveItem.setVisible(true);
                }

                if (isNetworkIsAvailable && !isViewOnly && Utils.getInstance().isMenuOptionEnabled(this, menuOptionsRolesJson, "PDI", "SUBMIT", inspectionForm.getInspectionStatus())) {
                    submitItem.setVisible(true);
                }

                // The print items need only an online state and a saved form, not a role.
                if (isNetworkIsAvailable) {
                    download.setVisible(true);
                    printPdf.setVisible(true);
                    printBlankPdf.setVisible(true);
                }


            }

            // Save needs the form to be editable, and then either the SAVE role or super admin
            // status with a Pending form. For example, a super admin without SAVE on a pending
            // form that is not view-only sees save. Neither a network connection nor an id is
            // required.
            if (!isViewOnly && (save || (isSuperAdmin && inspectionForm.getInspectionStatus().equalsIgnoreCase("Pending")))) {
                saveItem.setVisible(true);
            }

            // Completed is the only action offered while offline, and it is hidden whenever a
            // connection exists.
            if (!isNetworkIsAvailable && Utils.getInstance().isMenuOptionEnabled(this, menuOptionsRolesJson, "PDI", "CMPLTD", inspectionForm.getInspectionStatus())) {
                completedItem.setVisible(true);
            }
        }
    }

    /**
     * Public, and it depends on the stored menu, so before the first menu build it does nothing.
     * When access is allowed, a saved form shows inspect only if both form codes are non-empty and
     * differ ignoring case. For example, main A1 with temp a1 is hidden, while main A1 with temp
     * B2 is shown. An unsaved form shows inspect whenever tempFormCode is non-empty.
     */
    public void handleInspectMenuItem(){
        MenuItem inspectMenu = null;
        if (menu != null) {
            inspectMenu = menu.findItem(R.id.inspectItem);
        }
        InspectionForm inspectionForm = MainActivity.getMainActivityInstance().getInspectionForm();
        if (inspectMenu != null) {
            if (isInspectMenuAccessAllowed()) {
                if (inspectionForm != null && inspectionForm.getId() != null) {
                    if (InspectionActionHandler.getInstance().mainFormCode != null && !InspectionActionHandler.getInstance().mainFormCode.isEmpty() &&
                            InspectionActionHandler.getInstance().tempFormCode != null && !InspectionActionHandler.getInstance().tempFormCode.isEmpty()) {
                        if (InspectionActionHandler.getInstance().mainFormCode.equalsIgnoreCase(InspectionActionHandler.getInstance().tempFormCode)) {
                            inspectMenu.setVisible(false);
                        } else {
                            inspectMenu.setVisible(true);
                        }
                    } else {
                        inspectMenu.setVisible(false);
                    }
                } else {
                    if (InspectionActionHandler.getInstance().tempFormCode != null && !InspectionActionHandler.getInstance().tempFormCode.isEmpty()) {
                        inspectMenu.setVisible(true);
                    } else {
                        inspectMenu.setVisible(false);
                    }
                }
            } else {
                inspectMenu.setVisible(false);
            }
        }
    }

    /**
     * The inspect permission is chosen by source. SB_FORMS checks PDI_INSPECT against the
     * PDI_SUBMIT_STATUS status key, and any other source checks INSP_INSPECT against
     * INSP_INSPECT_STATUS. With no form, access is denied.
     */
    private boolean isInspectMenuAccessAllowed() {
        if (MainActivity.getMainActivityInstance().getInspectionForm() != null) {
            if (InspectionSpecs.getInstance().selectedSrc.equalsIgnoreCase("SB_FORMS")) {
                if (AccessControlManager.getInstance().isAccessAllowed(InspectionSpecs.getActivityInstance(), "PDI_INSPECT", "PDI_SUBMIT_STATUS",
                        MainActivity.getMainActivityInstance().getInspectionForm().getInspectionStatus())) {
                    return true;
                } else {
                    return false;
                }
            }
            if (AccessControlManager.getInstance().isAccessAllowed(InspectionSpecs.getActivityInstance(), "INSP_INSPECT", "INSP_INSPECT_STATUS",
                    MainActivity.getMainActivityInstance().getInspectionForm().getInspectionStatus())) {
                return true;
            } else {
                return false;
            }
        } else {
            return false;
        }
    }


    /**
     * Returns true for a read-only form. That is the case for Approved, Deleted or Rejected
     * status; for an IS_USER role on any status other than NeedInfo or Draft; or for a caller who
     * is neither user nor super admin. IS_USER is always looked up under the Inspection module,
     * even for PDI callers. For example, Draft with a user role gives false, so the form is
     * editable, while Pending with a user role gives true.
     */
    private boolean determineIsViewOnly(String menuOptionsRolesJson, String inspectionStatus, boolean isSuperAdmin) {
        boolean isUser = Utils.getInstance().isMenuOptionEnabled(FormFailureSummaryActivity.this,
                menuOptionsRolesJson, "Inspection", "IS_USER", inspectionStatus);

        return inspectionStatus.equalsIgnoreCase("Approved") ||
                inspectionStatus.equalsIgnoreCase("Deleted") ||
                inspectionStatus.equalsIgnoreCase("Rejected") ||
                (isUser && !inspectionStatus.equalsIgnoreCase("NeedInfo") && !inspectionStatus.equalsIgnoreCase("Draft")) ||
                (!isSuperAdmin && !isUser);
    }

    /**
     * Privilege rules for PDI when no roles JSON exists. Approve, need-info, reject and completed
     * are always hidden. Save depends only on PDI_SAVE, while submit, copy and delete also need a
     * non-null id; any id value counts, unlike the positive-id test in role mode. If the form or
     * its status is null, save, submit, copy and delete keep their inflated visibility.
     */
    private void checkPrivilegesForPDI(Menu menu){

        MenuItem saveItem = menu.findItem(R.id.saveItem);
        MenuItem submitItem = menu.findItem(R.id.submit);
        MenuItem copyItem = menu.findItem(R.id.copy);
        MenuItem deleteItem = menu.findItem(R.id.delete);
        MenuItem approveItem = menu.findItem(R.id.approve);
        MenuItem needInfoItem = menu.findItem(R.id.needInfo);
        MenuItem rejectItem = menu.findItem(R.id.reject);
        MenuItem completedItem = menu.findItem(R.id.completed);

        approveItem.setVisible(false);
        needInfoItem.setVisible(false);
        rejectItem.setVisible(false);
        completedItem.setVisible(false);

        InspectionForm inspectionForm = MainActivity.getMainActivityInstance().getInspectionForm();

        if (inspectionForm != null && inspectionForm.getInspectionStatus() != null) {
            if (AccessControlManager.getInstance().isAccessAllowed(InspectionSpecs.getActivityInstance(), "PDI_SAVE", "PDI_SAVE_STATUS", inspectionForm.getInspectionStatus())) {
                saveItem.setVisible(true);
            } else {
                saveItem.setVisible(false);
            }

            if (inspectionForm.getId() != null) {
                if (AccessControlManager.getInstance().isAccessAllowed(InspectionSpecs.getActivityInstance(), "PDI_SUBMIT", "PDI_SUBMIT_STATUS", inspectionForm.getInspectionStatus())) {
                    submitItem.setVisible(true);
                } else {
                    submitItem.setVisible(false);
                }
            } else {
                submitItem.setVisible(false);
            }



            // Placed between submit and copy; it touches only the inspect item, so this position
            // does not affect the other results.
            handleInspectMenuItem();
            if (inspectionForm.getId() != null) {
                if (AccessControlManager.getInstance().isAccessAllowed(InspectionSpecs.getActivityInstance(), "PDI_COPY", "PDI_COPY_STATUS", inspectionForm.getInspectionStatus())) {
                    copyItem.setVisible(true);
                } else {
                    copyItem.setVisible(false);
                }
            } else {
                copyItem.setVisible(false);
            }

            if (inspectionForm.getId() != null) {
                if (AccessControlManager.getInstance().isAccessAllowed(InspectionSpecs.getActivityInstance(), "PDI_DELETE", "PDI_DELETE_STATUS", inspectionForm.getInspectionStatus())) {
                    deleteItem.setVisible(true);
                } else {
                    deleteItem.setVisible(false);
                }
            } else {
                deleteItem.setVisible(false);
            }
        }
    }


    /**
     * Role-based rules for the Inspection module. They mirror the PDI helper with two differences:
     * copy is shown without a network check, and create quote is finally decided by the source,
     * edit mode and tenant block below.
     */
    private void enableInspOptionMenusBasedOnFunctions(Menu menu) {

        InspectionForm inspectionForm = MainActivity.getMainActivityInstance().getInspectionForm();
        boolean isNetworkIsAvailable = ConnectionManager.getInstance().isInternetAvailable(FormFailureSummaryActivity.this);
        String menuOptionsRolesJson = Utils.getInstance().getMenuOptionsRolesJson(FormFailureSummaryActivity.this);
        boolean isSuperAdmin = Utils.getInstance().isMenuOptionEnabled(FormFailureSummaryActivity.this,
                menuOptionsRolesJson, "Inspection", "IS_ADMIN", inspectionForm.getInspectionStatus());
        boolean isViewOnly = inspectionForm.getInspectionStatus() != null
                && determineIsViewOnly(menuOptionsRolesJson, inspectionForm.getInspectionStatus(), isSuperAdmin);

        boolean save = Utils.getInstance().isMenuOptionEnabled(this, menuOptionsRolesJson, "Inspection", "SAVE", inspectionForm.getInspectionStatus());

        MenuItem saveItem = menu.findItem(R.id.saveItem);
        MenuItem submitItem = menu.findItem(R.id.submit);
        MenuItem copyItem = menu.findItem(R.id.copy);
        MenuItem deleteItem = menu.findItem(R.id.delete);
        MenuItem approveItem = menu.findItem(R.id.approve);
        MenuItem needInfoItem = menu.findItem(R.id.needInfo);
        MenuItem rejectItem = menu.findItem(R.id.reject);
        MenuItem completedItem = menu.findItem(R.id.completed);
        MenuItem download = menu.findItem(R.id.download);
        MenuItem printPdf = menu.findItem(R.id.printPdf);
        MenuItem printBlankPdf = menu.findItem(R.id.printBlankPdf);
        MenuItem createQuoteMenu = menu.findItem(R.id.createQuote);



        saveItem.setVisible(false);
        submitItem.setVisible(false);
        copyItem.setVisible(false);
        deleteItem.setVisible(false);
        download.setVisible(false);
        printPdf.setVisible(false);
        printBlankPdf.setVisible(false);
        createQuoteMenu.setVisible(false);
        approveItem.setVisible(false);
        needInfoItem.setVisible(false);
        rejectItem.setVisible(false);
        completedItem.setVisible(false);


        if (inspectionForm != null && inspectionForm.getInspectionStatus() != null) {
            handleInspectMenuItem();

            if (inspectionForm.getId() != null && inspectionForm.getId() > 0) {
                if (Utils.getInstance().isMenuOptionEnabled(this, menuOptionsRolesJson, "Inspection", "COPY", inspectionForm.getInspectionStatus())) {
                    copyItem.setVisible(true);
                }

                if (isNetworkIsAvailable && !isViewOnly && Utils.getInstance().isMenuOptionEnabled(this, menuOptionsRolesJson, "Inspection", "NEED_INFO", inspectionForm.getInspectionStatus())) {
                    needInfoItem.setVisible(true);
                }

                if (isNetworkIsAvailable && !isViewOnly && Utils.getInstance().isMenuOptionEnabled(this, menuOptionsRolesJson, "Inspection", "RJCT", inspectionForm.getInspectionStatus())) {
                    rejectItem.setVisible(true);
                }

                if (isNetworkIsAvailable && !isViewOnly && Utils.getInstance().isMenuOptionEnabled(this, menuOptionsRolesJson, "Inspection", "DELETE", inspectionForm.getInspectionStatus())) {
                    deleteItem.setVisible(true);
                }

                if (isNetworkIsAvailable && Utils.getInstance().isMenuOptionEnabled(this, menuOptionsRolesJson, "Inspection", "CREATE_QUOTE", inspectionForm.getInspectionStatus())) {
                    createQuoteMenu.setVisible(true);
                }

                // This block overrides the CREATE_QUOTE role result set just above, so the final
                // create-quote visibility depends only on source, edit mode and the tenant or
                // client test. The grouping is the same as in onCreateOptionsMenu: the tenant-code
                // chain joined by && is checked as one unit, then || with the client check.
                if (InspectionSpecs.getInstance().selectedSrc.equalsIgnoreCase("SB_INSPECTION") && InspConstants.IS_IT_IN_EDIT_MODE ) {
                    if(CXBranding.getInstance().getCxCloudConfigSource() != null &&  CXBranding.getInstance().getCxCloudConfigSource().getTenantCode() != null &&
                            CXBranding.getInstance().getCxCloudConfigSource().getTenantCode().equalsIgnoreCase("csmd") || Utils.getInstance().isAClient("WARREN")) {
                        createQuoteMenu.setVisible(false);
                    }else {
                        createQuoteMenu.setVisible(true);
                    }
                } else {
                    createQuoteMenu.setVisible(false);
                }

                if (isNetworkIsAvailable && !isViewOnly && Utils.getInstance().isMenuOptionEnabled(this, menuOptionsRolesJson, "Inspection", "APPR", inspectionForm.getInspectionStatus())) {
                    approveItem.setVisible(true);
                }

                if (isNetworkIsAvailable && !isViewOnly && Utils.getInstance().isMenuOptionEnabled(this, menuOptionsRolesJson, "Inspection", "SUBMIT", inspectionForm.getInspectionStatus())) {
                    submitItem.setVisible(true);
                }

                // As in the PDI helper, the print items need a connection and a positive id but no
                // role.
                if (isNetworkIsAvailable) {
                    download.setVisible(true);
                    printPdf.setVisible(true);
                    printBlankPdf.setVisible(true);
                }

            }

            // Same save rule as the PDI helper, but with the Inspection module's SAVE and IS_ADMIN
            // results.
            if (!isViewOnly && (save || (isSuperAdmin && inspectionForm.getInspectionStatus().equalsIgnoreCase("Pending")))) {
                saveItem.setVisible(true);
            }

            if (!isNetworkIsAvailable && Utils.getInstance().isMenuOptionEnabled(this, menuOptionsRolesJson, "Inspection", "CMPLTD", inspectionForm.getInspectionStatus())) {
                completedItem.setVisible(true);
            }
        }
    }

    /**
     * Privilege rules for the Inspection module, without roles JSON. Need-info, reject and
     * completed are always hidden. Unlike the PDI variant, approve can be shown through
     * INSP_APPROVE when the form has an id. Save depends only on INSP_SAVE, and submit, copy and
     * delete also need a non-null id.
     */
    private void checkPrivilegesForInspection(Menu menu){
        MenuItem saveItem = menu.findItem(R.id.saveItem);
        MenuItem submitItem = menu.findItem(R.id.submit);
        MenuItem copyItem = menu.findItem(R.id.copy);
        MenuItem deleteItem = menu.findItem(R.id.delete);
        MenuItem approveItem = menu.findItem(R.id.approve);
        MenuItem needInfoItem = menu.findItem(R.id.needInfo);
        MenuItem rejectItem = menu.findItem(R.id.reject);
        MenuItem completedItem = menu.findItem(R.id.completed);

        approveItem.setVisible(false);
        needInfoItem.setVisible(false);
        rejectItem.setVisible(false);
        completedItem.setVisible(false);

        InspectionForm inspectionForm = MainActivity.getMainActivityInstance().getInspectionForm();

        if (inspectionForm != null && inspectionForm.getInspectionStatus() != null) {
            if (AccessControlManager.getInstance().isAccessAllowed(InspectionSpecs.getActivityInstance(), "INSP_SAVE", "INSP_SAVE_STATUS", inspectionForm.getInspectionStatus())) {
                saveItem.setVisible(true);
            } else {
                saveItem.setVisible(false);
            }

            if (inspectionForm.getId() != null) {
                if (AccessControlManager.getInstance().isAccessAllowed(InspectionSpecs.getActivityInstance(), "INSP_SUBMIT", "INSP_SUBMIT_STATUS", inspectionForm.getInspectionStatus())) {
                    submitItem.setVisible(true);
                } else {
                    submitItem.setVisible(false);
                }
            } else {
                submitItem.setVisible(false);
            }

            handleInspectMenuItem();

            if (inspectionForm.getId() != null) {
                if (AccessControlManager.getInstance().isAccessAllowed(InspectionSpecs.getActivityInstance(), "INSP_COPY", "INSP_COPY_STATUS", inspectionForm.getInspectionStatus())) {
                    copyItem.setVisible(true);
                } else {
                    copyItem.setVisible(false);
                }
            } else {
                copyItem.setVisible(false);
            }

            if (inspectionForm.getId() != null) {
                if (AccessControlManager.getInstance().isAccessAllowed(InspectionSpecs.getActivityInstance(), "INSP_DELETE", "INSP_DELETE_STATUS", inspectionForm.getInspectionStatus())) {
                    deleteItem.setVisible(true);
                } else {
                    deleteItem.setVisible(false);
                }
            } else {
                deleteItem.setVisible(false);
            }

            if (inspectionForm.getId() != null) {
                if (AccessControlManager.getInstance().isAccessAllowed(InspectionSpecs.getActivityInstance(), "INSP_APPROVE", "INSP_APPROVE_STATUS", inspectionForm.getInspectionStatus())) {
                    approveItem.setVisible(true);
                } else {
                    approveItem.setVisible(false);
                }
            } else {
                approveItem.setVisible(false);
            }
        }
    }
}

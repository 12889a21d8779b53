/*
 * Runs the screen for creating or editing one inspection or PDI form. The form object itself is
 * held on MainActivity, and mode flags live in InspConstants and InspectionSpecs, so this activity
 * mostly reads and writes that shared state. onCreate prepares the form (a fresh one with
 * defaults, or the existing one in edit mode), builds a custom action bar whose spinner jumps
 * between form sections, and opens the summary fragment. onPause saves the form and current
 * fragment, and onResume restores them unless an activity result is being handled. The options
 * menu is built from a roles JSON when one is stored, otherwise from access-control privileges,
 * and is then trimmed by lock state, form id and connectivity.
 */
package com.selvimex.pdi.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.couchbase.lite.Document;
import com.google.gson.Gson;
import com.selvimex.AsyncTaskListener;
import com.selvimex.CommonUtilities;
import com.selvimex.androidutils.Utils;
import com.selvimex.androidutils.actionbar.NavigationHandler;
import com.selvimex.androidutils.brandingmanager.CXBranding;
import com.selvimex.androidutils.localization.LocalizationHelper;
import com.selvimex.androidutils.networkconnection.ConnectionManager;
import com.selvimex.businessentity.BusinessEntityListener;
import com.selvimex.businessentity.RetrieveBusinessEntity;
import com.selvimex.common.ActionBarSpinner;
import com.selvimex.common.InspConstants;
import com.selvimex.common.InspSummaryDomain;
import com.selvimex.common.InspectionActionHandler;
import com.selvimex.common.InspectionSpecs;
import com.selvimex.domain.MizeResponse;
import com.selvimex.domain.businessentity.BusinessEntity;
import com.selvimex.domain.inspection.InspectionForm;
import com.selvimex.domain.inspection.InspectionFormEquipment;
import com.selvimex.domain.inspection.InspectionFormEquipmentOwner;
import com.selvimex.domain.inspection.InspectionFormRequestor;
import com.selvimex.pdi.R;
import com.selvimex.pdi.adapter.InspActionBarParentSpinnerAdapter;
import com.selvimex.pdi.fragment.InspNewAttachmentsFragment;
import com.selvimex.pdi.fragment.InspSummeryFragment;
import com.selvimex.privileges.cc_privileges.AccessControlManager;
import com.selvimex.web.MizeAsyncTask;

import java.util.ArrayList;
import java.util.HashMap;

import models.UserSessionInfo;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class InspectionNewActivity extends AppCompatActivity {

    /**
     * Assigned from outside this class. While it is still null, onActivityResult drops the
     * forwarded result instead of passing it on.
     */
    public InspNewAttachmentsFragment inspNewAttachmentsFragment; // receives attachment activity results

    /**
     * The action bar fields are reassigned on every setUpActionBar call, because each call
     * inflates a new custom view. The header fields (arrows, header title, page number) are bound
     * once in initHeaderViews.
     */
    public TextView text_actionbar_title, backArrowIcon, headerTitle,
            actionBarSpinnerIcon, text_Record_id, pageNoTXt, leftArrowIcon, rightArrowIcon;

    /**
     * Both layouts get click listeners that open the section spinner. The clicks are ignored while
     * the summary fragment is visible.
     */
    public LinearLayout actionBarSpinnerLayout, actionBarTitleLayout;

    private UserSessionInfo userSessionInfo;
    /**
     * Filled in onCreate from the session business entity and fall back to "" when any part is
     * missing, so they are never null when processDefaultCustomerBEReferenceBasedOnlogin reads
     * them.
     */
    private String sessionInfoBETypeCode = "";
    private String sessionInfoBECode = "";

    /**
     * A snapshot of MainActivity's shared form, taken in onPause. onResume pushes it back so the
     * shared form matches this screen after another screen has been shown.
     */
    private InspectionForm tempInspectionForm;
    /**
     * The fragment that NavigationHandler reported as current at the last pause. onResume
     * refreshes it.
     */
    private Fragment currentFragment;

    /**
     * Replaced each time setUpActionBar runs. Its adapter and listener must therefore be set again
     * after every rebuild, which is why onResume calls setAdapterForActionBarSpinner right after
     * setUpActionBar.
     */
    public ActionBarSpinner actionBarSpinner;
    public TextView text_support_cross_Image;

    public View commonHeader;
    private String loginUser;
    /**
     * Self-reference refreshed in onCreate and onResume. onResume passes it to InspectionSpecs
     * when registering the form container.
     */
    InspectionNewActivity inspectionNewActivity;

    public Fragment getCurrentFragment() {
        return currentFragment;
    }

    public void setCurrentFragment(Fragment currentFragment) {
        this.currentFragment = currentFragment;
    }

    public InspectionForm getTempInspectionForm() {
        return tempInspectionForm;
    }

    public void setTempInspectionForm(InspectionForm tempInspectionForm) {
        this.tempInspectionForm = tempInspectionForm;
    }

    /**
     * The most recently created or resumed instance. setActionBarTitle and onActivityResult reach
     * fields through getInstance(), which returns null before the first onCreate.
     */
    static InspectionNewActivity activityInstance;
    /**
     * Captured in onCreateOptionsMenu. handleInspectMenuItem does nothing until the menu exists.
     */
    Menu menu;
    public static InspectionNewActivity getInstance() {
        return activityInstance;
    }
    /**
     * Form sections shown in the action bar spinner. A spinner position is used directly as an
     * index into this list.
     */
    ArrayList<InspSummaryDomain> groupItemsList;
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // Runs before super.onCreate and before anything reads InspectionSpecs. When the screen is
        // launched with the navigation extras, the shared source name and container are therefore
        // set first.
        checkAndInitializeCommonProps();

        // Published before super.onCreate so that getInstance() already returns this activity for
        // everything that runs during setup.
        activityInstance = this;
        inspectionNewActivity = this;
        super.onCreate(savedInstanceState);

        // The theme is applied before setContentView; a theme applied after inflation would not
        // reach the views that were already created.
        CXBranding.getInstance().setAppTheme(this, R.style.BlueActionBarTheme2);
        setContentView(R.layout.activity_inspection_new);

        // Registers the container that fragments are placed into. moveToSummeryFragment reads it
        // back through getContainer_ID.
        InspectionSpecs.getInstance().setFormContainerID(this, R.id.content_frame_insp_new);

        userSessionInfo = CommonUtilities.getInstance().getUserSessionInfo(InspectionSpecs.getActivityInstance());

        // Example: a session with a business entity that has no type code gives "" here, while the
        // code may still be filled on the next line.
        sessionInfoBETypeCode = (userSessionInfo!=null && userSessionInfo.getBusinessEntity()!=null && userSessionInfo.getBusinessEntity().getTypeCode()!=null) ?
                userSessionInfo.getBusinessEntity().getTypeCode() : "";
        sessionInfoBECode = (userSessionInfo!=null && userSessionInfo.getBusinessEntity()!=null && userSessionInfo.getBusinessEntity().getCode()!=null) ?
                userSessionInfo.getBusinessEntity().getCode() : "";

        // Must come before setAdapterForActionBarSpinner. That method uses actionBarSpinner and
        // both layouts, which are only assigned inside setUpActionBar.
        setUpActionBar();

        initHeaderViews();
        // Creates or prepares the shared form before the summary fragment opens and before any
        // equipment lookup result arrives.
        setValuesBasedOnMode();

        // Read after the form is prepared, so the spinner reflects the sections for the current
        // form.
        groupItemsList = InspectionActionHandler.getInstance().getGroupList();

        setAdapterForActionBarSpinner();

        //Handle product info bundle
        if(InspectionSpecs.getActivityInstance()!=null
                && InspectionSpecs.getActivityInstance().getIntent().getExtras()!=null && InspectionSpecs.getActivityInstance().getIntent().getExtras().getBundle("prod_info_bundle")!=null &&
                InspectionSpecs.getActivityInstance().getIntent().getExtras().getBundle("prod_info_bundle").getString("Product Serial")!=null){

            // Runs only when the launching intent carries a "prod_info_bundle" with a "Product
            // Serial" entry. The lookup is asynchronous, and its result replaces the first
            // equipment of the form prepared above.
            getInspectionEquipments(InspectionSpecs.getActivityInstance().getIntent().getExtras().getBundle("prod_info_bundle").getString("Product Serial"));
        }

        // Reset server side messages and validations
        InspectionActionHandler.getInstance().setServerSideAppMessagesList(new ArrayList<>());
        InspectionActionHandler.getInstance().setValidationMap(new HashMap<>());

        // The summary is always the first fragment shown. While it is visible, taps on the action
        // bar title and spinner layouts do not open the spinner.
        moveToSummeryFragment();

    }

    @Override
    protected void onResume() {

        super.onResume();

        // Re-published on every resume so that the static reference and the form container point
        // at the visible instance, even if another instance was created while this one was paused.
        activityInstance = this;
        inspectionNewActivity = this;
        InspectionSpecs.getInstance().setFormContainerID(inspectionNewActivity, R.id.content_frame_insp_new);

        // Restores only after a pause has stored a form. It is skipped while the handler flag says
        // an activity result was just delivered, so the snapshot does not overwrite the shared
        // form in that case. onDestroy clears the flag.
        if(getTempInspectionForm()!=null && !InspectionActionHandler.getInstance().isOnactivityResultCalled) {


            MainActivity.getMainActivityInstance().setInspectionForm(getTempInspectionForm());
            // A restored form that already has a server id switches the screen to edit mode.
            // Nothing here sets the flag back to false.
            if(MainActivity.getMainActivityInstance().getInspectionForm()!=null && MainActivity.getMainActivityInstance().getInspectionForm().getId()!=null) {
                InspConstants.IS_IT_IN_EDIT_MODE = true;
            }

            // The action bar is inflated again, so the new spinner needs the section list and
            // adapter again.
            setUpActionBar();
            groupItemsList = InspectionActionHandler.getInstance().getGroupList();
            setAdapterForActionBarSpinner();

            // Requests an entity lock only for saved forms and only when MainActivity does not
            // already hold a lock token, so repeated resumes do not ask for the lock twice.
            if(MainActivity.getMainActivityInstance().getInspectionForm()!=null && MainActivity.getMainActivityInstance().getInspectionForm().getId()!=null
                    && MainActivity.getMainActivityInstance().entityLockedToken == null) {

                InspectionActionHandler.getInstance().performEntityLockOperation(this, true, false,
                        MainActivity.getMainActivityInstance().getInspectionForm(),
                        null, false, false);
            }

            // Redraws the fragment that was current at pause time so it shows the restored form.
            if(getCurrentFragment()!=null) {
                NavigationHandler.getInstance().refreshFragment(InspectionSpecs.getActivityInstance().getSupportFragmentManager(),
                        InspectionSpecs.getActivityInstance().getSupportFragmentManager().beginTransaction(), getCurrentFragment());
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // onPause runs whenever another activity covers this one. The snapshot and fragment taken
        // here are what onResume brings back.
        setTempInspectionForm(MainActivity.getMainActivityInstance().getInspectionForm());
        setCurrentFragment(NavigationHandler.getInstance().getCurrentFragment());
    }

    /**
     * Initializes the shared inspection features only when the intent has both an "SB_NAME" extra
     * and FROM_NAV_UTILS set to true. The new-inspection flag is only ever set to true here and is
     * never cleared in this method.
     */
    private void checkAndInitializeCommonProps() {

        if(getIntent().getStringExtra("SB_NAME") != null
                    && getIntent().getBooleanExtra("FROM_NAV_UTILS", false)) {


            if(getIntent().getBooleanExtra("IS_IT_NEW_INSPECTION", false)) {

                InspConstants.IS_IT_NEW_INSPECTION = true;
            }

            InspectionSpecs.getInstance().initCommonFeatures(this, R.id.content_frame_insp_new, getIntent().getStringExtra("SB_NAME"));
        }
    }

    /**
     * Binds the page header views from the content layout. It must run after setContentView,
     * because findViewById returns null before then.
     */
    private void initHeaderViews() {

        leftArrowIcon = (TextView) findViewById(R.id.leftArrowIcon);
        leftArrowIcon.setTypeface(InspectionSpecs.getInstance().typeFace);

        rightArrowIcon = (TextView) findViewById(R.id.rightArrowIcon);
        rightArrowIcon.setTypeface(InspectionSpecs.getInstance().typeFace);

        headerTitle = (TextView) findViewById(R.id.headerTitle);

        pageNoTXt = (TextView) findViewById(R.id.pageNoTXt);

        commonHeader = findViewById(R.id.commonHeader);
    }

    /**
     * Called only for new forms, after createNewInspectionForm. It fills status, category,
     * inspector, requestor and equipment-owner defaults on the shared form. Any exception is
     * printed and swallowed, so defaults set before the failure stay in place.
     */
    private void setDefaultValues() {

        try {

            InspectionForm inspectionForm = MainActivity.getMainActivityInstance().getInspectionForm();
            // Guarantees that the requestor and equipment owner exist, which the getRequestor()
            // and getEquipmentOwner() calls below depend on. It also starts the asynchronous owner
            // business-entity lookup.
            initInspectionFormOBJ(inspectionForm);

            // For csmd tenant the inspection type is fixed as 'End of Line'.
            if(CXBranding.getInstance().getCxCloudConfigSource()!=null && CXBranding.getInstance().getCxCloudConfigSource().getTenantCode()!=null && CXBranding.getInstance().getCxCloudConfigSource().getTenantCode().equalsIgnoreCase("csmd")) {
                inspectionForm.setInspectionType("End of Line");
            }

            if (inspectionForm != null) {
                // Every new form starts with the localized draft label as its status. The
                // privilege and role menu rules later compare this status against their lists.
                inspectionForm.setInspectionStatus(getString(R.string.draft));
                // The category follows the source: "SB_FORMS" gives "PDI" and "SB_INSPECTION"
                // gives "InspectionForm". Any other source leaves the category unset.
                if (InspectionSpecs.getInstance().selectedSrc.equalsIgnoreCase("SB_FORMS"))
                    inspectionForm.setFormCategory("PDI");
                else if (InspectionSpecs.getInstance().selectedSrc.equalsIgnoreCase("SB_INSPECTION"))
                    inspectionForm.setFormCategory("InspectionForm");

                if (CommonUtilities.getInstance().getUserSessionInfo(InspectionSpecs.getActivityInstance()) != null)
                    inspectionForm.setInspectedBy(CommonUtilities.getInstance().getUserSessionInfo(InspectionSpecs.getActivityInstance()).getName());

                //----------------Session-related Attributes------------------------
                InspectionFormRequestor inspectionFormRequestor = inspectionForm.getRequestor();
                UserSessionInfo userSessionInfo = CommonUtilities.getInstance().getUserSessionInfo(InspectionSpecs.getActivityInstance());

                // The requestor type code comes from the session in every case. The code and name
                // are copied only when the user's group name is not "company".
                if (userSessionInfo != null && userSessionInfo.getBusinessEntity() != null) {
                    if (userSessionInfo.getBusinessEntity().getTypeCode() != null)
                        inspectionFormRequestor.setTypeCode(userSessionInfo.getBusinessEntity().getTypeCode());
                    if (!CommonUtilities.getInstance().getGroupName(InspectionSpecs.getActivityInstance()).equalsIgnoreCase("company")) {
                        if (userSessionInfo.getBusinessEntity().getCode() != null)
                            inspectionFormRequestor.setCode(userSessionInfo.getBusinessEntity().getCode());
                        // Uses the entity's own name when it is non-empty; otherwise it uses the
                        // first localized entry. Example: name "" with an intl list whose first
                        // name is "North Depot" sets the requestor name to "North Depot".
                        if (userSessionInfo.getBusinessEntity().getName() != null && !userSessionInfo.getBusinessEntity().getName().isEmpty())
                            inspectionFormRequestor.setName(userSessionInfo.getBusinessEntity().getName());
                        else if (userSessionInfo.getBusinessEntity().getIntl() != null
                                && userSessionInfo.getBusinessEntity().getIntl().size() > 0)
                            if (userSessionInfo.getBusinessEntity().getIntl().get(0).getName() != null)
                                inspectionFormRequestor.setName(userSessionInfo.getBusinessEntity().getIntl().get(0).getName());
                    }
                }
                //----------------End Session-related Attributes------------------------

                //----------------Default customer type----------------
                if (inspectionForm.getEquipmentOwner() != null) {

                    // Clears the owner code so a new form starts with no customer picked.
                    inspectionForm.getEquipmentOwner().setCode("");

                    // Applies a default customer type only when the entity properties define
                    // "catalog_customer_type". The value is resolved through the catalog default
                    // lookup.
                    if (InspectionSpecs.getInstance().entityProperties != null
                            && InspectionSpecs.getInstance().entityProperties.getProperty("catalog_customer_type") != null) {
                        inspectionForm.getEquipmentOwner().setTypeCode(InspectionActionHandler.getInstance().
                                getCatalogDefaultValue(InspectionSpecs.getInstance().entityProperties.getProperty("catalog_customer_type")));
                    }
                }
            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Replaces MainActivity's shared form with an empty one. Any form held there before is dropped
     * from that reference.
     */
    private void createNewInspectionForm() {

        InspectionForm inspectionForm = new InspectionForm();
        MainActivity.getMainActivityInstance().setInspectionForm(inspectionForm);
    }

    /**
     * Public so other code can prepare a form. A null form is ignored. An existing requestor or
     * owner is kept, and only missing ones are created. Every non-null call also starts an owner
     * business-entity lookup.
     */
    public void initInspectionFormOBJ(InspectionForm inspectionForm) {

        if(inspectionForm!=null) {

            if (inspectionForm.getRequestor() == null) //initParent Obj
                inspectionForm.setRequestor(new InspectionFormRequestor());

            InspectionFormEquipmentOwner inspectionFormEquipmentOwner = (inspectionForm.getEquipmentOwner() == null) ?
                    new InspectionFormEquipmentOwner() : inspectionForm.getEquipmentOwner();
            inspectionForm.setEquipmentOwner(inspectionFormEquipmentOwner);

            processDefaultCustomerBEReferenceBasedOnlogin();
        }
    }

    /**
     * Looks up the business entity for the session's type code and code. On success it attaches
     * the entity to the equipment owner. Only the entity-returning callback does anything; the
     * response and started callbacks are empty.
     */
    private void processDefaultCustomerBEReferenceBasedOnlogin() {

        try {

            BusinessEntityListener businessEntityListener = new BusinessEntityListener() {
                @Override
                public void onBusinessEntityTaskCompleted(BusinessEntity businessEntity) {

                    // Reads the shared form when the lookup completes, not when it started. If the
                    // form was replaced in the meantime, the entity is attached to the newer
                    // form's owner.
                    MainActivity.getMainActivityInstance().getInspectionForm().getEquipmentOwner().setBusinessEntity(businessEntity);
                }

                @Override
                public void onBusinessEntityTaskCompleted(MizeResponse response) {

                }

                @Override
                public void onBusinessEntityTaskStarted() {

                }
            };

            // The check always passes, because both fields are initialized to "". A session
            // without a business entity therefore sends a lookup with empty code and type code.
            if(sessionInfoBETypeCode!=null && sessionInfoBECode!=null) {

                Bundle bundle = new Bundle();
                bundle.putString("code", sessionInfoBECode);
                bundle.putString("typeCode", sessionInfoBETypeCode);
                RetrieveBusinessEntity retrieveBusinessEntity = new RetrieveBusinessEntity(businessEntityListener);
                retrieveBusinessEntity.getBusinessEntity(InspectionSpecs.getActivityInstance(), bundle);
            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Edit mode keeps the shared form and only fills in missing sub-objects. Otherwise the form is
     * created before its defaults are applied, because setDefaultValues reads the shared form.
     */
    public void setValuesBasedOnMode() {

        if (InspConstants.IS_IT_IN_EDIT_MODE) {
            initInspectionFormOBJ(MainActivity.getMainActivityInstance().getInspectionForm());
        }
        else {
            createNewInspectionForm();
            setDefaultValues();
        }
    }

    /**
     * Connects the section spinner to the group list. The "even if unchanged" listener fires even
     * when the same position is picked again, so choosing the current section navigates to it
     * again.
     */
    private void setAdapterForActionBarSpinner() {

        InspActionBarParentSpinnerAdapter inspActionBarParentSpinnerAdapter = new InspActionBarParentSpinnerAdapter(InspectionSpecs.getInstance().getActivityInstance(), groupItemsList);

        actionBarSpinner.setAdapter(inspActionBarParentSpinnerAdapter);

        actionBarSpinner.setOnItemSelectedEvenIfUnchangedListener(new AdapterView.OnItemSelectedListener() {
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                // Navigates by the section's code. Empty lists and entries without a code are
                // ignored.
                if (groupItemsList!=null && groupItemsList.size()>0 && groupItemsList.get(position)!=null && groupItemsList.get(position).getCode()!=null)
                    InspectionActionHandler.getInstance().goToFragment(groupItemsList.get(position).getCode());
            }
            public void onNothingSelected(AdapterView<?> parent) { }
        });

        // Looks up the summary fragment by a tag equal to its fully qualified class name. When
        // that fragment is visible, the tap is ignored and the spinner stays closed.
        actionBarTitleLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                boolean isSummeryFragmentOpen = false;
                Fragment f = getSupportFragmentManager().findFragmentByTag("com.selvimex.pdi.fragment.InspSummeryFragment");
                if (f != null && f.isVisible()) {
                    isSummeryFragmentOpen = true;
                }
                if(!isSummeryFragmentOpen) {
                    actionBarSpinner.performClick();
                }
            }
        });

        // Applies the same summary-visible rule as the title layout, so both parts of the action
        // bar open the spinner under the same conditions.
        actionBarSpinnerLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                boolean isSummeryFragmentOpen = false;
                Fragment f = getSupportFragmentManager().findFragmentByTag("com.selvimex.pdi.fragment.InspSummeryFragment");
                if (f != null && f.isVisible()) {
                    isSummeryFragmentOpen = true;
                }
                if(!isSummeryFragmentOpen) {
                    actionBarSpinner.performClick();
                }
            }
        });

    }

    /**
     * Creates a new summary fragment on each call and places it in the container registered with
     * InspectionSpecs.
     */
    public void moveToSummeryFragment() {

        NavigationHandler.getInstance().navigateToFragment(InspectionSpecs.getInstance().getContainer_ID(), getSupportFragmentManager(), getSupportFragmentManager().beginTransaction(), new InspSummeryFragment());
    }

    /**
     * Hides the default home, title and up parts and installs a freshly inflated custom view.
     * Every view field bound here is reassigned on each call, so listeners and adapters set on the
     * old views are lost.
     */
    private void setUpActionBar() {

        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayShowHomeEnabled(false);
        actionBar.setDisplayShowTitleEnabled(false);
        actionBar.setDisplayHomeAsUpEnabled(false);

        //build the view
        LayoutInflater inflator = LayoutInflater.from(this);
        // Inflated with no parent; setCustomView below attaches it to the action bar.
        View customActionBarView = inflator.inflate(R.layout.insepection_new_custom_actionbar, null);

        actionBarSpinner = (ActionBarSpinner) customActionBarView.findViewById(R.id.actionBarSpinner);

        actionBarSpinnerIcon = (TextView) customActionBarView.findViewById(R.id.insp_sub_modules_dropdown_img);
        actionBarSpinnerIcon.setTypeface(InspectionSpecs.getInstance().typeFace);

        text_actionbar_title = (TextView) customActionBarView.findViewById(R.id.insp_text_actionbar_title);

        actionBarTitleLayout = (LinearLayout) customActionBarView.findViewById(R.id.insp_layout_Record_id_title);

        actionBarSpinnerLayout = (LinearLayout) customActionBarView.findViewById(R.id.inspActionBarSpinnerLayout);

        backArrowIcon = (TextView) customActionBarView.findViewById(R.id.text_insp_cross_Image);

        backArrowIcon.setTypeface(InspectionSpecs.getInstance().typeFace);

        actionBarSpinner = (ActionBarSpinner) customActionBarView.findViewById(R.id.actionBarSpinner);

        text_Record_id = (TextView) customActionBarView.findViewById(R.id.insp_text_Record_id);

        actionBar.setCustomView(customActionBarView);
        actionBar.setDisplayShowCustomEnabled(true);

        // Apply branding colors
        CXBranding.getInstance().setActionBarBackArrowColor(this, actionBarSpinnerIcon);
        CXBranding.getInstance().setActionBarTitleColor(this, text_actionbar_title);
        CXBranding.getInstance().setActionBarBackArrowColor(this, backArrowIcon);
        CXBranding.getInstance().setActionBarTitleColor(this, text_Record_id);
        CXBranding.getInstance().setActionBarColor(this, customActionBarView);
    }

    /**
     * Builds the menu in a fixed order: clear and inflate, localize titles, apply either the
     * role-function rules or the privilege rules, apply lock/print/quote handling (privilege path
     * only), and finally apply the offline rule. Each step can override the ones before it.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        // Clearing first keeps items from being duplicated when the menu is rebuilt.
        menu.clear();
        getMenuInflater().inflate(R.menu.inspection_save_menu, menu);
        // Stored before the rule methods run, because they call handleInspectMenuItem, which reads
        // this field.
        this.menu = menu;
        MenuItem mActionDownload = menu.findItem(R.id.download);
        MenuItem mActionPrintFilterForm = menu.findItem(R.id.printFilterForm);
        MenuItem mActionPrintFullForm = menu.findItem(R.id.printFullForm);
        MenuItem mActionPrintPdf = menu.findItem(R.id.printPdf);
        MenuItem mActionPrintBlankPdf = menu.findItem(R.id.printBlankPdf);
        MenuItem mActionCreateQuote = menu.findItem(R.id.createQuote);
        MenuItem mActionCreateSO = menu.findItem(R.id.createSO);
        MenuItem mActionCreateClaim = menu.findItem(R.id.createClaim);
        MenuItem mActionSave = menu.findItem(R.id.saveItem);
        MenuItem mActionSubmit = menu.findItem(R.id.submit);
        MenuItem mActionDelete = menu.findItem(R.id.delete);
        MenuItem mActionCopy = menu.findItem(R.id.copy);

        //Display LocaleLabels For Option Menu
        displayLocaleLabelsForOptionsMenu(menu);

        //Set color
        MenuItem mOverflowActionSearch = menu.findItem(R.id.item_overflow_menu_icon);
        CXBranding.getInstance().setOverFlowMenuIcon(this, mOverflowActionSearch);

        // A stored roles JSON selects the function-based rules; null selects the privilege-based
        // rules. This same test also decides whether the block below runs.
        String menuOptionsRolesJson = Utils.getInstance().getMenuOptionsRolesJson(InspectionNewActivity.this);

        // "SB_FORMS" uses the PDI rules, and every other source uses the inspection rules.
        if (InspectionSpecs.getInstance().selectedSrc.equalsIgnoreCase("SB_FORMS")) {

            if (menuOptionsRolesJson != null) {

                enablePDIOptionMenusBasedOnFunctions(menu);
            } else {
                checkPrivilegesForPDI(menu);
            }

        }else {

            if (menuOptionsRolesJson != null) {
                enableInspOptionMenusBasedOnFunctions(menu);

            } else {
                checkPrivilegesForInspection(menu);
            }
        }

        // Runs only on the privilege path. The function-based methods set print and quote
        // visibility themselves.
        if(menuOptionsRolesJson == null) {

            // Entity lock: hide editing actions when the record is locked elsewhere
            if(MainActivity.getMainActivityInstance()!=null
                    && MainActivity.getMainActivityInstance().getInspectionForm()!=null
                    && MainActivity.getMainActivityInstance().getInspectionForm().getId()!=null
                    && String.valueOf(MainActivity.getMainActivityInstance().getInspectionForm().getId())!=null
                    && AccessControlManager.getInstance().isFeatureIncluded(this, "ENABLE_ENTITY_LOCK")
                    && MainActivity.getMainActivityInstance().isOutsideEntityLock) {

                // Applies when the entity-lock feature is enabled and the saved record is locked
                // from outside this screen. Editing actions are hidden, while viewing and printing
                // stay.
                mActionDelete.setVisible(false);
                mActionSave.setVisible(false);
                mActionSubmit.setVisible(false);
            }

            InspectionForm inspectionForm = MainActivity.getMainActivityInstance().getInspectionForm();
            // Output and follow-up actions apply only to forms that already have a server id.
            if (inspectionForm != null && inspectionForm.getId() != null) {

                // The PDF print actions need both the print feature and a connection. Download is
                // hidden in both branches.
                if (AccessControlManager.getInstance().isFeatureIncluded(InspectionSpecs.getActivityInstance(), "FEATURE_PRINT_PDF") && MainActivity.getMainActivityInstance().connectedToInternet()) {
                    mActionDownload.setVisible(false);

                    mActionPrintPdf.setVisible(true);
                    mActionPrintFullForm.setVisible(true);
                    mActionPrintBlankPdf.setVisible(true);

                }
                else {

                    mActionDownload.setVisible(false);
                    mActionPrintPdf.setVisible(false);
                    mActionPrintFullForm.setVisible(false);
                    mActionPrintBlankPdf.setVisible(false);
                }

                //Create Quote / SO / Claim actions
                if(InspectionSpecs.getInstance().selectedSrc.equalsIgnoreCase("SB_INSPECTION") && InspConstants.IS_IT_IN_EDIT_MODE) {

                    if ((CXBranding.getInstance().getCxCloudConfigSource()!=null && CXBranding.getInstance().getCxCloudConfigSource().getTenantCode()!=null && CXBranding.getInstance().getCxCloudConfigSource().getTenantCode().equalsIgnoreCase("csmd"))
                    || Utils.getInstance().isAClient("WARREN")) {
                        mActionCreateQuote.setVisible(false);
                        mActionCreateSO.setVisible(false);
                        mActionCreateClaim.setVisible(false);
                    }
                    else {
                        mActionCreateQuote.setVisible(true);
                        mActionCreateSO.setVisible(true);
                        mActionCreateClaim.setVisible(true);
                    }
                }
                else {
                    mActionCreateQuote.setVisible(false);
                    mActionCreateSO.setVisible(false);
                    mActionCreateClaim.setVisible(false);
                }

                //Print Filter form action
                if(InspectionSpecs.getInstance().selectedSrc.equalsIgnoreCase("SB_INSPECTION")) {
                    mActionPrintFilterForm.setVisible(true);
                }
            } else {

                // A form that has not been saved hides every output and follow-up action.
                mActionDownload.setVisible(false);
                mActionPrintFilterForm.setVisible(false);
                mActionPrintFullForm.setVisible(false);
                mActionPrintPdf.setVisible(false);
                mActionPrintBlankPdf.setVisible(false);
                mActionCreateQuote.setVisible(false);
                mActionCreateSO.setVisible(false);
                mActionCreateClaim.setVisible(false);
            }
        }
        //If internet is not availble
        if(!MainActivity.getMainActivityInstance().connectedToInternet()){
            mActionDownload.setVisible(false);
            mActionPrintFilterForm.setVisible(false);
            mActionPrintFullForm.setVisible(false);
            mActionPrintPdf.setVisible(false);
            mActionPrintBlankPdf.setVisible(false);
            mActionCreateQuote.setVisible(false);
            mActionCreateSO.setVisible(false);
            mActionCreateClaim.setVisible(false);
            mActionSubmit.setVisible(false);
            mActionDelete.setVisible(false);
            mActionCopy.setVisible(false);
        }

        return super.onCreateOptionsMenu(menu);
    }

    /**
     * Each title comes from the locale label when one exists, with the string resource as
     * fallback.
     */
    private void displayLocaleLabelsForOptionsMenu(Menu menu)  {

        MenuItem mActionSave = menu.findItem(R.id.saveItem);
        MenuItem mActionSubmit = menu.findItem(R.id.submit);
        MenuItem mActionCopy = menu.findItem(R.id.copy);
        MenuItem mActionDelete = menu.findItem(R.id.delete);
        MenuItem mActionApprove = menu.findItem(R.id.approve);
        MenuItem mActionNeedInfo = menu.findItem(R.id.needInfo);
        MenuItem mActionReject = menu.findItem(R.id.reject);
        MenuItem mActionCompleted = menu.findItem(R.id.completed);

        //Set Localization for Menu list
       mActionSave.setTitle(LocalizationHelper.getInstance().getLocaleString(InspectionSpecs.getActivityInstance(),R.string.Label_Save, R.string.Save));
       mActionSubmit.setTitle(LocalizationHelper.getInstance().getLocaleString(InspectionSpecs.getActivityInstance(),R.string.Label_Submit, R.string.submit));
       mActionCopy.setTitle(LocalizationHelper.getInstance().getLocaleString(InspectionSpecs.getActivityInstance(),R.string.LOCALE_LABEL_COPY, R.string.copy));
       mActionDelete.setTitle(LocalizationHelper.getInstance().getLocaleString(InspectionSpecs.getActivityInstance(),R.string.LOCALE_LABEL_DELETE, R.string.delete));
       mActionApprove.setTitle(LocalizationHelper.getInstance().getLocaleString(InspectionSpecs.getActivityInstance(),R.string.Label_Approve, R.string.approved));
       mActionNeedInfo.setTitle(LocalizationHelper.getInstance().getLocaleString(InspectionSpecs.getActivityInstance(),R.string.LOCALE_LABEL_NEED_INFO, R.string.needinfo));
       mActionReject.setTitle(LocalizationHelper.getInstance().getLocaleString(InspectionSpecs.getActivityInstance(),R.string.Label_Reject, R.string.reject));
       mActionCompleted.setTitle(LocalizationHelper.getInstance().getLocaleString(InspectionSpecs.getActivityInstance(),R.string.Label_Completed, R.string.completed));
        //End Localization
    }

    /**
     * Starts with the workflow actions hidden, then checks each action against its privilege key,
     * its status key and the form's current status. Except for save, every action needs a saved
     * id. For saved forms, the status block at the end replaces the save, submit and approve
     * results. Example: a non-dealer viewing "Pending" gets save, approve, need info and reject,
     * but not submit.
     */
    private void checkPrivilegesForInspection(Menu menu) {

        MenuItem mActionSave = menu.findItem(R.id.saveItem);
        MenuItem mActionSubmit = menu.findItem(R.id.submit);
        MenuItem mActionCopy = menu.findItem(R.id.copy);
        MenuItem mActionDelete = menu.findItem(R.id.delete);
        MenuItem mActionApprove = menu.findItem(R.id.approve);
        MenuItem mActionNeedInfo = menu.findItem(R.id.needInfo);
        MenuItem mActionReject = menu.findItem(R.id.reject);
        MenuItem mActionCompleted = menu.findItem(R.id.completed);

        //first set these to invisible
        mActionApprove.setVisible(false);
        mActionNeedInfo.setVisible(false);
        mActionReject.setVisible(false);
        mActionCompleted.setVisible(false);

        InspectionForm inspectionForm = MainActivity.getMainActivityInstance().getInspectionForm();

        if (inspectionForm != null && inspectionForm.getInspectionStatus() != null) {
            // Save is the only action checked without a form id, so new forms can be saved when
            // the draft status allows it.
            if (AccessControlManager.getInstance().isAccessAllowed(InspectionSpecs.getActivityInstance(), "INSP_SAVE", "INSP_SAVE_STATUS", inspectionForm.getInspectionStatus()))
                mActionSave.setVisible(true);
            else
                mActionSave.setVisible(false);

            if (inspectionForm.getId() != null) {
                if (AccessControlManager.getInstance().isAccessAllowed(InspectionSpecs.getActivityInstance(), "INSP_SUBMIT", "INSP_SUBMIT_STATUS", inspectionForm.getInspectionStatus()))
                    mActionSubmit.setVisible(true);
                else
                    mActionSubmit.setVisible(false);
            } else
                mActionSubmit.setVisible(false);
          //handle inspect privileges
            handleInspectMenuItem();

            if (inspectionForm.getId() != null) {
                if (AccessControlManager.getInstance().isAccessAllowed(InspectionSpecs.getActivityInstance(), "INSP_COPY", "INSP_COPY_STATUS", inspectionForm.getInspectionStatus()))
                    mActionCopy.setVisible(true);
                else
                    mActionCopy.setVisible(false);
            } else
                mActionCopy.setVisible(false);

            if (inspectionForm.getId() != null) {
                if (AccessControlManager.getInstance().isAccessAllowed(InspectionSpecs.getActivityInstance(), "INSP_DELETE", "INSP_DELETE_STATUS", inspectionForm.getInspectionStatus()))
                    mActionDelete.setVisible(true);
                else
                    mActionDelete.setVisible(false);
            } else
                mActionDelete.setVisible(false);

            if (inspectionForm.getId() != null) {
                if (AccessControlManager.getInstance().isAccessAllowed(InspectionSpecs.getActivityInstance(), "INSP_APPROVE", "INSP_APPROVE_STATUS", inspectionForm.getInspectionStatus()))
                    mActionApprove.setVisible(true);
                else
                    mActionApprove.setVisible(false);
            } else
                mActionApprove.setVisible(false);

            //Hide Submit for Pending status , only approve and reject will be active

            String formMainStatus = null;

            // Uses the form's own status and falls back to MainActivity's stored form status when
            // the form has none.
            if (MainActivity.getMainActivityInstance().getInspectionForm() != null && MainActivity.getMainActivityInstance().getInspectionForm().getInspectionStatus() != null)
                formMainStatus = MainActivity.getMainActivityInstance().getInspectionForm().getInspectionStatus();
            else
                formMainStatus = MainActivity.getMainActivityInstance().getFormStatus();

            if (inspectionForm.getId() != null) {
                // Reads the login type from preferences. "dealer" users never get approve, need
                // info or reject from this block.
                loginUser = MainActivity.getMainActivityInstance().getPreference("TYPECODE");
                if (loginUser.equals("dealer")) {
                    // "Draft", "NeedInfo" and "Need Info" count as editable, and all three are
                    // compared case-sensitively. Example: a dealer viewing "Submitted" loses save
                    // and submit.
                    if (formMainStatus.equals("Draft") || formMainStatus.equals("NeedInfo") || formMainStatus.equals("Need Info")) {
                        mActionSave.setVisible(true);
                        mActionSubmit.setVisible(true);
                        mActionApprove.setVisible(false);
                        mActionNeedInfo.setVisible(false);
                        mActionReject.setVisible(false);
                    } else {
                        mActionSave.setVisible(false);
                        mActionSubmit.setVisible(false);
                        mActionApprove.setVisible(false);
                        mActionNeedInfo.setVisible(false);
                        mActionReject.setVisible(false);
                    }
                } else {

                    if (formMainStatus.equals("Draft") || formMainStatus.equals("NeedInfo") || formMainStatus.equals("Need Info")) {
                        mActionSave.setVisible(true);
                        mActionSubmit.setVisible(true);
                        mActionApprove.setVisible(false);
                        mActionNeedInfo.setVisible(false);
                        mActionReject.setVisible(false);
                    } else if (formMainStatus.equals("Pending")) {
                        mActionSave.setVisible(true);
                        mActionSubmit.setVisible(false);
                        mActionApprove.setVisible(true);
                        mActionNeedInfo.setVisible(true);
                        mActionReject.setVisible(true);
                    } else {
                        mActionSave.setVisible(false);
                        mActionSubmit.setVisible(false);
                        mActionApprove.setVisible(false);
                        mActionNeedInfo.setVisible(false);
                        mActionReject.setVisible(false);
                    }
                }
            }
        }
    }

    /**
     * Decides whether the current status makes the record read-only for function-based menus.
     * Example: "Pending" with IS_USER enabled gives true, and with IS_USER off but admin on gives
     * false. The IS_USER flag is always looked up under the "Inspection" hierarchy, whichever menu
     * path is calling.
     */
    private boolean determineIsViewOnly(String menuOptionRolesJson, String identifierValue, boolean isAdminEnabled) {

        String elementKey = "IS_USER";
        String hierarchyKey = "Inspection";

        boolean isUserEnabled = Utils.getInstance().isMenuOptionEnabled(InspectionNewActivity.this,
                menuOptionRolesJson,
                hierarchyKey,
                elementKey,
                identifierValue);

        boolean iSViewOnly = false;

        // Closed records are always view only
        if (
                identifierValue.equalsIgnoreCase("Approved") ||
                identifierValue.equalsIgnoreCase("Deleted") ||
                identifierValue.equalsIgnoreCase("Rejected")
            )
        {
            iSViewOnly = true;
        }
        else
        {
            if (isUserEnabled) {

                // Users may edit only while the record is in draft or need-info. Any other status
                // is read-only for them.
                if (
                        identifierValue.equalsIgnoreCase("NeedInfo") || identifierValue.equalsIgnoreCase("Draft")
                )
                {
                    iSViewOnly = false;
                }
                else
                {
                    iSViewOnly = true;
                }

            }
            else {

                // Non-users fall back to the admin flag the caller passed in, so an admin can edit
                // any status that is not closed.
                if(isAdminEnabled) {

                    iSViewOnly = false;
                }
                else {

                    iSViewOnly = true;
                }
            }
        }

        return iSViewOnly;
    }

    /**
     * Function-based menu rules for the inspection source. Each flag is looked up under the
     * "Inspection" hierarchy, using the form's status as the identifier. Every action starts
     * hidden and is then shown case by case.
     */
    private void enableInspOptionMenusBasedOnFunctions(Menu menu) {

        InspectionForm inspectionForm = MainActivity.getMainActivityInstance().getInspectionForm();
        boolean isInternetAvailable = ConnectionManager.getInstance().isInternetAvailable(InspectionNewActivity.this);
        String menuOptionsRolesJson = Utils.getInstance().getMenuOptionsRolesJson(InspectionNewActivity.this);

        String elementKey = "IS_ADMIN";
        String hierarchyKey = "Inspection";
        // The status is the identifier for every flag lookup below, so one role can allow
        // different actions at different statuses.
        String identifierValue = inspectionForm.getInspectionStatus();

        boolean isAdminEnabled = Utils.getInstance().isMenuOptionEnabled(InspectionNewActivity.this,
                menuOptionsRolesJson,
                hierarchyKey,
                elementKey,
                identifierValue);

        boolean iSViewOnly = determineIsViewOnly(menuOptionsRolesJson, identifierValue, isAdminEnabled);
        boolean isSaveIdentifierEnabled = Utils.getInstance().isMenuOptionEnabled(InspectionNewActivity.this,
                menuOptionsRolesJson,
                hierarchyKey,
                "SAVE",
                identifierValue
        );

        MenuItem mActionSave = menu.findItem(R.id.saveItem);
        MenuItem mActionSubmit = menu.findItem(R.id.submit);
        MenuItem mActionCopy = menu.findItem(R.id.copy);
        MenuItem mActionDelete = menu.findItem(R.id.delete);
        MenuItem mActionApprove = menu.findItem(R.id.approve);
        MenuItem mActionNeedInfo = menu.findItem(R.id.needInfo);
        MenuItem mActionReject = menu.findItem(R.id.reject);
        MenuItem mActionCompleted = menu.findItem(R.id.completed);

        MenuItem mActionDownload = menu.findItem(R.id.download);
        MenuItem mActionPrintPdf = menu.findItem(R.id.printPdf);
        MenuItem mActionPrintBlankPdf = menu.findItem(R.id.printBlankPdf);
        MenuItem mActionCreateQuote = menu.findItem(R.id.createQuote);
        MenuItem mActionCreateSO = menu.findItem(R.id.createSO);
        MenuItem mActionCreateClaim = menu.findItem(R.id.createClaim);

        // Hides everything first, so that only actions allowed by a flag below end up visible.
        mActionCreateSO.setVisible(false);
        mActionCreateClaim.setVisible(false);

        mActionSave.setVisible(false);
        mActionSubmit.setVisible(false);
        mActionCopy.setVisible(false);
        mActionDelete.setVisible(false);
        mActionDownload.setVisible(false);
        mActionPrintPdf.setVisible(false);
        mActionPrintBlankPdf.setVisible(false);
        mActionCreateQuote.setVisible(false);
        mActionApprove.setVisible(false);
        mActionNeedInfo.setVisible(false);
        mActionReject.setVisible(false);
        mActionCompleted.setVisible(false);

        if (inspectionForm != null && inspectionForm.getInspectionStatus() != null) {

        //Inspect action menu
            handleInspectMenuItem();

        //Check if the Form ID is Generated

        if(inspectionForm.getId() != null && inspectionForm.getId() > 0)
        {

            // Copy here depends only on its flag; it needs neither a connection nor an editable
            // record.
            boolean isCOPYEnabled = Utils.getInstance().isMenuOptionEnabled(InspectionNewActivity.this,
                    menuOptionsRolesJson,
                    hierarchyKey,
                    "COPY",
                    identifierValue);

            if(isCOPYEnabled) {

                mActionCopy.setVisible(true);
            }

            // Need info, reject and delete need both a connection and a record that is not
            // read-only.
            if(isInternetAvailable && !iSViewOnly) {

                boolean isNeedInfoIdentifierEnabled = Utils.getInstance().isMenuOptionEnabled(InspectionNewActivity.this,
                        menuOptionsRolesJson,
                        hierarchyKey,
                        "NEED_INFO",
                        identifierValue);

                if(isNeedInfoIdentifierEnabled) {

                    mActionNeedInfo.setVisible(true);
                }

                boolean isRJCTIdentifierEnabled = Utils.getInstance().isMenuOptionEnabled(InspectionNewActivity.this,
                        menuOptionsRolesJson,
                        hierarchyKey,
                        "RJCT",
                        identifierValue);

                if(isRJCTIdentifierEnabled) {

                    mActionReject.setVisible(true);
                }

                boolean isDeleteIdentifierEnabled = Utils.getInstance().isMenuOptionEnabled(InspectionNewActivity.this,
                        menuOptionsRolesJson,
                        hierarchyKey,
                        "DELETE",
                        identifierValue);

                if(isDeleteIdentifierEnabled) {

                    mActionDelete.setVisible(true);
                }
            }

            if(isInternetAvailable) {

                //Create Quote action
                boolean isCreateQuoteEnabled = Utils.getInstance().isMenuOptionEnabled(InspectionNewActivity.this,
                        menuOptionsRolesJson,
                        hierarchyKey,
                        "CREATE_QUOTE",
                        identifierValue);

                if(isCreateQuoteEnabled) {
                    mActionCreateQuote.setVisible(true);
                }
            }

            // Sets quote visibility in both branches: visible for the inspection source in edit
            // mode unless the tenant or client check matches, hidden otherwise.
            if(InspectionSpecs.getInstance().selectedSrc.equalsIgnoreCase("SB_INSPECTION") && InspConstants.IS_IT_IN_EDIT_MODE) {

                if ((CXBranding.getInstance().getCxCloudConfigSource()!=null && CXBranding.getInstance().getCxCloudConfigSource().getTenantCode()!=null && CXBranding.getInstance().getCxCloudConfigSource().getTenantCode().equalsIgnoreCase("csmd"))
                        || Utils.getInstance().isAClient("WARREN")) {
                    mActionCreateQuote.setVisible(false);
                }
                else {
                    mActionCreateQuote.setVisible(true);
                }
            }
            else {
                mActionCreateQuote.setVisible(false);
            }

            // Approve and submit follow the same online-and-editable rule as need info and reject.
            if(isInternetAvailable && !iSViewOnly) {

                boolean isAPPRIdentifierEnabled= Utils.getInstance().isMenuOptionEnabled(InspectionNewActivity.this,
                        menuOptionsRolesJson,
                        hierarchyKey,
                        "APPR",
                        identifierValue);

                if(isAPPRIdentifierEnabled) {

                    mActionApprove.setVisible(true);
                }

                boolean isSubmitIdentifierEnabled = Utils.getInstance().isMenuOptionEnabled(InspectionNewActivity.this,
                        menuOptionsRolesJson,
                        hierarchyKey,
                        "SUBMIT",
                        identifierValue);

                if(isSubmitIdentifierEnabled) {

                    mActionSubmit.setVisible(true);
                }
            }

            // Online saved records get the PDF print actions, while download stays hidden.
            if(isInternetAvailable) {

                mActionDownload.setVisible(false);

                mActionPrintPdf.setVisible(true);

                mActionPrintBlankPdf.setVisible(true);
            }
        }

        //Apply save Identifier to Save Menu; admins may also save pending records
        if (!iSViewOnly && (isSaveIdentifierEnabled
                || isAdminEnabled && identifierValue.equalsIgnoreCase("Pending"))) {
            mActionSave.setVisible(true);
        }

        // The completed action is offered only offline, and only when its flag is set for the
        // status.
        if (!isInternetAvailable) {

            boolean isCompletedStateEnabled = Utils.getInstance().isMenuOptionEnabled(InspectionNewActivity.this,
                    menuOptionsRolesJson,
                    hierarchyKey,
                    "CMPLTD",
                    identifierValue);

            if(isCompletedStateEnabled) {

                mActionCompleted.setVisible(true);
            }
        }


        }
    }

    /**
     * The same function-based rules as the inspection version, but looked up under the "PDI"
     * hierarchy. The differences: copy also needs a connection, and no source, edit-mode or tenant
     * override is applied to the quote action.
     */
    private void enablePDIOptionMenusBasedOnFunctions(Menu menu) {

        InspectionForm inspectionForm = MainActivity.getMainActivityInstance().getInspectionForm();
        boolean isInternetAvailable = ConnectionManager.getInstance().isInternetAvailable(InspectionNewActivity.this);
        String hierarchyKey = "PDI";
        String menuOptionsRolesJson = Utils.getInstance().getMenuOptionsRolesJson(InspectionNewActivity.this);

        String elementKey = "IS_ADMIN";
        String identifierValue = inspectionForm.getInspectionStatus();

        boolean isAdminEnabled = Utils.getInstance().isMenuOptionEnabled(InspectionNewActivity.this,
                menuOptionsRolesJson,
                hierarchyKey,
                elementKey,
                identifierValue);

        boolean iSViewOnly = determineIsViewOnly(menuOptionsRolesJson, identifierValue, isAdminEnabled);
        boolean isSaveIdentifierEnabled = Utils.getInstance().isMenuOptionEnabled(InspectionNewActivity.this,
                menuOptionsRolesJson,
                hierarchyKey,
                "SAVE",
                identifierValue);

        MenuItem mActionSave = menu.findItem(R.id.saveItem);
        MenuItem mActionSubmit = menu.findItem(R.id.submit);
        MenuItem mActionCopy = menu.findItem(R.id.copy);
        MenuItem mActionDelete = menu.findItem(R.id.delete);
        MenuItem mActionApprove = menu.findItem(R.id.approve);
        MenuItem mActionNeedInfo = menu.findItem(R.id.needInfo);
        MenuItem mActionReject = menu.findItem(R.id.reject);
        MenuItem mActionCompleted = menu.findItem(R.id.completed);

        MenuItem mActionDownload = menu.findItem(R.id.download);
        MenuItem mActionPrintPdf = menu.findItem(R.id.printPdf);
        MenuItem mActionPrintBlankPdf = menu.findItem(R.id.printBlankPdf);
        MenuItem mActionCreateQuote = menu.findItem(R.id.createQuote);
        MenuItem mActionCreateSO = menu.findItem(R.id.createSO);
        MenuItem mActionCreateClaim = menu.findItem(R.id.createClaim);

        mActionCreateSO.setVisible(false);
        mActionCreateClaim.setVisible(false);

        mActionSave.setVisible(false);
        mActionSubmit.setVisible(false);
        mActionCopy.setVisible(false);
        mActionDelete.setVisible(false);
        mActionDownload.setVisible(false);
        mActionPrintPdf.setVisible(false);
        mActionPrintBlankPdf.setVisible(false);
        mActionCreateQuote.setVisible(false);
        mActionApprove.setVisible(false);
        mActionNeedInfo.setVisible(false);
        mActionReject.setVisible(false);
        mActionCompleted.setVisible(false);
        if (inspectionForm != null && inspectionForm.getInspectionStatus() != null) {

            //Inspect action menu
            handleInspectMenuItem();

        //Check if the Form ID is Generated

        if(inspectionForm.getId() != null && inspectionForm.getId() > 0) {

           // Unlike the inspection path, copy is offered here only while online.
           if(isInternetAvailable) {

               boolean isCOPYEnabled = Utils.getInstance().isMenuOptionEnabled(InspectionNewActivity.this,
                       menuOptionsRolesJson,
                       hierarchyKey,
                       "COPY",
                       identifierValue);

               if (isCOPYEnabled) {

                   mActionCopy.setVisible(true);
               }
           }

            if (isInternetAvailable && !iSViewOnly) {

                boolean isNeedInfoIdentifierEnabled = Utils.getInstance().isMenuOptionEnabled(InspectionNewActivity.this,
                        menuOptionsRolesJson,
                        hierarchyKey,
                        "NEED_INFO",
                        identifierValue);

                if (isNeedInfoIdentifierEnabled) {

                    mActionNeedInfo.setVisible(true);
                }

                boolean isRJCTIdentifierEnabled = Utils.getInstance().isMenuOptionEnabled(InspectionNewActivity.this,
                        menuOptionsRolesJson,
                        hierarchyKey,
                        "RJCT",
                        identifierValue);

                if (isRJCTIdentifierEnabled) {

                    mActionReject.setVisible(true);
                }

                boolean isDeleteIdentifierEnabled = Utils.getInstance().isMenuOptionEnabled(InspectionNewActivity.this,
                        menuOptionsRolesJson,
                        hierarchyKey,
                        "DELETE",
                        identifierValue);

                if (isDeleteIdentifierEnabled) {

                    mActionDelete.setVisible(true);
                }
            }

            // The quote action follows its flag alone when online; no tenant or client check
            // applies on this path.
            if (isInternetAvailable) {

                boolean isCreateQuoteEnabled = Utils.getInstance().isMenuOptionEnabled(InspectionNewActivity.this,
                        menuOptionsRolesJson,
                        hierarchyKey,
                        "CREATE_QUOTE",
                        identifierValue);

                if (isCreateQuoteEnabled) {
                    mActionCreateQuote.setVisible(true);
                }
            }

            if (isInternetAvailable && !iSViewOnly) {

                boolean isAPPRIdentifierEnabled = Utils.getInstance().isMenuOptionEnabled(InspectionNewActivity.this,
                        menuOptionsRolesJson,
                        hierarchyKey,
                        "APPR",
                        identifierValue);

                if (isAPPRIdentifierEnabled) {

                    mActionApprove.setVisible(true);
                }

                boolean isSubmitIdentifierEnabled = Utils.getInstance().isMenuOptionEnabled(InspectionNewActivity.this,
                        menuOptionsRolesJson,
                        hierarchyKey,
                        "SUBMIT",
                        identifierValue);

                if (isSubmitIdentifierEnabled) {

                    mActionSubmit.setVisible(true);
                }
            }

            if (isInternetAvailable) {

                mActionDownload.setVisible(false);
                mActionPrintPdf.setVisible(true);

                mActionPrintBlankPdf.setVisible(true);
            }
        }
        //End

        //Apply save Identifier to Save Menu; admins may also save pending records
        if (!iSViewOnly && (isSaveIdentifierEnabled
                || isAdminEnabled && identifierValue.equalsIgnoreCase("Pending"))) {
            mActionSave.setVisible(true);
        }

        if (!isInternetAvailable) {

            boolean isCompletedStateEnabled = Utils.getInstance().isMenuOptionEnabled(InspectionNewActivity.this,
                    menuOptionsRolesJson,
                    hierarchyKey,
                    "CMPLTD",
                    identifierValue);

            if (isCompletedStateEnabled) {

                mActionCompleted.setVisible(true);
            }
        }

        }
    }

    /**
     * Privilege-based rules for PDI forms, using the PDI_* keys. There is no approve privilege
     * check here, so approve, need info and reject can only become visible through the status
     * block at the end.
     */
    private void checkPrivilegesForPDI(Menu menu) {


        MenuItem mActionSave = menu.findItem(R.id.saveItem);
        MenuItem mActionSubmit = menu.findItem(R.id.submit);
        MenuItem mActionCopy = menu.findItem(R.id.copy);
        MenuItem mActionDelete = menu.findItem(R.id.delete);
        MenuItem mActionApprove = menu.findItem(R.id.approve);
        MenuItem mActionNeedInfo = menu.findItem(R.id.needInfo);
        MenuItem mActionReject = menu.findItem(R.id.reject);
        MenuItem mActionCompleted = menu.findItem(R.id.completed);

        //first set these to invisible
        mActionApprove.setVisible(false);
        mActionNeedInfo.setVisible(false);
        mActionReject.setVisible(false);
        mActionCompleted.setVisible(false);

        InspectionForm inspectionForm = MainActivity.getMainActivityInstance().getInspectionForm();

        if(inspectionForm!=null && inspectionForm.getInspectionStatus()!=null) {
            // As in the inspection rules, save is checked without requiring an id, so a new draft
            // can be saved when the privilege allows.
            if (AccessControlManager.getInstance().isAccessAllowed(InspectionSpecs.getActivityInstance(), "PDI_SAVE", "PDI_SAVE_STATUS", inspectionForm.getInspectionStatus()))
                mActionSave.setVisible(true);
            else
                mActionSave.setVisible(false);

            if (inspectionForm.getId() != null) {
                if (AccessControlManager.getInstance().isAccessAllowed(InspectionSpecs.getActivityInstance(), "PDI_SUBMIT", "PDI_SUBMIT_STATUS", inspectionForm.getInspectionStatus()))
                    mActionSubmit.setVisible(true);
                else
                    mActionSubmit.setVisible(false);
            } else
                mActionSubmit.setVisible(false);

            //handle inspect privileges
            handleInspectMenuItem();

            if (inspectionForm.getId() != null) {
                if (AccessControlManager.getInstance().isAccessAllowed(InspectionSpecs.getActivityInstance(), "PDI_COPY", "PDI_COPY_STATUS", inspectionForm.getInspectionStatus()))
                    mActionCopy.setVisible(true);
                else
                    mActionCopy.setVisible(false);
            } else
                mActionCopy.setVisible(false);

            if (inspectionForm.getId() != null) {
                if (AccessControlManager.getInstance().isAccessAllowed(InspectionSpecs.getActivityInstance(), "PDI_DELETE", "PDI_DELETE_STATUS", inspectionForm.getInspectionStatus()))
                    mActionDelete.setVisible(true);
                else
                    mActionDelete.setVisible(false);
            } else
                mActionDelete.setVisible(false);

            //Hide Submit for Pending status , only approve and reject will be active

            String formMainStatus = null;

            if (MainActivity.getMainActivityInstance().getInspectionForm() != null && MainActivity.getMainActivityInstance().getInspectionForm().getInspectionStatus() != null)
                formMainStatus = MainActivity.getMainActivityInstance().getInspectionForm().getInspectionStatus();
            else
                formMainStatus = MainActivity.getMainActivityInstance().getFormStatus();

            // For saved forms, the status block replaces the privilege results above. Non-dealers
            // at "Pending" get save and the review actions, and everything else follows the
            // draft/need-info rule.
            if (inspectionForm.getId() != null) {
                loginUser = MainActivity.getMainActivityInstance().getPreference("TYPECODE");
                if (loginUser.equals("dealer")) {
                    if (formMainStatus.equals("Draft") || formMainStatus.equals("NeedInfo") || formMainStatus.equals("Need Info")) {
                        mActionSave.setVisible(true);
                        mActionSubmit.setVisible(true);
                        mActionApprove.setVisible(false);
                        mActionNeedInfo.setVisible(false);
                        mActionReject.setVisible(false);
                    } else {
                        mActionSave.setVisible(false);
                        mActionSubmit.setVisible(false);
                        mActionApprove.setVisible(false);
                        mActionNeedInfo.setVisible(false);
                        mActionReject.setVisible(false);
                    }
                } else {

                    if (formMainStatus.equals("Draft") || formMainStatus.equals("NeedInfo") || formMainStatus.equals("Need Info")) {
                        mActionSave.setVisible(true);
                        mActionSubmit.setVisible(true);
                        mActionApprove.setVisible(false);
                        mActionNeedInfo.setVisible(false);
                        mActionReject.setVisible(false);
                    } else if (formMainStatus.equals("Pending")) {
                        mActionSave.setVisible(true);
                        mActionSubmit.setVisible(false);
                        mActionApprove.setVisible(true);
                        mActionNeedInfo.setVisible(true);
                        mActionReject.setVisible(true);
                    } else {
                        mActionSave.setVisible(false);
                        mActionSubmit.setVisible(false);
                        mActionApprove.setVisible(false);
                        mActionNeedInfo.setVisible(false);
                        mActionReject.setVisible(false);
                    }
                }
            }
        }
    }

    /**
     * Shows the inspect action when the chosen form differs from the saved one. For a saved
     * record, differing codes show it; equal codes show it only when both versions are non-empty
     * and differ. If either code is missing, only the version difference counts. For a new form,
     * any temp code, or else any temp version, shows it. Example: codes "F1"/"F1" with versions
     * "2"/"3" gives visible.
     */
    public void handleInspectMenuItem() {

        // The inspect action is shown when the selected form code or version differs from the saved one

        MenuItem mActionInspect = null;
        // Before the first onCreateOptionsMenu the menu is null, and the method changes nothing.
        if(menu != null)
            mActionInspect = menu.findItem(R.id.inspectItem);

        InspectionForm inspectionForm = MainActivity.getMainActivityInstance().getInspectionForm();
        if(mActionInspect!=null) {

            // Without the inspect privilege for the current status, the item is hidden whatever
            // the form codes say.
            if (isInspectMenuAccessAllowed()) {

                //form already saved
                if (inspectionForm != null && inspectionForm.getId() != null) {
                    //both form codes present
                    if (InspectionActionHandler.getInstance().mainFormCode != null && !InspectionActionHandler.getInstance().mainFormCode.isEmpty() && InspectionActionHandler.getInstance().tempFormCode != null && !InspectionActionHandler.getInstance().tempFormCode.isEmpty()) {

                        // The code comparison ignores case, so "f1" and "F1" count as the same
                        // form.
                        if (InspectionActionHandler.getInstance().mainFormCode.equalsIgnoreCase(InspectionActionHandler.getInstance().tempFormCode)) {
                            mActionInspect.setVisible(false);
                            //same form code, check for a different version
                            if (InspectionActionHandler.getInstance().mainFormVersion != null && !InspectionActionHandler.getInstance().mainFormVersion.isEmpty() && InspectionActionHandler.getInstance().tempFormVersion != null && !InspectionActionHandler.getInstance().tempFormVersion.isEmpty() && !InspectionActionHandler.getInstance().mainFormVersion.equalsIgnoreCase(InspectionActionHandler.getInstance().tempFormVersion)) {
                                mActionInspect.setVisible(true);
                            }
                        } else {
                            mActionInspect.setVisible(true);
                        }
                    } else {
                        mActionInspect.setVisible(false);
                        //check for a different version
                        if (InspectionActionHandler.getInstance().mainFormVersion != null && !InspectionActionHandler.getInstance().mainFormVersion.isEmpty() && InspectionActionHandler.getInstance().tempFormVersion != null && !InspectionActionHandler.getInstance().tempFormVersion.isEmpty() && !InspectionActionHandler.getInstance().mainFormVersion.equalsIgnoreCase(InspectionActionHandler.getInstance().tempFormVersion)) {
                            mActionInspect.setVisible(true);
                        }
                    }
                } else { //new form

                    if (InspectionActionHandler.getInstance().tempFormCode != null && !InspectionActionHandler.getInstance().tempFormCode.isEmpty()) {
                        mActionInspect.setVisible(true);
                    } else {
                        mActionInspect.setVisible(false);
                        if (InspectionActionHandler.getInstance().tempFormVersion != null && !InspectionActionHandler.getInstance().tempFormVersion.isEmpty()) {
                            mActionInspect.setVisible(true);
                        }
                    }
                }

            }
            else{
                mActionInspect.setVisible(false);
            }
        }

    }

    /**
     * Returns false when there is no shared form. PDI forms are checked with "PDI_INSPECT" against
     * the "PDI_SUBMIT_STATUS" status list; every other source uses "INSP_INSPECT" with
     * "INSP_INSPECT_STATUS".
     */
    private boolean isInspectMenuAccessAllowed() {

        if (MainActivity.getMainActivityInstance().getInspectionForm() != null) {

            if (InspectionSpecs.getInstance().selectedSrc.equalsIgnoreCase("SB_FORMS")) {

                if (AccessControlManager.getInstance().isAccessAllowed(InspectionSpecs.getActivityInstance(), "PDI_INSPECT", "PDI_SUBMIT_STATUS", MainActivity.getMainActivityInstance().getInspectionForm().getInspectionStatus()))
                    return true;

            } else {
                if (AccessControlManager.getInstance().isAccessAllowed(InspectionSpecs.getActivityInstance(), "INSP_INSPECT", "INSP_INSPECT_STATUS", MainActivity.getMainActivityInstance().getInspectionForm().getInspectionStatus()))
                    return true;
            }
        }
        return false;
    }

    /**
     * Sets the section title and the record label beside it. A saved form shows "New Form" when
     * its local database document has isNewForm set, and its id otherwise. An unsaved form shows
     * the localized PDI or Inspection label for the source.
     */
    public void setActionBarTitle(String title) {

        actionBarSpinnerIcon.setVisibility(View.VISIBLE);
        text_actionbar_title.setVisibility(View.VISIBLE);
        text_Record_id.setVisibility(View.VISIBLE);

        if (MainActivity.getMainActivityInstance().getInspectionForm() != null && MainActivity.getMainActivityInstance().getInspectionForm().getId() != null) {

            // Reads the local document stored under the form id, so the label follows the local
            // database entry rather than the in-memory form.
            Document document = MainActivity.getMainActivityInstance().getDocument(MainActivity.getMainActivityInstance().getInspectionForm().getId().toString());
            if (document!=null && (Boolean) document.getProperty("isNewForm")) {
                text_Record_id.setText("New Form");
            }
            else {
                text_Record_id.setText(MainActivity.getMainActivityInstance().getInspectionForm().getId().toString());
            }
        }
        else {

            // Writes through the static instance, which is this activity once onCreate or onResume
            // has run. A source other than the two checked here leaves the label unchanged.
            if (InspectionSpecs.getInstance().selectedSrc.equalsIgnoreCase("SB_FORMS"))
                getInstance().text_Record_id.setText(LocalizationHelper.getInstance().getLocaleString(InspectionSpecs.getActivityInstance(),R.string.Label_PDI, R.string.pdi));
            else if (InspectionSpecs.getInstance().selectedSrc.equalsIgnoreCase("SB_INSPECTION"))
                getInstance().text_Record_id.setText(LocalizationHelper.getInstance().getLocaleString(InspectionSpecs.getActivityInstance(),R.string.Label_Inspection, R.string.inspection));
        }

        text_actionbar_title.setText(title);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Clears state on the shared handler singleton so the next form screen starts without this
        // form's invoice entity, form code, version or pending-result flag.
        InspectionActionHandler.getInstance().setInvoiceBEId(null);
        InspectionActionHandler.getInstance().mainFormCode=null;
        InspectionActionHandler.getInstance().mainFormVersion=null;
        InspectionActionHandler.getInstance().isOnactivityResultCalled=false;
    }

    /**
     * Copy mode is cleared after the default back handling, so it does not carry over to the next
     * screen.
     */
    @Override
    public void onBackPressed() {

        super.onBackPressed();
        InspConstants.IS_IT_IN_COPY_MODE = false;
    }

    /**
     * Looks up equipment by serial number on the shared thread pool. The request body has the
     * shape {"inspectionEquipments":[{"equipmentSerial":...}]}. The callback acts only on a
     * "SUCCESS" status (case ignored) with non-null items; failures are dropped.
     */
    private void getInspectionEquipments(String serialNumber) {

        AsyncTaskListener callBackListener = new AsyncTaskListener()
        {

            @Override
            public void OnTaskStarted() {

            }

            @Override
            public void OnTaskInProgress(int progress) {

            }

            @Override
            public void OnTaskCompleted(MizeResponse response) {
                if (response != null && response.getMeta() != null && response.getMeta().getStatus() != null &&
                        response.getMeta().getStatus().equalsIgnoreCase("SUCCESS") &&
                        response.getItems()!=null)
                {
                    // The items are turned back into JSON text so they can be walked with org.json
                    // below.
                    String inspectionEquipmentJson = new Gson().toJson(response.getItems());
                    handleInspectionEquipmentSuccess(inspectionEquipmentJson);
                }
            }

        };

        try{
            // JSONObject.quote wraps the serial in quotes and escapes it. Example: a serial of
            // ab"1 becomes "ab\"1", so the body stays valid JSON.
            String equipmentSearchString = "{\"" + "inspectionEquipments" + "\":[{\"equipmentSerial\":" + JSONObject.quote(serialNumber) +
                    "}]}";
            Bundle parameters = new Bundle();
            parameters.putString("INSPECTION_EQUIPMENT_DETAILS", equipmentSearchString);
            AppCompatActivity activity = InspectionSpecs.getInstance().getActivityInstance();
            InspectionEquipmentsAysncTask equipTask = new InspectionEquipmentsAysncTask(activity, parameters, callBackListener);
            equipTask.executeOnExecutor(MizeAsyncTask.THREAD_POOL);
        }
        catch (Exception e){
            e.printStackTrace();
        }

    }

    /**
     * Expects an array whose first element holds an "inspectionEquipments" array. It takes that
     * array's first entry and uses it to replace the form's first equipment. An empty equipment
     * list on the form is left unchanged, because nothing is appended.
     */
    private void handleInspectionEquipmentSuccess(String inspectionEquipmentJson){

        if(inspectionEquipmentJson!=null){
            try {
                JSONArray jsonArray = new JSONArray(inspectionEquipmentJson);
                if (jsonArray.length() > 0) {

                        JSONObject jsonObject = jsonArray.getJSONObject(0);

                        if (jsonObject!= null) {

                            // getJSONArray throws when the key is missing. The exception is caught
                            // below and printed, and the form is left as it was.
                            JSONArray equipJsonArray = jsonObject.getJSONArray("inspectionEquipments");
                            if (equipJsonArray.length() > 0) {

                                JSONObject equipJSONObject = equipJsonArray.getJSONObject(0);
                                InspectionFormEquipment equipment = new Gson().fromJson(equipJSONObject.toString(), InspectionFormEquipment.class);

                                if(equipment!=null && MainActivity.getMainActivityInstance().getInspectionForm()!=null && MainActivity.getMainActivityInstance().getInspectionForm().getInspectionEquipments()!=null
                                    && MainActivity.getMainActivityInstance().getInspectionForm().getInspectionEquipments().size()>0) {
                                    // Replace the first equipment with the retrieved one
                                    MainActivity.getMainActivityInstance().getInspectionForm().getInspectionEquipments().set(0,equipment);
                                }

                            }
                        }
                }
            }
            catch (JSONException je) {
                je.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * super runs first, so fragments registered with the fragment manager still get the result
     * through the normal path.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Forward attachment results to the attachments fragment
        if (requestCode == 1099) {
            // Forwards through the static instance to the attachments fragment field. When that
            // field is null, the result is simply not forwarded.
            if (getInstance().inspNewAttachmentsFragment!=null) {
                getInstance().inspNewAttachmentsFragment.onActivityResult(requestCode, resultCode, data);
            }
        }
    }
}

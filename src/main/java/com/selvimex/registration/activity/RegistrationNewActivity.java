/*
 * Runs the screen for creating or editing one product registration: it builds a custom action bar
 * with a title, a record id and a dropdown of section groups, and swaps section fragments into a
 * single container. The registration being edited lives in the ProductRegistrationDetails
 * singleton; onPause copies it into tempRegistrationFormObj and onResume writes it back, while
 * onDestroy resets the static flags and RegistrationActionHandler state the screen uses. onCreate
 * must run checkAndInitializeCommonProps before the access checks, and must inflate the action bar
 * view before initActionBarViews, which does nothing while that view is null. The options menu is
 * filled from a role JSON when one exists, with a background status lookup that later adjusts Save
 * and Reopen. Without a role JSON it is filled from AccessControlManager privilege checks.
 */
package com.selvimex.registration.activity;

import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.google.gson.Gson;
import com.selvimex.AsyncTaskListener;
import com.selvimex.AsyncTaskManager;
import com.selvimex.CommonUtilities;
import com.selvimex.Constants;
import com.selvimex.androidutils.Utils;
import com.selvimex.androidutils.actionbar.NavigationHandler;
import com.selvimex.androidutils.brandingmanager.CXBranding;
import com.selvimex.androidutils.localization.LocalizationHelper;
import com.selvimex.androidutils.networkconnection.ConnectionManager;
import com.selvimex.domain.MizeResponse;
import com.selvimex.domain.branding.MZRegistrationBrandProperties;
import com.selvimex.domain.entitylock.EntityLock;
import com.selvimex.domain.product.ProductRegistration;
import com.selvimex.domain.product.RelatedStatus;
import com.selvimex.domain.product.RelatedStatusList;
import com.selvimex.entityactivity.common.EntityActivityUtils;
import com.selvimex.privileges.cc_privileges.AccessControlManager;
import com.selvimex.privileges.cc_privileges.Access_Control_Key_Constants;
import com.selvimex.registration.R;
import com.selvimex.registration.adapter.RegistrationActionBarParentSpinnerAdapter;
import com.selvimex.registration.asynctaskpost.RegRelatedStatusAsyncTaskPost;
import com.selvimex.registration.common.ActionBarSpinner;
import com.selvimex.registration.common.FieldErrorDetails;
import com.selvimex.registration.common.RegConstants;
import com.selvimex.registration.common.RegistrationActionHandler;
import com.selvimex.registration.common.RegistrationConstants;
import com.selvimex.registration.common.RegistrationSpecs;
import com.selvimex.registration.domainhandler.ProductRegistrationDetails;
import com.selvimex.registration.fragment.NewRegistrationSummeryFragment;
import com.selvimex.registration.fragment.RegNewEASearchResultFragment;
import com.selvimex.registration.fragment.RegNewPurchaseLocationContactFragment;
import com.selvimex.registration.fragment.RegistrationCommentFragment;
import com.selvimex.registration.fragment.RegistrationNewAdditionalInformation;
import com.selvimex.registration.fragment.RegistrationNewAttachmentInfoFragment;
import com.selvimex.registration.fragment.RegistrationNewCustomerInfoFragment;
import com.selvimex.registration.fragment.RegistrationNewProductInfoFragment;
import com.selvimex.registration.fragment.RegistrationNewRegistrationInfoFragment;
import com.selvimex.registration.fragment.RegistrationNewRelatedHomeFragment;
import com.selvimex.registration.fragment.RegistrationNewSignaturesFragment;
import com.selvimex.registration.fragment.RegistrationNewWarrantyHomeFragment;
import com.selvimex.registration.fragment.RegistrationNewWarrantyInfoFragment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * Other classes reach this screen through the static getInstance and the static action bar views,
 * which point at whichever instance last ran onCreate or onResume.
 */
public class RegistrationNewActivity extends AppCompatActivity implements Constants, Access_Control_Key_Constants, RegConstants {

    /**
     * Assigned in both onCreate and onResume, so getInstance returns the instance most recently
     * created or resumed.
     */
    private static RegistrationNewActivity activityinstance;
    public static TextView header_spinnerIcon;
    /**
     * Section dropdown in the custom action bar, bound in initActionBarViews. Tapping titleLayout
     * opens it through performClick, and its listener fires even when the same position is chosen
     * again.
     */
    public static ActionBarSpinner spinnerDropdownActionbar;
    /**
     * Static so that static methods such as displayLocaleLabels and other classes can reach them;
     * initActionBarViews rebinds each one to the current custom action bar view.
     */
    public static LinearLayout titleLayout, layout_spinner;
    public static LinearLayout layout_up_spinner;
    /**
     * The title and record id views show the status label and the record number. The two spinner
     * images and text_back_arrow_img are glyphs drawn with typhFase.
     */
    public static TextView text_actionbar_title, text_actionbar_Record_id, leftArrow, rightArrow, text_down_spinner_img,
            text_up_spinner_img, text_back_arrow_img, headerTitle, fragmentCount;
    public static ActionBar actionBar;
    /**
     * Icon font loaded from assets in onCreate. It must be set before initActionBarViews runs,
     * because that method applies it to the arrow and cross views.
     */
    Typeface typhFase;
    /**
     * Section names chosen in onCreate from access rights: four with Related, two when the
     * customer section is hidden for a logged-in customer, and three otherwise.
     */
    String[] dropDownItems;
    public static ActionBarSpinner tv_spinner;
    View customViewActionBar;
    /**
     * Dropdown positions that goToChildFragments switches on. moveToFragment reuses 0 to 2 as its
     * first three page numbers with a different meaning.
     */
    final int PARENT_POSITION_REGISTRATION = 0;
    final int PARENT_POSITION_CUSTOMER = 1;
    final int PARENT_POSITION_WARRANTY = 2;
    final int PARENT_POSITION_RELATED = 3;
    /**
     * Starts as an empty object. initBrandPropertiesObject replaces it with the brand manager's
     * copy when one exists and falls back to a new empty object otherwise, so applyBranding reads
     * a non-null value.
     */
    public MZRegistrationBrandProperties mzRegistrationBrandProps = new MZRegistrationBrandProperties();
    /**
     * goToChildFragments serialises this with Gson and passes it as the registration_form argument
     * of each section fragment. Nothing in this class assigns its fields, so that JSON reflects a
     * newly constructed ProductRegistration.
     */
    ProductRegistration registrationFormObj = new ProductRegistration();
    public EntityLock entityLockInfo;

    /**
     * Returns the snapshot taken in onPause; it is null until the first onPause.
     */
    public ProductRegistration getTempRegistrationFormObj() {
        return tempRegistrationFormObj;
    }

    /**
     * Called from onPause with the current shared registration, so that onResume can push it back.
     */
    public void setTempRegistrationFormObj(ProductRegistration tempRegistrationFormObj) {
        this.tempRegistrationFormObj = tempRegistrationFormObj;
    }

    /**
     * Backing field for the getter and setter above. When it is non-null, onResume writes it into
     * ProductRegistrationDetails and replaces whatever another screen left there.
     */
    ProductRegistration tempRegistrationFormObj;

    /**
     * Returns the activity last stored in onCreate or onResume, or null if no instance has been
     * created yet.
     */
    public static RegistrationNewActivity getInstance() {
        return activityinstance;
    }

    /**
     * Static so callers without an activity reference can change the title. Both branches set the
     * title, but only a registration with an id also writes its id, so a new record leaves the id
     * view as it was. The static views are used without null checks, so initActionBarViews must
     * already have run.
     */
    public static void displayLocaleLabels(String loc_Status_lbl) {

        ProductRegistration productRegistration = ProductRegistrationDetails.getInstance().getProductRegistration();
        if (productRegistration != null && productRegistration.getId() != null) {
            text_actionbar_title.setText(loc_Status_lbl);
            text_actionbar_Record_id.setText(productRegistration.getId().toString());
        } else {
            text_actionbar_title.setText(loc_Status_lbl);
        }
    }

    public void setActionBarSpinnerVisibility() {
        // With both title and id visible, the up image is shown and the down image hidden.
        if (text_actionbar_title.getVisibility() == View.VISIBLE && text_actionbar_Record_id.getVisibility() == View.VISIBLE) {
            text_up_spinner_img.setVisibility(View.VISIBLE);
            text_down_spinner_img.setVisibility(View.GONE);
        }

        // Runs after the block above, so the down image depends only on whether the registration
        // has an id: a saved record hides it and a new one shows it.
        if (ProductRegistrationDetails.getInstance() != null &&
                ProductRegistrationDetails.getInstance().getProductRegistration() != null &&
                ProductRegistrationDetails.getInstance().getProductRegistration().getId() != null) {

            text_down_spinner_img.setVisibility(View.GONE);
        } else {
            text_down_spinner_img.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Clears the hint only on a disabled, empty field, so a read-only field appears blank instead
     * of showing a prompt. Enabled fields, fields with text and a null argument are left alone.
     */
    public void disableEditTextHint(EditText editText) {
        if (editText != null)
            if (!editText.isEnabled() && editText.getText().toString().isEmpty()) {
                editText.setHint("");
            }
    }

    /**
     * The spinner row is always shown, and the extra record-id spinner row appears only when the
     * current registration has an id. The title click is registered again, which replaces any
     * earlier listener on titleLayout.
     */
    public void setSpinnerVisibility() {
        layout_spinner.setVisibility(View.VISIBLE);
        if (ProductRegistrationDetails.getInstance() != null && ProductRegistrationDetails.getInstance().getProductRegistration() != null && ProductRegistrationDetails.getInstance().getProductRegistration().getId() != null) {
            layout_up_spinner.setVisibility(View.VISIBLE);
            text_down_spinner_img.setVisibility(View.GONE);
        } else {
            layout_up_spinner.setVisibility(View.GONE);
        }
        titleLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                spinnerDropdownActionbar.performClick();
            }
        });
    }

    /**
     * Runs on every return to the screen. It re-registers this instance, rebinds the action bar
     * views, restores the registration saved in onPause and points RegistrationSpecs back at this
     * activity's container.
     */
    @Override
    protected void onResume() {
        super.onResume();
        activityinstance = this;
        // On the first resume after onCreate this repeats the lookups already done there. It also
        // runs setActionBarSpinnerData again, so the dropdown reflects the current group items.
        initActionBarViews();
        // Runs before the edit-mode check so that check sees the restored registration. The
        // snapshot is null before the first onPause, so the first resume keeps whatever
        // ProductRegistrationDetails already holds.
        if (getTempRegistrationFormObj() != null)
            ProductRegistrationDetails.getInstance().setProductRegistration(getTempRegistrationFormObj());

        // Edit mode is only switched on here, for a registration with an id; onDestroy is what
        // resets it.
        if (ProductRegistrationDetails.getInstance().getProductRegistration() != null && ProductRegistrationDetails.getInstance().getProductRegistration().getId() != null) {
            RegistrationConstants.IS_IN_EDIT_MODE = true;
        }
        // Locks the screen to portrait on every resume when the feature flag is included.
        if (AccessControlManager.getInstance().isFeatureIncluded(RegistrationSpecs.getInstance().getActivityInstance(), "FEATURE_FORCE_ENABLE_PORTRAIT")) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        // Needed because onPause points the container id at the main activity's main container.
        RegistrationSpecs.getInstance().setContainerID(this, R.id.content_frame_new_registration);

    }

    /**
     * With one or no back-stack entries the activity finishes and super is still called; with
     * more, super pops the top fragment. Example: with a stack of 2, the first press pops to 1 and
     * the next press finishes.
     */
    @Override
    public void onBackPressed() {
        if (getSupportFragmentManager().getBackStackEntryCount() <= 1) {
            finish();
        }
        super.onBackPressed();
    }

    /**
     * The order of steps matters. Shared state from the launching Intent is set up first, then the
     * section list is chosen, and customViewActionBar is inflated before initActionBarViews. The
     * branding is applied before the custom view is attached, and the starting page is opened
     * last.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // Runs before super.onCreate and uses only the launching Intent. It must come before the
        // access checks below, which call RegistrationSpecs' getActivityInstance.
        checkAndInitializeCommonProps();
        activityinstance = this;
        super.onCreate(savedInstanceState);
        // The theme is set before setContentView so the layout is inflated with it.
        setAppTheme();
        setContentView(R.layout.activity_registration_new);
        CommonUtilities.getInstance().supportOptionsMenu(this);
        // The main container and the sub-container both point at the same frame in this layout, so
        // sections and sub-sections replace each other in one place.
        RegistrationSpecs.getInstance().setContainerID(this, R.id.content_frame_new_registration);
        RegistrationSpecs.getInstance().setSubContainerID(this, R.id.content_frame_new_registration);
        // If an entity lock token exists, keep it in RegistrationActionHandler
        if (getIntent().getExtras() != null && getIntent().getExtras().containsKey("entityLockedToken") && getIntent().getExtras().getString("entityLockedToken") != null) {
            // Only a non-null token is copied; without one, the handler keeps whatever token it
            // already held.
            RegistrationActionHandler.getInstance().entityLockedToken = getIntent().getExtras().getString("entityLockedToken");
        }

        // The first matching branch wins. With Related access and its feature both present, the
        // list has four items even for a logged-in customer whose customer section is hidden.
        if (AccessControlManager.getInstance().isAccessAllowed(RegistrationSpecs.getInstance().getActivityInstance(), "REGISTRATION_RELATED", null, null) && AccessControlManager.getInstance().isFeatureIncluded(RegistrationSpecs.getInstance().getActivityInstance(), "FEATURE_REGISTRATION_RELATED")) {
            dropDownItems = new String[]{"Registration", "Customer", "Warranty", "Related"};
        } else if (AccessControlManager.getInstance().isFeatureIncluded(RegistrationSpecs.getInstance().getActivityInstance(), "REG_HIDE_CUSTMR_SECTN_FOR_CSTMR") && RegistrationActionHandler.getInstance().isCustomerLoggedIn()) {
            dropDownItems = new String[]{"Registration", "Warranty"};

        } else {
            dropDownItems = new String[]{"Registration", "Customer", "Warranty"};
        }
        // Loaded before initActionBarViews, which applies this typeface to the icon views.
        typhFase = Typeface.createFromAsset(getAssets(), "fonts/ccmize.ttf");
        // Copies the names in order into filteredData; the three-item case, for example, leaves
        // Registration, Customer, Warranty.
        for (int iCount = 0; iCount < dropDownItems.length; iCount++) {
            filteredData.add(dropDownItems[iCount]);
        }

        // This local variable shadows the static actionBar field, so the field is not set here.
        // Home, title and up display are switched off so that only the custom view appears.
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayShowHomeEnabled(false);
        actionBar.setDisplayShowTitleEnabled(false);
        actionBar.setDisplayHomeAsUpEnabled(false);
        // Inflated before initActionBarViews, whose lookups are skipped while customViewActionBar
        // is null.
        customViewActionBar = LayoutInflater.from(this).inflate(R.layout.new_registration_actionbar_custom, null);
        initActionBarViews();

        // Shown at once; setActionBarSpinnerVisibility or setSpinnerVisibility may change it
        // later.
        text_up_spinner_img.setVisibility(View.VISIBLE);
        text_back_arrow_img.setText(R.string.REGISTRATION_ICON_BESIDE_TITLE_CROSS2);
        // The brand properties are loaded before applyBranding reads them. The title style depends
        // on IS_IN_EDIT_MODE, which checkAndInitializeCommonProps may already have set.
        initBrandPropertiesObject();
        applyBranding();
        actionBar.setCustomView(customViewActionBar);
        actionBar.setDisplayShowCustomEnabled(true);

        // Because the listener fires even for the position already selected, choosing the current
        // section again still navigates.
        spinnerDropdownActionbar.setOnItemSelectedEvenIfUnchangedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int newRegistrationObj, long id) {

                // Use the code of the group's first child if it has one, otherwise the group's own code
                // (based on registrationGroupItems)

                String code = "";
             // The position indexes the group list, which is fetched again through
             // prepareRegistrationGroupItems for each check. code stays null when the list is null
             // or empty, or when the group at this position is null.
             if(    RegistrationActionHandler.getInstance().prepareRegistrationGroupItems()==null
                        || RegistrationActionHandler.getInstance().prepareRegistrationGroupItems().size()<=0
                        || RegistrationActionHandler.getInstance().prepareRegistrationGroupItems().get(newRegistrationObj)==null)
             {
                 code=null;
             }
             else {

                 // Example: if the selected group's first summary item has code C, navigation uses
                 // C. A group with no summary items, or a null first item, uses the group's own
                 // code.
                 if (RegistrationActionHandler.getInstance().prepareRegistrationGroupItems().get(newRegistrationObj).getSummeryItems() != null &&
                         RegistrationActionHandler.getInstance().prepareRegistrationGroupItems().get(newRegistrationObj).getSummeryItems().size() > 0 &&
                         RegistrationActionHandler.getInstance().prepareRegistrationGroupItems().get(newRegistrationObj).getSummeryItems().get(0) != null) {
                     code = RegistrationActionHandler.getInstance().prepareRegistrationGroupItems().get(newRegistrationObj).getSummeryItems().get(0).getCode();
                 } else {

                     code = RegistrationActionHandler.getInstance().prepareRegistrationGroupItems().get(newRegistrationObj).getCode();
                 }
             }


                // A null code skips navigation; otherwise the handler opens the child fragment for
                // that code, passing false as the second argument.
                if (code != null)
                    RegistrationActionHandler.getInstance().goToActionBarChildFragments(code, false);

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        // Tapping the title area opens the dropdown as if the spinner itself had been tapped.
        titleLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                spinnerDropdownActionbar.performClick();
            }
        });

        // The close icon ends the activity directly without going through onBackPressed, so the
        // whole back stack is dropped at once.
        text_back_arrow_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Opens the starting page. Edit_page_Number defaults to 0, which shows the summary
        // fragment; other values open a fixed page in moveToFragment, which ignores the passed
        // fragment for them.
        moveToFragment(getNewRegistrationSummeryFragment(), getIntent().getIntExtra("Edit_page_Number", 0));
    }

    /**
     * Does nothing until onCreate inflates customViewActionBar. After that, it rebinds every
     * static view field to this instance's custom view, applies the typeface and brand colors
     * again, and resets the dropdown adapter.
     */
    private void initActionBarViews() {
        if (customViewActionBar != null) {
            titleLayout = customViewActionBar.findViewById(R.id.layout_Record_id_title);
            text_down_spinner_img = customViewActionBar.findViewById(R.id.registration_submodules_dropdown_img);
            text_down_spinner_img.setTypeface(typhFase);
            text_up_spinner_img = customViewActionBar.findViewById(R.id.registration_submodules_dropdown_img1);
            text_up_spinner_img.setTypeface(typhFase);
            text_actionbar_Record_id = customViewActionBar.findViewById(R.id.text_Record_id);
            text_actionbar_title = customViewActionBar.findViewById(R.id.text_new_reg_actionbar_title);
            layout_spinner = customViewActionBar.findViewById(R.id.layout_spinner_registration_submodules);
            layout_up_spinner = customViewActionBar.findViewById(R.id.ll_recordIdSpinner);

            text_back_arrow_img = customViewActionBar.findViewById(R.id.text_registration_cross2_Image);
            text_back_arrow_img.setTypeface(typhFase);
            spinnerDropdownActionbar = customViewActionBar.findViewById(R.id.new_registration_Spinner_in_actionbar);
            // A new adapter is built here, so each call, including each resume, rebuilds the group
            // list shown in the dropdown.
            setActionBarSpinnerData();
            CXBranding.getInstance().setActionBarBackArrowColor(this, text_back_arrow_img);
            CXBranding.getInstance().setActionBarTitleColor(this, text_actionbar_title);
            CXBranding.getInstance().setActionBarTitleColor(this, text_actionbar_Record_id);
            CXBranding.getInstance().setActionBarBackArrowColor(this, text_down_spinner_img);
            CXBranding.getInstance().setActionBarBackArrowColor(this, text_up_spinner_img);
            CXBranding.getInstance().setActionBarColor(this, customViewActionBar);
        }

    }

    /**
     * Builds a new adapter over the current group items on each call and attaches it; invalidate
     * asks the spinner to redraw.
     */
    public void setActionBarSpinnerData() {

        RegistrationActionBarParentSpinnerAdapter adapter = new RegistrationActionBarParentSpinnerAdapter(this, RegistrationActionHandler.getInstance().prepareRegistrationGroupItems());
        spinnerDropdownActionbar.setAdapter(adapter);
        spinnerDropdownActionbar.invalidate();
    }


    /**
     * Filled once in onCreate from dropDownItems.
     */
    ArrayList<String> filteredData = new ArrayList<>();

    /**
     * Shared state is set up only when the Intent carries regRelBundle or, failing that,
     * regViewBundle with FROM_NAV_UTILS true. Setup turns edit mode on, stores this activity as
     * both activity instances, runs the common setup and installs empty message and validation
     * collections. If regRelBundle is present without the flag, regViewBundle is not checked at
     * all.
     */
    private void checkAndInitializeCommonProps() {
        Bundle bundle = getIntent().getBundleExtra("regRelBundle");
        if (bundle != null) {
            if (bundle.getBoolean("FROM_NAV_UTILS", false)) {
                RegistrationConstants.IS_IN_EDIT_MODE = true;
                // Set before initCommonFeatures and before onCreate's access checks, which look up
                // the activity through RegistrationSpecs.
                RegistrationSpecs.getInstance().activityInstance = this;
                RegistrationSpecs.getInstance().mainActivityInstance = this;
                RegistrationSpecs.getInstance().initCommonFeatures(this);
                RegistrationActionHandler.getInstance().setServerSideAppMessagesList(new ArrayList<>());
                RegistrationActionHandler.getInstance().setClientsidevalidateMap(new HashMap<>());
            }
        } else {
            // Same setup as the branch above, reached only when regRelBundle is absent.
            Bundle bundleReg = getIntent().getBundleExtra("regViewBundle");
            if (bundleReg != null) {
                if (bundleReg.getBoolean("FROM_NAV_UTILS", false)) {
                    RegistrationConstants.IS_IN_EDIT_MODE = true;
                    RegistrationSpecs.getInstance().activityInstance = this;
                    RegistrationSpecs.getInstance().mainActivityInstance = this;
                    RegistrationSpecs.getInstance().initCommonFeatures(this);
                    RegistrationActionHandler.getInstance().setServerSideAppMessagesList(new ArrayList<>());
                    RegistrationActionHandler.getInstance().setClientsidevalidateMap(new HashMap<>());
                }
            }
        }

    }

    /**
     * Passes BlueActionBarTheme2 to the branding helper, which applies the theme to this activity.
     */
    private void setAppTheme() {
        CXBranding.getInstance().setAppTheme(this, R.style.BlueActionBarTheme2);
    }

    /**
     * Opens the section for a dropdown position and gives each fragment registrationFormObj as
     * JSON under registration_form. The same bundle is set as the fragment's arguments and also
     * passed to navigateToFragment. Positions outside 0 to 3 do nothing.
     */
    private void goToChildFragments(int newRegistrationObj) {
        Bundle bundleObj = new Bundle();

        switch (newRegistrationObj) {
            case PARENT_POSITION_REGISTRATION:

                Fragment registrationInformationFragment = new RegistrationNewProductInfoFragment();
                bundleObj.putString("registration_form", new Gson().toJson(registrationFormObj));
                registrationInformationFragment.setArguments(bundleObj);

                NavigationHandler.getInstance().navigateToFragment(
                        RegistrationSpecs.getInstance().getContainerID(),
                        getSupportFragmentManager(),
                        getSupportFragmentManager().beginTransaction(),
                        registrationInformationFragment,
                        bundleObj);
                break;


            case PARENT_POSITION_CUSTOMER:

                // Uses the same condition as the two-item dropdown in onCreate, where position 1
                // is Warranty; in that case the warranty home fragment opens instead of customer
                // info.
                if (AccessControlManager.getInstance().isFeatureIncluded(RegistrationSpecs.getInstance().getActivityInstance(), "REG_HIDE_CUSTMR_SECTN_FOR_CSTMR")
                        && RegistrationActionHandler.getInstance().isCustomerLoggedIn()) {

                    Fragment warrantyFrag = new RegistrationNewWarrantyHomeFragment();
                    bundleObj.putString("registration_form", new Gson().toJson(registrationFormObj));
                    warrantyFrag.setArguments(bundleObj);

                    NavigationHandler.getInstance().navigateToFragment(
                            RegistrationSpecs.getInstance().getContainerID(),
                            getSupportFragmentManager(),
                            getSupportFragmentManager().beginTransaction(),
                            warrantyFrag,
                            bundleObj);
                } else {

                    Fragment customerInformationFragment = new RegistrationNewCustomerInfoFragment();
                    bundleObj.putString("registration_form", new Gson().toJson(registrationFormObj));
                    customerInformationFragment.setArguments(bundleObj);

                    NavigationHandler.getInstance().navigateToFragment(
                            RegistrationSpecs.getInstance().getContainerID(),
                            getSupportFragmentManager(),
                            getSupportFragmentManager().beginTransaction(),
                            customerInformationFragment,
                            bundleObj);
                }
                break;

            case PARENT_POSITION_WARRANTY:
                Fragment warrantyFrag = new RegistrationNewWarrantyHomeFragment();
                bundleObj.putString("registration_form", new Gson().toJson(registrationFormObj));
                warrantyFrag.setArguments(bundleObj);

                NavigationHandler.getInstance().navigateToFragment(
                        RegistrationSpecs.getInstance().getContainerID(),
                        getSupportFragmentManager(),
                        getSupportFragmentManager().beginTransaction(),
                        warrantyFrag,
                        bundleObj);
                break;
            // Reached only when the four-item list with Related was built.
            case PARENT_POSITION_RELATED:
                Fragment relatedFragment = new RegistrationNewRelatedHomeFragment();
                bundleObj.putString("registration_form", new Gson().toJson(registrationFormObj));
                relatedFragment.setArguments(bundleObj);

                NavigationHandler.getInstance().navigateToFragment(
                        RegistrationSpecs.getInstance().getContainerID(),
                        getSupportFragmentManager(),
                        getSupportFragmentManager().beginTransaction(),
                        relatedFragment,
                        bundleObj);
                break;

            default:
                break;

        }
    }

    /**
     * Maps a page number to a screen, and only page 0 uses the fragment argument. The
     * purchase-location flag shifts pages 4 to 6: with it, 4 is purchase location, 5 comments and
     * 6 attachments; without it, 4 is comments, 5 attachments and 6 does nothing. Any exception
     * during navigation is caught and printed, so the current screen stays.
     */
    public void moveToFragment(Fragment fragment, int newRegistrationObj) {

        try {

            switch (newRegistrationObj) {
                case PARENT_POSITION_REGISTRATION:
                    NavigationHandler.getInstance().navigateToFragment(
                            RegistrationSpecs.getInstance().getContainerID(),
                            getSupportFragmentManager(),
                            getSupportFragmentManager().beginTransaction(),
                            fragment);
                    break;
                // Page 1 is the product information screen, not the customer section that the
                // constant's name suggests.
                case PARENT_POSITION_CUSTOMER:
                    NavigationHandler.getInstance().navigateToFragment(
                            RegistrationSpecs.getInstance().getContainerID(),
                            getSupportFragmentManager(),
                            getSupportFragmentManager().beginTransaction(),
                            new RegistrationNewProductInfoFragment());
                    break;
                case PARENT_POSITION_WARRANTY:
                    NavigationHandler.getInstance().navigateToFragment(
                            RegistrationSpecs.getInstance().getContainerID(),
                            getSupportFragmentManager(),
                            getSupportFragmentManager().beginTransaction(),
                            new RegistrationNewRegistrationInfoFragment());
                    break;
                // From here on the page numbers are written as literals, so 3 here means
                // additional information, not the Related section.
                case 3:
                    NavigationHandler.getInstance().navigateToFragment(
                            RegistrationSpecs.getInstance().getContainerID(),
                            getSupportFragmentManager(),
                            getSupportFragmentManager().beginTransaction(),
                            new RegistrationNewAdditionalInformation());
                    break;
                case 4:
                    if (AccessControlManager.getInstance().isFeatureIncluded(RegistrationSpecs.getInstance().getActivityInstance(), "REGISTRATION_PURCHASE_LOCATION_CONTACT_IN_SEPERATE_SCREEN")) {
                        NavigationHandler.getInstance().navigateToFragment(
                                RegistrationSpecs.getInstance().getContainerID(),
                                getSupportFragmentManager(),
                                getSupportFragmentManager().beginTransaction(),
                                new RegNewPurchaseLocationContactFragment());
                    } else {
                        NavigationHandler.getInstance().navigateToFragment(
                                RegistrationSpecs.getInstance().getContainerID(),
                                getSupportFragmentManager(),
                                getSupportFragmentManager().beginTransaction(),
                                new RegistrationCommentFragment());
                    }
                    break;
                case 5:

                    if (AccessControlManager.getInstance().isFeatureIncluded(RegistrationSpecs.getInstance().getActivityInstance(), "REGISTRATION_PURCHASE_LOCATION_CONTACT_IN_SEPERATE_SCREEN")) {
                        NavigationHandler.getInstance().navigateToFragment(
                                RegistrationSpecs.getInstance().getContainerID(),
                                getSupportFragmentManager(),
                                getSupportFragmentManager().beginTransaction(),
                                new RegistrationCommentFragment());
                    } else {
                        NavigationHandler.getInstance().navigateToFragment(
                                RegistrationSpecs.getInstance().getContainerID(),
                                getSupportFragmentManager(),
                                getSupportFragmentManager().beginTransaction(),
                                new RegistrationNewAttachmentInfoFragment());
                    }
                    break;
                case 6:
                    if (AccessControlManager.getInstance().isFeatureIncluded(RegistrationSpecs.getInstance().getActivityInstance(), "REGISTRATION_PURCHASE_LOCATION_CONTACT_IN_SEPERATE_SCREEN")) {
                        NavigationHandler.getInstance().navigateToFragment(
                                RegistrationSpecs.getInstance().getContainerID(),
                                getSupportFragmentManager(),
                                getSupportFragmentManager().beginTransaction(),
                                new RegistrationNewAttachmentInfoFragment());
                    }
                    break;
                case 7:
                    NavigationHandler.getInstance().navigateToFragment(
                            RegistrationSpecs.getInstance().getContainerID(),
                            getSupportFragmentManager(),
                            getSupportFragmentManager().beginTransaction(),
                            new RegistrationNewCustomerInfoFragment());
                    break;
                case 8:
                    NavigationHandler.getInstance().navigateToFragment(
                            RegistrationSpecs.getInstance().getContainerID(),
                            getSupportFragmentManager(),
                            getSupportFragmentManager().beginTransaction(),
                            new RegistrationNewWarrantyHomeFragment());
                    break;
                case 9:
                    NavigationHandler.getInstance().navigateToFragment(
                            RegistrationSpecs.getInstance().getContainerID(),
                            getSupportFragmentManager(),
                            getSupportFragmentManager().beginTransaction(),
                            new RegistrationNewRelatedHomeFragment());
                    break;
                case 10:
                    NavigationHandler.getInstance().navigateToFragment(
                            RegistrationSpecs.getInstance().getContainerID(),
                            getSupportFragmentManager(),
                            getSupportFragmentManager().beginTransaction(),
                            new RegistrationNewWarrantyInfoFragment());
                    break;
                case 11:
                    // The action history page opens only when the registration has a code, and the
                    // status defaults to an empty string when missing. It uses the fragment
                    // manager of RegistrationSpecs' activity instance instead of this activity's.
                    Bundle b = new Bundle();
                    ProductRegistration productRegistration = ProductRegistrationDetails.getInstance().getProductRegistration();
                    if (productRegistration != null && productRegistration.getCode() != null) {
                        b.putString("entityCode", productRegistration.getCode());
                        String statusCode = "";
                        if (productRegistration.getStatusCode() != null)
                            statusCode = productRegistration.getStatusCode();

                        b.putString("entityType", "ProductRegistration");
                        b.putString("entityStatus", statusCode);
                        b.putBoolean("failure_alert", false);
                        // The shared filters and search criteria are cleared before opening, so
                        // the history list starts unfiltered.
                        EntityActivityUtils.getInstance().setSelctedFilters(null);
                        EntityActivityUtils.getInstance().setSearchCriteria(null);
                        RegNewEASearchResultFragment actionHistoryFragment = new RegNewEASearchResultFragment();
                        NavigationHandler.getInstance().navigateToFragment(
                                RegistrationSpecs.getInstance().getContainerID(),
                                RegistrationSpecs.getInstance().getActivityInstance().getSupportFragmentManager(),
                                RegistrationSpecs.getInstance().getActivityInstance().getSupportFragmentManager().beginTransaction(),
                                actionHistoryFragment, b);
                    }
                    break;
                case 12:
                    // After opening the signatures page, execution falls through to default, which
                    // only breaks.
                    NavigationHandler.getInstance().navigateToFragment(
                            RegistrationSpecs.getInstance().getContainerID(),
                            getSupportFragmentManager(),
                            getSupportFragmentManager().beginTransaction(),
                            new RegistrationNewSignaturesFragment());
                default:
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns a new summary fragment on every call; onCreate uses it as the page 0 fragment.
     */
    public NewRegistrationSummeryFragment getNewRegistrationSummeryFragment() {
        return new NewRegistrationSummeryFragment();
    }

    private void initBrandPropertiesObject() {
        // Looks up the properties by class name and casts the result. A null result falls back to
        // a default object so later branding steps can read it.
        mzRegistrationBrandProps = (MZRegistrationBrandProperties) RegistrationSpecs.getInstance().brandManager.getBrandingProperties("com.selvimex.domain.branding.MZRegistrationBrandProperties");
        if (mzRegistrationBrandProps == null)
            mzRegistrationBrandProps = new MZRegistrationBrandProperties();
    }

    /**
     * In edit mode the title uses the spinner action-bar color and size; for a new record it uses
     * the plain action-bar ones. Null or empty values leave the current style. Color.parseColor
     * expects a form such as #RRGGBB and throws on an unknown value. The size is parsed as a float
     * such as 18, which setTextSize treats as sp.
     */
    public void applyBranding() {
        if (mzRegistrationBrandProps != null) {
            if (RegistrationConstants.IS_IN_EDIT_MODE) {
                if (mzRegistrationBrandProps.getspinnerActionBarTextColor() != null
                        && !mzRegistrationBrandProps.getspinnerActionBarTextColor().equals("")) {
                    text_actionbar_title.setTextColor(Color.parseColor(mzRegistrationBrandProps.getspinnerActionBarTextColor()));
                }
                if (mzRegistrationBrandProps.getspinnerActionBarTextSize() != null
                        && !mzRegistrationBrandProps.getspinnerActionBarTextSize().equals("")) {
                    text_actionbar_title.setTextSize(Float.parseFloat(mzRegistrationBrandProps.getspinnerActionBarTextSize()));
                }
            } else {
                if (mzRegistrationBrandProps.getActionBarTextColor() != null
                        && !mzRegistrationBrandProps.getActionBarTextColor().equals("")) {
                    text_actionbar_title.setTextColor(Color.parseColor(mzRegistrationBrandProps.getActionBarTextColor()));
                }
                if (mzRegistrationBrandProps.getActionBarTextSize() != null
                        && !mzRegistrationBrandProps.getActionBarTextSize().equals("")) {
                    text_actionbar_title.setTextSize(Float.parseFloat(mzRegistrationBrandProps.getActionBarTextSize()));
                }
            }
        }

    }

    /**
     * Saves the shared registration for onResume to restore. It then points RegistrationSpecs'
     * container at the main activity's main container, and onResume undoes that.
     */
    @Override
    protected void onPause() {
        super.onPause();
        setTempRegistrationFormObj(ProductRegistrationDetails.getInstance().getProductRegistration());
        RegistrationSpecs.getInstance().setContainerID(RegistrationSpecs.getInstance().getMainActivityInstance(), RegistrationSpecs.getInstance().getMainContainer());
    }

    /**
     * Resets statics and handler singletons this screen set or relied on, so the next registration
     * screen starts clean. Any other screen that still reads them sees the reset values.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        RegistrationActionHandler.tempProductRegistrationComment = null;
        RegistrationConstants.IS_IN_EDIT_MODE = false;
        RegistrationConstants.IS_IT_NEW_FORM = false;
        // Clearing both error holders stops field and server validation errors from carrying over
        // into the next form.
        FieldErrorDetails.getInstance().setFieldError(null);
        FieldErrorDetails.getInstance().setServerSideValidationMap(null);
        RegistrationActionHandler.getInstance().setInvoiceBEId(null);
        // set it the default value
        RegistrationActionHandler.getInstance().isOutsideEntityLock=false;
        RegistrationActionHandler.getInstance().isSelfAcquiredEntityLock=false;
        RegistrationActionHandler.getInstance().isOriginalSerialExist=false;
        RegistrationActionHandler.getInstance().isParentSerialExist=false;
        // reset entity lock info to null
        RegistrationActionHandler.getInstance().entityLockInfo=null;
    }

    /**
     * Builds the menu from scratch on every call, including after invalidateOptionsMenu. Labels
     * are localised first; visibility then comes from the role JSON when present, or from
     * privilege checks otherwise.
     */
    @Override

    public boolean onCreateOptionsMenu(Menu menu) {
        // Clearing first keeps the second and later inflates from adding duplicate items.
        menu.clear();
        getMenuInflater().inflate(R.menu.registration_new_menu, menu);
        displayLocaleLabelsOptionMenuItems(menu);

        // A non-null role JSON selects the role path; a null one falls back to privilege checks.
        String menuOptionsRoles = Utils.getInstance().getMenuOptionsRolesJson(this);
        if (menuOptionsRoles != null) {
            enableMenuOptionsBasedOnRoles(menu);
        } else {
            checkPrivileges(menu);
        }
        MenuItem item = menu.findItem(R.id.item_overflow_menu_icon);
        // The overflow icon is branded after visibility is set, on every rebuild.
        CXBranding.getInstance().setOverFlowMenuIcon(this, item);
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * Each title is replaced only when the localisation helper returns a value for its key; a null
     * result keeps the title from the menu resource. The helper is called twice per item, once to
     * test and once to set.
     */
    private void displayLocaleLabelsOptionMenuItems(Menu menu) {

        MenuItem item_save = menu.findItem(R.id.registration_save);
        MenuItem item_submit = menu.findItem(R.id.register_submit);
        MenuItem item_stolen = menu.findItem(R.id.register_stolen);
        MenuItem item_replace = menu.findItem(R.id.register_replace);
        MenuItem item_transfer = menu.findItem(R.id.register_transfer);
        MenuItem item_reopen = menu.findItem(R.id.register_reopen);
        MenuItem item_copy = menu.findItem(R.id.register_copy);
        MenuItem item_register = menu.findItem(R.id.registration_register);
        MenuItem item_delete = menu.findItem(R.id.register_delete);
        MenuItem item_printPDF = menu.findItem(R.id.register_print_pdf);
        MenuItem item_email = menu.findItem(R.id.register_email);

        if (LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.LOCALE_LABEL_DELETE)) != null) {
            item_delete.setTitle(LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.LOCALE_LABEL_DELETE)));
        }
        if (LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.local_label_print_pdf)) != null) {
            item_printPDF.setTitle(LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.local_label_print_pdf)));
        }
        if (LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.LOCALE_LABEL_EMAIl)) != null) {
            item_email.setTitle(LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.LOCALE_LABEL_EMAIl)));
        }
        if (LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.local_label_register)) != null) {
            item_register.setTitle(LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.local_label_register)));
        }
        if (LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.REGISTRATION_LABEL_SAVE)) != null) {
            item_save.setTitle(LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.REGISTRATION_LABEL_SAVE)));
        }
        if (LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.REGISTRATION_LABEL_SUBMIT)) != null) {
            item_submit.setTitle(LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.REGISTRATION_LABEL_SUBMIT)));
        }
        if (LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.REGISTRATION_LABEL_STOLEN)) != null) {
            item_stolen.setTitle(LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.REGISTRATION_LABEL_STOLEN)));
        }
        if (LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.REGISTRATION_LABEL_REPLACE)) != null) {
            item_replace.setTitle(LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.REGISTRATION_LABEL_REPLACE)));
        }
        if (LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.REGISTRATION_LABEL_TRANSFER)) != null) {
            item_transfer.setTitle(LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.REGISTRATION_LABEL_TRANSFER)));
        }
        if (LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.REGISTRATION_LABEL_REOPEN)) != null) {
            item_reopen.setTitle(LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.REGISTRATION_LABEL_REOPEN)));
        }
        if (LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.REGISTRATION_LABEL_COPY)) != null) {
            item_copy.setTitle(LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.REGISTRATION_LABEL_COPY)));
        }
    }

    /**
     * Every item starts hidden. Save is then shown if the role allows it; a saved record adds
     * Copy, Transfer, Stolen, Replace, Delete, Email, and Print PDF when online. Outside view
     * mode, Submit and Register are added. Without a registration or status everything stays
     * hidden. A background status lookup may later change Save and Reopen.
     */
    private void enableMenuOptionsBasedOnRoles(Menu menu) {
        MenuItem item_save = menu.findItem(R.id.registration_save);
        MenuItem item_submit = menu.findItem(R.id.register_submit);
        MenuItem item_stolen = menu.findItem(R.id.register_stolen);
        MenuItem item_replace = menu.findItem(R.id.register_replace);
        MenuItem item_transfer = menu.findItem(R.id.register_transfer);
        MenuItem item_reopen = menu.findItem(R.id.register_reopen);
        MenuItem item_copy = menu.findItem(R.id.register_copy);
        MenuItem item_register = menu.findItem(R.id.registration_register);
        MenuItem item_delete = menu.findItem(R.id.register_delete);
        MenuItem item_printPDF = menu.findItem(R.id.register_print_pdf);
        MenuItem item_email = menu.findItem(R.id.register_email);
        // initially set all items to be invisible then enable them based on status and roles
        item_printPDF.setVisible(false);
        item_email.setVisible(false);
        item_transfer.setVisible(false);
        item_reopen.setVisible(false);
        item_copy.setVisible(false);
        item_delete.setVisible(false);
        item_save.setVisible(false);
        item_submit.setVisible(false);
        item_stolen.setVisible(false);
        item_replace.setVisible(false);
        item_register.setVisible(false);


        ProductRegistration productRegistration = ProductRegistrationDetails.getInstance().getProductRegistration();
        if (productRegistration != null && productRegistration.getStatusCode() != null) {
            String entityType = "ProductRegistration";
            String currentEntityStatus = productRegistration.getStatusCode();

            Bundle bundleObj = new Bundle();
            bundleObj.putString("entityType", entityType);
            bundleObj.putString("currentStatus", currentEntityStatus);

            // Read again here even though onCreateOptionsMenu already confirmed it is non-null.
            String menuOptionsRoles = Utils.getInstance().getMenuOptionsRolesJson(this);
            // Sampled once per menu build, so Print PDF does not follow later connectivity changes
            // until the menu is rebuilt.
            boolean isInternetAvailable = ConnectionManager.getInstance().isInternetAvailable(this);
            boolean isViewMode;
            // The admin flag is only passed on to determineIsViewOnly and does not show any item
            // itself.
            boolean isAdminEnabled = Utils.getInstance().isMenuOptionEnabled(this, menuOptionsRoles, entityType,
                    "IS_ADMIN", productRegistration.getStatusCode());

            isViewMode = determineIsViewOnly(menuOptionsRoles, productRegistration.getStatusCode(), isAdminEnabled);


            // Save is set from the role right away and set again when the status lookup below
            // returns.
            if (Utils.getInstance().isMenuOptionEnabled(this, menuOptionsRoles, entityType,
                    "SAVE", productRegistration.getStatusCode())) {
                item_save.setVisible(true);
            }

            // Runs when the related-status request finishes, after this method has returned, so it
            // changes items already on screen. An empty or missing status list hides Save and
            // Reopen, and a reply other than SUCCESS hides Save. A null response or meta changes
            // nothing.
            AsyncTaskListener mcAsyncTaskListener = new AsyncTaskListener() {

                @Override
                public void OnTaskStarted() {

                }

                @Override
                public void OnTaskInProgress(int progress) {

                }

                @Override
                public void OnTaskCompleted(MizeResponse response) {

                    if (response != null && response.getMeta() != null) {
                        Gson gson = new Gson();
                        if (response.getMeta().getStatus().equalsIgnoreCase("SUCCESS")) {
                            if (response.getItems() != null) {
                                // The items are turned back into JSON, and only the first element
                                // is parsed as a RelatedStatusList. An empty array gives null,
                                // which takes the hide branch.
                                String items = gson.toJson(response.getItems());
                                if (items != null) {
                                    JSONArray itemObject;
                                    try {
                                        itemObject = new JSONArray(items);
                                        RelatedStatusList relatedStatusList = itemObject.length() == 0 ? null : gson.fromJson(itemObject.getJSONObject(0).toString(),
                                                RelatedStatusList.class);

                                        if (relatedStatusList != null && relatedStatusList.getEntityStatusList() != null &&
                                                relatedStatusList.getEntityStatusList().size() > 0) {
                                            if (Utils.getInstance().isMenuOptionEnabled(RegistrationNewActivity.this, menuOptionsRoles, entityType,
                                                    "SAVE", productRegistration.getStatusCode())) {
                                                item_save.setVisible(true);
                                            } else {
                                                item_save.setVisible(false);
                                            }
                                            // Reopen needs a saved record, a related status whose
                                            // new status is Pending, and the RE_OPN role for the
                                            // current status. It is only ever shown here, never
                                            // hidden, except in the empty-list branch.
                                            if (productRegistration.getId() != null &&
                                                    isStatusAllowed(relatedStatusList.getEntityStatusList(), "Pending")) {
                                                if (Utils.getInstance().isMenuOptionEnabled(RegistrationNewActivity.this, menuOptionsRoles, entityType,
                                                        "RE_OPN", productRegistration.getStatusCode())) {
                                                    item_reopen.setVisible(true);
                                                }
                                            }

                                        } else {
                                            item_save.setVisible(false);
                                            item_reopen.setVisible(false);
                                        }
                                    } catch (JSONException e) {
                                        // A parse failure is printed and leaves the items as they
                                        // were.
                                        e.printStackTrace();
                                    }
                                }
                            }
                        } else {
                            item_save.setVisible(false);
                        }
                    }

                }
            };
            // When offline no request is made, so Save keeps the value from the SAVE role and
            // Reopen stays hidden.
            if (ConnectionManager.getInstance().isInternetAvailable(RegistrationSpecs.getInstance().getActivityInstance())) {
                RegRelatedStatusAsyncTaskPost regRelatedStatusAsyncTask = new RegRelatedStatusAsyncTaskPost(RegistrationSpecs.getInstance().getActivityInstance(), bundleObj, mcAsyncTaskListener);
                regRelatedStatusAsyncTask.executeOnExecutor(AsyncTaskManager.THREAD_POOL);
            }

            // These options need a saved record, so a new form never shows them.
            if (productRegistration.getId() != null) {
                if (Utils.getInstance().isMenuOptionEnabled(this, menuOptionsRoles, entityType,
                        "COPY", productRegistration.getStatusCode())) {
                    item_copy.setVisible(true);
                }
                if (Utils.getInstance().isMenuOptionEnabled(this, menuOptionsRoles, entityType,
                        "TRNS", productRegistration.getStatusCode())) {
                    item_transfer.setVisible(true);
                }
                if (Utils.getInstance().isMenuOptionEnabled(this, menuOptionsRoles, entityType,
                        "STLN", productRegistration.getStatusCode())) {
                    item_stolen.setVisible(true);
                }
                if (Utils.getInstance().isMenuOptionEnabled(this, menuOptionsRoles, entityType,
                        "RPLC", productRegistration.getStatusCode())) {
                    item_replace.setVisible(true);
                }
                if (Utils.getInstance().isMenuOptionEnabled(this, menuOptionsRoles, entityType,
                        "DELETE", productRegistration.getStatusCode())) {
                    item_delete.setVisible(true);
                }
                if (Utils.getInstance().isMenuOptionEnabled(this, menuOptionsRoles, entityType,
                        "EMAIL", productRegistration.getStatusCode())) {
                    item_email.setVisible(true);
                }
                // Print PDF needs no role on this path, only a connection when the menu is built.
                if (isInternetAvailable)
                    item_printPDF.setVisible(true);

            }
            // Submit and Register are offered only outside view mode, as decided by
            // determineIsViewOnly.
            if (!isViewMode) {
                if (Utils.getInstance().isMenuOptionEnabled(this, menuOptionsRoles, entityType,
                        "SUBMIT", productRegistration.getStatusCode())) {
                    item_submit.setVisible(true);
                }
                if (Utils.getInstance().isMenuOptionEnabled(this, menuOptionsRoles, entityType,
                        "REG", productRegistration.getStatusCode())) {
                    item_register.setVisible(true);
                }
            }

        }

    }


    /**
     * Compares each entry's new status without regard to case and skips null entries or null
     * statuses. An empty list returns false.
     */
    private boolean isStatusAllowed(List<RelatedStatus> relatedStatusList, String newStatus) {
        for (RelatedStatus status : relatedStatusList) {
            if (status != null && status.getNewStatus() != null &&
                    status.getNewStatus().equalsIgnoreCase(newStatus)) {
                return true;
            }
        }
        return false;
    }

    /**
     * @param menuOptionsRoles are the menu option roles
     * @param currentStatus    is the current entity status
     * @param isAdminEnabled   flag for admin enabled feature
     * @return flag  to indicate if view mode or not
     */
    private boolean determineIsViewOnly(String menuOptionsRoles, String currentStatus, boolean isAdminEnabled) {

        boolean isViewMode;
        // View mode holds when any enabled role meets a status outside its editable set. Admin and
        // user can edit in Draft, NeedInfo, Pending, Stolen and Replaced; customer only in Draft
        // and NeedInfo. Example: a customer role on Pending gives true, while an admin-only role
        // on Pending gives false. currentStatus must be non-null, which the only caller ensures.
        boolean isUserEnabled = Utils.getInstance().isMenuOptionEnabled(this, menuOptionsRoles, "ProductRegistration",
                "IS_USER", currentStatus);
        boolean isCustomerEnabled = Utils.getInstance().isMenuOptionEnabled(this, menuOptionsRoles, "ProductRegistration",
                "IS_CUSTOMER", currentStatus);
        isViewMode = (isAdminEnabled && (!currentStatus.equalsIgnoreCase("Draft") && !currentStatus.equalsIgnoreCase("NeedInfo")
                && !currentStatus.equalsIgnoreCase("Pending") && !currentStatus.equalsIgnoreCase("Stolen") && !currentStatus.equalsIgnoreCase("Replaced")))
                || (isUserEnabled && (!currentStatus.equalsIgnoreCase("Draft") && !currentStatus.equalsIgnoreCase("NeedInfo")
                && !currentStatus.equalsIgnoreCase("Stolen") && !currentStatus.equalsIgnoreCase("Replaced")
                && !currentStatus.equalsIgnoreCase("Pending")))
                || (isCustomerEnabled && (!currentStatus.equalsIgnoreCase("Draft") && !currentStatus.equalsIgnoreCase("NeedInfo")));
        return isViewMode;
    }

    /**
     * check priviliges before adding each menu item
     *
     * @param menu is passed in
     */
    private void checkPrivileges(Menu menu) {
        // Used when there is no role JSON. Each item follows an AccessControlManager check against
        // the current status, so unlike the role path no network call is involved.
        MenuItem item_save = menu.findItem(R.id.registration_save);
        MenuItem item_submit = menu.findItem(R.id.register_submit);
        MenuItem item_stolen = menu.findItem(R.id.register_stolen);
        MenuItem item_replace = menu.findItem(R.id.register_replace);
        MenuItem item_transfer = menu.findItem(R.id.register_transfer);
        MenuItem item_reopen = menu.findItem(R.id.register_reopen);
        MenuItem item_copy = menu.findItem(R.id.register_copy);
        MenuItem item_register = menu.findItem(R.id.registration_register);
        // Hidden up front because the Register check below runs only when the cloud config enables
        // the register button; without that config it stays hidden.
        item_register.setVisible(false);
        MenuItem item_delete = menu.findItem(R.id.register_delete);
        MenuItem item_printPDF = menu.findItem(R.id.register_print_pdf);
        MenuItem item_email = menu.findItem(R.id.register_email);

        // Without a registration or status, only Register changes, and the other items keep the
        // visibility from the menu resource.
        ProductRegistration productRegistration = ProductRegistrationDetails.getInstance().getProductRegistration();
        if (productRegistration != null && productRegistration.getStatusCode() != null) {

            if (AccessControlManager.getInstance().isAccessAllowed(RegistrationSpecs.getInstance().getActivityInstance(),
                    "REGISTRATION_SAVE",
                    "REGISTRATION_SAVE_STATUS", productRegistration.getStatusCode())) {
                // A Registered record under that client feature flag needs the extra
                // edit-registered permission to be saved; any other status needs only the save
                // permission.
                if (productRegistration.getStatusCode().equalsIgnoreCase("Registered") &&
                        AccessControlManager.getInstance().isFeatureIncluded(RegistrationSpecs.getInstance().getActivityInstance(), "FEATURE_TRIMBLE_CLIENT")) {
                    if (AccessControlManager.getInstance().isAccessAllowed(RegistrationSpecs.getInstance().getActivityInstance(),
                            "REGISTRATION_EDIT_REGISTERED",
                            null, null)) {
                        item_save.setVisible(true);
                    } else {
                        item_save.setVisible(false);
                    }
                } else {
                    item_save.setVisible(true);
                }
            } else {
                item_save.setVisible(false);
            }

            if (AccessControlManager.getInstance().isAccessAllowed(RegistrationSpecs.getInstance().getActivityInstance(),
                    "REGISTRATION_SUBMIT",
                    "REGISTRATION_SUBMIT_STATUS", productRegistration.getStatusCode())) {
                item_submit.setVisible(true);
            } else {
                item_submit.setVisible(false);
            }

            // Delete, Print PDF and Email need a saved record. Print PDF and Email are then shown
            // with no privilege or connectivity check, unlike on the role path.
            if (productRegistration.getId() != null) {
                if (AccessControlManager.getInstance().isAccessAllowed(RegistrationSpecs.getInstance().getActivityInstance(),
                        "REGISTRATION_DELETE",
                        "REGISTRATION_DELETE_STATUS", productRegistration.getStatusCode())) {
                    item_delete.setVisible(true);
                } else {
                    item_delete.setVisible(false);
                }
                // for print pdf and email if the record has id
                item_printPDF.setVisible(true);
                item_email.setVisible(true);
            }
            // The cloud config must exist and enable the register button before Register access is
            // even checked.
            if (CXBranding.getInstance().getCxCloudConfigSource() != null &&
                    (CXBranding.getInstance().getCxCloudConfigSource().isEnableRegisterButtonInRegistration())) {
                if (AccessControlManager.getInstance().isAccessAllowed(RegistrationSpecs.getInstance().getActivityInstance(),
                        "REGISTRATION_REGISTER",
                        "REGISTRATION_REGISTER_STATUS", productRegistration.getStatusCode())) {
                    item_register.setVisible(true);
                } else {
                    item_register.setVisible(false);
                }
            }
            if (AccessControlManager.getInstance().isAccessAllowed(RegistrationSpecs.getInstance().getActivityInstance(),
                    "REGISTRATION_STOLEN",
                    "REGISTRATION_STOLEN_STATUS", productRegistration.getStatusCode())) {
                item_stolen.setVisible(true);
            } else {
                item_stolen.setVisible(false);
            }
            if (AccessControlManager.getInstance().isAccessAllowed(RegistrationSpecs.getInstance().getActivityInstance(),
                    "REGISTRATION_REPLACE",
                    "REGISTRATION_REPLACED_STATUS", productRegistration.getStatusCode())) {
                item_replace.setVisible(true);
            } else {
                item_replace.setVisible(false);
            }
            if (AccessControlManager.getInstance().isAccessAllowed(RegistrationSpecs.getInstance().getActivityInstance(),
                    "REGISTRATION_TRANSFER",
                    "REGISTRATION_TRANSFERRED_STATUS", productRegistration.getStatusCode())) {
                item_transfer.setVisible(true);
            } else {
                item_transfer.setVisible(false);
            }
            // Reopen uses the save privilege with the reopened-status key and also needs the
            // reopen feature flag.
            if (AccessControlManager.getInstance().isAccessAllowed(RegistrationSpecs.getInstance().getActivityInstance(),
                    "REGISTRATION_SAVE",
                    "REGISTRATION_REOPNED_STATUS", productRegistration.getStatusCode()) &&
                    AccessControlManager.getInstance().isFeatureIncluded(RegistrationSpecs.getInstance().getActivityInstance(),
                            "FEATURE_REGISTRATION_REOPEN_OPTION")) {
                item_reopen.setVisible(true);
            } else {
                item_reopen.setVisible(false);
            }
            // Copy needs the save privilege for the copy status and a registration that already
            // has an id.
            if (AccessControlManager.getInstance().isAccessAllowed(RegistrationSpecs.getInstance().getActivityInstance(),
                    "REGISTRATION_SAVE",
                    "REGISTRATION_COPY_STATUS", productRegistration.getStatusCode())
                    && productRegistration.getId() != null) {
                item_copy.setVisible(true);
            } else {
                item_copy.setVisible(false);
            }
        }
    }

    /**
     * marks the entity as locked from outside and refreshes the options menu
     */
    public void updateEntityLock() {
        // Sets the shared handler flag, which onDestroy resets to false. invalidateOptionsMenu
        // then makes Android call onCreateOptionsMenu again, so the menu is rebuilt.
        RegistrationActionHandler.getInstance().isOutsideEntityLock = true;
        invalidateOptionsMenu();
    }
}

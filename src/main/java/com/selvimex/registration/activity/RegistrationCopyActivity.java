/*
 * Hosts the screen for copying or editing a product registration: a custom action bar with a
 * section drop-down, a title and a record id, above one fragment container whose first page is
 * chosen by the "Edit_page_Number" intent extra. The registration itself lives in the shared
 * ProductRegistrationDetails singleton. This activity saves it in onPause, puts it back in
 * onResume, and in onDestroy restores RegistrationConstants.tempProductRegistration and resets the
 * global mode flags and RegistrationActionHandler lock state. Action-bar views sit in static
 * fields that initActionBarViews rebinds on create and resume, so other classes can reach them
 * through static methods and getInstance. Drop-down entries and menu items depend on
 * AccessControlManager privilege and feature checks and on whether the registration has an id,
 * which marks copy mode.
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
import com.selvimex.CommonUtilities;
import com.selvimex.Constants;
import com.selvimex.androidutils.actionbar.NavigationHandler;
import com.selvimex.androidutils.brandingmanager.CXBranding;
import com.selvimex.androidutils.localization.LocalizationHelper;
import com.selvimex.domain.branding.MZRegistrationBrandProperties;
import com.selvimex.domain.product.ProductRegistration;
import com.selvimex.privileges.cc_privileges.AccessControlManager;
import com.selvimex.privileges.cc_privileges.Access_Control_Key_Constants;
import com.selvimex.registration.R;
import com.selvimex.registration.adapter.RegistrationActionBarParentSpinnerAdapter;
import com.selvimex.registration.common.ActionBarSpinner;
import com.selvimex.registration.common.RegConstants;
import com.selvimex.registration.common.RegistrationActionHandler;
import com.selvimex.registration.common.RegistrationConstants;
import com.selvimex.registration.common.RegistrationSpecs;
import com.selvimex.registration.domainhandler.ProductRegistrationDetails;
import com.selvimex.registration.fragment.NewRegistrationSummeryFragment;
import com.selvimex.registration.fragment.RegNewPurchaseLocationContactFragment;
import com.selvimex.registration.fragment.RegistrationCommentFragment;
import com.selvimex.registration.fragment.RegistrationNewAdditionalInformation;
import com.selvimex.registration.fragment.RegistrationNewAttachmentInfoFragment;
import com.selvimex.registration.fragment.RegistrationNewCustomerInfoFragment;
import com.selvimex.registration.fragment.RegistrationNewProductInfoFragment;
import com.selvimex.registration.fragment.RegistrationNewRegistrationInfoFragment;
import com.selvimex.registration.fragment.RegistrationNewRelatedHomeFragment;
import com.selvimex.registration.fragment.RegistrationNewWarrantyHomeFragment;
import com.selvimex.registration.fragment.RegistrationNewWarrantyInfoFragment;

import java.util.ArrayList;

public class RegistrationCopyActivity extends AppCompatActivity implements Constants, Access_Control_Key_Constants, RegConstants {

    /**
     * Current activity returned by getInstance. Assigned in onCreate and onResume, and cleared in
     * onDestroy only while it still points at the instance being destroyed, so destroying an older
     * copy leaves a newer one reachable.
     */
    private static RegistrationCopyActivity activityinstance;
    /**
     * These static action-bar views are shared by every instance of the activity and by other
     * classes. initActionBarViews rebinds them to this activity's custom bar and onDestroy nulls
     * them. Static helpers such as displayLocaleLabels therefore work only after
     * initActionBarViews has run.
     */
    public static TextView text_back_arrow_img;
    public static LinearLayout layout_spinner, layout_up_spinner, titleLayout;
    public static TextView leftArrow;
    public static TextView rightArrow;
    public static TextView headerTitle;
    public static TextView fragmentCount;
    public static TextView header_spinnerIcon;
    public static TextView text_down_spinner_img;
    public static TextView text_up_spinner_img;
    public static ActionBar actionBar;
    public static ActionBarSpinner spinnerDropdownActionbar, tv_spinner;
    public static TextView text_actionbar_Record_id, text_actionbar_title;
    /**
     * Replaced in initBrandPropertiesObject by the brand manager's instance; this default object
     * is used when the manager has none.
     */
    public MZRegistrationBrandProperties mzRegistrationBrandProps = new MZRegistrationBrandProperties();
    View customViewActionBar;
    /**
     * Section labels chosen in onCreate from privileges, features and login state, then copied
     * into filteredData in the same order.
     */
    String dropDownItems[];
    Typeface typeFace;
    /**
     * Indexes into the drop-down lists built in onCreate. RELATED_WARRANTY shares the value 1 with
     * CUSTOMER because in the related-edit list {Registration, Warranty} warranty is second. They
     * are used in separate switch statements, so the equal values never meet in one switch.
     */
    final int PARENT_POSITION_REGISTRATION = 0;
    final int PARENT_POSITION_CUSTOMER = 1;
    final int PARENT_POSITION_WARRANTY = 2;
    final int PARENT_POSITION_RELATED_WARRANTY = 1;
    final int PARENT_POSITION_RELATED = 3;
    ArrayList<String> filteredData = new ArrayList<String>();
    /**
     * Serialised with Gson into each section fragment's "registration_form" argument. No shown
     * code reassigns it, so the argument carries a newly constructed ProductRegistration.
     */
    ProductRegistration registrationFormObj = new ProductRegistration();
    /**
     * Copy of the shared registration taken in onPause and pushed back into
     * ProductRegistrationDetails in onResume.
     */
    ProductRegistration tempRegistrationFormObj;

    /**
     * @return the tempRegistrationFormObj
     */
    public ProductRegistration getTempRegistrationFormObj() {
        return tempRegistrationFormObj;
    }

    /**
     * @param tempRegistrationFormObj the tempRegistrationFormObj to set
     */
    public void setTempRegistrationFormObj(ProductRegistration tempRegistrationFormObj) {
        this.tempRegistrationFormObj = tempRegistrationFormObj;
    }

    /**
     * get Instance
     **/
    public static RegistrationCopyActivity getInstance() {
        return activityinstance;
    }

    /**
     * Handle local label
     */
    public static void displayLocaleLabels(String labelText) {
        // Both branches put the label into the title. The record id text is written only when the
        // shared registration has an id; otherwise the id view keeps whatever text it had before.
        // The static views must already be bound, or these calls throw a NullPointerException.
        ProductRegistration productRing = ProductRegistrationDetails.getInstance().getProductRegistration();
        if (productRing != null && productRing.getId() != null) {
            text_actionbar_title.setText(labelText);
            text_actionbar_Record_id.setText(productRing.getId().toString());
        } else {
            text_actionbar_title.setText(labelText);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Claims the static instance and views again on every resume, since another instance may
        // have reassigned the shared statics while this one was in the background.
        // initActionBarViews also rebuilds the spinner adapter from the current group items.
        activityinstance = this;
        initActionBarViews();
        // Puts back the registration saved in onPause, replacing any registration another screen
        // put into the singleton in the meantime. On the first resume after onCreate nothing has
        // been saved yet, so the singleton is left as it is.
        if (getTempRegistrationFormObj() != null) {
            ProductRegistrationDetails.getInstance().setProductRegistration(getTempRegistrationFormObj());
        }
        // A registration with an id turns copy mode on. A registration without one leaves the flag
        // untouched, neither setting nor clearing it.
        if (ProductRegistrationDetails.getInstance().getProductRegistration() != null &&
                ProductRegistrationDetails.getInstance().getProductRegistration().getId() != null) {
            RegistrationConstants.IS_IN_COPY_MODE = true;
        }
        /**
         * Force portrait orientation when the feature is enabled
         */
        if (AccessControlManager.getInstance().isFeatureIncluded(RegistrationSpecs.getInstance().getActivityInstance(), "FEATURE_FORCE_ENABLE_PORTRAIT")) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        // Registers this activity's frame with RegistrationSpecs again, so navigation after a
        // resume targets this activity and not one registered later.
        RegistrationSpecs.getInstance().setContainerID(this, R.id.content_frame_new_registration_copy);
    }

    @Override
    public void onBackPressed() {
        // With at most one back-stack entry the activity finishes. super.onBackPressed still runs
        // afterwards in every case, so with a deeper stack it pops the top fragment as usual.
        if (getSupportFragmentManager().getBackStackEntryCount() <= 1) {
            finish();
        }
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Assigned before super.onCreate, so getInstance already returns this activity while the
        // superclass restores any saved fragments.
        activityinstance = this;
        super.onCreate(savedInstanceState);
        /**
         * Set app theme
         */
        setAppTheme();

        // Runs after setAppTheme because a theme must be in place before the layout is inflated
        // for the new views to use it.
        this.setContentView(R.layout.activity_registration_copy);
        CommonUtilities.getInstance().supportOptionsMenu(this);
        // Container and sub-container IDs both point at the same frame, so every section and
        // sub-page replaces the content of that one frame.
        RegistrationSpecs.getInstance().setContainerID(this, R.id.content_frame_new_registration_copy);
        RegistrationSpecs.getInstance().setSubContainerID(this, R.id.content_frame_new_registration_copy);

        // The Related entry appears only when both the REGISTRATION_RELATED privilege and its
        // feature are present; in related edit mode the list shrinks to Registration and Warranty.
        // Otherwise a logged-in customer loses the Customer entry when
        // REG_HIDE_CUSTMR_SECTN_FOR_CSTMR is on. Example: privilege and feature granted, not in
        // related edit mode, gives four entries: Registration, Customer, Warranty, Related.
        if (AccessControlManager.getInstance().isAccessAllowed(RegistrationSpecs.getInstance().getActivityInstance(), "REGISTRATION_RELATED", null, null)
                && AccessControlManager.getInstance().isFeatureIncluded(RegistrationSpecs.getInstance().getActivityInstance(), "FEATURE_REGISTRATION_RELATED")) {
            if (RegistrationConstants.IS_RELATED_EDIT_EDIT_MODE) {
                dropDownItems = new String[]{"Registration", "Warranty"};
            } else {
                dropDownItems = new String[]{"Registration", "Customer", "Warranty", "Related"};
            }
        } else if (AccessControlManager.getInstance().isFeatureIncluded(RegistrationSpecs.getInstance().getActivityInstance(), "REG_HIDE_CUSTMR_SECTN_FOR_CSTMR") &&
                RegistrationActionHandler.getInstance().isCustomerLoggedIn()) {
            dropDownItems = new String[]{"Registration", "Warranty"};
        } else {
            dropDownItems = new String[]{"Registration", "Customer", "Warranty"};
        }

        // Loaded before initActionBarViews, which applies this typeface to the arrow and
        // spinner-icon text views.
        typeFace = Typeface.createFromAsset(getAssets(), "fonts/ccmize.ttf");

        for (int i = 0; i < dropDownItems.length; i++) {
            filteredData.add(dropDownItems[i]);
        }

        // Standard title, home icon and up arrow are hidden so that the custom view set below
        // fills the bar. This is a local variable; the static actionBar field is not assigned
        // here.
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayShowHomeEnabled(false);
        actionBar.setDisplayShowTitleEnabled(false);
        actionBar.setDisplayHomeAsUpEnabled(false);

        LayoutInflater actInflater = LayoutInflater.from(this);

        // Inflated without a parent. It is attached to the bar only later by setCustomView, so
        // initActionBarViews can find its children before that.
        customViewActionBar = actInflater.inflate(R.layout.new_registration_actionbar_custom, null);
        initActionBarViews();
        // The up arrow starts visible; setActionBarSpinnerVisibility and setSpinnerVisibility can
        // later change the arrows according to the record id.
        text_up_spinner_img.setVisibility(View.VISIBLE);
        text_back_arrow_img.setText(R.string.REGISTRATION_ICON_BESIDE_TITLE_CROSS2);

        // Copy mode is needed by applyBranding below, which runs before onResume.
        if (ProductRegistrationDetails.getInstance().getProductRegistration() != null &&
                ProductRegistrationDetails.getInstance().getProductRegistration().getId() != null) {
            RegistrationConstants.IS_IN_COPY_MODE = true;
        }
        // Brand properties are loaded first because applyBranding reads them straight away.
        initBrandPropertiesObject();
        applyBranding();

        // CXBranding colours for the arrows, title, record id and bar background, applied to the
        // views bound just above.
        CXBranding.getInstance().setActionBarBackArrowColor(this, text_back_arrow_img);
        CXBranding.getInstance().setActionBarTitleColor(this, text_actionbar_title);
        CXBranding.getInstance().setActionBarTitleColor(this, text_actionbar_Record_id);
        CXBranding.getInstance().setActionBarBackArrowColor(this, text_down_spinner_img);
        CXBranding.getInstance().setActionBarBackArrowColor(this, text_up_spinner_img);
        CXBranding.getInstance().setActionBarColor(this, customViewActionBar);


        // The custom view is placed into the bar only after each of its children has been bound
        // and coloured.
        actionBar.setCustomView(customViewActionBar);
        actionBar.setDisplayShowCustomEnabled(true);

        // Maps the selected position to a section code and lets RegistrationActionHandler navigate
        // to it. The code comes from the group's first summary item when it has one, otherwise
        // from the group itself. Example: position 1 whose group has summary items [A, B]
        // navigates with A's code; a group with an empty summary list uses its own code.
        spinnerDropdownActionbar.setOnItemSelectedEvenIfUnchangedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Stays null when the group list is empty or the group at the position is null,
                // and a null code leaves the current page in place.
                String code = null;
                if (RegistrationActionHandler.getInstance().prepareRegistrationGroupItems() != null && RegistrationActionHandler.getInstance().prepareRegistrationGroupItems().size() > 0
                        && RegistrationActionHandler.getInstance().prepareRegistrationGroupItems().get(position) != null) {
                    if (RegistrationActionHandler.getInstance().prepareRegistrationGroupItems().get(position).getSummeryItems() != null &&
                            RegistrationActionHandler.getInstance().prepareRegistrationGroupItems().get(position).getSummeryItems().size() > 0
                            && RegistrationActionHandler.getInstance().prepareRegistrationGroupItems().get(position).getSummeryItems().get(0) != null) {
                        code = RegistrationActionHandler.getInstance().prepareRegistrationGroupItems().get(position).getSummeryItems().get(0).getCode();
                    } else {
                        code = RegistrationActionHandler.getInstance().prepareRegistrationGroupItems().get(position).getCode();
                    }
                }
                if (code != null) {
                    RegistrationActionHandler.getInstance().goToActionBarChildFragments(code, false);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        // Tapping the title area opens the drop-down, just as tapping the spinner would.
        titleLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                spinnerDropdownActionbar.performClick();
            }
        });

        /**
         * Close the screen on back click
         */
        text_back_arrow_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Opens the page named by the "Edit_page_Number" extra. A missing extra defaults to 0,
        // which shows the summary fragment created here.
        moveToFragment(getNewRegistrationSummeryFragment(), getIntent().getIntExtra("Edit_page_Number", 0));
    }

    /**
     * Initialize Action Bar views
     */
    private void initActionBarViews() {
        // Needs the custom view inflated in onCreate; if it is still null, none of the static
        // fields are bound.
        if (customViewActionBar != null) {
            titleLayout = (LinearLayout) customViewActionBar.findViewById(R.id.layout_Record_id_title);
            text_down_spinner_img = (TextView) customViewActionBar.findViewById(R.id.registration_submodules_dropdown_img);
            // Applies the typeface loaded in onCreate; the order of calls in onCreate makes sure
            // it is already set here.
            text_down_spinner_img.setTypeface(typeFace);
            text_up_spinner_img = (TextView) customViewActionBar.findViewById(R.id.registration_submodules_dropdown_img1);
            text_up_spinner_img.setTypeface(typeFace);
            text_actionbar_Record_id = (TextView) customViewActionBar.findViewById(R.id.text_Record_id);
            text_actionbar_title = (TextView) customViewActionBar.findViewById(R.id.text_new_reg_actionbar_title);
            layout_spinner = (LinearLayout) customViewActionBar.findViewById(R.id.layout_spinner_registration_submodules);
            layout_up_spinner = (LinearLayout) customViewActionBar.findViewById(R.id.ll_recordIdSpinner);
            text_back_arrow_img = (TextView) customViewActionBar.findViewById(R.id.text_registration_cross2_Image);
            text_back_arrow_img.setTypeface(typeFace);
            spinnerDropdownActionbar = (ActionBarSpinner) customViewActionBar.findViewById(R.id.new_registration_Spinner_in_actionbar);
            // Rebuilt on every call, so the drop-down reflects the group items as they stand at
            // create time and at each resume.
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
     * Set Action Bar spinner data.
     */
    public void setActionBarSpinnerData() {
        // Builds a new adapter from prepareRegistrationGroupItems. The selection listener calls
        // that method again and reads the item by position, so both calls must return the groups
        // in the same order.
        RegistrationActionBarParentSpinnerAdapter adapter = new RegistrationActionBarParentSpinnerAdapter(this, RegistrationActionHandler.getInstance().prepareRegistrationGroupItems());
        spinnerDropdownActionbar.setAdapter(adapter);
        spinnerDropdownActionbar.invalidate();
    }

    /**
     * Set Action Bar style and theme.
     */
    private void setAppTheme() {
        CXBranding.getInstance().setAppTheme(this, R.style.BlueActionBarTheme2);
    }

    /**
     * Set visibility for action bar drop down spinner.
     */
    public void setActionBarSpinnerVisibility() {
        // When both title and record id are visible, the up arrow is shown and the down arrow
        // hidden. The id check below then decides the down arrow on its own and overrides this
        // first step. Example: title and id visible but no registration id leaves the up arrow
        // visible and shows the down arrow again.
        if (text_actionbar_title.getVisibility() == View.VISIBLE && text_actionbar_Record_id.getVisibility() == View.VISIBLE) {
            text_up_spinner_img.setVisibility(View.VISIBLE);
            text_down_spinner_img.setVisibility(View.GONE);
        }
        if (ProductRegistrationDetails.getInstance() != null && ProductRegistrationDetails.getInstance().getProductRegistration() != null &&
                ProductRegistrationDetails.getInstance().getProductRegistration().getId() != null) {
            text_down_spinner_img.setVisibility(View.GONE);
        } else {
            text_down_spinner_img.setVisibility(View.VISIBLE);
        }

    }

    /**
     * Disable edit text Hint.
     */
    public void disableEditTextHint(EditText editText) {
        // Clears the hint only on a disabled, empty field, so a read-only blank field shows
        // nothing. Enabled fields, fields with text and a null argument are left alone.
        if (editText != null && !editText.isEnabled() && editText.getText().toString().isEmpty()) {
            editText.setHint("");
        }
    }

    /**
     * Set spinner visibility on action bar
     */
    public void setSpinnerVisibility() {
        // The spinner area is always shown. The record-id spinner row appears and the down arrow
        // hides only for a registration with an id; without one it is the reverse. The title click
        // listener is attached again, replacing any earlier one.
        layout_spinner.setVisibility(View.VISIBLE);
        if (ProductRegistrationDetails.getInstance() != null && ProductRegistrationDetails.getInstance().getProductRegistration() != null &&
                ProductRegistrationDetails.getInstance().getProductRegistration().getId() != null) {
            layout_up_spinner.setVisibility(View.VISIBLE);
            text_down_spinner_img.setVisibility(View.GONE);
        } else {
            layout_up_spinner.setVisibility(View.GONE);
            text_down_spinner_img.setVisibility(View.VISIBLE);
        }
        titleLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                spinnerDropdownActionbar.performClick();
            }
        });
    }

    /**
     * Move to action bar child fragments
     */
    private void goToChildFragments(int position) {
        // Position indexes the four-entry list {Registration, Customer, Warranty, Related}. Each
        // branch creates a new fragment whose "registration_form" argument holds the JSON of
        // registrationFormObj and passes the same bundle to NavigationHandler. An unknown position
        // does nothing.
        Bundle bundle = null;
        switch (position) {
            case PARENT_POSITION_REGISTRATION:
                bundle = new Bundle();
                RegistrationNewProductInfoFragment newRegProductInfoFrAgment = new RegistrationNewProductInfoFragment();
                bundle.putString("registration_form", new Gson().toJson(registrationFormObj));
                newRegProductInfoFrAgment.setArguments(bundle);
                NavigationHandler.getInstance().navigateToFragment(RegistrationSpecs.getInstance().getContainerID(), getSupportFragmentManager(), getSupportFragmentManager().beginTransaction(), newRegProductInfoFrAgment, bundle);
                break;

            case PARENT_POSITION_CUSTOMER:
                // With the customer section hidden, the drop-down is {Registration, Warranty}, so
                // index 1 means Warranty and opens the warranty home instead of customer info.
                if (AccessControlManager.getInstance().isFeatureIncluded(RegistrationSpecs.getInstance().getActivityInstance(), "REG_HIDE_CUSTMR_SECTN_FOR_CSTMR") && RegistrationActionHandler.getInstance().isCustomerLoggedIn()) {
                    bundle = new Bundle();
                    RegistrationNewWarrantyHomeFragment newRegWarrantyHomeFragment = new RegistrationNewWarrantyHomeFragment();
                    bundle.putString("registration_form", new Gson().toJson(registrationFormObj));
                    newRegWarrantyHomeFragment.setArguments(bundle);
                    NavigationHandler.getInstance().navigateToFragment(RegistrationSpecs.getInstance().getContainerID(), getSupportFragmentManager(), getSupportFragmentManager().beginTransaction(), newRegWarrantyHomeFragment, bundle);
                } else {
                    bundle = new Bundle();
                    RegistrationNewCustomerInfoFragment newRegCustomerInfoFrAgment = new RegistrationNewCustomerInfoFragment();
                    bundle.putString("registration_form", new Gson().toJson(registrationFormObj));
                    newRegCustomerInfoFrAgment.setArguments(bundle);
                    NavigationHandler.getInstance().navigateToFragment(RegistrationSpecs.getInstance().getContainerID(), getSupportFragmentManager(), getSupportFragmentManager().beginTransaction(), newRegCustomerInfoFrAgment, bundle);
                }
                break;

            case PARENT_POSITION_WARRANTY:
                bundle = new Bundle();
                RegistrationNewWarrantyHomeFragment newRegWarrantyHomeFragment = new RegistrationNewWarrantyHomeFragment();
                bundle.putString("registration_form", new Gson().toJson(registrationFormObj));
                newRegWarrantyHomeFragment.setArguments(bundle);
                NavigationHandler.getInstance().navigateToFragment(RegistrationSpecs.getInstance().getContainerID(), getSupportFragmentManager(), getSupportFragmentManager().beginTransaction(), newRegWarrantyHomeFragment, bundle);
                break;

            case PARENT_POSITION_RELATED:
                bundle = new Bundle();
                RegistrationNewRelatedHomeFragment newRelatedHomeFragment = new RegistrationNewRelatedHomeFragment();
                bundle.putString("registration_form", new Gson().toJson(registrationFormObj));
                newRelatedHomeFragment.setArguments(bundle);
                NavigationHandler.getInstance().navigateToFragment(RegistrationSpecs.getInstance().getContainerID(), getSupportFragmentManager(), getSupportFragmentManager().beginTransaction(), newRelatedHomeFragment, bundle);
                break;

            default:
                break;
        }
    }

    /**
     * Move to related fragments
     */
    private void goToRelatedChildFragments(int position) {
        // Same navigation for the two-entry related-edit list {Registration, Warranty}: index 0
        // opens product info, index 1 the warranty home, and any other index does nothing.
        Bundle bundle = null;
        switch (position) {
            case PARENT_POSITION_REGISTRATION:
                bundle = new Bundle();
                RegistrationNewProductInfoFragment newRegProductInfoFrAgment = new RegistrationNewProductInfoFragment();
                bundle.putString("registration_form", new Gson().toJson(registrationFormObj));
                newRegProductInfoFrAgment.setArguments(bundle);
                NavigationHandler.getInstance().navigateToFragment(RegistrationSpecs.getInstance().getContainerID(), getSupportFragmentManager(), getSupportFragmentManager().beginTransaction(), newRegProductInfoFrAgment, bundle);
                break;

            case PARENT_POSITION_RELATED_WARRANTY:
                bundle = new Bundle();
                RegistrationNewWarrantyHomeFragment newRegWarrantyHomeFragment = new RegistrationNewWarrantyHomeFragment();
                bundle.putString("registration_form", new Gson().toJson(registrationFormObj));
                newRegWarrantyHomeFragment.setArguments(bundle);
                NavigationHandler.getInstance().navigateToFragment(RegistrationSpecs.getInstance().getContainerID(), getSupportFragmentManager(), getSupportFragmentManager().beginTransaction(), newRegWarrantyHomeFragment, bundle);
                break;

            default:
                break;
        }
    }

    /**
     * Open the page for the given edit page number
     */
    public void moveToFragment(Fragment intentFragment,int position) {

        // Edit page numbers map to pages: 0 shows the fragment passed in, 1 product info, 2
        // registration info, 3 additional information, 7 customer info, 8 warranty home, 9 related
        // home and 10 warranty info. Other numbers open nothing. Exceptions from each navigation
        // are printed and swallowed, so a failing page leaves the activity open.
        switch (position) {
            case 0:
                try {
                    NavigationHandler.getInstance().navigateToFragment(RegistrationSpecs.getInstance().getContainerID(), getSupportFragmentManager(), getSupportFragmentManager().beginTransaction(), intentFragment);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;

            case 1:
                try {
                    NavigationHandler.getInstance().navigateToFragment(RegistrationSpecs.getInstance().getContainerID(), getSupportFragmentManager(), getSupportFragmentManager().beginTransaction(), new RegistrationNewProductInfoFragment());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;

            case 2:
                try {
                    NavigationHandler.getInstance().navigateToFragment(RegistrationSpecs.getInstance().getContainerID(), getSupportFragmentManager(), getSupportFragmentManager().beginTransaction(), new RegistrationNewRegistrationInfoFragment());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;

            case 3:
                try {
                    NavigationHandler.getInstance().navigateToFragment(RegistrationSpecs.getInstance().getContainerID(), getSupportFragmentManager(), getSupportFragmentManager().beginTransaction(), new RegistrationNewAdditionalInformation());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;

            case 4:
                try {
                    // With the purchase-location contact on its own screen, pages 4, 5 and 6 are
                    // contact, comment and attachments. Without that feature the list shifts down:
                    // 4 is comment, 5 is attachments and 6 opens nothing. Example: page 5 opens
                    // the comment fragment with the feature on and attachments with it off.
                    if (AccessControlManager.getInstance().isFeatureIncluded(RegistrationSpecs.getInstance().getActivityInstance(), "REGISTRATION_PURCHASE_LOCATION_CONTACT_IN_SEPERATE_SCREEN")) {
                        NavigationHandler.getInstance().navigateToFragment(RegistrationSpecs.getInstance().getContainerID(), getSupportFragmentManager(), getSupportFragmentManager().beginTransaction(), new RegNewPurchaseLocationContactFragment());
                    } else {
                        NavigationHandler.getInstance().navigateToFragment(RegistrationSpecs.getInstance().getContainerID(), getSupportFragmentManager(), getSupportFragmentManager().beginTransaction(), new RegistrationCommentFragment());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;

            case 5:
                try {
                    if (AccessControlManager.getInstance().isFeatureIncluded(RegistrationSpecs.getInstance().getActivityInstance(), "REGISTRATION_PURCHASE_LOCATION_CONTACT_IN_SEPERATE_SCREEN")) {
                        NavigationHandler.getInstance().navigateToFragment(RegistrationSpecs.getInstance().getContainerID(), getSupportFragmentManager(), getSupportFragmentManager().beginTransaction(), new RegistrationCommentFragment());
                    } else {
                        NavigationHandler.getInstance().navigateToFragment(RegistrationSpecs.getInstance().getContainerID(), getSupportFragmentManager(), getSupportFragmentManager().beginTransaction(), new RegistrationNewAttachmentInfoFragment());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;

            case 6:
                try {
                    if (AccessControlManager.getInstance().isFeatureIncluded(RegistrationSpecs.getInstance().getActivityInstance(), "REGISTRATION_PURCHASE_LOCATION_CONTACT_IN_SEPERATE_SCREEN")) {
                        NavigationHandler.getInstance().navigateToFragment(RegistrationSpecs.getInstance().getContainerID(), getSupportFragmentManager(), getSupportFragmentManager().beginTransaction(), new RegistrationNewAttachmentInfoFragment());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;

            case 7:
                try {
                    NavigationHandler.getInstance().navigateToFragment(RegistrationSpecs.getInstance().getContainerID(), getSupportFragmentManager(), getSupportFragmentManager().beginTransaction(), new RegistrationNewCustomerInfoFragment());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;

            case 8:
                try {
                    NavigationHandler.getInstance().navigateToFragment(RegistrationSpecs.getInstance().getContainerID(), getSupportFragmentManager(), getSupportFragmentManager().beginTransaction(), new RegistrationNewWarrantyHomeFragment());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;

            case 9:
                try {
                    NavigationHandler.getInstance().navigateToFragment(RegistrationSpecs.getInstance().getContainerID(), getSupportFragmentManager(), getSupportFragmentManager().beginTransaction(), new RegistrationNewRelatedHomeFragment());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;

            case 10:
                try {
                    NavigationHandler.getInstance().navigateToFragment(RegistrationSpecs.getInstance().getContainerID(), getSupportFragmentManager(), getSupportFragmentManager().beginTransaction(), new RegistrationNewWarrantyInfoFragment());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;

            default:
                break;

        }
    }

    public NewRegistrationSummeryFragment getNewRegistrationSummeryFragment() {
        // Returns a new instance on each call; nothing is cached.
        return new NewRegistrationSummeryFragment();
    }

    private void initBrandPropertiesObject() {
        // Looks the properties up by fully qualified class name and casts the result; a result of
        // any other type throws ClassCastException here. A null result falls back to default
        // properties, so applyBranding always has an object.
        mzRegistrationBrandProps = (MZRegistrationBrandProperties)
                RegistrationSpecs.getInstance().brandManager.
                        getBrandingProperties("com.selvimex.domain.branding.MZRegistrationBrandProperties");

        if (mzRegistrationBrandProps == null) {
            mzRegistrationBrandProps = new MZRegistrationBrandProperties();
        }
    }

    /**
     * Apply title text colour and size from the registration branding
     */
    public void applyBranding() {
        if (mzRegistrationBrandProps != null) {
            // Outside edit mode, or while copying, the title uses the plain action-bar text colour
            // and size; a plain edit uses the spinner variants. Null or empty values keep the
            // current style. Color.parseColor accepts forms such as "#RRGGBB" and throws
            // IllegalArgumentException otherwise. Sizes are parsed as floats in sp, so "18" gives
            // an 18sp title, and non-numeric text throws NumberFormatException.
            if (!RegistrationConstants.IS_IN_EDIT_MODE || RegistrationConstants.IS_IN_COPY_MODE) {
                if (mzRegistrationBrandProps.getActionBarTextColor() != null && !mzRegistrationBrandProps.getActionBarTextColor().equals("")) {
                    text_actionbar_title.setTextColor(Color.parseColor(mzRegistrationBrandProps.getActionBarTextColor()));
                }
                if (mzRegistrationBrandProps.getActionBarTextSize() != null && !mzRegistrationBrandProps.getActionBarTextSize().equals("")) {
                    text_actionbar_title.setTextSize(Float.parseFloat(mzRegistrationBrandProps.getActionBarTextSize()));
                }
            } else {
                if (mzRegistrationBrandProps.getspinnerActionBarTextColor() != null && !mzRegistrationBrandProps.getspinnerActionBarTextColor().equals("")) {
                    text_actionbar_title.setTextColor(Color.parseColor(mzRegistrationBrandProps.getspinnerActionBarTextColor()));
                }
                if (mzRegistrationBrandProps.getspinnerActionBarTextSize() != null && !mzRegistrationBrandProps.getspinnerActionBarTextSize().equals("")) {
                    text_actionbar_title.setTextSize(Float.parseFloat(mzRegistrationBrandProps.getspinnerActionBarTextSize()));
                }

            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Saves the shared registration so that onResume can restore it if another screen replaces
        // it in the singleton in the meantime.
        setTempRegistrationFormObj(ProductRegistrationDetails.getInstance().getProductRegistration());
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Only the instance that is still registered clears the statics, so a newer activity's
        // views survive an older one's late destroy. The chained assignment nulls all five text
        // views at once.
        if (activityinstance == this) {
            activityinstance = null;
            text_back_arrow_img = text_down_spinner_img = text_up_spinner_img = text_actionbar_Record_id = text_actionbar_title = null;
            layout_spinner = layout_up_spinner = titleLayout = null;
            spinnerDropdownActionbar = null;
        }
        // This global reset runs on every destroy, whether or not this was the registered
        // instance. Outside view mode edit mode is switched on; in both branches the registration
        // held in RegistrationConstants.tempProductRegistration replaces the shared one.
        RegistrationConstants.IS_IN_COPY_MODE = false;
        if (!RegistrationConstants.IS_IN_VIEW_MODE) {

            RegistrationConstants.IS_IN_EDIT_MODE = true;
            if (RegistrationConstants.IS_IN_EDIT_MODE) {
                ProductRegistrationDetails.getInstance().setProductRegistration(RegistrationConstants.tempProductRegistration);
            }
        } else {
            ProductRegistrationDetails.getInstance().setProductRegistration(RegistrationConstants.tempProductRegistration);
        }
        // Clears the invoice id and the entity-lock and serial flags on RegistrationActionHandler,
        // so the next registration screen starts without this screen's lock state.
        RegistrationActionHandler.getInstance().setInvoiceBEId(null);
        RegistrationActionHandler.getInstance().isOutsideEntityLock = false;
        RegistrationActionHandler.getInstance().isSelfAcquiredEntityLock = false;
        RegistrationActionHandler.getInstance().isOriginalSerialExist = false;
        RegistrationActionHandler.getInstance().isParentSerialExist = false;
        RegistrationActionHandler.getInstance().entityLockInfo = null;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Clearing first stops items from piling up when the menu is rebuilt after an
        // invalidation.
        menu.clear();
        getMenuInflater().inflate(R.menu.registration_new_menu, menu);

        // Titles are localised before checkPrivileges sets visibility. The two calls touch
        // different properties, so their order does not change the result.
        displayLocaleLabelsOptionMenuItems(menu);
        checkPrivileges(menu);

        MenuItem overFlowMenuIcon = menu.findItem(R.id.item_overflow_menu_icon);
        CXBranding.getInstance().setOverFlowMenuIcon(this, overFlowMenuIcon);
        return super.onCreateOptionsMenu(menu);
    }

    private void displayLocaleLabelsOptionMenuItems(Menu menu) {
        // Each title is replaced only when LocalizationHelper returns a value for the key read
        // from string resources; a null lookup keeps the title from the menu XML. Every looked-up
        // id must exist in registration_new_menu, or setTitle is called on null.
        MenuItem mSave = menu.findItem(R.id.registration_save);
        MenuItem mSubmit = menu.findItem(R.id.register_submit);
        MenuItem mStolen = menu.findItem(R.id.register_stolen);
        MenuItem mReplace = menu.findItem(R.id.register_replace);
        MenuItem mTransfer = menu.findItem(R.id.register_transfer);
        MenuItem mReopen = menu.findItem(R.id.register_reopen);
        MenuItem mCopy = menu.findItem(R.id.register_copy);
        MenuItem mRegister = menu.findItem(R.id.registration_register);
        MenuItem mDelete = menu.findItem(R.id.register_delete);
        MenuItem mPrintPDF = menu.findItem(R.id.register_print_pdf);
        MenuItem mEmail = menu.findItem(R.id.register_email);

        if (LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.LOCALE_LABEL_DELETE)) != null) {
            mDelete.setTitle(LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.LOCALE_LABEL_DELETE)));
        }

        if (LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.local_label_print_pdf)) != null) {
            mPrintPDF.setTitle(LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.local_label_print_pdf)));
        }

        if (LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.LOCALE_LABEL_EMAIl)) != null) {
            mEmail.setTitle(LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.LOCALE_LABEL_EMAIl)));
        }

        if (LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.local_label_register)) != null) {
            mRegister.setTitle(LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.local_label_register)));
        }

        if (LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.REGISTRATION_LABEL_SAVE)) != null) {
            mSave.setTitle(LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.REGISTRATION_LABEL_SAVE)));
        }
        if (LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.REGISTRATION_LABEL_SUBMIT)) != null) {
            mSubmit.setTitle(LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.REGISTRATION_LABEL_SUBMIT)));
        }
        if (LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.REGISTRATION_LABEL_STOLEN)) != null) {
            mStolen.setTitle(LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.REGISTRATION_LABEL_STOLEN)));
        }
        if (LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.REGISTRATION_LABEL_REPLACE)) != null) {
            mReplace.setTitle(LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.REGISTRATION_LABEL_REPLACE)));
        }
        if (LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.REGISTRATION_LABEL_TRANSFER)) != null) {
            mTransfer.setTitle(LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.REGISTRATION_LABEL_TRANSFER)));
        }
        if (LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.REGISTRATION_LABEL_REOPEN)) != null) {
            mReopen.setTitle(LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.REGISTRATION_LABEL_REOPEN)));
        }
        if (LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.REGISTRATION_LABEL_COPY)) != null) {
            mCopy.setTitle(LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.REGISTRATION_LABEL_COPY)));
        }

    }

    private void checkPrivileges(Menu menu) {
        // Register is hidden before any check, so it appears only when the cloud config enables it
        // and the privilege passes. With no registration or no status code, every other item keeps
        // the visibility it has in the menu XML.
        MenuItem mSave = menu.findItem(R.id.registration_save);
        MenuItem mSubmit = menu.findItem(R.id.register_submit);
        MenuItem mStolen = menu.findItem(R.id.register_stolen);
        MenuItem mReplace = menu.findItem(R.id.register_replace);
        MenuItem mTransfer = menu.findItem(R.id.register_transfer);
        MenuItem mReopen = menu.findItem(R.id.register_reopen);
        MenuItem mCopy = menu.findItem(R.id.register_copy);
        MenuItem mRegister = menu.findItem(R.id.registration_register);
        mRegister.setVisible(false);
        MenuItem mDelete = menu.findItem(R.id.register_delete);
        MenuItem mPrintPDF = menu.findItem(R.id.register_print_pdf);
        MenuItem mEmail = menu.findItem(R.id.register_email);

        ProductRegistration registrationObj = ProductRegistrationDetails.getInstance().getProductRegistration();

        if (registrationObj != null && registrationObj.getStatusCode() != null) {

            // Each action is shown when AccessControlManager allows its privilege key for the
            // registration's current status code under the given status key, and hidden otherwise.
            if (AccessControlManager.getInstance().isAccessAllowed(RegistrationSpecs.getInstance().getActivityInstance(), "REGISTRATION_SAVE", "REGISTRATION_SAVE_STATUS", registrationObj.getStatusCode())) {
                mSave.setVisible(true);
            } else {
                mSave.setVisible(false);
            }

            if (AccessControlManager.getInstance().isAccessAllowed(RegistrationSpecs.getInstance().getActivityInstance(), "REGISTRATION_SUBMIT", "REGISTRATION_SUBMIT_STATUS", registrationObj.getStatusCode())) {
                mSubmit.setVisible(true);
            } else {
                mSubmit.setVisible(false);
            }

            // Delete, print and email are decided only for a registration with an id, and print
            // and email are then always shown. Without an id all three keep their XML visibility.
            if (registrationObj.getId() != null) {
                if (AccessControlManager.getInstance().isAccessAllowed(RegistrationSpecs.getInstance().getActivityInstance(), "REGISTRATION_DELETE", "REGISTRATION_DELETE_STATUS",
                        registrationObj.getStatusCode())) {
                    mDelete.setVisible(true);
                } else {
                    mDelete.setVisible(false);
                }
                mPrintPDF.setVisible(true);
                mEmail.setVisible(true);
            }

            // Requires a cloud config source that enables the Register button; otherwise Register
            // stays hidden from the earlier setVisible(false).
            if (CXBranding.getInstance().getCxCloudConfigSource() != null && CXBranding.getInstance().getCxCloudConfigSource().isEnableRegisterButtonInRegistration()) {

                if (AccessControlManager.getInstance().isAccessAllowed(RegistrationSpecs.getInstance().getActivityInstance(), "REGISTRATION_REGISTER",
                        "REGISTRATION_REGISTER_STATUS", registrationObj.getStatusCode())) {
                    mRegister.setVisible(true);
                } else {
                    mRegister.setVisible(false);
                }
            }

            if (AccessControlManager.getInstance().isAccessAllowed(RegistrationSpecs.getInstance().getActivityInstance(), "REGISTRATION_STOLEN", "REGISTRATION_STOLEN_STATUS",
                    registrationObj.getStatusCode())) {
                mStolen.setVisible(true);
            } else {
                mStolen.setVisible(false);
            }

            if (AccessControlManager.getInstance().isAccessAllowed(RegistrationSpecs.getInstance().getActivityInstance(), "REGISTRATION_REPLACE", "REGISTRATION_REPLACED_STATUS",
                    registrationObj.getStatusCode())) {
                mReplace.setVisible(true);
            } else {
                mReplace.setVisible(false);
            }

            if (AccessControlManager.getInstance().isAccessAllowed(RegistrationSpecs.getInstance().getActivityInstance(), "REGISTRATION_TRANSFER", "REGISTRATION_TRANSFERRED_STATUS",
                    registrationObj.getStatusCode())) {
                mTransfer.setVisible(true);
            } else {
                mTransfer.setVisible(false);
            }

            // Reopen and copy reuse the REGISTRATION_SAVE privilege with their own status keys;
            // reopen also needs its feature, and copy needs an id. Example: a registration with a
            // status code but no id hides copy and leaves delete, print and email untouched.
            if (AccessControlManager.getInstance().isAccessAllowed(RegistrationSpecs.getInstance().getActivityInstance(), "REGISTRATION_SAVE", "REGISTRATION_REOPNED_STATUS",
                    registrationObj.getStatusCode()) && AccessControlManager.getInstance().isFeatureIncluded(RegistrationSpecs.getInstance().getActivityInstance(), "FEATURE_REGISTRATION_REOPEN_OPTION")) {
                mReopen.setVisible(true);
            } else {
                mReopen.setVisible(false);
            }

            if (AccessControlManager.getInstance().isAccessAllowed(RegistrationSpecs.getInstance().getActivityInstance(), "REGISTRATION_SAVE", "REGISTRATION_COPY_STATUS",
                    registrationObj.getStatusCode()) && registrationObj.getId() != null) {
                mCopy.setVisible(true);
            } else {
                mCopy.setVisible(false);
            }
        }

    }


}

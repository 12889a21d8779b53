/*
 * Hosts the registration screens opened for a related record: it builds a custom action bar whose
 * spinner jumps between registration sections, then loads either a read-only view fragment or a
 * summary fragment into the shared content container. Which screens, menu items and titles appear
 * depends on global mode flags in RegistrationConstants, which must be set before launch and are
 * reset in onDestroy. The action bar views live in public static fields so static helpers such as
 * displayLocaleLabels can change the title, and the activity publishes itself through a static
 * instance set in onCreate. RegistrationSpecs holds the fragment container id: it points at this
 * activity on create and resume and is handed to the recorded sub activity on pause.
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
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.selvimex.CommonUtilities;
import com.selvimex.androidutils.actionbar.NavigationHandler;
import com.selvimex.androidutils.brandingmanager.CXBranding;
import com.selvimex.androidutils.localization.LocalizationHelper;
import com.selvimex.domain.branding.MZRegistrationBrandProperties;
import com.selvimex.domain.product.ProductRegistration;
import com.selvimex.privileges.cc_privileges.AccessControlManager;
import com.selvimex.registration.R;
import com.selvimex.registration.adapter.RegistrationActionBarParentSpinnerAdapter;
import com.selvimex.registration.common.ActionBarSpinner;
import com.selvimex.registration.common.RegistrationActionHandler;
import com.selvimex.registration.common.RegistrationConstants;
import com.selvimex.registration.common.RegistrationSpecs;
import com.selvimex.registration.domainhandler.ProductRegistrationDetails;
import com.selvimex.registration.fragment.NewRegistrationSummeryFragment;
import com.selvimex.registration.fragment.RegistrationNewProductInfoFragment;
import com.selvimex.registration.fragment.RegistrationNewRelatedHomeFragment;
import com.selvimex.registration.fragment.RegistrationNewWarrantyHomeFragment;
import com.selvimex.registration.fragment.RegistrationProductDetailsFragment;
import com.selvimex.registration.fragment.RegistrationViewFragment;
import com.selvimex.registration.fragment.RegistrationWarrantyDetailFragment;

import java.util.ArrayList;

public class RegistrationRelatedActivity extends AppCompatActivity {

    /**
     * Assigned at the start of onCreate and never cleared, so getInstance returns null until the
     * first onCreate and afterwards the most recently created activity.
     */
    private static RegistrationRelatedActivity activityinstance;
    /**
     * Must stay final with constant initializers, because the switch in goToChildFragments uses
     * these two values as case labels: 0 for the registration section and 1 for warranty.
     */
    final int CHILD_POSITION_REGISTRATION = 0;
    final int CHILD_POSITION_WARRANTY = 1;
    public static ActionBar actionBar;
    /**
     * These static views are filled from the inflated custom action bar in onCreate and are null
     * before that, so displayLocaleLabels, checkModeandDisplay and applyBranding can only run
     * after onCreate has assigned them.
     */
    public static LinearLayout layout_spinner;
    public static TextView text_down_spinner_img;
    public static TextView text_up_spinner_img;
    public static LinearLayout layout_up_spinner;
    public static TextView text_actionbar_title;
    public static TextView text_actionbar_Record_id;
    public static TextView text_back_arrow_img;
    public static LinearLayout titleLayout;
    public static ActionBarSpinner spinnerDropdownActionbar;
    /**
     * Copied one by one into filteredData during onCreate.
     */
    String[] dropDownItems = {"Registration", "Warranty"};
    ArrayList<String> filteredData = new ArrayList<String>();
    /**
     * Replaced in onCreate by the brand manager's object; initBrandPropertiesObject falls back to
     * a fresh default when none is registered, so the field stays non-null.
     */
    public MZRegistrationBrandProperties mzRegistrationBrandProps = new MZRegistrationBrandProperties();

    /**
     * Used by checkModeandDisplay to reach the launching intent, so it depends on activityinstance
     * having been set first in onCreate.
     */
    public static RegistrationRelatedActivity getInstance() {
        return activityinstance;
    }

    /**
     * In related edit mode, or in edit mode when no new related record is being created, the title
     * shows the current registration's id and TitleHeader is ignored; for example, IS_IN_EDIT_MODE
     * true with IS_RELATED_EDIT_NEW_MODE false shows the id. If the registration or its id is
     * null, the title is left unchanged.
     */
    public static void displayLocaleLabels(String TitleHeader) {
        if (RegistrationConstants.IS_RELATED_EDIT_EDIT_MODE || (RegistrationConstants.IS_IN_EDIT_MODE && !RegistrationConstants.IS_RELATED_EDIT_NEW_MODE))
        {
            ProductRegistration product_reg = ProductRegistrationDetails.getInstance().getProductRegistration();
            if (product_reg != null && product_reg.getId() != null) {
                text_actionbar_title.setText(product_reg.getId().toString());
            }
        } else {
            text_actionbar_title.setText(TitleHeader);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Set before anything else, so every call later in this method, including
        // checkModeandDisplay, gets this activity from getInstance.
        activityinstance = this;
        super.onCreate(savedInstanceState);
        // The theme is applied before setContentView because Android reads the theme when the
        // layout and action bar are created.
        setAppTheme();
        setContentView(R.layout.activity_registration_new);
        CommonUtilities.getInstance().supportOptionsMenu(RegistrationRelatedActivity.this);
        // Assumes the theme applied above provides a support action bar; a null here would throw
        // on the next line.
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayShowHomeEnabled(false);
        actionBar.setDisplayShowTitleEnabled(false);
        actionBar.setDisplayHomeAsUpEnabled(false);
        LayoutInflater mInflater = LayoutInflater.from(this);

        // One typeface is loaded from assets and shared by the two dropdown arrow views and the
        // cross icon view.
        Typeface font1 = Typeface.createFromAsset(this.getAssets(), "fonts/ccmize.ttf");
        // Inflated without a parent because setCustomView below attaches it to the action bar.
        View mCustomView = mInflater.inflate(R.layout.new_registration_actionbar_custom, null);
        for (int i = 0; i < dropDownItems.length; i++) {
            filteredData.add(dropDownItems[i]);
        }

        actionBar.setCustomView(mCustomView);
        actionBar.setDisplayShowCustomEnabled(true);
        // The adapter and the selection listener both call prepareRegistrationGroupItems, so a
        // spinner position indexes the same group list the listener reads.
        RegistrationActionBarParentSpinnerAdapter adapter = new RegistrationActionBarParentSpinnerAdapter(this, RegistrationActionHandler.getInstance().prepareRegistrationGroupItems());

        RegistrationRelatedActivity.text_down_spinner_img = (TextView) mCustomView.findViewById(R.id.registration_submodules_dropdown_img);
        RegistrationRelatedActivity.text_down_spinner_img.setTypeface(font1);

        RegistrationRelatedActivity.text_up_spinner_img = (TextView) mCustomView.findViewById(R.id.registration_submodules_dropdown_img1);
        RegistrationRelatedActivity.text_up_spinner_img.setTypeface(font1);

        RegistrationRelatedActivity.text_actionbar_title = (TextView) mCustomView.findViewById(R.id.text_new_reg_actionbar_title);
        RegistrationRelatedActivity.text_actionbar_Record_id = (TextView) mCustomView.findViewById(R.id.text_Record_id);
        RegistrationRelatedActivity.layout_spinner = (LinearLayout) mCustomView.findViewById(R.id.layout_spinner_registration_submodules);
        RegistrationRelatedActivity.text_back_arrow_img = (TextView) mCustomView.findViewById(R.id.text_registration_cross2_Image);
        RegistrationRelatedActivity.titleLayout = (LinearLayout) mCustomView.findViewById(R.id.layout_Record_id_title);
        RegistrationRelatedActivity.layout_up_spinner = (LinearLayout) mCustomView.findViewById(R.id.ll_recordIdSpinner);
        text_back_arrow_img.setTypeface(font1);
        RegistrationRelatedActivity.spinnerDropdownActionbar = (ActionBarSpinner) mCustomView.findViewById(R.id.new_registration_Spinner_in_actionbar);

        // Tapping anywhere on the title area opens the spinner's dropdown, so the title acts as
        // the spinner's trigger.
        titleLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                spinnerDropdownActionbar.performClick();
            }
        });


        spinnerDropdownActionbar.setAdapter(adapter);
        spinnerDropdownActionbar.setOnItemSelectedEvenIfUnchangedListener(
                new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> parent, View itemSelected, int selectedItemPosition, long selectedId) {
                        // Remains null when the group list is null, empty or has a null entry at
                        // the selected position; in that case no navigation happens.
                        String summeryItem = null;
                        /* Use the first child of the selected group if it has one, otherwise the group itself */
                        if ((RegistrationActionHandler.getInstance().prepareRegistrationGroupItems() != null) && (RegistrationActionHandler.getInstance().prepareRegistrationGroupItems().size() > 0) && (RegistrationActionHandler.getInstance().prepareRegistrationGroupItems().get(selectedItemPosition) != null)) {

                            if ((RegistrationActionHandler.getInstance().prepareRegistrationGroupItems().get(selectedItemPosition).getSummeryItems() != null) && (RegistrationActionHandler.getInstance().prepareRegistrationGroupItems().get(selectedItemPosition).getSummeryItems().size() > 0) && (RegistrationActionHandler.getInstance().prepareRegistrationGroupItems().get(selectedItemPosition).getSummeryItems().get(0) != null)) {
                                // For example, selecting a group at position 1 whose summary items
                                // are A and B navigates with A's code; a group with no summary
                                // items navigates with its own code.
                                summeryItem = RegistrationActionHandler.getInstance().prepareRegistrationGroupItems().get(selectedItemPosition).getSummeryItems().get(0).getCode();
                            } else {
                                summeryItem = RegistrationActionHandler.getInstance().prepareRegistrationGroupItems().get(selectedItemPosition).getCode();
                            }
                        }
                        if (summeryItem != null) {
                            RegistrationActionHandler.getInstance().goToActionBarChildFragments(summeryItem, false);
                        }

                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> parent) {

                    }
                });

        // The container id must be stored before moveToFragment, which reads it back from
        // RegistrationSpecs to place the first fragment.
        RegistrationSpecs.getInstance().setContainerID(this, R.id.content_frame_new_registration);
        // View mode opens the read-only registration view; every other mode starts on the summary
        // fragment.
        if (RegistrationConstants.IS_RELATED_VIEW_MODE) {
            moveToFragment(new RegistrationViewFragment());
        } else {
            moveToFragment(new NewRegistrationSummeryFragment());


        }

        //Initialize brand properties object
        initBrandPropertiesObject();

        //Apply branding settings in all views on this page
        applyBranding();
        // Runs after applyBranding, so in the new-registration case its fixed 20 sp title size
        // replaces any branded size until applyBranding runs again in onStop.
        checkModeandDisplay();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        // Clearing first keeps repeated menu creation from stacking duplicate items; in view mode
        // the menu is left empty apart from whatever the superclass adds.
        menu.clear();

        if (!RegistrationConstants.IS_RELATED_VIEW_MODE) {
            // Order matters: items must be inflated before checkPrivileges sets their visibility,
            // the overflow icon is branded, and the localized titles are applied.
            getMenuInflater().inflate(R.menu.registration_new_menu, menu);

            checkPrivileges(menu);

            MenuItem overFlowMenuItem = menu.findItem(R.id.item_overflow_menu_icon);
            CXBranding.getInstance().setOverFlowMenuIcon(RegistrationRelatedActivity.this, overFlowMenuItem);

            displayLocaleLabelsOptionMenuItems(menu);

        }
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * For each of the seven items, the label key is read from string resources and passed to
     * LocalizationHelper; the title is replaced only when a non-null display value comes back,
     * otherwise the title from the menu resource stays.
     */
    private void displayLocaleLabelsOptionMenuItems(Menu menu) {
        if (!RegistrationConstants.IS_RELATED_VIEW_MODE) {
            MenuItem registrationSaveItem = menu.findItem(R.id.registration_save);
            MenuItem registrationSubmitItem = menu.findItem(R.id.register_submit);
            MenuItem registrationStolenItem = menu.findItem(R.id.register_stolen);
            MenuItem registrationReplaceItem = menu.findItem(R.id.register_replace);
            MenuItem registrationTransferItem = menu.findItem(R.id.register_transfer);
            MenuItem registrationReOpenItem = menu.findItem(R.id.register_reopen);
            MenuItem registrationCopyItem = menu.findItem(R.id.register_copy);

            if (LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.REGISTRATION_LABEL_SAVE)) != null) {
                registrationSaveItem.setTitle(LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.REGISTRATION_LABEL_SAVE)));
            }
            if (LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.REGISTRATION_LABEL_SUBMIT)) != null) {
                registrationSubmitItem.setTitle(LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.REGISTRATION_LABEL_SUBMIT)));
            }
            if (LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.REGISTRATION_LABEL_STOLEN)) != null) {
                registrationStolenItem.setTitle(LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.REGISTRATION_LABEL_STOLEN)));
            }
            if (LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.REGISTRATION_LABEL_REPLACE)) != null) {
                registrationReplaceItem.setTitle(LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.REGISTRATION_LABEL_REPLACE)));
            }
            if (LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.REGISTRATION_LABEL_TRANSFER)) != null) {
                registrationTransferItem.setTitle(LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.REGISTRATION_LABEL_TRANSFER)));
            }
            if (LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.REGISTRATION_LABEL_REOPEN)) != null) {
                registrationReOpenItem.setTitle(LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.REGISTRATION_LABEL_REOPEN)));
            }
            if (LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.REGISTRATION_LABEL_COPY)) != null) {
                registrationCopyItem.setTitle(LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.REGISTRATION_LABEL_COPY)));
            }
        }
    }

    /**
     * Each item's visibility comes from AccessControlManager using a privilege key, a status key
     * and the registration's current status code.
     */
    private void checkPrivileges(Menu menu) {
        try {

            if (!RegistrationConstants.IS_RELATED_VIEW_MODE) {
                MenuItem registrationSaveItem = menu.findItem(R.id.registration_save);
                MenuItem registrationSubmitItem = menu.findItem(R.id.register_submit);
                MenuItem registrationStolenItem = menu.findItem(R.id.register_stolen);
                MenuItem registrationReplaceItem = menu.findItem(R.id.register_replace);
                MenuItem registrationTransferItem = menu.findItem(R.id.register_transfer);
                MenuItem registrationReOpenItem = menu.findItem(R.id.register_reopen);
                MenuItem registrationCopyItem = menu.findItem(R.id.register_copy);

                ProductRegistration productRegistrationObj = ProductRegistrationDetails.getInstance().getProductRegistration();

                // Without a registration or a status code no item is touched, so all keep the
                // visibility declared in the menu resource.
                if (productRegistrationObj != null && productRegistrationObj.getStatusCode() != null) {

                    if (AccessControlManager.getInstance().isAccessAllowed(RegistrationSpecs.getInstance().getActivityInstance(), "REGISTRATION_SAVE", "REGISTRATION_SAVE_STATUS", productRegistrationObj.getStatusCode())) {
                        registrationSaveItem.setVisible(true);
                    } else {
                        registrationSaveItem.setVisible(false);
                    }

                    if (AccessControlManager.getInstance().isAccessAllowed(RegistrationSpecs.getInstance().getActivityInstance(), "REGISTRATION_SUBMIT", "REGISTRATION_SUBMIT_STATUS", productRegistrationObj.getStatusCode())) {
                        registrationSubmitItem.setVisible(true);
                    } else {
                        registrationSubmitItem.setVisible(false);
                    }


                    // Stolen, replace, transfer, reopen and copy all check the save privilege,
                    // each against its own list of allowed statuses.
                    if (AccessControlManager.getInstance().isAccessAllowed(RegistrationSpecs.getInstance().getActivityInstance(), "REGISTRATION_SAVE", "REGISTRATION_STOLEN_STATUS", productRegistrationObj.getStatusCode())) {
                        registrationStolenItem.setVisible(true);
                    } else {
                        registrationStolenItem.setVisible(false);
                    }

                    if (AccessControlManager.getInstance().isAccessAllowed(RegistrationSpecs.getInstance().getActivityInstance(), "REGISTRATION_SAVE", "REGISTRATION_REPLACED_STATUS", productRegistrationObj.getStatusCode())) {
                        registrationReplaceItem.setVisible(true);
                    } else {
                        registrationReplaceItem.setVisible(false);
                    }

                    if (AccessControlManager.getInstance().isAccessAllowed(RegistrationSpecs.getInstance().getActivityInstance(), "REGISTRATION_SAVE", "REGISTRATION_TRANSFERRED_STATUS", productRegistrationObj.getStatusCode())) {
                        registrationTransferItem.setVisible(true);
                    } else {
                        registrationTransferItem.setVisible(false);
                    }

                    // Reopen additionally needs the reopen feature to be included for this
                    // activity.
                    if (AccessControlManager.getInstance().isAccessAllowed(RegistrationSpecs.getInstance().getActivityInstance(), "REGISTRATION_SAVE", "REGISTRATION_REOPNED_STATUS", productRegistrationObj.getStatusCode()) && AccessControlManager.getInstance().isFeatureIncluded(RegistrationSpecs.getInstance().getActivityInstance(), "FEATURE_REGISTRATION_REOPEN_OPTION")) {
                        registrationReOpenItem.setVisible(true);
                    } else {
                        registrationReOpenItem.setVisible(false);
                    }


                    // Copy also needs the registration to have an id, so a record without one
                    // never offers copying.
                    if (AccessControlManager.getInstance().isAccessAllowed(RegistrationSpecs.getInstance().getActivityInstance(), "REGISTRATION_SAVE", "REGISTRATION_COPY_STATUS", productRegistrationObj.getStatusCode()) && productRegistrationObj.getId() != null) {
                        registrationCopyItem.setVisible(true);
                    } else {
                        registrationCopyItem.setVisible(false);
                    }
                }
            }
        } catch (Exception exception) {
            // A failure part way through is only printed; items already handled keep their new
            // visibility and the rest keep their defaults.
            exception.printStackTrace();
        }
    }


    /**
     * In view or related edit mode, the header shows the related record id instead of the title;
     * otherwise it shows the new registration title and hides the spinner layout.
     */
    public void checkModeandDisplay() {
        if (RegistrationConstants.IS_RELATED_VIEW_MODE || RegistrationConstants.IS_RELATED_EDIT_EDIT_MODE) {
            text_actionbar_Record_id.setVisibility(View.VISIBLE);
            // Requires the launching intent to carry the "regRelBundle" extra holding a
            // "relatedId" string; without that bundle the next line would throw a
            // NullPointerException.
            Bundle regRelBun = getInstance().getIntent().getBundleExtra("regRelBundle");
            text_actionbar_Record_id.setText(regRelBun.getString("relatedId"));
            text_actionbar_title.setVisibility(View.GONE);
            text_actionbar_title.setText(R.string.title_activity_registration);
            text_back_arrow_img.setText(R.string.REGISTRATION_ICON_BESIDE_TITLE_CROSS2);
        } else {
            text_actionbar_Record_id.setVisibility(View.GONE);
            text_actionbar_title.setVisibility(View.VISIBLE);
            text_actionbar_title.setText(R.string.new_registration);
            // setTextSize with a single float uses scaled pixels, so this is 20 sp.
            text_actionbar_title.setTextSize(20);
            text_actionbar_title.setTypeface(Typeface.SANS_SERIF, Typeface.BOLD);
            text_back_arrow_img.setText(R.string.REGISTRATION_ICON_BESIDE_TITLE_CROSS2);
            layout_spinner.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Portrait is forced on every resume only when the feature is included; otherwise the
        // orientation request is left as it is.
        if (AccessControlManager.getInstance().isFeatureIncluded(RegistrationSpecs.getInstance().getActivityInstance(), "FEATURE_FORCE_ENABLE_PORTRAIT")) {
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        // Restores this activity's container because onPause hands the container id to the sub
        // activity.
        RegistrationSpecs.getInstance().setContainerID(this, R.id.content_frame_new_registration);
    }

    private void setAppTheme() {
        // Delegates theme selection to CXBranding, passing BlueActionBarTheme2 as the style.
        CXBranding.getInstance().setAppTheme(RegistrationRelatedActivity.this, R.style.BlueActionBarTheme2);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Sets the branded title color and size again, including a branded size that
        // checkModeandDisplay replaced with 20 sp.
        applyBranding();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Points RegistrationSpecs back at the sub activity instance and container it has
        // recorded, so fragment navigation issued while this activity is paused goes there.
        RegistrationSpecs.getInstance().setContainerID(RegistrationSpecs.getInstance().getSubActivityInstance(), RegistrationSpecs.getInstance().getSubContainer());
    }

    /**
     * Resets the shared state this screen relies on, so the next launch starts outside every
     * related mode.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();

        RegistrationActionHandler.tempProductRegistrationComment = null;
        RegistrationConstants.IS_RELATED_VIEW_MODE = false;
        RegistrationConstants.IS_RELATED_EDIT_NEW_MODE = false;
        RegistrationConstants.IS_RELATED_EDIT_EDIT_MODE = false;
        RegistrationConstants.IS_IT_NEW_FORM_RELATED_NEW_FORM = false;
        // -1 marks that no related item is selected.
        RegistrationNewRelatedHomeFragment.relatedItemPosition = -1;
        // Puts the main registration kept by the related home fragment back into the
        // ProductRegistrationDetails singleton, so later screens work on the main record instead
        // of the related one; when none was kept, the current registration stays.
        if (RegistrationNewRelatedHomeFragment.mainProductRegistrationObj != null) {
            ProductRegistrationDetails.getInstance().setProductRegistration(RegistrationNewRelatedHomeFragment.mainProductRegistrationObj);
        }

    }

    /**
     * Places the fragment in the container id currently stored in RegistrationSpecs; any exception
     * is only printed, so a failed navigation leaves the current fragment showing.
     */
    public void moveToFragment(Fragment fragment) {
        try {

            NavigationHandler navigationHandlerInstance = NavigationHandler.getInstance();
            FragmentTransaction transaction = this.getSupportFragmentManager().beginTransaction();
            navigationHandlerInstance.navigateToFragment(RegistrationSpecs.getInstance().getContainerID(), this.getSupportFragmentManager(), transaction,
                    fragment);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }


    /**
     * Maps a spinner position to a fragment for the current mode: 0 gives product details in view
     * mode or new product info otherwise, 1 gives warranty detail in view mode or the new warranty
     * home otherwise, and any other position does nothing.
     */
    private void goToChildFragments(int pos) {
        switch (pos) {
            case CHILD_POSITION_REGISTRATION:
                if (RegistrationConstants.IS_RELATED_VIEW_MODE) {
                    RegistrationProductDetailsFragment fragment = new RegistrationProductDetailsFragment();
                    com.selvimex.androidutils.actionbar.NavigationHandler.getInstance().navigateToFragment(RegistrationSpecs.getInstance().getContainerID(), getSupportFragmentManager(), getSupportFragmentManager().beginTransaction(), fragment);
                } else {

                    RegistrationNewProductInfoFragment fragment = new RegistrationNewProductInfoFragment();
                    com.selvimex.androidutils.actionbar.NavigationHandler.getInstance().navigateToFragment(RegistrationSpecs.getInstance().getContainerID(), getSupportFragmentManager(), getSupportFragmentManager().beginTransaction(), fragment);
                }

                break;

            case CHILD_POSITION_WARRANTY:
                if (RegistrationConstants.IS_RELATED_VIEW_MODE) {
                    RegistrationWarrantyDetailFragment fragment = new RegistrationWarrantyDetailFragment();
                    com.selvimex.androidutils.actionbar.NavigationHandler.getInstance().navigateToFragment(RegistrationSpecs.getInstance().getContainerID(), getSupportFragmentManager(), getSupportFragmentManager().beginTransaction(), fragment);

                } else {

                    RegistrationNewWarrantyHomeFragment fragment = new RegistrationNewWarrantyHomeFragment();
                    com.selvimex.androidutils.actionbar.NavigationHandler.getInstance().navigateToFragment(RegistrationSpecs.getInstance().getContainerID(), getSupportFragmentManager(), getSupportFragmentManager().beginTransaction(), fragment);
                }
                break;

            default:
                break;
        }
    }

    private void initBrandPropertiesObject() {
        // Branding objects are looked up by the properties class's fully qualified name and cast
        // to that class.
        mzRegistrationBrandProps = (MZRegistrationBrandProperties) RegistrationSpecs.getInstance().brandManager.getBrandingProperties(MZRegistrationBrandProperties.class.getName());
        if (mzRegistrationBrandProps == null) {
            mzRegistrationBrandProps = new MZRegistrationBrandProperties();
        }
    }

    /**
     * Apply branding settings in view
     */
    public void applyBranding() {
        // Empty or null brand values are skipped, so the title keeps its current color and size.
        if (mzRegistrationBrandProps != null) {
            //Title uses the spinner text color and size
            if (mzRegistrationBrandProps.getspinnerActionBarTextColor() != null && !mzRegistrationBrandProps.getspinnerActionBarTextColor().equals("")) {
                // Color.parseColor accepts forms such as "#RRGGBB"; a malformed value throws
                // IllegalArgumentException.
                text_actionbar_title.setTextColor(Color.parseColor(mzRegistrationBrandProps.getspinnerActionBarTextColor()));
            }

            if (mzRegistrationBrandProps.getspinnerActionBarTextSize() != null && !mzRegistrationBrandProps.getspinnerActionBarTextSize().equals("")) {
                // The value is parsed as scaled pixels, so "18" gives an 18 sp title; a
                // non-numeric value throws NumberFormatException.
                text_actionbar_title.setTextSize(Float.parseFloat(mzRegistrationBrandProps.getspinnerActionBarTextSize()));
            }
        }
    }
}

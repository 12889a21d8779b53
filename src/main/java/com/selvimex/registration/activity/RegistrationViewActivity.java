/*
 * Shows a product registration in view mode: it builds a custom action bar with a title, record
 * number, lock icon and a spinner whose choices open sub-fragments through
 * RegistrationActionHandler, then loads RegistrationViewFragment into the container registered
 * with RegistrationSpecs. The options menu gets localized titles, and its items are shown or
 * hidden from the record's status and AccessControlManager privileges; edit is hidden while
 * someone else holds the entity lock. The action bar views and the current instance live in static
 * fields so other code can reach them; onCreate sets them, and onDestroy clears them only in the
 * instance that set them. While this activity is resumed, RegistrationSpecs' container ID points
 * here; on pause it goes back to the sub-activity's container. On destroy the entity lock is
 * released unless the activity is moving to edit.
 */
package com.selvimex.registration.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.selvimex.CommonUtilities;
import com.selvimex.androidutils.Utils;
import com.selvimex.androidutils.actionbar.NavigationHandler;
import com.selvimex.androidutils.brandingmanager.CXBranding;
import com.selvimex.androidutils.localization.LocalizationHelper;
import com.selvimex.domain.branding.MZRegistrationBrandProperties;
import com.selvimex.domain.entitylock.EntityLock;
import com.selvimex.privileges.cc_privileges.AccessControlManager;
import com.selvimex.registration.R;
import com.selvimex.registration.adapter.RegistrationActionBarParentSpinnerAdapter;
import com.selvimex.registration.common.ActionBarSpinner;
import com.selvimex.registration.common.RegistrationActionHandler;
import com.selvimex.registration.common.RegistrationConstants;
import com.selvimex.registration.common.RegistrationSpecs;
import com.selvimex.registration.domainhandler.ProductRegistrationDetails;
import com.selvimex.registration.fragment.RegistrationViewFragment;

public class RegistrationViewActivity extends AppCompatActivity {
    /**
     * Starts as a default object so branding reads never see null; initBrandPropertiesObject
     * replaces it with the configured properties when there are any.
     */
    public MZRegistrationBrandProperties mzRegistrationBrandProps = new MZRegistrationBrandProperties();
    /**
     * The static view fields below are assigned in setUpActionBar and nulled in onDestroy, so they
     * are usable only between those two calls.
     */
    public static ActionBarSpinner spinnerDropdownActionbar;
    public static ActionBar actionBar;
    public static TextView text_actionbar_title;
    public static TextView text_actionbar_Record_id;
    public static TextView text_lock_icon;
    public static LinearLayout titleLayout;
    public static TextView text_up_spinner_img;
    public static TextView text_down_spinner_img;
    public static LinearLayout layout_up_spinner;
    public static LinearLayout layout_spinner;
    public static TextView text_back_arrow_img;
    /**
     * Set early in onCreate, because setUpActionBar reads the action bar through getInstance() and
     * would fail if this were still null.
     */
    private static RegistrationViewActivity activityinstance = null;
    public boolean isSelfAcquiredEntityLock=false;
    public boolean isOutsideEntityLock=false;
    /**
     * When true, onDestroy keeps the entity lock instead of releasing it, so the edit screen can
     * take it over.
     */
    public boolean IS_MOVING_TO_EDIT=false;
    public String entityLockedToken=null;
    public EntityLock entityLockInfo=null;

    /**
     * Returns null before any instance has run onCreate and after the current instance has been
     * destroyed.
     */
    public static RegistrationViewActivity getInstance() {
        return activityinstance;

    }

    /**
     * Static so callers without an activity reference can retitle the action bar; it needs
     * setUpActionBar to have assigned the title view first.
     */
    public static void displayLocaleLabels(String productNumber) {
        text_actionbar_title.setText(productNumber);

    }

    /**
     * Only when both the spinner layout and the record-id spinner layout are visible does the up
     * arrow appear and the whole title block become a tap target for the spinner.
     */
    public void setSpinnerVisibility() {
        if ((layout_spinner.getVisibility() == View.VISIBLE) && (layout_up_spinner.getVisibility() == View.VISIBLE)) {
            text_up_spinner_img.setVisibility(View.VISIBLE);
            titleLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Forwards the tap on the title area to the spinner, so touching anywhere on
                    // the title opens the same choices.
                    spinnerDropdownActionbar.performClick();
                }
            });
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The window feature and the theme are applied before super.onCreate, because they must be
        // in place before the window and its decor are created.
        requestWindowFeature(Window.FEATURE_ACTION_BAR);
        setAppTheme();
        // Registers this activity with RegistrationSpecs before any fragment work, but only when
        // the launch came through the navigation utilities.
        checkAndInitializeCommonProps();

        activityinstance = this;
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_registration_new);
        CommonUtilities.getInstance().supportOptionsMenu(this);
        setUpActionBar();
        // The container ID must be set before moveToFragment, which reads it back from
        // RegistrationSpecs to decide where the fragment goes.
        RegistrationSpecs.getInstance().setContainerID( this, R.id.content_frame_new_registration);
        moveToFragment(new RegistrationViewFragment());
        // Branding runs after setUpActionBar because applyBranding styles text_actionbar_title,
        // which exists only once the custom view is inflated.
        initBrandPropertiesObject();
        applyBranding();

    }

    private void checkAndInitializeCommonProps() {
        // The related-record bundle wins: the view bundle is looked at only when the related
        // bundle is absent, and in either case the FROM_NAV_UTILS flag must be true for anything
        // to happen.
        Bundle regRelBundle = getIntent().getBundleExtra("regRelBundle");
        if (regRelBundle != null) {
            if (regRelBundle.getBoolean("FROM_NAV_UTILS", false)) {
                RegistrationSpecs.getInstance().activityInstance = this;
                RegistrationSpecs.getInstance().mainActivityInstance = this;
                RegistrationSpecs.getInstance().initCommonFeatures(this);
            }
        }else{
            Bundle regViewBundle = getIntent().getBundleExtra("regViewBundle");
            if (regViewBundle != null) {
                if (regViewBundle.getBoolean("FROM_NAV_UTILS", false)) {
                    RegistrationSpecs.getInstance().activityInstance = this;
                    RegistrationSpecs.getInstance().mainActivityInstance = this;
                    RegistrationSpecs.getInstance().initCommonFeatures(this);
                }
            }
        }
    }

    public boolean onCreateOptionsMenu(Menu menu) {
        // Clearing first keeps a rebuild after invalidateOptionsMenu from adding the same items
        // twice.
        menu.clear();
        getMenuInflater().inflate(R.menu.registration_view_menu, menu);
        displayLocaleLabelsOptionMenuItems(menu);
        // The outside-lock check comes after checkPrivileges, so a lock held by someone else hides
        // edit even when the privileges allow it.
        checkPrivileges(menu);
        if(isOutsideEntityLock) {
            menu.findItem(R.id.register_edit).setVisible(false);
        }
        return super.onCreateOptionsMenu(menu);


    }

    /**
     * Each menu item keeps the title from the menu resource unless LocalizationHelper returns a
     * display value for its label key, in which case that value replaces the title.
     */
    private void displayLocaleLabelsOptionMenuItems(Menu menu) {
        MenuItem item_copy = menu.findItem(R.id.register_copy);
        MenuItem item_edit = menu.findItem(R.id.register_edit);
        MenuItem item_delete = menu.findItem(R.id.register_delete);
        MenuItem item_stolen = menu.findItem(R.id.registerview_stolen);
        MenuItem item_replace = menu.findItem(R.id.registerview_replace);
        MenuItem item_transfer = menu.findItem(R.id.register_transfer);
        if (LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.REGISTRATION_LABEL_COPY)) != null) {
            item_copy.setTitle(LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.REGISTRATION_LABEL_COPY)));
        }
        if (LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.REGISTRATION_LABEL_DELETE)) != null) {
            item_delete.setTitle(LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.REGISTRATION_LABEL_DELETE)));
        }
        if (LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.REGISTRATION_LABEL_BUTTON_EDIT)) != null) {
            item_edit.setTitle(LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.REGISTRATION_LABEL_BUTTON_EDIT)));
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
    }



    /**
     * The status comes from one of three sources: related-view mode reads relatedIdStatus from
     * regRelBundle; otherwise the loaded registration's status code wins, with regViewBundle's
     * recordStatus as the fallback. If no source applies, the status stays empty and is still sent
     * to the privilege checks; if a bundle holds no value, the status becomes null and every item
     * keeps its resource visibility.
     */
    private void checkPrivileges(Menu menu) {
        String registeredStatus="";
        if(RegistrationConstants.IS_RELATED_VIEW_MODE){
            if(RegistrationSpecs.getInstance().getActivityInstance()!=null) {
                Bundle regRelBundle = RegistrationSpecs.getInstance().getActivityInstance().getIntent().getBundleExtra("regRelBundle");
                if (regRelBundle!=null){
                    registeredStatus = regRelBundle.getString("relatedIdStatus");
                }
            }
        }else {
            if (RegistrationSpecs.getInstance().getActivityInstance() != null) {
                Bundle regViewBundle = RegistrationSpecs.getInstance().getActivityInstance().getIntent().getBundleExtra("regViewBundle");
                // The live registration's status is preferred over the bundle value because it
                // reflects the record as currently loaded.
                if (ProductRegistrationDetails.getInstance().getProductRegistration() != null && ProductRegistrationDetails.getInstance().getProductRegistration().getStatusCode() != null) {
                    registeredStatus = ProductRegistrationDetails.getInstance().getProductRegistration().getStatusCode();
                }  else if(regViewBundle!= null){
                    registeredStatus = regViewBundle.getString("recordStatus");
                }
            }

        }
        if(registeredStatus!=null) {
            MenuItem item_edit = menu.findItem(R.id.register_edit);
            MenuItem item_copy = menu.findItem(R.id.register_copy);
            MenuItem item_delete = menu.findItem(R.id.register_delete);
            MenuItem item_stolen = menu.findItem(R.id.registerview_stolen);
            MenuItem item_replace = menu.findItem(R.id.registerview_replace);
            MenuItem item_transfer = menu.findItem(R.id.register_transfer);
            // Edit privilege is checked against the record's status. For example, with status
            // "Draft" only this check decides, while "Registered" in any letter case also needs
            // REGISTRATION_EDIT_REGISTERED.
            boolean isAccessAllowed = AccessControlManager.getInstance().isAccessAllowed(RegistrationSpecs.getInstance().getActivityInstance(), "REGISTRATION_EDIT", "REGISTRATION_EDIT_STATUS", registeredStatus);
            if (isAccessAllowed) {
                item_edit.setVisible(true);
                if (registeredStatus.equalsIgnoreCase("Registered")) {
                    if (!AccessControlManager.getInstance().isAccessAllowed(RegistrationSpecs.getInstance().getActivityInstance(), "REGISTRATION_EDIT_REGISTERED", null, null)) {
                        item_edit.setVisible(false);
                    } else {
                        item_edit.setVisible(true);
                    }

                }

            } else {
                item_edit.setVisible(false);
            }


            // Copy, delete, stolen, replace and transfer each follow the same pattern: the item is
            // visible only when the privilege allows it for this status.
            if (AccessControlManager.getInstance().isAccessAllowed(RegistrationSpecs.getInstance().getActivityInstance(), "REGISTRATION_SAVE", "REGISTRATION_COPY_STATUS", registeredStatus)) {
                item_copy.setVisible(true);
            } else {
                item_copy.setVisible(false);
            }
            if (AccessControlManager.getInstance().isAccessAllowed(RegistrationSpecs.getInstance().getActivityInstance(), "REGISTRATION_DELETE", "REGISTRATION_DELETE_STATUS", registeredStatus)) {
                item_delete.setVisible(true);
            } else {
                item_delete.setVisible(false);
            }
            if (AccessControlManager.getInstance().isAccessAllowed(RegistrationSpecs.getInstance().getActivityInstance(), "REGISTRATION_STOLEN", "REGISTRATION_STOLEN_STATUS", registeredStatus)) {
                item_stolen.setVisible(true);
            } else {
                item_stolen.setVisible(false);
            }
            if (AccessControlManager.getInstance().isAccessAllowed(RegistrationSpecs.getInstance().getActivityInstance(), "REGISTRATION_REPLACE", "REGISTRATION_REPLACED_STATUS", registeredStatus)) {
                item_replace.setVisible(true);
            } else {
                item_replace.setVisible(false);
            }
            if (AccessControlManager.getInstance().isAccessAllowed(RegistrationSpecs.getInstance().getActivityInstance(), "REGISTRATION_TRANSFER", "REGISTRATION_TRANSFERRED_STATUS", registeredStatus)) {
                item_transfer.setVisible(true);
            } else {
                item_transfer.setVisible(false);
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Portrait is forced on every resume when the feature is included, so a rotation made
        // elsewhere does not carry over.
        if (AccessControlManager.getInstance().isFeatureIncluded(RegistrationSpecs.getInstance().getActivityInstance(), "FEATURE_FORCE_ENABLE_PORTRAIT")) {
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        }
        // Resuming points RegistrationSpecs at this activity's container, undoing onPause, so
        // fragment navigation lands here while the view is in front.
        RegistrationSpecs.getInstance().setContainerID( this, R.id.content_frame_new_registration);
        RegistrationConstants.IS_IN_VIEW_MODE = true;
    }

    private void setAppTheme() {
        CXBranding.getInstance().setAppTheme(this, R.style.BlueActionBarThemeReg);

    }


    @Override
    protected void onPause() {
        super.onPause();
        // While paused, navigation is redirected to the sub-activity and its container, so
        // fragments opened from there do not target this hidden activity.
        RegistrationSpecs.getInstance().setContainerID( RegistrationSpecs.getInstance().getSubActivityInstance(), RegistrationSpecs.getInstance().getSubContainer());

    }


    /**
     * Passes the launching intent's productNumber to the fragment as an argument. If the intent
     * has no extras, the resulting exception is caught and printed, and no fragment is shown.
     */
    public void moveToFragment(Fragment fragment) {
        try {
            NavigationHandler navHandler = NavigationHandler.getInstance();
            FragmentTransaction fm = getSupportFragmentManager()
                    .beginTransaction();

            final Bundle extras = new Bundle();
            extras.putString(
                    "productNumber",
                    getIntent().getExtras().getString("productNumber"));

            navHandler.navigateToFragment(RegistrationSpecs.getInstance().getContainerID(),
                    getSupportFragmentManager(), fm, fragment, extras);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private void initBrandPropertiesObject() {

        // Looks the properties up by fully qualified class name; the cast holds only if the brand
        // manager returns that type for this key.
        mzRegistrationBrandProps = (MZRegistrationBrandProperties) RegistrationSpecs.getInstance().brandManager.getBrandingProperties("com.selvimex.domain.branding.MZRegistrationBrandProperties");
        // Fall back to default properties when none are configured
        if (mzRegistrationBrandProps == null) {
            mzRegistrationBrandProps = new MZRegistrationBrandProperties();
        }

    }

    /**
     * Null or empty values leave the current style alone. A color such as "#1A73E8" is parsed by
     * Color.parseColor, and a size such as "18" becomes 18 sp through setTextSize(float).
     */
    public void applyBranding() {

        if (mzRegistrationBrandProps != null) {
            if (mzRegistrationBrandProps.getspinnerActionBarTextColor() != null && !mzRegistrationBrandProps.getspinnerActionBarTextColor().equals("")) {
                text_actionbar_title.setTextColor(Color.parseColor(mzRegistrationBrandProps.getspinnerActionBarTextColor()));
            }
            if (mzRegistrationBrandProps.getspinnerActionBarTextSize() != null && !mzRegistrationBrandProps.getspinnerActionBarTextSize().equals("")) {
                text_actionbar_title.setTextSize(Float.parseFloat(mzRegistrationBrandProps.getspinnerActionBarTextSize()));
            }
            CXBranding.getInstance().setActionBarTitleColor(this, text_actionbar_title);
        }
	}


    private void setUpActionBar() {
        // This local action bar is the one that receives the custom view at the end of the method;
        // the null check guards only the three display flags.
        final ActionBar actionBar = getInstance().getSupportActionBar();
        if (actionBar != null) {
            // Home, title and up are turned off so the inflated custom view is the only content of
            // the bar.
            actionBar.setDisplayShowHomeEnabled(false);
            actionBar.setDisplayShowTitleEnabled(false);
            actionBar.setDisplayHomeAsUpEnabled(false);
        }
        LayoutInflater inflator = LayoutInflater.from(this);
        // The icon font turns the arrow and lock TextViews into glyphs; each view that shows an
        // icon needs this typeface set on it.
        Typeface cxTypeFace = Typeface.createFromAsset(
                getAssets(), "fonts/ccmize.ttf");
        // The layout is inflated with a null parent because it is attached to the action bar
        // later, through setCustomView.
        @SuppressLint
        ("InflateParams") View v = inflator
                .inflate(R.layout.new_registration_actionbar_custom, null);

        text_down_spinner_img = (TextView) v
                .findViewById(R.id.registration_submodules_dropdown_img);

        text_down_spinner_img.setTypeface(cxTypeFace);

        text_up_spinner_img = (TextView) v
                .findViewById(R.id.registration_submodules_dropdown_img1);
        text_up_spinner_img.setTypeface(cxTypeFace);
        text_actionbar_title = (TextView) v
                .findViewById(R.id.text_new_reg_actionbar_title);
        text_actionbar_Record_id = (TextView) v
                .findViewById(R.id.text_Record_id);

        // The record number comes from regViewBundle's productNumber; without that bundle the view
        // keeps its layout text but is still made visible.
        if (getIntent().getBundleExtra(
                "regViewBundle") != null) {
            text_actionbar_Record_id.setText(getIntent().getBundleExtra(
                    "regViewBundle").getString(
                    "productNumber"));
        }
        text_actionbar_Record_id.setVisibility(View.VISIBLE);
        layout_spinner = (LinearLayout) v
                .findViewById(R.id.layout_spinner_registration_submodules);
        layout_up_spinner = (LinearLayout) v
                .findViewById(R.id.ll_recordIdSpinner);

        // The title takes the localized registration label only when LocalizationHelper has one;
        // otherwise the layout's text stays.
        if (LocalizationHelper
                .getInstance()
                .getLabelDisplayValue(
                        getResources().getString(
                                R.string.REGISTRATION_LABEL_REGISTTRATION)) != null) {
            text_actionbar_title
                    .setText(LocalizationHelper
                            .getInstance()
                            .getLabelDisplayValue(
                                    getResources()
                                            .getString(
                                                    R.string.REGISTRATION_LABEL_REGISTTRATION)));
        }
        text_back_arrow_img = (TextView) v
                .findViewById(R.id.text_registration_cross2_Image);
        text_back_arrow_img.setText(R.string.icon_left_arrow);
        text_back_arrow_img.setTypeface(cxTypeFace);

        text_lock_icon = (TextView) v
                .findViewById(R.id.text_lock_icon);


        text_lock_icon.setTypeface(cxTypeFace);


        titleLayout = (LinearLayout) v
                .findViewById(R.id.layout_Record_id_title);

        spinnerDropdownActionbar = (ActionBarSpinner) v
                .findViewById(R.id.new_registration_Spinner_in_actionbar);
        // The adapter is attached before the listener, so the listener's positions index the same
        // list that prepareRegistrationGroupItems builds.
        setActionBarSpinnerData();
        spinnerDropdownActionbar
                .setOnItemSelectedEvenIfUnchangedListener(new AdapterView.OnItemSelectedListener() {

                    @Override
                    public void onItemSelected(AdapterView<?> parent, View view,
                                               int position, long id) {
                        String fragmentKey=null;
                        // The key is the code of the group's first summary item, or the group's
                        // own code when it has none. For example, position 1 with summaries [A, B]
                        // gives A's code, and an empty summary list gives the group's code. The
                        // list is fetched again on each access, so it must keep the same order as
                        // the adapter's list.
                        if(RegistrationActionHandler.getInstance().prepareRegistrationGroupItems()!=null && RegistrationActionHandler.getInstance().prepareRegistrationGroupItems().size() > 0 && RegistrationActionHandler.getInstance().prepareRegistrationGroupItems().get(position) !=null) {
                            if (RegistrationActionHandler.getInstance().prepareRegistrationGroupItems().get(position).getSummeryItems() != null && RegistrationActionHandler.getInstance().prepareRegistrationGroupItems().get(position).getSummeryItems().size() >0 && RegistrationActionHandler.getInstance().prepareRegistrationGroupItems().get(position).getSummeryItems().get(0)!=null) {
                                fragmentKey = RegistrationActionHandler.getInstance().prepareRegistrationGroupItems().get(position).getSummeryItems().get(0).getCode();
                            } else {
                                fragmentKey = RegistrationActionHandler.getInstance().prepareRegistrationGroupItems().get(position).getCode();
                            }
                        }
                        // A null key, from an empty list or a null group, means no navigation
                        // happens.
                        if(fragmentKey!=null) {
                            RegistrationActionHandler.getInstance().goToActionBarChildFragments(fragmentKey, true);
                        }
                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> parent) {

                    }


                });

        // The back arrow, both spinner arrows and both title views are colored through CXBranding
        // so the custom bar follows the current brand.
        CXBranding.getInstance().setActionBarBackArrowColor(this,
                text_back_arrow_img);

        CXBranding.getInstance().setActionBarBackArrowColor(this,
                text_down_spinner_img);

        CXBranding.getInstance().setActionBarBackArrowColor(this,
                text_up_spinner_img);
        CXBranding.getInstance().setActionBarTitleColor(
                this, text_actionbar_Record_id);
        CXBranding.getInstance().setActionBarTitleColor(this,
                text_actionbar_title);

        // The bar's background comes from the brand, and only after that is the view set as the
        // bar's custom view.
        CXBranding.getInstance().setActionBarColor(this, v);

        actionBar.setCustomView(v);
        actionBar.setDisplayShowCustomEnabled(true);

    }

    /**
     * The adapter shows the registration groups, and their order defines the positions that the
     * item-selected listener resolves.
     */
    private void setActionBarSpinnerData() {
        RegistrationActionBarParentSpinnerAdapter parentAdapter = new RegistrationActionBarParentSpinnerAdapter(
                this, RegistrationActionHandler.getInstance().prepareRegistrationGroupItems());
        spinnerDropdownActionbar.setAdapter(parentAdapter);
        spinnerDropdownActionbar.invalidate();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful result that carries inbox name, source and option extras is acted on;
        // anything else is left to the default handling.
        if (resultCode == RESULT_OK && data != null) {
            if (data.hasExtra("SELECTED_INBOX_NAME") && data.hasExtra("SELECTED_INBOX_SRC")&& data.hasExtra("SELECTED_SB_OPT")) {
                // The target is an intent action string taken from the app's properties; when none
                // is configured, nothing is started.
                String defInbox = Utils.getInstance().getIntentProperty(activityinstance,"ACTIVITY_TO_OPEN_IF_IN_FOREGROUND");
                if(defInbox!=null){
                    Intent navigationdrawerintent = new Intent(defInbox);
                    // Limiting the intent to this package keeps the action from resolving to
                    // another app.
                    navigationdrawerintent.setPackage(activityinstance.getPackageName());
                    navigationdrawerintent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                    navigationdrawerintent.setFlags(
                            Intent.FLAG_ACTIVITY_NEW_TASK
                                    | Intent.FLAG_ACTIVITY_CLEAR_TOP
                                    | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    navigationdrawerintent.putExtra("SELECTED_INBOX_SRC", data.getStringExtra("SELECTED_INBOX_SRC").trim());
                    // The inbox name is always sent as "INBOX", whatever name came back; the
                    // source, serial number and option are trimmed before they are passed on.
                    navigationdrawerintent.putExtra("SELECTED_INBOX_NAME", "INBOX");
                    navigationdrawerintent.putExtra("SELECTED_SERIAL_NUM", data.getStringExtra("SELECTED_SERIAL_NUM").trim());
                    navigationdrawerintent.putExtra("SELECTED_SB_OPT", data.getStringExtra("SELECTED_SB_OPT").trim());
                    startActivity(navigationdrawerintent);
                }
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Keep the lock when switching to edit mode; release it otherwise
        if (!IS_MOVING_TO_EDIT) {
            Log.i(this.getClass().getName(),"Releasing Entity Lock");
            RegistrationActionHandler.getInstance().performEntityLockOperation(false, true, ProductRegistrationDetails.getInstance().getProductRegistration(), RegistrationActionHandler.getInstance().entityLockedToken, true);
        }
        // Statics are cleared only when this is still the registered instance. A newer instance
        // whose onCreate ran before this onDestroy keeps its own views and reference.
        if (activityinstance == this) {
            activityinstance = null;
            spinnerDropdownActionbar = null;
            actionBar = null;
            text_actionbar_title = null;
            text_actionbar_Record_id = null;
            text_lock_icon = null;
            titleLayout = null;
            text_up_spinner_img = null;
            text_down_spinner_img = null;
            layout_up_spinner = null;
            layout_spinner = null;
            text_back_arrow_img = null;
        }
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // With one back-stack entry or none the activity closes; with two or more, the default
        // handling pops the top fragment.
        if (getSupportFragmentManager().getBackStackEntryCount() <= 1) {
            finish();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Marks the record as locked by someone else: it shows the lock icon, sets the handler's flag
     * and rebuilds the menu. It also sets this activity's isOutsideEntityLock field, which is
     * the one onCreateOptionsMenu reads.
     */
    public void updateEntityLock(){
        text_lock_icon.setVisibility(View.VISIBLE);
        RegistrationActionHandler.getInstance().isOutsideEntityLock=true;
        isOutsideEntityLock=true;
        // Rebuilding the menu reruns onCreateOptionsMenu, which now hides the edit item.
        invalidateOptionsMenu();
    }

}

/*
 * Sets up the Product 360 search screen: it applies branding, loads the registration service
 * properties, builds a custom action bar and a bottom navigation bar, and then shows
 * ProductInformationSearchFragment in the content frame. onCreate runs a fixed order: theme,
 * properties, layout, icon font, action bar, label codes, bottom bar, listeners, and finally the
 * fragment transaction. The icon font is created before the action bar and bottom bar are built
 * because both apply it to their icon text views. The activity also holds a ProductRegistration
 * and a ProductSerial through plain getters and setters, and it publishes itself through a static
 * getInstance. Back navigation either finishes the activity or falls back to the default
 * behaviour, depending on whether the search fragment is visible.
 */
package com.selvimex.productinformation.activity;

import android.content.pm.ActivityInfo;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.selvimex.CommonUtilities;
import com.selvimex.androidutils.actionbar.NavigationHandler;
import com.selvimex.androidutils.brandingmanager.CXBranding;
import com.selvimex.androidutils.localization.LocalizationHelper;
import com.selvimex.common.SBNavUtils;
import com.selvimex.domain.product.ProductRegistration;
import com.selvimex.domain.product.ProductSerial;
import com.selvimex.privileges.cc_privileges.AccessControlManager;
import com.selvimex.productinformation.R;
import com.selvimex.productinformation.fragments.ProductInformationSearchFragment;
import com.selvimex.servicemanager.ServiceManager;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

public class ProductInformationSearchActivity extends AppCompatActivity {
    /**
     * Assigned at the start of each onCreate, so it always points at the most recently created
     * instance; getInstance and the bottom bar click listeners read it.
     */
    private static ProductInformationSearchActivity activityinstance;
    /**
     * Holds whatever was last passed to setProductRegistrationObj; it stays null until then.
     */
    private ProductRegistration productRegistrationObj = null;
    private ProductSerial productSerial = null;
    public static TextView text_actionbar_Record_id;
    /**
     * Filled by initCommonFeatures only when ServiceManager returns a non-null stream for
     * "registration_services"; otherwise it remains null.
     */
    public Properties prod_info_service_properties;
    public static ActionBar actionBar;
    public View notification_view, bottomBarLayout;
    public TextView badge_layout_txt_number;
    public Button bottom_bar_homeIcon, btm_bar_customer360_icon,btm_bar_indirect_time_icon,
            btm_bar_product360_icon,bottom_bar_calendar_icon;
    public ProgressBar notifications_badge_progress;
    public static TextView text_back_arrow_img, text_actionbar_title;
    /**
     * Returns the static reference set in onCreate; it is null if no instance has been created yet
     * in this process.
     */
    public static ProductInformationSearchActivity getInstance() {
        return activityinstance;
    }

    /**
     * Loaded from the assets icon font in onCreate and shared by every icon view that the action
     * bar and bottom bar set up.
     */
    public Typeface typeFace = null;
    public TextView nav_Drawer,bottomBar_notification_bell_img;
    public ProgressBar bottomBar_notification_badge_progress;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate so that anything reached through getInstance during the rest
        // of creation already sees this activity.
        activityinstance = this;
        super.onCreate(savedInstanceState);
        // Slide-in animation for entering the screen; the back paths below use the mirrored pair
        // slide_from_left and slide_to_right.
        overridePendingTransition(R.anim.slide_from_right,R.anim.slide_to_left);
        // The branded theme is applied before setContentView, since a theme has to be in place
        // before the layout is inflated to affect it.
        setAppTheme();
        initCommonFeatures(this);
        setContentView(R.layout.product_information_activity_layout);
        // Must be created before createActionBar and initializeBottomBarViews, which pass it to
        // setTypeface; a null typeface there would fall back to the default font, and the icon
        // glyph strings would not render as icons.
        typeFace = Typeface.createFromAsset(getAssets(),
                "fonts/ccmize.ttf");
        createActionBar();
        // The returned list is not used here; the call only refreshes the labelCodes field.
        getLabelCodes(this);

        nav_Drawer = (TextView) findViewById(R.id.prod_nav_menu_open);
        // The navigation drawer toggle in the layout is hidden on this screen.
        nav_Drawer.setVisibility(View.GONE);

        Bundle extras = new Bundle();
        extras.putString("", "");
        // Forwards the caller's IS_FROM_PROD_INFO flag to the fragment, defaulting to false when
        // the launching intent does not carry it.
        extras.putBoolean("IS_FROM_PROD_INFO",getIntent().getBooleanExtra("IS_FROM_PROD_INFO",false));

        // The fragment is only built here; it is committed by moveToFragment at the end of
        // onCreate, after the bottom bar and its listeners exist.
        Fragment fragment = new ProductInformationSearchFragment();
        fragment.setArguments(extras);


        // Must run before the setOnClickListener calls below, because it looks up the buttons and
        // the notification view that they dereference.
        initializeBottomBarViews();
        bottom_bar_homeIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new SBNavUtils().launchChannelConnectActivity(activityinstance);
            }
        });

        btm_bar_customer360_icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both source keys are sent as empty strings, so the customer 360 search opens
                // without a current source context.
                Bundle bundle = new Bundle();
                bundle.putString("CURRENT_SB_NAME","");
                bundle.putString("CURRENT_SB_SRC", "");
                new SBNavUtils().openCustomer360SearchActivity(getInstance(),bundle);
            }
        });

        notification_view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new SBNavUtils().launchPushNotificationActivity(getInstance());
            }
        });

        btm_bar_indirect_time_icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new SBNavUtils().launchServiceOverviewActivity(getInstance());
            }
        });
        // Last step of onCreate; a failure here is caught inside moveToFragment and does not abort
        // creation.
        moveToFragment(fragment);
    }
    /**
     * Finds the bottom bar buttons inside bottom_bar_layout and the notification widget, hides the
     * notification count badge, applies the icon font and branding colour, and sets the icon size.
     * The calendar icon gets the font and colour but not the 20sp size from setIconForBottomBar.
     */
    private void initializeBottomBarViews() {

        notification_view = findViewById(R.id.common_btm_bar_notification_icon);
        bottomBarLayout = findViewById(R.id.bottom_bar_layout);
        bottom_bar_homeIcon = (Button) bottomBarLayout.findViewById(R.id.btm_bar_home_icon);
        btm_bar_customer360_icon = (Button) bottomBarLayout.findViewById(R.id.btm_bar_customer360_icon);
        btm_bar_indirect_time_icon = (Button) bottomBarLayout.findViewById(R.id.btm_bar_indirect_time_icon);
        btm_bar_product360_icon = (Button) bottomBarLayout.findViewById(R.id.btm_bar_product360_icon);
        bottom_bar_calendar_icon = (Button) bottomBarLayout.findViewById(R.id.btm_bar_calendar_icon);

        // The count badge is hidden, so the bell is shown without a number.
        FrameLayout mFCountLayout = notification_view.findViewById(R.id.badge_layout_count);
        mFCountLayout.setVisibility(View.GONE);

        bottom_bar_calendar_icon.setTypeface(typeFace);
        btm_bar_customer360_icon.setTypeface(typeFace);
        btm_bar_product360_icon.setTypeface(typeFace);
        btm_bar_indirect_time_icon.setTypeface(typeFace);

        notification_view.setVisibility(View.VISIBLE);
        CXBranding.getInstance().setActionBarBackArrowColor(this, bottomBar_notification_bell_img);
        CXBranding.getInstance().setActionBarBackArrowColor(this, bottom_bar_homeIcon);
        CXBranding.getInstance().setActionBarBackArrowColor(this, bottom_bar_calendar_icon);
        CXBranding.getInstance().setActionBarBackArrowColor(this, btm_bar_customer360_icon);
        CXBranding.getInstance().setActionBarBackArrowColor(this, btm_bar_product360_icon);
        CXBranding.getInstance().setActionBarBackArrowColor(this, btm_bar_indirect_time_icon);

        // These badge parts are looked up inside the notification view, not inside the bottom bar
        // layout.
        badge_layout_txt_number = (TextView) notification_view.findViewById(R.id.badge_layout_txt_number);
        bottomBar_notification_badge_progress = (ProgressBar) notification_view.findViewById(R.id.badge_layout_progress);
        bottomBar_notification_bell_img = (TextView) notification_view.findViewById(R.id.badge_layout_txt_icon);
        // The bell is drawn as an icon glyph string rendered with the icon font by
        // setIconForBottomBar.
        bottomBar_notification_bell_img.setText(R.string.notification_bell);
        setIconForBottomBar(bottomBar_notification_bell_img);
        setIconForBottomBar(bottom_bar_homeIcon);
        setIconForBottomBar(btm_bar_customer360_icon);
        setIconForBottomBar(btm_bar_product360_icon);
        setIconForBottomBar(btm_bar_indirect_time_icon);

    }
    /**
     * Button is a TextView subclass, so bottom bar buttons and the bell text view share this
     * helper; setTextSize with a bare float uses scaled pixel units, so 20 means 20sp.
     */
    private void setIconForBottomBar(TextView view){

        view.setTypeface(typeFace);
        view.setTextSize(20);
    }





    /**
     * Swaps the standard action bar content for an inflated custom view that has a title and a
     * back arrow glyph, applies branding colours to both, and wires the arrow to close the screen.
     * The actionBar declared in this method is local, separate from the static field of the same
     * name.
     */
    protected ActionBar createActionBar() {
        ActionBar actionBar = getSupportActionBar();
        // Home, title and up affordances are turned off so that only the custom view set below is
        // shown.
        actionBar.setDisplayShowHomeEnabled(false);
        actionBar.setDisplayShowTitleEnabled(false);
        actionBar.setDisplayHomeAsUpEnabled(false);
        LayoutInflater mInflater = LayoutInflater.from(this);
        View actionbar_search_view = mInflater.inflate(
                R.layout.product_info_actionbar_custom, null);

        text_actionbar_title = (TextView) actionbar_search_view
                .findViewById(R.id.text_prod_info_actionbar_title);
        text_actionbar_title.setTypeface(null, Typeface.BOLD);
        // Uses the localized label for the product 360 code when LocalizationHelper returns one;
        // when it returns null, the title falls back to the bundled product_360_label string.
        if (null != LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.product_360_loc_label))) {
            text_actionbar_title.setText(LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.product_360_loc_label)));
        } else {
            text_actionbar_title.setText(getResources().getString(R.string.product_360_label));
        }

        text_back_arrow_img = (TextView) actionbar_search_view
                .findViewById(R.id.text_prod_info_cross2_Image);
        text_back_arrow_img.setText(R.string.arrow_left8);
        text_back_arrow_img.setTypeface(typeFace);
        CXBranding.getInstance().setActionBarBackArrowColor(this, text_back_arrow_img);
        CXBranding.getInstance().setActionBarTitleColor(this, text_actionbar_title);
        CXBranding.getInstance().setActionBarColor(this, actionbar_search_view);
        // The custom view takes effect only together with setDisplayShowCustomEnabled(true) on the
        // next line.
        actionBar.setCustomView(actionbar_search_view); // load your created custom view
        actionBar.setDisplayShowCustomEnabled(true);
        text_back_arrow_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Finishing the activity, then overriding the transition, plays the reverse slide
                // for this exit.
                ProductInformationSearchActivity.this.finish();
                overridePendingTransition(R.anim.slide_from_left, R.anim.slide_to_right);
            }
        });
        return actionBar;
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Checked on every resume, so a change to the feature flag takes effect the next time the
        // screen comes to the foreground; without the flag the orientation is left unchanged.
        if(AccessControlManager.getInstance().isFeatureIncluded(this, "FEATURE_FORCE_ENABLE_PORTRAIT")){
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }


    /**
     * Branding picks the theme, with BlueActionBarTheme2 passed as the base style.
     */
    private void setAppTheme() {
        CXBranding.getInstance().setAppTheme(this, R.style.BlueActionBarTheme2);
    }


    @Override
    protected void onPause() {
        super.onPause();
    }    public void moveToFragment(Fragment newFragment) {
        // NavigationHandler receives both the fragment manager and an already started transaction
        // and decides how the fragment lands in content_frame_product_information; any exception
        // is printed and swallowed, so callers never see a failure.
        try {
            NavigationHandler mNavigationHandler = NavigationHandler.getInstance();
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            mNavigationHandler.navigateToFragment(R.id.content_frame_product_information,
                    getSupportFragmentManager(), transaction, newFragment);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Loads the registration service settings twice: ServiceManager's copy is kept in
     * prod_info_service_properties, and the asset file registration_services.properties is handed
     * to CommonUtilities. The two loads are independent, so a null stream from the first does not
     * stop the second.
     */
    public void initCommonFeatures(AppCompatActivity activity) {
        /**
         * Load the registration service properties into a properties object and reuse the same
         */
        InputStream inputStream = ServiceManager.getInstance().loadPropertiesFile(activity, "registration_services");
        if (inputStream != null) {
            prod_info_service_properties = ServiceManager.getInstance()
                    .getServiceProperties(inputStream);
        }

        /**
         * Load the registration service properties from assets
         */
        try {
            // If the asset cannot be opened, the IOException is printed and CommonUtilities is not
            // called.
            CommonUtilities.getInstance().loadServiceProperties(activity.getAssets().open("registration_services.properties"), activity);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onBackPressed() {
        // Looks up the search fragment by a tag equal to its class name; a null result or a hidden
        // fragment leads to the default back behaviour.
        Fragment fragment = getSupportFragmentManager().findFragmentByTag(ProductInformationSearchFragment.class.getName());
        if ((fragment != null) && fragment.isVisible()) {
            // With the search fragment on screen, back closes the whole activity instead of
            // letting the fragment manager handle it.
            this.finish();
            overridePendingTransition(R.anim.slide_from_left,R.anim.slide_to_right);
        } else {
            // Otherwise the framework handles back, for example by popping the fragment back stack
            // or finishing, and the same exit slide is played.
            super.onBackPressed();
            overridePendingTransition(R.anim.slide_from_left,R.anim.slide_to_right);
        }
    }

    /**
     * Replaced by a new list on each getLabelCodes call.
     */
    List<String> labelCodes=new ArrayList<String>();
    /**
     * Builds the list of registration and product info label codes as resource strings in a fixed
     * order, stores it in labelCodes and returns it. ArrayList keeps duplicates, so a code added
     * twice appears twice in the result.
     */
    protected List<String> getLabelCodes(AppCompatActivity activity) {

        /**
         * Creating List for localization labels
         */

        labelCodes = new ArrayList<String>();
        labelCodes.add(activity.getResources().getString(R.string.REGISTRATION_LABEL_INBOX));
        labelCodes.add(activity.getResources().getString(R.string.REGISTRATION_LABEL_NEW_REGISTRATION));
        labelCodes.add(activity.getResources().getString(R.string.REGISTRATION_LABEL_ADVANCE_SEARCH));
        labelCodes.add(activity.getResources().getString(R.string.REGISTRATION_LABEL_IMPORT));
        labelCodes.add(activity.getResources().getString(R.string.REGISTRATION_LABEL_OVERVIEW_NEW));
        labelCodes.add(activity.getResources().getString(R.string.REGISTRATION_LABEL_RECORDS));
        labelCodes.add(activity.getResources().getString(R.string.REGISTRATION_LABEL_OVERVIEW));
        labelCodes.add(activity.getResources().getString(R.string.REGISTRATION_LABEL_MODEL));
        labelCodes.add(activity.getResources().getString(R.string.REGISTRATION_LABEL_SERIAL));
        labelCodes.add(activity.getResources().getString(R.string.REGISTRATION_LABEL_CUSTOMER));
        labelCodes.add(activity.getResources().getString(R.string.REGISTRATION_LABEL_LOCATION));
        labelCodes.add(activity.getResources().getString(R.string.REGISTRATION_LABEL_REGISTRATION_DATE));
        labelCodes.add(activity.getResources().getString(R.string.REGISTRATION_LABEL_PRODUCT_INFORMATION));
        labelCodes.add(activity.getResources().getString(R.string.REGISTRATION_LABEL_BRAND));
        labelCodes.add(activity.getResources().getString(R.string.REGISTRATION_LABEL_CATEGORY));
        labelCodes.add(activity.getResources().getString(R.string.REGISTRATION_LABEL_PARENT_MODEL));
        labelCodes.add(activity.getResources().getString(R.string.REGISTRATION_LABEL_SERIAL_NO));
        labelCodes.add(activity.getResources().getString(R.string.REGISTRATION_LABEL_PARENT_SERIAL));
        labelCodes.add(activity.getResources().getString(R.string.PRODINFO_LABEL_REGISTRATION_INFORMATION));
        labelCodes.add(activity.getResources().getString(R.string.REGISTRATION_LABEL_REGISTRATION_TYPE));
        labelCodes.add(activity.getResources().getString(R.string.REGISTRATION_LABEL_PURCHASE_LOCATION_TYPE));
        labelCodes.add(activity.getResources().getString(R.string.REGISTRATION_LABEL_PURCHASE_LOCATION_NO));
        labelCodes.add(activity.getResources().getString(R.string.REGISTRATION_LABEL_PURCHASE_DATE));
        labelCodes.add(activity.getResources().getString(R.string.REGISTRATION_LABEL_PURCHASE_PRICE));
        labelCodes.add(activity.getResources().getString(R.string.REGISTRATION_LABEL_PURCHASE_ORDER));
        labelCodes.add(activity.getResources().getString(R.string.REGISTRATION_LABEL_CUSTOMER_DELIVERY_DATE));
        labelCodes.add(activity.getResources().getString(R.string.REGISTRATION_LABEL_SHIP_DATE));
        labelCodes.add(activity.getResources().getString(R.string.REGISTRATION_LABEL_REFERENCE_NO));
        labelCodes.add(activity.getResources().getString(R.string.REGISTRATION_LABEL_SALES_PERSON));
        labelCodes.add(activity.getResources().getString(R.string.REGISTRATION_LABEL_APPLICATION));
        labelCodes.add(activity.getResources().getString(R.string.REGISTRATION_LABEL_INDUSTRY));
        labelCodes.add(activity.getResources().getString(R.string.REGISTRATION_LABEL_ATTACHMENTS));
        labelCodes.add(activity.getResources().getString(R.string.REGISTRATION_LABEL_COMMENTS));
        labelCodes.add(activity.getResources().getString(R.string.REGISTRATION_LABEL_CUSTOMER_NAME));
        labelCodes.add(activity.getResources().getString(R.string.PRODUCT_INFO_LABEL_CUSTOMER_INFORMATION));
        labelCodes.add(activity.getResources().getString(R.string.REGISTRATION_LABEL_CUSTOMER_TYPE));
        labelCodes.add(activity.getResources().getString(R.string.REGISTRATION_LABEL_PURCHASE_CUSTOMER_NO));
        labelCodes.add(activity.getResources().getString(R.string.REGISTRATION_LABEL_PURCHASE_CUSTOMER_REF_NO));
        labelCodes.add(activity.getResources().getString(R.string.REGISTRATION_LABEL_EMAIl));
        labelCodes.add(activity.getResources().getString(R.string.REGISTRATION_LABEL_CUSTOMER_NAME));
        labelCodes.add(activity.getResources().getString(R.string.REGISTRATION_LABEL_LOCALE));
        labelCodes.add(activity.getResources().getString(R.string.REGISTRATION_LABEL_CUSTOMER_ADDRESS));
        labelCodes.add(activity.getResources().getString(R.string.REGISTRATION_LABEL_ADDRESS_TYPE));
        labelCodes.add(activity.getResources().getString(R.string.REGISTRATION_LABEL_ADDRESS_LINE1));
        labelCodes.add(activity.getResources().getString(R.string.REGISTRATION_LABEL_ADDRESS_LINE2));
        labelCodes.add(activity.getResources().getString(R.string.REGISTRATION_LABEL_ADDRESS_LINE3));
        labelCodes.add(activity.getResources().getString(R.string.REGISTRATION_LABEL_CITY));
        labelCodes.add(activity.getResources().getString(R.string.REGISTRATION_LABEL_ZIP_CODE));
        labelCodes.add(activity.getResources().getString(R.string.REGISTRATION_LABEL_COUNTRY));
        labelCodes.add(activity.getResources().getString(R.string.REGISTRATION_LABEL_STATE_PROVISION));
        labelCodes.add(activity.getResources().getString(R.string.REGISTRATION_LABEL_WARRANTY_INFORMATION));
        labelCodes.add(activity.getResources().getString(R.string.REGISTRATION_LABEL_COVERAGE_TYPE));
        labelCodes.add(activity.getResources().getString(R.string.REGISTRATION_LABEL_COVERAGE_NO));
        labelCodes.add(activity.getResources().getString(R.string.REGISTRATION_LABEL_START_DATE));
        labelCodes.add(activity.getResources().getString(R.string.REGISTRATION_LABEL_END_DATE));
        labelCodes.add(activity.getResources().getString(R.string.REGISTRATION_LABEL_ADDRESS_INFO));
        labelCodes.add(activity.getResources().getString(R.string.REGISTRATION_LABEL_POLICY_TYPE));
        labelCodes.add(activity.getResources().getString(R.string.REGISTRATION_LABEL_POLICY_NO));
        labelCodes.add(activity.getResources().getString(R.string.REGISTRATION_LABEL_USAGE_FROM));
        labelCodes.add(activity.getResources().getString(R.string.REGISTRATION_LABEL_USAGE_TO));
        labelCodes.add(activity.getResources().getString(R.string.REGISTRATION_LABEL_UOM));
        labelCodes.add(activity.getResources().getString(R.string.REGISTRATION_LABEL_USAGE));
        labelCodes.add(activity.getResources().getString(R.string.REGISTRATION_LABEL_ADDITIONAL_INFORMATION));
        labelCodes.add(activity.getResources().getString(R.string.REGISTRATION_LABEL_REQUIRED));
        labelCodes.add(activity.getResources().getString(R.string.REGISTRATION_LABEL_EXTERNAL));
        labelCodes.add(activity.getResources().getString(R.string.REGISTRATION_LABEL_DRAFT));
        labelCodes.add(activity.getResources().getString(R.string.REGISTRATION_LABEL_NAME));
        labelCodes.add(activity.getResources().getString(R.string.REGISTRATION_LABEL_WARANTY));
        labelCodes.add(activity.getResources().getString(R.string.REGISTRATION_LABEL_REGISTTRATION));
        labelCodes.add(activity.getResources().getString(R.string.REGISTRATION_LABEL_RELATED));
        labelCodes.add(activity.getResources().getString(R.string.REGISTRATION_LABEL_INVOICE_NO));
        labelCodes.add(activity.getResources().getString(R.string.REGISTRATION_LABEL_LOC_NAME));
        labelCodes.add(activity.getResources().getString(R.string.REGISTRATION_LABEL_CRT_DATE));
        labelCodes.add(activity.getResources().getString(R.string.REGISTRATION_LABEL_UPD_DATE));
        labelCodes.add(activity.getResources().getString(R.string.REGISTRATION_LABEL_PRD_NAME));
        labelCodes.add(activity.getResources().getString(R.string.REGISTRATION_LABEL_SAVE));
        labelCodes.add(activity.getResources().getString(R.string.REGISTRATION_LABEL_SUBMIT));
        labelCodes.add(activity.getResources().getString(R.string.REGISTRATION_LABEL_ASSOCIATE));
        labelCodes.add(activity.getResources().getString(R.string.REGISTRATION_LABEL_NEW_REGISTRATION_DASHBOARD));
        labelCodes.add(activity.getResources().getString(R.string.REGISTRATION_LABEL_STOLEN));
        labelCodes.add(activity.getResources().getString(R.string.REGISTRATION_LABEL_REPLACE));
        labelCodes.add(activity.getResources().getString(R.string.REGISTRATION_LABEL_TRANSFER));
        labelCodes.add(activity.getResources().getString(R.string.REGISTRATION_LABEL_PURCHASE_LOC_CONTACT));
        labelCodes.add(activity.getResources().getString(R.string.REGISTRATION_LABEL_CONTACT_TYPE));
        labelCodes.add(activity.getResources().getString(R.string.REGISTRATION_LABEL_FST_NAME));
        labelCodes.add(activity.getResources().getString(R.string.REGISTRATION_LABEL_LST_NAME));
        labelCodes.add(activity.getResources().getString(R.string.REGISTRATION_LABEL_DEPARTMENT));
        labelCodes.add(activity.getResources().getString(R.string.REGISTRATION_LABEL_PHONE));
        labelCodes.add(activity.getResources().getString(R.string.REGISTRATION_LABEL_REOPEN));
        labelCodes.add(activity.getResources().getString(R.string.REGISTRATION_LABEL_REGISTERED));
        labelCodes.add(activity.getResources().getString(R.string.REGISTRATION_LABEL_PENDING));
        labelCodes.add(activity.getResources().getString(R.string.REGISTRATION_LABEL_BUTTON_EDIT));
        labelCodes.add(activity.getResources().getString(R.string.REGISTRATION_LABEL_DELETE));
        labelCodes.add(activity.getResources().getString(R.string.REGISTRATION_LABEL_COPY));
        labelCodes.add(activity.getResources().getString(R.string.REGISTRATION_LABEL_DELETED));
        labelCodes.add(activity.getResources().getString(R.string.REGISTRATION_LABEL_NEED_INFO_STATUS));
        labelCodes.add(activity.getResources().getString(R.string.REGISTRATION_LABEL_POLICY_NAME));
        labelCodes.add(activity.getResources().getString(R.string.REGISTRATION_LABEL_COVERAGE_NAME));
        labelCodes.add(activity.getResources().getString(R.string.REGISTRATION_LABEL_STATUS));
        labelCodes.add(activity.getResources().getString(R.string.REGISTRATION_LABEL_ENTITY_TYPE));
        labelCodes.add(activity.getResources().getString(R.string.REGISTRATION_LABEL_ENTITY_NUMBER));
        labelCodes.add(activity.getResources().getString(R.string.REGISTRATION_LABEL_ADDITIONAL_INFORMATION));

        return labelCodes;

    }

    /**
     * Returns null until setProductRegistrationObj has been called on this instance.
     */
    public ProductRegistration getProductRegistrationObj() {
        return productRegistrationObj;
    }

    public void setProductRegistrationObj(ProductRegistration productRegistrationObj) {
        this.productRegistrationObj = productRegistrationObj;
    }

    /**
     * Returns null until setProductSerialObject has been called on this instance.
     */
    public ProductSerial getProductSerialObject() {
        return productSerial;
    }

    public void setProductSerialObject(ProductSerial productSerial) {
        this.productSerial = productSerial;
    }

}

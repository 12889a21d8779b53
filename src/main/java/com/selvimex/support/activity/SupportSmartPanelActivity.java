/*
 * Hosts the support smart panel. It builds a custom action bar whose title, close and apply views
 * are stored in public static fields that other classes can reach, then shows the page named by
 * the Edit_page_Number extra. Creation and every resume register
 * R.id.content_frame_support_smartpanel as both container and sub container of SupportSpecsMeta or
 * SupportSpecs, picked by the SUPPORT_WITH_META feature. On destroy it sets isActivityFinished and
 * resets the selections held in SmartpanelHandler. It clears the static views only when they still
 * belong to this instance's action bar.
 */
package com.selvimex.support.activity;

import android.content.pm.ActivityInfo;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import com.selvimex.androidutils.actionbar.NavigationHandler;
import com.selvimex.androidutils.brandingmanager.CXBranding;
import com.selvimex.androidutils.localization.LocalizationHelper;
import com.selvimex.privileges.cc_privileges.AccessControlManager;
import com.selvimex.support.R;
import com.selvimex.support.common.SmartpanelHandler;
import com.selvimex.support.common.SupportSpecs;
import com.selvimex.support.fragment.SupportSmartPanelSupportTypeFragment;
import com.selvimex.support.fragment.SupportSmartPanelSupportTypeHelpFragment;
import com.selvimex.support.meta.common.SupportSpecsMeta;

/**
 * This is the main activity of SupportSmartPanel module.
 *
 */
public class SupportSmartPanelActivity extends AppCompatActivity {
    /**
     * Static handles on action bar views, assigned in _initialSetup; the owning instance nulls
     * them in onDestroy.
     */
    public static LinearLayout actionBarTitleLayout_smartpanel;

    public static TextView backArrowIcon_smartpanel;
    public static TextView text_actionbar_title;
    /**
     * Read from the SUPPORT_PRODUCT_SERIAL_NUMBER extra on each setup; onDestroy does not clear
     * it.
     */
    public static String selectedProductSerialNumber;

    /**
     * Set true in onDestroy; this class never sets it back to false.
     */
    public static boolean isActivityFinished = false;
    /**
     * Apply label in the custom bar, coloured like the title and labelled by displayLocaleLabels.
     */
    public static TextView apply;
    public static TextView newoperation;

    public static TextView text_support_cross_Image;

    /**
     * Snapshot from the singleton chosen in onCreate; _containerId is replaced in _initialSetup
     * and used by moveToFragment.
     */
    private AppCompatActivity _activityInsatnce;
    private Typeface _typeFace;
    private int _containerId = 0;


    /**
     * This method is used to set the layout and do the initial setup of the screen.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        if (AccessControlManager.getInstance().isFeatureIncluded(this, "SUPPORT_WITH_META")) {
            this._activityInsatnce = SupportSpecsMeta.getInstance().getActivityInstance();
            this._containerId = SupportSpecsMeta.getInstance().getContainer_ID();
            this._typeFace = SupportSpecsMeta.getInstance().typeFace;
        } else {
            this._activityInsatnce = SupportSpecs.getInstance().getActivityInstance();
            this._containerId = SupportSpecs.getInstance().getContainer_ID();
            this._typeFace = SupportSpecs.getInstance().typeFace;
        }
        // Theme first, because it must be in place before setContentView inflates the layout.
        setAppTheme();
        setContentView(R.layout.activity_support_smart_panel);
        _initialSetup();
    }

    private void _initialSetup() {

        // Registers the panel frame as both the main and the sub container, so lookups through
        // either getter resolve here, then reads the ID back for moveToFragment.
        if (AccessControlManager.getInstance().isFeatureIncluded(this, "SUPPORT_WITH_META")) {
            SupportSpecsMeta.getInstance().setContainer_ID(SupportSmartPanelActivity.this, R.id.content_frame_support_smartpanel);
            SupportSpecsMeta.getInstance().setSubContainer_ID(SupportSmartPanelActivity.this, R.id.content_frame_support_smartpanel);
            this._containerId = SupportSpecsMeta.getInstance().getContainer_ID();
        } else {
            SupportSpecs.getInstance().setContainer_ID(SupportSmartPanelActivity.this, R.id.content_frame_support_smartpanel);
            SupportSpecs.getInstance().setSubContainer_ID(SupportSmartPanelActivity.this, R.id.content_frame_support_smartpanel);
            this._containerId = SupportSpecs.getInstance().getContainer_ID();
        }
        // Assumes the activity was started with extras; a null Bundle would throw here.
        selectedProductSerialNumber = this.getIntent().getExtras().getString("SUPPORT_PRODUCT_SERIAL_NUMBER");
        ActionBar mActionBar = getSupportActionBar();
        mActionBar.setDisplayShowHomeEnabled(false); //Disable default UP button in actionbar
        mActionBar.setDisplayShowTitleEnabled(false); //Hide default title
        mActionBar.setDisplayHomeAsUpEnabled(false);
        LayoutInflater mInflater = LayoutInflater.from(this);
        // Inflated without a parent because the action bar takes ownership through setCustomView.
        View mCustomView = mInflater.inflate(R.layout.support_smartpanel_custom_actionbar, null);
        text_actionbar_title = (TextView) mCustomView.findViewById(R.id.text_support_smartpanel_actionbar_title);
        text_actionbar_title.setTypeface(null, Typeface.BOLD);
        actionBarTitleLayout_smartpanel = (LinearLayout) mCustomView.findViewById(R.id.layout_title);
        // The close control is a TextView drawn with the singleton's typeface and raised above its
        // siblings by bringToFront.
        backArrowIcon_smartpanel = (TextView) mCustomView.findViewById(R.id.text_support_smartpanel_cross_Image);
        backArrowIcon_smartpanel.setTypeface(_typeFace);
        backArrowIcon_smartpanel.bringToFront();
        apply = (TextView) mCustomView.findViewById(R.id.text_apply);

        // Branding colours go onto the views before the custom view is handed to the action bar.
        CXBranding.getInstance().setActionBarBackArrowColor(SupportSmartPanelActivity.this, backArrowIcon_smartpanel);
        CXBranding.getInstance().setActionBarTitleColor(SupportSmartPanelActivity.this, apply);
        CXBranding.getInstance().setActionBarTitleColor(SupportSmartPanelActivity.this, text_actionbar_title);
        CXBranding.getInstance().setActionBarColor(SupportSmartPanelActivity.this, mCustomView);
        mActionBar.setCustomView(mCustomView);
        mActionBar.setDisplayShowCustomEnabled(true);
        // Runs after the static views are assigned, because it writes into text_actionbar_title
        // and apply.
        displayLocaleLabels();
        backArrowIcon_smartpanel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SupportSmartPanelActivity.this.finish();
            }
        });


        // Edit_page_Number defaults to 0, which matches no case in moveToFragment, so a missing
        // extra shows no fragment.
        moveToFragment(this.getIntent().getIntExtra("Edit_page_Number", 0));

    }

    /**
     * This overrides the default theme style
     */
    private void setAppTheme() {
        CXBranding.getInstance().setAppTheme(this, R.style.BlueActionBarTheme2);
    }

    /**
     * Page 1 shows the support-type fragment and page 2 the help fragment; any other value does
     * nothing. Depends on _containerId having been set by _initialSetup.
     */
    public void moveToFragment(int editPageNumber) {
        switch (editPageNumber) {
            case 1:
                NavigationHandler.getInstance().navigateToFragment(this._containerId
                        , getSupportFragmentManager(), getSupportFragmentManager().beginTransaction(), new SupportSmartPanelSupportTypeFragment());
                break;
            case 2:
                NavigationHandler.getInstance().navigateToFragment(this._containerId
                        , getSupportFragmentManager(), getSupportFragmentManager().beginTransaction(), new SupportSmartPanelSupportTypeHelpFragment());
                break;
        }
    }

    /**
     * Works only while an instance has set up its action bar; text_actionbar_title is null before
     * setup and after the owning instance is destroyed.
     */
    public static void setActionBarTitle(String message) {
        text_actionbar_title.setText(message);
    }

    /**
     * Resets the shared SmartpanelHandler state: three selection positions go to 0 and the
     * description to an empty string.
     */
    public void clearFields() {
        SmartpanelHandler.getInstance().setSelectedcausePosition(0);
        SmartpanelHandler.getInstance().setSelectedreasonPosition(0);
        SmartpanelHandler.getInstance().setSelectedcomplaintPosition(0);
        SmartpanelHandler.getInstance().setDescription("");
    }

    /**
     * This method would be called on resume to restore id's.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (AccessControlManager.getInstance().isFeatureIncluded(this, "FEATURE_FORCE_ENABLE_PORTRAIT")) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        // Re-registers the frame on each resume, because other screens repoint the shared
        // containers while they are in the foreground.
        if (AccessControlManager.getInstance().isFeatureIncluded(this, "SUPPORT_WITH_META")) {
            SupportSpecsMeta.getInstance().setContainer_ID(SupportSmartPanelActivity.this, R.id.content_frame_support_smartpanel);
            SupportSpecsMeta.getInstance().setSubContainer_ID(SupportSmartPanelActivity.this, R.id.content_frame_support_smartpanel);
        } else {
            SupportSpecs.getInstance().setContainer_ID(SupportSmartPanelActivity.this, R.id.content_frame_support_smartpanel);
            SupportSpecs.getInstance().setSubContainer_ID(SupportSmartPanelActivity.this, R.id.content_frame_support_smartpanel);
        }
    }

    public void displayLocaleLabels() {
        // Looks up the display value for the string resource key; the label is set only when the
        // lookup is non-null, otherwise the layout's text stays.
        String newoperation_label = LocalizationHelper.getInstance().getLabelDisplayValue(this.getResources().getString(R.string.SUPPORT_LABEL_NEW_REQUEST));

        if (newoperation_label != null)
            text_actionbar_title.setText(LocalizationHelper.getInstance().getLabelDisplayValue(this.getResources().getString(R.string.SUPPORT_LABEL_NEW_REQUEST)));

        String apply_label = LocalizationHelper.getInstance().getLabelDisplayValue(this.getResources().getString(R.string.SUPPORT_LABEL_APPLY));
        if (apply_label != null)
            apply.setText(LocalizationHelper.getInstance().getLabelDisplayValue(this.getResources().getString(R.string.SUPPORT_LABEL_APPLY)));
    }

    /**
     * Marks the activity as finished and clears the smart panel selections.
     */
    @Override
    protected void onDestroy() {
        // Marks the activity finished, then clears SmartpanelHandler state so the next panel
        // starts from position 0 with an empty description.
        super.onDestroy();
        isActivityFinished = true;
        clearFields();
        ActionBar actionBar = getSupportActionBar();
        View customView = actionBar != null ? actionBar.getCustomView() : null;
        // The identity check proves the static title still comes from this instance's bar; if a
        // newer instance has replaced the statics, they are left intact.
        if (customView != null && customView.findViewById(R.id.text_support_smartpanel_actionbar_title) == text_actionbar_title) {
            actionBarTitleLayout_smartpanel = null;
            backArrowIcon_smartpanel = null;
            text_actionbar_title = null;
            apply = null;
            newoperation = null;
            text_support_cross_Image = null;
        }
    }
}

/*
 * Builds the view screen for one support request and makes it the holder of the SupportSpecs
 * containers. onCreate prepares the section groups and their child items in SupportActionHandler
 * from the bundle. It then inflates a custom action bar whose views are kept in static fields for
 * the fragments to update, and opens SupportViewFragment. Picking an entry in the dropdown asks
 * SupportActionHandler to go to that group's fragment. The options menu shows edit, copy, delete
 * and print according to the access rules for the request's current status. Leaving the screen
 * resets the edit flag unless a move to the edit screen was flagged.
 */
package com.selvimex.support.activity;

import android.content.pm.ActivityInfo;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import com.selvimex.CommonUtilities;
import com.selvimex.androidutils.actionbar.NavigationHandler;
import com.selvimex.androidutils.brandingmanager.CXBranding;
import com.selvimex.androidutils.localization.LocalizationHelper;
import com.selvimex.domain.serviceentity.ServiceEntity;
import com.selvimex.privileges.cc_privileges.AccessControlManager;
import com.selvimex.support.R;
import com.selvimex.support.adapter.SupportActionBarParentSpinnerAdapter;
import com.selvimex.support.common.ActionBarSpinner;
import com.selvimex.support.common.SupportActionHandler;
import com.selvimex.support.common.SupportConstants;
import com.selvimex.support.common.SupportSpecs;
import com.selvimex.support.domainhandler.SupportProductDetails;
import com.selvimex.support.fragment.SupportViewFragment;

/**
 * Shows a saved support request: a custom action bar with the section dropdown, over the summary
 * (SupportViewFragment) and the section fragments it opens. The request itself is the one held by
 * SupportProductDetails; the "supViewBundle" extra carries supportNumber, master_EntityCode and
 * recordStatus.
 */
public class SupportViewActivity extends AppCompatActivity {

    /**
     * Set first thing in onCreate and returned by getInstance.
     */
    private static SupportViewActivity activityinstance;

    /**
     * Static so the section fragments can set the title, record id and badge through the class.
     * They point at the views of the most recently created screen.
     */
    public static TextView text_back_arrow_img, text_actionbar_title, text_actionbar_Record_id;
    public static TextView knowle_obj_badge_number;
    public static ProgressBar knowle_obj_badge_progress;
    public static ActionBarSpinner spinnerDropdownActionbar;
    public static LinearLayout layout_spinner;
    public static LinearLayout titleLayout;
    public TextView text_spinner_img;

    /** Raised by the screens that leave for the edit screen, so onDestroy keeps the edit mode. */
    public boolean IS_MOVING_TO_EDIT = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        activityinstance = this;
        super.onCreate(savedInstanceState);
        CXBranding.getInstance().setAppTheme(this, R.style.BlueActionBarTheme2);
        setContentView(R.layout.activity_support_view);
        CommonUtilities.getInstance().supportOptionsMenu(this);
        // Registers the content frame as both the current and the sub container; onPause later
        // makes the sub entry current again.
        SupportSpecs.getInstance().setContainer_ID(this, R.id.content_frame_view_support);
        SupportSpecs.getInstance().setSubContainer_ID(this, R.id.content_frame_view_support);

        Bundle supViewBundle = getIntent().getBundleExtra("supViewBundle");
        // The group list has to be set before the child map, which is built from it, and before
        // the dropdown adapter below reads it.
        SupportActionHandler.getInstance().setGroupList(SupportActionHandler.getInstance().prepareGroupItemsData(supViewBundle));
        SupportActionHandler.getInstance().setChildItemsMap(SupportActionHandler.getInstance()
                .prepareChildItemsData(SupportActionHandler.getInstance().getGroupList(), supViewBundle));

        ActionBar actionBar = getSupportActionBar();
        // The default home, title and up views are hidden so that only the custom layout shows.
        actionBar.setDisplayShowHomeEnabled(false);
        actionBar.setDisplayShowTitleEnabled(false);
        actionBar.setDisplayHomeAsUpEnabled(false);
        // Inflated with no parent because the action bar receives it through setCustomView below.
        View actionBarLayout = LayoutInflater.from(this).inflate(R.layout.support_new_custom_actionbar, null);
        Typeface font = SupportSpecs.getInstance().typeFace;

        text_back_arrow_img = actionBarLayout.findViewById(R.id.text_support_cross_Image);
        text_back_arrow_img.setTypeface(font);
        // The cross icon finishes the whole screen, not only the section being shown.
        text_back_arrow_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        text_actionbar_title = actionBarLayout.findViewById(R.id.text_actionbar_title);
        // A null typeface with BOLD gives the default font family in bold.
        text_actionbar_title.setTypeface(null, Typeface.BOLD);
        text_actionbar_Record_id = actionBarLayout.findViewById(R.id.text_Record_id);
        titleLayout = actionBarLayout.findViewById(R.id.layout_Record_id_title);
        layout_spinner = actionBarLayout.findViewById(R.id.actionBarSpinnerLayout);
        text_spinner_img = actionBarLayout.findViewById(R.id.support_sub_modules_dropdown_img);
        text_spinner_img.setTypeface(font);
        knowle_obj_badge_number = actionBarLayout.findViewById(R.id.knowle_obj_badge_number);
        knowle_obj_badge_progress = actionBarLayout.findViewById(R.id.knowle_obj_badge_progress);

        spinnerDropdownActionbar = actionBarLayout.findViewById(R.id.actionBarSpinner);
        spinnerDropdownActionbar.setAdapter(new SupportActionBarParentSpinnerAdapter(this, SupportActionHandler.getInstance().getGroupList()));
        // position indexes the same group list the adapter was given, so entry i opens group i's
        // code. This screen passes true to goToFragment, while the step fragments' child pickers
        // pass false.
        spinnerDropdownActionbar.setOnItemSelectedEvenIfUnchangedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                SupportActionHandler.getInstance().goToFragment(SupportActionHandler.getInstance().getGroupList().get(position).getCode(), true);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        actionBar.setCustomView(actionBarLayout);
        actionBar.setDisplayShowCustomEnabled(true);

        // The summary opens in whichever container SupportSpecs holds now, which the lines above
        // set to this screen's content frame.
        NavigationHandler.getInstance().navigateToFragment(SupportSpecs.getInstance().getContainer_ID(), getSupportFragmentManager(),
                getSupportFragmentManager().beginTransaction(), new SupportViewFragment());
    }

    public static SupportViewActivity getInstance() {
        return activityinstance;
    }

    /** Title of the shown section, with the request's code (or the bundle's entity code) beneath. */
    public void setActionBarTitleAndSubTitle(String title) {
        text_actionbar_title.setText(title);
        text_actionbar_title.setVisibility(View.VISIBLE);
        ServiceEntity serviceEntity = SupportProductDetails.getInstance().getServiceEntity();
        // Uses the loaded entity's code when there is one, and otherwise falls back to
        // master_EntityCode from the bundle. For example, entity code 1042 shows 1042, or with the
        // feature on, the localized case label, a space and 1042.
        String recordId = serviceEntity != null && serviceEntity.getEntityCode() != null
                ? serviceEntity.getEntityCode().toString()
                : getIntent().getBundleExtra("supViewBundle").getString("master_EntityCode");
        if (AccessControlManager.getInstance().isFeatureIncluded(this, "SUPPORT_ADD_CASE_LABEL_TO_RECORD_ID")) {
            recordId = LocalizationHelper.getInstance().getLocaleString(this, R.string.locale_label_case, R.string.label_case) + " " + recordId;
        }
        text_actionbar_Record_id.setText(recordId);
        text_actionbar_Record_id.setVisibility(View.VISIBLE);
    }

    /** The section dropdown shows only when the summary has sections to offer. */
    public void setActionBarSpinnerVisibility() {
        boolean hasSections = SupportActionHandler.getInstance().getGroupList() != null
                && !SupportActionHandler.getInstance().getGroupList().isEmpty();
        layout_spinner.setVisibility(hasSections ? View.VISIBLE : View.GONE);
        text_spinner_img.setVisibility(hasSections ? View.VISIBLE : View.GONE);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Cleared first so that repeated calls do not add a second copy of the items.
        menu.clear();
        getMenuInflater().inflate(R.menu.support_view_menu, menu);
        ServiceEntity serviceEntity = SupportProductDetails.getInstance().getServiceEntity();
        // With no loaded entity the status is null, and each access check below is made with that
        // null.
        String status = serviceEntity != null ? serviceEntity.getEntityStatus() : null;
        AccessControlManager acm = AccessControlManager.getInstance();
        // Each item pairs a privilege key with a status key; the item is visible when
        // isAccessAllowed accepts the current status.
        menu.findItem(R.id.support_edit).setVisible(acm.isAccessAllowed(this, "SUPPORT_EDIT", "SUPPORT_EDIT_STATUS", status));
        menu.findItem(R.id.support_copy).setVisible(acm.isAccessAllowed(this, "SUPPORT_COPY", "SUPPORT_COPY_STATUS", status));
        menu.findItem(R.id.support_delete).setVisible(acm.isAccessAllowed(this, "SUPPORT_DELETE", "SUPPORT_DELETE_STATUS", status));
        menu.findItem(R.id.support_print_pdf).setVisible(acm.isAccessAllowed(this, "SUPPORT_PRINT_PDF", "SUPPORT_PRINT_PDF_STATUS", status));
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Checked on every resume, so the portrait lock follows the feature setting each time the
        // screen returns.
        if (AccessControlManager.getInstance().isFeatureIncluded(this, "FEATURE_FORCE_ENABLE_PORTRAIT")) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        // Takes back both container entries, because screens opened above this one may have
        // changed them.
        SupportSpecs.getInstance().setContainer_ID(this, R.id.content_frame_view_support);
        SupportSpecs.getInstance().setSubContainer_ID(this, R.id.content_frame_view_support);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Makes the registered sub holder current; if no other screen registered one, that is
        // still this screen.
        SupportSpecs.getInstance().setContainer_ID(SupportSpecs.getInstance().getSubActivityInstance(),
                SupportSpecs.getInstance().getSubContainer_ID());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Any exit other than a flagged move to edit clears the global edit flag, so later screens
        // do not start in edit mode.
        if (!IS_MOVING_TO_EDIT) {
            SupportConstants.IS_IN_EDIT_MODE = false;
        }
    }
}

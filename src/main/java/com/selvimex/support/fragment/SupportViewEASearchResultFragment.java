/*
 * Shows an entity activity record in view mode, with its action bar, section header and options
 * menu. initializeRequiredValuesForSectionHeaderInSmartBlockLevel fills serviceEntity,
 * sectionHeader and actionBarInfo. setUpSectionHeader dereferences sectionHeader and
 * actionBarInfo, so it must run after that method or it fails on null. The action bar is
 * configured through static views on SupportViewActivity. Header arrows, spinner picks and menu
 * items all hand navigation or record actions to SupportActionHandler.
 */
package com.selvimex.support.fragment;

import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.selvimex.androidutils.actionbar.NavigationHandler;
import com.selvimex.androidutils.localization.LocalizationHelper;
import com.selvimex.domain.serviceentity.ServiceEntity;
import com.selvimex.entityactivity.fragments.EASearchResultFragment;
import com.selvimex.privileges.cc_privileges.AccessControlManager;
import com.selvimex.support.R;
import com.selvimex.support.activity.SupportViewActivity;
import com.selvimex.support.adapter.SupportActionBarChildSpinnerAdapter;
import com.selvimex.support.common.ActionBarSpinner;
import com.selvimex.support.common.SupportActionHandler;
import com.selvimex.support.common.SupportConstants;
import com.selvimex.support.common.SupportHelper;
import com.selvimex.support.common.SupportSpecs;
import com.selvimex.support.common.SupportSummaryDomain;
import com.selvimex.support.domainhandler.SupportProductDetails;

import java.util.HashMap;

/**
 * This is a fragment class to render the details in view mode.
 */

public class SupportViewEASearchResultFragment extends EASearchResultFragment {

    /**
     * Assigned in initializeViews and later shown or hidden by setUpSectionHeader, depending on
     * whether actionBarInfo has summary items.
     */
    public ActionBarSpinner ea_activity_spinner_dropdown;
    HashMap<String, TextView> validateMap;
    private HashMap<String, Boolean> clientsidevalidateMap;
    private ServiceEntity serviceEntity;
    /**
     * Supplies the section title, screen number and the screen codes used by the left and right
     * header arrows.
     */
    private SupportSummaryDomain sectionHeader;
    /**
     * Supplies the summary items that fill the child spinner; it comes from its own
     * getSectionHeaderObject call, separate from the one for sectionHeader.
     */
    private SupportSummaryDomain actionBarInfo;
    private SupportHelper supportHelper;

    /**
     * Makes the section info area visible and loads the objects that setUpSectionHeader reads
     * later, both for the "entity_activity" key.
     */
    @Override
    public void initializeRequiredValuesForSectionHeaderInSmartBlockLevel() {
        include_section_info.setVisibility(View.VISIBLE);
        serviceEntity = SupportProductDetails.getInstance().getServiceEntity();
        supportHelper = new SupportHelper();
        actionBarInfo = supportHelper.getSectionHeaderObject("entity_activity", null);
        sectionHeader = supportHelper.getSectionHeaderObject("entity_activity", null);
    }

    /**
     * The spinner is looked up in the same view the base class initializes, after the base views
     * are set up.
     */
    @Override
    public void initializeViews(View view) {
        super.initializeViews(view);
        ea_activity_spinner_dropdown = (ActionBarSpinner) view.findViewById(R.id.ea_activity_spinner_dropdown);
    }

    /**
     * After the base setup, shows the title and record id views, sets the localized title and
     * makes the spinner layout visible.
     */
    @Override
    public void setUpActionBarForSmartBlockLevel() {
        super.setUpActionBarForSmartBlockLevel();

        SupportViewActivity.text_actionbar_title.setVisibility(View.VISIBLE);
        SupportViewActivity.text_actionbar_Record_id.setVisibility(View.VISIBLE);

        SupportViewActivity.getInstance().setActionBarTitleAndSubTitle(SupportSpecs.getInstance().getActivityInstance().getResources().getString(R.string.SUPPORT_ENTITY_ACTIVITY));

        SupportViewActivity.layout_spinner.setVisibility(View.VISIBLE);
        SupportViewActivity.text_back_arrow_img.setText(R.string.icon_left_arrow);
        // The back arrow replaces this screen with a fresh SupportViewFragment in the container
        // from SupportSpecs.
        SupportViewActivity.text_back_arrow_img.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view) {
                SupportViewFragment supportViewFragment = new SupportViewFragment();
                NavigationHandler.getInstance().navigateToFragment(SupportSpecs.getInstance().getContainer_ID(), getFragmentManager(), getFragmentManager().beginTransaction(), supportViewFragment);
            }
        });
        // Tapping anywhere on the title area opens the action bar dropdown by simulating a click
        // on it.
        SupportViewActivity.titleLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SupportViewActivity.spinnerDropdownActionbar.performClick();

            }
        });
    }

    /**
     * Everything here runs only when the SPRT_USE_SECTION_HEADER_OBJECT_TO_NAVIGATE feature is
     * included; otherwise the header views keep whatever the base class set.
     */
    @Override
    public void setUpSectionHeader() {

        if (AccessControlManager.getInstance().isFeatureIncluded(SupportSpecs.getInstance().getActivityInstance(),"SPRT_USE_SECTION_HEADER_OBJECT_TO_NAVIGATE")) {
            ea_activity_section_name.setText(LocalizationHelper.getInstance().getLocaleString(sectionHeader.getLocaleCodeForTitle(), sectionHeader.getTitle()));
            ea_activity_section_number.setText(sectionHeader.getScreenNumber());
            ea_leftArrowIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The feature is checked again at tap time, so an arrow does nothing if the
                    // feature is no longer included when it is pressed.
                    if (AccessControlManager.getInstance().isFeatureIncluded(SupportSpecs.getInstance().getActivityInstance(),"SPRT_USE_SECTION_HEADER_OBJECT_TO_NAVIGATE"))
                        SupportActionHandler.getInstance().goToFragment(sectionHeader.getLeftScreenCode(), true);
                }
            });
            ea_rightArrowIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (AccessControlManager.getInstance().isFeatureIncluded(SupportSpecs.getInstance().getActivityInstance(),"SPRT_USE_SECTION_HEADER_OBJECT_TO_NAVIGATE"))
                        SupportActionHandler.getInstance().goToFragment( sectionHeader.getRightScreenCode(), true);
                }
            });

            // A null or empty item list hides the spinner and strips the section name's compound
            // drawables instead of wiring a dropdown.
            if (actionBarInfo.getSummeryItems() != null && actionBarInfo.getSummeryItems().size() > 0) {
                ea_activity_spinner_dropdown.setVisibility(View.VISIBLE);
                SupportActionBarChildSpinnerAdapter actionBarChildSpinnerAdapter = new SupportActionBarChildSpinnerAdapter(SupportSpecs.getInstance().getActivityInstance(), actionBarInfo.getSummeryItems());
                ea_activity_spinner_dropdown.setAdapter(actionBarChildSpinnerAdapter);
                // The position indexes the same list the adapter was built from, so the third
                // entry, position 2, navigates to that item's code. False is passed here, unlike
                // the arrows, which pass true.
                ea_activity_spinner_dropdown.setOnItemSelectedEvenIfUnchangedListener(
                        new AdapterView.OnItemSelectedListener() {
                            public void onItemSelected(
                                    AdapterView<?> parentView, View selectedItemView, int position, long id) {
                                SupportActionHandler.getInstance().goToFragment(
                                        actionBarInfo.getSummeryItems().get(position).getCode(),
                                        false);
                            }

                            public void onNothingSelected(AdapterView<?> parentView) {
                            }

                        });
            } else {
                ea_activity_spinner_dropdown.setVisibility(View.GONE);
                ea_activity_section_name.setCompoundDrawables(null, null, null, null);
            }
        }

    }

    /**
     * Registers this fragment as the current one in NavigationHandler each time it resumes, and
     * shows the spinner icon.
     */
    @Override
    public void onResume() {
        super.onResume();
        NavigationHandler.getInstance().setCurrentFragment(this);
        SupportViewActivity.getInstance().text_spinner_img.setVisibility(View.VISIBLE);

    }

     /**
      * Returns true only for edit and copy. Delete, print and any other item fall through to
      * false, and the result of the super call is ignored.
      */
     @Override
    public boolean onOptionsItemSelected(MenuItem item) {
         super.onOptionsItemSelected(item);
         if (item.getItemId() == R.id.support_edit) {
            // Sets the global edit flag before switching to the new-activity screen, so that
            // screen opens in edit mode for "entity_activity".
            SupportConstants.IS_IN_EDIT_MODE = true;
            SupportActionHandler.getInstance().moveToSupportNewActivity("entity_activity");
             return true;
        }
        else if (item.getItemId() == R.id.support_copy) {
            SupportActionHandler.getInstance().openInCopyMode();
            return true;
        }
        else if (item.getItemId() == R.id.support_delete) {
            // Confirmation runs against the entity currently held by SupportProductDetails, not
            // the serviceEntity field cached at initialization.
            SupportActionHandler.getInstance().confirmDelete(SupportProductDetails.getInstance().getServiceEntity());

        }
         else if (item.getItemId() == R.id.support_print_pdf){
             SupportActionHandler.getInstance().printPdf(SupportProductDetails.getInstance().getServiceEntity());

         }
      return false;
    }
    }

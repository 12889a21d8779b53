/*
 * Customizes the entity-activity search result screen for use inside the registration view
 * screens. The section header values are loaded first from the registration helper, and the
 * product registration is read from the shared ProductRegistrationDetails singleton when views are
 * initialized. The action bar setup then writes the title and click handlers into the static
 * widgets of either RegistrationRelatedActivity or RegistrationViewActivity, chosen by global mode
 * flags in RegistrationConstants. The section header arrows move to neighbouring screens through
 * RegistrationActionHandler. The options menu hands delete, edit, copy and transfer of the current
 * registration to that same handler.
 */
package com.selvimex.registration.fragment;

import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;

import com.selvimex.androidutils.actionbar.NavigationHandler;
import com.selvimex.androidutils.localization.LocalizationHelper;
import com.selvimex.domain.product.ProductRegistration;
import com.selvimex.entityactivity.fragments.EASearchResultFragment;
import com.selvimex.registration.R;
import com.selvimex.registration.activity.RegistrationRelatedActivity;
import com.selvimex.registration.activity.RegistrationViewActivity;
import com.selvimex.registration.common.RegistrationActionHandler;
import com.selvimex.registration.common.RegistrationConstants;
import com.selvimex.registration.common.RegistrationHelper;
import com.selvimex.registration.common.RegistrationSpecs;
import com.selvimex.registration.common.RegistrationSummeryItem;
import com.selvimex.registration.domainhandler.ProductRegistrationDetails;

/**
 * Search result fragment of the entity activity module, shown inside the registration view screens.
 */
public class RegViewEASearchResultFragment  extends EASearchResultFragment {

    /**
     * Both summary items come from the same getSectionHeaderObject("entity_activity", null) call;
     * actionBarInfo supplies the title only when it has at least one summary item.
     */
    private  RegistrationSummeryItem actionBarInfo;
    private RegistrationSummeryItem sectionHeader;
    private  RegistrationHelper registrationHelper;
    /**
     * Set in initializeViews and read by the options menu, so menu actions act on the registration
     * held when the views were last initialized.
     */
    ProductRegistration productRegistration;

    @Override
    public void initializeRequiredValuesForSectionHeaderInSmartBlockLevel() {

        // Must run before setUpActionBarData and setUpSectionHeader, which dereference
        // sectionHeader without a null check.
        include_section_info.setVisibility(View.VISIBLE);
        registrationHelper=new RegistrationHelper();
        actionBarInfo = registrationHelper.getSectionHeaderObject("entity_activity", null);
        sectionHeader = registrationHelper.getSectionHeaderObject("entity_activity", null);

    }

    @Override
    public void initializeViews(View view) {
        super.initializeViews(view);

        // Taken by reference from the singleton; a registration stored there later is not seen
        // until initializeViews runs again.
        productRegistration = ProductRegistrationDetails.getInstance().getProductRegistration();
    }

    @Override
    public void setUpActionBarForSmartBlockLevel(){
        // The base action bar is set up first so the registration title and listeners set next
        // overwrite its values; the spinner visibility call runs in both modes.
        super.setUpActionBarForSmartBlockLevel();
        setUpActionBarData();
        RegistrationViewActivity.getInstance().setSpinnerVisibility();
    }

    private void setUpActionBarData(){
        String title= "";
        // An actionBarInfo that is null or has an empty summary list makes the title come from
        // sectionHeader instead.
        if(actionBarInfo != null && actionBarInfo.getSummeryItems() != null && actionBarInfo.getSummeryItems().size() > 0) {
            title = LocalizationHelper.getInstance().getLocaleString(actionBarInfo.getLocaleCodeForTitle(), actionBarInfo.getTitle());
        }else{
            // when the action bar info has no summary items, fall back to the section header title
            title = LocalizationHelper.getInstance().getLocaleString(sectionHeader.getLocaleCodeForTitle(), sectionHeader.getTitle());
        }

        // Either flag routes the title to the related activity's static widgets; the record id
        // there comes from "relatedId" and is skipped when "regViewBundle" is absent.
        if(RegistrationConstants.IS_RELATED_VIEW_MODE || RegistrationConstants.IS_RELATED_EDIT_EDIT_MODE){
            RegistrationRelatedActivity.text_actionbar_title.setVisibility(View.VISIBLE);
            RegistrationRelatedActivity.layout_spinner.setVisibility(View.VISIBLE);
            RegistrationRelatedActivity.text_actionbar_Record_id.setVisibility(View.VISIBLE);

            RegistrationRelatedActivity.text_actionbar_title.setText(title);
            Bundle bundle  = getActivity().getIntent().getBundleExtra("regViewBundle");
            if(bundle != null){
                RegistrationRelatedActivity.text_actionbar_Record_id.setText(bundle.getString("relatedId"));
            }
            RegistrationRelatedActivity.text_up_spinner_img.setVisibility(View.VISIBLE);

            RegistrationRelatedActivity.text_back_arrow_img.setText(R.string.icon_left_arrow);
            // Back replaces the container from RegistrationSpecs with a new
            // RegistrationViewFragment, using a fresh transaction on each tap.
            RegistrationRelatedActivity.text_back_arrow_img.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    RegistrationViewFragment viewFragment = new RegistrationViewFragment();
                    NavigationHandler.getInstance().navigateToFragment(RegistrationSpecs.getInstance().getContainerID(), getFragmentManager(), getFragmentManager().beginTransaction(), viewFragment);
                }
            });


            RegistrationRelatedActivity.titleLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Tapping anywhere on the title area opens the action bar spinner by
                    // simulating a click on it.
                    RegistrationRelatedActivity.spinnerDropdownActionbar.performClick();

                }
            });
        }else{
            RegistrationViewActivity.displayLocaleLabels(title);
            RegistrationViewActivity.layout_spinner.setVisibility(View.VISIBLE);
            // This branch reads "productNumber" from "regViewBundle" with no null check, so the
            // launching intent is expected to carry that bundle.
            RegistrationViewActivity.text_actionbar_Record_id.setText(getActivity().getIntent().getBundleExtra("regViewBundle").getString("productNumber"));
            RegistrationViewActivity.text_back_arrow_img.setText(R.string.icon_left_arrow);
            RegistrationViewActivity.text_back_arrow_img.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    RegistrationViewFragment viewFragment = new RegistrationViewFragment();
                    NavigationHandler.getInstance().navigateToFragment(RegistrationSpecs.getInstance().getContainerID(), getFragmentManager(), getFragmentManager().beginTransaction(), viewFragment);
                }
            });
            RegistrationViewActivity.titleLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    RegistrationViewActivity.spinnerDropdownActionbar.performClick();

                }
            });
        }
    }

    @Override
    public void setUpSectionHeader() {

        // Title, color and screen number all come from sectionHeader; the arrows read their target
        // screen codes when tapped, not when this method runs.
        ea_activity_section_name.setText(LocalizationHelper.getInstance().getLocaleString(sectionHeader.getLocaleCodeForTitle(), sectionHeader.getTitle()));
        ea_activity_section_name.setTextColor(RegistrationSpecs.getInstance().getActivityInstance().getResources().getColor(R.color.reg_section_header_color));
        ea_activity_section_number.setText(sectionHeader.getScreenNumber());
        ea_leftArrowIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                RegistrationActionHandler.getInstance().goToFragment(sectionHeader.getLeftScreenCode(), true);
            }
        });
        ea_rightArrowIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                RegistrationActionHandler.getInstance().goToFragment(sectionHeader.getRightScreenCode(), true);
            }
        });

    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-registered on every resume so NavigationHandler treats this fragment as current after
        // returning from another screen.
        NavigationHandler.getInstance().setCurrentFragment(this);
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // The base handler runs first and its result is ignored; this method's own return decides
        // whether the item counts as handled.
        super.onOptionsItemSelected(item);

        // Delete, edit and copy return true even when there is no registration id and nothing is
        // done; transfer returns true only when it acts; any other item returns false.
        if (item.getItemId() ==R.id.register_delete) {

            if (productRegistration != null && productRegistration.getId() != null) {

                String productId = String.valueOf(productRegistration.getId());
               RegistrationActionHandler.getInstance().confirmDelete(productId);

            }
        } else if (item.getItemId() ==R.id.register_edit) {
            if (productRegistration != null && productRegistration.getId() != null) {
                // The global edit flag is set before the edit screen opens and is not reset here.
                RegistrationConstants.IS_IN_EDIT_MODE=true;
                String productId = String.valueOf(productRegistration.getId());
                RegistrationActionHandler.getInstance().openInEditMode(productId, 11);
            }
        } else if (item.getItemId() ==R.id.register_copy) {

            if (productRegistration != null && productRegistration.getId() != null) {
                String productId = String.valueOf(productRegistration.getId());
                RegistrationActionHandler.getInstance().openInCopyMode(productId);
            }
        }else if (item.getItemId() ==R.id.register_transfer) {

            if (productRegistration != null && productRegistration.getId() != null) {
                // Transfer passes the whole registration object rather than its id string.
                RegistrationActionHandler.getInstance().changeStatusToTransferFromView(productRegistration,1);
                return true;
            }
            return false;
        }else {
            return false;
        }
        return true;
    }


}

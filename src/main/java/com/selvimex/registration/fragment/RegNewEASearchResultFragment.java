/*
 * Adapts the shared entity-activity search-result screen to product registration: it fills the
 * section header and action-bar title from header objects built by RegistrationHelper, loads the
 * current ProductRegistration from ProductRegistrationDetails, and maps option-menu items onto
 * RegistrationActionHandler calls. The base class drives it through the overridden hooks. The
 * header objects must be created by initializeRequiredValuesForSectionHeaderInSmartBlockLevel
 * before setUpActionBarForSmartBlockLevel or setUpSectionHeader run, because both dereference
 * them. The action bar belongs to one of three host activities, reached through their static views
 * and chosen by the global RegistrationConstants mode flags.
 */
package com.selvimex.registration.fragment;

import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;

import androidx.fragment.app.FragmentManager;

import com.selvimex.androidutils.actionbar.NavigationHandler;
import com.selvimex.androidutils.localization.LocalizationHelper;
import com.selvimex.common.PdfDownloadAsyncTask;
import com.selvimex.domain.product.ProductRegistration;
import com.selvimex.entityactivity.fragments.EASearchResultFragment;
import com.selvimex.registration.R;
import com.selvimex.registration.activity.RegistrationCopyActivity;
import com.selvimex.registration.activity.RegistrationNewActivity;
import com.selvimex.registration.activity.RegistrationRelatedActivity;
import com.selvimex.registration.common.RegistrationActionHandler;
import com.selvimex.registration.common.RegistrationConstants;
import com.selvimex.registration.common.RegistrationHelper;
import com.selvimex.registration.common.RegistrationSpecs;
import com.selvimex.registration.common.RegistrationSummeryItem;
import com.selvimex.registration.domainhandler.ProductRegistrationDetails;

public class RegNewEASearchResultFragment extends EASearchResultFragment {

	private RegistrationHelper registrationHelper;
	/**
	 * Both header objects are built with the same key and a null second argument; actionBarInfo
	 * only supplies the action-bar title when it has summary items.
	 */
	private RegistrationSummeryItem actionBarInfo;
	private RegistrationSummeryItem sectionHeader;

	@Override
	public void initializeRequiredValuesForSectionHeaderInSmartBlockLevel() {

		// Shows the section-info block that setUpSectionHeader fills in later.
		include_section_info.setVisibility(View.VISIBLE);
		registrationHelper = new RegistrationHelper();
		actionBarInfo = registrationHelper.getSectionHeaderObject("entity_activity", null);
		sectionHeader = registrationHelper.getSectionHeaderObject("entity_activity", null);
	}

    @Override
    public void initializeViews(View view) {
        super.initializeViews(view);
        // This is the only place the field is assigned, after the base views are initialised; it
        // is not re-read afterwards, so every menu action below uses this reference, which may be
        // null if the holder had none.
        productRegistration = ProductRegistrationDetails.getInstance().getProductRegistration();
    }

	@Override
	public void setUpActionBarForSmartBlockLevel() {

		// Base set-up runs first, so the title, spinner and back-arrow settings below are applied
		// after it.
		super.setUpActionBarForSmartBlockLevel();
		setUpActionBarData();

	}


	/**
	 * Picks the title, then configures the host activity that matches the mode flags: the related
	 * modes use RegistrationRelatedActivity, copy mode uses RegistrationCopyActivity, and anything
	 * else uses RegistrationNewActivity. The flags are tested in that order, so a related flag
	 * takes precedence over IS_IN_COPY_MODE.
	 */
	private void setUpActionBarData() {
		String title = "";
		// Example: if actionBarInfo has no summary items, the title comes from sectionHeader; that
		// branch assumes sectionHeader is non-null.
		if (actionBarInfo != null && actionBarInfo.getSummeryItems() != null &&
				actionBarInfo.getSummeryItems().size() > 0) {
			title = LocalizationHelper.getInstance().getLocaleString(actionBarInfo.getLocaleCodeForTitle(), actionBarInfo.getTitle());
		} else {
			title = LocalizationHelper.getInstance().getLocaleString(sectionHeader.getLocaleCodeForTitle(), sectionHeader.getTitle());
		}

		if (RegistrationConstants.IS_RELATED_EDIT_NEW_MODE || RegistrationConstants.IS_RELATED_EDIT_EDIT_MODE ||
				RegistrationConstants.IS_IT_NEW_FORM_RELATED_NEW_FORM) {
			// Only the two related "new" modes show the dropdown spinner and hide the up spinner;
			// in IS_RELATED_EDIT_EDIT_MODE those three views keep whatever visibility they already
			// had.
			if (RegistrationConstants.IS_IT_NEW_FORM_RELATED_NEW_FORM || RegistrationConstants.IS_RELATED_EDIT_NEW_MODE) {
				RegistrationRelatedActivity.layout_spinner.setVisibility(View.VISIBLE);
				RegistrationRelatedActivity.text_down_spinner_img.setVisibility(View.VISIBLE);
				RegistrationRelatedActivity.layout_up_spinner.setVisibility(View.GONE);
			}
			RegistrationRelatedActivity.text_up_spinner_img.setVisibility(View.VISIBLE);
			RegistrationRelatedActivity.text_back_arrow_img.setText(R.string.icon_left_arrow);
			RegistrationRelatedActivity.displayLocaleLabels(title);
			// Back here navigates to the summary fragment without clearing the back stack, unlike
			// the copy and new branches below.
			RegistrationRelatedActivity.text_back_arrow_img.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {			
					NewRegistrationSummeryFragment fragment = new NewRegistrationSummeryFragment();
					NavigationHandler.getInstance().navigateToFragment(RegistrationSpecs.getInstance().getContainerID(), getFragmentManager(), getFragmentManager().beginTransaction(), fragment);
				}
			});
			// Tapping the title opens the action-bar spinner by simulating a click on it.
			RegistrationRelatedActivity.titleLayout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					RegistrationRelatedActivity.spinnerDropdownActionbar.performClick();
				}
			});
		} else if (RegistrationConstants.IS_IN_COPY_MODE) {
			RegistrationCopyActivity.getInstance().setSpinnerVisibility();
			RegistrationCopyActivity.text_back_arrow_img.setText(R.string.icon_left_arrow);
			RegistrationCopyActivity.displayLocaleLabels(title);
			RegistrationCopyActivity.text_back_arrow_img.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					NewRegistrationSummeryFragment fragment = new NewRegistrationSummeryFragment();
					// popBackStack with a null name and POP_BACK_STACK_INCLUSIVE pops every
					// back-stack entry, so the summary fragment is shown with nothing left to
					// return to.
					getFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
					NavigationHandler.getInstance().navigateToFragment(RegistrationSpecs.getInstance().getContainerID(), getFragmentManager(), getFragmentManager().beginTransaction(), fragment);
				}
			});
		} else {
			RegistrationNewActivity.getInstance().setSpinnerVisibility();
			RegistrationNewActivity.text_back_arrow_img.setText(getResources().getString(R.string.icon_left_arrow));
			RegistrationNewActivity.displayLocaleLabels(title);
			RegistrationNewActivity.text_back_arrow_img.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					NewRegistrationSummeryFragment fragment = new NewRegistrationSummeryFragment();
					getFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
					NavigationHandler.getInstance().navigateToFragment(RegistrationSpecs.getInstance().getContainerID(), getFragmentManager(), getFragmentManager().beginTransaction(), fragment);
				}
			});
		}
	}


	@Override
	public void onResume() {

		super.onResume();
		// Registers this fragment as NavigationHandler's current one each time it comes back to
		// the foreground, not only when it is created.
		NavigationHandler.getInstance().setCurrentFragment(this);
	}

	@Override
	public void setUpSectionHeader() {
		
		// Relies on initializeRequiredValuesForSectionHeaderInSmartBlockLevel having run;
		// otherwise sectionHeader is still null here.
		ea_activity_section_name.setText(LocalizationHelper.getInstance().getLocaleString(sectionHeader.getLocaleCodeForTitle(), sectionHeader.getTitle()));
		ea_activity_section_name.setTextColor(RegistrationSpecs.getInstance().getActivityInstance().getResources().getColor(R.color.reg_section_header_color));
		ea_activity_section_number.setText(sectionHeader.getScreenNumber());
		// The left and right arrows jump to the screen codes that the header object names as
		// neighbours.
		ea_leftArrowIcon.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				RegistrationActionHandler.getInstance().goToFragment(sectionHeader.getLeftScreenCode(), false);
			}
		});
		ea_rightArrowIcon.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				RegistrationActionHandler.getInstance().goToFragment(sectionHeader.getRightScreenCode(), false);
			}
		});

	}

    ProductRegistration productRegistration;

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The base result is ignored; what this method returns depends only on the registration
        // items below.
        super.onOptionsItemSelected(item);
        // Save, submit and register pass productRegistration even when it is null, which leaves
        // the null case to RegistrationActionHandler.
        if (item.getItemId() == R.id.registration_save) {
            RegistrationActionHandler.getInstance().saveData(productRegistration);
            return true;
        }
        if (item.getItemId() == R.id.register_submit) {
            RegistrationActionHandler.getInstance().submitData(productRegistration);
            return true;
        }
        // Delete, PDF, email and copy need a record with an id; without one they do nothing but
        // still return true, so the click is consumed.
        if (item.getItemId() == R.id.register_delete) {
            if (productRegistration != null && productRegistration.getId() != null) {
                String recordId = String.valueOf(productRegistration.getId());
                RegistrationActionHandler.getInstance().confirmDelete(recordId);
            }
            return true;
        }
        if (item.getItemId() == R.id.register_print_pdf) {
            if (productRegistration != null && productRegistration.getId() != null) {
                // Example: a registration with id 42 sends entityId "42", entityType
                // "ProductRegistration" and serviceUrl "/generate/pdf" to the download task, which
                // runs asynchronously with the registration activity as its context.
                Bundle requestBundle = new Bundle();
                requestBundle.putString("entityId", String.valueOf(productRegistration.getId()));
                requestBundle.putString("entityType", "ProductRegistration");
                requestBundle.putString("serviceUrl", "/generate/pdf");
                PdfDownloadAsyncTask task = new PdfDownloadAsyncTask(RegistrationSpecs.getInstance().getActivityInstance(), requestBundle);
                task.execute();
            }
            return true;
        }
        if (item.getItemId() == R.id.register_email) {
            if (productRegistration != null && productRegistration.getId() != null) {
                RegistrationActionHandler.getInstance().openNewEmail(productRegistration);
            }
            return true;
        }
        if (item.getItemId() == R.id.registration_register) {
            RegistrationActionHandler.getInstance().registerData(productRegistration);
            return true;
        } else if (item.getItemId() == R.id.register_stolen) {
            if (productRegistration != null) {
                RegistrationActionHandler.getInstance().changeStatusToStolen(productRegistration);
                return true;
            }
        } else if (item.getItemId() == R.id.register_replace) {
            if (productRegistration != null) {
                RegistrationActionHandler.getInstance().changeStatusToReplace(productRegistration);
                return true;
            }
        } else if (item.getItemId() == R.id.register_transfer) {
            if (productRegistration != null) {
                RegistrationActionHandler.getInstance().changeStatusToTransfer(productRegistration);
                return true;
            }
        } else if (item.getItemId() == R.id.register_reopen) {
            if (productRegistration != null) {
                RegistrationActionHandler.getInstance().changeStatusToReOpen(productRegistration);
                return true;
            }
        } else if (item.getItemId() == R.id.register_copy) {
            if (productRegistration != null && productRegistration.getId() != null) {
                String recordId = String.valueOf(productRegistration.getId());
                RegistrationActionHandler.getInstance().openInCopyMode(recordId);
            }
            return true;
        }
        return false;
    }

}

/*
 * Adapts the shared entity-activity search result screen to the support module by adding its
 * section header, action-bar title, navigation arrows and option-menu actions.
 * initializeRequiredValuesForSectionHeaderInSmartBlockLevel loads the service entity and two
 * header objects that the action-bar and section-header setup later read, so it has to run before
 * them. Header, title and arrow wiring happens only when the feature
 * "SPRT_USE_SECTION_HEADER_OBJECT_TO_NAVIGATE" is included. The static flag
 * SupportConstants.IS_IN_COPY_MODE decides whether the static action-bar views of
 * SupportCopyActivity or of SupportNewActivity receive the title and listeners. Menu items are
 * forwarded to the SupportActionHandler singleton.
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
import com.selvimex.support.activity.SupportCopyActivity;
import com.selvimex.support.activity.SupportNewActivity;
import com.selvimex.support.adapter.SupportActionBarChildSpinnerAdapter;
import com.selvimex.support.common.ActionBarSpinner;
import com.selvimex.support.common.SupportActionHandler;
import com.selvimex.support.common.SupportConstants;
import com.selvimex.support.common.SupportHelper;
import com.selvimex.support.common.SupportSpecs;
import com.selvimex.support.common.SupportSummaryDomain;
import com.selvimex.support.domainhandler.SupportProductDetails;

import java.util.HashMap;

public class SupportEASearchResultFragment extends EASearchResultFragment {
	private SupportHelper supportHelper;
	/**
	 * Public and bound in initializeViews; setUpSectionHeader shows or hides it and fills it with
	 * the summary items of actionBarInfo.
	 */
	public ActionBarSpinner ea_activity_spinner_dropdown;
	private SupportSummaryDomain actionBarInfo;
	private SupportSummaryDomain sectionHeader;
	/**
	 * Captured once at section-header initialization; save, submit and the create actions use this
	 * snapshot, while copy, delete and print fetch the entity afresh.
	 */
	private ServiceEntity serviceEntity;

	HashMap<String, TextView> validateMap;
	private HashMap<String, Boolean> clientsidevalidateMap;

	@Override
	public void initializeRequiredValuesForSectionHeaderInSmartBlockLevel() {
		// The section info block is made visible whether or not the navigation feature is
		// included.
		include_section_info.setVisibility(View.VISIBLE);
		serviceEntity = SupportProductDetails.getInstance().getServiceEntity();
		supportHelper = new SupportHelper();
		// Both header objects come from the same arguments; actionBarInfo drives the title choice
		// and the dropdown, and sectionHeader supplies the section name, number and arrow targets.
		actionBarInfo = supportHelper.getSectionHeaderObject(
				"entity_activity", null);
		sectionHeader = supportHelper.getSectionHeaderObject(
				"entity_activity", null);

	}

	@Override
	public void initializeViews(View view) {
		super.initializeViews(view);
		ea_activity_spinner_dropdown = (ActionBarSpinner) view.findViewById(R.id.ea_activity_spinner_dropdown);

	}

	@Override
	public void setUpActionBarForSmartBlockLevel() {
		// The base action bar is set up first, and this override only replaces its title and
		// handlers when the feature is included.
		super.setUpActionBarForSmartBlockLevel();
		if (AccessControlManager.getInstance().isFeatureIncluded(
				SupportSpecs.getInstance().getActivityInstance(),
				"SPRT_USE_SECTION_HEADER_OBJECT_TO_NAVIGATE")) {
			String actionBarTitle = "";
			// The actionBarInfo title is used when it has summary items; otherwise the
			// sectionHeader title is used.
			if (actionBarInfo.getSummeryItems() != null && actionBarInfo
					.getSummeryItems().size() > 0) {
				actionBarTitle = LocalizationHelper.getInstance().getLocaleString(
						actionBarInfo.getLocaleCodeForTitle(),
						actionBarInfo.getTitle());
			} else {
				actionBarTitle = LocalizationHelper.getInstance().getLocaleString(
						sectionHeader.getLocaleCodeForTitle(),
						sectionHeader.getTitle());
			}
			// The copy and new branches are identical except for which activity's static views
			// they touch.
			if (SupportConstants.IS_IN_COPY_MODE) {
				SupportCopyActivity.setActionBarTitle(actionBarTitle);
				SupportCopyActivity.actionBarSpinnerLayout
						.setVisibility(View.VISIBLE);
				SupportCopyActivity.backArrowIcon
						.setText(R.string.SUPPORT_ICON_LEFT_ARROW);
				// The back arrow always goes to the "summery" screen code.
				SupportCopyActivity.backArrowIcon
						.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								SupportActionHandler.getInstance().goToFragment(
										"summery", false);
							}
						});
				// Tapping the title opens the activity's action-bar spinner by simulating a click
				// on it.
				SupportCopyActivity.text_actionbar_title
						.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								SupportCopyActivity.actionBarSpinner
										.performClick();
							}
						});
			} else {
				SupportNewActivity.setActionBarTitle(actionBarTitle);
				SupportNewActivity.actionBarSpinnerLayout
						.setVisibility(View.VISIBLE);
				SupportNewActivity.backArrowIcon
						.setText(R.string.SUPPORT_ICON_LEFT_ARROW);
				SupportNewActivity.backArrowIcon
						.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								SupportActionHandler.getInstance().goToFragment(
										"summery", false);
							}
						});
				SupportNewActivity.text_actionbar_title
						.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								SupportNewActivity.actionBarSpinner
										.performClick();
							}
						});
			}
		}
	}

	@Override
	public void setUpSectionHeader() {
		if (AccessControlManager.getInstance().isFeatureIncluded(
				SupportSpecs.getInstance().getActivityInstance(),
				"SPRT_USE_SECTION_HEADER_OBJECT_TO_NAVIGATE")) {
			// The section name is localized from the locale code, with the plain title as the
			// second argument.
			ea_activity_section_name.setText(LocalizationHelper.getInstance().getLocaleString(
					sectionHeader.getLocaleCodeForTitle(),
					sectionHeader.getTitle()));
			ea_activity_section_number.setText(sectionHeader.getScreenNumber());
			ea_leftArrowIcon.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The feature flag is checked again at click time, so a tap does nothing if
					// the feature is no longer included.
					if (AccessControlManager.getInstance().isFeatureIncluded(
							SupportSpecs.getInstance().getActivityInstance(),
							"SPRT_USE_SECTION_HEADER_OBJECT_TO_NAVIGATE")) {

						SupportActionHandler.getInstance().goToFragment(
								sectionHeader.getLeftScreenCode(), false);
					}
				}
			});
			ea_rightArrowIcon.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (AccessControlManager.getInstance().isFeatureIncluded(
							SupportSpecs.getInstance().getActivityInstance(),
							"SPRT_USE_SECTION_HEADER_OBJECT_TO_NAVIGATE")) {

						SupportActionHandler.getInstance().goToFragment(
								sectionHeader.getRightScreenCode(), false);
					}
				}
			});
			// The dropdown appears only when summary items exist, and picking row N navigates to
			// the code of summary item N.
			if (actionBarInfo.getSummeryItems() != null && actionBarInfo
					.getSummeryItems().size() > 0) {
				ea_activity_spinner_dropdown.setVisibility(View.VISIBLE);
				SupportActionBarChildSpinnerAdapter actionBarChildren =
						new SupportActionBarChildSpinnerAdapter(
								SupportSpecs.getInstance().getActivityInstance(),
								actionBarInfo.getSummeryItems());
				ea_activity_spinner_dropdown.setAdapter(actionBarChildren);
				ea_activity_spinner_dropdown
						.setOnItemSelectedEvenIfUnchangedListener(new AdapterView.OnItemSelectedListener() {
							@Override
							public void onItemSelected(AdapterView<?> parent,
									View view, int position, long id) {
								SupportActionHandler.getInstance().goToFragment(
										actionBarInfo.getSummeryItems().get(
												position).getCode(), false);
							}

							@Override
							public void onNothingSelected(AdapterView<?> parent) {
							}
						});
			} else {
				// Without summary items the dropdown is hidden and the section name loses all
				// compound drawables.
				ea_activity_spinner_dropdown.setVisibility(View.GONE);
				ea_activity_section_name.setCompoundDrawables(null, null, null,
						null);
			}
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Registers this fragment as the current one for navigation and points the container at
		// the sub-activity's container.
		NavigationHandler.getInstance().setCurrentFragment(this);
		SupportSpecs.getInstance().setContainer_ID(
				SupportSpecs.getInstance().getSubActivityInstance(),
				SupportSpecs.getInstance().getSubContainer_ID());
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// The superclass runs first, and its return value is ignored.
		super.onOptionsItemSelected(item);
		if (item.getItemId() == R.id.support_save) {
			// Saving happens only when client-side validation passes; on failure the method
			// returns false without saving.
			if (SupportActionHandler.getInstance().clientSideValidation()) {
				// The refresh flag is set before saveData is called.
				SupportActionHandler.getInstance().setRefreshSavedFragment(true);
				SupportActionHandler.getInstance().saveData(serviceEntity);
			} else {
				return false;
			}
			return true;
		} else if (item.getItemId() == R.id.support_submit) {
			SupportActionHandler.getInstance().submitData(serviceEntity);
			return true;
		} else if (item.getItemId() == R.id.support_create_so) {
			SupportActionHandler.getInstance().createServiceOrder(serviceEntity);
		} else if (item.getItemId() == R.id.support_create_sq) {
			SupportActionHandler.getInstance().createServiceQuote(serviceEntity);
		} else if (item.getItemId() == R.id.support_create_claim) {
			SupportActionHandler.getInstance().createClaim(serviceEntity);
		} else if (item.getItemId() == R.id.support_create_po) {
			SupportActionHandler.getInstance().requestGeneratePartsOrder();
		} else if (item.getItemId() == R.id.support_create_return) {
			SupportActionHandler.getInstance().requestGeneratePartsReturn();
		} else if (item.getItemId() == R.id.support_copy) {
			// The current entity is stored as the temporary entity before copy mode opens.
			SupportActionHandler.getInstance().setTempServiceEntity(
					SupportProductDetails.getInstance().getServiceEntity());
			SupportActionHandler.getInstance().openInCopyMode();
		} else if (item.getItemId() == R.id.support_delete) {
			SupportActionHandler.getInstance().confirmDelete(
					SupportProductDetails.getInstance().getServiceEntity());
		} else if (item.getItemId() == R.id.support_print_pdf) {
			SupportActionHandler.getInstance().printPdf(
					SupportProductDetails.getInstance().getServiceEntity());
		}
		return false;
	}

}

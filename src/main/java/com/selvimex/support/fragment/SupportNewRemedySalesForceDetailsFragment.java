/*
 * Shows the ticket entries held in the current service entity's extension list and lets the user
 * open one, inside a support screen whose navigation is driven by section-header objects.
 * onCreateView inflates the layout, binds the views, reads the shared service entity from the
 * SupportProductDetails singleton and fetches this screen's section header and its parent
 * action-bar descriptor. It then wires the arrows, the action bar and the header spinner, and
 * fills the list. All navigation goes through SupportActionHandler by screen code, and most header
 * behavior is gated by the "SPRT_USE_SECTION_HEADER_OBJECT_TO_NAVIGATE" feature check. Menu items
 * hand the entity to SupportActionHandler for save, submit and other actions.
 */
package com.selvimex.support.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.selvimex.androidutils.actionbar.NavigationHandler;
import com.selvimex.androidutils.localization.LocalizationHelper;
import com.selvimex.domain.serviceentity.ServiceEntity;
import com.selvimex.privileges.cc_privileges.AccessControlManager;
import com.selvimex.support.R;
import com.selvimex.support.activity.SupportCopyActivity;
import com.selvimex.support.activity.SupportNewActivity;
import com.selvimex.support.adapter.SupportActionBarChildSpinnerAdapter;
import com.selvimex.support.adapter.SupportSalesForceTicketListAdapter;
import com.selvimex.support.common.ActionBarSpinner;
import com.selvimex.support.common.SupportActionHandler;
import com.selvimex.support.common.SupportConstants;
import com.selvimex.support.common.SupportHelper;
import com.selvimex.support.common.SupportSpecs;
import com.selvimex.support.common.SupportSummaryDomain;
import com.selvimex.support.domainhandler.SupportProductDetails;

public class SupportNewRemedySalesForceDetailsFragment extends Fragment {
	/**
	 * Entity read from the SupportProductDetails singleton in onCreateView; save, submit,
	 * create-order and create-claim use this reference, while copy, delete and reopen read the
	 * singleton again.
	 */
	private ServiceEntity serviceEntity;

	TextView leftArrowIcon;
	TextView rightArrowIcon;
	private ActionBarSpinner tv_spinner;
	private TextView headerTitle;
	private TextView tv_cc_home_section_name;
	// -------Screen
	// Components----------------------------------------
	private ListView salesForceTicketList;

	/**
	 * Descriptor of this screen (child "remedy_salesforce_ticket_details" of "resolution"),
	 * supplying the title, screen number and left/right neighbour screen codes.
	 */
	private SupportSummaryDomain sectionHeader;
	/**
	 * Descriptor of the "resolution" section itself (null child code), whose summary items feed
	 * the header spinner and decide which title the action bar shows.
	 */
	private SupportSummaryDomain actionBarInfo;
	private SupportHelper supportHelper;
	private SupportSalesForceTicketListAdapter adapter;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);

		View rootView = inflater.inflate(
				R.layout.support_new_remedy_salesforce_details, container,
				false);

		// Views must be bound before the listeners and setData below touch them.
		initializeViews(rootView);

		// Service Entity
		serviceEntity = SupportProductDetails.getInstance().getServiceEntity();

		// Get the section header object from list
		supportHelper = new SupportHelper();
		// sectionHeader and actionBarInfo are set only when the entity code is non-null. Every
		// later use of them sits behind the section-header navigation feature check; with a null
		// code they stay null and the action bar and header setup are skipped.
		if(this.serviceEntity.getEntityCode() != null) {
			this.sectionHeader = supportHelper.getSectionHeaderObject(
					"resolution",
					"remedy_salesforce_ticket_details");
			actionBarInfo = supportHelper.getSectionHeaderObject(
					"resolution", null);
		}
		if(actionBarInfo != null && sectionHeader != null) {
			// Set up action bar
			setUpActionBar();

			// SetUpSectionHeader
			setUpSectionHeader(rootView);
		}

		// Each arrow moves to the neighbour screen code from sectionHeader; with the feature off
		// or no section header, a click does nothing.
		leftArrowIcon.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(AccessControlManager.getInstance().isFeatureIncluded(
						SupportSpecs.getInstance().getActivityInstance(),
						"SPRT_USE_SECTION_HEADER_OBJECT_TO_NAVIGATE") && sectionHeader != null) {

					SupportActionHandler.getInstance().goToFragment(
							sectionHeader.getLeftScreenCode(), false);
				}
			}
		});

		rightArrowIcon.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(AccessControlManager.getInstance().isFeatureIncluded(
						SupportSpecs.getInstance().getActivityInstance(),
						"SPRT_USE_SECTION_HEADER_OBJECT_TO_NAVIGATE") && sectionHeader != null) {

					SupportActionHandler.getInstance().goToFragment(
							sectionHeader.getRightScreenCode(), false);
				}
			}
		});

		// call this to enable option menu in action bar
		setHasOptionsMenu(true);
		// Runs after the header setup; it fills the list and attaches the row click handler.
		setData();

		return rootView;
	}

	/**
	 * Arrow views get the shared SupportSpecs typeface so their text renders with it.
	 */
	private void initializeViews(View rootView) {
		leftArrowIcon = rootView.findViewById(R.id.su_new_expense_sumr_leftArrowIcon);
		leftArrowIcon.setTypeface(SupportSpecs.getInstance().typeFace);
		rightArrowIcon = rootView.findViewById(R.id.su_new_expense_sumr_rightArrowIcon);
		rightArrowIcon.setTypeface(SupportSpecs.getInstance().typeFace);
		tv_spinner = rootView.findViewById(R.id.spinner_dropdown);
		headerTitle = rootView.findViewById(R.id.expensSummaryInfoHeader);
		tv_cc_home_section_name = rootView
				.findViewById(R.id.tv_cc_home_section_name);
		salesForceTicketList = rootView.findViewById(R.id.salesForceTicketList);
	}

	/**
	 * Picks the title from the section descriptor when it has summary items, otherwise from this
	 * screen's header; for example, 3 summary items give the "resolution" title, an empty or null
	 * list gives this screen's title.
	 */
	private void setUpActionBar() {
		String dashBoardTitle;
		if(AccessControlManager.getInstance().isFeatureIncluded(
				SupportSpecs.getInstance().getActivityInstance(),
				"SPRT_USE_SECTION_HEADER_OBJECT_TO_NAVIGATE")) {

			if(actionBarInfo.getSummeryItems() != null
					&& actionBarInfo.getSummeryItems().size() > 0)
				dashBoardTitle = LocalizationHelper.getInstance()
						.getLocaleString(
								actionBarInfo.getLocaleCodeForTitle(),
								actionBarInfo.getTitle());
			else
				dashBoardTitle = LocalizationHelper.getInstance()
						.getLocaleString(
								sectionHeader.getLocaleCodeForTitle(),
								sectionHeader.getTitle());

			// Copy mode decides which host activity's static action-bar views are updated; the two
			// branches mirror each other, so a change to one must be made in the other.
			if(SupportConstants.IS_IN_COPY_MODE) {

				SupportCopyActivity.setActionBarTitle(dashBoardTitle);
				SupportCopyActivity.text_actionbar_title
						.setVisibility(View.VISIBLE);
				SupportCopyActivity.getInstance();
				SupportCopyActivity.actionBarSpinnerIcon
						.setVisibility(View.VISIBLE);
				SupportCopyActivity.actionBarSpinnerLayout
						.setVisibility(View.VISIBLE);
				SupportCopyActivity.backArrowIcon
						.setText(R.string.SUPPORT_ICON_LEFT_ARROW);
				// The back arrow returns to the "summery" screen code rather than popping the back
				// stack.
				SupportCopyActivity.backArrowIcon
						.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								SupportActionHandler.getInstance()
										.goToFragment("summery", false);
							}
						});
				// Tapping the title opens the activity's action-bar spinner.
				SupportCopyActivity.text_actionbar_title
						.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								SupportCopyActivity.actionBarSpinner
										.performClick();
							}
						});
			} else {
				SupportNewActivity.setActionBarTitle(dashBoardTitle);
				SupportNewActivity.text_actionbar_title
						.setVisibility(View.VISIBLE);
				SupportNewActivity.getInstance();
				SupportNewActivity.actionBarSpinnerIcon
						.setVisibility(View.VISIBLE);
				SupportNewActivity.actionBarSpinnerLayout
						.setVisibility(View.VISIBLE);
				SupportNewActivity.backArrowIcon
						.setText(R.string.SUPPORT_ICON_LEFT_ARROW);
				SupportNewActivity.backArrowIcon
						.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								SupportActionHandler.getInstance()
										.goToFragment("summery", false);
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

	/**
	 * Fills the in-page header from sectionHeader and, when the section has summary items, turns
	 * the header title into a spinner of sibling screens.
	 */
	private void setUpSectionHeader(View rootView) {
		if(AccessControlManager.getInstance().isFeatureIncluded(
				SupportSpecs.getInstance().getActivityInstance(),
				"SPRT_USE_SECTION_HEADER_OBJECT_TO_NAVIGATE")) {
			// Set Header Title
			headerTitle.setText(LocalizationHelper.getInstance()
					.getLocaleString(sectionHeader.getLocaleCodeForTitle(),
							sectionHeader.getTitle()));

			// Set Screen Name / Number
			tv_cc_home_section_name.setText(sectionHeader.getScreenNumber());

			// section Number
			tv_cc_home_section_name.setText(sectionHeader.getScreenNumber());

			// Same condition as the title choice in setUpActionBar, so the spinner appears exactly
			// when the action bar shows the section title.
			if(actionBarInfo.getSummeryItems() != null
					&& actionBarInfo.getSummeryItems().size() > 0) {
				tv_spinner.setVisibility(View.VISIBLE);
				// Set the adapter
				SupportActionBarChildSpinnerAdapter adapter = new SupportActionBarChildSpinnerAdapter(
						SupportSpecs.getInstance()
								.getActivityInstance(),
						actionBarInfo.getSummeryItems());
				tv_spinner.setAdapter(adapter);

				headerTitle.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						tv_spinner.performClick();
					}
				});

				// The even-if-unchanged listener makes selecting the already-selected item still
				// navigate; position indexes the same summary list the adapter was built from, so
				// row 2 goes to the code of item 2.
				tv_spinner
						.setOnItemSelectedEvenIfUnchangedListener(new AdapterView.OnItemSelectedListener() {
							@Override
							public void onItemSelected(AdapterView<?> parent,
									View view, int position, long id) {
								SupportActionHandler
										.getInstance()
										.goToFragment(
												actionBarInfo.getSummeryItems()
														.get(position)
														.getCode(), false);
							}

							@Override
							public void onNothingSelected(
									AdapterView<?> parent) {

							}
						});
			} else {
				// Without summary items the spinner is hidden and the title's compound drawables
				// are cleared.
				tv_spinner.setVisibility(View.GONE);
				headerTitle.setCompoundDrawables(null, null, null, null);
			}
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Registering on every resume keeps NavigationHandler pointing at the visible fragment,
		// then any pending server-side validation messages are shown.
		NavigationHandler.getInstance().setCurrentFragment(this);
		SupportActionHandler.getInstance().displayServerSideValidations();
	}

	@Override
	public void onPause() {
		super.onPause();
		// Runs on every pause, and also before save and submit in onOptionsItemSelected.
		assignValuesToGlobalReference();
	}

	private void setData() {
		try {
			// The adapter is set only for a non-null, non-empty extension list; otherwise the list
			// keeps no adapter and shows no rows.
			if(serviceEntity != null && serviceEntity.getExtensionList() != null
					&& serviceEntity.getExtensionList().size() != 0) {

				adapter = new SupportSalesForceTicketListAdapter(
						SupportSpecs.getInstance().getActivityInstance(),
						serviceEntity.getExtensionList());
				salesForceTicketList.setAdapter(adapter);
			}
		} catch(Exception e) {
			e.printStackTrace();
		}
		salesForceTicketList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The tapped row index is passed as "SELECTED_POSITION" both as the new fragment's
				// arguments and to navigateToFragment.
				Bundle extras = new Bundle();
				extras.putInt("SELECTED_POSITION", position);
				SupportNewSalesForceTicketDescFragment SupportNewSalesForceTicketDescFragment = new SupportNewSalesForceTicketDescFragment();
				SupportNewSalesForceTicketDescFragment
						.setArguments(extras);
				NavigationHandler.getInstance().navigateToFragment(
						SupportSpecs.getInstance().getContainer_ID(),
						getFragmentManager(),
						getFragmentManager().beginTransaction(),
						SupportNewSalesForceTicketDescFragment, extras);
			}
		});
	}

	// *********************************************************************************
	// *************************ACTION BAR OPTIONS HANDLING**********************************
	// *********************************************************************************

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		super.onOptionsItemSelected(item);
		// save the data
		if(item.getItemId() == R.id.support_save) {
			assignValuesToGlobalReference();

			if(SupportActionHandler.getInstance().clientSideValidation()) {
				SupportActionHandler.getInstance().setRefreshSavedFragment(true);
				SupportActionHandler.getInstance().saveData(serviceEntity);
				return true;
			} else {
				// Return false when client side validation fails
				return false;
			}
		} else
			// commit
			if(item.getItemId() == R.id.support_submit) {
				assignValuesToGlobalReference();

				if(SupportActionHandler.getInstance().clientSideValidation()) {
					SupportActionHandler.getInstance().setRefreshSavedFragment(true);
					SupportActionHandler.getInstance()
							.submitData(serviceEntity);
					return true;
				} else {
					// Return false when client side validation fails
					return false;
				}
			} else if(item.getItemId() == R.id.support_create_so) {
					SupportActionHandler.getInstance().createServiceOrder(serviceEntity);
				} else if(item.getItemId() == R.id.support_create_claim) {
						SupportActionHandler.getInstance().createClaim(serviceEntity);
					} else if(item.getItemId() == R.id.support_copy) {
							// Keep a copy in temp
							SupportActionHandler.getInstance().setTempServiceEntity(
									SupportProductDetails.getInstance().getServiceEntity());

							SupportActionHandler.getInstance().openInCopyMode();
						} else if(item.getItemId() == R.id.support_delete) {
								// Confirm Delete
								SupportActionHandler.getInstance().confirmDelete(SupportProductDetails
										.getInstance().getServiceEntity());
							} else if(item.getItemId() == R.id.support_reopen) {
									// Confirm re-open
									SupportActionHandler.getInstance().confirmReOpen(SupportProductDetails
											.getInstance().getServiceEntity());
								}
		// Reached by create-order, create-claim, copy, delete, reopen and unknown ids, so these
		// return false even after acting.
		return false;
	}

	/**
	 * Assign values to global reference
	 */
	private void assignValuesToGlobalReference() {

	}

}

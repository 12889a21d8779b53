/*
 * Shows and edits the purchase-location contact, which is the invoice business-entity contact of
 * the product registration obtained from ProductRegistrationDetails. onCreateView binds the views
 * and fills the contact-type and department spinners from catalogs. It then copies the stored
 * contact into the form and uses permissions, branding and the registration status to decide which
 * fields and icons are usable. The search icons open LookupSearchResultDisplayActivity with
 * request code 1013 for the email lookup or 1028 for the contact lookup, and onActivityResult
 * copies the picked row back into the form. Save and submit first write the form into the
 * registration and then pass it to RegistrationActionHandler. The spinner code arrays must exist
 * before any method selects an item by code.
 */
package com.selvimex.registration.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.google.gson.Gson;
import com.selvimex.AsyncTaskListener;
import com.selvimex.AsyncTaskManager;
import com.selvimex.CommonUtilities;
import com.selvimex.androidutils.Utils;
import com.selvimex.androidutils.actionbar.NavigationHandler;
import com.selvimex.androidutils.brandingmanager.CXBranding;
import com.selvimex.androidutils.localization.LocalizationHelper;
import com.selvimex.androidutils.lookupsearch.LookupSearchResultDisplayActivity;
import com.selvimex.androidutils.networkconnection.ConnectionManager;
import com.selvimex.domain.MizeResponse;
import com.selvimex.domain.SearchRequest;
import com.selvimex.domain.SearchRequestAttribute;
import com.selvimex.domain.branding.MZRegistrationBrandProperties;
import com.selvimex.domain.businessentity.BusinessEntity;
import com.selvimex.domain.businessentity.BusinessEntityContact;
import com.selvimex.domain.catalog.CatalogEntryCaches;
import com.selvimex.domain.catalog.CatalogItem;
import com.selvimex.domain.common.EntityContact;
import com.selvimex.domain.home.Attributes;
import com.selvimex.domain.home.HomeList;
import com.selvimex.domain.product.ProductRegistration;
import com.selvimex.privileges.cc_privileges.AccessControlManager;
import com.selvimex.registration.R;
import com.selvimex.registration.activity.RegistrationCopyActivity;
import com.selvimex.registration.activity.RegistrationNewActivity;
import com.selvimex.registration.activity.RegistrationRelatedActivity;
import com.selvimex.registration.adapter.RegistrationActionBarChildSpinnerAdapter;
import com.selvimex.registration.asynctaskpost.RegistrationGetCustInfoAsyncTaskPost;
import com.selvimex.registration.common.ActionBarSpinner;
import com.selvimex.registration.common.RegConstants;
import com.selvimex.registration.common.RegistrationActionHandler;
import com.selvimex.registration.common.RegistrationBrandingHelper;
import com.selvimex.registration.common.RegistrationConstants;
import com.selvimex.registration.common.RegistrationHelper;
import com.selvimex.registration.common.RegistrationSpecs;
import com.selvimex.registration.common.RegistrationSummeryItem;
import com.selvimex.registration.domainhandler.ProductRegistrationDetails;

import java.util.ArrayList;
import java.util.List;

import models.UserSessionInfo;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Registration section screen reached through the section header arrows and dropdown. The
 * registration only receives the form's values through saveRegistrationData, which writes into the
 * object taken from ProductRegistrationDetails.
 */
public class RegNewPurchaseLocationContactFragment extends Fragment implements RegConstants {

	/**
	 * Asset file name that searchBusinessEntityContactsLookup passes to getJsonFromLoaddedAssets;
	 * the JSON it returns goes to the lookup activity under "json_name".
	 */
	public final String					REGBUSINESSENTITYCONTACTLOOKUPJSON	= "reg_business_entity_contact_lookup.json";
	private Spinner						contactTypeSpinner;
	private Spinner						departmentSpinner;
	/**
	 * Parallel arrays built in setContactTypeSpinnerValues. Index 0 holds an empty placeholder and
	 * index i+1 holds catalog entry i, so spinner position p maps to contactTypeCodes[p]. Every
	 * code-matching loop in this class starts at 1 to skip the placeholder.
	 */
	private String[]					contactTypeCodes;
	private String[]					contactTypeNames;
	/**
	 * Same layout as the contact-type arrays, filled from the department catalog. Saving with
	 * position 0 selected stores an empty department code.
	 */
	private String[]					departmentCodes;
	private String[]					departmentNames;
	private EditText					emailEditText;
	private EditText					firstNameEditText;
	private EditText					lastNameEditText;
	private EditText					phoneEditText;
	private EditText					phoneExtEditText;
	/**
	 * phoneLayout, phoneExtEditText and viewphtr are rearranged in onCreateView only for Trimble
	 * clients.
	 */
	LinearLayout						phoneLayout;
	private View						viewphtr;
	private TextView					purLocContactInfoHeader;
	private Button						btnSaveForm;
	private TextView					contactTypeSpinnerIcon;
	private TextView					departmentSpinnerIcon;
	private TextView					emailSearch;
	/**
	 * Session of the logged-in user. It is read for the dealer ownership check on registered
	 * products and for the business-entity constraints of the non-Trimble email lookup.
	 */
	UserSessionInfo						userSession;
	private TextView					ProdInfoHeaderTxt;
	private Typeface					typeFace;
	/**
	 * Both come from regHelper.getSectionHeaderObject for registration_information_group.
	 * sectionHeader also names this section and supplies its title, screen number and left and
	 * right screen codes.
	 */
	private RegistrationSummeryItem		actionBarInfo;
	private RegistrationSummeryItem		sectionHeader;
	/**
	 * Replaced in initBrandPropertiesObject by the brand manager's properties. This default
	 * instance and the null fallback there keep applyBranding from calling getters on null.
	 */
	public MZRegistrationBrandProperties	mzRegistrationBrandProps	= new MZRegistrationBrandProperties();
	private TextView					txt_reg_section_page_indicator;
	/**
	 * Page index handed to getEmails; each click on the email search resets it to 1 before the
	 * search starts.
	 */
	protected int						mPdiPageIndex			= 1;
	/**
	 * Assigned in onCreateView from ProductRegistrationDetails. Save, submit, the status menu
	 * actions and both lookups read or write this object.
	 */
	ProductRegistration					productRegistration		= null;
	private TextView					leftArrow, rightArrow;
	private TextView					circle_Indicator1;
	private TextView					circle_Indicator2;
	private TextView					circle_Indicator3;
	private TextView					circle_Indicator4;
	private TextView					circle_Indicator5;
	private LinearLayout				ll_section_header;
	private LinearLayout				ll_section_mainlayout;
	private RegistrationHelper			regHelper;
	private ActionBarSpinner			tv_spinner;
	private EditText					edit_name;
	/**
	 * Reset to 0 together with the page index on every new email search.
	 */
	private int							prevVisibleItem			= 0;
	/**
	 * Operation icons whose visibility and right-edge anchoring are set by enableOnlySearchIcon,
	 * enableAddSearchOpertaionIcons and enableAllOpertaionIcons.
	 */
	private TextView					txt_search_icon;
	private TextView					txt_add_icon;
	private TextView					txt_edit_icon;
	private TextView					txt_remove_icon;
	private TextView					txt_EmailValue;
	private TextView					txtFirstNameValue;
	private TextView					txtLastNameValue;
	private TextView					txtPhoneValue;
	/**
	 * Summary block of the selected invoice contact, filled by enableAddreessLayout and hidden
	 * again by removeSelectedContact.
	 */
	private LinearLayout				ll_contact_details;
	private LinearLayout				ll_contact_email;
	private LinearLayout				ll_contact_firstname;
	private LinearLayout				ll_contact_lastname;
	private LinearLayout				ll_contact_phone;

	/**
	 * Builds the screen in an order the later steps rely on. The section header objects are read
	 * before setUpActionBar uses them, and the views are bound before anything touches them. The
	 * registration and session are loaded before prePopulateData fills the spinners, and the
	 * spinners are filled before setRegistrationData and rearrangeDataBasedOnFlags select items by
	 * code. Branding runs before the edit-mode check, so a disabled text color set there overrides
	 * a brand color.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		View rootView = inflater.inflate(R.layout.reg_purchase_location_contact_new, container, false);
		regHelper = new RegistrationHelper();

		// actionBarInfo is looked up without a child code and describes the whole group;
		// sectionHeader is this section. setUpActionBar uses the group title only when the group
		// has summary items.
		actionBarInfo = regHelper.getSectionHeaderObject("registration_information_group", null);
		sectionHeader = regHelper.getSectionHeaderObject("registration_information_group",
				"purchase_location_contact");
		setUpActionBar();
		intializeViews(rootView);
		setUpSectionHeader(rootView);

		productRegistration = ProductRegistrationDetails.getInstance().getProductRegistration();
		userSession = CommonUtilities.getInstance().getUserSessionInfo(
				RegistrationSpecs.getInstance().getActivityInstance());

		setHasOptionsMenu(true);

		prePopulateData(rootView);
		displayLocaleLabels(rootView);
		setRegistrationData();
		rearrangeDataBasedOnFlags();

		// Each email search starts again from the first page.
		emailSearch.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mPdiPageIndex = 1;
				prevVisibleItem = 0;
				getEmails(mPdiPageIndex);

			}

		});

		txt_search_icon.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				searchBusinessEntityContactsLookup();

			}

		});

		// Editing and adding are delegated to regHelper: retrieveContact(false) for the selected
		// contact and createNewContact for a new one.
		txt_edit_icon.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				regHelper.retrieveContact(false);

			}

		});

		txt_add_icon.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				regHelper.createNewContact();

			}

		});

		txt_remove_icon.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				removeSelectedContact();

			}

		});

		btnSaveForm.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				saveRegistrationForm();
			}

		});

		initBrandPropertiesObject();
		applyBranding(rootView);
		// In related-edit-new mode the status-based locking is skipped, so the fields keep the
		// enabled state set by the steps above.
		if (!RegistrationConstants.IS_RELATED_EDIT_NEW_MODE) {
			checkForEditMode(rootView);
		}
		disableEditTextHint();

		// Trimble clients get no extension field. The phone field takes the row's full width with
		// weight 1, and the row gets margins of 0, 20, 10 and 0 pixels (left, top, right, bottom).
		// The divider view viewphtr is shown and the phone field's own background is removed.
		if(AccessControlManager.getInstance()
				.isFeatureIncluded(RegistrationSpecs.getInstance().getActivityInstance(), "FEATURE_TRIMBLE_CLIENT"))
		{
			phoneExtEditText.setVisibility(View.GONE);
			LinearLayout.LayoutParams params=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT);
			params.setMargins(0, 20, 10, 0);
			phoneLayout.setLayoutParams(params);
			LinearLayout.LayoutParams params1=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT,1.0f);
			phoneEditText.setLayoutParams(params1);
			viewphtr.setVisibility(View.VISIBLE);
			phoneEditText.setBackground(null);
		}
		return rootView;
	}

	/**
	 * Chooses the action bar title and wires the back arrow of one of three host activities,
	 * picked by the static mode flags: related edit (new or edit), copy mode, or new registration.
	 * The title comes from actionBarInfo when it has summary items; otherwise sectionHeader's
	 * locale code and title are passed to getLocaleString.
	 */
	private void setUpActionBar() {
		String actionBarTitle;
		if (actionBarInfo != null && actionBarInfo.getSummeryItems() != null
				&& actionBarInfo.getSummeryItems().size() > 0) {
			actionBarTitle = LocalizationHelper.getInstance().getLocaleString(actionBarInfo.getLocaleCodeForTitle(),
					actionBarInfo.getTitle());
		} else {
			actionBarTitle = LocalizationHelper.getInstance().getLocaleString(sectionHeader.getLocaleCodeForTitle(),
					sectionHeader.getTitle());
		}

		// In related mode the back arrow shows a new summary fragment on top of the existing back
		// stack, and tapping the title opens the activity's dropdown spinner.
		if (RegistrationConstants.IS_RELATED_EDIT_NEW_MODE || RegistrationConstants.IS_RELATED_EDIT_EDIT_MODE) {

			RegistrationRelatedActivity.text_up_spinner_img.setVisibility(View.VISIBLE);
			RegistrationNewActivity.text_actionbar_title.setText(actionBarTitle);
			RegistrationRelatedActivity.text_back_arrow_img.setText(R.string.icon_left_arrow);
			RegistrationRelatedActivity.displayLocaleLabels(actionBarTitle);
			RegistrationRelatedActivity.text_back_arrow_img.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					NewRegistrationSummeryFragment newRegistrationSummeryFragment = new NewRegistrationSummeryFragment();
					NavigationHandler.getInstance().navigateToFragment(
							RegistrationSpecs.getInstance().getContainerID(),
							RegNewPurchaseLocationContactFragment.this.getFragmentManager(),
							RegNewPurchaseLocationContactFragment.this.getFragmentManager().beginTransaction(),
							newRegistrationSummeryFragment);

				}
			});

			RegistrationRelatedActivity.text_actionbar_title.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					RegistrationRelatedActivity.spinnerDropdownActionbar.performClick();
				}
			});
		} else if (RegistrationConstants.IS_IN_COPY_MODE) {
			RegistrationCopyActivity.getInstance().setSpinnerVisibility();
			RegistrationCopyActivity.text_back_arrow_img.setText(R.string.icon_left_arrow);
			RegistrationCopyActivity.displayLocaleLabels(actionBarTitle);
			RegistrationCopyActivity.text_back_arrow_img.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					NewRegistrationSummeryFragment newRegistrationSummeryFragment = new NewRegistrationSummeryFragment();
					// Popping with a null name and POP_BACK_STACK_INCLUSIVE removes every back
					// stack entry before the summary fragment is shown, so back does not return
					// here.
					RegNewPurchaseLocationContactFragment.this.getFragmentManager().popBackStack(null,
							FragmentManager.POP_BACK_STACK_INCLUSIVE);
					NavigationHandler.getInstance().navigateToFragment(
							RegistrationSpecs.getInstance().getContainerID(),
							RegNewPurchaseLocationContactFragment.this.getFragmentManager(),
							RegNewPurchaseLocationContactFragment.this.getFragmentManager().beginTransaction(),
							newRegistrationSummeryFragment);

				}
			});
		} else {
			RegistrationNewActivity.getInstance().setSpinnerVisibility();
			RegistrationNewActivity.text_back_arrow_img.setText(R.string.icon_left_arrow);
			RegistrationNewActivity.displayLocaleLabels(actionBarTitle);
			RegistrationNewActivity.text_back_arrow_img.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					NewRegistrationSummeryFragment newRegistrationSummeryFragment = new NewRegistrationSummeryFragment();
					RegNewPurchaseLocationContactFragment.this.getFragmentManager().popBackStack(null,
							FragmentManager.POP_BACK_STACK_INCLUSIVE);
					NavigationHandler.getInstance().navigateToFragment(
							RegistrationSpecs.getInstance().getContainerID(),
							RegNewPurchaseLocationContactFragment.this.getFragmentManager(),
							RegNewPurchaseLocationContactFragment.this.getFragmentManager().beginTransaction(),
							newRegistrationSummeryFragment);

				}
			});
		}
	}

	/**
	 * Binds every view field used later and gives the icon text views the typeface loaded from
	 * fonts/ccmize.ttf.
	 */
	private void intializeViews(View rootView) {

		Typeface typeFace = Typeface.createFromAsset(getActivity().getAssets(), "fonts/ccmize.ttf");
		contactTypeSpinnerIcon = (TextView) rootView.findViewById(R.id.contactTypeSpinnerIcon);
		contactTypeSpinnerIcon.setTypeface(typeFace);
		btnSaveForm = (Button) rootView.findViewById(R.id.button_purchase_loc_contact_save);
		departmentSpinnerIcon = (TextView) rootView.findViewById(R.id.departmentSpinnerIcon);
		departmentSpinnerIcon.setTypeface(typeFace);
		emailSearch = (TextView) rootView.findViewById(R.id.emailSearch);
		emailSearch.setTypeface(typeFace);
		contactTypeSpinner = (Spinner) rootView.findViewById(R.id.contactTypeSpinner);
		departmentSpinner = (Spinner) rootView.findViewById(R.id.departmentSpinner);
		emailEditText = (EditText) rootView.findViewById(R.id.emailEditText);
		emailEditText = (EditText) rootView.findViewById(R.id.emailEditText);
		firstNameEditText = (EditText) rootView.findViewById(R.id.firstNameEditText);
		lastNameEditText = (EditText) rootView.findViewById(R.id.lastNameEditText);
		phoneEditText = (EditText) rootView.findViewById(R.id.phoneEditText);
		phoneExtEditText=(EditText) rootView.findViewById(R.id.phoneExtEditText);
		phoneLayout=(LinearLayout) rootView.findViewById(R.id.phoneLayout);
		viewphtr=rootView.findViewById(R.id.viewphtr);
		edit_name = (EditText) rootView.findViewById(R.id.edit_loc_contact);
		txt_search_icon = (TextView) rootView.findViewById(R.id.txt_contact_search_icon);
		txt_search_icon.setTypeface(typeFace);
		txt_add_icon = (TextView) rootView.findViewById(R.id.txt_add_contact_icon);
		txt_add_icon.setTypeface(typeFace);
		txt_edit_icon = (TextView) rootView.findViewById(R.id.txt_edit_contact_icon);
		txt_edit_icon.setTypeface(typeFace);
		txt_remove_icon = (TextView) rootView.findViewById(R.id.txt_remove_contact_icon);
		txt_remove_icon.setTypeface(typeFace);
		txt_EmailValue = (TextView) rootView.findViewById(R.id.txt_contact_EmailValue);
		txtFirstNameValue = (TextView) rootView.findViewById(R.id.txt_contact_FirstNameValue);
		txtLastNameValue = (TextView) rootView.findViewById(R.id.txt_contact_LastNameValue);
		txtPhoneValue = (TextView) rootView.findViewById(R.id.txt_contact_PhoneValue);
		ll_contact_details = (LinearLayout) rootView.findViewById(R.id.ll_contact_details);
		ll_contact_email = (LinearLayout) rootView.findViewById(R.id.ll_contact_email);
		ll_contact_firstname = (LinearLayout) rootView.findViewById(R.id.ll_contact_firstname);
		ll_contact_lastname = (LinearLayout) rootView.findViewById(R.id.ll_contact_lastname);
		ll_contact_phone = (LinearLayout) rootView.findViewById(R.id.ll_contact_phone);

	}

	/**
	 * Inflates the shared section header layout into ll_section_mainlayout and wires its
	 * navigation. The left and right arrows go to the section's left and right screen codes, the
	 * page indicator shows the screen number, and the title opens the dropdown built in
	 * settingSectionHeaderSpinner. The five dot indicators are looked up in rootView, not in the
	 * inflated header view.
	 */
	private void setUpSectionHeader(View rootView) {
		Typeface typeFace = Typeface.createFromAsset(getActivity().getAssets(), "fonts/ccmize.ttf");
		ll_section_mainlayout = (LinearLayout) rootView.findViewById(R.id.ll_section_mainlayout);
		LayoutInflater layoutInflater = (LayoutInflater) RegistrationSpecs.getInstance().getActivityInstance()
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View regSectionView = layoutInflater.inflate(R.layout.registration_section_layout, null);
		ll_section_mainlayout.addView(regSectionView);
		ll_section_header = (LinearLayout) regSectionView.findViewById(R.id.ll_section_header);
		leftArrow = (TextView) regSectionView.findViewById(R.id.txt_reg_section_leftarrow);
		rightArrow = (TextView) regSectionView.findViewById(R.id.txt_reg_section_rightarrow);
		leftArrow.setTypeface(typeFace);
		rightArrow.setTypeface(typeFace);

		circle_Indicator1 = (TextView) rootView.findViewById(R.id.tv_cc_home_section_name_dot_1);
		circle_Indicator1.setTypeface(typeFace);
		circle_Indicator2 = (TextView) rootView.findViewById(R.id.tv_cc_home_section_name_dot_2);
		circle_Indicator2.setTypeface(typeFace);
		circle_Indicator3 = (TextView) rootView.findViewById(R.id.tv_cc_home_section_name_dot_3);
		circle_Indicator3.setTypeface(typeFace);
		circle_Indicator4 = (TextView) rootView.findViewById(R.id.tv_cc_home_section_name_dot_4);
		circle_Indicator4.setTypeface(typeFace);
		circle_Indicator5 = (TextView) rootView.findViewById(R.id.tv_cc_home_section_name_dot_5);
		circle_Indicator5.setTypeface(typeFace);

		txt_reg_section_page_indicator = (TextView) regSectionView.findViewById(R.id.txt_reg_section_page_indicator);
		ProdInfoHeaderTxt = (TextView) regSectionView.findViewById(R.id.txt_reg_section_header);
		ProdInfoHeaderTxt.setText(LocalizationHelper.getInstance().getLocaleString(sectionHeader.getLocaleCodeForTitle(),
				sectionHeader.getTitle()));
		txt_reg_section_page_indicator.setText(sectionHeader.getScreenNumber());

		leftArrow.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				RegistrationActionHandler.getInstance().goToFragment(sectionHeader.getLeftScreenCode(), false);
			}
		});

		rightArrow.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				RegistrationActionHandler.getInstance().goToFragment(sectionHeader.getRightScreenCode(), false);
			}
		});

		settingSectionHeaderSpinner(regSectionView);

	}

	/**
	 * The dropdown lists the first group returned by prepareRegistrationChildItems. The listener
	 * fires even when the current item is picked again, so choosing this section still calls
	 * goToFragment with its code.
	 */
	private void settingSectionHeaderSpinner(View regSectionView) {

		tv_spinner = (ActionBarSpinner) regSectionView.findViewById(R.id.spinner_reg_section_dropdown);
		ProdInfoHeaderTxt.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				tv_spinner.performClick();
			}
		});

		RegistrationActionBarChildSpinnerAdapter dataAdapter;
		ArrayList<RegistrationSummeryItem> items = RegistrationActionHandler
				.getInstance().prepareRegistrationChildItems().get(0);
		dataAdapter = new RegistrationActionBarChildSpinnerAdapter(getActivity(), items);
		tv_spinner.setAdapter(dataAdapter);

		tv_spinner.setOnItemSelectedEvenIfUnchangedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				// The picked position is looked up in the first group of a new
				// prepareRegistrationChildItems call, and that item's code selects the target
				// screen.
				if (RegistrationActionHandler.getInstance().prepareRegistrationChildItems() != null) {
					RegistrationActionHandler.getInstance().goToFragment(
							((RegistrationSummeryItem) ((ArrayList<?>) RegistrationActionHandler.getInstance()
									.prepareRegistrationChildItems().get(0)).get(position)).getCode(), false);
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {

			}

		});
	}

	/**
	 * @Description: To populate the spinners with catalog values and show the action bar spinner
	 */
	private void prePopulateData(View rootView) {

		setContactTypeSpinnerValues();
		setDepartmentSpinnerValues();
		// Only the activity matching the copy-mode flag is asked to show its action bar spinner;
		// all other modes use RegistrationNewActivity.
		if (RegistrationConstants.IS_IN_COPY_MODE)
			RegistrationCopyActivity.getInstance().setActionBarSpinnerVisibility();
		else
			RegistrationNewActivity.getInstance().setActionBarSpinnerVisibility();
	}

	/**
	 * @Description: To disable the hints of the contact edit fields
	 */
	private void disableEditTextHint() {
		// Copy mode uses RegistrationCopyActivity, and every other mode, the related modes
		// included, uses RegistrationNewActivity. Only the email, phone and name fields are
		// handled, not the extension field.
		if (RegistrationConstants.IS_IN_COPY_MODE) {
			RegistrationCopyActivity.getInstance().disableEditTextHint(emailEditText);
			RegistrationCopyActivity.getInstance().disableEditTextHint(phoneEditText);
			RegistrationCopyActivity.getInstance().disableEditTextHint(firstNameEditText);
			RegistrationCopyActivity.getInstance().disableEditTextHint(lastNameEditText);
		} else {
			RegistrationNewActivity.getInstance().disableEditTextHint(emailEditText);
			RegistrationNewActivity.getInstance().disableEditTextHint(phoneEditText);
			RegistrationNewActivity.getInstance().disableEditTextHint(firstNameEditText);
			RegistrationNewActivity.getInstance().disableEditTextHint(lastNameEditText);
		}
	}

	/**
	 * @Description:To set the data in respective Fields based on the availbility of flags
	 */
	private void rearrangeDataBasedOnFlags() {
		// Two independent permission and feature pairs. With
		// REGISTRATION_DEALER_DIST_CONT_POPULATE access and
		// FEATURE_DEALER_DIST_PARTNER_CONT_POPULATE, the logged-in dealer's contacts are fetched
		// and the primary one fills the form asynchronously. With
		// REGISTRATION_CUSTINFO_PREPOPULATE access for a Trimble client, the contact type spinner
		// moves to the first code equal to "Primary", ignoring case.
		if (AccessControlManager.getInstance().isAccessAllowed(
				RegistrationSpecs.getInstance().getActivityInstance(), "REGISTRATION_DEALER_DIST_CONT_POPULATE",
				"REGISTRATION_DEALER_DIST_CONT_POPULATE", null)) {
			if (AccessControlManager.getInstance().isFeatureIncluded(
					RegistrationSpecs.getInstance().getActivityInstance(),
					"FEATURE_DEALER_DIST_PARTNER_CONT_POPULATE")) {
				getDistributioncontactDetailsForDealer();
			}
		}

		if (AccessControlManager.getInstance().isAccessAllowed(
				RegistrationSpecs.getInstance().getActivityInstance(), "REGISTRATION_CUSTINFO_PREPOPULATE",
				"REGISTRATION_CUSTINFO_PREPOPULATE", null)) {
			if (AccessControlManager.getInstance().isFeatureIncluded(
					RegistrationSpecs.getInstance().getActivityInstance(), "FEATURE_TRIMBLE_CLIENT")) {
				// Example: codes ["", "Billing", "PRIMARY"] select position 2; with no match the
				// earlier selection stays. The return only ends the loop, because nothing follows
				// it.
				if (contactTypeCodes != null && contactTypeCodes.length > 0) {
					for (int i = 1; i < contactTypeCodes.length; i++) {
						if ("Primary".equalsIgnoreCase(contactTypeCodes[i])) {
							contactTypeSpinner.setSelection(i);
							return;
						}
					}
				}
			}
		}
	}

	/**
	 * @Description:To get Contact Details if flags are enabled
	 */
	public void getDistributioncontactDetailsForDealer() {
		// Only completion is handled. A response whose meta status equals "SUCCESS" (ignoring
		// case) and that has items is serialized back to JSON with Gson and handed to
		// updateContactDetails; any other response is ignored.
		AsyncTaskListener asyncTaskListener = new AsyncTaskListener() {

			@Override
			public void OnTaskStarted() {

			}

			@Override
			public void OnTaskInProgress(int counter) {

			}

			@Override
			public void OnTaskCompleted(com.selvimex.domain.MizeResponse response) {
				MizeResponse mMizeresponse;
				String items;
				if (response != null && response.getMeta() != null) {
					Gson gson = new Gson();
					mMizeresponse = response;
					if (mMizeresponse.getMeta().getStatus().equalsIgnoreCase("SUCCESS")
							&& response.getItems() != null) {
						items = gson.toJson(response.getItems());
						updateContactDetails(items);
					}
				}

			}
		};
		UserSessionInfo userSession = CommonUtilities.getInstance().getUserSessionInfo(
				RegistrationSpecs.getInstance().getActivityInstance());
		// The request needs both the code and the type code of the session business entity; if
		// either is missing nothing is sent and no dialog appears. Without a connection an info
		// dialog with the network message is shown instead.
		if (userSession != null && userSession.getBusinessEntity() != null && userSession.getBusinessEntity().getTypeCode() != null
				&& userSession.getBusinessEntity().getCode() != null) {
			Bundle requestBundle = new Bundle();
			requestBundle.putString("code", userSession.getBusinessEntity().getCode());
			requestBundle.putString("typeCode", userSession.getBusinessEntity().getTypeCode());

			if (ConnectionManager.getInstance().isInternetAvailable(
					RegistrationSpecs.getInstance().getActivityInstance())) {
				RegistrationGetCustInfoAsyncTaskPost asyncTaskPost = new RegistrationGetCustInfoAsyncTaskPost(
						RegistrationSpecs.getInstance().getActivityInstance(), requestBundle, asyncTaskListener);
				// The task runs on AsyncTaskManager.THREAD_POOL, so the form may be filled after
				// onCreateView has returned and after setRegistrationData has run, and non-null
				// values then overwrite the fields.
				asyncTaskPost.executeOnExecutor(AsyncTaskManager.THREAD_POOL);
			} else {
				CommonUtilities.getInstance().showDialog(
						RegistrationSpecs.getInstance().activityInstance,
						null,
						RegistrationSpecs.getInstance().activityInstance
								.getString(R.string.REGISTRATION_INFO),
						RegistrationSpecs.getInstance().activityInstance.getString(R.string.Label_netWorkMsg),
						RegistrationSpecs.getInstance().activityInstance.getString(R.string.REGISTRATION_OK));
			}
		}
	}

	/**
	 * @Description: This method would update contact details from serverResponse
	 * @Params:@param:itemsJson
	 */
	public void updateContactDetails(String itemsJson) {
		BusinessEntity mBusinessEntity;
		JSONArray jsonArr;
		try {

			jsonArr = new JSONArray(itemsJson);
			JSONObject json_obj;

			if (jsonArr.length() > 0) {
				json_obj = jsonArr.getJSONObject(0);
				if (json_obj != null) {
					try {

						Gson gson = new Gson();
						mBusinessEntity = gson.fromJson(json_obj.toString(), BusinessEntity.class);
						// The inner catch also covers a missing contact list or a contact with no
						// contact type; it prints the exception and ends the scan.
						for (int bdBENTitycontact = 0; bdBENTitycontact < mBusinessEntity.getBeContact().size(); bdBENTitycontact++) {

							if (mBusinessEntity.getBeContact().get(bdBENTitycontact).getEntityContact()
									.getContactType().equalsIgnoreCase("Primary")) {
								prePopulatePrimaryDealerContact(mBusinessEntity.getBeContact().get(bdBENTitycontact));
								return;
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	/**
	 * Copies a dealer contact into the form. The contact type is matched to contactTypeCodes
	 * ignoring case and the department to departmentCodes with exact case, both from index 1; a
	 * value with no matching code keeps the current selection. A text field is overwritten only
	 * when the contact has a non-null value, and the extension field is not touched.
	 */
	private void prePopulatePrimaryDealerContact(BusinessEntityContact buisinessentityContact) {

		if (buisinessentityContact != null && buisinessentityContact.getEntityContact().getContactType() != null) {
			if (contactTypeCodes != null && contactTypeCodes.length > 0) {
				for (int contactTypeCount = 1; contactTypeCount < contactTypeCodes.length; contactTypeCount++) {
					if (buisinessentityContact.getEntityContact().getContactType()
							.equalsIgnoreCase(contactTypeCodes[contactTypeCount])) {
						contactTypeSpinner.setSelection(contactTypeCount);
						break;
					}
				}
			}
			if (buisinessentityContact.getEntityContact().getEmail() != null
					&& buisinessentityContact.getEntityContact().getEmail() != null)
				emailEditText.setText(buisinessentityContact.getEntityContact().getEmail());
			if (buisinessentityContact.getEntityContact().getFirstName() != null
					&& buisinessentityContact.getEntityContact().getFirstName() != null)
				firstNameEditText.setText(buisinessentityContact.getEntityContact().getFirstName());
			if (buisinessentityContact.getEntityContact().getLastName() != null
					&& buisinessentityContact.getEntityContact().getLastName() != null)
				lastNameEditText.setText(buisinessentityContact.getEntityContact().getLastName());
			if (departmentCodes != null && departmentCodes.length > 0) {
				if (buisinessentityContact.getEntityContact().getDepartment() != null) {
					for (int departmentCount = 1; departmentCount < departmentCodes.length; departmentCount++) {
						if (buisinessentityContact.getEntityContact().getDepartment()
								.equals(departmentCodes[departmentCount])) {
							departmentSpinner.setSelection(departmentCount);
							break;
						}
					}
				}
			}
			if (buisinessentityContact.getEntityContact().getPhone() != null
					&& buisinessentityContact.getEntityContact().getPhone() != null)
				phoneEditText.setText(buisinessentityContact.getEntityContact().getPhone());

		}
	}

	/**
	 * @Description: To enable or disable the fields according to the registration status
	 */
	private void checkForEditMode(View rootView) {
		// Only edit mode or a new form locks fields by status. "Registered" goes through the
		// dealer ownership check, and "Pending" or "Deleted" disables the contact fields. Any
		// other status, or no registration, leaves the fields unchanged.
		ProductRegistration productRegistration;
		if (RegistrationConstants.IS_IN_EDIT_MODE || RegistrationConstants.IS_IT_NEW_FORM) {
			productRegistration = ProductRegistrationDetails.getInstance().getProductRegistration();
			if (productRegistration != null && productRegistration.getStatusCode() != null) {
				if (productRegistration.getStatusCode().equalsIgnoreCase("Registered")) {
					handleFieldsInRegisteredMode(rootView);
				} else if (productRegistration.getStatusCode().equalsIgnoreCase("Pending")
						|| productRegistration.getStatusCode().equalsIgnoreCase("Deleted")) {
					handleFieldsInPendingMode(rootView);
				}
			}
		}
	}

	/**
	 * Read-only state for pending or deleted registrations. The save button is hidden, and both
	 * spinners and the email, name and phone fields are disabled. Text is greyed with
	 * reg_new_text_disabled, and the email search and spinner icons disappear.
	 */
	private void handleFieldsInPendingMode(View rootView) {
		// for pending status disable all
		btnSaveForm.setVisibility(View.GONE);
		contactTypeSpinner.setEnabled(false);
		contactTypeSpinnerIcon.setVisibility(View.INVISIBLE);
		emailEditText.setTextColor(Utils.getInstance().getColor(RegistrationSpecs.getInstance().getActivityInstance(),
				R.color.reg_new_text_disabled));
		emailEditText.setEnabled(false);
		emailSearch.setVisibility(View.GONE);
		firstNameEditText.setTextColor(Utils.getInstance().getColor(
				RegistrationSpecs.getInstance().getActivityInstance(), R.color.reg_new_text_disabled));
		firstNameEditText.setEnabled(false);
		lastNameEditText.setTextColor(Utils.getInstance().getColor(
				RegistrationSpecs.getInstance().getActivityInstance(), R.color.reg_new_text_disabled));
		lastNameEditText.setEnabled(false);
		departmentSpinner.setEnabled(false);
		departmentSpinnerIcon.setVisibility(View.GONE);
		phoneEditText.setTextColor(Utils.getInstance().getColor(RegistrationSpecs.getInstance().getActivityInstance(),
				R.color.reg_new_text_disabled));
		phoneEditText.setEnabled(false);
	}

	/**
	 * A registered product stays editable only with REGISTRATION_EDIT_REGISTERED access, a session
	 * type code of "dealer", and a session business entity code equal to the serial's responsible
	 * BE code, both compared ignoring case. When a code needed for that comparison is missing, no
	 * field is changed. Unlike pending mode, the save button stays visible.
	 */
	private void handleFieldsInRegisteredMode(View rootView) {
		if (AccessControlManager.getInstance().isAccessAllowed(
				RegistrationSpecs.getInstance().getActivityInstance(), "REGISTRATION_EDIT_REGISTERED", null, null)
				&& userSession.getTypeCode().equalsIgnoreCase("dealer")) {

			if (productRegistration != null && productRegistration.getProductSerial() != null
					&& productRegistration.getProductSerial().getResponsibleBECode() != null) {

				if (userSession != null && userSession.getBusinessEntity() != null
						&& userSession.getBusinessEntity().getCode() != null) {
					if (userSession
							.getBusinessEntity()
							.getCode()
							.equalsIgnoreCase(
									productRegistration.getProductSerial().getResponsibleBECode())) {
						// Re-enabling restores the enabled state and the icons but leaves the text
						// color as it was.
						contactTypeSpinner.setEnabled(true);
						contactTypeSpinnerIcon.setVisibility(View.VISIBLE);
						emailEditText.setEnabled(true);
						emailSearch.setVisibility(View.VISIBLE);
						firstNameEditText.setEnabled(true);
						lastNameEditText.setEnabled(true);
						departmentSpinner.setEnabled(true);
						departmentSpinnerIcon.setVisibility(View.VISIBLE);
						phoneEditText.setEnabled(true);
					} else {
						contactTypeSpinner.setEnabled(false);
						contactTypeSpinnerIcon.setVisibility(View.INVISIBLE);
						emailEditText.setTextColor(Utils.getInstance().getColor(
								RegistrationSpecs.getInstance().getActivityInstance(),
								R.color.reg_new_text_disabled));
						emailEditText.setEnabled(false);
						emailSearch.setVisibility(View.GONE);
						firstNameEditText.setTextColor(Utils.getInstance().getColor(
								RegistrationSpecs.getInstance().getActivityInstance(),
								R.color.reg_new_text_disabled));
						firstNameEditText.setEnabled(false);
						lastNameEditText.setTextColor(Utils.getInstance().getColor(
								RegistrationSpecs.getInstance().getActivityInstance(),
								R.color.reg_new_text_disabled));
						lastNameEditText.setEnabled(false);
						departmentSpinner.setEnabled(false);
						departmentSpinnerIcon.setVisibility(View.GONE);
						phoneEditText.setTextColor(Utils.getInstance().getColor(
								RegistrationSpecs.getInstance().getActivityInstance(),
								R.color.reg_new_text_disabled));
						phoneEditText.setEnabled(false);
					}
				}
			}
		} else {
			// Without edit access, or for a non-dealer session, the fields get the same lock as
			// for a dealer who does not own the serial.
			contactTypeSpinner.setEnabled(false);
			contactTypeSpinnerIcon.setVisibility(View.INVISIBLE);
			emailEditText.setTextColor(Utils.getInstance().getColor(
					RegistrationSpecs.getInstance().getActivityInstance(), R.color.reg_new_text_disabled));
			emailEditText.setEnabled(false);
			emailSearch.setVisibility(View.GONE);
			firstNameEditText.setTextColor(Utils.getInstance().getColor(
					RegistrationSpecs.getInstance().getActivityInstance(), R.color.reg_new_text_disabled));
			firstNameEditText.setEnabled(false);
			lastNameEditText.setTextColor(Utils.getInstance().getColor(
					RegistrationSpecs.getInstance().getActivityInstance(), R.color.reg_new_text_disabled));
			lastNameEditText.setEnabled(false);
			departmentSpinner.setEnabled(false);
			departmentSpinnerIcon.setVisibility(View.GONE);
			phoneEditText.setTextColor(Utils.getInstance().getColor(
					RegistrationSpecs.getInstance().getActivityInstance(), R.color.reg_new_text_disabled));
			phoneEditText.setEnabled(false);
		}

	}

	/**
	 * @Description: To initialize brandProperties Object
	 */
	private void initBrandPropertiesObject() {
		// The brand manager is asked for the properties by fully qualified class name; if it
		// returns null, the default object takes their place.
		mzRegistrationBrandProps = (MZRegistrationBrandProperties) RegistrationSpecs.getInstance().brandManager
				.getBrandingProperties("com.selvimex.domain.branding.MZRegistrationBrandProperties");
		if (mzRegistrationBrandProps == null)
			mzRegistrationBrandProps = new MZRegistrationBrandProperties();
	}

	/**
	 * @Description: To set data in various fields
	 */
	private void setRegistrationData() {
		// Copies the stored invoice contact into the form and chooses the operation icons. The
		// whole body is wrapped, so any exception is only printed.
		try {

			if (productRegistration != null && productRegistration.getInvoiceBEContact() != null) {

				// An invoice entity of type "dealer" on the product serial (ignoring case) with a
				// non-empty invoice BE code allows add and search. Any other type, or no serial
				// type, allows search only. A contact with a type and a non-empty first name
				// counts as selected: the summary block is shown and all icons, edit and remove
				// included, override the earlier choice.
				if (productRegistration != null && productRegistration.getProductSerial() != null
						&& productRegistration.getProductSerial().getInvoiceBETypeCode() != null) {
					if (productRegistration.getProductSerial().getInvoiceBETypeCode().equalsIgnoreCase("dealer")
							&& !productRegistration.getInvoiceBECode().equals("")) {
						enableAddSearchOpertaionIcons();
					} else {
						enableOnlySearchIcon();
					}
				} else {
					enableOnlySearchIcon();
				}
				if (productRegistration.getInvoiceBEContact().getContactType() != null) {
					if (productRegistration.getInvoiceBEContact().getFirstName() != null
							&& !productRegistration.getInvoiceBEContact().getFirstName().isEmpty()) {
						enableAddreessLayout();
						enableAllOpertaionIcons();
					}
				}

				// The spinner ends at position 1 unless a code matches exactly. Example: with
				// codes ["", "Primary", "Billing"] and stored type "Billing", i=1 selects 1 and
				// i=2 matches and selects 2, while a stored "Other" ends at 1. A null type selects
				// nothing.
				if (contactTypeCodes != null && contactTypeCodes.length > 0) {
					for (int i = 1; i < contactTypeCodes.length; i++) {
						if (productRegistration.getInvoiceBEContact() != null
								&& productRegistration.getInvoiceBEContact().getContactType() != null) {
							if (productRegistration.getInvoiceBEContact().getContactType()
									.equals(contactTypeCodes[i])) {
								contactTypeSpinner.setSelection(i);
								break;
							} else {
								contactTypeSpinner.setSelection(1);
							}
						}
					}
				}
				if (productRegistration.getInvoiceBEContact().getEmail() != null)
					emailEditText.setText(productRegistration.getInvoiceBEContact().getEmail());
				if (productRegistration.getInvoiceBEContact().getFirstName() != null)
					firstNameEditText.setText(productRegistration.getInvoiceBEContact().getFirstName());
				if (productRegistration.getInvoiceBEContact().getLastName() != null)
					lastNameEditText.setText(productRegistration.getInvoiceBEContact().getLastName());
				// The department is matched exactly from index 1; with no match the department
				// spinner keeps its current position.
				if (departmentCodes != null && departmentCodes.length > 0) {
					for (int i = 1; i < departmentCodes.length; i++) {
						if (productRegistration.getInvoiceBEContact() != null
								&& productRegistration.getInvoiceBEContact().getDepartment() != null) {
							if (productRegistration.getInvoiceBEContact().getDepartment()
									.equals(departmentCodes[i])) {
								departmentSpinner.setSelection(i);
								break;
							}
						}
					}
				}
				if (productRegistration.getInvoiceBEContact().getPhone() != null)
					phoneEditText.setText(productRegistration.getInvoiceBEContact().getPhone());
				if (productRegistration.getInvoiceBEContact().getPhoneExt()!= null)
					phoneExtEditText.setText(productRegistration.getInvoiceBEContact().getPhoneExt());
			}
			else{
				// With no stored invoice contact only the search icon is offered.
				enableOnlySearchIcon();
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	@Override
	public void onPause() {
		super.onPause();

	}

	@Override
	public void onResume() {
		// Registers this fragment as the current one with NavigationHandler each time it comes
		// back to the foreground.
		super.onResume();
		NavigationHandler.getInstance().setCurrentFragment(this);
	}

	private void addingRegistrationChildSpinner(View rootView) {

		tv_spinner = (ActionBarSpinner) rootView.findViewById(R.id.spinner_reg_dropdown);

		ProdInfoHeaderTxt.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				tv_spinner.performClick();
			}
		});
		RegistrationActionBarChildSpinnerAdapter dataAdapter;
		dataAdapter = new RegistrationActionBarChildSpinnerAdapter(
				RegistrationSpecs.getInstance().getActivityInstance(), actionBarInfo.getSummeryItems());
		tv_spinner.setAdapter(dataAdapter);
		tv_spinner.setOnItemSelectedEvenIfUnchangedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				if (actionBarInfo.getSummeryItems() != null
						&& actionBarInfo.getSummeryItems().get(position) != null
						&& actionBarInfo.getSummeryItems().get(position).getCode() != null) {
					RegistrationActionHandler.getInstance().goToFragment(
							actionBarInfo.getSummeryItems().get(position).getCode(), false);
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {

			}
		});
	}

	/**
	 * Status actions need a loaded registration. Stolen, replace and transfer return true only
	 * when it exists, and reopen never returns true, falling through to false. Copy returns true
	 * even when there is no ID, and otherwise passes the ID converted to a string.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		super.onOptionsItemSelected(item);
		if (item.getItemId() == R.id.registration_save) {
			saveRegistrationForm();
			return true;
		} else if (item.getItemId() == R.id.register_submit) {
			submitRegistrationForm();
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
			if (productRegistration != null)
				RegistrationActionHandler.getInstance().changeStatusToReOpen(productRegistration);
		} else if (item.getItemId() == R.id.register_copy) {
			if (productRegistration != null && productRegistration.getId() != null) {
				String regID = String.valueOf(productRegistration.getId());
				RegistrationActionHandler.getInstance().openInCopyMode(regID);
			}
			return true;
		}

		return false;
	}

	/**
	 * @Description:To save the complete form
	 */
	private void saveRegistrationForm() {
		// The form is written into productRegistration before the handler saves it, so the save
		// carries the current field values; submit follows the same order.
		saveRegistrationData();
		RegistrationActionHandler.getInstance().saveData(productRegistration);
	}

	/**
	 * @Description:To submit the complete form
	 */
	private void submitRegistrationForm() {
		saveRegistrationData();
		RegistrationActionHandler.getInstance().submitData(productRegistration);
	}

	/**
	 * @Description: To set department SpinnerValues
	 */
	private void setDepartmentSpinnerValues() {
		// Builds the department arrays from the first catalog named BusinessEntityDepartmentType.
		// Example: entries (A, Sales) and (B, Support) give codes ["", "A", "B"] and names ["",
		// "Sales", "Support"], so the spinner's first row is blank. If no catalog comes back, list
		// stays null, the size call throws, and the exception is printed; the spinner then gets no
		// adapter and the arrays stay unset.
		List<CatalogItem> itemList;
		List<CatalogEntryCaches> list = null;

		try {
			itemList = LocalizationHelper.getInstance().datasource.getCatalogs(
					RegistrationSpecs.getInstance().getActivityInstance(),
					"BusinessEntityDepartmentType");

			if (itemList != null && itemList.size() != 0) {

				list = itemList.get(0).getCatalogEntryCaches();

			}
			departmentCodes = new String[list.size() + 1];
			departmentNames = new String[list.size() + 1];
			departmentCodes[0] = "";
			departmentNames[0] = "";
			for (int i = 0; i < list.size(); i++) {
				departmentCodes[i + 1] = list.get(i).getEntryCode();
				departmentNames[i + 1] = list.get(i).getEntryName();
			}
			ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(getActivity(),
					R.layout.registration_custom_spinner, departmentNames);
			departmentSpinner.setAdapter(dataAdapter);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * @Description: To set contact Type SpinnerValues
	 */
	private void setContactTypeSpinnerValues() {
		// Same construction for the BusinessEntityContactType catalog. Afterwards position 1, the
		// first real entry, is selected, so a new form starts with a contact type rather than the
		// blank row.
		List<CatalogItem> itemList = null;
		List<CatalogEntryCaches> list = null;
		try {

			itemList = LocalizationHelper.getInstance().datasource.getCatalogs(
					RegistrationSpecs.getInstance().getActivityInstance(),
					"BusinessEntityContactType");
			if (itemList != null && itemList.size() != 0) {

				list = itemList.get(0).getCatalogEntryCaches();

			}
			contactTypeCodes = new String[list.size() + 1];
			contactTypeNames = new String[list.size() + 1];
			contactTypeCodes[0] = "";
			contactTypeNames[0] = "";
			for (int i = 0; i < list.size(); i++) {
				contactTypeCodes[i + 1] = list.get(i).getEntryCode();
				contactTypeNames[i + 1] = list.get(i).getEntryName();

			}
			ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(getActivity(),
					R.layout.registration_custom_spinner, contactTypeNames);
			contactTypeSpinner.setAdapter(dataAdapter);
			contactTypeSpinner.setSelection(1);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * @Description: To save the registration data
	 */
	private void saveRegistrationData() {
		// Writes the form into the registration's invoice contact, creating an empty contact first
		// when there is none. Spinner positions are mapped through the code arrays, so position 0
		// stores an empty string. Text fields store their current text, empty text included,
		// replacing earlier values. Without a registration nothing happens, and an exception part
		// way leaves the contact partly updated.
		EntityContact entityContact;
		try {
			if (productRegistration != null) {
				if (productRegistration.getInvoiceBEContact() == null) {
					entityContact = new EntityContact();
					productRegistration.setInvoiceBEContact(entityContact);
				} else {
					entityContact = productRegistration.getInvoiceBEContact();
				}

				// getSelectedItem is null when the spinner has no adapter or no rows; the code
				// lookup is then skipped and the stored type is kept.
				if (contactTypeSpinner.getSelectedItem() != null && contactTypeCodes != null) {
					entityContact.setContactType(contactTypeCodes[contactTypeSpinner.getSelectedItemPosition()]);
				}
				if (emailEditText.getText() != null)
					entityContact.setEmail(emailEditText.getText().toString());
				if (firstNameEditText.getText() != null)
					entityContact.setFirstName(firstNameEditText.getText().toString());
				if (lastNameEditText.getText() != null)
					entityContact.setLastName(lastNameEditText.getText().toString());
				if (departmentSpinner.getSelectedItem() != null && departmentCodes != null)
					entityContact.setDepartment(departmentCodes[departmentSpinner.getSelectedItemPosition()]);
				if (phoneEditText.getText() != null)
					entityContact.setPhone(phoneEditText.getText().toString());
				if (phoneExtEditText.getText() != null)
					entityContact.setPhoneExt(phoneExtEditText.getText().toString());

			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * @Description: To search the emails in lookupSearch
	 */
	protected void getEmails(int pageIndex) {

		// Builds an email lookup over contacts whose two entity constraints depend on the client.
		// A Trimble client filters by master_Code and master_TypeCode with the registration's
		// invoice BE code and type. Other clients filter by master_BeCode and master_BeTypeCode
		// from the session business entity, sending "NONE" when the session has no value.
		boolean itFeatureTrimble= AccessControlManager.getInstance().isFeatureIncluded(RegistrationSpecs.getInstance().getActivityInstance(), "FEATURE_TRIMBLE_CLIENT");

		SearchRequest searchRequest = new SearchRequest();
		SearchRequestAttribute searchRequestAttribute;

		try {
			List<SearchRequestAttribute> searchRequestAttributeList = new ArrayList<SearchRequestAttribute>();

			// For Search Text
			searchRequestAttribute = new SearchRequestAttribute();
			searchRequestAttribute.setName("search_text");
			// Matches rows whose text contains whatever is typed in the email field.
			searchRequestAttribute.setValue(emailEditText.getText().toString());
			searchRequestAttribute.setCondition("CONTAINS");
			searchRequestAttributeList.add(searchRequestAttribute);

			// For LookupSearch constraint BeCode

			searchRequestAttribute = new SearchRequestAttribute();
			if(itFeatureTrimble)
			searchRequestAttribute.setName("master_Code");
			else
			searchRequestAttribute.setName("master_BeCode");
			if(itFeatureTrimble)
			searchRequestAttribute.setValue(productRegistration.getInvoiceBECode());
			else if (userSession != null && userSession.getBusinessEntity() != null
					&& userSession.getBusinessEntity().getCode() != null)
				searchRequestAttribute.setValue(userSession.getBusinessEntity().getCode());
			else
				searchRequestAttribute.setValue("NONE");
			searchRequestAttribute.setCondition("IN");
			searchRequestAttributeList.add(searchRequestAttribute);

			// for LookupSearch constraint BeType
			searchRequestAttribute = new SearchRequestAttribute();
			if(itFeatureTrimble)
			searchRequestAttribute.setName("master_TypeCode");
			else
			searchRequestAttribute.setName("master_BeTypeCode");
			if(itFeatureTrimble)
			searchRequestAttribute.setValue(productRegistration.getInvoiceBETypeCode());
			else if (userSession != null && userSession.getBusinessEntity() != null
					&& userSession.getBusinessEntity().getTypeCode() != null)
				searchRequestAttribute.setValue(userSession.getBusinessEntity().getTypeCode());
			else
				searchRequestAttribute.setValue("NONE");
			searchRequestAttribute.setCondition("IN");
			searchRequestAttributeList.add(searchRequestAttribute);


			searchRequestAttribute = new SearchRequestAttribute();
			// for LookupSearch constraint contact type; all types when none is selected
			if(itFeatureTrimble){
			searchRequestAttribute.setName("cnt_ContactType");
			}
			else{
			searchRequestAttribute.setName("master_ContactType");
			}
			// A chosen contact type is sent as it is, while the blank row sends every catalog code
			// joined by commas. For example, codes ["", "Primary", "Billing"] give
			// "Primary,Billing" once the trailing comma is cut. With only the blank row the value
			// stays empty. This attribute is built for both clients but only added for non-Trimble
			// ones.
			String contactTypeValue="";
			String selectedContactType=contactTypeCodes[contactTypeSpinner.getSelectedItemPosition()];
			if(selectedContactType.equalsIgnoreCase("")){
				if(contactTypeCodes.length>0){
					String contactTypeString="";
					for(int i=1;i<contactTypeCodes.length;i++){
						contactTypeString=contactTypeString+contactTypeCodes[i]+",";
					}
					if(!contactTypeString.isEmpty()) contactTypeValue=contactTypeString.substring(0,contactTypeString.length()-1);
				}
			}
			else{
				contactTypeValue=selectedContactType;
			}
			searchRequestAttribute.setValue(contactTypeValue);
			searchRequestAttribute.setCondition("IN");
			
			if (!AccessControlManager.getInstance().isFeatureIncluded(
					RegistrationSpecs.getInstance().getActivityInstance(), "FEATURE_TRIMBLE_CLIENT")) {
				searchRequestAttributeList.add(searchRequestAttribute);
			}

			searchRequest.setAttributes(searchRequestAttributeList);

			// The entity name comes from registration_entities_properties, using a separate key
			// for Trimble clients.
			if (itFeatureTrimble) {
				searchRequest.setEntityName(RegistrationSpecs.getInstance().registration_entities_properties
						.getProperty("business_entity_email_lookup_trimble"));
			}else{
				searchRequest.setEntityName(RegistrationSpecs.getInstance().registration_entities_properties
						.getProperty("business_entity_email_lookup"));
			}

			// The current container ID is registered as the sub-container before the lookup
			// activity starts; the contact lookup does the same.
			RegistrationSpecs.getInstance().setSubContainerID(
					RegistrationSpecs.getInstance().getActivityInstance(),
					RegistrationSpecs.getInstance().getContainerID());

			// The lookup activity receives the request as Gson JSON, the database name
			// registration.db and the label JSON read from an asset. Its result returns to
			// onActivityResult under request code 1013.
			Intent intent = new Intent(RegistrationSpecs.getInstance().getActivityInstance(),
					LookupSearchResultDisplayActivity.class);
			Bundle eBundle = new Bundle();
			eBundle.putString("type_of_search", "lookup_search");
			eBundle.putString("dbName", "registration.db");
			eBundle.putString("search_request", new Gson().toJson(searchRequest));
			String labelPurchaseLocationJsonFile = "";
			labelPurchaseLocationJsonFile = CommonUtilities.getInstance().getJsonFromLoaddedAssets(
					RegistrationSpecs.getInstance().getActivityInstance(),
					RegistrationConstants.LABEL_LOOKUP_SEARCH_PURCHASE_LOCATION_EMAIL_JSON);
			eBundle.putString("json_name", labelPurchaseLocationJsonFile);
			eBundle.putString("sb_img_font", RegistrationSpecs.getInstance().getActivityInstance().getResources()
					.getString(R.string.REGISTRATION_SQUARE_IMAGE));
			eBundle.putString("sb_name", "REGISTRATION");
			intent.putExtras(eBundle);
			startActivityForResult(intent, 1013);

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Both lookups return the picked row as JSON in the "item_selected" extra, read as a HomeList;
	 * other request codes and results that are not OK are ignored.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {

		// 1013: email lookup result
		if (requestCode == 1013 && resultCode == Activity.RESULT_OK) {
			// The email lookup only fills the form fields; the stored invoice contact changes only
			// on a later save.
			HomeList homeList = new Gson().fromJson(data.getStringExtra("item_selected"),
					HomeList.class);
			setAllFields(homeList);
		}

		// 1028: business entity contact lookup result
		if (requestCode == 1028 && resultCode == Activity.RESULT_OK) {
			// regHelper.getContactDetails receives the picked row. When it returns non-null and
			// the registration has an invoice contact, the form, icons and summary are refreshed
			// from that contact.
			HomeList homeList = new Gson().fromJson(data.getStringExtra("item_selected"),
					HomeList.class);
			if (regHelper.getContactDetails(homeList, false) != null
					&& productRegistration.getInvoiceBEContact() != null) {
				// The form shows the chosen contact, as a save copies the form into it.
				setRegistrationData();
				enableAllOpertaionIcons();
				enableAddreessLayout();
			}
		}

	}

	/**
	 * @Description:To set email, First name, Last name, Phone no.
	 */
	private void setAllFields(HomeList homeList) {

		// Reads the row's attributes by name, and each field accepts either its cnt_ or its
		// master_ prefixed name. A field whose attribute is absent becomes an empty string, which
		// clears the form field. If a field's attribute appears twice, the later value wins.
		try {

			Attributes atr[] = homeList.getAttributes();
			String contactType = "";
			String email = "";
			String firstName = "";
			String lastName = "";
			String department = "";
			String phone ="" ;
			String  phoneExt="";
			for (int i = 0; i < atr.length; i++) {
				String attributeName = atr[i].getName();
				String attributeValue = atr[i].getValue();
				switch (attributeName) {
				case "cnt_Email":
				case "master_Email":
					email = attributeValue;
					break;
				case "cnt_ContactType":
				case "master_ContactType":
					contactType = attributeValue;
					break;
				case "cnt_FirstName":
				case "master_FirstName":
					firstName = attributeValue;
					break;
				case "cnt_LastName":
				case "master_LastName":
					lastName = attributeValue;
					break;
				case "cnt_Department":
				case "master_Department":
					department = attributeValue;
					break;
				case "cnt_Phone":
				case "master_Phone":
					phone = attributeValue;
					break;
				case "cnt_Phone_Ext":
				case "master_PhoneExt":
					phoneExt = attributeValue;
					break;

				}
			}
			emailEditText.setText(email);
			firstNameEditText.setText(firstName);
			lastNameEditText.setText(lastName);
			phoneEditText.setText(phone);
			// Trimble clients do not show the extension field, so it is left as it is.
			if(!AccessControlManager.getInstance().isFeatureIncluded(RegistrationSpecs.getInstance().getActivityInstance(), "FEATURE_TRIMBLE_CLIENT")){
			phoneExtEditText.setText(phoneExt);
			}

			// The contact type is compared exactly with the display names, while the department is
			// compared with the codes; no match keeps the current selection.
			if (contactTypeNames != null && contactTypeNames.length > 0) {
				for (int i = 1; i < contactTypeNames.length; i++) {
					if (contactType.equals(contactTypeNames[i])) {
						contactTypeSpinner.setSelection(i);
						break;
					}
				}
			}

			if (departmentCodes != null && departmentCodes.length > 0) {
				for (int i = 1; i < departmentCodes.length; i++) {
					if (department.equals(departmentCodes[i])) {
						departmentSpinner.setSelection(i);
						break;
					}
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * @Description:To apply branding
	 * @Param:@param:rootView
	 */
	public void applyBranding(View rootView) {
		// Each brand property is used only when it is non-null and non-empty, so a missing
		// property keeps the layout's own styling. Colors go through Color.parseColor, which
		// throws IllegalArgumentException for an unknown format, and sizes go through
		// Float.parseFloat as scaled-pixel text sizes. One arrow color and size apply to both
		// arrows, and one value color is shared by the email, name and phone fields. The save
		// button color from CXBranding is applied even without brand properties.
		TextView lableTxtView = null;

		if (mzRegistrationBrandProps != null) {

			if (mzRegistrationBrandProps.getLeftArrowFontImg() != null
					&& !mzRegistrationBrandProps.getLeftArrowFontImg().equals("")) {

				RegistrationBrandingHelper.changeBrandIcon(leftArrow,
						mzRegistrationBrandProps.getLeftArrowFontImg());				
			}
			
			if (mzRegistrationBrandProps.getArrowFontImgColor() != null
					&& !mzRegistrationBrandProps.getArrowFontImgColor().equals("")) 
				leftArrow.setTextColor(Color.parseColor(mzRegistrationBrandProps.getArrowFontImgColor()));
			
			if (mzRegistrationBrandProps.getArrowFontImgSize() != null
					&& !mzRegistrationBrandProps.getArrowFontImgSize().equals(""))
				leftArrow.setTextSize(Float.parseFloat(mzRegistrationBrandProps.getArrowFontImgSize()));

			if (mzRegistrationBrandProps.getRightArrowFontImg() != null
					&& !mzRegistrationBrandProps.getRightArrowFontImg().equals("")) 
				RegistrationBrandingHelper.changeBrandIcon(rightArrow,
						mzRegistrationBrandProps.getRightArrowFontImg());
			
			if (mzRegistrationBrandProps.getArrowFontImgColor() != null
					&& !mzRegistrationBrandProps.getArrowFontImgColor().equals("")) 
				rightArrow.setTextColor(Color.parseColor(mzRegistrationBrandProps.getArrowFontImgColor()));
			
			if (mzRegistrationBrandProps.getArrowFontImgSize() != null
					&& !mzRegistrationBrandProps.getArrowFontImgSize().equals("")) 
				rightArrow.setTextSize(Float.parseFloat(mzRegistrationBrandProps.getArrowFontImgSize()));

			if (mzRegistrationBrandProps.getProductInformationHeaderTextColor() != null
					&& !mzRegistrationBrandProps.getProductInformationHeaderTextColor().equals("")) 
				ProdInfoHeaderTxt.setTextColor(Color.parseColor(mzRegistrationBrandProps
						.getProductInformationHeaderTextColor()));

			if (mzRegistrationBrandProps.getNewInformationHeaderTextSize() != null
					&& !mzRegistrationBrandProps.getNewInformationHeaderTextSize().equals("")) 
				ProdInfoHeaderTxt.setTextSize(Float.parseFloat(mzRegistrationBrandProps
						.getNewInformationHeaderTextSize()));

			lableTxtView = (TextView) rootView.findViewById(R.id.registration_txt_mandatory_field);
			if (mzRegistrationBrandProps.getMandatoryFieldTextColor() != null
					&& !mzRegistrationBrandProps.getMandatoryFieldTextColor().equals("")) 
				lableTxtView.setTextColor(Color.parseColor(mzRegistrationBrandProps.getMandatoryFieldTextColor()));
			if (mzRegistrationBrandProps.getMandatoryFieldTextSize() != null
					&& !mzRegistrationBrandProps.getMandatoryFieldTextSize().equals("")) 
				lableTxtView.setTextSize(Float.parseFloat(mzRegistrationBrandProps.getMandatoryFieldTextSize()));

			lableTxtView = (TextView) rootView.findViewById(R.id.emailLabel);
			if (mzRegistrationBrandProps.getNewInfoLabelTextColor() != null
					&& !mzRegistrationBrandProps.getNewInfoLabelTextColor().equals("")) 
				lableTxtView.setTextColor(Color.parseColor(mzRegistrationBrandProps.getNewInfoLabelTextColor()));
			if (mzRegistrationBrandProps.getNewInfoLabelTextSize() != null
					&& !mzRegistrationBrandProps.getNewInfoLabelTextSize().equals("")) 
				lableTxtView.setTextSize(Float.parseFloat(mzRegistrationBrandProps.getNewInfoLabelTextSize()));

			lableTxtView = (TextView) rootView.findViewById(R.id.contactTypeLabel);
			if (mzRegistrationBrandProps.getNewInfoLabelTextColor() != null
					&& !mzRegistrationBrandProps.getNewInfoLabelTextColor().equals("")) 
				lableTxtView.setTextColor(Color.parseColor(mzRegistrationBrandProps.getNewInfoLabelTextColor()));
			if (mzRegistrationBrandProps.getNewInfoLabelTextSize() != null
					&& !mzRegistrationBrandProps.getNewInfoLabelTextSize().equals("")) 
				lableTxtView.setTextSize(Float.parseFloat(mzRegistrationBrandProps.getNewInfoLabelTextSize()));


			if (mzRegistrationBrandProps.getNewInfoLabelValueTextColor() != null
					&& !mzRegistrationBrandProps.getNewInfoLabelValueTextColor().equals("")) 
				emailEditText
						.setTextColor(Color.parseColor(mzRegistrationBrandProps.getNewInfoLabelValueTextColor()));

			if (mzRegistrationBrandProps.getSearchFontImgName() != null
					&& !mzRegistrationBrandProps.getSearchFontImgName().equals("")) 
				RegistrationBrandingHelper.changeBrandIcon(emailSearch,
						mzRegistrationBrandProps.getSearchFontImgName());
			if (mzRegistrationBrandProps.getFontImgColor() != null
					&& !mzRegistrationBrandProps.getFontImgColor().equals("")) 
				emailSearch.setTextColor(Color.parseColor(mzRegistrationBrandProps.getFontImgColor()));
			if (mzRegistrationBrandProps.getFontImgSize() != null
					&& !mzRegistrationBrandProps.getFontImgSize().equals(""))
				emailSearch.setTextSize(Float.parseFloat(mzRegistrationBrandProps.getFontImgSize()));

			lableTxtView = (TextView) rootView.findViewById(R.id.firstNameLabel);
			if (mzRegistrationBrandProps.getNewInfoLabelTextColor() != null
					&& !mzRegistrationBrandProps.getNewInfoLabelTextColor().equals("")) 
				lableTxtView.setTextColor(Color.parseColor(mzRegistrationBrandProps.getNewInfoLabelTextColor()));
			if (mzRegistrationBrandProps.getNewInfoLabelTextSize() != null
					&& !mzRegistrationBrandProps.getNewInfoLabelTextSize().equals(""))
				lableTxtView.setTextSize(Float.parseFloat(mzRegistrationBrandProps.getNewInfoLabelTextSize()));

			if (mzRegistrationBrandProps.getNewInfoLabelValueTextColor() != null
					&& !mzRegistrationBrandProps.getNewInfoLabelValueTextColor().equals("")) 
				firstNameEditText.setTextColor(Color.parseColor(mzRegistrationBrandProps
						.getNewInfoLabelValueTextColor()));

			lableTxtView = (TextView) rootView.findViewById(R.id.lastNameLabel);
			if (mzRegistrationBrandProps.getNewInfoLabelTextColor() != null
					&& !mzRegistrationBrandProps.getNewInfoLabelTextColor().equals("")) 
				lableTxtView.setTextColor(Color.parseColor(mzRegistrationBrandProps.getNewInfoLabelTextColor()));
			if (mzRegistrationBrandProps.getNewInfoLabelTextSize() != null
					&& !mzRegistrationBrandProps.getNewInfoLabelTextSize().equals("")) 
				lableTxtView.setTextSize(Float.parseFloat(mzRegistrationBrandProps.getNewInfoLabelTextSize()));

			if (mzRegistrationBrandProps.getNewInfoLabelValueTextColor() != null
					&& !mzRegistrationBrandProps.getNewInfoLabelValueTextColor().equals("")) 
				lastNameEditText.setTextColor(Color.parseColor(mzRegistrationBrandProps
						.getNewInfoLabelValueTextColor()));

			lableTxtView = (TextView) rootView.findViewById(R.id.departmentLabel);
			if (mzRegistrationBrandProps.getNewInfoLabelTextColor() != null
					&& !mzRegistrationBrandProps.getNewInfoLabelTextColor().equals("")) 
				lableTxtView.setTextColor(Color.parseColor(mzRegistrationBrandProps.getNewInfoLabelTextColor()));
			if (mzRegistrationBrandProps.getNewInfoLabelTextSize() != null
					&& !mzRegistrationBrandProps.getNewInfoLabelTextSize().equals("")) 
				lableTxtView.setTextSize(Float.parseFloat(mzRegistrationBrandProps.getNewInfoLabelTextSize()));

			lableTxtView = (TextView) rootView.findViewById(R.id.phoneLabel);
			if (mzRegistrationBrandProps.getNewInfoLabelTextColor() != null
					&& !mzRegistrationBrandProps.getNewInfoLabelTextColor().equals("")) 
				lableTxtView.setTextColor(Color.parseColor(mzRegistrationBrandProps.getNewInfoLabelTextColor()));
			if (mzRegistrationBrandProps.getNewInfoLabelTextSize() != null
					&& !mzRegistrationBrandProps.getNewInfoLabelTextSize().equals("")) 
				lableTxtView.setTextSize(Float.parseFloat(mzRegistrationBrandProps.getNewInfoLabelTextSize()));

			if (mzRegistrationBrandProps.getNewInfoLabelValueTextColor() != null
					&& !mzRegistrationBrandProps.getNewInfoLabelValueTextColor().equals("")) 
				phoneEditText
						.setTextColor(Color.parseColor(mzRegistrationBrandProps.getNewInfoLabelValueTextColor()));
			if (mzRegistrationBrandProps.getNewInfoLabelValueTextColor() != null
					&& !mzRegistrationBrandProps.getNewInfoLabelValueTextColor().equals("")) 
				phoneExtEditText
						.setTextColor(Color.parseColor(mzRegistrationBrandProps.getNewInfoLabelValueTextColor()));

			if (mzRegistrationBrandProps.getRegButtonTextColor() != null
					&& !mzRegistrationBrandProps.getRegButtonTextColor().equals("")) 
				btnSaveForm.setTextColor(Color.parseColor(mzRegistrationBrandProps.getRegButtonTextColor()));
			if (mzRegistrationBrandProps.getRegButtonTextSize() != null
					&& !mzRegistrationBrandProps.getRegButtonTextSize().equals("")) 
				btnSaveForm.setTextSize(Float.parseFloat(mzRegistrationBrandProps.getRegButtonTextSize()));

			}
		CXBranding.getInstance().setButtonColor(RegistrationSpecs.getInstance().getActivityInstance(), btnSaveForm);
		
	}

	/**
	 * @Description:To display the label
	 */
	public void displayLocaleLabels(View rootview) {
		// Replaces each label with its localized display value, looked up by a key stored in
		// string resources. A null result keeps the text from the layout.
		TextView peLabel = null;

		peLabel = (TextView) rootview.findViewById(R.id.registration_txt_mandatory_field);
		TextView contactTypeLbl = (TextView) rootview.findViewById(R.id.contactTypeLabel);
		TextView emailLbl = (TextView) rootview.findViewById(R.id.emailLabel);
		TextView firstNameLbl = (TextView) rootview.findViewById(R.id.firstNameLabel);
		TextView lastNameLbl = (TextView) rootview.findViewById(R.id.lastNameLabel);
		TextView departLbl = (TextView) rootview.findViewById(R.id.departmentLabel);
		TextView phoneNoLbl = (TextView) rootview.findViewById(R.id.phoneLabel);

		if (LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.REGISTRATION_LABEL_SAVE)) != null) {
			btnSaveForm.setText(LocalizationHelper.getInstance().getLabelDisplayValue(
					getResources().getString(R.string.REGISTRATION_LABEL_SAVE)));
		}

		if (LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.REGISTRATION_LABEL_REQUIRED)) != null) {
			peLabel.setText(LocalizationHelper.getInstance().getLabelDisplayValue(
					getResources().getString(R.string.REGISTRATION_LABEL_REQUIRED)));
		}

		if (LocalizationHelper.getInstance().getLabelDisplayValue(
				getResources().getString(R.string.REGISTRATION_LABEL_CONTACT_TYPE)) != null) {
			contactTypeLbl.setText(LocalizationHelper.getInstance().getLabelDisplayValue(
					getResources().getString(R.string.REGISTRATION_LABEL_CONTACT_TYPE)));
		}

		if (LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.REGISTRATION_LABEL_EMAIl)) != null) {
			emailLbl.setText(LocalizationHelper.getInstance().getLabelDisplayValue(
					getResources().getString(R.string.REGISTRATION_LABEL_EMAIl)));
		}

		if (LocalizationHelper.getInstance().getLabelDisplayValue(
				getResources().getString(R.string.REGISTRATION_LABEL_FST_NAME)) != null) {
			firstNameLbl.setText(LocalizationHelper.getInstance().getLabelDisplayValue(
					getResources().getString(R.string.REGISTRATION_LABEL_FST_NAME)));
		}

		if (LocalizationHelper.getInstance().getLabelDisplayValue(
				getResources().getString(R.string.REGISTRATION_LABEL_LST_NAME)) != null) {
			lastNameLbl.setText(LocalizationHelper.getInstance().getLabelDisplayValue(
					getResources().getString(R.string.REGISTRATION_LABEL_LST_NAME)));
		}

		if (LocalizationHelper.getInstance().getLabelDisplayValue(
				getResources().getString(R.string.REGISTRATION_LABEL_DEPARTMENT)) != null) {
			departLbl.setText(LocalizationHelper.getInstance().getLabelDisplayValue(
					getResources().getString(R.string.REGISTRATION_LABEL_DEPARTMENT)));
		}

		if (LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.REGISTRATION_LABEL_PHONE)) != null) {
			phoneNoLbl.setText(LocalizationHelper.getInstance().getLabelDisplayValue(
					getResources().getString(R.string.REGISTRATION_LABEL_PHONE)));
		}

	}

	/**
	 * @Description: To search the business entity contacts in lookupSearch
	 */
	private void searchBusinessEntityContactsLookup() {
		// Looks up contacts of the registration's invoice business entity. The search text comes
		// from the contact name field edit_name, and the type and code constraints come from
		// productRegistration. The entity name is fixed here, and the result returns under request
		// code 1028.
		SearchRequest searchRequest = new SearchRequest();
		SearchRequestAttribute searchRequestAttribute;


		try {
			// for lookupsearch attributes
			List<SearchRequestAttribute> searchRequestAttributeList = new ArrayList<SearchRequestAttribute>();
			// For Search Text
			searchRequestAttribute = new SearchRequestAttribute();
			searchRequestAttribute.setName("search_text");
			searchRequestAttribute.setValue(edit_name.getText().toString());
			searchRequestAttribute.setCondition("CONTAINS");
			searchRequestAttributeList.add(searchRequestAttribute);

			// for LookupSearch constraint BeType
			searchRequestAttribute = new SearchRequestAttribute();
			searchRequestAttribute.setName("master_BeTypeCode");
			searchRequestAttribute.setValue(productRegistration.getInvoiceBETypeCode());
			searchRequestAttribute.setCondition("IN");
			searchRequestAttributeList.add(searchRequestAttribute);

			// for LookupSearch constraint BeCode

			searchRequestAttribute = new SearchRequestAttribute();
			searchRequestAttribute.setName("master_BeCode");

			searchRequestAttribute.setValue(productRegistration.getInvoiceBECode());
			searchRequestAttribute.setCondition("IN");
			searchRequestAttributeList.add(searchRequestAttribute);

			searchRequest.setAttributes(searchRequestAttributeList);
			searchRequest.setEntityName("BusinessEntityContactsLookup");

			RegistrationSpecs.getInstance().setSubContainerID(
					RegistrationSpecs.getInstance().getActivityInstance(),
					RegistrationSpecs.getInstance().getContainerID());

			Intent intent = new Intent(RegistrationSpecs.getInstance().getActivityInstance(),
					LookupSearchResultDisplayActivity.class);
			Bundle eBundle = new Bundle();
			eBundle.putString("type_of_search", "lookup_search");
			eBundle.putString("dbName", "registration.db");
			eBundle.putString("search_request", new Gson().toJson(searchRequest));
			String labelBusinessEntityJsonFile = "";
			labelBusinessEntityJsonFile = CommonUtilities.getInstance().getJsonFromLoaddedAssets(
					RegistrationSpecs.getInstance().getActivityInstance(), REGBUSINESSENTITYCONTACTLOOKUPJSON);
			eBundle.putString("json_name", labelBusinessEntityJsonFile);
			eBundle.putString(
					"sb_img_font",
					RegistrationSpecs.getInstance().getActivityInstance().getResources()
							.getString(R.string.REGISTRATION_SQUARE_IMAGE));
			eBundle.putString(
					"sb_name",
					RegistrationSpecs.getInstance().getActivityInstance().getResources()
							.getString(R.string.title_activity_registration));
			intent.putExtras(eBundle);
			startActivityForResult(intent, 1028);

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Moves the right-edge anchor from the search icon to the add icon, shows add, and hides edit
	 * and remove. With the REG_DISABLE_ADD_FUNCTION_FOR_PLCONTACT feature it falls back to the
	 * search-only layout.
	 */
	private void enableAddSearchOpertaionIcons() {
		RelativeLayout.LayoutParams LP = (RelativeLayout.LayoutParams) txt_search_icon.getLayoutParams();
		RelativeLayout.LayoutParams LP1 = (RelativeLayout.LayoutParams) txt_add_icon.getLayoutParams();
		LP.removeRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		LP1.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		txt_add_icon.setVisibility(View.VISIBLE);
		txt_edit_icon.setVisibility(View.GONE);
		txt_remove_icon.setVisibility(View.GONE);
		if (AccessControlManager.getInstance().isFeatureIncluded(
				RegistrationSpecs.getInstance().getActivityInstance(), "REG_DISABLE_ADD_FUNCTION_FOR_PLCONTACT")) {
			enableOnlySearchIcon();
		}
	}

	/**
	 * Gives the right edge to the remove icon and shows remove, add and edit. The
	 * REG_DISABLE_ADD_FUNCTION_FOR_PLCONTACT feature hides both edit and add, leaving search and
	 * remove.
	 */
	private void enableAllOpertaionIcons() {
		RelativeLayout.LayoutParams LP = (RelativeLayout.LayoutParams) txt_search_icon.getLayoutParams();
		RelativeLayout.LayoutParams LP1 = (RelativeLayout.LayoutParams) txt_add_icon.getLayoutParams();
		RelativeLayout.LayoutParams LP2 = (RelativeLayout.LayoutParams) txt_remove_icon.getLayoutParams();
		LP2.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		LP.removeRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		LP1.removeRule(RelativeLayout.ALIGN_PARENT_RIGHT);		
		txt_remove_icon.setVisibility(View.VISIBLE);
		txt_add_icon.setVisibility(View.VISIBLE);
		txt_edit_icon.setVisibility(View.VISIBLE);
		if (AccessControlManager.getInstance().isFeatureIncluded(
				RegistrationSpecs.getInstance().getActivityInstance(), "REG_DISABLE_ADD_FUNCTION_FOR_PLCONTACT")) {
			txt_edit_icon.setVisibility(View.GONE);			
		}
		if (AccessControlManager.getInstance().isFeatureIncluded(
				RegistrationSpecs.getInstance().getActivityInstance(), "REG_DISABLE_ADD_FUNCTION_FOR_PLCONTACT")) {
			txt_add_icon.setVisibility(View.GONE);
		}
	}

	/**
	 * Anchors the search icon at the parent's right edge and hides the add, edit and remove icons.
	 */
	private void enableOnlySearchIcon() {
		RelativeLayout.LayoutParams LP = (RelativeLayout.LayoutParams) txt_search_icon.getLayoutParams();

		LP.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);

		txt_remove_icon.setVisibility(View.GONE);
		txt_add_icon.setVisibility(View.GONE);
		txt_edit_icon.setVisibility(View.GONE);
	}

	/**
	 * Fills the read-only summary of the stored invoice contact. A row becomes visible only when
	 * its value is non-null, and its text is the value after " : ". A row with a null value keeps
	 * its earlier visibility and text.
	 */
	private void enableAddreessLayout() {
		if (productRegistration.getInvoiceBEContact() != null) {
			ll_contact_details.setVisibility(View.VISIBLE);

			EntityContact invoiceContact = productRegistration.getInvoiceBEContact();
			if (invoiceContact.getEmail() != null) {
				ll_contact_email.setVisibility(View.VISIBLE);
				txt_EmailValue.setText(" : " + invoiceContact.getEmail());
			}

			if (invoiceContact.getFirstName() != null) {
				ll_contact_firstname.setVisibility(View.VISIBLE);
				txtFirstNameValue.setText(" : " + invoiceContact.getFirstName());
			}
			if (invoiceContact.getLastName() != null) {
				ll_contact_lastname.setVisibility(View.VISIBLE);
				txtLastNameValue.setText(" : " + invoiceContact.getLastName());
			}
			if (invoiceContact.getPhone() != null) {
				ll_contact_phone.setVisibility(View.VISIBLE);
				String mPhone = "";
				// The extension comes first: extension "12" with phone "5550100" shows " :
				// 12-5550100", and without an extension it shows " : 5550100".
				if (invoiceContact.getPhoneExt() != null) {
					mPhone = invoiceContact.getPhoneExt() + "-";
				}
				
				txtPhoneValue.setText(" : " + mPhone + invoiceContact.getPhone());
			}

		}
	}

	/**
	 * Replaces the selected contact with an empty EntityContact rather than null, so a later save
	 * fills that new object. The icons follow the registration's own invoice type and code here,
	 * not the product serial's: "dealer" with a non-empty code allows add. The summary block is
	 * hidden, and the spinner selections are left as they are.
	 */
	private void removeSelectedContact() {
		if (productRegistration.getInvoiceBEContact() != null) {
			productRegistration.setInvoiceBEContact(new EntityContact());
			if (productRegistration.getInvoiceBETypeCode().equalsIgnoreCase("dealer")
					&& !productRegistration.getInvoiceBECode().equals("")) {
				enableAddSearchOpertaionIcons();
			} else {
				enableOnlySearchIcon();
			}
			txt_EmailValue.setText("");
			txtFirstNameValue.setText("");
			txtLastNameValue.setText("");
			txtPhoneValue.setText("");
			// The form is cleared too, as a save copies the form into the contact.
			emailEditText.setText("");
			firstNameEditText.setText("");
			lastNameEditText.setText("");
			phoneEditText.setText("");
			phoneExtEditText.setText("");
			ll_contact_details.setVisibility(View.GONE);
		}
	}

}

/*
 * Shows the requestor of the current support request as read-only label and value pairs, as one
 * page in a series of support-view pages. onCreateView reads two client feature flags and the
 * service entity from SupportProductDetails, looks up the views, and resets the shared action bar
 * held in static fields of SupportViewActivity. It then wires the previous and next arrows, whose
 * targets depend on the flags and on the request status, fills the values, loads and applies
 * branding, and sets localized labels. The order matters: the flags and typeFace must be set
 * before initializeViews and initializeActionBar, and branding must be loaded before it is
 * applied. The edit, copy and delete menu items are handed to the SupportActionHandler singleton.
 */
package com.selvimex.support.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.style.UnderlineSpan;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.selvimex.Constants;
import com.selvimex.androidutils.actionbar.NavigationHandler;
import com.selvimex.androidutils.brandingmanager.BrandingHelper;
import com.selvimex.androidutils.localization.LocalizationHelper;
import com.selvimex.domain.branding.MZSupportBrandProperties;
import com.selvimex.domain.catalog.CatalogEntryCaches;
import com.selvimex.domain.catalog.CatalogItem;
import com.selvimex.domain.serviceentity.ServiceEntity;
import com.selvimex.privileges.cc_privileges.AccessControlManager;
import com.selvimex.support.R;
import com.selvimex.support.activity.SupportViewActivity;
import com.selvimex.support.adapter.SupportActionBarChildSpinnerAdapter;
import com.selvimex.support.common.ActionBarSpinner;
import com.selvimex.support.common.SupportActionHandler;
import com.selvimex.support.common.SupportConstants;
import com.selvimex.support.common.SupportSpecs;
import com.selvimex.support.common.SupportSummaryDomain;
import com.selvimex.support.domainhandler.SupportProductDetails;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * View references are looked up once in initializeViews and kept in fields. Every other method
 * reads them without null checks, so it assumes onCreateView has already run initializeViews.
 */
public class SupportViewRequestorInfoFragment extends Fragment implements Constants {

	/**
	 * Section header. Its text comes from displayLocaleLabels and its style from the header brand
	 * properties. When isAAGCO_Client is false, tapping it opens the child request spinner.
	 */
	private TextView prodInfoHeaderTxt;
	/**
	 * Title labels, one per field. Their text comes from displayLocaleLabels when a localized
	 * value exists, and their size and color come from the shared title brand properties.
	 */
	private TextView text_locType;
	private TextView text_loc;
	private TextView text_name;
	private TextView text_address;
	/**
	 * Arrows drawn as icon-font glyphs in typeFace. Their click targets are chosen in onCreateView
	 * and depend on the client flags.
	 */
	private TextView leftArrow;
	private TextView rightArrow;
	private TextView text_contactType;
	private TextView text_email;
	private TextView text_fName;
	private TextView text_lName;
	private TextView text_dept;
	private TextView text_phone;
	/**
	 * Page-position label. It is overwritten with the fixed page label only in the branches that
	 * set it; otherwise it keeps its layout text.
	 */
	private TextView tv_cc_home_section_name;
	/**
	 * Value views that show the requester data, filled by displayInitializedViewValues.
	 */
	private TextView text_locType_value;
	private TextView text_loc_value;
	private TextView text_name_value;
	private TextView text_address_value;
	private TextView text_su_reqr_sameasCustomer;
	private TextView text_su_reqr_sameasCustomer_value;
	private TextView text_contactType_value;
	private TextView text_email_value;
	private TextView text_fName_value;
	private TextView text_lName_value;
	private TextView text_dept_value;
	private TextView text_phone_value;
	/**
	 * Preferred contact method value. It has no matching title field here and is not in any
	 * branding list.
	 */
	private TextView text_preferred_cont_method_value;
	private LinearLayout layouyt_requestor_contact;
	/**
	 * Snapshot taken once in onCreateView. If it or its requester is null, every value view keeps
	 * its layout text.
	 */
	ServiceEntity serviceEntity;
	private TextView text_suppport_requestor_details;
	/**
	 * Server validation message views. They are made visible only when SupportActionHandler holds
	 * a message for their key.
	 */
	private TextView emailViewValidation, firstNameViewValidation,
			lastNameViewValidation;

	/**
	 * Icon font for the arrows. It must be read before initializeViews, because setTypeface runs
	 * there.
	 */
	Typeface typeFace;
	/**
	 * Child request dropdown. It is only looked up in the non-isAAGCO_Client path, so it stays
	 * null otherwise.
	 */
	private ActionBarSpinner tv_spinner;
	/**
	 * Starts as a default instance and is replaced by initBrandPropertiesObject during
	 * onCreateView.
	 */
	public MZSupportBrandProperties mzSupportBrandProps = new MZSupportBrandProperties();
	/**
	 * True when the access control manager includes the first client feature for the current
	 * activity. It selects the arrow targets, the title and the header label.
	 */
	private boolean isAAGCO_Client = false;
	/**
	 * True when the second client feature is included. It changes the left arrow target and sets
	 * the page label in initializeActionBar.
	 */
	private boolean isTRIMBLE_Client = false;

	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		// attachToRoot is false because the fragment manager attaches the returned view to the
		// container itself.
		View rootView = inflater.inflate(R.layout.support_view_requestor_info,
				container, false);

		// Read before initializeViews, which applies this typeface to both arrows; a null here
		// would leave the arrows in the default font.
		typeFace = SupportSpecs.getInstance().typeFace;
		isAAGCO_Client = AccessControlManager.getInstance()
				.isFeatureIncluded(
						SupportSpecs.getInstance().getActivityInstance(),
						"FEATURE_AGCO_CLIENT");
		isTRIMBLE_Client = AccessControlManager.getInstance()
				.isFeatureIncluded(
						SupportSpecs.getInstance().getActivityInstance(),
						"FEATURE_TRIMBLE_CLIENT");
		// Taken once. Later changes in SupportProductDetails are not seen until the view is
		// created again.
		serviceEntity = SupportProductDetails.getInstance()
				.getServiceEntity();
		// initializeViews runs before initializeActionBar because that method writes to
		// tv_cc_home_section_name.
		initializeViews(rootView);
		initializeActionBar();

		// Without this call the fragment would not take part in the options menu, so
		// onOptionsItemSelected would not get the edit, copy or delete items.
		setHasOptionsMenu(true);

		if (isAAGCO_Client) {
			// In this branch the previous arrow always opens the product comments details page.
			leftArrow.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					SupportViewCustomerInfoFragment cust_fr = new SupportViewCustomerInfoFragment();
					NavigationHandler.getInstance()
							.navigateToFragment(
									SupportSpecs.getInstance()
											.getContainer_ID(),
									getFragmentManager(),
									getFragmentManager().beginTransaction(),
									new SupportViewProductCommentsDetailsFragment());
				}
			});

			// The next arrow depends on the status name that SupportActionHandler resolves from
			// the entity's status at click time.
			rightArrow.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// If the entity, its status or the resolved name is null, the tap does
					// nothing.
					if (serviceEntity != null
							&& serviceEntity.getEntityStatus() != null) {
						String entityStatusValue = SupportActionHandler
								.getInstance().getStatusName(
										serviceEntity.getEntityStatus());
						if (entityStatusValue != null) {

							// The comparison ignores case, so "closed" or "RESOLVED" also take the
							// resolution path.
							if (entityStatusValue.equalsIgnoreCase("Resolved")
									|| entityStatusValue
											.equalsIgnoreCase("Closed")) {
								// Resolved or closed requests continue to the
								// resolution information.
								SupportNewResolutionInfoFragment support_new_resolution_details_fr = new SupportNewResolutionInfoFragment();
								NavigationHandler
										.getInstance()
										.navigateToFragment(
												SupportSpecs.getInstance()
														.getContainer_ID(),
												getFragmentManager(),
												getFragmentManager()
														.beginTransaction(),
												new SupportViewResolutionInfoFragment());
							} else {
								// Any other status, for example an open request, goes to the
								// attachments page.
								NavigationHandler
										.getInstance()
										.navigateToFragment(
												SupportSpecs.getInstance()
														.getContainer_ID(),
												getFragmentManager(),
												getFragmentManager()
														.beginTransaction(),
												new SupportViewRequestAttachmentsFragment());
							}
						}
					}
				}
			});

			// For resolved or closed requests the page label is replaced; for other statuses it
			// keeps its layout text.
			if (serviceEntity != null
					&& serviceEntity.getEntityStatus() != null) {
				String entityStatusValue = SupportActionHandler.getInstance()
						.getStatusName(serviceEntity.getEntityStatus());
				if (entityStatusValue != null) {
					if (entityStatusValue.equalsIgnoreCase("Resolved")
							|| entityStatusValue.equalsIgnoreCase("Closed")) {
						// Resolved or closed requests use their own page label.
						tv_cc_home_section_name
								.setText(SupportSpecs
										.getInstance()
										.getActivityInstance()
										.getString(
												R.string.SUPPORT_PAGE_LABEL_NO_3_OF_5));
					}
				}
			}
		} else {
			// Without isAAGCO_Client, the previous page depends on the second flag: the requestor
			// information page if it is set, otherwise the servicer info page.
			leftArrow.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (isTRIMBLE_Client) {
						SupportViewRequestorInformationFragment requestor_information_fr = new SupportViewRequestorInformationFragment();
						NavigationHandler
								.getInstance()
								.navigateToFragment(
										SupportSpecs.getInstance()
												.getContainer_ID(),
										getFragmentManager(),
										getFragmentManager()
												.beginTransaction(),
										requestor_information_fr);
					} else {

						SupportViewServicerInfoFragment servicer_info_fr = new SupportViewServicerInfoFragment();
						NavigationHandler
								.getInstance()
								.navigateToFragment(
										SupportSpecs.getInstance()
												.getContainer_ID(),
										getFragmentManager(),
										getFragmentManager()
												.beginTransaction(),
										servicer_info_fr);
					}
				}
			});

			// The next arrow goes to the additional info details page whatever the status.
			rightArrow.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					SupportViewAdditionalInfoDetailsFragment SupportViewAdditionalInfoDetailsFragment = new SupportViewAdditionalInfoDetailsFragment();
					NavigationHandler
							.getInstance()
							.navigateToFragment(
									SupportSpecs.getInstance()
											.getContainer_ID(),
									getFragmentManager(),
									getFragmentManager().beginTransaction(),
									SupportViewAdditionalInfoDetailsFragment);

				}
			});

			// add support child spinner
			addingSupportProductChildSpinner(rootView);
		}

		// invoking the required functions
		displayInitializedViewValues();
		// Loading must come before applyBranding, which reads mzSupportBrandProps.
		initBrandPropertiesObject();
		applyBranding(rootView);
		displayLocaleLabels(rootView);
		// Runs last so the activity can adjust spinner visibility after initializeActionBar has
		// set the title views.
		SupportViewActivity.getInstance().setActionBarSpinnerVisibility();
		return rootView;

	}

	/**
	 * The action bar views are static fields shared by all support pages, so each page sets their
	 * visibility, text and listeners again when it is built.
	 */
	private void initializeActionBar() {
		SupportViewActivity.text_actionbar_title.setVisibility(View.VISIBLE);
		SupportViewActivity.text_actionbar_Record_id.setVisibility(View.VISIBLE);
		// The title is SUPPORT_REQUESTOR with isAAGCO_Client and SUPPORT_REQUEST otherwise.
		if (isAAGCO_Client) {
			SupportViewActivity.getInstance().setActionBarTitleAndSubTitle(
					getResources().getString(R.string.SUPPORT_REQUESTOR));
		} else {
			SupportViewActivity.getInstance().setActionBarTitleAndSubTitle(
					getResources().getString(R.string.SUPPORT_REQUEST));
		}

		SupportViewActivity.layout_spinner.setVisibility(View.VISIBLE);
		// The back control is a font glyph, so its icon is set as text from a string resource.
		SupportViewActivity.text_back_arrow_img
				.setText(R.string.icon_left_arrow);

		// Depends on initializeViews having run, since tv_cc_home_section_name is one of the
		// fragment's own views.
		if (isTRIMBLE_Client) {
			tv_cc_home_section_name
					.setText(SupportSpecs
							.getInstance()
							.getActivityInstance()
							.getResources()
							.getString(
									R.string.SUPPORT_PAGE_LABEL_NO_3_OF_5));
		}

		// back arrow returns to the main support view
		SupportViewActivity.text_back_arrow_img
				.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// Each tap builds a new SupportViewFragment, so the main view starts from
						// fresh state.
						SupportViewFragment parent_details_fr = new SupportViewFragment();
						NavigationHandler.getInstance().navigateToFragment(
								SupportSpecs.getInstance().getContainer_ID(),
								getFragmentManager(),
								getFragmentManager().beginTransaction(),
								parent_details_fr);
					}
				});

		// Tapping anywhere in the title area forwards a click to the action bar dropdown, so the
		// whole title acts as the spinner trigger.
		SupportViewActivity.titleLayout
				.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View arg0) {
						SupportViewActivity.spinnerDropdownActionbar
								.performClick();
					}
				});

	}

	/**
	 * Each lookup is cast to its field type. The layout must contain every ID with a matching view
	 * type, or a cast fails or a later call dereferences null.
	 */
	private void initializeViews(View rootView) {
		layouyt_requestor_contact = (LinearLayout) rootView
				.findViewById(R.id.layouyt_requestor_contact);
		leftArrow = (TextView) rootView
				.findViewById(R.id.support_requestor_image_arrow_prev);
		// applying the support icon fonts
		leftArrow.setTypeface(typeFace);
		// bringToFront raises the arrow above its siblings in the same parent, so it is drawn over
		// overlapping views and is hit first by touches.
		leftArrow.bringToFront();

		rightArrow = (TextView) rootView
				.findViewById(R.id.support_requestor_image_arrow_next);
		 
		rightArrow.setTypeface(typeFace);
		rightArrow.bringToFront();

		prodInfoHeaderTxt = (TextView) rootView
				.findViewById(R.id.txt_support_requestor_header);

		// misc data fields
		text_locType = (TextView) rootView
				.findViewById(R.id.text_suppport_requestor_locType);
		text_loc = (TextView) rootView
				.findViewById(R.id.text_suppport_requestor_loc);
		text_name = (TextView) rootView
				.findViewById(R.id.text_suppport_requestor_name);
		text_address = (TextView) rootView
				.findViewById(R.id.text_suppport_requestor_address);
		text_su_reqr_sameasCustomer = (TextView) rootView
				.findViewById(R.id.text_su_reqr_sameasCustomer);
		text_suppport_requestor_details = (TextView) rootView
				.findViewById(R.id.text_suppport_requestor_details);
		text_contactType = (TextView) rootView
				.findViewById(R.id.text_suppport_requestor_contactType);
		text_email = (TextView) rootView
				.findViewById(R.id.text_suppport_requestor_email);
		text_fName = (TextView) rootView
				.findViewById(R.id.text_suppport_requestor_fName);
		text_lName = (TextView) rootView
				.findViewById(R.id.text_suppport_requestor_lName);
		text_dept = (TextView) rootView
				.findViewById(R.id.text_suppport_requestor_dept);
		text_phone = (TextView) rootView
				.findViewById(R.id.text_suppport_requestor_phone);
		tv_cc_home_section_name = (TextView) rootView
				.findViewById(R.id.tv_cc_home_section_name);
		text_locType_value = (TextView) rootView
				.findViewById(R.id.text_suppport_requestor_locType_value);
		text_loc_value = (TextView) rootView
				.findViewById(R.id.text_suppport_requestor_loc_value);
		text_name_value = (TextView) rootView
				.findViewById(R.id.text_suppport_requestor_name_value);
		text_address_value = (TextView) rootView
				.findViewById(R.id.text_suppport_requestor_address_value);
		text_su_reqr_sameasCustomer_value = (TextView) rootView
				.findViewById(R.id.text_su_reqr_sameasCustomer_value);
		text_contactType_value = (TextView) rootView
				.findViewById(R.id.text_suppport_requestor_contactType_value);
		text_email_value = (TextView) rootView
				.findViewById(R.id.text_suppport_requestor_email_value);
		text_fName_value = (TextView) rootView
				.findViewById(R.id.text_suppport_requestor_fName_value);
		text_lName_value = (TextView) rootView
				.findViewById(R.id.text_suppport_requestor_lName_value);
		text_dept_value = (TextView) rootView
				.findViewById(R.id.text_suppport_requestor_dept_value);
		text_phone_value = (TextView) rootView
				.findViewById(R.id.text_suppport_requestor_phone_value);

		text_preferred_cont_method_value = (TextView) rootView
				.findViewById(R.id.text_preferred_cont_method_value);

		lastNameViewValidation = (TextView) rootView
				.findViewById(R.id.lastNameViewValidation);
		firstNameViewValidation = (TextView) rootView
				.findViewById(R.id.firstNameViewValidation);
		emailViewValidation = (TextView) rootView
				.findViewById(R.id.emailViewValidation);
	}

	/**
	 * Returns true for edit and copy. The delete branch asks for confirmation and then falls
	 * through to return false, like unrecognized items.
	 */
	public boolean onOptionsItemSelected(MenuItem item) {
		super.onOptionsItemSelected(item);
		if (item.getItemId() == R.id.support_edit) {
			// The shared edit-mode flag is set before the handoff, so it is already true when
			// moveToSupportNewActivity runs with the "requestor_contact" section key.
			SupportConstants.IS_IN_EDIT_MODE = true;
			SupportActionHandler.getInstance().moveToSupportNewActivity(
					"requestor_contact");
			return true;
		} else if (item.getItemId() == R.id.support_copy) {
			SupportActionHandler.getInstance().openInCopyMode();
			return true;

		} else if (item.getItemId() == R.id.support_delete) {
			SupportActionHandler.getInstance().confirmDelete(
					SupportProductDetails.getInstance().getServiceEntity());

		}

		return false;
	}

	public void onResume() {
		super.onResume();
		// Registered on every resume, not only on creation, so NavigationHandler points at this
		// page again after returning from another screen.
		NavigationHandler.getInstance().setCurrentFragment(this);
		SupportViewActivity.getInstance().text_spinner_img
				.setVisibility(View.VISIBLE);
	}

	/**
	 * Called only in the non-isAAGCO_Client path; it needs prodInfoHeaderTxt from initializeViews.
	 */
	private void addingSupportProductChildSpinner(View view) {
		tv_spinner = (ActionBarSpinner) view
				.findViewById(R.id.spinner_sup_requestDropdown);

		prodInfoHeaderTxt.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				tv_spinner.performClick();
			}
		});
		// The adapter is set only when the child items map has a non-null "request" list.
		// Otherwise the spinner has no adapter and shows nothing.
		if (SupportActionHandler.getInstance().getChildItemsMap() != null
				&& SupportActionHandler.getInstance().getChildItemsMap().size() > 0
				&& SupportActionHandler.getInstance().getChildItemsMap()
						.get("request") != null) {
			SupportActionBarChildSpinnerAdapter adapter = new SupportActionBarChildSpinnerAdapter(
					SupportSpecs.getInstance().getActivityInstance(),
					(ArrayList) SupportActionHandler.getInstance()
							.getChildItemsMap().get("request"));
			tv_spinner.setAdapter(adapter);
		}
		tv_spinner
				.setOnItemSelectedEvenIfUnchangedListener(new AdapterView.OnItemSelectedListener() {

					@Override
					public void onItemSelected(AdapterView<?> parent, View selectedView,
							int position, long id) {
						// The position indexes the same "request" list the adapter was built from.
						// The item's code and true are passed to goToFragment, which picks the
						// page to show.
						SupportActionHandler.getInstance().goToFragment(
								((SupportSummaryDomain) ((ArrayList) SupportActionHandler
										.getInstance().getChildItemsMap()
										.get("request")).get(position)).getCode(),
								true);
					}

					@Override
					public void onNothingSelected(AdapterView<?> parent) {
						// do nothing
					}
				});
	}

	private void displayInitializedViewValues() {

		// If the entity or its requester is null, the value views are left alone, but the
		// validation messages below are still checked.
		if (serviceEntity != null && serviceEntity.getRequester() != null) {

			// Location type names come from the "ClaimRequesterType" catalog; only its first
			// catalog item is searched.
			List<CatalogItem> locTypeCatalogs = LocalizationHelper
					.getInstance().datasource
					.getCatalogs(
							SupportSpecs.getInstance().getActivityInstance(),
							"ClaimRequesterType");
			String description = "";
			if (locTypeCatalogs != null && locTypeCatalogs.size() != 0
					&& locTypeCatalogs.get(0) != null) {
				Iterator<CatalogEntryCaches> catalogEntryCaches = locTypeCatalogs
						.get(0).getCatalogEntryCaches().iterator();
				// A null type code becomes "", and the loop is then skipped, so the location type
				// value keeps its layout text.
				String entryCode = (serviceEntity.getRequester()
						.getTypeCode() != null) ? serviceEntity.getRequester()
						.getTypeCode() : "";
				if (catalogEntryCaches != null && !entryCode.equals("")) {
					// The loop does not stop at the first match. Matching ignores case, so code
					// "abc" matches an entry coded "ABC"; if several entries match, the last one's
					// name is shown.
					while (catalogEntryCaches.hasNext()) {
						CatalogEntryCaches entry = catalogEntryCaches.next();
						if (entry.getEntryCode().equalsIgnoreCase(entryCode)) {
							description = entry.getEntryName();
							text_locType_value.setText(description);
						}
					}
				}
			}

			// Null requester fields are shown as empty text, so an older value is cleared rather
			// than kept.
			text_loc_value
					.setText(serviceEntity.getRequester().getCode() != null ? serviceEntity
							.getRequester().getCode() : "");

			text_name_value
					.setText(serviceEntity.getRequester().getName() != null ? serviceEntity
							.getRequester().getName() : "");

			// With no contact, the preferred method keeps its layout text instead of being
			// cleared.
			if (serviceEntity.getRequester().getContact() != null) {
				text_preferred_cont_method_value
						.setText(serviceEntity.getRequester().getContact()
								.getPreferredContactMethod() != null ? serviceEntity
								.getRequester().getContact()
								.getPreferredContactMethod() : "");
			}

			// Present address parts are joined with ", " in a fixed order: line 1, line 2, city,
			// state name, zip, country name. Email and phone each go on their own new line. For
			// example, "1 Main St", city "Springfield" and zip "12345" give "1 Main St,
			// Springfield, 12345". Null parts are skipped. A null address leaves the string empty,
			// so an empty underlined text is set, with no map link.
			String address = "";
			if (serviceEntity.getRequester().getAddress() != null) {

				if ((serviceEntity.getRequester()).getAddress().getAddress1() != null) {

					address = (serviceEntity.getRequester()).getAddress()
							.getAddress1();
				}
				if ((serviceEntity.getRequester()).getAddress().getAddress2() != null) {

					address += ", "
							+ (serviceEntity.getRequester()).getAddress()
									.getAddress2();
				}
				if ((serviceEntity.getRequester()).getAddress().getCity() != null) {

					address += ", "
							+ (serviceEntity.getRequester()).getAddress()
									.getCity();
				}
				if ((serviceEntity.getRequester()).getAddress().getState() != null
						&& (serviceEntity.getRequester()).getAddress()
								.getState().getName() != null) {

					address += ", "
							+ (serviceEntity.getRequester()).getAddress()
									.getState().getName();
				}

				if ((serviceEntity.getRequester()).getAddress().getZip() != null) {

					address += ", "
							+ (serviceEntity.getRequester()).getAddress()
									.getZip();
				}

				if ((serviceEntity.getRequester()).getAddress().getCountry() != null
						&& (serviceEntity.getRequester()).getAddress()
								.getCountry().getName() != null) {

					address += ", "
							+ (serviceEntity.getRequester()).getAddress()
									.getCountry().getName();
				}

				if ((serviceEntity.getRequester()).getAddress().getEmail() != null) {

					address += "\n"
							+ (serviceEntity.getRequester()).getAddress()
									.getEmail();
				}

				// Only the first phone is used, and only when both its type and value are
				// non-null. For example, type "Mobile" and value "555" add a new line "Mobile :
				// 555".
				if (((serviceEntity.getRequester()).getAddress()
						.getAddressPhones() != null)
						&& ((serviceEntity.getRequester()).getAddress()
								.getAddressPhones().size() > 0)
						&& ((serviceEntity.getRequester()).getAddress()
								.getAddressPhones().get(0) != null)
						&& (((serviceEntity.getRequester())
								.getAddress().getAddressPhones().get(0))
								.getPhoneValue() != null)
						&& (((serviceEntity.getRequester())
								.getAddress().getAddressPhones().get(0))
								.getPhoneType() != null)) {
					address += "\n"
							+ ((serviceEntity
									.getRequester()).getAddress()
									.getAddressPhones().get(0)).getPhoneType()
							+ " : "
							+ ((serviceEntity
									.getRequester()).getAddress()
									.getAddressPhones().get(0)).getPhoneValue();
				}
			}
			if (!address.isEmpty()) // no address, no map link to touch
			text_address_value.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The map query is read from the displayed text at tap time and URI-encoded.
					// For example, "1 Main St, Springfield" becomes
					// "geo:0,0?q=1%20Main%20St%2C%20Springfield".
					Intent intent = new Intent(
							android.content.Intent.ACTION_VIEW, Uri
									.parse("geo:0,0?q="
											+ Uri.encode(text_address_value.getText()
													.toString())));
					startActivity(intent);
				}

			});
			// The underline spans the whole address, index 0 to its length, with no span flags, so
			// the entire text looks like a link.
			StringBuffer strPrimaryAddress = new StringBuffer(address);
			SpannableString primaryAddressSpannedText = new SpannableString(
					strPrimaryAddress.toString());
			primaryAddressSpannedText.setSpan(new UnderlineSpan(), 0,
					primaryAddressSpannedText.length(), 0);

			text_address_value.setText(primaryAddressSpannedText);
			// The raw isCustomer value is shown as it is, with no localization.
			text_su_reqr_sameasCustomer_value
					.setText(serviceEntity.getRequester().getIsCustomer() != null ? serviceEntity
							.getRequester().getIsCustomer() : "");

			if (serviceEntity.getRequester().getContact() != null) {

				text_contactType_value
						.setText(serviceEntity.getRequester().getContact()
								.getContactType() != null ? serviceEntity
								.getRequester().getContact().getContactType()
								: "");
				text_email_value
						.setText(serviceEntity.getRequester().getContact()
								.getEmail() != null ? serviceEntity
								.getRequester().getContact().getEmail() : "");

				text_fName_value.setText(serviceEntity.getRequester()
						.getContact().getFirstName() != null ? serviceEntity
						.getRequester().getContact().getFirstName() : "");

				text_lName_value.setText(serviceEntity.getRequester()
						.getContact().getLastName() != null ? serviceEntity
						.getRequester().getContact().getLastName() : "");

				text_dept_value.setText(serviceEntity.getRequester()
						.getContact().getDepartment() != null ? serviceEntity
						.getRequester().getContact().getDepartment() : "");

				// The extension is appended after " X ". For example, phone "555-0100" and
				// extension "12" give "555-0100 X 12"; an extension with no phone gives " X 12".
				String phoneText = (serviceEntity.getRequester().getContact()
						.getPhone() != null ? serviceEntity.getRequester()
						.getContact().getPhone() : "");

				phoneText += (serviceEntity.getRequester().getContact()
						.getPhoneExt() != null ? " X "
						+ serviceEntity.getRequester().getContact()
								.getPhoneExt() : "");
				text_phone_value.setText(phoneText);
			}
		}

		// Messages are fetched by field key. When one exists, its view is made visible with that
		// text; when none exists, the view keeps its layout visibility.
		if (SupportActionHandler.getInstance().getServerValidationMsg(
				"requester_contact_email") != null) {
			emailViewValidation.setVisibility(View.VISIBLE);
			emailViewValidation.setText(SupportActionHandler.getInstance()
					.getServerValidationMsg("requester_contact_email"));
		}
		if (SupportActionHandler.getInstance().getServerValidationMsg(
				"requester_contact_firstName") != null) {
			firstNameViewValidation.setVisibility(View.VISIBLE);
			firstNameViewValidation.setText(SupportActionHandler.getInstance()
					.getServerValidationMsg("requester_contact_firstName"));
		}
		if (SupportActionHandler.getInstance().getServerValidationMsg(
				"requester_contact_lastName") != null) {
			lastNameViewValidation.setVisibility(View.VISIBLE);
			lastNameViewValidation.setText(SupportActionHandler.getInstance()
					.getServerValidationMsg("requester_contact_lastName"));
		}
	}

	// Loads the support branding properties, falling back to defaults
	private void initBrandPropertiesObject() {
		// The key is the full class name written as a string literal, not taken from the class, so
		// it must be kept in step with MZSupportBrandProperties by hand.
		mzSupportBrandProps = (MZSupportBrandProperties) SupportSpecs
				.getInstance().brandManager
				.getBrandingProperties("com.selvimex.domain.branding.MZSupportBrandProperties");
		if (mzSupportBrandProps == null) {
			mzSupportBrandProps = new MZSupportBrandProperties();
		}
	}

	// Applies the branding properties to the requestor views
	public void applyBranding(View view) {
		if (mzSupportBrandProps != null) {

			// Left arrow image properties
			if (mzSupportBrandProps.getLeftArrowFontImg() != null
					&& !mzSupportBrandProps.getLeftArrowFontImg().equals("")) {

				BrandingHelper.getInstance().changeBrandIcon(leftArrow,
						mzSupportBrandProps.getLeftArrowFontImg(),
						SupportSpecs.getInstance().getActivityInstance());

			}
			// One arrow color and one arrow size are shared by both arrows. For example, "#FF0000"
			// makes both glyphs red.
			if (mzSupportBrandProps.getArrowFontImgColor() != null
					&& !mzSupportBrandProps.getArrowFontImgColor().equals("")) {

				leftArrow.setTextColor(Color.parseColor(mzSupportBrandProps
						.getArrowFontImgColor()));

			}
			if (mzSupportBrandProps.getArrowFontImgSize() != null
					&& !mzSupportBrandProps.getArrowFontImgSize().equals("")) {

				// setTextSize with a float uses scaled pixels, so a size string "14" gives 14sp.
				leftArrow.setTextSize(Float.parseFloat(mzSupportBrandProps
						.getArrowFontImgSize()));

			}

			// Right arrow image properties
			if (mzSupportBrandProps.getRightArrowFontImg() != null
					&& !mzSupportBrandProps.getRightArrowFontImg().equals("")) {

				BrandingHelper.getInstance().changeBrandIcon(rightArrow,
						mzSupportBrandProps.getRightArrowFontImg(),
						SupportSpecs.getInstance().getActivityInstance());

			}
			if (mzSupportBrandProps.getArrowFontImgColor() != null
					&& !mzSupportBrandProps.getArrowFontImgColor().equals("")) {

				rightArrow.setTextColor(Color.parseColor(mzSupportBrandProps
						.getArrowFontImgColor()));

			}
			if (mzSupportBrandProps.getArrowFontImgSize() != null
					&& !mzSupportBrandProps.getArrowFontImgSize().equals("")) {

				rightArrow.setTextSize(Float.parseFloat(mzSupportBrandProps
						.getArrowFontImgSize()));

			}

			if (mzSupportBrandProps.getInformationHeaderTextColor() != null
					&& !mzSupportBrandProps.getInformationHeaderTextColor()
							.equals("")) {
				// The header has its own color and size properties, separate from the title
				// labels.
				prodInfoHeaderTxt.setTextColor(Color
						.parseColor(mzSupportBrandProps
								.getInformationHeaderTextColor()));
			}

			if (mzSupportBrandProps.getInformationHeaderTextSize() != null
					&& !mzSupportBrandProps.getInformationHeaderTextSize()
							.equals("")) {
				prodInfoHeaderTxt.setTextSize(Float
						.parseFloat(mzSupportBrandProps
								.getInformationHeaderTextSize()));
			}

			// Title Properties section
			if (mzSupportBrandProps.getInbxProdIdTitleTxtSize() != null
					&& !mzSupportBrandProps.getInbxProdIdTitleTxtSize()
							.equals("")) {
				// The same title size is applied to all eleven title labels; text_dept is included
				// here even though displayLocaleLabels sets no text for it.
				text_locType
						.setTextSize(Float.parseFloat(mzSupportBrandProps
								.getInbxProdIdTitleTxtSize()));
				text_loc.setTextSize(Float.parseFloat(mzSupportBrandProps
						.getInbxProdIdTitleTxtSize()));
				text_name.setTextSize(Float.parseFloat(mzSupportBrandProps
						.getInbxProdIdTitleTxtSize()));
				text_address.setTextSize(Float
						.parseFloat(mzSupportBrandProps
								.getInbxProdIdTitleTxtSize()));
				text_su_reqr_sameasCustomer.setTextSize(Float
						.parseFloat(mzSupportBrandProps
								.getInbxProdIdTitleTxtSize()));
				text_contactType.setTextSize(Float
						.parseFloat(mzSupportBrandProps
								.getInbxProdIdTitleTxtSize()));
				text_email
						.setTextSize(Float.parseFloat(mzSupportBrandProps
								.getInbxProdIdTitleTxtSize()));
				text_fName.setTextSize(Float.parseFloat(mzSupportBrandProps
						.getInbxProdIdTitleTxtSize()));
				text_lName.setTextSize(Float.parseFloat(mzSupportBrandProps
						.getInbxProdIdTitleTxtSize()));
				text_dept.setTextSize(Float.parseFloat(mzSupportBrandProps
						.getInbxProdIdTitleTxtSize()));
				text_phone.setTextSize(Float.parseFloat(mzSupportBrandProps
						.getInbxProdIdTitleTxtSize()));
			}
			if (mzSupportBrandProps.getInbxProdIdTitleTxtColor() != null
					&& !mzSupportBrandProps.getInbxProdIdTitleTxtColor()
							.equals("")) {
				// The title color goes to the same eleven labels as the title size.
				text_locType.setTextColor(Color
						.parseColor(mzSupportBrandProps
								.getInbxProdIdTitleTxtColor()));
				text_loc.setTextColor(Color.parseColor(mzSupportBrandProps
						.getInbxProdIdTitleTxtColor()));
				text_name.setTextColor(Color.parseColor(mzSupportBrandProps
						.getInbxProdIdTitleTxtColor()));
				text_address.setTextColor(Color
						.parseColor(mzSupportBrandProps
								.getInbxProdIdTitleTxtColor()));
				text_su_reqr_sameasCustomer.setTextColor(Color
						.parseColor(mzSupportBrandProps
								.getInbxProdIdTitleTxtColor()));
				text_contactType.setTextColor(Color
						.parseColor(mzSupportBrandProps
								.getInbxProdIdTitleTxtColor()));
				text_email.setTextColor(Color.parseColor(mzSupportBrandProps
						.getInbxProdIdTitleTxtColor()));
				text_fName.setTextColor(Color.parseColor(mzSupportBrandProps
						.getInbxProdIdTitleTxtColor()));
				text_lName.setTextColor(Color.parseColor(mzSupportBrandProps
						.getInbxProdIdTitleTxtColor()));
				text_dept.setTextColor(Color.parseColor(mzSupportBrandProps
						.getInbxProdIdTitleTxtColor()));
				text_phone.setTextColor(Color.parseColor(mzSupportBrandProps
						.getInbxProdIdTitleTxtColor()));
			}
			// Title Value properties section
			if (mzSupportBrandProps.getInbxProdIdTitleValueTxtSize() != null
					&& !mzSupportBrandProps.getInbxProdIdTitleValueTxtSize()
							.equals("")) {
				// The value size is applied to eleven value views; the preferred contact method
				// value is not among them.
				text_locType_value.setTextSize(Float
						.parseFloat(mzSupportBrandProps
								.getInbxProdIdTitleValueTxtSize()));
				text_loc_value.setTextSize(Float
						.parseFloat(mzSupportBrandProps
								.getInbxProdIdTitleValueTxtSize()));
				text_name_value.setTextSize(Float
						.parseFloat(mzSupportBrandProps
								.getInbxProdIdTitleValueTxtSize()));
				text_address_value.setTextSize(Float
						.parseFloat(mzSupportBrandProps
								.getInbxProdIdTitleValueTxtSize()));
				text_su_reqr_sameasCustomer_value.setTextSize(Float
						.parseFloat(mzSupportBrandProps
								.getInbxProdIdTitleValueTxtSize()));
				text_contactType_value.setTextSize(Float
						.parseFloat(mzSupportBrandProps
								.getInbxProdIdTitleValueTxtSize()));
				text_email_value
						.setTextSize(Float.parseFloat(mzSupportBrandProps
								.getInbxProdIdTitleValueTxtSize()));
				text_fName_value
						.setTextSize(Float.parseFloat(mzSupportBrandProps
								.getInbxProdIdTitleValueTxtSize()));
				text_lName_value
						.setTextSize(Float.parseFloat(mzSupportBrandProps
								.getInbxProdIdTitleValueTxtSize()));
				text_dept_value
						.setTextSize(Float.parseFloat(mzSupportBrandProps
								.getInbxProdIdTitleValueTxtSize()));
				text_phone_value.setTextSize(Float
						.parseFloat(mzSupportBrandProps
								.getInbxProdIdTitleValueTxtSize()));
			}
			if (mzSupportBrandProps.getInbxProdIdTitleValueTxtColor() != null
					&& !mzSupportBrandProps.getInbxProdIdTitleValueTxtColor()
							.equals("")) {
				// The value color goes to the same eleven value views as the value size.
				text_locType_value.setTextColor(Color
						.parseColor(mzSupportBrandProps
								.getInbxProdIdTitleValueTxtColor()));
				text_loc_value.setTextColor(Color
						.parseColor(mzSupportBrandProps
								.getInbxProdIdTitleValueTxtColor()));
				text_name_value.setTextColor(Color
						.parseColor(mzSupportBrandProps
								.getInbxProdIdTitleValueTxtColor()));
				text_address_value.setTextColor(Color
						.parseColor(mzSupportBrandProps
								.getInbxProdIdTitleValueTxtColor()));
				text_su_reqr_sameasCustomer_value.setTextColor(Color
						.parseColor(mzSupportBrandProps
								.getInbxProdIdTitleValueTxtColor()));
				text_contactType_value.setTextColor(Color
						.parseColor(mzSupportBrandProps
								.getInbxProdIdTitleValueTxtColor()));
				text_email_value.setTextColor(Color
						.parseColor(mzSupportBrandProps
								.getInbxProdIdTitleValueTxtColor()));
				text_fName_value.setTextColor(Color
						.parseColor(mzSupportBrandProps
								.getInbxProdIdTitleValueTxtColor()));
				text_lName_value.setTextColor(Color
						.parseColor(mzSupportBrandProps
								.getInbxProdIdTitleValueTxtColor()));
				text_dept_value.setTextColor(Color
						.parseColor(mzSupportBrandProps
								.getInbxProdIdTitleValueTxtColor()));
				text_phone_value.setTextColor(Color
						.parseColor(mzSupportBrandProps
								.getInbxProdIdTitleValueTxtColor()));
			}
			// Sub heading section
			if (mzSupportBrandProps.getInbxProdIdsubHeadingTxtSize() != null
					&& !mzSupportBrandProps.getInbxProdIdsubHeadingTxtSize()
							.equals("")) {
				// The sub-heading properties style only the requestor details heading.
				text_suppport_requestor_details.setTextSize(Float
						.parseFloat(mzSupportBrandProps
								.getInbxProdIdsubHeadingTxtSize()));
			}
			if (mzSupportBrandProps.getInbxProdIdsubHeadingTxtColor() != null
					&& !mzSupportBrandProps.getInbxProdIdsubHeadingTxtColor()
							.equals("")) {
				text_suppport_requestor_details
						.setTextColor(Color
								.parseColor(mzSupportBrandProps
										.getInbxProdIdsubHeadingTxtColor()));
			}

		}
	}

	/* Displays the localized labels */
	public void displayLocaleLabels(View rootView) {

		// The header label key depends on the client flag. With isAAGCO_Client the header changes
		// only when a localized requester label exists; otherwise it keeps its layout text.
		if (isAAGCO_Client) {

			// The lookup key is the text of a string resource, and each label is looked up twice:
			// once for the null check and once to set it.
			if (LocalizationHelper.getInstance().getLabelDisplayValue(
					getResources().getString(
							R.string.SUPPORT_LOCAL_LABEL_REQUESTER)) != null) {
				prodInfoHeaderTxt.setText(LocalizationHelper.getInstance()
						.getLabelDisplayValue(
								getResources()
										.getString(
												R.string.SUPPORT_LOCAL_LABEL_REQUESTER)));
			}

		} else {

			if (LocalizationHelper.getInstance().getLabelDisplayValue(
					getResources().getString(
							R.string.SUPPORT_LOCAL_LABEL_REQUESTER_CONTACT)) != null) {
				prodInfoHeaderTxt.setText(LocalizationHelper.getInstance()
						.getLabelDisplayValue(
								getResources().getString(
										R.string.SUPPORT_LOCAL_LABEL_REQUESTER_CONTACT)));
			} else {
				// Without isAAGCO_Client, a missing localized value falls back to the bundled
				// SUPPORT_REQUESTOR_CONTACT string, so the header always gets text.
				prodInfoHeaderTxt.setText(getResources().getString(
						R.string.SUPPORT_REQUESTOR_CONTACT));
			}
		}

		// For the field labels below, a missing localized value leaves the label with its layout
		// text; none of them has a resource fallback.
		if (LocalizationHelper.getInstance().getLabelDisplayValue(
				getResources()
						.getString(R.string.SUPPORT_LOCAL_LABEL_LOCATION_TYPE)) != null) {
			text_locType
					.setText(LocalizationHelper
							.getInstance()
							.getLabelDisplayValue(getResources().getString(
									R.string.SUPPORT_LOCAL_LABEL_LOCATION_TYPE)));
		}

		if (LocalizationHelper.getInstance().getLabelDisplayValue(
				getResources().getString(R.string.SUPPORT_LOCAL_LABEL_LOCATION)) != null) {
			text_loc.setText(LocalizationHelper.getInstance()
					.getLabelDisplayValue(
							getResources().getString(
									R.string.SUPPORT_LOCAL_LABEL_LOCATION)));
		}
		if (LocalizationHelper.getInstance().getLabelDisplayValue(
				getResources().getString(R.string.SUPPORT_LOCAL_LABEL_NAME)) != null) {
			text_name.setText(LocalizationHelper.getInstance()
					.getLabelDisplayValue(
							getResources().getString(
									R.string.SUPPORT_LOCAL_LABEL_NAME)));
		}
		if (LocalizationHelper.getInstance().getLabelDisplayValue(
				getResources().getString(
						R.string.SUPPORT_LOCAL_LABEL_SAME_AS_CUSTOMER)) != null) {
			text_su_reqr_sameasCustomer
					.setText(LocalizationHelper
							.getInstance()
							.getLabelDisplayValue(getResources().getString(
									R.string.SUPPORT_LOCAL_LABEL_SAME_AS_CUSTOMER)));
		}
		if (LocalizationHelper.getInstance().getLabelDisplayValue(
				getResources().getString(
						R.string.SUPPORT_LOCAL_LABEL_CONTACT_TYPE)) != null) {
			text_contactType
					.setText(LocalizationHelper
							.getInstance()
							.getLabelDisplayValue(getResources().getString(
									R.string.SUPPORT_LOCAL_LABEL_CONTACT_TYPE)));
		}
		if (LocalizationHelper.getInstance().getLabelDisplayValue(
				getResources().getString(R.string.SUPPORT_LOCAL_LABEL_EMAIl)) != null) {
			text_email.setText(LocalizationHelper.getInstance()
					.getLabelDisplayValue(
							getResources().getString(
									R.string.SUPPORT_LOCAL_LABEL_EMAIl)));
		}
		if (LocalizationHelper.getInstance().getLabelDisplayValue(
				getResources().getString(
						R.string.SUPPORT_LOCAL_LABEL_FIRST_NAME)) != null) {
			text_fName.setText(LocalizationHelper.getInstance()
					.getLabelDisplayValue(
							getResources().getString(
									R.string.SUPPORT_LOCAL_LABEL_FIRST_NAME)));
		}
		if (LocalizationHelper.getInstance().getLabelDisplayValue(
				getResources().getString(
						R.string.SUPPORT_LOCAL_LABEL_LAST_NAME)) != null) {
			text_lName.setText(LocalizationHelper.getInstance()
					.getLabelDisplayValue(
							getResources().getString(
									R.string.SUPPORT_LOCAL_LABEL_LAST_NAME)));
		}
		if (LocalizationHelper.getInstance().getLabelDisplayValue(
				getResources().getString(R.string.SUPPORT_LOCAL_LABEL_PHONE)) != null) {
			text_phone.setText(LocalizationHelper.getInstance()
					.getLabelDisplayValue(
							getResources().getString(
									R.string.SUPPORT_LOCAL_LABEL_PHONE)));
		}
		// The address label uses the dealer address key, so its text follows whatever that label
		// is localized to.
		if (LocalizationHelper.getInstance().getLabelDisplayValue(
				getResources().getString(R.string.SUPPORT_LOCAL_LABEL_DEALER_ADDR)) != null) {
			text_address.setText(LocalizationHelper.getInstance()
					.getLabelDisplayValue(
							getResources().getString(
									R.string.SUPPORT_LOCAL_LABEL_DEALER_ADDR)));
		}

	}
}

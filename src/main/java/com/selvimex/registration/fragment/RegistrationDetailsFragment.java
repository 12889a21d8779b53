/*
 * Shows a read-only detail screen for the product registration held by ProductRegistrationDetails,
 * inside either RegistrationRelatedActivity or RegistrationViewActivity depending on the static
 * RegistrationConstants.IS_RELATED_VIEW_MODE flag. onCreateView runs a fixed sequence. It fills
 * the host activity's static action-bar views and binds this layout's views. It inflates a section
 * header whose arrows and drop-down jump to sibling screens through RegistrationActionHandler,
 * then writes the registration's values, branding colors and sizes, and localized labels. Feature
 * flags from AccessControlManager and the related-view flag then hide rows, and the options menu
 * sends delete, edit, copy and transfer to RegistrationActionHandler using the registration's id.
 */
package com.selvimex.registration.fragment;

import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.selvimex.androidutils.actionbar.NavigationHandler;
import com.selvimex.androidutils.localization.LocalizationHelper;
import com.selvimex.domain.branding.MZRegistrationBrandProperties;
import com.selvimex.domain.product.ProductRegistration;
import com.selvimex.privileges.cc_privileges.AccessControlManager;
import com.selvimex.registration.R;
import com.selvimex.registration.activity.RegistrationRelatedActivity;
import com.selvimex.registration.activity.RegistrationViewActivity;
import com.selvimex.registration.adapter.RegistrationActionBarChildSpinnerAdapter;
import com.selvimex.registration.common.ActionBarSpinner;
import com.selvimex.registration.common.RegConstants;
import com.selvimex.registration.common.RegistrationActionHandler;
import com.selvimex.registration.common.RegistrationBrandingHelper;
import com.selvimex.registration.common.RegistrationConstants;
import com.selvimex.registration.common.RegistrationHelper;
import com.selvimex.registration.common.RegistrationSpecs;
import com.selvimex.registration.common.RegistrationSummeryItem;
import com.selvimex.registration.common.RegistrationUIHandler;
import com.selvimex.registration.domainhandler.ProductRegistrationDetails;

/***********************************************************************************************************
 * @Description					:This class is used for displaying the registration information details
 * 									of a product registration
 ***********************************************************************************************************/

public class RegistrationDetailsFragment extends Fragment implements RegConstants
{

	//TextView
	private TextView registrationTypeValue;
	/**
	 * Value text views bound in initializeViews and filled in displayRegistrationDetails; when a
	 * model field is null, the view keeps whatever text the layout gives it.
	 */
	private TextView registrationDateValue;
	private TextView purchaseLocationTypeValue;
	private TextView purchaseLocationValue;
	private TextView purchaseLocationNameValue;
	private TextView purchaseDateValue;
	private TextView purchasePriceValue;
	private TextView purchaseOrderValue;
	private TextView customerDeliveryDateValue;
	/**
	 * registrationStatusTxt is the status label; displayRegistrationDetails makes the status row
	 * visible only in related view mode.
	 */
	private TextView registrationStatusValue,registrationStatusTxt;
	private TextView usageValue,uomValue;

	/**
	 * Rows that featureFlagCheck can hide; layout_warStartdate is hidden only when its feature
	 * flag is included and the screen is also in related view mode.
	 */
	private LinearLayout layout_uom, layout_usage, purchasePrice, layout_regDate,
			layout_warStartdate;

	//Layout for date
	private LinearLayout customershipDate;
	/**
	 * Hidden either by the registration-date feature flag or by related view mode.
	 */
	private LinearLayout customerDeliverDate;

	//Layout for remaining detail
	private LinearLayout purhaseLocationName;
	/**
	 * Purchase location and order rows, all hidden whenever the screen is in related view mode.
	 */
	private LinearLayout purhaseLocationType;
	private LinearLayout purhaseLocationNo;
	private LinearLayout purchaseOrderNo;

	ProductRegistration registrationFormObj = new ProductRegistration();
	/**
	 * initializeViews binds these to arrows in this layout, but setUpSectionHeader runs afterwards
	 * and rebinds them to the section header's arrows, so branding and click handlers act on the
	 * header arrows.
	 */
	private TextView rightArrow,leftArrow;
	/**
	 * Five dot views in the section header; this class only gives them the asset typeface, and
	 * their text comes from the header layout.
	 */
	private TextView circle_Indicator1,circle_Indicator2,circle_Indicator3,circle_Indicator4,circle_Indicator5;
	/**
	 * registrationInfoHeaderTxt is the section title, and a tap on it opens the child spinner; the
	 * page indicator shows the section header's screen number.
	 */
	private TextView registrationInfoHeaderTxt,txt_reg_section_page_indicator;
	/**
	 * Container in this fragment's layout that receives the inflated section header, so it must be
	 * bound before setUpSectionHeader runs.
	 */
	private LinearLayout ll_header_reg_view_reg_details;
	/**
	 * Registration being shown, read once in onCreateView; every value on screen and every menu
	 * action comes from it.
	 */
	private ProductRegistration productRegistration;
	/**
	 * Group-level header whose summary items fill the child spinner and whose title is preferred
	 * for the action bar.
	 */
	private RegistrationSummeryItem actionBarInfo;
	/**
	 * This section's own header: it supplies the section title, the fallback action bar title, the
	 * screen number and the left and right screen codes used by the arrows.
	 */
	private RegistrationSummeryItem sectionHeader;
	private RegistrationHelper registrationHelper;
	/**
	 * Drop-down in the section header listing the group's summary items; picking one navigates to
	 * that item's screen.
	 */
	private ActionBarSpinner tv_spinner;
    /**
     * Address block that is shown and filled only when the purchase-location contact is not
     * configured to use a separate screen.
     */
    private LinearLayout layout_be_contact_address;
	private boolean showInwebView = true;


	/**
	 * Status row, made visible only in related view mode.
	 */
	private LinearLayout regRelstatus;
	/**
	 * Starts as a default instance and is replaced in initBrandPropertiesObject by the configured
	 * branding, or by a new default when none is configured.
	 */
	public MZRegistrationBrandProperties mzRegistrationBrandProps = new MZRegistrationBrandProperties();

	private LinearLayout mainLayout;

	/**
	 * The call order matters. Both headers must be loaded before setUpActionBar reads them. Views
	 * must be bound before setUpSectionHeader adds its header into ll_header_reg_view_reg_details.
	 * productRegistration must be read before displayRegistrationDetails. Branding needs the
	 * loaded properties and the header title view created by setUpSectionHeader.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {


		// Inflated without attaching to container, because the fragment machinery attaches the
		// returned root itself.
		View rootView = inflater.inflate(R.layout.registration_reg_info_detail,container, false);
		registrationHelper = new RegistrationHelper();
		// Looked up with the group code and no section code; the next line asks for this section
		// within the same group.
		actionBarInfo = registrationHelper.getSectionHeaderObject("registration_information_group", null); 
		sectionHeader = registrationHelper.getSectionHeaderObject("registration_information_group", "registration_information");
		setUpActionBar();
		initializeViews(rootView);
		setUpSectionHeader();
		// Read from the shared ProductRegistrationDetails singleton; if it is null, no values are
		// written and the menu actions do nothing.
		productRegistration = ProductRegistrationDetails.getInstance().getProductRegistration();
		// Needed so this fragment receives onOptionsItemSelected for the registration actions.
		setHasOptionsMenu(true);
		displayRegistrationDetails(rootView);
		initBrandPropertiesObject();
		applyBranding(rootView);
		displayLocaleLabels(rootView);
		// Runs after the values are written and only hides rows, so a hidden row still holds its
		// text.
		featureFlagCheck();
		return rootView;
	}

	/**
	 * Chooses the action bar title and wires the host activity's static action-bar views, using
	 * RegistrationRelatedActivity in related view mode and RegistrationViewActivity otherwise.
	 */
	private void setUpActionBarData() {


        String actionBarTitle = "";

        // The group title is used when the group has at least one summary item; with a null or
        // empty list the section's own title is used. For example, three sibling screens give the
        // group title, and none gives this section's title.
        if (actionBarInfo != null && actionBarInfo.getSummeryItems() != null && actionBarInfo.getSummeryItems().size() > 0) {
			actionBarTitle = LocalizationHelper.getInstance().getLocaleString(actionBarInfo.getLocaleCodeForTitle(), actionBarInfo.getTitle());
        } else
			actionBarTitle = LocalizationHelper.getInstance().getLocaleString(sectionHeader.getLocaleCodeForTitle(), sectionHeader.getTitle());

        if (RegistrationConstants.IS_RELATED_VIEW_MODE) {
			RegistrationRelatedActivity.text_actionbar_title.setText(actionBarTitle);
			// The record id comes from the regViewBundle extra of the launching intent, under
			// relatedId here and productNumber in the other branch; that extra must be present or
			// getString is called on null.
			RegistrationRelatedActivity.text_actionbar_Record_id.setText(getActivity().getIntent().getBundleExtra("regViewBundle").getString("relatedId"));
			RegistrationRelatedActivity.layout_spinner.setVisibility(View.VISIBLE);
			// Only the related branch shows the up-spinner image; the other branch leaves it as it
			// is.
			RegistrationRelatedActivity.text_up_spinner_img.setVisibility(View.VISIBLE);
			RegistrationRelatedActivity.text_back_arrow_img.setText(R.string.icon_left_arrow);
			// Back builds a new RegistrationViewFragment and hands it to NavigationHandler for the
			// container id held by RegistrationSpecs.
			RegistrationRelatedActivity.text_back_arrow_img.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					RegistrationViewFragment registrationViewFragmentInstance = new RegistrationViewFragment();
					NavigationHandler.getInstance().navigateToFragment(RegistrationSpecs.getInstance().getContainerID(), getFragmentManager(), getFragmentManager().beginTransaction(), registrationViewFragmentInstance);
				}
			});
			// A tap anywhere on the title area opens the activity's action-bar spinner by
			// performing a click on it.
			RegistrationRelatedActivity.titleLayout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					RegistrationRelatedActivity.spinnerDropdownActionbar.performClick();
				}
			});

		}else {
			RegistrationViewActivity.text_actionbar_title.setVisibility(View.VISIBLE);
			RegistrationViewActivity.text_actionbar_Record_id.setVisibility(View.VISIBLE);
			// In this branch the title and record id views are made visible first, and the title
			// text goes through the activity's displayLocaleLabels instead of a direct setText.
			RegistrationViewActivity.displayLocaleLabels(actionBarTitle);
			RegistrationViewActivity.text_actionbar_Record_id.setText(getActivity().getIntent().getBundleExtra("regViewBundle").getString("productNumber"));
			RegistrationViewActivity.layout_spinner.setVisibility(View.VISIBLE);
			RegistrationViewActivity.text_back_arrow_img.setText(R.string.icon_left_arrow);
			RegistrationViewActivity.text_back_arrow_img.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					RegistrationViewFragment registrationViewFragmentInstance = new RegistrationViewFragment();
					NavigationHandler.getInstance().navigateToFragment(RegistrationSpecs.getInstance().getContainerID(), getFragmentManager(), getFragmentManager().beginTransaction(), registrationViewFragmentInstance);
				}
			});
			RegistrationViewActivity.titleLayout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					RegistrationViewActivity.spinnerDropdownActionbar.performClick();
				}
			});
		}
	}

	/**
	 * Fills the section header spinner with the group's summary items and turns a selection into
	 * navigation through RegistrationActionHandler.goToFragment with the item's code;
	 * actionBarInfo must be non-null here.
	 */
	private void addingRegistrationChildSpinner() {
		// A tap on the section title opens the spinner, so the title doubles as the drop-down
		// trigger.
		registrationInfoHeaderTxt.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				tv_spinner.performClick();
			}
		});
		RegistrationActionBarChildSpinnerAdapter mSpinnerAdapter = new RegistrationActionBarChildSpinnerAdapter(RegistrationSpecs.getInstance().getActivityInstance(), actionBarInfo.getSummeryItems());
		tv_spinner.setAdapter(mSpinnerAdapter);
		tv_spinner.setOnItemSelectedEvenIfUnchangedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
				// Navigates only when the list, the entry at position i and its code are all
				// non-null; otherwise the selection is ignored.
				if (actionBarInfo.getSummeryItems() != null && actionBarInfo.getSummeryItems().get(i) != null && actionBarInfo.getSummeryItems().get(i).getCode() != null) {
					RegistrationActionHandler.getInstance().goToFragment(actionBarInfo.getSummeryItems().get(i).getCode(), true);
				}
			}
			@Override
			public void onNothingSelected(AdapterView<?> adapterView) {

			}
		});
	}

	/**********************************************************************
	 * @Description						:To display the Details of the
	 * 										registration form
	 **********************************************************************/

	private void displayRegistrationDetails(View view) {

		// Each field is written only when non-null, otherwise the layout text stays. Any exception
		// is caught and printed, so a failure partway leaves the later fields unwritten without
		// stopping onCreateView.
		try {
			if (productRegistration != null) {

					// region field for address
						if (!AccessControlManager.getInstance().isFeatureIncluded(RegistrationSpecs.getInstance().getActivityInstance(), "REGISTRATION_PURCHASE_LOCATION_CONTACT_IN_SEPERATE_SCREEN")) {
							// The address block is filled here only when the feature that moves
							// the purchase-location contact to a separate screen is not included.
							layout_be_contact_address.setVisibility(View.VISIBLE);
							new RegistrationUIHandler().beAddressLayoutWithDetailsInViewMode(productRegistration, view);
						}


				// Product Registration Details

				if (productRegistration.getRegistrationType() != null) {
					registrationTypeValue.setText(productRegistration.getRegistrationType());
				}
				if (productRegistration.getRegistrationDate() != null) {
					registrationDateValue.setText(productRegistration.getRegistrationDate());

				}
				// The type is shown as a name that RegistrationActionHandler resolves from the
				// PurchaseLocationType codes; the registration's own code wins, and the product
				// serial's code is used only when the registration's code is null.
				if (productRegistration.getInvoiceBETypeCode() != null) {
					purchaseLocationTypeValue.setText(RegistrationActionHandler.getInstance().getNameBasedOnCode("PurchaseLocationType", productRegistration.getInvoiceBETypeCode()));

				} else if (productRegistration.getProductSerial() != null) {

					if (productRegistration.getProductSerial().getInvoiceBETypeCode() != null) {
						purchaseLocationTypeValue.setText(RegistrationActionHandler.getInstance().getNameBasedOnCode("PurchaseLocationType", productRegistration.getProductSerial().getInvoiceBETypeCode()));

					}
				}

				// The location code falls back to the serial when the registration's code is null
				// or empty, while type and name fall back only on null. For example, registration
				// code "" and serial code "B-100" show B-100, but a registration name of "" is
				// shown as blank even if the serial has a name.
				if (productRegistration.getInvoiceBECode() != null && !productRegistration.getInvoiceBECode().isEmpty()) {
					purchaseLocationValue.setText(productRegistration.getInvoiceBECode());
				} else if (productRegistration.getProductSerial() != null) {

					if (productRegistration.getProductSerial().getInvoiceBECode() != null && !productRegistration.getProductSerial().getInvoiceBECode().isEmpty()) {
						purchaseLocationValue.setText(productRegistration.getProductSerial().getInvoiceBECode());

					}
				}

				if (productRegistration.getInvoiceBEName() != null) {
					purchaseLocationNameValue.setText(productRegistration.getInvoiceBEName());
				} else if (productRegistration.getProductSerial() != null) {

					if (productRegistration.getProductSerial().getInvoiceBEName() != null) {

						purchaseLocationNameValue.setText(productRegistration.getProductSerial().getInvoiceBEName());
					}
				}

				// These fields come only from the registration, with no fallback to the product
				// serial.
				if (productRegistration.getPurchaseDate() != null)
					purchaseDateValue.setText(productRegistration.getPurchaseDate());
				if (productRegistration.getInvoiceNumber() != null)
					purchaseOrderValue.setText(productRegistration.getInvoiceNumber());
				if (productRegistration.getPurchasePrice() != null)
					purchasePriceValue.setText(productRegistration.getPurchasePrice());
				if (productRegistration.getCustomerDeliveryDate() != null)
					customerDeliveryDateValue.setText(productRegistration.getCustomerDeliveryDate());

				if (productRegistration.getUsageValue1() != null)
					usageValue.setText(productRegistration.getUsageValue1());
				if (productRegistration.getUsageUOM1() != null)
					uomValue.setText(productRegistration.getUsageUOM1());


				// In related view mode the status code is shown as stored, not resolved to a name,
				// and the status row appears even when the code is null.
				if (RegistrationConstants.IS_RELATED_VIEW_MODE) {

					if (productRegistration.getStatusCode() != null)
						registrationStatusValue.setText(productRegistration.getStatusCode());
					regRelstatus.setVisibility(View.VISIBLE);

				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Each branch acts only when productRegistration and its id are non-null. Delete, edit and
	 * copy return true even when they did nothing, while transfer returns true only when it ran
	 * and otherwise falls through to false.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {


		// The superclass result is ignored; the return value depends only on the branches below.
		super.onOptionsItemSelected(item);

		if (item.getItemId() == R.id.register_delete) {

			if (productRegistration != null) {
				if (productRegistration.getId() != null) {
					// Delete, edit and copy pass the id as its String.valueOf text.
					String productRegId = String.valueOf(productRegistration.getId());
					RegistrationActionHandler.getInstance().confirmDelete(productRegId);
				}
			}
			return true;
		} else if (item.getItemId() == R.id.register_edit) {
			if (productRegistration != null) {
				if (productRegistration.getId() != null) {
					// The static edit-mode flag is set before openInEditMode is called, and
					// nothing in this class resets it.
					RegistrationConstants.IS_IN_EDIT_MODE = true;
					String productRegId = String.valueOf(productRegistration.getId());
					RegistrationActionHandler.getInstance().openInEditMode(productRegId, 2);
				}
			}
			return true;
		} else if (item.getItemId() == R.id.register_copy) {
			if (productRegistration != null) {
				if (productRegistration.getId() != null) {
					String productRegId = String.valueOf(productRegistration.getId());
					RegistrationActionHandler.getInstance().openInCopyMode(productRegId);
				}
			}
			return true;
		} else if (item.getItemId() == R.id.register_transfer) {
			if (productRegistration != null) {
				if (productRegistration.getId() != null) {
					// Transfer passes the whole registration object, not its id.
					RegistrationActionHandler.getInstance().changeStatusToTransferFromView(productRegistration, 2);
					return true;
				}
			}
		}
		return false;
	}


	/**
	 * Binds this layout's views to fields; the leftArrow and rightArrow bound here are replaced
	 * afterwards by setUpSectionHeader.
	 */
	private void initializeViews(View view) {
		registrationTypeValue = (TextView)view.findViewById(R.id.registrationTypeValue);
		registrationDateValue = (TextView)view.findViewById(R.id.registrationDateValue);
		purchaseLocationTypeValue = (TextView)view.findViewById(R.id.purchaseLocationTypeValue);
		purchaseLocationValue = (TextView)view.findViewById(R.id.purchaseLocationValue);
		purchaseDateValue = (TextView)view.findViewById(R.id.purchaseDateValue);
		purchasePriceValue = (TextView)view.findViewById(R.id.purchasePriceValue);
		purchaseOrderValue = (TextView)view.findViewById(R.id.purchaseOrderValue);
		customerDeliveryDateValue = (TextView)view.findViewById(R.id.customerDeliveryDateValue);
		purchaseLocationNameValue = (TextView) view.findViewById(R.id.purchaseLocationNameValue);
		usageValue = (TextView) view.findViewById(R.id.reg_productdetails_usagevalue);
		uomValue = (TextView) view.findViewById(R.id.reg_productdetails_UOMvalue);
		leftArrow = (TextView) view.findViewById(R.id.registration_image_arrow_prev);
		rightArrow = (TextView) view.findViewById(R.id.registration_image_arrow_next);
		customerDeliverDate = (LinearLayout) view.findViewById(R.id.layout_cus_delivery_date);
		customershipDate = (LinearLayout) view.findViewById(R.id.layout_shipdate);
		purhaseLocationName = (LinearLayout) view.findViewById(R.id.layout_purchase_loc_name);
		purhaseLocationType = (LinearLayout) view.findViewById(R.id.layout_purchase_loc_type);
		purhaseLocationNo = (LinearLayout) view.findViewById(R.id.layout_purchase_loc_no);
		purchasePrice = (LinearLayout) view.findViewById(R.id.layout_purchase_price);
		purchaseOrderNo = (LinearLayout) view.findViewById(R.id.layout_purchase_order_no);
		customerDeliverDate = (LinearLayout) view
				.findViewById(R.id.layout_cus_delivery_date);

		regRelstatus = (LinearLayout) view.findViewById(R.id.regRelstatus);
		registrationStatusTxt = (TextView) view.findViewById(R.id.registrationStatusTxt);
		registrationStatusValue = (TextView) view.findViewById(R.id.registrationStatusValue);
		layout_usage = (LinearLayout) view.findViewById(R.id.layout_usage);
		layout_uom = (LinearLayout) view.findViewById(R.id.layout_uom);
		layout_regDate = (LinearLayout) view.findViewById(R.id.layout_regDate);
		layout_warStartdate = (LinearLayout) view.findViewById(R.id.layout_warStartdate);
		ll_header_reg_view_reg_details = (LinearLayout) view.findViewById(R.id.ll_header_reg_view_reg_details);
		layout_be_contact_address = (LinearLayout) view.findViewById(R.id.layout_be_contact_address);
	}

	/**
	 * Fetches branding from RegistrationSpecs' brand manager by the fully qualified class name and
	 * falls back to a new default, so mzRegistrationBrandProps is non-null after this call.
	 */
	private void initBrandPropertiesObject() {
		this.mzRegistrationBrandProps = (MZRegistrationBrandProperties) RegistrationSpecs.getInstance().brandManager.getBrandingProperties("com.selvimex.domain.branding." + "MZRegistrationBrandProperties");

		if(this.mzRegistrationBrandProps == null)
			this.mzRegistrationBrandProps = new MZRegistrationBrandProperties();
	}

	/**
	 * Applies branding in groups: arrows, section title, labels and value texts. A group changes
	 * only when its property is non-null and non-empty. Colors must be strings that
	 * Color.parseColor accepts, such as "#1A73E8", and sizes must parse as floats, which
	 * setTextSize treats as scaled pixels. A value that fails to parse throws, and nothing here
	 * catches it.
	 */
	public void applyBranding(View view) {
		if(mzRegistrationBrandProps!=null){

			// Arrow glyphs change through RegistrationBrandingHelper.changeBrandIcon; color and
			// size are applied to both arrows together.
			if (mzRegistrationBrandProps.getLeftArrowFontImg()!=null && !mzRegistrationBrandProps.getLeftArrowFontImg().equals(""))
				RegistrationBrandingHelper.changeBrandIcon(leftArrow,mzRegistrationBrandProps.getLeftArrowFontImg());

			if (mzRegistrationBrandProps.getArrowFontImgColor()!=null && !mzRegistrationBrandProps.getArrowFontImgColor().equals("")) {
				leftArrow.setTextColor(Color.parseColor(mzRegistrationBrandProps.getArrowFontImgColor()));
				rightArrow.setTextColor(Color.parseColor(mzRegistrationBrandProps.getArrowFontImgColor()));
			}

			if (mzRegistrationBrandProps.getArrowFontImgSize()!=null && !mzRegistrationBrandProps.getArrowFontImgSize().equals("")) {
				leftArrow.setTextSize(Float.parseFloat(mzRegistrationBrandProps.getArrowFontImgSize()));
				rightArrow.setTextSize(Float.parseFloat(mzRegistrationBrandProps.getArrowFontImgSize()));
			}

			if (mzRegistrationBrandProps.getRightArrowFontImg()!=null && !mzRegistrationBrandProps.getRightArrowFontImg().equals("")){
				RegistrationBrandingHelper.changeBrandIcon(rightArrow,mzRegistrationBrandProps.getRightArrowFontImg());
			}

			// Styles the section title view created by setUpSectionHeader, so this must run after
			// that method.
			if (mzRegistrationBrandProps.getInformationHeaderTextColor()!=null && !mzRegistrationBrandProps.getInformationHeaderTextColor().equals("")) {
				registrationInfoHeaderTxt.setTextColor(Color.parseColor(mzRegistrationBrandProps.getInformationHeaderTextColor()));
			}

			if (mzRegistrationBrandProps.getInformationHeaderTextSize()!=null && !mzRegistrationBrandProps.getInformationHeaderTextSize().equals("")) {
				registrationInfoHeaderTxt.setTextSize(Float.parseFloat(mzRegistrationBrandProps.getInformationHeaderTextSize()));
			}

			// Label views are looked up from the passed root; their ids differ from those of the
			// value views bound in initializeViews.
			TextView tv_registrationType = (TextView) view.findViewById(R.id.registrationType);
			TextView tv_purchaseOrder = (TextView) view.findViewById(R.id.purchaseOrder);
			TextView tv_purchaseDate = (TextView) view.findViewById(R.id.purchaseDate);
			TextView tv_purchaseLocation = (TextView) view.findViewById(R.id.purchaseLocation);
			TextView tv_purchasePrice = (TextView) view.findViewById(R.id.purchasePrice);
			TextView tv_customerDeliveryDate = (TextView) view.findViewById(R.id.customerDeliveryDate);
			TextView tv_usage = (TextView) view.findViewById(R.id.reg_productdetails_usage);
			TextView tv_Uom = (TextView) view.findViewById(R.id.reg_productdetails_UOM);
			// Same id as uomValue, so this is the view already held in that field.
			TextView tv_uomvalue = (TextView) view.findViewById(R.id.reg_productdetails_UOMvalue);
			TextView tv_purchaseLocationName = (TextView) view.findViewById(R.id.purchaseLocationName);
			// Same id as registrationStatusTxt, so this is the status label held in that field.
			TextView tv_registrationStatus = (TextView) view.findViewById(R.id.registrationStatusTxt);
			TextView tv_registrationDate = (TextView) view.findViewById(R.id.registrationDate);
			TextView tv_purchaseLocationType = (TextView) view.findViewById(R.id.purchaseLocationType);

			//Label Color
			if (mzRegistrationBrandProps.getInfoLabelTextColor()!=null && !mzRegistrationBrandProps.getInfoLabelTextColor().equals("")) {
				// All twelve label views get the same parsed color, whichever rows are later
				// hidden.
				tv_registrationType.setTextColor(Color.parseColor(mzRegistrationBrandProps.getInfoLabelTextColor()));
				tv_registrationDate.setTextColor(Color.parseColor(mzRegistrationBrandProps.getInfoLabelTextColor()));
				tv_purchaseLocationType.setTextColor(Color.parseColor(mzRegistrationBrandProps.getInfoLabelTextColor()));
				tv_purchaseLocation.setTextColor(Color.parseColor(mzRegistrationBrandProps.getInfoLabelTextColor()));
				tv_purchaseDate.setTextColor(Color.parseColor(mzRegistrationBrandProps.getInfoLabelTextColor()));
				tv_purchasePrice.setTextColor(Color.parseColor(mzRegistrationBrandProps.getInfoLabelTextColor()));
				tv_purchaseOrder.setTextColor(Color.parseColor(mzRegistrationBrandProps.getInfoLabelTextColor()));
				tv_customerDeliveryDate.setTextColor(Color.parseColor(mzRegistrationBrandProps.getInfoLabelTextColor()));
				tv_usage.setTextColor(Color.parseColor(mzRegistrationBrandProps.getInfoLabelTextColor()));
				tv_Uom.setTextColor(Color.parseColor(mzRegistrationBrandProps.getInfoLabelTextColor()));
				tv_purchaseLocationName.setTextColor(Color.parseColor(mzRegistrationBrandProps.getInfoLabelTextColor()));
				tv_registrationStatus.setTextColor(Color.parseColor(mzRegistrationBrandProps.getInfoLabelTextColor()));
			}
			//Label TextSize
			if (mzRegistrationBrandProps.getInfoLabelTextSize()!=null && !mzRegistrationBrandProps.getInfoLabelTextSize().equals("")) {
				tv_registrationType.setTextSize(Float.parseFloat(mzRegistrationBrandProps.getInfoLabelTextSize()));
				tv_registrationDate.setTextSize(Float.parseFloat(mzRegistrationBrandProps.getInfoLabelTextSize()));
				tv_purchaseLocationType.setTextSize(Float.parseFloat(mzRegistrationBrandProps.getInfoLabelTextSize()));
				tv_purchaseLocation.setTextSize(Float.parseFloat(mzRegistrationBrandProps.getInfoLabelTextSize()));
				tv_purchaseDate.setTextSize(Float.parseFloat(mzRegistrationBrandProps.getInfoLabelTextSize()));
				tv_purchasePrice.setTextSize(Float.parseFloat(mzRegistrationBrandProps.getInfoLabelTextSize()));
				tv_purchaseOrder.setTextSize(Float.parseFloat(mzRegistrationBrandProps.getInfoLabelTextSize()));
				tv_customerDeliveryDate.setTextSize(Float.parseFloat(mzRegistrationBrandProps.getInfoLabelTextSize()));
				tv_usage.setTextSize(Float.parseFloat(mzRegistrationBrandProps.getInfoLabelTextSize()));
				tv_Uom.setTextSize(Float.parseFloat(mzRegistrationBrandProps.getInfoLabelTextSize()));
				tv_purchaseLocationName.setTextSize(Float.parseFloat(mzRegistrationBrandProps.getInfoLabelTextSize()));
				tv_registrationStatus.setTextSize(Float.parseFloat(mzRegistrationBrandProps.getInfoLabelTextSize()));

			}

			//Label ValueTextColor
			if (mzRegistrationBrandProps.getInfoLabelValueTextColor()!=null && !mzRegistrationBrandProps.getInfoLabelValueTextColor().equals("")) {
				// Value colors go to the twelve value views, with the UOM value reached through
				// tv_uomvalue.
				registrationTypeValue.setTextColor(Color.parseColor(mzRegistrationBrandProps.getInfoLabelValueTextColor()));
				purchasePriceValue.setTextColor(Color.parseColor(mzRegistrationBrandProps.getInfoLabelValueTextColor()));
				purchaseOrderValue.setTextColor(Color.parseColor(mzRegistrationBrandProps.getInfoLabelValueTextColor()));
				purchaseDateValue.setTextColor(Color.parseColor(mzRegistrationBrandProps.getInfoLabelValueTextColor()));
				purchaseLocationValue.setTextColor(Color.parseColor(mzRegistrationBrandProps.getInfoLabelValueTextColor()));
				customerDeliveryDateValue.setTextColor(Color.parseColor(mzRegistrationBrandProps.getInfoLabelValueTextColor()));
				registrationStatusValue.setTextColor(Color.parseColor(mzRegistrationBrandProps.getInfoLabelValueTextColor()));
				usageValue.setTextColor(Color.parseColor(mzRegistrationBrandProps.getInfoLabelValueTextColor()));
				tv_uomvalue.setTextColor(Color.parseColor(mzRegistrationBrandProps.getInfoLabelValueTextColor()));
				purchaseLocationNameValue.setTextColor(Color.parseColor(mzRegistrationBrandProps.getInfoLabelValueTextColor()));
				registrationDateValue.setTextColor(Color.parseColor(mzRegistrationBrandProps.getInfoLabelValueTextColor()));
				purchaseLocationTypeValue.setTextColor(Color.parseColor(mzRegistrationBrandProps.getInfoLabelValueTextColor()));
			}

			//Label ValueTextSize
			if (mzRegistrationBrandProps.getInfoLabelValueTextSize()!=null && !mzRegistrationBrandProps.getInfoLabelValueTextSize().equals("")) {
				// The same twelve value views get the parsed size, in a different order than the
				// colors but covering the same set.
				registrationTypeValue.setTextSize(Float.parseFloat(mzRegistrationBrandProps.getInfoLabelValueTextSize()));
				purchaseLocationNameValue.setTextSize(Float.parseFloat(mzRegistrationBrandProps.getInfoLabelValueTextSize()));
				registrationStatusValue.setTextSize(Float.parseFloat(mzRegistrationBrandProps.getInfoLabelValueTextSize()));
				tv_uomvalue.setTextSize(Float.parseFloat(mzRegistrationBrandProps.getInfoLabelValueTextSize()));
				usageValue.setTextSize(Float.parseFloat(mzRegistrationBrandProps.getInfoLabelValueTextSize()));
				customerDeliveryDateValue.setTextSize(Float.parseFloat(mzRegistrationBrandProps.getInfoLabelValueTextSize()));
				purchaseOrderValue.setTextSize(Float.parseFloat(mzRegistrationBrandProps.getInfoLabelValueTextSize()));
				purchasePriceValue.setTextSize(Float.parseFloat(mzRegistrationBrandProps.getInfoLabelValueTextSize()));
				purchaseDateValue.setTextSize(Float.parseFloat(mzRegistrationBrandProps.getInfoLabelValueTextSize()));
				purchaseLocationValue.setTextSize(Float.parseFloat(mzRegistrationBrandProps.getInfoLabelValueTextSize()));
				registrationDateValue.setTextSize(Float.parseFloat(mzRegistrationBrandProps.getInfoLabelValueTextSize()));
				purchaseLocationTypeValue.setTextSize(Float.parseFloat(mzRegistrationBrandProps.getInfoLabelValueTextSize()));
			}


		}
	}

	/** Labels replaced with Locale code Description */

	public void displayLocaleLabels(View view) {

		// Each label takes the display value that LocalizationHelper returns for its resource
		// string used as a key; when that lookup returns null, the layout's text stays.
		TextView tv_registrationType = (TextView) view.findViewById(R.id.registrationType);
		TextView tv_registrationDate = (TextView) view.findViewById(R.id.registrationDate);
		TextView tv_purchaseLocationType = (TextView) view.findViewById(R.id.purchaseLocationType);
		TextView tv_purchaseLocation = (TextView) view.findViewById(R.id.purchaseLocation);
		TextView tv_purchaseDate = (TextView) view.findViewById(R.id.purchaseDate);
		TextView tv_purchasePrice = (TextView) view.findViewById(R.id.purchasePrice);
		TextView tv_purchaseOrder = (TextView) view.findViewById(R.id.purchaseOrder);
		TextView tv_customerDeliveryDate = (TextView) view.findViewById(R.id.customerDeliveryDate);
		TextView tv_usage = (TextView) view.findViewById(R.id.reg_productdetails_usage);
		TextView tv_Uom = (TextView) view.findViewById(R.id.reg_productdetails_UOM);
		TextView tv_registrationStatus = (TextView) view.findViewById(R.id.registrationStatusTxt);
		TextView tv_purchaseLocationName = (TextView) view.findViewById(R.id.purchaseLocationName);

		if (LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.REGISTRATION_LABEL_REGISTRATION_TYPE)) != null) {
			tv_registrationType.setText(LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.REGISTRATION_LABEL_REGISTRATION_TYPE)));
		}
		if (LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.REGISTRATION_LABEL_REGISTRATION_DATE)) != null) {
			tv_registrationDate.setText(LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.REGISTRATION_LABEL_REGISTRATION_DATE)));
		}
		if (LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.REGISTRATION_LABEL_PURCHASE_LOCATION_TYPE)) != null) {
			tv_purchaseLocationType.setText(LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.REGISTRATION_LABEL_PURCHASE_LOCATION_TYPE)));
		}
		if (LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.REGISTRATION_LABEL_PURCHASE_LOCATION_NO)) != null) {
		tv_purchaseLocation.setText(LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.REGISTRATION_LABEL_PURCHASE_LOCATION_NO)));
		}
		if (LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.REGISTRATION_LABEL_PURCHASE_DATE)) != null) {
			tv_purchaseDate.setText(LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.REGISTRATION_LABEL_PURCHASE_DATE)));
		}
		if (LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.REGISTRATION_LABEL_PURCHASE_PRICE)) != null) {
		tv_purchasePrice.setText(LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.REGISTRATION_LABEL_PURCHASE_PRICE)));
		}
		// The purchase order label is relabeled only when the client feature flag, which
		// featureFlagCheck uses to hide usage, UOM and price, is not included.
		if (!AccessControlManager.getInstance().isFeatureIncluded(RegistrationSpecs.getInstance().getActivityInstance(), "FEATURE_TRIMBLE_CLIENT")) {
			if (LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.REGISTRATION_LABEL_PURCHASE_ORDER)) != null) {
				tv_purchaseOrder.setText(LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.REGISTRATION_LABEL_PURCHASE_ORDER)));
			}
		}
		if (LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.REGISTRATION_LABEL_CUSTOMER_DELIVERY_DATE)) != null) {
		tv_customerDeliveryDate.setText(LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.REGISTRATION_LABEL_CUSTOMER_DELIVERY_DATE)));
		}
		if (LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.REGISTRATION_LABEL_USAGE)) != null) {
			tv_usage.setText(LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.REGISTRATION_LABEL_USAGE)));
		}
		if (LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.REGISTRATION_LABEL_UOM)) != null) {
			tv_Uom.setText(LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.REGISTRATION_LABEL_UOM)));
		}
		if (LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.REGISTRATION_LABEL_LOC_NAME)) != null) {
			tv_purchaseLocationName.setText(LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.REGISTRATION_LABEL_LOC_NAME)));
		}
		if (LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.REGISTRATION_LABEL_STATUS)) != null) {
			tv_registrationStatus.setText(LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.REGISTRATION_LABEL_STATUS)));
		}
	}

	/**
	 * Besides the title and buttons, it asks the RegistrationViewActivity instance to update its
	 * spinner visibility, in related mode as well as normal mode.
	 */
	private void setUpActionBar()
	{
		setUpActionBarData();
		RegistrationViewActivity.getInstance().setSpinnerVisibility();
	}

	private void setUpSectionHeader()
	{
		// The arrow and dot views get this asset font for their text.
		Typeface typeface = Typeface.createFromAsset(getActivity().getAssets(), "fonts/ccmize.ttf");
		// Inflated without a parent, so the header root's layout attributes are not applied; it is
		// added to ll_header_reg_view_reg_details at the end of this method.
		View view =  RegistrationSpecs.getInstance().getActivityInstance().getLayoutInflater().inflate(R.layout.registration_section_layout, null);
		leftArrow = (TextView) view.findViewById(R.id.txt_reg_section_leftarrow);
		rightArrow = (TextView) view.findViewById(R.id.txt_reg_section_rightarrow);
		leftArrow.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The arrows navigate to the left and right screen codes held by this section's
				// header.
				RegistrationActionHandler.getInstance().goToFragment(sectionHeader.getLeftScreenCode(), true);
			}
		});
		rightArrow.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				RegistrationActionHandler.getInstance().goToFragment(sectionHeader.getRightScreenCode(), true);
			}
		});
		circle_Indicator1=(TextView)view.findViewById(R.id.tv_cc_home_section_name_dot_1);
		circle_Indicator2=(TextView)view.findViewById(R.id.tv_cc_home_section_name_dot_2);
		circle_Indicator3=(TextView)view.findViewById(R.id.tv_cc_home_section_name_dot_3);
		circle_Indicator4=(TextView)view.findViewById(R.id.tv_cc_home_section_name_dot_4);
		circle_Indicator5=(TextView)view.findViewById(R.id.tv_cc_home_section_name_dot_5);
		registrationInfoHeaderTxt = (TextView) view.findViewById(R.id.txt_reg_section_header);
		// The section title is localized through the header's locale code, the same way the
		// fallback action bar title is built.
		registrationInfoHeaderTxt.setText(LocalizationHelper.getInstance().getLocaleString(sectionHeader.getLocaleCodeForTitle(), sectionHeader.getTitle()));
		txt_reg_section_page_indicator = (TextView) view.findViewById(R.id.txt_reg_section_page_indicator);
		tv_spinner = (ActionBarSpinner) view.findViewById(R.id.spinner_reg_section_dropdown);
		leftArrow.setTypeface(typeface);
		rightArrow.setTypeface(typeface);
		circle_Indicator1.setTypeface(typeface);
		circle_Indicator2.setTypeface(typeface);
		circle_Indicator3.setTypeface(typeface);
		circle_Indicator4.setTypeface(typeface);
		circle_Indicator5.setTypeface(typeface);
		// Must follow the tv_spinner lookup above, because it sets the adapter and listener on
		// that spinner.
		addingRegistrationChildSpinner();
		txt_reg_section_page_indicator.setText(sectionHeader.getScreenNumber());
		// Adding the header last means every listener and text above is in place before the header
		// becomes part of the layout.
		ll_header_reg_view_reg_details.addView(view);
	}

		/**
		 * Hides rows by feature flag and view mode. purchasePrice and customerDeliverDate can be
		 * hidden by more than one condition, and nothing here makes a row visible again.
		 */
		private void featureFlagCheck() {

			if (AccessControlManager.getInstance().isFeatureIncluded(RegistrationSpecs.getInstance().getActivityInstance(),"FEATURE_TRIMBLE_CLIENT"))			{
					layout_uom.setVisibility(View.GONE);
					layout_usage.setVisibility(View.GONE);
					purchasePrice.setVisibility(View.GONE);
			}
			// Hides the registration date row and the customer delivery date row together.
			if(AccessControlManager.getInstance().isFeatureIncluded(RegistrationSpecs.getInstance().getActivityInstance(),"FEATURE_REG_CUST_REGDATE_HIDE")){
				layout_regDate.setVisibility(View.GONE);
				customerDeliverDate.setVisibility(View.GONE);
			}
			// The layout_warStartdate row is hidden only when this flag is included and the screen
			// is also in related view mode.
			if(AccessControlManager.getInstance().isFeatureIncluded(RegistrationSpecs.getInstance().getActivityInstance(),"FEATURE_REG_REL_WTSTDATE_HIDE")){

				if(RegistrationConstants.IS_RELATED_VIEW_MODE){
					layout_warStartdate.setVisibility(View.GONE);
				}
			}
			// In related view mode every purchase row and the delivery date row are hidden
			// whatever the flags say, even though displayRegistrationDetails may already have
			// written values into them.
			if(RegistrationConstants.IS_RELATED_VIEW_MODE)
			{
				purhaseLocationType.setVisibility(View.GONE);
				purhaseLocationName.setVisibility(View.GONE);
				purhaseLocationNo.setVisibility(View.GONE);
				purchasePrice.setVisibility(View.GONE);
				purchaseOrderNo.setVisibility(View.GONE);
				customerDeliverDate.setVisibility(View.GONE);

			}
		}
	}

/*
 * Shows one product's registration record as one page in a set of sections that
 * ProductInformationViewFragment pages through with left and right arrows. onCreateView inflates
 * the layout and binds its views. It reads the registration from the activity singleton's
 * productInformationUtils and fills the values. It then applies visibility rules in a fixed order:
 * related-view mode, the client feature flag, the sales-order privilege, and finally the
 * "IS_FROM_MY_PRODUCTS" argument. Each rule only sets visibility on shared rows, so a later rule
 * overrides an earlier one. Labels are then swapped for localized text where a localized value
 * exists.
 */
package com.selvimex.productinformation.fragments;

import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.selvimex.CommonUtilities;
import com.selvimex.androidutils.actionbar.NavigationHandler;
import com.selvimex.androidutils.localization.LocalizationHelper;
import com.selvimex.bitmapmanager.BitmapManager;
import com.selvimex.domain.catalog.CatalogEntryCaches;
import com.selvimex.domain.catalog.CatalogItem;
import com.selvimex.domain.product.ProductRegistration;
import com.selvimex.domain.product.ProductSerial;
import com.selvimex.privileges.cc_privileges.AccessControlManager;
import com.selvimex.productinformation.R;
import com.selvimex.productinformation.activity.ProductInformationViewActivity;
import com.selvimex.productinformation.common.ProductInfoConstatns;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import models.UserSessionInfo;

/**
 * Leans on two static instances, ProductInformationViewActivity.getInstance() and
 * ProductInformationViewFragment.getInstance(), both of which must be live while the view is
 * created and while the arrows are clicked.
 */
public class ProductInformationDetailsFragment extends Fragment {

	private LinearLayout mainLayout, layout_dealerfleet, layoutWarrantystrtDate;
	private Map<String, byte[]> mMapImages = new HashMap<String, byte[]>();
	private TextView registrationTypeValue, registrationDateValue,
			purchaseLocationNameValue, purchasePriceValue,
			purchaseLocationTypeValue, purchaseLocationValue,
			purchaseDateValue, purchaseOrderValue, customerDeliveryDateValue,
			usageValue, uomValue,txtfleetValue, registrationStatusValue;
	/**
	 * Set in onCreateView and may be null. displayRegistrationDetails and
	 * checkPrivilegeForDistributionInfo both read it and both guard against null.
	 */
	private ProductRegistration productRegistration;
	private TextView leftArrow, rightArrow, registrationStatusTxt, txtfleet ;
	private boolean showInwebView = true;;
	private BitmapManager bitmapManager;
	ProductSerial productSerial;
	LinearLayout layout_usage, layout_uom;
	TextView tv_cc_home_section_name;

	/**
	 * Row containers for the purchase and delivery fields. They are found in onCreateView rather
	 * than in initializeViews, so any method that hides them must run after those lookups.
	 */
	private LinearLayout customerDeliverDate, purchaseOrderNo, purchasePrice,
			purhaseLocationNo, purhaseLocationType, purhaseLocationName, regRelstatus;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// attachToRoot is false because the fragment manager adds the returned view to the
		// container itself.
		View view = inflater.inflate(R.layout.product_info_reg_info_detail,
				container, false);
		// Must run first, since the arrow and value fields it assigns are used by every step
		// below.
		initializeViews(view);

		// Set Font for navigation arrow
		
		Typeface font = Typeface.createFromAsset(
				getActivity().getAssets(), "fonts/ccmize.ttf");
		// The arrow TextViews show glyphs from the bundled icon font, so without this typeface
		// they would render as plain characters.
		leftArrow.setTypeface(font);
		rightArrow.setTypeface(font);

		// Read once per view creation, so a registration changed later in the activity only shows
		// after the view is rebuilt.
		productRegistration = ProductInformationViewActivity.getInstance().productInformationUtils
				.getProductRegistration();

		productSerial = ProductInformationViewActivity.getInstance().productInformationUtils
				.getProductSerial();

		customerDeliverDate  = (LinearLayout) view.findViewById(R.id.layout_cus_delivery_date);
		purhaseLocationName  = (LinearLayout) view.findViewById(R.id.layout_purchase_loc_name);
		purhaseLocationType  = (LinearLayout) view.findViewById(R.id.layout_purchase_loc_type);
		purhaseLocationNo    = (LinearLayout) view.findViewById(R.id.layout_purchase_loc_no);
		purchasePrice        = (LinearLayout) view.findViewById(R.id.layout_purchase_price);
		purchaseOrderNo      = (LinearLayout) view.findViewById(R.id.layout_purchase_order_no);
		customerDeliverDate  = (LinearLayout) view.findViewById(R.id.layout_cus_delivery_date);
		regRelstatus  = (LinearLayout) view.findViewById(R.id.regRelstatus);

		layout_usage = (LinearLayout) view.findViewById(R.id.layout_usage);
	layout_uom	= (LinearLayout) view.findViewById(R.id.layout_uom);
	// Header reads as position "of" total, for example "3 of 5" when this section is third in a
	// list of five; getCurrentFragPosition is already one-based. It needs the view fragment's instance and its
	// header list to be non-null here.
	tv_cc_home_section_name.setText(ProductInformationViewFragment
			.getInstance().getCurrentFragPosition(
					ProductInformationViewActivity.getInstance().
					getString(R.string.Registration_Information))
			+ " of "
			+ ProductInformationViewFragment
			.getInstance().listDataHeader.size());
		// Uses the row fields assigned just above; calling it before those lookups would hit null
		// fields.
		checkModeAndDisplay(view);
		// Needed for onOptionsItemSelected below to receive menu clicks.
		setHasOptionsMenu(true);
		displayRegistrationDetails();

		// Both arrows pass this section's title string, which the view fragment uses to find the
		// current position before moving.
		leftArrow.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				ProductInformationViewFragment.getInstance()
						.moveToPrevFragment(ProductInformationViewActivity
								.getInstance().getString(R.string.Registration_Information));
			}
		});

		rightArrow.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				ProductInformationViewFragment.getInstance()
						.moveToNextFragment(ProductInformationViewActivity
								.getInstance().getString(R.string.Registration_Information));
			}
		});

		// hide usage, UOM and price for this client feature
		if(AccessControlManager.getInstance().isFeatureIncluded(ProductInformationViewActivity.getInstance(),
				"FEATURE_TRIMBLE_CLIENT")){
			// Runs after checkModeAndDisplay and only hides rows, so a row hidden by related-view
			// mode stays hidden whatever the flag says.
			layout_uom.setVisibility(View.GONE);
			layout_usage.setVisibility(View.GONE);
			purchasePrice.setVisibility(View.GONE);
		}

		// Runs after the values are filled and touches only label views, so it does not change the
		// values or the visibility set above.
		displayLocaleLabels(view);
		// The back arrow is a static view on the activity. Each new view of this fragment replaces
		// its text and listener.
		TextView backArrow = ProductInformationViewActivity.text_back_arrow_img;
		backArrow.setText(R.string.icon_left_arrow);

		backArrow.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ProductInformationViewFragment fragment = new ProductInformationViewFragment();

				// Replaces this section with a fresh overview fragment and passes on this
				// fragment's own arguments, so flags such as "IS_FROM_MY_PRODUCTS" carry back. The
				// fragment manager is looked up at click time.
				NavigationHandler.getInstance().navigateToFragment(R.id.content_frame_product_information,
						getFragmentManager(), getFragmentManager().beginTransaction(), fragment, getArguments());
			}
		});

		// Hides or shows the label and value TextViews inside the location rows, plus the warranty
		// start row. It acts separately from the row containers hidden earlier.
		checkPrivilegeForDistributionInfo(view);

		// Matches the string "true" in any case. Because this block runs last, its settings win.
		// For example, a user without the sales-order privilege has the warranty start row hidden
		// by checkPrivilegeForDistributionInfo, and this block shows it again.
		if (getArguments() != null && getArguments().getString("IS_FROM_MY_PRODUCTS") != null && getArguments().getString("IS_FROM_MY_PRODUCTS").equalsIgnoreCase("true")) {
			View regTypeLay =view.findViewById(R.id.registrationType);
			regTypeLay.setVisibility(View.GONE);

			View regTypeLayV =view.findViewById(R.id.registrationTypeValue);
			regTypeLayV.setVisibility(View.GONE);

			View purchaseLocationTypeLay =view.findViewById(R.id.layout_purchase_loc_type);
			purchaseLocationTypeLay.setVisibility(View.GONE);

			View purchaseLocationNoLay =view.findViewById(R.id.layout_purchase_loc_no);
			purchaseLocationNoLay.setVisibility(View.GONE);

			View purchaseLocationName =view.findViewById(R.id.layout_purchase_loc_name);
			purchaseLocationName.setVisibility(View.GONE);

			View warrantystrtDate =view.findViewById(R.id.layoutWarrantystrtDate);
			warrantystrtDate.setVisibility(View.VISIBLE);

			View purchasePrice =view.findViewById(R.id.layout_purchase_price);
			purchasePrice.setVisibility(View.GONE);

			View purchaseOrderNo =view.findViewById(R.id.layout_purchase_order_no);
			purchaseOrderNo.setVisibility(View.GONE);

			View customerDeliverDate =view.findViewById(R.id.layout_cus_delivery_date);
			customerDeliverDate.setVisibility(View.GONE);

			View usageDetails =view.findViewById(R.id.layout_usage);
			usageDetails.setVisibility(View.GONE);

			View uomDetails =view.findViewById(R.id.layout_uom);
			uomDetails.setVisibility(View.GONE);

			View fleetDetails =view.findViewById(R.id.layout_dealerfleet);
			fleetDetails.setVisibility(View.GONE);

			View regRelstatuses =view.findViewById(R.id.regRelstatus);
			regRelstatuses.setVisibility(View.VISIBLE);

		}

		return view;
	}



	/**
	 * Has three outcomes. If the privilege is granted and the dealer feature flag is on, the six
	 * location views are shown or hidden by comparing business entity codes. If the privilege is
	 * granted and the flag is off, or the privilege is denied, those views and the warranty start
	 * row are hidden.
	 */
	private void checkPrivilegeForDistributionInfo(View view) {

		TextView pruchaseLocNameTxt = (TextView)view.findViewById(R.id.purchaseLocationName);
		TextView purchaseLocTxt = (TextView)view.findViewById(R.id.purchaseLocation);
		TextView purchaseLocTypetxt = (TextView)view.findViewById(R.id.purchaseLocationType);
		if(AccessControlManager.getInstance().isAccessAllowed(ProductInformationViewActivity.getInstance(), "REGISTRATION_SALES_ORDER", null, null)){

			if(AccessControlManager.getInstance().isFeatureIncluded(ProductInformationViewActivity.getInstance(), "FEATURE_REGISTRATION_HIDE_SALES_ORDER_FOR_DEALER")){
				UserSessionInfo userSessionInfo = CommonUtilities.getInstance().getUserSessionInfo(ProductInformationViewActivity.getInstance());
				// If the session, its business entity, its code, the registration, its serial or
				// the ship code is null, nothing is changed and the views keep their layout
				// visibility.
				if(userSessionInfo != null && userSessionInfo.getBusinessEntity() != null && userSessionInfo.getBusinessEntity().getCode() != null){
					if(productRegistration != null && productRegistration.getProductSerial() != null && productRegistration.getProductSerial().getShipBECode() != null){
						// Compares without case, so a session code "be01" matches a ship code
						// "BE01" and the location views are shown.
						if(userSessionInfo.getBusinessEntity().getCode().equalsIgnoreCase(productRegistration.getProductSerial().getShipBECode())){
							pruchaseLocNameTxt.setVisibility(View.VISIBLE);
							purchaseLocTxt.setVisibility(View.VISIBLE);
							purchaseLocTypetxt.setVisibility(View.VISIBLE);
							purchaseLocationNameValue.setVisibility(View.VISIBLE);
							purchaseLocationValue.setVisibility(View.VISIBLE);
							purchaseLocationTypeValue.setVisibility(View.VISIBLE);
						}
						else{
							pruchaseLocNameTxt.setVisibility(View.GONE);
							purchaseLocTxt.setVisibility(View.GONE);
							purchaseLocTypetxt.setVisibility(View.GONE);

							purchaseLocationNameValue.setVisibility(View.GONE);
							purchaseLocationValue.setVisibility(View.GONE);
							purchaseLocationTypeValue.setVisibility(View.GONE);
						}
					}
				}
			}
			else{
				pruchaseLocNameTxt.setVisibility(View.GONE);
				purchaseLocTxt.setVisibility(View.GONE);
				purchaseLocTypetxt.setVisibility(View.GONE);
				purchaseLocationNameValue.setVisibility(View.GONE);
				purchaseLocationValue.setVisibility(View.GONE);
				purchaseLocationTypeValue.setVisibility(View.GONE);
				layoutWarrantystrtDate.setVisibility(View.GONE);
			}
		}
		else{
			pruchaseLocNameTxt.setVisibility(View.GONE);
			purchaseLocTxt.setVisibility(View.GONE);
			purchaseLocTypetxt.setVisibility(View.GONE);
			purchaseLocationNameValue.setVisibility(View.GONE);
			purchaseLocationValue.setVisibility(View.GONE);
			purchaseLocationTypeValue.setVisibility(View.GONE);
			layoutWarrantystrtDate.setVisibility(View.GONE);
		}
	}



	/**
	 * Reads a static flag at view-creation time, so switching mode needs a rebuilt view to take
	 * effect. This method only hides rows and never shows them.
	 */
	private void checkModeAndDisplay(View view){
		if(ProductInfoConstatns.IS_RELATED_VIEW_MODE){

			//hiding particular fields if in related view
			purhaseLocationType.setVisibility(View.GONE);
			purhaseLocationName.setVisibility(View.GONE);
			purhaseLocationNo.setVisibility(View.GONE);
			purchasePrice.setVisibility(View.GONE);
			purchaseOrderNo.setVisibility(View.GONE);
			customerDeliverDate.setVisibility(View.GONE);

		}
	}

	/**
	 * Only fills text and never changes visibility. With a null registration every value keeps its
	 * layout text.
	 */
	private void displayRegistrationDetails() {
		// Any exception is only printed, so a failure partway leaves the fields set before it
		// filled and the rest blank. A null serial leaves only the location number and name rows
		// blank.
		try {
			if (productRegistration != null){
			registrationTypeValue.setText(productRegistration
					.getRegistrationType());
			registrationDateValue.setText(productRegistration
					.getRegistrationDate());

			purchaseLocationTypeValue.setText(productRegistration
					.getInvoiceBETypeCode());

			if (productRegistration.getProductSerial() != null) {
				purchaseLocationValue.setText(productRegistration.getProductSerial().getResponsibleBECode());
			}

			purchaseDateValue.setText(productRegistration
					.getPurchaseDate());
			purchaseOrderValue.setText(productRegistration
					.getInvoiceNumber());
			purchasePriceValue.setText(productRegistration
					.getPurchasePrice());
			customerDeliveryDateValue.setText(productRegistration
					.getCustomerDeliveryDate());
			usageValue.setText(productRegistration.getUsageValue1());
			uomValue.setText(productRegistration.getUsageUOM1());
			if (productRegistration.getProductSerial() != null) {
				purchaseLocationNameValue.setText(productRegistration.getProductSerial().getResponsibleBEName());
			}
			registrationStatusValue.setText(productRegistration.getStatusCode());
				// The fleet value shows the catalog display name for the stored application code,
				// falling back to the code itself when no entry matches.
				if(productRegistration.getRegistrationApplication() != null){
					txtfleetValue.setText(getNameFromCatalog("RegistrationApplicationType",productRegistration.getRegistrationApplication()));
				}
			}




		}catch(Exception e){
			e.printStackTrace();
		}
	}

	/**
	 * Looks up the catalogs with the given name, uses only the entries of the first CatalogItem
	 * returned, and returns the name of the first entry whose code matches case-insensitively. For
	 * example, code "agr" against an entry with code "AGR" and name "Agriculture" returns
	 * "Agriculture". With no catalogs, no entries or no match, the code is returned unchanged.
	 */
	private String getNameFromCatalog(String name, String code){
		String catName = code;
		List<CatalogItem> catalogItems = LocalizationHelper.getInstance().datasource.getCatalogs(ProductInformationViewActivity.getInstance(),name);
		List<CatalogEntryCaches>catalogEntryLists=null;

		// An empty or null catalog list leaves catalogEntryLists null, which skips the loop and
		// returns the code.
		if(catalogItems != null && catalogItems.size() != 0){
			catalogEntryLists= catalogItems.get(0).getCatalogEntryCaches();
		}
		
		if(catalogEntryLists!=null){
			for (int i = 0; i < catalogEntryLists.size(); i++) {
				if(catalogEntryLists.get(i).getEntryCode().equalsIgnoreCase(code)){
					catName = catalogEntryLists.get(i).getEntryName();
					return catName;
				}
			}
		}
		return catName;
	}
	
	/**
	 * Binds the value, label, arrow and header views that the other methods write to, and the
	 * fleet and warranty start rows. The purchase row containers are bound in onCreateView
	 * instead.
	 */
	private void initializeViews(View view) {

		registrationTypeValue = (TextView) view
				.findViewById(R.id.registrationTypeValue);
		registrationDateValue = (TextView) view
				.findViewById(R.id.registrationDateValue);
		purchaseLocationTypeValue = (TextView) view
				.findViewById(R.id.purchaseLocationTypeValue);
		purchaseLocationValue = (TextView) view
				.findViewById(R.id.purchaseLocationValue);
		purchaseDateValue = (TextView) view.findViewById(R.id.purchaseDateValue);
		purchasePriceValue = (TextView) view.findViewById(R.id.purchasePriceValue);
		purchaseOrderValue = (TextView) view.findViewById(R.id.purchaseOrderValue);
		customerDeliveryDateValue = (TextView) view.findViewById(R.id.customerDeliveryDateValue);
		purchaseLocationNameValue = (TextView) view
				.findViewById(R.id.purchaseLocationNameValue);
		usageValue = (TextView) view.findViewById(R.id.reg_productdetails_usagevalue);
		uomValue = (TextView) view.findViewById(R.id.reg_productdetails_UOMvalue);


		leftArrow = (TextView) view.findViewById(R.id.prod_info_image_arrow_prev);
		rightArrow = (TextView) view.findViewById(R.id.prod_info_image_arrow_next);
		tv_cc_home_section_name = (TextView) view.findViewById(R.id.tv_cc_home_section_name);
		registrationStatusTxt = (TextView) view.findViewById(R.id.registrationStatusTxt);
		registrationStatusValue = (TextView) view.findViewById(R.id.registrationStatusValue);
		txtfleetValue = (TextView) view.findViewById(R.id.txtfleetValue);
		txtfleet = (TextView) view.findViewById(R.id.txtfleet);

		layout_dealerfleet = (LinearLayout) view.findViewById(R.id.layout_dealerfleet);
		layoutWarrantystrtDate  = (LinearLayout) view.findViewById(R.id.layoutWarrantystrtDate);

	}

	/**
	 * For each label, reads the label key from string resources and asks LocalizationHelper for
	 * its display value. The layout's own text is replaced only when that value is non-null, so a
	 * missing localization keeps the default label.
	 */
	public void displayLocaleLabels(View view) {
		TextView label_registration_information = (TextView) view
				.findViewById(R.id.prod_info_txt_reg_info_header);

		TextView registrationType = (TextView) view
				.findViewById(R.id.registrationType);

		TextView registration_date = (TextView) view
				.findViewById(R.id.registrationDate);

		TextView purchaseLocationType = (TextView) view
				.findViewById(R.id.purchaseLocationType);

		TextView purchase_location_no = (TextView) view
				.findViewById(R.id.purchaseLocation);

		TextView purchase_date = (TextView) view.findViewById(R.id.purchaseDate);

		TextView purchase_price = (TextView) view.findViewById(R.id.purchasePrice);

		TextView purchase_order = (TextView) view.findViewById(R.id.purchaseOrder);

		TextView customer_delivery_date = (TextView) view.findViewById(R.id.customerDeliveryDate);

		TextView reg_productdetails_usage = (TextView) view.findViewById(R.id.reg_productdetails_usage);

		TextView reg_productdetails_UOM = (TextView) view.findViewById(R.id.reg_productdetails_UOM);

		TextView registration_status = (TextView) view.findViewById(R.id.registrationStatusTxt);
		TextView purchase_location_name = (TextView) view.findViewById(R.id.purchaseLocationName);
		String label_name = "";
		label_name = getResources().getString(
				R.string.PRODINFO_LABEL_REGISTRATION_INFORMATION);

		// Every label below follows the same pattern: look up the key from resources, check for a
		// localized value, and set it only when non-null.
		if (LocalizationHelper.getInstance().getLabelDisplayValue(label_name) != null)
			label_registration_information.setText(LocalizationHelper
					.getInstance().getLabelDisplayValue(label_name));

		label_name = getResources().getString(
				R.string.REGISTRATION_LABEL_REGISTRATION_TYPE);
		if (LocalizationHelper.getInstance().getLabelDisplayValue(label_name) != null)
			registrationType.setText(LocalizationHelper.getInstance()
					.getLabelDisplayValue(label_name));

		label_name = getResources().getString(
				R.string.REGISTRATION_LABEL_REGISTRATION_DATE);
		if (LocalizationHelper.getInstance().getLabelDisplayValue(label_name) != null)
			registration_date.setText(LocalizationHelper.getInstance()
					.getLabelDisplayValue(label_name));

		label_name = getResources().getString(
				R.string.REGISTRATION_LABEL_PURCHASE_LOCATION_TYPE);
		if (LocalizationHelper.getInstance().getLabelDisplayValue(label_name) != null)
			purchaseLocationType.setText(LocalizationHelper.getInstance()
					.getLabelDisplayValue(label_name));

		label_name = getResources().getString(
				R.string.REGISTRATION_LABEL_PURCHASE_LOCATION_NO);
		if (LocalizationHelper.getInstance().getLabelDisplayValue(label_name) != null)
			purchase_location_no.setText(LocalizationHelper.getInstance()
					.getLabelDisplayValue(label_name));

		// The key is read even when the feature branch below does not use it.
		label_name = getResources().getString(
				R.string.REGISTRATION_LABEL_PURCHASE_DATE);

		if(AccessControlManager.getInstance().isFeatureIncluded(this.getActivity(),"FEATURE_TRIMBLE_CLIENT")) {
			// purchase date is shown as warranty start date for this client feature
			purchase_date.setText(LocalizationHelper.getInstance().getLocaleString(
					(AppCompatActivity) this.getActivity(),
					R.string.label_warranty_start_date, R.string.warranty_start_date));
		}
		else{
			if (LocalizationHelper.getInstance().getLabelDisplayValue(label_name) != null)
				purchase_date.setText(LocalizationHelper.getInstance()
				.getLabelDisplayValue(label_name));
		}

		label_name = getResources().getString(
				R.string.REGISTRATION_LABEL_PURCHASE_PRICE);
		if (LocalizationHelper.getInstance().getLabelDisplayValue(label_name) != null)
			purchase_price.setText(LocalizationHelper.getInstance()
					.getLabelDisplayValue(label_name));

		// With the client feature on, the purchase order label is never localized and keeps its
		// layout text.
		if (AccessControlManager.getInstance().isFeatureIncluded(ProductInformationViewActivity.getInstance(),"FEATURE_TRIMBLE_CLIENT") == false) {
			label_name = getResources().getString(
					R.string.REGISTRATION_LABEL_PURCHASE_ORDER);
			if (LocalizationHelper.getInstance().getLabelDisplayValue(label_name) != null)
				purchase_order.setText(LocalizationHelper.getInstance()
					.getLabelDisplayValue(label_name));
		}

		label_name = getResources().getString(
				R.string.REGISTRATION_LABEL_CUSTOMER_DELIVERY_DATE);
		if (LocalizationHelper.getInstance().getLabelDisplayValue(label_name) != null)
			customer_delivery_date.setText(LocalizationHelper.getInstance()
					.getLabelDisplayValue(label_name));

		label_name = getResources().getString(
				R.string.REGISTRATION_LABEL_USAGE);
		// The check and the text set both read the label display value.
		if (LocalizationHelper.getInstance().getLabelDisplayValue(label_name) != null)
			reg_productdetails_usage.setText(LocalizationHelper.getInstance()
					.getLabelDisplayValue(label_name));


		label_name = getResources().getString(
				R.string.REGISTRATION_LABEL_UOM);
		if (LocalizationHelper.getInstance().getLabelDisplayValue(label_name) != null)
			reg_productdetails_UOM.setText(LocalizationHelper.getInstance()
					.getLabelDisplayValue(label_name));

		label_name = getResources().getString(
				R.string.REGISTRATION_LABEL_LOC_NAME);
		if (LocalizationHelper.getInstance().getLabelDisplayValue(label_name) != null)
			purchase_location_name.setText(LocalizationHelper.getInstance()
					.getLabelDisplayValue(label_name));

		// The status label view here is the same registrationStatusTxt view that initializeViews
		// stores in a field.
		label_name = getResources().getString(
				R.string.REGISTRATION_LABEL_STATUS);
		if (LocalizationHelper.getInstance().getLabelDisplayValue(label_name) != null)
			registration_status.setText(LocalizationHelper.getInstance()
					.getLabelDisplayValue(label_name));

		label_name = getResources().getString(
				R.string.REGISTRATION_LABEL_FLEET);
		if (LocalizationHelper.getInstance().getLabelDisplayValue(label_name) != null)
			txtfleet.setText(LocalizationHelper.getInstance()
					.getLabelDisplayValue(label_name));

	}

	/**
	 * Registers this fragment as current on each resume, so the navigation handler points at the
	 * visible section after returning from another screen.
	 */
	@Override
	public void onResume() {
		super.onResume();
		NavigationHandler.getInstance().setCurrentFragment(this);
	}

	/**
	 * Passes the obsolete and stolen menu items to the activity's confirmation methods. It returns
	 * false for every item, including the handled ones, so the event is not reported as consumed.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if(item.getItemId() == R.id.product_report_obsolete){
			ProductInformationViewActivity.getInstance().confirmObsolete();

		}
		else if(item.getItemId() == R.id.product_report_stolen){
			ProductInformationViewActivity.getInstance().confirmStolen();
		}

		return false;
	}
}

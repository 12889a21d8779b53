/*
 * Shows the responsible distribution partner of a product registration (business entity type code,
 * code and name) as one page of a paged product-information screen. onCreateView inflates the
 * layout and binds the views, then reads the registration and serial from the hosting activity's
 * singleton. It then hides the location rows in related-view mode, fills in the values and wires
 * up navigation. The left arrow asks the shared ProductInformationViewFragment to step back from
 * this section, the right arrow opens the warranty page, and the activity-wide back arrow returns
 * to the main product information fragment. Label text is replaced by localized text when
 * LocalizationHelper supplies one.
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

import androidx.fragment.app.Fragment;

import com.selvimex.CommonUtilities;
import com.selvimex.androidutils.actionbar.NavigationHandler;
import com.selvimex.androidutils.localization.LocalizationHelper;
import com.selvimex.domain.product.ProductRegistration;
import com.selvimex.domain.product.ProductSerial;
import com.selvimex.privileges.cc_privileges.AccessControlManager;
import com.selvimex.productinformation.R;
import com.selvimex.productinformation.activity.ProductInformationViewActivity;
import com.selvimex.productinformation.common.ProductInfoConstatns;

import models.UserSessionInfo;

public class ProductInfoDistributiondetailsFragment extends Fragment {

	/**
	 * Value views for the type code, code and name; displayRegistrationDetails fills them.
	 */
	private TextView purchaseLocationTypeValue;
	private TextView purchaseLocationValue;
	private TextView purchaseLocationNameValue;
	private TextView leftArrow, rightArrow;
	/**
	 * Shows this page's position among the sections, as "N of M".
	 */
	TextView tv_cc_home_section_name;
	private ProductRegistration productRegistration;
	private ProductSerial productSerial;
	/**
	 * Row containers that group each label with its value, so that hiding a row hides both.
	 */
	private LinearLayout purhaseLocationName,purhaseLocationType,purhaseLocationNo;
	@Override
	public View onCreateView(final LayoutInflater inflater,
			final ViewGroup container, final Bundle savedInstanceState) {
		final View view = inflater.inflate(
				R.layout.product_info_distribution_info_detail, container,
				false);
		initializeViews(view);
		// The arrows are TextViews, so their glyphs come from this icon font loaded from assets.
		final Typeface font_ccmize = Typeface.createFromAsset(getActivity()
				.getAssets(), "fonts/ccmize.ttf");
		leftArrow.setTypeface(font_ccmize);
		rightArrow.setTypeface(font_ccmize);

		// Both objects must already be loaded in the activity's productInformationUtils before
		// this page is created, because displayRegistrationDetails reads productRegistration a few
		// steps later.
		productRegistration = ProductInformationViewActivity.getInstance().productInformationUtils.getProductRegistration();
		productSerial = ProductInformationViewActivity.getInstance().productInformationUtils.getProductSerial();

		setHasOptionsMenu(true);
		// These lookups must come before checkModeAndDisplay, which dereferences the three row
		// containers.
		purhaseLocationName= (LinearLayout)view.findViewById(R.id.layout_purchase_loc_name);
		purhaseLocationType= (LinearLayout)view.findViewById(R.id.layout_purchase_loc_type);
		purhaseLocationNo= (LinearLayout)view.findViewById(R.id.layout_purchase_loc_no);
		// The section is located by its localized title string; for example, position 3 with five
		// headers in listDataHeader gives "3 of 5".
		tv_cc_home_section_name.setText(ProductInformationViewFragment.getInstance().getCurrentFragPosition(ProductInformationViewActivity.getInstance().getString(R.string.Responsible_Distribution_Partner)) + " of "+ ProductInformationViewFragment.getInstance().listDataHeader.size());
		// The mode check only hides rows, so the values are still filled in afterwards even when
		// they end up hidden.
		checkModeAndDisplay(view);
		displayRegistrationDetails();
		leftArrow.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The previous page is found by passing this section's title to the shared view
				// fragment.
				ProductInformationViewFragment.getInstance().moveToPrevFragment(ProductInformationViewActivity.getInstance().getString(R.string.Responsible_Distribution_Partner));
			}
		});
		rightArrow.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				//move to warranty info tab
				ProductInformationWarrantyDetailFragment fragDetail = new ProductInformationWarrantyDetailFragment();
				 // The warranty page receives the activity intent's "regViewBundle" extra as its
				 // arguments, so it sees the same registration context.
				 NavigationHandler.getInstance().navigateToFragment(R.id.content_frame_product_information, getFragmentManager(), getFragmentManager().beginTransaction(), fragDetail,ProductInformationViewActivity.getInstance().getIntent().getBundleExtra("regViewBundle"));
			}
		});
		displayLocaleLabels(view);
		// The back arrow is a static view shared across the activity, so each fragment that
		// creates its view replaces this listener, and the most recent one takes effect.
		ProductInformationViewActivity.text_back_arrow_img.setText(R.string.icon_left_arrow);
		ProductInformationViewActivity.text_back_arrow_img.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ProductInformationViewFragment fragDetail = new ProductInformationViewFragment();
				// Unlike the forward navigation, no bundle is passed back to the main view
				// fragment.
				NavigationHandler.getInstance().navigateToFragment(R.id.content_frame_product_information, getFragmentManager(), getFragmentManager().beginTransaction(), fragDetail);
			}
		});
		return view;
	}

	private void checkPrivilegeForDistributionInfo(View view) {

		final TextView purchaseLocationName = (TextView) view
				.findViewById(R.id.purchaseLocationName);
		final TextView purchaseLocation = (TextView) view
				.findViewById(R.id.purchaseLocation);
		final TextView purchaseLocationType = (TextView) view
				.findViewById(R.id.purchaseLocationType);

		if (AccessControlManager.getInstance().isAccessAllowed(
				ProductInformationViewActivity.getInstance(),
				"REGISTRATION_SALES_ORDER", null, null)) {
			if (AccessControlManager
					.getInstance()
					.isFeatureIncluded(
							ProductInformationViewActivity.getInstance(),
							"FEATURE_REGISTRATION_HIDE_SALES_ORDER_FOR_DEALER")) {
				UserSessionInfo userSessionInfo = CommonUtilities.getInstance()
						.getUserSessionInfo(
								ProductInformationViewActivity.getInstance());
				if (userSessionInfo != null && userSessionInfo
						.getBusinessEntity() != null) {
					if (userSessionInfo
							.getBusinessEntity().getCode() != null) {
						if (productRegistration != null) {
							if (productRegistration.getProductSerial() != null) {

								if (productRegistration
										.getProductSerial().getShipBECode() != null) {
									if (userSessionInfo
											.getBusinessEntity()
											.getCode()
											.equalsIgnoreCase(
													productRegistration
															.getProductSerial()
															.getShipBECode())) {

										purchaseLocationName
												.setVisibility(View.VISIBLE);
										purchaseLocation
												.setVisibility(View.VISIBLE);
										purchaseLocationType
												.setVisibility(View.VISIBLE);

										purchaseLocationNameValue
												.setVisibility(View.VISIBLE);
										purchaseLocationValue
												.setVisibility(View.VISIBLE);
										purchaseLocationTypeValue
												.setVisibility(View.VISIBLE);
									} else {
										purchaseLocationName
												.setVisibility(View.GONE);
										purchaseLocation
												.setVisibility(View.GONE);
										purchaseLocationType
												.setVisibility(View.GONE);

										purchaseLocationNameValue
												.setVisibility(View.GONE);
										purchaseLocationValue
												.setVisibility(View.GONE);
										purchaseLocationTypeValue
												.setVisibility(View.GONE);
									}
								}
							}
						}
					}
				}
			} else {
				purchaseLocationName.setVisibility(View.GONE);
				purchaseLocation.setVisibility(View.GONE);
				purchaseLocationType.setVisibility(View.GONE);

				purchaseLocationNameValue.setVisibility(View.GONE);
				purchaseLocationValue.setVisibility(View.GONE);
				purchaseLocationTypeValue.setVisibility(View.GONE);
			}
		} else {
			purchaseLocationName.setVisibility(View.GONE);
			purchaseLocation.setVisibility(View.GONE);
			purchaseLocationType.setVisibility(View.GONE);

			purchaseLocationNameValue.setVisibility(View.GONE);
			purchaseLocationValue.setVisibility(View.GONE);
			purchaseLocationTypeValue.setVisibility(View.GONE);
		}
	}
	private void checkModeAndDisplay(View view)
	{
		// IS_RELATED_VIEW_MODE is a global static flag. Rows are only hidden here, never made
		// visible again, so a visible state depends on a freshly inflated layout.
		if(ProductInfoConstatns.IS_RELATED_VIEW_MODE)
		{
			purhaseLocationType.setVisibility(View.GONE);
			purhaseLocationName.setVisibility(View.GONE);
			purhaseLocationNo.setVisibility(View.GONE);
		}
	}
	private void displayRegistrationDetails() {
		// If the registration has no serial, the first getProductSerial() call throws; the
		// exception is caught, so none of the three values is set and the layout's default text
		// stays.
		try {
			if (productRegistration != null) {
				purchaseLocationTypeValue.setText(productRegistration
						.getProductSerial().getResponsibleBETypeCode());
				purchaseLocationValue.setText(productRegistration
						.getProductSerial().getResponsibleBECode());
				purchaseLocationNameValue.setText(productRegistration
						.getProductSerial().getResponsibleBEName());
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void initializeViews(View view) {
		purchaseLocationTypeValue = (TextView) view
				.findViewById(R.id.purchaseLocationTypeValue);
		purchaseLocationValue = (TextView) view
				.findViewById(R.id.purchaseLocationValue);
		purchaseLocationNameValue = (TextView) view
				.findViewById(R.id.purchaseLocationNameValue);
		leftArrow = (TextView) view
				.findViewById(R.id.prod_info_image_arrow_prev);
		rightArrow = (TextView) view
				.findViewById(R.id.prod_info_image_arrow_next);
		tv_cc_home_section_name = (TextView) view
				.findViewById(R.id.tv_cc_home_section_name);
	}

	/**
	 * Each label is replaced only when LocalizationHelper returns a non-null value for the key
	 * held in the string resource; otherwise the layout's own text remains.
	 */
	public void displayLocaleLabels(View view) {
		TextView purchaseLocationType = (TextView) view
				.findViewById(R.id.purchaseLocationType);
		TextView purchaseLocation = (TextView) view
				.findViewById(R.id.purchaseLocation);
		TextView purchaseLocationName = (TextView) view
				.findViewById(R.id.purchaseLocationName);
		if (LocalizationHelper
				.getInstance()
				.getLabelDisplayValue(
						this.getResources().getString(
								R.string.REGISTRATION_LABEL_PURCHASE_LOCATION_TYPE)) != null) {
			purchaseLocationType.setText(LocalizationHelper.getInstance()
					.getLabelDisplayValue(
							this.getResources().getString(
									R.string.REGISTRATION_LABEL_PURCHASE_LOCATION_TYPE)));
		}
		if (LocalizationHelper
				.getInstance()
				.getLabelDisplayValue(
						this.getResources().getString(
								R.string.REGISTRATION_LABEL_PURCHASE_LOCATION_NO)) != null) {
			purchaseLocation.setText(LocalizationHelper.getInstance()
					.getLabelDisplayValue(
							this.getResources().getString(
									R.string.REGISTRATION_LABEL_PURCHASE_LOCATION_NO)));
		}
		if (LocalizationHelper
				.getInstance()
				.getLabelDisplayValue(
						this.getResources().getString(
								R.string.REGISTRATION_LABEL_LOC_NAME)) != null) {
			purchaseLocationName.setText(LocalizationHelper.getInstance()
					.getLabelDisplayValue(
							this.getResources().getString(
									R.string.REGISTRATION_LABEL_LOC_NAME)));
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Registers this page as the current fragment with NavigationHandler on every resume,
		// including a return from another page.
		NavigationHandler.getInstance().setCurrentFragment(this);
	}
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Both report actions are delegated to confirmation flows in the activity.
		if(item.getItemId()==R.id.product_report_obsolete)
		{
			ProductInformationViewActivity.getInstance().confirmObsolete();
		}
		else if(item.getItemId()==R.id.product_report_stolen)
		{
			ProductInformationViewActivity.getInstance().confirmStolen();
		}
		// Returning false leaves the item unconsumed, even after a confirmation has started.
		return false;
	}

}

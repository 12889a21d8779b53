/*
 * Shows where the viewed product was bought, taking the registration and serial from
 * ProductInformationViewActivity's productInformationUtils. One feature check through
 * AccessControlManager picks the source. When the feature is included, the registration supplies
 * location, date, order and price. Otherwise the serial supplies only the location fields, and
 * date, order and price are hidden: their values in displayPurLocationContactDetails, their labels
 * in displayLocaleLabels. The arrows page through sibling screens via
 * ProductInformationViewFragment, and the shared back arrow returns to a new
 * ProductInformationViewFragment.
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

import com.selvimex.androidutils.actionbar.NavigationHandler;
import com.selvimex.androidutils.catalogs.CatalogUtils;
import com.selvimex.androidutils.localization.LocalizationHelper;
import com.selvimex.domain.product.ProductRegistration;
import com.selvimex.domain.product.ProductSerial;
import com.selvimex.privileges.cc_privileges.AccessControlManager;
import com.selvimex.productinformation.R;
import com.selvimex.productinformation.activity.ProductInformationViewActivity;

public class ProductInformationPurchaseLocationContactFragment extends Fragment {

	private TextView purchaseLocationConatactHeaderTxt, leftArrow, rightArrow;
	private TextView locTypeValue, locNoValue, purLocNameValue, purDateValue, purOrderValue, purPriceValue;
	/**
	 * Filled in onCreateView from the activity's utilities; either may be null, and the display
	 * code checks before reading.
	 */
	private ProductRegistration productRegistration;
	private ProductSerial productSerial;
	ProductRegistration registrationFormObj = new ProductRegistration();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.product_info_purchase_location_contact,
				container, false);
		initializeViews(view);
		setHasOptionsMenu(true);
		// Both reads go through the activity singleton, so the activity must exist before this
		// view is built, and they must come before displayPurLocationContactDetails, which reads
		// these fields.
		productRegistration = ProductInformationViewActivity.getInstance().productInformationUtils.getProductRegistration();
		productSerial = ProductInformationViewActivity.getInstance().productInformationUtils.getProductSerial();
		displayPurLocationContactDetails();
		// The asset font is applied to both arrow TextViews so their text renders as glyphs from
		// it; it is loaded again each time the view is created.
		Typeface font = Typeface.createFromAsset(getActivity().getAssets(), "fonts/ccmize.ttf");
		leftArrow.setTypeface(font);
		rightArrow.setTypeface(font);

		leftArrow.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Both arrows pass the same purchase_info string; only the method called, previous
				// or next, differs.
				ProductInformationViewFragment.getInstance().moveToPrevFragment
				(ProductInformationViewActivity.getInstance().getString(R.string.purchase_info));
			}
		});
		rightArrow.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {	
				ProductInformationViewFragment.getInstance().moveToNextFragment
				(ProductInformationViewActivity.getInstance().getString(R.string.purchase_info));
			}
		});	
		
		// The back arrow is a static view on the activity shared by other fragments, so its text
		// and listener are reset each time this view is created; a tap builds a fresh
		// ProductInformationViewFragment and hands it to NavigationHandler for the content frame.
		ProductInformationViewActivity.text_back_arrow_img.setText(R.string.icon_left_arrow);
		ProductInformationViewActivity.text_back_arrow_img.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				Fragment fragment = new ProductInformationViewFragment();
				NavigationHandler.getInstance().navigateToFragment(
						R.id.content_frame_product_information,
						getFragmentManager(),
						getFragmentManager().beginTransaction(), fragment);
				
				
			}

		});	
		
		
		// Runs after the values are shown, using the same inflated view to find the label
		// TextViews.
		displayLocaleLabels(view);
		return view;
	}
	
	private void initializeViews(View view) {
		purchaseLocationConatactHeaderTxt = (TextView) view.findViewById(R.id.prod_info_purchase_location_contact_header);
		locTypeValue = (TextView) view.findViewById(R.id.locTypeValue);
		locNoValue = (TextView) view.findViewById(R.id.locNoValue);
		purLocNameValue = (TextView) view.findViewById(R.id.purLocNameValue);
		purDateValue = (TextView) view.findViewById(R.id.purDateValue);
		purOrderValue = (TextView) view.findViewById(R.id.purOrderValue);
		purPriceValue = (TextView) view.findViewById(R.id.purPriceValue);
		leftArrow = (TextView) view.findViewById(R.id.prod_info_image_arrow_prev);
		rightArrow = (TextView) view.findViewById(R.id.prod_info_image_arrow_next);
	}
	
	/**
	 * Each field is set only when its source value is non-null, so a null leaves the layout's
	 * default text. The location type code is translated through the PurchaseLocationType catalog,
	 * and a null lookup also leaves the view untouched. Example: a registration with an invoice
	 * code but a null purchase price shows the code in locNoValue while purPriceValue keeps its
	 * layout text.
	 */
	private void displayPurLocationContactDetails() {

if(AccessControlManager.getInstance().isFeatureIncluded(
					ProductInformationViewActivity.getInstance(), "FEATURE_TRIMBLE_CLIENT")){
			
			// With the feature included but no registration, nothing is set and nothing is hidden.
			if (productRegistration != null) {


				if (productRegistration.getInvoiceBETypeCode() != null) {
				String invoiceBETypeCode = CatalogUtils.getInstance( ).getNameFromCatalog((AppCompatActivity) getActivity(),
						"PurchaseLocationType", productRegistration.getInvoiceBETypeCode());
				
				
					if (invoiceBETypeCode != null){
						locTypeValue.setText(invoiceBETypeCode);
					}
					
					
				}
				if (productRegistration.getInvoiceBECode() != null) {
					locNoValue.setText(productRegistration.getInvoiceBECode());
				}
				if (productRegistration.getInvoiceBEName() != null) {
					purLocNameValue.setText(productRegistration.getInvoiceBEName());
				}
				if (productRegistration.getPurchaseDate() != null) {
					purDateValue.setText(productRegistration.getPurchaseDate());
				}
				if (productRegistration.getInvoiceNumber() != null) {
					purOrderValue.setText(productRegistration.getInvoiceNumber());
				}
				if (productRegistration.getPurchasePrice() != null) {
					purPriceValue.setText(productRegistration.getPurchasePrice());
				}

			}
		}else{
			// Without the feature, values come from the serial's responsible location instead of
			// the invoice fields. If the serial is null, these value views stay visible, although
			// displayLocaleLabels still hides their labels.
			if (productSerial != null) {
				//Hiding the below elements
				
				purDateValue.setVisibility(View.GONE);
				purOrderValue.setVisibility(View.GONE);
				purPriceValue.setVisibility(View.GONE);
				if (productSerial.getResponsibleBETypeCode() != null) {
					String invoiceBETypeCode = CatalogUtils.getInstance( ).getNameFromCatalog((AppCompatActivity) getActivity(),
							"PurchaseLocationType", productSerial.getResponsibleBETypeCode());
					if (invoiceBETypeCode != null){
						locTypeValue.setText(invoiceBETypeCode);
					}
				}
				if (productSerial.getResponsibleBECode() != null) {
					locNoValue.setText(productSerial.getResponsibleBECode());
				}
				if (productSerial.getResponsibleBEName() != null) {
					purLocNameValue.setText(productSerial.getResponsibleBEName());
				}
			}	
		}


	}
	/**
	 * Uses the same feature check as displayPurLocationContactDetails so that hidden labels line
	 * up with hidden values.
	 */
	public void displayLocaleLabels(View v) 
	{
		TextView locTypeLabel = (TextView)v.findViewById(R.id.locTypeLabel);
		TextView locNoLabel = (TextView)v.findViewById(R.id.locNoLabel);
		TextView purLocNameLabel = (TextView)v.findViewById(R.id.purLocNameLabel);
		TextView purDateLabel = (TextView)v.findViewById(R.id.purDateLabel);
		TextView purOrderLabel = (TextView)v.findViewById(R.id.purOrderLabel);
		TextView purPriceLabel = (TextView)v.findViewById(R.id.purPriceLabel);
		
		LinearLayout llDateOrderPrice = (LinearLayout) v.findViewById(R.id.ll_date_order_price);

		// Hides the labels and the ll_date_order_price container whether or not a serial was
		// found.
		if(!AccessControlManager.getInstance().isFeatureIncluded(
				ProductInformationViewActivity.getInstance(), "FEATURE_TRIMBLE_CLIENT"))
				{
			purDateLabel.setVisibility(View.GONE);
			purOrderLabel.setVisibility(View.GONE);
			purPriceLabel.setVisibility(View.GONE);
			llDateOrderPrice.setVisibility(View.GONE);
		}
			
		// Each label text comes from LocalizationHelper, which is given a label key id and a
		// second string id for the same field.
		locTypeLabel.setText(LocalizationHelper.getInstance().getLocaleString(ProductInformationViewActivity.getInstance(), 
				R.string.PROD_INFO_PURCHASE_LOC_TYPE_LABEL, R.string.PROD_INFO_PURCHASE_LOC_TYPE));
		locNoLabel.setText(LocalizationHelper.getInstance().getLocaleString(ProductInformationViewActivity.getInstance(), 
				R.string.PROD_INFO_PURCHASE_LOC_NO_LABEL, R.string.PROD_INFO_PURCHASE_LOC));
		purLocNameLabel.setText(LocalizationHelper.getInstance().getLocaleString(ProductInformationViewActivity.getInstance(), 
				R.string.REGISTRATION_LABEL_LOC_NAME, R.string.PROD_INFO_PURCHASE_LOC_NAME));
		purDateLabel.setText(LocalizationHelper.getInstance().getLocaleString(ProductInformationViewActivity.getInstance(), 
				R.string.PROD_INFO_PURCHASE_DATE_LABEL, R.string.purchase_date));
		purOrderLabel.setText(LocalizationHelper.getInstance().getLocaleString(ProductInformationViewActivity.getInstance(), 
				R.string.REGISTRATION_LABEL_PURCHASE_ORDER, R.string.purchase_order));
		purPriceLabel.setText(LocalizationHelper.getInstance().getLocaleString(ProductInformationViewActivity.getInstance(), 
				R.string.REGISTRATION_LABEL_PURCHASE_PRICE, R.string.purchase_price));
	}
	@Override
	public void onResume() {
		super.onResume();
		// Registers this fragment as current on every resume, so NavigationHandler tracks it again
		// after returning from another screen.
		NavigationHandler.getInstance().setCurrentFragment(this);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Both menu actions are handed to the activity's confirm methods. The method returns false
		// in every case, so Android keeps dispatching the item to other handlers.
		if (item.getItemId() == R.id.product_report_obsolete)
		{
			ProductInformationViewActivity.getInstance().confirmObsolete();
		} 
		else if (item.getItemId() == R.id.product_report_stolen) 
		{
			ProductInformationViewActivity.getInstance().confirmStolen();
		}
		return false;

	};

}

package com.selvimex.support.fragment;
import android.graphics.Color;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import com.selvimex.androidutils.brandingmanager.BrandingHelper;
import com.selvimex.androidutils.brandingmanager.CXBranding;
import com.selvimex.domain.branding.MZSupportBrandProperties;
import com.selvimex.support.R;
import com.selvimex.support.common.SupportSpecs;

/**
 * Fragment for entering a new customer's details. Its view fields are package-private and
 * unassigned here, so every one that applyBranding touches must be bound to the inflated layout
 * before branding runs, or it throws a NullPointerException.
 */
public class SupportNewCustomerInfoFragment extends Fragment {


	TextView addressLine1Txt, addressLineTxt2, addressLine3Txt, cittTxt, su_new_txt_zip_code, su_new_text_country, su_new_txt_state_provision,
	customerNoSearchIcon, cusRefSearchIcon, customerTypeSpinnerIcon, cusSubTypeSpinnerIcon,
	rightArrowIcon, leftArrowIcon,customerTypeTxt, customerNoTxt, cusRefNoTxt, cusSubtype,
	su_new_txt_email, su_new_txt_customer_name, localeTxt, addressTypeTxt, phoneTxt,
	localeSpinnerIcon, addressTypeSpinnerIcon, countrySpinnerIcon,stateSpinnerIcon,phoneTypeSpinnerIcon,su_cust_info_header,
	su_new_txt_customer_info, su_new_txt_address_info;

	Button btnSave, btnSubmit;

	EditText customerNoEditTxt, cusRefEditTxt, customerEmail, customerName, customerAddressLine1, customerAddressLine2, customerAddressLine3,
	customerCity, customerZipCode,phoneEditText,phoneExtEditText;


	/**
	 * Starts as an empty properties object, so until a populated one is assigned, every getter
	 * checked below is expected to return null and each branding step is skipped.
	 */
	public MZSupportBrandProperties mzSupportBrandProps = new MZSupportBrandProperties();

// Sets the colours, text sizes and icon fonts of the customer information views from the brand properties.
private void applyBranding(View view){
	// Each property is applied only when it is non-null and non-empty. Otherwise the view keeps
	// the look from its layout, so a missing brand value never clears a layout default.
	if (mzSupportBrandProps.getLeftArrowFontImg() != null
			&&
			!mzSupportBrandProps.getLeftArrowFontImg().equals("")) {
		// The arrow icons are font glyphs in TextViews, so their icon, colour and size are set
		// separately, and each can be left unset on its own.
		BrandingHelper.getInstance().changeBrandIcon(leftArrowIcon, mzSupportBrandProps.getLeftArrowFontImg(),
				SupportSpecs.getInstance().getActivityInstance());
	}



	if (mzSupportBrandProps.getArrowFontImgColor() != null&&
			!mzSupportBrandProps.getArrowFontImgColor().equals(""))
	{
		// Color.parseColor accepts forms such as "#RRGGBB" or "#AARRGGBB", for example "#FF0000"
		// for opaque red. A malformed value throws IllegalArgumentException, which is not caught
		// here and aborts the rest of the branding.
		leftArrowIcon.setTextColor(Color.parseColor(mzSupportBrandProps.getArrowFontImgColor()));
	}

	if (mzSupportBrandProps.getArrowFontImgSize() != null&&
			!mzSupportBrandProps.getArrowFontImgSize().equals(""))
	{
		// TextView.setTextSize(float) treats the number as scaled pixels, so "16" gives 16sp. A
		// non-numeric string throws NumberFormatException, which is not caught, and every step
		// after it is skipped.
		leftArrowIcon.setTextSize(Float.parseFloat(mzSupportBrandProps.getArrowFontImgSize()));}

	if (mzSupportBrandProps.getRightArrowFontImg() != null
			&&
			!mzSupportBrandProps.getRightArrowFontImg().equals("")) {
		BrandingHelper.getInstance().changeBrandIcon(rightArrowIcon, mzSupportBrandProps.getRightArrowFontImg(),
				SupportSpecs.getInstance().getActivityInstance());
	}

	// The right arrow shares the left arrow's colour and size properties, so the two arrows always
	// match when those values are set.
	if (mzSupportBrandProps.getArrowFontImgColor() != null&&
			!mzSupportBrandProps.getArrowFontImgColor().equals(""))
	{
		rightArrowIcon.setTextColor(Color.parseColor(mzSupportBrandProps.getArrowFontImgColor()));
	}
	if (mzSupportBrandProps.getArrowFontImgSize() != null&&
			!mzSupportBrandProps.getArrowFontImgSize().equals(""))
	{
		rightArrowIcon.setTextSize(Float.parseFloat(mzSupportBrandProps.getArrowFontImgSize()));}

	if (mzSupportBrandProps.getInformationHeaderTextColor() != null&&
			!mzSupportBrandProps.getInformationHeaderTextColor().equals("")){
		su_cust_info_header.setTextColor(Color.parseColor(mzSupportBrandProps.getInformationHeaderTextColor()));
	}

	if (mzSupportBrandProps.getInformationHeaderTextSize() != null&&
			!mzSupportBrandProps.getInformationHeaderTextSize().equals(""))
	{ su_cust_info_header.setTextSize(Float.parseFloat(mzSupportBrandProps.getInformationHeaderTextSize())); }

	// This view is looked up from the given root rather than held in a field. The root must
	// therefore be the inflated layout that contains R.id.mandatoryFieldTxt, or the result is
	// null.
	TextView mandatoryFieldTxt = view.findViewById(R.id.mandatoryFieldTxt);
	if (mzSupportBrandProps.getMandatoryFieldTextColor() != null&&
			!mzSupportBrandProps.getMandatoryFieldTextColor().equals("")){
		mandatoryFieldTxt.setTextColor(Color.parseColor(mzSupportBrandProps.getMandatoryFieldTextColor()));
	}

	if (mzSupportBrandProps.getMandatoryFieldTextSize() != null&&
			!mzSupportBrandProps.getMandatoryFieldTextSize().equals(""))
	{ mandatoryFieldTxt.setTextSize(Float.parseFloat(mzSupportBrandProps.getMandatoryFieldTextSize())); }

	// Looked up the same way as the mandatory-field label, and styled with the section number
	// properties.
	TextView tv_home_cid = (TextView) view.findViewById(R.id.tv_cc_home_section_name);
	if (mzSupportBrandProps.getSectionNumberTextColor() != null&&
			!mzSupportBrandProps.getSectionNumberTextColor().equals("")){
		tv_home_cid.setTextColor(Color.parseColor(mzSupportBrandProps.getSectionNumberTextColor()));
	}

	if (mzSupportBrandProps.getSectionNumberTextSize() != null&&
			!mzSupportBrandProps.getSectionNumberTextSize().equals(""))
	{ tv_home_cid.setTextSize(Float.parseFloat(mzSupportBrandProps.getSectionNumberTextSize())); }

	// Both sub-headers share one colour and one size, so the customer and address sections stay
	// styled alike.
	if (mzSupportBrandProps.getSubHeaderTextColor() != null&&
			!mzSupportBrandProps.getSubHeaderTextColor().equals("")){
		su_new_txt_customer_info.setTextColor(Color.parseColor(mzSupportBrandProps.getSubHeaderTextColor()));
		su_new_txt_address_info.setTextColor(Color.parseColor(mzSupportBrandProps.getSubHeaderTextColor()));
	}

	if (mzSupportBrandProps.getSubHeaderTextSize() != null&&
			!mzSupportBrandProps.getSubHeaderTextSize().equals(""))
	{ su_new_txt_customer_info.setTextSize(Float.parseFloat(mzSupportBrandProps.getSubHeaderTextSize()));
		su_new_txt_address_info.setTextSize(Float.parseFloat(mzSupportBrandProps.getSubHeaderTextSize()));}

	// All field captions share the single label colour. A new caption needs to be added here and
	// in the size block below to match its siblings.
	if (mzSupportBrandProps.getNewInfoLabelTextColor() != null&&
			!mzSupportBrandProps.getNewInfoLabelTextColor().equals("")){
		customerTypeTxt.setTextColor(Color.parseColor(mzSupportBrandProps.getNewInfoLabelTextColor()));
		customerNoTxt.setTextColor(Color.parseColor(mzSupportBrandProps.getNewInfoLabelTextColor()));
		cusRefNoTxt.setTextColor(Color.parseColor(mzSupportBrandProps.getNewInfoLabelTextColor()));
		cusSubtype.setTextColor(Color.parseColor(mzSupportBrandProps.getNewInfoLabelTextColor()));
		su_new_txt_email.setTextColor(Color.parseColor(mzSupportBrandProps.getNewInfoLabelTextColor()));
		su_new_txt_customer_name.setTextColor(Color.parseColor(mzSupportBrandProps.getNewInfoLabelTextColor()));
		localeTxt.setTextColor(Color.parseColor(mzSupportBrandProps.getNewInfoLabelTextColor()));
		addressTypeTxt.setTextColor(Color.parseColor(mzSupportBrandProps.getNewInfoLabelTextColor()));
		addressLine1Txt.setTextColor(Color.parseColor(mzSupportBrandProps.getNewInfoLabelTextColor()));
		addressLineTxt2.setTextColor(Color.parseColor(mzSupportBrandProps.getNewInfoLabelTextColor()));
		addressLine3Txt.setTextColor(Color.parseColor(mzSupportBrandProps.getNewInfoLabelTextColor()));
		cittTxt.setTextColor(Color.parseColor(mzSupportBrandProps.getNewInfoLabelTextColor()));
		su_new_txt_zip_code.setTextColor(Color.parseColor(mzSupportBrandProps.getNewInfoLabelTextColor()));
		su_new_text_country.setTextColor(Color.parseColor(mzSupportBrandProps.getNewInfoLabelTextColor()));
		su_new_txt_state_provision.setTextColor(Color.parseColor(mzSupportBrandProps.getNewInfoLabelTextColor()));
		phoneTxt.setTextColor(Color.parseColor(mzSupportBrandProps.getNewInfoLabelTextColor()));
	}

	if (mzSupportBrandProps.getNewInfoLabelTextSize() != null&&
			!mzSupportBrandProps.getNewInfoLabelTextSize().equals(""))
	{ customerTypeTxt.setTextSize(Float.parseFloat(mzSupportBrandProps.getNewInfoLabelTextSize()));
		customerNoTxt.setTextSize(Float.parseFloat(mzSupportBrandProps.getNewInfoLabelTextSize()));
		cusRefNoTxt.setTextSize(Float.parseFloat(mzSupportBrandProps.getNewInfoLabelTextSize()));
		cusSubtype.setTextSize(Float.parseFloat(mzSupportBrandProps.getNewInfoLabelTextSize()));
		su_new_txt_email.setTextSize(Float.parseFloat(mzSupportBrandProps.getNewInfoLabelTextSize()));
		su_new_txt_customer_name.setTextSize(Float.parseFloat(mzSupportBrandProps.getNewInfoLabelTextSize()));
		localeTxt.setTextSize(Float.parseFloat(mzSupportBrandProps.getNewInfoLabelTextSize()));
		addressTypeTxt.setTextSize(Float.parseFloat(mzSupportBrandProps.getNewInfoLabelTextSize()));
		addressLineTxt2.setTextSize(Float.parseFloat(mzSupportBrandProps.getNewInfoLabelTextSize()));
		addressLine3Txt.setTextSize(Float.parseFloat(mzSupportBrandProps.getNewInfoLabelTextSize()));
		addressLine1Txt.setTextSize(Float.parseFloat(mzSupportBrandProps.getNewInfoLabelTextSize()));
		cittTxt.setTextSize(Float.parseFloat(mzSupportBrandProps.getNewInfoLabelTextSize()));
		su_new_txt_zip_code.setTextSize(Float.parseFloat(mzSupportBrandProps.getNewInfoLabelTextSize()));
		su_new_text_country.setTextSize(Float.parseFloat(mzSupportBrandProps.getNewInfoLabelTextSize()));
		su_new_txt_state_provision.setTextSize(Float.parseFloat(mzSupportBrandProps.getNewInfoLabelTextSize()));
		phoneTxt.setTextSize(Float.parseFloat(mzSupportBrandProps.getNewInfoLabelTextSize()));
	}

	// Only the colour of the entered values is branded. Their text size stays as defined in the
	// layout.
	if (mzSupportBrandProps.getNewInfoLabelValueTextColor() != null&&
			!mzSupportBrandProps.getNewInfoLabelValueTextColor().equals("")){
		customerNoEditTxt.setTextColor(Color.parseColor(mzSupportBrandProps.getNewInfoLabelValueTextColor()));
		cusRefEditTxt.setTextColor(Color.parseColor(mzSupportBrandProps.getNewInfoLabelValueTextColor()));
		customerEmail.setTextColor(Color.parseColor(mzSupportBrandProps.getNewInfoLabelValueTextColor()));
		customerName.setTextColor(Color.parseColor(mzSupportBrandProps.getNewInfoLabelValueTextColor()));
		customerAddressLine1.setTextColor(Color.parseColor(mzSupportBrandProps.getNewInfoLabelValueTextColor()));
		customerAddressLine2.setTextColor(Color.parseColor(mzSupportBrandProps.getNewInfoLabelValueTextColor()));
		customerAddressLine3.setTextColor(Color.parseColor(mzSupportBrandProps.getNewInfoLabelValueTextColor()));
		customerAddressLine2.setTextColor(Color.parseColor(mzSupportBrandProps.getNewInfoLabelValueTextColor()));
		customerAddressLine3.setTextColor(Color.parseColor(mzSupportBrandProps.getNewInfoLabelValueTextColor()));
		customerCity.setTextColor(Color.parseColor(mzSupportBrandProps.getNewInfoLabelValueTextColor()));
		customerZipCode.setTextColor(Color.parseColor(mzSupportBrandProps.getNewInfoLabelValueTextColor()));
		phoneEditText.setTextColor(Color.parseColor(mzSupportBrandProps.getNewInfoLabelValueTextColor()));
		phoneExtEditText.setTextColor(Color.parseColor(mzSupportBrandProps.getNewInfoLabelValueTextColor()));
	}

	// One dropdown glyph is used for every picker icon, so all pickers show the same indicator.
	if (mzSupportBrandProps.getDropdownFontImgName() != null
			&&
			!mzSupportBrandProps.getDropdownFontImgName().equals("")) {
		BrandingHelper.getInstance().changeBrandIcon(customerTypeSpinnerIcon, mzSupportBrandProps.getDropdownFontImgName(),
				SupportSpecs.getInstance().getActivityInstance());
		BrandingHelper.getInstance().changeBrandIcon(cusSubTypeSpinnerIcon, mzSupportBrandProps.getDropdownFontImgName(),
				SupportSpecs.getInstance().getActivityInstance());
		BrandingHelper.getInstance().changeBrandIcon(localeSpinnerIcon, mzSupportBrandProps.getDropdownFontImgName(),
				SupportSpecs.getInstance().getActivityInstance());
		BrandingHelper.getInstance().changeBrandIcon(addressTypeSpinnerIcon, mzSupportBrandProps.getDropdownFontImgName(),
				SupportSpecs.getInstance().getActivityInstance());
		BrandingHelper.getInstance().changeBrandIcon(countrySpinnerIcon, mzSupportBrandProps.getDropdownFontImgName(),
				SupportSpecs.getInstance().getActivityInstance());
		BrandingHelper.getInstance().changeBrandIcon(stateSpinnerIcon, mzSupportBrandProps.getDropdownFontImgName(),
				SupportSpecs.getInstance().getActivityInstance());
		BrandingHelper.getInstance().changeBrandIcon(phoneTypeSpinnerIcon, mzSupportBrandProps.getDropdownFontImgName(),
				SupportSpecs.getInstance().getActivityInstance());
	}
	// Both lookup fields, customer number and customer reference, use the same search glyph.
	if (mzSupportBrandProps.getSearchImgFontName()!=null
			&&
			!mzSupportBrandProps.getSearchImgFontName().equals("")) {
		BrandingHelper.getInstance().changeBrandIcon(customerNoSearchIcon, mzSupportBrandProps.getSearchImgFontName(),
				SupportSpecs.getInstance().getActivityInstance());
        BrandingHelper.getInstance().changeBrandIcon(cusRefSearchIcon, mzSupportBrandProps.getSearchImgFontName(),
                SupportSpecs.getInstance().getActivityInstance());
	}
	// The colour applied here is shared by the dropdown glyphs and the search glyphs.
	if (mzSupportBrandProps.getFontImgColor() != null&&
			!mzSupportBrandProps.getFontImgColor().equals(""))
	{ customerTypeSpinnerIcon.setTextColor(Color.parseColor(mzSupportBrandProps.getFontImgColor()));
		cusSubTypeSpinnerIcon.setTextColor(Color.parseColor(mzSupportBrandProps.getFontImgColor()));
		localeSpinnerIcon.setTextColor(Color.parseColor(mzSupportBrandProps.getFontImgColor()));
		addressTypeSpinnerIcon.setTextColor(Color.parseColor(mzSupportBrandProps.getFontImgColor()));
		countrySpinnerIcon.setTextColor(Color.parseColor(mzSupportBrandProps.getFontImgColor()));
        customerNoSearchIcon.setTextColor(Color.parseColor(mzSupportBrandProps.getFontImgColor()));
        cusRefSearchIcon.setTextColor(Color.parseColor(mzSupportBrandProps.getFontImgColor()));
		stateSpinnerIcon.setTextColor(Color.parseColor(mzSupportBrandProps.getFontImgColor()));


	}

	// The size applied here is shared by the dropdown glyphs and the search glyphs.
	if (mzSupportBrandProps.getFontImgSize() != null&&
			!mzSupportBrandProps.getFontImgSize().equals(""))
	{ customerTypeSpinnerIcon.setTextSize(Float.parseFloat(mzSupportBrandProps.getFontImgSize()));
		cusSubTypeSpinnerIcon.setTextSize(Float.parseFloat(mzSupportBrandProps.getFontImgSize()));
		localeSpinnerIcon.setTextSize(Float.parseFloat(mzSupportBrandProps.getFontImgSize()));
		addressTypeSpinnerIcon.setTextSize(Float.parseFloat(mzSupportBrandProps.getFontImgSize()));
		countrySpinnerIcon.setTextSize(Float.parseFloat(mzSupportBrandProps.getFontImgSize()));
        customerNoSearchIcon.setTextSize(Float.parseFloat(mzSupportBrandProps.getFontImgSize()));
        cusRefSearchIcon.setTextSize(Float.parseFloat(mzSupportBrandProps.getFontImgSize()));

	}

	// The button text colour and text size properties are applied to btnSave in this block and the
	// next.
	if (mzSupportBrandProps.getButtonTextColor() != null &&
			!mzSupportBrandProps.getButtonTextColor().equals("")){
		btnSave.setTextColor(Color.parseColor(mzSupportBrandProps.getButtonTextColor()));
	}
	if (mzSupportBrandProps.getButtonTextSize() != null &&
			!mzSupportBrandProps.getButtonTextSize().equals(""))
	{
		btnSave.setTextSize(Float.parseFloat(mzSupportBrandProps.getButtonTextSize()));
	}
    // CXBranding.setButtonColor is called for both buttons whatever the brand properties hold, so
    // the buttons get their colour even when every check above is skipped. These calls come last,
    // after the button text styling.
    CXBranding.getInstance().setButtonColor(SupportSpecs.getInstance().getActivityInstance(), btnSave);
    CXBranding.getInstance().setButtonColor(SupportSpecs.getInstance().getActivityInstance(), btnSubmit);

}

}

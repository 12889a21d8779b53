package com.selvimex.registration.fragment;

import android.graphics.Color;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import androidx.fragment.app.Fragment;
import com.selvimex.androidutils.brandingmanager.CXBranding;
import com.selvimex.domain.branding.MZRegistrationBrandProperties;
import com.selvimex.registration.R;
import com.selvimex.registration.common.RegConstants;
import com.selvimex.registration.common.RegistrationBrandingHelper;
import com.selvimex.registration.common.RegistrationSpecs;

/**
 * The fragment holding the new registration info form. Its branding comes from
 * mzRegistrationBrandProps, which callers assign directly before applyBranding runs.
 */
public class RegistrationNewRegistrationInfoFragment extends Fragment implements RegConstants
{
    /**
     * When this is left null, applyBranding skips all brand styling.
     */
    public MZRegistrationBrandProperties mzRegistrationBrandProps;
    private EditText registrationDateEditText,
            purchaseLocationEditText, purchasePriceValue,
            purchaseOrderValue, cusDeliveryDate, usageEditText, referenceNumber,
            salesPersonValue, purchaseDate;
    private TextView registrationDateImageView, purchaseLoactionTypesIcon,
            registrationTpyesImageView, registrationTpyesSpinnerIcon,
            circle_Indicator1, circle_Indicator2, circle_Indicator3, circle_Indicator4, circle_Indicator5,
            purchaseDateCalanderIcon, customerDeliveryDateIcon, purchaseLocationSearch, ProdInfoHeaderTxt,
            purchaseLocNameValue;
    private Button btnSaveForm;
    private TextView leftArrow, rightArrow;
    View view6;
    View view8;
    private View view9;


    /*
     * Applies the brand properties (icons, colours and text sizes) to the views
     * of the new registration info form.
     */
    public void applyBranding(View view)
    {
        // When no brand properties are assigned, every view keeps its layout styling and only the
        // save button colour below is applied. Each property is applied only when it is neither
        // null nor empty, so a partly filled brand object changes only the views it names.
        if (null != mzRegistrationBrandProps) {

            if(mzRegistrationBrandProps.getLeftArrowFontImg() != null && !mzRegistrationBrandProps.getLeftArrowFontImg().equals(""))
            {
                RegistrationBrandingHelper.changeBrandIcon(leftArrow, mzRegistrationBrandProps.getLeftArrowFontImg());
            }
            // Both arrows share one colour and one size property, while each arrow has its own
            // icon property.
            if(mzRegistrationBrandProps.getArrowFontImgColor() != null && !mzRegistrationBrandProps.getArrowFontImgColor().equals(""))
            {
                // Color.parseColor throws IllegalArgumentException for a string it cannot read,
                // such as "#12345" or "blue-ish". The exception is not caught here, so it ends
                // this method and leaves the remaining views unbranded.
                leftArrow.setTextColor(Color.parseColor(mzRegistrationBrandProps.getArrowFontImgColor()));
            }
            if(mzRegistrationBrandProps.getArrowFontImgSize() != null && !mzRegistrationBrandProps.getArrowFontImgSize().equals(""))
            {
                // Float.parseFloat throws NumberFormatException for text such as "14sp".
                // TextView.setTextSize(float) treats the number as scaled pixels, so "14" gives
                // 14sp.
                leftArrow.setTextSize(Float.parseFloat(mzRegistrationBrandProps.getArrowFontImgSize()));
            }
            if(mzRegistrationBrandProps.getRightArrowFontImg() != null && !mzRegistrationBrandProps.getRightArrowFontImg().equals(""))
            {
                RegistrationBrandingHelper.changeBrandIcon(rightArrow, mzRegistrationBrandProps.getRightArrowFontImg());
            }
            if(mzRegistrationBrandProps.getArrowFontImgColor() != null && !mzRegistrationBrandProps.getArrowFontImgColor().equals(""))
            {
                rightArrow.setTextColor(Color.parseColor(mzRegistrationBrandProps.getArrowFontImgColor()));
            }
            if(mzRegistrationBrandProps.getArrowFontImgSize() != null && !mzRegistrationBrandProps.getArrowFontImgSize().equals(""))
            {
                rightArrow.setTextSize(Float.parseFloat(mzRegistrationBrandProps.getArrowFontImgSize()));
            }
            // Value fields only take a colour here; their text size stays as the layout sets it.
            // The purchase location name value is the one exception and takes the info label value
            // size below.
            if(mzRegistrationBrandProps.getNewInfoLabelValueTextColor() != null && !mzRegistrationBrandProps.getNewInfoLabelValueTextColor().equals(""))
            {
                usageEditText.setTextColor(Color.parseColor(mzRegistrationBrandProps.getNewInfoLabelValueTextColor()));
            }
            if(mzRegistrationBrandProps.getProductInformationHeaderTextColor() != null && !mzRegistrationBrandProps.getProductInformationHeaderTextColor().equals(""))
            {
                ProdInfoHeaderTxt.setTextColor(Color.parseColor(mzRegistrationBrandProps.getProductInformationHeaderTextColor()));
            }
            // The header colour comes from the product information property, but its size comes
            // from the new information header property.
            if(mzRegistrationBrandProps.getNewInformationHeaderTextSize() != null && !mzRegistrationBrandProps.getNewInformationHeaderTextSize().equals(""))
            {
                ProdInfoHeaderTxt.setTextSize(Float.parseFloat(mzRegistrationBrandProps.getNewInformationHeaderTextSize()));
            }
            // Each label is looked up in the given view rather than held as a field. A layout
            // without that id returns null, and the matching setter then throws.
            TextView registrationMandatoryFieldText = view.findViewById(R.id.registration_txt_mandatory_field);
            if(mzRegistrationBrandProps.getMandatoryFieldTextColor() != null && !mzRegistrationBrandProps.getMandatoryFieldTextColor().equals(""))
            {
                registrationMandatoryFieldText.setTextColor(Color.parseColor(mzRegistrationBrandProps.getMandatoryFieldTextColor()));
            }
            if(mzRegistrationBrandProps.getMandatoryFieldTextSize() != null && !mzRegistrationBrandProps.getMandatoryFieldTextSize().equals(""))
            {
                registrationMandatoryFieldText.setTextSize(Float.parseFloat(mzRegistrationBrandProps.getMandatoryFieldTextSize()));
            }
            TextView registrationTypeText = view.findViewById(R.id.registration_txt_register_type);
            if(mzRegistrationBrandProps.getNewInfoLabelTextColor() != null && !mzRegistrationBrandProps.getNewInfoLabelTextColor().equals(""))
            {
                registrationTypeText.setTextColor(Color.parseColor(mzRegistrationBrandProps.getNewInfoLabelTextColor()));
            }
            if(mzRegistrationBrandProps.getNewInfoLabelTextSize() != null && !mzRegistrationBrandProps.getNewInfoLabelTextSize().equals(""))
            {
                registrationTypeText.setTextSize(Float.parseFloat(mzRegistrationBrandProps.getNewInfoLabelTextSize()));
            }



            // Dropdown, calendar and search icons all share getFontImgColor and getFontImgSize;
            // only the glyph property differs between them.
            if(mzRegistrationBrandProps.getDropdownFontImgName() != null && !mzRegistrationBrandProps.getDropdownFontImgName().equals(""))
            {
                RegistrationBrandingHelper.changeBrandIcon(registrationTpyesImageView, mzRegistrationBrandProps.getDropdownFontImgName());
            }
            if(mzRegistrationBrandProps.getFontImgColor() != null && !mzRegistrationBrandProps.getFontImgColor().equals(""))
            {
                registrationTpyesImageView.setTextColor(Color.parseColor(mzRegistrationBrandProps.getFontImgColor()));
            }
            if(mzRegistrationBrandProps.getFontImgSize() != null && !mzRegistrationBrandProps.getFontImgSize().equals(""))
            {
                registrationTpyesImageView.setTextSize(Float.parseFloat(mzRegistrationBrandProps.getFontImgSize()));
            }
            TextView registrationDateText = view.findViewById(R.id.registration_txt_register_date);
            if(mzRegistrationBrandProps.getNewInfoLabelTextColor() != null && !mzRegistrationBrandProps.getNewInfoLabelTextColor().equals(""))
            {
                registrationDateText.setTextColor(Color.parseColor(mzRegistrationBrandProps.getNewInfoLabelTextColor()));
            }
            if(mzRegistrationBrandProps.getNewInfoLabelTextSize() != null && !mzRegistrationBrandProps.getNewInfoLabelTextSize().equals(""))
            {
                registrationDateText.setTextSize(Float.parseFloat(mzRegistrationBrandProps.getNewInfoLabelTextSize()));
            }
            TextView purchaseLocNameText = view.findViewById(R.id.registration_txt_purchase_locName);
            if(mzRegistrationBrandProps.getNewInfoLabelTextColor() != null && !mzRegistrationBrandProps.getNewInfoLabelTextColor().equals(""))
            {
                purchaseLocNameText.setTextColor(Color.parseColor(mzRegistrationBrandProps.getNewInfoLabelTextColor()));
            }
            if(mzRegistrationBrandProps.getNewInfoLabelTextSize() != null && !mzRegistrationBrandProps.getNewInfoLabelTextSize().equals(""))
            {
                purchaseLocNameText.setTextSize(Float.parseFloat(mzRegistrationBrandProps.getNewInfoLabelTextSize()));
            }
            // This uses getInfoLabelValueTextSize, not a "new info" property, so it follows a
            // different brand setting from the other fields on this form.
            if(mzRegistrationBrandProps.getInfoLabelValueTextSize() != null && !mzRegistrationBrandProps.getInfoLabelValueTextSize().equals(""))
            {
                purchaseLocNameValue.setTextSize(Float.parseFloat(mzRegistrationBrandProps.getInfoLabelValueTextSize()));
            }
            if(mzRegistrationBrandProps.getNewInfoLabelValueTextColor() != null && !mzRegistrationBrandProps.getNewInfoLabelValueTextColor().equals(""))
            {
                registrationDateEditText.setTextColor(Color.parseColor(mzRegistrationBrandProps.getNewInfoLabelValueTextColor()));
            }
            if(mzRegistrationBrandProps.getCalenderFontImgName() != null && !mzRegistrationBrandProps.getCalenderFontImgName().equals(""))
            {
                RegistrationBrandingHelper.changeBrandIcon(registrationDateImageView, mzRegistrationBrandProps.getCalenderFontImgName());
            }
            if(mzRegistrationBrandProps.getFontImgColor() != null && !mzRegistrationBrandProps.getFontImgColor().equals(""))
            {
                registrationDateImageView.setTextColor(Color.parseColor(mzRegistrationBrandProps.getFontImgColor()));
            }
            if(mzRegistrationBrandProps.getFontImgSize() != null && !mzRegistrationBrandProps.getFontImgSize().equals(""))
            {
                registrationDateImageView.setTextSize(Float.parseFloat(mzRegistrationBrandProps.getFontImgSize()));
            }
            TextView purchaseLocationTypeText = view.findViewById(R.id.registration_txt_purchase_location_type);
            if(mzRegistrationBrandProps.getNewInfoLabelTextColor() != null && !mzRegistrationBrandProps.getNewInfoLabelTextColor().equals(""))
            {
                purchaseLocationTypeText.setTextColor(Color.parseColor(mzRegistrationBrandProps.getNewInfoLabelTextColor()));
            }
            if(mzRegistrationBrandProps.getNewInfoLabelTextSize() != null && !mzRegistrationBrandProps.getNewInfoLabelTextSize().equals(""))
            {
                purchaseLocationTypeText.setTextSize(Float.parseFloat(mzRegistrationBrandProps.getNewInfoLabelTextSize()));
            }
            if(mzRegistrationBrandProps.getDropdownFontImgName()  != null && !mzRegistrationBrandProps.getDropdownFontImgName().equals(""))
            {
                RegistrationBrandingHelper.changeBrandIcon(purchaseLoactionTypesIcon, mzRegistrationBrandProps.getDropdownFontImgName());
            }
            if(mzRegistrationBrandProps.getFontImgColor() != null && !mzRegistrationBrandProps.getFontImgColor().equals(""))
            {
                purchaseLoactionTypesIcon.setTextColor(Color.parseColor(mzRegistrationBrandProps.getFontImgColor()));
            }
            if(mzRegistrationBrandProps.getFontImgSize() != null && !mzRegistrationBrandProps.getFontImgSize().equals(""))
            {
                purchaseLoactionTypesIcon.setTextSize(Float.parseFloat(mzRegistrationBrandProps.getFontImgSize()));
            }
            TextView purchaseLocationNoText = view.findViewById(R.id.registration_txt_purchase_location_no);
            if(mzRegistrationBrandProps.getNewInfoLabelTextColor() != null && !mzRegistrationBrandProps.getNewInfoLabelTextColor().equals(""))
            {
                purchaseLocationNoText.setTextColor(Color.parseColor(mzRegistrationBrandProps.getNewInfoLabelTextColor()));
            }
            if(mzRegistrationBrandProps.getNewInfoLabelTextSize() != null && !mzRegistrationBrandProps.getNewInfoLabelTextSize().equals(""))
            {
                purchaseLocationNoText.setTextSize(Float.parseFloat(mzRegistrationBrandProps.getNewInfoLabelTextSize()));
            }
            if(mzRegistrationBrandProps.getNewInfoLabelValueTextColor() != null && !mzRegistrationBrandProps.getNewInfoLabelValueTextColor().equals(""))
            {
                purchaseLocationEditText.setTextColor(Color.parseColor(mzRegistrationBrandProps.getNewInfoLabelValueTextColor()));
            }
            if(mzRegistrationBrandProps.getSearchFontImgName() != null && !mzRegistrationBrandProps.getSearchFontImgName().equals(""))
            {
                RegistrationBrandingHelper.changeBrandIcon(purchaseLocationSearch, mzRegistrationBrandProps.getSearchFontImgName());
            }
            if(mzRegistrationBrandProps.getFontImgColor() != null && !mzRegistrationBrandProps.getFontImgColor().equals(""))
            {
                purchaseLocationSearch.setTextColor(Color.parseColor(mzRegistrationBrandProps.getFontImgColor()));
            }
            if(mzRegistrationBrandProps.getFontImgSize() != null && !mzRegistrationBrandProps.getFontImgSize().equals(""))
            {
                purchaseLocationSearch.setTextSize(Float.parseFloat(mzRegistrationBrandProps.getFontImgSize()));
            }
            TextView purchaseDateText = view.findViewById(R.id.registration_txt_purchase_date);
            if(mzRegistrationBrandProps.getNewInfoLabelTextColor() != null && !mzRegistrationBrandProps.getNewInfoLabelTextColor().equals(""))
            {
                purchaseDateText.setTextColor(Color.parseColor(mzRegistrationBrandProps.getNewInfoLabelTextColor()));
            }
            if(mzRegistrationBrandProps.getNewInfoLabelTextSize() != null && !mzRegistrationBrandProps.getNewInfoLabelTextSize().equals(""))
            {
                purchaseDateText.setTextSize(Float.parseFloat(mzRegistrationBrandProps.getNewInfoLabelTextSize()));
            }
            if(mzRegistrationBrandProps.getNewInfoLabelValueTextColor() != null && !mzRegistrationBrandProps.getNewInfoLabelValueTextColor().equals(""))
            {
                purchaseDate.setTextColor(Color.parseColor(mzRegistrationBrandProps.getNewInfoLabelValueTextColor()));
            }
            if(mzRegistrationBrandProps.getCalenderFontImgName() != null && !mzRegistrationBrandProps.getCalenderFontImgName().equals(""))
            {
                RegistrationBrandingHelper.changeBrandIcon(purchaseDateCalanderIcon, mzRegistrationBrandProps.getCalenderFontImgName());
            }
            if(mzRegistrationBrandProps.getFontImgColor() != null && !mzRegistrationBrandProps.getFontImgColor().equals(""))
            {
                purchaseDateCalanderIcon.setTextColor(Color.parseColor(mzRegistrationBrandProps.getFontImgColor()));
            }
            if(mzRegistrationBrandProps.getFontImgSize() != null && !mzRegistrationBrandProps.getFontImgSize().equals(""))
            {
                purchaseDateCalanderIcon.setTextSize(Float.parseFloat(mzRegistrationBrandProps.getFontImgSize()));
            }
            TextView purchasePriceText = view.findViewById(R.id.registration_txt_purchase_price);
            if(mzRegistrationBrandProps.getNewInfoLabelTextColor() != null && !mzRegistrationBrandProps.getNewInfoLabelTextColor().equals(""))
            {
                purchasePriceText.setTextColor(Color.parseColor(mzRegistrationBrandProps.getNewInfoLabelTextColor()));
            }
            if(mzRegistrationBrandProps.getNewInfoLabelTextSize() != null && !mzRegistrationBrandProps.getNewInfoLabelTextSize().equals(""))
            {
                purchasePriceText.setTextSize(Float.parseFloat(mzRegistrationBrandProps.getNewInfoLabelTextSize()));
            }
            if(mzRegistrationBrandProps.getNewInfoLabelValueTextColor() != null && !mzRegistrationBrandProps.getNewInfoLabelValueTextColor().equals(""))
            {
                purchasePriceValue.setTextColor(Color.parseColor(mzRegistrationBrandProps.getNewInfoLabelValueTextColor()));
            }
            TextView purchaseOrderNoText = view.findViewById(R.id.registration_txt_purchase_order_no);
            if(mzRegistrationBrandProps.getNewInfoLabelTextColor() != null && !mzRegistrationBrandProps.getNewInfoLabelTextColor().equals(""))
            {
                purchaseOrderNoText.setTextColor(Color.parseColor(mzRegistrationBrandProps.getNewInfoLabelTextColor()));
            }
            if(mzRegistrationBrandProps.getNewInfoLabelTextSize() != null && !mzRegistrationBrandProps.getNewInfoLabelTextSize().equals(""))
            {
                purchaseOrderNoText.setTextSize(Float.parseFloat(mzRegistrationBrandProps.getNewInfoLabelTextSize()));
            }
            if(mzRegistrationBrandProps.getNewInfoLabelValueTextColor() != null && !mzRegistrationBrandProps.getNewInfoLabelValueTextColor().equals(""))
            {
                purchaseOrderValue.setTextColor(Color.parseColor(mzRegistrationBrandProps.getNewInfoLabelValueTextColor()));
            }
            TextView customerDeliveryDateText = view.findViewById(R.id.registration_txt_customer_delivery_date);
            if(mzRegistrationBrandProps.getNewInfoLabelTextColor() != null && !mzRegistrationBrandProps.getNewInfoLabelTextColor().equals(""))
            {
                customerDeliveryDateText.setTextColor(Color.parseColor(mzRegistrationBrandProps.getNewInfoLabelTextColor()));
            }
            if(mzRegistrationBrandProps.getNewInfoLabelTextSize() != null && !mzRegistrationBrandProps.getNewInfoLabelTextSize().equals(""))
            {
                customerDeliveryDateText.setTextSize(Float.parseFloat(mzRegistrationBrandProps.getNewInfoLabelTextSize()));
            }
            if(mzRegistrationBrandProps.getNewInfoLabelValueTextColor() != null && !mzRegistrationBrandProps.getNewInfoLabelValueTextColor().equals(""))
            {
                cusDeliveryDate.setTextColor(Color.parseColor(mzRegistrationBrandProps.getNewInfoLabelValueTextColor()));
            }
            if(mzRegistrationBrandProps.getCalenderFontImgName() != null && !mzRegistrationBrandProps.getCalenderFontImgName().equals(""))
            {
                RegistrationBrandingHelper.changeBrandIcon(customerDeliveryDateIcon, mzRegistrationBrandProps.getCalenderFontImgName());
            }
            if(mzRegistrationBrandProps.getFontImgColor() != null && !mzRegistrationBrandProps.getFontImgColor().equals(""))
            {
                customerDeliveryDateIcon.setTextColor(Color.parseColor(mzRegistrationBrandProps.getFontImgColor()));
            }
            if(mzRegistrationBrandProps.getFontImgSize() != null && !mzRegistrationBrandProps.getFontImgSize().equals(""))
            {
                customerDeliveryDateIcon.setTextSize(Float.parseFloat(mzRegistrationBrandProps.getFontImgSize()));
            }
            TextView referenceNoText = view.findViewById(R.id.registration_txt_reference_no);
            if(mzRegistrationBrandProps.getNewInfoLabelTextColor() != null && !mzRegistrationBrandProps.getNewInfoLabelTextColor().equals(""))
            {
                referenceNoText.setTextColor(Color.parseColor(mzRegistrationBrandProps.getNewInfoLabelTextColor()));
            }
            if(mzRegistrationBrandProps.getNewInfoLabelTextSize() != null && !mzRegistrationBrandProps.getNewInfoLabelTextSize().equals(""))
            {
                referenceNoText.setTextSize(Float.parseFloat(mzRegistrationBrandProps.getNewInfoLabelTextSize()));
            }
            if(mzRegistrationBrandProps.getNewInfoLabelValueTextColor() != null && !mzRegistrationBrandProps.getNewInfoLabelValueTextColor().equals(""))
            {
                referenceNumber.setTextColor(Color.parseColor(mzRegistrationBrandProps.getNewInfoLabelValueTextColor()));
            }
            TextView salesPersonText = view.findViewById(R.id.registration_txt_sales_person);
            if(mzRegistrationBrandProps.getNewInfoLabelTextColor() != null && !mzRegistrationBrandProps.getNewInfoLabelTextColor().equals(""))
            {
                salesPersonText.setTextColor(Color.parseColor(mzRegistrationBrandProps.getNewInfoLabelTextColor()));
            }
            if(mzRegistrationBrandProps.getNewInfoLabelTextSize() != null && !mzRegistrationBrandProps.getNewInfoLabelTextSize().equals(""))
            {
                salesPersonText.setTextSize(Float.parseFloat(mzRegistrationBrandProps.getNewInfoLabelTextSize()));
            }
            if(mzRegistrationBrandProps.getNewInfoLabelValueTextColor() != null && !mzRegistrationBrandProps.getNewInfoLabelValueTextColor().equals(""))
            {
                salesPersonValue.setTextColor(Color.parseColor(mzRegistrationBrandProps.getNewInfoLabelValueTextColor()));
            }
            TextView applicationText = view.findViewById(R.id.registration_txt_application);
            if(mzRegistrationBrandProps.getNewInfoLabelTextColor()  != null && !mzRegistrationBrandProps.getNewInfoLabelTextColor().equals(""))
            {
                applicationText.setTextColor(Color.parseColor(mzRegistrationBrandProps.getNewInfoLabelTextColor()));
            }
            if(mzRegistrationBrandProps.getNewInfoLabelTextSize() != null && !mzRegistrationBrandProps.getNewInfoLabelTextSize().equals(""))
            {
                applicationText.setTextSize(Float.parseFloat(mzRegistrationBrandProps.getNewInfoLabelTextSize()));
            }
            if(mzRegistrationBrandProps.getDropdownFontImgName() != null && !mzRegistrationBrandProps.getDropdownFontImgName().equals(""))
            {
                RegistrationBrandingHelper.changeBrandIcon(registrationTpyesSpinnerIcon, mzRegistrationBrandProps.getDropdownFontImgName());
            }
            if(mzRegistrationBrandProps.getFontImgColor() != null && !mzRegistrationBrandProps.getFontImgColor().equals(""))
            {
                registrationTpyesSpinnerIcon.setTextColor(Color.parseColor(mzRegistrationBrandProps.getFontImgColor()));
            }
            if(mzRegistrationBrandProps.getFontImgSize() != null && !mzRegistrationBrandProps.getFontImgSize().equals("") )
            {
                registrationTpyesSpinnerIcon.setTextSize(Float.parseFloat(mzRegistrationBrandProps.getFontImgSize()));
            }
            TextView industryText = view.findViewById(R.id.registration_txt_industry);
            if (mzRegistrationBrandProps.getNewInfoLabelTextColor() != null && !mzRegistrationBrandProps.getNewInfoLabelTextColor().equals(""))
            {
                industryText.setTextColor(Color.parseColor(mzRegistrationBrandProps.getNewInfoLabelTextColor()));
            }
            if (mzRegistrationBrandProps.getNewInfoLabelTextSize() != null && !mzRegistrationBrandProps.getNewInfoLabelTextSize().equals(""))
            {
                industryText.setTextSize(Float.parseFloat(mzRegistrationBrandProps.getNewInfoLabelTextSize()));
            }

            TextView attachmentsText = view.findViewById(R.id.registration_txt_attachments);
            if (mzRegistrationBrandProps.getNewInfoLabelTextColor() != null && !mzRegistrationBrandProps.getNewInfoLabelTextColor().equals(""))
            {
                attachmentsText.setTextColor(Color.parseColor(mzRegistrationBrandProps.getNewInfoLabelTextColor()));
            }
            if (mzRegistrationBrandProps.getNewInfoLabelTextSize() != null && !mzRegistrationBrandProps.getNewInfoLabelTextSize().equals(""))
            {
                attachmentsText.setTextSize(Float.parseFloat(mzRegistrationBrandProps.getNewInfoLabelTextSize()));
            }

            TextView chooseFileText = view.findViewById(R.id.chooseFile);
            if (mzRegistrationBrandProps.getNewInfoLabelTextColor() != null && !mzRegistrationBrandProps.getNewInfoLabelTextColor().equals(""))
            {
                chooseFileText.setTextColor(Color.parseColor(mzRegistrationBrandProps.getNewInfoLabelTextColor()));
            }
            if (mzRegistrationBrandProps.getNewInfoLabelTextSize() != null && !mzRegistrationBrandProps.getNewInfoLabelTextSize().equals(""))
            {
                chooseFileText.setTextSize(Float.parseFloat(mzRegistrationBrandProps.getNewInfoLabelTextSize()));
            }

            TextView commentsTxt = view.findViewById(R.id.registration_txt_comments);
            if (mzRegistrationBrandProps.getNewInfoLabelTextColor() != null && !mzRegistrationBrandProps.getNewInfoLabelTextColor().equals(""))
            {
                commentsTxt.setTextColor(Color.parseColor(mzRegistrationBrandProps.getNewInfoLabelTextColor()));
            }
            if (mzRegistrationBrandProps.getNewInfoLabelTextSize() != null && !mzRegistrationBrandProps.getNewInfoLabelTextSize().equals(""))
            {
                commentsTxt.setTextSize(Float.parseFloat(mzRegistrationBrandProps.getNewInfoLabelTextSize()));
            }
            EditText commentsValue = view.findViewById(R.id.commentsValue);
            if (mzRegistrationBrandProps.getNewInfoLabelValueTextColor() != null && !mzRegistrationBrandProps.getNewInfoLabelValueTextColor().equals(""))
            {
                commentsValue.setTextColor(Color.parseColor(mzRegistrationBrandProps.getNewInfoLabelValueTextColor()));
            }
            // All five dots use the same glyph and size; they differ only in colour.
            if (mzRegistrationBrandProps.getDotsFontImage() != null && !mzRegistrationBrandProps.getDotsFontImage().equals(""))
            {
                RegistrationBrandingHelper.changeBrandIcon(circle_Indicator1, mzRegistrationBrandProps.getDotsFontImage());
            }
            if (mzRegistrationBrandProps.getDotsFontImageColor() != null && !mzRegistrationBrandProps.getDotsFontImageColor().equals(""))
            {
                circle_Indicator1.setTextColor(Color.parseColor(mzRegistrationBrandProps.getDotsFontImageColor()));
            }
            if (mzRegistrationBrandProps.getDotsFontImageSize() != null && !mzRegistrationBrandProps.getDotsFontImageSize().equals(""))
            {
                circle_Indicator1.setTextSize(Float.parseFloat(mzRegistrationBrandProps.getDotsFontImageSize()));
            }

            if (mzRegistrationBrandProps.getDotsFontImage() != null && !mzRegistrationBrandProps.getDotsFontImage().equals(""))
            {
                RegistrationBrandingHelper.changeBrandIcon(circle_Indicator2, mzRegistrationBrandProps.getDotsFontImage());
            }
            // The second dot alone takes the highlight colour while the other four take the plain
            // dot colour, so it marks this form as the current step among the five indicators.
            if (mzRegistrationBrandProps.getDotsFontImageColorHighlite() != null && !mzRegistrationBrandProps.getDotsFontImageColorHighlite().equals(""))
            {
                circle_Indicator2.setTextColor(Color.parseColor(mzRegistrationBrandProps.getDotsFontImageColorHighlite()));
            }
            if (mzRegistrationBrandProps.getDotsFontImageSize() != null && !mzRegistrationBrandProps.getDotsFontImageSize().equals(""))
            {
                circle_Indicator2.setTextSize(Float.parseFloat(mzRegistrationBrandProps.getDotsFontImageSize()));
            }

            if (mzRegistrationBrandProps.getDotsFontImage() != null && !mzRegistrationBrandProps.getDotsFontImage().equals(""))
            {
                RegistrationBrandingHelper.changeBrandIcon(circle_Indicator3, mzRegistrationBrandProps.getDotsFontImage());
            }
            if (mzRegistrationBrandProps.getDotsFontImageColor() != null && !mzRegistrationBrandProps.getDotsFontImageColor().equals(""))
            {
                circle_Indicator3.setTextColor(Color.parseColor(mzRegistrationBrandProps.getDotsFontImageColor()));
            }
            if (mzRegistrationBrandProps.getDotsFontImageSize() != null && !mzRegistrationBrandProps.getDotsFontImageSize().equals(""))
            {
                circle_Indicator3.setTextSize(Float.parseFloat(mzRegistrationBrandProps.getDotsFontImageSize()));
            }

            if (mzRegistrationBrandProps.getDotsFontImage() != null && !mzRegistrationBrandProps.getDotsFontImage().equals(""))
            {
                RegistrationBrandingHelper.changeBrandIcon(circle_Indicator4, mzRegistrationBrandProps.getDotsFontImage());
            }
            if (mzRegistrationBrandProps.getDotsFontImageColor() != null && !mzRegistrationBrandProps.getDotsFontImageColor().equals(""))
            {
                circle_Indicator4.setTextColor(Color.parseColor(mzRegistrationBrandProps.getDotsFontImageColor()));
            }
            if (mzRegistrationBrandProps.getDotsFontImageSize() != null && !mzRegistrationBrandProps.getDotsFontImageSize().equals(""))
            {
                circle_Indicator4.setTextSize(Float.parseFloat(mzRegistrationBrandProps.getDotsFontImageSize()));
            }

            if (mzRegistrationBrandProps.getDotsFontImage() != null && !mzRegistrationBrandProps.getDotsFontImage().equals(""))
            {
                RegistrationBrandingHelper.changeBrandIcon(circle_Indicator5, mzRegistrationBrandProps.getDotsFontImage());
            }
            if (mzRegistrationBrandProps.getDotsFontImageColor() != null && !mzRegistrationBrandProps.getDotsFontImageColor().equals(""))
            {
                circle_Indicator5.setTextColor(Color.parseColor(mzRegistrationBrandProps.getDotsFontImageColor()));
            }
            if (mzRegistrationBrandProps.getDotsFontImageSize() != null && !mzRegistrationBrandProps.getDotsFontImageSize().equals(""))
            {
                circle_Indicator5.setTextSize(Float.parseFloat(mzRegistrationBrandProps.getDotsFontImageSize()));
            }

            // The button text takes its colour and size from the registration button properties.
            // Its background is set by CXBranding after the null check.
            if(mzRegistrationBrandProps.getRegButtonTextColor() != null && !mzRegistrationBrandProps.getRegButtonTextColor().equals(""))
            {
                btnSaveForm.setTextColor(Color.parseColor(mzRegistrationBrandProps.getRegButtonTextColor()));
            }
            if(mzRegistrationBrandProps.getRegButtonTextSize() != null &&  !mzRegistrationBrandProps.getRegButtonTextSize().equals(""))
            {
                btnSaveForm.setTextSize(Float.parseFloat(mzRegistrationBrandProps.getRegButtonTextSize()));
            }


            TextView usage = view.findViewById(R.id.registration_txt_usage);
            if(mzRegistrationBrandProps.getNewInfoLabelTextColor()  != null && !mzRegistrationBrandProps.getNewInfoLabelTextColor().equals(""))
            {
                usage.setTextColor(Color.parseColor(mzRegistrationBrandProps.getNewInfoLabelTextColor()));
            }
            if(mzRegistrationBrandProps.getNewInfoLabelTextSize() != null && !mzRegistrationBrandProps.getNewInfoLabelTextSize().equals(""))
            {
                usage.setTextSize(Float.parseFloat(mzRegistrationBrandProps.getNewInfoLabelTextSize()));
            }

            TextView uom = view.findViewById(R.id.registration_txt_uom);
            if(mzRegistrationBrandProps.getNewInfoLabelTextColor()  != null && !mzRegistrationBrandProps.getNewInfoLabelTextColor().equals(""))
            {
                uom.setTextColor(Color.parseColor(mzRegistrationBrandProps.getNewInfoLabelTextColor()));
            }
            if(mzRegistrationBrandProps.getNewInfoLabelTextSize() != null && !mzRegistrationBrandProps.getNewInfoLabelTextSize().equals(""))
            {
                uom.setTextSize(Float.parseFloat(mzRegistrationBrandProps.getNewInfoLabelTextSize()));
            }

            TextView newStatus = view.findViewById(R.id.registration_newStatus_txt);
            if(mzRegistrationBrandProps.getNewInfoLabelTextColor()  != null && !mzRegistrationBrandProps.getNewInfoLabelTextColor().equals(""))
            {
                newStatus.setTextColor(Color.parseColor(mzRegistrationBrandProps.getNewInfoLabelTextColor()));
            }
            if(mzRegistrationBrandProps.getNewInfoLabelTextSize() != null && !mzRegistrationBrandProps.getNewInfoLabelTextSize().equals(""))
            {
                newStatus.setTextSize(Float.parseFloat(mzRegistrationBrandProps.getNewInfoLabelTextSize()));
            }

        }
        // set button colour
        CXBranding.getInstance().setButtonColor(RegistrationSpecs.getInstance().getActivityInstance(), btnSaveForm);
    }
}

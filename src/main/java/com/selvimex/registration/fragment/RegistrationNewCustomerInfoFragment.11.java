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
 * Fragment that handles the new customer information screen.
 */
public class RegistrationNewCustomerInfoFragment extends Fragment implements RegConstants {

    /* Class dependencies */
    public MZRegistrationBrandProperties mzRegistrationBrandProps;

    /* Views */
    private TextView leftArrow, rightArrow, ProdInfoHeaderTxt, customerTypeSinnerIcon, customerNoSearch, circle_Indicator1, circle_Indicator2, circle_Indicator3, circle_Indicator4, customerRefSearch, customerSubTypeSinnerIcon, localeSpinnerIcon, addressTypeSpinnerIcon, countrySpinnerIcon, stateSpinnerIcon;
    /**
     * These inputs are the targets that receive the value text colour in applyBranding. Their
     * labels are looked up there by id rather than kept as fields.
     */
    private EditText customerNo, customerRef, customerEmail, customerName, customerAddressLine1, customerAddressLine2, customerAddressLine3, customerCity, customerZipCode;
    private Button btnSaveForm;
    /**
     * This field has package-private access, not private. It still has to be bound before
     * applyBranding styles it as a dropdown icon.
     */
    TextView phoneTypeSpinnerIcon;
    EditText reg_phone_ext_value;

    /**
     * This method applies various styling
     * (icons, colours and text sizes) to the screen's views.
     */
    public void applyBranding(View view) {
        // Every style step below is guarded by its own non-null, non-empty check, so each brand
        // property is optional. A missing value leaves the layout's own style in place for that
        // view. When the whole props object is null, no branding is applied here, but the save
        // button colour is still set after this block.
        if (mzRegistrationBrandProps != null) {
            if ((mzRegistrationBrandProps.getLeftArrowFontImg() != null) && (!mzRegistrationBrandProps.getLeftArrowFontImg().equals(""))) {
                // leftArrow and the other view fields used here are not looked up in this method.
                // They must already be bound to the inflated layout before applyBranding runs, or
                // the first matching style call throws NullPointerException.
                RegistrationBrandingHelper.changeBrandIcon(leftArrow, mzRegistrationBrandProps.getLeftArrowFontImg());
            }
            if ((mzRegistrationBrandProps.getArrowFontImgColor() != null) && (!mzRegistrationBrandProps.getArrowFontImgColor().equals(""))) {
                // Color.parseColor accepts "#RRGGBB", "#AARRGGBB" or a colour name it knows, such
                // as "red". Any other non-empty text throws IllegalArgumentException and ends the
                // rest of this method, so later views keep their default look.
                leftArrow.setTextColor(Color.parseColor(mzRegistrationBrandProps.getArrowFontImgColor()));
            }
            if ((mzRegistrationBrandProps.getArrowFontImgSize() != null) && (!mzRegistrationBrandProps.getArrowFontImgSize().equals(""))) {
                // Float.parseFloat needs a numeric string, such as "14" or "14.5". Other text
                // throws NumberFormatException and stops the remaining branding. The one-argument
                // setTextSize reads the number as scaled pixels (sp), so "14" means 14sp.
                leftArrow.setTextSize(Float.parseFloat(mzRegistrationBrandProps.getArrowFontImgSize()));
            }
            if ((mzRegistrationBrandProps.getRightArrowFontImg() != null) && (!mzRegistrationBrandProps.getRightArrowFontImg().equals(""))) {
                RegistrationBrandingHelper.changeBrandIcon(rightArrow, mzRegistrationBrandProps.getRightArrowFontImg());
            }
            // The right arrow reads the same colour and size properties as the left arrow, so both
            // arrows always match. Only the icon glyph has a separate property for each side.
            if ((mzRegistrationBrandProps.getArrowFontImgColor() != null) && (!mzRegistrationBrandProps.getArrowFontImgColor().equals(""))) {
                rightArrow.setTextColor(Color.parseColor(mzRegistrationBrandProps.getArrowFontImgColor()));
            }
            if ((mzRegistrationBrandProps.getArrowFontImgSize() != null) && (!mzRegistrationBrandProps.getArrowFontImgSize().equals(""))) {
                rightArrow.setTextSize(Float.parseFloat(mzRegistrationBrandProps.getArrowFontImgSize()));
            }
            // The header uses its own colour and size properties, kept apart from the field labels
            // that use the shared label properties further down.
            if ((mzRegistrationBrandProps.getNewInformationHeaderTextColor() != null) && (!mzRegistrationBrandProps.getNewInformationHeaderTextColor().equals(""))) {
                ProdInfoHeaderTxt.setTextColor(Color.parseColor(mzRegistrationBrandProps.getNewInformationHeaderTextColor()));
            }
            if ((mzRegistrationBrandProps.getNewInformationHeaderTextSize() != null) && (!mzRegistrationBrandProps.getNewInformationHeaderTextSize().equals(""))) {
                ProdInfoHeaderTxt.setTextSize(Float.parseFloat(mzRegistrationBrandProps.getNewInformationHeaderTextSize()));
            }
            // The label views are looked up on the passed view, so it must be the root that
            // contains these ids. If an id is missing, findViewById returns null and the style
            // call on it fails as soon as the matching property is set.
            TextView mandatoryFieldTxt = view.findViewById(R.id.registration_txt_mandatory_field);
            if ((mzRegistrationBrandProps.getMandatoryFieldTextColor() != null) && (!mzRegistrationBrandProps.getMandatoryFieldTextColor().equals(""))) {
                mandatoryFieldTxt.setTextColor(Color.parseColor(mzRegistrationBrandProps.getMandatoryFieldTextColor()));
            }
            if ((mzRegistrationBrandProps.getMandatoryFieldTextSize() != null) && (!mzRegistrationBrandProps.getMandatoryFieldTextSize().equals(""))) {
                mandatoryFieldTxt.setTextSize(Float.parseFloat(mzRegistrationBrandProps.getMandatoryFieldTextSize()));
            }
            TextView customerInfoTxt = view.findViewById(R.id.registration_txt_customer_info);
            if ((mzRegistrationBrandProps.getCustomerInfoTextColor() != null) && (!mzRegistrationBrandProps.getCustomerInfoTextColor().equals(""))) {
                customerInfoTxt.setTextColor(Color.parseColor(mzRegistrationBrandProps.getCustomerInfoTextColor()));
            }
            if ((mzRegistrationBrandProps.getCustomerInfoTextSize() != null) && (!mzRegistrationBrandProps.getCustomerInfoTextSize().equals(""))) {
                customerInfoTxt.setTextSize(Float.parseFloat(mzRegistrationBrandProps.getCustomerInfoTextSize()));
            }

            // All field labels from here on share the label colour and size properties. A label
            // added to the layout needs the same two blocks to match its neighbours.
            TextView customerTypeTxt = view.findViewById(R.id.registration_text_customer_type);
            if ((mzRegistrationBrandProps.getNewInfoLabelTextColor() != null) && (!mzRegistrationBrandProps.getNewInfoLabelTextColor().equals(""))) {
                customerTypeTxt.setTextColor(Color.parseColor(mzRegistrationBrandProps.getNewInfoLabelTextColor()));
            }
            if ((mzRegistrationBrandProps.getNewInfoLabelTextSize() != null) && (!mzRegistrationBrandProps.getNewInfoLabelTextSize().equals(""))) {
                customerTypeTxt.setTextSize(Float.parseFloat(mzRegistrationBrandProps.getNewInfoLabelTextSize()));
            }

            if ((mzRegistrationBrandProps.getDropdownFontImgName() != null) && (!mzRegistrationBrandProps.getDropdownFontImgName().equals(""))) {
                // Every dropdown icon on this screen (customer type, subtype, locale, address
                // type, country, state and phone type) reads the same dropdown icon name, colour
                // and size. Changing one of these properties restyles all of them together.
                RegistrationBrandingHelper.changeBrandIcon(customerTypeSinnerIcon, mzRegistrationBrandProps.getDropdownFontImgName());
            }
            if ((mzRegistrationBrandProps.getFontImgColor() != null) && (!mzRegistrationBrandProps.getFontImgColor().equals(""))) {
                customerTypeSinnerIcon.setTextColor(Color.parseColor(mzRegistrationBrandProps.getFontImgColor()));
            }
            if ((mzRegistrationBrandProps.getFontImgSize() != null) && (!mzRegistrationBrandProps.getFontImgSize().equals(""))) {
                customerTypeSinnerIcon.setTextSize(Float.parseFloat(mzRegistrationBrandProps.getFontImgSize()));
            }
            TextView customerSubTypeTxt = view.findViewById(R.id.registration_text_customer_subtype);
            if ((mzRegistrationBrandProps.getNewInfoLabelTextColor() != null) && (!mzRegistrationBrandProps.getNewInfoLabelTextColor().equals(""))) {
                customerSubTypeTxt.setTextColor(Color.parseColor(mzRegistrationBrandProps.getNewInfoLabelTextColor()));
            }
            if ((mzRegistrationBrandProps.getNewInfoLabelTextSize() != null) && (!mzRegistrationBrandProps.getNewInfoLabelTextSize().equals(""))) {
                customerSubTypeTxt.setTextSize(Float.parseFloat(mzRegistrationBrandProps.getNewInfoLabelTextSize()));
            }
            if ((mzRegistrationBrandProps.getDropdownFontImgName() != null) && (!mzRegistrationBrandProps.getDropdownFontImgName().equals(""))) {
                RegistrationBrandingHelper.changeBrandIcon(customerSubTypeSinnerIcon, mzRegistrationBrandProps.getDropdownFontImgName());
            }
            if ((mzRegistrationBrandProps.getFontImgColor() != null) && (!mzRegistrationBrandProps.getFontImgColor().equals(""))) {
                customerSubTypeSinnerIcon.setTextColor(Color.parseColor(mzRegistrationBrandProps.getFontImgColor()));
            }
            if ((mzRegistrationBrandProps.getFontImgSize() != null) && (!mzRegistrationBrandProps.getFontImgSize().equals(""))) {
                customerSubTypeSinnerIcon.setTextSize(Float.parseFloat(mzRegistrationBrandProps.getFontImgSize()));
            }
            TextView customerNoTxt = view.findViewById(R.id.registration_txt_customer_no);
            if ((mzRegistrationBrandProps.getNewInfoLabelTextColor() != null) && (!mzRegistrationBrandProps.getNewInfoLabelTextColor().equals(""))) {
                customerNoTxt.setTextColor(Color.parseColor(mzRegistrationBrandProps.getNewInfoLabelTextColor()));
            }
            if ((mzRegistrationBrandProps.getNewInfoLabelTextSize() != null) && (!mzRegistrationBrandProps.getNewInfoLabelTextSize().equals(""))) {
                customerNoTxt.setTextSize(Float.parseFloat(mzRegistrationBrandProps.getNewInfoLabelTextSize()));
            }
            // This uses the value colour, not the label colour. It styles the editable field that
            // follows the customer number label, and there is no value text size, so the field
            // keeps its layout size.
            if ((mzRegistrationBrandProps.getNewInfoLabelValueTextColor() != null) && (!mzRegistrationBrandProps.getNewInfoLabelValueTextColor().equals(""))) {
                customerNo.setTextColor(Color.parseColor(mzRegistrationBrandProps.getNewInfoLabelValueTextColor()));
            }
            if ((mzRegistrationBrandProps.getSearchFontImgName() != null) && (!mzRegistrationBrandProps.getSearchFontImgName().equals(""))) {
                // Both search icons, for customer number and customer reference, share one search
                // icon name. They also share the general font-image colour and size with the
                // dropdown icons.
                RegistrationBrandingHelper.changeBrandIcon(customerNoSearch, mzRegistrationBrandProps.getSearchFontImgName());
            }
            if ((mzRegistrationBrandProps.getFontImgColor() != null) && (!mzRegistrationBrandProps.getFontImgColor().equals(""))) {
                customerNoSearch.setTextColor(Color.parseColor(mzRegistrationBrandProps.getFontImgColor()));
            }
            if ((mzRegistrationBrandProps.getFontImgSize() != null) && (!mzRegistrationBrandProps.getFontImgSize().equals(""))) {
                customerNoSearch.setTextSize(Float.parseFloat(mzRegistrationBrandProps.getFontImgSize()));
            }

            TextView customerRefNoTxt = view.findViewById(R.id.registration_txt_customer_ref_no);
            if ((mzRegistrationBrandProps.getNewInfoLabelTextColor() != null) && (!mzRegistrationBrandProps.getNewInfoLabelTextColor().equals(""))) {
                customerRefNoTxt.setTextColor(Color.parseColor(mzRegistrationBrandProps.getNewInfoLabelTextColor()));
            }
            if ((mzRegistrationBrandProps.getNewInfoLabelTextSize() != null) && (!mzRegistrationBrandProps.getNewInfoLabelTextSize().equals(""))) {
                customerRefNoTxt.setTextSize(Float.parseFloat(mzRegistrationBrandProps.getNewInfoLabelTextSize()));
            }
            if ((mzRegistrationBrandProps.getNewInfoLabelValueTextColor() != null) && (!mzRegistrationBrandProps.getNewInfoLabelValueTextColor().equals(""))) {
                customerRef.setTextColor(Color.parseColor(mzRegistrationBrandProps.getNewInfoLabelValueTextColor()));
            }
            if ((mzRegistrationBrandProps.getSearchFontImgName() != null) && (!mzRegistrationBrandProps.getSearchFontImgName().equals(""))) {
                RegistrationBrandingHelper.changeBrandIcon(customerRefSearch, mzRegistrationBrandProps.getSearchFontImgName());
            }
            if ((mzRegistrationBrandProps.getFontImgColor() != null) && (!mzRegistrationBrandProps.getFontImgColor().equals(""))) {
                customerRefSearch.setTextColor(Color.parseColor(mzRegistrationBrandProps.getFontImgColor()));
            }
            if ((mzRegistrationBrandProps.getFontImgSize() != null) && (!mzRegistrationBrandProps.getFontImgSize().equals(""))) {
                customerRefSearch.setTextSize(Float.parseFloat(mzRegistrationBrandProps.getFontImgSize()));
            }

            TextView emailTxt = view.findViewById(R.id.registration_txt_email);
            if ((mzRegistrationBrandProps.getNewInfoLabelTextColor() != null) && (!mzRegistrationBrandProps.getNewInfoLabelTextColor().equals(""))) {
                emailTxt.setTextColor(Color.parseColor(mzRegistrationBrandProps.getNewInfoLabelTextColor()));
            }
            if ((mzRegistrationBrandProps.getNewInfoLabelTextSize() != null) && (!mzRegistrationBrandProps.getNewInfoLabelTextSize().equals(""))) {
                emailTxt.setTextSize(Float.parseFloat(mzRegistrationBrandProps.getNewInfoLabelTextSize()));
            }
            // The email field only gets a text colour, and it has no search icon, unlike the
            // customer number and reference fields above.
            if ((mzRegistrationBrandProps.getNewInfoLabelValueTextColor() != null) && (!mzRegistrationBrandProps.getNewInfoLabelValueTextColor().equals(""))) {
                customerEmail.setTextColor(Color.parseColor(mzRegistrationBrandProps.getNewInfoLabelValueTextColor()));
            }
            TextView customerNameTxt = view.findViewById(R.id.registration_txt_customer_name);
            if ((mzRegistrationBrandProps.getNewInfoLabelTextColor() != null) && (!mzRegistrationBrandProps.getNewInfoLabelTextColor().equals(""))) {
                customerNameTxt.setTextColor(Color.parseColor(mzRegistrationBrandProps.getNewInfoLabelTextColor()));
            }
            if ((mzRegistrationBrandProps.getNewInfoLabelTextSize() != null) && (!mzRegistrationBrandProps.getNewInfoLabelTextSize().equals(""))) {
                customerNameTxt.setTextSize(Float.parseFloat(mzRegistrationBrandProps.getNewInfoLabelTextSize()));
            }
            if ((mzRegistrationBrandProps.getNewInfoLabelValueTextColor() != null) && (!mzRegistrationBrandProps.getNewInfoLabelValueTextColor().equals(""))) {
                customerName.setTextColor(Color.parseColor(mzRegistrationBrandProps.getNewInfoLabelValueTextColor()));
            }

            // The locale label is styled like the other labels. Its value is chosen through the
            // locale dropdown icon styled below, not through an EditText.
            TextView localeTxt = view.findViewById(R.id.registration_text_locale);


            if ((mzRegistrationBrandProps.getNewInfoLabelTextColor() != null) && (!mzRegistrationBrandProps.getNewInfoLabelTextColor().equals(""))) {
                localeTxt.setTextColor(Color.parseColor(mzRegistrationBrandProps.getNewInfoLabelTextColor()));
            }
            if ((mzRegistrationBrandProps.getNewInfoLabelTextSize() != null) && (!mzRegistrationBrandProps.getNewInfoLabelTextSize().equals(""))) {
                localeTxt.setTextSize(Float.parseFloat(mzRegistrationBrandProps.getNewInfoLabelTextSize()));
            }

            if ((mzRegistrationBrandProps.getDropdownFontImgName() != null) && (!mzRegistrationBrandProps.getDropdownFontImgName().equals(""))) {
                RegistrationBrandingHelper.changeBrandIcon(localeSpinnerIcon, mzRegistrationBrandProps.getDropdownFontImgName());
            }
            if ((mzRegistrationBrandProps.getFontImgColor() != null) && (!mzRegistrationBrandProps.getFontImgColor().equals(""))) {
                localeSpinnerIcon.setTextColor(Color.parseColor(mzRegistrationBrandProps.getFontImgColor()));
            }
            if ((mzRegistrationBrandProps.getFontImgSize() != null) && (!mzRegistrationBrandProps.getFontImgSize().equals(""))) {
                localeSpinnerIcon.setTextSize(Float.parseFloat(mzRegistrationBrandProps.getFontImgSize()));
            }

            TextView addressInfoTxt = view.findViewById(R.id.registration_txt_address_info);
            // The address section heading reuses the customer info heading's colour and size, so
            // the two section titles always look the same.
            if ((mzRegistrationBrandProps.getCustomerInfoTextColor() != null) && (!mzRegistrationBrandProps.getCustomerInfoTextColor().equals(""))) {
                addressInfoTxt.setTextColor(Color.parseColor(mzRegistrationBrandProps.getCustomerInfoTextColor()));
            }
            if ((mzRegistrationBrandProps.getCustomerInfoTextSize() != null) && (!mzRegistrationBrandProps.getCustomerInfoTextSize().equals(""))) {
                addressInfoTxt.setTextSize(Float.parseFloat(mzRegistrationBrandProps.getCustomerInfoTextSize()));
            }
            TextView addressTypeTxt = view.findViewById(R.id.registration_text_address_type);
            if ((mzRegistrationBrandProps.getNewInfoLabelTextColor() != null) && (!mzRegistrationBrandProps.getNewInfoLabelTextColor().equals(""))) {
                addressTypeTxt.setTextColor(Color.parseColor(mzRegistrationBrandProps.getNewInfoLabelTextColor()));
            }
            if ((mzRegistrationBrandProps.getNewInfoLabelTextSize() != null) && (!mzRegistrationBrandProps.getNewInfoLabelTextSize().equals(""))) {
                addressTypeTxt.setTextSize(Float.parseFloat(mzRegistrationBrandProps.getNewInfoLabelTextSize()));
            }

            if ((mzRegistrationBrandProps.getDropdownFontImgName() != null) && (!mzRegistrationBrandProps.getDropdownFontImgName().equals(""))) {
                RegistrationBrandingHelper.changeBrandIcon(addressTypeSpinnerIcon, mzRegistrationBrandProps.getDropdownFontImgName());
            }
            if ((mzRegistrationBrandProps.getFontImgColor() != null) && (!mzRegistrationBrandProps.getFontImgColor().equals(""))) {
                addressTypeSpinnerIcon.setTextColor(Color.parseColor(mzRegistrationBrandProps.getFontImgColor()));
            }
            if ((mzRegistrationBrandProps.getFontImgSize() != null) && (!mzRegistrationBrandProps.getFontImgSize().equals(""))) {
                addressTypeSpinnerIcon.setTextSize(Float.parseFloat(mzRegistrationBrandProps.getFontImgSize()));
            }

            TextView addressLine1Txt = view.findViewById(R.id.registration_txt_address_line1);
            if ((mzRegistrationBrandProps.getNewInfoLabelTextColor() != null) && (!mzRegistrationBrandProps.getNewInfoLabelTextColor().equals(""))) {
                addressLine1Txt.setTextColor(Color.parseColor(mzRegistrationBrandProps.getNewInfoLabelTextColor()));
            }
            if ((mzRegistrationBrandProps.getNewInfoLabelTextSize() != null) && (!mzRegistrationBrandProps.getNewInfoLabelTextSize().equals(""))) {
                addressLine1Txt.setTextSize(Float.parseFloat(mzRegistrationBrandProps.getNewInfoLabelTextSize()));
            }
            if ((mzRegistrationBrandProps.getNewInfoLabelValueTextColor() != null) && (!mzRegistrationBrandProps.getNewInfoLabelValueTextColor().equals(""))) {
                customerAddressLine1.setTextColor(Color.parseColor(mzRegistrationBrandProps.getNewInfoLabelValueTextColor()));
            }

            TextView addressLine2Txt = view.findViewById(R.id.registration_txt_address_line2);
            if ((mzRegistrationBrandProps.getNewInfoLabelTextColor() != null) && (!mzRegistrationBrandProps.getNewInfoLabelTextColor().equals(""))) {
                addressLine2Txt.setTextColor(Color.parseColor(mzRegistrationBrandProps.getNewInfoLabelTextColor()));
            }
            if ((mzRegistrationBrandProps.getNewInfoLabelTextSize() != null) && (!mzRegistrationBrandProps.getNewInfoLabelTextSize().equals(""))) {
                addressLine2Txt.setTextSize(Float.parseFloat(mzRegistrationBrandProps.getNewInfoLabelTextSize()));
            }
            if ((mzRegistrationBrandProps.getNewInfoLabelValueTextColor() != null) && (!mzRegistrationBrandProps.getNewInfoLabelValueTextColor().equals(""))) {
                customerAddressLine2.setTextColor(Color.parseColor(mzRegistrationBrandProps.getNewInfoLabelValueTextColor()));
            }

            TextView addressLine3Txt = view.findViewById(R.id.registration_txt_address_line3);
            if ((mzRegistrationBrandProps.getNewInfoLabelTextColor() != null) && (!mzRegistrationBrandProps.getNewInfoLabelTextColor().equals(""))) {
                addressLine3Txt.setTextColor(Color.parseColor(mzRegistrationBrandProps.getNewInfoLabelTextColor()));
            }
            if ((mzRegistrationBrandProps.getNewInfoLabelTextSize() != null) && (!mzRegistrationBrandProps.getNewInfoLabelTextSize().equals(""))) {
                addressLine3Txt.setTextSize(Float.parseFloat(mzRegistrationBrandProps.getNewInfoLabelTextSize()));
            }
            if ((mzRegistrationBrandProps.getNewInfoLabelValueTextColor() != null) && (!mzRegistrationBrandProps.getNewInfoLabelValueTextColor().equals(""))) {
                customerAddressLine3.setTextColor(Color.parseColor(mzRegistrationBrandProps.getNewInfoLabelValueTextColor()));
            }

            TextView cityTxt = view.findViewById(R.id.registration_txt_city);
            if ((mzRegistrationBrandProps.getNewInfoLabelTextColor() != null) && (!mzRegistrationBrandProps.getNewInfoLabelTextColor().equals(""))) {
                cityTxt.setTextColor(Color.parseColor(mzRegistrationBrandProps.getNewInfoLabelTextColor()));
            }
            if ((mzRegistrationBrandProps.getNewInfoLabelTextSize() != null) && (!mzRegistrationBrandProps.getNewInfoLabelTextSize().equals(""))) {
                cityTxt.setTextSize(Float.parseFloat(mzRegistrationBrandProps.getNewInfoLabelTextSize()));
            }
            if ((mzRegistrationBrandProps.getNewInfoLabelValueTextColor() != null) && (!mzRegistrationBrandProps.getNewInfoLabelValueTextColor().equals(""))) {
                customerCity.setTextColor(Color.parseColor(mzRegistrationBrandProps.getNewInfoLabelValueTextColor()));
            }

            TextView zipCodeTxt = view.findViewById(R.id.registration_txt_zip_code);
            if ((mzRegistrationBrandProps.getNewInfoLabelTextColor() != null) && (!mzRegistrationBrandProps.getNewInfoLabelTextColor().equals(""))) {
                zipCodeTxt.setTextColor(Color.parseColor(mzRegistrationBrandProps.getNewInfoLabelTextColor()));
            }
            if ((mzRegistrationBrandProps.getNewInfoLabelTextSize() != null) && (!mzRegistrationBrandProps.getNewInfoLabelTextSize().equals(""))) {
                zipCodeTxt.setTextSize(Float.parseFloat(mzRegistrationBrandProps.getNewInfoLabelTextSize()));
            }

            // The zip code field gets the value colour like the other address inputs. Input fields
            // are never resized here, only recoloured.
            if ((mzRegistrationBrandProps.getNewInfoLabelValueTextColor() != null) && (!mzRegistrationBrandProps.getNewInfoLabelValueTextColor().equals(""))) {
                customerZipCode.setTextColor(Color.parseColor(mzRegistrationBrandProps.getNewInfoLabelValueTextColor()));
            }
            TextView countryTxt = view.findViewById(R.id.registration_text_country);

            if ((mzRegistrationBrandProps.getNewInfoLabelTextColor() != null) && (!mzRegistrationBrandProps.getNewInfoLabelTextColor().equals(""))) {
                countryTxt.setTextColor(Color.parseColor(mzRegistrationBrandProps.getNewInfoLabelTextColor()));
            }
            if ((mzRegistrationBrandProps.getNewInfoLabelTextSize() != null) && (!mzRegistrationBrandProps.getNewInfoLabelTextSize().equals(""))) {
                countryTxt.setTextSize(Float.parseFloat(mzRegistrationBrandProps.getNewInfoLabelTextSize()));
            }

            if ((mzRegistrationBrandProps.getDropdownFontImgName() != null) && (!mzRegistrationBrandProps.getDropdownFontImgName().equals(""))) {
                RegistrationBrandingHelper.changeBrandIcon(countrySpinnerIcon, mzRegistrationBrandProps.getDropdownFontImgName());
            }
            if ((mzRegistrationBrandProps.getFontImgColor() != null) && (!mzRegistrationBrandProps.getFontImgColor().equals(""))) {
                countrySpinnerIcon.setTextColor(Color.parseColor(mzRegistrationBrandProps.getFontImgColor()));
            }
            if ((mzRegistrationBrandProps.getFontImgSize() != null) && (!mzRegistrationBrandProps.getFontImgSize().equals(""))) {
                countrySpinnerIcon.setTextSize(Float.parseFloat(mzRegistrationBrandProps.getFontImgSize()));
            }

            // The state label and its dropdown icon follow the same pattern as the country pair
            // above them.
            TextView stateProvisionTxt = view.findViewById(R.id.registration_txt_state_provision);
            if ((mzRegistrationBrandProps.getNewInfoLabelTextColor() != null) && (!mzRegistrationBrandProps.getNewInfoLabelTextColor().equals(""))) {
                stateProvisionTxt.setTextColor(Color.parseColor(mzRegistrationBrandProps.getNewInfoLabelTextColor()));
            }
            if ((mzRegistrationBrandProps.getNewInfoLabelTextSize() != null) && (!mzRegistrationBrandProps.getNewInfoLabelTextSize().equals(""))) {
                stateProvisionTxt.setTextSize(Float.parseFloat(mzRegistrationBrandProps.getNewInfoLabelTextSize()));
            }

            if ((mzRegistrationBrandProps.getDropdownFontImgName() != null) && (!mzRegistrationBrandProps.getDropdownFontImgName().equals(""))) {
                RegistrationBrandingHelper.changeBrandIcon(stateSpinnerIcon, mzRegistrationBrandProps.getDropdownFontImgName());
            }

            if ((mzRegistrationBrandProps.getFontImgColor() != null) && (!mzRegistrationBrandProps.getFontImgColor().equals(""))) {
                stateSpinnerIcon.setTextColor(Color.parseColor(mzRegistrationBrandProps.getFontImgColor()));
            }
            if ((mzRegistrationBrandProps.getFontImgSize() != null) && (!mzRegistrationBrandProps.getFontImgSize().equals(""))) {
                stateSpinnerIcon.setTextSize(Float.parseFloat(mzRegistrationBrandProps.getFontImgSize()));
            }

            if ((mzRegistrationBrandProps.getDotsFontImage() != null) && (!mzRegistrationBrandProps.getDotsFontImage().equals(""))) {
                RegistrationBrandingHelper.changeBrandIcon(circle_Indicator1, mzRegistrationBrandProps.getDotsFontImage());
            }

            // The plain dot colour is applied to each indicator separately rather than in a loop.
            // Any new indicator needs its own icon, colour and size block to match the others.
            if ((mzRegistrationBrandProps.getDotsFontImageColor() != null) && (!mzRegistrationBrandProps.getDotsFontImageColor().equals(""))) {
                circle_Indicator1.setTextColor(Color.parseColor(mzRegistrationBrandProps.getDotsFontImageColor()));
            }
            if ((mzRegistrationBrandProps.getDotsFontImageSize() != null) && (!mzRegistrationBrandProps.getDotsFontImageSize().equals(""))) {
                circle_Indicator1.setTextSize(Float.parseFloat(mzRegistrationBrandProps.getDotsFontImageSize()));
            }

            if ((mzRegistrationBrandProps.getDotsFontImage() != null) && (!mzRegistrationBrandProps.getDotsFontImage().equals(""))) {
                RegistrationBrandingHelper.changeBrandIcon(circle_Indicator2, mzRegistrationBrandProps.getDotsFontImage());
            }

            // Only the second step dot uses the highlight colour, while dots 1, 3 and 4 use the
            // plain dot colour. If this screen moves to another step in the flow, the highlighted
            // indicator has to move too.
            if ((mzRegistrationBrandProps.getDotsFontImageColorHighlite() != null) && (!mzRegistrationBrandProps.getDotsFontImageColorHighlite().equals(""))) {
                circle_Indicator2.setTextColor(Color.parseColor(mzRegistrationBrandProps.getDotsFontImageColorHighlite()));
            }
            if ((mzRegistrationBrandProps.getDotsFontImageSize() != null) && (!mzRegistrationBrandProps.getDotsFontImageSize().equals(""))) {
                circle_Indicator2.setTextSize(Float.parseFloat(mzRegistrationBrandProps.getDotsFontImageSize()));
            }

            if ((mzRegistrationBrandProps.getDotsFontImage() != null) && (!mzRegistrationBrandProps.getDotsFontImage().equals(""))) {
                RegistrationBrandingHelper.changeBrandIcon(circle_Indicator3, mzRegistrationBrandProps.getDotsFontImage());
            }

            if ((mzRegistrationBrandProps.getDotsFontImageColor() != null) && (!mzRegistrationBrandProps.getDotsFontImageColor().equals(""))) {
                circle_Indicator3.setTextColor(Color.parseColor(mzRegistrationBrandProps.getDotsFontImageColor()));
            }
            if ((mzRegistrationBrandProps.getDotsFontImageSize() != null) && (!mzRegistrationBrandProps.getDotsFontImageSize().equals(""))) {
                circle_Indicator3.setTextSize(Float.parseFloat(mzRegistrationBrandProps.getDotsFontImageSize()));
            }

            if ((mzRegistrationBrandProps.getDotsFontImage() != null) && (!mzRegistrationBrandProps.getDotsFontImage().equals(""))) {
                RegistrationBrandingHelper.changeBrandIcon(circle_Indicator4, mzRegistrationBrandProps.getDotsFontImage());
            }

            if ((mzRegistrationBrandProps.getDotsFontImageColor() != null) && (!mzRegistrationBrandProps.getDotsFontImageColor().equals(""))) {
                circle_Indicator4.setTextColor(Color.parseColor(mzRegistrationBrandProps.getDotsFontImageColor()));
            }
            if ((mzRegistrationBrandProps.getDotsFontImageSize() != null) && (!mzRegistrationBrandProps.getDotsFontImageSize().equals(""))) {
                circle_Indicator4.setTextSize(Float.parseFloat(mzRegistrationBrandProps.getDotsFontImageSize()));
            }

            // Only the save button's text colour and size are set from these properties. Its
            // background colour is set after this block, outside the null check on the props
            // object.
            if ((mzRegistrationBrandProps.getRegButtonTextColor() != null) && (!mzRegistrationBrandProps.getRegButtonTextColor().equals(""))) {
                btnSaveForm.setTextColor(Color.parseColor(mzRegistrationBrandProps.getRegButtonTextColor()));
            }

            if ((mzRegistrationBrandProps.getRegButtonTextSize() != null) && (!mzRegistrationBrandProps.getRegButtonTextSize().equals(""))) {
                btnSaveForm.setTextSize(Float.parseFloat(mzRegistrationBrandProps.getRegButtonTextSize()));
            }

            // The phone number label uses the shared label style. Its dropdown icon and extension
            // field are package-private fields, not private ones, but they are styled in the same
            // way as the rest.
            TextView phoneNumberTxt = view.findViewById(R.id.registration_txt_phoneNumer);
            if ((mzRegistrationBrandProps.getNewInfoLabelTextColor() != null) && (!mzRegistrationBrandProps.getNewInfoLabelTextColor().equals(""))) {
                phoneNumberTxt.setTextColor(Color.parseColor(mzRegistrationBrandProps.getNewInfoLabelTextColor()));
            }
            if ((mzRegistrationBrandProps.getNewInfoLabelTextSize() != null) && (!mzRegistrationBrandProps.getNewInfoLabelTextSize().equals(""))) {
                phoneNumberTxt.setTextSize(Float.parseFloat(mzRegistrationBrandProps.getNewInfoLabelTextSize()));
            }

            if ((mzRegistrationBrandProps.getDropdownFontImgName() != null) && (!mzRegistrationBrandProps.getDropdownFontImgName().equals(""))) {
                RegistrationBrandingHelper.changeBrandIcon(phoneTypeSpinnerIcon, mzRegistrationBrandProps.getDropdownFontImgName());
            }
            if ((mzRegistrationBrandProps.getFontImgColor() != null) && (!mzRegistrationBrandProps.getFontImgColor().equals(""))) {
                phoneTypeSpinnerIcon.setTextColor(Color.parseColor(mzRegistrationBrandProps.getFontImgColor()));
            }
            if ((mzRegistrationBrandProps.getFontImgSize() != null) && (!mzRegistrationBrandProps.getFontImgSize().equals(""))) {
                phoneTypeSpinnerIcon.setTextSize(Float.parseFloat(mzRegistrationBrandProps.getFontImgSize()));
            }
            if ((mzRegistrationBrandProps.getNewInfoLabelValueTextColor() != null) && (!mzRegistrationBrandProps.getNewInfoLabelValueTextColor().equals(""))) {
                // The extension input gets the value colour, the same colour used for the other
                // editable fields on this screen.
                reg_phone_ext_value.setTextColor(Color.parseColor(mzRegistrationBrandProps.getNewInfoLabelValueTextColor()));
            }
        }
        /*
            Change save button color
         */
        CXBranding.getInstance().setButtonColor(RegistrationSpecs.getInstance().getActivityInstance(),btnSaveForm);
    }
}

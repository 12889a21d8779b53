package com.selvimex.pdi.fragment;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;
import androidx.fragment.app.Fragment;
import com.selvimex.common.ApplicationContext;
import com.selvimex.common.LocalizationHelper;
import com.selvimex.common.NetworkDetector;
import com.selvimex.pdi.R;
import com.selvimex.pdi.activity.MainActivity;

/**
 * Fragment for a new inspection form. It acts as its own listener for spinner selection, touch and
 * text change events.
 */
public class NewInspectionFormFragment extends Fragment implements AdapterView.OnItemSelectedListener, View.OnTouchListener, TextWatcher {

    /**
     * Titles for the online layout. Each one is paired with a field of the same name plus an
     * Offline suffix, and both are filled from the same label key.
     */
    private TextView inpsectionFormTitle, inspectionDateTitle, inspectedByTitle, dealerContactTitle, dealerMailTitle;
    private TextView locationInfoTitle, prodInfoTitle, inspecDetailsTitle, dealerInfoTitle;
    private TextView inspectionLocationType, inspectionLocationCode, brandTitle, modelTitle,
            categoryTitle, productSerialTitle, typeTitle;
    /**
     * The online customer titles have no phone entry, unlike the offline list.
     */
    private TextView customerInfoTitle, customerAddressTitle, customerTypeTitle,
            customerNumberTitle, refNumberTitle, customerEmailTitle, subTypeTitle, customerNameTitle, addressTypeTitle,
            addressLine1Title, addressLine2Title, addressLine3Title, cityTitle, zipCodeTitle, countryTitle, stateTitle;
    /**
     * Titles for the offline layout. They mirror the online fields one to one, plus
     * phoneTitleOffline.
     */
    private TextView inpsectionFormTitleOffline, inspectionDateTitleOffline, inspectedByTitleOffline, dealerContactTitleOffline, dealerMailTitleOffline;
    private TextView locationInfoTitleOffline, prodInfoTitleOffline, inspecDetailsTitleOffline, dealerInfoTitleOffline;
    private TextView inspectionLocationTypeOffline, inspectionLocationCodeOffline, brandTitleOffline, modelTitleOffline,
            categoryTitleOffline, productSerialTitleOffline, typeTitleOffline;
    /**
     * The offline customer titles end with phoneTitleOffline, which has no online counterpart.
     */
    private TextView customerInfoTitleOffline, customerAddressTitleOffline, customerTypeTitleOffline,
            customerNumberTitleOffline, refNumberTitleOffline, customerEmailTitleOffline, subTypeTitleOffline, customerNameTitleOffline, addressTypeTitleOffline,
            addressLine1TitleOffline, addressLine2TitleOffline, addressLine3TitleOffline, cityTitleOffline, zipCodeTitleOffline, countryTitleOffline, stateTitleOffline, phoneTitleOffline;


    // Fills the section titles with localized labels, using the online or the offline set of views
    // depending on network state.
    private void displayLocaleLabels(View rootView) {
        try {

            // Labels are applied only when the localized label map holds at least one entry. If
            // the map is null or empty, every title keeps whatever text the layout gave it.
            if (ApplicationContext.localeLabelsMap != null && ApplicationContext.localeLabelsMap.size() > 0) {
                // Exactly one of the two view sets is filled on each call, chosen by the network
                // flag at call time. The other set keeps its previous text, so this method has to
                // run again after the flag changes for that set to be localized.
                if (NetworkDetector.isOnline) {

                    //region set online Screen Labels
                    if (LocalizationHelper.getLabelDisplayValue(getResources().getString(R.string.Label_Loc_Info)) != null) {
                        // A key with no display value leaves the view's current text unchanged and
                        // does not clear it. The same key must be used in the check and in the
                        // setText call, or a label could be set from a lookup that was never
                        // checked.
                        this.locationInfoTitle.setText(LocalizationHelper.getLabelDisplayValue(MainActivity.getInstance().getResources().getString(R.string.Label_Loc_Info)));
                    }

                    if (LocalizationHelper.getLabelDisplayValue(getResources().getString(R.string.Label_PrdInfo)) != null) {
                        this.prodInfoTitle.setText(LocalizationHelper.getLabelDisplayValue(MainActivity.getInstance().getResources().getString(R.string.Label_PrdInfo)));
                    }

                    if (LocalizationHelper.getLabelDisplayValue(getResources().getString(R.string.Label_InspDetails)) != null) {
                        this.inspecDetailsTitle.setText(LocalizationHelper.getLabelDisplayValue(MainActivity.getInstance().getResources().getString(R.string.Label_InspDetails)));
                    }

                    if (LocalizationHelper.getLabelDisplayValue(getResources().getString(R.string.Label_Dealer_Info)) != null) {
                        this.dealerInfoTitle.setText(LocalizationHelper.getLabelDisplayValue(MainActivity.getInstance().getResources().getString(R.string.Label_Dealer_Info)));
                    }

                    if (LocalizationHelper.getLabelDisplayValue(getResources().getString(R.string.Label_InspLocationType)) != null) {
                        this.inspectionLocationType.setText(LocalizationHelper.getLabelDisplayValue(MainActivity.getInstance().getResources().getString(R.string.Label_InspLocationType)));
                    }

                    if (LocalizationHelper.getLabelDisplayValue(getResources().getString(R.string.Label_InspLocation)) != null) {
                        this.inspectionLocationCode.setText(LocalizationHelper.getLabelDisplayValue(MainActivity.getInstance().getResources().getString(R.string.Label_InspLocation)));
                    }

                    if (LocalizationHelper.getLabelDisplayValue(getResources().getString(R.string.Label_Brand)) != null) {
                        this.brandTitle.setText(LocalizationHelper.getLabelDisplayValue(MainActivity.getInstance().getResources().getString(R.string.Label_Brand)));
                    }

                    if (LocalizationHelper.getLabelDisplayValue(getResources().getString(R.string.Label_Model)) != null) {
                        this.modelTitle.setText(LocalizationHelper.getLabelDisplayValue(MainActivity.getInstance().getResources().getString(R.string.Label_Model)));
                    }

                    if (LocalizationHelper.getLabelDisplayValue(getResources().getString(R.string.Label_Category)) != null) {
                        this.categoryTitle.setText(LocalizationHelper.getLabelDisplayValue(MainActivity.getInstance().getResources().getString(R.string.Label_Category)));
                    }

                    if (LocalizationHelper.getLabelDisplayValue(getResources().getString(R.string.Label_ProductSerial)) != null) {
                        this.productSerialTitle.setText(LocalizationHelper.getLabelDisplayValue(MainActivity.getInstance().getResources().getString(R.string.Label_ProductSerial)));
                    }

                    if (LocalizationHelper.getLabelDisplayValue(getResources().getString(R.string.Label_Type)) != null) {
                        this.typeTitle.setText(LocalizationHelper.getLabelDisplayValue(MainActivity.getInstance().getResources().getString(R.string.Label_Type)));
                    }


                    // These form header titles (form, date, inspector, dealer contact and mail)
                    // come after the section and product titles. Their order does not matter,
                    // since each assignment is independent.
                    if (LocalizationHelper.getLabelDisplayValue(getResources().getString(R.string.Label_InspectionForm)) != null) {
                        this.inpsectionFormTitle.setText(LocalizationHelper.getLabelDisplayValue(MainActivity.getInstance().getResources().getString(R.string.Label_InspectionForm)));
                    }

                    if (LocalizationHelper.getLabelDisplayValue(getResources().getString(R.string.Label_InspectionDate)) != null) {
                        this.inspectionDateTitle.setText(LocalizationHelper.getLabelDisplayValue(MainActivity.getInstance().getResources().getString(R.string.Label_InspectionDate)));
                    }

                    if (LocalizationHelper.getLabelDisplayValue(getResources().getString(R.string.Label_InspectedBy)) != null) {
                        this.inspectedByTitle.setText(LocalizationHelper.getLabelDisplayValue(MainActivity.getInstance().getResources().getString(R.string.Label_InspectedBy)));
                    }
                    if (LocalizationHelper.getLabelDisplayValue(getResources().getString(R.string.Label_DealerContact)) != null) {
                        this.dealerContactTitle.setText(LocalizationHelper.getLabelDisplayValue(MainActivity.getInstance().getResources().getString(R.string.Label_DealerContact)));
                    }
                    if (LocalizationHelper.getLabelDisplayValue(getResources().getString(R.string.Label_DealerMail)) != null) {
                        this.dealerMailTitle.setText(LocalizationHelper.getLabelDisplayValue(MainActivity.getInstance().getResources().getString(R.string.Label_DealerMail)));
                    }


                    if (LocalizationHelper.getLabelDisplayValue(getResources().getString(R.string.Label_Customer_Info)) != null) {
                        this.customerInfoTitle.setText(LocalizationHelper.getLabelDisplayValue(MainActivity.getInstance().getResources().getString(R.string.Label_Customer_Info)));
                    }

                    if (LocalizationHelper.getLabelDisplayValue(getResources().getString(R.string.Label_Customer_Address)) != null) {
                        this.customerAddressTitle.setText(LocalizationHelper.getLabelDisplayValue(MainActivity.getInstance().getResources().getString(R.string.Label_Customer_Address)));
                    }

                    // The customer type title uses the same Label_Type key as the product type
                    // title, so both always show the same wording.
                    if (LocalizationHelper.getLabelDisplayValue(getResources().getString(R.string.Label_Type)) != null) {
                        this.customerTypeTitle.setText(LocalizationHelper.getLabelDisplayValue(MainActivity.getInstance().getResources().getString(R.string.Label_Type)));
                    }

                    if (LocalizationHelper.getLabelDisplayValue(getResources().getString(R.string.Label_Customer_Num)) != null) {
                        this.customerNumberTitle.setText(LocalizationHelper.getLabelDisplayValue(MainActivity.getInstance().getResources().getString(R.string.Label_Customer_Num)));
                    }

                    if (LocalizationHelper.getLabelDisplayValue(getResources().getString(R.string.Label_Ref)) != null) {
                        this.refNumberTitle.setText(LocalizationHelper.getLabelDisplayValue(MainActivity.getInstance().getResources().getString(R.string.Label_Ref)));
                    }

                    if (LocalizationHelper.getLabelDisplayValue(getResources().getString(R.string.Label_Email)) != null) {
                        this.customerEmailTitle.setText(LocalizationHelper.getLabelDisplayValue(MainActivity.getInstance().getResources().getString(R.string.Label_Email)));
                    }

                    if (LocalizationHelper.getLabelDisplayValue(getResources().getString(R.string.Label_Sub_Type)) != null) {
                        this.subTypeTitle.setText(LocalizationHelper.getLabelDisplayValue(MainActivity.getInstance().getResources().getString(R.string.Label_Sub_Type)));
                    }

                    if (LocalizationHelper.getLabelDisplayValue(getResources().getString(R.string.Label_Name)) != null) {
                        this.customerNameTitle.setText(LocalizationHelper.getLabelDisplayValue(MainActivity.getInstance().getResources().getString(R.string.Label_Name)));
                    }

                    if (LocalizationHelper.getLabelDisplayValue(getResources().getString(R.string.Label_Address_Type)) != null) {
                        this.addressTypeTitle.setText(LocalizationHelper.getLabelDisplayValue(MainActivity.getInstance().getResources().getString(R.string.Label_Address_Type)));
                    }

                    if (LocalizationHelper.getLabelDisplayValue(getResources().getString(R.string.Label_Address_Line1)) != null) {
                        this.addressLine1Title.setText(LocalizationHelper.getLabelDisplayValue(MainActivity.getInstance().getResources().getString(R.string.Label_Address_Line1)));
                    }

                    if (LocalizationHelper.getLabelDisplayValue(getResources().getString(R.string.Label_Address_Line2)) != null) {
                        this.addressLine2Title.setText(LocalizationHelper.getLabelDisplayValue(MainActivity.getInstance().getResources().getString(R.string.Label_Address_Line2)));
                    }

                    if (LocalizationHelper.getLabelDisplayValue(getResources().getString(R.string.Label_Address_Line3)) != null) {
                        this.addressLine3Title.setText(LocalizationHelper.getLabelDisplayValue(MainActivity.getInstance().getResources().getString(R.string.Label_Address_Line3)));
                    }

                    if (LocalizationHelper.getLabelDisplayValue(getResources().getString(R.string.Label_City)) != null) {
                        this.cityTitle.setText(LocalizationHelper.getLabelDisplayValue(MainActivity.getInstance().getResources().getString(R.string.Label_City)));
                    }


                    if (LocalizationHelper.getLabelDisplayValue(getResources().getString(R.string.Label_ZIP_Code)) != null) {
                        this.zipCodeTitle.setText(LocalizationHelper.getLabelDisplayValue(MainActivity.getInstance().getResources().getString(R.string.Label_ZIP_Code)));
                    }

                    if (LocalizationHelper.getLabelDisplayValue(getResources().getString(R.string.Label_Country)) != null) {
                        this.countryTitle.setText(LocalizationHelper.getLabelDisplayValue(MainActivity.getInstance().getResources().getString(R.string.Label_Country)));
                    }

                    if (LocalizationHelper.getLabelDisplayValue(getResources().getString(R.string.Label_State)) != null) {
                        this.stateTitle.setText(LocalizationHelper.getLabelDisplayValue(MainActivity.getInstance().getResources().getString(R.string.Label_State)));
                    }
                    //endregion

                } else {

                    //region Set Offline Screen Labels

                    if (LocalizationHelper.getLabelDisplayValue(getResources().getString(R.string.Label_Loc_Info)) != null) {
                        // The offline branch repeats the online sequence key for key. A key added
                        // to one branch should be added to the other so both layouts stay
                        // localized alike.
                        this.locationInfoTitleOffline.setText(LocalizationHelper.getLabelDisplayValue(MainActivity.getInstance().getResources().getString(R.string.Label_Loc_Info)));
                    }

                    if (LocalizationHelper.getLabelDisplayValue(getResources().getString(R.string.Label_PrdInfo)) != null) {
                        this.prodInfoTitleOffline.setText(LocalizationHelper.getLabelDisplayValue(MainActivity.getInstance().getResources().getString(R.string.Label_PrdInfo)));
                    }

                    if (LocalizationHelper.getLabelDisplayValue(getResources().getString(R.string.Label_InspDetails)) != null) {
                        this.inspecDetailsTitleOffline.setText(LocalizationHelper.getLabelDisplayValue(MainActivity.getInstance().getResources().getString(R.string.Label_InspDetails)));
                    }

                    if (LocalizationHelper.getLabelDisplayValue(getResources().getString(R.string.Label_Dealer_Info)) != null) {
                        this.dealerInfoTitleOffline.setText(LocalizationHelper.getLabelDisplayValue(MainActivity.getInstance().getResources().getString(R.string.Label_Dealer_Info)));
                    }

                    if (LocalizationHelper.getLabelDisplayValue(getResources().getString(R.string.Label_InspLocationType)) != null) {
                        this.inspectionLocationTypeOffline.setText(LocalizationHelper.getLabelDisplayValue(MainActivity.getInstance().getResources().getString(R.string.Label_InspLocationType)));
                    }

                    if (LocalizationHelper.getLabelDisplayValue(getResources().getString(R.string.Label_InspLocation)) != null) {
                        this.inspectionLocationCodeOffline.setText(LocalizationHelper.getLabelDisplayValue(MainActivity.getInstance().getResources().getString(R.string.Label_InspLocation)));
                    }

                    if (LocalizationHelper.getLabelDisplayValue(getResources().getString(R.string.Label_Brand)) != null) {
                        this.brandTitleOffline.setText(LocalizationHelper.getLabelDisplayValue(MainActivity.getInstance().getResources().getString(R.string.Label_Brand)));
                    }

                    if (LocalizationHelper.getLabelDisplayValue(getResources().getString(R.string.Label_Model)) != null) {
                        this.modelTitleOffline.setText(LocalizationHelper.getLabelDisplayValue(MainActivity.getInstance().getResources().getString(R.string.Label_Model)));
                    }

                    if (LocalizationHelper.getLabelDisplayValue(getResources().getString(R.string.Label_Category)) != null) {
                        this.categoryTitleOffline.setText(LocalizationHelper.getLabelDisplayValue(MainActivity.getInstance().getResources().getString(R.string.Label_Category)));
                    }

                    if (LocalizationHelper.getLabelDisplayValue(getResources().getString(R.string.Label_ProductSerial)) != null) {
                        this.productSerialTitleOffline.setText(LocalizationHelper.getLabelDisplayValue(MainActivity.getInstance().getResources().getString(R.string.Label_ProductSerial)));
                    }

                    if (LocalizationHelper.getLabelDisplayValue(getResources().getString(R.string.Label_Type)) != null) {
                        // The product type title and the customer type title below both read
                        // Label_Type, the same as in the online branch.
                        this.typeTitleOffline.setText(LocalizationHelper.getLabelDisplayValue(MainActivity.getInstance().getResources().getString(R.string.Label_Type)));
                    }


                    if (LocalizationHelper.getLabelDisplayValue(getResources().getString(R.string.Label_InspectionForm)) != null) {
                        this.inpsectionFormTitleOffline.setText(LocalizationHelper.getLabelDisplayValue(MainActivity.getInstance().getResources().getString(R.string.Label_InspectionForm)));
                    }

                    if (LocalizationHelper.getLabelDisplayValue(getResources().getString(R.string.Label_InspectionDate)) != null) {
                        this.inspectionDateTitleOffline.setText(LocalizationHelper.getLabelDisplayValue(MainActivity.getInstance().getResources().getString(R.string.Label_InspectionDate)));
                    }

                    if (LocalizationHelper.getLabelDisplayValue(getResources().getString(R.string.Label_InspectedBy)) != null) {
                        this.inspectedByTitleOffline.setText(LocalizationHelper.getLabelDisplayValue(MainActivity.getInstance().getResources().getString(R.string.Label_InspectedBy)));
                    }
                    if (LocalizationHelper.getLabelDisplayValue(getResources().getString(R.string.Label_DealerContact)) != null) {
                        this.dealerContactTitleOffline.setText(LocalizationHelper.getLabelDisplayValue(MainActivity.getInstance().getResources().getString(R.string.Label_DealerContact)));
                    }
                    if (LocalizationHelper.getLabelDisplayValue(getResources().getString(R.string.Label_DealerMail)) != null) {
                        this.dealerMailTitleOffline.setText(LocalizationHelper.getLabelDisplayValue(MainActivity.getInstance().getResources().getString(R.string.Label_DealerMail)));
                    }


                    if (LocalizationHelper.getLabelDisplayValue(getResources().getString(R.string.Label_Customer_Info)) != null) {
                        this.customerInfoTitleOffline.setText(LocalizationHelper.getLabelDisplayValue(MainActivity.getInstance().getResources().getString(R.string.Label_Customer_Info)));
                    }

                    if (LocalizationHelper.getLabelDisplayValue(getResources().getString(R.string.Label_Customer_Address)) != null) {
                        this.customerAddressTitleOffline.setText(LocalizationHelper.getLabelDisplayValue(MainActivity.getInstance().getResources().getString(R.string.Label_Customer_Address)));
                    }

                    if (LocalizationHelper.getLabelDisplayValue(getResources().getString(R.string.Label_Type)) != null) {
                        this.customerTypeTitleOffline.setText(LocalizationHelper.getLabelDisplayValue(MainActivity.getInstance().getResources().getString(R.string.Label_Type)));
                    }

                    if (LocalizationHelper.getLabelDisplayValue(getResources().getString(R.string.Label_Customer_Num)) != null) {
                        this.customerNumberTitleOffline.setText(LocalizationHelper.getLabelDisplayValue(MainActivity.getInstance().getResources().getString(R.string.Label_Customer_Num)));
                    }

                    if (LocalizationHelper.getLabelDisplayValue(getResources().getString(R.string.Label_Ref)) != null) {
                        this.refNumberTitleOffline.setText(LocalizationHelper.getLabelDisplayValue(MainActivity.getInstance().getResources().getString(R.string.Label_Ref)));
                    }

                    if (LocalizationHelper.getLabelDisplayValue(getResources().getString(R.string.Label_Email)) != null) {
                        this.customerEmailTitleOffline.setText(LocalizationHelper.getLabelDisplayValue(MainActivity.getInstance().getResources().getString(R.string.Label_Email)));
                    }

                    if (LocalizationHelper.getLabelDisplayValue(getResources().getString(R.string.Label_Sub_Type)) != null) {
                        this.subTypeTitleOffline.setText(LocalizationHelper.getLabelDisplayValue(MainActivity.getInstance().getResources().getString(R.string.Label_Sub_Type)));
                    }

                    if (LocalizationHelper.getLabelDisplayValue(getResources().getString(R.string.Label_Name)) != null) {
                        this.customerNameTitleOffline.setText(LocalizationHelper.getLabelDisplayValue(MainActivity.getInstance().getResources().getString(R.string.Label_Name)));
                    }

                    if (LocalizationHelper.getLabelDisplayValue(getResources().getString(R.string.Label_Address_Type)) != null) {
                        this.addressTypeTitleOffline.setText(LocalizationHelper.getLabelDisplayValue(MainActivity.getInstance().getResources().getString(R.string.Label_Address_Type)));
                    }

                    if (LocalizationHelper.getLabelDisplayValue(getResources().getString(R.string.Label_Address_Line1)) != null) {
                        this.addressLine1TitleOffline.setText(LocalizationHelper.getLabelDisplayValue(MainActivity.getInstance().getResources().getString(R.string.Label_Address_Line1)));
                    }

                    if (LocalizationHelper.getLabelDisplayValue(getResources().getString(R.string.Label_Address_Line2)) != null) {
                        this.addressLine2TitleOffline.setText(LocalizationHelper.getLabelDisplayValue(MainActivity.getInstance().getResources().getString(R.string.Label_Address_Line2)));
                    }

                    if (LocalizationHelper.getLabelDisplayValue(getResources().getString(R.string.Label_Address_Line3)) != null) {
                        this.addressLine3TitleOffline.setText(LocalizationHelper.getLabelDisplayValue(MainActivity.getInstance().getResources().getString(R.string.Label_Address_Line3)));
                    }

                    if (LocalizationHelper.getLabelDisplayValue(getResources().getString(R.string.Label_City)) != null) {
                        this.cityTitleOffline.setText(LocalizationHelper.getLabelDisplayValue(MainActivity.getInstance().getResources().getString(R.string.Label_City)));
                    }


                    if (LocalizationHelper.getLabelDisplayValue(getResources().getString(R.string.Label_ZIP_Code)) != null) {
                        this.zipCodeTitleOffline.setText(LocalizationHelper.getLabelDisplayValue(MainActivity.getInstance().getResources().getString(R.string.Label_ZIP_Code)));
                    }

                    if (LocalizationHelper.getLabelDisplayValue(getResources().getString(R.string.Label_Country)) != null) {
                        this.countryTitleOffline.setText(LocalizationHelper.getLabelDisplayValue(MainActivity.getInstance().getResources().getString(R.string.Label_Country)));
                    }

                    if (LocalizationHelper.getLabelDisplayValue(getResources().getString(R.string.Label_State)) != null) {
                        this.stateTitleOffline.setText(LocalizationHelper.getLabelDisplayValue(MainActivity.getInstance().getResources().getString(R.string.Label_State)));
                    }

                    // Only the offline set has a phone title. The online branch has no matching
                    // view, so adding one there also needs a new field.
                    if (LocalizationHelper.getLabelDisplayValue(getResources().getString(R.string.Label_Phone)) != null) {
                        this.phoneTitleOffline.setText(LocalizationHelper.getLabelDisplayValue(MainActivity.getInstance().getResources().getString(R.string.Label_Phone)));
                    }

                    //endregion
                }
            }

        } catch (Exception e) {
        }
    }
}

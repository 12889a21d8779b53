/*
 * Shows registered products in a work queue list, one row per HomeList entry, with each row's
 * values taken from the entry's name/value attributes. getView inflates a fresh row and fills the
 * value fields in populateRow. It then reloads brand properties from the shared RegistrationSpecs
 * brand manager and applies colors, sizes and the calendar icon in applyBranding. Last,
 * displayLocaleLabels replaces the caption texts with localized labels. The typeface loaded once
 * in the constructor is shared by every row, and because the labels are set last they change only
 * caption text, keeping the styling applied before them.
 */
package com.selvimex.registration.adapter;

import android.graphics.Color;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.selvimex.androidutils.localization.LocalizationHelper;
import com.selvimex.domain.branding.MZRegistrationBrandProperties;
import com.selvimex.domain.home.Attributes;
import com.selvimex.domain.home.HomeList;
import com.selvimex.registration.R;
import com.selvimex.registration.common.RegistrationBrandingHelper;
import com.selvimex.registration.common.RegistrationSpecs;

import java.util.ArrayList;

/**
 * Work Queue list of registered products
 */
public class RegistrationWorkQueueAdapter extends ArrayAdapter<HomeList> {

    private AppCompatActivity activity;
    private int rowLayout;
    /**
     * Same list instance that is handed to ArrayAdapter, so a getView position indexes both.
     */
    private ArrayList<HomeList> registeredProductList;
    /**
     * Public, but replaced on every getView call by initBrandPropertiesObject, so a value assigned
     * from outside lasts only until the next row is drawn.
     */
    public MZRegistrationBrandProperties mzRegistrationBrandProps;
    /**
     * Font read from the app assets once in the constructor and set on the registration date icon
     * of every row.
     */
    Typeface typeFace;

    public RegistrationWorkQueueAdapter(AppCompatActivity context, ArrayList<HomeList> registeredProductList) {
        super(context, R.layout.registration_inbox_list_adapter_row, registeredProductList);
        this.mzRegistrationBrandProps = new MZRegistrationBrandProperties();
        this.activity = context;
        rowLayout = R.layout.registration_inbox_list_adapter_row;

        this.registeredProductList = registeredProductList;
        // Loaded here rather than per row, so all rows share one Typeface object.
        typeFace = Typeface.createFromAsset(context.getAssets(), "fonts/ccmize.ttf");
    }

    @NonNull
    @Override
    public View getView(int position, View convertView, @NonNull ViewGroup parent) {
        // A new row is inflated on every call and convertView is not used, so every row starts
        // from the layout's default texts and styles.
        View vListItem = activity.getLayoutInflater().inflate(rowLayout, parent, false);
        this.populateRow(vListItem, position);
        // Brand properties are fetched after the row is filled and before applyBranding reads
        // them, so styling always uses the manager's current values.
        this.initBrandPropertiesObject();
        applyBranding(vListItem);
        // Runs after branding because it only sets text, which leaves the colors and sizes already
        // applied in place.
        displayLocaleLabels(vListItem);
        return vListItem;
    }

    private void populateRow(View vListItem, int position) {

        Attributes[] attributes;
        try {
            LinearLayout homeListLayout = (LinearLayout) vListItem.findViewById(R.id.mainHomeListLayout);
            // Every row gets a white background here; applyBranding does not touch this layout, so
            // branding never overrides it.
            homeListLayout.setBackgroundColor(Color.WHITE);
            // A null attributes array makes attributes.length throw; the catch below then leaves
            // the row with its layout defaults.
            attributes = registeredProductList.get(position).getAttributes();
            // Each value starts empty, so once at least one attribute exists, a missing attribute
            // shows as blank text rather than the layout's placeholder.
            String masterRegistrationDate = "";
            String masterModel = "";
            String masterProductId = "";
            String productStatus = "";
            String masterProductSerialNumber = "";
            String masterCustomerName = "";
            String masterInvoiceBusinessEntityNumber = "";

            for (int i = 0; i < attributes.length; i++) {
                String attributeName = attributes[i].getName();
                String attributeValue = attributes[i].getValue();
                // Attributes with a null value are skipped and keep any earlier value; names not
                // listed below are ignored. A repeated name overwrites the earlier one, so its
                // last occurrence wins.
                if (attributeValue != null) {
                    // A switch on a String calls hashCode on the name, so a null name with a
                    // non-null value throws and ends filling at that attribute.
                    switch (attributeName) {
                        case "master_InvoiceBusinessEntityNumber":
                            masterInvoiceBusinessEntityNumber = attributeValue;
                            break;
                        case "master_RegistrationDate":
                            masterRegistrationDate = attributeValue;
                            break;
                        case "master_ProductSerialNumber":
                            masterProductSerialNumber = attributeValue;
                            break;
                        case "master_StatusCodeName":
                        // Both status keys write the same field, so when an entry carries both,
                        // whichever appears later in the array is shown.
                        case "master_StatusCode":
                            productStatus = attributeValue;
                            break;
                        case "master_Id":
                            masterProductId = attributeValue;
                            break;
                        case "master_Model":
                            masterModel = attributeValue;
                            break;
                        case "master_CustomerName":
                            masterCustomerName = attributeValue;
                            break;
                    }
                }

                // The views are looked up and all seven values written inside the loop, once per
                // attribute. After the last pass they hold the final values, and with an empty
                // array nothing is written. For [master_Id=7, master_Model=M] the first pass
                // writes 7 with a blank model, and the second writes 7 and M.
                TextView registrationDate = (TextView) vListItem.findViewById(R.id.txt_registration_date_value);
                TextView productStatusView = (TextView) vListItem.findViewById(R.id.txt_product_status);
                TextView productNumber = (TextView) vListItem.findViewById(R.id.txt_product_number);
                TextView model = (TextView) vListItem.findViewById(R.id.txt_model_value);
                TextView productSerialNo = (TextView) vListItem.findViewById(R.id.txt_product_serial_value);
                TextView purchaseLocation = (TextView) vListItem.findViewById(R.id.txt_purchase_location_value);
                TextView customerName = (TextView) vListItem.findViewById(R.id.txt_customer_name_value);
                // The calendar icon view, distinct from both the date value view above and the
                // date caption set in displayLocaleLabels.
                TextView regDate = (TextView) vListItem.findViewById(R.id.regDateIcon);

                // The asset font is set before applyBranding, which may then replace the icon's
                // glyph, color and size.
                regDate.setTypeface(typeFace);
                productNumber.setText(masterProductId);
                productStatusView.setText(productStatus);
                model.setText(masterModel);
                productSerialNo.setText(masterProductSerialNumber);
                registrationDate.setText(masterRegistrationDate);
                purchaseLocation.setText(masterInvoiceBusinessEntityNumber);
                customerName.setText(masterCustomerName);
            }

        } catch (Exception e) {
            // Any failure is printed and swallowed, so getView still returns the row and goes on
            // to branding and labels.
            e.printStackTrace();
        }


    }

    private void initBrandPropertiesObject() {
        // When the brand manager has no entry for this class name, a default instance is used so
        // applyBranding always has an object to read.
        this.mzRegistrationBrandProps = (MZRegistrationBrandProperties) RegistrationSpecs.getInstance().brandManager.getBrandingProperties("com.selvimex.domain.branding.MZRegistrationBrandProperties");
        if (this.mzRegistrationBrandProps == null) {
            this.mzRegistrationBrandProps = new MZRegistrationBrandProperties();
        }
    }

    public void applyBranding(View vListItem) {
        // From getView the field was just set by initBrandPropertiesObject, so it can be null here
        // only when this public method is called after the field was set to null from outside.
        if (this.mzRegistrationBrandProps != null) {
            // The product number, status and percentage values all share the product-number color
            // and size.
            TextView txtView = vListItem.findViewById(R.id.txt_product_number);
            // Each setting applies only when present and non-empty, so a blank brand value keeps
            // the layout's own style. Color.parseColor takes forms such as "#RRGGBB"; nothing here
            // catches a value it cannot parse, so the exception leaves getView.
            if (mzRegistrationBrandProps.getProductNoTextColor() != null && !mzRegistrationBrandProps.getProductNoTextColor().equals("")) {
                txtView.setTextColor(Color.parseColor(mzRegistrationBrandProps.getProductNoTextColor()));
            }
            if (mzRegistrationBrandProps.getProductNoTextSize() != null && !mzRegistrationBrandProps.getProductNoTextSize().equals("")) {
                // The size is parsed as a float and taken in scaled pixels, so "16" gives 16sp.
                txtView.setTextSize(Float.parseFloat(mzRegistrationBrandProps.getProductNoTextSize()));
            }
            TextView productStatus = vListItem.findViewById(R.id.txt_product_status);
            if (mzRegistrationBrandProps.getProductNoTextColor() != null && !mzRegistrationBrandProps.getProductNoTextColor().equals("")) {
                productStatus.setTextColor(Color.parseColor(mzRegistrationBrandProps.getProductNoTextColor()));
            }
            if (mzRegistrationBrandProps.getProductNoTextSize() != null && !mzRegistrationBrandProps.getProductNoTextSize().equals("")) {
                productStatus.setTextSize(Float.parseFloat(mzRegistrationBrandProps.getProductNoTextSize()));
            }
            TextView txtPercentage = vListItem.findViewById(R.id.txt_percentageValue);
            if (mzRegistrationBrandProps.getProductNoTextColor() != null && !mzRegistrationBrandProps.getProductNoTextColor().equals("")) {
                txtPercentage.setTextColor(Color.parseColor(mzRegistrationBrandProps.getProductNoTextColor()));
            }
            if (mzRegistrationBrandProps.getProductNoTextSize() != null && !mzRegistrationBrandProps.getProductNoTextSize().equals("")) {
                txtPercentage.setTextSize(Float.parseFloat(mzRegistrationBrandProps.getProductNoTextSize()));
            }
            // The captions for model, serial, purchase location and customer name use the model
            // label color and size; their value fields use the model value color and size.
            TextView lblModel = vListItem.findViewById(R.id.txt_model);
            if (mzRegistrationBrandProps.getProductModelTextColor() != null && !mzRegistrationBrandProps.getProductModelTextColor().equals("")) {
                lblModel.setTextColor(Color.parseColor(mzRegistrationBrandProps.getProductModelTextColor()));
            }
            if (mzRegistrationBrandProps.getProductModelTextSize() != null && !mzRegistrationBrandProps.getProductModelTextSize().equals("")) {
                lblModel.setTextSize(Float.parseFloat(mzRegistrationBrandProps.getProductModelTextSize()));
            }
            TextView lblModeValue = vListItem.findViewById(R.id.txt_model_value);
            if (mzRegistrationBrandProps.getProductModelValueTextColor() != null && !mzRegistrationBrandProps.getProductModelValueTextColor().equals("")) {
                lblModeValue.setTextColor(Color.parseColor(mzRegistrationBrandProps.getProductModelValueTextColor()));
            }
            if (mzRegistrationBrandProps.getProductModelValueTextSize() != null && !mzRegistrationBrandProps.getProductModelValueTextSize().equals("")) {
                lblModeValue.setTextSize(Float.parseFloat(mzRegistrationBrandProps.getProductModelValueTextSize()));
            }
            TextView lblSerialNo = vListItem.findViewById(R.id.txt_product_serial);
            if (mzRegistrationBrandProps.getProductModelTextColor() != null && !mzRegistrationBrandProps.getProductModelTextColor().equals("")) {
                lblSerialNo.setTextColor(Color.parseColor(mzRegistrationBrandProps.getProductModelTextColor()));
            }
            if (mzRegistrationBrandProps.getProductModelTextSize() != null && !mzRegistrationBrandProps.getProductModelTextSize().equals("")) {
                lblSerialNo.setTextSize(Float.parseFloat(mzRegistrationBrandProps.getProductModelTextSize()));
            }
            TextView lblSerialNoValue = vListItem.findViewById(R.id.txt_product_serial_value);
            if (mzRegistrationBrandProps.getProductModelValueTextColor() != null && !mzRegistrationBrandProps.getProductModelValueTextColor().equals("")) {
                lblSerialNoValue.setTextColor(Color.parseColor(mzRegistrationBrandProps.getProductModelValueTextColor()));
            }
            if (mzRegistrationBrandProps.getProductModelValueTextSize() != null && !mzRegistrationBrandProps.getProductModelValueTextSize().equals("")) {
                lblSerialNoValue.setTextSize(Float.parseFloat(mzRegistrationBrandProps.getProductModelValueTextSize()));
            }
            TextView lblPurchageLocation = vListItem.findViewById(R.id.txt_purchase_location);
            if (mzRegistrationBrandProps.getProductModelTextColor() != null && !mzRegistrationBrandProps.getProductModelTextColor().equals("")) {
                lblPurchageLocation.setTextColor(Color.parseColor(mzRegistrationBrandProps.getProductModelTextColor()));
            }
            if (mzRegistrationBrandProps.getProductModelTextSize() != null && !mzRegistrationBrandProps.getProductModelTextSize().equals("")) {
                lblPurchageLocation.setTextSize(Float.parseFloat(mzRegistrationBrandProps.getProductModelTextSize()));
            }
            TextView lblPurchaseLocationValue = vListItem.findViewById(R.id.txt_purchase_location_value);
            if (mzRegistrationBrandProps.getProductModelValueTextColor() != null && !mzRegistrationBrandProps.getProductModelValueTextColor().equals("")) {
                lblPurchaseLocationValue.setTextColor(Color.parseColor(mzRegistrationBrandProps.getProductModelValueTextColor()));
            }
            if (mzRegistrationBrandProps.getProductModelValueTextSize() != null && !mzRegistrationBrandProps.getProductModelValueTextSize().equals("")) {
                lblPurchaseLocationValue.setTextSize(Float.parseFloat(mzRegistrationBrandProps.getProductModelValueTextSize()));
            }
            TextView txtCustomerName = vListItem.findViewById(R.id.txt_customer_name);
            if (mzRegistrationBrandProps.getProductModelTextColor() != null && !mzRegistrationBrandProps.getProductModelTextColor().equals("")) {
                txtCustomerName.setTextColor(Color.parseColor(mzRegistrationBrandProps.getProductModelTextColor()));
            }
            if (mzRegistrationBrandProps.getProductModelTextSize() != null && !mzRegistrationBrandProps.getProductModelTextSize().equals("")) {
                txtCustomerName.setTextSize(Float.parseFloat(mzRegistrationBrandProps.getProductModelTextSize()));
            }
            TextView txtCustomerNameValue = vListItem.findViewById(R.id.txt_customer_name_value);
            if (mzRegistrationBrandProps.getProductModelValueTextColor() != null && !mzRegistrationBrandProps.getProductModelValueTextColor().equals("")) {
                txtCustomerNameValue.setTextColor(Color.parseColor(mzRegistrationBrandProps.getProductModelValueTextColor()));
            }
            if (mzRegistrationBrandProps.getProductModelValueTextSize() != null && !mzRegistrationBrandProps.getProductModelValueTextSize().equals("")) {
                txtCustomerNameValue.setTextSize(Float.parseFloat(mzRegistrationBrandProps.getProductModelValueTextSize()));
            }
            // The icon's glyph is set through RegistrationBrandingHelper.changeBrandIcon from the
            // brand's image name, then the icon is colored and sized from the font image settings.
            TextView calenderIcon = vListItem.findViewById(R.id.regDateIcon);
            if (mzRegistrationBrandProps.getCalenderFontImgName() != null && !mzRegistrationBrandProps.getCalenderFontImgName().equals("")) {
                RegistrationBrandingHelper.changeBrandIcon(calenderIcon, mzRegistrationBrandProps.getCalenderFontImgName());
            }
            if (mzRegistrationBrandProps.getFontImgColor() != null && !mzRegistrationBrandProps.getFontImgColor().equals("")) {
                calenderIcon.setTextColor(Color.parseColor(mzRegistrationBrandProps.getFontImgColor()));
            }
            if (mzRegistrationBrandProps.getFontImgSize() != null && !mzRegistrationBrandProps.getFontImgSize().equals("")) {
                calenderIcon.setTextSize(Float.parseFloat(mzRegistrationBrandProps.getFontImgSize()));
            }

            // The registration date value takes its color from the model value setting, but its
            // size from the customer name size setting.
            TextView txtRegIcon = vListItem.findViewById(R.id.txt_registration_date_value);

            if (mzRegistrationBrandProps.getProductModelValueTextColor() != null && !mzRegistrationBrandProps.getProductModelValueTextColor().equals("")) {
                txtRegIcon.setTextColor(Color.parseColor(mzRegistrationBrandProps.getProductModelValueTextColor()));
            }
            if (mzRegistrationBrandProps.getCustomerNameTextSize() != null && !mzRegistrationBrandProps.getCustomerNameTextSize().equals("")) {
                txtRegIcon.setTextSize(Float.parseFloat(mzRegistrationBrandProps.getCustomerNameTextSize()));
            }


        }
    }

    /**
     * Sets the five caption texts from localized labels. Each key comes from a string resource and
     * is resolved through LocalizationHelper; when the helper returns null the caption keeps its
     * current text. The date caption is the regDate view, not the icon or the date value.
     */
    public void displayLocaleLabels(View vListItem) {
        TextView model = (TextView) vListItem.findViewById(R.id.txt_model);
        TextView productSerialNo = (TextView) vListItem.findViewById(R.id.txt_product_serial);
        TextView customerName = (TextView) vListItem.findViewById(R.id.txt_customer_name);
        TextView purchaseLocation = (TextView) vListItem.findViewById(R.id.txt_purchase_location);
        TextView registrationDate = (TextView) vListItem.findViewById(R.id.regDate);

        // An empty string from the helper is not null, so it is set and blanks the caption.
        if (LocalizationHelper.getInstance().getLabelDisplayValue(activity.getResources().getString(R.string.REGISTRATION_LABEL_MODEL)) != null) {
            model.setText(LocalizationHelper.getInstance().getLabelDisplayValue(activity.getResources().getString(R.string.REGISTRATION_LABEL_MODEL)));
        }
        // The serial label is looked up and set like the other labels
        if (LocalizationHelper.getInstance().getLabelDisplayValue(activity.getResources().getString(R.string.REGISTRATION_LABEL_SERIAL)) != null) {
            productSerialNo.setText(LocalizationHelper.getInstance().getLabelDisplayValue(activity.getResources().getString(R.string.REGISTRATION_LABEL_SERIAL)));
        }
        if (LocalizationHelper.getInstance().getLabelDisplayValue(activity.getResources().getString(R.string.REGISTRATION_LABEL_CUSTOMER)) != null) {
            customerName.setText(LocalizationHelper.getInstance().getLabelDisplayValue(activity.getResources().getString(R.string.REGISTRATION_LABEL_CUSTOMER)));
        }
        if (LocalizationHelper.getInstance().getLabelDisplayValue(activity.getResources().getString(R.string.REGISTRATION_LABEL_LOCATION)) != null) {
            purchaseLocation.setText(LocalizationHelper.getInstance().getLabelDisplayValue(activity.getResources().getString(R.string.REGISTRATION_LABEL_LOCATION)));
        }
        if (LocalizationHelper.getInstance().getLabelDisplayValue(activity.getResources().getString(R.string.REGISTRATION_LABEL_REGISTRATION_DATE)) != null) {
            registrationDate.setText(LocalizationHelper.getInstance().getLabelDisplayValue(activity.getResources().getString(R.string.REGISTRATION_LABEL_REGISTRATION_DATE)));
        }
    }

}

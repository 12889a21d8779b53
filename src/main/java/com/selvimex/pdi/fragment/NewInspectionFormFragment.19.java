package com.selvimex.pdi.fragment;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.fragment.app.Fragment;
import com.selvimex.common.BrandingHelper;
import com.selvimex.common.LocalizationHelper;
import com.selvimex.domain.branding.MZNewInspectBrandProperties;
import com.selvimex.pdi.R;
import com.selvimex.pdi.activity.MainActivity;

/**
 * Fragment for the new inspection form. It applies the brand colours and font sizes to the section
 * headers and field labels, can lock a section against editing, and confirms with the user before
 * leaving the page.
 */
public class NewInspectionFormFragment extends Fragment implements AdapterView.OnItemSelectedListener, View.OnTouchListener, TextWatcher {
    private View v;

    private String dealerCode = "";
    private String dealerTypeCode = "";
    public boolean isChecked;
    public boolean isNAChecked;
    private TextView brandTitle, seriesTitle, machineModelTitle, machineSerialTitle, engineSerialTitle, machineLocationTitle, pinTitle;
    private TextView currentHoursTitle, lastReportedMachineHoursTitle, machineStatusTitle, warrantyStartDateTitle, machineApplicationTitle;
    private TextView formTypeTitle, formStatusTitle, createdDateTitle, createdByTitle, submittedDateTitle, externalTitle, internalTitle;
    private LinearLayout dealerDetailsHeaderLayout, locationDetailsHeaderLayout, productDetailsHeaderLayout, formDetailsHeaderLayout, commentsHeaderLayout;
    private TextView dealerDetailsTitle, locationDetailsTitle, productDetailsTitle, formDetailsTitle, commentsTitle;
    private TextView dealerCodeTitle, dealerNameTitle, referenceTitle, dealerContactNameTitle, userEmailTitle, customerNameTitle, customerEmailAddressTitle;
    private TextView addressLine1Title, addressLine1title, addressLine2Title, addressLine3Title, cityTitle, countryTitle, stateTitle, zipCodeTitle;
    private TextView version, preFormNameAndVersion;
    public MZNewInspectBrandProperties mzNewInspectBrandProperties;
    private CheckBox naOfLocation;

    /**
     * Looks up each header, header layout and label in v, then styles them from
     * mzNewInspectBrandProperties. Both v and mzNewInspectBrandProperties must be set before this
     * runs, since every branding call reads them directly. The steps follow a fixed order: group
     * titles get their colour and size, header layouts get their background, then labels get their
     * colour and size.
     */
    private void applyBrandingToKCMANewInspect() {
        dealerDetailsTitle = (TextView) v.findViewById(R.id.dealerDetailsTitle);
        locationDetailsTitle = (TextView) v.findViewById(R.id.locationDetailsTitle);
        productDetailsTitle = (TextView) v.findViewById(R.id.productDetailsTitle);
        formDetailsTitle = (TextView) v.findViewById(R.id.formDetailsTitle);
        commentsTitle = (TextView) v.findViewById(R.id.commentsTitle);
        dealerDetailsHeaderLayout = (LinearLayout) v.findViewById(R.id.dealerDetailsHeaderLayout);
        locationDetailsHeaderLayout = (LinearLayout) v.findViewById(R.id.LocationDetailsHeaderLayout);
        productDetailsHeaderLayout = (LinearLayout) v.findViewById(R.id.productDetailsHeaderLayout);
        formDetailsHeaderLayout = (LinearLayout) v.findViewById(R.id.formDetailsHeaderLayout);
        commentsHeaderLayout = (LinearLayout) v.findViewById(R.id.commentsHeaderLayout);
        dealerCodeTitle = (TextView) v.findViewById(R.id.dealerCodeTitle);
        dealerNameTitle = (TextView) v.findViewById(R.id.dealerNameTitle);
        referenceTitle = (TextView) v.findViewById(R.id.referenceTitle);
        dealerContactNameTitle = (TextView) v.findViewById(R.id.dealerContactNameTitle);
        userEmailTitle = (TextView) v.findViewById(R.id.userEmailTitle);

        // The location "N/A" checkbox keeps isNAChecked in step with its checked state. Other code
        // can read the flag without querying the view.
        naOfLocation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The click listener runs after the toggle, so isChecked() already holds the new
                // state.
                if (((CheckBox) v).isChecked()) {
                    isNAChecked = true;
                    // When checked, the location is fetched for the dealer code and dealer type
                    // code stored in this fragment. Both default to empty strings, so the call is
                    // never made with null codes.
                    getInspectionLocation(dealerCode, dealerTypeCode);

                } else {
                    isNAChecked = false;
                    // When unchecked, the location section is passed null. Any clearing or
                    // resetting of the fields happens in updateLocationDetails.
                    updateLocationDetails(null);
                }
            }
        });

        customerNameTitle = (TextView) v.findViewById(R.id.customerNameTitle);
        addressLine1title = (TextView) v.findViewById(R.id.addressLine1Title);
        addressLine2Title = (TextView) v.findViewById(R.id.addressLine2Title);
        addressLine3Title = (TextView) v.findViewById(R.id.addressLine3Title);
        cityTitle = (TextView) v.findViewById(R.id.cityTitle);
        countryTitle = (TextView) v.findViewById(R.id.countryTitle);
        stateTitle = (TextView) v.findViewById(R.id.stateTitle);
        zipCodeTitle = (TextView) v.findViewById(R.id.zipCodeTitle);
        customerEmailAddressTitle = (TextView) v.findViewById(R.id.customerEmailAddressTitle);

        brandTitle = (TextView) v.findViewById(R.id.brandTitle);
        seriesTitle = (TextView) v.findViewById(R.id.seriesTitle);
        machineModelTitle = (TextView) v.findViewById(R.id.machineModelTitle);
        machineSerialTitle = (TextView) v.findViewById(R.id.machineSerialTitle);
        pinTitle = (TextView) v.findViewById(R.id.pinTitle);
        engineSerialTitle = (TextView) v.findViewById(R.id.engineSerialTitle);
        machineLocationTitle = (TextView) v.findViewById(R.id.machineLocationTitle);
        currentHoursTitle = (TextView) v.findViewById(R.id.currentHoursTitle);
        lastReportedMachineHoursTitle = (TextView) v.findViewById(R.id.lastReportedMachineHoursTitle);
        machineStatusTitle = (TextView) v.findViewById(R.id.machineStatusTitle);
        warrantyStartDateTitle = (TextView) v.findViewById(R.id.warrantyStartDateTitle);
        machineApplicationTitle = (TextView) v.findViewById(R.id.machineApplicationTitle);
        formTypeTitle = (TextView) v.findViewById(R.id.formTypeTitle);
        formStatusTitle = (TextView) v.findViewById(R.id.formStatusTitle);
        createdDateTitle = (TextView) v.findViewById(R.id.createdDateTitle);
        createdByTitle = (TextView) v.findViewById(R.id.createdByTitle);
        submittedDateTitle = (TextView) v.findViewById(R.id.submittedDateTitle);
        externalTitle = (TextView) v.findViewById(R.id.externalTitle);
        internalTitle = (TextView) v.findViewById(R.id.internalTitle);

        // Every section title shares one group-title colour and font size. This keeps the five
        // section headers looking alike.
        BrandingHelper.setTextColorToTextViewText(dealerDetailsTitle, mzNewInspectBrandProperties.getInspectGroupTitleColor());
        BrandingHelper.setTextColorToTextViewText(locationDetailsTitle, mzNewInspectBrandProperties.getInspectGroupTitleColor());
        BrandingHelper.setTextColorToTextViewText(productDetailsTitle, mzNewInspectBrandProperties.getInspectGroupTitleColor());
        BrandingHelper.setTextColorToTextViewText(formDetailsTitle, mzNewInspectBrandProperties.getInspectGroupTitleColor());
        BrandingHelper.setTextColorToTextViewText(commentsTitle, mzNewInspectBrandProperties.getInspectGroupTitleColor());

        BrandingHelper.setFontSizeToTextView(dealerDetailsTitle, mzNewInspectBrandProperties.getInspectGroupTitleFontSize());
        BrandingHelper.setFontSizeToTextView(locationDetailsTitle, mzNewInspectBrandProperties.getInspectGroupTitleFontSize());
        BrandingHelper.setFontSizeToTextView(productDetailsTitle, mzNewInspectBrandProperties.getInspectGroupTitleFontSize());
        BrandingHelper.setFontSizeToTextView(formDetailsTitle, mzNewInspectBrandProperties.getInspectGroupTitleFontSize());
        BrandingHelper.setFontSizeToTextView(commentsTitle, mzNewInspectBrandProperties.getInspectGroupTitleFontSize());

        // Every section header layout shares one group background colour.
        BrandingHelper.setColorToLayout(dealerDetailsHeaderLayout, mzNewInspectBrandProperties.getInspectGroupBgColor());
        BrandingHelper.setColorToLayout(locationDetailsHeaderLayout, mzNewInspectBrandProperties.getInspectGroupBgColor());
        BrandingHelper.setColorToLayout(productDetailsHeaderLayout, mzNewInspectBrandProperties.getInspectGroupBgColor());
        BrandingHelper.setColorToLayout(formDetailsHeaderLayout, mzNewInspectBrandProperties.getInspectGroupBgColor());
        BrandingHelper.setColorToLayout(commentsHeaderLayout, mzNewInspectBrandProperties.getInspectGroupBgColor());

        // Every field label uses the same label colour, including the N/A checkbox, the version
        // text and the form name/version text. A new label added to the layout needs its own line
        // here and in the font-size block below, or it keeps the layout defaults.
        BrandingHelper.setTextColorToTextViewText(dealerCodeTitle, mzNewInspectBrandProperties.getLabelColor());
        BrandingHelper.setTextColorToTextViewText(dealerNameTitle, mzNewInspectBrandProperties.getLabelColor());
        BrandingHelper.setTextColorToTextViewText(referenceTitle, mzNewInspectBrandProperties.getLabelColor());
        BrandingHelper.setTextColorToTextViewText(dealerContactNameTitle, mzNewInspectBrandProperties.getLabelColor());
        BrandingHelper.setTextColorToTextViewText(userEmailTitle, mzNewInspectBrandProperties.getLabelColor());
        BrandingHelper.setTextColorToTextViewText(naOfLocation, mzNewInspectBrandProperties.getLabelColor());
        BrandingHelper.setTextColorToTextViewText(customerNameTitle, mzNewInspectBrandProperties.getLabelColor());
        BrandingHelper.setTextColorToTextViewText(addressLine1title, mzNewInspectBrandProperties.getLabelColor());
        BrandingHelper.setTextColorToTextViewText(addressLine2Title, mzNewInspectBrandProperties.getLabelColor());
        BrandingHelper.setTextColorToTextViewText(addressLine3Title, mzNewInspectBrandProperties.getLabelColor());
        BrandingHelper.setTextColorToTextViewText(cityTitle, mzNewInspectBrandProperties.getLabelColor());
        BrandingHelper.setTextColorToTextViewText(countryTitle, mzNewInspectBrandProperties.getLabelColor());
        BrandingHelper.setTextColorToTextViewText(stateTitle, mzNewInspectBrandProperties.getLabelColor());
        BrandingHelper.setTextColorToTextViewText(zipCodeTitle, mzNewInspectBrandProperties.getLabelColor());
        BrandingHelper.setTextColorToTextViewText(customerEmailAddressTitle, mzNewInspectBrandProperties.getLabelColor());
        BrandingHelper.setTextColorToTextViewText(brandTitle, mzNewInspectBrandProperties.getLabelColor());
        BrandingHelper.setTextColorToTextViewText(seriesTitle, mzNewInspectBrandProperties.getLabelColor());
        BrandingHelper.setTextColorToTextViewText(machineModelTitle, mzNewInspectBrandProperties.getLabelColor());
        BrandingHelper.setTextColorToTextViewText(machineSerialTitle, mzNewInspectBrandProperties.getLabelColor());
        BrandingHelper.setTextColorToTextViewText(pinTitle, mzNewInspectBrandProperties.getLabelColor());
        BrandingHelper.setTextColorToTextViewText(engineSerialTitle, mzNewInspectBrandProperties.getLabelColor());
        BrandingHelper.setTextColorToTextViewText(machineLocationTitle, mzNewInspectBrandProperties.getLabelColor());
        BrandingHelper.setTextColorToTextViewText(currentHoursTitle, mzNewInspectBrandProperties.getLabelColor());
        BrandingHelper.setTextColorToTextViewText(lastReportedMachineHoursTitle, mzNewInspectBrandProperties.getLabelColor());
        BrandingHelper.setTextColorToTextViewText(machineStatusTitle, mzNewInspectBrandProperties.getLabelColor());
        BrandingHelper.setTextColorToTextViewText(warrantyStartDateTitle, mzNewInspectBrandProperties.getLabelColor());
        BrandingHelper.setTextColorToTextViewText(machineApplicationTitle, mzNewInspectBrandProperties.getLabelColor());
        BrandingHelper.setTextColorToTextViewText(formTypeTitle, mzNewInspectBrandProperties.getLabelColor());
        BrandingHelper.setTextColorToTextViewText(formStatusTitle, mzNewInspectBrandProperties.getLabelColor());
        BrandingHelper.setTextColorToTextViewText(createdDateTitle, mzNewInspectBrandProperties.getLabelColor());
        BrandingHelper.setTextColorToTextViewText(createdByTitle, mzNewInspectBrandProperties.getLabelColor());
        BrandingHelper.setTextColorToTextViewText(submittedDateTitle, mzNewInspectBrandProperties.getLabelColor());
        BrandingHelper.setTextColorToTextViewText(externalTitle, mzNewInspectBrandProperties.getLabelColor());
        BrandingHelper.setTextColorToTextViewText(internalTitle, mzNewInspectBrandProperties.getLabelColor());
        BrandingHelper.setTextColorToTextViewText(version, mzNewInspectBrandProperties.getLabelColor());
        BrandingHelper.setTextColorToTextViewText(preFormNameAndVersion, mzNewInspectBrandProperties.getLabelColor());

        // The header backgrounds are set again here with the same colour as above. The result is
        // the same as setting them once.
        BrandingHelper.setColorToLayout(dealerDetailsHeaderLayout, mzNewInspectBrandProperties.getInspectGroupBgColor());
        BrandingHelper.setColorToLayout(locationDetailsHeaderLayout, mzNewInspectBrandProperties.getInspectGroupBgColor());
        BrandingHelper.setColorToLayout(productDetailsHeaderLayout, mzNewInspectBrandProperties.getInspectGroupBgColor());
        BrandingHelper.setColorToLayout(formDetailsHeaderLayout, mzNewInspectBrandProperties.getInspectGroupBgColor());
        BrandingHelper.setColorToLayout(commentsHeaderLayout, mzNewInspectBrandProperties.getInspectGroupBgColor());

        // Label font sizes are set in the same order as the label colours above.
        BrandingHelper.setFontSizeToTextView(dealerCodeTitle, mzNewInspectBrandProperties.getLabelFontSize());
        BrandingHelper.setFontSizeToTextView(dealerNameTitle, mzNewInspectBrandProperties.getLabelFontSize());
        BrandingHelper.setFontSizeToTextView(referenceTitle, mzNewInspectBrandProperties.getLabelFontSize());
        BrandingHelper.setFontSizeToTextView(dealerContactNameTitle, mzNewInspectBrandProperties.getLabelFontSize());
        BrandingHelper.setFontSizeToTextView(userEmailTitle, mzNewInspectBrandProperties.getLabelFontSize());
        BrandingHelper.setFontSizeToTextView(customerNameTitle, mzNewInspectBrandProperties.getLabelFontSize());
        BrandingHelper.setFontSizeToTextView(addressLine1title, mzNewInspectBrandProperties.getLabelFontSize());
        BrandingHelper.setFontSizeToTextView(addressLine2Title, mzNewInspectBrandProperties.getLabelFontSize());
        BrandingHelper.setFontSizeToTextView(addressLine3Title, mzNewInspectBrandProperties.getLabelFontSize());
        BrandingHelper.setFontSizeToTextView(cityTitle, mzNewInspectBrandProperties.getLabelFontSize());
        BrandingHelper.setFontSizeToTextView(countryTitle, mzNewInspectBrandProperties.getLabelFontSize());
        BrandingHelper.setFontSizeToTextView(stateTitle, mzNewInspectBrandProperties.getLabelFontSize());
        BrandingHelper.setFontSizeToTextView(zipCodeTitle, mzNewInspectBrandProperties.getLabelFontSize());
        BrandingHelper.setFontSizeToTextView(customerEmailAddressTitle, mzNewInspectBrandProperties.getLabelFontSize());
        BrandingHelper.setFontSizeToTextView(brandTitle, mzNewInspectBrandProperties.getLabelFontSize());
        BrandingHelper.setFontSizeToTextView(seriesTitle, mzNewInspectBrandProperties.getLabelFontSize());
        BrandingHelper.setFontSizeToTextView(machineModelTitle, mzNewInspectBrandProperties.getLabelFontSize());
        BrandingHelper.setFontSizeToTextView(machineSerialTitle, mzNewInspectBrandProperties.getLabelFontSize());
        BrandingHelper.setFontSizeToTextView(pinTitle, mzNewInspectBrandProperties.getLabelFontSize());
        BrandingHelper.setFontSizeToTextView(engineSerialTitle, mzNewInspectBrandProperties.getLabelFontSize());
        BrandingHelper.setFontSizeToTextView(machineLocationTitle, mzNewInspectBrandProperties.getLabelFontSize());
        BrandingHelper.setFontSizeToTextView(currentHoursTitle, mzNewInspectBrandProperties.getLabelFontSize());
        BrandingHelper.setFontSizeToTextView(lastReportedMachineHoursTitle, mzNewInspectBrandProperties.getLabelFontSize());
        BrandingHelper.setFontSizeToTextView(machineStatusTitle, mzNewInspectBrandProperties.getLabelFontSize());
        BrandingHelper.setFontSizeToTextView(warrantyStartDateTitle, mzNewInspectBrandProperties.getLabelFontSize());
        BrandingHelper.setFontSizeToTextView(machineApplicationTitle, mzNewInspectBrandProperties.getLabelFontSize());
        BrandingHelper.setFontSizeToTextView(formTypeTitle, mzNewInspectBrandProperties.getLabelFontSize());
        BrandingHelper.setFontSizeToTextView(formStatusTitle, mzNewInspectBrandProperties.getLabelFontSize());
        BrandingHelper.setFontSizeToTextView(createdDateTitle, mzNewInspectBrandProperties.getLabelFontSize());
        BrandingHelper.setFontSizeToTextView(createdByTitle, mzNewInspectBrandProperties.getLabelFontSize());
        BrandingHelper.setFontSizeToTextView(submittedDateTitle, mzNewInspectBrandProperties.getLabelFontSize());
        BrandingHelper.setFontSizeToTextView(externalTitle, mzNewInspectBrandProperties.getLabelFontSize());
        BrandingHelper.setFontSizeToTextView(internalTitle, mzNewInspectBrandProperties.getLabelFontSize());
        BrandingHelper.setFontSizeToTextView(version, mzNewInspectBrandProperties.getLabelFontSize());
        BrandingHelper.setFontSizeToTextView(preFormNameAndVersion, mzNewInspectBrandProperties.getLabelFontSize());

    }

    /**
     * Disables every descendant of the given layout. The layout itself stays enabled; only its
     * children and their subtrees are switched off. Passing false here means this method only ever
     * disables, never re-enables.
     */
    protected void enableDisableLayout(LinearLayout layout) {
        int count = layout.getChildCount();
        for (int i = 0; i < count; i++) {
            // Children are read by index over a count taken before the loop. This assumes no child
            // is added or removed while the loop runs.
            View view = layout.getChildAt(i);
            enableDisableView(view, false);
        }
    }

    /**
     * Sets the enabled state on view, then repeats it for every child when view is a ViewGroup.
     * Nested rows and containers therefore end up in the same state as the top-level child.
     */
    private void enableDisableView(View view, boolean enabled) {
        view.setEnabled(enabled);

        // views with these ids also get the disabled colour
        switch (view.getId()) {
            case 1001:
                setDisableColor(view);
                break;
            case 1002:
                setDisableColor(view);
                break;
            default:
                break;
        }

        // The walk is depth-first. A view is handled before its children, so a container is
        // disabled before the fields inside it.
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;

            for (int idx = 0; idx < group.getChildCount(); idx++) {
                enableDisableView(group.getChildAt(idx), enabled);
            }
        }
    }

    /**
     * Greys out the text of TextViews and swaps in the disabled drawable as the background. Views
     * of any other type are left unchanged.
     */
    private void setDisableColor(View view) {
        if (view instanceof TextView) {
            ((TextView) view).setTextColor(Color.GRAY);
        } else if (view instanceof EditText) {
            view.setBackground(getResources().getDrawable(R.drawable.state_disabled));
        }
    }

    /**
     * Asks the user to confirm before leaving the form. The positive button leaves the page and
     * the negative button keeps the user on it.
     */
    public void showTwoButtonDialog() {

        // The dialog is built on the activity instance rather than the fragment's context. The
        // activity instance has to exist when this is called.
        final AlertDialog alertDialog = new AlertDialog.Builder(MainActivity.getInstance()).create();

        String message = getResources().getString(R.string.dialog_confirm_back_new);
        // The button labels come from the localization table, keyed by the string resource. If no
        // localized value is found, the English fallback is used, so the button is never shown
        // with a null label. The lookup is made twice, once for the test and once for the value.
        String agree = LocalizationHelper.getLabelDisplayValue(getResources().getString(R.string.Label_YES)) != null ? LocalizationHelper.getLabelDisplayValue(getResources().getString(R.string.Label_YES)) : "Leave page";
        String disagree = LocalizationHelper.getLabelDisplayValue(getResources().getString(R.string.Label_Cancel)) != null ? LocalizationHelper.getLabelDisplayValue(getResources().getString(R.string.Label_Cancel)) : "Stay on page";

        alertDialog.setTitle("Alert");
        alertDialog.setMessage(message);

        // The dialog is dismissed before the back navigation runs, so it is not left attached to a
        // screen that is going away.
        alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, agree, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                alertDialog.dismiss();
                // Leaving is done by sending a back press to the activity, which follows the
                // activity's normal back handling.
                MainActivity.getInstance().onBackPressed();
            }
        });

        // Cancel only closes the dialog, and the form stays as it is.
        alertDialog.setButton(AlertDialog.BUTTON_NEGATIVE, disagree, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // If dismissing throws, the exception is caught and printed. The cancel tap then
                // never propagates a failure.
                try {
                    alertDialog.dismiss();
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });
        alertDialog.show();
    }

}

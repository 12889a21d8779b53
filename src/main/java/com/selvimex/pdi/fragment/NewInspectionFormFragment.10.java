package com.selvimex.pdi.fragment;

import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import androidx.fragment.app.Fragment;
import com.selvimex.androidutils.brandingmanager.CXBranding;
import com.selvimex.common.BrandingHelper;
import com.selvimex.common.LocalizationHelper;
import com.selvimex.common.NetworkDetector;
import com.selvimex.domain.branding.MZNewInspectBrandProperties;
import com.selvimex.domain.home.Attributes;
import com.selvimex.domain.inspection.InspectionForm;
import com.selvimex.pdi.R;
import com.selvimex.pdi.activity.MainActivity;
import com.selvimex.pdi.web.CustomerDetailAsyncTaskPost;
import com.selvimex.web.MizeAsyncTask;

public class NewInspectionFormFragment extends Fragment implements AdapterView.OnItemSelectedListener, View.OnTouchListener, TextWatcher {

    private InspectionForm inspectionForm;
    private String loggerTag;

    private TextView dealerInfoTitle, prodInfoTitle, locationInfoTitle, inspecDetailsTitle, customerInfoTitle, customerAddressTitle;
    private TextView dealerInfoTitleOffline, prodInfoTitleOffline, locationInfoTitleOffline, inspecDetailsTitleOffline, customerInfoTitleOffline, customerAddressTitleOffline;
    private EditText customerNumEditText, machineSerialValue, productSerailEditText, customerNameValue;
    private EditText locationEditText, dealerContactEditText, dealerEmailEditText, refNumEditText;
    private Spinner formTypeSpinner, customerTypeSpinner, stateSpinner, inspectionLocationSpinner;
    private TextView userLocationNameTextView, formTypeValue;
    private TextView dealerNameValue;

    private String dealerName, serialValue;
    private String[] mTypeCodes, mCodes, mCustomerTypeEntryNames, mLocationCatalogEntryCodes, formNames;
    private String location;

    protected boolean isModelSelected;
    protected boolean isCategorySelected;
    protected String[] stateCodes;
    protected String typeCode;
    private String dealerCode = "";
    private String dealerTypeCode = "";
    private int inspectionLocationSelectedIndex;
    private String stateCode;
    private String formSelected;

    public static int mSelectedIndex = -1, mSelectedModelIndex = -1;
    public static int mSelectedSerialIndex = -1, mSelectedCustomerIndex = -1, mSelectedCustomerRefIndex = -1, mSelectedDealerID = -1;
    public static String screenName = "HEADER";
    public MZNewInspectBrandProperties mzNewInspectBrandProperties;

    protected void applyBrandingToNewInspect() {
        if (((CXBranding.getInstance().getCxCloudConfigSource() != null)) && (CXBranding.getInstance().getCxCloudConfigSource().getTenantCode() != null) && CXBranding.getInstance().getCxCloudConfigSource().getTenantCode().equalsIgnoreCase("kcma")) {

        } else {
            BrandingHelper.setTextColorToTextViewText(locationInfoTitle, mzNewInspectBrandProperties.getInspectGroupTitleColor());
            BrandingHelper.setTextColorToTextViewText(prodInfoTitle, mzNewInspectBrandProperties.getInspectGroupTitleColor());
            BrandingHelper.setTextColorToTextViewText(dealerInfoTitle, mzNewInspectBrandProperties.getInspectGroupTitleColor());
            BrandingHelper.setTextColorToTextViewText(inspecDetailsTitle, mzNewInspectBrandProperties.getInspectGroupTitleColor());
            BrandingHelper.setTextColorToTextViewText(customerInfoTitle, mzNewInspectBrandProperties.getInspectGroupTitleColor());
            BrandingHelper.setTextColorToTextViewText(customerAddressTitle, mzNewInspectBrandProperties.getInspectGroupTitleColor());

            BrandingHelper.setFontSizeToTextView(prodInfoTitle, mzNewInspectBrandProperties.getInspectGroupTitleFontSize());
            BrandingHelper.setFontSizeToTextView(locationInfoTitle, mzNewInspectBrandProperties.getInspectGroupTitleFontSize());
            BrandingHelper.setFontSizeToTextView(dealerInfoTitle, mzNewInspectBrandProperties.getInspectGroupTitleFontSize());
            BrandingHelper.setFontSizeToTextView(inspecDetailsTitle, mzNewInspectBrandProperties.getInspectGroupTitleFontSize());
            BrandingHelper.setFontSizeToTextView(customerInfoTitle, mzNewInspectBrandProperties.getInspectGroupTitleFontSize());
            BrandingHelper.setFontSizeToTextView(customerAddressTitle, mzNewInspectBrandProperties.getInspectGroupTitleFontSize());
        }
    }

    private void applyBrandingToNewInspectOffline() {
        BrandingHelper.setTextColorToTextViewText(locationInfoTitleOffline, mzNewInspectBrandProperties.getInspectGroupTitleColor());
        BrandingHelper.setTextColorToTextViewText(prodInfoTitleOffline, mzNewInspectBrandProperties.getInspectGroupTitleColor());
        BrandingHelper.setTextColorToTextViewText(dealerInfoTitleOffline, mzNewInspectBrandProperties.getInspectGroupTitleColor());
        BrandingHelper.setTextColorToTextViewText(inspecDetailsTitleOffline, mzNewInspectBrandProperties.getInspectGroupTitleColor());
        BrandingHelper.setTextColorToTextViewText(customerInfoTitleOffline, mzNewInspectBrandProperties.getInspectGroupTitleColor());
        BrandingHelper.setTextColorToTextViewText(customerAddressTitleOffline, mzNewInspectBrandProperties.getInspectGroupTitleColor());

        BrandingHelper.setFontSizeToTextView(prodInfoTitleOffline, mzNewInspectBrandProperties.getInspectGroupTitleFontSize());
        BrandingHelper.setFontSizeToTextView(locationInfoTitleOffline, mzNewInspectBrandProperties.getInspectGroupTitleFontSize());
        BrandingHelper.setFontSizeToTextView(dealerInfoTitleOffline, mzNewInspectBrandProperties.getInspectGroupTitleFontSize());
        BrandingHelper.setFontSizeToTextView(inspecDetailsTitleOffline, mzNewInspectBrandProperties.getInspectGroupTitleFontSize());
        BrandingHelper.setFontSizeToTextView(customerInfoTitleOffline, mzNewInspectBrandProperties.getInspectGroupTitleFontSize());
        BrandingHelper.setFontSizeToTextView(customerAddressTitleOffline, mzNewInspectBrandProperties.getInspectGroupTitleFontSize());

    }


    @Override
    public void onResume() {
        super.onResume();
        // The UI is refreshed before the pending selections below are applied, so the values
        // picked on other screens are written over the refreshed fields.
        updateUI();
        checkBarcode();
        try {
            // If the options menu is not built yet, this returns before any label, selection or
            // back-key handling runs, so none of the pending selections are applied on this
            // resume.
            if (null == MainActivity.getMainActivityInstance().fields.mOptionsMenu) {
                return;
            }
            showRightActionItems();

        diaplayLocaleLabels();

        MainActivity.getInstance().invalidateOptionsMenu();
        registerBR();

        // Online only. The location update runs before the customer updates because it sets
        // masterCode and masterTypeCode, which getCustomerDetails sends for non-dealer locations.
        if (NetworkDetector.isOnline) {
            // The static indices are -1 when nothing is pending. Each update method resets its
            // index to -1, so a selection is applied only once.
            if (mSelectedModelIndex >= 0) {
                setModelSelectionUpdate();
            }
            if (mSelectedSerialIndex >= 0) {
                setProductSerialSelectionUpdate();
            }
            if (mSelectedIndex >= 0) {
                setLocationNumbersSelectionUpdate();
            }
            if (mSelectedCustomerIndex >= 0) {
                setCustomerSelectionUpdate();
            }
            if (mSelectedCustomerRefIndex >= 0) {
                setCustomerRefSelectionUpdate();
            }
            if ((serialValue != null) && (!serialValue.equals(""))) {
                productSerailEditText.setText(serialValue);
            }
        }

        // For the tenant code "kcma" the back key gets its own handling, and the dealer, model,
        // customer and serial selections are applied here whether or not the device is online.
        if (((CXBranding.getInstance().getCxCloudConfigSource() != null)) && (CXBranding.getInstance().getCxCloudConfigSource().getTenantCode() != null) && CXBranding.getInstance().getCxCloudConfigSource().getTenantCode().equalsIgnoreCase("kcma")) {
            getView().setFocusableInTouchMode(true);
            getView().requestFocus();
            getView().setOnKeyListener(new View.OnKeyListener() {
                @Override
                public boolean onKey(View v, int keyCode, KeyEvent event) {
                    // Only the key-up of Back is consumed. Returning true keeps the default back
                    // navigation from running, so the two-button dialog decides what happens.
                    if (event.getAction() == KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_BACK) {
                        showTwoButtonDialog();
                        return true;
                    }
                    return false;
                }
            });
            if (mSelectedDealerID >= 0) {
                setDealerSelectionUpdate();
            }
            if (mSelectedModelIndex >= 0) {
                setModelSelectionUpdate();
            }
            if (mSelectedCustomerIndex >= 0) {
                setCustomerSelectionUpdate();
            }
            // The model and category flags are cleared before the serial update runs, so that
            // update starts with no model or category marked as selected.
            if (mSelectedSerialIndex >= 0) {
                isModelSelected = false;
                isCategorySelected = false;
                setMachineSerialSelectionUpdate();
            }
            dealerNameValue.setText(dealerName);
            if (formNames != null) {
                setAdapterForFormTypeSpinner();
            }
            // formSelected must not be null here, or the NullPointerException ends the rest of
            // this block. The search starts at index 1, so entry 0 of formNames is never matched.
            if (!formSelected.equals("")) {
                for (int i = 1; i < formNames.length; i++) {
                    if (formSelected.equals(formNames[i])) {
                        formTypeSpinner.setSelection(i);
                        break;
                    }
                }
                if (ExpandableListFragment.isFromExpandableScreen) {
                    // The Draft status label is shown only when arriving from the expandable list.
                    // The status check ignores case.
                    if (MainActivity.getMainActivityInstance().getInspectionForm().getInspectionStatus().equalsIgnoreCase("Draft")) {
                        formTypeValue.setText(formSelected);
                    }
                }
            }
            // stateCode must be non-null. Its first exact match in stateCodes picks the spinner
            // row, starting at 0.
            if (!stateCode.equals("")) {
                for (int i = 0; i < stateCodes.length; i++) {
                    if (stateCode.equals(stateCodes[i])) {
                        stateSpinner.setSelection(i);
                        break;
                    }
                }
            }
            // Give focus back to the field belonging to the screen we returned from
            int value = -1;
            // This maps the screen just returned from to a field code: dealer search is 0, machine
            // serial is 1, model search is 2 and customer name stays -1. Only codes 0 and 1
            // request focus.
            switch (screenName) {
                case "DEALER_SEARCH":
                    value = 0;
                    break;
                case "MODEL_SEARCH":
                    value = 2;
                    break;
                case "MACHINE_SERIAL":
                    value = 1;
                    break;
                case "CUSTOMER_NAME":
                    break;
            }
            switch (value) {
                case 0:
                    dealerNameValue.requestFocus();
                    break;
                case 1:
                    machineSerialValue.requestFocus();
                    break;
                case 2:
                    break;
            }

            // Resetting to "HEADER" makes the focus restore happen once. A later resume with no
            // new screen name requests no focus.
            screenName = "HEADER";
            registerBR();
        }

        } catch (NullPointerException nullPointerException) {
            nullPointerException.printStackTrace();
        }
    }

    protected void showRightActionItems() {
        MainActivity.getMainActivityInstance().fields.mShowNewAction = false;
        MainActivity.getMainActivityInstance().fields.mShowInspectAction = true;
    }

    private String masterTypeCode, masterCode;

    private void setCustomerRefSelectionUpdate() {
        try {
            // A list index out of range makes get throw. The catch below logs it, and the index is
            // not reset because the reset comes later in the method.
            if (CustomerRefFragment.mCustomerRefList.get(mSelectedCustomerRefIndex) != null) {
                Attributes[] locationNumberAttributes = CustomerRefFragment.mCustomerRefList.get(mSelectedCustomerRefIndex).getAttributes();
                String customerCode = "";
                // Each scan keeps the value of the last attribute with a matching name. Any name
                // that never appears leaves the value as "".
                for (int snk = 0; snk < locationNumberAttributes.length; snk++) {
                    final String equalizeName = locationNumberAttributes[snk].getName();
                    final String equalizeValue = locationNumberAttributes[snk].getValue();

                    switch (equalizeName) {
                        case "master_Code":
                            customerCode = equalizeValue;
                            break;
                    }
                }

                String customerType = "";
                for (int snk = 0; snk < locationNumberAttributes.length; snk++) {
                    final String equalizeName = locationNumberAttributes[snk].getName();
                    final String equalizeValue = locationNumberAttributes[snk].getValue();

                    switch (equalizeName) {
                        case "master_TypeName":
                            customerType = equalizeValue;
                            break;
                    }
                }

                // The type is matched by display name against mCustomerTypeEntryNames from index 1
                // on. An unmatched or empty type leaves the spinner where it was.
                for (int i = 1; i < mCustomerTypeEntryNames.length; i++) {
                    if (customerType.equals(mCustomerTypeEntryNames[i])) {
                        customerTypeSpinner.setSelection(i);
                        break;
                    }
                }


                String customerRef = "";
                for (int snk = 0; snk < locationNumberAttributes.length; snk++) {
                    final String equalizeName = locationNumberAttributes[snk].getName();
                    final String equalizeValue = locationNumberAttributes[snk].getValue();

                    switch (equalizeName) {
                        case "rel_BeReference":
                            customerRef = equalizeValue;
                            break;
                    }
                }

                customerNumEditText.setText(customerCode);
                refNumEditText.setText(customerRef);
                mSelectedCustomerRefIndex = -1;
                userLocationNameTextView.setText(location);
                // The reference number from rel_BeReference is sent with the lookup, unlike the
                // plain customer selection, which sends "".
                getCustomerDetails(customerType, customerCode,customerRef);

            }
        } catch (Exception exception) {
            Log.e(loggerTag, exception.getMessage(), exception);
        }
    }

    private String customerTypeCode = "";

    private void setCustomerSelectionUpdate() {
        try {
            if (CustomerListFragment.mCustomersList.get(mSelectedCustomerIndex) != null) {
                Attributes[] locationNumberAttributes = CustomerListFragment.mCustomersList.get(mSelectedCustomerIndex).getAttributes();
                String customerCode = "";
                for (int snk = 0; snk < locationNumberAttributes.length; snk++) {
                    final String equalizeName = locationNumberAttributes[snk].getName();
                    final String equalizeValue = locationNumberAttributes[snk].getValue();

                    switch (equalizeName) {
                        case "master_Code":
                            customerCode = equalizeValue;
                            break;
                    }
                }
                // For "kcma" only the type code is read, not the type name. The customer-number
                // field and the spinner are not set here; the lookup result or the fallback in
                // getCustomerDetails fills the name.
                if (((CXBranding.getInstance().getCxCloudConfigSource() != null)) && (CXBranding.getInstance().getCxCloudConfigSource().getTenantCode() != null) && CXBranding.getInstance().getCxCloudConfigSource().getTenantCode().equalsIgnoreCase("kcma")) {
                    customerNameValue.requestFocus();
                    for (int snk = 0; snk < locationNumberAttributes.length; snk++) {
                        final String equalizeName = locationNumberAttributes[snk].getName();
                        final String equalizeValue = locationNumberAttributes[snk].getValue();

                        switch (equalizeName) {
                            case "master_TypeCode":
                                // customerTypeCode is a field, so a type code from an earlier
                                // selection stays if this customer has no master_TypeCode
                                // attribute.
                                customerTypeCode = equalizeValue;
                                break;
                        }
                    }
                    mSelectedCustomerIndex = -1;
                    getCustomerDetails(customerTypeCode, customerCode,"");
                } else {
                    String customerType = "";
                    for (int snk = 0; snk < locationNumberAttributes.length; snk++) {
                        final String equalizeName = locationNumberAttributes[snk].getName();
                        final String equalizeValue = locationNumberAttributes[snk].getValue();

                        switch (equalizeName) {
                            case "master_TypeName":
                                customerType = equalizeValue;
                                break;
                        }
                    }

                    for (int i = 1; i < mCustomerTypeEntryNames.length; i++) {
                        if (customerType.equals(mCustomerTypeEntryNames[i])) {
                            customerTypeSpinner.setSelection(i);
                            break;
                        }
                    }


                    customerNumEditText.setText(customerCode);
                    mSelectedCustomerIndex = -1;
                    userLocationNameTextView.setText(location);
                    getCustomerDetails(customerType, customerCode,"");
                }
            }
        } catch (Exception exception) {
            Log.e(loggerTag, exception.getMessage(), exception);
        }
    }

    /**
     * customerType is a type code under "kcma" and a type display name otherwise, depending on the
     * caller.
     */
    protected void getCustomerDetails(String customerType, String customerCode, final String customerRef) {
        String appendCustomerTypeCode, appendCustomerCode;
        if (((CXBranding.getInstance().getCxCloudConfigSource() != null)) && (CXBranding.getInstance().getCxCloudConfigSource().getTenantCode() != null) && CXBranding.getInstance().getCxCloudConfigSource().getTenantCode().equalsIgnoreCase("kcma")) {
            appendCustomerTypeCode = dealerTypeCode;
            appendCustomerCode = dealerCode;
        } else {
            // typeCode must be non-null. For "dealer", inspectionLocationSelectedIndex must be a
            // valid index into both mTypeCodes and mCodes.
            if (typeCode.equals("dealer")) {
                appendCustomerTypeCode = mTypeCodes[inspectionLocationSelectedIndex];
                appendCustomerCode = mCodes[inspectionLocationSelectedIndex];
            } else {
                appendCustomerTypeCode = masterTypeCode;
                appendCustomerCode = masterCode;
            }
        }
        // Values are placed in the JSON text as they are. For example, type "C", code "42",
        // related "D"/"7" and ref "" give
        // {"businessEntity":{"typeCode":"C","code":"42"},"relatedBusinessEntity":{"typeCode":"D","code":"7"},"referenceNumber":"","source":"ProductRegistration"}.
        String json = "{\"businessEntity\":{\"typeCode\":\"" + customerType + "\",\"code\":\"" + customerCode + "\"},\"relatedBusinessEntity\":" + "{\"typeCode\":\"" + appendCustomerTypeCode + "\",\"code\":\"" + appendCustomerCode + "\"},\"referenceNumber\":\"" + customerRef + "\",\"source\":\"ProductRegistration\"}";
        // The request is sent only when both related codes are non-empty. Otherwise no lookup
        // happens, and under "kcma" the customer code is shown as the name instead.
        if (appendCustomerTypeCode.equals("") || appendCustomerCode.equals("")) {
            if (((CXBranding.getInstance().getCxCloudConfigSource() != null)) && (CXBranding.getInstance().getCxCloudConfigSource().getTenantCode() != null) && CXBranding.getInstance().getCxCloudConfigSource().getTenantCode().equalsIgnoreCase("kcma")) {
                customerNameValue.setText(customerCode);
            }
        } else {
            // The lookup runs on the shared MizeAsyncTask pool. Its result is handled by the task,
            // not by this method.
            new CustomerDetailAsyncTaskPost(MainActivity.getInstance(), json).executeOnExecutor(MizeAsyncTask.THREAD_POOL);
        }
    }

    protected void diaplayLocaleLabels() {

        if (((CXBranding.getInstance().getCxCloudConfigSource() != null)) && (CXBranding.getInstance().getCxCloudConfigSource().getTenantCode() != null) && CXBranding.getInstance().getCxCloudConfigSource().getTenantCode().equalsIgnoreCase("kcma")) {
            if(ExpandableListFragment.isFromExpandableScreen){
                updateAppName();
            } else {
                // The localized label is looked up twice: once to test for null and once to set
                // it. Under "kcma" a null label falls back to "Inspection Form", while other
                // tenants keep the current title.
                if (LocalizationHelper.getLabelDisplayValue(getResources().getString(R.string.Label_InspectionForm)) != null) {
                    MainActivity.getMainActivityInstance().setTitle(LocalizationHelper.getLabelDisplayValue(MainActivity.getInstance().getResources().getString(R.string.Label_InspectionForm)));
                } else {
                    MainActivity.getMainActivityInstance().setTitle("Inspection Form");
                }
            }
        } else {
            if (LocalizationHelper.getLabelDisplayValue(getResources().getString(R.string.Label_InspectionForm)) != null) {
                MainActivity.getInstance().setTitle(LocalizationHelper.getLabelDisplayValue(MainActivity.getInstance().getResources().getString(R.string.Label_InspectionForm)));
            }
        }
    }

    private void updateAppName() {
        // "NeedInfo" is shown as "Need Info", and other status names are shown as they are. For
        // example, code 123 gives "<app name> # 123 Need Info".
        if(MainActivity.getMainActivityInstance().getFormStatusName().equalsIgnoreCase("NeedInfo")){
            MainActivity.getInstance().setTitle(getResources().getString(R.string.kcma_app_name) + " # " + inspectionForm.getInspectionCode() +" Need Info");
        } else{
            MainActivity.getInstance().setTitle(getResources().getString(R.string.kcma_app_name) + " # " + inspectionForm.getInspectionCode() +" "+ MainActivity.getMainActivityInstance().getFormStatusName());
        }
    }

    private void setLocationNumbersSelectionUpdate() {
        try {
            if (InspectionLocationNumbersListFragment.mPdiList.get(mSelectedIndex) != null) {
                Attributes[] locationNumberAttributes = InspectionLocationNumbersListFragment.mPdiList.get(mSelectedIndex).getAttributes();
                String userLocationCode = "";
                for (int snk = 0; snk < locationNumberAttributes.length; snk++) {
                    final String equalizeName = locationNumberAttributes[snk].getName();
                    final String equalizeValue = locationNumberAttributes[snk].getValue();

                    switch (equalizeName) {
                        case "master_Code":
                            userLocationCode = equalizeValue;
                            break;
                    }
                }
                // masterCode and masterTypeCode are kept for getCustomerDetails when the
                // inspection location is not a dealer.
                masterCode = userLocationCode;
                locationEditText.setText(userLocationCode);

                for (int snk = 0; snk < locationNumberAttributes.length; snk++) {
                    final String equalizeName = locationNumberAttributes[snk].getName();
                    final String equalizeValue = locationNumberAttributes[snk].getValue();

                    switch (equalizeName) {
                        case "master_TypeCode":
                            masterTypeCode = equalizeValue;
                            break;
                    }
                }

                String userLocationName = "";
                for (int snk = 0; snk < locationNumberAttributes.length; snk++) {
                    final String equalizeName = locationNumberAttributes[snk].getName();
                    final String equalizeValue = locationNumberAttributes[snk].getValue();

                    switch (equalizeName) {
                        case "intl_Name":
                            userLocationName = equalizeValue;
                            break;
                    }
                }
                // The name is stored in location so the customer updates can restore it in
                // userLocationNameTextView.
                location = userLocationName;
                userLocationNameTextView.setText(userLocationName);

                String contactEmail = "", contactPhone = "";
                for (int snk = 0; snk < locationNumberAttributes.length; snk++) {
                    final String equalizeName = locationNumberAttributes[snk].getName();
                    final String equalizeValue = locationNumberAttributes[snk].getValue();

                    switch (equalizeName) {
                        case "cnt_Phone":
                            contactPhone = equalizeValue;
                            break;
                    }
                }

                for (int snk = 0; snk < locationNumberAttributes.length; snk++) {
                    final String equalizeName = locationNumberAttributes[snk].getName();
                    final String equalizeValue = locationNumberAttributes[snk].getValue();

                    switch (equalizeName) {
                        case "cnt_Email":
                            contactEmail = equalizeValue;
                            break;
                    }
                }
                dealerContactEditText.setText(contactPhone);
                dealerEmailEditText.setText(contactEmail);

                String locationTypeCode = "";
                for (int snk = 0; snk < locationNumberAttributes.length; snk++) {
                    final String equalizeName = locationNumberAttributes[snk].getName();
                    final String equalizeValue = locationNumberAttributes[snk].getValue();

                    switch (equalizeName) {
                        case "master_TypeCode":
                            locationTypeCode = equalizeValue;
                            break;
                    }
                }
                // Unlike the customer-type search, this one starts at index 0. Any null entry in
                // mLocationCatalogEntryCodes throws and is caught below.
                for (int i = 0; i < mLocationCatalogEntryCodes.length; i++) {
                    if (mLocationCatalogEntryCodes[i].equals(locationTypeCode)) {
                        inspectionLocationSpinner.setSelection(i);
                        break;
                    }
                }
                // The index is reset only after every field is set. An exception before this line
                // leaves it pending for the next resume.
                mSelectedIndex = -1;

            }
        } catch (Exception exception) {
            Log.e(loggerTag, exception.getMessage(), exception);
        }
    }

}

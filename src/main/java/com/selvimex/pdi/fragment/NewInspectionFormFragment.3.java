package com.selvimex.pdi.fragment;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import androidx.fragment.app.Fragment;

import com.google.gson.Gson;
import com.selvimex.CommonUtilities;
import com.selvimex.androidutils.brandingmanager.CXBranding;
import com.selvimex.common.LocalizationHelper;
import com.selvimex.common.MizeUtil;
import com.selvimex.common.NetworkDetector;
import com.selvimex.domain.appmsg.AppMessage;
import com.selvimex.domain.businessentity.BusinessEntity;
import com.selvimex.domain.businessentity.BusinessEntityAddress;
import com.selvimex.domain.businessentity.BusinessEntityIntl;
import com.selvimex.domain.businessentity.BusinessEntityRelation;
import com.selvimex.domain.common.Country;
import com.selvimex.domain.common.Meta;
import com.selvimex.domain.common.State;
import com.selvimex.domain.inspection.InspectionForm;
import com.selvimex.pdi.R;
import com.selvimex.pdi.activity.MainActivity;
import com.selvimex.pdi.adapter.PhoneNumbersAdapter;
import java.util.List;
import org.json.JSONObject;

/**
 * Form fragment for a new inspection. It fills the customer and dealer fields from the results of
 * background network calls and branches its layout handling on whether the tenant code is "kcma".
 */
public class NewInspectionFormFragment extends Fragment implements AdapterView.OnItemSelectedListener,
        View.OnTouchListener, TextWatcher {
    private Spinner addressTypeSpinner;
    private Spinner customerTypeSpinner;
    private EditText customerNumEditText;
    private EditText refNumEditText;
    private String[] mCustomerTypeEntryCodes;
    protected String typeCode;
    protected String[] countryNames;
    protected String[] countryCodes;
    private EditText userEmailValue;
    private EditText dealerContactNameValue;
    private EditText customerNameValue;
    PhoneNumbersAdapter<NewInspectionFormFragment> adapter;
    private EditText customerNameEditText;
    private Spinner subTypeSpinner;
    private EditText customerEmailEditText;
    private EditText dealerEmailEditText;
    private EditText dealerContactEditText;
    private EditText addressLine1EditText;
    private EditText addressLine2EditText;
    private EditText addressLine3EditText;
    private EditText cityEditText;
    private EditText zipCodeEditText;
    private Spinner countrySpinner;
    protected String[] stateCodes;
    protected String[] stateNames;
    private String stateCode;
    private String[] mAddressTypeEntryCodes;
    private TextView userLocationNameTextView;
    private ListView phoneListView;
    /**
     * Static, so the flag outlives this fragment instance. It is set once a form is saved
     * successfully and is never cleared here.
     */
    public static boolean isNewFormCreated;

    // Dispatches the result broadcasts of the background network calls
    private void onRecieve(Intent intent) {
        // getAction() is dereferenced without a null check, so every intent routed here must carry
        // an action.
        if (intent.getAction().equals("com.selvimex.pdi.inspection_form_return_intent")) {
            boolean isSuccess = intent.getBooleanExtra("com.selvimex.pdi.inspection_form_success_value", false);
            final String responseJson = intent.getStringExtra("com.selvimex.pdi.inspection_form_return_object");
            if (isSuccess) {
                // Set before the cellular prompt is answered, so a later "No" still leaves the
                // form counted as created.
                isNewFormCreated = true;
                // On a cellular connection the user must choose first: "Yes" opens the form
                // definition, and "No" keeps the response for offline use instead.
                if (NetworkDetector.isCellularNetworkNotificationRequired()) {
                    final AlertDialog alertDialog = new AlertDialog.Builder(getActivity()).create();
                    LocalizationHelper helper = new LocalizationHelper();
                    alertDialog.setTitle(helper.getLocaleString(
                            getActivity().getResources().getString(R.string.LOCALE_MESG_CELLULAR1),
                            getActivity().getResources().getString(R.string.MESG_CELLULAR1)));
                    alertDialog.setMessage(helper.getLocaleString(
                            getActivity().getResources().getString(R.string.LOCALE_MESG_CELLULAR2),
                            getActivity().getResources().getString(R.string.MESG_CELLULAR2)));
                    alertDialog.setButton(DialogInterface.BUTTON_POSITIVE,
                            helper.getLocaleString(getActivity().getResources().getString(R.string.Label_YES),
                                    getActivity().getResources().getString(R.string.yes)),
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // Stored in the static MainActivity flag, so the choice
                                    // applies beyond this dialog.
                                    MainActivity.isDownloadOKWithCellular = true;
                                    NewInspectionFormFragment.this.goToFormDefinition(responseJson, 0L);
                                }
                            });
                    alertDialog.setButton(DialogInterface.BUTTON_NEGATIVE,
                            helper.getLocaleString(getActivity().getResources().getString(R.string.Label_NO),
                                    getActivity().getResources().getString(R.string.no)),
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // Clearing both flags makes a later download on cellular ask
                                    // again instead of assuming consent.
                                    MainActivity.is3GAlreadyAccepted = false;
                                    MainActivity.isDownloadOKWithCellular = false;
                                    NewInspectionFormFragment.this.saveForOffline(responseJson);
                                    // Only the negative path dismisses the dialog explicitly.
                                    alertDialog.dismiss();
                                }
                            });
                    alertDialog.show();
                } else {
                    goToFormDefinition(responseJson, 0L);
                }
                // Runs right after the branch above and does not wait for the cellular dialog. The
                // success dialog can therefore appear together with it.
                if (LocalizationHelper.getLabelDisplayValue(getResources().getString(R.string.Msg_Form_Saved_Success))
                        != null) {
                    MizeUtil.showDialog(MainActivity.getInstance(), getResources().getString(R.string.save_success),
                            LocalizationHelper.getLabelDisplayValue(
                                    getResources().getString(R.string.Msg_Form_Saved_Success)));
                }
            } else if (responseJson != null) {
                displayFailureMessage(responseJson);
            }
        } else if (intent.getAction().equals("com.selvimex.pdi.get_brands_return_intent")) {
            // For the brands result, the extra checked here is the categories network-call success
            // key, not a brands-specific one.
            if (intent.getBooleanExtra("com.selvimex.pdi.get_categories_networkcall_success_value", false)) {
                boolean isSuccess = intent.getBooleanExtra("com.selvimex.pdi.get_brands_success_value", false);
                String responseJson = intent.getStringExtra("com.selvimex.pdi.get_brands_return_object");
                if (isSuccess) {
                    MainActivity.isTryAgainPressed = false;
                    updateBrandsList(responseJson);
                } else if (responseJson != null) {
                    displayFailureMessage(responseJson);
                }
            } else {
                // A failed network call goes to the generic network error, whatever the payload
                // holds.
                MizeUtil.displayNetworkError(MainActivity.getInstance());
            }
        } else if (intent.getAction().equals("com.selvimex.pdi.get_categories_return_intent")) {
            if (!intent.getBooleanExtra("com.selvimex.pdi.get_categories_networkcall_success_value", false)) {
                MizeUtil.displayNetworkError(MainActivity.getInstance());
                return;
            }
            boolean isSuccess = intent.getBooleanExtra("com.selvimex.pdi.get_categories_success_value", false);
            String responseJson = intent.getStringExtra("com.selvimex.pdi.get_categories_return_object");
            if (isSuccess) {
                updateCategoriesList(responseJson);
                // Forms are requested only after categories load successfully, so a categories
                // failure leaves the forms list unloaded.
                getInspectionForms();
            } else if (responseJson != null) {
                displayFailureMessage(responseJson);
            }
        } else if (intent.getAction().equals("com.selvimex.pdi.get_inspection_forms_return_intent")) {
            boolean isSuccess = intent.getBooleanExtra("com.selvimex.pdi.get_inspection_forms_success_value", false);
            String responseJson = intent.getStringExtra("com.selvimex.pdi.get_inspection_forms_return_object");
            if (isSuccess) {
                updateFormsList(responseJson);
            } else {
                // The forms spinner is reset on every failure, even when no error payload arrived.
                handleFormsSpinnerInFailureCase();
                if (responseJson != null) {
                    displayFailureMessage(responseJson);
                }
            }
        } else if (intent.getAction().equals("com.selvimex.pdi.get_inspection_location_numbers_return_intent")) {
            boolean isSuccess = intent.getBooleanExtra(
                    "com.selvimex.pdi.get_inspection_location_numbers_success_value", false);
            String responseJson = intent.getStringExtra(
                    "com.selvimex.pdi.get_inspection_location_numbers_return_values");
            if (isSuccess) {
                updateInspectionLocationNumbers(responseJson);
            } else {
                // A failure with no payload is treated as a connectivity problem. A failure with a
                // payload is a server-reported error.
                if (responseJson == null) {
                    MizeUtil.displayNetworkError(MainActivity.getInstance());
                    return;
                }
                displayFailureMessage(responseJson);
            }
        } else if (intent.getAction().equals("com.selvimex.pdi.get_countries_return_intent")) {
            boolean isSuccess = intent.getBooleanExtra("com.selvimex.pdi.get_countries_success_value", false);
            String responseJson = intent.getStringExtra("com.selvimex.pdi.get_countries_return_values");
            if (isSuccess) {
                // Gson returns null for a null or empty JSON string, and countries.length would
                // then throw.
                Country[] countries = new Gson().fromJson(responseJson, Country[].class);
                // Index 0 is reserved, so position n in the spinner matches countries[n-1]. For
                // example, 3 countries give arrays of length 4.
                this.countryNames = new String[countries.length + 1];
                this.countryCodes = new String[countries.length + 1];
                // first entry stays empty for "no selection"
                this.countryNames[0] = "";
                this.countryCodes[0] = "";
                for (int counter = 0; counter < countries.length; counter++) {
                    this.countryNames[counter + 1] = countries[counter].getName();
                    // The code3 value is stored and later matched in getCountrySpinnerIndex, so
                    // both sides must use the same code form.
                    this.countryCodes[counter + 1] = countries[counter].getCode3();
                }
                setAdapterForCountriesSpinner();
            } else {
                if (responseJson == null) {
                    MizeUtil.displayNetworkError(MainActivity.getInstance());
                    return;
                }
                displayFailureMessage(responseJson);
            }
        } else if (intent.getAction().equals("com.selvimex.pdi.get_states_return_intent")) {
            boolean isSuccess = intent.getBooleanExtra("com.selvimex.pdi.get_states_success_value", false);
            String responseJson = intent.getStringExtra("com.selvimex.pdi.get_states_return_values");
            if (isSuccess) {
                State[] states = new Gson().fromJson(responseJson, State[].class);
                // Same layout as the countries arrays: one reserved leading slot, so spinner
                // position = state index + 1.
                this.stateNames = new String[states.length + 1];
                this.stateCodes = new String[states.length + 1];
                // first entry stays empty for "no selection"
                this.stateNames[0] = "";
                this.stateCodes[0] = "";
                for (int counter = 0; counter < states.length; counter++) {
                    this.stateNames[counter + 1] = states[counter].getName();
                    this.stateCodes[counter + 1] = states[counter].getCode();
                }
                setAdapterForStatesSpinner();
            } else {
                if (responseJson == null) {
                    MizeUtil.displayNetworkError(MainActivity.getInstance());
                    return;
                }
                displayFailureMessage(responseJson);
            }
        } else if (intent.getAction().equals("com.selvimex.pdi.get_inspection_location_name_return_intent")) {
            boolean isSuccess = intent.getBooleanExtra(
                    "com.selvimex.pdi.get_inspection_location_name_success_value", false);
            String responseJson = intent.getStringExtra("com.selvimex.pdi.get_inspection_location_name_return_value");
            if (isSuccess) {
                updateInspectionLocationName(responseJson);
            } else {
                if (responseJson == null) {
                    MizeUtil.displayNetworkError(MainActivity.getInstance());
                    return;
                }
                displayFailureMessage(responseJson);
                // After a failed location-name lookup, the dealer fields are cleared so no earlier
                // dealer's data stays on screen.
                setEmptyDealerInfo();
            }
        } else if (intent.getAction().equals("com.selvimex.pdi.get_customer_details_return_intent")) {
            boolean isSuccess = intent.getBooleanExtra("com.selvimex.pdi.get_customer_details_success_value", false);
            String responseJson = intent.getStringExtra("com.selvimex.pdi.get_customer_details_return_object");
            if (isSuccess) {
                BusinessEntity[] customers = new Gson().fromJson(responseJson, BusinessEntity[].class);
                // Only the first customer returned is used. An empty array leaves the form
                // unchanged.
                if (customers != null && customers.length != 0) {
                    updateCustomerInfo(customers[0]);
                }
            } else {
                if (responseJson == null) {
                    MizeUtil.displayNetworkError(MainActivity.getInstance());
                    return;
                }
                displayFailureMessage(responseJson);
            }
        } else if (intent.getAction().equals("com.selvimex.pdi.get_pdi_details_return_intent")) {
            boolean isSuccess = intent.getBooleanExtra("com.selvimex.pdi.get_pdi_details_success_value", false);
            String responseJson = intent.getStringExtra("com.selvimex.pdi.get_pdi_details_return_object");
            if (isSuccess) {
                // Both a JSON parse failure and a missing "items" key end up in the catch and are
                // only printed. The user sees no error message, and a failed pdi-details call has
                // no else branch at all.
                try {
                    downloadFormData(responseJson, new Gson().fromJson(
                            new JSONObject(responseJson).get("items").toString(), InspectionForm[].class));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Parses the server error as Meta and shows messages from it. getAppMessages() is
     * null-checked, but fromJson returning null would still throw.
     */
    private void displayFailureMessage(String errorMsg) {
        Meta responseMeta;
        responseMeta = new Gson().fromJson(errorMsg, Meta.class);
        if (responseMeta.getAppMessages() != null) {
            if (responseMeta.getAppMessages().size() > 0) {

                // Only the first message decides the device-block path. getCode() must be non-null
                // here.
                if (responseMeta.getAppMessages().get(0).getCode()
                        .equalsIgnoreCase("DEVICE_BLOCKED")) {
                    handleDeviceBlock(responseMeta);
                } else {
                    String displayErrorMsg = "";

                    for (int counter = 0; counter < responseMeta.getAppMessages().size(); counter++) {

                        // Only messages whose field is "inspectionTab" are shown. If none match,
                        // an empty dialog is shown.
                        if (responseMeta.getAppMessages().get(counter).getField() != null
                                && responseMeta.getAppMessages().get(counter).getField()
                                .equals("inspectionTab")) {

                            displayErrorMsg += responseMeta.getAppMessages().get(counter).getShortDesc() + "\n";

                        }

                    }
                    // Reset here so a retry that failed counts as finished.
                    MainActivity.isTryAgainPressed = false;

                    MizeUtil.showDialog(MainActivity.getInstance(), displayErrorMsg);
                }

            }

        }
    }


    /**
     * Shows the device-block alert when the first message code is DEVICE_BLOCKED, and otherwise a
     * plain dialog with its short description. Nothing is shown when that description is null.
     */
    private void handleDeviceBlock(Meta responseMeta) {
        if (responseMeta == null) {
            return;
        }
        // getAppMessages() is dereferenced before the null check inside, so a Meta with no message
        // list throws here.
        if (responseMeta.getAppMessages().size() > 0
                && responseMeta.getAppMessages().get(0).getShortDesc() != null) {
            if (responseMeta.getAppMessages().get(0).getCode()
                    .equalsIgnoreCase("DEVICE_BLOCKED")) {

                if (responseMeta.getAppMessages() != null && responseMeta.getAppMessages().size() > 0
                        && responseMeta.getAppMessages().get(0).getShortDesc() != null) {


                    // Each localized label falls back to the bundled string resource when
                    // LocalizationHelper returns null.
                    String deactivationTitle = MainActivity.getInstance().getResources().getString(R.string.deactivation_title);
                    String tempString = LocalizationHelper.getLabelDisplayValue(MainActivity.getInstance().getResources().getString(R.string.Label_Device_Blocked_Title));
                    if (tempString != null) {
                        deactivationTitle = tempString;
                    }

                    String defaultShortMsg = MainActivity.getInstance().getResources().getString(R.string.deactivation_msg);
                    String shortMsg = LocalizationHelper.getLabelDisplayValue(MainActivity.getInstance().getResources().getString(R.string.Label_Device_Blocked_Msg));
                    if (shortMsg == null) {
                        shortMsg = defaultShortMsg;
                    }
                    String longMsg = responseMeta.getAppMessages().get(0).getShortDesc();
                    String defaultMessage = MainActivity.getInstance().getResources().getString(R.string.Label_OK);
                    String actionText = LocalizationHelper.getLabelDisplayValue(MainActivity.getInstance().getResources().getString(R.string.Label_OK));
                    if (actionText == null) {
                        actionText = defaultMessage;
                    }


                    // The localized short message goes first and the server's description goes on
                    // the next line. The combined text is passed as both message arguments below.
                    longMsg = shortMsg + "\n" + longMsg;

                    CommonUtilities.getInstance().showDeviceBlockAlert(MainActivity.getInstance(), longMsg, deactivationTitle, longMsg, actionText);
                }

            } else {
                MizeUtil.showDialog(MainActivity.getInstance(), responseMeta.getAppMessages().get(0).getShortDesc());

            }

        }
    }

    /**
     * Navigates back to the activity's own NewInspectionFormFragment instance, which is not
     * necessarily this one.
     */
    protected void reOpenNewInspectionFormPage() {
        NewInspectionFormFragment fragment = MainActivity.getMainActivityInstance()
                .getNewInspectionFormFragment();
        MainActivity.getMainActivityInstance().navigateToTabFragment(fragment);
    }


    /**
     * The two tenant layouts use different dealer fields, so each branch clears only the views
     * that exist in its layout.
     */
    protected void setEmptyDealerInfo() {
        if (CXBranding.getInstance().getCxCloudConfigSource() != null && CXBranding.getInstance().getCxCloudConfigSource().getTenantCode() != null &&
                CXBranding.getInstance().getCxCloudConfigSource().getTenantCode().equalsIgnoreCase("kcma")) {

            this.dealerContactNameValue.setText("");
            this.userEmailValue.setText("");

        } else {
            this.userLocationNameTextView.setText("");
            this.dealerContactEditText.setText("");
            this.dealerEmailEditText.setText("");
        }
    }

    /**
     * Copies the customer into the form. For tenant "kcma" only the name field is filled from the
     * code. All other tenants get type, reference number, subtype, address type, email and phones.
     * The address lines and country are filled for both.
     */
    protected void updateCustomerInfo(BusinessEntity customer) {
        if (CXBranding.getInstance().getCxCloudConfigSource() != null && CXBranding.getInstance().getCxCloudConfigSource().getTenantCode() != null &&
                CXBranding.getInstance().getCxCloudConfigSource().getTenantCode().equalsIgnoreCase("kcma")) {

            if (customer.getCode() != null) {

                this.customerNameValue.setText(customer.getCode());
            } else {

                this.customerNameValue.setText("");
            }

        } else {

            if (customer.getCode() != null) {

                this.customerNumEditText.setText(customer.getCode());
            } else {

                this.customerNumEditText.setText("");
            }
            if (customer.getTypeCode() != null) {
                String type = customer.getTypeCode();
                // If the type code matches no entry, the spinner keeps its previous selection
                // rather than going back to 0.
                for (int counter = 0; counter < this.mCustomerTypeEntryCodes.length; counter++) {
                    if (type.equals(this.mCustomerTypeEntryCodes[counter])) {
                        this.customerTypeSpinner.setSelection(counter);
                        break;
                    }
                }
            } else {
                this.customerTypeSpinner.setSelection(0);
            }


            // Only the first related entity supplies the reference number.
            if (customer.getRelatedEntities() != null && customer.getRelatedEntities().size() != 0) {
                if (customer.getRelatedEntities().get(0).getReferenceNumber() != null) {

                    this.refNumEditText.setText(customer.getRelatedEntities().get(0).getReferenceNumber());
                } else {

                    this.refNumEditText.setText("");
                }
            } else {

                this.refNumEditText.setText("");
            }

            if (customer.getSubTypeCode() != null) {
                String temp = customer.getSubTypeCode();
                int index = getSubTypeSpinnerIndex(temp);
                this.subTypeSpinner.setSelection(index);
            } else {
                this.subTypeSpinner.setSelection(0);
            }
        }

        // Only the first address is used, and it must carry an entity address. Otherwise the
        // address fields are reset.
        List<BusinessEntityAddress> customerAddressList = customer.getAddresses();
        if (customerAddressList != null && customerAddressList.size() != 0 && customerAddressList.get(0) != null
                && customerAddressList.get(0).getEntityAddress() != null) {

                    if (CXBranding.getInstance().getCxCloudConfigSource() == null || CXBranding.getInstance().getCxCloudConfigSource().getTenantCode() == null ||
                            !CXBranding.getInstance().getCxCloudConfigSource().getTenantCode().equalsIgnoreCase("kcma")) {
                        if (customerAddressList.get(0).getEntityAddress().getType() != null) {
                            String type = customerAddressList.get(0).getEntityAddress().getType();

                            this.addressTypeSpinner.setSelection(getAdressTypeSpinnerIndex(type));
                        } else {
                            this.addressTypeSpinner.setSelection(0);
                        }


                        if (customerAddressList.get(0).getEntityAddress().getEmail() != null) {

                            this.customerEmailEditText.setText(customerAddressList.get(0).getEntityAddress().getEmail());
                        } else {

                            this.customerEmailEditText.setText("");
                        }
                    }
                    if (customerAddressList.get(0).getEntityAddress().getAddress1() != null) {

                        this.addressLine1EditText.setText(customerAddressList.get(0).getEntityAddress().getAddress1());
                    } else {

                        this.addressLine1EditText.setText("");
                    }
                    if (customerAddressList.get(0).getEntityAddress().getAddress2() != null) {

                        this.addressLine2EditText.setText(customerAddressList.get(0).getEntityAddress().getAddress2());
                    } else {

                        this.addressLine2EditText.setText("");
                    }
                    if (customerAddressList.get(0).getEntityAddress().getAddress3() != null) {

                        this.addressLine3EditText.setText(customerAddressList.get(0).getEntityAddress().getAddress3());
                    } else {

                        this.addressLine3EditText.setText("");
                    }
                    if (customerAddressList.get(0).getEntityAddress().getCity() != null) {

                        this.cityEditText.setText(customerAddressList.get(0).getEntityAddress().getCity());
                    } else {

                        this.cityEditText.setText("");
                    }

                    if (customerAddressList.get(0).getEntityAddress().getZip() != null) {

                        this.zipCodeEditText.setText(customerAddressList.get(0).getEntityAddress().getZip());
                    } else {

                        this.zipCodeEditText.setText("");
                    }

                    // A null country leaves the spinner as it was, while a country with a null
                    // code3 resets it to the empty first entry.
                    if (customerAddressList.get(0).getEntityAddress().getCountry() != null) {
                        String countryName = customerAddressList.get(0).getEntityAddress().getCountry().getCode3();
                        if (countryName != null) {
                            this.countrySpinner.setSelection(getCountrySpinnerIndex(countryName));
                        } else {
                            this.countrySpinner.setSelection(0);
                        }

                    }

                    if (customerAddressList.get(0).getEntityAddress().getState() != null) {

                        // Only the code is stored. The state spinner is not set here, because the
                        // state list may arrive later through the states broadcast.
                        this.stateCode = customerAddressList.get(0).getEntityAddress().getState().getCode();
                    }

                    if (CXBranding.getInstance().getCxCloudConfigSource() == null || CXBranding.getInstance().getCxCloudConfigSource().getTenantCode() == null ||
                            !CXBranding.getInstance().getCxCloudConfigSource().getTenantCode().equalsIgnoreCase("kcma")) {

                        if (customerAddressList.get(0).getEntityAddress().getAddressPhones() != null) {
                            // The adapter is replaced only when phones are present. Otherwise the
                            // previous customer's phone list stays visible.
                            this.adapter = new PhoneNumbersAdapter<NewInspectionFormFragment>(
                                    MainActivity.getInstance(), this, "new",
                                    customerAddressList.get(0).getEntityAddress().getAddressPhones());

                            this.phoneListView.setAdapter(this.adapter);
                            // Resizes the list view to fit all rows after the new adapter is set.
                            setListViewHeightBasedOnChildren(phoneListView);

                        }
                    }

        } else {

            // These resets also run for tenant "kcma", where subtype and address type are not
            // otherwise filled.
            this.subTypeSpinner.setSelection(0);
            this.addressTypeSpinner.setSelection(0);
            this.addressLine1EditText.setText("");
            this.addressLine2EditText.setText("");
            this.addressLine3EditText.setText("");
            this.cityEditText.setText("");

            this.zipCodeEditText.setText("");

            this.countrySpinner.setSelection(0);

        }

        //set customer name value
        if (CXBranding.getInstance().getCxCloudConfigSource() == null || CXBranding.getInstance().getCxCloudConfigSource().getTenantCode() == null ||
                !CXBranding.getInstance().getCxCloudConfigSource().getTenantCode().equalsIgnoreCase("kcma")) {
            List<BusinessEntityIntl> businessIntlList = customer.getIntl();
            // Only the first intl entry's name is used.
            if (businessIntlList != null && businessIntlList.size() != 0 && businessIntlList.get(0) != null) {
                this.customerNameEditText.setText(businessIntlList.get(0).getName());
            } else {

                this.customerNameEditText.setText("");
            }
        }
    }

    /**
     * Case-insensitive match against the address type codes. An unknown type falls back to index
     * 0.
     */
    private int getAdressTypeSpinnerIndex(String addressType) {

        int index = 0;
        for (int counter = 0; counter < this.mAddressTypeEntryCodes.length; counter++) {

            if (addressType.equalsIgnoreCase(this.mAddressTypeEntryCodes[counter])) {

                index = counter;
                break;
            }
        }
        return index;

    }

}

package com.selvimex.registration.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.google.gson.Gson;
import com.selvimex.AsyncTaskListener;
import com.selvimex.AsyncTaskManager;
import com.selvimex.CommonUtilities;
import com.selvimex.androidutils.brandingmanager.CXBranding;
import com.selvimex.androidutils.localization.LocalizationHelper;
import com.selvimex.androidutils.lookupsearch.LookupSearchResultDisplayActivity;
import com.selvimex.androidutils.networkconnection.ConnectionManager;
import com.selvimex.contact.ContactHandler;
import com.selvimex.domain.MizeResponse;
import com.selvimex.domain.SearchMeta;
import com.selvimex.domain.SearchRequest;
import com.selvimex.domain.SearchRequestAttribute;
import com.selvimex.domain.appmsg.AppMessage;
import com.selvimex.domain.businessentity.BusinessEntity;
import com.selvimex.domain.businessentity.BusinessEntityAttribute;
import com.selvimex.domain.catalog.CatalogEntryCaches;
import com.selvimex.domain.catalog.CatalogItem;
import com.selvimex.domain.product.CustomerData;
import com.selvimex.domain.product.ProductRegistration;
import com.selvimex.privileges.cc_privileges.AccessControlManager;
import com.selvimex.registration.R;
import com.selvimex.registration.asynctaskpost.CustomerDetailsAsyncTaskPost;
import com.selvimex.registration.common.RegConstants;
import com.selvimex.registration.common.RegistrationActionHandler;
import com.selvimex.registration.common.RegistrationConstants;
import com.selvimex.registration.common.RegistrationSpecs;

import java.util.ArrayList;
import java.util.List;

import models.UserSessionInfo;

/**
 * Registration screen for a new customer. It fills the type spinners from catalogs and looks up an
 * existing customer by number or reference. Each code array stays index-aligned with its name
 * array, so a spinner position reads the matching code directly.
 */
public class RegistrationNewCustomerInfoFragment extends Fragment implements RegConstants {

    private Spinner addressTypeSpinner;
    private EditText customerNo;
    private TextView customerNoErrTxt;
    private EditText customerRef;
    private Spinner customerSubTypeSpinner;
    private TextView customerTypeSinnerIcon;
    private Spinner customerTypeSpinner;
    private LinearLayout layoutCustomerName;
    private LinearLayout layoutCustomerAddress;

    private String[] mCustomerTypeEntryCodes;
    private String[] mCustomerTypeEntryNames;
    private String[] mCustomerSubTypeEntryCodes;
    private String[] mCustomerSubTypeEntryNames;
    private String[] mAddressTypeEntryCodes;
    private String[] mAddressTypeEntryNames;
    private UserSessionInfo userSessionInfo;
    ProductRegistration productRegistration;

    private void setCustomerTypeSpinnerValues() {
        try {
            List<CatalogItem> catalogItemList = LocalizationHelper.getInstance().datasource.getCatalogs(RegistrationSpecs.getInstance().getActivityInstance(), "RegistrationCustomerType");
            List<CatalogEntryCaches> customerTyepLst = null;

            if (catalogItemList != null && catalogItemList.size() != 0) {
                customerTyepLst = catalogItemList.get(0).getCatalogEntryCaches();
            }
            // One extra slot holds a blank entry at index 0, so position 0 means "nothing chosen".
            // Every catalog entry shifts up by one: three entries give arrays of length 4, with
            // entry 0 at index 1.
            mCustomerTypeEntryCodes = new String[customerTyepLst.size() + 1];
            mCustomerTypeEntryNames = new String[customerTyepLst.size() + 1];

            mCustomerTypeEntryCodes[0] = "";
            mCustomerTypeEntryNames[0] = "";

            for (int iter = 0; iter < customerTyepLst.size(); iter++) {
                mCustomerTypeEntryCodes[iter + 1] = customerTyepLst.get(iter).getEntryCode();
                mCustomerTypeEntryNames[iter + 1] = customerTyepLst.get(iter).getEntryName();
            }

            setAdapterForCustomerType();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void setCustomerSubTypeSpinnerValues() {
        try {
            List<CatalogItem> catalogItemList = LocalizationHelper.getInstance().datasource.getCatalogs(RegistrationSpecs.getInstance().getActivityInstance(), "CustomerSubType");
            List<CatalogEntryCaches> customerSubTyepLst = null;

            if (catalogItemList != null && catalogItemList.size() != 0) {
                customerSubTyepLst = catalogItemList.get(0).getCatalogEntryCaches();
            }
            // Same layout as the customer type arrays: a blank at index 0, then each catalog entry
            // shifted up by one.
            mCustomerSubTypeEntryCodes = new String[customerSubTyepLst.size() + 1];
            mCustomerSubTypeEntryNames = new String[customerSubTyepLst.size() + 1];

            mCustomerSubTypeEntryCodes[0] = "";
            mCustomerSubTypeEntryNames[0] = "";

            for (int iter = 0; iter < customerSubTyepLst.size(); iter++) {
                mCustomerSubTypeEntryCodes[iter + 1] = customerSubTyepLst.get(iter).getEntryCode();
                mCustomerSubTypeEntryNames[iter + 1] = customerSubTyepLst.get(iter).getEntryName();
            }

            setAdapterForCustomerSubType();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void setAdapterForCustomerType() {
        try {
            // If nothing was loaded, a single blank name keeps the adapter from being built on a
            // null or empty array.
            if (mCustomerTypeEntryNames == null || mCustomerTypeEntryNames.length == 0) {
                mCustomerTypeEntryNames = new String[1];
                mCustomerTypeEntryNames[0] = "";
            }
            ArrayAdapter adapter = new ArrayAdapter<String>(getActivity(), R.layout.registration_custom_spinner, mCustomerTypeEntryNames);
            customerTypeSpinner.setAdapter(adapter);
            // When this feature is on, the type is forced to the "Customer" code and the spinner
            // is locked, with its icon hidden.
            if (AccessControlManager.getInstance().isFeatureIncluded(RegistrationSpecs.getInstance().getActivityInstance(), "FEATURE_REG_CUSTTYPE_DEFAULT")) {
                for (int iter = 0; iter < mCustomerTypeEntryCodes.length; iter++) {
                    // The loop does not break, so if several codes match "Customer"
                    // case-insensitively, the last one wins. The length check skips the blank-only
                    // array.
                    if (mCustomerTypeEntryCodes.length > 1 && mCustomerTypeEntryCodes[iter].equalsIgnoreCase("Customer")) {
                        customerTypeSpinner.setSelection(iter);
                    }
                }
                customerTypeSpinner.setEnabled(false);
                customerTypeSinnerIcon.setVisibility(View.GONE);
            } else {
                customerTypeSpinner.setSelection(0);
            }
            // This tenant check runs after the feature branch. For that tenant it forces and locks
            // the "Customer" selection even when the feature is off, overriding the earlier
            // setSelection(0).
            if (CXBranding.getInstance().getCxCloudConfigSource() != null && CXBranding.getInstance().getCxCloudConfigSource().getTenantCode() != null
                    && CXBranding.getInstance().getCxCloudConfigSource().getTenantCode().equalsIgnoreCase("csmd")) {
                for (int iter = 0; iter < mCustomerTypeEntryCodes.length; iter++) {
                    if (mCustomerTypeEntryCodes.length > 1 && mCustomerTypeEntryCodes[iter].equalsIgnoreCase("Customer")) {
                        customerTypeSpinner.setSelection(iter);
                    }
                }
                customerTypeSpinner.setEnabled(false);
                customerTypeSinnerIcon.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void setAdapterForCustomerSubType() {
        try {
            if (mCustomerSubTypeEntryNames == null || mCustomerSubTypeEntryNames.length == 0) {
                mCustomerSubTypeEntryNames = new String[1];
                mCustomerSubTypeEntryNames[0] = "";
            }
            ArrayAdapter adapter = new ArrayAdapter<String>(getActivity(), R.layout.registration_custom_spinner, mCustomerSubTypeEntryNames);
            customerSubTypeSpinner.setAdapter(adapter);
            // Index 1 is the first real catalog entry, because index 0 is the blank placeholder.
            customerSubTypeSpinner.setSelection(1);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void setAddressTypeSpinnerValues() {
        try {
            List<CatalogItem> catalogItemList = LocalizationHelper.getInstance().datasource.getCatalogs(RegistrationSpecs.getInstance().getActivityInstance(), "AddressType");
            List<CatalogEntryCaches> addressTyepLst = null;

            if (catalogItemList != null && catalogItemList.size() != 0) {
                addressTyepLst = catalogItemList.get(0).getCatalogEntryCaches();
            }
            // Same layout as the customer type arrays: a blank at index 0, then each catalog entry
            // shifted up by one.
            mAddressTypeEntryCodes = new String[addressTyepLst.size() + 1];
            mAddressTypeEntryNames = new String[addressTyepLst.size() + 1];

            mAddressTypeEntryCodes[0] = "";
            mAddressTypeEntryNames[0] = "";

            for (int iter = 0; iter < addressTyepLst.size(); iter++) {
                mAddressTypeEntryCodes[iter + 1] = addressTyepLst.get(iter).getEntryCode();
                mAddressTypeEntryNames[iter + 1] = addressTyepLst.get(iter).getEntryName();
            }

            setAdapterForAddressType();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The address type spinner keeps its default selection; nothing is preselected here.
     */
    private void setAdapterForAddressType() {
        try {
            if (mAddressTypeEntryNames == null || mAddressTypeEntryNames.length == 0) {
                mAddressTypeEntryNames = new String[1];
                mAddressTypeEntryNames[0] = "";
            }
            ArrayAdapter adapter = new ArrayAdapter<String>(getActivity(), R.layout.registration_custom_spinner, mAddressTypeEntryNames);
            addressTypeSpinner.setAdapter(adapter);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds a business entity from the entered number and reference and sends it as JSON under
     * "CUSTOMER_DETAILS" for the customer details lookup.
     */
    private void getCustomerDetailsUsingCustCode() {
        try {
            Bundle bundle;
            String dataJsonObj;
            UserSessionInfo userSessionInfo = CommonUtilities.getInstance().getUserSessionInfo(RegistrationSpecs.getInstance().getActivityInstance());
            new CustomerData();
            BusinessEntity businessEntity = new BusinessEntity();

            // Position 0 maps to the blank code. In that case the type code is left unset rather
            // than sent as an empty string.
            if (!(mCustomerTypeEntryCodes[customerTypeSpinner.getSelectedItemPosition()] == null ||
                    mCustomerTypeEntryCodes[customerTypeSpinner.getSelectedItemPosition()].isEmpty())) {
                businessEntity.setTypeCode(mCustomerTypeEntryCodes[customerTypeSpinner.getSelectedItemPosition()]);
            }


            businessEntity.setCode(customerNo.getText().toString());
            businessEntity.setBusinessEntityReference(customerRef.getText().toString());
            businessEntity.setSource("ProductRegistration");
            businessEntity.setIsActive("Y");
            // The new entity takes its intl value from the session business entity and uses that
            // entity as its parent.
            businessEntity.setIntl(userSessionInfo.getBusinessEntity().getIntl());
            businessEntity.setParentBE(userSessionInfo.getBusinessEntity());

            BusinessEntityAttribute businessEntityAttribute = new BusinessEntityAttribute();
            businessEntityAttribute.setIsPromoted("N");
            businessEntityAttribute.setIsServiceProvider("N");
            businessEntity.setBeAttribute(businessEntityAttribute);

            dataJsonObj = new Gson().toJson(businessEntity);
            bundle = new Bundle();
            bundle.putString("CUSTOMER_DETAILS", dataJsonObj);
            getCustomerDetails(bundle);


        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends the entered customer number wrapped in CustomerData, with the invoice entity from the
     * registration as the related parent.
     */
    private void getCustomerReferenceData() {
        try {
            Bundle bundle;
            String dataJsonObj;
            CustomerData customerData = new CustomerData();
            BusinessEntity businessEntity = new BusinessEntity();


            // A blank type falls back to the session type code. That fallback applies only when
            // the session has a business entity with a non-null code.
            if (!mCustomerTypeEntryCodes[customerTypeSpinner.getSelectedItemPosition()].isEmpty() && mCustomerTypeEntryCodes[customerTypeSpinner.getSelectedItemPosition()] != null)
                businessEntity.setTypeCode(mCustomerTypeEntryCodes[customerTypeSpinner.getSelectedItemPosition()]);
            else {
                UserSessionInfo userSessionInfo = CommonUtilities.getInstance().getUserSessionInfo(RegistrationSpecs.getInstance().getActivityInstance());
                if (userSessionInfo != null) {
                    if (userSessionInfo.getBusinessEntity() != null) {
                        if (userSessionInfo.getBusinessEntity().getCode() != null) {
                            businessEntity.setTypeCode(userSessionInfo.getTypeCode());
                        }
                    }
                }
            }

            businessEntity.setCode(customerNo.getText().toString());

            BusinessEntity parentBusinessEntity = new BusinessEntity();
            // Without an invoice entity on the registration, the parent defaults to code
            // "MIZEDEALER" with type "dealer".
            if (productRegistration.getInvoiceBECode() != null) {
                parentBusinessEntity.setCode(productRegistration.getInvoiceBECode());
            } else {
                parentBusinessEntity.setCode("MIZEDEALER");
            }
            if (productRegistration.getInvoiceBETypeCode() != null) {
                parentBusinessEntity.setTypeCode(productRegistration.getInvoiceBETypeCode());
            } else {
                parentBusinessEntity.setTypeCode("dealer");
            }

            customerData.setBusinessEntity(businessEntity);
            customerData.setRelatedBusinessEntity(parentBusinessEntity);
            customerData.setReferenceNumber(null);
            customerData.setSource("ProductRegistration");

            dataJsonObj = new Gson().toJson(customerData);
            bundle = new Bundle();
            bundle.putString("CUSTOMER_DETAILS", dataJsonObj);
            getCustomerDetails(bundle);


        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A null bundle does nothing. Without a network connection an info dialog is shown and no
     * request is made.
     */
    protected void getCustomerDetails(Bundle bundle) {
        if (bundle != null) {
            AsyncTaskListener asyncTaskListener = new AsyncTaskListener() {
                @Override
                public void OnTaskStarted() {

                }

                @Override
                public void OnTaskCompleted(MizeResponse mizeResponse) {
                    Gson gson = new Gson();
                    if (mizeResponse != null) {
                        try {
                            if (mizeResponse.getMeta() != null) {
                                if (mizeResponse.getMeta().getStatus() != null) {
                                    if (mizeResponse.getMeta().getStatus().equalsIgnoreCase("SUCCESS")) {
                                        // A success status with no items means no customer
                                        // matched. The entered data is kept, the error is shown,
                                        // and the name and address sections are hidden.
                                        if (mizeResponse.getItems() == null || mizeResponse.getItems().size() <= 0) {
                                            // No matching customer: keep the entered data and show the error
                                            setTempDataToObj();
                                            showErrMsg(mizeResponse.getMeta());
                                            layoutCustomerName.setVisibility(View.GONE);
                                            layoutCustomerAddress.setVisibility(View.GONE);
                                            enableAddSearchOpertaionIcons();
                                        } else {
                                            String dataJsonObj = gson.toJson(mizeResponse.getItems());
                                            if (dataJsonObj != null) {
                                                handleOnSuccessCustomerDetails(dataJsonObj);
                                                // Even when a customer matches, any app message on
                                                // the response is shown as the "valid customer code
                                                // required" error under the number field.
                                                if (mizeResponse.getMeta().getAppMessages() != null && mizeResponse.getMeta().getAppMessages().size() > 0) {
                                                    customerNoErrTxt.setText(LocalizationHelper.getInstance().getLocaleString(RegistrationSpecs.getInstance().getActivityInstance(), R.string.valid_custmr_code_rqrd, R.string.valid_custmr_code_rqrd));
                                                    customerNoErrTxt.setVisibility(View.VISIBLE);
                                                } else {
                                                    customerNoErrTxt.setVisibility(View.GONE);
                                                }
                                                List<AppMessage> appMessageList = RegistrationActionHandler.getInstance().getAppMessages();
                                                // Only the first "customer_code" message is removed
                                                // from the shared list. The break right after
                                                // remove() keeps the shifted indices from mattering.
                                                for (int iter = 0; iter < appMessageList.size(); iter++) {
                                                    AppMessage appMessage = appMessageList.get(iter);
                                                    if (appMessage != null && appMessage.getFieldKey() != null && appMessage.getFieldKey().equalsIgnoreCase("customer_code")) {
                                                        appMessageList.remove(iter);
                                                        break;
                                                    }
                                                }
                                                // The name section follows the hide feature, but the
                                                // address section is always shown once a customer is
                                                // found.
                                                if (AccessControlManager.getInstance().isFeatureIncluded(RegistrationSpecs.getInstance().getActivityInstance(), "REG_CUSTMR_INFO_CUSTOMER_NAME_HIDE")) {
                                                    layoutCustomerName.setVisibility(View.GONE);
                                                } else {
                                                    layoutCustomerName.setVisibility(View.VISIBLE);
                                                }
                                                layoutCustomerAddress.setVisibility(View.VISIBLE);
                                                enableAllOpertaionIcons();
                                            }
                                        }
                                    } else {
                                        // A non-success status goes to the failure handler. A null
                                        // meta or null status is ignored silently.
                                        handleFailureData(mizeResponse.getMeta());
                                    }
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }

                @Override
                public void OnTaskInProgress(int i) {

                }
            };
            if (ConnectionManager.getInstance().isInternetAvailable(RegistrationSpecs.getInstance().getActivityInstance())) {
                CustomerDetailsAsyncTaskPost asyncTaskPost = new CustomerDetailsAsyncTaskPost(RegistrationSpecs.getInstance().getActivityInstance(), bundle, asyncTaskListener);
                // The request runs on the shared pool, so it can run in parallel with other tasks
                // instead of queuing behind them.
                asyncTaskPost.executeOnExecutor(AsyncTaskManager.THREAD_POOL, new Void[0]);
            } else {
                CommonUtilities.getInstance().showDialog(RegistrationSpecs.getInstance().activityInstance, null,
                        RegistrationSpecs.getInstance().activityInstance.getString(R.string.REGISTRATION_INFO),
                        RegistrationSpecs.getInstance().activityInstance.getString(R.string.Label_netWorkMsg),
                        RegistrationSpecs.getInstance().activityInstance.getString(R.string.REGISTRATION_OK));
            }
        }
    }

    /**
     * Builds a lookup search over related business entities from the entered reference, type and
     * number, then opens the result list. The page size is fixed at 20 per request.
     */
    protected void getCustomerReference(int pageIndex) {
        SearchRequest searchRequest = new SearchRequest();
        try {
            List<SearchRequestAttribute> searchRequestAttributes = new ArrayList<SearchRequestAttribute>();


            SearchRequestAttribute searchRequestAttribute1 = new SearchRequestAttribute();
            searchRequestAttribute1.setName("search_text");
            // Reference text is matched with CONTAINS, so a partial reference finds candidates.
            searchRequestAttribute1.setValue(customerRef.getText().toString());
            searchRequestAttribute1.setCondition("CONTAINS");
            searchRequestAttributes.add(searchRequestAttribute1);

            SearchRequestAttribute searchRequestAttribute20 = new SearchRequestAttribute();
            searchRequestAttribute20.setName("master_IsActive");
            searchRequestAttribute20.setValue("Y");
            searchRequestAttribute20.setCondition("CONTAINS");
            searchRequestAttributes.add(searchRequestAttribute20);

            SearchRequestAttribute searchRequestAttribute2 = new SearchRequestAttribute();
            searchRequestAttribute2.setName("master_TypeCode");
            String customerType = mCustomerTypeEntryCodes[customerTypeSpinner.getSelectedItemPosition()];

            // No type selected: search across all customer types
            if (customerType.equalsIgnoreCase("")) {
                String returnStr = "";
                if (mCustomerTypeEntryCodes.length > 0) {
                    returnStr = "";
                    for (int iter = 1; iter < mCustomerTypeEntryCodes.length; iter++) {
                        returnStr = returnStr + mCustomerTypeEntryCodes[iter] + ",";
                    }
                    // Drops the trailing comma left by the loop.
                    returnStr = returnStr.substring(0, returnStr.length() - 1);
                }
                searchRequestAttribute2.setValue(returnStr);
            } else {
                searchRequestAttribute2.setValue(customerType);
            }
            searchRequestAttribute2.setCondition("IN");
            searchRequestAttributes.add(searchRequestAttribute2);


            // Admins on this client are limited to children of the registration's invoice entity,
            // or of the session entity when no invoice entity is set. Single-customer contacts are
            // always limited to the session entity.
            if (AccessControlManager.getInstance().isFeatureIncluded(RegistrationSpecs.getInstance().getActivityInstance(), "FEATURE_TRIMBLE_CLIENT") && AccessControlManager.getInstance().isAccessAllowed(RegistrationSpecs.getInstance().getActivityInstance(), "REGISTRATION_EDIT_REGISTERED_ADMIN", null, null)) {
                SearchRequestAttribute searchRequestAttribute3 = new SearchRequestAttribute();
                searchRequestAttribute3.setName("master_ParentBETypeCode");
                searchRequestAttribute3.setValue(productRegistration.getInvoiceBETypeCode() != null ? productRegistration.getInvoiceBETypeCode() : userSessionInfo.getBusinessEntity().getTypeCode());
                searchRequestAttribute3.setCondition("EQ");
                searchRequestAttributes.add(searchRequestAttribute3);

                SearchRequestAttribute searchRequestAttribute4 = new SearchRequestAttribute();
                searchRequestAttribute4.setName("master_ParentBECode");
                searchRequestAttribute4.setValue(productRegistration.getInvoiceBECode() != null ? productRegistration.getInvoiceBECode() : userSessionInfo.getBusinessEntity().getCode());
                searchRequestAttribute4.setCondition("EQ");
                searchRequestAttributes.add(searchRequestAttribute4);

            } else if (ContactHandler.getInstance().isSingleCustomer(RegistrationSpecs.getInstance().getActivityInstance())) {
                SearchRequestAttribute searchRequestAttribute3 = new SearchRequestAttribute();
                searchRequestAttribute3.setName("master_ParentBETypeCode");
                searchRequestAttribute3.setValue(userSessionInfo.getBusinessEntity().getTypeCode());
                searchRequestAttribute3.setCondition("EQ");
                searchRequestAttributes.add(searchRequestAttribute3);

                SearchRequestAttribute searchRequestAttribute4 = new SearchRequestAttribute();
                searchRequestAttribute4.setName("master_ParentBECode");
                searchRequestAttribute4.setValue(userSessionInfo.getBusinessEntity().getCode());
                searchRequestAttribute4.setCondition("EQ");
                searchRequestAttributes.add(searchRequestAttribute4);
            }

            SearchRequestAttribute searchRequestAttribute3 = new SearchRequestAttribute();
            searchRequestAttribute3.setName("master_Code");
            searchRequestAttribute3.setValue(customerNo.getText().toString());
            // The number is sent as typed under IN, so a comma-separated list presumably matches
            // several codes.
            searchRequestAttribute3.setCondition("IN");
            searchRequestAttributes.add(searchRequestAttribute3);

            searchRequest.setAttributes(searchRequestAttributes);
            searchRequest.setEntityName(RegistrationSpecs.getInstance().registration_entities_properties.getProperty("relational_business_entity"));
            searchRequest.setPageIndex(pageIndex);
            searchRequest.setPageSize(20);

            SearchMeta searchMeta = new SearchMeta();
            searchMeta.setAttributes(new ArrayList<>());
            searchRequest.setResultDefn(searchMeta);

        } catch (Exception e) {
            e.printStackTrace();
        }

        // This runs outside the try, so the lookup still opens with whatever attributes were added
        // before any exception.
        String searchRequestStr = new Gson().toJson(searchRequest);

        // The sub-container is set before the lookup activity starts, so the result can be shown
        // in this screen's container.
        RegistrationSpecs.getInstance().setSubContainerID((AppCompatActivity) getActivity(), RegistrationSpecs.getInstance().getContainerID());
        Intent lookupSearchResultActivity = new Intent(RegistrationSpecs.getInstance().getActivityInstance(), LookupSearchResultDisplayActivity.class);
        Bundle searchResultsBundle = new Bundle();
        searchResultsBundle.putString("type_of_search", "lookup_search");
        searchResultsBundle.putString("dbName", "registration.db");
        searchResultsBundle.putString("search_request", searchRequestStr);
        searchResultsBundle.putString("json_name", CommonUtilities.getInstance().getJsonFromLoaddedAssets(RegistrationSpecs.getInstance().getActivityInstance(), RegistrationConstants.LABEL_LOOKUP_SEARCH_CUSTOMER_REF_JSON));
        searchResultsBundle.putString("sb_img_font", RegistrationSpecs.getInstance().getActivityInstance().getResources().getString(R.string.REGISTRATION_SQUARE_IMAGE));
        searchResultsBundle.putString("sb_name", "REGISTRATION");

        lookupSearchResultActivity.putExtras(searchResultsBundle);
        // The selected result comes back through onActivityResult with request code 1008.
        startActivityForResult(lookupSearchResultActivity, 1008);
    }

}

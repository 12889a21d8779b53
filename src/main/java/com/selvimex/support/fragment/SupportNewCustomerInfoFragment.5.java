package com.selvimex.support.fragment;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.google.gson.Gson;
import com.selvimex.AsyncTaskListener;
import com.selvimex.AsyncTaskManager;
import com.selvimex.CommonUtilities;
import com.selvimex.androidutils.catalogs.CatalogAdapter;
import com.selvimex.androidutils.catalogs.CatalogUtils;
import com.selvimex.androidutils.networkconnection.ConnectionManager;
import com.selvimex.countrieslist.RetrieveCountries;
import com.selvimex.countrieslist.RetrieveCountryListListener;
import com.selvimex.domain.MizeResponse;
import com.selvimex.domain.catalog.CatalogEntryCaches;
import com.selvimex.domain.catalog.CatalogItem;
import com.selvimex.domain.common.Country;
import com.selvimex.domain.common.EntityExtension;
import com.selvimex.domain.serviceentity.ServiceEntity;
import com.selvimex.domain.serviceentity.ServiceEntityRequest;
import com.selvimex.domain.serviceentity.ServiceEntityRequestProduct;
import com.selvimex.privileges.cc_privileges.AccessControlManager;
import com.selvimex.support.R;
import com.selvimex.support.asynctaskpost.SupportStateAsyncTaskPost;
import com.selvimex.support.common.SupportActionHandler;
import com.selvimex.support.common.SupportSpecs;

import java.util.ArrayList;
import java.util.List;

public class SupportNewCustomerInfoFragment extends Fragment {

    private ServiceEntity serviceEntity;
    Spinner customerTypeSpinner;
    Spinner customerSubTypeSpinner;
    Spinner addressTypeSpinner;
    Spinner phoneTypeSpinner ;
    Spinner countrySpinner ;

    EditText cusRefEditTxt ;
    EditText et_customer_id_criteria ;
    TextView custmrNameValue ;

    EditText partnerCRMCaseValue ;
    EditText linkMTPCaseEditTxt ;

    private String[] countryNames, countryCodes ;
    ArrayList<CatalogEntryCaches> cusTypeCatalogEntryCacheses;
    ArrayList<CatalogEntryCaches> cusSubTypeCatalogEntryCacheses;
    ArrayList<CatalogEntryCaches> addTypeTypeCatalogEntryCacheses;
    ArrayList<CatalogEntryCaches> phoneTypeCatalogEntryCacheses;

    /**
     * Copies the form fields back into the first request's first product and onto the entity
     * itself; the views must already be bound, since they are dereferenced without null checks.
     */
    private void assignValuesToGlobalReference() {
        if (serviceEntity != null) {
            List<ServiceEntityRequest> srlist = new ArrayList<ServiceEntityRequest>();
            if (serviceEntity.getServiceRequests() != null
                    && serviceEntity.getServiceRequests().size() > 0){
                srlist = serviceEntity.getServiceRequests();
            }
            ServiceEntityRequest sr = null;
            List<ServiceEntityRequestProduct> srProductList = new ArrayList<ServiceEntityRequestProduct>();
            if (srlist.size() > 0
                    && srlist.get(0)!=null){
                sr = srlist.get(0);
            }else{
                // With no stored request, values are written into a fresh request and product that
                // are never attached to serviceEntity, so only the entity reference and extension
                // survive.
                sr = new ServiceEntityRequest();
            }
            if (sr.getProduct() != null ){
                srProductList = sr.getProduct();
            }
            ServiceEntityRequestProduct product = null;
            if (srProductList!=null && srProductList.size() > 0){
                product = srProductList.get(0);
            }else{
                // Likewise, a product created here is not added to the request's product list.
                product = new ServiceEntityRequestProduct();
            }
            if (cusRefEditTxt.getText() != null) {
                product.setCustomerBEReference(cusRefEditTxt.getText()
                        .toString());
            }if(!AccessControlManager.getInstance().isFeatureIncluded(SupportSpecs.getInstance().getActivityInstance(),"SPRT_SERVICEREQUEST_0_PRODUCT_CUSTOMERBENAME_WITH_ADDRESS")){
                if (custmrNameValue.getText() != null) {
                    product.setCustomerBEName(custmrNameValue.getText().toString());
                }
            }

            if (et_customer_id_criteria.getText() != null) {
                product.setCustomerBECode(et_customer_id_criteria
                        .getText().toString());
            }
            // Position 0 is the empty entry added by addEmptyValues, so selecting it leaves the
            // existing type code on the product unchanged rather than clearing it.
            if (customerTypeSpinner.getSelectedItemPosition() > 0) {

                // The spinner adapter was built from this same list, so the selected position
                // indexes it directly; the list must not be replaced without also resetting the
                // adapter.
                if (cusTypeCatalogEntryCacheses != null
                        && cusTypeCatalogEntryCacheses.size() > 0
                        && cusTypeCatalogEntryCacheses.get(customerTypeSpinner
                        .getSelectedItemPosition()) != null
                        && cusTypeCatalogEntryCacheses.get(
                        customerTypeSpinner
                                .getSelectedItemPosition()
                ).getEntryCode() != null) {
                    product
                            .setCustomerBETypeCode(cusTypeCatalogEntryCacheses.get(
                                    customerTypeSpinner
                                            .getSelectedItemPosition()
                            ).getEntryCode());
                }
            }
            if (partnerCRMCaseValue.getText() != null) {
                serviceEntity.setEntityReference(partnerCRMCaseValue
                        .getText().toString());
            }
            if (linkMTPCaseEditTxt.getText() != null) {

                // The extension is created lazily so that extn01Code can be set on an entity that
                // had none.
                if (serviceEntity.getExtension() == null) {
                    serviceEntity.setExtension(new EntityExtension());
                }
                serviceEntity.getExtension().setExtn01Code(linkMTPCaseEditTxt.getText().toString());
            }

        }
    }

    private void setCustomerTypeSpinnerValues() {
        List<CatalogItem> catalogItems;
        try {
            cusTypeCatalogEntryCacheses = new ArrayList<>();
            catalogItems = CatalogUtils.getInstance().getCatalogsFromDB("SRCustomerType", SupportSpecs.getInstance().getActivityInstance());
            if (catalogItems != null && catalogItems.size() != 0){
                cusTypeCatalogEntryCacheses.addAll(catalogItems.get(0).getCatalogEntryCaches());
            }
            // addEmptyValues prepends the blank choice; every lookup loop below relies on it being
            // at index 0 and starts at 1.
            cusTypeCatalogEntryCacheses = CatalogUtils.getInstance().addEmptyValues(cusTypeCatalogEntryCacheses);
            CatalogAdapter customerTypeAdapter = new CatalogAdapter(
                    SupportSpecs.getInstance().getActivityInstance(), cusTypeCatalogEntryCacheses);
            customerTypeSpinner.setAdapter(customerTypeAdapter);
            // The catalog default is applied first, so a stored code found below overrides it and
            // an unknown code falls back to the default.
            customerTypeSpinner.setSelection(CatalogUtils.getInstance().getDefaultCatalogPosition(cusTypeCatalogEntryCacheses));

            selecteCustomerTypeSpinnerByUsingExistingValues();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Restores the customer type selection from the first product of the first request; any
     * failure is logged and the default selection stays.
     */
    private void selecteCustomerTypeSpinnerByUsingExistingValues() {
        try {
            if (serviceEntity != null && serviceEntity.getServiceRequests() != null
                    && serviceEntity.getServiceRequests().size() > 0) {
                ServiceEntityRequest sr = serviceEntity.getServiceRequests().get(0);
                if(sr!=null && sr.getProduct() != null
                        && sr.getProduct().size() > 0
                        && sr.getProduct().get(0).getCustomerBETypeCode()
                        != null){
                    if(cusTypeCatalogEntryCacheses!=null && cusTypeCatalogEntryCacheses.size() > 0){
                        // Matching is case-insensitive and stops at the first entry whose code
                        // matches.
                        for (int i = 1; i < cusTypeCatalogEntryCacheses.size(); i++
                                ) {
                            if(cusTypeCatalogEntryCacheses != null
                                    && cusTypeCatalogEntryCacheses.get(i) != null
                                    && cusTypeCatalogEntryCacheses.get(i)
                                    .getEntryCode() != null
                                    && sr.getProduct().size() > 0
                                    && sr
                                    .getProduct().get(0)
                                    .getCustomerBETypeCode()
                                    .equalsIgnoreCase(
                                            cusTypeCatalogEntryCacheses
                                                    .get(i).getEntryCode())) {
                                customerTypeSpinner
                                        .setSelection(i);
                                break;
                            }
                        }
                    }
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }

    }

    private void setCustomerSubTypeSpinnerValues() {
        List<CatalogItem> catalogItems;
        try {
            cusSubTypeCatalogEntryCacheses = new ArrayList<>();
            catalogItems = CatalogUtils.getInstance().getCatalogsFromDB("CustomerSubType", SupportSpecs.getInstance().getActivityInstance());
            if (catalogItems != null && catalogItems.size() != 0){
                cusSubTypeCatalogEntryCacheses.addAll(catalogItems.get(0).getCatalogEntryCaches());
            }
            // Same layout as the customer type list: blank entry at 0, catalog entries after it.
            cusSubTypeCatalogEntryCacheses = CatalogUtils.getInstance().addEmptyValues(cusSubTypeCatalogEntryCacheses);
            CatalogAdapter customerTypeAdapter = new CatalogAdapter(
                    SupportSpecs.getInstance().getActivityInstance(), cusSubTypeCatalogEntryCacheses);
            customerSubTypeSpinner.setAdapter(customerTypeAdapter);
            customerSubTypeSpinner.setSelection(CatalogUtils.getInstance().getDefaultCatalogPosition(cusSubTypeCatalogEntryCacheses));
            if (serviceEntity != null) {
                if (serviceEntity.getServiceRequests() != null
                        && serviceEntity.getServiceRequests().size() > 0) {
                    ServiceEntityRequest sr = serviceEntity.getServiceRequests().get(0);
                    if(sr!=null && sr.getProduct() != null
                            && sr.getProduct().size() > 0
                            && sr.getProduct().get(0).getCustomerBESubTypeCode()
                            != null){
                        if(cusSubTypeCatalogEntryCacheses!=null && cusSubTypeCatalogEntryCacheses.size() > 0) {
                            for (int i = 1; i < cusSubTypeCatalogEntryCacheses
                                    .size(); i++) {
                                // Entries with a null code are skipped, so they can never be
                                // selected from stored data.
                                if (cusSubTypeCatalogEntryCacheses.get(i) != null
                                        && cusSubTypeCatalogEntryCacheses.get(i)
                                        .getEntryCode() != null) {
                                if (sr.getProduct()
                                        .get(0).getCustomerBESubTypeCode()
                                        .equalsIgnoreCase(
                                                cusSubTypeCatalogEntryCacheses
                                                        .get(i).getEntryCode())) {
                                    customerSubTypeSpinner
                                            .setSelection(i);
                                    break;
                                }
                                }
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
        }

    }

    private void setAddressTypeSpinnerValues() {
        List<CatalogItem> catalogItems;
        try {
            addTypeTypeCatalogEntryCacheses = new ArrayList<>();
            catalogItems  = CatalogUtils.getInstance().getCatalogsFromDB("AddressType", SupportSpecs.getInstance().getActivityInstance());
            if (catalogItems != null && catalogItems.size() != 0){
                addTypeTypeCatalogEntryCacheses.addAll(catalogItems.get(0).getCatalogEntryCaches());
            }
            addTypeTypeCatalogEntryCacheses = CatalogUtils.getInstance().addEmptyValues(addTypeTypeCatalogEntryCacheses);
            CatalogAdapter addressTypeAdapter = new CatalogAdapter(
                    SupportSpecs.getInstance().getActivityInstance(), addTypeTypeCatalogEntryCacheses);
            addressTypeSpinner.setAdapter(addressTypeAdapter);
            addressTypeSpinner.setSelection(CatalogUtils.getInstance().getDefaultCatalogPosition(addTypeTypeCatalogEntryCacheses));
            if (serviceEntity != null) {
                    if (serviceEntity.getServiceRequests() != null && serviceEntity.getServiceRequests().size() > 0) {
                        // The address type is read from the customer address of the first product;
                        // a missing address leaves the catalog default.
                        ServiceEntityRequest sr = serviceEntity.getServiceRequests().get(0);
                        if(sr!=null && sr.getProduct() != null
                                && sr.getProduct().size() > 0
                                && sr.getProduct().get(0)!= null
                                && sr.getProduct().get(0).getCustomerAddress()!=null
                                && sr.getProduct().get(0).getCustomerAddress().getType()!=null){
                            if(addTypeTypeCatalogEntryCacheses!=null && addTypeTypeCatalogEntryCacheses.size() > 0){
                                for (int i = 1; i < addTypeTypeCatalogEntryCacheses.size(); i++
                                        ) {
                                        if(addTypeTypeCatalogEntryCacheses.get(i) != null
                                                && addTypeTypeCatalogEntryCacheses.get(i)
                                                .getEntryCode() != null
                                                && sr.getProduct()
                                                .get(0).getCustomerAddress().getType()
                                                .equalsIgnoreCase(
                                                        addTypeTypeCatalogEntryCacheses
                                                                .get(i).getEntryCode())) {
                                            addressTypeSpinner
                                                    .setSelection(i);
                                            break;
                                        }
                                }
                            }
                    }
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private void setPhoneTypeSpinnerValues() {
        List<CatalogItem> catalogItems;
        try {
            phoneTypeCatalogEntryCacheses = new ArrayList<>();
            catalogItems  = CatalogUtils.getInstance().getCatalogsFromDB("PhoneType", SupportSpecs.getInstance().getActivityInstance());
            if (catalogItems != null && catalogItems.size() != 0){
                phoneTypeCatalogEntryCacheses.addAll(catalogItems.get(0).getCatalogEntryCaches());
            }
            phoneTypeCatalogEntryCacheses = CatalogUtils.getInstance().addEmptyValues(phoneTypeCatalogEntryCacheses);
            CatalogAdapter phoneTypeAdapter = new CatalogAdapter(
                    SupportSpecs.getInstance().getActivityInstance(), phoneTypeCatalogEntryCacheses);
            phoneTypeSpinner.setAdapter(phoneTypeAdapter);
            phoneTypeSpinner.setSelection(CatalogUtils.getInstance().getDefaultCatalogPosition(phoneTypeCatalogEntryCacheses));
            if (serviceEntity != null) {
                if (serviceEntity.getServiceRequests() != null && serviceEntity.getServiceRequests().size() > 0) {
                    // Only the first phone of the customer address is used to restore the phone
                    // type.
                    ServiceEntityRequest sr = serviceEntity.getServiceRequests().get(0);
                    if(sr!=null && sr.getProduct() != null
                            && sr.getProduct().size() > 0
                            && sr.getProduct().get(0)!=null
                            && sr.getProduct().get(0).getCustomerAddress()!=null
                            && sr.getProduct().get(0).getCustomerAddress().getAddressPhones()!=null
                            && sr.getProduct().get(0).getCustomerAddress().getAddressPhones().size()>0
                            && sr.getProduct().get(0).getCustomerAddress().getAddressPhones().get(0)!=null
                            && sr.getProduct().get(0).getCustomerAddress().getAddressPhones().get(0).getPhoneType()!=null){
                        if(phoneTypeCatalogEntryCacheses!=null && phoneTypeCatalogEntryCacheses.size() > 0){
                            for (int i = 1; i < phoneTypeCatalogEntryCacheses.size(); i++
                                    ) {
                                    if(phoneTypeCatalogEntryCacheses.get(i) != null
                                            && phoneTypeCatalogEntryCacheses.get(i) .getEntryCode() != null
                                            && sr.getProduct() .get(0).getCustomerAddress().getAddressPhones().get(0).getPhoneType()
                                            .equalsIgnoreCase(phoneTypeCatalogEntryCacheses.get(i).getEntryCode())) {
                                        phoneTypeSpinner.setSelection(i);
                                        break;
                                    }
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
    /**
     * The country list arrives asynchronously, so the country spinner is filled only when the
     * listener fires, possibly after the other spinners.
     */
    private void getCountry() {
        RetrieveCountryListListener retrieveCountryListener = new RetrieveCountryListListener() {
            @Override
            public void onRetrieveAllCountriesAsList(MizeResponse mize_response) {

                // A null response or missing status is ignored silently; only a response with
                // status but no items, or a non-SUCCESS status, reaches the failure handler.
                if (mize_response != null && mize_response != null && mize_response.getMeta() != null && mize_response.getMeta().getStatus() != null) {
                    if (mize_response.getItems() != null && mize_response.getMeta().getStatus().equalsIgnoreCase("SUCCESS")) {
                        Gson gson = new Gson();
                        String data = gson.toJson(mize_response.getItems());
                        // The items are re-serialised to JSON so updateCountry can parse them as
                        // Country[] regardless of the runtime type of getItems().
                        SupportNewCustomerInfoFragment.this.updateCountry(data);
                    } else {
                        SupportActionHandler.getInstance().handleFailureData(mize_response.getMeta());
                    }
                }
            }
        };

        String commandParameter;
        // Quotes in the stored language or country preference values are not escaped, so such
        // values would produce invalid JSON.
        commandParameter ="{\"intls\":[{\"locale\":{\"languageCode\":\"" + CommonUtilities.getInstance().getPreference(SupportSpecs.getInstance().activityInstance, "LANG_CODE") + "\",\"countryCode\":\"" + CommonUtilities.getInstance().getPreference(SupportSpecs.getInstance().activityInstance, "COUNTRY_CODE") + "\"}}]}";

        Bundle instanceDataBundle = new Bundle();
        instanceDataBundle.putString("json",commandParameter);
        RetrieveCountries retrieveCountryObj = new RetrieveCountries(
                retrieveCountryListener);
        retrieveCountryObj.getListOfCountries(SupportSpecs.getInstance().activityInstance, instanceDataBundle);
    }

    private void updateCountry(String data) {
        try {
            int index = 0;
            Gson gson = new Gson();
            Country[] country;
            // An empty or null data string makes fromJson return null, and country.length then
            // throws; the catch below swallows it and the spinner keeps its previous adapter.
            country =  gson.fromJson(data, Country[].class);
            // Arrays are one longer than the response so index 0 can hold the blank choice; e.g. 3
            // countries give arrays of length 4, with country i at index i+1.
            countryNames = new String[(country.length+1)];
            countryCodes = new String[(country.length+1)];
            // first entry is the blank choice
            countryNames[index] = "";
            countryCodes[index] = "";
            for (int i = 0; i < country.length; i++) {
                index++;
                countryNames[index] = country[i].getName();
                // The spinner shows names but selection is resolved through code3, so both arrays
                // must stay index-aligned.
                countryCodes[index] = country[i].getCode3();
            }
            setAdapterForCountrySpinner();
            // With exactly one country, that country at index 1 is preselected; with zero or
            // several, the blank entry stays selected so the user must choose.
            if(country.length != 1){
                countrySpinner.setSelection(0);
            }else{
                countrySpinner.setSelection(1);
            }
            if (serviceEntity != null) {
                if (serviceEntity.getServiceRequests() != null
                        && serviceEntity.getServiceRequests().size() > 0) {
                    ServiceEntityRequest sr = serviceEntity.getServiceRequests().get(0);
                    if(sr!=null && sr.getProduct() != null
                            && sr.getProduct().size() > 0
                            && sr.getProduct().get(0)!=null
                            && sr.getProduct().get(0).getCustomerAddress() !=null
                            && sr.getProduct().get(0).getCustomerAddress().getCountry()!=null
                            && sr.getProduct().get(0).getCustomerAddress().getCountry().getCode3()!=null){

                        if(countryCodes!=null && countryCodes.length> 0){
                            // Index 0 is the blank choice, so matching starts at 1; a stored code3
                            // not in the list leaves the selection set just above.
                            for (int i = 1; i < countryCodes.length; i++
                                    ) {
                                    if (sr.getProduct().get(0).getCustomerAddress().getCountry().getCode3().equalsIgnoreCase(countryCodes[i])) {
                                        countrySpinner.setSelection(i);
                                        break;
                                    }
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    protected void setAdapterForCountrySpinner() {
        try {
            // Guarantees the adapter always has at least the blank entry, so the spinner is never
            // built with a null or empty array.
            if(countryNames == null || countryNames.length == 0){
                countryNames = new String[1];
                countryNames[0] = "";
            }
            ArrayAdapter<String> countryAdapter = new ArrayAdapter<String>(
                    SupportSpecs.getInstance().getActivityInstance(),R.layout.custom_spinner_layout, countryNames);
            countrySpinner.setAdapter(countryAdapter);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Loads states for the currently selected country and hands them to updateState on SUCCESS;
     * without a network connection a message dialog is shown instead.
     */
    private void getStates(){
        AsyncTaskListener listener = new AsyncTaskListener() {

            @Override
            public void OnTaskStarted() {

            }

            @Override
            public void OnTaskCompleted(MizeResponse response) {
                Gson gson = new Gson();
                String data = null ;
                if(response!=null&&response.getItems()!=null){
                    data = gson.toJson(response.getItems());
                    // getMeta() is not null-checked here, so a response with items but no meta
                    // throws inside this callback.
                    if (response.getMeta().getStatus().equalsIgnoreCase(
                            "SUCCESS")) {

                        SupportNewCustomerInfoFragment.this.updateState(data);
                    } else {
                        SupportActionHandler.getInstance().handleFailureData(
                                response.getMeta());
                    }
                }
            }

            @Override
            public void OnTaskInProgress(int currentOperation) {
            }
        };

        // The spinner position indexes countryCodes directly, so the adapter must be built from
        // countryNames of the same length and order; before updateCountry has run, countryCodes is
        // null and this line throws.
        String stateInputCodes = countryCodes[countrySpinner.getSelectedItemPosition()];

        // Only the country code comes from the selection; the locale in this request is always
        // eng/USA, unlike the country request, which reads the stored LANG_CODE and COUNTRY_CODE
        // preferences.
        String statebodyParam = "{\"code3\":\""
                + stateInputCodes
                + "\",\"intls\":[{\"locale\":{\"languageCode\":\"eng\",\"countryCode\":\"USA\"}}]}";

        Bundle instanceDataBundle = new Bundle();
        instanceDataBundle.putString("STATE_VALUES", statebodyParam);
        // Position 0 is the blank entry with an empty code, so no state request is sent until a
        // real country is picked.
        if(!stateInputCodes.equals("")){
            if (ConnectionManager.getInstance().isInternetAvailable(
                    SupportSpecs.getInstance().getActivityInstance())) {
                SupportStateAsyncTaskPost objScheduleTask = new SupportStateAsyncTaskPost(
                        SupportSpecs.getInstance().getActivityInstance(), instanceDataBundle, listener);
                objScheduleTask.executeOnExecutor(AsyncTaskManager.THREAD_POOL);
            } else {
                CommonUtilities.getInstance().showDialog(
                        SupportSpecs.getInstance().activityInstance, null,
                        SupportSpecs.getInstance().activityInstance.getString(R.string.SUPPORT_INFO),
                        SupportSpecs.getInstance().activityInstance.getString(R.string.Label_netWorkMsg),
                        SupportSpecs.getInstance().activityInstance.getString(R.string.SUPPORT_OK));
            }
        }
    }
}

package com.selvimex.support.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.widget.EditText;
import android.widget.Spinner;

import androidx.fragment.app.Fragment;

import com.google.gson.Gson;
import com.selvimex.CommonUtilities;
import com.selvimex.androidutils.lookupsearch.LookupSearchResultDisplayActivity;
import com.selvimex.domain.SearchMeta;
import com.selvimex.domain.SearchRequest;
import com.selvimex.domain.SearchRequestAttribute;
import com.selvimex.domain.branding.MZSupportBrandProperties;
import com.selvimex.domain.businessentity.BusinessEntity;
import com.selvimex.domain.businessentity.BusinessEntityAddress;
import com.selvimex.domain.catalog.CatalogEntryCaches;
import com.selvimex.domain.common.EntityAddress;
import com.selvimex.domain.common.State;
import com.selvimex.domain.home.Attributes;
import com.selvimex.domain.home.HomeList;
import com.selvimex.domain.serviceentity.ServiceEntity;
import com.selvimex.support.R;
import com.selvimex.support.common.SupportActionHandler;
import com.selvimex.support.common.SupportSpecs;

import java.util.ArrayList;
import java.util.List;

/**
 * Form for creating or choosing a customer. The catalog lists feed the type, sub-type,
 * address-type and phone-type spinners, so a list index matches a spinner position.
 */
public class SupportNewCustomerInfoFragment extends Fragment {

    Spinner customerTypeSpinner, customerSubTypeSpinner;
    EditText customerNoEditTxt, cusRefEditTxt, customerName, customerAddressLine1, customerAddressLine2,
            customerAddressLine3;
    EditText customerEmail, customerZipCode, customerCity;
    Spinner addressTypeSpinner;

    ArrayList<CatalogEntryCaches> addTypeTypeCatalogEntryCacheses;

    private String[] countryCodes, stateCodes;

    Spinner countrySpinner, stateSpinner;

    EditText phoneEditText, phoneExtEditText;
    ArrayList<CatalogEntryCaches> phoneTypeCatalogEntryCacheses;
    Spinner phoneTypeSpinner;

    ArrayList<CatalogEntryCaches> cusTypeCatalogEntryCacheses, cusSubTypeCatalogEntryCacheses;

    private ServiceEntity serviceEntity;
    
    public String LABEL_LOOKUP_SEARCH_CUSTOMER_REF_JSON = "support_lookup_search_customer_ref.json";


    public MZSupportBrandProperties mzSupportBrandProps = new MZSupportBrandProperties();


    /**
     * Fills the form from a business entity. Only the first name entry, the first address and that
     * address's first phone are used. Null fields leave their widgets as they are, and any
     * exception is printed and the rest of the fill is skipped.
     */
    private void updateCustomerDetails(BusinessEntity businessEntity) {

        try {
            int i, j;

           if(businessEntity!=null) {
            if (businessEntity.getSubTypeCode() != null) {
                if (cusSubTypeCatalogEntryCacheses != null && cusSubTypeCatalogEntryCacheses.size() > 0) {
                    // The loop starts at 1 because position 0 of each catalog list is not matched
                    // against the entity. A code found in no entry leaves the spinner where it
                    // was.
                    for (i = 1; i < cusSubTypeCatalogEntryCacheses.size(); i++) {
                        if (cusSubTypeCatalogEntryCacheses.get(i) != null && cusSubTypeCatalogEntryCacheses.get(i).getEntryCode() != null &&
                                businessEntity.getSubTypeCode().equalsIgnoreCase(cusSubTypeCatalogEntryCacheses.get(i).getEntryCode())) {
                            customerSubTypeSpinner.setSelection(i);
                            break;
                        }
                    }
                }
            }
            if (businessEntity.getCode() != null) {
                customerNoEditTxt.setText(businessEntity.getCode());
            }
            if (businessEntity.getTypeCode() != null) {
                if (cusTypeCatalogEntryCacheses != null && cusTypeCatalogEntryCacheses.size() > 0) {
                    for (i = 1; i < cusTypeCatalogEntryCacheses.size(); i++) {
                        if (cusTypeCatalogEntryCacheses.get(i) != null && cusTypeCatalogEntryCacheses.get(i).getEntryCode() != null &&
                                businessEntity.getTypeCode().equalsIgnoreCase(cusTypeCatalogEntryCacheses.get(i).getEntryCode())) {
                            customerTypeSpinner.setSelection(i);
                            break;
                        }
                    }
                }
            }
            if (businessEntity.getIntl() != null && businessEntity.getIntl().size() > 0) {
                if (businessEntity.getIntl().get(0).getName() != null) {
                    customerName.setText(businessEntity.getIntl().get(0).getName());
                }
            }
            if (businessEntity.getAddresses() != null && businessEntity.getAddresses().size() > 0) {
                BusinessEntityAddress businessEntityAddress = businessEntity.getAddresses().get(0);

                if (businessEntityAddress.getEntityAddress() != null) {
                    if (businessEntityAddress.getEntityAddress().getType() != null) {
                        if (addTypeTypeCatalogEntryCacheses != null && addTypeTypeCatalogEntryCacheses.size() > 0) {
                            for (i = 1; i < addTypeTypeCatalogEntryCacheses.size(); i++) {
                                if (addTypeTypeCatalogEntryCacheses.get(i) != null && addTypeTypeCatalogEntryCacheses.get(i).getEntryCode() != null &&
                                        businessEntityAddress.getEntityAddress().getType().equalsIgnoreCase(addTypeTypeCatalogEntryCacheses.get(i).getEntryCode())) {
                                    addressTypeSpinner.setSelection(i);
                                    break;
                                }
                            }
                        }
                    }


                    if (businessEntityAddress.getEntityAddress().getAddress1() != null) {
                        customerAddressLine1.setText(businessEntityAddress.getEntityAddress().getAddress1());
                    }

                    if (businessEntityAddress.getEntityAddress().getAddress2() != null) {
                        customerAddressLine2.setText(businessEntityAddress.getEntityAddress().getAddress2());
                    }
                    if (businessEntityAddress.getEntityAddress().getAddress3() != null) {
                        customerAddressLine3.setText(businessEntityAddress.getEntityAddress().getAddress3());
                    }

                    if (businessEntityAddress.getEntityAddress().getEmail() != null) {
                        customerEmail.setText(businessEntityAddress.getEntityAddress().getEmail());
                    }
                    if (businessEntityAddress.getEntityAddress().getZip() != null) {
                        customerZipCode.setText(businessEntityAddress.getEntityAddress().getZip());
                    }

                    if (businessEntityAddress.getEntityAddress().getCity() != null) {
                        customerCity.setText(businessEntityAddress.getEntityAddress().getCity());
                    }

                    if ((businessEntityAddress.getEntityAddress() != null &&
                            businessEntityAddress.getEntityAddress().getCountry() != null &&
                            businessEntityAddress.getEntityAddress().getCountry().getCode3() != null)) {

                        // Assumes countryCodes is set and indexed like countrySpinner. A null
                        // array or a null entry at the selected position throws, which skips the
                        // state and phone fill.
                        if (countryCodes[countrySpinner.getSelectedItemPosition()].equalsIgnoreCase(businessEntityAddress.getEntityAddress().getCountry().getCode3())) {

                            // States are matched only when the chosen country already equals the
                            // entity's country, because stateCodes belong to the current spinner
                            // country.
                            if (stateCodes != null && stateCodes.length > 0) {
                                if ((businessEntityAddress.getEntityAddress() != null &&
                                        businessEntityAddress.getEntityAddress().getState() != null &&
                                        businessEntityAddress.getEntityAddress().getState().getCode() != null)) {
                                    for (j = 0; j < stateCodes.length; j++) {
                                        if (stateCodes[j].equalsIgnoreCase(businessEntityAddress.getEntityAddress().getState().getCode())) {
                                            stateSpinner.setSelection(j);
                                            break;
                                        }
                                    }
                                } else{
                                    stateSpinner.setSelection(0);
                                }
                            }
                        } else {

                            // The country differs, so only the country spinner is moved.
                            // stateCodes still hold the old country's states, so the entity's
                            // state is written into the service entity instead of being picked in
                            // stateSpinner.
                            if (countryCodes != null && countryCodes.length > 0) {
                                for (j = 0; j < countryCodes.length; j++) {
                                    if (countryCodes[j].equalsIgnoreCase(businessEntityAddress.getEntityAddress().getCountry().getCode3())) {
                                        countrySpinner.setSelection(j);
                                        break;
                                    }
                                }
                            }


                            if ((businessEntityAddress.getEntityAddress() != null &&
                                    businessEntityAddress.getEntityAddress().getState() != null &&
                                    businessEntityAddress.getEntityAddress().getState().getCode() != null)) {


                                // Skeleton is taken before writing so the request/product path
                                // exists. Product 0 of request 0 then receives the state, keeping
                                // any other fields of an existing customer address.
                                if (serviceEntity != null) {

                                    serviceEntity = SupportActionHandler.getInstance().getSkeletonOfServiceEntity(serviceEntity);

                                    EntityAddress entityAddress;
                                    State state;


                                    if (serviceEntity.getServiceRequests() != null && serviceEntity.getServiceRequests().size() > 0 &&
                                            serviceEntity.getServiceRequests().get(0).getProduct() != null && serviceEntity.getServiceRequests().get(0).getProduct().size() > 0 &&
                                            serviceEntity.getServiceRequests().get(0).getProduct().get(0).getCustomerAddress() != null) {
                                        entityAddress = serviceEntity.getServiceRequests().get(0).getProduct().get(0).getCustomerAddress();
                                    } else {
                                        entityAddress = new EntityAddress();
                                    }

                                    if (entityAddress.getState() != null) {
                                        state = entityAddress.getState();
                                    } else {
                                        state = new State();
                                    }

                                    state.setCode(businessEntityAddress.getEntityAddress().getState().getCode());
                                    state.setName(businessEntityAddress.getEntityAddress().getState().getName());

                                    entityAddress.setState(state);
                                    // This assumes the skeleton has at least one service request
                                    // with at least one product. Otherwise the lookup throws and
                                    // is caught below.
                                    serviceEntity.getServiceRequests().get(0).getProduct().get(0).setCustomerAddress(entityAddress);
                                }


                            }else{
                                stateSpinner.setSelection(0);
                            }

                        }
                    }else{
                        // The entity has no country code, so the country spinner goes back to
                        // position 0.
                        countrySpinner.setSelection(0);
                    }


                    if (businessEntityAddress.getEntityAddress().getAddressPhones() != null && businessEntityAddress.getEntityAddress().getAddressPhones().size() > 0) {
                        if(businessEntityAddress.getEntityAddress()
                                .getAddressPhones().get(0).getPhoneType()!=null){
                            if (phoneTypeCatalogEntryCacheses != null && phoneTypeCatalogEntryCacheses.size() > 0) {
                                for (i = 1; i < phoneTypeCatalogEntryCacheses.size(); i++) {
                                    if (phoneTypeCatalogEntryCacheses.get(i) != null && phoneTypeCatalogEntryCacheses.get(i).getEntryCode() != null &&
                                            businessEntityAddress.getEntityAddress()
                                                    .getAddressPhones().get(0).getPhoneType().equalsIgnoreCase(phoneTypeCatalogEntryCacheses.get(i).getEntryCode())) {
                                        phoneTypeSpinner.setSelection(i);
                                        break;
                                    }
                                }
                            }
                        }

                        // Phone fields are cleared when the value is null, unlike the other text
                        // fields, which keep their old text.
                        if(businessEntityAddress.getEntityAddress().getAddressPhones().get(0)
                                .getPhoneValue()!=null){
                            phoneEditText.setText(businessEntityAddress.getEntityAddress()
                                    .getAddressPhones().get(0).getPhoneValue());
                        }else{
                            phoneEditText.setText("");
                        }
                        if(businessEntityAddress.getEntityAddress().getAddressPhones().get(0)
                                .getPhoneExt()!=null){
                            phoneExtEditText.setText(businessEntityAddress.getEntityAddress().getAddressPhones().get(0).getPhoneExt());
                        }else{
                            phoneExtEditText.setText("");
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
     * Takes a lookup result row and copies the value of the last "master_Code" attribute into the
     * customer number field. If no such attribute exists, the field is set to an empty string.
     */
    public void setCustomerSelectionUpdate(HomeList hl) {

        try {
            Attributes att[] = hl.getAttributes();

            String customer_ref_no="";


            for (int i = 0; i < att.length; i++) {

                String atname = att[i].getName();
                String atvalue = att[i].getValue();

                // A switch on a String throws NullPointerException for a null name. That is
                // caught, so the field is left unchanged.
                switch (atname) {
                    case "master_Code":
                        customer_ref_no = atvalue;
                        break;
                }
            }


            customerNoEditTxt.setText(customer_ref_no);

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Builds a search for active customers whose text contains the reference field, limited by
     * type and by the parent business entity. It then opens the lookup search screen with that
     * request as JSON. The requestCode argument is not used; the result always comes back under
     * 1008.
     */
    protected void getCustomerReference(int requestCode) {
        SearchRequest searchRequest = new SearchRequest();
        try {
            List<SearchRequestAttribute> attributes = new ArrayList<>();
            SearchRequestAttribute reference = new SearchRequestAttribute();
            reference.setName("search_text");
            reference.setValue(cusRefEditTxt.getText().toString());
            reference.setCondition("CONTAINS");
            attributes.add(reference);

            SearchRequestAttribute isBusinessEntityActive = new SearchRequestAttribute();
            isBusinessEntityActive.setName("master_IsActive");
            isBusinessEntityActive.setValue("Y");
            isBusinessEntityActive.setCondition("CONTAINS");
            attributes.add(isBusinessEntityActive);

            SearchRequestAttribute customerType = new SearchRequestAttribute();
            customerType.setName("master_TypeCode");

            String selectedCustomerType = "";
            // A selection with an empty entry code means no type was chosen.
            selectedCustomerType = cusTypeCatalogEntryCacheses.get(customerTypeSpinner.getSelectedItemPosition()).getEntryCode();

            // No customer type chosen: search in all listed types
            if (selectedCustomerType.equalsIgnoreCase("")) {

                if (cusTypeCatalogEntryCacheses.size() > 0) {
                    // Builds a comma list of every type code from index 1 onward, for example
                    // entries "", "A", "B" give "A,B" for the IN condition.
                    for (int i = 1; i < cusTypeCatalogEntryCacheses.size(); i++) {
                        selectedCustomerType += cusTypeCatalogEntryCacheses.get(i).getEntryCode() + ",";
                    }
                    // Drops the trailing comma. With only the blank entry, the string is still
                    // empty and substring(0, -1) throws, so the search request stays partly built.
                    selectedCustomerType = selectedCustomerType.substring(0, selectedCustomerType.length() - 1);
                }

                customerType.setValue(selectedCustomerType);
            } else {
                customerType.setValue(selectedCustomerType);
            }
            customerType.setCondition("IN");
            attributes.add(customerType);



            // The parent defaults to the signed-in user's business entity. A requester code on the
            // service entity overrides it, field by field.
            String customerBETypeCode= CommonUtilities.getInstance().getUserSessionInfo(SupportSpecs.getInstance().getActivityInstance()).getBusinessEntity().getTypeCode();

            // Throws if serviceEntity or its requester is null. The exception is caught, and the
            // request is still sent with the attributes gathered so far.
            if(serviceEntity.getRequester().getTypeCode()!=null){
                customerBETypeCode=serviceEntity.getRequester().getTypeCode();
            }

            SearchRequestAttribute businessEntityTypeCode = new SearchRequestAttribute();
            businessEntityTypeCode.setName("master_ParentBETypeCode");
            businessEntityTypeCode.setValue(customerBETypeCode);
            businessEntityTypeCode.setCondition("EQ");
            attributes.add(businessEntityTypeCode);


            String customerBECode=CommonUtilities.getInstance().getUserSessionInfo(SupportSpecs.getInstance().getActivityInstance()).getBusinessEntity().getCode();

            if(serviceEntity.getRequester().getCode()!=null){
                customerBECode=serviceEntity.getRequester().getCode();
            }

            SearchRequestAttribute businessEntityCode = new SearchRequestAttribute();
            businessEntityCode.setName("master_ParentBECode");
            businessEntityCode.setValue(customerBECode);
            businessEntityCode.setCondition("EQ");
            attributes.add(businessEntityCode);


            // Without these lines the search has no attributes or entity name, which is what gets
            // serialized when an earlier step throws.
            searchRequest.setAttributes(attributes);
            searchRequest.setEntityName("RelationalBusinessEntityAddress");


            SearchMeta resultDefn=new SearchMeta();
            // An empty result definition is still set so the serialized request carries a
            // resultDefn object.
            resultDefn.setAttributes(new ArrayList<>());
            searchRequest.setResultDefn(resultDefn);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Serialization runs outside the try, so a partial request is sent rather than none.
        Gson gson = new Gson();
        String request = gson.toJson(searchRequest);




        // The sub-container is set to the current container before the lookup screen is launched.
        SupportSpecs.getInstance().setSubContainer_ID(SupportSpecs.getInstance().getActivityInstance(), SupportSpecs.getInstance().getContainer_ID());

        // Intent of lookup search
        Intent intent1 = new Intent(SupportSpecs.getInstance().getActivityInstance(), LookupSearchResultDisplayActivity.class);

        Bundle bundle = new Bundle();
        bundle.putString("type_of_search", "lookup_search");
        bundle.putString("search_request", request);
        bundle.putString("dbName", "support.db");
        bundle.putString("json_name", CommonUtilities.getInstance().getJsonFromLoaddedAssets(SupportSpecs.getInstance().getActivityInstance(), LABEL_LOOKUP_SEARCH_CUSTOMER_REF_JSON));

        bundle.putString("sb_img_font", SupportSpecs.getInstance().getActivityInstance().getResources().getString(R.string.SUPPORT_SQUARE_IMAGE));
        // supportType 1 shows the parts support title; every other value shows the general module
        // name.
        if(SupportSpecs.getInstance().supportType==1){
            bundle.putString("sb_name", getResources().getString(R.string.Parts_support));
        }else{
            bundle.putString("sb_name", getResources().getString(R.string.support_module_name));
        }


        intent1.putExtras(bundle);
        startActivityForResult(intent1, 1008);
    }

    private void initBrandPropertiesObject() {
        // Falls back to default brand properties when none are registered, so later reads never
        // see null.
        mzSupportBrandProps = (MZSupportBrandProperties) SupportSpecs.getInstance().brandManager.getBrandingProperties("com.selvimex.domain.branding.MZSupportBrandProperties");
        if (mzSupportBrandProps == null)
            mzSupportBrandProps = new MZSupportBrandProperties();
            
    }

}

package com.selvimex.registration.fragment;
import android.content.Intent;
import android.os.Bundle;
import android.widget.EditText;
import androidx.fragment.app.Fragment;

import com.google.gson.Gson;
import com.selvimex.CommonUtilities;
import com.selvimex.androidutils.lookupsearch.LookupSearchResultDisplayActivity;
import com.selvimex.domain.SearchRequest;
import com.selvimex.domain.SearchRequestAttribute;
import com.selvimex.domain.product.ProductRegistration;
import com.selvimex.registration.R;
import com.selvimex.registration.common.RegConstants;
import com.selvimex.registration.common.RegistrationSpecs;

import java.util.ArrayList;
import java.util.List;

public class RegistrationNewCustomerInfoFragment extends Fragment implements RegConstants {

    private EditText et_custmr_contact_number;
    ProductRegistration productRegistration;

    /**
     * Builds the business entity contact lookup for the current customer and opens the search
     * screen.
     */
    private void searchBusinessEntityContactsLookup(){

        SearchRequest searchRequest = new SearchRequest();
        try {

            List<SearchRequestAttribute> searchRequestAttributes = new ArrayList<SearchRequestAttribute>();

            // Set search text
            SearchRequestAttribute searchRequestAttributeSearchText = new SearchRequestAttribute();
            searchRequestAttributeSearchText.setName("search_text");
            // The typed contact number is matched with CONTAINS, so an empty field still sends a
            // search and lets the lookup return every contact in scope.
            searchRequestAttributeSearchText.setValue(et_custmr_contact_number.getText().toString());
            searchRequestAttributeSearchText.setCondition("CONTAINS");
            searchRequestAttributes.add(searchRequestAttributeSearchText);

            // Set master_BeTypeCode
            SearchRequestAttribute searchRequestAttributeMasterEntityTypeCode = new SearchRequestAttribute();
            searchRequestAttributeMasterEntityTypeCode.setName("master_BeTypeCode");
            // Both master filters read the customer from productRegistration, so it and its
            // customer must be set before this runs; a null here ends in the catch below and no
            // search opens.
            searchRequestAttributeMasterEntityTypeCode.setValue(productRegistration.getCustomer().getTypeCode());
            searchRequestAttributeMasterEntityTypeCode.setCondition("IN");
            searchRequestAttributes.add(searchRequestAttributeMasterEntityTypeCode);


            // Set master_BeCode
            SearchRequestAttribute searchRequestAttributeMasterEntityCode = new SearchRequestAttribute();
            searchRequestAttributeMasterEntityCode.setName("master_BeCode");
            searchRequestAttributeMasterEntityCode.setValue(productRegistration.getCustomer().getCode());
            searchRequestAttributeMasterEntityCode.setCondition("IN");
            searchRequestAttributes.add(searchRequestAttributeMasterEntityCode);

            // Add search attributes to search request
            searchRequest.setAttributes(searchRequestAttributes);

            // Set entity name
            searchRequest.setEntityName("BusinessEntityContactsLookup");

            // Set sub_container_id
            RegistrationSpecs.getInstance().setSubContainerID(RegistrationSpecs.getInstance().getActivityInstance(), RegistrationSpecs.getInstance().getContainerID());

            // Create Lookup Search Result Display Activity Intent
            Intent intent = new Intent(RegistrationSpecs.getInstance().getActivityInstance(), LookupSearchResultDisplayActivity.class);

            // Create Bundle object
            Bundle bundle = new Bundle();

            // Add parameters to bundle
            bundle.putString("type_of_search", "lookup_search");
            bundle.putString("dbName", "registration.db");
            // The lookup activity gets the request as a JSON string, so it depends on Gson's field
            // names for SearchRequest and its attributes; renaming those fields changes what the
            // lookup receives.
            bundle.putString("search_request", new Gson().toJson(searchRequest)); // Serialize the object into json
            bundle.putString("json_name", CommonUtilities.getInstance().getJsonFromLoaddedAssets(RegistrationSpecs.getInstance().getActivityInstance(), "reg_business_entity_contact_lookup.json"));
            bundle.putString("sb_img_font", RegistrationSpecs.getInstance().getActivityInstance().getResources().getString(R.string.REGISTRATION_SQUARE_IMAGE));
            bundle.putString("sb_name", RegistrationSpecs.getInstance().getActivityInstance().getResources().getString(R.string.title_activity_registration));

            // Attach bundle to Intent
            intent.putExtras(bundle);

            // Start activity for result. Once search is complete and return to newly created activity, we need the result as well
            startActivityForResult(intent, 1028);

        } catch (Exception exception) {
            // Any failure, including a missing asset or null customer, is only printed; the user
            // sees nothing happen.
            exception.printStackTrace();
        } // end catch
        return;
    } // end searchBusinessEntityContactsLookup

    
    private void handleCustomerNoFailure(String errMsg) {
    } // end handleCustomerNoFailure

} // end class RegistrationNewCustomerInfoFragment

package com.selvimex.support.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import androidx.fragment.app.Fragment;

import com.google.gson.Gson;
import com.selvimex.CommonUtilities;
import com.selvimex.androidutils.localization.LocalizationHelper;
import com.selvimex.androidutils.lookupsearch.LookupSearchResultDisplayActivity;
import com.selvimex.contact.ContactHandler;
import com.selvimex.domain.SearchRequest;
import com.selvimex.domain.SearchRequestAttribute;
import com.selvimex.domain.catalog.CatalogEntryCaches;
import com.selvimex.domain.common.Country;
import com.selvimex.domain.common.EntityAddress;
import com.selvimex.domain.common.EntityContact;
import com.selvimex.domain.common.State;
import com.selvimex.domain.home.Attributes;
import com.selvimex.domain.home.HomeList;
import com.selvimex.domain.serviceentity.ServiceEntity;
import com.selvimex.domain.serviceentity.ServiceEntityParty;
import com.selvimex.domain.serviceentity.ServiceEntityRequester;
import com.selvimex.privileges.cc_privileges.AccessControlManager;
import com.selvimex.support.R;
import com.selvimex.support.common.SupportSpecs;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Fragment that collects the requestor information of a support request. It
 * runs the requester, alternate contact and shipping address lookups, fills
 * the detail fields from the lookup results and shows client-side validation
 * messages.
 */
public class SupportNewRequestorInformationFragment extends Fragment {
    TextView requestorCodeValidation;
    TextView contact_extn02CodeValidation;
    TextView shippingAddressValidation;

    EditText et_contact_criteria,et_requester_contact_extn02Code_value,et_shipping_address_criteria;
    private TextView et_contact_criteria_alt;
    Spinner requestorTypeSpinner,requestorNoSpinner;
    EditText requestorNoEditTxt;
    private ArrayList<CatalogEntryCaches> reqTypeCatalogEntryCacheses;
    private HashMap<String,Boolean> clientsidevalidateMap;
    private String[] childBusinessEntityCodes;
    private ServiceEntity serviceEntity;
    boolean isTRIMBLE_Client;


    /**
     * Starts the requester contact lookup. The search text comes from either the extn02 code field
     * or the contact criteria field, and it is filtered by requestor type and business entity
     * code.
     */
    public void getRequesterContacts(boolean isExtn02Value) {
        SearchRequest searchRequest = new SearchRequest();
        try {

            List<SearchRequestAttribute> listOfSearchRequestAttribute = new ArrayList<SearchRequestAttribute>();

            SearchRequestAttribute attr = new SearchRequestAttribute();
            attr.setName("search_text");
            if(isExtn02Value){
                attr.setValue(et_requester_contact_extn02Code_value.getText().toString());
            }
            else {
                attr.setValue(et_contact_criteria.getText().toString());
            }
            attr.setCondition("CONTAINS");


            listOfSearchRequestAttribute.add(attr);

            attr = new SearchRequestAttribute();
            attr.setName("master_BeTypeCode");
            if(reqTypeCatalogEntryCacheses != null) {
                // When the selected requestor type has an empty entry code, every entry code from
                // index 1 onward is joined with commas and sent with the IN condition instead. For
                // example, codes "", "A", "B" give "A,B". Entry 0 is never part of the list.
                String typeCode = reqTypeCatalogEntryCacheses.get(requestorTypeSpinner.getSelectedItemPosition()).getEntryCode();

                if(typeCode.equalsIgnoreCase("")){
                    typeCode = "";
                    if(reqTypeCatalogEntryCacheses.size() > 0) {
                        String data = "";
                        for (int i = 1; i < reqTypeCatalogEntryCacheses.size(); i++) {
                            data = data + reqTypeCatalogEntryCacheses.get(i).getEntryCode() + ",";
                        }
                        // This drops the trailing comma that the loop leaves after the last code.
                        typeCode = data.substring(0, data.length() - 1);
                    }

                    // For the Trimble client the joined value is sent as it is, even when it is
                    // empty. For other clients an empty value becomes "NONE".
                    if(isTRIMBLE_Client){
                        attr.setValue(typeCode);
                    }
                    else {
                        if (typeCode != null && !typeCode.isEmpty()) {
                            attr.setValue(typeCode);
                        } else {
                            attr.setValue("NONE");
                        }
                    }
                }else{
                    attr.setValue(typeCode);
                }
            }

            attr.setCondition("IN");
            listOfSearchRequestAttribute.add(attr);

            attr = new SearchRequestAttribute();
            attr.setName("master_BeCode");
            // With the requestor code lookup privilege, the business entity code is taken from the
            // free-text field. Without it, the code comes from the child business entity code at
            // the requestor number spinner position. This means the spinner positions must line up
            // with childBusinessEntityCodes.
            if(AccessControlManager.getInstance().isAccessAllowed(SupportSpecs.getInstance().activityInstance, "SUPPORT_REQUESTOR_CODE_LOOKUP",null,null)) {
                if(requestorNoEditTxt.getText() != null) {
                    attr.setValue(requestorNoEditTxt.getText().toString());
                }
            }
            else {
                // If there are no child codes, no value is set on master_BeCode, but the attribute
                // is still added with IN.
                if(childBusinessEntityCodes.length > 0){
                    String beCode = childBusinessEntityCodes[requestorNoSpinner.getSelectedItemPosition()];

                    if(isTRIMBLE_Client){
                        attr.setValue(beCode);
                    }
                    else {
                        if (beCode != null && !beCode.isEmpty()) {
                            attr.setValue(beCode);
                        } else {
                            attr.setValue("NONE");
                        }
                    }
                }
            }
            attr.setCondition("IN");
            listOfSearchRequestAttribute.add(attr);

            searchRequest.setAttributes(listOfSearchRequestAttribute);
            // The Trimble client searches its own contacts lookup entity. The alternate contact
            // lookup always uses the common entity.
            if(isTRIMBLE_Client){
                searchRequest.setEntityName("TrimbleBusinessEntityContactsLookup");
            }
            else {
                searchRequest.setEntityName("BusinessEntityContactsLookup");
            }
            // The sub-container is set to the current container before the lookup activity is
            // launched.
            SupportSpecs.getInstance().setSubContainer_ID(SupportSpecs.getInstance().getActivityInstance(),SupportSpecs.getInstance().getContainer_ID());
            Intent LookupSearchResultDisplayIntent = new Intent(SupportSpecs.getInstance().getActivityInstance(), LookupSearchResultDisplayActivity.class);
            Bundle LookupSearchResultDisplayBundle = new Bundle();
            LookupSearchResultDisplayBundle.putString("type_of_search", "lookup_search");
            LookupSearchResultDisplayBundle.putString("dbName", "support.db");
            // The search request travels to the lookup activity as Gson JSON. Its attribute names
            // and conditions must match what the lookup entity expects.
            LookupSearchResultDisplayBundle.putString("search_request", new Gson().toJson(searchRequest));
            LookupSearchResultDisplayBundle.putString("json_name", CommonUtilities.getInstance().getJsonFromLoaddedAssets(SupportSpecs.getInstance().getActivityInstance(), "support_lookup_search_requester_contact.json"));
            LookupSearchResultDisplayBundle.putString("sb_img_font", SupportSpecs.getInstance().getActivityInstance().getResources().getString(R.string.SUPPORT_SQUARE_IMAGE));
            if(SupportSpecs.getInstance().supportType == 1){
                LookupSearchResultDisplayBundle.putString("sb_name",getResources().getString(R.string.Parts_support));
            }else{
                LookupSearchResultDisplayBundle.putString("sb_name", getResources().getString(R.string.support_module_name));
            }
            LookupSearchResultDisplayIntent.putExtras(LookupSearchResultDisplayBundle);
            // The request code tells the two results apart. 1031 is used when the search text
            // comes from the extn02 code field, and 1026 is used when it comes from the contact
            // criteria field.
            if(isExtn02Value) {
                SupportNewRequestorInformationFragment.this.startActivityForResult(LookupSearchResultDisplayIntent, 1031);
            }
            else {
                SupportNewRequestorInformationFragment.this.startActivityForResult(LookupSearchResultDisplayIntent, 1026);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Starts the alternate contact lookup with request code 2017. It uses the same type and entity
     * code filters as the requester contact lookup. Unlike that lookup, empty values always become
     * "NONE" here, for every client.
     */
    public void getRequesterAlternateContacts() {
        SearchRequest searchRequest = new SearchRequest();
        try {

            List<SearchRequestAttribute> listOfSearchRequestAttribute = new ArrayList<SearchRequestAttribute>();

            SearchRequestAttribute attr = new SearchRequestAttribute();
            attr.setName("search_text");
            attr.setValue(et_contact_criteria_alt.getText().toString());
            attr.setCondition("CONTAINS");
            listOfSearchRequestAttribute.add(attr);

            attr = new SearchRequestAttribute();
            attr.setName("master_BeTypeCode");
            if(reqTypeCatalogEntryCacheses != null) {
                // An empty entry code at the selected position expands to all entry codes from
                // index 1 onward, joined by commas.
                String typeCode = reqTypeCatalogEntryCacheses.get(requestorTypeSpinner.getSelectedItemPosition()).getEntryCode();

                if(typeCode.equalsIgnoreCase("")){
                    typeCode = "";
                    if(reqTypeCatalogEntryCacheses.size() > 0) {
                        String data = "";
                        for (int i = 1; i < reqTypeCatalogEntryCacheses.size(); i++) {
                            data = data + reqTypeCatalogEntryCacheses.get(i).getEntryCode() + ",";
                        }
                        typeCode = data.substring(0, data.length() - 1);
                    }

                    if (typeCode != null && !typeCode.isEmpty()) {
                        attr.setValue(typeCode);
                    } else {
                        attr.setValue("NONE");
                    }

                }else{
                    attr.setValue(typeCode);
                }
            }

            attr.setCondition("IN");
            listOfSearchRequestAttribute.add(attr);

            attr = new SearchRequestAttribute();
            attr.setName("master_BeCode");
            if(AccessControlManager.getInstance().isAccessAllowed(SupportSpecs.getInstance().activityInstance, "SUPPORT_REQUESTOR_CODE_LOOKUP",null,null)) {
                if(requestorNoEditTxt.getText() != null) {
                    attr.setValue(requestorNoEditTxt.getText().toString());
                }
            }
            else {
                // Here an empty child code is always replaced by "NONE"; there is no
                // client-specific branch.
                if(childBusinessEntityCodes.length > 0){
                    String beCode = childBusinessEntityCodes[requestorNoSpinner.getSelectedItemPosition()];

                    if (beCode != null && !beCode.isEmpty()) {
                        attr.setValue(beCode);
                    } else {
                        attr.setValue("NONE");
                    }
                }
            }
            attr.setCondition("IN");
            listOfSearchRequestAttribute.add(attr);

            searchRequest.setAttributes(listOfSearchRequestAttribute);
            searchRequest.setEntityName("BusinessEntityContactsLookup");
            SupportSpecs.getInstance().setSubContainer_ID(SupportSpecs.getInstance().getActivityInstance(),SupportSpecs.getInstance().getContainer_ID());
            Intent LookupSearchResultDisplayIntent = new Intent(SupportSpecs.getInstance().getActivityInstance(), LookupSearchResultDisplayActivity.class);
            Bundle LookupSearchResultDisplayBundle = new Bundle();
            LookupSearchResultDisplayBundle.putString("type_of_search", "lookup_search");
            LookupSearchResultDisplayBundle.putString("dbName", "support.db");
            LookupSearchResultDisplayBundle.putString("search_request", new Gson().toJson(searchRequest));
            LookupSearchResultDisplayBundle.putString("json_name", CommonUtilities.getInstance().getJsonFromLoaddedAssets(SupportSpecs.getInstance().getActivityInstance(), "support_lookup_search_requester_contact.json"));
            LookupSearchResultDisplayBundle.putString("sb_img_font", SupportSpecs.getInstance().getActivityInstance().getResources().getString(R.string.SUPPORT_SQUARE_IMAGE));
            if(SupportSpecs.getInstance().supportType == 1){
                LookupSearchResultDisplayBundle.putString("sb_name",getResources().getString(R.string.Parts_support));
            }else{
                LookupSearchResultDisplayBundle.putString("sb_name", getResources().getString(R.string.support_module_name));
            }
            LookupSearchResultDisplayIntent.putExtras(LookupSearchResultDisplayBundle);
            SupportNewRequestorInformationFragment.this.startActivityForResult(LookupSearchResultDisplayIntent, 2017);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Starts the shipping address lookup with request code 31012. The search text is empty, so the
     * search is narrowed only by type code and entity code. Both use the EQ condition here, not
     * IN.
     */
    private void getShippingAddress(){

        SearchRequest searchRequest = new SearchRequest();
        try {

            List<SearchRequestAttribute> listOfSearchRequestAttribute = new ArrayList<SearchRequestAttribute>();

            SearchRequestAttribute attr = new SearchRequestAttribute();
            attr.setName("search_text");
            attr.setValue("");
            attr.setCondition("CONTAINS");
            listOfSearchRequestAttribute.add(attr);

            attr = new SearchRequestAttribute();
            attr.setName("master_TypeCode");
            if(reqTypeCatalogEntryCacheses != null) {
                String typeCode = reqTypeCatalogEntryCacheses.get(requestorTypeSpinner.getSelectedItemPosition()).getEntryCode();

                // The same comma-joined code list is built here, but it is sent with the EQ
                // condition. An empty result is passed on unchanged instead of becoming "NONE".
                if(typeCode.equalsIgnoreCase("")){
                    typeCode = "";
                    if(reqTypeCatalogEntryCacheses.size() > 0) {
                        String data = "";
                        for (int i = 1; i < reqTypeCatalogEntryCacheses.size(); i++) {
                            data = data + reqTypeCatalogEntryCacheses.get(i).getEntryCode() + ",";
                        }
                        typeCode = data.substring(0, data.length() - 1);
                    }

                    attr.setValue(typeCode);

                }else{
                    attr.setValue(typeCode);
                }
            }

            attr.setCondition("EQ");
            listOfSearchRequestAttribute.add(attr);

            attr = new SearchRequestAttribute();
            attr.setName("master_Code");
            if(AccessControlManager.getInstance().isAccessAllowed(SupportSpecs.getInstance().activityInstance, "SUPPORT_REQUESTOR_CODE_LOOKUP",null,null)) {
                if(requestorNoEditTxt.getText() != null) {
                    attr.setValue(requestorNoEditTxt.getText().toString());
                }
            }
            else {
                // The child code at the spinner position is sent as it is, even when it is empty
                // or null.
                if(childBusinessEntityCodes.length > 0){
                    String beCode = childBusinessEntityCodes[requestorNoSpinner.getSelectedItemPosition()];

                    attr.setValue(beCode);

                }
            }
            attr.setCondition("EQ");
            listOfSearchRequestAttribute.add(attr);

            searchRequest.setAttributes(listOfSearchRequestAttribute);
            searchRequest.setEntityName("TRelationalBusinessEntityAddress");
            SupportSpecs.getInstance().setSubContainer_ID(SupportSpecs.getInstance().getActivityInstance(),SupportSpecs.getInstance().getContainer_ID());
            Intent LookupSearchResultDisplayIntent = new Intent(SupportSpecs.getInstance().getActivityInstance(), LookupSearchResultDisplayActivity.class);
            Bundle LookupSearchResultDisplayBundle = new Bundle();
            LookupSearchResultDisplayBundle.putString("type_of_search", "lookup_search");
            LookupSearchResultDisplayBundle.putString("dbName", "support.db");
            LookupSearchResultDisplayBundle.putString("search_request", new Gson().toJson(searchRequest));
            LookupSearchResultDisplayBundle.putString("json_name", CommonUtilities.getInstance().getJsonFromLoaddedAssets(SupportSpecs.getInstance().getActivityInstance(), "support_lookup_search_shipping_address.json"));
            LookupSearchResultDisplayBundle.putString("sb_img_font", SupportSpecs.getInstance().getActivityInstance().getResources().getString(R.string.SUPPORT_SQUARE_IMAGE));
            // Unlike the contact lookups, this bar name is always the support module name and does
            // not depend on supportType.
            LookupSearchResultDisplayBundle.putString("sb_name", SupportSpecs.getInstance().getActivityInstance().getResources().getString(R.string.support_module_name));
            LookupSearchResultDisplayIntent.putExtras(LookupSearchResultDisplayBundle);
            SupportNewRequestorInformationFragment.this.startActivityForResult(LookupSearchResultDisplayIntent, 31012);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds an address from the attributes of the selected lookup row and shows it as text in the
     * shipping address field. Attributes that are missing stay as empty strings. Unknown attribute
     * names are ignored.
     */
    private void getShppingAdressDetails(HomeList homeList){
        try {
            EntityAddress entityAddress = null;
            String addr1 = "", addr2 = "", addr3 = "", city = "", state = "", country = "", zip = "";
            Attributes[] attributes = homeList.getAttributes();
            for (int j = 0; j < attributes.length; j++) {
                String attrName = attributes[j].getName();
                String value = attributes[j].getValue();
                switch (attrName) {
                    case "addr_Address1":
                        addr1 = value;
                        break;
                    case "addr_Address2":
                        addr2 = value;
                        break;
                    case "addr_Address3":
                        addr3 = value;
                        break;
                    case "addr_City":
                        city = value;
                        break;
                    case "addr_Zip":
                        zip = value;
                        break;
                    case "addr_State":
                        state = value;
                        break;
                    case "addr_CountryName":
                        country = value;
                        break;
                }
            }

            entityAddress = new EntityAddress();
            entityAddress.setAddress1(addr1);
            entityAddress.setAddress2(addr2);
            entityAddress.setAddress3(addr3);
            entityAddress.setCity(city);
            entityAddress.setZip(zip);

            // State and country are carried only by name. No other fields are set on these
            // objects.
            State st = new State();
            st.setName(state);
            entityAddress.setState(st);
            Country ct = new Country();
            ct.setName(country);
            entityAddress.setCountry(ct);

            et_shipping_address_criteria.setText(getFullAddressAsTxt(entityAddress));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows the selected contact's first and last name in the extn02 code field. The trim removes
     * the separating space when one of the two names is missing.
     */
    private void getContactExtn02Code(HomeList homeList){
        try {
            String fName="",lName="";
            Attributes[] attributes = homeList.getAttributes();
            for (int j = 0; j < attributes.length; j++) {
                String attrName = attributes[j].getName();
                String value = attributes[j].getValue();
                switch (attrName) {
                    case "master_FirstName":
                        fName = value;
                        break;
                    case "master_LastName":
                        lName = value;
                        break;
                }
            }


            et_requester_contact_extn02Code_value.setText((fName+" "+lName).trim());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds a contact from the selected lookup row. It stores the contact as the requester, or,
     * when saveAltneteContact is true, as the single alternate contact party.
     */
    private void getContactDetails(HomeList homeList,boolean saveAltneteContact) {
        try {
            String id="",fName="",lName="",email="",phone="",phoneExt="",department="",contactType="",prefferedContactMethod="";
            Attributes[] attributes = homeList.getAttributes();
            for (int j = 0; j < attributes.length; j++) {
                String attrName = attributes[j].getName();
                String value = attributes[j].getValue();
                switch (attrName) {
                    case "master_Id":
                        id = value;
                        break;
                    case "master_FirstName":
                        fName = value;
                        break;
                    case "master_LastName":
                        lName = value;
                        break;
                    case "master_Email":
                        email = value;
                        break;
                    case "master_ContactType":
                        contactType = value;
                        break;
                    case "master_PrefferedContactMethod":
                        prefferedContactMethod = value;
                        break;
                    case "master_Department":
                        department = value;
                        break;
                    case "master_Phone":
                        phone = value;
                        break;
                    case "master_PhoneExt":
                        phoneExt = value;
                        break;
                }
            }

            EntityContact contact = new EntityContact();
            // An id that is missing or not numeric falls back to 0.
            try {
                contact.setId(Long.parseLong(id));
            } catch (Exception e) {
                e.printStackTrace();
                contact.setId(0l);
            }
            contact.setFirstName(fName);
            contact.setLastName(lName);
            contact.setEmail(email);
            contact.setContactType(contactType);
            contact.setPreferredContactMethod(prefferedContactMethod);
            contact.setDepartment(department);
            contact.setPhone(phone);
            contact.setPhoneExt(phoneExt);


            if (!saveAltneteContact) {
                ServiceEntityRequester serviceEntityRequester = null;
                // An existing requester is reused so that its other fields are kept, and only its
                // contact is replaced.
                if (serviceEntity != null && serviceEntity.getRequester() != null) {
                    serviceEntityRequester = serviceEntity.getRequester();
                } else {
                    serviceEntityRequester = new ServiceEntityRequester();
                }
                serviceEntityRequester.setContact(contact);
                // This call expects serviceEntity to be set. If it is null, the exception is
                // caught and the UI updates below are skipped.
                serviceEntity.setRequester(serviceEntityRequester);
                enableSelectedAddress();
                // Which operation icons are shown depends on whether a contact may be added for
                // this requester's type code and id.
                if(ContactHandler.getInstance().isBusinessEntityContactCanAdd(SupportSpecs.getInstance().getActivityInstance(),serviceEntityRequester.getTypeCode(),"" + serviceEntityRequester.getId())){
                    enableAllOpertaionIcons();
                }
                else {
                    enableOnlySearchIcon();
                }
            } else {
                ServiceEntityParty party;
                // Only the first existing party is kept and reused. Any other parties are dropped
                // when the list is replaced by this one-element list.
                if(serviceEntity != null && serviceEntity.getParties() != null && serviceEntity.getParties().size() > 0){
                    party = serviceEntity.getParties().get(0);
                }
                else {
                    party = new ServiceEntityParty();
                }
                List<ServiceEntityParty> partyList = new ArrayList<>();
                // The party category and type are fixed values that mark this party as the
                // requester's alternate contact.
                party.setPartyCategory("SRRequesterAlternateContact");// Add Static value.
                party.setPartyType("SREdaxRequestorAlternateContact");// Add Static value.
                party.setPartyContact(contact);
                partyList.add(party);
                serviceEntity.setParties(partyList);
                enableSelectedAltenateAddress();
                enableAllOpertaionIconsForAltContact();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows or hides the validation messages for the requester code, shipping address and extn02
     * code. A key that is missing from the map leaves its message untouched. A null or false value
     * shows the message.
     */
    private void displayClientSideValidationMessages(){
        if(clientsidevalidateMap != null && clientsidevalidateMap.size() > 0) {

            if (clientsidevalidateMap.containsKey("requester_code")) {
                if (clientsidevalidateMap.get("requester_code") != null && clientsidevalidateMap.get("requester_code").booleanValue()) {
                    requestorCodeValidation.setVisibility(View.GONE);
                }else{
                    requestorCodeValidation.setVisibility(View.VISIBLE);
                    // The localized label is used when one exists. Otherwise the text falls back
                    // to the string resource.
                    if (LocalizationHelper.getInstance().getLabelDisplayValue(SupportSpecs.getInstance().getActivityInstance().getResources().getString(R.string.SUPPORT_LOCALE_REQUESTER_CODE_REQUIRED)) != null) {
                        requestorCodeValidation.setText(LocalizationHelper.getInstance().getLabelDisplayValue(SupportSpecs.getInstance().getActivityInstance().getResources().getString(R.string.SUPPORT_LOCALE_REQUESTER_CODE_REQUIRED)));
                    } else {
                        requestorCodeValidation.setText(SupportSpecs.getInstance().getActivityInstance().getResources().getString(R.string.SUPPORT_REQUESTER_CODE_REQUIRED));
                    }
                }
            }


            // The extn01 value key controls the shipping address message.
            if (clientsidevalidateMap.containsKey("requester_extension_extn01Value")) {
                if (clientsidevalidateMap.get("requester_extension_extn01Value") != null && clientsidevalidateMap.get("requester_extension_extn01Value").booleanValue()) {
                    shippingAddressValidation.setVisibility(View.GONE);
                }else{
                    shippingAddressValidation.setVisibility(View.VISIBLE);
                    // Unlike the requester code message, this one is looked up as a localized
                    // message instead of a label.
                    if (LocalizationHelper.getInstance().getMessageDisplayValue(SupportSpecs.getInstance().getActivityInstance().getResources().getString(R.string.SUPPORT_LOCALE_SHIPPING_ADDRESS_REQ)) != null) {
                        shippingAddressValidation.setText(LocalizationHelper.getInstance().getMessageDisplayValue(SupportSpecs.getInstance().getActivityInstance().getResources().getString(R.string.SUPPORT_LOCALE_SHIPPING_ADDRESS_REQ)));
                    } else {
                        shippingAddressValidation.setText(SupportSpecs.getInstance().getActivityInstance().getResources().getString(R.string.SUPPORT_SHIPPING_ADDRESS_REQ));
                    }
                }
            }


            if (clientsidevalidateMap.containsKey("requester_contact_extension_extn02code")) {
                if (clientsidevalidateMap.get("requester_contact_extension_extn02code") != null && clientsidevalidateMap.get("requester_contact_extension_extn02code").booleanValue()) {
                    contact_extn02CodeValidation.setVisibility(View.GONE);
                }else{
                    contact_extn02CodeValidation.setVisibility(View.VISIBLE);
                    // getLocaleString receives both the locale key and the string resource for
                    // this message.
                    contact_extn02CodeValidation.setText(LocalizationHelper.getInstance().getLocaleString(SupportSpecs.getInstance().getActivityInstance().getResources().getString(R.string.locale_support_requestor_contact_extn_extn02code_validation),SupportSpecs.getInstance().getActivityInstance().getResources().getString(R.string.support_requestor_contact_extn_extn02code_validation)));
                }
            }
        }
    }

}

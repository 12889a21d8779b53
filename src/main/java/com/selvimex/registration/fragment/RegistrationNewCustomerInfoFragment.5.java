package com.selvimex.registration.fragment;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.gson.Gson;
import com.selvimex.CommonUtilities;
import com.selvimex.androidutils.lookupsearch.LookupSearchResultDisplayActivity;
import com.selvimex.businessentity.BusinessEntityListener;
import com.selvimex.businessentity.RetrieveBusinessEntity;
import com.selvimex.components.customer.CustomerNewActivity;
import com.selvimex.contact.ContactHandler;
import com.selvimex.domain.MizeResponse;
import com.selvimex.domain.SearchRequest;
import com.selvimex.domain.SearchRequestAttribute;
import com.selvimex.domain.businessentity.BusinessEntity;
import com.selvimex.domain.businessentity.BusinessEntityAddress;
import com.selvimex.domain.common.EntityAddress;
import com.selvimex.domain.home.Attributes;
import com.selvimex.domain.home.HomeList;
import com.selvimex.domain.product.ProductRegistration;
import com.selvimex.privileges.cc_privileges.AccessControlManager;
import com.selvimex.registration.R;
import com.selvimex.registration.common.RegConstants;
import com.selvimex.registration.common.RegistrationConstants;
import com.selvimex.registration.common.RegistrationHelper;
import com.selvimex.registration.common.RegistrationSpecs;

import java.util.ArrayList;
import java.util.List;

import models.UserSessionInfo;

/**
 * Customer section of product registration. It fills the customer fields from lookup results, from
 * the new or edit customer screen, or from a fetched business entity, and copies them into the
 * shared ProductRegistration.
 */
public class  RegistrationNewCustomerInfoFragment extends androidx.fragment.app.Fragment  implements RegConstants {
    /**
     * Static, so the value is shared by every instance and outlives the fragment. -1 means no
     * pending selection. The setters reset it after applying a result.
     */
    public static int mSelectedCustomerNoIndex = -1;
    public static int mSelectedCustomerRefIndex = -1;
    private LinearLayout layoutCustomerName;

    private RegistrationHelper registrationHelper;
    private String[] mCustomerTypeEntryCodes;
    private TextView txt_customer_info_icon;
    private LinearLayout layoutCustomerAddress;
    private Spinner stateSpinner;
    protected String[] stateNames;
    private TextView txtCustomerAddress;
     ProductRegistration productRegistration;
     private UserSessionInfo userSessionInfo;


    private EditText customerNo;
    private EditText customerRef;
    private EditText customerName;
    private EditText customerZipCode;
    private EditText customerCity;
    private EditText customerAddressLine1;
    private Spinner customerTypeSpinner;


    protected void getCustomerNumber(int position){
        SearchRequest searchRequest = new SearchRequest();
        try {
            List<SearchRequestAttribute> searchRequestAttributes = new ArrayList<>();

            SearchRequestAttribute searchRequestAttribute = new SearchRequestAttribute();
            searchRequestAttribute.setName("search_text");
            searchRequestAttribute.setValue(customerNo.getText().toString());
            searchRequestAttribute.setCondition("CONTAINS");
            searchRequestAttributes.add(searchRequestAttribute);

            SearchRequestAttribute searchRequestAttributeType = new SearchRequestAttribute();
            searchRequestAttributeType.setName("master_TypeCode");
            // Indexes the codes array by spinner position, so the array must line up one-to-one
            // with the spinner entries. An empty code means no type was chosen.
            String selectedCustTypeCode = mCustomerTypeEntryCodes[customerTypeSpinner.getSelectedItemPosition()];
            if (selectedCustTypeCode.equalsIgnoreCase("")){
                // No type selected: search across all type codes after the first entry
                String typevalues = "";
                if (mCustomerTypeEntryCodes.length >0){
                    String typecode = "";
                    for (int i = 1; i <mCustomerTypeEntryCodes.length; i++) {
                        typecode = typecode + mCustomerTypeEntryCodes[i]+",";
                    }
                    // Drops the trailing comma, so codes "A","B","C" give "B,C". Index 0 is
                    // skipped, the entry paired with the blank selection. If only one entry
                    // exists, typecode stays empty and substring(0, -1) throws, which the catch
                    // below swallows, so no lookup starts.
                    typevalues = typecode.substring(0,typecode.length()-1);
                }
                searchRequestAttributeType.setValue(typevalues);
            }else{
                searchRequestAttributeType.setValue(selectedCustTypeCode);
            }
            searchRequestAttributeType.setCondition("IN");
            searchRequestAttributes.add(searchRequestAttributeType);

            // For a single-customer contact the search is narrowed to children of the session's
            // own business entity, matched on both its type code and its code.
            if (ContactHandler.getInstance().isSingleCustomer(RegistrationSpecs.getInstance().getActivityInstance())) {
                SearchRequestAttribute parentBETypeCode = new SearchRequestAttribute();
                parentBETypeCode.setName("master_ParentBETypeCode");
                parentBETypeCode.setValue(userSessionInfo.getBusinessEntity().getTypeCode());
                parentBETypeCode.setCondition("IN");
                searchRequestAttributes.add(parentBETypeCode);

                SearchRequestAttribute parentBECode = new SearchRequestAttribute();
                parentBECode.setName("master_ParentBECode");
                parentBECode.setValue(userSessionInfo.getBusinessEntity().getCode());
                parentBECode.setCondition("IN");
                searchRequestAttributes.add(parentBECode);
            }

            searchRequest.setAttributes(searchRequestAttributes);
            // The lookup entity name comes from the registration properties file. The key depends
            // on whether the client feature flag is present.
            if (!AccessControlManager.getInstance().isFeatureIncluded(RegistrationSpecs.getInstance().getActivityInstance(),"FEATURE_TRIMBLE_CLIENT"))
                searchRequest.setEntityName(RegistrationSpecs.getInstance().registration_entities_properties.getProperty("business_entity_lookup"));
            else
                searchRequest.setEntityName(RegistrationSpecs.getInstance().registration_entities_properties.getProperty("customer_business_entity"));
            // Records the sub-container before leaving, so the registration screen can be restored
            // when the lookup returns.
            RegistrationSpecs.getInstance().setSubContainerID((androidx.appcompat.app.AppCompatActivity) getActivity(), RegistrationSpecs.getInstance().getContainerID());
            Intent intent = new Intent(RegistrationSpecs.getInstance().getActivityInstance(), LookupSearchResultDisplayActivity.class);
            Bundle bundle = new Bundle();
            bundle.putString("type_of_search", "lookup_search");
            bundle.putString("dbName", "registration.db");
            bundle.putString("search_request", new Gson().toJson(searchRequest));
            bundle.putString("json_name", CommonUtilities.getInstance().getJsonFromLoaddedAssets(RegistrationSpecs.getInstance().getActivityInstance(), RegistrationConstants.LABEL_LOOKUP_SEARCH_CUSTOMER_JSON));
            bundle.putString("sb_img_font", RegistrationSpecs.getInstance().getActivityInstance().getResources().getString(R.string.REGISTRATION_SQUARE_IMAGE));
            bundle.putString("sb_name", "REGISTRATION");
            intent.putExtras(bundle);
            // Request code 1007 routes the chosen row back to the customer-number branch of
            // onActivityResult.
            startActivityForResult(intent, 1007);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request codes: 1007 is the customer number lookup, 1008 the customer reference lookup,
        // 3100 the new or edit customer screen, and 1028 the contact lookup. The first two also
        // fetch full details once the fields are filled.
        if (requestCode == 1007 && resultCode == Activity.RESULT_OK) {
            String selectedBEDetails = data.getStringExtra("item_selected");
            HomeList selectedDetails = new Gson().fromJson(selectedBEDetails, HomeList.class);
            setCustomerSelectionUpdate(selectedDetails);
            // Runs after the fields are filled, because it relies on the number and type that the
            // setter just wrote.
            getCustomerDetailsUsingCustCode();
        }
        if (requestCode == 1008 && resultCode == Activity.RESULT_OK) {
            String selectedBEDetails = data.getStringExtra("item_selected");
            HomeList selectedDetails = new Gson().fromJson(selectedBEDetails, HomeList.class);
            setCustomerRefResults(selectedDetails);
            getCustomerDetailsUsingCustCode();
        }
        if (requestCode == 3100 && resultCode == Activity.RESULT_OK) {

            try {
                Bundle extras = null;
                extras = new Bundle();
                extras = data.getExtras();
                // Only a non-empty BUSINESS_ENTITY_OBJ extra is applied. The old name, number,
                // reference and address are cleared first, so fields the returned entity lacks do
                // not keep stale values.
                if (extras != null && extras.getString("BUSINESS_ENTITY_OBJ") != null) {
                    BusinessEntity businessEntity = new Gson().fromJson(extras.getString("BUSINESS_ENTITY_OBJ"), BusinessEntity.class);
                    if (businessEntity != null) {
                        customerName.setText("");
                        customerNo.setText("");
                        customerRef.setText("");
                        txtCustomerAddress.setText("");
                        setDataToMainObj(businessEntity);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if ( requestCode == 1028 && resultCode == Activity.RESULT_OK) {
            String  selectedContact = data.getStringExtra("item_selected");
            HomeList contact = new Gson().fromJson(selectedContact, HomeList.class);
            // The contact icons and address layout are enabled only when the helper resolves the
            // contact and it has been stored on the registration.
            if (registrationHelper.getContactDetails(contact,true) !=null){
                if(productRegistration.getCustomerBEContact() !=null){
                    enableAllOpertaionIconsForCustomerContact();
                    enableCustomerContactAddreessLayout();
                }
            }

        }
    }
    /**
     * Fills the reference, number and name from a reference-lookup row. Attributes not in the
     * switch are ignored, and missing ones leave the field empty.
     */
    public void setCustomerRefResults(HomeList selectedList) {
        try {
            Attributes[] attributes = selectedList.getAttributes();
            String customer_type_code= "";
            String customer_name= "";
            String customer_int_id= "";
            String customer_no = "";
            String customer_ref = "";

            for (int l=0; l<attributes.length; l++){

                String name = attributes[l].getName();
                String value = attributes[l].getValue();
                switch (name) {
                    case "master_BusinessEntityReference":
                        customer_ref = value;
                        break;
                    case "master_TypeCode":
                        customer_type_code = value;
                        break;
                    case "master_Code":
                        customer_no=value;
                        break;
                    case "intl_Name":
                        customer_name=value;
                        break;
                    case "master_Id":
                        customer_int_id=value;
                        break;
                }

            }

            // Type matching is case-insensitive and runs only when there is more than one code.
            // Index 0 can match here, and if codes repeat the last match wins.
            for (int i = 0; i < mCustomerTypeEntryCodes.length; i++) {
                if (mCustomerTypeEntryCodes.length > 1) {
                    if (mCustomerTypeEntryCodes[i].equalsIgnoreCase(customer_type_code)) {
                        customerTypeSpinner.setSelection(i);
                    }
                }

            }

            customerRef.setText(customer_ref);
            customerNo.setText(customer_no);
            customerName.setText(customer_name);
            // The customer info icon appears only when the row carries an internal id and the
            // customer-360 feature is on. It is never hidden here.
            if (customer_int_id.trim().length() > 0) {
                if (AccessControlManager.getInstance().isFeatureIncluded(RegistrationSpecs.getInstance().getActivityInstance(), "FEATURE_CUSTOMER360"))
                    txt_customer_info_icon.setVisibility(View.VISIBLE);
            }


            mSelectedCustomerRefIndex = -1;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Like setCustomerRefResults, but it also fills the state, zip, city and address line. The
     * reference comes from rel_BeReference, or from master_BusinessEntityReference when the client
     * flag is off. If both are present, whichever comes later in the row wins.
     */
    public void setCustomerReferSelectionUpdate(HomeList selectedList) {
        try {
            Attributes[] attributes = selectedList.getAttributes();
            String customer_type_code= "";
            String customer_no = "";
            String customer_ref = "";
            String customer_zip = "";
            String customer_city="";
            String customer_address= "";
            String state_value = "";

            for (int l=0; l<attributes.length; l++){
                String name = attributes[l].getName();
                String value = attributes[l].getValue();

                switch (name) {
                    case "master_TypeCode":
                        customer_type_code = value;
                        break;
                    case "master_Code":
                        customer_no=value;
                        break;
                    case "master_State":
                        state_value=value;
                        break;
                    case "master_Zip":
                        customer_zip=value;
                        break;
                    case "master_City":
                        customer_city=value;
                        break;
                    case "master_Address1":
                        customer_address=value;
                        break;
                    case "rel_BeReference":
                        customer_ref=value;
                        break;
                case "master_BusinessEntityReference":
                    if(!AccessControlManager.getInstance().isFeatureIncluded(RegistrationSpecs.getInstance().getActivityInstance(), "FEATURE_TRIMBLE_CLIENT"))
                        customer_ref=value;
                    break;

                }

            }

            for (int i = 0; i < mCustomerTypeEntryCodes.length; i++) {
                if (mCustomerTypeEntryCodes.length > 1) {
                    if (mCustomerTypeEntryCodes[i].equalsIgnoreCase(customer_type_code)) {
                        customerTypeSpinner.setSelection(i);
                    }
                }

            }

            customerRef.setText(customer_ref);
            customerNo.setText(customer_no);
            if (state_value != null && stateNames != null){
                if (stateNames.length > 0){
                    // Starts at 1, so the first state entry is never selected. Matching is exact
                    // and case-sensitive. With no match the spinner keeps its current selection.
                    for (int i=1; i < stateNames.length ; i++) {
                        String stateName = stateNames[i];

                        if (state_value.equals(stateName)){
                            stateSpinner.setSelection(i);
                            break;
                        }
                    }
                }
            }


            customerZipCode.setText(customer_zip);
            customerCity.setText(customer_city);
            customerAddressLine1.setText(customer_address);
            mSelectedCustomerRefIndex = -1;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Applies a customer-number lookup row. Unlike the reference path, type matching here is
     * case-sensitive, skips index 0, and stops at the first hit.
     */
    public void setCustomerSelectionUpdate(HomeList selectedList) {
        try {
            Attributes[] attributes = selectedList.getAttributes();
            String customer_type_code= "";
            String customer_name="";
            String customer_int_id="";
            String customer_no = "";
            String customer_ref = "";
            for (int l=0; l<attributes.length; l++){

                String name = attributes[l].getName();
                String value = attributes[l].getValue();
                switch (name) {
                    case "master_BusinessEntityReference":
                        customer_ref = value;
                        break;
                    case "master_Code":
                        customer_no = value;
                        break;
                    case "master_TypeCode":
                        customer_type_code = value;
                        break;
                    case "intl_Name":
                        customer_name = value;
                        break;
                    case "master_Id":
                        customer_int_id=value;
                        break;

                }

            }
            customerNo.setText(customer_no);
            customerName.setText(customer_name);
            customerRef.setText(customer_ref);
            if(customer_int_id.trim().length() > 0){
                if (AccessControlManager.getInstance().isFeatureIncluded(RegistrationSpecs.getInstance().getActivityInstance(), "FEATURE_CUSTOMER360"))
                    txt_customer_info_icon.setVisibility(View.VISIBLE);
            }


            if (mCustomerTypeEntryCodes != null && mCustomerTypeEntryCodes.length > 0){
                        for (int i = 1; i <mCustomerTypeEntryCodes.length; i++) {
                            if (customer_type_code.equals(mCustomerTypeEntryCodes[i])){
                                customerTypeSpinner.setSelection(i);
                                break;
                            }

                }

            }
            mSelectedCustomerNoIndex = -1;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The response must be a JSON array. Only its first entity is applied, and an empty or null
     * result leaves the form untouched.
     */
    private void handleOnSuccessCustomerDetails(String value) {
        try {
            BusinessEntity[] businessEntityData = null;
            Gson gson = new Gson();
            businessEntityData = gson.fromJson(value, BusinessEntity[].class);
            if (businessEntityData != null && businessEntityData.length != 0 && businessEntityData[0] != null) {
                setDataToMainObj(businessEntityData[0]);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Merges the given entity into the registration's existing customer, or into a new one, field
     * by field. Null fields on the input keep the prior values. Does nothing if
     * productRegistration is null.
     */
    public void  setDataToMainObj(BusinessEntity businessEntity){
        try {
            if (productRegistration != null){
                BusinessEntity tempBE= null;
                if(productRegistration.getCustomer() !=null)
                    tempBE = productRegistration.getCustomer();
                else
                    tempBE = new BusinessEntity();

                List<BusinessEntityAddress> businessEntityAddressList = null;
                if (tempBE.getAddresses() != null)
                    businessEntityAddressList = tempBE.getAddresses();
                else
                    businessEntityAddressList = new ArrayList<>();



                BusinessEntityAddress businessEntityAddress = null;
                // Reuses the first existing address slot, so only index 0 is ever replaced and
                // other saved addresses stay as they were.
                if (businessEntityAddressList == null || businessEntityAddressList.size() == 0)
                    businessEntityAddress = new BusinessEntityAddress();
                else
                    businessEntityAddress = businessEntityAddressList.get(0);


                // Both branches set only block-local variables, so nothing outside this block
                // changes.
                if(businessEntityAddress !=null && businessEntityAddress.getEntityAddress() !=null){
                    EntityAddress tempAddressObj =   businessEntityAddress.getEntityAddress();
                }else{
                    EntityAddress tempAddressObj = new EntityAddress();
                }

                if(businessEntity.getId() !=null){
                    tempBE.setId(businessEntity.getId());
                    if (AccessControlManager.getInstance().isFeatureIncluded(RegistrationSpecs.getInstance().getActivityInstance(), "FEATURE_CUSTOMER360"))
                        txt_customer_info_icon.setVisibility(View.VISIBLE);
                }

                if(businessEntity.getIntl() !=null){
                    tempBE.setIntl(businessEntity.getIntl());
                    // The name and the UI state change only when the first localized entry has a
                    // name. A non-null but empty list still replaces the stored intl data.
                    if(businessEntity.getIntl().size() !=0){
                        if(businessEntity.getIntl().get(0).getName() !=null){
                            customerName.setText(businessEntity.getIntl().get(0).getName());
                            enableAllOpertaionIcons();
                            if(AccessControlManager.getInstance().isFeatureIncluded(RegistrationSpecs.getInstance().getActivityInstance(), "REG_CUSTMR_INFO_CUSTOMER_NAME_HIDE")) {
                                layoutCustomerName.setVisibility(View.GONE);
                            }else{
                                layoutCustomerName.setVisibility(View.VISIBLE);
                            }
                            layoutCustomerAddress.setVisibility(View.VISIBLE);
                            if(AccessControlManager.getInstance().isFeatureIncluded(RegistrationSpecs.getInstance().getActivityInstance(),"REG_CUSTOMER_CONTACT_LAYOUT_ENABLE")){
                                enableAddSearchOpertaionIconsForCustomerContact();
                            }

                        }
                    }
                }

                if(businessEntity.getBeAttribute() != null) {
                    tempBE.setBeAttribute(businessEntity.getBeAttribute());
                }

                if( businessEntity.getAddresses() !=null && businessEntity.getAddresses().size() !=0 ){
                    for (int j =0; j<  businessEntity.getAddresses().size(); j++) {
                        // Picks the first address with isPreferred "Y", compared
                        // case-insensitively. A null isPreferred on a non-null address throws and
                        // aborts the rest of the merge, through the catch below.
                        if(businessEntity.getAddresses().get(j) !=null && businessEntity.getAddresses().get(j).getIsPreferred().equalsIgnoreCase("Y")){
                            if(businessEntity.getAddresses().get(j).getEntityAddress() !=null){
                                EntityAddress tempAddressObj = businessEntity.getAddresses().get(j).getEntityAddress();
                                txtCustomerAddress.setText(getFullAddressAsTxt(tempAddressObj));
                                businessEntityAddress.setEntityAddress(tempAddressObj);
                                if(businessEntityAddressList.size()>0){
                                    businessEntityAddressList.set(0, businessEntityAddress);
                                }
                                else{
                                    businessEntityAddressList.add(businessEntityAddress);
                                }
                                break;
                            }
                        }
                    }
                }

                if(businessEntity.getCode() !=null){
                    tempBE.setCode(businessEntity.getCode());
                    customerNo.setText(businessEntity.getCode());
                }

                if(businessEntity.getTypeCode() !=null){
                    tempBE.setTypeCode(businessEntity.getTypeCode());
                }
                if(businessEntity.getIsActive() !=null){
                    tempBE.setIsActive(businessEntity.getIsActive());
                }
                if(businessEntity.getBusinessEntityReference() !=null){
                    tempBE.setBusinessEntityReference(businessEntity.getBusinessEntityReference());
                    customerRef.setText(businessEntity.getBusinessEntityReference());
                }
                // The customer is written back only at the end. An exception partway leaves the
                // registration's customer reference untouched, but an existing customer object may
                // already be partly changed.
                productRegistration.setCustomer(tempBE);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Replaces the customer with a bare entity built from the form (type, number, reference). Any
     * id, name or address set earlier by setDataToMainObj is dropped.
     */
    public void setTempDataToObj(){
        if (productRegistration != null){
            BusinessEntity tempCustomer = new BusinessEntity();
            if (mCustomerTypeEntryCodes[customerTypeSpinner.getSelectedItemPosition()] !=null){
                tempCustomer.setTypeCode(mCustomerTypeEntryCodes[customerTypeSpinner.getSelectedItemPosition()]);
            }
            if (customerNo.getText() !=null){
                tempCustomer.setCode(customerNo.getText().toString());
            }
            if (customerRef.getText() !=null){
                tempCustomer.setBusinessEntityReference(customerRef.getText().toString());
            }
            productRegistration.setCustomer(tempCustomer);
        }
    }




    private void addNewCustomer() {

        Bundle bundle = new Bundle();
        // The >= check still lets position == length through, so it does not fully rule out an
        // out-of-range index. The array must cover the spinner positions.
        if (mCustomerTypeEntryCodes != null && mCustomerTypeEntryCodes.length >0
                && this.mCustomerTypeEntryCodes.length >= customerTypeSpinner.getSelectedItemPosition() && mCustomerTypeEntryCodes[customerTypeSpinner.getSelectedItemPosition()] != null) {
            bundle.putString("TYPE_CODE", mCustomerTypeEntryCodes[customerTypeSpinner.getSelectedItemPosition()]);
        }
        // Opens the customer screen in create mode with the selected type, if any. The result
        // comes back under request code 3100.
        bundle.putBoolean("IS_IN_NEW_MODE",true);
        bundle.putBoolean("IS_USER_SESION_INFO_REQRD",true);
        Intent newCustomerIntent = new Intent(RegistrationSpecs.getInstance().getActivityInstance() , CustomerNewActivity.class);
        newCustomerIntent.putExtras(bundle);
        startActivityForResult(newCustomerIntent, 3100);
    }

    /**
     * Fetches the entity by number and type, then opens it in the customer screen in edit mode.
     * Saved changes return through request code 3100 and are merged by setDataToMainObj.
     */
    private void openCustomerDetailsInEditMode() {
        try {
            BusinessEntityListener task = new BusinessEntityListener() {
                @Override
                public void onBusinessEntityTaskCompleted(MizeResponse response) {
                    if(response != null && response.getMeta() != null && response.getMeta().getStatus() != null) {
                        if (response.getMeta().getStatus().equalsIgnoreCase("SUCCESS")) {
                            Gson gson = new Gson();
                            // Round-trips the items through JSON to turn the generic payload into
                            // BusinessEntity objects. Only the first match is edited.
                            String itemsStr = gson.toJson(response.getItems());
                            if(itemsStr != null) {
                                BusinessEntity[] beArr = gson.fromJson(itemsStr, BusinessEntity[].class);
                                if( beArr != null && beArr.length > 0 ) {
                                    Bundle args = new Bundle();
                                    args.putBoolean("IS_IN_EDIT_MODE", true);
                                    args.putString("BUSINESS_ENTITY_OBJ", gson.toJson(beArr[0]));
                                    Intent newCustomerIntent = new Intent(RegistrationSpecs.getInstance().getActivityInstance() , CustomerNewActivity.class);
                                    newCustomerIntent.putExtras(args);
                                    startActivityForResult(newCustomerIntent, 3100);
                                }
                            }
                        } else {
                            // A non-SUCCESS status goes to the failure handler. A missing meta or
                            // status is silently ignored.
                            handleFailureData(response.getMeta());
                        }
                    }
                }

                @Override
                public void onBusinessEntityTaskCompleted(BusinessEntity businessEntity) {

                }

                @Override
                public void onBusinessEntityTaskStarted() {

                }

            };

            String typeCode = null;
            String beCode=null;
            if (mCustomerTypeEntryCodes != null && mCustomerTypeEntryCodes.length > 0
                    && this.mCustomerTypeEntryCodes.length >= customerTypeSpinner.getSelectedItemPosition() && mCustomerTypeEntryCodes[customerTypeSpinner.getSelectedItemPosition()] != null) {
                typeCode = mCustomerTypeEntryCodes[customerTypeSpinner.getSelectedItemPosition()];

            }

            if (customerNo.getText() != null) {
                beCode = customerNo.getText().toString();
            }

            // beCode may be an empty string, since the text is always non-null, so the request can
            // still go out with an empty code.
            if(typeCode !=null && beCode !=null) {
                Bundle apiParams = new Bundle();
                apiParams.putString("code", beCode);
                apiParams.putString("typeCode", typeCode);

                RetrieveBusinessEntity requestor = new RetrieveBusinessEntity(task);
                requestor.getBusinessEntity(RegistrationSpecs.getInstance().getActivityInstance(), apiParams);
            }


        }catch (Exception e){
            e.printStackTrace();
        }
    }


}

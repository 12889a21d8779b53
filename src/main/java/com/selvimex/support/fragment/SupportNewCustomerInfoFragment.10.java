package com.selvimex.support.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.google.gson.Gson;
import com.selvimex.CommonUtilities;
import com.selvimex.androidutils.Utils;
import com.selvimex.androidutils.localization.LocalizationHelper;
import com.selvimex.androidutils.lookupsearch.LookupSearchResultDisplayActivity;
import com.selvimex.domain.SearchRequest;
import com.selvimex.domain.SearchRequestAttribute;
import com.selvimex.domain.businessentity.BusinessEntity;
import com.selvimex.domain.businessentity.BusinessEntityAddress;
import com.selvimex.domain.businessentity.BusinessEntityIntl;
import com.selvimex.domain.common.EntityAddress;
import com.selvimex.domain.common.EntityAddressPhone;
import com.selvimex.domain.home.Attributes;
import com.selvimex.domain.home.HomeList;
import com.selvimex.domain.serviceentity.ServiceEntity;
import com.selvimex.domain.serviceentity.ServiceEntityRequest;
import com.selvimex.domain.serviceentity.ServiceEntityRequestProduct;
import com.selvimex.privileges.cc_privileges.AccessControlManager;
import com.selvimex.support.R;
import com.selvimex.support.common.SupportActionHandler;
import com.selvimex.support.common.SupportHelper;
import com.selvimex.support.common.SupportSpecs;

import java.util.ArrayList;
import java.util.List;

public class SupportNewCustomerInfoFragment extends Fragment {

    EditText partnerCRMCaseValue;


    TextView custmrName,customerId,cusRefNoTxt,linkMTPCaseTxt,linkMTPCaseInfo,partnerCRMCaseTxt,custmrNameValue,txtcustmrAddrssValue;

    TextView cusRefSearchIcon,partner_crm_et_close_btn,linkMTPCaseSearchIcon,txt_remove_custmerid_icon,txt_add_custmerid_icon,
            txt_edit_custmerid_address_icon,txt_remove_custmerref_icon,txt_custmerid_search;

    LinearLayout ll_customer_contact_name,ll_customer_contact_details;


    public String LABEL_LOOKUP_ACCESSORIESLOOKUP_JSON = "support_lookup_accessorieslookup.json";

    private boolean isTRIMBLE_Client=false;

    private ServiceEntity serviceEntity;


    private boolean isDisabledTextColor = false,isCustomerCanAddEditDelete=false;

    EditText et_customer_id_criteria,cusRefEditTxt,linkMTPCaseEditTxt;

    private SupportHelper supportHelper;

    /**
     * Fills the customer fields from a business entity and mirrors its name into the shared
     * service entity. A null entity changes nothing. Only the first name entry and the first
     * address are used.
     */
    private void setBEReferenceValues(BusinessEntity customerInfoBE) {

        if (customerInfoBE != null){

            et_customer_id_criteria.setText(customerInfoBE.getCode());

            // The add, edit and delete icons appear only when the customer may change these
            // values. Otherwise the icons are left as they are.
            if (isCustomerCanAddEditDelete){

                enableAllOpertaionIcons();
            }


            cusRefEditTxt.setText(customerInfoBE.getBusinessEntityReference());

            if (customerInfoBE.getIntl() != null && customerInfoBE.getIntl().size()>0 && customerInfoBE.getIntl().get(0) != null){


                if (customerInfoBE.getIntl().get(0).getName() != null){

                    // With this feature on, the name is shown inside the address block, so the
                    // separate name row is hidden. The name is still stored on the service entity.
                    if (AccessControlManager.getInstance().isFeatureIncluded(SupportSpecs.getInstance().getActivityInstance(), "SPRT_SERVICEREQUEST_0_PRODUCT_CUSTOMERBENAME_WITH_ADDRESS")) {

                        ll_customer_contact_name.setVisibility(View.GONE);

                    }else{

                        ll_customer_contact_name.setVisibility(View.VISIBLE);
                    }

                    custmrNameValue.setVisibility(View.VISIBLE);

                    custmrNameValue.setText(customerInfoBE.getIntl().get(0).getName());

                    setCustomerNameToGlobalObject(customerInfoBE.getIntl().get(0).getName());

                    ll_customer_contact_details.setVisibility(View.VISIBLE);
                }
            }



            // There are three outcomes here. A first address makes it drive the toolbox and the
            // address text. With no address but the feature on and a name present, the name stands
            // in as the address text. In every other case any customer address stored on the first
            // product is cleared.
            if (customerInfoBE.getAddresses() != null && customerInfoBE.getAddresses().size()>0 && customerInfoBE.getAddresses().get(0) != null){


                // The address is stored on the service entity before the toolbox is built.
                // Building the toolbox reads the service entity to prefix the customer name.
                assignEntityAddressToGlobalReference(customerInfoBE.getAddresses().get(0).getEntityAddress());


                if (customerInfoBE.getAddresses().get(0).getEntityAddress() != null){

                    customerInfoBE.getAddresses().get(0).getEntityAddress();

                    enableToolBoxOfCustomerAndAddress(customerInfoBE.getAddresses().get(0).getEntityAddress());
                }

            }else if (AccessControlManager.getInstance().isFeatureIncluded(SupportSpecs.getInstance().getActivityInstance(), "SPRT_SERVICEREQUEST_0_PRODUCT_CUSTOMERBENAME_WITH_ADDRESS")
                    && customerInfoBE != null && customerInfoBE.getIntl() != null && customerInfoBE.getIntl().size()>0 && customerInfoBE.getIntl().get(0) != null && customerInfoBE.getIntl().get(0).getName() != null){

                setCustomerNameToGlobalObject(customerInfoBE.getIntl().get(0).getName());

                txtcustmrAddrssValue.setText(customerInfoBE.getIntl().get(0).getName());

                if (isCustomerCanAddEditDelete){

                    enableAllOpertaionIcons();
                }

            }else {


                // Each level is checked before indexing, so an entity with no requests or products
                // is left untouched.
                if (serviceEntity != null && serviceEntity.getServiceRequests() != null && serviceEntity.getServiceRequests().size()>0 && serviceEntity.getServiceRequests().get(0) != null && serviceEntity.getServiceRequests().get(0).getProduct() != null && serviceEntity.getServiceRequests().get(0).getProduct().size()>0 && serviceEntity.getServiceRequests().get(0).getProduct().get(0) != null){

                    serviceEntity.getServiceRequests().get(0).getProduct().get(0).setCustomerAddress(null);
                }
            }
        }
    }

    /**
     * Writes the selected customer's id and code into the first product of the first service
     * request. A null entity instead resets that product's address to an empty one and clears its
     * name. Id and code stay as they were in that case.
     */
    private void setResponseBEToGlobalObject(BusinessEntity customerInfoBE){

        // This makes sure a service entity exists before any of its levels are read.
        serviceEntity = SupportActionHandler.getInstance().getSkeletonOfServiceEntity(serviceEntity);


        if (serviceEntity != null && serviceEntity.getServiceRequests() != null && serviceEntity.getServiceRequests().size()>0 && serviceEntity.getServiceRequests().get(0) != null){

            if (serviceEntity.getServiceRequests().get(0).getProduct() == null) {

                serviceEntity.getServiceRequests().get(0).setProduct(new ArrayList<>());
            }

            // After this step the first request always has a product at index 0, so the writes
            // below can index it directly.
            if (serviceEntity.getServiceRequests().get(0).getProduct().size() == 0) {

                serviceEntity.getServiceRequests().get(0).getProduct().add(new ServiceEntityRequestProduct());
            }
        }

        if (customerInfoBE != null){


            // Null id or code values are skipped rather than written, so earlier values survive a
            // partial entity.
            if (customerInfoBE.getId() != null) {

                serviceEntity.getServiceRequests().get(0).getProduct().get(0).setCustomerBEId(customerInfoBE.getId());
            }

            if (customerInfoBE.getCode() != null) {

                serviceEntity.getServiceRequests().get(0).getProduct().get(0).setCustomerBECode(customerInfoBE.getCode());
            }

        }else{

            ServiceEntityRequest se = serviceEntity.getServiceRequests().get(0);

            if (se != null && se.getProduct().size()>0) {

                ServiceEntityRequestProduct srp = se.getProduct().get(0);

                if (srp != null) {

                    srp.setCustomerAddress(new EntityAddress());

                    srp.setCustomerBEName(null);
                }
            }

        }
    }

    /**
     * Stores the customer name on the first product. It creates the product list and its first
     * element when they are missing, the same way setResponseBEToGlobalObject does.
     */
    private void setCustomerNameToGlobalObject(String customerName){

        serviceEntity = SupportActionHandler.getInstance().getSkeletonOfServiceEntity(serviceEntity);


        if (serviceEntity != null && serviceEntity.getServiceRequests() != null && serviceEntity.getServiceRequests().size()>0 && serviceEntity.getServiceRequests().get(0) != null){

            if (serviceEntity.getServiceRequests().get(0).getProduct() == null) {

                serviceEntity.getServiceRequests().get(0).setProduct(new ArrayList<>());
            }

            if (serviceEntity.getServiceRequests().get(0).getProduct().size() == 0) {

                serviceEntity.getServiceRequests().get(0).getProduct().add(new ServiceEntityRequestProduct());
            }


            serviceEntity.getServiceRequests().get(0).getProduct().get(0).setCustomerBEName(customerName);

        }
    }

    /**
     * Switches between two states. An empty address shows only the search icon. A non-empty
     * address shows the formatted address, with the customer name added through supportHelper.
     */
    public void enableToolBoxOfCustomerAndAddress(EntityAddress address){
        RelativeLayout.LayoutParams customerIdSearchButtonParams = (RelativeLayout.LayoutParams) txt_custmerid_search.getLayoutParams();
        RelativeLayout.LayoutParams editIcon_customerId_address_param = (RelativeLayout.LayoutParams) txt_edit_custmerid_address_icon.getLayoutParams();
        RelativeLayout.LayoutParams add_customerId_address_param = (RelativeLayout.LayoutParams) txt_add_custmerid_icon.getLayoutParams();
        RelativeLayout.LayoutParams removeCustomerId_address_Params = (RelativeLayout.LayoutParams) txt_remove_custmerid_icon.getLayoutParams();


        // getEntityAddressAsString never returns null and returns an empty string for a null
        // address. In practice this test is just an emptiness check.
        if (getEntityAddressAsString(address) == null || getEntityAddressAsString(address).toString().isEmpty()) {


            enableOnlySearchIcon();

            // For this client only, the remove icon for the customer reference follows whether a
            // customer name is already stored on the first product.
            if(isTRIMBLE_Client){
                if (serviceEntity != null && serviceEntity.getServiceRequests() != null && serviceEntity.getServiceRequests().size()>0 && serviceEntity.getServiceRequests().get(0) != null && serviceEntity.getServiceRequests().get(0).getProduct() != null && serviceEntity.getServiceRequests().get(0).getProduct().size()>0 && serviceEntity.getServiceRequests().get(0).getProduct().get(0) != null && serviceEntity.getServiceRequests().get(0).getProduct().get(0).getCustomerBEName() != null && !serviceEntity.getServiceRequests().get(0).getProduct().get(0).getCustomerBEName().isEmpty()) {
                    txt_remove_custmerref_icon.setVisibility(View.VISIBLE);
                }else{
                    txt_remove_custmerref_icon.setVisibility(View.GONE);
                }
            }



        } else{


            if (isCustomerCanAddEditDelete){

                enableAllOpertaionIcons();
            }


            // The address string is rebuilt here because the result of the check above is not
            // kept.
            String customerAddress = getEntityAddressAsString(address);


            customerAddress = supportHelper.getAddressWithCustomerName(serviceEntity,customerAddress);

            ll_customer_contact_details.setVisibility(View.VISIBLE);

            txtcustmrAddrssValue.setVisibility(View.VISIBLE);

            txtcustmrAddrssValue.setText(customerAddress);

        }

    }

    /**
     * Builds a multi-line display string. Empty or null parts are dropped along with their
     * separators. For example, address1 "1 Main St", city "Austin", state "TX", zip "78701" and
     * country "US" give "1 Main St\nAustin,TX,78701\nUS\n". Phones come last, as "type : value",
     * with a localized extension label when there is an extension.
     */
    public String getEntityAddressAsString(EntityAddress customerAddress){

        StringBuilder researchAddressStringBuilder = new StringBuilder();
        // A null address yields "", not null.
        if (customerAddress != null) {


            researchAddressStringBuilder.append(customerAddress.getAddress1() != null && !customerAddress.getAddress1().isEmpty() ? customerAddress.getAddress1() + "\n" : "");

            researchAddressStringBuilder.append(customerAddress.getAddress2() != null && !customerAddress.getAddress2().isEmpty() ? customerAddress.getAddress2() + "\n" : "");

            researchAddressStringBuilder.append(customerAddress.getAddress3() != null && !customerAddress.getAddress3().isEmpty() ? customerAddress.getAddress3() + "\n" : "");

            researchAddressStringBuilder.append(customerAddress.getCity() != null && !customerAddress.getCity().isEmpty() ? customerAddress.getCity() + "," : "");

            if (customerAddress.getState() != null){


                researchAddressStringBuilder.append(customerAddress.getState().getName() != null && !customerAddress.getState().getName().isEmpty() ? customerAddress.getState().getName()+ "," : "");
            }

            researchAddressStringBuilder.append(customerAddress.getZip() != null && !customerAddress.getZip().isEmpty() ? customerAddress.getZip() + "\n" : "");

            if (customerAddress.getCountry() != null){


                researchAddressStringBuilder.append(customerAddress.getCountry().getName() != null && !customerAddress.getCountry().getName().isEmpty() ? customerAddress.getCountry().getName()+ "\n" : "");


            }

            researchAddressStringBuilder.append(customerAddress.getEmail() != null && !customerAddress.getEmail().isEmpty() ? customerAddress.getEmail()+ "\n" : "");

            if (customerAddress.getAddressPhones() != null && customerAddress.getAddressPhones().size()>0){

                String phonetext = "";
                for (int i = 0; i < customerAddress.getAddressPhones().size(); i++) {

                    EntityAddressPhone entityAddressPhone = customerAddress.getAddressPhones().get(i);

                    if (i==0){

                        phonetext+=entityAddressPhone.getPhoneType() != null ? entityAddressPhone.getPhoneType() +" : " : "";


                    }else{

                        phonetext+=entityAddressPhone.getPhoneType() != null ? entityAddressPhone.getPhoneType() +" : " : "";
                    }

                    phonetext+=entityAddressPhone.getPhoneValue() != null && !entityAddressPhone.getPhoneValue().isEmpty() ? entityAddressPhone.getPhoneValue() : "";

                    phonetext+=entityAddressPhone.getPhoneExt() != null && !entityAddressPhone.getPhoneExt().isEmpty() ?  "  "+ LocalizationHelper.getInstance().getLocaleString(SupportSpecs.getInstance().getActivityInstance(), R.string.LOCALE_LABEL_PHONE_EXT, R.string.STRING_PHONE_EXT) + " : " + entityAddressPhone.getPhoneExt() + "\n " : "";

                }

                // The phone block is only added when at least one phone part produced text.
                researchAddressStringBuilder.append(!phonetext.isEmpty() ? phonetext + "\n" : "");
            }




        }





        return researchAddressStringBuilder.toString();

    }

    private void nonEditableCustName(){

        custmrName.setTextColor(Utils.getInstance().getColor(SupportSpecs.getInstance().getActivityInstance(), R.color.support_new_text_disabled));

        custmrNameValue.setTextColor(Utils.getInstance().getColor(SupportSpecs.getInstance().getActivityInstance(), R.color.support_new_text_disabled));

    }

    /**
     * Disabling the customer code field also hides every add, edit, delete and search action tied
     * to it.
     */
    private void nonEditableCustBECode(){

        customerId.setTextColor(Utils.getInstance().getColor(SupportSpecs.getInstance().getActivityInstance(), R.color.support_new_text_disabled));
        et_customer_id_criteria.setEnabled(false);
        et_customer_id_criteria.setHint("");

        disableAllOperations();
    }

    /**
     * Text is greyed only when isDisabledTextColor is set. The field is always disabled and its
     * hint and icons are always removed.
     */
    private void nonEditableCustRefField(){


        if (isDisabledTextColor) {
            cusRefNoTxt.setTextColor(Utils.getInstance().getColor(SupportSpecs.getInstance().getActivityInstance(), R.color.support_new_text_disabled));

            cusRefEditTxt.setTextColor(Utils.getInstance().getColor(SupportSpecs.getInstance().getActivityInstance(), R.color.support_new_text_disabled));
        }
        cusRefEditTxt.setHint("");
        cusRefEditTxt.setEnabled(false);
        cusRefSearchIcon.setVisibility(View.GONE);
        txt_remove_custmerref_icon.setVisibility(View.GONE);
    }

    private void nonEditableLinkMTPCaseField(){


        if (isDisabledTextColor) {
            linkMTPCaseTxt.setTextColor(Utils.getInstance().getColor(SupportSpecs.getInstance().getActivityInstance(), R.color.support_new_text_disabled));

            linkMTPCaseEditTxt.setTextColor(Utils.getInstance().getColor(SupportSpecs.getInstance().getActivityInstance(), R.color.support_new_text_disabled));
        }
        // The input text is greyed here whatever isDisabledTextColor says. Only the label depends
        // on the flag.
        linkMTPCaseEditTxt.setEnabled(false);
        linkMTPCaseEditTxt.setTextColor(Utils.getInstance().getColor(SupportSpecs.getInstance().getActivityInstance(), R.color.support_new_text_disabled));
        linkMTPCaseEditTxt.setHint("");
        linkMTPCaseSearchIcon.setVisibility(View.GONE);
        linkMTPCaseInfo.setVisibility(View.GONE);
    }

    private void nonEditablePartnerCRMField(){


        if (isDisabledTextColor) {
            partnerCRMCaseTxt.setTextColor(Utils.getInstance().getColor(SupportSpecs.getInstance().getActivityInstance(), R.color.support_new_text_disabled));

            partnerCRMCaseValue.setTextColor(Utils.getInstance().getColor(SupportSpecs.getInstance().getActivityInstance(), R.color.support_new_text_disabled));
        }
        partnerCRMCaseValue.setHint("");
        partnerCRMCaseValue.setEnabled(false);
        partner_crm_et_close_btn.setVisibility(View.GONE);

    }


    /**
     * Opens the multi-select lookup screen for linked cases. The typed text is used as a CONTAINS
     * search. The result comes back to this fragment under request code 1027.
     */
    private void searchAccessoriesLookup() {


        SearchRequest searchRequest = new SearchRequest();

        try {


            List<SearchRequestAttribute> attributesList = new ArrayList<>();

            SearchRequestAttribute searchRequestAttribute = new SearchRequestAttribute();
            searchRequestAttribute.setName("search_text");


            String value = linkMTPCaseEditTxt.getText().toString();

            // Commas become spaces so that pasted comma-separated codes are searched as separate
            // words. For example, "A1,B2" is sent as "A1 B2".
            if (value.contains(",")) {

                value = value.replaceAll(",", " ");
            }

            searchRequestAttribute.setValue(value);
            searchRequestAttribute.setCondition("CONTAINS");

            attributesList.add(searchRequestAttribute);


            // An IN condition with an empty value is sent together with the text search.
            SearchRequestAttribute searchRequestAttributeLookupCode = new SearchRequestAttribute();
            searchRequestAttributeLookupCode.setName("master_EntityCode");
            searchRequestAttributeLookupCode.setValue("");
            searchRequestAttributeLookupCode.setCondition("IN");

            attributesList.add(searchRequestAttributeLookupCode);

            searchRequest.setAttributes(attributesList);

            searchRequest.setEntityName("SupportRequestLookup");


            // The sub-container id is set to the current container before the lookup activity
            // starts.
            SupportSpecs.getInstance().setSubContainer_ID(SupportSpecs.getInstance().getActivityInstance(), SupportSpecs.getInstance().getContainer_ID());


            Intent locationIntent = new Intent(SupportSpecs.getInstance().getActivityInstance(), LookupSearchResultDisplayActivity.class);


            Bundle bundle = new Bundle();
            bundle.putString("type_of_search", "lookup_search");
            bundle.putString("dbName", "support.db");
            bundle.putString("search_request", new Gson().toJson(searchRequest));
            bundle.putString("json_name", CommonUtilities.getInstance().getJsonFromLoaddedAssets(SupportSpecs.getInstance().getActivityInstance(), LABEL_LOOKUP_ACCESSORIESLOOKUP_JSON));
            bundle.putString("sb_img_font", SupportSpecs.getInstance().getActivityInstance().getResources().getString(R.string.SUPPORT_SQUARE_IMAGE));

            // supportType 1 labels the lookup screen with the parts support name. Any other value
            // uses the general module name.
            if (SupportSpecs.getInstance().supportType==1) {

                bundle.putString("sb_name", getResources().getString(R.string.Parts_support));

            }else {

                bundle.putString("sb_name", getResources().getString(R.string.support_module_name));
            }

            bundle.putBoolean("IS_MULTI_SELECTED_LOOKUP",true);

            locationIntent.putExtras(bundle);
            startActivityForResult(locationIntent, 1027);


        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Joins the master_EntityCode of each selected row with ", ". The separator is left out after
     * the row at the last list index. For example, rows B2 and C3 give "B2, C3".
     */
    private void setLinkMTPCaseUpdate(ArrayList<HomeList> serviceRequestLookupList) {
        try {

            String lookupCode = "";


            if (serviceRequestLookupList != null) {
                for (int i = 0; i < serviceRequestLookupList.size(); i++) {
                    Attributes[] tempAttributes = serviceRequestLookupList.get(i).getAttributes();
                    if (tempAttributes != null) {
                        for (int j = 0; j < tempAttributes.length; j++) {
                            String key = tempAttributes[j].getName();
                            String value = tempAttributes[j].getValue();
                            // Attributes with any other name are ignored. A null name would throw
                            // inside the switch and be caught below, which leaves the field
                            // unchanged.
                            switch (key) {
                                case "master_EntityCode":

                                    if (i ==serviceRequestLookupList.size()-1) {
                                        lookupCode = lookupCode + value ;
                                    }else{
                                        lookupCode = lookupCode + value + ", ";
                                    }
                                    break;
                            }
                        }
                    }

                }
            }

            // Codes already stored in extension 1 are kept in front of the new ones. A comma is
            // added between them only if the stored value does not already end with one. For
            // example, "A1" plus "B2, C3" gives "A1,B2, C3".
            if (serviceEntity != null && serviceEntity.getExtension() != null && serviceEntity.getExtension().getExtn01Code() != null && !serviceEntity.getExtension().getExtn01Code().trim().isEmpty()){

                if (serviceEntity.getExtension().getExtn01Code().endsWith(",")){


                    lookupCode  =serviceEntity.getExtension().getExtn01Code()+lookupCode;

                }else{

                    lookupCode  =serviceEntity.getExtension().getExtn01Code()+","+lookupCode;
                }
            }



            // This replaces the field text entirely. It does not write the result back to the
            // extension.
            linkMTPCaseEditTxt.setText(lookupCode);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}

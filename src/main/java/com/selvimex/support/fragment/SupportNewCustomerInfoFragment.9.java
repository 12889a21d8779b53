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
import com.selvimex.domain.SearchMeta;
import com.selvimex.domain.SearchRequest;
import com.selvimex.domain.SearchRequestAttribute;
import com.selvimex.domain.businessentity.BusinessEntity;
import com.selvimex.domain.businessentity.BusinessEntityAttribute;
import com.selvimex.domain.catalog.CatalogEntryCaches;
import com.selvimex.domain.home.Attributes;
import com.selvimex.domain.home.HomeList;
import com.selvimex.domain.serviceentity.ServiceEntity;
import com.selvimex.domain.serviceentity.ServiceEntityRequest;
import com.selvimex.domain.serviceentity.ServiceEntityRequestProduct;
import com.selvimex.support.R;
import com.selvimex.support.activity.SupportCopyActivity;
import com.selvimex.support.activity.SupportNewActivity;
import com.selvimex.support.common.SupportConstants;
import com.selvimex.support.common.SupportSpecs;

import java.util.ArrayList;
import java.util.List;

/**
 * Fragment for the customer section of a support request: it shows localized labels and the step
 * header, starts the customer address lookup, and applies the selected result to the service
 * entity.
 */
public class SupportNewCustomerInfoFragment extends Fragment {
    //Locale Labels
    TextView mandatoryFieldTxt,su_new_txt_customer_info;
    TextView customerTypeTxt,customerNoTxt,cusRefNoTxt,cusSubtype,custmrName,su_new_txt_email;
    TextView localeTxt,addressTypeTxt,addressLine1Txt,addressLineTxt2,addressLine3Txt,cittTxt,su_new_txt_zip_code,phoneTxt;
    TextView su_new_text_country,linkMTPCaseInfo;
    ArrayList<CatalogEntryCaches> cusTypeCatalogEntryCacheses;
    Spinner customerTypeSpinner;
    TextView su_new_txt_customer_name;
    /**
     * Asset file name that is passed to the lookup screen as its "json_name" layout definition.
     */
    public String LABEL_LOOKUP_SEARCH_CUSTOMER_ADDRESS_JSON = "support_lookup_search_customer_address.json";
    private ServiceEntity serviceEntity;
    TextView tv_cc_home_section_name;
    private boolean isTRIMBLE_Client = false;
    private boolean isFromlookup = false;

    EditText et_customer_id_criteria;


    /**
     * Each label is replaced only when the localization helper returns a non-null value for its
     * key. Otherwise the text from the layout stays, so a missing translation never blanks a
     * label.
     */
    public void displayLocaleLabels(View containerView) {
        //Locale Labels display code
        //Locale Labels in CUstomer Details section
        if(LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.SUPPORT_LOCAL_LABEL_REQUIRED)) != null){
            mandatoryFieldTxt.setText(LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.SUPPORT_LOCAL_LABEL_REQUIRED)));
        }
        if(LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.SUPPORT_LOCAL_LABEL_CUSTOMER_DETAILS)) != null){
            su_new_txt_customer_info.setText(LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.SUPPORT_LOCAL_LABEL_CUSTOMER_DETAILS)));
        }
        if(LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.SUPPORT_LOCAL_LABEL_TYPE)) != null){
            customerTypeTxt.setText(LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.SUPPORT_LOCAL_LABEL_TYPE)));
        }
        if(LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.SUPPORT_LOCAL_LABEL_CUSTOMER)) != null){
            customerNoTxt.setText(LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.SUPPORT_LOCAL_LABEL_CUSTOMER)));
        }
        if(LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.SUPPORT_LOCAL_LABEL_REF_NO)) != null){
            cusRefNoTxt.setText(LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.SUPPORT_LOCAL_LABEL_REF_NO)));
        }
        if(LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.SUPPORT_LOCAL_LABEL_EMAIl)) != null){
            su_new_txt_email.setText(LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.SUPPORT_LOCAL_LABEL_EMAIl)));
        }
        if(LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.SUPPORT_LOCAL_LABEL_SUB_TYPE)) != null){
            cusSubtype.setText(LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.SUPPORT_LOCAL_LABEL_SUB_TYPE)));
        }
        if(LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.SUPPORT_LOCAL_LABEL_NAME)) != null){
            su_new_txt_customer_name.setText(LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.SUPPORT_LOCAL_LABEL_NAME)));
        }
        //Locale Labels Address Section
        if(LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.SUPPORT_LOCAL_LABEL_LOCALE)) != null){
            localeTxt.setText(LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.SUPPORT_LOCAL_LABEL_LOCALE)));
        }
        if(LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.SUPPORT_LOCAL_LABEL_ADDRESS_TYPE)) != null){
            addressTypeTxt.setText(LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.SUPPORT_LOCAL_LABEL_ADDRESS_TYPE)));
        }
        if(LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.SUPPORT_LOCAL_LABEL_ADDRESS_LINE1)) != null){
            addressLine1Txt.setText(LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.SUPPORT_LOCAL_LABEL_ADDRESS_LINE1)));
        }
        if(LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.SUPPORT_LOCAL_LABEL_ADDRESS_LINE2)) != null){
            addressLineTxt2.setText(LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.SUPPORT_LOCAL_LABEL_ADDRESS_LINE2)));
        }
        if(LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.SUPPORT_LOCAL_LABEL_ADDRESS_LINE3)) != null){
            addressLine3Txt.setText(LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.SUPPORT_LOCAL_LABEL_ADDRESS_LINE3)));
        }
        if(LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.SUPPORT_LOCAL_LABEL_CITY)) != null){
            cittTxt.setText(LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.SUPPORT_LOCAL_LABEL_CITY)));
        }
        if(LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.SUPPORT_LOCAL_LABEL_ZIP_CODE)) != null){
            su_new_txt_zip_code.setText(LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.SUPPORT_LOCAL_LABEL_ZIP_CODE)));
        }
        if(LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.SUPPORT_LOCAL_LABEL_COUNTRY)) != null){
            su_new_text_country.setText(LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.SUPPORT_LOCAL_LABEL_COUNTRY)));
        }
        if(LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.SUPPORT_LOCAL_LABEL_PHONE)) != null){
            phoneTxt.setText(LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.SUPPORT_LOCAL_LABEL_PHONE)));
        }

        // These two labels use getLocaleString, which takes a label key and a fallback resource,
        // so they are set without a null check.
        custmrName.setText(LocalizationHelper.getInstance().getLocaleString(SupportSpecs.getInstance().activityInstance,R.string.SUPPORT_LABEL_CUS_NAME,R.string.SUPPORT_CUS_NAME));
        linkMTPCaseInfo.setText(LocalizationHelper.getInstance().getLocaleString(SupportSpecs.getInstance().getActivityInstance(),R.string.Local_Label_Link_MTP_Case_Info,R.string.Link_MTP_Case_Info));

    }

    /**
     * Sets the step counter text from the entity category and status. A "Draft" entity (compared
     * ignoring case) shows one step fewer than other statuses.
     */
    public void setUpSectionHeader() {
        // The method does nothing when there is no entity or no category. Categories other than
        // the three listed also leave the header unchanged.
        if(serviceEntity != null && serviceEntity.getEntityCategory() != null ){
            switch (serviceEntity.getEntityCategory()) {
                case "DealerWarrantyClaimRequest":
                    // The title stays empty when the status is null. In that case the action bar
                    // still receives the empty string.
                    String sectionTItle = "";
                    if(serviceEntity.getEntityStatus() != null) {
                        if (serviceEntity.getEntityStatus().equalsIgnoreCase("Draft")) {
                            tv_cc_home_section_name.setText(getString(R.string.SUPPORT_PAGE_LABEL_NO_5_OF_5));
                        } else {
                            tv_cc_home_section_name.setText(getString(R.string.SUPPORT_PAGE_LABEL_NO_6_OF_6));
                        }
                        sectionTItle = getString(R.string.SUPPORT_CUSTOMER);
                    }
                    // The copy flow and the new-request flow each own their own action bar, so the
                    // title must go to whichever one is active.
                    if(SupportConstants.IS_IN_COPY_MODE){
                        SupportCopyActivity.setActionBarTitle(sectionTItle);
                    }else{
                        SupportNewActivity.setActionBarTitle(sectionTItle);
                    }

                    break;

                // Return orders and support requests share the shorter inner-page counter and
                // leave the action bar title untouched.
                case "ReturnOrderShipping":
                case "ServiceSupportRequest":
                    if(serviceEntity.getEntityStatus() != null) {
                        if (serviceEntity.getEntityStatus().equalsIgnoreCase("Draft")) {
                            tv_cc_home_section_name.setText(getString(R.string.SUPPORT_INNER_PAGE_LABEL_NO_4_OF_4));
                        } else {
                            tv_cc_home_section_name.setText(getString(R.string.SUPPORT_INNER_PAGE_LABEL_NO_5_OF_5));
                        }
                    }
                    break;

            }
        }
    }

    // Search for customer lookup
    private void searchCustomerBusinessEntityAddress() {
        SearchRequest searchRequest = new SearchRequest();
        try {
            List<SearchRequestAttribute> attributes = new ArrayList<>();
            SearchRequestAttribute requestAttribute;
            requestAttribute = new SearchRequestAttribute();
            requestAttribute.setName("search_text");
            requestAttribute.setValue(et_customer_id_criteria.getText().toString());
            // The typed text is matched with CONTAINS, so partial customer numbers or names also
            // match.
            requestAttribute.setCondition("CONTAINS");
            attributes.add(requestAttribute);

            // The logged-in user's business entity is the default parent type. The requester's
            // type replaces it whenever the requester has one.
            String customerType = CommonUtilities.getInstance().getUserSessionInfo(SupportSpecs.getInstance().getActivityInstance()).getBusinessEntity().getTypeCode();
            if (serviceEntity.getRequester().getTypeCode() != null) {
                customerType = serviceEntity.getRequester().getTypeCode();
            }

            requestAttribute = new SearchRequestAttribute();
            requestAttribute.setName("master_ParentBETypeCode");
            requestAttribute.setCondition("IN");
            requestAttribute.setValue(customerType);
            attributes.add(requestAttribute);

            requestAttribute = new SearchRequestAttribute();
            requestAttribute.setName("master_TypeCode");
            // The spinner position is used as a direct index into cusTypeCatalogEntryCacheses, so
            // the list and the spinner adapter must stay in the same order.
            String customerTypeCode = cusTypeCatalogEntryCacheses.get(customerTypeSpinner.getSelectedItemPosition()).getEntryCode();
            // An empty entry code means no specific type was picked. The search then uses every
            // listed type except the first entry.
            if (customerTypeCode.equalsIgnoreCase("")) {
                customerTypeCode = "";
                if (cusTypeCatalogEntryCacheses.size() > 0) {
                    // The loop starts at index 1 and appends a comma after each code. For example,
                    // entries "", "A", "B" give "A,B," here and "A,B" after the trim below.
                    for (int i = 1; i < cusTypeCatalogEntryCacheses.size(); i++)
                        customerTypeCode += cusTypeCatalogEntryCacheses.get(i).getEntryCode() + ",";

                    customerTypeCode = customerTypeCode.substring(0, customerTypeCode.length() - 1);
                }
                requestAttribute.setValue(customerTypeCode);
            } else {
                requestAttribute.setValue(customerTypeCode);
            }
            requestAttribute.setCondition("IN");
            attributes.add(requestAttribute);

            // The parent code follows the same rule as the type: the session entity's code is used
            // unless the requester supplies its own.
            String stpBEParentId = CommonUtilities.getInstance().getUserSessionInfo(SupportSpecs.getInstance().getActivityInstance()).getBusinessEntity().getCode();
            if (serviceEntity.getRequester().getCode() != null) {
                stpBEParentId = serviceEntity.getRequester().getCode();
            }
            requestAttribute = new SearchRequestAttribute();
            requestAttribute.setName("master_ParentBECode");
            requestAttribute.setValue(stpBEParentId);
            requestAttribute.setCondition("IN");
            attributes.add(requestAttribute);

            searchRequest.setAttributes(attributes);
            searchRequest.setEntityName("CustomerBusinessEntityAddress");
            SearchMeta searchMeta = new SearchMeta();
            // An empty result definition is sent. The columns shown come from the JSON layout
            // passed in the bundle instead.
            searchMeta.setAttributes(new ArrayList<>());
            searchRequest.setResultDefn(searchMeta);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The launch happens outside the try block. The request is therefore serialized in
        // whatever state it reached before any exception.
        Intent i = new Intent(SupportSpecs.getInstance().getActivityInstance(), LookupSearchResultDisplayActivity.class);
        Bundle b = new Bundle();
        b.putString("type_of_search", "lookup_search");
        b.putString("search_request", new Gson().toJson(searchRequest));
        b.putString("dbName", "support.db");
        b.putString("json_name", CommonUtilities.getInstance().getJsonFromLoaddedAssets(SupportSpecs.getInstance().getActivityInstance(),LABEL_LOOKUP_SEARCH_CUSTOMER_ADDRESS_JSON));
        b.putString("sb_img_font", SupportSpecs.getInstance().getActivityInstance().getResources().getString(R.string.SUPPORT_SQUARE_IMAGE));
        // A supportType of 1 labels the lookup screen with the parts support name. Any other value
        // uses the general module name.
        if (SupportSpecs.getInstance().supportType==1) {
            b.putString("sb_name", getResources().getString(R.string.Parts_support));
        }else{
            b.putString("sb_name", getResources().getString(R.string.support_module_name));
        }
        i.putExtras(b);

        // Request code 1028 must match the code checked where the lookup result is received.
        startActivityForResult(i, 1028);
    }

    // Get Business Entity Reference
    private void getBusinessEntityReference(HomeList mResult) {
        if (mResult != null && mResult.getAttributes() != null) {
            Attributes[] attributes = mResult.getAttributes();
            if (attributes.length >= 0) {
                String customerNo = "";
                String customerType = "";
                String retFieldName = "";
                String retFieldValue = "";


                // Only master_Code, master_TypeCode and addr_Id are read. Other attribute names
                // fall through the switch untouched, and a repeated name keeps its last value.
                for (Attributes attr : attributes) {
                    retFieldName = attr.getName();
                    retFieldValue = attr.getValue();

                    switch (retFieldName) {
                        case "master_Code":
                            customerNo = retFieldValue;
                            break;

                        case "master_TypeCode":
                            customerType = retFieldValue;
                            break;

                        case "addr_Id":
                            if (retFieldValue != null) {
                                try {
                                    Long.parseLong(retFieldValue);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                            break;

                    }
                }

                // The type is applied only when it is non-empty and an entity exists. The first
                // request and its first product are used, and new ones are created when either is
                // absent.
                if (customerType != null && !customerType.isEmpty()) {
                    if (serviceEntity != null) {
                        ServiceEntityRequest sr;
                        if (serviceEntity.getServiceRequests().size() > 0 && serviceEntity.getServiceRequests().get(0) != null) {
                            sr = serviceEntity.getServiceRequests().get(0);
                        } else {
                            sr = new ServiceEntityRequest();
                        }

                        List<ServiceEntityRequestProduct> products = null;
                        if (sr.getProduct() != null) {
                            products = sr.getProduct();
                        } else {
                            products = new ArrayList<>();
                        }

                        ServiceEntityRequestProduct product = null;
                        if (products != null && products.size() > 0) {
                            product = products.get(0);
                        } else {
                            product = new ServiceEntityRequestProduct();
                        }

                        product.setCustomerBETypeCode(customerType);
                        // The spinner is re-selected after the product type changes so the screen
                        // shows the type that came from the lookup.
                        selecteCustomerTypeSpinnerByUsingExistingValues();
                    }
                }

                // customerNo is initialized to "" and set only from master_Code, so this branch
                // also runs when the row has no code. In that case the field is filled with an
                // empty string.
                if (customerNo != null) {
                    et_customer_id_criteria.setText(customerNo);
                    // isFromlookup is set before the detail fetch starts.
                    isFromlookup = true;
                    getCustomerNumberDetails(customerNo);
                    if (isTRIMBLE_Client) {
                        getCustomerNumberDetails(customerNo);
                    }
                }
            }
        }
    }

    /**
     * Builds a customer BusinessEntity tagged with source "Claim" under a parent taken from the
     * requester or the session. A null or empty customerNo leaves the code unset, and an addrId of
     * -1 leaves the address id unset.
     */
    private BusinessEntity setBusinessEntityForBERefernce(String customerNo, String customerType, String customerSubcategory, long addrId, String businessEntityReference) {

        BusinessEntity businessEntity = new BusinessEntity();

        if (customerNo != null && !customerNo.isEmpty()) {
            businessEntity.setCode(customerNo);
        }
        // The type, the customerSubcategory and the reference are always copied, even when they
        // are null.
        businessEntity.setTypeCode(customerType);
        businessEntity.setIsActive(customerSubcategory);
        if (addrId != -1) {
            businessEntity.setEntityAddrId(addrId);
        }

        businessEntity.setBusinessEntityReference(businessEntityReference);
        businessEntity.setSource("Claim");

        BusinessEntity parentBusinessEntity = new BusinessEntity();

        // The parent type and code are resolved separately. The requester's value replaces the
        // session value for each one only where it is non-null.
        String stpBusinessEntityId = CommonUtilities.getInstance().getUserSessionInfo(SupportSpecs.getInstance().getActivityInstance()).getBusinessEntity().getTypeCode();
        if (serviceEntity.getRequester().getTypeCode() != null) {
            stpBusinessEntityId = serviceEntity.getRequester().getTypeCode();
        }
        parentBusinessEntity.setTypeCode(stpBusinessEntityId);

        stpBusinessEntityId = CommonUtilities.getInstance().getUserSessionInfo(SupportSpecs.getInstance().getActivityInstance()).getBusinessEntity().getCode();
        if (serviceEntity.getRequester().getCode() != null) {
            stpBusinessEntityId = serviceEntity.getRequester().getCode();
        }
        parentBusinessEntity.setCode(stpBusinessEntityId);

        businessEntity.setParentBE(parentBusinessEntity);

        BusinessEntityAttribute beAttribute = new BusinessEntityAttribute();
        // New customers are always created as not promoted and not a service provider.
        beAttribute.setIsPromoted("N");
        beAttribute.setIsServiceProvider("N");
        businessEntity.setBeAttribute(beAttribute);

        return businessEntity;
    }
}

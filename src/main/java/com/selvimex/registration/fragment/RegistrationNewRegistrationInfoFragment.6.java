package com.selvimex.registration.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.selvimex.AsyncTaskListener;
import com.selvimex.AsyncTaskManager;
import com.selvimex.CommonUtilities;
import com.selvimex.androidutils.Utils;
import com.selvimex.androidutils.actionbar.NavigationHandler;
import com.selvimex.androidutils.lookupsearch.LookupSearchResultDisplayActivity;
import com.selvimex.androidutils.networkconnection.ConnectionManager;
import com.selvimex.domain.MizeResponse;
import com.selvimex.domain.SearchRequest;
import com.selvimex.domain.SearchRequestAttribute;
import com.selvimex.domain.businessentity.BusinessEntity;
import com.selvimex.domain.catalog.CatalogEntryCaches;
import com.selvimex.domain.catalog.CatalogItem;
import com.selvimex.domain.catalog.CatalogNames;
import com.selvimex.domain.catalog.CatalogNamesArray;
import com.selvimex.domain.product.ProductRegistration;
import com.selvimex.privileges.cc_privileges.AccessControlManager;
import com.selvimex.registration.R;
import com.selvimex.registration.asynctaskpost.RegistrationCatalogsAsyncTaskPost;
import com.selvimex.registration.common.RegConstants;
import com.selvimex.registration.common.RegistrationActionHandler;
import com.selvimex.registration.common.RegistrationConstants;
import com.selvimex.registration.common.RegistrationSpecs;
import com.selvimex.registration.domainhandler.ProductRegistrationDetails;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import models.UserSessionInfo;

public class RegistrationNewRegistrationInfoFragment extends Fragment implements RegConstants {

	ProductRegistration productRegistration;

    //Prodcut Reg Info
    private Spinner registrationTypesSpinner;
	private LinearLayout registarion_newstatus_ll;
    private TextView purchaseLoactionTypesIcon;
    private TextView purchaseDateCalanderIcon;
    private TextView relatedStatusValue;
    private EditText usageValue;
    private EditText purchaseLocationEditText;
    private EditText purchaseOrderValue;
	private EditText purchaseDate;
    private EditText purchasePriceValue;
    private EditText cusDeliveryDate;
    private TextView customerDeliveryDateIcon;
    private Spinner uomSpinner;
    private TextView uomSpinnerArrow;
    private TextView purchaseLocNameValue;
    private TextView registrationTpyesImageView;
    private TextView registrationDateImageView;
    private EditText registrationDateEditText;
    private Button btnSaveForm;

    private TextView txt_search_icon;
    private TextView txt_add_icon;
    private TextView txt_edit_icon;
    private TextView txt_remove_icon;
    private EditText edit_name;


    private TextView purchaseLocationSearch;
    private Spinner purchaseLocationTypesSpinner;
    private String[] purchaseLocationTypeCodes;

    private Spinner purLocSpinner;
    private TextView purLocSpinnerIcon;
    private String[] childBusinessEntityCodes;
    private String[] childBusinessEntityTypesCodes;

    private CatalogItem[] catalogItems;
    private String[]uomCodes;
    private String[]uomNames;

    private UserSessionInfo userSessionInfo;
    LinkedHashMap linkedHashMap;

    /*
     * (non-Javadoc)
     * Helper method which will fill the purchase location spinner with the
     * child business entities of the given type and preselect the current one
     */
    private void setAdapterForChildBusinessEntity(String businessentityTypeCode) {
        try {
            // Slot 0 of both arrays is always an empty string, so the spinner shows a blank first
            // entry and real codes start at index 1. With two codes under the type, the arrays
            // hold three entries: blank, first code, second code.
            if(this.childBusinessEntityCodes == null || this.childBusinessEntityCodes.length == 0){
                this.childBusinessEntityCodes = new String[1];
                childBusinessEntityTypesCodes = new String[1];
                this.childBusinessEntityCodes[0] = "";
                childBusinessEntityTypesCodes[0] = "";

            }else {
                // When codes already exist but the type is null or the map is empty, the previous
                // arrays are kept and shown again unchanged.
                if(businessentityTypeCode!=null && linkedHashMap!=null && linkedHashMap.size()>0) {

                    // Each map value is cast to a raw ArrayList of Strings; any other value type
                    // fails the cast and is swallowed by the catch below, leaving the spinner
                    // without a new adapter.
                    ArrayList temp = (ArrayList) linkedHashMap.get(businessentityTypeCode);
                    if(temp!=null && temp.size()>0){
                        // Both arrays are rebuilt with one extra slot so index i in the spinner
                        // matches index i in both arrays, with the type array repeating the given
                        // type code for every real entry.
                        this.childBusinessEntityCodes = new String[temp.size() + 1];
                        childBusinessEntityTypesCodes = new String[temp.size() + 1];
                        this.childBusinessEntityCodes [0] = "";
                        childBusinessEntityTypesCodes[0] = "";

                        for(int i =0 ;i<temp.size();i++){
                            this.childBusinessEntityCodes[i+1]=(String) temp.get(i);
                            childBusinessEntityTypesCodes[i+1]=businessentityTypeCode;
                        }

                    }else {
                        this.childBusinessEntityCodes = new String[1];
                        childBusinessEntityTypesCodes = new String[1];
                        this.childBusinessEntityCodes[0] = "";
                        childBusinessEntityTypesCodes[0] = "";
                    }

                }
            }


            ArrayAdapter<String> purchaseLocSpinnerArrayAdapter = new ArrayAdapter<String>(getActivity(), R.layout.registration_custom_spinner, this.childBusinessEntityCodes);
            purLocSpinner.setAdapter(purchaseLocSpinnerArrayAdapter);

             // With no invoice code on the registration, the user's own company is preselected
             // when its code is among the listed codes. An invoice code, when present, takes over
             // in the next block instead.
             if(productRegistration!=null && productRegistration.getInvoiceBECode()==null) {
                if (userSessionInfo != null) {

                    BusinessEntity be = userSessionInfo.getCompany();
                    if(be!=null && be.getTypeCode()!=null){

                        if(be.getCode()!=null) {
                            // The search starts at 1 to skip the blank placeholder; with no match
                            // the spinner stays on the blank entry.
                            for (int i = 1; i < this.childBusinessEntityCodes.length; i++) {
                                if (be.getCode().equals(this.childBusinessEntityCodes[i])) {
                                    purLocSpinner.setSelection(i);
                                    break;
                                }

                            }
                        }
                    }

                }

            }
            if(productRegistration!=null && productRegistration.getInvoiceBECode()!=null && this.childBusinessEntityCodes!=null && this.childBusinessEntityCodes.length>0){
                for(int i =1 ;i<this.childBusinessEntityCodes.length;i++){
                    if(productRegistration.getInvoiceBECode().equals(this.childBusinessEntityCodes[i])){
                        purLocSpinner.setSelection(i);
                        break;
                    }
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

	/*
	 * (non-Javadoc)
	 * Helper method which will disable the Product Registration details fields
     * basically if the activity is in either IS_IN_EDIT_MODE or IS_IT_NEW_FORM modes
	 */
    private void checkForEditMode(View view) {
		// Field locking applies only in edit mode or to a new form; otherwise every field is left
		// as the layout defines it.
		if(RegistrationConstants.IS_IN_EDIT_MODE || RegistrationConstants.IS_IT_NEW_FORM) {
              if(RegistrationConstants.IS_IT_NEW_FORM_RELATED_NEW_FORM){
                  hideTheFieldsInRelated(view);
              }

            ProductRegistration productRegistration=ProductRegistrationDetails.getInstance().getProductRegistration();

            if(productRegistration!=null && productRegistration.getStatusCode()!=null) {
                // Status codes are matched case-insensitively. A status outside these five, or a
                // null status, leaves all fields editable.
                if (productRegistration.getStatusCode().equalsIgnoreCase("Draft") || productRegistration.getStatusCode().equalsIgnoreCase("NeedInfo")) {
                    handleFieldsInDraftMode(view);
                } else if (productRegistration.getStatusCode().equalsIgnoreCase("Stolen")) {
                    handleFieldsInStolenMode(view);
                } else if (productRegistration.getStatusCode().equalsIgnoreCase("Replaced")) {
                    handleFieldsInReplaceMode(view);
                } else
                if(productRegistration.getStatusCode().equalsIgnoreCase("Registered")){
                    handleFieldsInRegisteredMode(view);
                }else if(productRegistration.getStatusCode().equalsIgnoreCase("Pending")){
                    handleFieldsInPendingMode(view);
                }
            }
		}
	} // end checkForEditMode()

    /*
    * (non-Javadoc)
    * Helper method which will disable the Product Registration details fields
    * basically if the current status is transferred
    */
    private void handleFieldsInTransferredMode(View view) {
        // fields will remains same as Registered mode
        handleFieldsInRegisteredMode(view);
    }

    /*
     * (non-Javadoc)
     * Helper method which will disable the Product Registration details fields
     * basically if the current status is Rejected
     */
    private void handleFieldsInRejectedMode(View view) {
        // fields will remains same as Pending mode
        handleFieldsInPendingMode(view);
    }

    /*
     * (non-Javadoc)
     * Helper method which will disable the Product Registration details fields
     * basically if the current status is Pending
     */
    private void handleFieldsInPendingMode(View view){

        setRegTypeSpinnerFieldsDisabled(view);
        setRegDateFieldsDisabled(view);
        setPurLocTypeFieldsDisabled(view);
        setPurLocNoFieldsDisabled(view);
        setPurLocNameFieldsDisabled(view);

        setPurLocDateFieldsDisabled(view);
        setPurPriceFieldsDisabled(view);
        setPurOrderFieldsDisabled(view);
        setCusDeliveryDateFieldsDisabled(view);
        setUomFieldsDisabled(view);
        setUsageFieldsDisabled(view);
        setRelatedStatusSpinnerFieldsDisabled(view);

        // Pending is the strictest mode: every field is locked and the new-status section is
        // hidden. The save button reappears only when the access rules allow saving under the
        // current status.
        registarion_newstatus_ll.setVisibility(View.GONE);

        btnSaveForm.setVisibility(View.GONE);

        // The status is read again from the shared registration details rather than from this
        // fragment's field, so the save check follows the shared copy.
        String activeStatusCode=null;

        if(ProductRegistrationDetails.getInstance().getProductRegistration()!=null && ProductRegistrationDetails.getInstance().getProductRegistration().getStatusCode()!=null){
            activeStatusCode=ProductRegistrationDetails.getInstance().getProductRegistration().getStatusCode();
        }
        if(activeStatusCode!=null) {
            if (AccessControlManager.getInstance().isAccessAllowed(RegistrationSpecs.getInstance().getActivityInstance(), "REGISTRATION_SAVE", "REGISTRATION_SAVE_STATUS", activeStatusCode)) {
                btnSaveForm.setVisibility(View.VISIBLE);
            }else
                btnSaveForm.setVisibility(View.GONE);
        }

        handlePurLocContactFields();
    }

    private void handlePurLocContactFields(){
        // Outside the client feature the contact name and all of its icons are locked; with the
        // feature on, they stay editable even in locked modes.
        if(!AccessControlManager.getInstance().isFeatureIncluded(RegistrationSpecs.getInstance().getActivityInstance(), "FEATURE_TRIMBLE_CLIENT")){
            edit_name.setEnabled(false);
            edit_name.setHint("");
            disableAllOpertaionIcons();
            txt_search_icon.setEnabled(false);
            txt_add_icon.setEnabled(false);
            txt_edit_icon.setEnabled(false);
            txt_remove_icon.setEnabled(false);


        }
    }

    private void setRelatedStatusSpinnerFieldsDisabled(View view){
        relatedStatusValue.setTextColor(Utils.getInstance().getColor(RegistrationSpecs.getInstance().getActivityInstance(), R.color.reg_new_text_disabled));
    }

    private void setUsageFieldsDisabled(View view){
        usageValue.setTextColor(Utils.getInstance().getColor(RegistrationSpecs.getInstance().getActivityInstance(), R.color.reg_new_text_disabled));
        usageValue.setEnabled(false);
    }

    private void setUomFieldsDisabled(View view){
        uomSpinner.setEnabled(false);
        uomSpinnerArrow.setVisibility(View.INVISIBLE);
    }

    private void setCusDeliveryDateFieldsDisabled(View view){
        cusDeliveryDate.setTextColor(Utils.getInstance().getColor(RegistrationSpecs.getInstance().getActivityInstance(), R.color.reg_new_text_disabled));
        cusDeliveryDate.setEnabled(false);
        customerDeliveryDateIcon.setVisibility(View.INVISIBLE);
    }

    private void setPurOrderFieldsDisabled(View view){
        purchaseOrderValue.setTextColor(Utils.getInstance().getColor(RegistrationSpecs.getInstance().getActivityInstance(), R.color.reg_new_text_disabled));
        purchaseOrderValue.setEnabled(false);
    }

    private void setPurPriceFieldsDisabled(View view){
        purchasePriceValue.setTextColor(Utils.getInstance().getColor(RegistrationSpecs.getInstance().getActivityInstance(), R.color.reg_new_text_disabled));
        purchasePriceValue.setEnabled(false);
    }

    private void setPurLocDateFieldsDisabled(View view){
        purchaseDate.setTextColor(Utils.getInstance().getColor(RegistrationSpecs.getInstance().getActivityInstance(), R.color.reg_new_text_disabled));
        purchaseDate.setEnabled(false);
        purchaseDateCalanderIcon.setVisibility(View.INVISIBLE);
    }

    private void setPurLocNameFieldsDisabled(View view){
        purchaseLocNameValue.setTextColor(Utils.getInstance().getColor(RegistrationSpecs.getInstance().getActivityInstance(), R.color.reg_new_text_disabled));
    }

    private void setPurLocNoFieldsDisabled(View view){
        purchaseLocationEditText.setTextColor(Utils.getInstance().getColor(RegistrationSpecs.getInstance().getActivityInstance(), R.color.reg_new_text_disabled));
        purchaseLocationEditText.setEnabled(false);
        purchaseLocationSearch.setVisibility(View.INVISIBLE);
        // The null check guards only the spinner; its icon is assumed to be bound whenever the
        // spinner is.
        if(this.purLocSpinner!=null){
            this.purLocSpinner.setEnabled(false);
            this.purLocSpinnerIcon.setEnabled(false);
        }
    }

    private void setPurLocTypeFieldsDisabled(View view){
        purchaseLocationTypesSpinner.setEnabled(false);
        purchaseLoactionTypesIcon.setVisibility(View.INVISIBLE);
    }

    private void setRegDateFieldsDisabled(View view){
        registrationDateEditText.setTextColor(Utils.getInstance().getColor(RegistrationSpecs.getInstance().getActivityInstance(), R.color.reg_new_text_disabled));
        registrationDateEditText.setEnabled(false);
        registrationDateImageView.setVisibility(View.INVISIBLE);
    }

    private void setRegTypeSpinnerFieldsDisabled(View view){
        registrationTypesSpinner.setEnabled(false);
        registrationTpyesImageView.setVisibility(View.INVISIBLE);
    }

    /*
     * (non-Javadoc)
     * Helper method which will disable the Product Registration details fields
     * basically if the current status is Registered
     */
    private void handleFieldsInRegisteredMode(View view) {

        setRegTypeSpinnerFieldsDisabled(view);

        setRegDateFieldsDisabled(view);

        setPurLocDateFieldsDisabled(view);
        setUomFieldsDisabled(view);
        setUsageFieldsDisabled(view);
        setCusDeliveryDateFieldsDisabled(view);
        setPurOrderFieldsDisabled(view);
        setPurPriceFieldsDisabled(view);
        setPurLocTypeFieldsDisabled(view);
        setPurLocNoFieldsDisabled(view);
        setPurLocNameFieldsDisabled(view);
        setPurLocSpinnerGone();
        setRelatedStatusSpinnerFieldsDisabled(view);

        handlePurLocContactFields();
    }

    private void setPurLocSpinnerGone(){
        // Unlike the disable helpers, this one removes the icon from the layout so it takes up no
        // space. It also assumes the spinner is bound and has no null check.
        this.purLocSpinner.setEnabled(false);
        this.purLocSpinnerIcon.setVisibility(View.GONE);
    }

    /*
     * (non-Javadoc)
     * Helper method which will disable the Product Registration details fields
     * basically if the current status is Replaced
     */
	private void handleFieldsInReplaceMode(View view) {

        // Replaced mode locks only the type, usage and related-status fields and shows the
        // new-status section, so purchase and date fields stay editable.
        setRegTypeSpinnerFieldsDisabled(view);

        setUomFieldsDisabled(view);
        setUsageFieldsDisabled(view);
        setRelatedStatusSpinnerFieldsDisabled(view);

        registarion_newstatus_ll.setVisibility(View.VISIBLE);

	}

    /*
     * (non-Javadoc)
     * Helper method which will disable the Product Registration details fields
     * basically if the current status is Stolen
     */
    private void handleFieldsInStolenMode(View view) {

        // Stolen mode also locks the registration and purchase dates, but leaves the purchase
        // location and price fields editable.
        setRegTypeSpinnerFieldsDisabled(view);

        setUomFieldsDisabled(view);
        setRegDateFieldsDisabled(view);

        setPurLocDateFieldsDisabled(view);

        setUsageFieldsDisabled(view);

        setRelatedStatusSpinnerFieldsDisabled(view);

    }

    /*
     * (non-Javadoc)
     * Helper method which will disable the Product Registration details fields
     * basically if the current status is Draft
     */
	private void handleFieldsInDraftMode(View view) {

        // Draft and NeedInfo leave everything editable except the registration type and related
        // status.
        setRegTypeSpinnerFieldsDisabled(view);
        setRelatedStatusSpinnerFieldsDisabled(view);

	}

	/*
	 * (non-Javadoc)
	 * Helper method which will make a call to get the UOM values from webService
	 */
    private void getUOMCatalogValues() {

        AsyncTaskListener asyncTaskListener = new AsyncTaskListener() {

            @Override
            public void OnTaskStarted() {

            }

            @Override
            public void OnTaskInProgress(int per) {

            }

            @Override
            public void OnTaskCompleted(MizeResponse res) {

                if (res != null && res.getMeta() != null) {
                    // The status is read without a null check; a missing status throws inside the
                    // callback. A null response or null meta is ignored without any message.
                    if (res.getMeta().getStatus().equalsIgnoreCase("SUCCESS")) {
                        if (res.getItems() != null) {
                            // The items are turned back into JSON so the populate step can parse
                            // them into typed catalog items.
                            String data = new Gson().toJson(res.getItems());
                            populateUOMValues(data);
                        }
                    } else {
                        String errorMsg = new Gson().toJson(res.getMeta());
                        handleFailureData(errorMsg);
                    }
                }

            }
        };

        // code to add parameters to the catalog post call
        CatalogNamesArray catalogNamesmainObj = new CatalogNamesArray();
        List<CatalogNames>  catalogNamesList = new ArrayList<CatalogNames>();
        CatalogNames catalogNames = new CatalogNames();
        // Only the UsageUOM catalog is requested, so the populate step reads just the first
        // returned item.
        catalogNames.setCatalogName("UsageUOM");
        catalogNamesList.add(catalogNames);
        catalogNamesmainObj.setCatalogNames(catalogNamesList);
        String catalogNamespassing = new Gson().toJson(catalogNamesmainObj);

        Bundle bundle = new Bundle();
        bundle.putString(RegistrationConstants.REGISTRATION_CATALOGS,catalogNamespassing);

        // Without a connection no request is sent; an information dialog is shown instead and the
        // UOM spinner keeps its previous adapter.
        if (ConnectionManager.getInstance().isInternetAvailable(
                RegistrationSpecs.getInstance().getActivityInstance())) {

            RegistrationCatalogsAsyncTaskPost registrationCatalogsAsyncTaskPost = new RegistrationCatalogsAsyncTaskPost(
                    (AppCompatActivity) getActivity(), bundle,
                    asyncTaskListener);

            registrationCatalogsAsyncTaskPost.executeOnExecutor(
                    AsyncTaskManager.THREAD_POOL, new Void[0]);

        } else {
            CommonUtilities
                    .getInstance()
                    .showDialog(
                            RegistrationSpecs.getInstance().activityInstance, null,
                            RegistrationSpecs.getInstance().activityInstance.getString(R.string.REGISTRATION_INFO),
                            RegistrationSpecs.getInstance().activityInstance.getString(R.string.Label_netWorkMsg),
                            RegistrationSpecs.getInstance().activityInstance.getString(R.string.REGISTRATION_OK));

        }
    }

    /*
     * (non-Javadoc)
     * Helper method which will populate the UOM catalog values
     */
    private void populateUOMValues(String uomValues) {
        try {
            Gson gson = new Gson();

            catalogItems  = gson.fromJson(uomValues, CatalogItem[].class);

            // Only the first catalog item is used. An empty array throws an index error, which the
            // catch below swallows.
            if(catalogItems!=null)
            setAdapterForUOMSpinner(catalogItems[0].getCatalogEntryCaches());

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /*
     * (non-Javadoc)
     * Helper method which will set the Adapater for the UOM spinner
     */
    private void setAdapterForUOMSpinner(List<CatalogEntryCaches> catalogEntryCaches) {
        if (catalogEntryCaches != null) {
            try {

                // As with the location spinner, index 0 is a blank entry, so spinner position i
                // maps to uomCodes[i]. Three catalog entries give arrays of length four.
                uomCodes = new String[catalogEntryCaches.size() + 1];
                uomNames = new String[catalogEntryCaches.size() + 1];
                uomCodes[0] = "";
                uomNames[0] = "";
                for (int i = 0; i < catalogEntryCaches.size(); i++) {
                    uomCodes[i + 1] = catalogEntryCaches.get(i).getEntryCode();
                    uomNames[i + 1] = catalogEntryCaches.get(i).getEntryName();
                }

            // After the arrays are built above, this branch never runs, since the length is always
            // at least one.
            if (uomNames == null || uomNames.length == 0) {
                uomNames = new String[1];
                uomNames[0] = "";
            }

                ArrayAdapter<String> uomSpinnerArrayAdapter = new ArrayAdapter<String>(getActivity(), R.layout.registration_custom_spinner,
                        uomNames);

            uomSpinner.setAdapter(uomSpinnerArrayAdapter);

                // for editing the pre filled data
                if(productRegistration!=null && uomCodes!=null){

                    // The stored UOM is matched case-insensitively against the codes, not the
                    // display names, and the first match wins. With no stored value the blank
                    // entry stays selected.
                    for(int i =0 ;i<uomCodes.length;i++){

                        if(productRegistration.getUsageUOM1()!=null && productRegistration.getUsageUOM1().equalsIgnoreCase(uomCodes[i]))
                        {
                            uomSpinner.setSelection(i);
                            break;
                        }

                    }
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        NavigationHandler.getInstance().setCurrentFragment(this);


        // Server-side validation messages are shown again each time the fragment returns to the
        // foreground.
        RegistrationActionHandler.getInstance().displayServerSideValidations();
    }
	
	@Override
	public void onPause() {
		super.onPause();
		// Entered data is saved on every pause, so leaving the screen or switching tabs keeps the
		// user's edits.
		saveRegistrationData();
        CommonUtilities.getInstance();
        CommonUtilities.hideSoftKeyboard(RegistrationSpecs.getInstance().getActivityInstance());
	}

    /*
     * (non-Javadoc)
     * Helper method which will open the lookup search for purchase locations
     */
    private void getProductPurchaseLocations(int id) {


    final SearchRequest searchRequest = new SearchRequest();
    try {
        List<SearchRequestAttribute> searchatt = new ArrayList<SearchRequestAttribute>();
        SearchRequestAttribute searchrequestatt1 = new SearchRequestAttribute();
        searchrequestatt1.setName("search_text");
        searchrequestatt1.setValue(purchaseLocationEditText.getText().toString());
        searchrequestatt1.setCondition("CONTAINS");
        searchatt.add(searchrequestatt1);

        SearchRequestAttribute searchrequestatt2 = new SearchRequestAttribute();
        searchrequestatt2.setName("master_TypeCode");
        // The comparison against "" checks object identity, not string content. The selected
        // position indexes purchaseLocationTypeCodes, so that array must line up with the spinner
        // entries.
        if (purchaseLocationTypesSpinner.getSelectedItem() != null && purchaseLocationTypesSpinner.getSelectedItem() != "") {
            searchrequestatt2.setValue(purchaseLocationTypeCodes[purchaseLocationTypesSpinner.getSelectedItemPosition()]);

        } else {

            String strMasterBusinessEntityTypeCode = "";

            // With no type chosen, every type code except the blank at index 0 is joined with
            // commas for the IN condition, for example "A,B," becomes "A,B" once the trailing
            // comma is cut. With fewer than two codes the string is empty, and substring(0, -1)
            // throws an exception that the JsonSyntaxException catch does not handle.
            for (int i = 1; i < purchaseLocationTypeCodes.length; i++) {
                strMasterBusinessEntityTypeCode = strMasterBusinessEntityTypeCode + purchaseLocationTypeCodes[i] + ",";
            }

            searchrequestatt2.setValue(strMasterBusinessEntityTypeCode.substring(0, strMasterBusinessEntityTypeCode.length() - 1));
        }
        if(AccessControlManager.getInstance().isFeatureIncluded(RegistrationSpecs.getInstance().getActivityInstance(),"FEATURE_TRIMBLE_CLIENT") && this.userSessionInfo!=null){
            BusinessEntity beClient=this.userSessionInfo.getCompany();
            // For a Customer company under the client feature, any chosen type is replaced by the
            // full list of types.
            if(beClient!=null && beClient.getTypeCode()!=null && beClient.getTypeCode().equalsIgnoreCase("Customer")){
                String strMasterBusinessEntityTypeCode = "";

                for (int i = 1; i < purchaseLocationTypeCodes.length; i++) {
                    strMasterBusinessEntityTypeCode = strMasterBusinessEntityTypeCode + purchaseLocationTypeCodes[i] + ",";
                }

                searchrequestatt2.setValue(strMasterBusinessEntityTypeCode.substring(0, strMasterBusinessEntityTypeCode.length() - 1));
            }
        }

        searchrequestatt2.setCondition("IN");
        searchatt.add(searchrequestatt2);


        searchRequest.setAttributes(searchatt);


        // Under the client feature, only users with registered-admin edit access search all
        // business entities; everyone else searches distribution partners only.
        if(AccessControlManager.getInstance().isFeatureIncluded(RegistrationSpecs.getInstance().getActivityInstance(),"FEATURE_TRIMBLE_CLIENT")){

            if(AccessControlManager.getInstance().isAccessAllowed(RegistrationSpecs.getInstance().getActivityInstance(),"REGISTRATION_EDIT_REGISTERED_ADMIN",null,null)){
                searchRequest.setEntityName(RegistrationSpecs.getInstance().registration_entities_properties.getProperty("business_entity_lookup"));
            }else {
                searchRequest.setEntityName(RegistrationSpecs.getInstance().registration_entities_properties.getProperty("distribution_partner_lookup"));
            }
        }else {
            searchRequest.setEntityName(RegistrationSpecs.getInstance().registration_entities_properties.getProperty("business_entity_lookup"));
        }

        final String jsonAsString = new Gson().toJson(searchRequest);

        Intent searchintent = new Intent(RegistrationSpecs.getInstance().getActivityInstance(), LookupSearchResultDisplayActivity.class);

        Bundle mBundle = new Bundle();
        mBundle.putString("type_of_search","lookup_search");
        mBundle.putString("search_request",jsonAsString);
        mBundle.putString("json_name", CommonUtilities.getInstance().getJsonFromLoaddedAssets(RegistrationSpecs.getInstance().getActivityInstance(),RegistrationConstants.LABEL_LOOKUP_SEARCH_PURCHASE_LOCATION_TYPE_JSON));
        mBundle.putString("sb_img_font", RegistrationSpecs.getInstance().getActivityInstance().getResources().getString(R.string.REGISTRATION_SQUARE_IMAGE));
        mBundle.putString("sb_name","REGISTRATION");

        searchintent.putExtras(mBundle);

        // The result comes back to this fragment with request code 1005, which the result handler
        // must match.
        startActivityForResult(searchintent, 1005);

    }catch(JsonSyntaxException e){
        e.printStackTrace();
    }

    }

}

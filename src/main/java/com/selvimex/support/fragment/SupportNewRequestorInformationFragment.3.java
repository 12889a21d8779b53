package com.selvimex.support.fragment;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import androidx.fragment.app.Fragment;
import com.selvimex.CommonUtilities;
import com.selvimex.androidutils.Utils;
import com.selvimex.androidutils.brandingmanager.CXBranding;
import com.selvimex.domain.common.EntityAddress;
import com.selvimex.domain.common.EntityContact;
import com.selvimex.domain.serviceentity.ServiceEntity;
import com.selvimex.privileges.cc_privileges.AccessControlManager;
import com.selvimex.support.R;
import com.selvimex.support.common.SupportActionHandler;
import com.selvimex.support.common.SupportConstants;
import com.selvimex.support.common.SupportSpecs;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Handles the requestor section of the support screen: showing or hiding its fields based on
 * screen data and feature access, enabling or disabling them by entity state, and
 * clearing or resetting the requestor address, contact and code values.
 */
public class SupportNewRequestorInformationFragment extends Fragment {
    private ServiceEntity serviceEntity;
    TextView requestorNoTxt, nameTxt, addressValue, nameValue;
    private TextView requestorTypeTxt;
    EditText requestorNoEditTxt, et_shipping_address_criteria, et_contact_criteria;
    Spinner requestorTypeSpinner,requestorNoSpinner;
    TextView requestorTypeSpinnerIcon, requestorNoSearchIcon,txt_contact_search,txt_shipping_address_search,
            requestorNoSpinnerIcon, txt_add_address_icon,txt_edit_address_icon,txt_remove_address_icon,requestorNoSearchClearIcon;
    private LinearLayout requestorNoSearchLayout,reqNoSearchLayout;
    //contact details
    TextView txtEmailValue, txtFirstNameValue, txtLastNameValue, txtMobileValue, txtPhoneValue, txprefContactMethodValue;

    RelativeLayout rl_requester_contact_tools;
    TextView txtRequestorContact,contact_extn02Code_requestorNoSearchIcon,requester_contact_extn02Code_mandatory;
    private TextView txtRequestorAlternateContact;
    Button btnSubmit;

    int nonEditableColorCodeforRequestorTypeSpinner, nonEditableColorCodeforrequestorNoSpinner;
    boolean isNonEditableCatalogforrequestorTypeSpinner, isNonEditableCatalogforrequestorNoSpinner;
    boolean isTRIMBLE_Client;
    private LinearLayout ll_requestor_name,ll_contact,ll_alternate_contact,ll_requistortype,ll_requestor_address,
            ll_shippingAddress,ll_requester_contact_extension_extn02Code,ll_contact_details;
    EditText et_requester_contact_extn02Code_value;
    private TextView txt_remove_address_icon_alt,et_contact_criteria_alt,txt_add_address_icon_alt;
    private TextView txt_edit_address_icon_alt,txt_contact_search_alt;

    /**
     * Clears the requestor's address and name on screen and in the entity, replacing the address
     * with an empty EntityAddress and the name with "". The icons are then reduced to search only.
     */
    private void removeRequestorAddress() {

        if (serviceEntity != null && serviceEntity.getRequester() != null ) {

            addressValue.setText("");

            nameValue.setText("");


            // The address is replaced only if one exists, so an entity with no address keeps null.
            if (serviceEntity.getRequester().getAddress() != null) {
                //Clearing Requestor Address in serviceEntity Class
                serviceEntity.getRequester().setAddress(new EntityAddress());

            }
            if (serviceEntity.getRequester().getName() != null) {
                serviceEntity.getRequester().setName("");

            }
        }
        enableOnlySearchIcon();
    }
    private void showFieldsBasedOnScreenData(View v){
        // Any failure while parsing the screen data JSON is caught and printed. Sections already
        // hidden at the start of the block then stay hidden for the rest of the screen.
        try{
            // All six requestor sections start hidden and appear only when the screen data lists
            // their labelCode. With no screen data at all, the layout's default visibility stays
            // unchanged.
            if (CXBranding.getInstance().getScreenDataJson() != null) {
                ll_requistortype.setVisibility(View.GONE);
                reqNoSearchLayout.setVisibility(View.GONE);
                ll_requestor_name.setVisibility(View.GONE);
                ll_requestor_address.setVisibility(View.GONE);
                ll_contact.setVisibility(View.GONE);
                ll_alternate_contact.setVisibility(View.GONE);

                final JSONObject screenDataJson = new JSONObject(CXBranding.getInstance().getScreenDataJson());
                if(screenDataJson.optString("SB_Support")!=null){
                    // SB_Support holds a JSON string, so it is parsed a second time into its own
                    // object.
                    JSONObject SB_support = new JSONObject(screenDataJson.getString("SB_Support"));


                    if(SB_support.getJSONArray("Screen_RequestorInfo")!=null) {

                        // getJSONArray throws when "Screen_RequestorInfo" is missing. That throw
                        // lands in the catch below and skips all the entries.
                        JSONArray requestorInfoJsonArrray = SB_support.getJSONArray("Screen_RequestorInfo");
                        if (requestorInfoJsonArrray != null){
                            for (int i=0; i<requestorInfoJsonArrray.length();i++){
                                JSONObject eachRequestorJsonObject =null ;
                                eachRequestorJsonObject = requestorInfoJsonArrray.getJSONObject(i);
                                // Each entry needs a labelCode. Codes not listed in the switch are
                                // ignored, and a repeated code just runs its case again.
                                if(eachRequestorJsonObject!=null && eachRequestorJsonObject.get("labelCode") != null){
                                    String labelCode = eachRequestorJsonObject.get("labelCode").toString();
                                    switch (labelCode) {
                                        case "REQUESTOR_TYPE"://making visible requestor type field
                                            ll_requistortype.setVisibility(View.VISIBLE);
                                            // Editability comes from the entry plus the entity's
                                            // status and code. A non-editable type field also
                                            // loses its dropdown icon, so the user cannot open the
                                            // spinner.
                                            if(CommonUtilities.getInstance().isFieldEditable(SupportSpecs.getInstance().getActivityInstance(),eachRequestorJsonObject,serviceEntity.getEntityStatus(),serviceEntity.getEntityCode())){
                                                requestorTypeSpinner.setEnabled(true);
                                                requestorTypeSpinnerIcon.setVisibility(View.VISIBLE);
                                            }else {
                                                requestorTypeSpinner.setEnabled(false);
                                                requestorTypeSpinnerIcon.setVisibility(View.GONE);
                                            }

                                            break;
                                        case "REQUESTOR_REF"://making visible requestor label and value fields
                                            reqNoSearchLayout.setVisibility(View.VISIBLE);
                                            if(CommonUtilities.getInstance().isFieldEditable(SupportSpecs.getInstance().getActivityInstance(),eachRequestorJsonObject,serviceEntity.getEntityStatus(),serviceEntity.getEntityCode()))
                                            {
                                                requestorNoTxt.setEnabled(true);
                                                requestorNoEditTxt.setEnabled(true);
                                            }else {
                                                requestorNoTxt.setEnabled(false);
                                                requestorNoEditTxt.setEnabled(false);
                                                requestorNoSearchClearIcon.setVisibility(View.GONE);
                                                requestorNoSearchIcon.setVisibility(View.GONE);
                                            }

                                            break;
                                        case "NAME"://making visible name field
                                            ll_requestor_name.setVisibility(View.VISIBLE);
                                            break;
                                        case "ADDRESS"://making visible address field
                                            ll_requestor_address.setVisibility(View.VISIBLE);
                                            TextView label = (TextView)v.findViewById(R.id.addressTxt);

                                            // The address label and value are enabled together, so
                                            // the label's look always follows the value's state.
                                            if(CommonUtilities.getInstance().isFieldEditable(SupportSpecs.getInstance().getActivityInstance(),eachRequestorJsonObject,serviceEntity.getEntityStatus(),serviceEntity.getEntityCode())){
                                                label.setEnabled(true);
                                                addressValue.setEnabled(true);
                                            }else {
                                                label.setEnabled(false);
                                                addressValue.setEnabled(false);
                                            }
                                            break;
                                        case "CONTACT"://making visible requesting contact field
                                            ll_contact.setVisibility(View.VISIBLE);
                                            TextView mmpreqCont = (TextView)v.findViewById(R.id.txtRequestorContact);
                                            if(CommonUtilities.getInstance().isFieldEditable(SupportSpecs.getInstance().getActivityInstance(),eachRequestorJsonObject,serviceEntity.getEntityStatus(),serviceEntity.getEntityCode())){
                                                mmpreqCont.setEnabled(true);
                                                txt_remove_address_icon.setEnabled(true);
                                                txt_edit_address_icon.setEnabled(true);
                                                txt_add_address_icon.setEnabled(true);
                                                txt_contact_search.setEnabled(true);
                                                et_contact_criteria.setEnabled(true);
                                                }else{
                                                mmpreqCont.setEnabled(false);
                                                txt_remove_address_icon.setVisibility(View.GONE);
                                                txt_edit_address_icon.setVisibility(View.GONE);
                                                txt_add_address_icon.setVisibility(View.GONE);
                                                txt_contact_search.setVisibility(View.GONE);
                                                et_contact_criteria.setEnabled(false);
                                            }
                                            break;
                                        case "EDAX_ALTERNATE_CONTACT"://making visible alternate contact field
                                            ll_alternate_contact.setVisibility(View.VISIBLE);
                                            if(CommonUtilities.getInstance().isFieldEditable(SupportSpecs.getInstance().getActivityInstance(),eachRequestorJsonObject,serviceEntity.getEntityStatus(),serviceEntity.getEntityCode())){
                                                txtRequestorAlternateContact.setEnabled(true);
                                                txt_remove_address_icon_alt.setEnabled(true);
                                                txt_edit_address_icon_alt.setEnabled(true);
                                                txt_add_address_icon_alt.setEnabled(true);
                                                txt_contact_search_alt.setEnabled(true);
                                                et_contact_criteria_alt.setEnabled(true);
                                            }else{
                                                txtRequestorAlternateContact.setEnabled(false);
                                                txt_remove_address_icon_alt.setVisibility(View.GONE);
                                                txt_edit_address_icon_alt.setVisibility(View.GONE);
                                                txt_add_address_icon_alt.setVisibility(View.GONE);
                                                txt_contact_search_alt.setVisibility(View.GONE);
                                                et_contact_criteria_alt.setEnabled(false);
                                            }
                                            break;
                                    }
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
    private void displayFieldsBasedOnFeaturesAndConditions() {
        //not showing submit button here if the user is TrimbleClient
         if(isTRIMBLE_Client)
            btnSubmit.setVisibility(View.GONE);
    }
    //clear value of shipping address.
    private void clearShippingAddressValue(){
        // extn01Value holds the requestor's shipping address. It is cleared only if the full
        // requester and extension chain exists, but the text field is cleared either way.
        if( serviceEntity != null && serviceEntity.getRequester() != null
                && serviceEntity.getRequester().getExtension() != null && serviceEntity.getRequester().getExtension().getExtn01Value() != null) {

            serviceEntity.getRequester().getExtension().setExtn01Value(null);
        }
        et_shipping_address_criteria.setText("");
    }

    private void clearAddressValue() {
        requestorNoEditTxt.setText("");
        addressValue.setText("");
        requestorNoSearchClearIcon.setVisibility(View.GONE);
        // A fresh EntityAddress replaces the old one instead of null, so later code that reads the
        // address still gets an object.
        if ( serviceEntity != null && serviceEntity.getRequester() != null ) {
            if (serviceEntity.getRequester().getAddress() != null)
                serviceEntity.getRequester().setAddress(new EntityAddress());
        }
    }
    private void clearContactValue() {
        // Nothing changes unless a contact is already set. That includes the detail texts and
        // icons, which stay as they are when there is no contact.
        if (serviceEntity != null && serviceEntity.getRequester() != null ) {
            if (serviceEntity.getRequester().getContact() != null) {
                serviceEntity.getRequester().setContact(new EntityContact());
                //Hiding contact details
                ll_contact_details.setVisibility(View.GONE);
                txtEmailValue.setText("");
                txtFirstNameValue.setText("");
                txtLastNameValue.setText("");
                txtMobileValue.setText("");
                txtPhoneValue.setText("");
                txprefContactMethodValue.setText("");
                // With the contact gone, only the search icon should remain, because there is
                // nothing to edit or remove.
                enableOnlySearchIcon();
            }
        }
    }
    private void enableRequestorCodeClearIcon() {
            // The clear icon shows only while the requestor code field has text.
            if (requestorNoEditTxt.getText() != null && !requestorNoEditTxt.getText().toString().isEmpty()) {
                requestorNoSearchClearIcon.setVisibility(View.VISIBLE);
            } else {
                requestorNoSearchClearIcon.setVisibility(View.GONE);
            }
    }
    private void checkForEditMode() {
        // Locking applies only when editing an existing entity or after a submit. A new entry
        // keeps every field editable.
        if (SupportConstants.IS_IN_EDIT_MODE || SupportConstants.IS_IT_SUBMIT_ACTION) {
            //for Trimble Client
            if(isTRIMBLE_Client){
                // When isTRIMBLE_Client is set, only statuses other than "Draft" and "Additional
                // Info Required" lock the shipping address, requestor code and contact extn02Code
                // fields. The status comparison ignores case, so "draft" also counts as editable.
                if(!serviceEntity.getEntityStatus().equalsIgnoreCase("Draft") && !serviceEntity.getEntityStatus().equalsIgnoreCase("Additional Info Required")) {
                    et_shipping_address_criteria.setTextColor(Utils.getInstance().getColor(SupportSpecs.getInstance().getActivityInstance(), R.color.support_new_text_disabled));
                    et_shipping_address_criteria.setEnabled(false);
                    et_shipping_address_criteria.setHint("");
                    txt_shipping_address_search.setVisibility(View.GONE);
                    nonEditableRequestorCodeFiled();
                    nonEditableRequestorContactExtn02Code();
                }
            }
           else if (!(serviceEntity.getEntityStatus().equalsIgnoreCase("Draft")) &&
                    !(serviceEntity.getEntityStatus().equalsIgnoreCase("NeedInfo")) || SupportActionHandler.getInstance().lockedByOtherUser  ) {

                nonEditableRequestorCodeSpinner();
                nonEditableRequestorCodeFiled();
                nonEditableRequestorCodeName();
                // The contact label is greyed here, and disableAllOperations removes its action
                // icons.
                txtRequestorContact.setTextColor(Utils.getInstance().getColor(SupportSpecs.getInstance().getActivityInstance(), R.color.support_new_text_disabled));
                disableAllOperations();
            }
        }
    }
    private void nonEditableRequestorCodeSpinner() {
        requestorTypeSpinner.setEnabled(false);
        requestorTypeSpinnerIcon.setVisibility(View.GONE);
        requestorTypeTxt.setTextColor(Utils.getInstance().getColor(SupportSpecs.getInstance().getActivityInstance(), R.color.support_new_text_disabled));

    }

    private void nonEditableRequestorCodeName() {
            nameTxt.setTextColor(Utils.getInstance().getColor(SupportSpecs.getInstance().getActivityInstance(), R.color.support_new_text_disabled));
            nameValue.setTextColor(Utils.getInstance().getColor(SupportSpecs.getInstance().getActivityInstance(), R.color.support_new_text_disabled));
    }

    /**
     * Greys the requestor code label and value, removes the hint and disables the field. It also
     * hides the search, clear and spinner controls so the code cannot be changed by any route.
     */
    private void nonEditableRequestorCodeFiled() {
            requestorNoTxt.setTextColor(Utils.getInstance().getColor(SupportSpecs.getInstance().getActivityInstance(), R.color.support_new_text_disabled));
            requestorNoEditTxt.setTextColor(Utils.getInstance().getColor(SupportSpecs.getInstance().getActivityInstance(), R.color.support_new_text_disabled));
            requestorNoEditTxt.setEnabled(false);
            requestorNoEditTxt.setHint("");
            requestorNoSearchClearIcon.setVisibility(View.GONE);
            requestorNoSearchIcon.setVisibility(View.GONE);
            requestorNoSpinner.setEnabled(false);
            requestorNoSpinnerIcon.setVisibility(View.GONE);
    }
    /**
     * Locks the contact extn02Code field the same way, and hides its lookup icon.
     */
    private void nonEditableRequestorContactExtn02Code(){
        et_requester_contact_extn02Code_value.setTextColor(Utils.getInstance().getColor(SupportSpecs.getInstance().getActivityInstance(), R.color.support_new_text_disabled));
        et_requester_contact_extn02Code_value.setEnabled(false);
        et_requester_contact_extn02Code_value.setHint("");
        contact_extn02Code_requestorNoSearchIcon.setVisibility(View.GONE);


    }

    /**
     * Feature flags run after the screen data has been applied. They can hide sections or disable
     * the code field, but they never bring back one that the screen data hid.
     */
    private void enableFieldsBasedOnFeaturesAndConditions() {

        //this feature will hide the Requestor Code ComboBox.
        if (AccessControlManager.getInstance().isFeatureIncluded(SupportSpecs.getInstance().getActivityInstance(), "SPRT_HIDE_REQUESTOR_CODE"))
           requestorNoSearchLayout.setVisibility(View.GONE);
        //this feature will hide the Requestor  TypeCode ComboBox(HEADER TYPE)
        if (AccessControlManager.getInstance().isFeatureIncluded(SupportSpecs.getInstance().getActivityInstance(), "SPRT_REMOVE_REQUESTER_TYPECODE"))
            ll_requistortype.setVisibility(View.GONE);
        //this feature will hide the Requestor Name Text View.
        if (AccessControlManager.getInstance().isFeatureIncluded(SupportSpecs.getInstance().getActivityInstance(), "SPRT_HIDE_REQUESTOR_NAME"))
            ll_requestor_name.setVisibility(View.GONE);
        //this feature will show the clear Icon when Requestor code and  permission is enabled for Lookup
        if (AccessControlManager.getInstance().isFeatureIncluded(SupportSpecs.getInstance().getActivityInstance(), "SPRT_ENABLE_REQUESTOR_CODE_CLEAR_ICON") &&
                AccessControlManager.getInstance().isAccessAllowed(SupportSpecs.getInstance().activityInstance, "SUPPORT_REQUESTOR_CODE_LOOKUP", null, null)) {
            requestorNoSearchClearIcon.setVisibility(View.VISIBLE);
        }

        //this feature disable the Requestor Code Text View
        if(AccessControlManager.getInstance().isFeatureIncluded(SupportSpecs.getInstance().getActivityInstance(), "SPRT_DISABLE_REQUESTOR_CODE_VALUE")){
            requestorNoEditTxt.setEnabled(false);
        }
        //this feature shows the shipping address field for RMA entities
        if (AccessControlManager.getInstance().isFeatureIncluded(SupportSpecs.getInstance().getActivityInstance(), "SUPPORT_REQUESTOR_EXTENSION_ADDRESS") && serviceEntity != null && serviceEntity.getEntityCategory() != null){

            switch (serviceEntity.getEntityCategory()) {
                case "RMA":
                    ll_shippingAddress.setVisibility(View.VISIBLE);
                    break;
            }

        }
        // The contact extn02Code row is shown only for "DealerWarrantyClaimRequest". Its mandatory
        // marker needs a second feature flag.
        if (AccessControlManager.getInstance().isFeatureIncluded(SupportSpecs.getInstance().getActivityInstance(), "SUPPORT_REQUESTOR_CONTCT_EXTN_EXT02CODE") && serviceEntity != null && serviceEntity.getEntityCategory() != null){

            switch (serviceEntity.getEntityCategory()) {
                case "DealerWarrantyClaimRequest":
                    ll_requester_contact_extension_extn02Code.setVisibility(View.VISIBLE);
                    if(AccessControlManager.getInstance().isFeatureIncluded(SupportSpecs.getInstance().getActivityInstance(), "SUPPORT_REQUESTOR_CONTCT_EXTN_EXT02CODE_IS_MANDATORY"))
                    requester_contact_extn02Code_mandatory.setVisibility(View.VISIBLE);
                    break;
            }

        }
    }

    /**
     * When isTRIMBLE_Client is set, an existing entity with an entity code gets both spinners
     * locked in any status. The disabled colour and the flags are stored for the spinner adapters
     * to use.
     */
    private void setDropDownCatalogNonEditableColor(){

        if (SupportConstants.IS_IN_EDIT_MODE || SupportConstants.IS_IT_SUBMIT_ACTION) {
            if (serviceEntity != null ) {
                if (serviceEntity.getEntityStatus() != null) {
                    String serviceEntityStatus = serviceEntity.getEntityStatus();
                    if(isTRIMBLE_Client) {
                        if (serviceEntity != null && serviceEntity.getEntityCode() != null){
                            isNonEditableCatalogforrequestorTypeSpinner = true;
                            nonEditableColorCodeforRequestorTypeSpinner = SupportSpecs.getInstance().getMainActivityInstance().getResources().getColor(R.color.support_new_text_disabled);
                            requestorTypeSpinner.setEnabled(false);
                            requestorTypeSpinnerIcon.setVisibility(View.GONE);
                            isNonEditableCatalogforrequestorNoSpinner = true;
                            nonEditableColorCodeforrequestorNoSpinner = SupportSpecs.getInstance().getMainActivityInstance().getResources().getColor(R.color.support_new_text_disabled);
                            nonEditableRequestorCodeFiled();
                        // The contact tools row is hidden only outside "Draft" and "Additional
                        // Info Required". In those two statuses the contact can still change while
                        // the code cannot.
                        if(serviceEntityStatus!=null && !serviceEntityStatus.equalsIgnoreCase("Draft") && !serviceEntityStatus.equalsIgnoreCase("Additional Info Required")) {
                            rl_requester_contact_tools.setVisibility(View.GONE);
                            et_contact_criteria.setHint("");
                        }
                        }
                    }

                }
            }
        }
    }
    private void disableAllOperations(){
        // The criteria field is stretched to the right edge to fill the space left by the four
        // icons hidden below.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams)et_contact_criteria.getLayoutParams();
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        txt_remove_address_icon.setVisibility(View.GONE);
        txt_add_address_icon.setVisibility(View.GONE);
        txt_edit_address_icon.setVisibility(View.GONE);
        txt_contact_search.setVisibility(View.GONE);

    }
    private void enableOnlySearchIcon(){
        // Icon changes apply only in the editable statuses: "Draft", "NeedInfo", or "Additional
        // Info Required" when isTRIMBLE_Client is set. In any other status the icons keep their
        // current state.
        if ((serviceEntity != null && serviceEntity.getEntityStatus() != null && serviceEntity.getEntityStatus().equalsIgnoreCase("Draft")) ||
                serviceEntity.getEntityStatus().equalsIgnoreCase("NeedInfo") ||
                (isTRIMBLE_Client &&  serviceEntity.getEntityStatus().equalsIgnoreCase("Additional Info Required"))) {
            // The search icon moves to the right edge so it takes the place of the hidden add,
            // edit and remove icons.
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams)txt_contact_search.getLayoutParams();
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            txt_remove_address_icon.setVisibility(View.GONE);
            txt_add_address_icon.setVisibility(View.GONE);
            txt_edit_address_icon.setVisibility(View.GONE);
        }
    }
    private void enableAddSearchOpertaionIcons(){
        if ((serviceEntity != null && serviceEntity.getEntityStatus() != null && serviceEntity.getEntityStatus().equalsIgnoreCase("Draft")) ||
                serviceEntity.getEntityStatus().equalsIgnoreCase("NeedInfo") ||
                (isTRIMBLE_Client &&  serviceEntity.getEntityStatus().equalsIgnoreCase("Additional Info Required")) ) {
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams)txt_contact_search.getLayoutParams();
            RelativeLayout.LayoutParams layoutParams2 = (RelativeLayout.LayoutParams)txt_add_address_icon.getLayoutParams();
            // The search icon gives up the right edge and the add icon takes it, so the add icon
            // shows at the end with search beside it.
            layoutParams.removeRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            layoutParams2.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            txt_add_address_icon.setVisibility(View.VISIBLE);
            txt_edit_address_icon.setVisibility(View.GONE);
            txt_remove_address_icon.setVisibility(View.GONE);
            // When isTRIMBLE_Client is set, the add icon stays hidden and the search icon takes
            // the right edge back. As a result, only search shows.
            if(isTRIMBLE_Client) {
                txt_add_address_icon.setVisibility(View.GONE);
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            }

        }
    }
    private void enableAllOpertaionIcons(){
        if ((serviceEntity != null && serviceEntity.getEntityStatus() != null && serviceEntity.getEntityStatus().equalsIgnoreCase("Draft")) ||
                serviceEntity.getEntityStatus().equalsIgnoreCase("NeedInfo") ||
                (isTRIMBLE_Client &&  serviceEntity.getEntityStatus().equalsIgnoreCase("Additional Info Required"))) {
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams)txt_add_address_icon.getLayoutParams();
            RelativeLayout.LayoutParams layoutParams1 = (RelativeLayout.LayoutParams)txt_remove_address_icon.getLayoutParams();
            RelativeLayout.LayoutParams layoutParams2 = (RelativeLayout.LayoutParams)txt_contact_search.getLayoutParams();
            // Remove sits at the right edge, so with all three icons visible it is the last one.
            // Search and add must drop the same rule, or several views would compete for the right
            // edge.
            layoutParams1.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);

            //Removing End rule from Contact from search Icon
            layoutParams2.removeRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            //Removing End rule from Add Icon
            layoutParams.removeRule(RelativeLayout.ALIGN_PARENT_RIGHT);

            txt_remove_address_icon.setVisibility(View.VISIBLE);
            txt_edit_address_icon.setVisibility(View.VISIBLE);
            txt_add_address_icon.setVisibility(View.VISIBLE);
            // When isTRIMBLE_Client is set, add is never offered, even with all operations
            // enabled. Only edit, remove and search show.
            if(isTRIMBLE_Client)
                txt_add_address_icon.setVisibility(View.GONE);
        }
    }

}

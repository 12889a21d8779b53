package com.selvimex.support.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import androidx.fragment.app.Fragment;

import com.google.gson.Gson;
import com.selvimex.CommonUtilities;
import com.selvimex.androidutils.actionbar.NavigationHandler;
import com.selvimex.androidutils.localization.LocalizationHelper;
import com.selvimex.androidutils.lookupsearch.LookupSearchResultDisplayActivity;
import com.selvimex.domain.SearchRequest;
import com.selvimex.domain.SearchRequestAttribute;
import com.selvimex.domain.catalog.CatalogEntryCaches;
import com.selvimex.domain.common.EntityContact;
import com.selvimex.domain.serviceentity.ServiceEntity;
import com.selvimex.domain.serviceentity.ServiceEntityParty;
import com.selvimex.privileges.cc_privileges.AccessControlManager;
import com.selvimex.support.R;
import com.selvimex.support.adapter.SupportActionBarChildSpinnerAdapter;
import com.selvimex.support.common.ActionBarSpinner;
import com.selvimex.support.common.SupportActionHandler;
import com.selvimex.support.common.SupportSpecs;
import com.selvimex.support.common.SupportSummaryDomain;
import com.selvimex.support.domainhandler.SupportProductDetails;

import java.util.ArrayList;
import java.util.List;

public class SupportNewRequestorInformationFragment extends Fragment {

    public String LABEL_LOOKUP_SEARCH_LOCATION_NO_JSON;
    private LinearLayout ll_contact_details, ll_contact_details_alt, ll_contact_email_alt,
            ll_contact_email, ll_contact_mobile_alt, ll_contact_mobile, ll_contact_firstname_alt,
            ll_contact_firstname, ll_contact_lastname, ll_contact_lastname_alt,
            ll_prefContactMethod_alt, ll_prefContactMethod, ll_contact_phone_alt, ll_contact_phone;

    private TextView txtEmailValue_alt, txtMobileValue_alt, txtFirstNameValue_alt,
            txtLastNameValue_alt, txprefContactMethodValue_alt, txtPhoneValue_alt,
            txt_add_address_icon_alt, txt_contact_search_alt, txt_edit_address_icon_alt,
            txt_remove_address_icon_alt;

    TextView txtEmailValue, txtMobileValue, txtFirstNameValue, txtLastNameValue,
            txprefContactMethodValue, txtPhoneValue, txt_edit_address_icon, txt_remove_address_icon;

    private ServiceEntity serviceEntity;

    //search requestorNoEditTxt
    EditText requestorNoEditTxt;

    //to hold the arrayList of ReqTypeCatalogEntryCachesS
    private ArrayList<CatalogEntryCaches> reqTypeCatalogEntryCacheses;

    Spinner  requestorTypeSpinner;
    private void enableOnlySearchIconForAltContact(){
        // Moving the search icon to the parent's right edge fills the space left by the hidden
        // add, edit and remove icons.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) txt_contact_search_alt
                .getLayoutParams();
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        txt_remove_address_icon_alt.setVisibility(View.GONE);
        txt_add_address_icon_alt.setVisibility(View.GONE);
        txt_edit_address_icon_alt.setVisibility(View.GONE);
    }
    private void enableAddSearchOpertaionIconsForAltContact(){
        RelativeLayout.LayoutParams rl = (RelativeLayout.LayoutParams) txt_contact_search_alt
                .getLayoutParams();
        RelativeLayout.LayoutParams rl1 = (RelativeLayout.LayoutParams) txt_add_address_icon_alt
                .getLayoutParams();
        // Only one icon at a time may hold ALIGN_PARENT_RIGHT, so the search icon gives up that
        // rule before the add icon takes it; otherwise both would be pinned to the same edge.
        rl.removeRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        rl1.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        // Add, edit and remove icons are only changed for entities whose status is neither
        // Resolved nor Pending (case-insensitive); for those two states the icons keep whatever
        // visibility they had. getEntityStatus() must not be null here.
        if(!serviceEntity.getEntityStatus().equalsIgnoreCase("Resolved")
                && !serviceEntity.getEntityStatus().equalsIgnoreCase("Pending")) {
            txt_add_address_icon_alt.setVisibility(View.VISIBLE);
            txt_edit_address_icon_alt.setVisibility(View.GONE);
            txt_remove_address_icon_alt.setVisibility(View.GONE);
        }
    }
    private void enableAllOpertaionIconsForAltContact(){
        RelativeLayout.LayoutParams rl1 = (RelativeLayout.LayoutParams) txt_add_address_icon_alt
                .getLayoutParams();
        RelativeLayout.LayoutParams rl2 = (RelativeLayout.LayoutParams) txt_remove_address_icon_alt
                .getLayoutParams();
        RelativeLayout.LayoutParams rl = (RelativeLayout.LayoutParams) txt_contact_search_alt
                .getLayoutParams();
        // The remove icon becomes the rightmost, and the rule is cleared from the search and add
        // icons so they lay out relative to it.
        rl2.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        rl.removeRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        rl1.removeRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        // Same status gate as for the add icon: editing and removing an alternate contact is
        // offered only while the entity is not Resolved or Pending.
        if(!serviceEntity.getEntityStatus().equalsIgnoreCase("Resolved")
                && !serviceEntity.getEntityStatus().equalsIgnoreCase("Pending")) {
            txt_remove_address_icon_alt.setVisibility(View.VISIBLE);
            txt_edit_address_icon_alt.setVisibility(View.VISIBLE);
            txt_add_address_icon_alt.setVisibility(View.VISIBLE);
        }
    }
    boolean isTRIMBLE_Client;
    private void enableSelectedAddress(){
        if(serviceEntity!=null && serviceEntity.getRequester()!=null && serviceEntity.getRequester().getContact()!=null){
            EntityContact entityContact = serviceEntity.getRequester().getContact();
            if(entityContact.getEmail()!=null && !entityContact.getEmail().isEmpty()){
                ll_contact_email.setVisibility(View.VISIBLE);
                // This client shows values with no " : " prefix, and first and last name are
                // combined into the first-name row.
                if(isTRIMBLE_Client){
                    txtEmailValue.setText(entityContact.getEmail());
                }else{
                    txtEmailValue.setText(" : " + entityContact.getEmail());
                }
            }else{
                ll_contact_email.setVisibility(View.GONE);

            }

            // The mobile row shows the alternate phone number, and its extension only when
            // present, e.g. " : 5551234  Ext : 12".
            if(entityContact.getAlternatePhone()!=null && !entityContact.getAlternatePhone().isEmpty()){
                ll_contact_mobile.setVisibility(View.VISIBLE);
                if(entityContact.getAlternatePhoneExt()!=null && !entityContact.getAlternatePhoneExt().isEmpty()){
                    txtMobileValue.setText(" : " + entityContact.getAlternatePhone()
                            + "  "+ LocalizationHelper.getInstance().getLocaleString(SupportSpecs.getInstance().
                            getActivityInstance(),R.string.LOCALE_LABEL_PHONE_EXT,
                            R.string.STRING_PHONE_EXT) + " : "
                            + entityContact.getAlternatePhoneExt());
                }else{
                    txtMobileValue.setText(" : " + entityContact.getAlternatePhone());
                }
            }else{
                ll_contact_mobile.setVisibility(View.GONE);

            }
            if(entityContact.getPreferredContactMethod()!=null && !entityContact.getPreferredContactMethod().isEmpty()){
                ll_prefContactMethod.setVisibility(View.VISIBLE);
                txprefContactMethodValue.setText(" : " + entityContact.getPreferredContactMethod());
            }else{
                ll_prefContactMethod.setVisibility(View.GONE);

            }
            if(isTRIMBLE_Client){
                // Non-short-circuit OR; both null checks are plain reads, so the result is the
                // same as ||. If both names are null, the rows are left unchanged.
                if(entityContact.getFirstName()!=null
                        | entityContact.getLastName()!=null){
                    ll_contact_firstname.setVisibility(View.VISIBLE);
                    ll_contact_lastname.setVisibility(View.GONE);
                    String name = "";
                    if(entityContact.getFirstName()!=null){
                        name +=entityContact.getFirstName()+" ";
                    }
                    // When the first name is present it already carries a trailing space, so "Ann"
                    // plus "Lee" gives "Ann Lee", and a missing last name leaves "Ann ".
                    name += entityContact.getLastName()!=null?entityContact.getLastName():"";
                    txtFirstNameValue.setText(name);
                }

            }else{
                // Name rows are only ever made visible here, never hidden, so a row shown for an
                // earlier contact stays visible if the new contact has no name.
                if(entityContact.getFirstName()!=null){
                    ll_contact_firstname.setVisibility(View.VISIBLE);
                    txtFirstNameValue.setText(" : " + entityContact.getFirstName());
                }if(entityContact.getLastName()!=null){
                    ll_contact_lastname.setVisibility(View.VISIBLE);
                    txtLastNameValue.setText(" : " + entityContact.getLastName());
                }
            }

            if(entityContact.getPhone()!=null && !entityContact.getPhone().isEmpty()){
                ll_contact_phone.setVisibility(View.VISIBLE);
                if(entityContact.getPhoneExt()!=null && !entityContact.getPhoneExt().isEmpty()){
                    txtPhoneValue.setText(" : " + entityContact.getPhone()
                            + "  " + LocalizationHelper.getInstance().getLocaleString(SupportSpecs.getInstance().
                            getActivityInstance(),R.string.LOCALE_LABEL_PHONE_EXT,
                            R.string.STRING_PHONE_EXT) + " : "
                            + entityContact.getPhoneExt());
                }else{
                    txtPhoneValue.setText(" : " + entityContact.getPhone());
                }
            }else{
                ll_contact_phone.setVisibility(View.GONE);
            }
            // The listeners are attached only when a requester contact exists, so the edit and
            // remove icons do nothing before a contact is selected.
            txt_edit_address_icon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    retrieveContact();
                }
            });
            txt_remove_address_icon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    removeSelectedContact();
                }
            });
            // The whole requester details block is shown only when a contact is present; otherwise
            // its visibility is left unchanged.
            ll_contact_details.setVisibility(View.VISIBLE);
        }

    }

    private void enableSelectedAltenateAddress(){
        // Only the first party in the list is treated as the alternate contact; other parties are
        // ignored.
        if(serviceEntity!=null && serviceEntity.getParties()!=null
                && serviceEntity.getParties().size()>0
                && serviceEntity.getParties().get(0)!=null){
            ServiceEntityParty serviceEntityParty = serviceEntity.getParties().get(0);
            if(serviceEntityParty.getPartyContact()!=null){
                EntityContact entityContact = serviceEntityParty.getPartyContact();
                if(entityContact.getEmail()!=null && !entityContact.getEmail().isEmpty()){
                    ll_contact_email_alt.setVisibility(View.VISIBLE);
                    txtEmailValue_alt.setText(" : " + entityContact.getEmail());
                }else{
                    ll_contact_email_alt.setVisibility(View.GONE);
                }

                if(entityContact.getAlternatePhone()!=null && !entityContact.getAlternatePhone().isEmpty()){
                    ll_contact_mobile_alt.setVisibility(View.VISIBLE);
                    if(entityContact.getAlternatePhoneExt()!=null && !entityContact.getAlternatePhoneExt().isEmpty()){
                        txtMobileValue_alt.setText(" : " + entityContact.getAlternatePhone() + "  "
                                + LocalizationHelper.getInstance().getLocaleString(SupportSpecs.
                                getInstance().getActivityInstance(), R.string
                                .LOCALE_LABEL_PHONE_EXT, R.string.STRING_PHONE_EXT) + " : "
                                + entityContact.getAlternatePhoneExt());
                    }else{
                        txtMobileValue_alt.setText(" : " + entityContact.getAlternatePhone());
                    }
                }else{
                    ll_contact_mobile_alt.setVisibility(View.GONE);
                }

                if(entityContact.getPreferredContactMethod()!=null && !entityContact.getPreferredContactMethod().isEmpty()){
                    ll_prefContactMethod_alt.setVisibility(View.VISIBLE);
                    txprefContactMethodValue_alt.setText(" : " + entityContact.getPreferredContactMethod());
                }else{
                    ll_prefContactMethod_alt.setVisibility(View.GONE);
                }

                if(entityContact.getFirstName()!=null){
                    ll_contact_firstname_alt.setVisibility(View.VISIBLE);
                    txtFirstNameValue_alt.setText(" : " + entityContact.getFirstName());
                }if(entityContact.getLastName()!=null){
                    ll_contact_lastname_alt.setVisibility(View.VISIBLE);
                    txtLastNameValue_alt.setText(" : " + entityContact.getLastName());
                }

                if(entityContact.getPhone()!=null && !entityContact.getPhone().isEmpty()){
                    ll_contact_phone_alt.setVisibility(View.VISIBLE);
                    if(entityContact.getPhoneExt()!=null && !entityContact.getPhoneExt().isEmpty()){
                        txtPhoneValue_alt.setText(" : " + entityContact.getPhone()
                                + "  "+LocalizationHelper.getInstance().getLocaleString(SupportSpecs.
                                getInstance().getActivityInstance(), R.string.
                                LOCALE_LABEL_PHONE_EXT, R.string.STRING_PHONE_EXT) + " : " +
                                entityContact.getPhoneExt());
                    }else{
                        txtPhoneValue_alt.setText(" : " + entityContact.getPhone());
                    }
                }else{
                    ll_contact_phone_alt.setVisibility(View.GONE);
                }

                txt_edit_address_icon_alt.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        retrieveAlternateContact();
                    }
                });
                txt_remove_address_icon_alt.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        removeSelectedAlternateContact();
                    }
                });
                // The alternate block is revealed only when the first party has a contact; it is
                // never hidden from this method.
                ll_contact_details_alt.setVisibility(View.VISIBLE);
            }

        }
    }

    @Override
    public void onResume() {
        super.onResume();
        NavigationHandler.getInstance().setCurrentFragment(this);
        // Validation messages are shown again on every resume, so errors stay visible after
        // returning from another screen such as the lookup search.
        displayClientSideValidationMessages();
        //to display server side validation messages
        SupportActionHandler.getInstance().displayServerSideValidations();
    }

    @Override
    public void onPause() {
        super.onPause();
        CommonUtilities.getInstance().hideSoftKeyboard(SupportSpecs.getInstance().getActivityInstance());
        // Form values are copied back into the shared state whenever the fragment pauses, so
        // leaving the screen keeps the user's input.
        assignValuesToGlobalReference();
    }

    private SupportSummaryDomain actionBarInfo,sectionHeader;
    private ActionBarSpinner tv_spinner;
    TextView tv_cc_home_section_name, requestorInfoHeader;
    private void setUpSectionHeader(View view) {
        tv_spinner = (ActionBarSpinner) view.findViewById(R.id.spinner_dropdown);
        requestorInfoHeader = (TextView) view.findViewById(R.id.requestorInformationHeader);
        // With this feature enabled, the header text, screen number and spinner items come from
        // sectionHeader and actionBarInfo, which must both be set before this runs; otherwise the
        // child items under "request" are used.
        if (AccessControlManager.getInstance().isFeatureIncluded(
                SupportSpecs.getInstance().getActivityInstance(),
                "SPRT_USE_SECTION_HEADER_OBJECT_TO_NAVIGATE")) {

            requestorInfoHeader.setText(LocalizationHelper.getInstance().getLocaleString(sectionHeader.getLocaleCodeForTitle(),
                    sectionHeader.getTitle()));
            tv_cc_home_section_name.setText(sectionHeader.getScreenNumber());
            // With no summary items, the spinner is hidden and the header's drawables, such as a
            // dropdown arrow, are removed so it does not look tappable.
            if (actionBarInfo.getSummeryItems()!=null && actionBarInfo.getSummeryItems().size()>0) {
                tv_spinner.setVisibility(View.VISIBLE);
                requestorInfoHeader.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        tv_spinner.performClick();
                    }
                });
                SupportActionBarChildSpinnerAdapter supportActionBarChildAdapter = new SupportActionBarChildSpinnerAdapter(
                        SupportSpecs.getInstance().getActivityInstance(), actionBarInfo.getSummeryItems());
                tv_spinner.setAdapter(supportActionBarChildAdapter);
                // This listener also fires when the same item is chosen again, so picking the
                // current section still navigates.
                tv_spinner.setOnItemSelectedEvenIfUnchangedListener(new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                        SupportActionHandler.getInstance().goToFragment(actionBarInfo.getSummeryItems().get(position).getCode(), false);
                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> parent) {

                    }
                });
            } else {
                tv_spinner.setVisibility(View.GONE);
                requestorInfoHeader.setCompoundDrawables(null, null, null, null);
            }
        } else {

            requestorInfoHeader.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    tv_spinner.performClick();
                }
            });
            if (SupportActionHandler.getInstance().getChildItemsMap() != null &&
                    SupportActionHandler.getInstance().getChildItemsMap().size() > 0 &&
                    SupportActionHandler.getInstance().getChildItemsMap().get("request") != null) {
                SupportActionBarChildSpinnerAdapter supportActionBarChildAdapter
                        = new SupportActionBarChildSpinnerAdapter(SupportSpecs.getInstance().getActivityInstance()
                        , SupportActionHandler.getInstance().getChildItemsMap().get("request"));
                tv_spinner.setAdapter(supportActionBarChildAdapter);
            }
            tv_spinner.setOnItemSelectedEvenIfUnchangedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                    // This assumes getChildItemsMap().get("request") is non-null whenever the
                    // spinner has items; the adapter is only set under that condition.
                    SupportActionHandler.getInstance().goToFragment(SupportActionHandler.getInstance().getChildItemsMap().get("request").get(position).getCode(), false);

                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {

                }
            });
        }
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        super.onOptionsItemSelected(item);
        if (item.getItemId() == R.id.support_save) {
            // Form values are pushed into the shared state before validation, because
            // clientSideValidation checks that state rather than the views.
            assignValuesToGlobalReference();
            if(SupportActionHandler.getInstance().clientSideValidation()){
                // The saved fragment is marked for refresh only after validation passes, so a
                // failed save leaves the current screen as it is.
                SupportActionHandler.getInstance().setRefreshSavedFragment(true);
                SupportActionHandler.getInstance().saveData(serviceEntity);
            }else{
                displayClientSideValidationMessages();
                // Returning false after a failed validation means the menu item is not treated as
                // handled; the validation messages stay on screen.
                return false;
            }
            return true;
        }  else if(item.getItemId() == R.id.support_submit){
            assignValuesToGlobalReference();
            if(SupportActionHandler.getInstance().clientSideValidation()){
                SupportActionHandler.getInstance().setRefreshSavedFragment(true);
                SupportActionHandler.getInstance().submitData(serviceEntity);
            }else{
                displayClientSideValidationMessages();
                return false;
            }
            return true;
        } else if(item.getItemId()==R.id.support_create_so){
            SupportActionHandler.getInstance().createServiceOrder(serviceEntity);
        }else if(item.getItemId()==R.id.support_create_sq){
            SupportActionHandler.getInstance().createServiceQuote(serviceEntity);
        }  else if(item.getItemId()==R.id.support_create_claim){
            SupportActionHandler.getInstance().createClaim(serviceEntity);
        } else if(item.getItemId() == R.id.support_create_po){
            SupportActionHandler.getInstance().requestGeneratePartsOrder();
        }else if(item.getItemId() == R.id.support_create_return){
            SupportActionHandler.getInstance().requestGeneratePartsReturn();
        }else if(item.getItemId()==R.id.support_copy){
            // Copy, delete, reopen and print act on the entity held by SupportProductDetails, not
            // on this fragment's serviceEntity.
            SupportActionHandler.getInstance().setTempServiceEntity(SupportProductDetails.getInstance().getServiceEntity());
            SupportActionHandler.getInstance().openInCopyMode();
        }else if(item.getItemId()==R.id.support_delete){
            SupportActionHandler.getInstance().confirmDelete(SupportProductDetails.getInstance().getServiceEntity());
        }else if(item.getItemId()==R.id.support_reopen){
            SupportActionHandler.getInstance().confirmReOpen(SupportProductDetails.getInstance().getServiceEntity());
        } else if(item.getItemId()==R.id.support_print_pdf){
            SupportActionHandler.getInstance().printPdf(SupportProductDetails.getInstance().getServiceEntity());
        }
        // Every item other than save and submit returns false, even after its action has run.
        return false;
    }
    /**
     * This method is used to launch lookup search activity
     * */
    protected void getRequestorNumber(int listType){
        SearchRequest searchRequest1 = new SearchRequest();
        List<SearchRequestAttribute> searchRequestAttributeList = new ArrayList<>();
        // Any exception while building the request or reading the lookup JSON is only printed, so
        // the search screen silently does not open.
        try {
            SearchRequestAttribute searchRequestAttribute1 = new SearchRequestAttribute();
            searchRequestAttribute1.setName("search_text");
            searchRequestAttribute1.setValue(requestorNoEditTxt.getText().toString());
            searchRequestAttribute1.setCondition("CONTAINS");
            searchRequestAttributeList.add(searchRequestAttribute1);

            SearchRequestAttribute searchRequestAttribute2 = new SearchRequestAttribute();
            searchRequestAttribute2.setName("master_TypeCode");

            /**
             * WE are getting values from global catalog entries for
             * reference entry
             * */
            if(reqTypeCatalogEntryCacheses!=null) {
                // The spinner position is used directly as an index into
                // reqTypeCatalogEntryCacheses, so the spinner items must be in the same order as
                // this list, one for one.
                String strJoinedCatalogEntries = reqTypeCatalogEntryCacheses
                        .get(requestorTypeSpinner.getSelectedItemPosition()).getEntryCode();
                // An empty entry code on the selected type means "any type"; it is replaced by the
                // joined list of all other type codes.
                if (strJoinedCatalogEntries.equalsIgnoreCase("")) {
                    String listToString = "";
                    if (reqTypeCatalogEntryCacheses.size() > 0) {
                        // Index 0 is skipped: when the selected type has an empty entry code,
                        // every other type's code is joined with commas, so entries 1..n-1 with
                        // codes A,B,C give "A,B,C" for the IN condition.
                        for (int i = 1; i < reqTypeCatalogEntryCacheses.size(); i++) {
                            listToString += reqTypeCatalogEntryCacheses.get(i).getEntryCode() + ",";
                        }
                        // Drops the trailing comma added by the loop. With exactly one cache entry
                        // the loop adds nothing, listToString is still empty, and substring(0, -1)
                        // throws; the catch below then swallows it and the lookup never launches.
                        listToString = listToString.substring(0, listToString.length() - 1);
                    }
                    strJoinedCatalogEntries = listToString;
                }
                // When reqTypeCatalogEntryCacheses is null, no value is set, but the attribute is
                // still added with the IN condition below.
                searchRequestAttribute2.setValue(strJoinedCatalogEntries);
            }
            searchRequestAttribute2.setCondition("IN");
            searchRequestAttributeList.add(searchRequestAttribute2);

            // The business-entity reference attribute with value "*" and RANGE is added only when
            // this feature flag is on.
            if(AccessControlManager.getInstance().isFeatureIncluded(SupportSpecs.getInstance().activityInstance,
                    "SPRT_ADD_MASTER_BUSINESS_ENTITY_REFERENCE_ATTRIBUTE")){
                SearchRequestAttribute searchRequestAttribute3 = new SearchRequestAttribute();
                searchRequestAttribute3.setName("master_BusinessEntityReference");
                searchRequestAttribute3.setValue("*");
                searchRequestAttribute3.setCondition("RANGE");
                searchRequestAttributeList.add(searchRequestAttribute3);

            }
            searchRequest1.setAttributes(searchRequestAttributeList);
            searchRequest1.setEntityName("BusinessEntityLookup");
            // The sub-container is set to the current container before launching, so the lookup
            // activity places its results in the same container as this screen.
            SupportSpecs.getInstance().setSubContainer_ID(SupportSpecs.getInstance().getActivityInstance(),
                    SupportSpecs.getInstance().getContainer_ID());
            Intent intentAllRecords = new Intent(SupportSpecs.getInstance().getActivityInstance(),
                    LookupSearchResultDisplayActivity.class);
            Bundle localBundle = new Bundle();
            localBundle.putString("type_of_search", "lookup_search");
            localBundle.putString("dbName", "support.db");
            // The search request crosses the activity boundary as a Gson JSON string under
            // "search_request", so the receiving side must deserialize the same SearchRequest
            // shape.
            localBundle.putString("search_request", new Gson().toJson(searchRequest1));
            localBundle.putString("json_name", CommonUtilities.getInstance().getJsonFromLoaddedAssets(
                    SupportSpecs.getInstance().getActivityInstance(),LABEL_LOOKUP_SEARCH_LOCATION_NO_JSON ));
            localBundle.putString("sb_img_font", SupportSpecs.getInstance().getActivityInstance().getResources()
                    .getString(R.string.SUPPORT_SQUARE_IMAGE));
            localBundle.putString("sb_name", SupportSpecs.getInstance().getActivityInstance().getResources().
                    getString(R.string.support_module_name));
            intentAllRecords.putExtras(localBundle);
            // The lookup result comes back to this fragment's onActivityResult under request code
            // 1023; the request code must match the one checked there.
            startActivityForResult(intentAllRecords, 1023);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


}

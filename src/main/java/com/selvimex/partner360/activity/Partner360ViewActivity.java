/*
 * Shows the channel-partner detail view. It reads its grid configuration from the channel360.json
 * asset, opens the partner view fragment with the customer ref and id taken from the launching
 * intent, and sends tapped contact, partner-contact or address rows to CustomerDetailsActivity.
 * The data for that screen is packed into a bundle whose SCREEN_NAME says which detail layout to
 * show. A static reference to the current instance is kept through onCreate, onResume and
 * onDestroy.
 */
package com.selvimex.partner360.activity;

import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.google.gson.Gson;
import com.selvimex.CommonUtilities;
import com.selvimex.androidutils.Utils;
import com.selvimex.androidutils.localization.LocalizationHelper;
import com.selvimex.customer360.activity.Customer360ViewActivity;
import com.selvimex.customer360.activity.CustomerDetailsActivity;
import com.selvimex.customer360.common.Customer360Obj;
import com.selvimex.domain.businessentity.BusinessEntity;
import com.selvimex.domain.businessentity.BusinessEntityAddress;
import com.selvimex.domain.businessentity.BusinessEntityContact;
import com.selvimex.domain.businessentity.BusinessEntityParty;
import com.selvimex.domain.common.EntityAddress;
import com.selvimex.partner360.R;
import com.selvimex.partner360.fragment.Partner360AddressDetailsFragment;
import com.selvimex.partner360.fragment.Partner360CompanyContactsFragment;
import com.selvimex.partner360.fragment.Partner360ContactDetailsFragment;
import com.selvimex.partner360.fragment.Partner360ViewFragment;

public class Partner360ViewActivity extends Customer360ViewActivity {

    /**
     * Static reference to the instance last created or resumed; it is cleared when that instance
     * is destroyed.
     */
    private static Partner360ViewActivity activityInstance;


    /* Get activity instance */
    public static Partner360ViewActivity getInstance() {
        // Returns null before any instance is created and after the held instance is destroyed.
        return activityInstance;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Assigned before super.onCreate, so getInstance already returns this activity while the
        // parent's onCreate runs.
        activityInstance = this;
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Re-assigned on resume, so an older instance that comes back to the front takes the
        // reference back from a newer one.
        activityInstance = this;
    }

    @Override
    protected void onDestroy() {
        // Cleared only when this instance is the one held, so destroying an older instance does
        // not wipe a newer instance's reference.
        if (activityInstance == this)
            activityInstance = null;
        super.onDestroy();
    }

    @Override
    public void loadJsonGrid() {
        // Uses the parent's static instance as the context for reading assets. The parsed object
        // replaces customer360Obj on every call.
        String jsonMsg = CommonUtilities.getInstance().getJsonFromLoaddedAssets(Customer360ViewActivity.getInstance(), "channel360.json");
        customer360Obj = new Gson().fromJson(jsonMsg, Customer360Obj.class);
    }

    @Override
    public void setActionBarTitle() {
        text_actionbar_title.setText(LocalizationHelper.getInstance().getLocaleString(
                getResources().getString(R.string.LOCALE_LABEL_CHANNEL_360) , getResources().getString(R.string.channel360)) );
    }

    @Override
    public void moveToViewFragment(Bundle bundle) {
        // The bundle argument is not used. The intent's own extras are reused, with CUSTOMER_REF
        // and CUSTOMER_ID written back from the same intent.
        Bundle extras = getIntent().getExtras();
        String customer_ref = getIntent().getStringExtra("CUSTOMER_REF");
        String customer_id = getIntent().getStringExtra("CUSTOMER_ID");
        extras.putString("CUSTOMER_REF",customer_ref);
        extras.putString("CUSTOMER_ID",customer_id);
        moveToFragment(new Partner360ViewFragment(),extras);
    }

    public void moveToDetailsScreen(String sub_screenName, Object dataVal, BusinessEntity businessEntity) {

        // With a null screen name or null data nothing happens, so no detail screen opens.
        if(sub_screenName == null || dataVal == null)
            return;

        // The match ignores case, so "Address" reaches the address case. Names other than the
        // three listed do nothing, and dataVal must be the type each case casts to.
        switch (sub_screenName.toLowerCase()){

            case "contacts" :
                moveToContactScreen((BusinessEntityContact) dataVal,businessEntity);
                break;

            case "weber contacts" :
                moveToCompanyContactScreen((BusinessEntityParty)dataVal,businessEntity);
                break;

            case "address" :
                moveToAddressDetails((BusinessEntityAddress) dataVal,businessEntity);
                break;
        }
    }

    private void moveToAddressDetails(BusinessEntityAddress selectedRow, BusinessEntity businessEntity) {

        Bundle bundle = new Bundle();
        if (selectedRow != null) {
            try {

                bundle.putString("IS_PRIMARY_ADD", selectedRow.getIsPreferred());
                bundle.putString("SCREEN_NAME","addressdetails");

                if(selectedRow.getEntityAddress() != null){
                    bundle.putString("ADDR_TYPE", selectedRow.getEntityAddress().getType());
                    bundle.putString("ADDRESS_VAL",getFullAddressAsTxt(selectedRow.getEntityAddress()));

                    //Compose phone details as text
                    if(selectedRow.getEntityAddress().getAddressPhones() != null && selectedRow.getEntityAddress().getAddressPhones().size() != 0){

                        StringBuilder phoneStrBuilder = new StringBuilder();

                        for(int i = 0 ; i < selectedRow.getEntityAddress().getAddressPhones().size() ; i++){

                            if(selectedRow.getEntityAddress().getAddressPhones().get(i).getPhoneType() != null)
                                phoneStrBuilder.append(selectedRow.getEntityAddress().getAddressPhones().get(i).getPhoneType() + ": ");

                            // The else pairs with the inner if, so it runs only when the ext is
                            // present and the value is null.
                            if(selectedRow.getEntityAddress().getAddressPhones().get(i).getPhoneExt() != null)
                                if(selectedRow.getEntityAddress().getAddressPhones().get(i).getPhoneValue() != null)
                                    phoneStrBuilder.append(""+selectedRow.getEntityAddress().getAddressPhones().get(i).getPhoneExt() +"  "+ selectedRow.getEntityAddress().getAddressPhones().get(i).getPhoneValue());
                                else
                                    phoneStrBuilder.append(selectedRow.getEntityAddress().getAddressPhones().get(i).getPhoneExt());


                            // This handles the value-only case, which the nested block above skips
                            // because it requires an ext.
                            if(selectedRow.getEntityAddress().getAddressPhones().get(i).getPhoneExt() == null && selectedRow.getEntityAddress().getAddressPhones().get(i).getPhoneValue() != null)
                                phoneStrBuilder.append(selectedRow.getEntityAddress().getAddressPhones().get(i).getPhoneValue());

                            phoneStrBuilder.append("\n");
                        }
                        bundle.putString("PHONE_INFO",phoneStrBuilder.toString());

                    }

                }
            } catch (Exception e) {
                // An exception here is only printed. The details screen still opens with whatever
                // keys were already added.
                e.printStackTrace();
            }
        }
        // The activity starts even when selectedRow is null, carrying an empty bundle.
        Intent intent = new Intent(this, CustomerDetailsActivity.class);
        intent.putExtras(bundle);
        startActivity(intent);
    }

    /*
     Get formatted address as a text
  */
    private String getFullAddressAsTxt(EntityAddress entityAddress) {
        // Each field is added only when it is non-blank after trimming. For example, address1 "1
        // Main St", city "Springfield", state "IL", zip "62701" and country "US" give "1 Main
        // St\nSpringfield, IL, 62701\nUS\n". The entity address must be non-null, which the caller
        // checks first.
        String fullAddressStr = "";

        //Compose the address info
        if (entityAddress.getAddress1() != null && entityAddress.getAddress1().toString().trim().length() > 0) {
            fullAddressStr = entityAddress.getAddress1() + "\n";//Address 1
        }
        if (entityAddress.getAddress2() != null && entityAddress.getAddress2().toString().trim().length() > 0) {
            fullAddressStr = fullAddressStr + entityAddress.getAddress2() + "\n";//Address 2
        }
        if (entityAddress.getAddress3() != null && entityAddress.getAddress3().toString().trim().length() > 0) {
            fullAddressStr = fullAddressStr + entityAddress.getAddress3() + "\n";//Address 3
        }
        if (entityAddress.getCity() != null && entityAddress.getCity().toString().trim().length() > 0) {
            fullAddressStr = fullAddressStr + entityAddress.getCity() + ", ";//City
        }
        if (entityAddress.getState() != null && entityAddress.getState().getName() != null && entityAddress.getState().getName().trim().length() > 0) {
            fullAddressStr = fullAddressStr + entityAddress.getState().getName() + ", ";//State
        }
        if (entityAddress.getZip() != null && entityAddress.getZip().toString().trim().length() > 0) {
            fullAddressStr = fullAddressStr + entityAddress.getZip() + "\n";//Zip
        }
        if (entityAddress.getCountry() != null && entityAddress.getCountry().getName() != null && entityAddress.getCountry().getName().trim().length() > 0) {
            fullAddressStr = fullAddressStr + entityAddress.getCountry().getName() + "\n";//Country
        }
        if (entityAddress.getEmail() != null && entityAddress.getEmail().toString().trim().length() > 0) {
            // The email is appended with no newline after it, so the alternate email below adds
            // its own leading newline.
            fullAddressStr = fullAddressStr + entityAddress.getEmail();//Email
        }
        //CSMD multi-email
        if (Utils.getInstance().isAClient("csmd") && entityAddress.getAlternateEmail1() != null && entityAddress.getAlternateEmail1().toString().trim().length() > 0) {
            fullAddressStr = fullAddressStr + "\n" + entityAddress.getAlternateEmail1();//Alternate Email
        }

        return fullAddressStr;
    }

    private void moveToCompanyContactScreen(BusinessEntityParty selectedRow, BusinessEntity businessEntity) {
        Bundle bundle = new Bundle();
        // Unlike the other two screens, nothing starts when selectedRow is null.
        if(selectedRow != null) {
            bundle.putString("SCREEN_NAME", "companyContacts");

            // Contact fields are added only when the party has a contact.
            if (selectedRow.getPartyContact() != null) {
                bundle.putString("FIRST_NAME",selectedRow.getPartyContact().getFirstName());
                bundle.putString("LAST_NAME",selectedRow.getPartyContact().getLastName());
                bundle.putString("EMAIL",selectedRow.getPartyContact().getEmail());
                bundle.putString("PHONE",selectedRow.getPartyContact().getPhone());
            }
            // Party code and category are added whether or not a contact exists, so only these
            // keys and SCREEN_NAME reach the screen when there is no contact.
            bundle.putString("EMP_ID",selectedRow.getPartyCode());
            bundle.putString("DEPARTMENT",selectedRow.getPartyCategory());

            Intent intent = new Intent(this,CustomerDetailsActivity.class);
            intent.putExtras(bundle);
            startActivity(intent);
        }
    }

    private void moveToContactScreen(BusinessEntityContact selectedRow,BusinessEntity businessEntity) {
        Bundle bundle = new Bundle();
        try {
            Gson gson = new Gson();
            bundle.putString("SCREEN_NAME", "ContactDetails");
            if (selectedRow != null) {
                // DATA is written before ID, so if reading the contact id throws, DATA stays in
                // the bundle and BE is missing when the screen opens.
                bundle.putString("DATA", gson.toJson(selectedRow));
                bundle.putString("ID",String.valueOf(selectedRow.getEntityContact().getId()));
                bundle.putString("BE",gson.toJson((businessEntity),BusinessEntity.class));
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        Intent intent = new Intent(this,CustomerDetailsActivity.class);
        intent.putExtras(bundle);
        startActivity(intent);
    }

    /*
    C360 View fragment
     */
    @Override
    public Fragment getViewFragment() {
        // Returns the fragment's shared static instance rather than building one. The three detail
        // getters below create a new fragment on each call.
        return Partner360ViewFragment.instance;
    }

    /*
    C360 Details fragments
    */
    @Override
    public Fragment getCompanyContactFragment() {
        return new Partner360CompanyContactsFragment();
    }

    @Override
    public Fragment getContactDetailsFragment() {
        return new Partner360ContactDetailsFragment();
    }

    @Override
    public Fragment getAddressDetailsFragment() {
        return new Partner360AddressDetailsFragment();
    }


}

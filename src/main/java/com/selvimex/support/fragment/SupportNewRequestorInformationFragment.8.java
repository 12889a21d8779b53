package com.selvimex.support.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import androidx.fragment.app.Fragment;

import com.google.gson.Gson;
import com.selvimex.androidutils.localization.LocalizationHelper;
import com.selvimex.businessentitycontact.BEContactTask;
import com.selvimex.businessentitycontact.BEContactTaskListener;
import com.selvimex.components.contact.ContactNeworEditActivity;
import com.selvimex.domain.MizeResponse;
import com.selvimex.domain.businessentity.BusinessEntity;
import com.selvimex.domain.businessentity.BusinessEntityContact;
import com.selvimex.domain.catalog.CatalogEntryCaches;
import com.selvimex.domain.common.EntityAddress;
import com.selvimex.domain.common.EntityContact;
import com.selvimex.domain.common.EntityExtension;
import com.selvimex.domain.serviceentity.ServiceEntity;
import com.selvimex.domain.serviceentity.ServiceEntityRequester;
import com.selvimex.privileges.cc_privileges.AccessControlManager;
import com.selvimex.support.R;
import com.selvimex.support.common.SupportSpecs;

import java.util.ArrayList;

/**
 * Requester-information step of a support request form: mirrors the selected requester type, code,
 * name, contact and extension fields into the shared serviceEntity, and launches contact retrieval
 * and editing for the requester and for the first party as an alternate contact.
 */
public class SupportNewRequestorInformationFragment extends Fragment {

    TextView txtFirstNameValue;
    TextView txtLastNameValue;
    TextView txtEmailValue;
    TextView txtPhoneValue;
    private TextView txtFirstNameValue_alt;
    private TextView txtLastNameValue_alt;
    private TextView txtEmailValue_alt;
    private TextView txtPhoneValue_alt;
    EditText requestorNoEditTxt;
    private LinearLayout ll_contact_details;
    private LinearLayout ll_contact_details_alt;
    TextView nameValue;
    EditText et_shipping_address_criteria;
    EditText et_requester_contact_extn02Code_value;
    Spinner requestorNoSpinner;

    Spinner requestorTypeSpinner;
    private String[] childBusinessEntityCodes;
    private ArrayList<CatalogEntryCaches> reqTypeCatalogEntryCacheses;
    private ServiceEntity serviceEntity;
    /**
     * When true, the contact editor is told to allow editing the email and to hide the certificate
     * section; only retrieveContact reads it.
     */
    boolean isTRIMBLE_Client=false;

    // Copies the values entered on screen into the service entity's requester
    private void assignValuesToGlobalReference()
    {
       // Declared outside the try so the finally block can still attach a partially filled
       // requester when an exception interrupts the copy.
       ServiceEntityRequester serviceEntityRequester = null;
        try
        {
           serviceEntityRequester = null;
            if(serviceEntity != null)
            {
                // The existing requester is reused rather than replaced, so fields this screen
                // does not edit survive the copy.
                serviceEntityRequester =  serviceEntity.getRequester() != null ? serviceEntity.getRequester() : new ServiceEntityRequester();
                // The null check is on serviceEntityRequester, but the value is read through
                // serviceEntity.getRequester(). The two match whenever the requester already
                // existed, and a fresh requester has no address, so this yields a new
                // EntityAddress.
                EntityAddress entityAddress = serviceEntityRequester.getAddress() != null ? serviceEntity.getRequester().getAddress() : new EntityAddress();

                // The selected position indexes straight into the catalog list, so the spinner
                // must have been filled in the same order as reqTypeCatalogEntryCacheses. Index -1
                // (nothing selected) and an empty list leave the type code unchanged.
                if(requestorTypeSpinner.getSelectedItemPosition() >= 0 && reqTypeCatalogEntryCacheses != null && reqTypeCatalogEntryCacheses.size() > 0 &&
                        reqTypeCatalogEntryCacheses.get(requestorTypeSpinner.getSelectedItemPosition()) != null
                &&  reqTypeCatalogEntryCacheses.get(requestorTypeSpinner.getSelectedItemPosition()).getEntryCode() != null )
                {
                    serviceEntityRequester.setTypeCode(reqTypeCatalogEntryCacheses.get(requestorTypeSpinner.getSelectedItemPosition()).getEntryCode());
                }

                // With the lookup privilege the requester code is typed by hand. Without it the
                // code comes from the spinner of child business entity codes. Only one of the two
                // inputs feeds the code.
                if(AccessControlManager.getInstance().isAccessAllowed(SupportSpecs.getInstance().activityInstance, "SUPPORT_REQUESTOR_CODE_LOOKUP", null, null))
                {
                    if(requestorNoEditTxt.getText() != null)
                    {
                        serviceEntityRequester.setCode(requestorNoEditTxt.getText().toString());
                    }
                }
                else
                {
                    // This relies on the spinner positions matching childBusinessEntityCodes one
                    // for one; a position past the array end throws, and the catch below handles
                    // it.
                    if(requestorNoSpinner.getSelectedItemPosition() >= 0 && childBusinessEntityCodes != null && childBusinessEntityCodes.length > 0)
                    {
                        serviceEntityRequester.setCode(childBusinessEntityCodes[requestorNoSpinner.getSelectedItemPosition()]);

                    }
                }

                if(nameValue.getText() != null)
                {
                    serviceEntityRequester.setName(nameValue.getText().toString());
                }
                // A requester entered on this screen is always recorded as a non-customer.
                serviceEntityRequester.setIsCustomer("N");

                // Only the first phone's id decides whether all phone ids are cleared. If it
                // carries an id, every phone loses its id, so the address is sent as new records
                // instead of updating the stored ones.
                if(entityAddress != null && entityAddress.getAddressPhones() != null && entityAddress.getAddressPhones().size() > 0
                        && entityAddress.getAddressPhones().get(0) != null && entityAddress.getAddressPhones().get(0).getId() != null &&
                        !entityAddress.getAddressPhones().get(0).getId().equals(""))
                {
                    for(int i=0;i<entityAddress.getAddressPhones().size();i++)
                    {
                        entityAddress.getAddressPhones().get(i).setId(null);
                    }
                }

                // The address id is dropped for the same reason, so the requester address is saved
                // as a new address.
                if(entityAddress != null && entityAddress.getId() != null &&
                        !entityAddress.getId().equals(""))
                {
                    entityAddress.setId(null);
                }

                serviceEntityRequester.setAddress(entityAddress);

                // A contact without a first name counts as absent and is replaced by an inactive,
                // non-primary placeholder. Any other data on that contact is discarded.
                if(serviceEntityRequester.getContact() == null || (serviceEntityRequester.getContact() != null &&
                        serviceEntityRequester.getContact().getFirstName() == null))
                {
                    EntityContact entityContact = new EntityContact();
                    entityContact.setIsPrimary("N");
                    entityContact.setIsActive("N");
                    entityContact.setContactType("");
                    serviceEntityRequester.setContact(entityContact);
                }

                // The shipping-address criteria go into extension Extn01Value only when the
                // feature is on and the entity category is "RMA". Other categories leave the
                // extension untouched.
                if(AccessControlManager.getInstance().isFeatureIncluded(SupportSpecs.getInstance().getActivityInstance(), "SUPPORT_REQUESTOR_EXTENSION_ADDRESS") && serviceEntity != null && serviceEntity.getEntityCategory() != null)
                {
                    switch (serviceEntity.getEntityCategory())
                    {
                        case "RMA":
                            EntityExtension entityExtension;
                            entityExtension = serviceEntityRequester.getExtension() != null ? serviceEntityRequester.getExtension() : new EntityExtension();
                            if(et_shipping_address_criteria != null && et_shipping_address_criteria.getText() != null)
                            {
                                entityExtension.setExtn01Value(et_shipping_address_criteria.getText().toString());
                            }
                            serviceEntityRequester.setExtension(entityExtension);
                            break;

                    }
                }
                // For "DealerWarrantyClaimRequest" with the feature on, the trimmed Extn02Code is
                // written onto the requester contact's extension. Any extension the contact
                // already has is kept and updated.
                if(AccessControlManager.getInstance().isFeatureIncluded(SupportSpecs.getInstance().getActivityInstance(), "SUPPORT_REQUESTOR_CONTCT_EXTN_EXT02CODE") && serviceEntity != null && serviceEntity.getEntityCategory() != null)
                {
                    switch (serviceEntity.getEntityCategory())
                    {
                        case "DealerWarrantyClaimRequest":
                            EntityContact entityContact;
                            EntityExtension entityExtension;
                            entityContact = serviceEntityRequester.getContact() != null ? serviceEntityRequester.getContact() : new EntityContact();
                            entityExtension = entityContact.getExtension() != null ? entityContact.getExtension() : new EntityExtension();
                            if(et_requester_contact_extn02Code_value != null && et_requester_contact_extn02Code_value.getText() != null)
                            {
                                entityExtension.setExtn02Code(et_requester_contact_extn02Code_value.getText().toString().trim());
                            }

                            entityContact.setExtension(entityExtension);
                            serviceEntityRequester.setContact(entityContact);
                            break;

                    }
                }
                // Setting the requester here and again in finally is harmless, because both pass
                // the same object.
                serviceEntity.setRequester(serviceEntityRequester);
            }
        }
        catch (Exception exception)
        {
            // Failures are only logged. The method never throws, and whatever fields were set
            // before the failure stay applied.
            Log.d("CC#" + String.valueOf(SupportNewRequestorInformationFragment.class), " Exception in assigning " + exception.toString());
            exception.printStackTrace();
        }
        finally
        {
            // When serviceEntity is null, serviceEntityRequester stays null, so this guard also
            // stops a null dereference.
            if(serviceEntityRequester != null)
            {
                serviceEntity.setRequester(serviceEntityRequester);
            }
        }
    }
    /**
     * Prefixes the requester name as its own first line. It applies only when the include-name
     * privilege and the hide-name feature are both on, presumably so the name still shows once its
     * own field is hidden. A null addressTxt becomes just the name, and an empty or missing name
     * returns the input unchanged.
     */
    private String addRequestorNameToAddress(String addressTxt)
    {
        if(AccessControlManager.getInstance().isAccessAllowed(SupportSpecs.getInstance().activityInstance, "SUPPORT_INCLUDE_REQUESTOR_NAME_TO_ADDRESS", null, null)
                && AccessControlManager.getInstance().isFeatureIncluded(SupportSpecs.getInstance().getActivityInstance(), "SPRT_HIDE_REQUESTOR_NAME"))
        {
            if(serviceEntity != null && serviceEntity.getRequester() != null && serviceEntity.getRequester().getName() != null && !serviceEntity.getRequester().getName().isEmpty())
            {
                if(addressTxt != null)
                {
                    addressTxt = serviceEntity.getRequester().getName() + "\n" + addressTxt;
                }
                else
                {
                    addressTxt = serviceEntity.getRequester().getName();
                }
            }
        }

        return addressTxt;

    }

    /**
     * Builds a multi-line address: address lines, then "city, state, zip", country, email, and one
     * line per phone. Blank or whitespace-only parts are skipped. For example, city "Austin",
     * state "Texas", zip "78701" gives "Austin, Texas, 78701\n".
     */
    private String getFullAddressAsTxt(EntityAddress address)
    {
        StringBuilder resultTxt = new StringBuilder();

        if(address.getAddress1() != null && address.getAddress1().toString().trim().length() > 0)
        {
            resultTxt.append(address.getAddress1() +  "\n");
        }

        if(address.getAddress2() != null && address.getAddress2().toString().trim().length() > 0)
        {
            resultTxt.append(address.getAddress2() +  "\n");
        }

        if(address.getAddress3() != null && address.getAddress3().toString().trim().length() > 0)
        {
            resultTxt.append(address.getAddress3() +  "\n");
        }

        if(address.getCity() != null && address.getCity().toString().trim().length() > 0)
        {
            resultTxt.append(address.getCity() +  ", ");
        }

        if(address.getState() != null && address.getState().getName() != null && address.getState().getName().trim().length() > 0)
        {
            resultTxt.append(address.getState().getName() +  ", ");
        }

        if(address.getZip() != null && address.getZip().toString().trim().length() > 0)
        {
            resultTxt.append(address.getZip() +  "\n");
        }

        if(address.getCountry() != null && address.getCountry().getName() != null && address.getCountry().getName().trim().length() > 0)
        {
            resultTxt.append(address.getCountry().getName() +  "\n");
        }

        if(address.getEmail() != null && address.getEmail().toString().trim().length() > 0)
        {
            resultTxt.append(address.getEmail() +  "\n");
        }

        if(address.getAddressPhones() != null && address.getAddressPhones().size() > 0)
        {
            for(int i=0;i<address.getAddressPhones().size();i++)
            {
                // A phone type of "toll", in any case, is shown with a localized label. Any other
                // type is printed as stored.
                if(address.getAddressPhones() != null && address.getAddressPhones().size() > 0
                        && address.getAddressPhones().get(i).getPhoneType() != null)
                {
                    if(address.getAddressPhones().get(i).getPhoneType().equalsIgnoreCase("toll"))
                        resultTxt.append(LocalizationHelper.getInstance().getLocaleString(SupportSpecs.getInstance().activityInstance,R.string.label_toll_number,R.string.toll_number) + " : ");
                    else
                        resultTxt.append(address.getAddressPhones().get(i).getPhoneType()+ " : ");
                }


                if(address.getAddressPhones() != null && address.getAddressPhones().size() > 0
                        && address.getAddressPhones().get(i).getPhoneValue() != null)
                {
                    resultTxt.append(address.getAddressPhones().get(i).getPhoneValue());

                }
                if(address.getAddressPhones() != null && address.getAddressPhones().size() > 0
                        && address.getAddressPhones().get(i).getPhoneExt() != null && !address.getAddressPhones().get(i).getPhoneExt().isEmpty())
                {
                    resultTxt.append("  " + LocalizationHelper.getInstance().getLocaleString(SupportSpecs.getInstance().getActivityInstance(), R.string.LOCALE_LABEL_PHONE_EXT, R.string.STRING_PHONE_EXT) + " : " + address.getAddressPhones().get(i).getPhoneExt());

                }
                // Every phone entry ends its own line, even one with no type, value or extension,
                // which produces a blank line.
                resultTxt.append('\n');

            }
        }

        // This trims a trailing comma. Comma separators are always followed by a space, so this
        // condition never holds and the text is returned as built.
        if(resultTxt.toString() != null && resultTxt.toString().endsWith(","))
        {
            return resultTxt.toString().substring(0, resultTxt.toString().length()-1);
        }

        return resultTxt.toString();
    }

    /**
     * Asks the service for the full record of the requester's contact and then opens the contact
     * editor in edit mode, using request code 31013. When serviceEntity or its requester is null,
     * an empty BusinessEntityContact is sent.
     */
    public void retrieveContact()
    {
        BusinessEntityContact businessEntityContact = new BusinessEntityContact();

        if(serviceEntity != null && serviceEntity.getRequester() != null )
        {
            businessEntityContact.setEntityContact(serviceEntity.getRequester().getContact());
            BusinessEntity businessEntity = null;
            if(serviceEntity.getRequester().getBusinessEntity() != null)
            {
                businessEntity = serviceEntity.getRequester().getBusinessEntity();
            }
            else
            {
                businessEntity =  new BusinessEntity();
            }

            // The business entity gets the same type and code rules as
            // assignValuesToGlobalReference, so the lookup matches what is currently on screen
            // rather than what was last saved.
            if(requestorTypeSpinner.getSelectedItemPosition() >= 0 && reqTypeCatalogEntryCacheses != null && reqTypeCatalogEntryCacheses.size() > 0 &&
                    reqTypeCatalogEntryCacheses.get(requestorTypeSpinner.getSelectedItemPosition()) != null
            &&  reqTypeCatalogEntryCacheses.get(requestorTypeSpinner.getSelectedItemPosition()).getEntryCode() != null )
            {
                businessEntity.setTypeCode(reqTypeCatalogEntryCacheses.get(requestorTypeSpinner.getSelectedItemPosition()).getEntryCode());
            }

            if(AccessControlManager.getInstance().isAccessAllowed(SupportSpecs.getInstance().activityInstance, "SUPPORT_REQUESTOR_CODE_LOOKUP", null, null))
            {
                if(requestorNoEditTxt.getText() != null)
                {
                    businessEntity.setCode(requestorNoEditTxt.getText().toString());
                }
            }
            else
            {
                if(requestorNoSpinner.getSelectedItemPosition() >= 0 && childBusinessEntityCodes != null && childBusinessEntityCodes.length > 0)
                {
                    businessEntity.setCode(childBusinessEntityCodes[requestorNoSpinner.getSelectedItemPosition()]);

                }
            }
            businessEntityContact.setBusinessEntity(businessEntity);

        }

        BEContactTaskListener beContactTaskListener = new BEContactTaskListener() {
            @Override
            public void getBEContactAfterRetrieved(BusinessEntityContact businessEntityContact) {
                Bundle bundle = new Bundle();
                bundle.putString("action", "edit");
                bundle.putString("contact", new Gson().toJson(businessEntityContact));
                bundle.putString("typeCode", serviceEntity.getRequester().getTypeCode());
                bundle.putString("code", serviceEntity.getRequester().getCode());
                if(isTRIMBLE_Client)
                {
                    bundle.putBoolean("IS_EMAIL_EDITABLE",true);
                    bundle.putBoolean("HIDE_CERTIFICATE",true);
                }
                Intent supportIntent = new Intent(SupportSpecs.getInstance().getActivityInstance(),
                        ContactNeworEditActivity.class);
                supportIntent.putExtras(bundle);
                // The request code lets the result handler tell a requester-contact edit apart
                // from an alternate-contact edit (31113).
                startActivityForResult(supportIntent, 31013);

            }

            @Override
            public void onBusinessEntityContactRetrieveTaskCompleted(MizeResponse mizeResponse) {

            }
        };

        Bundle bundleParam = new Bundle();
        bundleParam.putString("contact", new Gson().toJson(businessEntityContact));
        bundleParam.putString("service_url",SupportSpecs.getInstance().support_service_properties.getProperty("BUSSINESS_CONTACT_RETRIEVE"));
        BEContactTask beContactTask = new BEContactTask(beContactTaskListener);
        beContactTask.retrieveBEContactDetails(SupportSpecs.getInstance().getActivityInstance(), bundleParam);


    }
    /**
     * Replaces the contact with an empty one instead of null, so later code that reads the
     * requester's contact does not hit a null. The visible fields are then cleared and the add and
     * search icons restored.
     */
    private void removeSelectedContact()
    {
        if(serviceEntity != null && serviceEntity.getRequester() != null
                && serviceEntity.getRequester().getContact() != null)
        {
            serviceEntity.getRequester().setContact(new EntityContact());
            txtEmailValue.setText("");
            txtFirstNameValue.setText("");
            txtLastNameValue.setText("");
            txtPhoneValue.setText("");
            ll_contact_details.setVisibility(View.GONE);
            enableAddSearchOpertaionIcons();
        }
    }

    /**
     * Same flow as retrieveContact, but for the first party's contact. The business entity still
     * comes from the requester, so the requester must be non-null whenever parties exist.
     */
    public void retrieveAlternateContact()
    {
        BusinessEntityContact businessEntityContact = new BusinessEntityContact();

        if(serviceEntity != null && serviceEntity.getParties() != null && serviceEntity.getParties().size() > 0)
        {
            businessEntityContact.setEntityContact(serviceEntity.getParties().get(0).getPartyContact());
            BusinessEntity businessEntity = null;
            if(serviceEntity.getRequester().getBusinessEntity() != null)
            {
                businessEntity = serviceEntity.getRequester().getBusinessEntity();
            }
            else
            {
                businessEntity =  new BusinessEntity();
            }

            if(requestorTypeSpinner.getSelectedItemPosition() >= 0 && reqTypeCatalogEntryCacheses != null && reqTypeCatalogEntryCacheses.size() > 0 &&
                    reqTypeCatalogEntryCacheses.get(requestorTypeSpinner.getSelectedItemPosition()) != null
            &&  reqTypeCatalogEntryCacheses.get(requestorTypeSpinner.getSelectedItemPosition()).getEntryCode() != null )
            {
                businessEntity.setTypeCode(reqTypeCatalogEntryCacheses.get(requestorTypeSpinner.getSelectedItemPosition()).getEntryCode());
            }

            if(AccessControlManager.getInstance().isAccessAllowed(SupportSpecs.getInstance().activityInstance, "SUPPORT_REQUESTOR_CODE_LOOKUP", null, null))
            {
                if(requestorNoEditTxt.getText() != null)
                {
                    businessEntity.setCode(requestorNoEditTxt.getText().toString());
                }
            }
            else
            {
                if(requestorNoSpinner.getSelectedItemPosition() >= 0 && childBusinessEntityCodes != null && childBusinessEntityCodes.length > 0)
                {
                    businessEntity.setCode(childBusinessEntityCodes[requestorNoSpinner.getSelectedItemPosition()]);

                }
            }
            businessEntityContact.setBusinessEntity(businessEntity);

        }

        BEContactTaskListener beContactTaskListener = new BEContactTaskListener() {
            @Override
            public void getBEContactAfterRetrieved(BusinessEntityContact businessEntityContact) {
                Bundle bundle = new Bundle();
                bundle.putString("action", "edit");
                bundle.putString("contact", new Gson().toJson(businessEntityContact));
                bundle.putString("typeCode", serviceEntity.getRequester().getTypeCode());
                bundle.putString("code", serviceEntity.getRequester().getCode());
                Intent supportIntent = new Intent(SupportSpecs.getInstance().getActivityInstance(),
                        ContactNeworEditActivity.class);
                supportIntent.putExtras(bundle);
                startActivityForResult(supportIntent, 31113);

            }

            @Override
            public void onBusinessEntityContactRetrieveTaskCompleted(MizeResponse mizeResponse) {

            }
        };

        Bundle bundleParam = new Bundle();
        bundleParam.putString("contact", new Gson().toJson(businessEntityContact));
        bundleParam.putString("service_url",SupportSpecs.getInstance().support_service_properties.getProperty("BUSSINESS_CONTACT_RETRIEVE"));
        BEContactTask beContactTask = new BEContactTask(beContactTaskListener);
        beContactTask.retrieveBEContactDetails(SupportSpecs.getInstance().getActivityInstance(), bundleParam);


    }

    /**
     * Only the first party is treated as the alternate contact. It is reset to an empty contact
     * and its on-screen fields are cleared.
     */
    private void removeSelectedAlternateContact()
    {
        if(serviceEntity != null && serviceEntity.getParties() != null && serviceEntity.getParties().size() > 0
                && serviceEntity.getParties().get(0) != null && serviceEntity.getParties().get(0).getPartyContact() != null)
        {
            serviceEntity.getParties().get(0).setPartyContact(new EntityContact());
            txtEmailValue_alt.setText("");
            txtFirstNameValue_alt.setText("");
            txtLastNameValue_alt.setText("");
            txtPhoneValue_alt.setText("");
            ll_contact_details_alt.setVisibility(View.GONE);
            enableAddSearchOpertaionIconsForAltContact();
        }
    }

    /**
     * Convenience overload that passes false.
     */
    public void getRequesterContacts()
    {
        getRequesterContacts(false);
    }
}

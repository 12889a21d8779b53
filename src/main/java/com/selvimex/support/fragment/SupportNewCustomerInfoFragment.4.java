package com.selvimex.support.fragment;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import com.selvimex.CommonUtilities;
import com.selvimex.androidutils.Utils;
import com.selvimex.androidutils.actionbar.NavigationHandler;
import com.selvimex.androidutils.localization.LocalizationHelper;
import com.selvimex.domain.common.EntityAddress;
import com.selvimex.domain.serviceentity.ServiceEntity;
import com.selvimex.domain.serviceentity.ServiceEntityRequest;
import com.selvimex.domain.serviceentity.ServiceEntityRequestProduct;
import com.selvimex.privileges.cc_privileges.AccessControlManager;
import com.selvimex.support.R;
import com.selvimex.support.activity.SupportCopyActivity;
import com.selvimex.support.activity.SupportNewActivity;
import com.selvimex.support.common.SupportActionHandler;
import com.selvimex.support.common.SupportConstants;
import com.selvimex.support.common.SupportSpecs;
import com.selvimex.support.common.SupportSummaryDomain;
import com.selvimex.support.domainhandler.SupportProductDetails;

import java.util.ArrayList;
import java.util.List;

public class SupportNewCustomerInfoFragment extends Fragment
{

    //Added for Trimble Condition
    private boolean isTRIMBLE_Client = false;
    private SupportSummaryDomain sectionHeader;
    private SupportSummaryDomain actionBarInfo;
    private ServiceEntity serviceEntity;
    /**
     * Set once the form is locked. From then on handleFieldsBasedOnStatus greys the labels as well
     * as disabling the inputs.
     */
    private boolean isDisabledTextColor = false;

    Spinner stateSpinner;
    TextView countrySpinnerIcon;
    EditText customerCity;
    Spinner countrySpinner;
    TextView addressTypeSpinnerIcon;
    EditText customerZipCode;
    EditText customerAddressLine3;
    EditText customerAddressLine2;
    EditText customerAddressLine1;
    TextView stateSpinnerIcon;
    Spinner addressTypeSpinner;
    TextView cusSubTypeSpinnerIcon;
    TextView customerNoSearchIcon;
    EditText customerNoEditTxt;
    Spinner customerSubTypeSpinner;
    Spinner customerTypeSpinner;
    EditText cusRefEditTxt;
    TextView customerTypeSpinnerIcon;
    TextView localeSpinnerIcon;
    EditText linkMTPCaseEditTxt;
    EditText partnerCRMCaseValue;
    Spinner localeSpinner;
    EditText customerName;
    EditText customerEmail;
    LinearLayout ll_customer_contact_details;
    TextView txtcustmrAddrssValue;
    TextView custmrNameValue;
    EditText et_customer_id_criteria;

    LinearLayout ll_customer_contact_name;

    /**
     * Gates enableAllOpertaionIcons when the customer name stands in for a missing address.
     */
    private boolean isCustomerCanAddEditDelete=false;

    /**
     * Sets the title, the dropdown and the back arrow on whichever host activity is active. These
     * are static members of SupportCopyActivity in copy mode and of SupportNewActivity otherwise.
     * Both branches must stay in step, because only one activity's widgets exist at a time.
     */
    private void setUpActionBar()
    {
        if (AccessControlManager.getInstance().isFeatureIncluded(SupportSpecs.getInstance().getActivityInstance(), "SPRT_USE_SECTION_HEADER_OBJECT_TO_NAVIGATE"))
        {
            String sectionHeaderTitle;
            // The actionBarInfo title is used when it has summary items. Otherwise the
            // sectionHeader title is used. Both objects must be non-null whenever the feature is
            // included.
            if (actionBarInfo.getSummeryItems() != null && actionBarInfo.getSummeryItems().size() > 0)
            {
                sectionHeaderTitle = LocalizationHelper.getInstance().getLocaleString(actionBarInfo.getLocaleCodeForTitle(), actionBarInfo.getTitle());
            }
            else
            {
                sectionHeaderTitle = LocalizationHelper.getInstance().getLocaleString(sectionHeader.getLocaleCodeForTitle(), sectionHeader.getTitle());
            }
            if (SupportConstants.IS_IN_COPY_MODE)
            {
                SupportCopyActivity.setActionBarTitle(sectionHeaderTitle);
                SupportCopyActivity.actionBarSpinnerLayout.setVisibility(View.VISIBLE);
                SupportCopyActivity.backArrowIcon.setText(R.string.SUPPORT_ICON_LEFT_ARROW);

                // With the section-header feature, back returns through SupportActionHandler to
                // "summery" with false passed as its second argument. Without the feature, back
                // builds a new summary fragment and navigates to it directly.
                SupportCopyActivity.backArrowIcon.setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        SupportActionHandler.getInstance().goToFragment("summery", false);
                    }
                });

                // Tapping the title opens the action bar spinner, so the title acts as the section
                // picker.
                SupportCopyActivity.text_actionbar_title.setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        SupportCopyActivity.actionBarSpinner.performClick();
                    }
                });


            }
            else
            {
                SupportNewActivity.setActionBarTitle(sectionHeaderTitle);
                SupportNewActivity.actionBarSpinnerLayout.setVisibility(View.VISIBLE);
                SupportNewActivity.backArrowIcon.setText(R.string.SUPPORT_ICON_LEFT_ARROW);

                SupportNewActivity.backArrowIcon.setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        SupportActionHandler.getInstance().goToFragment("summery", false);
                    }
                });

                SupportNewActivity.text_actionbar_title.setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        SupportNewActivity.actionBarSpinner.performClick();
                    }
                });


            }
        }
        else
        {
            if (SupportConstants.IS_IN_COPY_MODE)
            {
                SupportCopyActivity.actionBarSpinnerLayout.setVisibility(View.VISIBLE);
                SupportCopyActivity.backArrowIcon.setText(R.string.SUPPORT_ICON_LEFT_ARROW);
                SupportCopyActivity.setActionBarTitle(getString(R.string.SUPPORT_CUSTOMER));
                SupportCopyActivity.backArrowIcon.setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {

                        // A new SupportNewSummeryFragment is made on each tap. No instance is
                        // reused.
                        SupportNewSummeryFragment summeryFragment = new SupportNewSummeryFragment();
                        NavigationHandler.getInstance().navigateToFragment(SupportSpecs.getInstance().getContainer_ID(), getFragmentManager(), getFragmentManager().beginTransaction(), summeryFragment);

                    }
                });

                SupportCopyActivity.text_actionbar_title.setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        SupportCopyActivity.actionBarSpinner.performClick();
                    }
                });
            }
            else
            {
                SupportNewActivity.actionBarSpinnerLayout.setVisibility(View.VISIBLE);
                SupportNewActivity.backArrowIcon.setText(R.string.SUPPORT_ICON_LEFT_ARROW);
                SupportNewActivity.setActionBarTitle(getString(R.string.SUPPORT_CUSTOMER));
                SupportNewActivity.backArrowIcon.setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {

                        SupportNewSummeryFragment summeryFragment = new SupportNewSummeryFragment();
                        NavigationHandler.getInstance().navigateToFragment(SupportSpecs.getInstance().getContainer_ID(), getFragmentManager(), getFragmentManager().beginTransaction(), summeryFragment);

                    }
                });

                SupportNewActivity.text_actionbar_title.setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        SupportNewActivity.actionBarSpinner.performClick();
                    }
                });
            }
        }
    }

    /**
     * Registers this fragment as current before server-side errors are shown, so that call sees
     * this fragment.
     */
    @Override
    public void onResume()
    {
        super.onResume();
        NavigationHandler.getInstance().setCurrentFragment(SupportNewCustomerInfoFragment.this);
        SupportActionHandler.getInstance().displayServerSideValidations(); // Calling to show error messages
    }

    /**
     * Hides the keyboard and writes the field values back to the entity each time the fragment
     * leaves the foreground, so edits survive a section switch.
     */
    @Override
    public void onPause()
    {
        super.onPause();
        CommonUtilities.getInstance();
        CommonUtilities.hideSoftKeyboard(SupportSpecs.getInstance().getActivityInstance());
        assignValuesToGlobalReference();
    }

    /**
     * Save and submit write the fields back first, then validate. They return true only when
     * validation passes and the request is sent. Every other item, handled or not, returns false.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        super.onOptionsItemSelected(item);
        if (item.getItemId() == R.id.support_save)
        {
            // Must run before clientSideValidation, which checks the entity and not the views.
            assignValuesToGlobalReference();
            if (SupportActionHandler.getInstance().clientSideValidation())
            {
                // Marks the saved fragment for refresh before saving, so the refresh flag is set
                // when the result comes back.
                SupportActionHandler.getInstance().setRefreshSavedFragment(true);
                SupportActionHandler.getInstance().saveData(serviceEntity);
                return true;
            }
            return false;
        }
        else if (item.getItemId() == R.id.support_submit)
        {

            assignValuesToGlobalReference();
            if (SupportActionHandler.getInstance().clientSideValidation())
            {
                SupportActionHandler.getInstance().setRefreshSavedFragment(true);
                SupportActionHandler.getInstance().submitData(serviceEntity);
                return true;
            }
            return false;

        }

        else if (item.getItemId() == R.id.support_create_so)
        {
            SupportActionHandler.getInstance().createServiceOrder(serviceEntity);
        }
        else if (item.getItemId() == R.id.support_create_sq)
        {
            SupportActionHandler.getInstance().createServiceQuote(serviceEntity);
        }
        else if (item.getItemId() == R.id.support_create_claim)
        {
            SupportActionHandler.getInstance().createClaim(serviceEntity);
        }
        else if (item.getItemId() == R.id.support_create_po)
        {
            SupportActionHandler.getInstance().requestGeneratePartsOrder();
        }
        else if (item.getItemId() == R.id.support_create_return)
        {
            SupportActionHandler.getInstance().requestGeneratePartsReturn();
        }
        else if(item.getItemId() == R.id.support_copy){
            // Copy, delete, reopen and print act on the entity held by SupportProductDetails. They
            // do not use this fragment's serviceEntity and do not write the fields back first.
            SupportActionHandler.getInstance().setTempServiceEntity(SupportProductDetails.getInstance().getServiceEntity()) ;
            SupportActionHandler.getInstance().openInCopyMode();
        } else if(item.getItemId() == R.id.support_delete){
            SupportActionHandler.getInstance().confirmDelete(SupportProductDetails.getInstance().getServiceEntity());
        }
        else if (item.getItemId() == R.id.support_reopen){
            SupportActionHandler.getInstance().confirmReOpen(SupportProductDetails.getInstance().getServiceEntity());
        }
        else if(item.getItemId() == R.id.support_print_pdf){
            SupportActionHandler.getInstance().printPdf(SupportProductDetails.getInstance().getServiceEntity());
        }
        return false;
    }

    /**
     * Locks the form only in edit mode or during a submit action. A status other than the editable
     * ones means read-only, and so does, for non-TRIMBLE clients only, a lock held by another
     * user. isDisabledTextColor must be set before handleFieldsBasedOnStatus, because that method
     * reads it to grey out labels.
     */
    private void checkForEditMode(View view)
    {
        if (SupportConstants.IS_IN_EDIT_MODE ||
                SupportConstants.IS_IT_SUBMIT_ACTION)
        {
            if (serviceEntity != null
                    && serviceEntity.getEntityStatus() != null)
            {
                //Code added for Trimble Condition.
                if (isTRIMBLE_Client)
                {
                    // For TRIMBLE clients the editable statuses are "Draft" and "Additional Info
                    // Required". For other clients they are "Draft" and "NeedInfo". The
                    // comparisons ignore case.
                    if (!(serviceEntity.getEntityStatus().equalsIgnoreCase("Draft") ||

                            serviceEntity.getEntityStatus().equalsIgnoreCase("Additional Info Required")))
                    {
                        isDisabledTextColor = true;
                        handleFieldsBasedOnStatus(view);
                    }
                }
                //For Non-Trimble Clients
                else
                {
                    if (!(serviceEntity.getEntityStatus().equalsIgnoreCase("Draft") ||

                            serviceEntity.getEntityStatus().equalsIgnoreCase("NeedInfo")) || SupportActionHandler.getInstance().lockedByOtherUser)
                    {
                        isDisabledTextColor = true;
                        handleFieldsBasedOnStatus(view);
                    }
                }
            }
        }
    }



    /**
     * Disables the customer and address inputs and hides their dropdown and search icons. Callers
     * must have bound every field first, since none are null-checked here. Labels are looked up
     * from vw on each call.
     */
    private void handleFieldsBasedOnStatus(View vw)
    {
        TextView customerTypeLabel = (TextView) vw.findViewById(R.id.customerTypeTxt);
        TextView customerNoLabel = (TextView) vw.findViewById(R.id.customerNoTxt);
        TextView cusRefNoLabel = (TextView) vw.findViewById(R.id.cusRefNoTxt);
        TextView cusSubTypeLabel = (TextView) vw.findViewById(R.id.cusSubtype);
        TextView emailLabel = (TextView) vw.findViewById(R.id.su_new_txt_email);
        TextView customerNameLabel = (TextView) vw.findViewById(R.id.su_new_txt_customer_name);
        TextView localeLabel = (TextView) vw.findViewById(R.id.localeTxt);
        TextView addressTypeLabel = (TextView) vw.findViewById(R.id.addressTypeTxt);
        TextView addressLine1Label = (TextView) vw.findViewById(R.id.addressLine1Txt);
        TextView addressLine2Label = (TextView) vw.findViewById(R.id.addressLine2Txt);
        TextView addressLine3Label = (TextView) vw.findViewById(R.id.addressLine3Txt);
        TextView cityLabel = (TextView) vw.findViewById(R.id.cittTxt);
        TextView zipCodeLabel = (TextView) vw.findViewById(R.id.su_new_txt_zip_code);
        TextView countryLabel = (TextView) vw.findViewById(R.id.su_new_text_country);
        TextView stateLabel = (TextView) vw.findViewById(R.id.su_new_txt_state_provision);
        customerTypeSpinner.setEnabled(false);
        customerTypeSpinnerIcon.setVisibility(View.GONE);
        customerNoEditTxt.setEnabled(false);
        customerNoSearchIcon.setVisibility(View.GONE);
        if (isTRIMBLE_Client)
        {
            // && binds tighter than ||, so the category check applies only to "Resolved". Every
            // other listed status makes the reference field non-editable whatever the category.
            // getEntityCategory() must be non-null, or this throws before the status checks run.
            if (!serviceEntity.getEntityCategory().equalsIgnoreCase("SupportRequest")
                    && serviceEntity.getEntityStatus().equalsIgnoreCase("Resolved")
                    || serviceEntity.getEntityStatus().equalsIgnoreCase("Deleted")
                    || serviceEntity.getEntityStatus().equalsIgnoreCase("Denied")
                    || serviceEntity.getEntityStatus().equalsIgnoreCase("Closed")
                    || serviceEntity.getEntityStatus().equalsIgnoreCase("Rejected")
                    || serviceEntity.getEntityStatus().equalsIgnoreCase("Expired")
                    || serviceEntity.getEntityStatus().equalsIgnoreCase("Replaced")
                    || serviceEntity.getEntityStatus().equalsIgnoreCase("Approved")
                    || serviceEntity.getEntityStatus().equalsIgnoreCase("Estimate Rejected")
                    || serviceEntity.getEntityStatus().equalsIgnoreCase("Pending Parts")
                    || serviceEntity.getEntityStatus().equalsIgnoreCase("Pending Credit Approval")
                    || serviceEntity.getEntityStatus().equalsIgnoreCase("Pending Scrap")
                    || serviceEntity.getEntityStatus().equalsIgnoreCase("Refurb Pending")
                    || serviceEntity.getEntityStatus().equalsIgnoreCase("Estimate Rejected"))
            {
                nonEditableCustRefField();
            }
        }
        else
        {
            // Non-TRIMBLE clients always lose editing of the reference, code and name fields once
            // this method runs, whatever the status.
            nonEditableCustRefField();
            nonEditableCustBECode();
            nonEditableCustName();
        }

        // Only the colour change depends on the flag. The disabling below runs on every call.
        if (isDisabledTextColor)
        {
            //Case Info
            customerTypeLabel.setTextColor(Utils.getInstance().getColor(SupportSpecs.getInstance().getActivityInstance(), R.color.support_new_text_disabled));
            customerNoLabel.setTextColor(Utils.getInstance().getColor(SupportSpecs.getInstance().getActivityInstance(), R.color.support_new_text_disabled));
            customerNoEditTxt.setTextColor(Utils.getInstance().getColor(SupportSpecs.getInstance().getActivityInstance(), R.color.support_new_text_disabled));
            cusSubTypeLabel.setTextColor(Utils.getInstance().getColor(SupportSpecs.getInstance().getActivityInstance(), R.color.support_new_text_disabled));
            //Customer Info
            emailLabel.setTextColor(Utils.getInstance().getColor(SupportSpecs.getInstance().getActivityInstance(), R.color.support_new_text_disabled));
            customerEmail.setTextColor(Utils.getInstance().getColor(SupportSpecs.getInstance().getActivityInstance(), R.color.support_new_text_disabled));
            customerNameLabel.setTextColor(Utils.getInstance().getColor(SupportSpecs.getInstance().getActivityInstance(), R.color.support_new_text_disabled));
            customerName.setTextColor(Utils.getInstance().getColor(SupportSpecs.getInstance().getActivityInstance(), R.color.support_new_text_disabled));
            localeLabel.setTextColor(Utils.getInstance().getColor(SupportSpecs.getInstance().getActivityInstance(), R.color.support_new_text_disabled));
            addressTypeLabel.setTextColor(Utils.getInstance().getColor(SupportSpecs.getInstance().getActivityInstance(), R.color.support_new_text_disabled));
            addressLine1Label.setTextColor(Utils.getInstance().getColor(SupportSpecs.getInstance().getActivityInstance(), R.color.support_new_text_disabled));
            customerAddressLine1.setTextColor(Utils.getInstance().getColor(SupportSpecs.getInstance().getActivityInstance(), R.color.support_new_text_disabled));
            addressLine2Label.setTextColor(Utils.getInstance().getColor(SupportSpecs.getInstance().getActivityInstance(), R.color.support_new_text_disabled));
            customerAddressLine2.setTextColor(Utils.getInstance().getColor(SupportSpecs.getInstance().getActivityInstance(), R.color.support_new_text_disabled));
            addressLine3Label.setTextColor(Utils.getInstance().getColor(SupportSpecs.getInstance().getActivityInstance(), R.color.support_new_text_disabled));
            customerAddressLine3.setTextColor(Utils.getInstance().getColor(SupportSpecs.getInstance().getActivityInstance(), R.color.support_new_text_disabled));
            cityLabel.setTextColor(Utils.getInstance().getColor(SupportSpecs.getInstance().getActivityInstance(), R.color.support_new_text_disabled));
            customerCity.setTextColor(Utils.getInstance().getColor(SupportSpecs.getInstance().getActivityInstance(), R.color.support_new_text_disabled));
            zipCodeLabel.setTextColor(Utils.getInstance().getColor(SupportSpecs.getInstance().getActivityInstance(), R.color.support_new_text_disabled));
            customerZipCode.setTextColor(Utils.getInstance().getColor(SupportSpecs.getInstance().getActivityInstance(), R.color.support_new_text_disabled));
            countryLabel.setTextColor(Utils.getInstance().getColor(SupportSpecs.getInstance().getActivityInstance(), R.color.support_new_text_disabled));
            stateLabel.setTextColor(Utils.getInstance().getColor(SupportSpecs.getInstance().getActivityInstance(), R.color.support_new_text_disabled));
        }
        customerSubTypeSpinner.setEnabled(false);
        cusSubTypeSpinnerIcon.setVisibility(View.GONE);
        customerEmail.setEnabled(false);
        customerName.setEnabled(false);
        localeSpinner.setEnabled(false);
        localeSpinnerIcon.setVisibility(View.GONE);
        addressTypeSpinner.setEnabled(false);
        addressTypeSpinnerIcon.setVisibility(View.GONE);
        customerAddressLine1.setEnabled(false);
        customerAddressLine2.setEnabled(false);
        customerAddressLine3.setEnabled(false);
        customerCity.setEnabled(false);
        customerZipCode.setEnabled(false);
        countrySpinner.setEnabled(false);
        countrySpinnerIcon.setVisibility(View.GONE);
        stateSpinner.setEnabled(false);
        stateSpinnerIcon.setVisibility(View.GONE);
        nonEditableLinkMTPCaseField();
        nonEditablePartnerCRMField();
    }



    /**
     * Copies the first product of the first service request into the on-screen fields. Any
     * exception is caught and only logged, so one bad accessor leaves the remaining fields unset
     * instead of closing the screen.
     */
    private void setData()
    {
        try
        {
            if (serviceEntity != null)
            {
                if ((serviceEntity.getServiceRequests() != null) && (serviceEntity.getServiceRequests().size() > 0))
                {
                    ServiceEntityRequest serviceEntityRequest = serviceEntity.getServiceRequests().get(0);
                    // getProduct() is not null-checked here. A null product list throws and lands
                    // in the catch below, which skips the reference, CRM and extension fields
                    // further down.
                    if ((serviceEntityRequest != null) && (serviceEntityRequest.getProduct().size() > 0))
                    {
                        ServiceEntityRequestProduct srequestProduct = serviceEntityRequest.getProduct().get(0);

                        if (srequestProduct != null)
                        {
                            cusRefEditTxt.setText(srequestProduct.getCustomerBEReference());
                            custmrNameValue.setText(srequestProduct.getCustomerBEName());
                            et_customer_id_criteria.setText(srequestProduct.getCustomerBECode());
                            enableToolBoxOfCustomerAndAddress(srequestProduct.getCustomerAddress());
                            if (srequestProduct.getCustomerBEName() != null)
                            {

                                if (AccessControlManager.getInstance().isFeatureIncluded(SupportSpecs.getInstance().getActivityInstance(), "SPRT_SERVICEREQUEST_0_PRODUCT_CUSTOMERBENAME_WITH_ADDRESS"))
                                {
                                    ll_customer_contact_name.setVisibility(View.GONE);

                                    // With this feature on and no address present, the customer
                                    // name is shown in the address line instead. The
                                    // add/edit/delete icons are enabled only in that case.
                                    if (srequestProduct.getCustomerAddress() == null && srequestProduct.getCustomerBEName() != null)
                                    {
                                        txtcustmrAddrssValue.setText(srequestProduct.getCustomerBEName());
                                        if (isCustomerCanAddEditDelete)
                                        {
                                            enableAllOpertaionIcons();
                                        }
                                    }
                                }
                                else
                                {
                                    ll_customer_contact_name.setVisibility(View.VISIBLE);
                                }
                                custmrNameValue.setVisibility(View.VISIBLE);
                                custmrNameValue.setText(srequestProduct.getCustomerBEName());
                            }

                            // The contact details block is shown only for a non-empty name. A null
                            // name and an empty name both leave its visibility as the layout set
                            // it.
                            if (srequestProduct.getCustomerBEName() != null && !srequestProduct.getCustomerBEName().isEmpty())
                            {
                                ll_customer_contact_details.setVisibility(View.VISIBLE);
                            }

                        }
                    }

                }
                // partnerCRMCaseValue and linkMTPCaseEditTxt are filled even when the entity has
                // no service requests.
                if (serviceEntity.getEntityReference() != null)
                {
                    partnerCRMCaseValue.setText(serviceEntity.getEntityReference());
                }
                if ((serviceEntity.getExtension() != null) && (serviceEntity.getExtension().getExtn01Code() != null))
                {
                    linkMTPCaseEditTxt.setText(serviceEntity.getExtension().getExtn01Code());
                }
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Writes the given address onto the first product of the first service request of
     * serviceEntity. It writes only when both already exist in the entity. If either is missing, a
     * new request or product object is created locally and never attached, so the address is
     * dropped and the entity is unchanged. getServiceRequests() is not null-checked here, unlike
     * in setData.
     */
    private void assignEntityAddressToGlobalReference(EntityAddress address)
    {
        if (this.serviceEntity != null)
        {
            ServiceEntityRequest srequest;
            if (this.serviceEntity.getServiceRequests().size() > 0
                    && this.serviceEntity.getServiceRequests().get(0) != null)
            {
                srequest = this.serviceEntity.getServiceRequests().get(0);
            }
            else
            {
                srequest = new ServiceEntityRequest();
            }

            List<ServiceEntityRequestProduct> productList;
            if (srequest.getProduct() != null)
            {
                productList = srequest.getProduct();
            }
            else
            {
                productList = new ArrayList<>();
            }

            ServiceEntityRequestProduct sProduct;
            // productList here is either the request's own list or the empty local list. An empty
            // list falls through to a new detached product.
            if (productList != null && productList.size() > 0)
            {
                sProduct = productList.get(0);
            }
            else
            {
                sProduct = new ServiceEntityRequestProduct();
            }
            sProduct.setCustomerAddress(address);
        }
    }
}

package com.selvimex.support.fragment;

import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import com.selvimex.domain.branding.MZSupportBrandProperties;
import com.selvimex.domain.catalog.CatalogEntryCaches;
import com.selvimex.domain.common.EntityExtension;
import com.selvimex.domain.serviceentity.ServiceEntity;
import com.selvimex.domain.serviceentity.ServiceEntityRequest;
import com.selvimex.domain.serviceentity.ServiceEntityRequestProduct;
import com.selvimex.privileges.cc_privileges.AccessControlManager;
import com.selvimex.support.common.SupportActionHandler;
import com.selvimex.support.common.SupportSpecs;

import java.util.ArrayList;
import java.util.List;

/**
 * Fragment holding the additional-info fields of a service entity and copying them back into that
 * entity.
 */
public class SupportNewAdditionalInfoFragment extends Fragment  {

    private ServiceEntity serviceEntity;
    TextView createdDateValue,updatedDateValue;

    private Spinner form_of_paymentSpinner, shipping_methodSpinner;
    private EditText et_tracking_number_value,et_extension_extn04Code_value,et_product_0_extension_extn06Code_value,et_product_0_extension_extn09Code_value;
    ArrayList<CatalogEntryCaches> formOfPaymentEntryCaches;
    ArrayList<CatalogEntryCaches> shippingMethodEntryCaches;
    private String isLabourOnlyClaim, isProofAttached, isAccessoriesIncluded, isInvoiceAttached, isAllowanceClaim;
    private EditText serviceBulletinEditTxt, descEditTxt;

    private EditText receivedDateEditTxt;

    private EditText repairedDateEditTxt;

    private EditText returnedDateEditTxt;

    private EditText prevRepairDateEditTxt;

    private Spinner productOriginSpinner;
    ArrayList<CatalogEntryCaches> productOriginCatalogEntryCaches;

    private Spinner claimTypeSpinner;
    ArrayList<CatalogEntryCaches> claimTypeCatalogEntryCaches;

    boolean isTRIMBLE_Client;
    TextView tv_selected_accessaries_values;

    public MZSupportBrandProperties mzSupportBrandProps;

    // Builds the accessories summary from the first product's extension list.
    private void setSelectedAccessoriesValues() {
        if (serviceEntity.getServiceRequests().get(0).getProduct().size() > 0
                && serviceEntity.getServiceRequests().get(0).getProduct().get(0) != null
                && serviceEntity.getServiceRequests().get(0).getProduct().get(0).getExtensionList()
                != null
                && serviceEntity.getServiceRequests().get(0).getProduct().get(0).getExtensionList().size() > 0) {
            // Starts empty, so the view is only set when at least one extension entry exists.
            String values = "";
            for (int i = 0; i < serviceEntity.getServiceRequests().get(0).getProduct().get(0).getExtensionList().size(); i++) {

                // The last entry gets no trailing ", ". Other entries get ", " only after a
                // non-null Extn03Code. For example, entries A(2)-X and B give "A(2)-X, B", but if
                // the first entry has no Extn03Code the result runs together as "A(2)B".
                if (i == serviceEntity.getServiceRequests().get(0).getProduct().get(0).getExtensionList().size() -1) {
                    if (serviceEntity.getServiceRequests().get(0).getProduct().get(0).getExtensionList().get(i).getExtn02Code() != null) {
                        values = values + serviceEntity.getServiceRequests().get(0).getProduct().get(0).getExtensionList().get(i).getExtn02Code();
                    }
                    if (serviceEntity.getServiceRequests().get(0).getProduct().get(0).getExtensionList().get(i).getExtn01Decimal() != null) {
                        values = values + "(" + serviceEntity.getServiceRequests().get(0).getProduct().get(0).getExtensionList().get(i).getExtn01Decimal() + ")";
                    }
                    if (serviceEntity.getServiceRequests().get(0).getProduct().get(0).getExtensionList().get(i).getExtn03Code() != null) {
                        values = values + "-" + serviceEntity.getServiceRequests().get(0).getProduct().get(0).getExtensionList().get(i).getExtn03Code();
                    }
                } else {
                    if (serviceEntity.getServiceRequests().get(0).getProduct().get(0).getExtensionList().get(i).getExtn02Code() != null) {
                        values = values + serviceEntity.getServiceRequests().get(0).getProduct().get(0).getExtensionList().get(i).getExtn02Code();
                    }
                    if (serviceEntity.getServiceRequests().get(0).getProduct().get(0).getExtensionList().get(i).getExtn01Decimal() != null) {
                        values = values + "(" + serviceEntity.getServiceRequests().get(0).getProduct().get(0).getExtensionList().get(i).getExtn01Decimal() + ")";
                    }
                    if (serviceEntity.getServiceRequests().get(0).getProduct().get(0).getExtensionList().get(i).getExtn03Code() != null) {
                        values = values + "-" + serviceEntity.getServiceRequests().get(0).getProduct().get(0).getExtensionList().get(i).getExtn03Code() + ", ";
                    }
                }

            }
            tv_selected_accessaries_values.setText(values);
        }
    }


    /**
     * Copies the on-screen values into serviceEntity. Dates are always copied; the other fields
     * are copied only for the TRIMBLE client and only for the categories handled below.
     */
    private void assignValuesToGlobalReference() {

        if (serviceEntity != null) {

            // Dates are written before the skeleton call, so they go into the entity passed to it.
            if (createdDateValue.getText() != null)
                serviceEntity.setCreatedDate(createdDateValue.getText().toString());
            if (updatedDateValue.getText() != null)
                serviceEntity.setUpdatedDate(updatedDateValue.getText().toString());

            if (isTRIMBLE_Client) {
                // serviceEntity is replaced by the returned object, so every write after this line
                // targets that object.
                serviceEntity = SupportActionHandler.getInstance().getSkeletonOfServiceEntity(serviceEntity);
                if (serviceEntity.getServiceRequests() != null && serviceEntity.getServiceRequests().size() > 0 && serviceEntity.getServiceRequests().get(0) != null) {
                    // Creates the request extension up front so the setExtnXX calls below do not
                    // dereference null.
                    if (serviceEntity.getServiceRequests().get(0).getExtension() == null) {
                        serviceEntity.getServiceRequests().get(0).setExtension(new EntityExtension());
                    }
                    if (serviceEntity != null && serviceEntity.getEntityCategory() != null) {
                        // Only "DealerWarrantyClaimRequest" and "RMA" are handled; for any other
                        // category only the dates above are written.
                        switch (serviceEntity.getEntityCategory()) {
                            case "DealerWarrantyClaimRequest":
                                // A null text leaves the stored date unchanged. Empty text
                                // overwrites it with "".
                                if (receivedDateEditTxt.getText() != null)
                                    serviceEntity.getServiceRequests().get(0).getExtension().setExtn02Date(receivedDateEditTxt.getText().toString());
                                if (repairedDateEditTxt.getText() != null)
                                    serviceEntity.getServiceRequests().get(0).setRepairDate(repairedDateEditTxt.getText().toString());
                                if (returnedDateEditTxt.getText() != null)
                                    serviceEntity.getServiceRequests().get(0).getExtension().setExtn03Date(returnedDateEditTxt.getText().toString());
                                if (prevRepairDateEditTxt.getText() != null)
                                    serviceEntity.getServiceRequests().get(0).getExtension().setExtn04Date(prevRepairDateEditTxt.getText().toString());

                                if (productOriginCatalogEntryCaches != null && productOriginCatalogEntryCaches.size() > -1) {
                                    List<ServiceEntityRequest> serviceEntityRequestList = serviceEntity.getServiceRequests() != null ? serviceEntity.getServiceRequests() : new ArrayList<>();
                                    List<ServiceEntityRequestProduct> products = serviceEntityRequestList.get(0).getProduct() != null ? serviceEntityRequestList.get(0).getProduct() : new ArrayList<>();
                                    EntityExtension serviceProductExtn = products.get(0).getExtension() != null ? products.get(0).getExtension() : new EntityExtension();
                                    // Uses the spinner position as an index into the cache list,
                                    // so the list order must match the spinner's items.
                                    serviceProductExtn.setExtn08Code(productOriginCatalogEntryCaches.get(productOriginSpinner.getSelectedItemPosition()).getEntryCode());
                                }

                                // Uses the spinner position as the index into
                                // claimTypeCatalogEntryCaches, so both must list entries in the
                                // same order.
                                if (claimTypeCatalogEntryCaches != null && claimTypeCatalogEntryCaches.size() > -1)
                                    serviceEntity.getServiceRequests().get(0).setRequestType(claimTypeCatalogEntryCaches.get(claimTypeSpinner.getSelectedItemPosition()).getEntryCode());

                                // An empty bulletin keeps any existing Extn09Code, whereas the
                                // description below is overwritten even when empty.
                                if (serviceBulletinEditTxt.getText() != null && !serviceBulletinEditTxt.getText().toString().isEmpty())
                                    serviceEntity.getServiceRequests().get(0).getExtension().setExtn09Code(serviceBulletinEditTxt.getText().toString());
                                if (descEditTxt.getText() != null)
                                    serviceEntity.getServiceRequests().get(0).getExtension().setExtn11Code(descEditTxt.getText().toString());

                                // These flags are copied as they are, including null, and replace
                                // whatever was stored.
                                serviceEntity.getServiceRequests().get(0).getExtension().setExtn07Value(isLabourOnlyClaim);
                                serviceEntity.getServiceRequests().get(0).getExtension().setExtn10Value(isProofAttached);
                                serviceEntity.getServiceRequests().get(0).getExtension().setExtn12Value(isAllowanceClaim);
                                break;
                            case "RMA":
                                if (serviceEntity.getEntitySubCategory() != null) {
                                    switch (serviceEntity.getEntitySubCategory()) {
                                        // Both spellings of the subcategory take the same path.
                                        case "ServiceWorkOrder":
                                        case "Service Work Order":
                                            // With a null product list, all product and shipping
                                            // fields are skipped, but the bulletin, description
                                            // and Extn04Code steps below still run.
                                            if (serviceEntity.getServiceRequests().get(0).getProduct() != null) {
                                                // Guarantees a first product exists before get(0) is
                                                // called on the list.
                                                if (serviceEntity.getServiceRequests().get(0).getProduct().size() == 0) {
                                                    serviceEntity.getServiceRequests().get(0).getProduct().add(new ServiceEntityRequestProduct());
                                                }
                                                // Guarantees the first product has an extension
                                                // before Extn11Value, Extn09Code and Extn06Code are
                                                // set on it.
                                                if (serviceEntity.getServiceRequests().get(0).getProduct().get(0).getExtension() == null) {
                                                    serviceEntity.getServiceRequests().get(0).getProduct().get(0).setExtension(new EntityExtension());
                                                }
                                                // Extn11Value is written only when this feature is
                                                // enabled for the current activity, and only when a
                                                // value was chosen.
                                                if (AccessControlManager.getInstance().isFeatureIncluded(SupportSpecs.getInstance().getActivityInstance(), "SUPPORT_PRODUCT_EXTENSION_EXTN11VALUE")) {
                                                    if (isAccessoriesIncluded != null) {
                                                        serviceEntity.getServiceRequests().get(0).getProduct().get(0).getExtension().setExtn11Value(isAccessoriesIncluded);
                                                    }
                                                }

                                                // Extn01Value is set only when the selected cache
                                                // entry has a non-null entry code; otherwise the
                                                // previous value stays.
                                                if (shippingMethodEntryCaches != null && shippingMethodEntryCaches.size() > 0 && shippingMethodEntryCaches.size() >= shipping_methodSpinner.getSelectedItemPosition() && shippingMethodEntryCaches.get(shipping_methodSpinner.getSelectedItemPosition()).getEntryCode() != null)
                                                    serviceEntity.getServiceRequests().get(0).getExtension().setExtn01Value(shippingMethodEntryCaches.get(shipping_methodSpinner.getSelectedItemPosition()).getEntryCode());

                                                // Set unconditionally, so a null flag clears the
                                                // stored code.
                                                serviceEntity.getServiceRequests().get(0).getExtension().setExtn14Code(isInvoiceAttached);
                                                if (et_tracking_number_value.getText() != null)
                                                    serviceEntity.getServiceRequests().get(0).getExtension().setExtn02Value(et_tracking_number_value.getText().toString());
                                                // Extn15Code is set only when the selected cache
                                                // entry has a non-null entry code; otherwise the
                                                // previous value stays.
                                                if (formOfPaymentEntryCaches != null && formOfPaymentEntryCaches.size() > 0 && formOfPaymentEntryCaches.size() >= form_of_paymentSpinner.getSelectedItemPosition() && formOfPaymentEntryCaches.get(form_of_paymentSpinner.getSelectedItemPosition()).getEntryCode() != null)
                                                    serviceEntity.getServiceRequests().get(0).getExtension().setExtn15Code(formOfPaymentEntryCaches.get(form_of_paymentSpinner.getSelectedItemPosition()).getEntryCode());

                                                // This checks the view itself, not its text, so an
                                                // unbound field skips the write.
                                                if (et_product_0_extension_extn09Code_value != null)
                                                    serviceEntity.getServiceRequests().get(0).getProduct().get(0).getExtension().setExtn09Code(et_product_0_extension_extn09Code_value.getText().toString());
                                                if (et_product_0_extension_extn06Code_value != null)
                                                    serviceEntity.getServiceRequests().get(0).getProduct().get(0).getExtension().setExtn06Code(et_product_0_extension_extn06Code_value.getText().toString());
                                            }

                                            if (serviceBulletinEditTxt.getText() != null && !serviceBulletinEditTxt.getText().toString().isEmpty())
                                                serviceEntity.getServiceRequests().get(0).getExtension().setExtn09Code(serviceBulletinEditTxt.getText().toString());
                                            if (descEditTxt.getText() != null)
                                                serviceEntity.getServiceRequests().get(0).getExtension().setExtn11Code(descEditTxt.getText().toString());

                                            // Falls back to a new extension when the entity has
                                            // none.
                                            EntityExtension entityExtension=serviceEntity.getExtension()!=null?serviceEntity.getExtension(): new EntityExtension();
                                            // The write happens only when the field view exists.
                                            if(et_extension_extn04Code_value!=null){
                                                entityExtension.setExtn04Code(et_extension_extn04Code_value.getText().toString());
                                            }
                                            break;
                                    }
                                }
                                break;
                        }
                    }
                }
            }
        }
    }

    /**
     * Loads the support branding properties. If none are registered, it falls back to a default
     * instance so that mzSupportBrandProps is never null afterwards.
     */
    private void initBrandPropertiesObject() {

        mzSupportBrandProps = (MZSupportBrandProperties) SupportSpecs.getInstance().brandManager
                .getBrandingProperties("com.selvimex.domain.branding.MZSupportBrandProperties");
        if (mzSupportBrandProps == null)
            mzSupportBrandProps = new MZSupportBrandProperties();
    }
}

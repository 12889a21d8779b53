package com.selvimex.support.fragment;

import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import com.selvimex.dateformat.DateFormatManager;
import com.selvimex.domain.catalog.CatalogEntryCaches;
import com.selvimex.domain.serviceentity.ServiceEntity;
import com.selvimex.domain.serviceentity.ServiceEntityRequest;
import com.selvimex.domain.serviceentity.ServiceEntityRequestProduct;
import com.selvimex.privileges.cc_privileges.AccessControlManager;
import com.selvimex.support.R;
import com.selvimex.support.common.SupportSpecs;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Calendar;

/**
 * Fragment that fills the additional-information section of a support entity. The Y/N toggle
 * strings it holds mirror the extension flags of the first service request.
 */
public class SupportNewAdditionalInfoFragment extends Fragment {

    /**
     * Each of these holds "Y", "N" or null; it stays null until a matching extension value has
     * been read.
     */
    private String isLabourOnlyClaim;
    private String isProofAttached;
    private String isAccessoriesIncluded;
    private String isInvoiceAttached;
    private String isAllowanceClaim;

    private Spinner claimTypeSpinner,form_of_paymentSpinner,shipping_methodSpinner;
    ArrayList<CatalogEntryCaches> claimTypeCatalogEntryCaches=null;
    ArrayList<CatalogEntryCaches> shippingMethodEntryCaches=null;
    ArrayList<CatalogEntryCaches> formOfPaymentEntryCaches=null;

    private ServiceEntity serviceEntity=null;

    private EditText repairedDateEditTxt,serviceBulletinEditTxt,receivedDateEditTxt,returnedDateEditTxt,prevRepairDateEditTxt,warrantyExceptionEditTxt,warrantyExcReasonEditTxt,descEditTxt;
    private EditText et_tracking_number_value,et_service_center_value,et_product_0_extension_extn06Code_value,et_product_0_extension_extn09Code_value,et_extension_extn04Code_value;

    private EditText et_repairable_flag_value, et_npi_value, et_npidate_value;


    TextView labourOnlyClaimValue,proofAttachedValue,allowance_claim_value,tv_accessories_included_toggle,tv_performence_invoice_attachedValue,referenceValue,createdDateValue,updatedDateValue,tv_selected_accessaries_values;

    private LinearLayout ll_add_accesery_parts_operation;
    private RelativeLayout rl_add_accesery_parts_seleccted_value;
    private LinearLayout ll_accessories_list;

         /**
          * Set before setData runs; when false, nothing from the service requests is shown.
          */
         boolean isTRIMBLE_Client=false;

    /**
     * Method for initializing the data to view
     */

    private void setData(){
        // Any runtime exception from a missing view or null value is printed and swallowed. Fields
        // set before the failure keep their new values, and the rest are left as they were.
        try{
            if(serviceEntity!=null){


                if(serviceEntity.getCreatedDate()!=null){
                    createdDateValue.setText(serviceEntity.getCreatedDate() );
                }else{

                    // A new entity with no created date shows the current device time instead,
                    // formatted for the activity's locale.
                    DateFormat df =  DateFormatManager.getDateFormatForLocale(SupportSpecs.getInstance().getActivityInstance());
                    String strDate = df.format(Calendar.getInstance().getTime());

                    createdDateValue.setText(strDate);

                }
                if(serviceEntity.getUpdatedDate()!=null){
                    updatedDateValue.setText(serviceEntity.getUpdatedDate());
                }

                if(serviceEntity.getIntegrationReference()!=null){
                    referenceValue.setText(serviceEntity.getIntegrationReference());
                }

                // Every field filled from the first service request is limited to this client. For
                // other clients only the created date, updated date and reference are shown.
                if(isTRIMBLE_Client) {
                    // Only the first service request is used throughout. An empty or null request
                    // list skips all the request-based fields.
                    if (serviceEntity.getServiceRequests() != null && serviceEntity.getServiceRequests().size() > 0 && serviceEntity.getServiceRequests().get(0) != null) {
                        if (serviceEntity.getServiceRequests().get(0).getRepairDate() != null) {
                            repairedDateEditTxt.setText(serviceEntity.getServiceRequests().get(0).getRepairDate());
                        }
                        if (serviceEntity.getServiceRequests().get(0) != null) {
                            // The service-center text stacks the site name, extension value and
                            // address parts on separate lines, in this fixed order. Null parts are
                            // dropped, so a site with only a name and city gives two lines.
                            StringBuilder sb = new StringBuilder();
                            if (serviceEntity.getServiceRequests().get(0).getRepairSiteName() != null) {
                                sb.append(serviceEntity.getServiceRequests().get(0).getRepairSiteName());
                            }
                            if (serviceEntity.getServiceRequests().get(0).getExtension() != null && serviceEntity.getServiceRequests().get(0).getExtension().getExtn04Value() != null) {
                                sb.append("\n" + serviceEntity.getServiceRequests().get(0).getExtension().getExtn04Value());
                            }
                            if (serviceEntity.getServiceRequests().get(0).getRepairSiteAddress() != null) {
                                if (serviceEntity.getServiceRequests().get(0).getRepairSiteAddress().getType() != null) {
                                    sb.append("\n" + serviceEntity.getServiceRequests().get(0).getRepairSiteAddress().getType());
                                }
                                if (serviceEntity.getServiceRequests().get(0).getRepairSiteAddress().getAddress1() != null) {
                                    sb.append("\n" + serviceEntity.getServiceRequests().get(0).getRepairSiteAddress().getAddress1());
                                }
                                if (serviceEntity.getServiceRequests().get(0).getRepairSiteAddress().getAddress2() != null) {
                                    sb.append("\n" + serviceEntity.getServiceRequests().get(0).getRepairSiteAddress().getAddress2());
                                }
                                if (serviceEntity.getServiceRequests().get(0).getRepairSiteAddress().getAddress3() != null) {
                                    sb.append("\n" + serviceEntity.getServiceRequests().get(0).getRepairSiteAddress().getAddress3());
                                }
                                if (serviceEntity.getServiceRequests().get(0).getRepairSiteAddress().getCity() != null) {
                                    sb.append("\n" + serviceEntity.getServiceRequests().get(0).getRepairSiteAddress().getCity());
                                }
                                if (serviceEntity.getServiceRequests().get(0).getRepairSiteAddress().getState() != null && serviceEntity.getServiceRequests().get(0).getRepairSiteAddress().getState().getName() != null) {
                                    sb.append("\n" + serviceEntity.getServiceRequests().get(0).getRepairSiteAddress().getState().getName());
                                }
                                if (serviceEntity.getServiceRequests().get(0).getRepairSiteAddress().getCountry() != null && serviceEntity.getServiceRequests().get(0).getRepairSiteAddress().getCountry().getName() != null) {
                                    sb.append("\n" + serviceEntity.getServiceRequests().get(0).getRepairSiteAddress().getCountry().getName());
                                }
                                if (serviceEntity.getServiceRequests().get(0).getRepairSiteAddress().getZip() != null) {
                                    sb.append("\n" + serviceEntity.getServiceRequests().get(0).getRepairSiteAddress().getZip());
                                }
                            }
                            // This is set even when every part is null, which clears any earlier
                            // text to an empty string.
                            et_service_center_value.setText(sb);
                        }
                        if (serviceEntity.getServiceRequests().get(0).getExtension() != null) {
                            if (serviceEntity.getServiceRequests().get(0).getExtension().getExtn02Date() != null) {
                                receivedDateEditTxt.setText(serviceEntity.getServiceRequests().get(0).getExtension().getExtn02Date());
                            }
                            if (serviceEntity.getServiceRequests().get(0).getExtension().getExtn03Date() != null) {
                                returnedDateEditTxt.setText(serviceEntity.getServiceRequests().get(0).getExtension().getExtn03Date());
                            }
                            if (serviceEntity.getServiceRequests().get(0).getExtension().getExtn04Date() != null) {
                                prevRepairDateEditTxt.setText(serviceEntity.getServiceRequests().get(0).getExtension().getExtn04Date());
                            }


                            if (serviceEntity.getServiceRequests().get(0).getExtension().getExtn09Code() != null) {
                                serviceBulletinEditTxt.setText(serviceEntity.getServiceRequests().get(0).getExtension().getExtn09Code());
                            }

                            if (serviceEntity.getServiceRequests().get(0).getExtension().getExtn11Code() != null) {
                                descEditTxt.setText(serviceEntity.getServiceRequests().get(0).getExtension().getExtn11Code());
                            }

                            // This is called before any null check on the service bulletin text,
                            // so the clear icon's state is set from whatever the field holds at
                            // this moment, including when no bulletin code was present.
                            enableServiceBulletinClearIcon();
                            if (serviceEntity.getServiceRequests().get(0).getExtension().getExtn08Value() != null) {
                                warrantyExceptionEditTxt.setText(serviceEntity.getServiceRequests().get(0).getExtension().getExtn08Value());
                            }
                            if (serviceEntity.getServiceRequests().get(0).getExtension().getExtn09Value() != null) {
                                warrantyExcReasonEditTxt.setText(serviceEntity.getServiceRequests().get(0).getExtension().getExtn11Value());
                            }
                            if (serviceEntity.getServiceRequests().get(0).getExtension().getExtn07Value() != null) {
                                // Only "Y", matched ignoring case, turns the toggle on. Any other
                                // non-null value turns it off, and a null value leaves both the
                                // field and the view untouched.
                                if (serviceEntity.getServiceRequests().get(0).getExtension().getExtn07Value().equalsIgnoreCase("Y")) {
                                    isLabourOnlyClaim = "Y";
                                    labourOnlyClaimValue.setText(getString(R.string.sb_toggle_on));
                                    labourOnlyClaimValue.setTextColor(getResources().getColor(R.color.checkbox_selected_color));
                                } else {
                                    isLabourOnlyClaim = "N";
                                    labourOnlyClaimValue.setText(getString(R.string.sb_toggle_off));
                                    labourOnlyClaimValue.setTextColor(getResources().getColor(R.color.checkbox_un_selected_color));
                                }
                            }
                            if (serviceEntity.getServiceRequests().get(0).getExtension().getExtn10Value() != null) {
                                if (serviceEntity.getServiceRequests().get(0).getExtension().getExtn10Value().equalsIgnoreCase("Y")) {
                                    isProofAttached = "Y";
                                    proofAttachedValue.setText(getString(R.string.sb_toggle_on));
                                    proofAttachedValue.setTextColor(getResources().getColor(R.color.checkbox_selected_color));
                                } else {
                                    isProofAttached = "N";
                                    proofAttachedValue.setText(getString(R.string.sb_toggle_off));
                                    proofAttachedValue.setTextColor(getResources().getColor(R.color.checkbox_un_selected_color));
                                }
                            }
                            // The allowance-claim toggle applies only to dealer warranty claim
                            // requests. Every other entity category leaves isAllowanceClaim
                            // unchanged.
                            if (serviceEntity.getEntityCategory().equalsIgnoreCase("DealerWarrantyClaimRequest")) {
                                if (serviceEntity.getServiceRequests().get(0).getExtension().getExtn12Value().equalsIgnoreCase("Y")) {
                                    isAllowanceClaim = "Y";
                                    allowance_claim_value.setText(getString(R.string.sb_toggle_on));
                                    allowance_claim_value.setTextColor(getResources().getColor(R.color.checkbox_selected_color));
                                } else {
                                    isAllowanceClaim = "N";
                                    allowance_claim_value.setText(getString(R.string.sb_toggle_off));
                                    allowance_claim_value.setTextColor(getResources().getColor(R.color.checkbox_un_selected_color));
                                }
                            }


                        /*If the entity category is of Service Work Order
                          set the additional info values to view from serviceEntity.*/
                            if (serviceEntity.getEntityCategory().equalsIgnoreCase("ServiceWorkOrder") || (serviceEntity.getEntityCategory().equalsIgnoreCase("RMA") && serviceEntity.getEntitySubCategory() != null &&
                                    (serviceEntity.getEntitySubCategory().equalsIgnoreCase("ServiceWorkOrder") || serviceEntity.getEntitySubCategory().equalsIgnoreCase("Service Work Order")))) {

                                if (serviceEntity.getServiceRequests().get(0).getExtension().getExtn01Value() != null) {
                                    // Spinner positions are taken as indexes into this cached
                                    // list, so the spinner adapter must list its entries in the
                                    // same order as the cache.
                                    if (shippingMethodEntryCaches != null && shippingMethodEntryCaches.size() > 0) {
                                        for (int i = 0; i < shippingMethodEntryCaches.size(); i++) {
                                            // Catalog codes are compared ignoring case, and the
                                            // first matching entry wins. If no entry matches, the
                                            // spinner keeps its current selection.
                                            if (shippingMethodEntryCaches.get(i) != null && shippingMethodEntryCaches.get(i).getEntryCode() != null && shippingMethodEntryCaches.get(i).getEntryCode().equalsIgnoreCase(serviceEntity.getServiceRequests().get(0).getExtension().getExtn01Value())) {
                                                shipping_methodSpinner.setSelection(i);
                                                break;
                                            }
                                        }

                                    }

                                }

                                if (serviceEntity != null && serviceEntity.getServiceRequests() != null && serviceEntity.getServiceRequests().size() > 0 && serviceEntity.getServiceRequests().get(0) != null && serviceEntity.getServiceRequests().get(0).getRequestType() != null) {
                                    if (claimTypeCatalogEntryCaches != null && claimTypeCatalogEntryCaches.size() > 0) {
                                        for (int i = 0; i < claimTypeCatalogEntryCaches.size(); i++) {
                                            // This loop has no break, so when several catalog
                                            // entries share the request type, the last matching
                                            // index ends up as both the tag and the selection.
                                            if (serviceEntity.getServiceRequests().get(0).getRequestType().equalsIgnoreCase(claimTypeCatalogEntryCaches.get(i).getEntryCode())) {
                                                // The matched index is stored as the spinner's tag
                                                // as well as its selection, so other code can read
                                                // the chosen claim type from the tag without asking
                                                // the spinner.
                                                claimTypeSpinner.setTag(i);
                                                claimTypeSpinner.setSelection(i);
                                            }
                                        }
                                    }
                                }

                                if (serviceEntity.getServiceRequests().get(0).getExtension().getExtn02Value() != null) {
                                    et_tracking_number_value.setText(serviceEntity.getServiceRequests().get(0).getExtension().getExtn02Value());
                                }
                                if (serviceEntity.getServiceRequests().get(0).getExtension().getExtn15Code() != null) {
                                    if (formOfPaymentEntryCaches != null && formOfPaymentEntryCaches.size() > 0) {
                                        for (int i = 0; i < formOfPaymentEntryCaches.size(); i++) {
                                            // As with shipping method, the first catalog entry
                                            // whose code matches ignoring case is selected. Null
                                            // entries and null codes are skipped, and the
                                            // selection is left unchanged when nothing matches.
                                            if (formOfPaymentEntryCaches.get(i) != null && formOfPaymentEntryCaches.get(i).getEntryCode() != null && formOfPaymentEntryCaches.get(i).getEntryCode().equalsIgnoreCase(serviceEntity.getServiceRequests().get(0).getExtension().getExtn15Code())) {
                                                form_of_paymentSpinner.setSelection(i);
                                                break;
                                            }
                                        }
                                    }

                                }


                                // The invoice-attached flag follows the same Y/N rule as the other
                                // toggles: "Y" ignoring case means on, any other non-null value
                                // means off.
                                if (serviceEntity.getServiceRequests().get(0).getExtension().getExtn14Code() != null) {
                                    if (serviceEntity.getServiceRequests().get(0).getExtension().getExtn14Code().equalsIgnoreCase("Y")) {
                                        isInvoiceAttached = "Y";
                                        tv_performence_invoice_attachedValue.setText(getString(R.string.sb_toggle_on));
                                        tv_performence_invoice_attachedValue.setTextColor(getResources().getColor(R.color.checkbox_selected_color));
                                    } else {
                                        isInvoiceAttached = "N";
                                        tv_performence_invoice_attachedValue.setText(getString(R.string.sb_toggle_off));
                                        tv_performence_invoice_attachedValue.setTextColor(getResources().getColor(R.color.checkbox_un_selected_color));
                                    }
                                }


                                if (serviceEntity != null && serviceEntity.getServiceRequests() != null && serviceEntity.getServiceRequests().size() > 0 && serviceEntity.getServiceRequests().get(0) != null) {
                                    if (serviceEntity.getServiceRequests().get(0).getProduct() != null && serviceEntity.getServiceRequests().get(0).getProduct().size() > 0 && serviceEntity.getServiceRequests().get(0).getProduct().get(0) != null && serviceEntity.getServiceRequests().get(0).getProduct().get(0).getExtension() != null) {
                                        if (serviceEntity.getServiceRequests().get(0).getProduct().get(0).getExtension().getExtn06Code() != null) {
                                            et_product_0_extension_extn06Code_value.setText(serviceEntity.getServiceRequests().get(0).getProduct().get(0).getExtension().getExtn06Code());
                                        }
                                        if (serviceEntity.getServiceRequests().get(0).getProduct().get(0).getExtension().getExtn09Code() != null) {
                                            et_product_0_extension_extn09Code_value.setText(serviceEntity.getServiceRequests().get(0).getProduct().get(0).getExtension().getExtn09Code());
                                        }


                                        // This value comes from the entity's own extension, not
                                        // the product's, but it is only written when the first
                                        // product has an extension.
                                        if (serviceEntity.getExtension() != null && serviceEntity.getExtension().getExtn04Code() != null) {
                                            et_extension_extn04Code_value.setText(serviceEntity.getExtension().getExtn04Code());
                                        }


                                    }


                                }

                            }
                        }
                        // This block sits outside the TRIMBLE-only extension block, so for RMA
                        // service work orders the repairable flag, NPI and accessory fields are
                        // filled in even when the request has no extension.
                        if (serviceEntity.getEntityCategory().equalsIgnoreCase("RMA") && (serviceEntity.getEntitySubCategory().equalsIgnoreCase("ServiceWorkOrder") || serviceEntity.getEntitySubCategory().equalsIgnoreCase("Service Work Order"))) {
                            ServiceEntityRequestProduct serviceEntityRequestProduct = null;
                            if (serviceEntity.getServiceRequests().get(0).getProduct() != null && serviceEntity.getServiceRequests().get(0).getProduct().size() > 0 && serviceEntity.getServiceRequests().get(0).getProduct().get(0) != null) {
                                serviceEntityRequestProduct = serviceEntity.getServiceRequests().get(0).getProduct().get(0);
                            }

                            if (serviceEntityRequestProduct != null && serviceEntityRequestProduct.getExtension() != null) {
                                if (serviceEntityRequestProduct.getExtension().getExtn07Code() != null) {
                                    et_repairable_flag_value.setText(serviceEntityRequestProduct.getExtension().getExtn07Code());
                                }
                                if (serviceEntityRequestProduct.getExtension().getExtn03Code() != null) {
                                    et_npi_value.setText(serviceEntityRequestProduct.getExtension().getExtn03Code());
                                }
                                if (serviceEntityRequestProduct.getExtension().getExtn02Date() != null) {
                                    et_npidate_value.setText(serviceEntityRequestProduct.getExtension().getExtn02Date());
                                }
                                // The accessories-included toggle is read only when this feature
                                // is granted to the current activity; without it the toggle and
                                // list keep whatever state they already had.
                                if (AccessControlManager.getInstance().isFeatureIncluded(SupportSpecs.getInstance().getActivityInstance(), "SUPPORT_PRODUCT_EXTENSION_EXTN11VALUE")) {
                                    if (serviceEntityRequestProduct.getExtension().getExtn11Value() != null) {
                                        if (serviceEntityRequestProduct.getExtension().getExtn11Value().equalsIgnoreCase("Y")) {
                                            isAccessoriesIncluded = "Y";
                                            tv_accessories_included_toggle.setText(getString(R.string.sb_toggle_on));
                                            tv_accessories_included_toggle.setTextColor(getResources().getColor(R.color.checkbox_selected_color));
                                            // The accessory list is shown only while nothing has
                                            // been selected yet; once the selected-values text
                                            // holds any characters, the summary row replaces the
                                            // list.
                                            if (tv_selected_accessaries_values.getText() != null && !tv_selected_accessaries_values.getText().toString().isEmpty() && tv_selected_accessaries_values.getText().length() > 0) {
                                                ll_accessories_list.setVisibility(View.GONE);
                                                rl_add_accesery_parts_seleccted_value.setVisibility(View.VISIBLE);
                                            } else {
                                                ll_accessories_list.setVisibility(View.VISIBLE);
                                                rl_add_accesery_parts_seleccted_value.setVisibility(View.GONE);
                                            }

                                        } else {
                                            isAccessoriesIncluded = "N";
                                            tv_accessories_included_toggle.setText(getString(R.string.sb_toggle_off));
                                            tv_accessories_included_toggle.setTextColor(getResources().getColor(R.color.checkbox_un_selected_color));
                                            ll_accessories_list.setVisibility(View.GONE);
                                            rl_add_accesery_parts_seleccted_value.setVisibility(View.GONE);
                                        }
                                    }
                                }
                                // A non-empty extension list forces the selected-accessories row
                                // visible even if the toggle branch above just hid it, because
                                // this check runs after the toggle and overrides its visibility
                                // choice.
                                if (serviceEntityRequestProduct.getExtensionList() != null && serviceEntityRequestProduct.getExtensionList().size() > 0) {
                                    rl_add_accesery_parts_seleccted_value.setVisibility(View.VISIBLE);
                                    // The same feature key guards both places: without it the
                                    // toggle is never read, and the add-accessory controls are
                                    // hidden so stored accessories can be shown but not edited.
                                    if (!AccessControlManager.getInstance().isFeatureIncluded(SupportSpecs.getInstance().getActivityInstance(), "SUPPORT_PRODUCT_EXTENSION_EXTN11VALUE")) {
                                        ll_add_accesery_parts_operation.setVisibility(View.GONE);
                                    }
                                    // This runs only after the row has been made visible, so the
                                    // selected values are filled into a row the user can already
                                    // see.
                                    setSelectedAccessoriesValues();

                                }
                            }
                        }


                    }
                }
            }
        }catch (Exception e){e.printStackTrace();}
    }

}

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
import com.selvimex.androidutils.catalogs.CatalogAdapter;
import com.selvimex.androidutils.catalogs.CatalogUtils;
import com.selvimex.androidutils.lookupsearch.LookupSearchResultDisplayActivity;
import com.selvimex.domain.SearchRequest;
import com.selvimex.domain.SearchRequestAttribute;
import com.selvimex.domain.catalog.CatalogEntryCaches;
import com.selvimex.domain.catalog.CatalogItem;
import com.selvimex.domain.serviceentity.ServiceEntity;
import com.selvimex.domain.serviceentity.ServiceEntityRequest;
import com.selvimex.domain.serviceentity.ServiceEntityRequestProduct;
import com.selvimex.support.R;
import com.selvimex.support.common.SupportConstants;
import com.selvimex.support.common.SupportSpecs;

import java.util.ArrayList;
import java.util.List;

public class SupportNewAdditionalInfoFragment extends Fragment {
    private ServiceEntity serviceEntity;
    private EditText serviceBulletinEditTxt, descEditTxt;
    private TextView service_bulletin_et_close_btn;
    ArrayList<CatalogEntryCaches> shippingMethodEntryCaches, formOfPaymentEntryCaches;
    private Spinner shipping_methodSpinner, form_of_paymentSpinner;
    private Spinner productOriginSpinner;
    ArrayList<CatalogEntryCaches> productOriginCatalogEntryCaches;
    ArrayList<CatalogEntryCaches> proformainvoicecountryCatalogEntryCaches;
    boolean isTRIMBLE_Client;
    private boolean isNonEditableForClaimTypeSpinner, isNonEditableCatalogForProductOrigin;
    int nonEditableColorCode;

    private void setShippingMethodSpinnerValues() {
        // populating shippingMethodSpinner values
        try {
            shippingMethodEntryCaches = new ArrayList<>();
            final List<CatalogItem> claimCatalogItemsList =
                    CatalogUtils.getInstance().getCatalogsFromDB("TShippingMethod", SupportSpecs.getInstance().getActivityInstance());

            // Only the first CatalogItem returned for the catalog is used; any further items are
            // ignored.
            if (claimCatalogItemsList != null && claimCatalogItemsList.size() != 0) {
                shippingMethodEntryCaches.addAll(claimCatalogItemsList.get(0).getCatalogEntryCaches());
            }

            // The empty entries are added after the catalog entries are copied, so a missing or
            // empty catalog still yields a usable list for the adapter.
            shippingMethodEntryCaches = CatalogUtils.getInstance().addEmptyValues(shippingMethodEntryCaches);

            final CatalogAdapter claimTypeCatalogAdapter = new CatalogAdapter(SupportSpecs.getInstance().getActivityInstance(),
                    shippingMethodEntryCaches);

            shipping_methodSpinner.setAdapter(claimTypeCatalogAdapter);
            // The default position is computed on the list after empty values were added, so
            // indices line up with what the adapter shows.
            shipping_methodSpinner.setSelection(CatalogUtils.getInstance().getDefaultCatalogPosition(shippingMethodEntryCaches));

        } catch (Exception exp) {
            exp.printStackTrace();
        }
    }

    private void setFormOfPaymentSpinnerValues() {
        // populating form_of_paymentSpinner values
        try {
            formOfPaymentEntryCaches = new ArrayList<>();
            final List<CatalogItem> formOfPaymentCatalogItemList =
                    CatalogUtils.getInstance().getCatalogsFromDB("TFormOfPayment", SupportSpecs.getInstance().getActivityInstance());

            if (formOfPaymentCatalogItemList != null && formOfPaymentCatalogItemList.size() != 0) {
                formOfPaymentEntryCaches.addAll(formOfPaymentCatalogItemList.get(0).getCatalogEntryCaches());
            }

            // Same order as the shipping method list: copy entries, add empty values, then bind
            // and pick the default.
            formOfPaymentEntryCaches = CatalogUtils.getInstance().addEmptyValues(formOfPaymentEntryCaches);

            final CatalogAdapter formOfPaymentCatalogAdapter = new CatalogAdapter(SupportSpecs.getInstance().getActivityInstance(),
                    formOfPaymentEntryCaches);

            form_of_paymentSpinner.setAdapter(formOfPaymentCatalogAdapter);
            form_of_paymentSpinner.setSelection(CatalogUtils.getInstance().getDefaultCatalogPosition(formOfPaymentEntryCaches));

        } catch (Exception exp) {
            exp.printStackTrace();
        }
    }

    private void searchAccessoriesLookup() {
        final SearchRequest searchRequest = new SearchRequest();

        try {
            final List<SearchRequestAttribute> searchRequestAttributes = new ArrayList<>();

            // Both filters start with empty values so the lookup opens with no restriction;
            // entry_ItemCode uses IN, which fits the multi-select result.
            final SearchRequestAttribute searchFilterAttr = new SearchRequestAttribute();
            searchFilterAttr.setValue("");
            searchFilterAttr.setName("search_text");
            searchFilterAttr.setCondition("CONTAINS");
            searchRequestAttributes.add(searchFilterAttr);

            final SearchRequestAttribute productSearchRequest = new SearchRequestAttribute();
            productSearchRequest.setName("entry_ItemCode");
            productSearchRequest.setValue("");
            productSearchRequest.setCondition("IN");
            searchRequestAttributes.add(productSearchRequest);

            searchRequest.setAttributes(searchRequestAttributes);
            searchRequest.setEntityName("AccessoriesLookup");
            // The sub-container is set to the current container before leaving, so the lookup
            // screen reports back into the same container.
            SupportSpecs.getInstance().setSubContainer_ID(SupportSpecs.getInstance().getActivityInstance(),
                    SupportSpecs.getInstance().getContainer_ID());
            final Intent lookupSearchIntent = new Intent(SupportSpecs.getInstance().getActivityInstance(),
                    LookupSearchResultDisplayActivity.class);
            final Bundle searchBundle = new Bundle();
            searchBundle.putString("type_of_search", "lookup_search");
            searchBundle.putString("dbName", "support.db");
            searchBundle.putString("search_request", new Gson().toJson(searchRequest));
            searchBundle.putString("json_name", CommonUtilities.getInstance().getJsonFromLoaddedAssets(SupportSpecs.getInstance().getActivityInstance(),
                    "sprt_lookup_add_info_accessorieslookup.json"));
            searchBundle.putString("sb_img_font", SupportSpecs.getInstance().getActivityInstance().getResources().
                    getString(R.string.SUPPORT_SQUARE_IMAGE));
            searchBundle.putString("sb_name", SupportSpecs.getInstance().getActivityInstance().getResources().
                    getString(R.string.support_module_name));
            // Multi-select, per-row condition and quantity are enabled together; the condition
            // choices come from the TAccCondition catalog.
            searchBundle.putBoolean("IS_MULTI_SELECTED_LOOKUP", true);
            searchBundle.putBoolean("IS_LOOKUP_CONDITION_ENABLED", true);
            searchBundle.putString("LOOKUP_CONDITION_NAME", "Condition");
            searchBundle.putBoolean("IS_LOOKUP_COUNT_ENABLED", true);
            searchBundle.putString("LOOKUP_COUNT_NAME", "Qty");
            searchBundle.putString("multi_select_catalog_name", "TAccCondition");
            lookupSearchIntent.putExtras(searchBundle);
            // Request code 1027 must match the result handler that reads the chosen accessories.
            startActivityForResult(lookupSearchIntent, 1027);
        } catch (Exception exp) {
            exp.printStackTrace();
        }
    }

    private void prepareSpinnerValuesforProductExtn08CodeyWithCatalogEntryCaches() {
        try {
            productOriginCatalogEntryCaches = new ArrayList<>();
            List<CatalogItem> productOriginCatalogItemList = null;
            // Both branches call getCatalogsFromDB with the same arguments; when getInstance() is
            // non-null a separate new CatalogUtils object does the read rather than the shared
            // instance.
            if (CatalogUtils.getInstance() != null) {
                productOriginCatalogItemList =
                        new CatalogUtils().getCatalogsFromDB("ProductOrigin", SupportSpecs.getInstance().getActivityInstance());
            } else {
                productOriginCatalogItemList =
                        CatalogUtils.getInstance().getCatalogsFromDB("ProductOrigin", SupportSpecs.getInstance().getActivityInstance());
            }
            if (productOriginCatalogItemList != null && productOriginCatalogItemList.size() != 0) {
                productOriginCatalogEntryCaches.addAll(productOriginCatalogItemList.get(0).getCatalogEntryCaches());
            }

            productOriginCatalogEntryCaches = CatalogUtils.getInstance().addEmptyValues(productOriginCatalogEntryCaches);

            // The adapter receives the product-origin lock flag and colour, so
            // setDropDownCatalogNonEditableColor must run before this method for the lock to show.
            final CatalogAdapter claimAmountCurrencyAdapter = new CatalogAdapter(
                    SupportSpecs.getInstance().getActivityInstance(), productOriginCatalogEntryCaches
                    , isNonEditableCatalogForProductOrigin, nonEditableColorCode);

            productOriginSpinner.setAdapter(claimAmountCurrencyAdapter);

            final int defaultCatalogPos =
                    CatalogUtils.getInstance().getDefaultCatalogPosition(productOriginCatalogEntryCaches);
            productOriginSpinner.setSelection(defaultCatalogPos);

            // Only the first service request's first product counts; the scan goes through every
            // entry and sets the match, so if several entry codes equal Extn08Code ignoring case,
            // the last one wins over the default picked above.
            if (productOriginSpinner != null && serviceEntity != null && serviceEntity.getServiceRequests() != null
                    && serviceEntity.getServiceRequests().size() > 0 && serviceEntity.getServiceRequests().get(0) != null
                    && serviceEntity.getServiceRequests().get(0).getProduct() != null
                    && serviceEntity.getServiceRequests().get(0).getProduct().size() > 0
                    && serviceEntity.getServiceRequests().get(0).getProduct().get(0) != null
                    && serviceEntity.getServiceRequests().get(0).getProduct().get(0).getExtension() != null
                    && serviceEntity.getServiceRequests().get(0).getProduct().get(0).getExtension().getExtn08Code()
                    != null) {
                for (int i = 0; i < productOriginCatalogEntryCaches.size(); i++) {
                    if (productOriginCatalogEntryCaches.get(i) != null && serviceEntity.getServiceRequests().get(0).getProduct().get(0).getExtension().getExtn08Code()
                            .equalsIgnoreCase((productOriginCatalogEntryCaches.get(i).getEntryCode()))) {
                        productOriginSpinner.setSelection(i);
                    }
                }
            }
        } catch (Exception exp) {
            exp.printStackTrace();
        }
    }

    private void processProformainvoicecountryCatalogEntryCaches() {
        try {
            // Unlike the other catalog loaders, no empty values are added and no spinner is bound;
            // the list is only filled for later use and stays empty when the catalog is missing.
            proformainvoicecountryCatalogEntryCaches = new ArrayList<>();
            List<CatalogItem> proformaCatalogItemList = null;
            if (CatalogUtils.getInstance() != null) {
                proformaCatalogItemList =
                        new CatalogUtils().getCatalogsFromDB("ProformaInvoiceCountry", SupportSpecs.getInstance().getActivityInstance());
            } else {
                proformaCatalogItemList =
                        CatalogUtils.getInstance().getCatalogsFromDB("ProformaInvoiceCountry", SupportSpecs.getInstance().getActivityInstance());
            }

            if (proformaCatalogItemList != null && proformaCatalogItemList.size() != 0) {
                proformainvoicecountryCatalogEntryCaches.addAll(proformaCatalogItemList.get(0).getCatalogEntryCaches());
            }

        } catch (Exception exp) {
            exp.printStackTrace();
        }
    }

    private void setDropDownCatalogNonEditableColor() {
        // Colours and locks only apply while editing or submitting, and only for a TRIMBLE client
        // whose status is neither "Draft" nor "Additional Info Required"; otherwise the flags keep
        // their prior values.
        if (SupportConstants.IS_IN_EDIT_MODE || SupportConstants.IS_IT_SUBMIT_ACTION) {
            if (serviceEntity != null && serviceEntity.getEntityStatus() != null) {
                String entityStatus = serviceEntity.getEntityStatus();
                if (isTRIMBLE_Client && entityStatus != null && !entityStatus.equalsIgnoreCase("Draft") &&
                        !entityStatus.equalsIgnoreCase("Additional Info Required")) {
                    isNonEditableForClaimTypeSpinner = true;
                    isNonEditableCatalogForProductOrigin= true;
                    // The colour is read from the main activity instance, not the one used for
                    // catalogs, so that instance must exist whenever this branch is reached.
                    nonEditableColorCode = SupportSpecs.getInstance().getMainActivityInstance().getResources().getColor(R.color.support_new_text_disabled);
                }
            }
        }
    }

    public boolean isDateEditTextClearable() {
        if (serviceEntity != null) {
            // The status is not null-checked here, so a serviceEntity with a null status throws;
            // callers must only reach this with a status set.
            return serviceEntity.getEntityStatus().equalsIgnoreCase("Draft") ||
                    serviceEntity.getEntityStatus().equalsIgnoreCase("Additional Info Required");
        }
        return false;
    }

    private void clearServiceBulletinValues() {
        serviceBulletinEditTxt.setText("");
        descEditTxt.setText("");
        service_bulletin_et_close_btn.setVisibility(View.GONE);
        // Clearing the bulletin also wipes Extn09Code and Extn11Code on the first service request,
        // keeping the entity in step with the emptied fields.
        if (serviceEntity != null && serviceEntity.getServiceRequests() != null
                && serviceEntity.getServiceRequests().size() > 0 &&
                serviceEntity.getServiceRequests().get(0).getExtension() != null) {
            serviceEntity.getServiceRequests().get(0).getExtension().setExtn09Code(null);
            serviceEntity.getServiceRequests().get(0).getExtension().setExtn11Code(null);
        }
    }

    private void enableServiceBulletinClearIcon() {
        // The clear icon shows only while the bulletin field holds text, and hides for both null
        // and empty text.
        if (serviceBulletinEditTxt.getText() != null && !serviceBulletinEditTxt.getText().toString().isEmpty()) {
            service_bulletin_et_close_btn.setVisibility(View.VISIBLE);
        } else {
            service_bulletin_et_close_btn.setVisibility(View.GONE);
        }
    }
}

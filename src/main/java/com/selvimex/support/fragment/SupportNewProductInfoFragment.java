/*
 * Gives the product step its layout, title, summary group and neighbouring steps, and binds two
 * read-only labels and six edit fields. Values are read from and written back to the first product
 * of the first service request in the shared entity. When that product is missing, nothing is
 * shown and nothing is written.
 */
package com.selvimex.support.fragment;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.selvimex.domain.serviceentity.ServiceEntityRequestProduct;
import com.selvimex.support.R;

/**
 * Product step: brand and category as chosen on the start screen, and the model, name, serial,
 * purchase date and usage of the request's product. Back goes to the summary, next to the
 * additional information.
 */
public class SupportNewProductInfoFragment extends SupportNewStepFragment {

    /**
     * These are labels that bindFields does not return, so they are never disabled or copied back;
     * brand and category stay as the start screen set them.
     */
    TextView brandValue, categoryValue;
    EditText modelEditTxt, productNameEditTxt, serialEditTxt, purchaseDateEditTxt, usageEditTxt, uomEditTxt;

    @Override
    protected int layoutId() {
        return R.layout.support_new_product_info;
    }

    @Override
    protected int titleId() {
        return R.string.SUPPORT_PRODUCT_INFO;
    }

    @Override
    protected String groupCode() {
        return "service";
    }

    @Override
    protected Fragment previousStep() {
        return new SupportNewSummeryFragment();
    }

    @Override
    protected Fragment nextStep() {
        return new SupportNewAdditionalInfoFragment();
    }

    @Override
    protected EditText[] bindFields(View mView) {
        brandValue = mView.findViewById(R.id.brandValue);
        categoryValue = mView.findViewById(R.id.categoryValue);
        modelEditTxt = mView.findViewById(R.id.et_product_model);
        productNameEditTxt = mView.findViewById(R.id.et_product_name);
        serialEditTxt = mView.findViewById(R.id.et_product_serial);
        purchaseDateEditTxt = mView.findViewById(R.id.et_product_purchase_date);
        usageEditTxt = mView.findViewById(R.id.et_product_usage);
        uomEditTxt = mView.findViewById(R.id.et_product_uom);
        // Only these six fields are disabled by the base class when a resolved request is opened.
        return new EditText[]{modelEditTxt, productNameEditTxt, serialEditTxt, purchaseDateEditTxt, usageEditTxt, uomEditTxt};
    }

    private ServiceEntityRequestProduct product() {
        // Each level is checked (entity, request list, first request, product list) so that an
        // absent or empty level returns null instead of throwing.
        if (serviceEntity == null || serviceEntity.getServiceRequests() == null || serviceEntity.getServiceRequests().isEmpty()
                || serviceEntity.getServiceRequests().get(0).getProduct() == null
                || serviceEntity.getServiceRequests().get(0).getProduct().isEmpty()) {
            return null;
        }
        return serviceEntity.getServiceRequests().get(0).getProduct().get(0);
    }

    @Override
    protected void displayValues() {
        ServiceEntityRequestProduct product = product();
        if (product == null) {
            return;
        }
        // Shows the name when present and the code otherwise; for example, a null brand name with
        // code X shows X.
        brandValue.setText(product.getBrandName() != null ? product.getBrandName() : product.getBrandCode());
        categoryValue.setText(product.getCategoryName() != null ? product.getCategoryName() : product.getCategoryCode());
        modelEditTxt.setText(product.getModel());
        productNameEditTxt.setText(product.getProductName());
        serialEditTxt.setText(product.getSerialNumber());
        purchaseDateEditTxt.setText(product.getPurchaseDate());
        usageEditTxt.setText(product.getUsageValue1());
        uomEditTxt.setText(product.getUsageUOM1());
    }

    @Override
    protected void assignValuesToGlobalReference() {
        ServiceEntityRequestProduct product = product();
        if (product == null) {
            return;
        }
        // Values are trimmed, so typing " ABC " stores ABC; a cleared field stores an empty
        // string, not null.
        product.setModel(modelEditTxt.getText().toString().trim());
        product.setProductName(productNameEditTxt.getText().toString().trim());
        product.setSerialNumber(serialEditTxt.getText().toString().trim());
        product.setPurchaseDate(purchaseDateEditTxt.getText().toString().trim());
        product.setUsageValue1(usageEditTxt.getText().toString().trim());
        product.setUsageUOM1(uomEditTxt.getText().toString().trim());
    }
}

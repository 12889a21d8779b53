package com.selvimex.support.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.selvimex.androidutils.actionbar.NavigationHandler;
import com.selvimex.domain.serviceentity.ServiceEntity;
import com.selvimex.domain.serviceentity.ServiceEntityRequestProduct;
import com.selvimex.support.R;
import com.selvimex.support.activity.SupportNewActivity;
import com.selvimex.support.adapter.SupportActionBarChildSpinnerAdapter;
import com.selvimex.support.common.ActionBarSpinner;
import com.selvimex.support.common.SupportActionHandler;
import com.selvimex.support.common.SupportConstants;
import com.selvimex.support.common.SupportSpecs;
import com.selvimex.support.domainhandler.SupportProductDetails;

/**
 * Product step of a new or edited support request: brand and category as chosen on the start
 * screen, and the model, name, serial, purchase date and usage of the request's product. Back and
 * the action bar arrow go to the summary, next to the additional information.
 */
public class SupportNewProductInfoFragment extends Fragment {

    TextView leftArrowIcon, rightArrowIcon, tv_cc_home_section_name, prodInfoHeader, brandValue, categoryValue;
    EditText modelEditTxt, productNameEditTxt, serialEditTxt, purchaseDateEditTxt, usageEditTxt, uomEditTxt;
    private ActionBarSpinner tv_spinner;
    private ServiceEntity serviceEntity;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View layoutView = inflater.inflate(R.layout.support_new_product_info, container, false);
        serviceEntity = SupportProductDetails.getInstance().getServiceEntity();
        initializeViews(layoutView);
        setUpActionBar();
        setHasOptionsMenu(true);

        leftArrowIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                navigate(new SupportNewSummeryFragment());
            }
        });
        rightArrowIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                navigate(new SupportNewAdditionalInfoFragment());
            }
        });
        addChildSpinner();
        displayValues();
        if ((SupportConstants.IS_IN_EDIT_MODE || SupportConstants.IS_IT_SUBMIT_ACTION) && serviceEntity != null
                && "Resolved".equalsIgnoreCase(serviceEntity.getEntityStatus())) {
            for (EditText editText : new EditText[]{modelEditTxt, productNameEditTxt, serialEditTxt, purchaseDateEditTxt, usageEditTxt, uomEditTxt}) {
                editText.setEnabled(false);
            }
        }
        return layoutView;
    }

    private void initializeViews(View mView) {
        leftArrowIcon = mView.findViewById(R.id.leftArrowIcon);
        leftArrowIcon.setTypeface(SupportSpecs.getInstance().typeFace);
        rightArrowIcon = mView.findViewById(R.id.rightArrowIcon);
        rightArrowIcon.setTypeface(SupportSpecs.getInstance().typeFace);
        tv_cc_home_section_name = mView.findViewById(R.id.tv_cc_home_section_name);
        tv_cc_home_section_name.setText(R.string.SUPPORT_PRODUCT_INFO);
        prodInfoHeader = mView.findViewById(R.id.prodInfoHeader);
        brandValue = mView.findViewById(R.id.brandValue);
        categoryValue = mView.findViewById(R.id.categoryValue);
        modelEditTxt = mView.findViewById(R.id.et_product_model);
        productNameEditTxt = mView.findViewById(R.id.et_product_name);
        serialEditTxt = mView.findViewById(R.id.et_product_serial);
        purchaseDateEditTxt = mView.findViewById(R.id.et_product_purchase_date);
        usageEditTxt = mView.findViewById(R.id.et_product_usage);
        uomEditTxt = mView.findViewById(R.id.et_product_uom);
        tv_spinner = mView.findViewById(R.id.spinner_dropdown);
    }

    private void setUpActionBar() {
        SupportNewActivity.actionBarSpinnerLayout.setVisibility(View.VISIBLE);
        SupportNewActivity.backArrowIcon.setText(R.string.SUPPORT_ICON_LEFT_ARROW);
        SupportNewActivity.setActionBarTitle(getString(R.string.SUPPORT_PRODUCT_INFO));
        SupportNewActivity.backArrowIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                navigate(new SupportNewSummeryFragment());
            }
        });
    }

    /** Sections of the "service" group; picking one opens it in edit mode. */
    private void addChildSpinner() {
        prodInfoHeader.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tv_spinner.performClick();
            }
        });
        if (SupportActionHandler.getInstance().getChildItemsMap().get("service") == null) {
            tv_spinner.setVisibility(View.GONE);
            return;
        }
        tv_spinner.setAdapter(new SupportActionBarChildSpinnerAdapter(SupportSpecs.getInstance().getActivityInstance(),
                SupportActionHandler.getInstance().getChildItemsMap().get("service")));
        tv_spinner.setOnItemSelectedEvenIfUnchangedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                SupportActionHandler.getInstance().goToFragment(
                        SupportActionHandler.getInstance().getChildItemsMap().get("service").get(position).getCode(), false);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
    }

    private ServiceEntityRequestProduct product() {
        if (serviceEntity == null || serviceEntity.getServiceRequests() == null || serviceEntity.getServiceRequests().isEmpty()
                || serviceEntity.getServiceRequests().get(0).getProduct() == null
                || serviceEntity.getServiceRequests().get(0).getProduct().isEmpty()) {
            return null;
        }
        return serviceEntity.getServiceRequests().get(0).getProduct().get(0);
    }

    private void displayValues() {
        ServiceEntityRequestProduct product = product();
        if (product == null) {
            return;
        }
        brandValue.setText(product.getBrandName() != null ? product.getBrandName() : product.getBrandCode());
        categoryValue.setText(product.getCategoryName() != null ? product.getCategoryName() : product.getCategoryCode());
        modelEditTxt.setText(product.getModel());
        productNameEditTxt.setText(product.getProductName());
        serialEditTxt.setText(product.getSerialNumber());
        purchaseDateEditTxt.setText(product.getPurchaseDate());
        usageEditTxt.setText(product.getUsageValue1());
        uomEditTxt.setText(product.getUsageUOM1());
    }

    /** Copies the typed values into the shared service entity before it is saved or submitted. */
    private void assignValuesToGlobalReference() {
        ServiceEntityRequestProduct product = product();
        if (product == null) {
            return;
        }
        product.setModel(modelEditTxt.getText().toString().trim());
        product.setProductName(productNameEditTxt.getText().toString().trim());
        product.setSerialNumber(serialEditTxt.getText().toString().trim());
        product.setPurchaseDate(purchaseDateEditTxt.getText().toString().trim());
        product.setUsageValue1(usageEditTxt.getText().toString().trim());
        product.setUsageUOM1(uomEditTxt.getText().toString().trim());
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        super.onOptionsItemSelected(item);
        if (item.getItemId() == R.id.support_save || item.getItemId() == R.id.support_submit) {
            assignValuesToGlobalReference();
            if (!SupportActionHandler.getInstance().clientSideValidation()) {
                return false;
            }
            SupportActionHandler.getInstance().setRefreshSavedFragment(true);
            if (item.getItemId() == R.id.support_save) {
                SupportActionHandler.getInstance().saveData(serviceEntity);
            } else {
                SupportActionHandler.getInstance().submitData(serviceEntity);
            }
            return true;
        }
        return false;
    }

    private void navigate(Fragment fragment) {
        NavigationHandler.getInstance().navigateToFragment(SupportSpecs.getInstance().getContainer_ID(),
                getFragmentManager(), getFragmentManager().beginTransaction(), fragment);
    }

    @Override
    public void onResume() {
        super.onResume();
        NavigationHandler.getInstance().setCurrentFragment(this);
    }
}

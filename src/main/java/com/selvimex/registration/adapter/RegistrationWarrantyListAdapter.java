/*
 * Binds warranty entitlements to list rows, showing each one's policy code and a coverage line
 * built from its term type and start date, then styles the row's count label from brand
 * properties. getView inflates a fresh row, fills it in populateRow, and reloads the brand
 * properties from the shared RegistrationSpecs brand manager into the public field. It then calls
 * applyBranding, so each row is styled with the values current when it is drawn.
 */
package com.selvimex.registration.adapter;

import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.selvimex.domain.branding.MZRegistrationBrandProperties;
import com.selvimex.domain.product.ProductRegistrationEntitlement;
import com.selvimex.registration.R;
import com.selvimex.registration.common.RegistrationSpecs;

import java.util.List;

/**
 * Registration: Warranty List data binding
 */
public class RegistrationWarrantyListAdapter extends ArrayAdapter<ProductRegistrationEntitlement> {

    private AppCompatActivity activity;
    private int rowLayout;
    private List<ProductRegistrationEntitlement> warrantyList;
    public MZRegistrationBrandProperties mzRegistrationBrandProps;

    /**
     * The same list is handed to ArrayAdapter and kept in warrantyList, so the position getView
     * receives indexes both.
     */
    public RegistrationWarrantyListAdapter(AppCompatActivity context, List<ProductRegistrationEntitlement> warrantyList) {
        super(context, R.layout.registration_view_warranty_list_row, warrantyList);
        this.mzRegistrationBrandProps = new MZRegistrationBrandProperties();
        this.activity = context;
        rowLayout = R.layout.registration_view_warranty_list_row;

        this.warrantyList = warrantyList;
    }

    @NonNull
    @Override
    public View getView(int position, View convertView, @NonNull ViewGroup parent) {
        // A new row is inflated on every call and convertView is not used, so every row starts
        // from the layout's default texts and styles.
        View vListItem = activity.getLayoutInflater().inflate(rowLayout, parent, false);
        this.populateRow(vListItem, position);
        this.initBrandPropertiesObject();
        applyBranding(vListItem);
        return vListItem;
    }

    private void populateRow(View vListItem, int position) {

        System.out.println("In populate Row Warranty List ");
        TextView txtpolicyId = vListItem.findViewById(R.id.txtPloicyId);
        TextView txtCoverageType = vListItem.findViewById(R.id.viewcoverageTypeValue);

        // The whole fill runs in one try block: a failure such as a null entitlement is printed,
        // and the row is returned with whatever was set before it.
        try{
        if (warrantyList != null) {
            if (warrantyList.size() != 0) {
                // The policy code is written only when non-null; otherwise the layout's text
                // stays.
                if (warrantyList.get(position).getEntityEntitlement().getPolicyCode() != null) {
                    if (warrantyList.get(position).getEntityEntitlement().getPolicyCode() != null) {
                        String policyCode = warrantyList.get(position).getEntityEntitlement().getPolicyCode();
                        txtpolicyId.setText(policyCode);
                    }
                }
            }
            // The coverage part runs whenever the list is non-null, whatever the size check above
            // found. The line starts empty, takes the term type if present, then gets " ," and the
            // start date appended. With term type "Annual" and start date S it reads "Annual ,S";
            // with no term type it reads " ,S"; with neither it is empty and clears the field.
            String txtcoverageType = "";
            if (warrantyList.get(position).getEntityEntitlement().getTermType() != null) {
                txtcoverageType = warrantyList.get(position).getEntityEntitlement().getTermType();
            }
            if (warrantyList.get(position).getEntityEntitlement().getStartDate() != null) {
                txtcoverageType = txtcoverageType + " ," + warrantyList.get(position).getEntityEntitlement().getStartDate();
            }
            txtCoverageType.setText(txtcoverageType);

        }} catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void initBrandPropertiesObject() {
        // When the brand manager has no entry for this class name, a default instance is used so
        // applyBranding always has an object to read.
        this.mzRegistrationBrandProps = (MZRegistrationBrandProperties) RegistrationSpecs.getInstance().brandManager.getBrandingProperties("com.selvimex.domain.branding.MZRegistrationBrandProperties");
        if (this.mzRegistrationBrandProps == null) {
            this.mzRegistrationBrandProps = new MZRegistrationBrandProperties();
        }
    }

    public void applyBranding(View vListItem) {
        if (this.mzRegistrationBrandProps != null) {


            TextView countValue = vListItem.findViewById(R.id.countValue);
            // Color and size apply only when non-empty. Color.parseColor takes forms such as
            // "#RRGGBB", and the size is read as a float in scaled pixels, so "14" gives 14sp.
            if (mzRegistrationBrandProps.getInfoLabelTextColor() != null && !mzRegistrationBrandProps.getInfoLabelTextColor().equals("")) {
                countValue.setTextColor(Color.parseColor(mzRegistrationBrandProps.getInfoLabelTextColor()));
            }
            if (mzRegistrationBrandProps.getInfoLabelTextSize() != null && !mzRegistrationBrandProps.getInfoLabelTextSize().equals("")) {
                countValue.setTextSize(Float.parseFloat(mzRegistrationBrandProps.getInfoLabelTextSize()));
            }

        }
    }
}

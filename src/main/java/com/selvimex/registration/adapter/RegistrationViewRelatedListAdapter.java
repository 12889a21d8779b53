/*
 * Binds related product registrations to list rows that show each related registration's id, then
 * styles the row's count label from brand properties. getView inflates a new row, fills it in
 * populateRow, and reloads the brand properties from the shared RegistrationSpecs brand manager.
 * Only then does it call applyBranding, so each row uses the values current when it is drawn.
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
import com.selvimex.domain.product.ProductRegistrationRelation;
import com.selvimex.registration.R;
import com.selvimex.registration.common.RegistrationSpecs;

import java.util.List;

/**
 * View Related for Registration product Details
 */
public class RegistrationViewRelatedListAdapter extends ArrayAdapter<ProductRegistrationRelation> {

    public MZRegistrationBrandProperties mzRegistrationBrandProps;
    private AppCompatActivity activity;
    private int rowLayout;
    private List<ProductRegistrationRelation> relatedList;

    /**
     * The same list is handed to ArrayAdapter and kept in relatedList, so the position getView
     * receives indexes both.
     */
    public RegistrationViewRelatedListAdapter(AppCompatActivity context, List<ProductRegistrationRelation> relatedList) {
        super(context, R.layout.registration_view_related_list_row, relatedList);
        this.mzRegistrationBrandProps = new MZRegistrationBrandProperties();
        this.activity = context;
        rowLayout = R.layout.registration_view_related_list_row;

        this.relatedList = relatedList;
    }

    @NonNull
    @Override
    public View getView(int position, View convertView, @NonNull ViewGroup parent) {
        View vListItem = activity.getLayoutInflater().inflate(rowLayout, parent, false);
        this.populateRow(vListItem, position);
        this.initBrandPropertiesObject();
        applyBranding(vListItem);
        return vListItem;
    }

    private void populateRow(View vListItem, int position) {

        System.out.println("In populate Row Warranty List ");
        TextView txtRelatedId = vListItem.findViewById(R.id.txtRelatedId);

        if (relatedList != null) {
            // Each relation must have a related registration, since nothing here catches a null
            // one. An id of 42 is shown as "42"; a null id leaves the layout's own text.
            Long relatedId = relatedList.get(position).getRelatedProductRegistration().getId();
            if (relatedId != null && Long.toString(relatedId) != null) {
                txtRelatedId.setText(Long.toString(relatedId));
            }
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

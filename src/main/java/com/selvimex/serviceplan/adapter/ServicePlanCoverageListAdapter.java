/*
 * Lists a service plan's coverage entitlements, one inflated row per entry. Each row shows the
 * term code and name from the entity entitlement and the adjusted amount. Fields whose source
 * object is null are left as the layout inflated them. The row count comes straight from the
 * supplied list, not from ArrayAdapter's own storage.
 */
package com.selvimex.serviceplan.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.selvimex.domain.serviceplan.ServicePlanEntitlement;
import com.selvimex.serviceplan.R;

import java.util.List;

public class ServicePlanCoverageListAdapter extends ArrayAdapter<ServicePlanEntitlement> {
    private AppCompatActivity activity = null;
    private int rowLayout;
    private List<ServicePlanEntitlement> coverageList;

    public ServicePlanCoverageListAdapter(AppCompatActivity act, List<ServicePlanEntitlement> coverageList) {
        // No list is handed to the superclass, so ArrayAdapter's own storage stays empty and
        // getCount below supplies the real count.
        super(act, R.layout.service_plan_view_coverage_list_row);
        this.activity = act;
        this.rowLayout = R.layout.service_plan_view_coverage_list_row;
        this.coverageList = coverageList;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Each row is inflated fresh, and convertView is ignored.
        View layoutView = activity.getLayoutInflater().inflate(rowLayout, parent, false);
        populateRow(layoutView, position);
        return layoutView;
    }

    /*
     * function to populate row item values
     * */
    private void populateRow(View layoutView, final int position) {

        try{
                TextView coverageCodeTextView = (TextView) layoutView.findViewById(R.id.txtCoverageNo);
                TextView coverageNameTextView = (TextView) layoutView.findViewById(R.id.txtCoverageName);
                TextView coverageUnitTextView = (TextView) layoutView.findViewById(R.id.countValue);

                // Code and name are set only when the entity entitlement exists, and the amount
                // only when the entitlement amount exists; otherwise those views keep their layout
                // defaults.
                if(coverageList!=null){
                    if(coverageList.size() > 0){
                        if(coverageList.get(position).getEntityEntitlement() != null) {
                            coverageNameTextView.setText(coverageList.get(position).getEntityEntitlement().getTermName());
                            coverageCodeTextView.setText(coverageList.get(position).getEntityEntitlement().getTermCode());
                        }
                    }
                    if(coverageList.size() > 0){
                        if(coverageList.get(position).getEntitlementAmount() != null) {
                            coverageUnitTextView.setText(coverageList.get(position).getEntitlementAmount().getAdjustedAmount());

                        }
                    }
                }
        }catch (Exception e){
            e.printStackTrace();
        }

    }

    @Override
    public int getCount() {
        // The superclass count, always 0 here, is discarded; the count is the size of
        // coverageList, which must be non-null by the time the list view asks for it.
        super.getCount();
        return coverageList.size();
    }
}

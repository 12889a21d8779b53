/*
 * Hub screen for the first registration step, linking to the product-info and registration-info
 * forms. Each click creates a new fragment and swaps it into the RegistrationSpecs container
 * through NavigationHandler. The right arrow advances to the customer-details hub.
 */
package com.selvimex.registration.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;

import com.selvimex.androidutils.actionbar.NavigationHandler;
import com.selvimex.registration.R;
import com.selvimex.registration.common.RegistrationSpecs;

public class RegistrationNewProductRegistrationFragment extends Fragment {

    private ImageView leftArrow,rightArrow;
    private LinearLayout productInfo,registrationInfo;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        final View convertView = inflater.inflate(R.layout.registration_new_product_registration,container,false);

        productInfo = (LinearLayout) convertView.findViewById(R.id.registration_layout_prod_info);
        registrationInfo = (LinearLayout) convertView.findViewById(R.id.registration_layout_reg_info);

        leftArrow = (ImageView)convertView.findViewById(R.id.registration_img_arrow_prev);
        rightArrow = (ImageView)convertView.findViewById(R.id.registration_img_arrow_next);

        // Both section tiles open a new form fragment each time they are clicked.
        productInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                RegistrationNewProductInfoFragment headerFragment=new RegistrationNewProductInfoFragment();
                NavigationHandler.getInstance().navigateToFragment(RegistrationSpecs.getInstance().getContainerID(), getFragmentManager(), getFragmentManager().beginTransaction(), headerFragment, null);
            }
        });
        registrationInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                RegistrationNewRegistrationInfoFragment registrationFragment=new RegistrationNewRegistrationInfoFragment();
                NavigationHandler.getInstance().navigateToFragment(RegistrationSpecs.getInstance().getContainerID(), getFragmentManager(), getFragmentManager().beginTransaction(), registrationFragment, null);
            }
        });
        // The left arrow has no action, since this is the first step of the flow.
        leftArrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        });

        // Moves on to the customer-details hub, whose left arrow comes back here.
        rightArrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                RegistrationNewCustomerDetailsFragment newCustomerDetailsFragment=new RegistrationNewCustomerDetailsFragment();
                NavigationHandler.getInstance().navigateToFragment(RegistrationSpecs.getInstance().getContainerID(), getFragmentManager(), getFragmentManager().beginTransaction(), newCustomerDetailsFragment, null);

            }
        });

        return convertView;
    }
}

/*
 * Hub screen for the customer-details step. It offers two sections, customer info and address
 * info, plus arrows to the neighbouring steps. Each click builds a new fragment instance and hands
 * it to NavigationHandler, which places it in the container whose id comes from RegistrationSpecs.
 * The left arrow goes back to the product-registration hub, and the right arrow moves on to
 * warranty info.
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

public class RegistrationNewCustomerDetailsFragment extends Fragment {

    private LinearLayout customerInfo,addressInfo;
    private ImageView leftArrow,rightArrow;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        final View convertView = inflater.inflate(R.layout.registration_new_customer_details, container, false);

        customerInfo = (LinearLayout)convertView.findViewById(R.id.registration_layout_customer_info);
        addressInfo = (LinearLayout)convertView.findViewById(R.id.registration_layout_address_info);
        leftArrow = (ImageView)convertView.findViewById(R.id.registration_img_arrow_previous);
        rightArrow = (ImageView)convertView.findViewById(R.id.registration_img_arrow_nxt);

        // Opens the customer-info form, whose own back arrow leads back to customer info rather
        // than to this hub.
        customerInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RegistrationNewCustomerInfoFragment newCustomerInfoFragment=new RegistrationNewCustomerInfoFragment();
                NavigationHandler.getInstance().navigateToFragment(RegistrationSpecs.getInstance().getContainerID(), getFragmentManager(), getFragmentManager().beginTransaction(), newCustomerInfoFragment, null);

            }
        });
        // Opens the address form, which fetches its address-type and country lists as soon as its
        // view is created.
        addressInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                RegistrationNewAddressInfoFragment newAddressInfoFragment = new RegistrationNewAddressInfoFragment();
                NavigationHandler.getInstance().navigateToFragment(RegistrationSpecs.getInstance().getContainerID(), getFragmentManager(), getFragmentManager().beginTransaction(), newAddressInfoFragment, null);
            }
        });
        // Back goes to the product-registration hub, the step before this one.
        leftArrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                RegistrationNewProductRegistrationFragment newProductRegistrationFragment = new RegistrationNewProductRegistrationFragment();
                NavigationHandler.getInstance().navigateToFragment(RegistrationSpecs.getInstance().getContainerID(), getFragmentManager(), getFragmentManager().beginTransaction(), newProductRegistrationFragment, null);
            }
        });

        // Forward goes to the warranty-info step. No input from this screen is checked or carried
        // over.
        rightArrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                RegistrationNewWarrantyInfoFragment newWarrantyInfoFragment=new RegistrationNewWarrantyInfoFragment();
                NavigationHandler.getInstance().navigateToFragment(RegistrationSpecs.getInstance().getContainerID(), getFragmentManager(), getFragmentManager().beginTransaction(), newWarrantyInfoFragment, null);
            }
        });

        return convertView;
    }
}

/*
 * Builds a registration step screen from an inflated layout, showing previous and next arrows and
 * four dot indicators, all drawn in one font loaded from the app's assets. onCreateView looks up
 * each view, applies that typeface, and wires the arrow clicks. The left arrow opens a
 * RegistrationWarrantyDetailFragment through the shared NavigationHandler, placing it in the
 * container whose id RegistrationSpecs holds.
 */
package com.selvimex.registration.fragment;

import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.selvimex.androidutils.actionbar.NavigationHandler;
import com.selvimex.domain.branding.MZRegistrationBrandProperties;
import com.selvimex.registration.R;
import com.selvimex.registration.common.RegistrationSpecs;

public class AdditionalInformationView extends Fragment {

    private TextView circle_Indicator1;
    private TextView circle_Indicator2;
    private TextView circle_Indicator3;
    private TextView circle_Indicator4;

    private TextView leftArrow;
    private TextView rightArrow;
    private Typeface typeFace;

    public MZRegistrationBrandProperties mzRegistrationBrandProps =  new MZRegistrationBrandProperties();


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment

        View v = inflater.inflate(R.layout.registration_view_additional_information, container, false);

        // The font is read from the assets folder on every onCreateView call. getActivity() must
        // not be null here, which holds while the fragment is attached. If the asset path is
        // wrong, creating the Typeface fails and the view is never returned.
        typeFace =Typeface.createFromAsset(getActivity().getAssets(), "fonts/ccmize.ttf");
        // Opts this fragment into the host's options menu callbacks. The fragment does not
        // override any menu method.
        setHasOptionsMenu(true);

        leftArrow = (TextView) v.findViewById(R.id.registration_image_arrow_prev);
        leftArrow.setTypeface(typeFace);

        rightArrow = (TextView) v.findViewById(R.id.registration_image_arrow_next);
        rightArrow.setTypeface(typeFace);

        circle_Indicator1 = (TextView) v.findViewById(R.id.tv_cc_home_section_name_dot_1);
        circle_Indicator1.setTypeface(typeFace);

        circle_Indicator2 = (TextView) v.findViewById(R.id.tv_cc_home_section_name_dot_2);
        circle_Indicator2.setTypeface(typeFace);

        circle_Indicator3 = (TextView) v.findViewById(R.id.tv_cc_home_section_name_dot_3);
        circle_Indicator3.setTypeface(typeFace);

        circle_Indicator4 = (TextView) v.findViewById(R.id.tv_cc_home_section_name_dot_4);
        circle_Indicator4.setTypeface(typeFace);

        leftArrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The new fragment gets an empty Bundle as its arguments, so it receives no values
                // from this screen.
                RegistrationWarrantyDetailFragment fragmentObject = new RegistrationWarrantyDetailFragment();
                Bundle bundle = new Bundle();

                fragmentObject.setArguments(bundle);

                // The container id comes from the RegistrationSpecs singleton, so that id must be
                // set before the arrow is tapped. getFragmentManager() is called twice and must
                // return the same manager both times, because the transaction it begins is passed
                // alongside that manager.
                NavigationHandler.getInstance().navigateToFragment(
                        RegistrationSpecs.getInstance().getContainerID(),
                        getFragmentManager(),
                        getFragmentManager().beginTransaction(),
                        fragmentObject,
                        null);

            }
        });


        rightArrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });





        return v;

    }



}

/*
 * Renders LocationItem rows. Each getView inflates a fresh row, and populateRow fills the name,
 * contact, address, distance and duration fields. It then wires the row's symbol view to open
 * directions from sourceAddress to the row's coordinates. Phone and email come first from the
 * first getBeContact entry's entity contact and fall back to the first address's values when still
 * empty. The isPromoted flag chooses the "Preferred" or "Authorized" header style. Coordinates
 * pass through two adapter fields that populateRow resets to 0 on every call, and each row's
 * destination string is fixed before the next row can change them.
 */
package com.selvimex.registration.adapter;

import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.selvimex.CommonUtilities;
import com.selvimex.domain.locator.LocationItem;
import com.selvimex.registration.R;

import java.util.ArrayList;

public class RegLocationsListAdapter extends ArrayAdapter<LocationItem> {
    protected AppCompatActivity activity;

    /**
     * The latitude and longitude are kept on the adapter. Each row starts from 0,0, so a row
     * without geo data gets 0,0.
     */
    public double _temp_lattitude = 0, _temp_longitude = 0;
    /**
     * The same list is given to ArrayAdapter; populateRow reads it by position directly.
     */
    private ArrayList<LocationItem> locationslist;
    private int rowLayout;
    /**
     * Origin for directions; the "0,0" default is replaced by the constructor argument.
     */
    private String sourceAddress = "0,0";

    public RegLocationsListAdapter(AppCompatActivity activity, ArrayList<LocationItem> locationslist, String sourceAddress) {
        super(activity, R.layout.reg_location_row_layout, locationslist);
        this.activity = activity;
        rowLayout = R.layout.reg_location_row_layout;
        this.locationslist = locationslist;
        this.sourceAddress = sourceAddress;
    }

    /**
     * Delegates unchanged to ArrayAdapter, as do getPosition and getItem below.
     */
    @Override
    public int getCount() {
        return super.getCount();
    }

    @Override
    public int getPosition(LocationItem item) {
        return super.getPosition(item);
    }

    @Override
    public LocationItem getItem(int position) {
        return super.getItem(position);
    }

    @Override
    public View getView(int position, View v, ViewGroup parent) {
        // A new row is inflated every time, so visibility and text set for one location never
        // carry over into another row.
        v = activity.getLayoutInflater().inflate(rowLayout, parent, false);
        populateRow(v, position);
        return v;
    }


    private void populateRow(final View v, final int pos) {
        // Resetting here makes a row without coordinates use 0,0 rather than the previous row's
        // values.
        _temp_lattitude = 0;
        _temp_longitude = 0;

        Typeface tf = Typeface.createFromAsset(activity.getAssets(), "fonts/ccmize.ttf");
        RelativeLayout ll_dealer_name = v.findViewById(R.id.ll_dealer_name);
        TextView tvdealername = v.findViewById(R.id.tv_dealer_id);
        TextView tv_dealer_id_symbol = v.findViewById(R.id.tv_dealer_id_symbol);
        tv_dealer_id_symbol.setTypeface(tf);
        tv_dealer_id_symbol.bringToFront();
        TextView txtPreference = v.findViewById(R.id.txtPreference);
        TextView txtTrainerName = v.findViewById(R.id.txtTrainerName);
        TextView txtAddressCity = v.findViewById(R.id.txtAddressCity);
        TextView txtPhNo = v.findViewById(R.id.txtPhoneNumber);
        TextView txtEmail = v.findViewById(R.id.txtEmail);


        TextView icon_location5 = v.findViewById(R.id.icon_location5);
        icon_location5.setTypeface(tf);
        icon_location5.bringToFront();

        TextView tvdist = v.findViewById(R.id.tv_distance);
        TextView tvDuration = v.findViewById(R.id.tv_duration);


        String phnNum = "";
        String email = "";
        // The name is "first last" when the first name is not blank, for example "A" and "B" give
        // "A B"; otherwise it is the last name alone. The trainer field is made visible only when
        // the result is not blank.
        if (locationslist.get(pos).getBeContact() != null) {
            if(locationslist.get(pos).getBeContact()!=null && locationslist.get(pos).getBeContact().size()>0) {
                if (locationslist.get(pos).getBeContact().get(0) != null && locationslist.get(pos).getBeContact().get(0).getEntityContact() != null) {


                    String fname = locationslist.get(pos).getBeContact().get(0).getEntityContact().getFirstName();
                    String trainerName = null;
                    if (fname != null && !fname.trim().equals("")) {
                        fname = locationslist.get(pos).getBeContact().get(0).getEntityContact().getFirstName();
                        String lname = locationslist.get(pos).getBeContact().get(0).getEntityContact().getLastName();
                        trainerName = fname + " " + lname;
                    } else {
                        trainerName = locationslist.get(pos).getBeContact().get(0).getEntityContact().getLastName();
                    }

                    if (trainerName != null && !trainerName.trim().equals("")) {
                        txtTrainerName.setVisibility(View.VISIBLE);
                        txtTrainerName.setText(trainerName);
                    }
                    // The phone is taken from the contact only when it is non-null; otherwise it
                    // stays empty so the address phone can fill it later.
                    phnNum = "";
                    if (phnNum.trim().equals("")) {
                        String phone = locationslist.get(pos).getBeContact().get(0).getEntityContact().getPhone();

                        if (phone != null) {
                            phnNum = locationslist.get(pos).getBeContact().get(0).getEntityContact().getPhone();
                        }
                    }
                    // Likewise, the email stays empty unless the contact has one, which leaves
                    // room for the address email fallback.
                    email = "";
                    if (email.trim().equals("")) {
                        if (locationslist.get(pos).getBeContact().get(0).getEntityContact().getEmail() != null) {
                            email = locationslist.get(pos).getBeContact().get(0).getEntityContact().getEmail();
                        }
                    }


                }
            }
        }

        // The first intl entry and the first address are used, so both lists must be non-empty,
        // not just non-null.
        if (locationslist.get(pos).getIntl() != null && locationslist.get(pos).getAddresses() != null
                && !locationslist.get(pos).getIntl().isEmpty() && !locationslist.get(pos).getAddresses().isEmpty()) {
            tvdealername.setText(locationslist.get(pos).getIntl().get(0).getName());

            if (locationslist.get(pos).getAddresses().get(0).getEntityAddress() != null) {
                String address1 = "";
                String addressCity = "";
                // A missing address1 becomes an empty string, and a missing city drops the
                // separator: "A" with city "C" shows "A, C", while "A" with no city shows "A".
                if (locationslist.get(pos).getAddresses().get(0).getEntityAddress().getAddress1() != null) {
                    address1 = locationslist.get(pos).getAddresses().get(0).getEntityAddress().getAddress1();
                } else {
                    address1 = "";
                }
                if (locationslist.get(pos).getAddresses().get(0).getEntityAddress().getCity() != null) {
                    addressCity = locationslist.get(pos).getAddresses().get(0).getEntityAddress().getCity();

                    txtAddressCity.setText(address1 + ", " + addressCity);
                } else {
                    addressCity = "";

                    txtAddressCity.setText(address1 + addressCity);
                }

                // A promoted value of "Y", in any case, chooses the blue header with "Preferred";
                // any other value chooses black with "Authorized". getBeAttribute and its
                // isPromoted must be non-null here.
                if (locationslist.get(pos).getBeAttribute().isPromoted.equalsIgnoreCase("Y")) {
                    ll_dealer_name.setBackgroundResource(R.drawable.locator_top_rounded_tr_blue_corner_view_4dp);
                    txtPreference.setText("Preferred");
                    txtPreference.setTextColor(activity.getResources().getColor(R.color.direction_btn_background));

                } else {
                    ll_dealer_name.setBackgroundResource(R.drawable.locator_top_rounded_tr_black_corner_view_4dp);
                    txtPreference.setText("Authorized");
                    txtPreference.setTextColor(activity.getResources().getColor(R.color.black));

                }

                // The address's first phone is used only when the contact gave no non-blank phone.
                if ((locationslist.get(pos).getAddresses().get(0).getEntityAddress().getAddressPhones() != null && locationslist.get(pos).getAddresses().get(0).getEntityAddress().getAddressPhones().size() > 0)
                        && locationslist.get(pos).getAddresses().get(0).getEntityAddress().getAddressPhones().get(0).getPhoneValue() != null
                        && (phnNum == null || phnNum.trim().equals(""))) {
                    phnNum = locationslist.get(pos).getAddresses().get(0).getEntityAddress().getAddressPhones().get(0).getPhoneValue();
                }

                // The address email is used only when the contact gave no non-blank email.
                if (locationslist.get(pos).getAddresses().get(0).getEntityAddress() != null
                        && locationslist.get(pos).getAddresses().get(0).getEntityAddress().getEmail() != null
                        && (email == null || email.trim().equals(""))) {
                    email = locationslist.get(pos).getAddresses().get(0).getEntityAddress().getEmail();
                }
                txtPhNo.setText(phnNum);
                txtEmail.setText(email);
                if (locationslist.get(pos).getAddresses().get(0).getEntityAddress().getAddressGeo() != null) {
                    if (locationslist.get(pos).getAddresses().get(0).getEntityAddress().getAddressGeo().getAddressGeoData() != null) {
                        // The duration text is prefixed with " | " so that it reads as a
                        // continuation of the distance text in the adjacent view.
                        tvDuration.setText(" | " + locationslist.get(pos).getAddresses().get(0).getEntityAddress().getAddressGeo().getAddressGeoData().getDurationText());
                        tvdist.setText(locationslist.get(pos).getAddresses().get(0).getEntityAddress().getAddressGeo().getAddressGeoData().getDistanceText());
                    }
                }

                if (locationslist.get(pos).getAddresses().get(0).getEntityAddress() != null) {


                    // Coordinates are parsed only when latitude is present, and longitude is
                    // expected alongside it; text that is not a number makes Double.parseDouble
                    // throw NumberFormatException.
                    if (locationslist.get(pos).getAddresses().get(0).getEntityAddress().getAddressGeo() != null && locationslist.get(pos).getAddresses().get(0).getEntityAddress().getAddressGeo().getLatitude() != null) {
                        _temp_lattitude = Double.parseDouble(locationslist.get(pos).getAddresses().get(0).getEntityAddress().getAddressGeo().getLatitude());
                        _temp_longitude = Double.parseDouble(locationslist.get(pos).getAddresses().get(0).getEntityAddress().getAddressGeo().getLongitude());
                    }
                }
            }
        }

        // Built from the current field values, for example 12.5 and 77.25 give "12.5, 77.25", or
        // "0.0, 0.0" without geo data. The final local keeps this row's value after later rows
        // reset the fields.
        final String destination = _temp_lattitude + ", " + _temp_longitude;

        tv_dealer_id_symbol.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Opens directions through CommonUtilities from the adapter's sourceAddress to
                // this row's destination.
                CommonUtilities.getInstance().viewDirectionsInNative(sourceAddress, destination,activity);
            }
        });

    }



}

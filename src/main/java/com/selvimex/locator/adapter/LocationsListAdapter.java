/*
 * Builds the dealer result list: the constructor sorts the supplied list in place with
 * LocatinsListComparator and keeps the phone's coordinates, and each getView inflates a fresh row
 * that populateRow fills from the item at that position. populateRow shows the first contact's
 * name, the first intl name as the dealer id, a joined address, a type label chosen by client
 * check, login state and promotion flag, the first phone, the email and link text, travel distance
 * and duration, and a tag holding destination coordinates. Tapping the id symbol passes the stored
 * source coordinates and that tag to CommonUtilities to open directions.
 */
package com.selvimex.locator.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.selvimex.CommonUtilities;
import com.selvimex.androidutils.Utils;
import com.selvimex.androidutils.catalogs.CatalogUtils;
import com.selvimex.domain.businessentity.BeContact;
import com.selvimex.domain.catalog.CatalogEntryCaches;
import com.selvimex.domain.locator.Address;
import com.selvimex.domain.locator.LocationItem;
import com.selvimex.domain.common.EntityAddressPhone;
import com.selvimex.domain.locator.LocatorIntls;
import com.selvimex.locator.R;
import com.selvimex.locator.common.LocatinsListComparator;
import com.selvimex.locator.common.LocatorSpecs;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

public class LocationsListAdapter extends ArrayAdapter<LocationItem> {

    protected AppCompatActivity activity;
    /**
     * Same list object passed to super; populateRow reads rows straight from it by position rather
     * than through getItem.
     */
    private LinkedList<LocationItem> locationslist;
    private int rowLayout;
    /**
     * Origin for directions; the "0,0" default is replaced in the constructor by MobileLatlong,
     * even when that argument is null.
     */
    private String sourceAddress = "0,0";

    public LocationsListAdapter(AppCompatActivity activity, LinkedList<com.selvimex.domain.locator.LocationItem> locationslist, String MobileLatlong) {
        super(activity, R.layout.location_row_layout, locationslist);

        this.activity = activity;
        rowLayout = R.layout.location_row_layout;
        this.locationslist = locationslist;

        // Sorting after super reorders the very list the adapter displays, so row positions follow
        // the comparator's order rather than the caller's.
        Collections.sort(locationslist, new LocatinsListComparator());

        sourceAddress = MobileLatlong;
    }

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
    public View getView(int position, View convertView, ViewGroup parent) {
        // A new row is inflated on every call and convertView is never reused, so no text,
        // visibility or tag set for an earlier row can carry into this one.
        View v = convertView;
        LayoutInflater inflater = activity.getLayoutInflater();
        v = inflater.inflate(rowLayout, parent, false);
        populateRow(v, position);
        return v;

    }

    private void populateRow(View v, final int position) {

        RelativeLayout dealer_name_ll = v.findViewById(R.id.ll_dealer_name);
        TextView dealer_id = v.findViewById(R.id.tv_dealer_id);
        TextView dealer_id_symbol = v.findViewById(R.id.tv_dealer_id_symbol);
        dealer_id_symbol.setTypeface(LocatorSpecs.getInstance().typeFace);
        dealer_id_symbol.bringToFront();
        TextView dealer_isPreferred = v.findViewById(R.id.txtPreference);
        TextView trainerIconName = v.findViewById(R.id.txtTrainerName);
        TextView dealer_address = v.findViewById(R.id.txtAddressCity);
        TextView dealer_phone = v.findViewById(R.id.txtPhoneNumber);
        TextView dealer_email = v.findViewById(R.id.txtEmail);
        TextView dealer_milesIcon = v.findViewById(R.id.icon_location5);
        dealer_milesIcon.setTypeface(LocatorSpecs.getInstance().typeFace);
        dealer_milesIcon.bringToFront();
        TextView dealer_miles = v.findViewById(R.id.tv_distance);
        TextView dealer_spacer = v.findViewById(R.id.tv_duration);

        String wEmail = "";
        String howtoGetThere = "";


        // Name and link text are read only when the first contact and its entity contact exist;
        // otherwise the trainer name view keeps its layout default.
        if (locationslist.get(position).getBeContact() != null && locationslist.get(position).getBeContact().size() > 0 &&
                (locationslist.get(position).getBeContact().get(0) != null && locationslist.get(position).getBeContact().get(0).getEntityContact() != null)) {
            StringBuilder fullPersonName = new StringBuilder();
            // Example: first "Ana " and last " Ruiz" give "Ana Ruiz"; a blank first name with last
            // "Ruiz" gives " Ruiz", which the trim below turns into "Ruiz".
            if (locationslist.get(position).getBeContact().get(0).getEntityContact().getFirstName() != null && !locationslist.get(position).getBeContact().get(0).getEntityContact().getFirstName().trim().isEmpty())
                fullPersonName.append(locationslist.get(position).getBeContact().get(0).getEntityContact().getFirstName().trim());
            if (locationslist.get(position).getBeContact().get(0).getEntityContact().getLastName() != null && !locationslist.get(position).getBeContact().get(0).getEntityContact().getLastName().trim().isEmpty())
                fullPersonName.append(" " + locationslist.get(position).getBeContact().get(0).getEntityContact().getLastName().trim());

            String finalName = fullPersonName.toString().trim();

            // The name view is made visible only for a non-empty name, so a contact with blank
            // names keeps the layout's visibility.
            if (finalName != null && !finalName.trim().isEmpty()) {
                trainerIconName.setVisibility(View.VISIBLE);
                trainerIconName.setText(finalName);
            }

            String wemail = "";
            if (wemail.trim().equals("")) {
                // The attribute URL becomes the link text that is later joined with the email in
                // one view.
                if ((locationslist.get(position).getBeAttribute().getUrl()) != null)
                    howtoGetThere = locationslist.get(position).getBeAttribute().getUrl();
            }
        }

        // Every field below, including the directions tag, is filled only when the item has at
        // least one intl entry and one address; only the first of each is used.
        if (locationslist.get(position).getIntl() != null && locationslist.get(position).getAddresses() != null
                && !locationslist.get(position).getIntl().isEmpty() && !locationslist.get(position).getAddresses().isEmpty()) {
            String dealerId = locationslist.get(position).getIntl().get(0).getName();

            dealer_id.setText(dealerId);

            if (locationslist.get(position).getAddresses().get(0).getEntityAddress() != null) {
                StringBuilder dealerAddress = new StringBuilder();
                String streetAddress = "";
                // Street parts are joined with ", " even when address1 is null, so the text can
                // start with a separator that the two trimming steps below remove.
                if (locationslist.get(position).getAddresses().get(0).getEntityAddress().getAddress1() != null)
                    streetAddress = locationslist.get(position).getAddresses().get(0).getEntityAddress().getAddress1();
                if (locationslist.get(position).getAddresses().get(0).getEntityAddress().getAddress2() != null)
                    streetAddress = streetAddress + ", " + locationslist.get(position).getAddresses().get(0).getEntityAddress().getAddress2();
                if (locationslist.get(position).getAddresses().get(0).getEntityAddress().getAddress3() != null)
                    streetAddress = streetAddress + ", " + locationslist.get(position).getAddresses().get(0).getEntityAddress().getAddress3();

                dealerAddress.append(streetAddress);
                String city = "";
                if (locationslist.get(position).getAddresses().get(0).getEntityAddress().getCity() != null) {
                    city = locationslist.get(position).getAddresses().get(0).getEntityAddress().getCity().toString();
                    dealerAddress.append(", " + city);
                }

                String state = "";
                if (locationslist.get(position).getAddresses().get(0).getEntityAddress().getState() != null) {
                    state = locationslist.get(position).getAddresses().get(0).getEntityAddress().getState().getName().toString();
                    dealerAddress.append(", " + state);
                }

                String country = "";
                if (locationslist.get(position).getAddresses().get(0).getEntityAddress().getCountry() != null) {
                    country = locationslist.get(position).getAddresses().get(0).getEntityAddress().getCountry().getName().toString();
                    dealerAddress.append(", " + country);
                }

                String Zip = "";
                if (locationslist.get(position).getAddresses().get(0).getEntityAddress().getZip() != null) {
                    Zip = locationslist.get(position).getAddresses().get(0).getEntityAddress().getZip();
                    dealerAddress.append(", " + Zip);
                }

                String cityStateZip = dealerAddress.toString();
                // Example: address1 null, address2 "Suite 4", city "Austin", zip "73301" build ",
                // Suite 4, Austin, 73301", and this strip yields "Suite 4, Austin, 73301".
                if (cityStateZip != null && !cityStateZip.toString().isEmpty() && cityStateZip.startsWith(", "))
                    cityStateZip = cityStateZip.substring(2);
                // Catches a comma behind leading blanks, e.g. address1 " " and city "Austin" give
                // " , Austin", which becomes "Austin".
                if (cityStateZip != null && !cityStateZip.isEmpty() && cityStateZip.trim().startsWith(","))
                    cityStateZip = cityStateZip.trim().substring(1).trim();
                dealer_address.setText(cityStateZip);
                // When this client check passes, the label starts as the raw type code and is then
                // replaced by a catalog name; otherwise a promoted flag of Y in any case shows
                // "Preferred" in blue and anything else shows "Authorized" in black.
                if (Utils.getInstance().isAClient("KEA")) {
                    dealer_name_ll.setBackgroundResource(R.drawable.locator_top_rounded_tr_blue_corner_view_4dp);
                    dealer_isPreferred.setText(locationslist.get(position).getTypeCode());
                    if (!CommonUtilities.getInstance().isLogeedin(activity)) {
                        // Logged-out users resolve the type code against cached catalog entries by
                        // case-insensitive code match, first match wins; with no match or a null
                        // cache the raw type code stays.
                        List<CatalogEntryCaches> locEnttCatalogEntryCacheses = LocatorSpecs.getInstance().getLocEnttCatalogEntryCacheses();
                        if (locEnttCatalogEntryCacheses != null) {
                            for (int i = 0; i < locEnttCatalogEntryCacheses.size(); i++) {
                                if (locEnttCatalogEntryCacheses.get(i).getEntryCode().equalsIgnoreCase(locationslist.get(position).getTypeCode())) {
                                    dealer_isPreferred.setText(locEnttCatalogEntryCacheses.get(i).getEntryName());
                                    break;
                                }
                            }
                        }
                    } else {
                        // Logged-in users look the code up in the LocatorEntityType catalog
                        // through CatalogUtils instead of the cache.
                        String iconType = CatalogUtils.getInstance().getNameFromCatalog(activity, "LocatorEntityType", locationslist.get(position).getTypeCode());
                        dealer_isPreferred.setText(iconType);
                    }
                    dealer_isPreferred.setTextColor(LocatorSpecs.getInstance().getActivityInstance().getResources().getColor(R.color.direction_btn_background));

                } else if (locationslist.get(position).getBeAttribute().isPromoted.equalsIgnoreCase("Y")) {
                    //promoted
                    dealer_name_ll.setBackgroundResource(R.drawable.locator_top_rounded_tr_blue_corner_view_4dp);
                    dealer_isPreferred.setText("Preferred");
                    dealer_isPreferred.setTextColor(LocatorSpecs.getInstance().getActivityInstance().getResources().getColor(R.color.direction_btn_background));
                } else {
                    dealer_name_ll.setBackgroundResource(R.drawable.locator_top_rounded_tr_black_corner_view_4dp);
                    dealer_isPreferred.setText("Authorized");
                    dealer_isPreferred.setTextColor(LocatorSpecs.getInstance().getActivityInstance().getResources().getColor(R.color.black));
                }
                StringBuilder finalPhoneNumber = new StringBuilder();

                // Only the first phone of the first address is shown; the leading space added here
                // is trimmed off before display.
                List<EntityAddressPhone> locatorAddressPhoneses = locationslist.get(position).getAddresses().get(0).getEntityAddress().getAddressPhones();
                if (locatorAddressPhoneses != null && locatorAddressPhoneses.size() > 0 && locatorAddressPhoneses.get(0) != null && locatorAddressPhoneses.get(0).getPhoneValue() != null)
                    finalPhoneNumber.append(" " + locatorAddressPhoneses.get(0).getPhoneValue());

                // A row with no phone hides the phone field instead of showing empty text.
                if (!finalPhoneNumber.toString().trim().isEmpty())
                    dealer_phone.setText(finalPhoneNumber.toString().trim());
                else
                    dealer_phone.setVisibility(View.GONE);

                // myemail ends up as the first address's email, or empty when it has none.
                String myemail = "";
                if (locationslist.get(position).getAddresses().get(0).getEntityAddress() != null && locationslist.get(position).getAddresses().get(0).getEntityAddress().getEmail() != null) {
                    if (myemail.trim().equals(""))
                        myemail = locationslist.get(position).getAddresses().get(0).getEntityAddress().getEmail();
                }

                // Email and "how to get there" link share one text view
                if ((myemail != null && !myemail.trim().isEmpty()) || (howtoGetThere != null && !howtoGetThere.trim().isEmpty())) {

                    // With both values the email sits on the first line and the link on the
                    // second; with only an email the trailing newline is removed by trim, and with
                    // only a link just the link shows.
                    wEmail = "";
                    if (myemail != null && !myemail.trim().isEmpty()) {
                        wEmail = myemail + "\n";
                    }

                    wEmail = wEmail + howtoGetThere;
                    dealer_email.setText(wEmail.trim());

                } else {
                    dealer_email.setVisibility(View.GONE);
                }


                // Distance and duration are shown as the geo data's own text, the duration
                // prefixed with " | ".
                if (locationslist.get(position).getAddresses().get(0).getEntityAddress().getAddressGeo() != null && locationslist.get(position).getAddresses().get(0).getEntityAddress().getAddressGeo().getAddressGeoData() != null) {
                    String duration = locationslist.get(position).getAddresses().get(0).getEntityAddress().getAddressGeo().getAddressGeoData().getDurationText();
                    dealer_spacer.setText(" | " + duration);
                    String distance = locationslist.get(position).getAddresses().get(0).getEntityAddress().getAddressGeo().getAddressGeoData().getDistanceText();
                    dealer_miles.setText(distance);
                }

                // The tag is built only when a latitude exists; parsing normalises the numbers,
                // e.g. latitude "12.5" and longitude "-3" become "12.5, -3.0", and a non-numeric
                // value makes Double.parseDouble throw NumberFormatException while the row is
                // built.
                if (locationslist.get(position).getAddresses().get(0).getEntityAddress() != null && locationslist.get(position).getAddresses().get(0).getEntityAddress().getAddressGeo() != null && locationslist.get(position).getAddresses().get(0).getEntityAddress().getAddressGeo().getLatitude() != null) {
                    // Destination coordinates read back by the directions click handler
                    final String destinationLatLong = Double.parseDouble(locationslist.get(position).getAddresses().get(0).getEntityAddress().getAddressGeo().getLatitude()) + ", " + Double.parseDouble(locationslist.get(position).getAddresses().get(0).getEntityAddress().getAddressGeo().getLongitude());
                    dealer_id_symbol.setTag(destinationLatLong);
                }

            }

        }

        // The listener is attached on every row, but a row whose tag was never set, for lack of
        // intl, address or latitude, ignores taps.
        dealer_id_symbol.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (v.getTag() != null) {
                    String destinationLatLong1 = (String) v.getTag();
                    // sourceAddress is the constructor's value, so every row routes from the same
                    // origin.
                    CommonUtilities.getInstance().viewDirectionsInNative(sourceAddress, destinationLatLong1, LocatorSpecs.getInstance().getActivityInstance());
                }
            }
        });
    }
}

package com.selvimex.partner360.adapter;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.selvimex.androidutils.localization.LocalizationHelper;
import com.selvimex.domain.businessentity.BusinessEntityAddress;
import com.selvimex.domain.common.EntityAddress;
import com.selvimex.partner360.R;

import java.util.ArrayList;
import java.util.List;

/**
 * List adapter for business entity addresses. It can optionally reduce the list to the first
 * preferred address and opens a map for the tapped address.
 */
public class Partner360AddressListAdapter extends BaseAdapter {


    private List<BusinessEntityAddress> addressList;
    private int rowLayout;
    private AppCompatActivity activity;
    private final Typeface mTypeface;
    private boolean showOnlyPrimaryAddr;

    public Partner360AddressListAdapter(AppCompatActivity activity, List<BusinessEntityAddress> addressList) {
        this.activity = activity;
        rowLayout = R.layout.partner_addresses_listrow;
        this.addressList = addressList;
        // The icon font is loaded from assets for the edge icon glyph.
        mTypeface = Typeface.createFromAsset(activity.getAssets(), "fonts/ccmize.ttf");
    }

    public Partner360AddressListAdapter(AppCompatActivity activity, List<BusinessEntityAddress> addressList,boolean showOnlyPrimaryAddr) {
        this.activity = activity;
        rowLayout = R.layout.partner_addresses_listrow;
        this.addressList = addressList;
        this.showOnlyPrimaryAddr = showOnlyPrimaryAddr;
        if(showOnlyPrimaryAddr)
            this.addressList = getPrimaryAddressList();
        mTypeface = Typeface.createFromAsset(activity.getAssets(), "fonts/ccmize.ttf");
    }

    @Override
    public int getCount() {
        // Throws if the list passed in was null. After the primary-only filter runs, it reports
        // the filtered size.
        return addressList.size();
    }

    @Override
    public Object getItem(int i) {
        return addressList.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        // A fresh row is inflated on every call and the recycled view is ignored.
        View row = activity.getLayoutInflater().inflate(rowLayout, viewGroup, false);

        // If needed to show only the primary address then create a new list with only the primary address.
        if(showOnlyPrimaryAddr)
            addressList = getPrimaryAddressList();

        // Populate the row with the required list item.
        populateRow(row, i);

        //Locale customization
        displayLocaleLabels(row);

        return row;
    }

    /*
        Return only the primary address from a list
    */
    private List<BusinessEntityAddress> getPrimaryAddressList() {
        if(addressList != null){
            List<BusinessEntityAddress> primAddressList = new ArrayList<BusinessEntityAddress>();
            for(BusinessEntityAddress row : addressList){
                // Only the first address with preferred flag "Y" (any case) is kept; later
                // preferred entries are dropped.
                if(row != null && row.getIsPreferred() != null && row.getIsPreferred().equalsIgnoreCase("Y")){
                    primAddressList.add(row);
                    break;
                }
            }
            return primAddressList;
        }
        return null;
    }

    private void populateRow(View row, int position) {

        // Get text view references
        final TextView addTypeValue = (TextView) row.findViewById(R.id.txtAddTypeValue);
        final TextView isPrimaryValue = (TextView) row.findViewById(R.id.txtIsPrimaryValue);
        final TextView street = (TextView) row.findViewById(R.id.txtStreet);
        final TextView city = (TextView) row.findViewById(R.id.txtCity);
        final TextView edgeIcon = (TextView) row.findViewById(R.id.txtEdgeIcon);

        edgeIcon.setTypeface(mTypeface);
        // The icon typeface is applied even when there is nothing to show.
        if(addressList == null || addressList.size() == 0)
            return;

        // If there is only single address for this list, render that
        if(addressList.size() == 1)
            position = 0;

        isPrimaryValue.setText(" " + addressList.get(position).getIsPreferred());

        // Get the entity address related to this list.
        final EntityAddress entityAddress = addressList.get(position).getEntityAddress();

        // Set entity address related settings
        if (entityAddress != null) {
            addTypeValue.setText(entityAddress.getType());
        }

        // Set city
        if (entityAddress != null && entityAddress.getCity() != null) {
            city.setText(getStringInQuotes(entityAddress.getCity()));
        }

        // Set street
        if (entityAddress != null && entityAddress.getAddress1() != null) {
            street.setText(getStringInQuotes(entityAddress.getAddress1()));
        }

        // A missing address hides the icon, but the click listener is still attached and would
        // pass null to the directions handler.
        if(entityAddress == null)
            edgeIcon.setVisibility(View.GONE);

        edgeIcon.setText(activity.getString(R.string.icon_location));

        edgeIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                handleAddressDirections(entityAddress);
            }
        });

    }

    /*
     Get directions on Google map down to the appropriate address
     */
    private void handleAddressDirections(EntityAddress entityAddress) {
        try{
            // Create a Uri from an Google Map intent string. Use the result to create an Intent.
            Uri gmmIntentUri = Uri.parse("geo:0,0?q=" + Uri.encode(getFullAddressAsTxt(entityAddress)));

            // Create an Intent from gmmIntentUri. Set the action to ACTION_VIEW
            Intent mapIntent = new Intent(Intent.ACTION_VIEW, gmmIntentUri);

            // Make the Intent explicit by setting the Google Maps package
            mapIntent.setPackage("com.google.android.apps.maps");

            // Attempt to start an activity that can handle the Intent
            activity.startActivity(mapIntent);

        }catch (ActivityNotFoundException ex){
            // If Google Map is not available then
            Intent intent = new Intent(Intent.ACTION_VIEW,
                    Uri.parse(activity.getString(R.string.google_map_direction_url_key) + Uri.encode(getFullAddressAsTxt(entityAddress))));
            // If no app handles the fallback URL either, this call throws out of the click
            // handler.
            activity.startActivity(intent);
        }
    }

    /*
     Get formatted address as a text
  */
    private String getFullAddressAsTxt(EntityAddress entityAddress) {
        // Same format as the details screen but without email lines, since only the location is
        // needed for directions.
        String fullAddressStr = "";

        //Compose the address info
        if (entityAddress.getAddress1() != null && entityAddress.getAddress1().toString().trim().length() > 0) {
            fullAddressStr = entityAddress.getAddress1() + "\n";//Address 1
        }
        if (entityAddress.getAddress2() != null && entityAddress.getAddress2().toString().trim().length() > 0) {
            fullAddressStr = fullAddressStr + entityAddress.getAddress2() + "\n";//Address 2
        }
        if (entityAddress.getAddress3() != null && entityAddress.getAddress3().toString().trim().length() > 0) {
            fullAddressStr = fullAddressStr + entityAddress.getAddress3() + "\n";//Address 3
        }
        if (entityAddress.getCity() != null && entityAddress.getCity().toString().trim().length() > 0) {
            fullAddressStr = fullAddressStr + entityAddress.getCity() + ", ";//City
        }
        if (entityAddress.getState() != null && entityAddress.getState().getName() != null && entityAddress.getState().getName().trim().length() > 0) {
            fullAddressStr = fullAddressStr + entityAddress.getState().getName() + ", ";//State
        }
        if (entityAddress.getZip() != null && entityAddress.getZip().toString().trim().length() > 0) {
            fullAddressStr = fullAddressStr + entityAddress.getZip() + "\n";//Zip
        }
        if (entityAddress.getCountry() != null && entityAddress.getCountry().getName() != null && entityAddress.getCountry().getName().trim().length() > 0) {
            fullAddressStr = fullAddressStr + entityAddress.getCountry().getName() + "\n";//Country
        }

        return fullAddressStr;
    }

    /*
        Customize list row label names for dynamic locale change
    */
    private void displayLocaleLabels(View view) {

        // Label IDs
        final TextView addressTypeLabel = (TextView) view.findViewById(R.id.txtAddType);
        final TextView isPrimaryLabel = (TextView) view.findViewById(R.id.txtIsPrimary);


        // Set text values
        if(LocalizationHelper.getInstance().getLabelDisplayValue(activity.getResources().getString(R.string.LOCALE_LABEL_TYPE))!= null)
            addressTypeLabel.setText(LocalizationHelper.getInstance().getLabelDisplayValue(activity.getResources().getString(R.string.LOCALE_LABEL_TYPE)));

        if(LocalizationHelper.getInstance().getLabelDisplayValue(activity.getResources().getString(R.string.LOCALE_LABEL_IS_PRIMARY))!= null)
            isPrimaryLabel.setText(LocalizationHelper.getInstance().getLabelDisplayValue(activity.getResources().getString(R.string.LOCALE_LABEL_IS_PRIMARY)));
    }

    private String getStringInQuotes(String strTxt) {
        return strTxt;

    }
}

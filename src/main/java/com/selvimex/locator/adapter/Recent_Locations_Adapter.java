/*
 * Lists recently viewed locations, each stored as a RecentLocations record whose destLocation
 * holds a LocationItem as JSON. getView inflates a new row, decodes that JSON with Gson, and shows
 * the first intl name as the id and the first address line with its city as details. After filling
 * the row it reloads the locator branding properties and applies any configured text sizes and
 * colors to both text views.
 */
package com.selvimex.locator.adapter;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.gson.Gson;
import com.selvimex.domain.branding.MZLocatorBrandProperties;
import com.selvimex.domain.locator.Address;
import com.selvimex.domain.locator.LocationItem;
import com.selvimex.domain.locator.LocatorIntls;
import com.selvimex.locator.R;
import com.selvimex.locator.common.LocatorSpecs;
import com.selvimex.locator.db.RecentLocations;

import java.util.ArrayList;

public class Recent_Locations_Adapter extends ArrayAdapter{
	private AppCompatActivity activity;
    private ArrayList<RecentLocations> locationslist;
	private int layOut;
    public MZLocatorBrandProperties mzLocatorBrandProperties = new MZLocatorBrandProperties();

	public Recent_Locations_Adapter(AppCompatActivity activity, ArrayList<RecentLocations> locationslist) {
		super(activity, R.layout.recent_location_templet, locationslist);
		this.activity = activity;
		// Same list passed to super; getView reads rows from it by position.
		this.locationslist = locationslist;
		layOut =R.layout.recent_location_templet;
	}

	@Override
	public int getCount() {
		return super.getCount();
	}

	@Override
	public int getPosition(Object item) {
		return super.getPosition(item);
	}

	@Override
	public Object getItem(int position) {
		return super.getItem(position);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View v = convertView;
		LayoutInflater inflater = activity.getLayoutInflater();
		v = inflater.inflate(R.layout.recent_location_templet, parent, false);
		TextView dealer_id = v.findViewById(R.id.location_id);
		TextView dealer_address = v.findViewById(R.id.location_details);

        if (locationslist != null && locationslist.size() > 0) {
            String json = locationslist.get(position).getDestLocation();
            LocationItem domain = new Gson().fromJson(json, LocationItem.class);
            // A null parse result, as Gson gives for null JSON, leaves both text views at their
            // layout defaults.
            if(domain!=null) {
                if (domain.getIntl() != null && domain.getAddresses() != null) {
                    // Only the first intl entry names the row.
                    String value = domain.getIntl().get(0).getName();
                    dealer_id.setText(value);
                }

                // The first address is read only when the address list is present and not empty.
                if (domain.getAddresses() != null && !domain.getAddresses().isEmpty()
                        && domain.getAddresses().get(0).getEntityAddress() != null) {
                    String valueLine1;
                    if (domain.getAddresses().get(0).getEntityAddress().getAddress1() != null)
                        valueLine1 = domain.getAddresses().get(0).getEntityAddress().getAddress1();
                    else
                        valueLine1 = "";
                    // Example: address1 "12 Main" and city "Austin" give "12 Main, Austin"; a null
                    // address1 gives ", Austin", and a null city gives just the address line.
                    String city;
                    if (domain.getAddresses().get(0).getEntityAddress().getCity() != null)
                        city = valueLine1 + ", " + domain.getAddresses().get(0).getEntityAddress().getCity();
                    else
                        city = "" + valueLine1;
                    dealer_address.setText(city);

                }
            }
        }
        // Branding is reloaded on every call, so a change in the brand manager shows on the next
        // row bound.
        initBrandPropertiesObject();
        applyBrading(v);
        return v;
	}
    private void initBrandPropertiesObject() {
        // Falls back to a default instance when the brand manager returns nothing, so applyBrading
        // always has an object to read.
        mzLocatorBrandProperties = (MZLocatorBrandProperties) LocatorSpecs.getInstance().brandManager.getBrandingProperties("com.selvimex.domain.branding.MZLocatorBrandProperties");
        if (mzLocatorBrandProperties != null) {

        } else {
            mzLocatorBrandProperties = new MZLocatorBrandProperties();
        }
    }
    private void applyBrading(View v) {
        TextView locationId = v.findViewById(R.id.location_id);
        TextView locationDetails = v.findViewById(R.id.location_details);

        if (mzLocatorBrandProperties != null) {
            // Each setting is applied only when present and non-empty; sizes must parse as floats
            // and colors must be strings Color.parseColor accepts, or NumberFormatException or
            // IllegalArgumentException is thrown while the row is built.
            if (mzLocatorBrandProperties.getRecentLocationIdTextSize() != null && !mzLocatorBrandProperties.getRecentLocationIdTextSize().equals("")) {
                locationId.setTextSize(Float.parseFloat(mzLocatorBrandProperties.getRecentLocationIdTextSize()));
            }

            if (mzLocatorBrandProperties.getRecentLocationIdTextColor() != null && !mzLocatorBrandProperties.getRecentLocationIdTextColor().equals("")) {
                locationId.setTextColor(Color.parseColor(mzLocatorBrandProperties.getRecentLocationIdTextColor()));
            }

            if (mzLocatorBrandProperties.getRecentLocationIdDetailsTextSize() != null && !mzLocatorBrandProperties.getRecentLocationIdDetailsTextSize().equals("")) {
                locationDetails.setTextSize(Float.parseFloat(mzLocatorBrandProperties.getRecentLocationIdDetailsTextSize()));
            }

            if (mzLocatorBrandProperties.getRecentLocationIdDetailsTextColor() != null && !mzLocatorBrandProperties.getRecentLocationIdDetailsTextColor().equals("")) {
                locationDetails.setTextColor(Color.parseColor(mzLocatorBrandProperties.getRecentLocationIdDetailsTextColor()));
            }
        }
    }
}

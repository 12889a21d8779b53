/*
 * Supplies a custom info window for map markers whose title holds a JSON-encoded LocationItem.
 * getInfoWindow inflates the window and shows the location's first localized name, or the raw
 * title when it is not valid JSON. As a side effect it sets the map's info-window click listener.
 * That listener parses the title again, returns the location's name, type code and code to the
 * caller as a RESULT_OK result, and finishes the activity. The map holds one listener at a time,
 * so the one set by the most recently rendered window is the one that fires.
 */
package com.selvimex.registration.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentManager;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Marker;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.selvimex.domain.branding.MZLocatorBrandProperties;
import com.selvimex.domain.locator.LocationItem;
import com.selvimex.registration.R;

public class RegCustom_Marker_Info_adapter implements GoogleMap.InfoWindowAdapter {
    public MZLocatorBrandProperties mzLocatorBrandProperties = new MZLocatorBrandProperties();
    private AppCompatActivity activity;
    GoogleMap mMap;
    FragmentManager fragmentManager;
    public final String tagText;

    public RegCustom_Marker_Info_adapter(AppCompatActivity activity,GoogleMap mMap, FragmentManager fragmentManager, String tagText){
        this.activity = activity;
        this.mMap = mMap;
        this.fragmentManager = fragmentManager;
        this.tagText = tagText;
    }

    /**
     * Because getInfoWindow always returns a view, the map never falls back to this method.
     */
    @Override
    public View getInfoContents(Marker marker) {
        return null;
    }

    @Override
    public View getInfoWindow(Marker marker) {
        View v = ((LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.reg_custom_marker_info, null);
        Typeface tf = Typeface.createFromAsset(activity.getAssets(), "fonts/ccmize.ttf");

        Gson gson = new Gson();
        String locationJsonString = marker.getTitle();
        LocationItem locationItem = null;
        boolean isLocationItemValid = true;
        // Only a JsonSyntaxException marks the title as not being a location; any other outcome
        // leaves the flag true.
        try {
            locationItem = gson.fromJson(locationJsonString, LocationItem.class);
            locationItem = gson.fromJson(locationJsonString, LocationItem.class);
        }
        catch (JsonSyntaxException jsex){
            isLocationItemValid = false;
        }

        TextView tvLocation = v.findViewById(R.id.tv_loc_id);
        // A non-JSON title is shown as it is. A parsed item needs a non-empty intl list, because
        // its first entry's name is displayed.
        tvLocation.setText(isLocationItemValid && locationItem != null ? locationItem.getIntl().get(0).getName() : locationJsonString);

        TextView tvLoc = v.findViewById(R.id.tv_loc_info_symbol);
        tvLoc.setTypeface(tf);
        tvLoc.bringToFront();

        // Only titles that parse as a location get a click action. Otherwise the listener is
        // cleared, so tapping a plain-text window does nothing and a listener left by an earlier
        // marker cannot fire.
        if(isLocationItemValid) {
            mMap.setOnInfoWindowClickListener(new GoogleMap.OnInfoWindowClickListener() {
                @Override
                public void onInfoWindowClick(Marker marker) {
                    Log.d("MapIndicator", "Maker Value" + marker.getPosition());
                    LocationItem locationItem = new Gson().fromJson(locationJsonString, LocationItem.class);
                    Intent intent = new Intent();
                    Bundle bundle = new Bundle();
                    bundle.putString("purLocationName", locationItem.getIntl().get(0).getName());
                    bundle.putString("purLocationType", locationItem.getTypeCode());
                    bundle.putString("purLocationCode", locationItem.getCode());
                    intent.putExtras(bundle);
                    // The extras purLocationName, purLocationType and purLocationCode are what the
                    // activity that started this one receives.
                    activity.setResult(Activity.RESULT_OK, intent);
                    activity.finish();
                }
            });
        } else {
            mMap.setOnInfoWindowClickListener(null);
        }

        return v;
    }


}

/*
 * Fills three text views from the argument bundle and adds a SupportMapFragment as a child. Once
 * the map is ready, it places a default marker for the customer and a blue marker for the current
 * position, each only if its latitude key is in the arguments. The camera then centres on the
 * single point or fits both.
 */
package com.selvimex.channelconnect.calendar;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.MarkerOptions;
import com.selvimex.channelconnect.R;

/**
 * The way to a service order's customer: the customer's name, address and contact, and a map
 * marking the customer and, when known, the technician's current place.
 */
public class ServiceLocationMapFragment extends Fragment implements OnMapReadyCallback {

    private Bundle params;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.service_location_map_layout, container, false);
        // Missing arguments become an empty bundle, so the texts are empty, no markers are added,
        // and the camera stays where it is.
        params = getArguments() != null ? getArguments() : new Bundle();
        ((TextView) view.findViewById(R.id.txt_customer_name)).setText(params.getString("CUSTOMER_NAME"));
        ((TextView) view.findViewById(R.id.txt_customer_address)).setText(params.getString("CUSTOMER_ADDRESS"));
        ((TextView) view.findViewById(R.id.txt_customer_contact)).setText(params.getString("CUSTOMER_CONTACT"));
        SupportMapFragment mapFragment = SupportMapFragment.newInstance();
        // The map is added as a child fragment into service_location_map on each view creation,
        // and getMapAsync calls onMapReady once the map is ready.
        getChildFragmentManager().beginTransaction().add(R.id.service_location_map, mapFragment).commit();
        mapFragment.getMapAsync(this);
        return view;
    }

    @Override
    public void onMapReady(GoogleMap map) {
        map.getUiSettings().setZoomControlsEnabled(true);
        LatLngBounds.Builder bounds = new LatLngBounds.Builder();
        int points = 0;
        // Only the latitude key is tested; if the longitude key is absent, Bundle.getDouble
        // returns 0.0 for it.
        if (params.containsKey("CUSTOMER_LOCATION_LAT")) {
            LatLng customer = new LatLng(params.getDouble("CUSTOMER_LOCATION_LAT"), params.getDouble("CUSTOMER_LOCATION_LONG"));
            map.addMarker(new MarkerOptions().position(customer).title(params.getString("CUSTOMER_NAME")));
            bounds.include(customer);
            points++;
        }
        if (params.containsKey("CURRENT_LOCATION_LAT")) {
            LatLng current = new LatLng(params.getDouble("CURRENT_LOCATION_LAT"), params.getDouble("CURRENT_LOCATION_LONG"));
            map.addMarker(new MarkerOptions().position(current)
                    .icon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_BLUE)));
            bounds.include(current);
            points++;
        }
        // With one point, the camera centres on it at zoom 15, because the bounds of a single
        // point have that point as their centre.
        if (points == 1) {
            map.moveCamera(CameraUpdateFactory.newLatLngZoom(bounds.build().getCenter(), 15));
        } else if (points == 2) {
            final GoogleMap loadedMap = map;
            final LatLngBounds both = bounds.build();
            map.setOnMapLoadedCallback(new GoogleMap.OnMapLoadedCallback() {
                @Override
                public void onMapLoaded() {
                    loadedMap.moveCamera(CameraUpdateFactory.newLatLngBounds(both, 100));
                }
            });
        }
    }
}

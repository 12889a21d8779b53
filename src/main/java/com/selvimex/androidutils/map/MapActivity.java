/*
 * Adds a map fragment at runtime and, once the map is ready, puts a marker on the position given
 * by the intent extras and centres the camera on it at a fixed zoom.
 */
package com.selvimex.androidutils.map;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.selvimex.androidutils.R;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;

/**
 * Shows one place on the map, from the "latitude" and "longitude" extras, with a marker.
 */
public class MapActivity extends AppCompatActivity implements OnMapReadyCallback {
    private static final float ZOOM = 15f;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_map);
        SupportMapFragment mapFragment = SupportMapFragment.newInstance();
        getSupportFragmentManager().beginTransaction().replace(R.id.map_container, mapFragment).commit();
        // The map is not usable yet; the marker and camera work wait for the onMapReady callback.
        mapFragment.getMapAsync(this);
    }

    @Override
    public void onMapReady(GoogleMap map) {
        // Missing extras default to 0, so a launch without coordinates marks latitude 0, longitude
        // 0.
        LatLng place = new LatLng(getIntent().getDoubleExtra("latitude", 0), getIntent().getDoubleExtra("longitude", 0));
        map.addMarker(new MarkerOptions().position(place));
        map.moveCamera(CameraUpdateFactory.newLatLngZoom(place, ZOOM));
    }
}

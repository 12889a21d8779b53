/*
 * Shows search results on a map. onCreateView reads the search point and a JSON array of
 * LocationItem records from the host activity's intent extras, then places a SupportMapFragment
 * whose asynchronous onMapReady callback draws a marker for the search point and one for each
 * located result. The action bar lets the user finish the activity or swap this fragment for the
 * list view in the same container. The inflated root view is kept in a field across view
 * recreation, and onDestroyView detaches it from its parent so it can be returned again. Marker
 * icons depend on the locator type in actionBarTitle, the is_trimble flag and each result's
 * promoted attribute.
 */
package com.selvimex.registration.fragment;

import android.graphics.Typeface;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.gson.Gson;
import com.selvimex.domain.branding.MZLocatorBrandProperties;
import com.selvimex.domain.locator.LocationItem;
import com.selvimex.registration.R;
import com.selvimex.registration.adapter.RegCustom_Marker_Info_adapter;

import java.util.ArrayList;

public class RegPurLocationsMapViewFragment extends Fragment implements
		OnMapReadyCallback {
	public String srcFragment = "";
	public String actionBarTitle = "";
	public String resultLocation = "";
	public String searchedLocation = "";
	public String selectedCategory = "";
	public String selected_res_location = "";
	/**
	 * These are the search point when the intent has no extras, in which case the camera centres
	 * on 0,0.
	 */
	public double enteredLattitude = 0.00;
	public double enteredLongtitude = 0.0;

	public SupportMapFragment mMapFragment = null;
	public TextView back_arrow, txt_res_option_font;
	public MZLocatorBrandProperties mzLocatorBrandProperties = new MZLocatorBrandProperties();
	/**
	 * locationItem is the array decoded by Gson; locationsList holds the same items and stays null
	 * when there are no extras, in which case setUpMap draws only the search-point marker.
	 */
	public LocationItem[] locationItem;
	public ArrayList<LocationItem> locationsList;

    private TextView txt_trimble_web;
    private Typeface tempTypeFace = null;
    private LinearLayout ll_trimble_wc;
    /**
     * Used only together with the service-locator title, to choose the provider icons in setUpMap.
     */
    private boolean is_trimble = false;
    public Button need_help_button;

    /**
     * Handed to the custom info window adapter in setUpMap.
     */
    public final String tagText = "LocationsMapViewFragment";
    TextView txt_result_loc;
    TextView txt_map_result_loc;

    LinearLayout listTab;

    TextView listTabTxt;

    TextView mapTabTxt;
    TextView txt_res_locator_header;

    TextView txt_result;

    /**
     * Root view cached across onCreateView calls; onDestroyView detaches it so it can be reused.
     */
    View view;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // The layout is inflated only once; later calls return the same view object, which
        // onDestroyView has already removed from its old parent.
        if(view == null)
            view = inflater.inflate(
                    R.layout.reg_locations_map_view_fragment_layout, container,
                    false);

        if (getActivity().getIntent().getExtras() != null) {

            srcFragment = getActivity().getIntent().getExtras().getString(
                    "srcFragment");
            actionBarTitle = getActivity().getIntent().getExtras().getString(
                    "typeOfLocator");
            resultLocation = getActivity().getIntent().getExtras().getString(
                    "resultLocations");
            searchedLocation = getActivity().getIntent().getExtras().getString(
                    "searched_location");
            // Double.parseDouble throws NumberFormatException on non-numeric text and
            // NullPointerException when the extra is absent, so both coordinate extras must be
            // present whenever the intent has any extras.
            enteredLattitude = Double
                    .parseDouble(getActivity().getIntent().getExtras().getString(
                            "searched_lattitude"));
            enteredLongtitude = Double
                    .parseDouble(getActivity().getIntent().getExtras().getString(
                            "searched_longitude"));

            selectedCategory = getActivity().getIntent().getExtras().getString(
                    "selectedCategory", "");
            selected_res_location = getActivity().getIntent().getExtras()
                    .getString("selected_res_location", "");

            Gson gson = new Gson();
            // Gson yields null for a null or empty JSON string, which gives an empty list;
            // otherwise the list receives each item in array order.
            locationItem = gson.fromJson(resultLocation, LocationItem[].class);
			locationsList = new ArrayList<LocationItem>(locationItem != null ? locationItem.length : 0);

            if (locationItem != null && locationItem.length > 0) {
                for (int i = 0; i < locationItem.length; i++) {

                    locationsList.add(locationItem[i]);
                }
            }
        }

        // The action bar, back-key listener and map are set up on every view creation, even when
        // the cached view is reused.
        setUpActionBar();

        addBackKeyListener(view);

        setUpMapFragment();
        displayLocaleLabels();
        return view;

    }

	public void setUpActionBar() {
        ActionBar actionBar = ((AppCompatActivity) getActivity())
                .getSupportActionBar();
        // Expects the activity to use a custom action-bar view that contains txt_actionbar_back
        // and txt_actionbar_maplist.
        TextView backTxt = (TextView) actionBar.getCustomView().findViewById(
                R.id.txt_actionbar_back);
        backTxt.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                getActivity().finish();

            }
        });

        TextView listOrMapText = (TextView) actionBar.getCustomView()
                .findViewById(R.id.txt_actionbar_maplist);
        listOrMapText.setVisibility(View.VISIBLE);
        listOrMapText.setText(R.string.icon_list2);

        // The toggle replaces the whole container_reg_purlocation content with the list fragment
        // and adds no back-stack entry.
        listOrMapText.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.container_reg_purlocation, new RegLocationsListViewFragment()).commit();
            }
        });

    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Removing the cached view from its old parent lets the next onCreateView return it
        // without it already being attached.
        if (view != null) {
            ViewGroup parent = (ViewGroup) view.getParent();
            if (parent != null)
                parent.removeView(view);
        }

    }

	public void setUpMapFragment() {

        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
        mMapFragment = SupportMapFragment.newInstance();
		// The map fragment replaces whatever is in R.id.map each time the view is created; getMapAsync then
		// calls onMapReady once the map is ready.
		transaction.replace(R.id.map, mMapFragment).commit();
        if (mMapFragment != null) {
            mMapFragment.getMapAsync(this);
        }

	}

	/**
	 * Runs from the map callback. It centres on the search point and adds its marker, then adds
	 * one marker per result that has intl and addresses entries and a latitude on its first
	 * address's geo. Finally it installs the info window adapter and UI settings.
	 */
	private void setUpMap(GoogleMap googleMap) {

		LatLng enteredLocation = new LatLng(enteredLattitude, enteredLongtitude);
		// Two camera animations on the same point are issued back to back: first at zoom 13, then
		// at zoom 7 with a 40-degree tilt.
		googleMap.animateCamera(CameraUpdateFactory.newLatLngZoom(
				enteredLocation, 13));
		CameraPosition camPos = new CameraPosition.Builder()
				.target(enteredLocation).zoom(7).bearing(0).tilt(40).build();
		googleMap.animateCamera(CameraUpdateFactory
				.newCameraPosition(camPos));
		googleMap.addMarker(new MarkerOptions().position(enteredLocation)
                .title(searchedLocation)
                .icon(BitmapDescriptorFactory
                        .fromResource(R.drawable.currentposition)));

		if (locationsList != null && locationsList.size() > 0) {
			for (int i = 0; i < locationsList.size(); i++) {
				if (locationsList.get(i).getIntl() != null
						&& locationsList.get(i).getAddresses() != null) {
					(locationsList.get(i).getIntl().get(0))
							.getName();
					// Each result marker's title is the whole LocationItem as JSON rather than a
					// display name, and only the first address of each item is plotted.
					String parseLocationDetails = new Gson()
							.toJson(locationsList.get(i));
					if ((locationsList.get(i).getAddresses().get(0))
							.getEntityAddress() != null
							&& (locationsList.get(i).getAddresses()
									.get(0)).getEntityAddress()
									.getAddressGeo() != null
                            && locationsList.get(i).getAddresses().get(0).getEntityAddress().getAddressGeo()
                            .getLatitude() != null) {
						// Coordinates arrive as strings; a latitude of "12.5" becomes 12.5 here.
						double latti = Double
								.parseDouble((locationsList.get(i)
										.getAddresses().get(0))
										.getEntityAddress().getAddressGeo()
										.getLatitude());
                        double longTitude = Double.parseDouble((locationsList.get(i).getAddresses().get(0))
                                .getEntityAddress().getAddressGeo()
                                .getLongitude());
                        // Provider icons apply only when the title matches the service_locator
                        // string and is_trimble is set; otherwise promoted results get a blue
                        // default marker and the rest get a black one.
                        if (actionBarTitle != null
                                && !actionBarTitle.equals("")
                                && actionBarTitle
                                .equalsIgnoreCase(getString(R.string.service_locator))
                                && is_trimble) {
                            // isPromoted is compared with "Y" ignoring case, so "y" also counts as
                            // promoted.
                            if (locationsList.get(i).getBeAttribute()
                                    .isPromoted.equalsIgnoreCase("Y")) {

                                googleMap.addMarker(new MarkerOptions()
                                        .position(
                                                new LatLng(latti, longTitude))
                                        .title(parseLocationDetails)
                                        .icon(BitmapDescriptorFactory
                                                .fromResource(R.drawable.preferredprovider_small)));

                            } else {
                                googleMap
                                        .addMarker(
                                                new MarkerOptions()
                                                        .position(
                                                                new LatLng(latti,
                                                                        longTitude))
                                                        .title(parseLocationDetails)
                                                        .icon(BitmapDescriptorFactory
                                                                .fromResource(R.drawable.authorizedprovider_small)));

                            }

                        } else {
                            if (locationsList.get(i).getBeAttribute().isPromoted.equalsIgnoreCase("Y")) {

                                googleMap.addMarker(new MarkerOptions()
                                        .position(
                                                new LatLng(latti, longTitude))
                                        .title(parseLocationDetails)
                                        .icon(BitmapDescriptorFactory
                                                .defaultMarker(BitmapDescriptorFactory.HUE_BLUE)));
                            } else {
                                googleMap
                                        .addMarker(
                                                new MarkerOptions()
                                                        .position(
                                                                new LatLng(latti, longTitude))
                                                        .title(parseLocationDetails)
                                                        .icon(BitmapDescriptorFactory
                                                                .fromResource(R.drawable.black_marker)));
                            }

                        }

                    }

                }
            }
        }

        // The activity, map, activity fragment manager and tagText go to the custom info window
        // adapter, which is set after all markers are added.
        googleMap
				.setInfoWindowAdapter(new RegCustom_Marker_Info_adapter(
						(AppCompatActivity) getActivity(), googleMap,
						getActivity().getSupportFragmentManager(),
						tagText));
		// Zoom buttons are shown and the map toolbar is hidden.
		googleMap.getUiSettings().setZoomControlsEnabled(true);
		googleMap.getUiSettings().setMapToolbarEnabled(false);
	}

	@Override
	public void onMapReady(GoogleMap googleMap) {
		setUpMap(googleMap);
	}

    /**
     * The root view is made focusable and given focus so its key listener receives key events. The
     * listener returns false for every key, including back, so it never consumes them and default
     * back handling still runs.
     */
    public void addBackKeyListener(View rootView) {
        rootView.setFocusableInTouchMode(true);
        rootView.requestFocus();
        rootView.setOnKeyListener(new View.OnKeyListener() {

            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    if (event.getAction() == KeyEvent.ACTION_UP) {
                    }

                    return false;
                } else {

                    return false;
                }

            }
        });

    }

	private void displayLocaleLabels() {
    }

}

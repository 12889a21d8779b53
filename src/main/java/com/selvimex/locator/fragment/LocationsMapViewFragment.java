/*
 * Displays locator search results on a Google Map, grouping nearby results into clusters and
 * marking the searched position with its own icon. onCreateView inflates the layout and binds
 * views from both this fragment and the hosting activity's action bar. It then reads the search
 * arguments, takes the result list from LocatorHandler and adds a SupportMapFragment whose map
 * arrives later through onMapReady. onMapReady leads to setUpMap and setUpClusterer, which draw
 * the markers and position the camera. Tapping a cluster zooms to fit it; tapping an info window
 * stores a recent location and opens the details fragment. Brand properties are loaded before any
 * branding is applied, and the action bar branding is reapplied on every resume.
 */
package com.selvimex.locator.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.gson.Gson;
import com.google.maps.android.clustering.Cluster;
import com.google.maps.android.clustering.ClusterItem;
import com.google.maps.android.clustering.ClusterManager;
import com.selvimex.androidutils.actionbar.NavigationHandler;
import com.selvimex.androidutils.brandingmanager.BrandingHelper;
import com.selvimex.androidutils.localization.LocalizationHelper;
import com.selvimex.androidutils.map.mapclustering.CustomMapClusterRenderer;
import com.selvimex.androidutils.map.mapclustering.MapClusterItem;
import com.selvimex.domain.branding.MZLocatorBrandProperties;
import com.selvimex.domain.locator.LocationItem;
import com.selvimex.locator.R;
import com.selvimex.locator.activity.LocationsResultActivity;
import com.selvimex.locator.activity.LocatorHelpActivity;
import com.selvimex.locator.common.LocatorHandler;
import com.selvimex.locator.common.LocatorSpecs;
import com.selvimex.locator.db.LocatorDBManager;
import com.selvimex.locator.db.RecentLocations;
import com.selvimex.privileges.cc_privileges.AccessControlManager;

import java.util.LinkedList;

/**
 * Acts as its own map-ready callback, so setUpMapFragment can pass this to getMapAsync, and as the
 * cluster click listener, so the ClusterManager built in setUpClusterer reports cluster taps to
 * onClusterClick.
 */
public class LocationsMapViewFragment extends Fragment implements OnMapReadyCallback, ClusterManager.OnClusterClickListener<MapClusterItem> {

    /**
     * Kept across onCreateView calls, so a recreated view hierarchy reuses the first inflated
     * layout instead of inflating it again.
     */
    View view;

    LinearLayout listTab;
    TextView mapTabTxt, listTabTxt;
    TextView txt_result, txt_res_locator_header, txt_result_loc, txt_map_result_loc;
    public Button need_help_button;
    /**
     * Filled from LocatorHandler only when arguments are present; if it stays null, addItems adds
     * no cluster items and the map shows only the searched position.
     */
    public LinkedList<LocationItem> locationsList;
    FragmentManager fragmentManager;

    /**
     * These action bar views belong to the hosting activity's layout, not to this fragment's, and
     * are looked up through LocatorSpecs.activityInstance.
     */
    public TextView back_arrow;
    public TextView txt_res_option_font;
    private Typeface tempTypeFace = null;
    boolean isOnPause;
    /**
     * Replaced with a new manager every time setUpClusterer runs, so it always belongs to the map
     * passed in that call.
     */
    private ClusterManager<MapClusterItem> mClusterManager;

    private TextView txt_trimble_web;
    private LinearLayout ll_trimble_wc;
    private boolean is_trimble = false;
    /**
     * Built in setUpMap before setUpClusterer reads it; calling setUpClusterer first would leave
     * it null when the marker is added.
     */
    public MarkerOptions curLocMarkerOptions;

    public SupportMapFragment mMapFragment = null;

    /**
     * Replaces the raw title set from the arguments with a localized label, but only for the two
     * English titles it checks, and only when a localized value exists. Because actionBarTitle
     * starts empty, a fragment created without arguments matches neither branch and the header is
     * left unchanged.
     */
    private void displayLocaleLabels() {

        if (actionBarTitle.equalsIgnoreCase("Service Locator")) {
            if (LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.LABEL_SERVICE_LOCATOR)) != null)
                txt_res_locator_header.setText(LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.LABEL_SERVICE_LOCATOR)));
        } else if (actionBarTitle.equalsIgnoreCase("Training Locator")) {
            if (LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.LABEL_TRAINING_LOCATOR)) != null)
                txt_res_locator_header.setText(LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.LABEL_TRAINING_LOCATOR)));
        }

    }

    /**
     * Set in setUpMap and later used by onClusterClick to move the camera; it stays null until the
     * map has been delivered.
     */
    GoogleMap tempMap = null;
    public String srcFragment = "";

    public String actionBarTitle = "";

    public String searchedLocation = "";
    public String selectedCategory = "";
    public String selected_res_location = "";
    public final String tagText = "LocationsMapViewFragment";
    /**
     * Both coordinates default to 0.0 and keep that value when no arguments are supplied, so both
     * markers and camera would then be centered at latitude 0, longitude 0.
     */
    public double enteredLattitude = 0.0;
    public double enteredLongtitude = 0.0;
    // Default brand properties.
    public MZLocatorBrandProperties mzLocatorBrandProperties = new MZLocatorBrandProperties();

    /**
     * Binds views, reads arguments, wires click handlers and starts map loading. Brand properties
     * are loaded just before applyBrading uses them, and the locale labels run last so they can
     * override the header text.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        // Reuses the cached view, so the findViewById lookups below run on the same hierarchy each
        // time.
        if (view == null) {
            view = inflater.inflate(R.layout.locations_map_view_fragment_layout, container, false);
        }

        if (tempTypeFace == null) {
            tempTypeFace = LocatorSpecs.getInstance().getLocatorTypeFace();
        }

        // This same manager both hosts the map fragment in setUpMapFragment and performs every
        // navigation to the list and details fragments.
        fragmentManager = getFragmentManager();

        is_trimble = AccessControlManager.getInstance().isFeatureIncluded(LocatorSpecs.getInstance().getActivityInstance(), "FEATURE_TRIMBLE_CLIENT");
        setHasOptionsMenu(true);

        listTab = (LinearLayout) view.findViewById(R.id.listTab);
        txt_result_loc = (TextView) view.findViewById(R.id.txt_details_no_of_locations);

        mapTabTxt = (TextView) view.findViewById(R.id.mapTabTxt);
        listTabTxt = (TextView) view.findViewById(R.id.listTabTxt);

        txt_result = (TextView) view.findViewById(R.id.txt_result);

        txt_map_result_loc = (TextView) view.findViewById(R.id.txt_map_result_loc);

        need_help_button = (Button) view.findViewById(R.id.need_help_button);


        // The list icon is taken from the activity, so the activity layout must contain this id.
        // It is set to the list glyph, which works with the locator typeface applied on the next
        // line.
        txt_res_option_font = (TextView) LocatorSpecs.getInstance().activityInstance.findViewById(R.id.txt_res_option_font);

        txt_res_option_font.setText(R.string.icon_list2);
        txt_res_option_font.setTypeface(tempTypeFace);
        txt_res_option_font.bringToFront();
        txt_res_option_font.setVisibility(View.VISIBLE);


        back_arrow = (TextView) LocatorSpecs.getInstance().activityInstance.findViewById(R.id.btn_res_locator_back_arrow);
        back_arrow.setTypeface(tempTypeFace);
        back_arrow.bringToFront();

        txt_res_locator_header = (TextView) LocatorSpecs.getInstance().activityInstance.findViewById(R.id.txt_res_locator_header);

        txt_trimble_web = (TextView) LocatorSpecs.getInstance().activityInstance.findViewById(R.id.txt_trimble_web);
        txt_trimble_web.setTypeface(tempTypeFace);
        ll_trimble_wc = (LinearLayout) LocatorSpecs.getInstance().activityInstance.findViewById(R.id.ll_trimble_wc);
        txt_res_locator_header.bringToFront();
        // Opens a fixed web address in whatever app handles ACTION_VIEW for that URI.
        ll_trimble_wc.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse("http://locator.example/locator"));
                startActivity(i);
            }
        });


        // The help button is made visible only when the feature is included; otherwise it keeps
        // the visibility set in the layout.
        if (AccessControlManager.getInstance().isFeatureIncluded(LocatorSpecs.getInstance().getActivityInstance(), "FEATURE_TRIMBLE_CLIENT")) {
            need_help_button.setVisibility(View.VISIBLE);
        }

        need_help_button.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                Intent localActivity = new Intent(LocatorSpecs.getInstance().getActivityInstance(), LocatorHelpActivity.class);
                startActivity(localActivity);
            }
        });
        // The coordinates arrive as strings and are parsed here. A missing or non-numeric value
        // makes Double.parseDouble throw, so callers must always supply both keys.
        if (this.getArguments() != null) {
            srcFragment = this.getArguments().getString("srcFragment");
            actionBarTitle = this.getArguments().getString("typeOfLocator");
            searchedLocation = this.getArguments().getString("searched_location");
            enteredLattitude = Double.parseDouble(this.getArguments().getString("searched_lattitude"));
            enteredLongtitude = Double.parseDouble(this.getArguments().getString("searched_longitude"));
            // Category and selected location fall back to empty strings when absent, unlike the
            // other keys, which can come back null.
            selectedCategory = this.getArguments().getString("selectedCategory", "");
            selected_res_location = this.getArguments().getString("selected_res_location", "");
            // Shows the raw locator type for now; displayLocaleLabels, called at the end of this
            // method, may replace it with a localized label.
            txt_res_locator_header.setText(actionBarTitle);
            locationsList = LocatorHandler.getInstance().getResultLocationItem();
        }

        // Switches to the list view, passing the result arguments kept in LocatorSpecs so the list
        // shows the same search.
        txt_res_option_font.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                FragmentTransaction transaction = fragmentManager.beginTransaction();
                NavigationHandler navigation_handler = NavigationHandler.getInstance();
                Fragment compass_fragment = new LocationsListViewFragment();

                navigation_handler.navigateToFragment(LocatorSpecs.getInstance().getContainerID(), fragmentManager, transaction, compass_fragment, LocatorSpecs.getInstance().getLocationResultArguments());
            }
        });

        // Closes the whole result activity through its static instance rather than popping this
        // fragment.
        back_arrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LocationsResultActivity.activityInstance.finish();
                return;
            }
        });

        // Gives the root view focus so it receives the hardware back key.
        addBackKeyListener(view);

        // Returns at once; the map is configured later, when onMapReady is called back.
        setUpMapFragment();

        initBrandPropertiesObject();

        applyBrading(view);

        displayLocaleLabels();
        return view;
    }

    /**
     * Restores the list glyph, typeface and visibility on the activity-owned icon each time the
     * fragment resumes, then applies the action bar branding, whose properties were loaded in
     * onCreateView.
     */
    @Override
    public void onResume() {
        super.onResume();

        txt_res_option_font.setText(R.string.icon_list2);

        txt_res_option_font.setTypeface(tempTypeFace);
        txt_res_option_font.bringToFront();
        txt_res_option_font.setVisibility(View.VISIBLE);
        applyBrandingActionBar();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

    }

    /**
     * Only the first call creates and adds the SupportMapFragment; later calls reuse it. Each call
     * requests the map again, so onMapReady, and with it the full marker setup, runs once more.
     */
    public void setUpMapFragment() {
        FragmentTransaction fTrans = fragmentManager.beginTransaction();
        if (mMapFragment == null) {
            mMapFragment = SupportMapFragment.newInstance();
            fTrans.add(R.id.map, mMapFragment).commit();
        }

        if (mMapFragment != null)
            mMapFragment.getMapAsync(this);  // this is an asynchronous call, mMap is not available until call back
    }

    /**
     * Keeps the map for onClusterClick and builds the searched-position marker with the search
     * text as its title. It then places the clusters, turns on the zoom buttons and turns off the
     * map toolbar.
     */
    private void setUpMap(GoogleMap map) {

        LatLng latLng = new LatLng(enteredLattitude, enteredLongtitude);

        tempMap = map;
        curLocMarkerOptions = new MarkerOptions().position(latLng)
                .title(searchedLocation)
                .icon(BitmapDescriptorFactory.fromResource(R.drawable.currentposition));

        setUpClusterer(map, locationsList);

        map.getUiSettings().setZoomControlsEnabled(true);
        map.getUiSettings().setMapToolbarEnabled(false);
    }

    /**
     * Clears the map and cluster state, draws the searched position, positions the camera, adds
     * the result items and only then sets the renderer and runs clustering. It finally routes
     * clicks and info windows through the cluster manager.
     */
    private void setUpClusterer(GoogleMap map, LinkedList<LocationItem> locationsList) {
        // Position the map.
        LatLng latLng = new LatLng(enteredLattitude, enteredLongtitude);
        mClusterManager = new ClusterManager<MapClusterItem>(LocatorSpecs.getInstance().getActivityInstance(), map);

        mClusterManager.clearItems();
        // Clearing the map removes markers from any earlier setup, so a repeated onMapReady does
        // not stack duplicates.
        map.clear();
        // A z-index of -1 draws the searched-position marker beneath result markers, which use the
        // default of 0, where they overlap.
        map.addMarker(curLocMarkerOptions.zIndex(-1));
        // Point the map's listeners at the listeners implemented by the cluster
        // manager.
        map.setOnCameraIdleListener(mClusterManager);
        // This animation to zoom 13 is interrupted by the next animateCamera call, so the camera
        // ends up centered on the search point at zoom 7, facing north and tilted 40 degrees.
        map.animateCamera(CameraUpdateFactory.newLatLngZoom(latLng, 13));
        CameraPosition cameraPosition = new CameraPosition.Builder()
                .target(latLng)      // Sets the center of the map to location user
                .zoom(7)                // Sets the zoom
                .bearing(0)             // Sets the orientation of the camera to north
                .tilt(40)               // Sets the tilt of the camera to 40 degrees
                .build();               // Creates a CameraPosition from the builder
        map.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));
        // Items are added before the renderer is set, and cluster() draws them all at once
        // afterwards.
        addItems(locationsList);

        CustomMapClusterRenderer<MapClusterItem> renderer = new CustomMapClusterRenderer<MapClusterItem>((AppCompatActivity) getActivity(), map, mClusterManager);
        mClusterManager.setRenderer(renderer);
        mClusterManager.cluster();
        // Marker taps go to the cluster manager, which reports taps on clusters to onClusterClick.
        map.setOnMarkerClickListener(mClusterManager);
        // Info windows and marker clicks go through the cluster manager's marker manager. Because
        // of this, markers drawn by the renderer carry their MapClusterItem as their tag (set in
        // CustomMapClusterRenderer.onClusterItemRendered), which the info window click handler reads.
        map.setInfoWindowAdapter(mClusterManager.getMarkerManager());
        mClusterManager.setOnClusterClickListener(this);
        // Opens details only for a marker whose tag holds a MapClusterItem with a non-blank
        // snippet that differs, ignoring case, from the searched location. The searched-position
        // marker carries no tag, so tapping its window does nothing; likewise, a snippet equal to
        // the search text is skipped.
        map.setOnInfoWindowClickListener(new GoogleMap.OnInfoWindowClickListener() {
            @Override
            public void onInfoWindowClick(Marker marker) {
                MapClusterItem clusterItem = null;
                if (marker != null && marker.getTag() != null) {
                    clusterItem = (MapClusterItem) marker.getTag();
                    if (clusterItem != null && clusterItem.getmSnippet() != null) {
                        if (clusterItem != null && clusterItem.getmSnippet() != null) {
                            String snippet = clusterItem.getmSnippet();
                            if(snippet != null && !snippet.trim().isEmpty() && snippet != null && !snippet.trim().isEmpty() && searchedLocation!=null && !searchedLocation.equalsIgnoreCase(snippet)){

                                // Stores the tapped snippet and this fragment as the source in the
                                // shared result arguments that the details fragment receives.
                                Bundle locationResultArguments = LocatorSpecs.getInstance().getLocationResultArguments();
                                locationResultArguments.putString("selected_res_location", snippet);
                                locationResultArguments.putString("srcFragment", "LocationsMapViewFragment");

                                // Remember the opened location in the recent locations list
                                LocatorDBManager mDBManager = new LocatorDBManager(LocatorSpecs.getInstance().activityInstance);
                                RecentLocations recentlocation = new RecentLocations();
                                recentlocation.setSrcLattitude(locationResultArguments.getString("searched_lattitude"));
                                recentlocation.setSrcLongitude(locationResultArguments.getString("searched_longitude"));
                                recentlocation.setDestLocation(snippet);
                                recentlocation.setCategoryValue(locationResultArguments.getString("selectedCategory"));
                                recentlocation.setTypeOfLocator(locationResultArguments.getString("typeOfLocator"));
                                mDBManager.insertRecentLocaion(recentlocation);

                                FragmentTransaction transaction = fragmentManager.beginTransaction();
                                Fragment locDetailFrg = new LocationDetailsFragment();
                                // Opens the details fragment in the container from LocatorSpecs,
                                // using the updated arguments.
                                NavigationHandler.getInstance().navigateToFragment(LocatorSpecs.getInstance().getContainerID(), fragmentManager, transaction, locDetailFrg, locationResultArguments, false);
                            }
                        }
                    }
                }
            }
        });

    }

    /**
     * Creates one cluster item per non-null result, naming it after its first localized entry, or
     * null if there is none. Each item also gets the whole result serialized to JSON by Gson and
     * its type code. Coordinates come from the first address; results whose geo latitude or
     * longitude is missing are skipped. For example, the latitude string "45.5" is parsed as 45.5.
     */
    private void addItems(LinkedList<LocationItem> locationsList) {

        MapClusterItem clusterItem = null;
        if (locationsList != null && locationsList.size() > 0) {

            for (LocationItem locItem : locationsList) {
                if (locItem != null) {

                    Gson googleJson = new Gson();
                    String typeCode = null;
                    if (locItem.getTypeCode() != null)
                        typeCode = locItem.getTypeCode();
                    String loc_obj = null;
                    loc_obj = googleJson.toJson(locItem);
                    String locationName = null;
                    if (locItem.getIntl() != null && locItem.getIntl().size() > 0 &&
                            locItem.getIntl().get(0) != null &&
                            locItem.getIntl().get(0).getName() != null)
                        locationName = locItem.getIntl().get(0).getName();
                    if (locItem.getAddresses().get(0).getEntityAddress() != null && locItem.getAddresses().get(0).getEntityAddress().getAddressGeo() != null && locItem.getAddresses().get(0).getEntityAddress().getAddressGeo().getLatitude() != null && locItem.getAddresses().get(0).getEntityAddress().getAddressGeo().getLongitude() != null) {
                        double lat = Double.parseDouble(locItem.getAddresses().get(0).getEntityAddress().getAddressGeo().getLatitude());
                        double lon = Double.parseDouble(locItem.getAddresses().get(0).getEntityAddress().getAddressGeo().getLongitude());
                        clusterItem = new MapClusterItem(lat, lon, locationName, loc_obj, typeCode);
                        mClusterManager.addItem(clusterItem);
                    }
                }
            }
        }
    }

    /**
     * Called once the map requested in setUpMapFragment is ready; every marker and camera step
     * depends on this map.
     */
    @Override
    public void onMapReady(GoogleMap googleMap) {

        setUpMap(googleMap);
    }

    /**
     * Making the view focusable in touch mode and requesting focus lets it receive key events. On
     * the release of the back key the result activity is finished, and false is returned so the
     * event still reaches other handlers.
     */
    public void addBackKeyListener(View view) {
        view.setFocusableInTouchMode(true);
        view.requestFocus();
        view.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
                    LocationsResultActivity.activityInstance.finish();
                }

                return false;
            }
        });
    }

    //********************************************************************************************************************************************
    // * Function Name : initBrandPropertiesObject()
    // * Description : loads the brand properties, falling back to the default properties
    // **********************************************************************************************************************************************
    private void initBrandPropertiesObject() {
        // Looks up the brand properties by fully qualified class name. A null result is replaced
        // with defaults, so the branding methods always get an object.
        mzLocatorBrandProperties = (MZLocatorBrandProperties) LocatorSpecs.getInstance().brandManager.getBrandingProperties("com.selvimex.domain.branding.MZLocatorBrandProperties");
        if (mzLocatorBrandProperties == null) {

            mzLocatorBrandProperties = new MZLocatorBrandProperties();
        }

    }

    //********************************************************************************************************************************************
    // * Function Name : applyBrading()
    // * Description : In this method all the UI attributes are applied / replaced as per properties in the BrandObject
    // **********************************************************************************************************************************************
    private void applyBrading(View view) {
        // Each property is applied only when it is non-null and non-empty. Sizes are parsed as
        // floats and applied as sp, so "14" gives 14sp text. Colors go through Color.parseColor,
        // for example "#FF0000", and a malformed value makes either parse throw.
        if (mzLocatorBrandProperties != null) {
            //++  Function to apply branding on text item ( Map and list view )  +++++++++++
            if (mzLocatorBrandProperties.getMapTabTxtSize() != null && !mzLocatorBrandProperties.getMapTabTxtSize().equals("")) {
                mapTabTxt.setTextSize(Float.parseFloat(mzLocatorBrandProperties.getMapTabTxtSize()));
            }
            if (mzLocatorBrandProperties.getMapTabTxtColor() != null && !mzLocatorBrandProperties.getMapTabTxtColor().equals("")) {
                mapTabTxt.setTextColor(Color.parseColor(mzLocatorBrandProperties.getMapTabTxtColor()));
            }

            if (mzLocatorBrandProperties.getListTabTxtSize() != null && !mzLocatorBrandProperties.getListTabTxtSize().equals("")) {
                listTabTxt.setTextSize(Float.parseFloat(mzLocatorBrandProperties.getListTabTxtSize()));
            }
            if (mzLocatorBrandProperties.getListTabTxtColor() != null && !mzLocatorBrandProperties.getListTabTxtColor().equals("")) {
                listTabTxt.setTextColor(Color.parseColor(mzLocatorBrandProperties.getListTabTxtColor()));
            }

            if (mzLocatorBrandProperties.getResultTextSize() != null && !mzLocatorBrandProperties.getResultTextSize().equals("")) {
                txt_result.setTextSize(Float.parseFloat(mzLocatorBrandProperties.getResultTextSize()));
            }
            if (mzLocatorBrandProperties.getResultTextColor() != null && !mzLocatorBrandProperties.getResultTextColor().equals("")) {
                txt_result.setTextColor(Color.parseColor(mzLocatorBrandProperties.getResultTextColor()));
            }


            if (mzLocatorBrandProperties.getMapResultLocTextSize() != null && !mzLocatorBrandProperties.getMapResultLocTextSize().equals("")) {
                txt_map_result_loc.setTextSize(Float.parseFloat(mzLocatorBrandProperties.getMapResultLocTextSize()));
            }
            if (mzLocatorBrandProperties.getMapResultLocTextColor() != null && !mzLocatorBrandProperties.getMapResultLocTextColor().equals("")) {
                txt_map_result_loc.setTextColor(Color.parseColor(mzLocatorBrandProperties.getMapResultLocTextColor()));
            }

            if (mzLocatorBrandProperties.getDetailsNoOfLocationsTextSize() != null && !mzLocatorBrandProperties.getDetailsNoOfLocationsTextSize().equals("")) {
                txt_result_loc.setTextSize(Float.parseFloat(mzLocatorBrandProperties.getDetailsNoOfLocationsTextSize()));
            }
            if (mzLocatorBrandProperties.getDetailsNoOfLocationsTextColor() != null && !mzLocatorBrandProperties.getDetailsNoOfLocationsTextColor().equals("")) {
                txt_result_loc.setTextColor(Color.parseColor(mzLocatorBrandProperties.getDetailsNoOfLocationsTextColor()));
            }
        }
        //++  end of Functiion of the TExtItem +++++++++++

    }

    //********************************************************************************************************************************************
    // * Function Name : applyBradingActionBar()
    // * Description : In this method all the UI attributes are applied / replaced as per properties in the BrandObject
    // **********************************************************************************************************************************************
    private void applyBrandingActionBar() {
        // Uses the same rules as applyBrading. The icon name properties go through BrandingHelper
        // to change the glyph on the back arrow and the list icon in the activity's action bar.
        if (mzLocatorBrandProperties != null) {

            if (mzLocatorBrandProperties.getAb_backArrowFontName() != null && !mzLocatorBrandProperties.getAb_backArrowFontName().equals("")) {
                BrandingHelper.getInstance().changeBrandIcon(back_arrow, mzLocatorBrandProperties.getAb_backArrowFontName(), LocatorSpecs.getInstance().activityInstance);
            }
            if (mzLocatorBrandProperties.getAb_backArrowFontSize() != null && !mzLocatorBrandProperties.getAb_backArrowFontSize().equals("")) {
                back_arrow.setTextSize(Float.parseFloat(mzLocatorBrandProperties.getAb_backArrowFontSize()));
            }
            if (mzLocatorBrandProperties.getAb_backArrowFontColor() != null && !mzLocatorBrandProperties.getAb_backArrowFontColor().equals("")) {
                back_arrow.setTextColor(Color.parseColor(mzLocatorBrandProperties.getAb_backArrowFontColor()));
            }

            if (mzLocatorBrandProperties.getAb_iconListFontName() != null && !mzLocatorBrandProperties.getAb_iconListFontName().equals("")) {
                BrandingHelper.getInstance().changeBrandIcon(txt_res_option_font, mzLocatorBrandProperties.getAb_iconListFontName(), LocatorSpecs.getInstance().activityInstance);

            }
            if (mzLocatorBrandProperties.getAb_iconListFontSize() != null && !mzLocatorBrandProperties.getAb_iconListFontSize().equals("")) {
                txt_res_option_font.setTextSize(Float.parseFloat(mzLocatorBrandProperties.getAb_iconListFontSize()));

            }
            if (mzLocatorBrandProperties.getAb_iconListFontColor() != null && !mzLocatorBrandProperties.getAb_iconListFontColor().equals("")) {
                txt_res_option_font.setTextColor(Color.parseColor(mzLocatorBrandProperties.getAb_iconListFontColor()));

            }

            if (mzLocatorBrandProperties.getAb_titleTextSize() != null && !mzLocatorBrandProperties.getAb_titleTextSize().equals("")) {
                txt_res_locator_header.setTextSize(Float.parseFloat(mzLocatorBrandProperties.getAb_titleTextSize()));
            }
            if (mzLocatorBrandProperties.getAb_titleTextColor() != null && !mzLocatorBrandProperties.getAb_titleTextColor().equals("")) {
                txt_res_locator_header.setTextColor(Color.parseColor(mzLocatorBrandProperties.getAb_titleTextColor()));
            }
        }


    }


    /**
     * Builds bounds that enclose every item in the tapped cluster and animates the camera to fit
     * them with 100 pixels of padding. For example, items at (10, 20) and (12, 22) give south-west
     * (10, 20) and north-east (12, 22). Any exception from the camera update is printed and
     * ignored. Returning true marks the click as handled by this method.
     */
    @Override
    public boolean onClusterClick(Cluster<MapClusterItem> cluster) {
        LatLngBounds.Builder builder = LatLngBounds.builder();
        LatLngBounds bounds = null;
        for (ClusterItem item : cluster.getItems()) {
            builder.include(item.getPosition());
        }
        bounds = builder.build();
        try {
            if (tempMap != null) {
                tempMap.animateCamera(CameraUpdateFactory.newLatLngBounds(bounds, 100));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return true;
    }

}

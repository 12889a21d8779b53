/*
 * Shows the service orders between startTime and endTime as a list and as blue markers on a Google
 * map. onCreateView reads the time window from the arguments, opens a ServiceCalendarDataSource,
 * shows a progress dialog, adds a SupportMapFragment and requests the map. onMapReady stores the
 * map and starts GetServiceOrdersTask. That task queries in the background, binds the resulting
 * cursor to the list, geocodes each row's address and draws the markers. Tapping a marker, its
 * info window or a list row opens that service order by id through SBNavUtils, but only when the
 * host activity's intent has ACTIVITY_TO_OPEN_IF_IN_FOREGROUND. The fragment owns the bound cursor
 * and also rewires the host's custom action bar.
 */
package com.selvimex.channelconnect.calendar;

import android.app.ProgressDialog;
import android.database.Cursor;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.Nullable;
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
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.selvimex.CommonUtilities;
import com.selvimex.androidutils.Utils;
import com.selvimex.androidutils.actionbar.NavigationHandler;
import com.selvimex.androidutils.gpstracker.GPSHandler;
import com.selvimex.androidutils.gpstracker.LatLong;
import com.selvimex.channelconnect.R;
import com.selvimex.common.SBNavUtils;

import java.util.ArrayList;

public class CalendarMapViewFragment extends Fragment implements OnMapReadyCallback, GoogleMap.OnMarkerClickListener, GoogleMap.OnInfoWindowClickListener, AdapterView.OnItemClickListener {

    View mapView;

    private FragmentManager fragmentManager;
    private TextView text_actionbar_listView;
    private TextView text_actionbar_title;
    private Typeface typeface;
    private TextView text_actionbar_map_mode;
    private ImageView img_actionbar_calendar_mode;
    private SupportMapFragment mMapFragment;
    private GoogleMap map;
    /**
     * Parallel to mapSONames: index i of both lists describes the same marker. A row is added to
     * both only when geocoding succeeds, so the two sizes stay equal.
     */
    private ArrayList<LatLong> locationList = new ArrayList<LatLong>();
    private ArrayList<String> mapSONames = new ArrayList<String>();
    private ServiceCalendarDataSource dataSource;
    private ServiceCalendarListAdapter listAdapter;
    private ListView serviceOrderListView;
    /**
     * The cursor currently bound to the list adapter. It is closed when replaced or in onDestroy.
     */
    private Cursor serviceOrdersCursor;
    ProgressDialog progressDialog;
    /**
     * Taken from the arguments and passed unchanged to getSelectedServiceCalendar.
     */
    private String startTime;
    private String endTime;


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view and the data source are reused when returning from the back stack, but the
        // dialog and listeners are set up again on every call.
        if (mapView == null)
            mapView = inflater.inflate(R.layout.cal_map_view_layout, container, false);
        if (dataSource == null) {
            dataSource = new ServiceCalendarDataSource(getActivity());
            // Opened once per fragment instance, because the field survives trips through the back
            // stack.
            dataSource.open();
        }
        serviceOrderListView = (ListView) mapView.findViewById(R.id.serviceOrderMapListView);
        typeface = Typeface.createFromAsset(getActivity().getAssets(), "fonts/ccmize.ttf");

        // The dialog cannot be cancelled by the user. It is dismissed by the layout listener set
        // in onPostExecute on the first list layout after new data is bound.
        progressDialog=new ProgressDialog(getActivity());
        progressDialog.setCancelable(false);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setMessage("Loading...");
        progressDialog.show();

        // Requires non-null arguments. A missing key yields a null string that is passed on to the
        // query.
        startTime=getArguments().getString("startTime");
        endTime=getArguments().getString("endTime");

        fragmentManager = getFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        // The map fragment is added only once. When the view is recreated from the back stack,
        // getMapAsync is still called again, which reruns onMapReady and reloads the orders.
        if (mMapFragment == null) {
            mMapFragment = SupportMapFragment.newInstance();
            fragmentTransaction.add(R.id.calendar_map_frag, mMapFragment).commit();
        }
        if (mMapFragment != null) {
            // The callback fires once the map is ready, even though the add transaction above is
            // committed asynchronously.
            mMapFragment.getMapAsync(this);
        }
        setupActionBar();

        return mapView;
    }


    private void setupActionBar() {
        // Relies on the custom view that CalendarActivity installs, and on the host being an
        // AppCompatActivity.
        View customView = ((AppCompatActivity) getActivity()).getSupportActionBar().getCustomView();
        TextView backButton = (TextView) customView.findViewById(R.id.text_registration_cross2_Image);
        // Switches the cross to an arrow glyph. The listener set below replaces the activity's
        // listener, so on this screen the button pops one entry instead of finishing.
        backButton.setText(getActivity().getResources().getString(R.string.arrow_left8));
        backButton.setTypeface(typeface);
        text_actionbar_title = (TextView) ((AppCompatActivity) getActivity()).getSupportActionBar().getCustomView().findViewById(R.id.text_new_reg_actionbar_title);
        text_actionbar_title.setText("Map");
        text_actionbar_title.setTypeface(null, Typeface.BOLD);
        text_actionbar_listView = (TextView) ((AppCompatActivity) getActivity()).getSupportActionBar().getCustomView().findViewById(R.id.calendar_list);
        text_actionbar_map_mode = (TextView) ((AppCompatActivity) getActivity()).getSupportActionBar().getCustomView().findViewById(R.id.calendar_map_mode);
        img_actionbar_calendar_mode = (ImageView) ((AppCompatActivity) getActivity()).getSupportActionBar().getCustomView().findViewById(R.id.calendar_mode);

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                fragmentManager.popBackStack();
            }
        });

        // Sets the shared mode to "Week" and opens a new CalendarWeekViewFragment in the same
        // frame.
        img_actionbar_calendar_mode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Bundle extras = new Bundle();
                CalendarActivity.CALENDAR_MODE = "Week";
                extras.putString("CALENDAR_MODE", CalendarActivity.CALENDAR_MODE);
                NavigationHandler.getInstance().navigateToFragment(R.id.calendar_frame, fragmentManager, fragmentManager.beginTransaction(), new CalendarWeekViewFragment());
            }
        });
        // This screen is the map, so the map mode item is hidden while the list item and mode icon
        // are shown.
        text_actionbar_map_mode.setVisibility(View.GONE);
        text_actionbar_listView.setVisibility(View.VISIBLE);
        img_actionbar_calendar_mode.setVisibility(View.VISIBLE);
        text_actionbar_listView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens CalendarSOListFragment in the calendar frame.
                NavigationHandler.getInstance().navigateToFragment(R.id.calendar_frame, fragmentManager, fragmentManager.beginTransaction(), new CalendarSOListFragment());
            }
        });
    }

    /**
     * The query runs off the main thread. The list binding, geocoding and map drawing all run in
     * onPostExecute on the main thread.
     */
    private class GetServiceOrdersTask extends AsyncTask<Void, Void, Cursor> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Cursor doInBackground(Void... params) {

            // May return null. Ownership of the cursor passes to onPostExecute.
            return dataSource.getSelectedServiceCalendar(startTime, endTime);
        }

        @Override
        protected void onPostExecute(final Cursor cursor) {
            super.onPostExecute(cursor);
            // A null cursor binds nothing and draws no markers.
            if (cursor != null) {
                listAdapter = new ServiceCalendarListAdapter(getActivity(), R.layout.calender_service_cardlayout, cursor, 0, typeface);
                serviceOrderListView.setAdapter(listAdapter);
                // The new cursor is set on the adapter before the old one is closed. The identity
                // check avoids closing the cursor that is now bound.
                if (serviceOrdersCursor != null && serviceOrdersCursor != cursor)
                    serviceOrdersCursor.close();
                serviceOrdersCursor = cursor;
                serviceOrderListView.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
                    @Override
                    public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                        // Removes itself so the dismissal runs only once, on the first layout
                        // pass.
                        serviceOrderListView.removeOnLayoutChangeListener(this);
                        progressDialog.dismiss();
                    }
                });
                serviceOrderListView.setOnItemClickListener(CalendarMapViewFragment.this);
                showMapViewData(cursor);
            }

        }
    }

    /**
     * Clears both parallel lists, joins each row's non-null address parts with ", " and geocodes
     * the result through GPSHandler. It keeps the service_order_id and position only for rows that
     * resolve, then redraws the map. For example, address1 "12 Main St", address2 null, city
     * "Springfield" and zip "12345" give "12 Main St, Springfield, 12345".
     */
    private void showMapViewData(Cursor cursor) {
        if (locationList != null && locationList.size() > 0)
            locationList.clear();
        if (mapSONames != null && mapSONames.size() > 0)
            mapSONames.clear();
        if (cursor != null) {
            try {
                // On an empty cursor moveToFirst leaves isAfterLast true, so the loop is skipped
                // and setupMap just clears the map.
                cursor.moveToFirst();
                while (!cursor.isAfterLast()) {
                    StringBuilder customerAddress = new StringBuilder();
                    customerAddress.append("");
                    if (cursor.getString(cursor.getColumnIndex("customer_address1")) != null) {
                        customerAddress.append(cursor.getString(cursor.getColumnIndex("customer_address1")));
                    }
                    if (cursor.getString(cursor.getColumnIndex("customer_address2")) != null) {
                        customerAddress.append(", " + cursor.getString(cursor.getColumnIndex("customer_address2")));
                    }
                    if (cursor.getString(cursor.getColumnIndex("customer_address3")) != null) {
                        customerAddress.append(", " + cursor.getString(cursor.getColumnIndex("customer_address3")));
                    }
                    if (cursor.getString(cursor.getColumnIndex("customer_city")) != null) {
                        customerAddress.append(", " + cursor.getString(cursor.getColumnIndex("customer_city")));
                    }
                    if (cursor.getString(cursor.getColumnIndex("customer_state")) != null) {
                        customerAddress.append(", " + cursor.getString(cursor.getColumnIndex("customer_state")));
                    }
                    if (cursor.getString(cursor.getColumnIndex("customer_country")) != null) {
                        customerAddress.append(", " + cursor.getString(cursor.getColumnIndex("customer_country")));
                    }
                    if (cursor.getString(cursor.getColumnIndex("customer_zip")) != null) {
                        customerAddress.append(", " + cursor.getString(cursor.getColumnIndex("customer_zip")));
                    }
                    LatLong latLong = GPSHandler.getInstance().getlatLong(getActivity(), customerAddress.toString());
                    if (latLong != null) {
                        mapSONames.add(cursor.getString(cursor.getColumnIndex("service_order_id")));
                        locationList.add(latLong);
                    }
                    cursor.moveToNext();
                }
                setupMap(map);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Clears earlier markers, then adds one marker per location. Each marker's title is its
     * service order id, which the click handlers read back as the id to open.
     */
    private void setupMap(GoogleMap map) {
        map.clear();
        map.getUiSettings().setZoomControlsEnabled(true);
        map.getUiSettings().setMapToolbarEnabled(false);
        map.getUiSettings().setMyLocationButtonEnabled(true);
        for (int i = 0; i < locationList.size(); i++) {
            Marker marker = map.addMarker(new MarkerOptions()
                            .position(new LatLng(locationList.get(i).getLatitude(), locationList.get(i).getLongitude()))
                            .icon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_BLUE))
                            .title(mapSONames.get(i))
            );
            // Only the first marker opens its info window, because the map shows one info window
            // at a time.
            if (i == 0)
                marker.showInfoWindow();
        }

        // With at least one location, the camera animates to the first one at zoom 15 and bearing
        // 0. An empty list leaves the camera where it is.
        if (locationList.size() > 0) {
            CameraPosition cameraPosition = new CameraPosition.Builder()
                    .target(new LatLng(locationList.get(0).getLatitude(), locationList.get(0).getLongitude()))      // Sets the center of the map to the first location
                    .zoom(15)                   // Sets the zoom
                    .bearing(0)                // Sets the orientation of the camera
                    .build();                   // Creates a CameraPosition from the builder
            map.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));
        }
    }

    @Override
    public boolean onMarkerClick(Marker marker) {
        CommonUtilities.getInstance().isFromCalendar = true;
        if (Utils.getInstance().getIntentProperty(CalendarActivity.getInstance(), "ACTIVITY_TO_OPEN_IF_IN_FOREGROUND") != null) {
            new SBNavUtils().openItemFromSB((AppCompatActivity) getActivity(), "SERVICE_ORDER", marker.getTitle(), 3,"");
        }
        return false;
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        // Stored before the task starts, because setupMap reads this field.
        map = googleMap;
        // Loading starts only once the map exists, so setupMap receives a non-null map.
        new GetServiceOrdersTask().execute();
        map.setOnInfoWindowClickListener(this);
        map.setOnMarkerClickListener(this);
    }

    @Override
    public void onDestroy() {
        // The cursor is closed here rather than when the view is destroyed, because the view and
        // adapter are kept for reuse from the back stack.
        if (serviceOrdersCursor != null) {
            serviceOrdersCursor.close();
            serviceOrdersCursor = null;
        }
        super.onDestroy();
    }

    @Override
    public void onInfoWindowClick(Marker marker) {
        CommonUtilities.getInstance().isFromCalendar = true;
        if (Utils.getInstance().getIntentProperty(CalendarActivity.getInstance(), "ACTIVITY_TO_OPEN_IF_IN_FOREGROUND") != null) {
            new SBNavUtils().openItemFromSB((AppCompatActivity) getActivity(), "SERVICE_ORDER", marker.getTitle(), 3,"");
        }
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        if (adapterView != null) {
            // The item is cast to a Cursor positioned at the tapped row, and its service_order_id
            // is the order to open.
            Cursor cursor = (Cursor) adapterView.getItemAtPosition(position);
            if (cursor != null) {
                CommonUtilities.getInstance().isFromCalendar = true;
                if (Utils.getInstance().getIntentProperty(CalendarActivity.getInstance(), "ACTIVITY_TO_OPEN_IF_IN_FOREGROUND") != null) {
                    new SBNavUtils().openItemFromSB((AppCompatActivity) getActivity(), "SERVICE_ORDER", cursor.getString(cursor.getColumnIndex("service_order_id")), 3,"");
                }

            }
        }
    }
}

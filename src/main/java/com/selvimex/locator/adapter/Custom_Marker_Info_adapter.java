/*
 * Builds the whole custom info window for a map marker whose title normally carries a LocationItem
 * as JSON. getInfoWindow parses the title, fills in the location name (optionally prefixed by a
 * type name from a catalog), and decides whether the info symbol appears. That decision compares
 * the title with "searched_location" from the activity's intent extras. It also registers a
 * map-wide click listener that records a recent location and opens LocationDetailsFragment under
 * the same condition. Branding properties are fetched on every call and applied to the view last.
 */
package com.selvimex.locator.adapter;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Marker;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.selvimex.CommonUtilities;
import com.selvimex.androidutils.Utils;
import com.selvimex.androidutils.actionbar.NavigationHandler;
import com.selvimex.androidutils.brandingmanager.BrandingHelper;
import com.selvimex.androidutils.catalogs.CatalogUtils;
import com.selvimex.domain.branding.MZLocatorBrandProperties;
import com.selvimex.domain.catalog.CatalogEntryCaches;
import com.selvimex.domain.locator.LocationItem;
import com.selvimex.locator.R;
import com.selvimex.locator.common.LocatorSpecs;
import com.selvimex.locator.db.LocatorDBManager;
import com.selvimex.locator.db.RecentLocations;
import com.selvimex.locator.fragment.LocationDetailsFragment;

import java.util.List;

public class Custom_Marker_Info_adapter
       implements GoogleMap.InfoWindowAdapter
{
    /**
     * Put into the details bundle as "srcFragment" when the window is clicked.
     */
    public final String tagText;
    private AppCompatActivity activity;
    GoogleMap mMap;
    FragmentManager fragmentManager;
    public MZLocatorBrandProperties mzLocatorBrandProperties = new MZLocatorBrandProperties();
    /**
     * Overwritten with the activity's intent extras only when they exist; otherwise it keeps its
     * previous value, starting at null.
     */
    Bundle searchedBundle = null;
    /**
     * True when the latest marker title parsed as a LocationItem; the click listener reads this
     * field at click time, not a copy.
     */
    boolean flag =false;

    public Custom_Marker_Info_adapter(AppCompatActivity activity, GoogleMap mMap, FragmentManager fragmentManager,
            String tagText)
    {
        this.activity = activity;
        this.mMap = mMap;
        this.fragmentManager = fragmentManager;
        this.tagText = tagText;
    }

    @Override
    public View getInfoContents(Marker marker)
    {
        // Returning null here lets getInfoWindow's view be used as the complete window.
        return null;
    }

    @Override
    public View getInfoWindow(Marker marker)
    {
        LayoutInflater layoutInflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        final View view = layoutInflater.inflate(R.layout.custom_marker_info, null);
        Gson gson = new Gson();
        final String locationJsonString = marker.getTitle();
        if(activity!=null && activity.getIntent()!=null&&activity.getIntent().getExtras()!=null){
            searchedBundle= activity.getIntent().getExtras();
        }

        LocationItem locationItem = null;
        // A title that is not valid JSON throws JsonSyntaxException and leaves flag false, so the
        // raw title is shown instead.
        try{
            gson.fromJson(locationJsonString,LocationItem.class);
            locationItem = gson.fromJson(locationJsonString,LocationItem.class);
            flag =true;
        }
        catch(JsonSyntaxException e){
            flag =false;
        }

        TextView tv_locNumber = (TextView) view.findViewById(R.id.tv_loc_id);
        StringBuilder textBuilder =new StringBuilder();
        // flag is checked together with null because Gson can return null without throwing, for
        // example for an empty title.
        if(flag&&locationItem!=null){
            // The type-name line is added only when isAClient("KEA") holds; otherwise the text is
            // just the location name.
            if(Utils.getInstance().isAClient("KEA")){
                if (!CommonUtilities.getInstance().isLogeedin(activity)) {
                    // When not logged in, the name comes from the cached catalog: the first entry
                    // whose code matches the type code, ignoring case, is used and the loop stops.
                    // No match or a null catalog adds nothing.
                    List<CatalogEntryCaches> catalog =
                            LocatorSpecs.getInstance().getLocEnttCatalogEntryCacheses();;
                    if (catalog != null) {
                        for (int i = 0; i <catalog.size(); i++) {
                            if(catalog.get(i).getEntryCode().equalsIgnoreCase(locationItem.getTypeCode())) {
                                textBuilder.append(catalog.get(i).getEntryName() + "\n");
                                break;
                            }
                        }
                    }

                }
                else {
                    // A logged-in user gets the name from the "LocatorEntityType" catalog instead.
                    textBuilder.append(CatalogUtils.getInstance().getNameFromCatalog(activity,
                            "LocatorEntityType", locationItem.getTypeCode()) + "\n");
                }
            }
            // The first element of getIntl() supplies the name, so that list must hold at least
            // one entry. Example: type "Branch" and name "Main St" give "Branch\nMain St".
            tv_locNumber.setText(textBuilder.append(locationItem.getIntl().get(0).getName()).toString());
        }
        else{
            tv_locNumber.setText(locationJsonString);
        }


        TextView tv_info = (TextView) view.findViewById(R.id.tv_loc_info_symbol);
        tv_info.setTypeface(LocatorSpecs.getInstance().typeFace);
        tv_info.bringToFront();

        // The info symbol shows only for a non-blank title that differs, ignoring case, from a
        // non-null "searched_location". The searched location itself and blank titles get no
        // symbol.
        if (locationJsonString != null && !locationJsonString.trim().isEmpty()) {
            if ((searchedBundle != null && searchedBundle.getString("searched_location") != null && !searchedBundle.getString("searched_location")
                    .equalsIgnoreCase(locationJsonString))) {
                tv_info.setVisibility(View.VISIBLE);
            }
            else {
                tv_info.setVisibility(View.GONE);
            }
        }
        else {
            tv_info.setVisibility(View.GONE);
        }

        // The listener is set on the map, not on this marker, so each rendered window replaces it.
        // The closure holds this call's title, but flag and searchedBundle are read from the
        // fields when the click happens.
        mMap.setOnInfoWindowClickListener(new GoogleMap.OnInfoWindowClickListener()
        {
            @Override
            public void onInfoWindowClick(Marker marker)
            {
                if(flag){
                    if (locationJsonString != null && !locationJsonString.trim().isEmpty()) {
                        // Same condition as the symbol's visibility, so only windows that show the
                        // symbol lead to the details page.
                        if ((searchedBundle != null && searchedBundle.getString("searched_location") != null && !searchedBundle.getString("searched_location")
                                .equalsIgnoreCase(locationJsonString))) {
                            // The selected location and the source tag are written into the bundle
                            // from LocatorSpecs, and that bundle is then passed to the details
                            // fragment.
                            Bundle bundle = LocatorSpecs.getInstance().getLocationResultArguments();
                            bundle.putString("selected_res_location", locationJsonString);
                            bundle.putString("srcFragment", tagText);
                            LocatorDBManager dbManager = new LocatorDBManager(LocatorSpecs.getInstance().activityInstance);
                            RecentLocations recentLocations = new RecentLocations();
                            // Coordinates, category and locator type for the recent-location
                            // record are read from that same bundle, so they are whatever the
                            // search left there.
                            recentLocations.setSrcLattitude(bundle.getString("searched_lattitude"));
                            recentLocations.setSrcLongitude(bundle.getString("searched_longitude"));
                            recentLocations.setDestLocation(locationJsonString);
                            recentLocations.setCategoryValue(bundle.getString("selectedCategory"));
                            recentLocations.setTypeOfLocator(bundle.getString("typeOfLocator"));
                            // The location is stored as recent before navigation, so it is saved
                            // even when the user leaves the details page straight away.
                            dbManager.insertRecentLocaion(recentLocations);
                            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                            LocationDetailsFragment detailsFragment = new LocationDetailsFragment();
                            NavigationHandler.getInstance().navigateToFragment(LocatorSpecs.getInstance().getContainerID(), fragmentManager,
                                    fragmentTransaction, detailsFragment, bundle,
                                    false);
                        }

                    }
                }

            }
        });

        // Branding is fetched again on every window, so changes to the brand properties show up
        // the next time a window is drawn.
        initBrandPropertiesObject();
        applyBrading(view);
        return view;
    }

    /**
     * Looks up branding by the fully qualified class name. When nothing is registered, a default
     * MZLocatorBrandProperties is used, so applyBrading never sees null.
     */
    private void initBrandPropertiesObject() {
        mzLocatorBrandProperties =
                (MZLocatorBrandProperties) LocatorSpecs.getInstance().brandManager.getBrandingProperties(
                        "com.selvimex.domain.branding.MZLocatorBrandProperties");
        if (mzLocatorBrandProperties == null) {
            mzLocatorBrandProperties = new MZLocatorBrandProperties();
        }
    }

    /**
     * Each property is applied only when it is non-null and non-empty. Sizes go through
     * Float.parseFloat, so "14" gives 14 and non-numeric text throws NumberFormatException. Colors
     * go through Color.parseColor, so "#FF0000" gives red and an unknown name throws
     * IllegalArgumentException.
     */
    private void applyBrading(View v) {

        TextView tv_info = (TextView) v.findViewById(R.id.tv_loc_info_symbol);
        TextView tv_locNumber = (TextView) v.findViewById(R.id.tv_loc_id);

        RelativeLayout markerInfo = (RelativeLayout) v.findViewById(R.id.relative_layout_marker_info);

        if (mzLocatorBrandProperties != null) {

            if(mzLocatorBrandProperties.getMarkerInfo_iconInfoFontName() != null && !mzLocatorBrandProperties.getMarkerInfo_iconInfoFontName().equals("")) {
                BrandingHelper.getInstance().changeBrandIcon(tv_info, mzLocatorBrandProperties.getMarkerInfo_iconInfoFontName(),
                        LocatorSpecs.getInstance().activityInstance);
            }

            if(mzLocatorBrandProperties.getMarkerInfo_iconInfoFontSize() != null && !mzLocatorBrandProperties.getMarkerInfo_iconInfoFontSize().equals("")) {
                tv_info.setTextSize(Float.parseFloat(mzLocatorBrandProperties.getMarkerInfo_iconInfoFontSize()));
            }

            if(mzLocatorBrandProperties.getMarkerInfo_iconInfoFontColor() != null && !mzLocatorBrandProperties.getMarkerInfo_iconInfoFontColor().equals("")) {
                tv_info.setTextColor(Color.parseColor(mzLocatorBrandProperties.getMarkerInfo_iconInfoFontColor()));

            }

            if(mzLocatorBrandProperties.getMarkerInfo_locationIdSize() != null && !mzLocatorBrandProperties.getMarkerInfo_locationIdSize().equals("")) {
                tv_locNumber.setTextSize(Float.parseFloat(mzLocatorBrandProperties.getMarkerInfo_locationIdSize()));
            }

            if(mzLocatorBrandProperties.getMarkerInfo_locationIdColor() != null && !mzLocatorBrandProperties.getMarkerInfo_locationIdColor().equals("")) {
                tv_locNumber.setTextColor(Color.parseColor(mzLocatorBrandProperties.getMarkerInfo_locationIdColor()));
            }

        }
    }

}

/*
 * Shows locator search results as a scrolling list, and drives the action-bar views (map icon,
 * back arrow, header) that belong to the host activity rather than to this fragment's layout.
 * onCreateView inflates the layout once and reads the search arguments. It then binds the result
 * list held by LocatorHandler to an adapter and wires navigation. Tapping a row stores the pick as
 * a recent location and opens LocationDetailsFragment. The map icon and the back arrow both open
 * LocationsMapViewFragment with the shared result arguments from LocatorSpecs. Branding is loaded
 * before any styling, localized labels are applied last, and onResume reapplies the map icon and
 * action-bar branding.
 */
package com.selvimex.locator.fragment;

import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.google.gson.Gson;
import com.selvimex.androidutils.actionbar.NavigationHandler;
import com.selvimex.androidutils.brandingmanager.BrandingHelper;
import com.selvimex.androidutils.localization.LocalizationHelper;
import com.selvimex.domain.branding.MZLocatorBrandProperties;
import com.selvimex.domain.locator.LocationItem;
import com.selvimex.locator.R;
import com.selvimex.locator.adapter.LocationsListAdapter;
import com.selvimex.locator.common.LocatorHandler;
import com.selvimex.locator.common.LocatorSpecs;
import com.selvimex.locator.db.LocatorDBManager;
import com.selvimex.locator.db.RecentLocations;

import java.util.LinkedList;

public class LocationsListViewFragment extends Fragment {
    public String srcFragment = "";
    public String actionBarTitle = "";
    public String searchedLocation = "";
    public String selectedCategory = "";
    public String selected_res_location = "";
    /**
     * Search coordinates parsed from the string arguments; they stay 0.0 when the fragment has no
     * arguments.
     */
    public double enteredLattitude = 0.0;
    public double enteredLongtitude = 0.0;
    public TextView txt_res_option_font;
    public TextView back_arrow;
    public ListView listView;
    /**
     * The click handler indexes this reference by row position, so its order must match the rows
     * the adapter shows.
     */
    public LinkedList<LocationItem> locationsList;
    /**
     * Starts as a default instance so the styling methods have an object to read even before
     * initBrandPropertiesObject replaces it.
     */
    public MZLocatorBrandProperties mzLocatorBrandProperties = new MZLocatorBrandProperties();
    public final String tagText = "LocationsListViewFragment";
    LinearLayout mapsTab;
    TextView mapTabTxt;
    TextView listTabTxt;
    TextView txt_result;
    TextView txt_result_loc;
    TextView txt_res_locator_header;
    TextView txt_details_records;
    FragmentManager fragmentManager;
    /**
     * Cached root view, kept so that a later onCreateView reuses the inflated layout; the
     * findViewById lookups below still run every time.
     */
    View view;
    private Typeface tempTypeFace = null;
    private LocationsListAdapter adapter;
    private LinearLayout ll_trimble_wc;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // Inflation happens only on the first call; later calls return the same view object with
        // its listeners re-registered.
        if (view == null) {
            view = inflater.inflate(R.layout.locations_list_view_fragment_layout, container, false);
        }
        if (tempTypeFace == null) {
            tempTypeFace = LocatorSpecs.getInstance().getLocatorTypeFace();
        }

        // This manager is captured here and used by all three navigation handlers set up below.
        fragmentManager = getFragmentManager();
        mapsTab = view.findViewById(R.id.mapTab);
        txt_result_loc = view.findViewById(R.id.txt_details_no_of_records);
        listView = view.findViewById(R.id.locationsList);
        mapTabTxt = view.findViewById(R.id.mapTabTxt);
        listTabTxt = view.findViewById(R.id.listTabTxt);

        txt_result = view.findViewById(R.id.txt_result);

        // These views are found in the activity held by LocatorSpecs, not in this fragment's
        // layout, so activityInstance must be set and must contain these ids, or the calls below
        // throw NullPointerException.
        txt_res_option_font = LocatorSpecs.getInstance().activityInstance.findViewById(R.id.txt_res_option_font);
        txt_res_option_font.setText(R.string.icon_map4);
        txt_res_option_font.setTypeface(tempTypeFace);
        txt_res_option_font.bringToFront();
        txt_res_option_font.setVisibility(View.VISIBLE);
        back_arrow = LocatorSpecs.getInstance().activityInstance.findViewById(R.id.btn_res_locator_back_arrow);
        back_arrow.setTypeface(tempTypeFace);
        back_arrow.bringToFront();

        txt_res_locator_header = LocatorSpecs.getInstance().activityInstance.findViewById(R.id.txt_res_locator_header);
        txt_res_locator_header.bringToFront();

        ll_trimble_wc = LocatorSpecs.getInstance().activityInstance.findViewById(R.id.ll_trimble_wc);

        txt_details_records = view.findViewById(R.id.txt_details_records);

        // Results and navigation are set up only when arguments exist; without them the list gets
        // no adapter and the action-bar views keep whatever listeners they already had.
        if (getArguments() != null) {
            srcFragment = getArguments().getString("srcFragment");
            actionBarTitle = getArguments().getString("typeOfLocator");
            searchedLocation = getArguments().getString("searched_location");
            // Double.parseDouble throws NullPointerException for a missing key and
            // NumberFormatException for non-numeric text; "12.5" becomes 12.5.
            enteredLattitude = Double.parseDouble(getArguments().getString("searched_lattitude"));
            enteredLongtitude = Double.parseDouble(getArguments().getString("searched_longitude"));
            // These two keys default to "" when absent, unlike the keys above, which yield null.
            selectedCategory = getArguments().getString("selectedCategory", "");
            selected_res_location = getArguments().getString("selected_res_location", "");

            // The raw title from the arguments is shown first; displayLocaleLabels may replace it
            // with a localized label.
            txt_res_locator_header.setText(actionBarTitle);

            locationsList = LocatorHandler.getInstance().getResultLocationItem();
            // The count is written only for a non-empty list, so a null or empty result leaves the
            // layout's own text in the count view.
            if (locationsList != null && locationsList.size() > 0) {
                txt_result_loc.setText("" + locationsList.size());
            }

            // The adapter receives the origin as one string; 12.5 and 77.6 become "12.5, 77.6".
            adapter = new LocationsListAdapter(LocatorSpecs.getInstance().activityInstance, locationsList, enteredLattitude + ", " + enteredLongtitude);
            listView.setAdapter(adapter);

            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View itemView,
                                        int position, long id) {
                    // The row position is used directly as an index into locationsList.
                    LocationItem selectedLocation = locationsList.get(position);

                    // The item is serialized once with Gson; the same JSON string goes into the
                    // details bundle and into the recent-locations record.
                    Gson gsonObj = new Gson();
                    String json = gsonObj.toJson(selectedLocation);

                    // Two keys are added to the bundle returned by LocatorSpecs; typeOfLocator is
                    // read back from this same bundle below.
                    Bundle bundle = LocatorSpecs.getInstance().getLocationResultArguments();
                    bundle.putString("selected_res_location", json);
                    bundle.putString("srcFragment", "LocationsListViewFragment");

                    // Remember the chosen location in the recent locations store
                    LocatorDBManager dbManager = new LocatorDBManager(LocatorSpecs.getInstance().activityInstance);
                    RecentLocations recentLocations = new RecentLocations();
                    // Coordinates are stored as text by string concatenation, so 12.5 is saved as
                    // "12.5".
                    recentLocations.setSrcLattitude("" + enteredLattitude);
                    recentLocations.setSrcLongitude("" + enteredLongtitude);
                    recentLocations.setDestLocation(json);
                    recentLocations.setCategoryValue(selectedCategory);
                    recentLocations.setTypeOfLocator(bundle.getString("typeOfLocator"));
                    // The insert runs before navigation, so an exception thrown here means
                    // LocationDetailsFragment is never opened.
                    dbManager.insertRecentLocaion(recentLocations);

                    // Each tap builds a new transaction and details fragment, and places it in the
                    // container id supplied by LocatorSpecs.
                    FragmentTransaction transaction = fragmentManager.beginTransaction();
                    LocationDetailsFragment fragment = new LocationDetailsFragment();
                    NavigationHandler.getInstance().navigateToFragment(LocatorSpecs.getInstance().getContainerID(), fragmentManager, transaction, fragment, bundle);
                }
            });

            // The map icon and the back arrow have identical handlers; both open the map view with
            // the shared result arguments.
            txt_res_option_font.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    FragmentTransaction transaction = fragmentManager.beginTransaction();
                    LocationsMapViewFragment fragment = new LocationsMapViewFragment();
                    NavigationHandler.getInstance().navigateToFragment(LocatorSpecs.getInstance().getContainerID(), fragmentManager, transaction, fragment, LocatorSpecs.getInstance().getLocationResultArguments());
                }
            });

            back_arrow.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    FragmentTransaction transaction = fragmentManager.beginTransaction();
                    LocationsMapViewFragment fragment = new LocationsMapViewFragment();
                    NavigationHandler.getInstance().navigateToFragment(LocatorSpecs.getInstance().getContainerID(), fragmentManager, transaction, fragment, LocatorSpecs.getInstance().getLocationResultArguments());
                }
            });
        }
        // The order matters here: branding must be loaded before it is applied, and localized
        // labels run last so they win over the title from the arguments. These three calls also
        // run when there are no arguments.
        initBrandPropertiesObject();
        applyBrading(view);
        displayLocaleLabels();
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The icon text and typeface are set again on every resume because this view belongs to
        // the activity, not to this fragment.
        txt_res_option_font.setText(R.string.icon_map4);
        txt_res_option_font.setTypeface(tempTypeFace);
        txt_res_option_font.bringToFront();
        // Action-bar branding is applied only here; onResume runs after onCreateView, so it still
        // takes effect on first display.
        applyBrandingActionBar();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    /**
     * Properties are looked up by fully qualified class name; on null a fresh default object is
     * used, so the field is never null after this call.
     */
    private void initBrandPropertiesObject() {
        MZLocatorBrandProperties sel_mzLocatorBrandProperties = (MZLocatorBrandProperties) LocatorSpecs.getInstance().brandManager.getBrandingProperties("com.selvimex.domain.branding.MZLocatorBrandProperties");
        if (sel_mzLocatorBrandProperties != null)
            mzLocatorBrandProperties = sel_mzLocatorBrandProperties;
        else
            mzLocatorBrandProperties = new MZLocatorBrandProperties();
    }

    /**
     * Each property is applied only when it is non-null and non-empty. Sizes go through
     * Float.parseFloat and setTextSize, which uses sp, so "14" becomes 14sp. Colors go through
     * Color.parseColor, which accepts forms such as #RRGGBB and throws IllegalArgumentException on
     * anything it cannot parse.
     */
    private void applyBrading(View view) {
        if (mzLocatorBrandProperties != null) {
            if (mzLocatorBrandProperties.getMapTabTxtSizeListTab() != null && !mzLocatorBrandProperties.getMapTabTxtSizeListTab().equals(""))
                mapTabTxt.setTextSize(Float.parseFloat(mzLocatorBrandProperties.getMapTabTxtSizeListTab()));
            if (mzLocatorBrandProperties.getMapTabTxtColorListTab() != null && !mzLocatorBrandProperties.getMapTabTxtColorListTab().equals(""))
                mapTabTxt.setTextColor(Color.parseColor(mzLocatorBrandProperties.getMapTabTxtColorListTab()));
            if (mzLocatorBrandProperties.getListTabTxtSizeListTab() != null && !mzLocatorBrandProperties.getListTabTxtSizeListTab().equals(""))
                listTabTxt.setTextSize(Float.parseFloat(mzLocatorBrandProperties.getListTabTxtSizeListTab()));
            if (mzLocatorBrandProperties.getListTabTxtColorListTab() != null && !mzLocatorBrandProperties.getListTabTxtColorListTab().equals(""))
                listTabTxt.setTextColor(Color.parseColor(mzLocatorBrandProperties.getListTabTxtColorListTab()));
            if (mzLocatorBrandProperties.getResultTextSizeListTab() != null && !mzLocatorBrandProperties.getResultTextSizeListTab().equals(""))
                txt_result.setTextSize(Float.parseFloat(mzLocatorBrandProperties.getResultTextSizeListTab()));
            if (mzLocatorBrandProperties.getResultTextColorListTab() != null && !mzLocatorBrandProperties.getResultTextColorListTab().equals(""))
                txt_result.setTextColor(Color.parseColor(mzLocatorBrandProperties.getResultTextColorListTab()));
            if (mzLocatorBrandProperties.getDetailsRecordsTextSizeListTab() != null && !mzLocatorBrandProperties.getDetailsRecordsTextSizeListTab().equals(""))
                txt_details_records.setTextSize(Float.parseFloat(mzLocatorBrandProperties.getDetailsRecordsTextSizeListTab()));
            if (mzLocatorBrandProperties.getDetailsRecordsTextColorListTab() != null && !mzLocatorBrandProperties.getDetailsRecordsTextColorListTab().equals(""))
                txt_details_records.setTextColor(Color.parseColor(mzLocatorBrandProperties.getDetailsRecordsTextColorListTab()));
            if (mzLocatorBrandProperties.getDetailsNoOfRecordsTextSizeListTab() != null && !mzLocatorBrandProperties.getDetailsNoOfRecordsTextSizeListTab().equals(""))
                txt_result_loc.setTextSize(Float.parseFloat(mzLocatorBrandProperties.getDetailsNoOfRecordsTextSizeListTab()));
            if (mzLocatorBrandProperties.getDetailsNoOfRecordsTextColorListTab() != null && !mzLocatorBrandProperties.getDetailsNoOfRecordsTextColorListTab().equals(""))
                txt_result_loc.setTextColor(Color.parseColor(mzLocatorBrandProperties.getDetailsNoOfRecordsTextColorListTab()));
        }
    }

    /**
     * For each action-bar view, the icon font is swapped through BrandingHelper first, then size
     * and color follow with the same non-empty checks and parsing rules as applyBrading.
     */
    private void applyBrandingActionBar() {
        if (mzLocatorBrandProperties != null) {
            if (mzLocatorBrandProperties.getAb_backArrowFontName() != null && !mzLocatorBrandProperties.getAb_backArrowFontName().equals("")) {
                BrandingHelper.getInstance();
                BrandingHelper.changeBrandIcon(back_arrow, mzLocatorBrandProperties.getAb_backArrowFontName(), LocatorSpecs.getInstance().activityInstance);
            }
            if (mzLocatorBrandProperties.getAb_backArrowFontSize() != null && !mzLocatorBrandProperties.getAb_backArrowFontSize().equals(""))
                back_arrow.setTextSize(Float.parseFloat(mzLocatorBrandProperties.getAb_backArrowFontSize()));
            if (mzLocatorBrandProperties.getAb_backArrowFontColor() != null && !mzLocatorBrandProperties.getAb_backArrowFontColor().equals(""))
                back_arrow.setTextColor(Color.parseColor(mzLocatorBrandProperties.getAb_backArrowFontColor()));

            if (mzLocatorBrandProperties.getAb_iconMapFontName() != null && !mzLocatorBrandProperties.getAb_iconMapFontName().equals("")) {
                BrandingHelper.getInstance();
                BrandingHelper.changeBrandIcon(txt_res_option_font, mzLocatorBrandProperties.getAb_iconMapFontName(), LocatorSpecs.getInstance().activityInstance);
            }
            if (mzLocatorBrandProperties.getAb_iconMapFontSize() != null && !mzLocatorBrandProperties.getAb_iconMapFontSize().equals(""))
                txt_res_option_font.setTextSize(Float.parseFloat(mzLocatorBrandProperties.getAb_iconMapFontSize()));
            if (mzLocatorBrandProperties.getAb_iconMapFontColor() != null && !mzLocatorBrandProperties.getAb_iconMapFontColor().equals(""))
                txt_res_option_font.setTextColor(Color.parseColor(mzLocatorBrandProperties.getAb_iconMapFontColor()));

            if (mzLocatorBrandProperties.getAb_titleTextSize() != null && !mzLocatorBrandProperties.getAb_titleTextSize().equals(""))
                txt_res_locator_header.setTextSize(Float.parseFloat(mzLocatorBrandProperties.getAb_titleTextSize()));
            if (mzLocatorBrandProperties.getAb_titleTextColor() != null && !mzLocatorBrandProperties.getAb_titleTextColor().equals(""))
                txt_res_locator_header.setTextColor(Color.parseColor(mzLocatorBrandProperties.getAb_titleTextColor()));
        }
    }

    /**
     * The header label is chosen by comparing the title, ignoring case, with two English strings.
     * Any other title keeps the text taken from the arguments. A null lookup means no localized
     * value exists, and the current text is kept.
     */
    private void displayLocaleLabels() {
        if (actionBarTitle.equalsIgnoreCase("Service Locator")) {
            if (LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.LABEL_SERVICE_LOCATOR)) != null)
                txt_res_locator_header.setText(LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.LABEL_SERVICE_LOCATOR)));
        } else if (actionBarTitle.equalsIgnoreCase("Training Locator")) {
            if (LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.LABEL_TRAINING_LOCATOR)) != null)
                txt_res_locator_header.setText(LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.LABEL_TRAINING_LOCATOR)));
        }
        if (LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.LABEL_RESULTS)) != null) {
            txt_result.setText(LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.LABEL_RESULTS)));
        }
        if (LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.LABEL_RECORDS)) != null) {
            // A localized records label equal to "records" in any case, after trimming, such as "
            // RECORDS ", is shown as the fixed text "Records"; any other value is shown exactly as
            // returned.
            if (LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.LABEL_RECORDS)).trim().equalsIgnoreCase("records")) {
                txt_details_records.setText("Records");
            } else {
                txt_details_records.setText(LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.LABEL_RECORDS)));
            }
        }
    }
}

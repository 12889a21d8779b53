/*
 * Shows a list of locations that arrived as a JSON string in the host activity's intent extras.
 * Tapping a row hands the chosen location's name, type and code back to the caller as an activity
 * result and closes the activity. onCreateView does all setup in a fixed order: read extras and
 * build the adapter, wire the custom action bar, load and apply branding, then set localized
 * labels. The action bar's map icon swaps this fragment for the map view fragment in the same
 * container. The inflated view is kept across view re-creations and detached from its old parent
 * in onDestroyView so it can be returned again.
 */
package com.selvimex.registration.fragment;

import android.app.Activity;
import android.content.Intent;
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

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.google.gson.Gson;
import com.selvimex.androidutils.brandingmanager.BrandingHelper;
import com.selvimex.androidutils.localization.LocalizationHelper;
import com.selvimex.domain.branding.MZLocatorBrandProperties;
import com.selvimex.domain.locator.LocationItem;
import com.selvimex.registration.R;
import com.selvimex.registration.adapter.RegLocationsListAdapter;
import com.selvimex.registration.common.RegistrationSpecs;

import java.util.ArrayList;

public class RegLocationsListViewFragment extends Fragment {

    /**
     * Inflated once and reused. Later onCreateView calls return this same view, which
     * onDestroyView has already removed from its previous parent.
     */
    View view;
    LinearLayout mapsTab;

    public ListView listView;
    public ArrayList<LocationItem> locationsList;
    /**
     * These defaults stay in place when the host intent carries no extras, so displayLocaleLabels
     * still has a non-null title to compare.
     */
    public String srcFragment = "";
    public String actionBarTitle = "";
    public String resultLocation = "";
    public String searchedLocation = "";
    public String selectedCategory = "";
    public String selected_res_location = "";
    public  double enteredLattitude = 0;
    public  double enteredLongtitude = 0;

    /**
     * Holds the raw array parsed from the JSON extra. locationsList holds a copy of its entries in
     * the same order, and that list is what the adapter and the click handler read.
     */
    public LocationItem[] locationItem;

    private RegLocationsListAdapter adapter;


    TextView txt_result;
    TextView txt_details_records;
    TextView txt_result_loc;

    TextView mapTabTxt;
    TextView listTabTxt;
    public MZLocatorBrandProperties mzLocatorBrandProperties = new MZLocatorBrandProperties();

    public TextView back_arrow;
    private LinearLayout ll_trimble_wc;
    public TextView txt_res_option_font;
    TextView txt_res_locator_header;


    public final String tagText = "LocationsListViewFragment";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment

        super.onCreateView(inflater,container,savedInstanceState);

        // Only the first call inflates. The findViewById lookups below run on every call, so the
        // view fields always point into this one cached view.
        if(view == null) {
            view = inflater.inflate(R.layout.reg_locations_list_view_fragment_layout, container, false);
        }


        // Loaded lazily and kept for the life of the fragment instance. The field is declared
        // further down, at the tempTypeFace line.
        if(tempTypeFace == null)
            tempTypeFace = Typeface.createFromAsset(getActivity().getAssets(), "fonts/ccmize.ttf");

        mapsTab = (LinearLayout)view.findViewById(R.id.mapTab);
        txt_result_loc = (TextView)view.findViewById(R.id.txt_details_no_of_records);

        listView = (ListView) view.findViewById(R.id.locationsList);
        mapTabTxt = (TextView) view.findViewById(R.id.mapTabTxt);
        listTabTxt = (TextView) view.findViewById(R.id.listTabTxt);

        txt_result = (TextView)view.findViewById(R.id.txt_result);
        txt_details_records = (TextView)view.findViewById(R.id.txt_details_records);


        // All list setup depends on extras being present. Without them, no adapter or click
        // listener is set, but the action bar, branding and labels below are still applied.
        if(getActivity().getIntent().getExtras() != null) {

            srcFragment = getActivity().getIntent().getExtras().getString("srcFragment");
            actionBarTitle = getActivity().getIntent().getExtras().getString("typeOfLocator");

            resultLocation = getActivity().getIntent().getExtras().getString("resultLocations");
            searchedLocation =  getActivity().getIntent().getExtras().getString("searched_location");
            // Each coordinate is stored as a string and parsed here, so "12.5" becomes 12.5. If
            // the key is missing, parseDouble gets null and throws NullPointerException. A
            // non-numeric value throws NumberFormatException.
            enteredLattitude = Double.parseDouble(getActivity().getIntent().getExtras().getString("searched_lattitude"));
            enteredLongtitude = Double.parseDouble(getActivity().getIntent().getExtras().getString("searched_longitude"));

            // Unlike the keys above, these two fall back to an empty string when absent.
            selectedCategory = getActivity().getIntent().getExtras().getString("selectedCategory", "");
            selected_res_location = getActivity().getIntent().getExtras().getString("selected_res_location", "");

            Gson gson = new Gson();
            // Gson maps a JSON array of objects onto LocationItem[]. If it returns null, the steps
            // below turn that into an empty list instead of failing.
            locationItem = gson.fromJson(resultLocation, LocationItem[].class);

            // Capacity matches the parsed array length, or 0 when nothing was parsed.
            locationsList = new ArrayList<LocationItem>(locationItem != null ? locationItem.length : 0);
            if(locationItem != null && locationItem.length > 0) {
                for (int i = 0; i < locationItem.length; i++) {

                    locationsList.add(locationItem[i]);
                }
            }

            if(locationsList != null){
                int sizeOfLocationAvailable = locationsList.size();
            }

            // The adapter gets the searched point as a "lat, lng" string built by double
            // concatenation. For example, 12.5 and 77.0 give "12.5, 77.0".
            adapter = new RegLocationsListAdapter((AppCompatActivity) getActivity(), locationsList, enteredLattitude + ", " + enteredLongtitude);
            listView.setAdapter(adapter);
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {


                    Intent intent = new Intent();
                    Bundle bundle = new Bundle();


                    // The name is taken from the first entry of the item's getIntl() list. Each
                    // location must therefore have at least one entry there, or get(0) throws when
                    // the row is tapped.
                    bundle.putString("purLocationName", locationsList.get(position).getIntl().get(0).getName());
                    bundle.putString("purLocationType", locationsList.get(position).getTypeCode());
                    bundle.putString("purLocationCode", locationsList.get(position).getCode());


                    intent.putExtras(bundle);

                    // RESULT_OK and the three purLocation extras go back to whichever activity
                    // started this one for a result. finish() then closes the whole host activity,
                    // not just this fragment.
                    getActivity().setResult(Activity.RESULT_OK, intent);
                    getActivity().finish();

                }
            });

        }

        // Must run before displayLocaleLabels, because it assigns txt_res_locator_header.
        // Reversing the order would set text on a null view.
        setUpActionBar();

        // Branding properties are loaded before applyBrading reads them. The loader always leaves
        // a non-null object in place.
        initBrandPropertiesObject();
        applyBrading(view);

        displayLocaleLabels();

        return view;
    }

    private Typeface tempTypeFace = null;


    /**
     * Requires the host to be an AppCompatActivity whose support action bar has a custom view
     * containing the back, title and map/list ids. Otherwise the cast or a findViewById result
     * fails.
     */
    public void setUpActionBar(){

        ActionBar actionBar = ((AppCompatActivity)getActivity()).getSupportActionBar();
        // This local back arrow closes the host activity on tap. It is a separate variable from
        // the back_arrow field.
        TextView back_arrow = (TextView)actionBar.getCustomView().findViewById(R.id.txt_actionbar_back);
        back_arrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().finish();
            }
        });

        // The action bar's title is the locator header that displayLocaleLabels fills.
        txt_res_locator_header = (TextView)actionBar.getCustomView().findViewById(R.id.txt_actionbar_title);

        // The map/list toggle is made visible and given the list icon string. Tapping it shows the
        // map view instead.
        TextView textView = (TextView)actionBar.getCustomView().findViewById(R.id.txt_actionbar_maplist);

        textView.setVisibility(View.VISIBLE);
        textView.setText(R.string.icon_list2);

        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Replaces this fragment inside container_reg_purlocation without adding to the
                // back stack. Pressing back afterwards does not return to the list.
                getFragmentManager().beginTransaction().replace(R.id.container_reg_purlocation, new RegPurLocationsMapViewFragment()).commit();
            }
        });


    }


    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Detaching the cached view lets the next onCreateView return it to a new container. Adding a
     * view that still has a parent would throw IllegalStateException.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();

        if(view != null){
            ViewGroup parent = (ViewGroup) view.getParent();
            if (parent != null)
                parent.removeView(view);
        }
    }


    /**
     * The brand manager is queried by the fully qualified class name as a string, and the result
     * is cast to MZLocatorBrandProperties. A null result is replaced with a default instance, so
     * later code never sees null.
     */
    private void initBrandPropertiesObject() {
        mzLocatorBrandProperties = (MZLocatorBrandProperties) RegistrationSpecs.getInstance().brandManager.getBrandingProperties("com.selvimex.domain.branding.MZLocatorBrandProperties");

        if (null == mzLocatorBrandProperties) {
            mzLocatorBrandProperties = new MZLocatorBrandProperties();
        }
    }

    /**
     * Each style attribute is applied only when its value is non-null and non-empty, so the
     * layout's own styling stays otherwise. Sizes are parsed as floats and set as scaled pixels,
     * so "14" gives 14sp. Colors go through Color.parseColor, for example "#FF0000", and an
     * unparseable value throws IllegalArgumentException. Every font family is combined with the
     * style returned by getOverviewDescFontStyle.
     */
    private void applyBrading(View view){

        if (null == mzLocatorBrandProperties) {
            return;
        }

        if (mzLocatorBrandProperties != null) {

            if(mzLocatorBrandProperties.getMapTabTxtSizeListTab()!=null && !mzLocatorBrandProperties.getMapTabTxtSizeListTab().equals("")) {
                mapTabTxt.setTextSize(Float.parseFloat(mzLocatorBrandProperties.getMapTabTxtSizeListTab()));
            }
            if(mzLocatorBrandProperties.getMapTabTxtColorListTab()!=null && !mzLocatorBrandProperties.getMapTabTxtColorListTab().equals("")) {
                mapTabTxt.setTextColor(Color.parseColor(mzLocatorBrandProperties.getMapTabTxtColorListTab()));
            }
            if(mzLocatorBrandProperties.getMapTabTxtFontFamilyListTab()!=null && !mzLocatorBrandProperties.getMapTabTxtFontFamilyListTab().equals("")) {
                mapTabTxt.setTypeface(Typeface.create(mzLocatorBrandProperties.getMapTabTxtFontFamilyListTab(), mzLocatorBrandProperties.getOverviewDescFontStyle()));
            }
            if(mzLocatorBrandProperties.getListTabTxtSizeListTab()!=null && !mzLocatorBrandProperties.getListTabTxtSizeListTab().equals("")) {
                listTabTxt.setTextSize(Float.parseFloat(mzLocatorBrandProperties.getListTabTxtSizeListTab()));
            }
            if(mzLocatorBrandProperties.getListTabTxtColorListTab()!=null && !mzLocatorBrandProperties.getListTabTxtColorListTab().equals("")) {
                listTabTxt.setTextColor(Color.parseColor(mzLocatorBrandProperties.getListTabTxtColorListTab()));
            }
            if(mzLocatorBrandProperties.getListTabTxtFontFamilyListTab()!=null && !mzLocatorBrandProperties.getListTabTxtFontFamilyListTab().equals("")) {
                listTabTxt.setTypeface(Typeface.create(mzLocatorBrandProperties.getListTabTxtFontFamilyListTab(), mzLocatorBrandProperties.getOverviewDescFontStyle()));
            }

            if(mzLocatorBrandProperties.getResultTextSizeListTab()!=null && !mzLocatorBrandProperties.getResultTextSizeListTab().equals("")) {
                txt_result.setTextSize(Float.parseFloat(mzLocatorBrandProperties.getResultTextSizeListTab()));
            }
            if(mzLocatorBrandProperties.getResultTextColorListTab()!=null && !mzLocatorBrandProperties.getResultTextColorListTab().equals("")) {
                txt_result.setTextColor(Color.parseColor(mzLocatorBrandProperties.getResultTextColorListTab()));
            }
            if(mzLocatorBrandProperties.getResultTextFontFamilyListTab()!=null && !mzLocatorBrandProperties.getResultTextFontFamilyListTab().equals("")) {
                txt_result.setTypeface(Typeface.create(mzLocatorBrandProperties.getResultTextFontFamilyListTab(),  mzLocatorBrandProperties.getOverviewDescFontStyle()));
            }

            if(mzLocatorBrandProperties.getDetailsRecordsTextSizeListTab()!=null && !mzLocatorBrandProperties.getDetailsRecordsTextSizeListTab().equals("")) {
                txt_details_records.setTextSize(Float.parseFloat(mzLocatorBrandProperties.getDetailsRecordsTextSizeListTab()));
            }
            if(mzLocatorBrandProperties.getDetailsRecordsTextColorListTab()!=null && !mzLocatorBrandProperties.getDetailsRecordsTextColorListTab().equals("")) {
                txt_details_records.setTextColor(Color.parseColor(mzLocatorBrandProperties.getDetailsRecordsTextColorListTab()));
            }
            if(mzLocatorBrandProperties.getDetailsRecordsTextFontFamilyListTab()!=null && !mzLocatorBrandProperties.getDetailsRecordsTextFontFamilyListTab().equals("")) {
                txt_details_records.setTypeface(Typeface.create(mzLocatorBrandProperties.getDetailsRecordsTextFontFamilyListTab(), mzLocatorBrandProperties.getOverviewDescFontStyle()));
            }


            // txt_result_loc is bound to the txt_details_no_of_records id, so these three settings
            // style the record count.
            if(mzLocatorBrandProperties.getDetailsNoOfRecordsTextSizeListTab()!=null && !mzLocatorBrandProperties.getDetailsNoOfRecordsTextSizeListTab().equals("")) {
                txt_result_loc.setTextSize(Float.parseFloat(mzLocatorBrandProperties.getDetailsNoOfRecordsTextSizeListTab()));
            }
            if(mzLocatorBrandProperties.getDetailsNoOfRecordsTextColorListTab()!=null && !mzLocatorBrandProperties.getDetailsNoOfRecordsTextColorListTab().equals("")) {
                txt_result_loc.setTextColor(Color.parseColor(mzLocatorBrandProperties.getDetailsNoOfRecordsTextColorListTab()));
            }
            if(mzLocatorBrandProperties.getDetailsNoOfRecordsTextFontFamilyListTab()!=null && !mzLocatorBrandProperties.getDetailsNoOfRecordsTextFontFamilyListTab().equals("")) {
                txt_result_loc.setTypeface(Typeface.create(mzLocatorBrandProperties.getDetailsNoOfRecordsTextFontFamilyListTab(),  mzLocatorBrandProperties.getOverviewDescFontStyle()));
            }
        }
    }

    private void applyBrandingActionBar(){

        if (null == mzLocatorBrandProperties) {
            return;
        }

        if(mzLocatorBrandProperties != null){

            if(mzLocatorBrandProperties.getAb_backArrowFontName()!=null && !mzLocatorBrandProperties.getAb_backArrowFontName().equals(""))
                BrandingHelper.getInstance().changeBrandIcon(back_arrow, mzLocatorBrandProperties.getAb_backArrowFontName(), getActivity());
            if(mzLocatorBrandProperties.getAb_backArrowFontSize()!=null && !mzLocatorBrandProperties.getAb_backArrowFontSize().equals(""))
                back_arrow.setTextSize(Float.parseFloat(mzLocatorBrandProperties.getAb_backArrowFontSize()));
            if(mzLocatorBrandProperties.getAb_backArrowFontColor()!=null && !mzLocatorBrandProperties.getAb_backArrowFontColor().equals(""))
                back_arrow.setTextColor(Color.parseColor(mzLocatorBrandProperties.getAb_backArrowFontColor()));

            if(mzLocatorBrandProperties.getAb_iconMapFontName()!=null && !mzLocatorBrandProperties.getAb_iconMapFontName().equals(""))
                BrandingHelper.getInstance().changeBrandIcon(txt_res_option_font, mzLocatorBrandProperties.getAb_iconMapFontName(), getActivity());
            if(mzLocatorBrandProperties.getAb_iconMapFontSize()!=null && !mzLocatorBrandProperties.getAb_iconMapFontSize().equals(""))
                txt_res_option_font.setTextSize(Float.parseFloat(mzLocatorBrandProperties.getAb_iconMapFontSize()));
            if(mzLocatorBrandProperties.getAb_iconMapFontColor()!=null && !mzLocatorBrandProperties.getAb_iconMapFontColor().equals(""))
                txt_res_option_font.setTextColor(Color.parseColor(mzLocatorBrandProperties.getAb_iconMapFontColor()));

            if(mzLocatorBrandProperties.getAb_titleTextSize()!=null && !mzLocatorBrandProperties.getAb_titleTextSize().equals(""))
                txt_res_locator_header.setTextSize(Float.parseFloat(mzLocatorBrandProperties.getAb_titleTextSize()));
            if(mzLocatorBrandProperties.getAb_titleTextColor()!=null && !mzLocatorBrandProperties.getAb_titleTextColor().equals(""))
                txt_res_locator_header.setTextColor(Color.parseColor(mzLocatorBrandProperties.getAb_titleTextColor()));
            if(mzLocatorBrandProperties.getAb_titleTextFontFamily()!=null && !mzLocatorBrandProperties.getAb_titleTextFontFamily().equals(""))
                txt_res_locator_header.setTypeface(Typeface.create(mzLocatorBrandProperties.getAb_titleTextFontFamily(), mzLocatorBrandProperties.getOverviewDescFontStyle()));

        }
    }

    /**
     * The header text depends on actionBarTitle, matched case-insensitively against the two
     * locator names; any other title leaves the header as it is. Each label is looked up in
     * LocalizationHelper by the key stored in a string resource, and it replaces the text only
     * when the lookup is non-null.
     */
    private void displayLocaleLabels(){

        if(actionBarTitle.equalsIgnoreCase("Service Locator")){
            if(LocalizationHelper.
                    getInstance().
                    getLabelDisplayValue(getResources().
                            getString(R.string.LABEL_SERVICE_LOCATOR))!=null){
                txt_res_locator_header.setText(LocalizationHelper.getInstance().getLabelDisplayValue(getResources().
                        getString(R.string.LABEL_SERVICE_LOCATOR)));
            }
        }else if(actionBarTitle.equalsIgnoreCase("Training Locator")){
            if(LocalizationHelper.
                    getInstance().
                    getLabelDisplayValue(getResources().
                            getString(R.string.LABEL_TRAINING_LOCATOR))!=null){
                txt_res_locator_header.setText(LocalizationHelper.getInstance().getLabelDisplayValue(getResources().
                        getString(R.string.LABEL_TRAINING_LOCATOR)));
            }
        }
        if(LocalizationHelper.
                getInstance().
                getLabelDisplayValue(getResources().
                        getString(R.string.LABEL_RESULTS))!=null){
            txt_result.setText(LocalizationHelper.getInstance().getLabelDisplayValue(getResources().
                    getString(R.string.LABEL_RESULTS)));
        }
        if(LocalizationHelper.
                getInstance().
                getLabelDisplayValue(getResources().
                        getString(R.string.LABEL_RECORDS))!=null){
            // A records label equal to "records" after trimming, in any case, is shown as
            // "Records". For example, " RECORDS " becomes "Records". Any other value is shown
            // exactly as returned.
            if(LocalizationHelper.
                    getInstance().
                    getLabelDisplayValue(getResources().
                            getString(R.string.LABEL_RECORDS)).trim().equalsIgnoreCase("records")){
                txt_details_records.setText("Records");
            }else {
                txt_details_records.setText(LocalizationHelper.getInstance().getLabelDisplayValue(getResources().
                        getString(R.string.LABEL_RECORDS)));
            }

        }
    }
}

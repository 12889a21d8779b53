/*
 * Shows the serial records related to a single part as a list inside the part-information screen.
 * onCreateView inflates the layout, builds a section header whose arrows step to neighbouring
 * sections, and then reads the part JSON from the host activity's intent. When that part has a
 * code, it builds a list searched by that code and places it under the header. Tapping a row reads
 * the row's master_Id and posts it to the part-serial service on a shared thread pool. On a
 * SUCCESS reply, the first returned item is handed as JSON to PartRelatedSerialViewFragment.
 */
package com.selvimex.partinformation.fragments;

import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.google.gson.Gson;
import com.selvimex.AsyncTaskListener;
import com.selvimex.AsyncTaskManager;
import com.selvimex.CommonUtilities;
import com.selvimex.androidutils.actionbar.NavigationHandler;
import com.selvimex.androidutils.localization.LocalizationHelper;
import com.selvimex.androidutils.networkconnection.ConnectionManager;
import com.selvimex.domain.MizeResponse;
import com.selvimex.domain.SearchRequestAttribute;
import com.selvimex.domain.home.Attributes;
import com.selvimex.domain.home.HomeList;
import com.selvimex.domain.part.PartSerial;
import com.selvimex.domain.partscatalog.Part;
import com.selvimex.partinformation.activity.PartInformationActivity;
import com.selvimex.partinformation.asynctask.GetPartSerialInfoAsyncPost;
import com.selvimex.partinformation.common.FragmentSlider;
import com.selvimex.partinformation.common.GetListView;
import com.selvimex.partinformation.common.PartActionHandler;
import com.selvimex.partscatalog.R;
import com.selvimex.partscatalog.common.PartsCatalogSpecs;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * Hosted by PartInformationActivity, whose static txtcrossimg, getInstance() and navigation drawer
 * it reconfigures every time its view is created.
 */
public class PartRltdPartSerialFragment extends Fragment {

    /**
     * Receives the inflated section header; it must be looked up before setUpSectionHeader adds to
     * it.
     */
    private LinearLayout ll_header;
    /**
     * Container into which the GetListView's list is added once the part is known.
     */
    private LinearLayout partseraillistlayout;
    /**
     * Loaded from the asset font in onCreateView and applied to the arrows, the five dots and the
     * activity's shared back icon.
     */
    Typeface typeFace;

    private TextView leftArrow;
    private TextView rightArrow;

    /**
     * The five dot indicators are only looked up and given the icon font here; nothing in this
     * class changes their text or visibility.
     */
    private TextView circle_Indicator1;
    private TextView circle_Indicator2;
    private TextView circle_Indicator3;
    private TextView circle_Indicator4;
    private TextView circle_Indicator5;

    private TextView prodInfoHeaderTxt;

    ArrayList<HomeList> listItems;

    /**
     * Parsed from the intent's "partObj" extra; getAttributes reads its code, so it must be set
     * before the list is built.
     */
    Part part;

    /**
     * Built only when the part has a code; getSerialId reads the tapped row's attributes back from
     * it.
     */
    private GetListView getPartView;

    /**
     * Stays null when the slider map has no usable "PRTRLTDSERIAL" entry, in which case the arrows
     * fall back to PartInfoSummaryFragment.instance.
     */
    FragmentSlider fragmentSlider;

    /**
     * Asset name whose JSON is loaded through CommonUtilities and passed to GetListView together
     * with the search attributes.
     */
    public final String LABEL_LOOKUP_SEARCH_PARTSERIAL_JSON = "relatedpart_partserial.json";

    /**
     * Builds the whole screen in a fixed order: font, view lookups, header, list, back icon,
     * drawer. Each later step depends on the fields set by the earlier ones.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // attachToRoot is false because the fragment manager attaches the returned view to the
        // container itself.
        View partrltserialview = inflater.inflate(
                R.layout.fragment_part_rltd_part_serial, container, false);

        // Must run before setUpSectionHeader, which applies this typeface to the header's arrows
        // and dots.
        typeFace = Typeface.createFromAsset(getActivity().getAssets(), "fonts/ccmize.ttf");

        // Must precede setUpSectionHeader, because the header is added into ll_header, which is
        // looked up here.
        intializeViews(partrltserialview);


        setUpSectionHeader();


        // Any failure while parsing or building the list is printed and swallowed, so the header
        // and back icon are still set up, with no list shown.
        try {
            if (getActivity().getIntent().getStringExtra("partObj")
                    != null) {
                JSONObject jsonobj = new JSONObject(getActivity().getIntent()
                        .getStringExtra("partObj"));
                // org.json's getJSONObject throws JSONException when "part" is missing or is not
                // an object, which the surrounding catch absorbs.
                if (jsonobj.getJSONObject("part") != null) {
                    Gson gson = new Gson();
                    part = gson.fromJson(jsonobj.getJSONObject("part").toString(),
                            Part.class);
                    // getAttributes uses the code as the search value, so the list is built only
                    // for a part that has one.
                    if (part != null && part.getCode() != null) {
                        // The list is identified as "Related_PartSerial" against "partsinfo.db"
                        // and filtered by the single master_PartNumber attribute.
                        getPartView = new GetListView(
                                (AppCompatActivity) getActivity(),
                                "Related_PartSerial", "partsinfo.db",
                                getAttributes(),
                                CommonUtilities.getInstance().getJsonFromLoaddedAssets(
                                        getActivity(), LABEL_LOOKUP_SEARCH_PARTSERIAL_JSON));
                        partseraillistlayout.addView(getPartView.getPartListView());

                        getPartView
                                .getPartListView()
                                .setOnItemClickListener(
                                        new AdapterView.OnItemClickListener() {

                                            @Override
                                            public void onItemClick(
                                                    AdapterView<?> arg0, View arg1,
                                                    int position, long arg3) {

                                                // getSerialId can return null when the row has no
                                                // non-null master_Id, and that null is then sent as
                                                // the request id.
                                                getSerialDetails(getSerialId(position));


                                            }

                                        });
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The activity's shared back icon is repointed every time this view is created; tapping it
        // replaces the container's content with a new PartInfoSummaryFragment.
        PartInformationActivity.txtcrossimg
                .setText(PartsCatalogSpecs.getInstance().getActivityInstance()
                        .getResources().getString(R.string.PARTS_CATALOG_ICON_LEFT_ARROW));
        PartInformationActivity.txtcrossimg.setTypeface(typeFace);
        PartInformationActivity.txtcrossimg
                .setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View arg0) {

                        NavigationHandler navObj = NavigationHandler
                                .getInstance();
                        FragmentTransaction trans = getActivity()
                                .getSupportFragmentManager()
                                .beginTransaction();
                        navObj.navigateToFragment(
                                R.id.container_frame,
                                getActivity().getSupportFragmentManager(),
                                trans,
                                new PartInfoSummaryFragment());


                    }
                });


        // The left navigation drawer is enabled only when the activity has created one.
        if (PartInformationActivity.getInstance().mzNavigationdrawer!=null)
        {
            PartInformationActivity.getInstance().mzNavigationdrawer.enableLeftNavDrawer();
        }


        return partrltserialview;
    }

    // VIEW INITIALIZE
    private void intializeViews(View partrltserialview) {
        ll_header = (LinearLayout) partrltserialview
                .findViewById(R.id.ll_header);
        partseraillistlayout = (LinearLayout) partrltserialview
                .findViewById(R.id.partseraillistlayout);

    }

    // SETTING SEARCH TERM
    private List<SearchRequestAttribute> getAttributes() {
        List<SearchRequestAttribute> values = new ArrayList<SearchRequestAttribute>();

        SearchRequestAttribute searchKey1 = new SearchRequestAttribute();
        searchKey1.setName("master_PartNumber");
        searchKey1.setValue(part.getCode());
        values.add(searchKey1);

        return values;
    }


    /**
     * Inflates the section header without a parent, wires its arrows to the section slider, styles
     * the icons, sets the localized title, and finally adds the header to ll_header.
     */
    private void setUpSectionHeader() {
        View header = getActivity().getLayoutInflater().inflate(
                R.layout.partinfo_section_layout, null);
        leftArrow = (TextView) header
                .findViewById(R.id.txt_reg_section_leftarrow);
        rightArrow = (TextView) header
                .findViewById(R.id.txt_reg_section_rightarrow);

        // The slider is taken only when the map exists, is non-empty and holds a non-null entry
        // for this section's key.
        if (PartActionHandler.getInstance().getFragmentSliderMap() != null &&
                PartActionHandler.getInstance().getFragmentSliderMap().size() > 0 &&
                PartActionHandler.getInstance().getFragmentSliderMap().containsKey("PRTRLTDSERIAL") &&
                PartActionHandler.getInstance().getFragmentSliderMap().get("PRTRLTDSERIAL") != null) {
            fragmentSlider = PartActionHandler.getInstance().getFragmentSliderMap().get("PRTRLTDSERIAL");
        }

        // With a slider, moves to its previous screen code, or does nothing if that code is null.
        // Without one, asks PartInfoSummaryFragment.instance to step back from this section's key.
        leftArrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (fragmentSlider != null) {
                    if (fragmentSlider.getPrvScreenCode() != null) {
                        PartActionHandler.getInstance().moveToFragment(fragmentSlider.getPrvScreenCode(),
                                (AppCompatActivity) getActivity());
                    }
                }else{
                    PartInfoSummaryFragment.instance.moveToPrevFragment("PRTRLTDSERIAL");
                }
            }
        });



        // Mirrors the left arrow: it uses the slider's next screen code, or delegates to
        // PartInfoSummaryFragment.instance when no slider was found.
        rightArrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (fragmentSlider != null) {
                    if (fragmentSlider.getNextScreenCode() != null) {
                        PartActionHandler.getInstance().moveToFragment(fragmentSlider.getNextScreenCode(),
                                (AppCompatActivity) getActivity());
                    }
                }else{
                    PartInfoSummaryFragment.instance.moveToNextFragment("PRTRLTDSERIAL");
                }
            }
        });

        circle_Indicator1 = (TextView) header.findViewById(R.id.tv_cc_home_section_name_dot_1);
        circle_Indicator2 = (TextView) header.findViewById(R.id.tv_cc_home_section_name_dot_2);
        circle_Indicator3 = (TextView) header.findViewById(R.id.tv_cc_home_section_name_dot_3);
        circle_Indicator4 = (TextView) header.findViewById(R.id.tv_cc_home_section_name_dot_4);
        circle_Indicator5 = (TextView) header.findViewById(R.id.tv_cc_home_section_name_dot_5);

        prodInfoHeaderTxt = (TextView) header.findViewById(R.id.txt_section_header);

        leftArrow.setTypeface(typeFace);
        rightArrow.setTypeface(typeFace);
        circle_Indicator1.setTypeface(typeFace);
        circle_Indicator2.setTypeface(typeFace);
        circle_Indicator3.setTypeface(typeFace);
        circle_Indicator4.setTypeface(typeFace);
        circle_Indicator5.setTypeface(typeFace);

        // setting section header title
        prodInfoHeaderTxt.setText(LocalizationHelper.getInstance().getLocaleString(PartsCatalogSpecs.getInstance().getActivityInstance(),
                R.string.lclpartserial, R.string.partserial));


        // Added last, so every view in the header is already styled and wired when it becomes
        // visible.
        ll_header.addView(header);


    }

    /**
     * Returns the value of the first attribute named master_Id, ignoring case, whose value is
     * non-null; otherwise returns null. For attributes [master_PartNumber=P1, MASTER_ID=42], it
     * returns "42". The position must index into getPartView's home lists.
     */
    private String getSerialId(int position) {
        Attributes[] attriBut = getPartView.getHomeLists().get(position).getAttributes();
        String serialId = null;
        for (int k = 0; k < attriBut.length; k++) {

            if (attriBut[k].getName().equalsIgnoreCase("master_Id")
                    && attriBut[k].getValue() != null)
                return attriBut[k].getValue();

        }
        return serialId;
    }

    /**
     * Sends the id to the part-serial service and, on success, opens the detail view. The listener
     * reacts only to completion; the start and progress callbacks are empty.
     */
    private void getSerialDetails(String partId) {
        final AsyncTaskListener partserialListener = new AsyncTaskListener() {
            @Override
            public void OnTaskStarted() {


            }

            @Override
            public void OnTaskInProgress(int progress) {


            }

            @Override
            public void OnTaskCompleted(MizeResponse mizeResponse) {
                // A null response or missing meta ends the flow silently, with no message shown.
                if (mizeResponse != null && mizeResponse.getMeta() != null) {
                    Gson gson = new Gson();
                    // The status match ignores case. Only the first item is used, and an empty
                    // item list throws IndexOutOfBoundsException, which the inner catch prints.
                    if (mizeResponse.getMeta().getStatus()
                            .equalsIgnoreCase("SUCCESS")
                            && mizeResponse.getItems() != null) {

                        try {
                            String response = gson
                                    .toJson((mizeResponse.getItems().get(0)));
                            moveToSerialInfoFragment(response);

                        } catch (Exception e) {
                            e.printStackTrace();
                        }


                    }

                }
            }
        };

        // The async post receives both the id and the relative service path "/partSerial" in one
        // Bundle.
        Bundle params = new Bundle();
        params.putString("id", partId);
        params.putString("serviceURL", "/partSerial");
        // When offline, no request is made, and an INFO dialog with the network message and an OK
        // button is shown instead.
        if (ConnectionManager.getInstance().isInternetAvailable(getActivity())) {
            GetPartSerialInfoAsyncPost asyncPost = new GetPartSerialInfoAsyncPost(
                    (AppCompatActivity) getActivity(), params,
                    partserialListener);
            // Runs on AsyncTaskManager's shared pool instead of AsyncTask's default serial
            // executor, so it is not queued behind other tasks.
            asyncPost.executeOnExecutor(AsyncTaskManager.THREAD_POOL);
        } else {
            CommonUtilities
                    .getInstance()
                    .showDialog(
                            PartsCatalogSpecs.getInstance().getActivityInstance(),
                            null,
                            PartsCatalogSpecs.getInstance().getActivityInstance()
                                    .getString(
                                            R.string.INFO),
                            PartsCatalogSpecs.getInstance().getActivityInstance()
                                    .getString(
                                            R.string.Label_netWorkMsg),
                            PartsCatalogSpecs.getInstance().getActivityInstance()
                                    .getString(
                                            R.string.OK));
        }

    }


    /**
     * The JSON is parsed into a PartSerial only to check that it maps and to print it. The raw
     * string itself goes into the bundle under "parrtserilobj". A parse failure is caught and no
     * navigation happens.
     */
    private void moveToSerialInfoFragment(String parrtserilobj) {
        if (parrtserilobj != null) {

            PartSerial srl;
            try {
                srl = new Gson().fromJson(parrtserilobj, PartSerial.class);
                System.out.println("Part Serial " + srl);

                Bundle b = new Bundle();
                b.putString("parrtserilobj",
                        parrtserilobj);

                // Replaces container_frame with a new PartRelatedSerialViewFragment that carries
                // the bundle, through the shared NavigationHandler.
                NavigationHandler navObj = NavigationHandler.getInstance();
                FragmentTransaction trans = getActivity()
                        .getSupportFragmentManager().beginTransaction();
                navObj.navigateToFragment(
                        R.id.container_frame,
                        PartInformationActivity
                                .getInstance()
                                .getSupportFragmentManager(), trans,
                        new PartRelatedSerialViewFragment(), b);
            } catch (Exception excep) {
                excep.printStackTrace();
            }
        }
    }


}

/*
 * Shows the stock items linked to a single part as a list inside the part-information screen.
 * onCreateView builds a section header with slider arrows, reads the part JSON from the activity's
 * intent, and lists stock entries whose item type is Part and whose item code equals the part's
 * code. The list reuses the serial fragment's layout and container. The class also carries the
 * serial-screen helpers: getSerialId, a "/partSerial" request through GetPartSerialInfoAsyncPost,
 * and a hand-off to PartRelatedSerialViewFragment. The header must be built after the view
 * lookups, and the list only after the part is parsed.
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
 * Depends on PartInformationActivity's static txtcrossimg and getInstance(), which it reconfigures
 * on each view creation.
 */
public class PartRltdPartStockItemFragment extends Fragment {

    /**
     * Host for the section header that setUpSectionHeader inflates and appends.
     */
    private LinearLayout ll_header;
    /**
     * Despite its name, this holds the stock-item list, since the serial layout is reused.
     */
    private LinearLayout partseraillistlayout;
    /**
     * The icon font from assets, shared by the header widgets and the activity's back icon.
     */
    Typeface typeFace;

    private TextView leftArrow;
    private TextView rightArrow;

    /**
     * These dots only receive the icon font here; this class sets no text or visibility on them.
     */
    private TextView circle_Indicator1;
    private TextView circle_Indicator2;
    private TextView circle_Indicator3;
    private TextView circle_Indicator4;
    private TextView circle_Indicator5;

    private TextView prodInfoHeaderTxt;

    ArrayList<HomeList> listItems;

    /**
     * Filled from the intent JSON; getAttributes needs its code, so the list is created only after
     * this is set.
     */
    Part part;

    /**
     * Created only when the part has a code; getSerialId reads rows from it.
     */
    private GetListView getPartView;

    /**
     * Remains null unless the slider map holds a non-null "PRTSTKITM" entry.
     */
    FragmentSlider fragmentSlider;

    /**
     * Names the asset holding this list's label lookup JSON, which is read through
     * CommonUtilities.
     */
    public final String LABEL_LOOKUP_SEARCH_PARTSERIAL_JSON = "relatedpart_stockitem.json";

    /**
     * Sets up the font, the view references, the header, the stock list, the back icon and the
     * drawer, in that order, because each step uses fields set by the previous ones.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // Reuses the part-serial layout; the fragment manager attaches it, hence attachToRoot is
        // false.
        View partrltserialview = inflater.inflate(
                R.layout.fragment_part_rltd_part_serial, container, false);

        // Created before the header so the arrows and dots can be styled.
        typeFace = Typeface.createFromAsset(getActivity().getAssets(), "fonts/ccmize.ttf");

        // ll_header is needed by setUpSectionHeader, so the lookups come first.
        intializeViews(partrltserialview);


        setUpSectionHeader();


        // A malformed or missing "part" object (getJSONObject throws JSONException) is caught and
        // printed, leaving the screen without a list.
        try {
            if (getActivity().getIntent().getStringExtra("partObj")
                    != null) {
                JSONObject jsonobj = new JSONObject(getActivity().getIntent()
                        .getStringExtra("partObj"));
                if (jsonobj.getJSONObject("part") != null) {
                    Gson gson = new Gson();
                    part = gson.fromJson(jsonobj.getJSONObject("part").toString(),
                            Part.class);
                    // The list query filters on the part's code, so it is built only when a code
                    // exists.
                    if (part != null && part.getCode() != null) {
                        // The list is named "RelatedStockItem", reads "partsinfo.db", and is
                        // filtered by the two equality attributes from getAttributes.
                        getPartView = new GetListView(
                                (AppCompatActivity) getActivity(),
                                "RelatedStockItem", "partsinfo.db",
                                getAttributes(),
                                CommonUtilities.getInstance().getJsonFromLoaddedAssets(
                                        getActivity(), LABEL_LOOKUP_SEARCH_PARTSERIAL_JSON));
                        partseraillistlayout.addView(getPartView.getPartListView());

                        getPartView
                                .getPartListView()
                                .setOnItemClickListener(new AdapterView.OnItemClickListener() {

                                    // Row taps are received here, and the handler body takes no
                                    // action.
                                    @Override
                                    public void onItemClick(
                                            AdapterView<?> arg0, View arg1,
                                            int position, long arg3) {

                                    }

                                });
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Points the activity's shared back icon at a fresh PartInfoSummaryFragment in
        // container_frame, overriding any handler set by another section.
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


        // Enables the left drawer only if the activity created one.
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
        searchKey1.setName("master_ItemType");
        searchKey1.setValue("Part");
        searchKey1.setCondition("EQ");
        values.add(searchKey1);

        SearchRequestAttribute searchKey = new SearchRequestAttribute();
        searchKey.setName("master_ItemCode");
        searchKey.setValue(part.getCode());
        searchKey.setCondition("EQ");
        values.add(searchKey);

        return values;
    }


    /**
     * Inflates the header without a parent, wires the arrows through the "PRTSTKITM" slider,
     * applies the font, sets the localized title, and adds the header to ll_header last.
     */
    private void setUpSectionHeader() {
        View header = getActivity().getLayoutInflater().inflate(
                R.layout.partinfo_section_layout, null);
        leftArrow = (TextView) header
                .findViewById(R.id.txt_reg_section_leftarrow);
        rightArrow = (TextView) header
                .findViewById(R.id.txt_reg_section_rightarrow);

        // All four checks must pass; otherwise fragmentSlider keeps its default null.
        if(PartActionHandler.getInstance().getFragmentSliderMap()!=null &&
                PartActionHandler.getInstance().getFragmentSliderMap().size()>0 &&
                PartActionHandler.getInstance().getFragmentSliderMap().containsKey("PRTSTKITM") &&
                PartActionHandler.getInstance().getFragmentSliderMap().get("PRTSTKITM")!=null){
            fragmentSlider=PartActionHandler.getInstance().getFragmentSliderMap().get("PRTSTKITM");
        }

        // Uses the slider's previous screen code when one is set. With no slider, it asks
        // PartInfoSummaryFragment.instance to move back from "PRTSTKITM".
        leftArrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(fragmentSlider!=null){
                    if(fragmentSlider.getPrvScreenCode()!=null){
                       PartActionHandler.getInstance().moveToFragment(fragmentSlider.getPrvScreenCode(),
                               (AppCompatActivity)getActivity());
                    }
                }else{
                    PartInfoSummaryFragment.instance.moveToPrevFragment("PRTSTKITM");
                }
            }
        });

        // Moves to the slider's next screen code when both the slider and that code are non-null.
        // This arrow has no summary-fragment branch, so a click with no slider leads nowhere.
        rightArrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(fragmentSlider!=null){
                    if(fragmentSlider.getNextScreenCode()!=null){
                        PartActionHandler.getInstance().moveToFragment(fragmentSlider.getNextScreenCode(),
                                (AppCompatActivity)getActivity());
                    }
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
                R.string.lcl_part_stock_item, R.string.partstockitem));



        ll_header.addView(header);


    }

    /**
     * Scans the row's attributes and returns the first non-null value whose name matches
     * master_Id, ignoring case, or null if there is none. With [master_ItemCode=A-100,
     * master_Id=7], it returns "7".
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
     * Requests serial details for an id and opens the detail fragment on success. Only the
     * completion callback does any work.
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
                // A null response or null meta ends quietly, without feedback to the user.
                if (mizeResponse != null && mizeResponse.getMeta() != null) {
                    Gson gson = new Gson();
                    // The status must equal SUCCESS, ignoring case. Only item 0 is forwarded, and
                    // an empty list raises an exception that the inner catch prints.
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

        // The id and the "/partSerial" service path travel together in this Bundle to
        // GetPartSerialInfoAsyncPost.
        Bundle params = new Bundle();
        params.putString("id", partId);
        params.putString("serviceURL", "/partSerial");
        // Without connectivity, no task is started, and an informational network dialog is shown
        // instead.
        if (ConnectionManager.getInstance().isInternetAvailable(getActivity())) {
            GetPartSerialInfoAsyncPost asyncPost = new GetPartSerialInfoAsyncPost(
                    (AppCompatActivity) getActivity(), params,
                    partserialListener);
            // Submitted to AsyncTaskManager's thread pool so it can run alongside other tasks.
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
     * Parses the JSON into a PartSerial only to validate and print it, then passes the unparsed
     * string under "parrtserilobj". A parse error stops navigation.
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

                // Swaps container_frame to a new PartRelatedSerialViewFragment carrying the
                // bundle, through NavigationHandler.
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

/*
 * Shows the part kits related to the part passed in the host activity's intent, and opens the
 * details of a tapped kit in another activity. onCreateView parses the "partObj" extra into a Part
 * and builds a GetListView filtered on the part's code. A row click resolves the row's id with
 * getSerialId, and getRelatedPartKitDetails posts a "/part/kit" request for that id on a pool
 * thread. Its callback sends the first returned item, as JSON, to moveToPartKitInfo. A section
 * header's arrows move between sibling sections through the slider entry keyed "PRTRLTDKIT", and
 * the activity's shared cross icon becomes a back arrow to the summary fragment.
 */
package com.selvimex.partinformation.fragments;

import android.content.Intent;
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
import com.selvimex.domain.part.PartKit;
import com.selvimex.domain.partscatalog.Part;
import com.selvimex.partinformation.activity.PartInformationActivity;
import com.selvimex.partinformation.activity.PartRltdPartKitViewActivity;
import com.selvimex.partinformation.asynctask.GetPartSerialInfoAsyncPost;
import com.selvimex.partinformation.common.FragmentSlider;
import com.selvimex.partinformation.common.GetListView;
import com.selvimex.partinformation.common.PartActionHandler;
import com.selvimex.partscatalog.R;
import com.selvimex.partscatalog.common.PartsCatalogSpecs;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class PartRltdPartKitFragment extends Fragment {

    /**
     * Asset file whose JSON, read through CommonUtilities.getJsonFromLoaddedAssets, is handed to
     * GetListView with the list key and database name.
     */
    public final String LABEL_LOOKUP_SEARCH_PARTKIT_JSON = "relatedpart_partkit.json";

    /**
     * Created only once a part with a non-null code has been parsed; getSerialId reads its loaded
     * rows by click position.
     */
    private GetListView getPartView;
    private LinearLayout partkitlistlayout, ll_header;
    Typeface typeFace;
    private TextView circle_Indicator1, circle_Indicator2, circle_Indicator3, circle_Indicator4,
            circle_Indicator5, prodInfoHeaderTxt, leftArrow, rightArrow;
    /**
     * Cleared and refilled by getSerialId on each click, and set again by the response callback
     * before moveToPartKitInfo reads it.
     */
    String serialId;
    Part part;
    PartKit partKit;
    /**
     * Stays null unless the action handler's slider map holds a non-null "PRTRLTDKIT" entry; the
     * arrow handlers then fall back to PartInfoSummaryFragment.
     */
    FragmentSlider fragmentSlider;

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_partrltd_partkit, container, false);

        // Must be loaded before setUpSectionHeader, which applies it to the arrows and the five
        // indicator dots.
        typeFace = Typeface.createFromAsset(getActivity().getAssets(), "fonts/ccmize.ttf");

        // Must run before setUpSectionHeader, which appends the header to ll_header.
        intializeViews(view);
        setUpSectionHeader();

        try {
            // Without a "partObj" extra no list is built and the fragment shows only the header.
            if (getActivity().getIntent().getStringExtra("partObj") != null) {
                JSONObject partInfoJson = new JSONObject(getActivity().getIntent().getStringExtra("partObj"));

                // org.json's getJSONObject throws when "part" is absent, so that case ends in the
                // catch below and no list is built.
                if (partInfoJson.getJSONObject("part") != null) {
                    Gson gson = new Gson();
                    part = gson.fromJson(partInfoJson.getJSONObject("part").toString(), Part.class);

                    if (part != null) {
                        if (part.getCode() != null) {
                            List<SearchRequestAttribute> selectedAttrList = getAttributes();
                            // Rows come from the "Related_PartKit" list in "partsinfo.db",
                            // filtered by the single master_PartNumber attribute from
                            // getAttributes.
                            getPartView = new GetListView((AppCompatActivity) getActivity(), "Related_PartKit", "partsinfo.db", selectedAttrList,
                                    CommonUtilities.getInstance().getJsonFromLoaddedAssets(getActivity(), LABEL_LOOKUP_SEARCH_PARTKIT_JSON));
                            partkitlistlayout.addView(getPartView.getPartListView());

                            getPartView.getPartListView().setOnItemClickListener(new AdapterView.OnItemClickListener() {

                                @Override
                                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                    // The click position indexes getHomeLists of the same list
                                    // view, so it must stay in step with the adapter rows.
                                    getRelatedPartKitDetails(getSerialId(position));
                                }
                            });
                        }
                    }
                }
            }
        } catch (Exception e) {
            // Failures are only logged; execution continues so the back arrow and the drawer are
            // still set up.
            e.printStackTrace();
        }

        // txtcrossimg is a static view of PartInformationActivity; this fragment relabels it with
        // the left-arrow glyph in the icon font and replaces its click handler.
        PartInformationActivity.txtcrossimg.setText(PartsCatalogSpecs.getInstance().getActivityInstance().getResources().getString(R.string.PARTS_CATALOG_ICON_LEFT_ARROW));
        PartInformationActivity.txtcrossimg.setTypeface(typeFace);

        PartInformationActivity.txtcrossimg.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                NavigationHandler navHandler = NavigationHandler.getInstance();

                FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
                // Replaces the container_frame content with a new PartInfoSummaryFragment through
                // the shared NavigationHandler.
                navHandler.navigateToFragment(R.id.container_frame, getActivity().getSupportFragmentManager(), ft, new PartInfoSummaryFragment());
            }
        });

        if (PartInformationActivity.getInstance().mzNavigationdrawer != null) {
            PartInformationActivity.getInstance().mzNavigationdrawer.enableLeftNavDrawer();
        }

        return view;
    }

    private void intializeViews(View view) {
        ll_header = (LinearLayout) view.findViewById(R.id.ll_header);
        partkitlistlayout = (LinearLayout) view.findViewById(R.id.partkitlistlayout);
    }

    /**
     * Returns a one-element list and reads part, which onCreateView has checked for null; a part
     * code "AB-1" gives [master_PartNumber = AB-1].
     */
    private List<SearchRequestAttribute> getAttributes() {
        List<SearchRequestAttribute> attrList = new ArrayList<>();

        SearchRequestAttribute searchRequestAttribute1 = new SearchRequestAttribute();
        searchRequestAttribute1.setName("master_PartNumber");
        searchRequestAttribute1.setValue(part.getCode());
        attrList.add(searchRequestAttribute1);

        return attrList;
    }

    private void setUpSectionHeader() {

        // Inflated with no parent, then appended to ll_header at the end of this method.
        View view = getActivity().getLayoutInflater().inflate(R.layout.partinfo_section_layout, null);
        leftArrow = (TextView) view.findViewById(R.id.txt_reg_section_leftarrow);
        rightArrow = (TextView) view.findViewById(R.id.txt_reg_section_rightarrow);

        // The slider is taken only when the map is non-null, non-empty, has the "PRTRLTDKIT" key
        // and maps it to a non-null value.
        if (PartActionHandler.getInstance().getFragmentSliderMap() != null) {
            if (PartActionHandler.getInstance().getFragmentSliderMap().size() > 0) {
                if (PartActionHandler.getInstance().getFragmentSliderMap().containsKey("PRTRLTDKIT")) {
                    if (PartActionHandler.getInstance().getFragmentSliderMap().get("PRTRLTDKIT") != null) {
                        fragmentSlider = PartActionHandler.getInstance().getFragmentSliderMap().get("PRTRLTDKIT");
                    }
                }
            }
        }

        leftArrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With a slider but no previous code a tap does nothing; the summary fragment
                // fallback applies only when no slider was found.
                if (fragmentSlider != null) {
                    if (fragmentSlider.getPrvScreenCode() != null) {
                        PartActionHandler.getInstance().moveToFragment(fragmentSlider.getPrvScreenCode(), (AppCompatActivity) getActivity());
                    }
                } else {
                    // Relies on the static PartInfoSummaryFragment.instance having been set.
                    PartInfoSummaryFragment.instance.moveToPrevFragment("PRTRLTDKIT");
                }
            }
        });

        rightArrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (fragmentSlider != null) {
                    // As with the left arrow, a missing next code makes the tap a no-op.
                    if (fragmentSlider.getNextScreenCode() != null) {
                        PartActionHandler.getInstance().moveToFragment(fragmentSlider.getNextScreenCode(), (AppCompatActivity) getActivity());
                    }
                } else {
                    PartInfoSummaryFragment.instance.moveToNextFragment("PRTRLTDKIT");
                }
            }
        });

        circle_Indicator1 = (TextView) view.findViewById(R.id.tv_cc_home_section_name_dot_1);
        circle_Indicator2 = (TextView) view.findViewById(R.id.tv_cc_home_section_name_dot_2);
        circle_Indicator3 = (TextView) view.findViewById(R.id.tv_cc_home_section_name_dot_3);
        circle_Indicator4 = (TextView) view.findViewById(R.id.tv_cc_home_section_name_dot_4);
        circle_Indicator5 = (TextView) view.findViewById(R.id.tv_cc_home_section_name_dot_5);
        prodInfoHeaderTxt = (TextView) view.findViewById(R.id.txt_section_header);

        leftArrow.setTypeface(typeFace);
        rightArrow.setTypeface(typeFace);
        circle_Indicator1.setTypeface(typeFace);
        circle_Indicator2.setTypeface(typeFace);
        circle_Indicator3.setTypeface(typeFace);
        circle_Indicator4.setTypeface(typeFace);
        circle_Indicator5.setTypeface(typeFace);

        prodInfoHeaderTxt.setText(LocalizationHelper.getInstance().getLocaleString(PartsCatalogSpecs.getInstance().getActivityInstance(), R.string.lclpartkit, R.string.partkit));

        ll_header.addView(view);
    }

    /**
     * Returns the value of the first "master_Id" attribute, matched case-insensitively, with a
     * non-null value, or null if none exists; a row with [master_PartNumber=X, master_Id=42] gives
     * "42". The field is cleared first so an id from an earlier click cannot be returned.
     */
    private String getSerialId(int selectedIndex) {

        Attributes[] listAttributes = getPartView.getHomeLists().get(selectedIndex).getAttributes();

        serialId = null;

        for (int i = 0; i < listAttributes.length; i++) {
            if (listAttributes[i].getName().equalsIgnoreCase("master_Id")) {
                if (listAttributes[i].getValue() != null) {
                    serialId = listAttributes[i].getValue();
                    break;
                }
            }
        }

        return serialId;
    }

    private void getRelatedPartKitDetails(String serialId) {

        // Only completion is handled; the start and progress callbacks are empty.
        AsyncTaskListener mListener = new AsyncTaskListener() {
            @Override
            public void OnTaskStarted() {
            }

            @Override
            public void OnTaskInProgress(int progress) {
            }

            @Override
            public void OnTaskCompleted(MizeResponse response) {
                // Navigation happens only for a "SUCCESS" status, compared case-insensitively,
                // with a non-null item list; any other response is dropped without feedback.
                if (response != null && response.getMeta() != null) {
                    Object domain;
                    Gson gson = new Gson();
                    if (response.getMeta().getStatus().equalsIgnoreCase("SUCCESS")) {
                        if (response.getItems() != null) {
                            try {
                                // Only the first item is used; an empty list throws here and is
                                // logged by the catch.
                                domain = response.getItems().get(0);
                                String partKitString = gson.toJson(domain);
                                // Puts back the id this request was made for, since a later click
                                // may have overwritten the field while the request was running.
                                PartRltdPartKitFragment.this.serialId = serialId;
                                moveToPartKitInfo(partKitString);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
            }
        };
        // The id may be null when the row had no master_Id value.
        Bundle params = new Bundle();
        params.putString("id", serialId);
        params.putString("serviceURL", "/part/kit");

        // Offline, no request is sent and an info dialog with the network message is shown
        // instead.
        if (ConnectionManager.getInstance().isInternetAvailable(getActivity())) {
            new GetPartSerialInfoAsyncPost((AppCompatActivity) getActivity(), params, mListener)
                    .executeOnExecutor(AsyncTaskManager.THREAD_POOL);
        } else {
            CommonUtilities.getInstance().showDialog(PartsCatalogSpecs.getInstance().getActivityInstance(), null, PartsCatalogSpecs.getInstance().getActivityInstance().getString(R.string.INFO),
                    PartsCatalogSpecs.getInstance().getActivityInstance().getString(R.string.Label_netWorkMsg), PartsCatalogSpecs.getInstance().getActivityInstance().getString(R.string.OK));
        }
    }

    /**
     * Starts PartRltdPartKitViewActivity with the kit JSON under "partkitobj"; a null string opens
     * nothing and start failures are only logged.
     */
    private void moveToPartKitInfo(String partKitString) {
        if (partKitString != null) {
            try {
                Intent intent = new Intent(getActivity(), PartRltdPartKitViewActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("partkitobj", partKitString);
                // Sends the id of the row whose request produced this response.
                bundle.putString("partkitid", serialId);
                intent.putExtras(bundle);
                getActivity().startActivity(intent);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

}

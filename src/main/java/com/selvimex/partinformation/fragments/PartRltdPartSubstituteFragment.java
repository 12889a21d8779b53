/*
 * Lists the substitutes of one part and opens the details of a chosen substitute. onCreateView
 * decodes the part from the host activity's "partObj" intent extra and, when the part has a code,
 * builds a GetListView filtered on master_OriginalPart equal to that code and places it under the
 * section header. A row click reads that row's master_Id and posts it to the
 * "/part/substitute/retrieve" service. On success, the first returned item is serialized back to
 * JSON and handed to PartRltdPartSubstituteViewActivity. The header arrows move between sibling
 * part screens through the "PRTRLTDSUBST" slider entry, and the activity's shared cross icon
 * returns to the part summary.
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
import com.selvimex.domain.home.HomeList;
import com.selvimex.domain.partscatalog.Part;
import com.selvimex.partinformation.activity.PartInformationActivity;
import com.selvimex.partinformation.activity.PartRltdPartSubstituteViewActivity;
import com.selvimex.partinformation.asynctask.GetPartSerialInfoAsyncPost;
import com.selvimex.partinformation.common.FragmentSlider;
import com.selvimex.partinformation.common.GetListView;
import com.selvimex.partinformation.common.PartActionHandler;
import com.selvimex.partscatalog.R;
import com.selvimex.partscatalog.common.PartsCatalogSpecs;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class PartRltdPartSubstituteFragment extends Fragment {

    private GetListView getPartView;
    private LinearLayout partSubstituteListLayout;
    Part part;
    /**
     * Holds the master_Id of the last clicked row; getSerialId overwrites it on every click, and
     * moveToSubstituteInfo sends it as the "substituteId" extra.
     */
    private String serialId;
    Typeface typeFace;
    private TextView leftArrow;
    private TextView rightArrow;
    private TextView circle_Indicator1;
    private TextView circle_Indicator2;
    private TextView circle_Indicator3;
    private TextView circle_Indicator4;
    private TextView circle_Indicator5;
    private TextView prodInfoHeaderTxt;
    private LinearLayout ll_header;
    /**
     * Stays null unless PartActionHandler's slider map has a non-null "PRTRLTDSUBST" entry, and
     * that decides how the header arrows navigate.
     */
    FragmentSlider fragmentSlider;
    /**
     * Asset file whose JSON is loaded and handed to GetListView along with the search attributes.
     */
    public final String LABEL_LOOKUP_SEARCH_PARTSUBSTITUTE_JSON = "relatedpart_partsubstitute.json";


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_part_rltd_part_substitute, container, false);

// typeface
        typeFace = Typeface.createFromAsset(getActivity().getAssets(), "fonts/ccmize.ttf");
        // Views are looked up first because setUpSectionHeader adds the header into ll_header.
        intializeViews(rootView);
        setUpSectionHeader();
        try {
            // Without the extra nothing is listed, but the cross icon and the drawer below are
            // still set up.
            if (getActivity().getIntent().getStringExtra("partObj") != null) {
                JSONObject partobj = new JSONObject(getActivity().getIntent().getStringExtra("partObj"));

                if (partobj.getJSONObject("part") != null) {
                    part = new Gson().fromJson(partobj.getJSONObject("part").toString(), Part.class);
                    // getAttributes reads part.getCode(), so the list is built only once both the
                    // part and its code are known.
                    if (part != null && part.getCode() != null) {
                        // The list queries the local "partsinfo.db" under the
                        // "Related_PartSubstitute" key with the single master_OriginalPart filter
                        // from getAttributes.
                        getPartView = new GetListView((AppCompatActivity) getActivity(), "Related_PartSubstitute", "partsinfo.db", getAttributes(), CommonUtilities.getInstance().getJsonFromLoaddedAssets(getActivity(), LABEL_LOOKUP_SEARCH_PARTSUBSTITUTE_JSON));
                        partSubstituteListLayout.addView(getPartView.getPartListView());
                        getPartView.getPartListView().setOnItemClickListener(new AdapterView.OnItemClickListener() {
                            @Override
                            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                // The row position is used directly as the index into
                                // getPartView's home lists. The resulting id may be null and is
                                // still sent on.
                                getSubstituteDetails(getSerialId(position));
                            }
                        });
                    }

                }
            }

        } catch (Exception e) {
            // Any JSON or parsing failure is only printed, which leaves the list empty while the
            // rest of the screen still sets up.
            e.printStackTrace();

        }

        // txtcrossimg is a static view on PartInformationActivity; this fragment turns it into a
        // back arrow that leads to the part summary.
        PartInformationActivity.txtcrossimg.setText(PartsCatalogSpecs.getInstance().getActivityInstance().getResources().getString(R.string.PARTS_CATALOG_ICON_LEFT_ARROW));
        PartInformationActivity.txtcrossimg.setTypeface(typeFace);
        PartInformationActivity.txtcrossimg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                NavigationHandler instance = NavigationHandler.getInstance();
                FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
                // Each click places a new PartInfoSummaryFragment into container_frame.
                instance.navigateToFragment(R.id.container_frame, getActivity().getSupportFragmentManager(), fragmentTransaction, new PartInfoSummaryFragment());


            }
        });
        // The drawer field may be null, so the left drawer is enabled only when it exists.
        if (PartInformationActivity.getInstance().mzNavigationdrawer != null) {
            PartInformationActivity.getInstance().mzNavigationdrawer.enableLeftNavDrawer();
        }

        return rootView;


    }

    private void intializeViews(View rootView) {

        ll_header = (LinearLayout) rootView.findViewById(R.id.ll_header);
        partSubstituteListLayout = (LinearLayout) rootView.findViewById(R.id.partSubstituteListLayout);
    }


    /**
     * Builds the one-attribute filter for the list. The part must be non-null here, which
     * onCreateView ensures by checking it before the call.
     */
    private List<SearchRequestAttribute> getAttributes() {
        List<SearchRequestAttribute> searchTextPArams = new ArrayList<>();

        SearchRequestAttribute attribute;
        attribute = new SearchRequestAttribute();
        attribute.setName("master_OriginalPart");
        attribute.setValue(part.getCode());
        searchTextPArams.add(attribute);

        return searchTextPArams;
    }

    private void setUpSectionHeader() {
        LayoutInflater inflater = getActivity().getLayoutInflater();
        View productinfo = inflater.inflate(R.layout.partinfo_section_layout, null);
        leftArrow = (TextView) productinfo.findViewById(R.id.txt_reg_section_leftarrow);
        rightArrow = (TextView) productinfo.findViewById(R.id.txt_reg_section_rightarrow);
        // Each condition is checked before get, so a missing or empty map, or a null value, leaves
        // fragmentSlider null.
        if (PartActionHandler.getInstance().getFragmentSliderMap() != null && PartActionHandler.getInstance().getFragmentSliderMap().size() > 0 && PartActionHandler.getInstance().getFragmentSliderMap().containsKey("PRTRLTDSUBST") && PartActionHandler.getInstance().getFragmentSliderMap().get("PRTRLTDSUBST") != null) {
            this.fragmentSlider = PartActionHandler.getInstance().getFragmentSliderMap().get("PRTRLTDSUBST");
        }

        leftArrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // With a slider, a null previous code makes the click do nothing. Without a
                // slider, navigation falls back to PartInfoSummaryFragment.instance using this
                // screen's code.
                if (fragmentSlider != null) {
                    if (fragmentSlider.getPrvScreenCode() != null) {
                        PartActionHandler.getInstance().moveToFragment(fragmentSlider.getPrvScreenCode(), (AppCompatActivity) getActivity());
                    }
                } else {
                    PartInfoSummaryFragment.instance.moveToPrevFragment("PRTRLTDSUBST");
                }
            }
        });
        rightArrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (fragmentSlider != null) {
                    if (fragmentSlider.getNextScreenCode() != null) {
                        PartActionHandler.getInstance().moveToFragment(fragmentSlider.getNextScreenCode(), (AppCompatActivity) getActivity());
                    }
                } else {
                    PartInfoSummaryFragment.instance.moveToNextFragment("PRTRLTDSUBST");
                }
            }
        });

        circle_Indicator1 = (TextView) productinfo.findViewById(R.id.tv_cc_home_section_name_dot_1);
        circle_Indicator2 = (TextView) productinfo.findViewById(R.id.tv_cc_home_section_name_dot_2);
        circle_Indicator3 = (TextView) productinfo.findViewById(R.id.tv_cc_home_section_name_dot_3);
        circle_Indicator4 = (TextView) productinfo.findViewById(R.id.tv_cc_home_section_name_dot_4);
        circle_Indicator5 = (TextView) productinfo.findViewById(R.id.tv_cc_home_section_name_dot_5);

        prodInfoHeaderTxt = (TextView) productinfo.findViewById(R.id.txt_section_header);

        leftArrow.setTypeface(typeFace);
        rightArrow.setTypeface(typeFace);
        circle_Indicator1.setTypeface(typeFace);
        circle_Indicator2.setTypeface(typeFace);
        circle_Indicator3.setTypeface(typeFace);
        circle_Indicator4.setTypeface(typeFace);
        circle_Indicator5.setTypeface(typeFace);


        prodInfoHeaderTxt.setText(LocalizationHelper.getInstance().getLocaleString(PartsCatalogSpecs.getInstance().getActivityInstance(), R.string.lclpartsubstitute, R.string.partsubstitute));
        // The header goes into ll_header, so intializeViews must already have run.
        ll_header.addView(productinfo);
    }

    /**
     * Scans the row's attributes for the first one named master_Id, ignoring case, that has a
     * non-null value, and returns its value. For example, attributes [code=A1, MASTER_ID=77] give
     * "77". With no such attribute, both the result and serialId are null.
     */
    private String getSerialId(int position) {
        Attributes[] attributes = getPartView.getHomeLists().get(position).getAttributes();
        // Cleared first so that a previous click's id is never returned for a row without
        // master_Id.
        serialId = null;
        for (int i = 0; i < attributes.length; i++) {
            if (attributes[i].getName().equalsIgnoreCase("master_Id") && attributes[i].getValue() != null) {
                serialId = attributes[i].getValue();
                break;
            }

        }

        return serialId;
    }


    /**
     * Fetches one substitute record by id and opens the view activity only when the response meta
     * says SUCCESS and items exist. When offline, it shows a dialog and sends no request.
     */
    private void getSubstituteDetails(String substituteId) {
        AsyncTaskListener partSaveListener = new AsyncTaskListener() {
            @Override
            public void OnTaskStarted() {

            }

            @Override
            public void OnTaskInProgress(int progress) {

            }

            @Override
            public void OnTaskCompleted(MizeResponse mizeResponse) {

                // A null response, null meta, any other status or null items end silently with no
                // message.
                if (mizeResponse != null && mizeResponse.getMeta() != null) {
                    Gson gson = new Gson();
                    if (mizeResponse.getMeta().getStatus().equalsIgnoreCase("SUCCESS")) {
                        if (mizeResponse.getItems() != null) {
                            try {
                                // Only the first item is used; an empty list throws here and is
                                // caught, so nothing opens.
                                String partObjStr = gson.toJson(mizeResponse.getItems().get(0));
                                // serialId is set back to the id this request used, so the extra
                                // names the fetched record even if a later click has since
                                // overwritten the field.
                                serialId = substituteId;
                                moveToSubstituteInfo(partObjStr);
                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }
                        }
                    }
                }
            }
        };
        Bundle bundle = new Bundle();
        bundle.putString("id", substituteId);
        bundle.putString("serviceURL", "/part/substitute/retrieve");
        // executeOnExecutor runs the request on AsyncTaskManager's thread pool rather than
        // AsyncTask's default serial executor.
        if (ConnectionManager.getInstance().isInternetAvailable(getActivity())) {
            new GetPartSerialInfoAsyncPost((AppCompatActivity) getActivity(), bundle, partSaveListener).executeOnExecutor(AsyncTaskManager.THREAD_POOL);
        } else {
            CommonUtilities.getInstance().showDialog(PartsCatalogSpecs.getInstance().getActivityInstance(), null, PartsCatalogSpecs.getInstance().getActivityInstance().getString(R.string.INFO), PartsCatalogSpecs.getInstance().getActivityInstance().getString(R.string.Label_netWorkMsg), PartsCatalogSpecs.getInstance().getActivityInstance().getString(R.string.OK));
        }

    }

    /**
     * The serialized record and the id it was retrieved with go to the view activity as extras.
     */
    private void moveToSubstituteInfo(String partSubstituteStr) {
        // A null string opens nothing, and a failure while building or starting the intent is
        // printed and swallowed.
        if (partSubstituteStr != null) {
            Intent substituteIntent;
            try {
                substituteIntent = new Intent(getActivity(), PartRltdPartSubstituteViewActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("partsubstituteobj", partSubstituteStr);
                bundle.putString("substituteId", serialId);

                substituteIntent.putExtras(bundle);
                getActivity().startActivity(substituteIntent);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


}

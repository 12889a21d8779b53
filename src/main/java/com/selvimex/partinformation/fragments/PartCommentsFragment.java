/*
 * Shows the comments of one part in a vertical list, under a section header whose arrows step to
 * neighbouring part-information screens. onCreateView reads the part as JSON from the activity
 * intent. It then uses the session's business entity to decide whether the user sees every comment
 * or only external ones, and binds that list to a PartCommentsAdapter. It also rewires the
 * activity's shared back icon: the icon returns to PartInfoSummaryFragment, or closes the activity
 * when the screen was opened from a context menu. The context-menu flag and the typeface are set
 * before setUpSectionHeader runs, because it reads both.
 */
package com.selvimex.partinformation.fragments;

import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.google.gson.Gson;
import com.selvimex.CommonUtilities;
import com.selvimex.androidutils.actionbar.NavigationHandler;
import com.selvimex.androidutils.localization.LocalizationHelper;
import com.selvimex.domain.part.PartKit;
import com.selvimex.domain.partscatalog.Comment;
import com.selvimex.domain.partscatalog.Part;
import com.selvimex.partinformation.activity.PartInformationActivity;
import com.selvimex.partinformation.adapter.PartCommentsAdapter;
import com.selvimex.partinformation.common.FragmentSlider;
import com.selvimex.partinformation.common.PartActionHandler;
import com.selvimex.partscatalog.R;
import com.selvimex.partscatalog.common.PartsCatalogSpecs;
import com.selvimex.widget.MZVerticalListView;

import java.util.LinkedList;
import java.util.List;

import models.UserSessionInfo;

import org.json.JSONObject;

public class PartCommentsFragment extends Fragment {

    private Typeface typeFace;
    private TextView leftArrow;
    private TextView rightArrow;
    private LinearLayout ll_headercomments;
    private TextView prodInfoHeaderTxt;
    /**
     * Filled by initializeViews; an adapter is attached only when the part JSON parses.
     */
    private MZVerticalListView comment_list;
    PartCommentsAdapter partCommentsAdapter = null;
    Part part;
    PartKit partKit;
    FragmentSlider fragmentSlider;
    UserSessionInfo userSessionInfo;
    /**
     * Stays false unless the session's business entity type code is "company", ignoring case;
     * decides whether comments are filtered before display.
     */
    boolean isAdmin = false;
    /**
     * Read from the intent extra "PART_SUBSTITITE_FROM_CTXMENU"; when true the slider arrows are
     * hidden and the back icon finishes the activity instead of navigating.
     */
    boolean isFromctxMenu;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        typeFace = Typeface.createFromAsset(getActivity().getAssets(), "fonts/ccmize.ttf");
        View view = inflater.inflate(R.layout.fragment_part_comments, container, false);
        // A missing extra defaults to false, which gives the normal in-activity navigation.
        isFromctxMenu = getActivity().getIntent().getBooleanExtra("PART_SUBSTITITE_FROM_CTXMENU", false);
        userSessionInfo = CommonUtilities.getInstance().getUserSessionInfo(getActivity());
        if (userSessionInfo != null) {
            if ((userSessionInfo.getBusinessEntity() != null) && (userSessionInfo.getBusinessEntity().getTypeCode() != null) && (userSessionInfo.getBusinessEntity().getTypeCode().equalsIgnoreCase("company"))) {
                isAdmin = true;
            }
        }
        // Must run before setUpSectionHeader, which appends the header into the ll_headercomments
        // view found here.
        initializeViews(view);
        setUpSectionHeader();
        try {
            if (getActivity().getIntent().getStringExtra("partObj") != null) {
                // A malformed string throws JSONException, which is caught below and leaves the
                // list without an adapter.
                JSONObject partObj = new JSONObject(getActivity().getIntent().getStringExtra("partObj"));
                int partexist = 0;

                // getJSONObject throws JSONException when "part" is missing or is not an object,
                // so reaching the next line always sets partexist to 1; the missing case lands in
                // the catch block.
                if (partObj.getJSONObject("part") != null) {
                    partexist = 1;
                }
                if ((partexist & 1) == 1) {
                    part = new Gson().fromJson(partObj.getJSONObject("part").toString(), Part.class);
                    if (isAdmin) {
                        // Admins get the part's full comment list as deserialized, with no
                        // filtering.
                        partCommentsAdapter = new PartCommentsAdapter((AppCompatActivity) getActivity(), part.getComments());
                    } else {
                        // Non-admins get a new list holding only comments whose type is
                        // "external", in any case; comments with a null type are dropped. For
                        // comments typed External, internal and null, the list holds only the
                        // first. A null or empty comment list yields an empty adapter.
                        List<Comment> commentsList = new LinkedList<>();
                        if ((part.getComments() != null) && (part.getComments().size() > 0)) {
                            for (int k = 0; k < part.getComments().size(); k++) {
                                if ((part.getComments().get(k).getCommentType() != null) && (part.getComments().get(k).getCommentType().equalsIgnoreCase("external"))) {
                                    commentsList.add(part.getComments().get(k));
                                }
                            }
                        }
                        partCommentsAdapter = new PartCommentsAdapter((AppCompatActivity) getActivity(), commentsList);
                    }
                    comment_list.setAdapter(partCommentsAdapter);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // txtcrossimg is a static view on PartInformationActivity, so each fragment that runs this
        // replaces the icon and click listener set by the one before.
        PartInformationActivity.txtcrossimg.setText(PartsCatalogSpecs.getInstance().getActivityInstance().getResources().getString(R.string.PARTS_CATALOG_ICON_LEFT_ARROW));
        PartInformationActivity.txtcrossimg.setTypeface(typeFace);
        PartInformationActivity.txtcrossimg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // In normal flow container_frame is replaced with the summary fragment; when
                // opened from a context menu the whole activity is finished instead.
                if (!isFromctxMenu) {
                    NavigationHandler navigationHandler = NavigationHandler.getInstance();
                    FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
                    navigationHandler.navigateToFragment(R.id.container_frame, getActivity().getSupportFragmentManager(), fragmentTransaction, new PartInfoSummaryFragment());
                } else {
                    getActivity().finish();
                }
            }
        });

        // The drawer may be null, so it is enabled only when present.
        if (PartInformationActivity.getInstance().mzNavigationdrawer != null) {
            PartInformationActivity.getInstance().mzNavigationdrawer.enableLeftNavDrawer();
        }

        return view;
    }

    private void initializeViews(View view) {
        comment_list = (MZVerticalListView) view.findViewById(R.id.comment_list);
        ll_headercomments = view.findViewById(R.id.ll_headercomments);
    }

    /**
     * Builds the header from partinfo_section_layout with no parent and appends it to
     * ll_headercomments; needs initializeViews, typeFace and isFromctxMenu to be set first.
     */
    private void setUpSectionHeader() {
        View view = getActivity().getLayoutInflater().inflate(R.layout.partinfo_section_layout, null);
        leftArrow = (TextView) view.findViewById(R.id.txt_reg_section_leftarrow);
        rightArrow = (TextView) view.findViewById(R.id.txt_reg_section_rightarrow);
        // Looks up this screen's slider entry under "PRTCMTS"; if the map is null or empty, or
        // lacks a non-null entry for that key, fragmentSlider stays null and both arrows do
        // nothing when tapped.
        if ((PartActionHandler.getInstance().getFragmentSliderMap() != null) && (PartActionHandler.getInstance().getFragmentSliderMap().size() > 0)) {
            if ((PartActionHandler.getInstance().getFragmentSliderMap().containsKey("PRTCMTS")) && (PartActionHandler.getInstance().getFragmentSliderMap().get("PRTCMTS") != null)) {
                fragmentSlider = PartActionHandler.getInstance().getFragmentSliderMap().get("PRTCMTS");
            }
        }
        if (isFromctxMenu){
            leftArrow.setVisibility(View.GONE);
            rightArrow.setVisibility(View.GONE);
        }
        leftArrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Navigation goes through PartActionHandler with the slider's previous screen
                // code; a null code makes the tap a no-op, and the right arrow does the same with
                // the next code.
                if ((fragmentSlider != null) && (fragmentSlider.getPrvScreenCode() != null)) {
                    PartActionHandler.getInstance().moveToFragment(fragmentSlider.getPrvScreenCode(), (AppCompatActivity) getActivity());
                }
            }
        });
        rightArrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if ((fragmentSlider != null) && (fragmentSlider.getNextScreenCode() != null)) {
                    PartActionHandler.getInstance().moveToFragment(fragmentSlider.getNextScreenCode(), (AppCompatActivity) getActivity());
                }
            }
        });
        prodInfoHeaderTxt = (TextView) view.findViewById(R.id.txt_section_header);
        // The arrows use the asset font loaded at the start of onCreateView.
        leftArrow.setTypeface(typeFace);
        rightArrow.setTypeface(typeFace);
        // The title is resolved by LocalizationHelper from the localized and the default comments
        // string ids.
        prodInfoHeaderTxt.setText(LocalizationHelper.getInstance().getLocaleString(PartsCatalogSpecs.getInstance().getActivityInstance(), R.string.lclcomments, R.string.comments));
        ll_headercomments.addView(view);
    }
}

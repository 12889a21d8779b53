/*
 * A screen for the comments section of a support request. It lists the comments already on the
 * request, takes a new comment in an edit box, and saves or submits the request through the
 * SupportActionHandler singleton. onCreateView reads the client feature flags, takes the request
 * from SupportProductDetails, picks the section-header objects, and then wires the views, in an
 * order the later steps depend on. Typed text is kept as a temporary comment on
 * SupportActionHandler: before each save, submit or reopen and on pause, it is written there, and
 * it is read back into the box on creation and resume. The list comes from one of two sources.
 * With the ENTITY_ACTIVITY feature in edit mode it comes from the handler's entity-activity items,
 * and a tap fetches details by id. Otherwise it comes from the request's own comments, and a tap
 * passes the tapped comment's fields on.
 */
package com.selvimex.support.fragment;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.InputFilter;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.google.gson.Gson;
import com.selvimex.AsyncTaskListener;
import com.selvimex.CommonUtilities;
import com.selvimex.androidutils.Utils;
import com.selvimex.androidutils.actionbar.NavigationHandler;
import com.selvimex.androidutils.brandingmanager.BrandingHelper;
import com.selvimex.androidutils.brandingmanager.CXBranding;
import com.selvimex.androidutils.localization.LocalizationHelper;
import com.selvimex.common.EditTextClearWatcher;
import com.selvimex.common.UpdateListener;
import com.selvimex.domain.MizeResponse;
import com.selvimex.domain.branding.MZSupportBrandProperties;
import com.selvimex.domain.common.EntityActivity;
import com.selvimex.domain.common.EntityComment;
import com.selvimex.domain.home.HomeList;
import com.selvimex.domain.savedsearchdetail.ResultAttribute;
import com.selvimex.domain.serviceentity.ServiceEntity;
import com.selvimex.entityactivity.EntityActivityHandler;
import com.selvimex.entityactivity.adapter.EntityActivityListAdapter;
import com.selvimex.privileges.cc_privileges.AccessControlManager;
import com.selvimex.support.R;
import com.selvimex.support.activity.SupportCopyActivity;
import com.selvimex.support.activity.SupportNewActivity;
import com.selvimex.support.adapter.SupportActionBarChildSpinnerAdapter;
import com.selvimex.support.adapter.SupportNewCommentAdapter;
import com.selvimex.support.common.ActionBarSpinner;
import com.selvimex.support.common.SupportActionHandler;
import com.selvimex.support.common.SupportConstants;
import com.selvimex.support.common.SupportHelper;
import com.selvimex.support.common.SupportSpecs;
import com.selvimex.support.common.SupportSummaryDomain;
import com.selvimex.support.db.SupportDataBaseHelper;
import com.selvimex.support.domainhandler.SupportProductDetails;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Product comments fragment containing tab navigation & section header.
 */
public class SupportNewCommentFragment extends Fragment {

    /**
     * Hidden together with the sub-section heading when SPRT_COMMENT_DISABLE_SUBSECTION_HEDING is
     * included.
     */
    View sprt_new_sub_section_headr_divider;
    ListView commentsListView;
    ResultAttribute[] resultAttr;
    EditText commentEditTxt;
    TextView support_prdct_cmts_required, rightArrowIcon, commentsInfoHeader, tv_cc_home_section_name, text_registration_new_comments_external,
            tv_internal_comments,tv_external_comments, text_hint_no_characters;
    LinearLayout commentsListViewLayout;
    TextView leftArrowIcon;
    private Button save_comments;
    View include_view;
    LinearLayout ll_save_submit,ll_internal_comments,ll_external_comments, ll_comment_segments,ll_cmt_editable_section;
    RelativeLayout rl_save_submit_layout, rl_base_save_layout;
    Button btnSubmit, btnSave;
    String groupCodeOfScreen;
    SupportDataBaseHelper mydbhelper;
    /**
     * Replaced in initBrandPropertiesObject; that method swaps a null lookup for a fresh default
     * instance, so applyBranding can read it without null checks.
     */
    public MZSupportBrandProperties mzSupportBrandProps = new MZSupportBrandProperties();
    /**
     * Upper limit for the comment box: 256 by default, lowered to 250 in initializeViews when
     * isAAGCO_Client is set. It only takes effect when displayFieldsBasedOnFeturesAndConditions
     * installs the length filter.
     */
    int max_comment_length=256;
    /**
     * The request shown on this screen, read once in onCreateView from SupportProductDetails.
     * Save, submit and the menu actions all pass this object, apart from the menu items that read
     * the holder again.
     */
    private ServiceEntity serviceEntity;
    /**
     * Both are filled in onCreateView. For isTRIMBLE_Client with a null entity code neither is
     * assigned and both stay null. They are read by setUpActionBar, setUpSectionHeader and the
     * arrow handlers when SPRT_USE_SECTION_HEADER_OBJECT_TO_NAVIGATE is included.
     */
    private SupportSummaryDomain sectionHeader, actionBarInfo;
    private ActionBarSpinner tv_spinner;
    private SupportHelper supportHelper;
    /**
     * Set in onCreateView before initializeViews runs, because initializeViews already reads
     * isAAGCO_Client to hide the mandatory note and change the length limit.
     */
    private boolean isAAGCO_Client = false, isTRIMBLE_Client=false;
    /**
     * Which segment is chosen: true for External, false for Internal. It starts as External and is
     * flipped only by the two segment taps. saveComments always uses it, while
     * assignCommentToTempObj uses it only with SUPPORT_SHOW_ALL_COMMENTS access.
     */
    private boolean isExternalComment=true;


    /**
     * Builds the view, then sets up header, navigation, buttons, branding, labels, list and edit
     * state in a fixed order. Some steps depend on fields that earlier steps assign, such as
     * commentsInfoHeader from setUpSectionHeader and the button fields from initializeViews.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.support_new_comment, container, false);
        // Both flags come from the access-control feature list for the current activity and are
        // read again by most later steps, so they must be set before initializeViews.
        isAAGCO_Client = AccessControlManager.getInstance().isFeatureIncluded(SupportSpecs.getInstance().getActivityInstance(), "FEATURE_AGCO_CLIENT");
        isTRIMBLE_Client = AccessControlManager.getInstance().isFeatureIncluded(SupportSpecs.getInstance().getActivityInstance(), "FEATURE_TRIMBLE_CLIENT");
        initializeViews(view);
        setHasOptionsMenu(true);
        serviceEntity = SupportProductDetails.getInstance().getServiceEntity();
        // A new list on every view creation, so setAdapterForCommentsList appends to an empty list
        // and a recreated view does not show comments twice.
        externalList = new ArrayList<>();
        supportHelper = new SupportHelper();
        // isTRIMBLE_Client uses the "case_activity" group with a "cas_actvt_product_comments"
        // child, and every other client uses "request" with "product_comments". The second call in
        // each pair passes a null child and gives the group-level object, whose summary items feed
        // the action-bar title and the header spinner.
        if (isTRIMBLE_Client) {
            if (serviceEntity.getEntityCode() != null) {
                sectionHeader = supportHelper.getSectionHeaderObject("case_activity", "cas_actvt_product_comments");
                actionBarInfo = supportHelper.getSectionHeaderObject("case_activity", null);
            }
        } else {
            sectionHeader = supportHelper.getSectionHeaderObject("request", "product_comments");
            actionBarInfo = supportHelper.getSectionHeaderObject("request", null);
        }
        // Must run after sectionHeader and actionBarInfo are chosen, because with the
        // header-object feature the title is read from one of them.
        setUpActionBar();
        if (isAAGCO_Client) {
            // Only Resolved or Closed requests show the "3 of 7" label; every other status shows
            // "3 of 5". The comparison ignores case, and a null status shows "3 of 5".
            if ("Resolved".equalsIgnoreCase(serviceEntity.getEntityStatus()) || "Closed".equalsIgnoreCase(serviceEntity.getEntityStatus())) {
                tv_cc_home_section_name.setText(getResources().getString(R.string.SUPPORT_PAGE_LABEL_NO_3_OF_7));
            } else {
                tv_cc_home_section_name.setText(getResources().getString(R.string.SUPPORT_PAGE_LABEL_NO_3_OF_5));
            }
            // The AAGCO layout shows this label in normal weight rather than the style the layout
            // gives it.
            TextView addCommentTxt = (TextView) view.findViewById(R.id.addCommentTxt);
            addCommentTxt.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
        }
        // The feature check comes first, so when SPRT_USE_SECTION_HEADER_OBJECT_TO_NAVIGATE is
        // included the previous screen is whatever code sectionHeader names, even for
        // isAAGCO_Client. Otherwise the previous screen is complaint info for AAGCO and additional
        // info for everyone else.
        leftArrowIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (AccessControlManager.getInstance().isFeatureIncluded(SupportSpecs.getInstance().getActivityInstance(), "SPRT_USE_SECTION_HEADER_OBJECT_TO_NAVIGATE")) {
                    SupportActionHandler.getInstance().goToFragment(sectionHeader.getLeftScreenCode(), false);
                } else if (isAAGCO_Client) {
                    Fragment fragment = new SupportNewComplaintInfoFragment();
                    // This branch takes the fragment manager from the shared activity instance,
                    // not from getActivity(), and then hides the keypad.
                    NavigationHandler.getInstance().navigateToFragment(SupportSpecs.getInstance().getContainer_ID(), SupportSpecs.getInstance().getActivityInstance().getSupportFragmentManager(),
                            SupportSpecs.getInstance().getActivityInstance().getSupportFragmentManager().beginTransaction(), fragment);
                    SupportNewActivity.hideKeypad();
                } else {
                    Fragment fragment = new SupportNewAdditionalInfoFragment();
                    NavigationHandler.getInstance().navigateToFragment(SupportSpecs.getInstance().getContainer_ID(), getActivity().getSupportFragmentManager(),
                            getActivity().getSupportFragmentManager().beginTransaction(), fragment);
                }
            }
        });
        // Mirrors the left arrow: the header object's right code wins, then requestor info for
        // AAGCO, then attachments for all other clients.
        rightArrowIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (AccessControlManager.getInstance().isFeatureIncluded(SupportSpecs.getInstance().getActivityInstance(), "SPRT_USE_SECTION_HEADER_OBJECT_TO_NAVIGATE")) {
                    SupportActionHandler.getInstance().goToFragment(sectionHeader.getRightScreenCode(), false);
                } else if (isAAGCO_Client){
                    Fragment fragment = new SupportNewRequestorInfoFragment();
                    NavigationHandler.getInstance().navigateToFragment(SupportSpecs.getInstance().getContainer_ID(), SupportSpecs.getInstance().getActivityInstance().getSupportFragmentManager(),
                            SupportSpecs.getInstance().getActivityInstance().getSupportFragmentManager().beginTransaction(), fragment);
                    SupportNewActivity.hideKeypad();
                } else {
                    Fragment fragment = new SupportNewRequestAttachmentsFragment();
                    NavigationHandler.getInstance().navigateToFragment(SupportSpecs.getInstance().getContainer_ID(), getActivity().getSupportFragmentManager(),
                            getActivity().getSupportFragmentManager().beginTransaction(), fragment);
                }
            }
        });
        // Assigns tv_spinner and commentsInfoHeader, so it has to run before applyBranding and
        // displayLocaleLabels, which both write to commentsInfoHeader.
        setUpSectionHeader(view);
        // The typed text is copied to the temporary comment first so that clientSideValidation and
        // saveData see it. The edit box is handed to the handler through setResetEditText, and the
        // saved screen is flagged for refresh.
        btnSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                assignCommentToTempObj();
                if (SupportActionHandler.getInstance().clientSideValidation()) {
                    SupportActionHandler.getInstance().setRefreshSavedFragment(true);
                    SupportActionHandler.getInstance().setResetEditText(commentEditTxt);
                    SupportActionHandler.getInstance().saveData(serviceEntity);
                }
            }
        });
        btnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                assignCommentToTempObj();
                if (SupportActionHandler.getInstance().clientSideValidation()) {
                    SupportActionHandler.getInstance().setRefreshSavedFragment(true);
                    SupportActionHandler.getInstance().setResetEditText(commentEditTxt);
                    SupportActionHandler.getInstance().submitData(serviceEntity);
                }
            }
        });
        // Must precede applyBranding, which reads mzSupportBrandProps without a null check.
        initBrandPropertiesObject();
        applyBranding(view);
        // Runs after setUpSectionHeader, so a non-null localized comments label takes the place of
        // the header title set from sectionHeader.
        displayLocaleLabels(view);

        // The same condition as in checkForEditMode: in edit mode with entity activities the list
        // comes from the handler's activity items; in every other case it comes from the request's
        // own comment list.
        if (AccessControlManager.getInstance().isFeatureIncluded(SupportSpecs.getInstance().activityInstance, "ENTITY_ACTIVITY") && SupportConstants.IS_IN_EDIT_MODE) {
            showCommentsList();
        } else {
            if (serviceEntity != null) {
                List<EntityComment> comments = serviceEntity.getComments();
                setAdapterForCommentsList(comments);
            }
            // The position indexes externalList, the same list the adapter was given, so it lines
            // up with the reversed order on screen. The guard tests the request's comment list
            // rather than externalList itself.
            commentsListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    try {
                        if (serviceEntity != null && serviceEntity.getComments() != null && serviceEntity.getComments().size() > 0) {
                            // Date, author and text go to the description screen as plain strings;
                            // comment_type is added only when the tapped comment has a type.
                            String commentedDate = externalList.get(position).getCreatedDate();
                            String commentedBy = externalList.get(position).getUpdatedByUser();
                            String commentedDesc = externalList.get(position).getComments();
                            Bundle arguments = new Bundle();
                            arguments.putString("commentDate", commentedDate);
                            arguments.putString("commentBy", commentedBy);
                            arguments.putString("commentDesc", commentedDesc);
                            if (externalList.get(position) != null && externalList.get(position).getCommentType() != null) {
                                // With full access the label follows the comment's type. The
                                // literal "External" or "Internal" is passed, so a stored
                                // "EXTERNAL" still hits its case in the case-sensitive switch of
                                // getLocaleStringForCommentType. Without full access every comment
                                // gets the general Comments label.
                                if (AccessControlManager.getInstance().isAccessAllowed(SupportSpecs.getInstance().activityInstance, "SUPPORT_SHOW_ALL_COMMENTS", null, null)) {
                                    if (externalList.get(position).getCommentType().equalsIgnoreCase("External")) {
                                        arguments.putString("comment_type", getLocaleStringForCommentType("External"));
                                    } else if (externalList.get(position).getCommentType().equalsIgnoreCase("Internal")) {
                                        arguments.putString("comment_type", getLocaleStringForCommentType("Internal"));
                                    } else {
                                        // Any other type falls to the default case of
                                        // getLocaleStringForCommentType and also gets the general
                                        // Comments label.
                                        arguments.putString("comment_type", getLocaleStringForCommentType(externalList.get(position).getCommentType()));
                                    }
                                } else {
                                    arguments.putString("comment_type", LocalizationHelper.getInstance().getLocaleString(SupportSpecs.getInstance().activityInstance, R.string.SUPPORT_LABEL_COMMENTS, R.string.COMMENTS));
                                }
                            }
                            Fragment fragment = new SupportNewCommentsDescription();
                            NavigationHandler.getInstance().navigateToFragment(SupportSpecs.getInstance().getContainer_ID(), SupportNewCommentFragment.this.getActivity().getSupportFragmentManager(),
                                    SupportNewCommentFragment.this.getActivity().getSupportFragmentManager().beginTransaction(), fragment, arguments);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }
        // This runs after displayLocaleLabels, so with full access the sub-heading becomes the
        // plain COMMENTS resource in place of the localized label.
        if (AccessControlManager.getInstance().isAccessAllowed(SupportSpecs.getInstance().activityInstance, "SUPPORT_SHOW_ALL_COMMENTS", null, null)) {
            text_registration_new_comments_external.setText(R.string.COMMENTS);
        }
        // Restores any text kept from an earlier visit; onResume repeats this for returns that do
        // not recreate the view.
        if (SupportActionHandler.getInstance().getTemporarySupportRequestComment() != null) {
            commentEditTxt.setText(SupportActionHandler.getInstance().getTemporarySupportRequestComment().getComments());
        } else {
            commentEditTxt.setText("");
        }
        // The same feature decides in initializeViews which button id btnSave is bound to, so the
        // visible layout and the wired button always agree.
        if (AccessControlManager.getInstance().isFeatureIncluded(SupportSpecs.getInstance().getActivityInstance(), "SPRT_ENABLE_SAVE_SUBMIT_LAYOUT")) {
            rl_save_submit_layout.setVisibility(View.VISIBLE);
            rl_base_save_layout.setVisibility(View.GONE);
        }
        else {
            rl_save_submit_layout.setVisibility(View.GONE);
            rl_base_save_layout.setVisibility(View.VISIBLE);
        }
        // Runs after the listeners are set and may disable the edit box and hide btnSave for
        // closed-type statuses.
        checkForEditMode(view);

        // A view holds a single click listener, so this one takes the place of the submit listener
        // set earlier; both run the same steps.
        btnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                assignCommentToTempObj();
                if (SupportActionHandler.getInstance().clientSideValidation()) {
                    SupportActionHandler.getInstance().setRefreshSavedFragment(true);
                    SupportActionHandler.getInstance().setResetEditText(commentEditTxt) ;
                    SupportActionHandler.getInstance().submitData(serviceEntity);
                }
            }
        });
        // The Internal/External segment bar is shown only to users with SUPPORT_SHOW_ALL_COMMENTS
        // access; no code here hides it.
        if (AccessControlManager.getInstance().isAccessAllowed(SupportSpecs.getInstance().activityInstance, "SUPPORT_SHOW_ALL_COMMENTS", null, null)) {
            ll_comment_segments.setVisibility(View.VISIBLE);
        }
        // Tapping a segment sets isExternalComment. The selected-corner drawable and gray text go
        // on the other segment, and the tapped one gets no background and white text.
        ll_external_comments.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isExternalComment=true;
                ll_internal_comments.setBackground(getResources().getDrawable(R.drawable.support_segment_selected_corner));
                tv_internal_comments.setTextColor(getResources().getColor(R.color.gray));
                ll_external_comments.setBackground(null);
                tv_external_comments.setTextColor(getResources().getColor(R.color.white));

            }
        });

        ll_internal_comments.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isExternalComment=false;
                ll_external_comments.setBackground(getResources().getDrawable(R.drawable.support_segment_selected_corner));
                tv_external_comments.setTextColor(getResources().getColor(R.color.gray));
                ll_internal_comments.setBackground(null);
                tv_internal_comments.setTextColor(getResources().getColor(R.color.white));
            }
        });
        // Runs last, so the btnSave and btnSubmit visibility it sets, which depends on access and
        // status, takes effect over what checkForEditMode set.
        displayFieldsBasedOnFeturesAndConditions();

        return view;
    }

    /**
     * Looks up one entity activity by id and, when the response has items and the fragment is
     * still attached, opens the description screen with those items serialized to JSON under
     * "CommentsJSON". A null or empty id shows a toast and sends no request.
     */
    private void retriveCommentDetails(String entityactvtyid){
        AsyncTaskListener mListener = new AsyncTaskListener() {
            @Override
            public void OnTaskStarted() {
            }

            @Override
            public void OnTaskCompleted(MizeResponse out) {
                System.out.println("dev---id--" + out);
                // The getActivity() check keeps a response that arrives after the fragment has
                // been detached from navigating anywhere.
                if (out != null && out.getItems() != null && getActivity() != null){
                    String commentJson = new Gson().toJson(out.getItems());
                    Bundle arguments = new Bundle();
                    arguments.putString("CommentsJSON", commentJson);
                    Fragment fragment = new SupportNewCommentsDescription();
                    NavigationHandler.getInstance()
                            .navigateToFragment(SupportSpecs.getInstance().getContainer_ID(), getActivity().getSupportFragmentManager(),
                                    getActivity().getSupportFragmentManager().beginTransaction(),
                                    fragment, arguments);
                }
            }

            @Override
            public void OnTaskInProgress(int percentage) {
            }
        };
        if (entityactvtyid != null && !entityactvtyid.isEmpty()) {
            EntityActivityHandler.getInstance().retrieveDetailsFromId((AppCompatActivity) getActivity(), entityactvtyid, mListener, false);
        } else {
            Toast.makeText(getActivity(), "Invalid Comment Id", Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * Fills the list from the handler's activity items. A tap reads the row view's tag stored
     * under the txt_comment_date id as the activity id; rows without that tag ignore taps.
     */
    private void showCommentsList() {
        updateCommentsList();
        commentsListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (view.getTag(R.id.txt_comment_date) != null){
                    String entityActvyId = view.getTag(R.id.txt_comment_date).toString();
                    retriveCommentDetails(entityActvyId);
                }
            }
        });
    }

    /**
     * Sets hint, heading and button visibility from features and status. When the status is null,
     * btnSave and btnSubmit keep whatever visibility they already had.
     */
    private void displayFieldsBasedOnFeturesAndConditions() {
        // With the hint disabled no length filter is installed, so the box has no limit here.
        // Otherwise a LengthFilter drops input past max_comment_length, for example after the
        // 256th character, or the 250th for AAGCO.
        if (AccessControlManager.getInstance().isFeatureIncluded(SupportSpecs.getInstance().getActivityInstance(), "SPRT_DISABLE_COMMENT_HINT")) {
            text_hint_no_characters.setVisibility(View.GONE);
        }else{
            InputFilter[] FilterArray = new InputFilter[1];
            FilterArray[0] = new InputFilter.LengthFilter(max_comment_length);
            commentEditTxt.setFilters(FilterArray);
        }
        if (AccessControlManager.getInstance().isFeatureIncluded(SupportSpecs.getInstance().getActivityInstance(), "SPRT_COMMENT_DISABLE_SUBSECTION_HEDING")) {
            text_registration_new_comments_external.setVisibility(View.GONE);
            sprt_new_sub_section_headr_divider.setVisibility(View.GONE);
        }
        if (serviceEntity != null && serviceEntity.getEntityStatus() != null) {
            // Save is shown only when SUPPORT_SAVE is allowed for the current status under the
            // SUPPORT_SAVE_STATUS list.
            if (AccessControlManager.getInstance().isAccessAllowed(SupportSpecs.getInstance().getActivityInstance(), "SUPPORT_SAVE", "SUPPORT_SAVE_STATUS", serviceEntity.getEntityStatus())) {
                btnSave.setVisibility(View.VISIBLE);
            } else {
                btnSave.setVisibility(View.GONE);
            }
            if (AccessControlManager.getInstance().isAccessAllowed(SupportSpecs.getInstance().getActivityInstance(), "SUPPORT_SUBMIT", "SUPPORT_SUBMIT_STATUS", serviceEntity.getEntityStatus())) {
                // For isTRIMBLE_Client, submit stays hidden for "Draft" and "Additional Info
                // Required", compared without case, even when access allows it. A status of
                // "draft" hides it, and "Open" shows it.
                if(isTRIMBLE_Client){
                    if(serviceEntity != null && serviceEntity.getEntityStatus() != null &&!serviceEntity.getEntityStatus().equalsIgnoreCase("Draft")
                            && !serviceEntity.getEntityStatus().equalsIgnoreCase("Additional Info Required")){
                        btnSubmit.setVisibility(View.VISIBLE);
                    }else{
                        btnSubmit.setVisibility(View.GONE);
                    }
                }else{
                    btnSubmit.setVisibility(View.VISIBLE);
                }
            } else {
                btnSubmit.setVisibility(View.GONE);
            }
        }
    }


    /**
     * Hides the keyboard and keeps the current text as the temporary comment, so leaving the
     * screen does not lose what was typed.
     */
    @Override
    public void onPause() {
        super.onPause();
        CommonUtilities.getInstance().hideSoftKeyboard(SupportSpecs.getInstance().getActivityInstance());
        assignCommentToTempObj();
    }

    /**
     * Registers this fragment as current for NavigationHandler and reloads the kept text. A box
     * holding "  note " was stored as "note" and comes back trimmed.
     */
    @Override
    public void onResume() {
        super.onResume();
        NavigationHandler.getInstance().setCurrentFragment(this);
        if (SupportActionHandler.getInstance().getTemporarySupportRequestComment() != null) {
            commentEditTxt.setText(SupportActionHandler.getInstance().getTemporarySupportRequestComment().getComments());
        } else {
            commentEditTxt.setText("");
        }
    }

    /**
     * Looks up the views and does the client-specific setup that has to happen before the
     * listeners are wired. The bound btnSave depends on SPRT_ENABLE_SAVE_SUBMIT_LAYOUT, matching
     * the layout shown later.
     */
    private void initializeViews(View view) {
        mydbhelper = new SupportDataBaseHelper(getActivity(),
                "CommentsResultAttr");
        leftArrowIcon = (TextView) view.findViewById(R.id.leftArrowIcon);
        leftArrowIcon.setTypeface(SupportSpecs.getInstance().typeFace);
        rightArrowIcon = (TextView) view.findViewById(R.id.rightArrowIcon);
        rightArrowIcon.setTypeface(SupportSpecs.getInstance().typeFace);
        include_view = view.findViewById(R.id.ll_savecomments);
        // The button inside the included layout is used only in entity-activity edit mode, where
        // checkForEditMode makes it the "Save Comments" button.
        save_comments = (Button) include_view.findViewById(R.id.common_button);
        if (AccessControlManager.getInstance().isFeatureIncluded(SupportSpecs.getInstance().getActivityInstance(), "SPRT_ENABLE_SAVE_SUBMIT_LAYOUT"))
            btnSave = (Button) view.findViewById(R.id.btnSave2);
        else
            btnSave = (Button) view.findViewById(R.id.saveForm);
        btnSubmit = (Button) view.findViewById(R.id.btnSubmit);
        support_prdct_cmts_required = (TextView) view.findViewById(R.id.support_prdct_cmts_required);
        commentEditTxt = (EditText) view.findViewById(R.id.commentValue);
        commentsListView = (ListView) view.findViewById(R.id.commentsListView);
        commentsListViewLayout = (LinearLayout) view.findViewById(R.id.commentsListViewLayout);
        tv_cc_home_section_name = (TextView) view.findViewById(R.id.tv_cc_home_section_name);
        tv_external_comments = (TextView) view.findViewById(R.id.tv_external_comments);
        tv_internal_comments = (TextView) view.findViewById(R.id.tv_internal_comments);
        text_registration_new_comments_external = (TextView) view.findViewById(R.id.text_registration_new_comments_external);
        TextView clearCommentEditTxt = (TextView) view.findViewById(R.id.commentValue_et_close_btn);
        Typeface typeFace = SupportSpecs.getInstance().typeFace;
        // Wires the clear button beside the comment box to the box, drawn with the shared
        // typeface.
        EditTextClearWatcher.getInstance().clearEditTextWithButton(commentEditTxt,clearCommentEditTxt,typeFace);
        rl_save_submit_layout = (RelativeLayout) view.findViewById(R.id.rl_save_submit_layout);
        rl_base_save_layout = (RelativeLayout) view.findViewById(R.id.rl_base_save_layout);
        ll_save_submit = (LinearLayout)view.findViewById(R.id.ll_save_submit);
        ll_comment_segments = (LinearLayout)view.findViewById(R.id.ll_comment_segments);
        ll_external_comments = (LinearLayout)view.findViewById(R.id.ll_external_comments);
        ll_internal_comments = (LinearLayout)view.findViewById(R.id.ll_internal_comments);
        ll_cmt_editable_section = (LinearLayout)view.findViewById(R.id.ll_cmt_editable_section);
        // For AAGCO the mandatory note is hidden and the limit becomes 250. This must happen
        // before displayFieldsBasedOnFeturesAndConditions builds the length filter.
        if (isAAGCO_Client) {
            LinearLayout mandatory_txt = (LinearLayout) view.findViewById(R.id.ll_mandatory_txt);
            mandatory_txt.setVisibility(View.GONE);
            max_comment_length=250;
        }
        text_hint_no_characters = (TextView) view.findViewById(R.id.text_hint_no_characters);
        sprt_new_sub_section_headr_divider = view.findViewById(R.id.sprt_new_sub_section_headr_divider);

    }

    /**
     * In entity-activity edit mode it shows a separate button that posts the comment at once
     * through saveComments. In edit or submit mode it then checks the status per client and locks
     * the comment fields through handleFieldsBasedOnStatus.
     */
    private void checkForEditMode(View view) {
        if (AccessControlManager.getInstance().isFeatureIncluded(SupportSpecs.getInstance().activityInstance, "ENTITY_ACTIVITY") && SupportConstants.IS_IN_EDIT_MODE) {
            include_view.setVisibility(View.VISIBLE);
            save_comments.setText("Save Comments");
            save_comments.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    saveComments();
                }
            });
        }

        // New requests outside edit and submit mode never lock the fields here.
        if (SupportConstants.IS_IN_EDIT_MODE || SupportConstants.IS_IT_SUBMIT_ACTION) {
            if (serviceEntity != null && serviceEntity.getEntityStatus() != null) {
                if (isAAGCO_Client) {
                    // For AAGCO the fields lock for Resolved, Closed, Deleted and Resolved-WDF.
                    if (this.serviceEntity.getEntityStatus().equalsIgnoreCase("Resolved") || this.serviceEntity.getEntityStatus().equalsIgnoreCase("Closed") || this.serviceEntity.getEntityStatus().equalsIgnoreCase("Deleted") || this.serviceEntity.getEntityStatus().equalsIgnoreCase("Resolved-WDF")) {
                        handleFieldsBasedOnStatus(view);
                    }
                } else if (isTRIMBLE_Client) {
                    // && binds tighter than ||, so the category test only narrows "Resolved". With
                    // category "SupportRequest", "Resolved" does not lock while "Closed" does, and
                    // the other listed statuses lock whatever the category is.
                    if (isTRIMBLE_Client && (!serviceEntity.getEntityCategory().equalsIgnoreCase("SupportRequest") && this.serviceEntity.getEntityStatus().equalsIgnoreCase("Resolved") || this.serviceEntity.getEntityStatus().equalsIgnoreCase("Deleted")
                            || this.serviceEntity.getEntityStatus().equalsIgnoreCase("Denied") || this.serviceEntity.getEntityStatus().equalsIgnoreCase("Closed") || this.serviceEntity.getEntityStatus().equalsIgnoreCase("Rejected")
                            || this.serviceEntity.getEntityStatus().equalsIgnoreCase("Expired") || this.serviceEntity.getEntityStatus().equalsIgnoreCase("Replaced") || this.serviceEntity.getEntityStatus().equalsIgnoreCase("Approved")
                            || this.serviceEntity.getEntityStatus().equalsIgnoreCase("Estimate Rejected") || this.serviceEntity.getEntityStatus().equalsIgnoreCase("Pending Parts") || this.serviceEntity.getEntityStatus().equalsIgnoreCase("Pending Credit Approval")
                            || this.serviceEntity.getEntityStatus().equalsIgnoreCase("Pending Scrap") || this.serviceEntity.getEntityStatus().equalsIgnoreCase("Refurb Pending") || this.serviceEntity.getEntityStatus().equalsIgnoreCase("Estimate Rejected"))) {
                        handleFieldsBasedOnStatus(view);
                    }
                } else {
                    // All other clients lock for Resolved, Pending and Resolved-WDF.
                    if (this.serviceEntity.getEntityStatus().equalsIgnoreCase("Resolved") || this.serviceEntity.getEntityStatus().equalsIgnoreCase("Pending") || this.serviceEntity.getEntityStatus().equalsIgnoreCase("Resolved-WDF")) {
                        handleFieldsBasedOnStatus(view);
                    }
                }
            }
        }
    }

    /**
     * Posts one comment straight to the server as an entity activity of type "Comment", with the
     * chosen segment as its sub type. On success it shows a dialog, clears the box and reloads the
     * activity list, after which the list view is rebuilt.
     */
    private void saveComments() {
        // An empty field, or one of spaces only, is rejected before any request is built.
        if (commentEditTxt.getText() == null || commentEditTxt.getText().toString().trim().isEmpty()) {
            Toast.makeText(getActivity(), "Comment can not be empty...", Toast.LENGTH_SHORT).show();
        } else {
            AsyncTaskListener mListener = new AsyncTaskListener() {
                @Override
                public void OnTaskStarted() {
                }

                @Override
                public void OnTaskCompleted(MizeResponse out) {
                    System.out.println("dev----save---" + out);
                    // Success means an attached fragment and a response with items and meta whose
                    // status equals "SUCCESS" without regard to case; any other outcome leaves the
                    // typed text in place.
                    if (getActivity() != null && out != null && out.getItems() != null && out.getMeta() != null && out.getMeta().getStatus().equalsIgnoreCase("SUCCESS")){
                        CommonUtilities.getInstance().showDialog(getActivity(), null, "Info",
                                "Comment Saved Successfully", "Ok");
                        // The list is refreshed only when the reload reports back through
                        // updateFinished; the edit box is cleared straight after the request
                        // starts.
                        SupportActionHandler.getInstance().retrieveEntityActivtyList((AppCompatActivity)getActivity()
                                , serviceEntity.getEntityCode(), serviceEntity.getEntityType(), new UpdateListener() {
                                    @Override
                                    public void updateFinished(Object obj) {
                                       updateCommentsList();
                                    }
                                });
                        commentEditTxt.setText("");
                    }
                }

                @Override
                public void OnTaskInProgress(int percentage) {

                }
            };
            Bundle bundle = new Bundle();
            // Unlike assignCommentToTempObj, this path uses the segment choice without checking
            // SUPPORT_SHOW_ALL_COMMENTS access.
            String commentType = isExternalComment ? "External": "Internal";
            EntityComment comment = new EntityComment();
            ArrayList<EntityComment> commentsList= new ArrayList<>();
            comment.setComments(commentEditTxt.getText().toString().trim());
            comment.setCommentType(commentType);
            commentsList.add(comment);
            EntityActivity activity = new EntityActivity();
            // The entity code is used as the code and, parsed with Long.valueOf, as the id. It
            // must therefore be a decimal number string, or a NumberFormatException is thrown
            // before anything is sent.
            activity.setEntityCode(serviceEntity.getEntityCode());
            activity.setEntityType(SupportSpecs.getInstance().getSupportType());
            activity.setEntityId(Long.valueOf(serviceEntity.getEntityCode()));
            activity.setType("Comment");
            activity.setSubType(commentType);
            activity.setEntityStatus(serviceEntity.getEntityStatus());
            activity.setComments(commentsList);
            Gson gson = new Gson();

            // The whole activity is sent as a JSON string under "postString" in the bundle given
            // to the handler.
            bundle.putString("postString", gson.toJson(activity));
            EntityActivityHandler.getInstance().saveEntityActivity((AppCompatActivity)getActivity(),
                    bundle, mListener, false);
        }
    }

    /**
     * Rebuilds the adapter from the handler's current activity items. When that list is null the
     * old adapter stays.
     */
    private void updateCommentsList() {
        if (SupportActionHandler.getInstance().entityActivityItemsList != null){
            ArrayList<HomeList> homeListsArrayList = new ArrayList<>();
            homeListsArrayList = EntityActivityHandler.getInstance().getEntityActivtyCommentsHomeList(SupportActionHandler.getInstance().entityActivityItemsList);
            EntityActivityListAdapter listAdapter = new EntityActivityListAdapter((AppCompatActivity)getActivity(), homeListsArrayList);
            commentsListView.setAdapter(listAdapter);
        }
    }

    /**
     * Greys the add-comment label, disables the box and hides the editable section. btnSave is
     * also hidden unless the status is one of the six listed: "Closed" hides it, and "Resolved"
     * keeps its current visibility.
     */
    private void handleFieldsBasedOnStatus(View view) {
        TextView addCommentTxt = (TextView) view.findViewById(R.id.addCommentTxt);
        addCommentTxt.setTextColor(Utils.getInstance().getColor(SupportSpecs.getInstance().getActivityInstance(), R.color.support_new_text_disabled));
        commentEditTxt.setEnabled(false);
        ll_cmt_editable_section.setVisibility(View.GONE);
        if (!serviceEntity.getEntityStatus().equalsIgnoreCase("Resolved")
                && !serviceEntity.getEntityStatus().equalsIgnoreCase("Open-Need Info")
                && !serviceEntity.getEntityStatus().equalsIgnoreCase("Open")
                && !serviceEntity.getEntityStatus().equalsIgnoreCase("Pending")
                && !serviceEntity.getEntityStatus().equalsIgnoreCase("NeedInfo")
                && !serviceEntity.getEntityStatus().equalsIgnoreCase("Resolved-WDF")) {
            btnSave.setVisibility(View.GONE);
        }
    }

    //Sets section header
    private void setUpSectionHeader(View view) {
        // With the header-object feature, title and screen number come from sectionHeader and the
        // spinner from actionBarInfo's summary items. Without it, the spinner is filled from the
        // handler's child-item map.
        tv_spinner = (ActionBarSpinner) view.findViewById(R.id.spinner_dropdown);
        commentsInfoHeader = (TextView) view.findViewById(R.id.commentsInfoHeader);
        if (AccessControlManager.getInstance().isFeatureIncluded(SupportSpecs.getInstance().getActivityInstance(), "SPRT_USE_SECTION_HEADER_OBJECT_TO_NAVIGATE")) {
            commentsInfoHeader.setText(LocalizationHelper.getInstance().getLocaleString(sectionHeader.getLocaleCodeForTitle(), sectionHeader.getTitle()));
            tv_cc_home_section_name.setText(sectionHeader.getScreenNumber());

            // The spinner is shown only when actionBarInfo has summary items; otherwise it is
            // hidden and the header loses its drop-down drawable.
            if (actionBarInfo.getSummeryItems() != null && actionBarInfo.getSummeryItems().size() > 0) {
                tv_spinner.setVisibility(View.VISIBLE);
                SupportActionBarChildSpinnerAdapter spinnerChildAdapter = new SupportActionBarChildSpinnerAdapter(SupportSpecs.getInstance().getActivityInstance(), actionBarInfo.getSummeryItems());
                tv_spinner.setAdapter(spinnerChildAdapter);
                commentsInfoHeader.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        tv_spinner.performClick();
                    }
                });

                // This listener also fires when the same item is picked again, so re-selecting
                // still navigates; the position indexes the summary items.
                tv_spinner.setOnItemSelectedEvenIfUnchangedListener(new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> adapter, View view, int position, long arg3) {
                        SupportActionHandler.getInstance().goToFragment(actionBarInfo.getSummeryItems().get(position).getCode(), false);
                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> arg0) {
                    }
                });
            } else {
                tv_spinner.setVisibility(View.GONE);
                commentsInfoHeader.setCompoundDrawables(null, null, null, null);
            }
        } else {
            commentsInfoHeader.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    tv_spinner.performClick();
                }
            });

            // Key of the non-AAGCO spinner list in the handler's child-item map.
            groupCodeOfScreen = "request";
            // For AAGCO the spinner is hidden and the header has no drop-down drawable, but an
            // adapter is still set from the "product_comments" entry when the map has one.
            if (isAAGCO_Client) {
                commentsInfoHeader.setCompoundDrawables(null, null, null, null);
                tv_spinner.setVisibility(View.GONE);
                if (SupportActionHandler.getInstance().getChildItemsMap() != null && SupportActionHandler.getInstance().getChildItemsMap().size() > 0 && SupportActionHandler.getInstance().getChildItemsMap().get("product_comments") != null) {
                    SupportActionBarChildSpinnerAdapter spinnerChildAdapter = new SupportActionBarChildSpinnerAdapter(SupportSpecs.getInstance().getActivityInstance(), SupportActionHandler.getInstance().getChildItemsMap().get("product_comments"));
                    tv_spinner.setAdapter(spinnerChildAdapter);
                }
            } else {
                if (SupportActionHandler.getInstance().getChildItemsMap() != null && SupportActionHandler.getInstance().getChildItemsMap().size() > 0 && SupportActionHandler.getInstance().getChildItemsMap().get(groupCodeOfScreen) != null) {
                    SupportActionBarChildSpinnerAdapter spinnerChildAdapter = new SupportActionBarChildSpinnerAdapter(SupportSpecs.getInstance().getActivityInstance(), SupportActionHandler.getInstance().getChildItemsMap().get(groupCodeOfScreen));
                    tv_spinner.setAdapter(spinnerChildAdapter);
                }
            }

            // The position is looked up again in the map on each selection: under "incident" for
            // AAGCO, under groupCodeOfScreen for everyone else.
            tv_spinner.setOnItemSelectedEvenIfUnchangedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> adapter, View view, int position, long arg3) {
                    if (isAAGCO_Client) {
                        SupportActionHandler.getInstance().goToFragment(SupportActionHandler.getInstance().getChildItemsMap().get("incident").get(position).getCode(), false);
                    } else {
                        SupportActionHandler.getInstance().goToFragment(SupportActionHandler.getInstance().getChildItemsMap().get(groupCodeOfScreen).get(position).getCode(), false);
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> arg0) {
                }
            });
        }
    }


    //Sets the action bar title
    private void setUpActionBar() {
        // Writes to the static action-bar views of whichever host activity is active, chosen by
        // IS_IN_COPY_MODE. With the header-object feature, back goes to the "summery" code;
        // otherwise back opens SupportNewSummeryFragment directly.
        if (AccessControlManager.getInstance().isFeatureIncluded(SupportSpecs.getInstance().getActivityInstance(), "SPRT_USE_SECTION_HEADER_OBJECT_TO_NAVIGATE")) {
            String title;
            // The group-level title is used only when the group has summary items for the spinner;
            // otherwise the section's own title is shown.
            if (actionBarInfo.getSummeryItems() != null && actionBarInfo.getSummeryItems().size() > 0) {
                title = LocalizationHelper.getInstance().getLocaleString(actionBarInfo.getLocaleCodeForTitle(), actionBarInfo.getTitle());
            } else {
                title = LocalizationHelper.getInstance().getLocaleString(sectionHeader.getLocaleCodeForTitle(), sectionHeader.getTitle());
            }
            if (SupportConstants.IS_IN_COPY_MODE) {
                SupportCopyActivity.setActionBarTitle(title);
                SupportCopyActivity.actionBarSpinnerLayout.setVisibility(View.VISIBLE);
                SupportCopyActivity.backArrowIcon.setText(R.string.SUPPORT_ICON_LEFT_ARROW);
                SupportCopyActivity.backArrowIcon.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        SupportActionHandler.getInstance().goToFragment("summery", false);
                    }
                });
                // Tapping the title opens the activity's action-bar spinner.
                SupportCopyActivity.text_actionbar_title.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        SupportCopyActivity.actionBarSpinner.performClick();
                    }
                });
            } else {
                SupportNewActivity.setActionBarTitle(title);
                SupportNewActivity.actionBarSpinnerLayout.setVisibility(View.VISIBLE);
                SupportNewActivity.backArrowIcon.setText(R.string.SUPPORT_ICON_LEFT_ARROW);
                SupportNewActivity.backArrowIcon.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        SupportActionHandler.getInstance().goToFragment("summery", false);
                    }
                });
                SupportNewActivity.text_actionbar_title.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        SupportNewActivity.actionBarSpinner.performClick();
                    }
                });
            }
        } else {
            if (SupportConstants.IS_IN_COPY_MODE) {
                SupportCopyActivity.actionBarSpinnerLayout.setVisibility(View.VISIBLE);
                SupportCopyActivity.backArrowIcon.setText(R.string.SUPPORT_ICON_LEFT_ARROW);
                // AAGCO shows the localized comments label, or SUPPORT_COMMENTS when the lookup
                // gives null; every other client shows SUPPORT_REQUEST.
                if(isAAGCO_Client){
                    if (LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.SUPPORT_LOCAL_LABEL_COMMENTS)) != null)
                        SupportCopyActivity.setActionBarTitle(LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.SUPPORT_LOCAL_LABEL_COMMENTS)));
                    else
                        SupportCopyActivity.setActionBarTitle(getString(R.string.SUPPORT_COMMENTS));
                }else{
                    SupportCopyActivity.setActionBarTitle(getResources().getString(R.string.SUPPORT_REQUEST));
                }
                SupportCopyActivity.backArrowIcon.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Fragment fragment = new SupportNewSummeryFragment();
                        NavigationHandler.getInstance().navigateToFragment(SupportSpecs.getInstance().getContainer_ID(), getActivity().getSupportFragmentManager(),
                                getActivity().getSupportFragmentManager().beginTransaction(), fragment);
                    }
                });
                SupportCopyActivity.text_actionbar_title.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        SupportCopyActivity.actionBarSpinner.performClick();
                    }
                });
            } else {
                SupportNewActivity.actionBarSpinnerLayout.setVisibility(View.VISIBLE);
                SupportNewActivity.backArrowIcon.setText(R.string.SUPPORT_ICON_LEFT_ARROW);
                if (isAAGCO_Client) {
                    if (LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.SUPPORT_LOCAL_LABEL_COMMENTS)) != null)
                        SupportNewActivity.setActionBarTitle(LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.SUPPORT_LOCAL_LABEL_COMMENTS)));
                    else
                        SupportNewActivity.setActionBarTitle(getString(R.string.SUPPORT_COMMENTS));
                } else {
                    SupportNewActivity.setActionBarTitle(getString(R.string.SUPPORT_REQUEST));
                }
                SupportNewActivity.backArrowIcon.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Fragment fragment = new SupportNewSummeryFragment();
                        NavigationHandler.getInstance().navigateToFragment(SupportSpecs.getInstance().getContainer_ID(), getActivity().getSupportFragmentManager(),
                                getActivity().getSupportFragmentManager().beginTransaction(), fragment);
                    }
                });
                SupportNewActivity.text_actionbar_title.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        SupportNewActivity.actionBarSpinner.performClick();
                    }
                });
            }
        }
    }

    /**
     * Chooses the comment type and keeps the text as the temporary comment. Without
     * SUPPORT_SHOW_ALL_COMMENTS access the type is always "External", whatever segment was last
     * tapped.
     */
    private void assignCommentToTempObj() {
        if (AccessControlManager.getInstance().isAccessAllowed(SupportSpecs.getInstance().activityInstance, "SUPPORT_SHOW_ALL_COMMENTS", null, null)) {
            if (isExternalComment) {
                String commentType = "External";
                saveComment(commentType);
            } else {
                String commentType = "Internal";
                saveComment(commentType);
            }
        } else {
            String commentType = "External";
            saveComment(commentType);
        }

    }
    /**
     * Trimmed text becomes the temporary comment with the given type. An empty or all-space box
     * clears the temporary comment to null, so "   " is never saved.
     */
    private void saveComment(String commentType){
        if (commentEditTxt != null && !commentEditTxt.getText().toString().trim().isEmpty()) {
            SupportActionHandler.getInstance().saveSupportRequestCommentTemporarly(commentEditTxt.getText().toString().trim(), commentType);
        } else {
            SupportActionHandler.getInstance().tempSupportRequestComment = null;
        }
    }

    /**
     * Handles the selected menu item for the Fragment
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Hides the keypad for every item, then handles save, submit and the request actions. Save
        // returns false when validation fails, submit always returns true, and every other item
        // returns false after its action.
        super.onOptionsItemSelected(item);
        SupportNewActivity.hideKeypad();
        if (item.getItemId() == R.id.support_save) {
            // As with the buttons, the text is copied to the temporary comment before validation
            // reads it.
            assignCommentToTempObj();
            if (SupportActionHandler.getInstance().clientSideValidation()) {
                SupportActionHandler.getInstance().setRefreshSavedFragment(true);
                SupportActionHandler.getInstance().setResetEditText(commentEditTxt);
                SupportActionHandler.getInstance().saveData(serviceEntity);
            } else {
                return false;
            }
            return true;
        }
        if (item.getItemId() == R.id.support_submit) {
            assignCommentToTempObj();
            if (SupportActionHandler.getInstance().clientSideValidation()) {
                SupportActionHandler.getInstance().setRefreshSavedFragment(true);
                SupportActionHandler.getInstance().setResetEditText(commentEditTxt);
                SupportActionHandler.getInstance().submitData(serviceEntity);
            }
            return true;
        }
        if (item.getItemId() == R.id.support_create_so) {
            SupportActionHandler.getInstance().createServiceOrder(serviceEntity);
        } else if (item.getItemId() == R.id.support_create_sq) {
            SupportActionHandler.getInstance().createServiceQuote(serviceEntity);
        } else if (item.getItemId() == R.id.support_create_claim) {
            SupportActionHandler.getInstance().createClaim(serviceEntity);
        } else if (item.getItemId() == R.id.support_copy) {
            // Copy mode works on a temporary copy slot filled from the holder's current entity.
            SupportActionHandler.getInstance().setTempServiceEntity(SupportProductDetails.getInstance().getServiceEntity());
            SupportActionHandler.getInstance().openInCopyMode();
        } else if (item.getItemId() == R.id.support_delete) {
            SupportActionHandler.getInstance().confirmDelete(SupportProductDetails.getInstance().getServiceEntity());
        } else if (item.getItemId() == R.id.support_reopen) {
            // The typed comment is stored before the reopen dialog, so it goes out with the
            // reopened request.
            assignCommentToTempObj();
            confirmReOpen(SupportProductDetails.getInstance().getServiceEntity());
        } else if (item.getItemId() == R.id.support_print_pdf) {
            SupportActionHandler.getInstance().printPdf(SupportProductDetails.getInstance().getServiceEntity());
        }

        return false;
    }

    /**
     * Looks up the branding object by class name; a null result is replaced with an empty default
     * so later getters are never called on null.
     */
    private void initBrandPropertiesObject() {
        mzSupportBrandProps = (MZSupportBrandProperties) SupportSpecs.getInstance().brandManager.getBrandingProperties("com.selvimex.domain.branding.MZSupportBrandProperties");
        if (mzSupportBrandProps == null) {
            mzSupportBrandProps = new MZSupportBrandProperties();
        }
    }

    /**
     * Each style is applied only when its property is neither null nor empty. Colors go through
     * Color.parseColor, which throws on text it cannot read, and sizes through Float.parseFloat as
     * sp, so "16" gives 16sp. One arrow color and one arrow size apply to both arrows.
     */
    private void applyBranding(final View v) {

        if (mzSupportBrandProps.getLeftArrowFontImg() != null && !mzSupportBrandProps.getLeftArrowFontImg().equals("")) {
            BrandingHelper.getInstance().changeBrandIcon(leftArrowIcon, mzSupportBrandProps.getLeftArrowFontImg(), SupportSpecs.getInstance().getActivityInstance());
        }

        if (mzSupportBrandProps.getArrowFontImgColor() != null && !mzSupportBrandProps.getArrowFontImgColor().equals("")) {
            leftArrowIcon.setTextColor(Color.parseColor(mzSupportBrandProps.getArrowFontImgColor()));
        }

        if (mzSupportBrandProps.getArrowFontImgSize() != null && !mzSupportBrandProps.getArrowFontImgSize().equals("")) {
            leftArrowIcon.setTextSize(Float.parseFloat(mzSupportBrandProps.getArrowFontImgSize()));
        }

        if (mzSupportBrandProps.getRightArrowFontImg() != null && !mzSupportBrandProps.getRightArrowFontImg().equals("")) {
            BrandingHelper.getInstance().changeBrandIcon(rightArrowIcon, mzSupportBrandProps.getRightArrowFontImg(), SupportSpecs.getInstance().getActivityInstance());
        }

        if (mzSupportBrandProps.getArrowFontImgColor() != null && !mzSupportBrandProps.getArrowFontImgColor().equals("")) {
            rightArrowIcon.setTextColor(Color.parseColor(mzSupportBrandProps.getArrowFontImgColor()));
        }

        if (mzSupportBrandProps.getArrowFontImgSize() != null && !mzSupportBrandProps.getArrowFontImgSize().equals("")) {
            rightArrowIcon.setTextSize(Float.parseFloat(mzSupportBrandProps.getArrowFontImgSize()));
        }

        if (mzSupportBrandProps.getInformationHeaderTextColor() != null && !mzSupportBrandProps.getInformationHeaderTextColor().equals("")) {
            commentsInfoHeader.setTextColor(Color.parseColor(mzSupportBrandProps.getInformationHeaderTextColor()));
        }

        if (mzSupportBrandProps.getInformationHeaderTextSize() != null && !mzSupportBrandProps.getInformationHeaderTextSize().equals("")) {
            commentsInfoHeader.setTextSize(Float.parseFloat(mzSupportBrandProps.getInformationHeaderTextSize()));
        }

        // The same view as the support_prdct_cmts_required field, looked up again from the root.
        TextView required = (TextView) v.findViewById(R.id.support_prdct_cmts_required);
        if (mzSupportBrandProps.getMandatoryFieldTextColor() != null && !mzSupportBrandProps.getMandatoryFieldTextColor().equals("")) {
            required.setTextColor(Color.parseColor(mzSupportBrandProps.getMandatoryFieldTextColor()));
        }

        if (mzSupportBrandProps.getMandatoryFieldTextSize() != null && !mzSupportBrandProps.getMandatoryFieldTextSize().equals("")) {
            required.setTextSize(Float.parseFloat(mzSupportBrandProps.getMandatoryFieldTextSize()));
        }

        if (mzSupportBrandProps.getSectionNumberTextColor() != null && !mzSupportBrandProps.getSectionNumberTextColor().equals("")) {
            tv_cc_home_section_name.setTextColor(Color.parseColor(mzSupportBrandProps.getSectionNumberTextColor()));
        }

        if (mzSupportBrandProps.getSectionNumberTextSize() != null && !mzSupportBrandProps.getSectionNumberTextSize().equals("")) {
            tv_cc_home_section_name.setTextSize(Float.parseFloat(mzSupportBrandProps.getSectionNumberTextSize()));
        }

        TextView addCommentTxt = (TextView) v.findViewById(R.id.addCommentTxt);
        if (mzSupportBrandProps.getNewInfoLabelTextColor() != null && !mzSupportBrandProps.getNewInfoLabelTextColor().equals("")) {
            addCommentTxt.setTextColor(Color.parseColor(mzSupportBrandProps.getNewInfoLabelTextColor()));
        }

        if (mzSupportBrandProps.getNewInfoLabelTextSize() != null && !mzSupportBrandProps.getNewInfoLabelTextSize().equals("")) {
            addCommentTxt.setTextSize(Float.parseFloat(mzSupportBrandProps.getNewInfoLabelTextSize()));
        }

        if (mzSupportBrandProps.getNewInfoLabelValueTextColor() != null && !mzSupportBrandProps.getNewInfoLabelValueTextColor().equals("")) {
            commentEditTxt.setTextColor(Color.parseColor(mzSupportBrandProps.getNewInfoLabelValueTextColor()));
        }
        if (mzSupportBrandProps.getButtonTextColor() != null && !mzSupportBrandProps.getButtonTextColor().equals("")) {
            btnSave.setTextColor(Color.parseColor(mzSupportBrandProps.getButtonTextColor()));
        }
        if (mzSupportBrandProps.getButtonTextSize() != null && !mzSupportBrandProps.getButtonTextSize().equals("")) {
            btnSave.setTextSize(Float.parseFloat(mzSupportBrandProps.getButtonTextSize()));
        }
        // Button background colors come from the shared branding helper, applied after the text
        // styling, for both Save and Submit.
        CXBranding.getInstance().setButtonColor(SupportSpecs.getInstance().getActivityInstance(), btnSave);
        CXBranding.getInstance().setButtonColor(SupportSpecs.getInstance().getActivityInstance(), btnSubmit);
    }

    /**
     * Swaps layout text for localized labels. Each label is replaced only when its lookup is
     * non-null; otherwise the layout text stays. The sub-heading is always set, with COMMENTS as
     * the fallback resource.
     */
    public void displayLocaleLabels(View view) {
        TextView addCommentTxt = (TextView) view.findViewById(R.id.addCommentTxt);
        if (LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.SUPPORT_LOCAL_LABEL_REQUIRED)) != null)
            support_prdct_cmts_required.setText(LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.SUPPORT_LOCAL_LABEL_REQUIRED)));
        if (LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.SUPPORT_LOCAL_LABEL_COMMENTS)) != null)
            commentsInfoHeader.setText(LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.SUPPORT_LOCAL_LABEL_COMMENTS)));
        if (LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.SUPPORT_LOCAL_LABEL_ADD_COMMENT)) != null)
            addCommentTxt.setText(LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.SUPPORT_LOCAL_LABEL_ADD_COMMENT)));
        if (LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.SUPPORT_LOCAL_LABEL_HINT_ADD_COMMENT)) != null)
            commentEditTxt.setHint(LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.SUPPORT_LOCAL_LABEL_HINT_ADD_COMMENT)));
        if (LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.SUPPORT_LOCAL_LABEL_MAX_CHAR)) != null)
            text_hint_no_characters.setText(LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.SUPPORT_LOCAL_LABEL_MAX_CHAR)));
        text_registration_new_comments_external.setText(LocalizationHelper.getInstance().getLocaleString(SupportSpecs.getInstance().activityInstance, R.string.SUPPORT_LABEL_COMMENTS, R.string.COMMENTS));

        if (LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.SUPPORT_LOCAL_LABEL_BTN_SAVE)) != null)
            btnSave.setText(LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.SUPPORT_LOCAL_LABEL_BTN_SAVE)));
    }

    /**
     * Comments currently on screen in display order: created in onCreateView, filled by
     * setAdapterForCommentsList and indexed by the list's tap handler.
     */
    List<EntityComment> externalList;
    /**
     * Appends to externalList and then reverses it, so the list shows the newest entries first
     * only if the source is in ascending order. Without full access, only External comments are
     * kept; a comment with no type is not listed.
     */
    private void setAdapterForCommentsList(List<EntityComment> comments) {
        // Any exception while filling the list is printed, and the list keeps whatever state it
        // had.
        try {
            if (comments != null && comments.size() > 0) {
                if (AccessControlManager.getInstance().isAccessAllowed(SupportSpecs.getInstance().activityInstance, "SUPPORT_SHOW_ALL_COMMENTS", null, null)) {
                    for (EntityComment comment : comments) {
                        externalList.add(comment);
                    }
                } else {
                    for (int i = 0; i < comments.size(); i++) {
                        if ("External".equalsIgnoreCase(comments.get(i).getCommentType())) {
                            externalList.add(serviceEntity.getComments().get(i));
                        }
                    }
                }
                // Reverses the whole list in place, after all appends.
                Collections.reverse(externalList);
                SupportNewCommentAdapter mySummeryAdapter = new SupportNewCommentAdapter(SupportSpecs.getInstance().getActivityInstance(), externalList);
                // The list layout is made visible only when there was at least one comment to add.
                commentsListViewLayout.setVisibility(View.VISIBLE);
                commentsListView.setAdapter(mySummeryAdapter);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }




    /**
     * Maps a comment type to its localized label; any type other than exactly "External" or
     * "Internal" gets the general Comments label. A switch on a String throws on null, and the tap
     * handler only calls this after a null check.
     */
    private String getLocaleStringForCommentType(String commentType) {
        String locale=null;
        switch (commentType) {
            case "External":
                locale = LocalizationHelper.getInstance().getLocaleString(SupportSpecs.getInstance().activityInstance, R.string.SUPPORT_LOCAL_LABEL_EXT_COMMENT, R.string.EXTERNAL_COMMENTS);
                break;
            case "Internal":
                locale = LocalizationHelper.getInstance().getLocaleString(SupportSpecs.getInstance().activityInstance, R.string.SUPPORT_LOCAL_LABEL_INTERNAL_COMMENTS, R.string.INTERNAL_COMMENTS);
                break;
            default:
                locale = LocalizationHelper.getInstance().getLocaleString(SupportSpecs.getInstance().activityInstance, R.string.SUPPORT_LABEL_COMMENTS, R.string.COMMENTS);

        }
        return locale;
    }

    /**
     * Asks for confirmation in a dialog that cannot be dismissed by tapping outside. Yes sets the
     * entity's status to "Re-Opened" and submits it without the client-side validation the save
     * and submit paths use; Cancel only closes the dialog. A null entity shows nothing.
     */
    public void confirmReOpen(final ServiceEntity serviceEntity) {
        if (serviceEntity != null) {
            final AlertDialog alertDialog = new AlertDialog.Builder(SupportSpecs.getInstance().getActivityInstance()).create();
            String yesLbl = SupportSpecs.getInstance().getActivityInstance().getResources().getString(R.string.SUPPORT_YES);
            String cancelLbl = SupportSpecs.getInstance().getActivityInstance().getResources().getString(R.string.SUPPORT_CANCEL);
            alertDialog.setCancelable(false);
            alertDialog.setMessage(SupportSpecs.getInstance().getActivityInstance().getResources().getString(R.string.SUPPORT_CONFIRM_REOPEN_MSG));
            alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, yesLbl, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    alertDialog.dismiss();
                    // The status is changed on the object passed in, the same shared instance the
                    // menu read from SupportProductDetails.
                    serviceEntity.setEntityStatus("Re-Opened");
                    SupportActionHandler.getInstance().setResetEditText(commentEditTxt);
                    SupportActionHandler.getInstance().submitData(serviceEntity);
                }
            });

            alertDialog.setButton(AlertDialog.BUTTON_NEGATIVE, cancelLbl, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    alertDialog.dismiss();
                }
            });
            alertDialog.show();
        }
    }
}

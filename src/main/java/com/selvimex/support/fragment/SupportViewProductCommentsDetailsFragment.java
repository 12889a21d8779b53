/*
 * Shows the comments of the support record held by the SupportProductDetails singleton, as one
 * screen in a chain of detail screens reached through left/right arrows, a section dropdown and
 * the hosting activity's action bar. onCreateView reads feature flags, builds the two section
 * header objects and binds views. It then fills one list either from entity-activity records or
 * from the record's own comments, and finally applies branding, localized labels and the Edit
 * button's visibility. Tapping a row opens SupportViewProductCommentsDesccription with the
 * comment's data in a Bundle; for entity-activity rows the detail is first fetched asynchronously
 * by id. State is shared through singletons and static views of SupportViewActivity, so this
 * fragment writes into the activity's action bar rather than owning one.
 */
package com.selvimex.support.fragment;

import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.google.gson.Gson;
import com.selvimex.AsyncTaskListener;
import com.selvimex.Constants;
import com.selvimex.androidutils.actionbar.NavigationHandler;
import com.selvimex.androidutils.brandingmanager.BrandingHelper;
import com.selvimex.androidutils.localization.LocalizationHelper;
import com.selvimex.domain.MizeResponse;
import com.selvimex.domain.branding.MZSupportBrandProperties;
import com.selvimex.domain.common.EntityComment;
import com.selvimex.domain.home.HomeList;
import com.selvimex.domain.serviceentity.ServiceEntity;
import com.selvimex.entityactivity.EntityActivityHandler;
import com.selvimex.entityactivity.adapter.EntityActivityListAdapter;
import com.selvimex.privileges.cc_privileges.AccessControlManager;
import com.selvimex.support.R;
import com.selvimex.support.activity.SupportViewActivity;
import com.selvimex.support.adapter.SupportActionBarChildSpinnerAdapter;
import com.selvimex.support.adapter.SupportViewExternalCommentsListAdapter;
import com.selvimex.support.adapter.SupportViewInternalCommentsListAdapter;
import com.selvimex.support.common.ActionBarSpinner;
import com.selvimex.support.common.SupportActionHandler;
import com.selvimex.support.common.SupportConstants;
import com.selvimex.support.common.SupportHelper;
import com.selvimex.support.common.SupportSpecs;
import com.selvimex.support.common.SupportSummaryDomain;
import com.selvimex.support.domainhandler.SupportProductDetails;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class SupportViewProductCommentsDetailsFragment extends Fragment implements Constants {
    private RelativeLayout layout_supportInternalComment, layout_supportExternalComment;
    private ListView listView_supportInternalComments, listView_supportExternalComments;
    private SupportViewExternalCommentsListAdapter supportViewExternalCommentsListAdapter;
    private SupportViewInternalCommentsListAdapter supportViewInternalCommentsListAdapter;
    private View view_support_external_divider;
    /**
     * Starts as an empty properties object and is replaced in initBrandPropertiesObject; the code
     * here never leaves it null, so the null check in applyBranding passes after that call.
     */
    public MZSupportBrandProperties mzSupportBrandProps = new MZSupportBrandProperties();
    private TextView prodInfoHeaderTxt, txt_supportExternalComment, txt_supportInternalComment;
    private TextView leftArrow;
    private TextView rightArrow;
    Typeface typeFace;
    private ServiceEntity serviceEntity;
    /**
     * Despite its name, this list holds every comment when SUPPORT_SHOW_ALL_COMMENTS is allowed;
     * it is filled in displayCommnetDetails, reversed there, and shared with the row click handler
     * so that positions match.
     */
    private List<EntityComment> externalSupportCommentList;
    ArrayList<String> filteredData = new ArrayList<>();
    private TextView tv_cc_home_section_name;
    private Button btnEdit;
    private ActionBarSpinner tv_spinner;
    /**
     * sectionHeader describes this screen (title, screen number, left and right screen codes),
     * while actionBarInfo describes the parent case_activity section, whose child items feed the
     * section dropdown and whose title feeds the action bar.
     */
    private SupportSummaryDomain sectionHeader, actionBarInfo;
    private SupportHelper supportHelper;
    /**
     * Client feature flags read in onCreateView. The first picks the alternate navigation targets,
     * titles and dropdown source, and is re-read in onResume. The second gates every Edit button
     * check.
     */
    private boolean isAAGCO_Client = false,isTRIMBLE_Client = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with no parent, so the root layout params from the layout file are not resolved
        // against container.
        View view = inflater.inflate(R.layout.support_product_comments_details, null);
        // The shared typeface is applied to the arrow TextViews, which display their icons as text
        // glyphs.
        typeFace = SupportSpecs.getInstance().typeFace;
        // get agco client feature code
        isAAGCO_Client = AccessControlManager.getInstance().isFeatureIncluded(SupportSpecs.getInstance().getActivityInstance(), "FEATURE_AGCO_CLIENT");
        isTRIMBLE_Client = AccessControlManager.getInstance().isFeatureIncluded(SupportSpecs.getInstance().getActivityInstance(), "FEATURE_TRIMBLE_CLIENT");
        // The record may be null; initializeActionBar and displayCommnetDetails check for that
        // before reading it.
        serviceEntity = SupportProductDetails.getInstance().getServiceEntity();
        // Created before either display path runs, so the adapter and the click handler can be
        // handed this one instance.
        externalSupportCommentList = new ArrayList<EntityComment>();
        serviceEntity = SupportProductDetails.getInstance().getServiceEntity();
        supportHelper = new SupportHelper();
        sectionHeader = supportHelper.getSectionHeaderObject("case_activity", "cas_actvt_product_comments");
        actionBarInfo = supportHelper.getSectionHeaderObject("case_activity", null);
        // initializeViews has to come first: the action bar code, the arrow listeners below,
        // branding and label code all use the view fields it assigns.
        initializeViews(view);
        initializeActionBar();
        // setUpSectionHeader assigns prodInfoHeaderTxt, which applyBranding and
        // displayLocaleLabels use later, so it must run before them.
        setUpSectionHeader(view);
        // Without this, the fragment would not receive the edit, copy, delete and print items in
        // onOptionsItemSelected.
        setHasOptionsMenu(true);

        // Listener for left arrow
        leftArrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Three rules are checked in order: screen codes from the section header object
                // when that feature is on, then the first client flag's previous screen, otherwise
                // the additional-info screen.
                if(AccessControlManager.getInstance().isFeatureIncluded(SupportSpecs.getInstance().getActivityInstance(), "SPRT_USE_SECTION_HEADER_OBJECT_TO_NAVIGATE")){
                    SupportActionHandler.getInstance().goToFragment(sectionHeader.getLeftScreenCode(),true);
                }else if(isAAGCO_Client) {
                    NavigationHandler.getInstance().navigateToFragment(
                            SupportSpecs.getInstance().getContainer_ID(),
                            getFragmentManager(),
                            getFragmentManager().beginTransaction(),
                            new SupportViewRequestComplainttInfoFragment());
                }else{
                    SupportViewAdditionalInfoDetailsFragment supportViewAdditionalInfoDetailsFragment =
                            new SupportViewAdditionalInfoDetailsFragment();
                    NavigationHandler.getInstance().navigateToFragment(
                            SupportSpecs.getInstance().getContainer_ID(),
                            getFragmentManager(),
                            getFragmentManager().beginTransaction(),
                            supportViewAdditionalInfoDetailsFragment);
                }
            }
        });

        // Listener for right arrow
        rightArrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same order as the left arrow, with the next screen: the section header's right
                // code, the requestor screen for the first client flag, otherwise the attachments
                // screen.
                if(AccessControlManager.getInstance().isFeatureIncluded(SupportSpecs.getInstance().getActivityInstance(), "SPRT_USE_SECTION_HEADER_OBJECT_TO_NAVIGATE")){
                    SupportActionHandler.getInstance().goToFragment(sectionHeader.getRightScreenCode(),true);
                }else if(isAAGCO_Client) {
                    NavigationHandler.getInstance().navigateToFragment(
                            SupportSpecs.getInstance().getContainer_ID(),
                            getFragmentManager(),
                            getFragmentManager().beginTransaction(),
                            new SupportViewRequestorInfoFragment());
                }else{
                    SupportViewRequestAttachmentsFragment supportViewRequestAttachmentsFragment =
                            new SupportViewRequestAttachmentsFragment();
                    NavigationHandler.getInstance().navigateToFragment(
                            SupportSpecs.getInstance().getContainer_ID(),
                            getFragmentManager(),
                            getFragmentManager().beginTransaction(),
                            supportViewRequestAttachmentsFragment);
                }
            }
        });

        // With ENTITY_ACTIVITY the list shows activity items already held by SupportActionHandler;
        // otherwise it shows the record's own comments. Both paths fill the same external list
        // view.
        if(AccessControlManager.getInstance().isFeatureIncluded(
                SupportSpecs.getInstance().activityInstance,
                "ENTITY_ACTIVITY")) {
            displayEntityActivityComments();
        } else {
            displayCommnetDetails();
        }

        // Branding reads the properties loaded by initBrandPropertiesObject. Labels come after
        // setUpSectionHeader, so a localized parent label, when defined, replaces the header title
        // set there.
        initBrandPropertiesObject();
        applyBranding(view);
        displayLocaleLabels(view);
        SupportViewActivity.getInstance().setActionBarSpinnerVisibility(); // hide or visible child spinner based on section headers
        displayFieldsBasedOnFeturesAndConditions(); // display or hide UI fields based on features and conditions
        // This runs after the previous call and sets the Edit button's visibility on every path,
        // so its outcome decides what is shown.
        checkPrivilegeForEditBtn();

        btnEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The edit flag is a static shared with the next screen and is set before the move
                // so that screen can read it; product_comments is passed as this section's code.
                SupportConstants.IS_IN_EDIT_MODE =  true;
                SupportActionHandler.getInstance().moveToSupportNewActivity("product_comments");
            }
        });

        return view;
    }

    private void displayEntityActivityComments() {
        // Converts the activity items already cached in SupportActionHandler into home-list rows;
        // no network fetch happens here.
        ArrayList<HomeList> homeList = EntityActivityHandler.getInstance().getEntityActivtyCommentsHomeList(SupportActionHandler.getInstance().entityActivityItemsList);

        EntityActivityListAdapter activityListAdapter =
                new EntityActivityListAdapter((AppCompatActivity) getActivity(),
                        homeList);


        listView_supportExternalComments.setAdapter(activityListAdapter);

        // The comment id is stored as the row's tag
        listView_supportExternalComments.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The tag is looked up under the txt_comment_date key; a row without that tag
                // ignores the tap.
                if(view.getTag(R.id.txt_comment_date) != null) {
                    retriveCommentDetails(view.getTag(R.id.txt_comment_date).toString());
                }
            }
        });
    }

    /**
     * Fetches one activity record by id through EntityActivityHandler and, on completion, opens
     * the description screen. A null or empty id shows a toast and sends no request.
     */
    private void retriveCommentDetails(String commentId) {

        // Only the completion callback does any work; the start and progress callbacks are empty.
        AsyncTaskListener retriveActivityDetailAsyncLister = new AsyncTaskListener() {
            @Override
            public void OnTaskStarted() {

            }

            @Override
            public void OnTaskInProgress(int progress) {

            }

            @Override
            public void OnTaskCompleted(MizeResponse response) {
                System.out.println("devuser---id--"+response);

                // A null response or item list leaves the user on this screen without any message.
                if(response != null && response.getItems() != null) {

                    // The items travel as a Gson JSON string under the key CommentsJSON, so the
                    // receiving screen has to read that same key.
                    String json = new Gson().toJson(response.getItems());
                    Bundle bundle = new Bundle();
                    bundle.putString("CommentsJSON", json);

                    SupportViewProductCommentsDesccription supportViewProductCommentsDesccription = new SupportViewProductCommentsDesccription();
                    NavigationHandler.getInstance().navigateToFragment(
                            SupportSpecs.getInstance().getContainer_ID(),
                            getFragmentManager(),
                            getFragmentManager().beginTransaction(),supportViewProductCommentsDesccription, bundle);
                }
            }
        };
        if(commentId != null && !commentId.isEmpty()) {
            EntityActivityHandler.getInstance().retrieveDetailsFromId((AppCompatActivity) getActivity(), commentId,
                    retriveActivityDetailAsyncLister, false);
        } else {
            Toast.makeText(getActivity(), "Invalid Comment Id", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Hides the comments subheading and its divider when SPRT_COMMENT_DISABLE_SUBSECTION_HEDING is
     * on; the Edit visibility set here is later overwritten by checkPrivilegeForEditBtn.
     */
    private void displayFieldsBasedOnFeturesAndConditions() {
        if(isTRIMBLE_Client) {
            btnEdit.setVisibility(View.VISIBLE);
        }

        if(AccessControlManager.getInstance().isFeatureIncluded(SupportSpecs.getInstance().getActivityInstance(), "SPRT_COMMENT_DISABLE_SUBSECTION_HEDING")) {
            txt_supportExternalComment.setVisibility(View.GONE);
            view_support_external_divider.setVisibility(View.GONE);
        }
    }

    /**
     * Edit is shown only with the second client flag and when SUPPORT_EDIT is allowed for the
     * record's status. A non-Resolved status shows it. A Resolved status, in any letter case,
     * shows it only if the client feature is included again and the category is exactly
     * SupportRequest, because a String switch is case-sensitive. Example: status resolved with
     * category supportrequest hides the button.
     */
    private void checkPrivilegeForEditBtn() {

        if(isTRIMBLE_Client) {
            //Check edit privileges
            if (AccessControlManager.getInstance().isAccessAllowed(SupportSpecs.getInstance().getActivityInstance(),
                    "SUPPORT_EDIT", "SUPPORT_EDIT_STATUS", serviceEntity
                            .getEntityStatus())) {

                // A null status fails this test and falls to the else branch, which shows the
                // button.
                if(serviceEntity.getEntityStatus() != null && serviceEntity.getEntityStatus().equalsIgnoreCase("Resolved")) {

                    if(AccessControlManager.getInstance().isFeatureIncluded(SupportSpecs.getInstance().getActivityInstance(), "FEATURE_TRIMBLE_CLIENT")) {

                        // Switching on a null String throws NullPointerException, so a null
                        // category is handled first and hides the button.
                        if(serviceEntity.getEntityCategory() != null) {
                            switch (serviceEntity.getEntityCategory()) {
                                case "SupportRequest":
                                    btnEdit.setVisibility(View.VISIBLE);
                                    break;
                                default:
                                    btnEdit.setVisibility(View.GONE);
                                    break;
                            }
                        } else {
                            btnEdit.setVisibility(View.GONE);
                        }

                    } else {
                        btnEdit.setVisibility(View.GONE);
                    }
                } else {
                    btnEdit.setVisibility(View.VISIBLE);
                }
            } else {
                // Hide the Edit Button
                btnEdit.setVisibility(View.GONE);
            }
        } else {
            btnEdit.setVisibility(View.GONE);
        }
    }

    /**
     * Writes to SupportViewActivity's static action bar views, so that activity must have created
     * them before this fragment's view is built.
     */
    private void initializeActionBar() {

        SupportViewActivity.text_actionbar_title.setVisibility(View.VISIBLE);
        SupportViewActivity.text_actionbar_Record_id.setVisibility(View.VISIBLE);
        SupportViewActivity.layout_spinner.setVisibility(View.VISIBLE);
        SupportViewActivity.text_back_arrow_img.setText(R.string.icon_left_arrow);
        // Tapping anywhere on the title opens the action bar's dropdown spinner.
        SupportViewActivity.titleLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SupportViewActivity.spinnerDropdownActionbar.performClick();
            }
        });

        // The title comes from actionBarInfo when section-header navigation is on, leaving the old
        // title if it is null; otherwise a fixed resource string is used, which differs for the
        // first client flag.
        if(AccessControlManager.getInstance().isFeatureIncluded(SupportSpecs.getInstance().getActivityInstance(), "SPRT_USE_SECTION_HEADER_OBJECT_TO_NAVIGATE")) { //Titles from the section header object
            if(actionBarInfo != null) {
                SupportViewActivity.text_actionbar_title.setText(
                        LocalizationHelper.getInstance().getLocaleString(actionBarInfo.getLocaleCodeForTitle(),actionBarInfo.getTitle()));
            }
        } else if (isAAGCO_Client) { //AGCO specific change
            SupportViewActivity.getInstance().setActionBarTitleAndSubTitle(getResources().getString(R.string.SUPPORT_GRP_TITLE_REQUEST));
        } else {
            SupportViewActivity.getInstance().setActionBarTitleAndSubTitle(getResources().getString(R.string.SUPPORT_REQUEST));
        }

        // The back arrow always goes to the summery screen code, whatever screen came before.
        SupportViewActivity.text_back_arrow_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SupportActionHandler.getInstance().goToFragment("summery",true);
            }
        });

        // With SUPPORT_ADD_CASE_LABEL_TO_RECORD_ID the text is the localized case label, a space,
        // then the code; for code 1042 it is that label followed by " 1042". Without the feature
        // only 1042 is shown. A null record or code leaves the previous text.
        if(serviceEntity != null && serviceEntity.getEntityCode() != null) {
            if(AccessControlManager.getInstance().isFeatureIncluded(SupportSpecs.getInstance().getActivityInstance(), "SUPPORT_ADD_CASE_LABEL_TO_RECORD_ID")) {
                SupportViewActivity.text_actionbar_Record_id.setText(LocalizationHelper.getInstance().getLocaleString(SupportSpecs.getInstance().getActivityInstance(),
                        R.string.locale_label_case, R.string.label_case) + " " + serviceEntity.getEntityCode());
            } else {
                SupportViewActivity.text_actionbar_Record_id.setText(serviceEntity.getEntityCode());
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registers this fragment as the current one with NavigationHandler each time it resumes,
        // and re-reads the first client flag, which the arrow listeners consult on each click.
        NavigationHandler.getInstance().setCurrentFragment(SupportViewProductCommentsDetailsFragment.this);
        isAAGCO_Client = AccessControlManager.getInstance().isFeatureIncluded(SupportSpecs.getInstance().getActivityInstance(), "FEATURE_AGCO_CLIENT");
        SupportViewActivity.getInstance().text_spinner_img.setVisibility(View.VISIBLE);

    }

    /**
     * Find view method
     */
    private void initializeViews(View view) {
        layout_supportExternalComment = (RelativeLayout) view.findViewById(R.id.layout_supportExternalComment);
        layout_supportInternalComment = (RelativeLayout) view.findViewById(R.id.layout_supportInternalComment);
        txt_supportExternalComment = (TextView) view.findViewById(R.id.txt_supportExternalComment);
        txt_supportInternalComment = (TextView) view.findViewById(R.id.txt_supportInternalComment);
        listView_supportExternalComments = (ListView) view.findViewById(R.id.listView_supportExternalComments);
        listView_supportInternalComments = (ListView) view.findViewById(R.id.listView_supportInternalComments);
        leftArrow = (TextView) view.findViewById(R.id.support_image_product3_arrow_prev);
        rightArrow = (TextView) view.findViewById(R.id.support_image_product3_arrow_next);
        // bringToFront raises each arrow above its siblings in the parent, so overlapping views do
        // not draw over it or take its taps.
        leftArrow.setTypeface(typeFace);
        leftArrow.bringToFront();
        rightArrow.setTypeface(typeFace);
        rightArrow.bringToFront();
        tv_cc_home_section_name = (TextView) view.findViewById(R.id.tv_cc_home_section_name);
        btnEdit = (Button) view.findViewById(R.id.btnEdit);
        view_support_external_divider = view.findViewById(R.id.view_support_external_divider);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        super.onOptionsItemSelected(item);

        // Edit and copy return true to mark the item as handled.
        if (item.getItemId() == R.id.support_edit) {
            SupportConstants.IS_IN_EDIT_MODE =  true;
            SupportActionHandler.getInstance().moveToSupportNewActivity("product_comments");
            return true;
        }

        if (item.getItemId() == R.id.support_copy) {

            SupportActionHandler.getInstance().openInCopyMode();

            return true;
        }

        /**
         *  Confirm and delete the request
         */
        if (item.getItemId() == R.id.support_delete) {
            // Delete and print read the record fresh from the singleton rather than the field
            // cached in onCreateView.
            SupportActionHandler.getInstance().confirmDelete(SupportProductDetails.getInstance().getServiceEntity());
        }

        /**
         *  To trigger event to generate report
         */
        else if(item.getItemId() == R.id.support_print_pdf) {
            SupportActionHandler.getInstance().printPdf(SupportProductDetails.getInstance().getServiceEntity());
        }
        // Returning false for delete, print and unknown items lets the framework keep offering the
        // item to other handlers.
        return false;
    }

    /**
     * Set up section header based on current activity instance
     */
    private void setUpSectionHeader(View view) {
        prodInfoHeaderTxt = (TextView) view.findViewById(R.id.support_txt_comments_header);
        tv_spinner = (ActionBarSpinner) view.findViewById(R.id.spinner_sup_comments_dropdown);

        // Tapping the header text opens the section dropdown.
        prodInfoHeaderTxt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tv_spinner.performClick();
            }
        });

        // Populate current section number and prepare section dropdown from summary's section object
        if(AccessControlManager.getInstance().isFeatureIncluded(SupportSpecs.getInstance().getActivityInstance(), "SPRT_USE_SECTION_HEADER_OBJECT_TO_NAVIGATE")) {
            // The title and screen number come from sectionHeader. The dropdown lists
            // actionBarInfo's child items; when there are none, it is hidden and the header's
            // compound drawables are removed.
            prodInfoHeaderTxt.setText(LocalizationHelper.getInstance().getLocaleString(sectionHeader.getLocaleCodeForTitle(),sectionHeader.getTitle()));
            tv_cc_home_section_name.setText(sectionHeader.getScreenNumber());

            if(actionBarInfo != null && actionBarInfo.getSummeryItems() != null && actionBarInfo.getSummeryItems().size()>0) {
                tv_spinner.setVisibility(View.VISIBLE);
                SupportActionBarChildSpinnerAdapter supportActionBarChildSpinnerAdapter = new SupportActionBarChildSpinnerAdapter(SupportSpecs.getInstance()
                        .getActivityInstance(), actionBarInfo.getSummeryItems());
                tv_spinner.setAdapter(supportActionBarChildSpinnerAdapter);
                tv_spinner.setOnItemSelectedEvenIfUnchangedListener(new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                        // position indexes the same list given to the adapter, so each row maps to
                        // its item's screen code.
                        SupportActionHandler.getInstance().goToFragment(actionBarInfo.getSummeryItems().get(position).getCode(),true);
                    }
                    @Override
                    public void onNothingSelected(AdapterView<?> parent) {
                    }
                });
            }else{
                tv_spinner.setVisibility(View.GONE);
                prodInfoHeaderTxt.setCompoundDrawables( null, null, null, null );
            }



        } else if (isAAGCO_Client) { //AGCO specific change
            //set page number for top left
            tv_cc_home_section_name.setText(getResources().getString(R.string.SUPPORT_INNER_PAGE_LABEL_NO_2_OF_2));

            //Set up the spinner dropdown
            if(SupportActionHandler.getInstance().getChildItemsMap() != null && SupportActionHandler.getInstance().getChildItemsMap().size() > 0
                    && SupportActionHandler.getInstance().getChildItemsMap().get("Incident") != null) {
                // Dropdown items come from the Incident entry of SupportActionHandler's child map;
                // the listener below reads the same entry, so positions line up with the adapter
                // rows.
                SupportActionBarChildSpinnerAdapter supportActionBarChildSpinnerAdapter = new SupportActionBarChildSpinnerAdapter(SupportSpecs.getInstance().getActivityInstance(),
                        SupportActionHandler.getInstance().getChildItemsMap().get("Incident"));
                tv_spinner.setAdapter(supportActionBarChildSpinnerAdapter);
            }
            tv_spinner.setOnItemSelectedEvenIfUnchangedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    SupportActionHandler.getInstance().goToFragment(SupportActionHandler.getInstance().getChildItemsMap().get("Incident").get(position).getCode(),true);
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {
                }
            });

        } else {
            prodInfoHeaderTxt.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    tv_spinner.performClick();
                }
            });

            // Setup the spinner dropdown
            if(SupportActionHandler.getInstance().getChildItemsMap() != null && SupportActionHandler.getInstance().getChildItemsMap().size() > 0
                    && SupportActionHandler.getInstance().getChildItemsMap().get("request") != null) {
                // This path uses the request entry of the child map for both the adapter and the
                // listener.
                SupportActionBarChildSpinnerAdapter supportActionBarChildSpinnerAdapter = new SupportActionBarChildSpinnerAdapter(SupportSpecs.getInstance().getActivityInstance(),
                        SupportActionHandler.getInstance().getChildItemsMap().get("request"));
                tv_spinner.setAdapter(supportActionBarChildSpinnerAdapter);
            }
            tv_spinner.setOnItemSelectedEvenIfUnchangedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    SupportActionHandler.getInstance().goToFragment(SupportActionHandler.getInstance().getChildItemsMap().get("request").get(position).getCode(),true);
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {
                }
            });
        }
    }

    /**
     * Fills the list from the record's comments; a null record or a null or empty comment list
     * leaves the list without an adapter.
     */
    private void displayCommnetDetails() {
        if (serviceEntity != null && serviceEntity.getComments() != null && serviceEntity.getComments().size() > 0) {
            // Checked with null resource and status arguments, so only the privilege name decides
            // whether all comments are shown.
            boolean allCommentsFeatureFlag = AccessControlManager.getInstance().isAccessAllowed(SupportSpecs.getInstance().activityInstance,
                    "SUPPORT_SHOW_ALL_COMMENTS", null, null);
            if (allCommentsFeatureFlag) { // loads all comments

                for (EntityComment entityComment : serviceEntity.getComments()) {
                    externalSupportCommentList.add(entityComment);
                }
            } else {
                // loads only external comments
                for (int i = 0; i < serviceEntity.getComments().size(); i++) {

                    // The type match ignores case, so "external" and "EXTERNAL" are also kept; a
                    // comment with no type is not listed.
                    if ("External".equalsIgnoreCase(serviceEntity.getComments().get(i).getCommentType())) {
                        externalSupportCommentList.add(serviceEntity.getComments().get(i));
                    }

                }
            }
            // Reversed in place, so the rows show the opposite of the service order; comments A,
            // B, C appear as C, B, A.
            Collections.reverse(externalSupportCommentList);
            supportViewExternalCommentsListAdapter = new SupportViewExternalCommentsListAdapter(SupportSpecs.getInstance().getActivityInstance(),
                    externalSupportCommentList);
            listView_supportExternalComments.setAdapter(supportViewExternalCommentsListAdapter);
            // The click handler receives this same reversed list, so a tapped position selects the
            // comment drawn in that row.
            setListViewClick(externalSupportCommentList);

        }
    }

    /**
     * Copies the tapped comment's date, author and text into a Bundle, adds backstack with value
     * Product and a localized comment_type label, then opens the description screen.
     */
    private void setListViewClick(final List<EntityComment> externalSupportCommentList) {
        listView_supportExternalComments.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Any exception while building the Bundle or navigating is printed, and the tap
                // then has no effect.
                try {
                    Bundle bundle = new Bundle();
                    bundle.putString("commentDate", externalSupportCommentList.get(position).getCreatedDate());
                    bundle.putString("commentBy", externalSupportCommentList.get(position).getCreatedByUser());
                    bundle.putString("commentDesc", externalSupportCommentList.get(position).getComments());
                    bundle.putString("backstack", "Product");
                    if (externalSupportCommentList.get(position) != null) {
                        if (externalSupportCommentList.get(position).getCommentType() != null) {

                            // When all comments are shown, the label names the comment's type;
                            // otherwise only external comments are listed and the generic comments
                            // label is used. A comment with a null type gets no comment_type key.
                            if (AccessControlManager.getInstance().isAccessAllowed(SupportSpecs.getInstance().activityInstance,
                                    "SUPPORT_SHOW_ALL_COMMENTS", null, null)) {
                                if (externalSupportCommentList.get(position).getCommentType().equalsIgnoreCase("External")) {
                                    // These case-insensitive branches pass the exact spelling that
                                    // getLocaleStringForCommentType's case-sensitive switch
                                    // expects, so a type of external still gets the external
                                    // label.
                                    bundle.putString("comment_type", getLocaleStringForCommentType("External"));
                                } else if (externalSupportCommentList.get(position).getCommentType().equalsIgnoreCase("Internal")) {
                                    bundle.putString("comment_type", getLocaleStringForCommentType("Internal"));
                                } else { // any other comment type from the service
                                    // The raw type is passed on, so any spelling other than exact
                                    // External or Internal ends in the generic comments label.
                                    bundle.putString("comment_type", getLocaleStringForCommentType(externalSupportCommentList.get(position).getCommentType()));
                                }
                            } else {
                                bundle.putString("comment_type", LocalizationHelper.getInstance().getLocaleString(SupportSpecs.getInstance().activityInstance, R.string.SUPPORT_LABEL_COMMENTS,
                                        R.string.COMMENTS));
                            }
                        }
                    }
                    SupportViewProductCommentsDesccription supportViewProductCommentsDesccription = new SupportViewProductCommentsDesccription();
                    NavigationHandler.getInstance().navigateToFragment(
                            SupportSpecs.getInstance().getContainer_ID(),
                            getFragmentManager(),
                            getFragmentManager().beginTransaction(),
                            supportViewProductCommentsDesccription, bundle);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Branding is looked up by class name; when none is registered, an empty object is used and
     * applyBranding keeps the layout's default styling.
     */
    private void initBrandPropertiesObject(){
        //Initializing the Branding Properties object
        mzSupportBrandProps = (MZSupportBrandProperties) SupportSpecs.getInstance().brandManager
                .getBrandingProperties("com.selvimex.domain.branding.MZSupportBrandProperties");
        if(mzSupportBrandProps==null){
            mzSupportBrandProps = new MZSupportBrandProperties();
        }
    }

    /**
     * Each property is applied only when it is non-null and non-empty, and one color and one size
     * value style both arrows. Color.parseColor accepts forms such as #RRGGBB and throws
     * IllegalArgumentException otherwise, and Float.parseFloat throws NumberFormatException;
     * neither is caught here.
     */
    public void applyBranding(View view) {
        if (mzSupportBrandProps != null) {

             /*----------------------
             * Display Left Arrow Icon (custom or default)
             */
            if (mzSupportBrandProps.getLeftArrowFontImg() != null
                    && !mzSupportBrandProps.getLeftArrowFontImg().equals("")) {
                BrandingHelper.getInstance().changeBrandIcon(leftArrow,
                        mzSupportBrandProps.getLeftArrowFontImg(), SupportSpecs.getInstance().getActivityInstance());
            }
            if (mzSupportBrandProps.getArrowFontImgColor() != null
                    && !mzSupportBrandProps.getArrowFontImgColor().equals("")) {
                leftArrow.setTextColor(Color.parseColor(mzSupportBrandProps
                        .getArrowFontImgColor()));
            }
            if (mzSupportBrandProps.getArrowFontImgSize() != null
                    && !mzSupportBrandProps.getArrowFontImgSize().equals("")) {
                // setTextSize with a single float uses scaled-pixel units, so a size of 18 gives
                // 18sp.
                leftArrow.setTextSize(Float.parseFloat(mzSupportBrandProps
                        .getArrowFontImgSize()));
            }

            /*----------------------
             * Display Right Arrow Icon (custom or default)
             */
            if (mzSupportBrandProps.getRightArrowFontImg() != null
                    && !mzSupportBrandProps.getRightArrowFontImg().equals("")) {
                BrandingHelper.getInstance().changeBrandIcon(rightArrow,
                        mzSupportBrandProps.getRightArrowFontImg(), SupportSpecs.getInstance().getActivityInstance());
            }
            if (mzSupportBrandProps.getArrowFontImgColor() != null
                    && !mzSupportBrandProps.getArrowFontImgColor().equals("")) {
                rightArrow.setTextColor(Color.parseColor(mzSupportBrandProps
                        .getArrowFontImgColor()));
            }
            if (mzSupportBrandProps.getArrowFontImgSize() != null
                    && !mzSupportBrandProps.getArrowFontImgSize().equals("")) {
                rightArrow.setTextSize(Float.parseFloat(mzSupportBrandProps
                        .getArrowFontImgSize()));
            }
               /*----------------------
                * Section Header Title Formatting
                */
            if (mzSupportBrandProps.getInformationHeaderTextColor() != null
                    && !mzSupportBrandProps.getInformationHeaderTextColor().equals("")) {
                prodInfoHeaderTxt.setTextColor(Color.parseColor(mzSupportBrandProps
                        .getInformationHeaderTextColor()));
            }
            if (mzSupportBrandProps.getInformationHeaderTextSize() != null
                    && !mzSupportBrandProps.getInformationHeaderTextSize().equals("")) {
                prodInfoHeaderTxt.setTextSize(Float.parseFloat(mzSupportBrandProps
                        .getInformationHeaderTextSize()));
            }
            /*----------------------
             * Sub Heading Format
             */
            if (mzSupportBrandProps.getInbxProdIdsubHeadingTxtSize() != null
                    && !mzSupportBrandProps.getInbxProdIdsubHeadingTxtSize().equals("")) {
                // One size and one color style both the external and the internal comment
                // subheadings.
                txt_supportExternalComment.setTextSize(Float.parseFloat(mzSupportBrandProps
                        .getInbxProdIdsubHeadingTxtSize()));
                txt_supportInternalComment.setTextSize(Float.parseFloat(mzSupportBrandProps
                        .getInbxProdIdsubHeadingTxtSize()));
            }
            if (mzSupportBrandProps.getInbxProdIdsubHeadingTxtColor() != null
                    && !mzSupportBrandProps.getInbxProdIdsubHeadingTxtColor().equals("")) {
                txt_supportExternalComment.setTextColor(Color.parseColor(mzSupportBrandProps
                        .getInbxProdIdsubHeadingTxtColor()));
                txt_supportInternalComment.setTextColor(Color.parseColor(mzSupportBrandProps
                        .getInbxProdIdsubHeadingTxtColor()));
            }

        }
    }

    /*
     * Display Locale Labels
     */
    public void displayLocaleLabels(View view) {
        //Set Parent Section Header
        if (LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.SUPPORT_LOCAL_LABEL_COMMENTS)) != null) {
            // The parent header is replaced only when a localized display value exists; otherwise
            // the title from setUpSectionHeader stays.
            prodInfoHeaderTxt.setText(LocalizationHelper.getInstance().getLabelDisplayValue(
                    getResources().getString(R.string.SUPPORT_LOCAL_LABEL_COMMENTS)));
        }

        // The external subheading is always set, with getLocaleString falling back to the bundled
        // resource string.
        txt_supportExternalComment.setText(LocalizationHelper.getInstance().getLocaleString(SupportSpecs.getInstance().activityInstance,R.string.SUPPORT_LABEL_COMMENTS, R.string.COMMENTS));

        if (LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.SUPPORT_LOCAL_LABEL_INTERNAL_COMMENTS)) != null) {
            txt_supportInternalComment.setText(LocalizationHelper.getInstance().getLabelDisplayValue(
                    getResources().getString(R.string.SUPPORT_LOCAL_LABEL_INTERNAL_COMMENTS)));
        }
    }

    /**
     * Maps a comment type to a localized label with a case-sensitive switch: only exact External
     * and Internal get their own labels, and any other string, such as Note, gets the generic
     * comments label. A null type would throw NullPointerException, which the caller avoids by
     * checking for null first.
     */
    private String getLocaleStringForCommentType(String type) {
        String returnString;
        switch (type) {
            case "External":
                returnString = LocalizationHelper.getInstance().getLocaleString(SupportSpecs.getInstance().activityInstance,R.string.SUPPORT_LOCAL_LABEL_EXT_COMMENT, R.string.EXTERNAL_COMMENTS);
                break;
            case "Internal":
                returnString = LocalizationHelper.getInstance().getLocaleString(SupportSpecs.getInstance().activityInstance,R.string.SUPPORT_LOCAL_LABEL_INTERNAL_COMMENTS, R.string.INTERNAL_COMMENTS);
                break;
            default:
                returnString = LocalizationHelper.getInstance().getLocaleString(SupportSpecs.getInstance().activityInstance,R.string.SUPPORT_LABEL_COMMENTS, R.string.COMMENTS);
                break;
        }

        return returnString;
    }
}

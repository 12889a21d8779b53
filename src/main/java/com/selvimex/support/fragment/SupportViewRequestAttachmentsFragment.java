/*
 * Shows the attachments step of a viewed support request: it inflates the layout, wires the
 * previous/next arrows, the header spinner and the shared action bar so the user can move to
 * neighbouring steps, and then downloads and renders the attachment images. The ENTITY_ACTIVITY
 * feature chooses between two paths. One path fetches details for every entity-activity id,
 * collects their attachment lists and then downloads them all at once. The other downloads the
 * record's own attachments after a network check and, on mobile data, possibly a confirmation
 * dialog. Both paths read the downloaded bytes back from the shared DownloadImageHelper map and
 * add AttachmentsView layouts to the main container. Branding, localized labels and edit-button
 * visibility are applied only after the views are bound, so the order of calls in onCreateView
 * matters.
 */
package com.selvimex.support.fragment;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.google.gson.Gson;
import com.selvimex.AsyncTaskListener;
import com.selvimex.AsyncTaskManager;
import com.selvimex.Constants;
import com.selvimex.androidutils.actionbar.NavigationHandler;
import com.selvimex.androidutils.attachments.AttachmentsView;
import com.selvimex.androidutils.brandingmanager.BrandingHelper;
import com.selvimex.androidutils.localization.LocalizationHelper;
import com.selvimex.androidutils.networkconnection.ConnectionManager;
import com.selvimex.domain.MizeResponse;
import com.selvimex.domain.branding.MZSupportBrandProperties;
import com.selvimex.domain.common.EntityActivity;
import com.selvimex.domain.common.EntityAttachment;
import com.selvimex.domain.serviceentity.ServiceEntity;
import com.selvimex.entityactivity.EntityActivityHandler;
import com.selvimex.privileges.cc_privileges.AccessControlManager;
import com.selvimex.support.R;
import com.selvimex.support.activity.SupportViewActivity;
import com.selvimex.support.adapter.SupportActionBarChildSpinnerAdapter;
import com.selvimex.support.asynctaskpost.SupportDownloadAttachmentsAsyncTaskPost;
import com.selvimex.support.common.ActionBarSpinner;
import com.selvimex.support.common.DownloadImageHelper;
import com.selvimex.support.common.SupportActionHandler;
import com.selvimex.support.common.SupportConstants;
import com.selvimex.support.common.SupportHelper;
import com.selvimex.support.common.SupportSpecs;
import com.selvimex.support.common.SupportSummaryDomain;
import com.selvimex.support.domainhandler.SupportProductDetails;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The listeners and async callbacks created in onCreateView read their screen state from these
 * fields later, often after onCreateView has returned.
 */
public class SupportViewRequestAttachmentsFragment extends Fragment implements Constants {
    private TextView prodInfoHeaderTxt;
    private TextView leftArrow, rightArrow;
    LinearLayout llmainLayout;
    ServiceEntity serviceEntity;
    /**
     * Starts as an empty object and is replaced in initBrandPropertiesObject before applyBranding
     * reads it.
     */
    public MZSupportBrandProperties mzSupportBrandProps = new MZSupportBrandProperties();
    /**
     * A LinkedHashMap keeps insertion order, so an iterator over its entries yields images in the
     * order they were put. The display methods replace this reference with the map held by
     * DownloadImageHelper.
     */
    Map<String, byte[]> mMapImages = new LinkedHashMap<String, byte[]>();
    /**
     * sectionHeader describes this step (left/right screen codes, title, screen number).
     * actionBarInfo is the parent case_activity entry whose summary items fill the header spinner.
     */
    private SupportSummaryDomain sectionHeader, actionBarInfo;
    private TextView tv_cc_home_section_name;
    private ActionBarSpinner tv_spinner;
    private SupportHelper supportHelper;
    private Button btnEdit;
    Typeface typeFace;
    /**
     * Both client flags are read once in onCreateView. The first changes arrow navigation and the
     * header; the second makes the edit button eligible to show.
     */
    private boolean isAAGCO_Client = false;
    private boolean isTRIMBLE_Client = false;


    /** Inflates the support request attachments layout and sets up the screen.
     * @param inflater - inflates the support request attachment layout resource
     * @param container - the parent view group
     * @param savedInstanceState - the saved state of the fragment.
     * @return view - the inflated root view.
     */
    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.support_request_attachments, container, false);
        // The arrows are drawn as glyphs in this typeface, so it must be loaded before
        // initializeViews applies it.
        typeFace = SupportSpecs.getInstance().typeFace;


        isAAGCO_Client = AccessControlManager.getInstance().isFeatureIncluded(SupportSpecs.getInstance().getActivityInstance(), "FEATURE_AGCO_CLIENT");

        isTRIMBLE_Client = AccessControlManager.getInstance().isFeatureIncluded(SupportSpecs.getInstance().getActivityInstance(), "FEATURE_TRIMBLE_CLIENT");

        // The current record comes from the shared SupportProductDetails singleton. Later code
        // uses this field, except displayInitializedViewValues, which reads the singleton again
        // into a local.
        serviceEntity = SupportProductDetails.getInstance().getServiceEntity();

        initializeViews(rootView);

        serviceEntity = SupportProductDetails.getInstance().getServiceEntity();

        supportHelper = new SupportHelper();
        // Both header objects must exist before setUpSectionHeader and initializeActionBar, which
        // dereference them. A null sub-code returns the parent entry used for the action bar title
        // and spinner items.
        sectionHeader = supportHelper.getSectionHeaderObject("case_activity", "cas_actvt_request_attachments");
        actionBarInfo = supportHelper.getSectionHeaderObject("case_activity", null);
        // Must run after initializeViews, because it writes to tv_cc_home_section_name, which is
        // bound there.
        setUpSectionHeader(rootView);

        initializeActionBar();
        // Without this call, onOptionsItemSelected would not receive the edit, copy, delete and
        // print items.
        setHasOptionsMenu(true);
        // In the first client mode only the left arrow gets a listener; the right arrow gets none
        // from this method.
        if (isAAGCO_Client) {

            leftArrow.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Resolved or Closed (ignoring case) leads to the resolution info screen, and
                    // any other named status leads to the requestor info screen. A null entity, a
                    // null status or a null status name makes the click do nothing.
                    if (serviceEntity != null && serviceEntity.getEntityStatus() != null) {
                        String status = SupportActionHandler.getInstance().getStatusName(serviceEntity.getEntityStatus());

                        if (status != null) {
                            if (status.equalsIgnoreCase("Resolved") || status.equalsIgnoreCase("Closed")) {
                                SupportViewResolutionInfoFragment fragment = new SupportViewResolutionInfoFragment();
                                NavigationHandler.getInstance().navigateToFragment(SupportSpecs.getInstance()
                                        .getContainer_ID(), getActivity().getSupportFragmentManager(), getActivity().getSupportFragmentManager().beginTransaction(), fragment);
                            } else {
                                SupportViewRequestorInfoFragment fragment = new SupportViewRequestorInfoFragment();
                                NavigationHandler.getInstance().navigateToFragment(SupportSpecs.getInstance().getContainer_ID(), getActivity().getSupportFragmentManager(), getActivity().getSupportFragmentManager().beginTransaction(), fragment);
                            }
                        }
                    }
                }
            });

            // Replaces the step label that setUpSectionHeader set for this client mode with the
            // 5-of-5 label when the record is resolved or closed.
            if (serviceEntity != null && serviceEntity.getEntityStatus() != null) {

                String status = SupportActionHandler.getInstance().getStatusName(serviceEntity.getEntityStatus());
                if (status != null && (status.equalsIgnoreCase("Resolved") || status.equalsIgnoreCase("Closed"))) {
                    tv_cc_home_section_name.setText(SupportSpecs.getInstance().getActivityInstance().getString(R.string.SUPPORT_PAGE_LABEL_NO_5_OF_5));
                }
            }
        } else {
            leftArrow.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The flag is checked on every click, not cached. With the flag on, the target
                    // is the screen code from sectionHeader; otherwise the targets are fixed:
                    // comments details on the left, product info on the right.
                    if (AccessControlManager.getInstance().isFeatureIncluded(SupportSpecs.getInstance().getActivityInstance(), "SPRT_USE_SECTION_HEADER_OBJECT_TO_NAVIGATE")) {
                        SupportActionHandler.getInstance().goToFragment(sectionHeader.getLeftScreenCode(), true);
                    } else {
                        SupportViewProductCommentsDetailsFragment fragment = new SupportViewProductCommentsDetailsFragment();
                        NavigationHandler.getInstance().navigateToFragment(SupportSpecs.getInstance().getContainer_ID(), getActivity().getSupportFragmentManager(), getActivity().getSupportFragmentManager().beginTransaction(), fragment);
                    }
                }
            });
            rightArrow.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (AccessControlManager.getInstance().isFeatureIncluded(SupportSpecs.getInstance().getActivityInstance(), "SPRT_USE_SECTION_HEADER_OBJECT_TO_NAVIGATE")) {
                        SupportActionHandler.getInstance().goToFragment(sectionHeader.getRightScreenCode(), true);
                    } else {
                        SupportViewProductInfoDetailsFragment fragment = new SupportViewProductInfoDetailsFragment();
                        NavigationHandler.getInstance().navigateToFragment(SupportSpecs.getInstance().getContainer_ID(), getActivity().getSupportFragmentManager(), getActivity().getSupportFragmentManager().beginTransaction(), fragment);
                    }
                }
            });
        }
        // Both paths start asynchronous work, so onCreateView returns before any image arrives,
        // and the attachment layouts are added to llmainLayout later from the callbacks.
        if (AccessControlManager.getInstance().isFeatureIncluded(SupportSpecs.getInstance().activityInstance, "ENTITY_ACTIVITY")) {
            displayEntityAttchments();
        } else {
            displayInitializedViewValues();

        }


        // Must come before applyBranding, which reads mzSupportBrandProps.
        initBrandPropertiesObject();
        applyBranding(rootView);
        // Runs after setUpSectionHeader, so a localized attachments label, when one exists,
        // overwrites the header title set there.
        displayLocaleLabels(rootView);


        SupportViewActivity.getInstance().setActionBarSpinnerVisibility();

        // checkPrivilegeForEditBtn sets the button's visibility in every branch, so the visibility
        // it sets is the one that stays.
        if (isTRIMBLE_Client) {
            btnEdit.setVisibility(View.VISIBLE);
        }
        checkPrivilegeForEditBtn();

        btnEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Raises the global static edit flag before handing over to the new-request
                // activity with the section key request_attachments; the edit menu item does the
                // same.
                SupportConstants.IS_IN_EDIT_MODE = true;
                SupportActionHandler.getInstance().moveToSupportNewActivity("request_attachments");
            }
        });
        return rootView;
    }

    /**
     * Both fields are reset on each displayEntityAttchments call. attchments is also read later by
     * makeAttachmentsDisplay to build one layout per collected list. resultSize is a field because
     * the anonymous listener cannot change a local variable.
     */
    private int resultSize;
    List<List<EntityAttachment>> attchments;

    private void displayEntityAttchments() {

        // Gives the helper a fresh empty map for this run; makeAttachmentsDisplay later reads the
        // helper's map back.
        DownloadImageHelper.getInstance().setmMapImages(new LinkedHashMap<String, byte[]>());
        resultSize = 0;
        // Raw list of ids taken from the activity items held by SupportActionHandler. It may be
        // null and may contain null entries.
        ArrayList attchmentsIdList = EntityActivityHandler.getInstance().getEntityAttachmentsIdList(SupportActionHandler.getInstance().entityActivityItemsList);
        attchments = new ArrayList<>();
        // Only non-null ids get a request, so only those are counted. Example: ids [a, null, b]
        // give 2, and the download starts on the second answer. With zero ids no request is sent,
        // the listener never runs and no download starts.
        int requestCount = 0;
        if (attchmentsIdList != null) {
            for (Object id : attchmentsIdList) {
                if (id != null) requestCount++;
            }
        }
        // Final copy so the anonymous listener can capture it.
        final int expectedResults = requestCount;
        AsyncTaskListener asyncTaskListener = new AsyncTaskListener() {
            @Override
            public void OnTaskStarted() {

            }

            @Override
            public void OnTaskCompleted(MizeResponse result) {

                // Every response is counted. The download starts when this count equals the
                // number of requests sent, so the attachments are downloaded once, after the
                // last answer.
                resultSize++;
                // A null result or null items still counted above but adds nothing, so one empty
                // answer does not stop the download from starting.
                if (result != null && result.getItems() != null) {
                    Gson gson = new Gson();
                    // The untyped items are converted to JSON and parsed back as EntityActivity[]
                    // to get typed objects. Only the first activity's attachments are kept per
                    // response, and lists are added in the order answers arrive, not the order of
                    // the ids.
                    String json = gson.toJson(result.getItems());
                    EntityActivity[] entityActivities = new Gson().fromJson(json, EntityActivity[].class);
                    if (entityActivities != null && entityActivities.length > 0)
                        attchments.add(entityActivities[0].getAttachments());
                }

                // Once every entity activity has answered, download the collected attachments
                if (resultSize == expectedResults) {
                    // The collected lists are published to SupportActionHandler before the
                    // download task starts.
                    SupportActionHandler.getInstance().setEntityAttachments(attchments);
                    letsDownloadAttachments();
                }
            }

            @Override
            public void OnTaskInProgress(int progress) {

            }
        };
        // The same non-null filter as the count, so the number of requests equals expectedResults.
        if (attchmentsIdList != null && attchmentsIdList.size() > 0) {
            for (int i = 0; i < attchmentsIdList.size(); i++) {
                if (attchmentsIdList.get(i) != null)
                    EntityActivityHandler.getInstance().retrieveDetailsFromId((AppCompatActivity) getActivity()
                            , attchmentsIdList.get(i).toString(), asyncTaskListener, false);
            }
        }


    }

    private void letsDownloadAttachments() {
        Bundle downloadImgBunble = new Bundle();
        // This bundle uses a different key and value from the one built in
        // displayInitializedViewValues.
        downloadImgBunble.putString("entityAttachments", "EntityActivtyView");

        //  Asych task listener implementation which call modularized asynctask
        AsyncTaskListener downloadImgListener = new AsyncTaskListener() {
            @Override
            public void OnTaskStarted() {
            }

            @Override
            public void OnTaskCompleted(MizeResponse response) {
                // Renders whatever is in the helper map without checking the response status,
                // unlike the completion listener in displayInitializedViewValues.
                makeAttachmentsDisplay();

            }

            @Override
            public void OnTaskInProgress(int arg0) {

            }
        };
        SupportDownloadAttachmentsAsyncTaskPost downloadAttchentsTask = new SupportDownloadAttachmentsAsyncTaskPost(SupportSpecs.getInstance().activityInstance, downloadImgBunble, downloadImgListener);
        // executeOnExecutor with the shared pool runs the task in parallel with other tasks
        // instead of on AsyncTask's default serial executor.
        downloadAttchentsTask.executeOnExecutor(AsyncTaskManager.THREAD_POOL, new Void[0]);


    }

    private void checkPrivilegeForEditBtn() {
        // Outcome: flag off or access denied gives GONE; a status other than Resolved, including
        // null, gives VISIBLE; Resolved with the feature included and category SupportRequest
        // gives VISIBLE; every other case gives GONE. The access check runs only when the flag is
        // true, because && stops at the first false operand.
        if (isTRIMBLE_Client && AccessControlManager.getInstance().isAccessAllowed(SupportSpecs.getInstance().getActivityInstance(), "SUPPORT_EDIT", "SUPPORT_EDIT_STATUS", serviceEntity.getEntityStatus())) {
            if (serviceEntity.getEntityStatus() != null && (serviceEntity.getEntityStatus().equalsIgnoreCase("Resolved"))) {
                if (AccessControlManager.getInstance().isFeatureIncluded(SupportSpecs.getInstance().getActivityInstance(), "FEATURE_TRIMBLE_CLIENT")) {

                    if (serviceEntity.getEntityCategory() != null) {
                        // A switch on a null String throws NullPointerException, which is why the
                        // category is checked for null first.
                        switch (serviceEntity.getEntityCategory()) {
                            case "SupportRequest":
                                btnEdit.setVisibility(View.VISIBLE);
                                break;
                            default:
                                btnEdit.setVisibility(View.GONE);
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
            btnEdit.setVisibility(View.GONE);
        }
    }

    /**
     * Sets the step label and action bar title by category. Only the two listed categories change
     * anything; other categories reach default and leave the screen as is.
     */
    public void setUpSectionHeader() {

        // Precondition: serviceEntity and its category must be non-null, since a switch on a null
        // String throws NullPointerException.
        switch (serviceEntity.getEntityCategory()) {
            case "DealerWarrantyClaimRequest":
                if (serviceEntity.getEntityStatus() != null) {
                    if (serviceEntity.getEntityStatus().equalsIgnoreCase("Draft")) {
                        tv_cc_home_section_name.setText(getString(R.string.SUPPORT_INNER_PAGE_LABEL_NO_2_OF_3));

                    } else {
                        tv_cc_home_section_name.setText(getString(R.string.SUPPORT_INNER_PAGE_LABEL_NO_2_OF_3));

                    }
                    SupportViewActivity.getInstance().setActionBarTitleAndSubTitle(getResources().getString(R.string.SUPPORT_PROBLEM));

                }

                break;
            case "ServiceSupportRequest":
                if (serviceEntity != null && serviceEntity.getEntityStatus() != null) {
                    if (serviceEntity.getEntityStatus().equalsIgnoreCase("Draft")) {
                        tv_cc_home_section_name.setText(getString(R.string.SUPPORT_INNER_PAGE_LABEL_NO_2_OF_2));
                    } else {
                        tv_cc_home_section_name.setText(getString(R.string.SUPPORT_INNER_PAGE_LABEL_NO_2_OF_4));
                    }
                    SupportViewActivity.getInstance().setActionBarTitleAndSubTitle(getResources().getString(R.string.SUPPORT_CASE_ACTIVITY));

                }

                break;
            default:
                break;
        }
    }

    private void initializeActionBar() {
        // These action bar views are static fields of SupportViewActivity shared by all its
        // fragments, so each fragment sets their visibility again, and the listeners set here
        // replace the previous fragment's.
        SupportViewActivity.text_actionbar_title.setVisibility(View.VISIBLE);
        SupportViewActivity.text_actionbar_Record_id.setVisibility(View.VISIBLE);
        if (isAAGCO_Client) {
            SupportViewActivity.getInstance().setActionBarTitleAndSubTitle(getResources().getString(R.string.SUPPORT_GRP_TITLE_CUSTOMER));
        } else {
            if (AccessControlManager.getInstance().isFeatureIncluded(SupportSpecs.getInstance().getActivityInstance(), "SPRT_USE_SECTION_HEADER_OBJECT_TO_NAVIGATE")) {
                // The title comes from actionBarInfo; both its locale code and its plain title are
                // passed to the localization lookup.
                SupportViewActivity.getInstance().setActionBarTitleAndSubTitle(LocalizationHelper.getInstance().getLocaleString(actionBarInfo.getLocaleCodeForTitle(), actionBarInfo.getTitle()));
            } else {
                SupportViewActivity.getInstance().setActionBarTitleAndSubTitle(getResources().getString(R.string.SUPPORT_REQUEST));
            }
        }
        SupportViewActivity.layout_spinner.setVisibility(View.VISIBLE);
        SupportViewActivity.text_back_arrow_img.setText(R.string.icon_left_arrow);
        // The back arrow always returns to SupportViewFragment, whichever step is showing.
        SupportViewActivity.text_back_arrow_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SupportViewFragment fragment = new SupportViewFragment();
                NavigationHandler.getInstance().navigateToFragment(SupportSpecs.getInstance().getContainer_ID(), SupportSpecs.getInstance().getActivityInstance().getSupportFragmentManager(),
                        SupportSpecs.getInstance().getActivityInstance().getSupportFragmentManager().beginTransaction(), fragment);
            }
        });

        // A tap on the title opens the shared dropdown by simulating a click on it.
        SupportViewActivity.titleLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SupportViewActivity.spinnerDropdownActionbar.performClick();
            }
        });
    }

    /**
     * initializeViews() method is used to initialize the views in Support Attachments view
     *
     * @param rootView
     */
    private void initializeViews(View rootView) {
        // bringToFront raises each arrow above its siblings in the same parent, so overlapping
        // views do not cover it or take its touches.
        leftArrow = (TextView) rootView.findViewById(R.id.support_request_image_arrow3_prev);
        leftArrow.setTypeface(typeFace);
        leftArrow.bringToFront();
        rightArrow = (TextView) rootView.findViewById(R.id.support_request_image_arrow3_next);
        rightArrow.setTypeface(typeFace);
        rightArrow.bringToFront();
        tv_cc_home_section_name = (TextView) rootView.findViewById(R.id.tv_cc_home_section_name);
        llmainLayout = (LinearLayout) rootView.findViewById(R.id.support_req_attachments_main);
        btnEdit = (Button) rootView.findViewById(R.id.btnEdit);
    }

    /**
     * setUpSectionHeader() method is used to set up the section header and its navigation spinner
     *
     * @param rootView
     */
    private void setUpSectionHeader(View rootView) {
        prodInfoHeaderTxt = (TextView) rootView.findViewById(R.id.txt_support_request_attachments_header);
        tv_spinner = (ActionBarSpinner) rootView.findViewById(R.id.spinner_sup_requestDropdown);
        // A tap on the header text opens the step spinner.
        prodInfoHeaderTxt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tv_spinner.performClick();
            }
        });
        if (isAAGCO_Client) {
            // Clearing all compound drawables removes any drawable on the header text, since the
            // spinner it would open is hidden in this mode.
            prodInfoHeaderTxt.setCompoundDrawables(null, null, null, null);
            tv_spinner.setVisibility(View.GONE);
            tv_cc_home_section_name.setText(getResources().getString(R.string.SUPPORT_INNER_PAGE_LABEL_NO_4_OF_4));
        } else {
            if (AccessControlManager.getInstance().isFeatureIncluded(SupportSpecs.getInstance().getActivityInstance(), "SPRT_USE_SECTION_HEADER_OBJECT_TO_NAVIGATE")) {
                prodInfoHeaderTxt.setText(LocalizationHelper.getInstance().getLocaleString(sectionHeader.getLocaleCodeForTitle(), sectionHeader.getTitle()));
                tv_cc_home_section_name.setText(sectionHeader.getScreenNumber());
                // The spinner is shown only when actionBarInfo has summary items. The selection
                // position indexes the same list the adapter was built from, so they stay aligned.
                if (actionBarInfo.getSummeryItems() != null && actionBarInfo.getSummeryItems().size() > 0) {
                    tv_spinner.setVisibility(View.VISIBLE);
                    SupportActionBarChildSpinnerAdapter adapter = new SupportActionBarChildSpinnerAdapter(SupportSpecs.getInstance().getActivityInstance(), actionBarInfo.getSummeryItems());
                    tv_spinner.setAdapter(adapter);
                    tv_spinner.setOnItemSelectedEvenIfUnchangedListener(new AdapterView.OnItemSelectedListener() {
                        @Override
                        public void onItemSelected(AdapterView<?> parent, View view, int position, long arg3) {
                            SupportActionHandler.getInstance().goToFragment(actionBarInfo.getSummeryItems().get(position).getCode(), true);
                        }

                        @Override
                        public void onNothingSelected(AdapterView<?> arg0) {

                        }
                    });
                } else {
                    tv_spinner.setVisibility(View.GONE);
                    prodInfoHeaderTxt.setCompoundDrawables(null, null, null, null);
                }
            } else {

                // The adapter is set only when a non-null request entry exists. The listener below
                // is set either way and reads the map again at selection time.
                if (SupportActionHandler.getInstance().getChildItemsMap() != null && SupportActionHandler.getInstance().getChildItemsMap().size() > 0 && SupportActionHandler.getInstance().getChildItemsMap().get("request") != null) {

                    SupportActionBarChildSpinnerAdapter adapter = new SupportActionBarChildSpinnerAdapter(SupportSpecs.getInstance().getActivityInstance(), SupportActionHandler.getInstance().getChildItemsMap().get("request"));
                    tv_spinner.setAdapter(adapter);
                }

                tv_spinner.setOnItemSelectedEvenIfUnchangedListener(new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> parent, View view, int position, long arg3) {
                        SupportActionHandler.getInstance().goToFragment(SupportActionHandler.getInstance().getChildItemsMap().get("request").get(position).getCode(), true);

                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> arg0) {

                    }
                });
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registers this fragment as current on every resume, including when returning from
        // another screen, and shows the shared spinner image.
        NavigationHandler.getInstance().setCurrentFragment(this);
        SupportViewActivity.getInstance().text_spinner_img.setVisibility(View.VISIBLE);
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Edit and copy return true. Delete and print run their action but fall through to return
        // false, as does any other item.
        super.onOptionsItemSelected(item);
        if (item.getItemId() == R.id.support_edit) {
            SupportConstants.IS_IN_EDIT_MODE = true;
            SupportActionHandler.getInstance().moveToSupportNewActivity("request_attachments");
            return true;
        } else if (item.getItemId() == R.id.support_copy) {
            SupportActionHandler.getInstance().openInCopyMode();
            return true;
        } else if (item.getItemId() == R.id.support_delete) {
            SupportActionHandler.getInstance().confirmDelete(SupportProductDetails.getInstance().getServiceEntity());
        } else if (item.getItemId() == R.id.support_print_pdf) {
            SupportActionHandler.getInstance().printPdf(SupportProductDetails.getInstance().getServiceEntity());
        }
        return false;
    }

    /**
     * displayInitializedViewValues() method is used to download and display the attachments of the current record
     */
    private void displayInitializedViewValues() {

        // Nothing is downloaded unless the record and its service requests are non-null.
        if (serviceEntity != null && serviceEntity.getServiceRequests() != null) {

            // The helper is given this fragment's own map, unlike the entity-activity path, which
            // gives it a new one.
            DownloadImageHelper.getInstance().setmMapImages(mMapImages);
            Bundle downloadImgBunble = new Bundle();
            downloadImgBunble.putString("typeOfAttachment", "SRRequest");

            //  Asych task listener implementation which call modularized asynctask
            AsyncTaskListener downloadImgListener = new AsyncTaskListener() {
                @Override
                public void OnTaskStarted() {
                }

                @Override
                public void OnTaskCompleted(MizeResponse response) {
                    // When Async task calls to download attachment is completed, this method is called.
                    if (response != null && response.getMeta() != null && response.getMeta().getStatus() != null
                            && response.getMeta().getStatus().equalsIgnoreCase("SUCCESS")) {
                        handleSuccessfuleDownloadedAttachments(response);
                    } else {
                        //  any thing went wrong during downloading attachments.
                        handleFailureeDownloadedAttachments(response);
                    }
                }

                @Override
                public void OnTaskInProgress(int arg0) {
                }
            };

            SupportDownloadAttachmentsAsyncTaskPost downloadAttchentsTask;

            // The local variable is read again from the singleton and hides the field. A download
            // runs only when this record has at least one attachment.
            ServiceEntity serviceEntity = SupportProductDetails.getInstance().getServiceEntity();
            if (serviceEntity != null && serviceEntity.getAttachments() != null && serviceEntity.getAttachments().size() > 0) {
                //  If user have internet connection only enable service to call to downlaod attachmenst.


                if (ConnectionManager.getInstance().isInternetAvailable(SupportSpecs.getInstance().getActivityInstance())) {
                    // On Wi-Fi the download starts at once. On a cellular network the feature flag
                    // decides whether to download at once or ask first.
                    if (ConnectionManager.getInstance().isWifiEnabled(SupportSpecs.getInstance().getActivityInstance())) {
                        //    Call donwload img async task when wifi network is available, with the
                        // download attachment bundle and async task listener implementation.
                        downloadAttchentsTask = new SupportDownloadAttachmentsAsyncTaskPost(SupportSpecs.getInstance().getActivityInstance(), downloadImgBunble, downloadImgListener);
                        downloadAttchentsTask.executeOnExecutor(AsyncTaskManager.THREAD_POOL, new Void[0]);
                    } else {
                        //  if cellular  network
                        if (AccessControlManager.getInstance().isFeatureIncluded(SupportSpecs.getInstance().getActivityInstance(), "DISABLE_CELLULAR_NETWORK_MSG_FOR_ATTACHMENTS")) {
                            //    Download without asking when the cellular network message is disabled.
                            downloadAttchentsTask = new SupportDownloadAttachmentsAsyncTaskPost(SupportSpecs.getInstance().getActivityInstance(), downloadImgBunble, downloadImgListener);
                            downloadAttchentsTask.executeOnExecutor(AsyncTaskManager.THREAD_POOL, new Void[0]);
                        } else {
                            //  Confirmation popup network msg
                            showCellularNetworkDialog(downloadImgBunble, downloadImgListener);
                        }

                    }
                }
            }
        }
    }

    /*
     *    ConfimationDialog
     *    Click On Yes , Call Async task to downlad attachmenst
     *    Click on Cancel, Just dismiss dialog
     *    This will be triggerd whenever user trying to download attachments using cellular data network.
     */
    private void showCellularNetworkDialog(final Bundle downloadImgBunble,
                                           final AsyncTaskListener downloadImgListener) {
        // Built on the shared activity instance. Yes starts a new task with the same bundle and
        // listener; Cancel only dismisses, so no download happens and the screen stays without
        // attachments.
        final AlertDialog alertDialog = new AlertDialog.Builder(SupportSpecs.getInstance().getActivityInstance()).create();
        alertDialog.setTitle(SupportSpecs.getInstance().getActivityInstance().getResources().getString(R.string.str_mobile_data_alert_title));
        alertDialog.setMessage(SupportSpecs.getInstance().getActivityInstance().getResources().getString(R.string.str_mobile_data_alert));
        alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, "Yes", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                SupportDownloadAttachmentsAsyncTaskPost downloadAttchentsTask =
                        new SupportDownloadAttachmentsAsyncTaskPost(SupportSpecs.getInstance().getActivityInstance(), downloadImgBunble, downloadImgListener);
                downloadAttchentsTask.executeOnExecutor(AsyncTaskManager.THREAD_POOL, new Void[0]);
            }
        });
        alertDialog.setButton(AlertDialog.BUTTON_NEGATIVE, "Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                alertDialog.dismiss();
            }
        });
        alertDialog.show();
    }


    /*
     *    When downloading attachments async task is falied,then this method is called.
     */
    private void handleFailureeDownloadedAttachments(MizeResponse response) {
        // Only logs; no layout is added, so the screen keeps no attachments area.
        Log.d("CC#" + SupportViewRequestAttachmentsFragment.class, " No Attachments Found ");
    }

    /*
     *    When downloading attachments async task is successfully completed,then this method is called.
     */
    private void handleSuccessfuleDownloadedAttachments(MizeResponse reponse) {
        displayAttachments();
    }

    public void makeAttachmentsDisplay() {

        try {
            // For the entity-activity path this is the map set in displayEntityAttchments; one
            // iterator over it is shared by every list below.
            mMapImages = DownloadImageHelper.getInstance().getmMapImages();
            Iterator<Map.Entry<String, byte[]>> it = mMapImages.entrySet().iterator();
            // Each layout reads its images from the shared iterator
            for (int i = 0; i < attchments.size(); i++) {
                AttachmentsView attachmentsView1 = new AttachmentsView();
                // Any exception here is caught below and only printed, so later layouts are
                // skipped silently.
                RelativeLayout attachmentsLayout = attachmentsView1.getAttachmentsLayout((AppCompatActivity) getActivity(), it, attchments.get(i));
                // A layout is built for each collected list but added only while the map holds at
                // least one image, so an empty map adds nothing.
                if (mMapImages.size() > 0)
                    llmainLayout.addView(attachmentsLayout);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void displayAttachments() {

        try {
            // Reads the same helper map that displayInitializedViewValues handed over, and builds
            // a single layout from the record's own attachment list.
            mMapImages = DownloadImageHelper.getInstance().getmMapImages();
            Iterator<Map.Entry<String, byte[]>> it = mMapImages.entrySet().iterator();
            serviceEntity.getAttachments();
            AttachmentsView attachmentsView1 = new AttachmentsView();
            RelativeLayout attachmentsLayout = attachmentsView1.getAttachmentsLayout((AppCompatActivity) getActivity(), it, serviceEntity.getAttachments());
            // The layout is added only when at least one image was downloaded.
            if (mMapImages.size() > 0) {
                llmainLayout.addView(attachmentsLayout);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void initBrandPropertiesObject() {
        // The brand manager is asked by the fully qualified class name and the result is cast. A
        // null result falls back to default properties, so applyBranding always sees an object.
        mzSupportBrandProps = (MZSupportBrandProperties) SupportSpecs.getInstance().brandManager.getBrandingProperties("com.selvimex.domain.branding.MZSupportBrandProperties");
        if (mzSupportBrandProps == null) {
            mzSupportBrandProps = new MZSupportBrandProperties();
        }
    }

    /* This method is used for brand specific changes of the screen
     *
     * @param rootView - the root view
     * * */
    public void applyBranding(View rootView) {
        // Each property is applied only when it is non-null and non-empty. Color strings go
        // through Color.parseColor, which throws IllegalArgumentException on an unknown format.
        // Sizes go through Float.parseFloat and setTextSize(float), which uses sp units: a value
        // of "14" gives 14sp.
        if (mzSupportBrandProps != null) {
            if (mzSupportBrandProps.getLeftArrowFontImg() != null
                    && !mzSupportBrandProps.getLeftArrowFontImg().equals("")) {
                BrandingHelper.getInstance().changeBrandIcon(leftArrow,
                        mzSupportBrandProps.getLeftArrowFontImg(), SupportSpecs.getInstance().getActivityInstance());
            }
            if (mzSupportBrandProps.getArrowFontImgColor() != null
                    && !mzSupportBrandProps.getArrowFontImgColor().equals("")) {
                // One shared color and size property drives both arrows, so both are styled the
                // same.
                leftArrow.setTextColor(Color.parseColor(mzSupportBrandProps.getArrowFontImgColor()));
            }
            if (mzSupportBrandProps.getArrowFontImgSize() != null
                    && !mzSupportBrandProps.getArrowFontImgSize().equals("")) {
                leftArrow.setTextSize(Float.parseFloat(mzSupportBrandProps.getArrowFontImgSize()));
            }

            if (mzSupportBrandProps.getRightArrowFontImg() != null
                    && !mzSupportBrandProps.getRightArrowFontImg().equals("")) {
                BrandingHelper.getInstance().changeBrandIcon(rightArrow,
                        mzSupportBrandProps.getRightArrowFontImg(), SupportSpecs.getInstance().getActivityInstance());
            }
            if (mzSupportBrandProps.getArrowFontImgColor() != null
                    && !mzSupportBrandProps.getArrowFontImgColor().equals("")) {
                rightArrow.setTextColor(Color.parseColor(mzSupportBrandProps.getArrowFontImgColor()));
            }
            if (mzSupportBrandProps.getArrowFontImgSize() != null
                    && !mzSupportBrandProps.getArrowFontImgSize().equals("")) {
                rightArrow.setTextSize(Float.parseFloat(mzSupportBrandProps.getArrowFontImgSize()));
            }

            if (mzSupportBrandProps.getInformationHeaderTextColor() != null
                    && !mzSupportBrandProps.getInformationHeaderTextColor().equals("")) {
                prodInfoHeaderTxt.setTextColor(Color.parseColor(mzSupportBrandProps.getInformationHeaderTextColor()));
            }
            if (mzSupportBrandProps.getInformationHeaderTextSize() != null
                    && !mzSupportBrandProps.getInformationHeaderTextSize().equals("")) {
                prodInfoHeaderTxt.setTextSize(Float.parseFloat(mzSupportBrandProps.getInformationHeaderTextSize()));
            }
        }
    }


    /**
     * This method is used to display the localized value for the attachments header label.
     *
     * @param rootView - the root view
     * * */
    public void displayLocaleLabels(View rootView) {
        // Looks up the display value for the attachments label key. The header text is replaced
        // only when a value is found; otherwise it keeps the text set earlier or from the layout.
        if (LocalizationHelper.getInstance().getLabelDisplayValue(getResources()
                .getString(R.string.SUPPORT_LOCAL_LABEL_ATTACHMENTS)) != null) {
            prodInfoHeaderTxt.setText(LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.SUPPORT_LOCAL_LABEL_ATTACHMENTS)));
        }
    }


}

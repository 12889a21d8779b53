/*
 * Runs the resolution attachments step of a support request: it shows a thumbnail for each
 * resolution file on the request, lets the user pick, capture or annotate new files, uploads them
 * and removes them on request. onCreateView wires the views, the action bar, the section header
 * and the branding, then starts a download; when that finishes, each downloaded file is written to
 * local storage and one thumbnail is built per "SRResolution" attachment. A new pick flows from
 * the chooser into onActivityResult, optionally through the image editor under request code 1099,
 * then into uploadAttachment. A successful upload adds an EntityAttachment to the shared
 * attachments list, writes the bytes locally and calls addBitMap. The attachments list is read
 * from the service entity in onResume and written back to it after every add or delete, and the
 * thumbnail row imagesLayout limits the screen to 25 files.
 */
package com.selvimex.support.fragment;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.google.gson.Gson;
import com.selvimex.AsyncTaskListener;
import com.selvimex.CommonUtilities;
import com.selvimex.androidutils.FileManager.FileUtils;
import com.selvimex.androidutils.Utils;
import com.selvimex.androidutils.actionbar.NavigationHandler;
import com.selvimex.androidutils.attachments.AttachmentDetails;
import com.selvimex.androidutils.attachments.AttachmentListener;
import com.selvimex.androidutils.attachments.AttachmentManager;
import com.selvimex.androidutils.attachments.ViewProjector;
import com.selvimex.androidutils.brandingmanager.BrandingHelper;
import com.selvimex.androidutils.brandingmanager.CXBranding;
import com.selvimex.androidutils.localization.LocalizationHelper;
import com.selvimex.androidutils.networkconnection.ConnectionManager;
import com.selvimex.bitmapmanager.BitmapManager;
import com.selvimex.bitmapmanager.BitmapUploadListener;
import com.selvimex.domain.MizeResponse;
import com.selvimex.domain.branding.MZSupportBrandProperties;
import com.selvimex.domain.businessentity.BusinessEntity;
import com.selvimex.domain.common.EntityAttachment;
import com.selvimex.domain.form.MZUploadFile;
import com.selvimex.domain.product.ProductAttachment;
import com.selvimex.domain.serviceentity.ServiceEntity;
import com.selvimex.privileges.cc_privileges.AccessControlManager;
import com.selvimex.support.R;
import com.selvimex.support.activity.SupportCopyActivity;
import com.selvimex.support.activity.SupportNewActivity;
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
import com.xinlan.imageeditlibrary.editimage.EditImageActivity;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Random;

import models.UserSessionInfo;

import org.apache.commons.io.FilenameUtils;
import org.json.JSONArray;
import org.json.JSONException;

public class SupportNewResolutionAttachmentsFragment extends Fragment {

    private Uri mPhotoURL;
    /**
     * Working list of the request's attachments. onResume points it at the service entity's own
     * list when that list is non-empty, or at a new empty list otherwise. uploadAttachment and the
     * delete dialog change it and then set it back on the entity.
     */
    List<EntityAttachment> attachments;
    /**
     * Shows the name of the thumbnail the user last tapped, or the first attachment's name after
     * loading; it is cleared and hidden when the attachment whose name it shows is deleted.
     */
    TextView attachmentName;
    private HorizontalScrollView hscrollView;
    /**
     * Row of thumbnail frames built in code. addBitMap adds exactly one child per file and
     * deleteImage removes it, so its child count is the attachment count checked against the limit
     * of 25.
     */
    private LinearLayout imagesLayout;
    private Bitmap bitmap;
    /**
     * Does the uploads, the local file writes and the image fetches. It is created in onCreateView
     * before downloadAttachments, whose completion path uses it.
     */
    public BitmapManager bitmapManager;
    TextView attachmentsInfoHeader, tv_cc_home_section_name, req_new_attach_txt_mandatory_field, su_new_req_txt_edit_attachments,
            text_new_registration_attachment_types_hint;
    TextView leftArrowIcon, rightArrowIcon;
    TextView uploadIcon;
    Button btnFindAttachment, btnSave;
    private SupportHelper supportHelper;
    /**
     * Starts as a default instance so it is never null; initBrandPropertiesObject replaces it with
     * the configured properties when there are any.
     */
    public MZSupportBrandProperties mzSupportBrandProps = new MZSupportBrandProperties();
    ActionBarSpinner tv_spinner;
    /**
     * Header objects for the "resolution" section: sectionHeader is for this sub-screen and
     * actionBarInfo for the section as a whole. They are read only when the section-header
     * navigation feature is on.
     */
    private SupportSummaryDomain sectionHeader, actionBarInfo;
    /**
     * Request being edited, read once from SupportProductDetails in onCreateView. onResume and the
     * upload and delete paths dereference it without a null check.
     */
    ServiceEntity serviceEntity;
    /**
     * Number of completed fetches in the current multi-select pick. It is reset before each pick
     * and added to the row's child count so the 25-file limit counts files that are still being
     * added.
     */
    int countAttachment = 0;
    /**
     * Set when a file in a multi-select pick is too large; the pick loop reads it after each item
     * to stop early.
     */
    boolean isLimitReached = false;
    LinearLayout ll_base_save_layout, ll_save_submit_layout;
    /**
     * Chooses how a tapped non-video thumbnail opens: the web view when true, the local file
     * viewer when false. Video files go to the local viewer in both cases.
     */
    private boolean showInWebView = false;
    private boolean isTRIMBLE_Client = false;

    public SupportNewResolutionAttachmentsFragment() {
        // Required empty public constructor
    }

    /**
     * Returns the text after the last dot, or "" when there is no dot or the only dot is first.
     * For example, "report.final.pdf" gives "pdf", while ".profile" and "notes" both give "". A
     * null argument throws.
     */
    public static String getFileExtension(String fileName) {
        if (fileName.lastIndexOf(".") != -1 && fileName.lastIndexOf(".") != 0)
            return fileName.substring(fileName.lastIndexOf(".") + 1);
        else return "";
    }

    /**
     * Builds the screen in an order that later steps depend on. Views are bound first, then the
     * header objects are loaded before the action bar and section header use them, and the
     * thumbnail row and bitmapManager exist before the download starts. Branding comes after the
     * section header because it styles attachmentsInfoHeader, which is only bound in
     * setUpSectionHeader.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.support_new_attachments, container, false);
        // Must run first: every view field used below is bound here, and a missing id would fail
        // on the setTypeface call that follows it.
        initializeViews(rootView);
        // Feature flag kept in a field. The right arrow reads the same flag again on each click to
        // choose between entity type and entity category.
        isTRIMBLE_Client = AccessControlManager.getInstance().isFeatureIncluded(
                SupportSpecs.getInstance().getActivityInstance(),
                "FEATURE_TRIMBLE_CLIENT");
        serviceEntity = SupportProductDetails.getInstance().getServiceEntity();
        supportHelper = new SupportHelper();
        // The first object describes this sub-screen, with its title, screen number and left and
        // right screen codes. The second describes the whole "resolution" section, with its title
        // and summary items for the spinner.
        sectionHeader = supportHelper.getSectionHeaderObject("resolution", "resolution_attachments");
        actionBarInfo = supportHelper.getSectionHeaderObject("resolution", null);
        // Default section number label. setUpSectionHeader replaces it with the header's screen
        // number when section-header navigation is on.
        tv_cc_home_section_name.setText(R.string.SUPPORT_INNER_PAGE_LABEL_NO_2_OF_2);
        // Needed for onOptionsItemSelected to receive the save, submit and other action bar menu
        // items.
        setHasOptionsMenu(true);
        setUpActionBar();
        // The row is created in code and put inside the scroll view before downloadAttachments, so
        // thumbnails built when the download finishes have a parent to join.
        imagesLayout = new LinearLayout(SupportSpecs.getInstance().getActivityInstance());
        imagesLayout.setLayoutParams(new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));
        imagesLayout.setHorizontalScrollBarEnabled(true);
        hscrollView.addView(imagesLayout);
        // Created before downloadAttachments, because copyAttachments and setData use it when the
        // download completes.
        bitmapManager = new BitmapManager(SupportSpecs.getInstance().getActivityInstance());
        // Exactly one of the two save layouts is visible, chosen by this feature flag.
        if (AccessControlManager.getInstance().isFeatureIncluded(
                SupportSpecs.getInstance().getActivityInstance(),
                "SPRT_ENABLE_SAVE_SUBMIT_LAYOUT")) {
            ll_save_submit_layout.setVisibility(View.VISIBLE);
            ll_base_save_layout.setVisibility(View.GONE);
        } else {
            ll_save_submit_layout.setVisibility(View.GONE);
            ll_base_save_layout.setVisibility(View.VISIBLE);
        }


        // Goes back one step. With section-header navigation it goes to the header's left screen
        // code; otherwise it replaces the container with a new resolution info fragment.
        leftArrowIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (AccessControlManager.getInstance().isFeatureIncluded(
                        SupportSpecs.getInstance().getActivityInstance(),
                        "SPRT_USE_SECTION_HEADER_OBJECT_TO_NAVIGATE")) {
                    SupportActionHandler.getInstance().goToFragment(sectionHeader.getLeftScreenCode(), false);
                } else {
                    SupportNewResolutionInfoFragment fragment = new SupportNewResolutionInfoFragment();
                    NavigationHandler.getInstance().navigateToFragment(
                            SupportSpecs.getInstance().getContainer_ID(),
                            SupportNewResolutionAttachmentsFragment.this.getActivity().getSupportFragmentManager(),
                            SupportNewResolutionAttachmentsFragment.this.getActivity().getSupportFragmentManager().beginTransaction(), fragment);
                }
            }
        });

        // Goes forward. With section-header navigation it goes to the header's right screen code.
        // Otherwise it opens the search result screen, but only when the entity has a non-empty
        // code; if not, the tap does nothing.
        rightArrowIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (AccessControlManager.getInstance().isFeatureIncluded(
                        SupportSpecs.getInstance().getActivityInstance(),
                        "SPRT_USE_SECTION_HEADER_OBJECT_TO_NAVIGATE")) {
                    SupportActionHandler.getInstance().goToFragment(sectionHeader.getRightScreenCode(), false);
                } else if (serviceEntity != null && serviceEntity.getEntityCode() != null && !serviceEntity.getEntityCode().isEmpty()) {
                    // The extras below are passed to SupportEASearchResultFragment. Each missing
                    // value becomes "" rather than null, so that fragment receives a string for
                    // every key.
                    Bundle args = new Bundle();
                    String entityCode = serviceEntity != null && serviceEntity.getEntityCode() != null ? serviceEntity.getEntityCode() : "";
                    String entityStatus = serviceEntity != null && serviceEntity.getEntityStatus() != null ? serviceEntity.getEntityStatus() : "";
                    // When the client feature flag is set, the entity's type is sent as
                    // entityType; otherwise its category is sent. Either one falls back to "" when
                    // null.
                    String entityType = (AccessControlManager.getInstance().isFeatureIncluded(
                            SupportSpecs.getInstance().getActivityInstance(),
                            "FEATURE_TRIMBLE_CLIENT") ?
                            (serviceEntity != null && serviceEntity.getEntityType() != null ? serviceEntity.getEntityType() : "") :
                            serviceEntity != null && serviceEntity.getEntityCategory() != null ? serviceEntity.getEntityCategory() : "");

                    args.putString("entityCode", entityCode);
                    // The numeric id is sent as text, for example 4711 becomes "4711"; a null id
                    // becomes "".
                    args.putString("entityId", serviceEntity.getId() != null ? String.valueOf(serviceEntity.getId()) : "");
                    args.putString("entityType", entityType);
                    args.putString("entityStatus", entityStatus);
                    // Passed as false so the search result screen opens without its failure alert.
                    args.putBoolean("failure_alert", false);
                    NavigationHandler.getInstance().navigateToFragment(
                            SupportSpecs.getInstance().getContainer_ID(),
                            SupportSpecs.getInstance().getActivityInstance().getSupportFragmentManager(),
                            SupportSpecs.getInstance().getActivityInstance().getSupportFragmentManager().beginTransaction(), new SupportEASearchResultFragment(),
                            args);

                }

            }
        });


        // The button and the upload icon share one path, so the count limit and the network checks
        // apply to both.
        btnFindAttachment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getAttachments();
            }
        });
        uploadIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getAttachments();
            }
        });
        // Binds attachmentsInfoHeader and the spinner. This must happen before applyBranding,
        // which sets colour and size on attachmentsInfoHeader.
        setUpSectionHeader(rootView);
        // Starts the asynchronous download of the existing "SRResolution" files. When it
        // completes, thumbnails are built through copyAttachments and setData.
        downloadAttachments();
        UserSessionInfo userSessionInfo = CommonUtilities.getInstance().getUserSessionInfo(SupportSpecs.getInstance().activityInstance);
        if (userSessionInfo != null) {
            BusinessEntity businessEntity = userSessionInfo.getCompany();
            if (businessEntity != null) {
                // Any logged-in company whose type code is not "company" gets read-only attachment
                // controls. addBitMap applies the same test to hide each thumbnail's delete
                // button.
                if (businessEntity.getTypeCode() != null && !businessEntity.getTypeCode().equalsIgnoreCase("company")) {
                    handleFieldsForDealer();
                }
            }
        }

        // Saves only when SupportActionHandler's client-side validation passes. It also flags the
        // saved fragment for refresh, matching the save menu item.
        btnSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (SupportActionHandler.getInstance().clientSideValidation()) {
                    SupportActionHandler.getInstance().setRefreshSavedFragment(true);
                    SupportActionHandler.getInstance().saveData(serviceEntity);
                }
            }
        });

        //apply branding
        initBrandPropertiesObject();
        // Branding, locale labels and the edit-mode lock run after every view is bound and every
        // listener is set, so they can override the defaults set above.
        applyBranding(rootView);
        displayLocaleLabels(rootView);
        checkForEditMode(rootView);
        // Runs last, so the save button's visibility reflects the request status and lock over any
        // earlier setting.
        displayFieldsBasedOnFeaturesAndConditions();
        return rootView;
    }

    /**
     * Shows the save button only when the user's access rules allow saving in the request's
     * current status and no other user holds the lock. When the entity or its status is null, the
     * button keeps the visibility from the layout.
     */
    private void displayFieldsBasedOnFeaturesAndConditions() {
        if (serviceEntity != null && serviceEntity.getEntityStatus() != null) {

            if (AccessControlManager.getInstance().isAccessAllowed(SupportSpecs.getInstance().getActivityInstance(),
                    "SUPPORT_SAVE", "SUPPORT_SAVE_STATUS", serviceEntity.getEntityStatus())) {
                if (!SupportActionHandler.getInstance().lockedByOtherUser)
                    btnSave.setVisibility(View.VISIBLE);

                else btnSave.setVisibility(View.GONE);
            } else {
                btnSave.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Disables and greys out both pick controls for non-company users. Thumbnails can still be
     * opened, but their delete buttons are hidden in addBitMap.
     */
    private void handleFieldsForDealer() {
        btnFindAttachment.setEnabled(false);
        uploadIcon.setEnabled(false);
        btnFindAttachment.setBackgroundColor(SupportSpecs.getInstance().getActivityInstance().getResources().getColor(R.color.gray));
        uploadIcon.setBackgroundColor(SupportSpecs.getInstance().getActivityInstance().getResources().getColor(R.color.gray));
    }

    /**
     * Binds every view field used later and applies the shared icon typeface to the arrow and
     * upload icons, which draw their glyphs from that font.
     */
    private void initializeViews(View rootView) {
        leftArrowIcon = (TextView) rootView.findViewById(R.id.leftArrowIcon);
        leftArrowIcon.setTypeface(SupportSpecs.getInstance().typeFace);
        rightArrowIcon = (TextView) rootView.findViewById(R.id.rightArrowIcon);
        rightArrowIcon.setTypeface(SupportSpecs.getInstance().typeFace);
        uploadIcon = (TextView) rootView.findViewById(R.id.uploadIcon);
        ll_base_save_layout = (LinearLayout) rootView.findViewById(R.id.ll_base_save_layout);
        ll_save_submit_layout = (LinearLayout) rootView.findViewById(R.id.ll_save_submit_layout);
        uploadIcon.setTypeface(SupportSpecs.getInstance().typeFace);
        tv_cc_home_section_name = (TextView) rootView.findViewById(R.id.tv_cc_home_section_name);
        btnFindAttachment = (Button) rootView.findViewById(R.id.btnFindAttachment);
        hscrollView = (HorizontalScrollView) rootView.findViewById(R.id.hrScrollView);
        req_new_attach_txt_mandatory_field = (TextView) rootView.findViewById(R.id.req_new_attach_txt_mandatory_field);
        btnSave = (Button) rootView.findViewById(R.id.btnSave);
        su_new_req_txt_edit_attachments = (TextView) rootView.findViewById(R.id.su_new_req_txt_edit_attachments);
        text_new_registration_attachment_types_hint = (TextView) rootView.findViewById(R.id.text_new_registration_attachment_types_hint);
        // Fills the "XX" placeholder in the hint with the screen's limit of 25 files, the same
        // limit getAttachments and onActivityResult enforce.
        String text = text_new_registration_attachment_types_hint.getText().toString();
        text = text.replace("XX", "25");
        text_new_registration_attachment_types_hint.setText(text);
        attachmentName = (TextView) rootView.findViewById(R.id.supportAttachmentName);
    }

    /**
     * Also runs when returning from the chooser or the image editor, so it resets the container id
     * and the attachments list on each return.
     */
    @Override
    public void onResume() {
        super.onResume();
        NavigationHandler.getInstance().setCurrentFragment(this);
        // Points the shared container id back at the sub-activity's container that goPickPhoto
        // saved before the chooser opened, so later fragment navigation targets this screen's
        // container.
        SupportSpecs.getInstance().setContainer_ID(
                SupportSpecs.getInstance().getSubActivityInstance(),
                SupportSpecs.getInstance().getSubContainer_ID());

        // A non-empty list is shared with the entity, so later adds and removes change the
        // entity's list directly. An empty or null list is replaced by a new list, which
        // uploadAttachment then sets on the entity.
        if (serviceEntity.getAttachments() != null && serviceEntity.getAttachments().size() > 0) {
            attachments = serviceEntity.getAttachments();
        } else {
            attachments = new ArrayList<>();
        }
    }

    /**
     * Handles the request-level actions in the action bar menu. Only a successful save and a
     * submit return true; every other branch runs its action and then falls through to return
     * false.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        super.onOptionsItemSelected(item);
        if (item.getItemId() == R.id.support_save) {
            // When validation fails the save is skipped and the method returns false.
            if (SupportActionHandler.getInstance().clientSideValidation()) {
                SupportActionHandler.getInstance().setRefreshSavedFragment(true);
                SupportActionHandler.getInstance().saveData(serviceEntity);
                return true;
            }
        } else if (item.getItemId() == R.id.support_submit) {
            SupportActionHandler.getInstance().submitData(serviceEntity);
            return true;

        } else if (item.getItemId() == R.id.support_create_so) {
            SupportActionHandler.getInstance().createServiceOrder(serviceEntity);
        } else if (item.getItemId() == R.id.support_create_sq) {
            SupportActionHandler.getInstance().createServiceQuote(serviceEntity);
        } else if (item.getItemId() == R.id.support_create_claim) {
            SupportActionHandler.getInstance().createClaim(serviceEntity);
        } else if (item.getItemId() == R.id.support_create_po) {
            SupportActionHandler.getInstance().requestGeneratePartsOrder();
        } else if (item.getItemId() == R.id.support_create_return) {
            SupportActionHandler.getInstance().requestGeneratePartsReturn();
        } else if (item.getItemId() == R.id.support_copy) {
            // Copy mode works on a temporary copy source taken from the current entity in
            // SupportProductDetails, set before the copy screen opens.
            SupportActionHandler.getInstance().setTempServiceEntity(SupportProductDetails.getInstance().getServiceEntity());
            SupportActionHandler.getInstance().openInCopyMode();
        } else if (item.getItemId() == R.id.support_delete) {
            SupportActionHandler.getInstance().confirmDelete(SupportProductDetails.getInstance().getServiceEntity());
        } else if (item.getItemId() == R.id.support_print_pdf) {
            SupportActionHandler.getInstance().printPdf(SupportProductDetails.getInstance().getServiceEntity());
        }


        return false;
    }


    /**
     * Sets up the header title and the section spinner. With section-header navigation on, the
     * spinner lists the section's summary items and is hidden when there are none. Otherwise it
     * lists the "resolution" child items kept by SupportActionHandler. Choosing an item opens the
     * screen whose code it carries.
     */
    private void setUpSectionHeader(View rootView) {
        tv_spinner = (ActionBarSpinner) rootView.findViewById(R.id.spinner_dropdown);
        attachmentsInfoHeader = (TextView) rootView.findViewById(R.id.attachmentsInfoHeader);

        if (AccessControlManager.getInstance().isFeatureIncluded(
                SupportSpecs.getInstance().getActivityInstance(),
                "SPRT_USE_SECTION_HEADER_OBJECT_TO_NAVIGATE")) {
            attachmentsInfoHeader.setText(LocalizationHelper.getInstance().getLocaleString(sectionHeader.getLocaleCodeForTitle(), sectionHeader.getTitle()));
            tv_cc_home_section_name.setText(sectionHeader.getScreenNumber());

            // Tapping the header text opens the spinner, so the whole title acts as the dropdown
            // trigger.
            if (actionBarInfo.getSummeryItems() != null && actionBarInfo.getSummeryItems().size() > 0) {
                tv_spinner.setVisibility(View.VISIBLE);
                attachmentsInfoHeader.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        tv_spinner.performClick();
                    }
                });
                SupportActionBarChildSpinnerAdapter adapter = new SupportActionBarChildSpinnerAdapter(
                        SupportSpecs.getInstance().getActivityInstance(), actionBarInfo.getSummeryItems());
                tv_spinner.setAdapter(adapter);

                // This listener fires even when the same position is chosen again, so picking the
                // current screen still navigates.
                tv_spinner.setOnItemSelectedEvenIfUnchangedListener(
                        new AdapterView.OnItemSelectedListener() {
                            @Override
                            public void onItemSelected(AdapterView<?> parentView,
                                                       View selectedItemView, int position, long id) {
                                // The position selects the matching summary item; its code is the
                                // screen code passed to goToFragment.
                                String name = actionBarInfo.getSummeryItems().get(position).getCode();
                                SupportActionHandler.getInstance().goToFragment(name, false);
                            }

                            @Override
                            public void onNothingSelected(AdapterView<?> parentView) {
                            }

                        });
            } else {
                tv_spinner.setVisibility(View.GONE);
                // With no items, the dropdown indicator drawables are removed so the header does
                // not look tappable.
                attachmentsInfoHeader.setCompoundDrawables(null, null, null, null);
            }
        } else {
            attachmentsInfoHeader.setText(R.string.SUPPORT_RESOLUTION_ATTACHMENTS);
            attachmentsInfoHeader.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    tv_spinner.performClick();
                }
            });

            // The adapter is set only when the child map has a "resolution" list. The listener
            // below is set either way, and it looks that list up again at selection time.
            if (SupportActionHandler.getInstance().getChildItemsMap() != null && SupportActionHandler.getInstance().getChildItemsMap().size() > 0
                    && SupportActionHandler.getInstance().getChildItemsMap().get("resolution") != null) {

                SupportActionBarChildSpinnerAdapter adapter = new SupportActionBarChildSpinnerAdapter(
                        SupportSpecs.getInstance().getActivityInstance(), SupportActionHandler.getInstance().getChildItemsMap().get("resolution"));
                tv_spinner.setAdapter(adapter);
            }

            tv_spinner.setOnItemSelectedEvenIfUnchangedListener(
                    new AdapterView.OnItemSelectedListener() {
                        @Override
                        public void onItemSelected(AdapterView<?> parentView,
                                                   View selectedItemView, int position, long id) {
                            // Reads the list again on each selection, so the screen code comes
                            // from the map as it is at that moment.
                            String name = SupportActionHandler.getInstance().getChildItemsMap().get("resolution").get(position).getCode();
                            SupportActionHandler.getInstance().goToFragment(name, false);
                        }

                        @Override
                        public void onNothingSelected(AdapterView<?> parentView) {
                        }

                    });

        }
    }

    /**
     * Configures the host activity's shared action bar: the title, the spinner layout and the back
     * arrow. Copy mode uses SupportCopyActivity's static views and normal mode uses
     * SupportNewActivity's. With section-header navigation the title comes from the header objects
     * and back goes to the "summery" screen code; otherwise a fixed title is used and back
     * replaces the container with a new summary fragment.
     */
    private void setUpActionBar() {
        if (AccessControlManager.getInstance().isFeatureIncluded(
                SupportSpecs.getInstance().getActivityInstance(),
                "SPRT_USE_SECTION_HEADER_OBJECT_TO_NAVIGATE")) {
            String title = "";
            // The section title is used when the section has summary items for the spinner;
            // otherwise this sub-screen's own title is used.
            if (actionBarInfo.getSummeryItems() != null && actionBarInfo.getSummeryItems().size() > 0) {
                title = (LocalizationHelper.getInstance().getLocaleString(actionBarInfo.getLocaleCodeForTitle(), actionBarInfo.getTitle()));
            } else {
                title = (LocalizationHelper.getInstance().getLocaleString(sectionHeader.getLocaleCodeForTitle(), sectionHeader.getTitle()));
            }

            // Copy mode and normal mode use different activities, so the same setup is applied to
            // whichever one is hosting this fragment.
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

                SupportCopyActivity.text_actionbar_title.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Tapping the title opens the action bar spinner, matching the header
                        // behaviour in setUpSectionHeader.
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
                SupportCopyActivity.setActionBarTitle(getString(R.string.SUPPORT_RESOLUTION_SUB_TITLE));
                SupportCopyActivity.backArrowIcon.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        SupportNewSummeryFragment resolutionInfoFragment = new SupportNewSummeryFragment();
                        NavigationHandler.getInstance().navigateToFragment(
                                SupportSpecs.getInstance().getContainer_ID(),
                                SupportNewResolutionAttachmentsFragment.this.getActivity().getSupportFragmentManager(),
                                SupportNewResolutionAttachmentsFragment.this.getActivity().getSupportFragmentManager().beginTransaction(), resolutionInfoFragment);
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
                SupportNewActivity.setActionBarTitle(getString(R.string.SUPPORT_RESOLUTION_SUB_TITLE));
                SupportNewActivity.backArrowIcon.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        SupportNewSummeryFragment resolutionInfoFragment = new SupportNewSummeryFragment();
                        NavigationHandler.getInstance().navigateToFragment(
                                SupportSpecs.getInstance().getContainer_ID(),
                                SupportNewResolutionAttachmentsFragment.this.getActivity().getSupportFragmentManager(),
                                SupportNewResolutionAttachmentsFragment.this.getActivity().getSupportFragmentManager().beginTransaction(), resolutionInfoFragment);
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
     * Gate in front of the chooser. Nothing happens when imagesLayout is null. At 25 thumbnails or
     * more, an info dialog is shown instead of the chooser. With no internet connection nothing is
     * shown at all. On Wi-Fi the chooser opens directly; on any other connection the user must
     * confirm in a dialog first.
     */
    private void getAttachments() {

        if (imagesLayout != null) {
            // For example, 24 thumbnails still allow a pick, while 25 show the limit dialog. The
            // count covers every file already shown, whether downloaded or newly uploaded.
            if (imagesLayout.getChildCount() < 25) {
                if (ConnectionManager.getInstance().isInternetAvailable(getActivity())) {
                    if (ConnectionManager.getInstance().isWifiEnabled(getActivity())) {
                        goToPickPhoto();
                    } else {
                        showCellularNetworkDialog("");
                    }
                }
            } else {
                // The message reads the limit text, then 25, then the attachments label, separated
                // by spaces.
                CommonUtilities.getInstance().showDialog(SupportSpecs.getInstance().activityInstance, null, SupportSpecs.getInstance().activityInstance.getString(R.string.SUPPORT_INFO),
                        SupportSpecs.getInstance().activityInstance.getResources().getString(R.string.MAX_ATTACH_LIMIT_MSG) + " " + 25 + " " + SupportSpecs.getInstance().activityInstance.getResources().getString(R.string.ATTACHMENTS), SupportSpecs.getInstance().activityInstance.getString(R.string.SUPPORT_OK));
            }
        }
    }

    /**
     * Saves the current container id as the sub container before leaving, then opens the shared
     * chooser under request code 0, which onActivityResult handles.
     */
    private void goToPickPhoto() {
        SupportSpecs.getInstance().setSubContainer_ID(SupportSpecs.getInstance().getActivityInstance(), SupportSpecs.getInstance().getContainer_ID());
        Intent chooserIntent = AttachmentManager.getInstance().getAttachmentChooserIntent(SupportSpecs.getInstance().getActivityInstance());
        startActivityForResult(chooserIntent, 0);
    }

    /**
     * Handles two request codes. Code 0 comes from the chooser and is either a multi-select clip,
     * a single picked URI, a camera photo or a camera video. Code 1099 comes from the image editor
     * and carries the edited file in "extra_output". The two checks are separate ifs, not an else
     * chain. Any exception or OutOfMemoryError is logged and the pick is dropped.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        try {
            if (requestCode == 0) {
                if (resultCode == SupportSpecs.getInstance().getActivityInstance().RESULT_OK) {
                    Uri filePath = null;
                    // Restores the container id saved by goToPickPhoto before any work, and does
                    // the same when the pick is cancelled.
                    SupportSpecs.getInstance().setContainer_ID(SupportSpecs.getInstance().getSubActivityInstance(),
                            SupportSpecs.getInstance().getSubContainer_ID());
                    // With image annotation on, a single picked image goes through the editor
                    // before upload instead of being uploaded directly.
                    boolean isImageAnnotationFeatureIncluded = AccessControlManager.getInstance().isFeatureIncluded(
                            SupportSpecs.getInstance().getActivityInstance(), "FEATURE_IMAGE_ANNOTATION");

                    // && binds tighter than ||, so this reads as data not null and (data has a URI
                    // or data has clip data). A camera result without data falls to the file
                    // checks below.
                    if (data != null && data.getData() != null || data != null && data.getClipData() != null) {

                        if (data.getClipData() != null && data.getClipData().getItemCount() > 0) {
                            // Resets the per-pick counters so an earlier pick's count or size stop
                            // does not carry into this one.
                            countAttachment = 0;
                            isLimitReached = false;
                            for (int index = 0; index < data.getClipData().getItemCount(); index++) {
                                // The extension is taken from the first item. It is only used by
                                // the single-item check below, where the first item is the only
                                // item.
                                String ext = FileUtils.getFileExtension(SupportSpecs.getInstance().getActivityInstance(), data.getClipData().getItemAt(0).getUri());

                                // A one-item clip holding a png, jpg, jpeg, gif or bmp file goes
                                // to the editor. Every other clip item is fetched and uploaded
                                // directly.
                                if (data.getClipData().getItemCount() == 1 && ext != null &&
                                        isImageAnnotationFeatureIncluded && (ext.equalsIgnoreCase("png")
                                        || ext.equalsIgnoreCase("jpg") || ext.equalsIgnoreCase("jpeg")
                                        || ext.equalsIgnoreCase("gif") || ext.equalsIgnoreCase("bmp"))) {

                                    File file = FileUtils.getFile(SupportSpecs.getInstance().getActivityInstance(), data.getClipData().getItemAt(0).getUri());
                                    if (file != null)
                                        filePath = Uri.fromFile(file);

                                    // The editor reads the file path when it resolves to a local
                                    // file, otherwise the original URI. It writes its output to a
                                    // new image file, and that output comes back under code 1099.
                                    startEditImageActivity(filePath != null ? filePath.toString() : data.getClipData().getItemAt(0).getUri().toString(),
                                            Uri.fromFile(FileUtils.createImageFile(SupportSpecs.getInstance().getActivityInstance())).toString(), 1099);

                                } else {

                                    // Each item is fetched through AttachmentManager, and its
                                    // callback does the limit and size checks before uploading.
                                    AttachmentManager.getInstance().fetchAttachment(getActivity(), data.getClipData().getItemAt(index).getUri(), new AttachmentListener() {
                                        @Override
                                        public void onAttachmentFetchingCompleted(AttachmentDetails attachmentDetails) {

                                            ++countAttachment;
                                            // Counts files already shown plus this pick's fetched
                                            // items. For example, with 20 thumbnails and 6 picked
                                            // files, items 1 to 5 give 21 to 25 and are uploaded,
                                            // while item 6 gives 26 and shows the limit dialog
                                            // instead.
                                            if (imagesLayout != null && imagesLayout.getChildCount() + countAttachment <= 25) {
                                                // Files whose reported size is 50 or more are not
                                                // uploaded; the warning shows that size.
                                                if (attachmentDetails.getFileSize() < 50.0F) {
                                                    uploadAttachment(attachmentDetails.getFile_path(), attachmentDetails.getBytes(), attachmentDetails.getFileName(), attachmentDetails.getFileExtension());

                                                } else {
                                                    Utils.getInstance().showAttachmentSizeWarning(getActivity(), attachmentDetails.getFileSize());
                                                    // A too-large file marks the pick as limited. If the
                                                    // callback has already run when the loop checks the
                                                    // flag, the remaining items are skipped.
                                                    isLimitReached = true;
                                                }

                                            } else {
                                                CommonUtilities.getInstance().showDialog(SupportSpecs.getInstance().activityInstance, null, SupportSpecs.getInstance().activityInstance.getString(R.string.REGISTRATION_INFO),
                                                        SupportSpecs.getInstance().activityInstance.getResources().getString(R.string.MAX_ATTACH_LIMIT_MSG) + 25 + SupportSpecs.getInstance().activityInstance.getResources().getString(R.string.ATTACHMENTS), SupportSpecs.getInstance().activityInstance.getString(R.string.REGISTRATION_OK));
                                            }
                                        }

                                        @Override
                                        public void onAttachmentFetchingStarted() {

                                        }
                                    });
                                }

                                // Checked after each item, so at most the items handled before a
                                // too-large file are uploaded.
                                if (isLimitReached)
                                    break;
                                else continue;

                            }

                        } else if (data.getData() != null) {
                            try {
                                // Single-URI pick: images go to the editor when annotation is on,
                                // and everything else is fetched and uploaded after the same size
                                // check as a clip.
                                String ext = FileUtils.getFileExtension(SupportSpecs.getInstance().getActivityInstance(), data.getData());

                                if (isImageAnnotationFeatureIncluded && ext != null &&
                                        (ext.equalsIgnoreCase("png") || ext.equalsIgnoreCase("jpg")
                                                || ext.equalsIgnoreCase("jpeg") || ext.equalsIgnoreCase("gif")
                                                || ext.equalsIgnoreCase("bmp"))) {

                                    File file = FileUtils.getFile(SupportSpecs.getInstance().getActivityInstance(), data.getData());
                                    if (file != null)
                                        filePath = Uri.fromFile(file);

                                    startEditImageActivity(filePath != null ? filePath.toString() : data.getData().toString(),
                                            Uri.fromFile(FileUtils.createImageFile(SupportSpecs.getInstance().getActivityInstance())).toString(), 1099);
                                } else {
                                    // Passes the whole result Intent rather than its URI to
                                    // fetchAttachment.
                                    AttachmentManager.getInstance().fetchAttachment(getActivity(), data, new AttachmentListener() {
                                        @Override
                                        public void onAttachmentFetchingCompleted(AttachmentDetails attachmentDetails) {
                                            if (attachmentDetails.getFileSize() < 50.0F) {
                                                uploadAttachment(attachmentDetails.getFile_path(), attachmentDetails.getBytes(), attachmentDetails.getFileName(), attachmentDetails.getFileExtension());
                                            } else {
                                                Utils.getInstance().showAttachmentSizeWarning(getActivity(), attachmentDetails.getFileSize());
                                            }
                                        }

                                        @Override
                                        public void onAttachmentFetchingStarted() {

                                        }
                                    });
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    } else if (AttachmentManager.getInstance().getImageFile() != null && AttachmentManager.getInstance().getImageFile().exists()) {

                        // Camera photo: the chooser left a captured file. It goes through the
                        // editor when annotation is on; if starting the editor throws, the photo
                        // is uploaded unedited instead.
                        try {
                            if (isImageAnnotationFeatureIncluded) {
                                startEditImageActivity(AttachmentManager.getInstance().getMakePhotoUri().toString(),
                                        Uri.fromFile(FileUtils.createImageFile(getActivity())).toString(), 1099);
                            } else {
                                fetchAttachment(AttachmentManager.getInstance().getMakePhotoUri());
                            }
                        } catch (Exception ex) {
                            fetchAttachment(AttachmentManager.getInstance().getMakePhotoUri());
                        }

                    } else if (AttachmentManager.getInstance().getVideoFile() != null && AttachmentManager.getInstance().getVideoFile().exists()) {
                        // Camera video: uploaded directly from the recorded file, without the
                        // editor or a size warning path beyond fetchAttachment's own callback
                        // check.
                        fetchAttachment(Uri.fromFile(AttachmentManager.getInstance().getVideoFile()));
                    }
                } else {
                    SupportSpecs.getInstance().setContainer_ID(SupportSpecs.getInstance().getSubActivityInstance(),
                            SupportSpecs.getInstance().getSubContainer_ID());
                }

            }

            // Result of the image editor started by startEditImageActivity. The edited image is
            // read from the output path it was given and goes through the same size check and
            // upload as any other file.
            if (requestCode == 1099 && data != null && data.getStringExtra("extra_output") != null) {
                AttachmentManager.getInstance().fetchAttachment(SupportSpecs.getInstance().getActivityInstance(),
                        Uri.parse(data.getStringExtra("extra_output")),
                        new AttachmentListener() {
                            @Override
                            public void onAttachmentFetchingCompleted(AttachmentDetails attachmentDetails) {

                                if (attachmentDetails.getFileSize() < 50.0F) {
                                    uploadAttachment(attachmentDetails.getFile_path(), attachmentDetails.getBytes(), attachmentDetails.getFileName(), attachmentDetails.getFileExtension());
                                } else {
                                    Utils.getInstance().showAttachmentSizeWarning(getActivity(), attachmentDetails.getFileSize());
                                }
                            }

                            @Override
                            public void onAttachmentFetchingStarted() {

                            }
                        });
            }

        } catch (Exception e) {
            // Any failure in the paths above only logs; the user sees no message and nothing is
            // uploaded for that pick.
            System.out.println("exception in adding photo: " + e.getMessage());
        } catch (OutOfMemoryError error) {
            error.printStackTrace();
        }
    }

    /**
     * Fetches a single URI and uploads it when its reported size is below 50, or shows the size
     * warning otherwise. It is used for camera photos and videos.
     */
    private void fetchAttachment(Uri filePath) {
        AttachmentManager.getInstance().fetchAttachment(getActivity(), filePath,
                new AttachmentListener() {
                    @Override
                    public void onAttachmentFetchingCompleted(AttachmentDetails attachmentDetails) {

                        if (attachmentDetails.getFileSize() < 50.0F) {
                            uploadAttachment(attachmentDetails.getFile_path(), attachmentDetails.getBytes(), attachmentDetails.getFileName(), attachmentDetails.getFileExtension());
                        } else {
                            Utils.getInstance().showAttachmentSizeWarning(getActivity(), attachmentDetails.getFileSize());
                        }
                    }

                    @Override
                    public void onAttachmentFetchingStarted() {

                    }
                });

    }


    /**
     * Opens the image editor under the given request code with the source in both "file_path" and
     * "intent_uri" and the output target in "extra_output". An empty source path shows a toast and
     * starts nothing.
     */
    private void startEditImageActivity(String filePath, String saveFilePath, int requestCode) {
        if (TextUtils.isEmpty(filePath)) {
            Toast.makeText(SupportSpecs.getInstance().getActivityInstance(), R.string.no_choose, Toast.LENGTH_SHORT).show();
            return;
        }
        Intent intent = new Intent(SupportSpecs.getInstance().getActivityInstance(), EditImageActivity.class);
        intent.putExtra("file_path", filePath);
        intent.putExtra("extra_output", saveFilePath);
        intent.putExtra("intent_uri", filePath);
        startActivityForResult(intent, requestCode);
    }

    /**
     * Uploads one file and, on a successful reply, records it and shows it. fileName is the local
     * path that is read, uploadedFileName is the display name without extension, and bytes are the
     * content that is kept for the local copy and the thumbnail. A null response does nothing, a
     * reply without items shows the failure toast, and a reply with items but a non-success status
     * is ignored silently.
     */
    public void uploadAttachment(String fileName, byte[] bytes, final String uploadedFileName, final String extension) {
        BitmapUploadListener bitMapListener = new BitmapUploadListener() {

            @Override
            public void OnBitmapUploadTaskCompleted(MizeResponse response) {
                try {
                    String strJsonObject = null;
                    Gson gson = new Gson();
                    if (response != null) {

                        if (response.getItems() != null) {
                            // The reply items are serialised back to JSON so the first element can
                            // be parsed as an MZUploadFile. An empty item list throws here and is
                            // only logged.
                            String json = gson.toJson(response.getItems());
                            JSONArray jArray = new JSONArray(json);
                            strJsonObject = jArray.getJSONObject(0).toString();

                            if (response.getMeta().getStatus().equalsIgnoreCase("SUCCESS")) {
                                MZUploadFile mzUploadFile = new Gson().fromJson(strJsonObject, MZUploadFile.class);
                                ProductAttachment attachment = new ProductAttachment();
                                EntityAttachment entityAttachment = new EntityAttachment();

                                // Marks the new attachment as a resolution file, which is the type
                                // setData and the download filter on.
                                entityAttachment.setType("SRResolution");
                                // The server-generated file name is stored as the URL. The delete
                                // button later matches attachments by this value.
                                entityAttachment.setUrl(mzUploadFile.getGeneratedFileName());
                                String ext = FilenameUtils.getExtension(mzUploadFile.getGeneratedFileName());
                                // The display name takes the extension of the generated name. For
                                // example, uploadedFileName "pump" with generated name
                                // "a1b2c3.jpg" gives "pump.jpg".
                                entityAttachment.setName(uploadedFileName+"."+ext);
                                System.out.println("attach...uploaded filename === " + uploadedFileName);

                                // Adds to the shared list and sets it back on the entity, so a
                                // later save sends the new attachment.
                                attachments.add(entityAttachment);
                                serviceEntity.setAttachments(attachments);
                                // The bytes are written locally under the encoded generated name,
                                // which is the same name the thumbnail click opens, so the file
                                // can be viewed without downloading it again.
                                String fileName = CommonUtilities.getInstance().getEncodedFileName(mzUploadFile.getGeneratedFileName());
                                bitmapManager.copyInputStreamToFile(SupportSpecs.getInstance().getActivityInstance(), bytes, fileName);
                                // Builds the thumbnail from the uploaded bytes, shown under the
                                // display name and keyed by the generated name.
                                addBitMap(bytes, entityAttachment.getName(), mzUploadFile.getGeneratedFileName());
                            }
                        } else {
                            Toast.makeText(SupportSpecs.getInstance().getActivityInstance(), R.string.SUPPORT_UPLOAD_FAILURE_MSG, Toast.LENGTH_LONG).show();
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onBitmapUploadTaskStarted() {

            }
        };


        // Starts the upload. Its result arrives in the listener above, which runs the record and
        // display steps.
        bitmapManager.uploadBitmap(SupportSpecs.getInstance().getActivityInstance(), fileName, uploadedFileName, extension, bitMapListener);
    }

    /**
     * Builds one thumbnail frame and appends it to imagesLayout. The frame holds the image or a
     * file-type icon, a close button at the top right, and a play overlay for videos. fileName is
     * the stored URL or generated name; it decides the icon, the local file to open and the
     * attachment to delete. imageName is only the label shown when the thumbnail is tapped. All
     * failures are caught and logged, and in that case no frame is added.
     */
    public void addBitMap(byte[] bytes, String imageName, String fileName) {
        try {

            DisplayMetrics metrics = new DisplayMetrics();
            SupportSpecs.getInstance().getActivityInstance().getWindowManager().getDefaultDisplay().getMetrics(metrics);
            // Thumbnail side is one fifth of the screen width; for example, 1080 pixels gives 216.
            int size = metrics.widthPixels / 5;

            final FrameLayout frameLayout = new FrameLayout(
                    SupportSpecs.getInstance().getActivityInstance());
            frameLayout.setLayoutParams(new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.WRAP_CONTENT,
                    FrameLayout.LayoutParams.WRAP_CONTENT));

            final ImageView temp = new ImageView(SupportSpecs.getInstance()
                    .getActivityInstance());
            // The 200 by 200 size set here is replaced by the computed size just below; only the
            // 20-pixel margins stay in effect.
            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(200,
                    200);
            lp.setMargins(20, 20, 20, 20);
            temp.setLayoutParams(lp);
            temp.getLayoutParams().width = size;
            temp.getLayoutParams().height = size;
            temp.requestLayout();

            // Centred play glyph over the thumbnail. It stays hidden unless the file is a video.
            final FrameLayout playImageFrame = new FrameLayout(SupportSpecs.getInstance().getActivityInstance());
            FrameLayout.LayoutParams llp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
            llp.gravity = Gravity.CENTER;
            playImageFrame.setLayoutParams(llp);
            TextView playImageTxt = new TextView(SupportSpecs.getInstance().getActivityInstance());
            playImageTxt.setText(SupportSpecs.getInstance().getActivityInstance().getString(R.string.PLAY_IMAGE));
            playImageTxt.setTypeface(SupportSpecs.getInstance().typeFace);
            playImageTxt.setTextSize(30);
            playImageTxt.setPadding(10, 10, 10, 10);
            playImageTxt.setGravity(Gravity.CENTER);
            playImageTxt.setTextColor(Color.WHITE);
            playImageTxt.setAlpha((float) 0.8);
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
            layoutParams.gravity = Gravity.CENTER;
            playImageTxt.setLayoutParams(layoutParams);
            playImageFrame.addView(playImageTxt);

            playImageFrame.setVisibility(View.GONE);

            // The type is taken from fileName, the stored or generated name, not from the display
            // name.
            final String fileExtension = getFileExtension(fileName);
            if (fileExtension.equalsIgnoreCase("png")
                    || fileExtension.equalsIgnoreCase("jpg")
                    || fileExtension.equalsIgnoreCase("jpeg")
                    || fileExtension.equalsIgnoreCase("gif")) {

                // Image bytes are decoded with a 240 by 240 bound and then scaled to 200 by 200
                // for display.
                Bitmap bitmap = BitmapManager.bytesToBitMap(bytes, 240, 240);
                bitmap = Bitmap.createScaledBitmap(bitmap, 200, 200, true);
                temp.setImageBitmap(bitmap);
                temp.setImageBitmap(bitmap);
            } else if (fileExtension.equalsIgnoreCase("txt")) {
                temp.setImageResource(R.drawable.registration_txt2);
            } else if (fileExtension.equalsIgnoreCase("docx") || fileExtension.equalsIgnoreCase("doc")) {
                temp.setImageResource(R.drawable.registration_dox2);
            } else if (fileExtension.equalsIgnoreCase("pdf")) {
                temp.setImageResource(R.drawable.registration_pdf2);
            } else if (fileExtension.equalsIgnoreCase("xlsx") || fileExtension.equalsIgnoreCase("xls")) {
                temp.setImageResource(R.drawable.registration_xls2);
            } else if (fileExtension.equalsIgnoreCase("css")) {
                temp.setImageResource(R.drawable.registration_css2);
            } else if (fileExtension.equalsIgnoreCase("xml")) {
                temp.setImageResource(R.drawable.registration_xml2);
            } else if (fileExtension.equalsIgnoreCase("mp4") || fileExtension.equalsIgnoreCase("vob") || fileExtension.equalsIgnoreCase("mkv") || fileExtension.equalsIgnoreCase("FLV") || fileExtension.equalsIgnoreCase("3gp") || fileExtension.equalsIgnoreCase("avi") || fileExtension.equalsIgnoreCase("mov") || fileExtension.equalsIgnoreCase("3g2")) {
                // The video thumbnail is read from the app files directory under the encoded
                // fileName. If no frame can be made, a generic video icon is used.
                Bitmap bm = ThumbnailUtils.createVideoThumbnail(SupportSpecs.getInstance().getActivityInstance().getFilesDir().getPath().toString() + "/" + CommonUtilities.getInstance().getEncodedFileName(fileName), MediaStore.Images.Thumbnails.MICRO_KIND);
                if (bm != null)
                    temp.setImageBitmap(bm);
                else temp.setImageResource(R.drawable.image_video);
                playImageFrame.setVisibility(View.VISIBLE);

            } else if (fileExtension.equalsIgnoreCase("mov")) {
                temp.setBackgroundColor(Color.rgb(132, 112, 255));
                playImageFrame.setVisibility(View.VISIBLE);
            } else if (fileExtension.equalsIgnoreCase("ppt") || fileExtension.equalsIgnoreCase("pptx") || fileExtension.equalsIgnoreCase("pptm")) {
                temp.setImageResource(R.drawable.registration_ppt);
            } else {
                // Unknown types get the default icon and a tag holding its resource id. The click
                // handler checks that tag to refuse opening the file.
                temp.setImageResource(R.drawable.default_img);
                temp.setTag(R.drawable.default_img);
            }

            // Opening a thumbnail: unsupported types show a toast; otherwise the file opens either
            // from local storage or in a web view, and the name label then shows imageName.
            temp.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (!showInWebView || fileExtension.equalsIgnoreCase("mp4") || fileExtension.equalsIgnoreCase("vob") || fileExtension.equalsIgnoreCase("mkv") || fileExtension.equalsIgnoreCase("FLV") || fileExtension.equalsIgnoreCase("3gp") || fileExtension.equalsIgnoreCase("avi")
                            || fileExtension.equalsIgnoreCase("mov") || fileExtension.equalsIgnoreCase("3g2")) {
                        // Only the default-icon case carries a tag, so every other type goes on to
                        // open the file.
                        if (temp.getTag() != null && (int) temp.getTag() == R.drawable.default_img) {
                            Toast.makeText(SupportSpecs.getInstance().getActivityInstance(),
                                    LocalizationHelper.getInstance().getLocaleString(SupportSpecs.getInstance().getActivityInstance(), R.string.LOCALE_MSG_UNSUPPORTED_FILE, R.string.MSG_UNSUPPORTED_FILE), Toast.LENGTH_SHORT).show();
                        } else {
                            // Opens the local copy written under the encoded name by
                            // uploadAttachment or copyAttachments.
                            String _fileName = CommonUtilities.getInstance().getEncodedFileName(fileName);
                            ViewProjector.getInstance().openFile(_fileName, SupportSpecs.getInstance().getActivityInstance());
                        }
                    } else {
                        ViewProjector.getInstance().showInWebView(imageName, fileName,
                                SupportSpecs.getInstance().getActivityInstance());
                        // Re-stores the current container id for the activity after the web view
                        // opens.
                        SupportSpecs.getInstance().setContainer_ID(SupportSpecs.getInstance().getActivityInstance(), SupportSpecs.getInstance().getContainer_ID());
                    }

                    // Shown after either branch, including the unsupported-file toast.
                    attachmentName.setText(imageName);
                    attachmentName.setVisibility(View.VISIBLE);
                }
            });


            // Holder for the close button, pinned to the right of the frame.
            LinearLayout imageLayout = new LinearLayout(
                    SupportSpecs.getInstance().getActivityInstance());
            FrameLayout.LayoutParams layoutParam = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
            layoutParam.gravity = Gravity.RIGHT;
            imageLayout.setLayoutParams(layoutParam);

            TextView imageButton = new TextView(
                    SupportSpecs.getInstance().getActivityInstance());
            imageButton.setText(SupportSpecs.getInstance().getActivityInstance().getString(R.string.SUPPORT_CLOSE_IMAGE));
            imageButton.setTypeface(SupportSpecs.getInstance().typeFace);
            imageButton.setTextSize(20);
            imageButton.setTextColor(Color.RED);
            FrameLayout.LayoutParams paramThis = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
            paramThis.gravity = Gravity.RIGHT | Gravity.TOP;
            imageButton.setLayoutParams(paramThis);
            imageButton.setGravity(Gravity.END);
            imageButton.setGravity(Gravity.RIGHT);
            // The button's tag carries fileName, the value the delete dialog matches against each
            // attachment's URL.
            imageButton.setTag(fileName);
            imageLayout.addView(imageButton);

            imageButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View arg0) {
                    // Confirms before deleting. On Yes, the first attachment whose URL equals the
                    // tag is removed from the list, the name label is cleared if it shows that
                    // attachment's name, the list is set back on the entity, and the frame is
                    // removed from the row.
                    final String attachmentView = arg0.getTag().toString();

                    final AlertDialog builder = new AlertDialog.Builder(SupportSpecs.getInstance().getActivityInstance()).create();

                    String yes = SupportSpecs.getInstance().getActivityInstance().getResources().getString(R.string.SUPPORT_YES);
                    String cancel = SupportSpecs.getInstance().getActivityInstance().getResources().getString(R.string.SUPPORT_CANCEL);
                    // The dialog cannot be dismissed by the back button or by an outside tap; the
                    // user must choose Yes or Cancel.
                    builder.setCancelable(false);
                    builder.setMessage(SupportSpecs.getInstance().getActivityInstance().getResources().getString(R.string.SUPPORT_CONFIRM_DEL_MSG));

                    builder.setButton(DialogInterface.BUTTON_POSITIVE, yes, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            builder.dismiss();

                            // Only the first match is removed, so if two entries share a URL, one
                            // remains.
                            if (attachments != null && attachments.size() > 0) {
                                for (int i = 0; i < attachments.size(); i++) {
                                    if (attachmentView.equals(attachments.get(i).getUrl())) {
                                        // The label comparison trims the label and ignores case.
                                        if (attachmentName.getText() != null && attachmentName
                                                .getText().toString().trim().equalsIgnoreCase(attachments.get(i).getName())) {

                                            attachmentName.setText("");
                                            attachmentName.setVisibility(View.GONE);
                                        }
                                        attachments.remove(i);
                                        break;
                                    }
                                }
                            }

                            // The list and the frame are updated even when no attachment matched,
                            // so the thumbnail disappears either way.
                            serviceEntity.setAttachments(attachments);
                            deleteImage(frameLayout);
                        }
                    });

                    builder.setButton(DialogInterface.BUTTON_NEGATIVE, cancel, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            builder.dismiss();
                        }
                    });
                    builder.show();
                }
            });

            frameLayout.addView(temp);

            // Non-company users get the thumbnail without a delete button, matching
            // handleFieldsForDealer.
            UserSessionInfo userSessionInfo = CommonUtilities.getInstance().getUserSessionInfo(SupportSpecs.getInstance().activityInstance);

            if (userSessionInfo != null) {
                BusinessEntity businessEntity = userSessionInfo.getCompany();
                if (businessEntity != null) {
                    if (businessEntity.getTypeCode() != null && !businessEntity.getTypeCode().equalsIgnoreCase("company")) {
                        imageLayout.setVisibility(View.GONE);
                    }
                }
            }

            // Children are added in this order so the close button and the play overlay are drawn
            // over the image.
            frameLayout.addView(imageLayout);
            frameLayout.addView(playImageFrame);
            // Adding the frame raises imagesLayout's child count, which is the count checked
            // against the limit of 25.
            imagesLayout.addView(frameLayout);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Removes one thumbnail frame. The attachment list is updated by the caller, not here.
     */
    private void deleteImage(FrameLayout frameLayout) {
        if (imagesLayout != null)
            imagesLayout.removeView(frameLayout);
    }

    /**
     * Builds a string of the given length from lowercase letters a to z, each chosen
     * independently. For example, size 4 might give "qxab". A size of 0 or less gives "".
     */
    public String getRandomString(int size) {
        Random rand = new Random();
        String randomstring = "abcdefghijklmnopqrstuvwxyz";

        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < size; i++) {
            int randomIndex = rand.nextInt(randomstring.length());
            char c = randomstring.charAt(randomIndex);
            sb.append(c);
        }

        return sb.toString();

    }

    /**
     * Returns a File for the given name in the external storage root; it does not create the file
     * on disk.
     */
    private File createImageFile(String fileName) {
        return new File(Environment.getExternalStorageDirectory(), fileName);
    }

    /**
     * Builds thumbnails for the entity's existing "SRResolution" attachments. Images are fetched
     * through bitmapManager by URL and re-encoded as JPEG before addBitMap; other types get a
     * small placeholder byte array, since addBitMap only decodes bytes for image types. An image
     * that cannot be fetched gets no thumbnail. Any exception stops the loop, and the thumbnails
     * already added stay.
     */
    private void setData() {
        try {
            if (serviceEntity.getAttachments() != null && serviceEntity.getAttachments().size() > 0) {
                for (int i = 0; i < serviceEntity.getAttachments().size(); i++) {
                    // A null type throws here, which ends the loop through the catch below.
                    if (serviceEntity.getAttachments().get(i).getType().equalsIgnoreCase("SRResolution")) {
                        Bitmap bitmap = null;
                        String ext = FileUtils.getExtension(serviceEntity.getAttachments().get(i).getUrl());
                        // The label shows the first list entry's name, and only when that entry is
                        // itself a resolution attachment.
                        if (i == 0) {
                            attachmentName.setText(serviceEntity.getAttachments().get(0).getName());
                            attachmentName.setVisibility(View.VISIBLE);
                        }

                        if (ext.equalsIgnoreCase("png")
                                || ext.equalsIgnoreCase("jpg")
                                || ext.equalsIgnoreCase("jpeg")
                                || ext.equalsIgnoreCase("gif")) {

                            // Spaces in the URL are replaced with %20 before the fetch, so names
                            // such as "my file.png" can be requested.
                            bitmap = bitmapManager.getAttachment(SupportSpecs.getInstance().getActivityInstance(), serviceEntity.getAttachments().get(i).getUrl().replaceAll(" ", "%20"));
                            if (bitmap != null) {
                                ByteArrayOutputStream stream = new ByteArrayOutputStream();
                                // Quality 100 keeps the thumbnail source close to the fetched
                                // image; the result is only used in memory for the thumbnail.
                                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, stream);
                                byte byteArray[] = stream.toByteArray();
                                addBitMap(byteArray, serviceEntity.getAttachments().get(i).getName(), serviceEntity.getAttachments().get(i).getUrl());
                            }

                        } else {
                            // Non-image types do not need content in addBitMap, which picks an
                            // icon from the extension, so a 10-byte placeholder is passed.
                            addBitMap(new byte[10], serviceEntity.getAttachments().get(i).getName(), serviceEntity.getAttachments().get(i).getUrl());
                        }
                    }
                }
            } else {
                // With no attachments at all, the name label stays hidden.
                attachmentName.setVisibility(View.GONE);
            }
        } catch (Exception e
                )

        {
            e.printStackTrace();
        }

    }

    /**
     * Downloads the request's resolution files in the background. Before the task starts, the
     * shared image map is replaced with an empty one, so entries from an earlier download are not
     * written again. When the task completes, copyAttachments runs whatever the response, writing
     * the files and building the thumbnails.
     */
    private void downloadAttachments() {

        Bundle args = new Bundle();
        // Tells the download task which attachment type to fetch, the same type setData and
        // uploadAttachment use.
        args.putString("typeOfAttachment", "SRResolution");
        DownloadImageHelper.getInstance().setmMapImages(new HashMap<String, byte[]>());

        AsyncTaskListener listener = new AsyncTaskListener() {
            @Override
            public void OnTaskStarted() {

            }

            @Override
            public void OnTaskInProgress(int i) {

            }

            @Override
            public void OnTaskCompleted(MizeResponse response) {
                // The response is not checked; copyAttachments works only from
                // DownloadImageHelper's map.
                copyAttachments();
            }
        };

        SupportDownloadAttachmentsAsyncTaskPost downloadAttachments = new SupportDownloadAttachmentsAsyncTaskPost(SupportSpecs.getInstance().activityInstance, args, listener);
        downloadAttachments.execute();
    }


    /**
     * Writes each downloaded file to local storage under its map key, skipping null keys or
     * values, then builds the thumbnails. Any failure is logged, and the thumbnails are still
     * built.
     */
    public void copyAttachments() {

        try {
            // Each entry maps the local file name to the downloaded bytes; the key is used
            // unchanged as the file name.
            Map<String, byte[]> attachmentsMap = DownloadImageHelper.getInstance().getmMapImages();
            if (attachmentsMap != null) {
                // The raw iterator and casts assume every key is a String and every value a byte
                // array; any other entry throws, which sends control to the catch.
                Iterator it = attachmentsMap.entrySet().iterator();
                while (it.hasNext()) {
                    Map.Entry pair = (Map.Entry) it.next();
                    if (pair != null && pair.getKey() != null && pair.getValue() != null) {
                        bitmapManager.copyInputStreamToFile(SupportSpecs.getInstance().getActivityInstance(), (byte[]) pair.getValue(), (String) pair.getKey());
                    }
                }
            }

            // Runs after the local files are written, so video thumbnails and tap-to-open can find
            // their files.
            setData();
        } catch (Exception e) {
            e.printStackTrace();
            // Thumbnails are still built after a failed copy, using whatever files were written
            // before the failure.
            setData();
        }
    }


    /**
     * Loads the support brand properties from the shared brand manager and falls back to a default
     * instance, so applyBranding can call getters without a null check.
     */
    private void initBrandPropertiesObject() {
        mzSupportBrandProps = (MZSupportBrandProperties) SupportSpecs.getInstance().brandManager
                .getBrandingProperties("com.selvimex.domain.branding.MZSupportBrandProperties");
        if (mzSupportBrandProps == null) {
            mzSupportBrandProps = new MZSupportBrandProperties();
        }
    }

    /**
     * Applies each brand property only when it is non-null and non-empty, leaving the layout's
     * default otherwise. Colours go through Color.parseColor and sizes through Float.parseFloat; a
     * malformed value throws out of onCreateView, since nothing here catches it.
     */
    private void applyBranding(View rootView) {

        if (mzSupportBrandProps.getLeftArrowFontImg() != null && !mzSupportBrandProps.getLeftArrowFontImg().equals("")) {
            BrandingHelper.getInstance().changeBrandIcon(leftArrowIcon, mzSupportBrandProps.getLeftArrowFontImg(), SupportSpecs.getInstance().getActivityInstance());
        }
        if (mzSupportBrandProps.getArrowFontImgColor() != null && !mzSupportBrandProps.getArrowFontImgColor().equals("")) {
            // The arrow colour applies to the left arrow only; the right arrow takes the inactive
            // arrow colour below.
            leftArrowIcon.setTextColor(Color.parseColor(mzSupportBrandProps.getArrowFontImgColor()));
        }
        if (mzSupportBrandProps.getArrowFontImgSize() != null && !mzSupportBrandProps.getArrowFontImgSize().equals("")) {
            // The same arrow size is applied to both arrows.
            leftArrowIcon.setTextSize(Float.parseFloat(mzSupportBrandProps.getArrowFontImgSize()));
        }
        if (mzSupportBrandProps.getRightArrowFontImg() != null && !mzSupportBrandProps.getRightArrowFontImg().equals("")) {
            BrandingHelper.getInstance().changeBrandIcon(rightArrowIcon, mzSupportBrandProps.getRightArrowFontImg(), SupportSpecs.getInstance().getActivityInstance());
        }
        if (mzSupportBrandProps.getDeactiveArrowFontImgColor() != null && !mzSupportBrandProps.getDeactiveArrowFontImgColor().equals("")) {
            rightArrowIcon.setTextColor(Color.parseColor(mzSupportBrandProps.getDeactiveArrowFontImgColor()));
        }
        if (mzSupportBrandProps.getArrowFontImgSize() != null && !mzSupportBrandProps.getArrowFontImgSize().equals("")) {
            rightArrowIcon.setTextSize(Float.parseFloat(mzSupportBrandProps.getArrowFontImgSize()));
        }

        if (mzSupportBrandProps.getInformationHeaderTextColor() != null && !mzSupportBrandProps.getInformationHeaderTextColor().equals("")) {
            attachmentsInfoHeader.setTextColor(Color.parseColor(mzSupportBrandProps.getInformationHeaderTextColor()));
        }
        if (mzSupportBrandProps.getInformationHeaderTextSize() != null && !mzSupportBrandProps.getInformationHeaderTextSize().equals("")) {
            attachmentsInfoHeader.setTextSize(Float.parseFloat(mzSupportBrandProps.getInformationHeaderTextSize()));
        }
        if (mzSupportBrandProps.getMandatoryFieldTextColor() != null && !mzSupportBrandProps.getMandatoryFieldTextColor().equals("")) {
            req_new_attach_txt_mandatory_field.setTextColor(Color.parseColor(mzSupportBrandProps.getMandatoryFieldTextColor()));
        }
        if (mzSupportBrandProps.getMandatoryFieldTextSize() != null && !mzSupportBrandProps.getMandatoryFieldTextSize().equals("")) {
            req_new_attach_txt_mandatory_field.setTextSize(Float.parseFloat(mzSupportBrandProps.getMandatoryFieldTextSize()));
        }
        if (mzSupportBrandProps.getSectionNumberTextColor() != null && !mzSupportBrandProps.getSectionNumberTextColor().equals("")) {
            tv_cc_home_section_name.setTextColor(Color.parseColor(mzSupportBrandProps.getSectionNumberTextColor()));
        }
        if (mzSupportBrandProps.getSectionNumberTextSize() != null && !mzSupportBrandProps.getSectionNumberTextSize().equals("")) {
            tv_cc_home_section_name.setTextSize(Float.parseFloat(mzSupportBrandProps.getSectionNumberTextSize()));
        }

        if (mzSupportBrandProps.getNewInfoLabelTextColor() != null && !mzSupportBrandProps.getNewInfoLabelTextColor().equals("")) {
            su_new_req_txt_edit_attachments.setTextColor(Color.parseColor(mzSupportBrandProps.getNewInfoLabelTextColor()));
        }
        if (mzSupportBrandProps.getNewInfoLabelTextSize() != null && !mzSupportBrandProps.getNewInfoLabelTextSize().equals("")) {
            su_new_req_txt_edit_attachments.setTextSize(Float.parseFloat(mzSupportBrandProps.getNewInfoLabelTextSize()));
        }

        if (mzSupportBrandProps.getAttachmentTextImage() != null && !mzSupportBrandProps.getAttachmentTextImage().equals("")) {
            BrandingHelper.getInstance().changeBrandIcon(uploadIcon, mzSupportBrandProps.getAttachmentTextImage(), SupportSpecs.getInstance().getActivityInstance());
        }
        if (mzSupportBrandProps.getAttachmentTextImageColor() != null && !mzSupportBrandProps.getAttachmentTextImageColor().equals("")) {
            uploadIcon.setTextColor(Color.parseColor(mzSupportBrandProps.getAttachmentTextImageColor()));
        }
        if (mzSupportBrandProps.getAttachmentTextImageSize() != null && !mzSupportBrandProps.getAttachmentTextImageSize().equals("")) {
            uploadIcon.setTextSize(Float.parseFloat(mzSupportBrandProps.getAttachmentTextImageSize()));
        }

        // One button text colour and size are shared by the save and find buttons.
        if (mzSupportBrandProps.getButtonTextColor() != null && !mzSupportBrandProps.getButtonTextColor().equals("")) {
            btnSave.setTextColor(Color.parseColor(mzSupportBrandProps.getButtonTextColor()));
            btnFindAttachment.setTextColor(Color.parseColor(mzSupportBrandProps.getButtonTextColor()));
        }
        if (mzSupportBrandProps.getButtonTextSize() != null && !mzSupportBrandProps.getButtonTextSize().equals("")) {
            btnSave.setTextSize(Float.parseFloat(mzSupportBrandProps.getButtonTextSize()));
            btnFindAttachment.setTextSize(Float.parseFloat(mzSupportBrandProps.getButtonTextSize()));
        }

        if (mzSupportBrandProps.getShortDescriptionTextColor() != null && !mzSupportBrandProps.getShortDescriptionTextColor().equals("")) {
            text_new_registration_attachment_types_hint.setTextColor(Color.parseColor(mzSupportBrandProps.getShortDescriptionTextColor()));
        }
        if (mzSupportBrandProps.getShortDescriptionTextSize() != null && !mzSupportBrandProps.getShortDescriptionTextSize().equals("")) {
            text_new_registration_attachment_types_hint.setTextSize(Float.parseFloat(mzSupportBrandProps.getShortDescriptionTextSize()));
        }
        // The brand button colour is applied after the text settings, to both buttons and to the
        // find attachment row with its upload icon.
        LinearLayout ll_find_attachment = (LinearLayout) rootView.findViewById(R.id.ll_find_attachment);
        CXBranding.getInstance().setButtonColor(SupportSpecs.getInstance().getActivityInstance(), btnSave);

        CXBranding.getInstance().setButtonColor(SupportSpecs.getInstance().getActivityInstance(), btnFindAttachment);
        CXBranding.getInstance().setButtonColor(SupportSpecs.getInstance().getActivityInstance(), ll_find_attachment, null, uploadIcon);
    }

    /**
     * Replaces the required-field marker text with its localized label when the localization
     * helper has one; otherwise the layout text stays.
     */
    public void displayLocaleLabels(View rootView) {
        if (LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.SUPPORT_LOCAL_LABEL_REQUIRED)) != null) {
            req_new_attach_txt_mandatory_field.setText(LocalizationHelper.getInstance().getLabelDisplayValue(getResources()
                    .getString(R.string.SUPPORT_LOCAL_LABEL_REQUIRED)));
        }
    }

    /**
     * Locks the pick controls in edit or submit mode when the request is Resolved or Pending,
     * compared without case, or when another user holds the lock. In any other mode, or when the
     * entity or its status is null, nothing changes.
     */
    private void checkForEditMode(View rootView) {

        if (SupportConstants.IS_IN_EDIT_MODE || SupportConstants.IS_IT_SUBMIT_ACTION) {
            if (serviceEntity != null && serviceEntity.getEntityStatus() != null) {
                if (serviceEntity.getEntityStatus().equalsIgnoreCase("Resolved") || serviceEntity.getEntityStatus().equalsIgnoreCase("Pending")) {
                    handleFieldsBasedOnStatus(rootView);
                } else if (SupportActionHandler.getInstance().lockedByOtherUser) {
                    handleFieldsBasedOnStatus(rootView);
                }
            }
        }
    }

    /**
     * Greys the edit label and disables both pick controls. Unlike handleFieldsForDealer, it does
     * not change their background colour.
     */
    private void handleFieldsBasedOnStatus(View rootView) {
        // Looks the label up again by id; it is the same view bound to the field in
        // initializeViews.
        TextView su_new_req_txt_edit_attachments = (TextView) rootView.findViewById(R.id.su_new_req_txt_edit_attachments);
        su_new_req_txt_edit_attachments.setTextColor(Utils.getInstance().getColor(
                SupportSpecs.getInstance().getActivityInstance(), R.color.support_new_text_disabled));
        btnFindAttachment.setEnabled(false);
        uploadIcon.setEnabled(false);
    }

    /**
     * Asks before opening the chooser when the connection is not Wi-Fi. Yes opens the chooser and
     * Cancel dismisses the dialog. The button labels are fixed English text, while the title and
     * message come from resources.
     */
    private void showCellularNetworkDialog(final String type) {

        final AlertDialog builder = new AlertDialog.Builder(getActivity()).create();

        String yes = "Yes";
        String cancel = "Cancel";
        builder.setTitle(getActivity().getResources().getString(R.string.str_mobile_data_alert_title));
        builder.setMessage(getActivity().getResources().getString(R.string.str_mobile_data_alert));
        builder.setButton(DialogInterface.BUTTON_POSITIVE, yes, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Goes through goToPickPhoto, so the container id is saved exactly as on the Wi-Fi
                // path.
                goToPickPhoto();
            }
        });

        builder.setButton(DialogInterface.BUTTON_NEGATIVE, cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                builder.dismiss();
            }
        });
        builder.show();

    }
}

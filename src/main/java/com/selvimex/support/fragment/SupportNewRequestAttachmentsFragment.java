/*
 * Runs the attachments step of a support request. The user picks files, photos or videos; each one
 * is fetched, checked against a size limit, uploaded through BitmapManager, recorded as an
 * EntityAttachment and shown as a tile in a horizontal strip. onCreateView builds the views, picks
 * header and action bar data from client feature flags, and wires navigation, save and submit. It
 * then loads existing attachments from either an entity-activity download or an SRRequest
 * download. onResume binds the list that uploads append to and tile deletion removes from. Picker
 * results return through onActivityResult under request code 0, and image editor results under
 * 1099.
 */
package com.selvimex.support.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.Bundle;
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

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.google.gson.Gson;
import com.selvimex.AsyncTaskListener;
import com.selvimex.CommonUtilities;
import com.selvimex.Constants;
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
import com.selvimex.domain.common.EntityActivity;
import com.selvimex.domain.common.EntityAttachment;
import com.selvimex.domain.form.MZUploadFile;
import com.selvimex.domain.home.HomeList;
import com.selvimex.domain.product.ProductAttachment;
import com.selvimex.domain.serviceentity.ServiceEntity;
import com.selvimex.entityactivity.EntityActivityHandler;
import com.selvimex.entityactivity.ImageDownloadListener;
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
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.io.FilenameUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SupportNewRequestAttachmentsFragment extends Fragment implements Constants {
    /**
     * Returns the text after the last dot, or an empty string when there is no dot or the dot is
     * the first character. Traced through lastIndexOf: "scan.jpg" gives "jpg" and "a.tar.gz" gives
     * "gz". ".profile" gives "" because the index is 0, "notes" gives "" because the index is -1,
     * and "name." gives "". A null argument throws. addBitMap passes it the server-generated file
     * name to pick a thumbnail.
     */
    public static String getFileExtension(String f) {
        String ext = "";
        int i = f.lastIndexOf(".");

        if (i > 0) {
            ext = f.substring(i + 1);
        }

        return ext;
    }

    /**
     * Attachment list bound in onResume and read by uploadAttachment, the tile delete dialog and
     * saveAttachments. Outside entity-activity edit mode it is the entity's own list object
     * whenever that list is non-empty, so an addition here appears on the entity directly.
     */
    List<EntityAttachment> attachments;
    /**
     * Request being edited, taken from SupportProductDetails in onCreateView and passed to save,
     * submit and the menu actions. Its status decides which controls stay enabled and which
     * navigation target the arrows use.
     */
    ServiceEntity serviceEntity;
    /**
     * Screen metadata chosen in onCreateView from the client flag and from whether the entity
     * already has a code. sectionHeader gives this screen's title, screen number and left/right
     * screen codes. actionBarInfo is the group-level object whose summary items fill the section
     * spinner.
     */
    private SupportSummaryDomain sectionHeader, actionBarInfo;
    /**
     * Created in onCreateView. Used for uploads, for writing local copies of attachment bytes, and
     * for reading stored images back in setData and setDatafromMap.
     */
    public BitmapManager bitmapManager;
    /**
     * Starts as an empty properties object and is replaced in initBrandPropertiesObject, which
     * also falls back to a new object. As a result applyBranding can call its getters without
     * checking the object itself for null.
     */
    public MZSupportBrandProperties mzSupportBrandProps = new MZSupportBrandProperties();
    TextView leftArrowIcon, rightArrowIcon, su_new_req_txt_edit_attachments, req_new_attach_txt_mandatory_field;
    Button btnFindAttachment, btnSave, btnSubmit;
    TextView uploadIcon;
    LinearLayout ll_find_attachment;
    private Bitmap bitmap;
    private TextView attachmentsInfoHeader;
    Button btn_entitySave;
    /**
     * Key into SupportActionHandler's child items map. The default branch of setUpSectionHeader
     * assigns it "request", and it is read again each time a spinner item is picked.
     */
    String groupCodeOfScreen;
    private ActionBarSpinner tv_spinner;
    /**
     * Row of attachment tiles inside hscrollView. Its child count is the number of tiles shown,
     * and getAttachments and the multi-select callback check the 25-attachment limit against it.
     */
    private LinearLayout imagesLayout;
    private HorizontalScrollView hscrollView;
    private Uri mPhotoURL;
    boolean isFinalLoop = false;
    /**
     * Counts completed fetches in the current multi-select batch. It is reset to 0 at the start of
     * each batch and added to the tile count when checking the 25 limit, because a batch's tiles
     * appear only after their uploads finish.
     */
    int countAttachment = 0;
    /**
     * Set when an item in a multi-select batch is over the size limit. The selection loop reads it
     * after each fetchAttachment call and stops, which only affects items whose fetch callback has
     * already run at that point.
     */
    boolean isLimitReached = false;
    /**
     * Starts false and nothing in this class sets it, so tile taps go to the local openFile branch
     * or to the unsupported/corrupt toast.
     */
    private boolean showInWebView = false;
    private SupportHelper supportHelper;
    /**
     * Client feature flags read once in onCreateView. They select the header data, the left/right
     * arrow targets, the action bar title, and the status lists that lock the screen.
     */
    private boolean isAAGCO_Client = false, isTRIMBLE_Client = false;
    TextView tv_cc_home_section_name, text_new_registration_attachment_types_hint;
    View include_view;
    private LinearLayout ll_save_submit;
    private LinearLayout ll_base_save_layout;

    /**
     * Label under the strip showing the name of the attachment last tapped or loaded. The delete
     * dialog clears it when the removed attachment is the one named.
     */
    TextView attachmentName;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // initializeViews must run right after inflation, because the code below sets listeners on
        // those fields and adds imagesLayout to hscrollView.
        View v = inflater.inflate(R.layout.support_new_attachments, container, false);
        initializeViews(v);
        setHasOptionsMenu(true);
        isAAGCO_Client = AccessControlManager.getInstance().isFeatureIncluded(SupportSpecs.getInstance()
                .getActivityInstance(), "FEATURE_AGCO_CLIENT");
        isTRIMBLE_Client = AccessControlManager.getInstance().isFeatureIncluded(SupportSpecs.getInstance()
                .getActivityInstance(), "FEATURE_TRIMBLE_CLIENT");

        // When isTRIMBLE_Client is set, the next branch calls getEntityCode() without a null
        // check, so an entity must already be held by SupportProductDetails.
        serviceEntity = SupportProductDetails.getInstance().getServiceEntity();
        supportHelper = new SupportHelper();
        // Header selection: under isTRIMBLE_Client, an entity that already has a code uses the
        // "case_activity" group and a new one uses the "problem" group; every other client uses
        // "request". Passing null as the second argument yields the group-level object that the
        // action bar reads.
        if (isTRIMBLE_Client) {
            if (serviceEntity.getEntityCode() != null) {
                sectionHeader = supportHelper.getSectionHeaderObject("case_activity", "cas_actvt_request_attachments");
                actionBarInfo = supportHelper.getSectionHeaderObject("case_activity", null);
            } else {
                sectionHeader = supportHelper.getSectionHeaderObject("problem", "request_attachments");
                actionBarInfo = supportHelper.getSectionHeaderObject("problem", null);
            }
        } else {
            sectionHeader = supportHelper.getSectionHeaderObject("request", "request_attachments");
            actionBarInfo = supportHelper.getSectionHeaderObject("request", null);
        }
        // The strip is built in code rather than inflated. It becomes the single direct child of
        // the HorizontalScrollView, which accepts only one child, and addBitMap later appends
        // tiles to it.
        imagesLayout = new LinearLayout(SupportSpecs.getInstance().getActivityInstance());
        imagesLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout
                .LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        imagesLayout.setHorizontalScrollBarEnabled(true);
        hscrollView.addView(imagesLayout);
        bitmapManager = new BitmapManager(SupportSpecs.getInstance().getActivityInstance());
        // Needs sectionHeader and actionBarInfo to be set above, since header-object mode reads
        // its title from them.
        setUpActionBar();

        // Back navigation. With SPRT_USE_SECTION_HEADER_OBJECT_TO_NAVIGATE, the target is
        // sectionHeader's left screen code. Otherwise, isAAGCO_Client goes to the feedback screen
        // for Resolved, Closed or Resolved-WDF, goes to requestor info for any other status, and
        // does nothing when the entity or status is null. Other clients go to the comment screen.
        leftArrowIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (AccessControlManager.getInstance().isFeatureIncluded(
                        SupportSpecs.getInstance().getActivityInstance(), "SPRT_USE_SECTION_HEADER_OBJECT_TO_NAVIGATE")) {
                    SupportActionHandler.getInstance().goToFragment(sectionHeader.getLeftScreenCode(), false);
                } else {
                    if (isAAGCO_Client) {
                        if (serviceEntity != null && serviceEntity.getEntityStatus() != null) {
                            String status = serviceEntity.getEntityStatus();
                            if (status != null) {
                                if (status.equalsIgnoreCase("Resolved") || status.equalsIgnoreCase("Closed") ||
                                        status.equalsIgnoreCase("Resolved-WDF")) {
                                    NavigationHandler.getInstance().
                                            navigateToFragment(
                                                    SupportSpecs
                                                            .getInstance().getContainer_ID(),
                                                    SupportSpecs
                                                            .getInstance().getActivityInstance()
                                                            .getSupportFragmentManager(),
                                                    SupportSpecs
                                                            .getInstance()
                                                            .getActivityInstance()
                                                            .getSupportFragmentManager()
                                                            .beginTransaction(),
                                                    new SupportNewFeedBackFragment());
                                } else {
                                    NavigationHandler.getInstance().
                                            navigateToFragment(
                                                    SupportSpecs
                                                            .getInstance().getContainer_ID(),
                                                    SupportSpecs
                                                            .getInstance().getActivityInstance()
                                                            .getSupportFragmentManager(),
                                                    SupportSpecs
                                                            .getInstance()
                                                            .getActivityInstance()
                                                            .getSupportFragmentManager()
                                                            .beginTransaction(),
                                                    new SupportNewRequestorInfoFragment());
                                }
                            }
                        }
                    } else {
                        NavigationHandler.getInstance().
                                navigateToFragment(
                                        SupportSpecs
                                                .getInstance().getContainer_ID(),
                                        SupportSpecs
                                                .getInstance().getActivityInstance()
                                                .getSupportFragmentManager(),
                                        SupportSpecs
                                                .getInstance()
                                                .getActivityInstance()
                                                .getSupportFragmentManager()
                                                .beginTransaction(),
                                        new SupportNewCommentFragment());
                    }
                }

            }
        });

        // Forward navigation: in header-object mode, the right screen code; otherwise the product
        // info screen for clients other than isAAGCO_Client. For that client the arrow has no
        // target outside header-object mode.
        rightArrowIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (AccessControlManager.getInstance().isFeatureIncluded(
                        SupportSpecs.getInstance().getActivityInstance(), "SPRT_USE_SECTION_HEADER_OBJECT_TO_NAVIGATE")) {
                    SupportActionHandler.getInstance().goToFragment(sectionHeader.getRightScreenCode(), false);
                } else {
                    if (!isAAGCO_Client) {
                        NavigationHandler.getInstance().
                                navigateToFragment(
                                        SupportSpecs
                                                .getInstance().getContainer_ID(),
                                        getActivity()
                                                .getSupportFragmentManager(),
                                        getActivity()
                                                .getSupportFragmentManager()
                                                .beginTransaction(),
                                        new SupportNewProductInfoFragment());
                    }
                }

            }
        });
        // The find button and the upload icon share one entry point, so the limit and network
        // checks in getAttachments apply to both.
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
        // Save runs only when SupportActionHandler's client-side validation passes, and the
        // refresh flag is set before saveData is called. This is the same sequence as the save
        // menu item in onOptionsItemSelected.
        btnSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (SupportActionHandler.getInstance().clientSideValidation()) {
                    SupportActionHandler.getInstance().setRefreshSavedFragment(true);
                    SupportActionHandler.getInstance().saveData(serviceEntity);
                }
            }
        });

        // Order matters here. setUpSectionHeader binds attachmentsInfoHeader and tv_spinner, which
        // applyBranding and displayLocaleLabels use, and initBrandPropertiesObject must come
        // before applyBranding. displayLocaleLabels runs after the header title is set, so a
        // localized attachments label replaces that title when one exists.
        setUpSectionHeader(v);
        initBrandPropertiesObject();
        applyBranding(v);
        displayLocaleLabels(v);
        checkForEditMode(v);
        // Shows one of the two button layouts. initializeViews bound btnSave to btnSave2 or
        // btnSave under the same feature, so the save button that received a listener is the one
        // in the visible layout.
        if (AccessControlManager.getInstance().isFeatureIncluded(SupportSpecs.getInstance().getActivityInstance(),
                "SPRT_ENABLE_SAVE_SUBMIT_LAYOUT")) {
            ll_save_submit.setVisibility(View.VISIBLE);
            ll_base_save_layout.setVisibility(View.GONE);
        } else {
            ll_save_submit.setVisibility(View.GONE);
            ll_base_save_layout.setVisibility(View.VISIBLE);
        }

        // Submit uses the same validation gate and refresh flag as save, then calls submitData
        // instead of saveData.
        btnSubmit.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (SupportActionHandler.getInstance().clientSideValidation()) {
                    SupportActionHandler.getInstance().setRefreshSavedFragment(true);
                    SupportActionHandler.getInstance().submitData(serviceEntity);
                }
            }
        });
        // Runs after checkForEditMode, so when the entity has a status, the save and submit
        // visibility set here replaces whatever handleFieldsBasedOnStatus set.
        displayFieldsBasedOnFeaturesAndConditions();
        return v;
    }

    /**
     * Applies access rules that depend on entity status. With no entity or no status, the save and
     * submit buttons keep their layout visibility. Two labels are hidden purely by feature flags,
     * whatever the status.
     */
    private void displayFieldsBasedOnFeaturesAndConditions() {
        if (serviceEntity != null && serviceEntity.getEntityStatus() != null) {
            if (AccessControlManager.getInstance().isAccessAllowed(
                    SupportSpecs.getInstance().getActivityInstance(),
                    "SUPPORT_SAVE", "SUPPORT_SAVE_STATUS",
                    serviceEntity.getEntityStatus())) {
                btnSave.setVisibility(View.VISIBLE);
            } else {
                btnSave.setVisibility(View.GONE);
            }

            // Submit needs the SUPPORT_SUBMIT rule to allow the current status, and
            // isTRIMBLE_Client also hides it in Draft and Additional Info Required. Example: for
            // that client, status "Draft" with the rule allowing submit ends with the button GONE,
            // while "Open" leaves it VISIBLE.
            if (AccessControlManager.getInstance().isAccessAllowed(
                    SupportSpecs.getInstance().getActivityInstance(),
                    "SUPPORT_SUBMIT", "SUPPORT_SUBMIT_STATUS",
                    serviceEntity.getEntityStatus())) {
                if (isTRIMBLE_Client) {
                    if (isTRIMBLE_Client) {
                        if (serviceEntity != null && serviceEntity.getEntityStatus() != null &&
                                !serviceEntity.getEntityStatus().equalsIgnoreCase("Draft") &&
                                !serviceEntity.getEntityStatus().equalsIgnoreCase("Additional Info Required")) {
                            btnSubmit.setVisibility(View.VISIBLE);
                        } else {
                            btnSubmit.setVisibility(View.GONE);
                        }
                    }
                } else {
                    btnSubmit.setVisibility(View.VISIBLE);
                }
            } else {
                btnSubmit.setVisibility(View.GONE);
            }
        }

        if (AccessControlManager.getInstance().isFeatureIncluded(
                SupportSpecs.getInstance().getActivityInstance(),
                "SUPPORT_HIDE_EDIT_ATTACHMENTS_LABEL")) {
            su_new_req_txt_edit_attachments.setVisibility(View.GONE);
        }

        if (AccessControlManager.getInstance().isFeatureIncluded(
                SupportSpecs.getInstance().getActivityInstance(),
                "SUPPORT_HIDE_HINT_IN_ATTACHMENTS_SCREEN")) {
            text_new_registration_attachment_types_hint.setVisibility(View.GONE);
        }
    }

    /**
     * Binds view fields from the inflated layout. The arrow and upload icons are text views drawn
     * with the icon typeface from SupportSpecs, so their text is a glyph rather than words.
     */
    private void initializeViews(View v) {
        leftArrowIcon = v.findViewById(R.id.leftArrowIcon);
        leftArrowIcon.setTypeface(SupportSpecs.getInstance().typeFace);
        rightArrowIcon = v.findViewById(R.id.rightArrowIcon);
        rightArrowIcon.setTypeface(SupportSpecs.getInstance().typeFace);
        uploadIcon = v.findViewById(R.id.uploadIcon);
        uploadIcon.setTypeface(SupportSpecs.getInstance().typeFace);
        btnFindAttachment = v.findViewById(R.id.btnFindAttachment);
        ll_find_attachment = v.findViewById(R.id.ll_find_attachment);
        hscrollView = v.findViewById(R.id.hrScrollView);
        req_new_attach_txt_mandatory_field = v.findViewById(R.id.req_new_attach_txt_mandatory_field);
        // Chooses which save button gets wired: btnSave2 sits in the save/submit layout shown
        // under SPRT_ENABLE_SAVE_SUBMIT_LAYOUT, and btnSave sits in the base layout.
        if (AccessControlManager.getInstance().isFeatureIncluded(SupportSpecs.getInstance().getActivityInstance(), "SPRT_ENABLE_SAVE_SUBMIT_LAYOUT"))
            btnSave = v.findViewById(R.id.btnSave2);
        else
            btnSave = v.findViewById(R.id.btnSave);
        btnSubmit = v.findViewById(R.id.btnSubmit);
        tv_cc_home_section_name = v.findViewById(R.id.tv_cc_home_section_name);
        su_new_req_txt_edit_attachments = v.findViewById(R.id.su_new_req_txt_edit_attachments);
        text_new_registration_attachment_types_hint = v.findViewById(R.id.text_new_registration_attachment_types_hint);
        // Fills the "XX" placeholder in the hint with 25, the same limit getAttachments enforces;
        // a hint such as "up to XX files" becomes "up to 25 files". displayLocaleLabels does not
        // touch this view, so this substituted text stays.
        String hint = text_new_registration_attachment_types_hint.getText().toString();
        hint = hint.replace("XX", "25");
        text_new_registration_attachment_types_hint.setText(hint);
        ll_save_submit = v.findViewById(R.id.ll_save_submit);
        ll_base_save_layout = v.findViewById(R.id.ll_base_save_layout);
        attachmentName = v.findViewById(R.id.supportAttachmentName);
        // include_view is the embedded ll_save_attachments layout. Its common_button becomes the
        // entity-activity upload button, and checkForEditMode makes the include visible in that
        // mode.
        include_view = v.findViewById(R.id.ll_save_attachments);
        btn_entitySave = include_view.findViewById(R.id.common_button);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Marks this fragment as current and points the container id back at the sub-activity's
        // container. This reverses the swap goToPickPhoto made before the picker opened.
        NavigationHandler.getInstance().setCurrentFragment(this);
        SupportSpecs.getInstance().setContainer_ID(SupportSpecs.getInstance().getSubActivityInstance(),
                SupportSpecs.getInstance().getSubContainer_ID());
        // In entity-activity edit mode the list starts empty and is kept across resumes, so
        // saveAttachments posts only files added in this session. Otherwise the list is the
        // entity's own list object, so adding to it also changes the entity.
        if (AccessControlManager.getInstance().isFeatureIncluded(
                SupportSpecs.getInstance().activityInstance, "ENTITY_ACTIVITY") && SupportConstants.IS_IN_EDIT_MODE) {
            //included activity attachments only
            if (attachments == null) {
                attachments = new ArrayList<>();
            }
        } else {
            // When the entity has no attachments, a fresh list is used. It reaches the entity only
            // when uploadAttachment or the delete dialog calls setAttachments.
            if (serviceEntity.getAttachments() != null && serviceEntity.getAttachments().size() > 0) {
                attachments = serviceEntity.getAttachments();
            } else {
                attachments = new ArrayList<>();
            }
        }

    }

    /**
     * Returns true for save, and for submit when validation passes. Submit with failed validation
     * returns false, and so does every other item, including the ones acted on here.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        super.onOptionsItemSelected(item);

        if (item.getItemId() == R.id.support_save) {
            if (SupportActionHandler.getInstance().clientSideValidation()) {
                SupportActionHandler.getInstance().setRefreshSavedFragment(true);
                SupportActionHandler.getInstance().saveData(serviceEntity);
            }

            return true;
        } else if (item.getItemId() == R.id.support_submit) {
            if (SupportActionHandler.getInstance().clientSideValidation()) {
                SupportActionHandler.getInstance().setRefreshSavedFragment(true);
                SupportActionHandler.getInstance().submitData(serviceEntity);
            } else {
                return false;
            }

            return true;
        }
        //other options
        else if (item.getItemId() == R.id.support_create_so) {
            SupportActionHandler.getInstance().createServiceOrder(serviceEntity);
        } else if (item.getItemId() == R.id.support_create_sq) {
            SupportActionHandler.getInstance().createServiceQuote(serviceEntity);
        } else if (item.getItemId() == R.id.support_create_claim) {
            SupportActionHandler.getInstance().createClaim(serviceEntity);
        } else if (item.getItemId() == R.id.support_copy) {
            // Stores the current entity as the temporary entity before copy mode opens.
            SupportActionHandler.getInstance().setTempServiceEntity(SupportProductDetails.getInstance().getServiceEntity());
            SupportActionHandler.getInstance().openInCopyMode();
        } else if (item.getItemId() == R.id.support_delete) {
            SupportActionHandler.getInstance().confirmDelete(SupportProductDetails.getInstance().getServiceEntity());
        } else if (item.getItemId() == R.id.support_reopen) {
            SupportActionHandler.getInstance().confirmReOpen(SupportProductDetails.getInstance().getServiceEntity());
        } else if (item.getItemId() == R.id.support_print_pdf) {
            SupportActionHandler.getInstance().printPdf(SupportProductDetails.getInstance().getServiceEntity());
        }

        return false;
    }

    /**
     * Loads existing attachments by one of two paths. In entity-activity edit mode it builds a
     * home list from the handler's entity activity items, shows the labelled upload button wired
     * to saveAttachments, and downloads through downloadAllAttachments. Otherwise it runs
     * downloadAttachments for SRRequest files.
     */
    private void checkForEditMode(View v) {
        if (AccessControlManager.getInstance().isFeatureIncluded(
                SupportSpecs.getInstance().activityInstance, "ENTITY_ACTIVITY") && SupportConstants.IS_IN_EDIT_MODE) {
            ArrayList<HomeList> mHomeList = EntityActivityHandler.getInstance().getEntityAttachmentsHomeList(SupportActionHandler.getInstance().entityActivityItemsList);
            include_view.setVisibility(View.VISIBLE);
            btn_entitySave.setText("Upload Attachment");
            downloadAllAttachments(mHomeList);
            btn_entitySave.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    saveAttachments();
                }
            });

        } else {

            downloadAttachments();
        }
        // Locking applies only when editing or submitting an entity that has a status. Each client
        // has its own status list, and a match calls handleFieldsBasedOnStatus.
        if (SupportConstants.IS_IN_EDIT_MODE || SupportConstants.IS_IT_SUBMIT_ACTION) {
            if (serviceEntity != null && serviceEntity.getEntityStatus() != null) {
                // isAAGCO_Client locks on Resolved, Closed, Deleted and Resolved-WDF.
                if (isAAGCO_Client) {
                    if (serviceEntity.getEntityStatus().equalsIgnoreCase("Resolved") ||
                            serviceEntity.getEntityStatus().equalsIgnoreCase("Closed") ||
                            serviceEntity.getEntityStatus().equalsIgnoreCase("Deleted") ||
                            serviceEntity.getEntityStatus().equalsIgnoreCase("Resolved-WDF")) {
                        handleFieldsBasedOnStatus(v);
                    }
                } else if (isTRIMBLE_Client) {
                    // For isTRIMBLE_Client, Resolved locks only when the category is not
                    // SupportRequest, while the other listed statuses lock for any category.
                    // getEntityCategory() is called first in this condition, so a category must be
                    // set. Example: category SupportRequest with status Resolved stays editable,
                    // any other category with Resolved locks, and Denied locks regardless.
                    if ((!serviceEntity.getEntityCategory().equalsIgnoreCase("SupportRequest") && serviceEntity.getEntityStatus().equalsIgnoreCase("Resolved")) ||
                            serviceEntity.getEntityStatus().equalsIgnoreCase("Deleted") || serviceEntity.getEntityStatus().equalsIgnoreCase("Denied") ||
                            serviceEntity.getEntityStatus().equalsIgnoreCase("Closed") || serviceEntity.getEntityStatus().equalsIgnoreCase("Rejected") ||
                            serviceEntity.getEntityStatus().equalsIgnoreCase("Expired") || serviceEntity.getEntityStatus().equalsIgnoreCase("Replaced") ||
                            serviceEntity.getEntityStatus().equalsIgnoreCase("Approved") || serviceEntity.getEntityStatus().equalsIgnoreCase("Estimate Rejected") ||
                            serviceEntity.getEntityStatus().equalsIgnoreCase("Pending Parts") || serviceEntity.getEntityStatus().equalsIgnoreCase("Pending Credit Approval") ||
                            serviceEntity.getEntityStatus().equalsIgnoreCase("Pending Scrap") || serviceEntity.getEntityStatus().equalsIgnoreCase("Refurb Pending") ||
                            serviceEntity.getEntityStatus().equalsIgnoreCase("Estimate Rejected")) {
                        handleFieldsBasedOnStatus(v);
                    }
                } else {
                    // Every other client locks on Resolved, Pending and Resolved-WDF.
                    if (serviceEntity.getEntityStatus().equalsIgnoreCase("Resolved") ||
                            serviceEntity.getEntityStatus().equalsIgnoreCase("Pending") ||
                            serviceEntity.getEntityStatus().equalsIgnoreCase("Resolved-WDF")) {
                        handleFieldsBasedOnStatus(v);
                    }
                }
            }
        }
    }

    /**
     * Hands the home list to EntityActivityHandler. Only the finish callback does work: it calls
     * setDatafromMap to build tiles from the URL map the handler keeps.
     */
    private void downloadAllAttachments(ArrayList<HomeList> mHomeList) {
        EntityActivityHandler.getInstance().downloadAttachments((AppCompatActivity) getActivity(), mHomeList, new ImageDownloadListener() {
            @Override
            public void onDownloadStarted() {

            }

            @Override
            public void onDownloadProgress(int percentage) {

            }

            @Override
            public void onDownloadFinished() {
                setDatafromMap();
            }
        }, false);
    }

    /**
     * Greys the edit label and disables both ways of adding attachments. Save is hidden unless the
     * status is Resolved, Open-Need Info, Open, Pending, NeedInfo or Resolved-WDF; for example,
     * Closed hides it while Resolved keeps it.
     */
    private void handleFieldsBasedOnStatus(View v) {
        su_new_req_txt_edit_attachments.setTextColor(Utils.getInstance().getColor(SupportSpecs.getInstance()
                .getActivityInstance(), R.color.support_new_text_disabled));
        btnFindAttachment.setEnabled(false);
        ll_find_attachment.setVisibility(View.GONE);
        uploadIcon.setEnabled(false);
        if (!serviceEntity.getEntityStatus().equalsIgnoreCase("Resolved") && !serviceEntity.getEntityStatus().equalsIgnoreCase
                ("Open-Need Info") && !serviceEntity.getEntityStatus().equalsIgnoreCase("Open") && !serviceEntity.getEntityStatus().
                equalsIgnoreCase("Pending") && !serviceEntity.getEntityStatus().equalsIgnoreCase("NeedInfo") &&
                !serviceEntity.getEntityStatus().equalsIgnoreCase("Resolved-WDF")) {
            btnSave.setVisibility(View.GONE);
        }
    }

    /**
     * Sets up the section title row in one of three modes. Header-object mode takes the localized
     * title and screen number from sectionHeader and fills the spinner from actionBarInfo's
     * summary items. isAAGCO_Client shows no spinner and a fixed page label. Otherwise, the
     * spinner uses the child items listed under "request".
     */
    private void setUpSectionHeader(View v) {
        tv_spinner = v.findViewById(R.id.spinner_dropdown);
        attachmentsInfoHeader = v.findViewById(R.id.attachmentsInfoHeader);

        if (AccessControlManager.getInstance().isFeatureIncluded(
                SupportSpecs.getInstance().getActivityInstance(),
                "SPRT_USE_SECTION_HEADER_OBJECT_TO_NAVIGATE")) {

            attachmentsInfoHeader.setText(
                    LocalizationHelper.getInstance().getLocaleString(sectionHeader.getLocaleCodeForTitle(),
                            sectionHeader.getTitle()));
            tv_cc_home_section_name.setText(sectionHeader.getScreenNumber());

            // Spinner code
            if (actionBarInfo.getSummeryItems() != null && actionBarInfo.getSummeryItems().size() > 0) {
                tv_spinner.setVisibility(View.VISIBLE);
                SupportActionBarChildSpinnerAdapter supportActionBarSpinnerAdapter =
                        new SupportActionBarChildSpinnerAdapter(SupportSpecs.getInstance().getActivityInstance(),
                                actionBarInfo.getSummeryItems());
                tv_spinner.setAdapter(supportActionBarSpinnerAdapter);
                // Tapping the header opens the spinner. Picking an item navigates to that item's
                // code, so the position indexes the same summary list the adapter was built from.
                attachmentsInfoHeader.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        tv_spinner.performClick();
                    }
                });

                tv_spinner.setOnItemSelectedEvenIfUnchangedListener(new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                        SupportActionHandler.getInstance().goToFragment(
                                actionBarInfo.getSummeryItems().get(position).getCode(), false);
                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> parent) {

                    }
                });
            } else {
                // With no summary items, the spinner is hidden and the header's compound drawables
                // are cleared, leaving plain text.
                tv_spinner.setVisibility(View.GONE);
                attachmentsInfoHeader.setCompoundDrawables(null, null, null, null);
            }


        } else if (isAAGCO_Client) {
            attachmentsInfoHeader.setCompoundDrawables(null, null, null, null);
            tv_spinner.setVisibility(View.GONE);
            //for aagco client page number will be like 5/5 and 7/7 for closed service entity
            if (serviceEntity != null && serviceEntity.getEntityStatus() != null) {
                // The closed set here is Resolved, Closed and Resolved-WDF. With no entity or no
                // status, the label keeps its layout text.
                if (serviceEntity.getEntityStatus().equalsIgnoreCase("Resolved") ||
                        serviceEntity.getEntityStatus().equalsIgnoreCase("Closed") ||
                        serviceEntity.getEntityStatus().equalsIgnoreCase("Resolved-WDF")) {
                    tv_cc_home_section_name.setText(SupportSpecs.getInstance().getActivityInstance().
                            getString(R.string.SUPPORT_PAGE_LABEL_NO_7_OF_7));
                } else {
                    tv_cc_home_section_name.setText(SupportSpecs.getInstance().getActivityInstance().
                            getString(R.string.SUPPORT_PAGE_LABEL_NO_5_OF_5));
                }
            }

        } else {
            attachmentsInfoHeader.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    tv_spinner.performClick();
                }
            });
            // Spinner code
            groupCodeOfScreen = "request";
            // The adapter is set only when the map holds a list under "request". The listener is
            // set regardless and reads the map again whenever an item is picked.
            if (SupportActionHandler.getInstance().getChildItemsMap() != null &&
                    SupportActionHandler.getInstance().getChildItemsMap().size() > 0
                    && SupportActionHandler.getInstance().getChildItemsMap().get(groupCodeOfScreen) != null) {
                SupportActionBarChildSpinnerAdapter supportActionBarSpinnerAdapter =
                        new SupportActionBarChildSpinnerAdapter(SupportSpecs.getInstance().getActivityInstance(),
                                SupportActionHandler.getInstance().getChildItemsMap().get(groupCodeOfScreen));
                tv_spinner.setAdapter(supportActionBarSpinnerAdapter);
            }
            tv_spinner.setOnItemSelectedEvenIfUnchangedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    SupportActionHandler.getInstance().goToFragment(SupportActionHandler.getInstance()
                            .getChildItemsMap().get(groupCodeOfScreen).get(position).getCode(), false);
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {

                }
            });
        }
    }

    /**
     * Configures the static action bar views, on SupportCopyActivity when IS_IN_COPY_MODE is set
     * and on SupportNewActivity otherwise. Every branch shows the spinner layout, sets the back
     * glyph, and makes a title tap open that activity's spinner.
     */
    private void setUpActionBar() {
        if (AccessControlManager.getInstance().isFeatureIncluded(
                SupportSpecs.getInstance().getActivityInstance(),
                "SPRT_USE_SECTION_HEADER_OBJECT_TO_NAVIGATE")) {
            String title = "";
            // The title comes from actionBarInfo when it has summary items, otherwise from
            // sectionHeader. In this mode back goes to the "summery" screen code.
            if (actionBarInfo.getSummeryItems() != null && actionBarInfo.getSummeryItems().size() > 0) {
                title = LocalizationHelper.getInstance().getLocaleString(actionBarInfo.getLocaleCodeForTitle(),
                        actionBarInfo.getTitle());
            } else {
                title = LocalizationHelper.getInstance().getLocaleString(sectionHeader.getLocaleCodeForTitle(),
                        sectionHeader.getTitle());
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


            // Without header objects, the title is the localized attachments label for
            // isAAGCO_Client, falling back to SUPPORT_ATTACHMENTS when no value is found, and
            // SUPPORT_REQUEST for other clients. Back opens a new SupportNewSummeryFragment.
            if (SupportConstants.IS_IN_COPY_MODE) {
                SupportCopyActivity.actionBarSpinnerLayout.setVisibility(View.VISIBLE);
                SupportCopyActivity.backArrowIcon.setText(R.string.SUPPORT_ICON_LEFT_ARROW);
                if (isAAGCO_Client) {
                    if ((LocalizationHelper.getInstance().getLabelDisplayValue(getResources().
                            getString(R.string.SUPPORT_LOCAL_LABEL_ATTACHMENTS))) != null) {
                        SupportCopyActivity.setActionBarTitle(LocalizationHelper.getInstance().
                                getLabelDisplayValue(getResources().
                                        getString(R.string.SUPPORT_LOCAL_LABEL_ATTACHMENTS)));
                    } else {
                        SupportCopyActivity.setActionBarTitle(getString(R.string.SUPPORT_ATTACHMENTS));
                    }
                } else {
                    SupportCopyActivity.setActionBarTitle(getString(R.string.SUPPORT_REQUEST));
                }
                SupportCopyActivity.backArrowIcon.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {

                        NavigationHandler
                                .getInstance().navigateToFragment(
                                SupportSpecs
                                        .getInstance().getContainer_ID(),
                                getActivity()
                                        .getSupportFragmentManager(),
                                getActivity()
                                        .getSupportFragmentManager()
                                        .beginTransaction(),
                                new SupportNewSummeryFragment());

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
                    if ((LocalizationHelper.getInstance().getLabelDisplayValue(getResources().
                            getString(R.string.SUPPORT_LOCAL_LABEL_ATTACHMENTS))) != null) {
                        SupportNewActivity.setActionBarTitle(LocalizationHelper.getInstance().
                                getLabelDisplayValue(getResources().
                                        getString(R.string.SUPPORT_LOCAL_LABEL_ATTACHMENTS)));
                    } else {
                        SupportNewActivity.setActionBarTitle(getString(R.string.SUPPORT_ATTACHMENTS));
                    }
                } else {
                    SupportNewActivity.setActionBarTitle(getString(R.string.SUPPORT_REQUEST));
                }
                SupportNewActivity.backArrowIcon.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        NavigationHandler
                                .getInstance().navigateToFragment(
                                SupportSpecs
                                        .getInstance().getContainer_ID(),
                                getActivity()
                                        .getSupportFragmentManager(),
                                getActivity()
                                        .getSupportFragmentManager()
                                        .beginTransaction(),
                                new SupportNewSummeryFragment());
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
     * Gatekeeper before the picker: fewer than 25 tiles is required, so 24 tiles opens the picker
     * and 25 shows the limit dialog. When online but not on Wi-Fi, the user is asked first unless
     * DISABLE_CELLULAR_NETWORK_MSG_FOR_ATTACHMENTS is set. When no connection is detected, the
     * picker opens directly. A null imagesLayout does nothing.
     */
    private void getAttachments() {

        if (imagesLayout != null) {

            if (imagesLayout
                    .getChildCount() < 25) {

                if (ConnectionManager.getInstance().isInternetAvailable(getActivity())) {
                    if (ConnectionManager.getInstance().isWifiEnabled(getActivity())) {
                        goToPickPhoto();
                    } else {
                        if (AccessControlManager.getInstance().isFeatureIncluded(
                                SupportSpecs.getInstance().getActivityInstance(),
                                "DISABLE_CELLULAR_NETWORK_MSG_FOR_ATTACHMENTS")) {
                            goToPickPhoto();
                        } else {
                            showCellularNetworkDialog("");
                        }
                    }
                } else {
                    goToPickPhoto();
                }
            } else {
                // The message is MAX_ATTACH_LIMIT_MSG, then " 25 ", then ATTACHMENTS, concatenated
                // with spaces around the number.
                CommonUtilities.getInstance().showDialog(
                        SupportSpecs.getInstance().activityInstance, null, SupportSpecs.getInstance()
                                .activityInstance.getString(R.string.SUPPORT_INFO),
                        SupportSpecs.getInstance().activityInstance.getResources().
                                getString(R.string.MAX_ATTACH_LIMIT_MSG) + " 25 " +
                                SupportSpecs.getInstance().activityInstance.getResources().
                                        getString(R.string.ATTACHMENTS),
                        SupportSpecs.getInstance().activityInstance.getString(R.string.SUPPORT_OK));
            }
        }
    }

    /**
     * goToPick photo activity
     */
    private void goToPickPhoto() {
        // Saves the current container id as the sub container before leaving; onResume and
        // onActivityResult copy it back. Request code 0 is the code onActivityResult handles for
        // picker results. AttachmentManager keeps the camera output files that the no-data branch
        // there checks.
        SupportSpecs.getInstance().setSubContainer_ID(
                SupportSpecs.getInstance().getActivityInstance(),
                SupportSpecs.getInstance().getContainer_ID());

        startActivityForResult(
                AttachmentManager
                        .getInstance()
                        .getAttachmentChooserIntent(
                                SupportSpecs.getInstance().getActivityInstance()), 0);
    }

    /**
     * Handles two results. Code 0 is the picker: on RESULT_OK it restores the container id, then
     * takes the multi-select clip data, the single data uri, or, when the intent carries neither,
     * the camera file held by AttachmentManager; other result codes only restore the container.
     * Code 1099 is the image editor, whose output uri string is fetched and uploaded. Exceptions
     * and OutOfMemoryError are caught and printed, so a failed pick adds nothing.
     */
    @Override
    public void onActivityResult(final int requestCode, final int resultCode,
                                 final Intent intent) {
        try {
            if (requestCode == 0) {
                switch (requestCode) {
                    case 0:
                        switch (resultCode) {

                            case Activity.RESULT_OK:

                                SupportSpecs.getInstance().setContainer_ID(
                                        SupportSpecs.getInstance()
                                                .getSubActivityInstance(),
                                        SupportSpecs.getInstance()
                                                .getSubContainer_ID());
                                // When FEATURE_IMAGE_ANNOTATION is on, a picked image goes to the
                                // editor first and is uploaded from its 1099 result instead of
                                // here.
                                boolean isImageAnnotationEnabled = AccessControlManager.getInstance()
                                        .isFeatureIncluded(SupportSpecs.getInstance().
                                                getActivityInstance(), "FEATURE_IMAGE_ANNOTATION");
                                // A non-null intent with data or clip data is a gallery or file
                                // pick. A null intent, or one with neither, falls to the camera
                                // branch.
                                if (((intent != null) && intent
                                        .getData() != null) || intent != null && intent.getClipData() != null) {

                                    if (intent.getClipData() != null && intent.getClipData().getItemCount() > 0) {
                                        // Per-batch counters start fresh, so the limit check in
                                        // the callback counts only this selection.
                                        countAttachment = 0;
                                        isLimitReached = false;
                                        for (int index = 0; index < intent.getClipData().getItemCount(); index++) {
                                            // The extension is read from the first clip item. The
                                            // editor path requires the batch to hold exactly one
                                            // item and that item to be png, jpg, jpeg, gif or bmp,
                                            // so a batch of two or more items goes straight to
                                            // fetching.
                                            String fileExtension = FileUtils.getFileExtension(SupportSpecs.getInstance()
                                                    .getActivityInstance(), intent.getClipData().getItemAt(0).getUri());
                                            if (intent.getClipData().getItemCount() == 1 && fileExtension != null && isImageAnnotationEnabled &&
                                                    (fileExtension.equalsIgnoreCase("png") || fileExtension.equalsIgnoreCase("jpg")
                                                            || fileExtension.equalsIgnoreCase("jpeg")
                                                            || fileExtension.equalsIgnoreCase("gif")
                                                            || fileExtension.equalsIgnoreCase("bmp"))) {
                                                // Resolves the picked uri to a local file. When none
                                                // is found, the item's own uri string is passed to
                                                // the editor instead.
                                                File file = FileUtils.getFile(SupportSpecs.getInstance().getActivityInstance(),
                                                        intent.getClipData().getItemAt(0).getUri());
                                                // Falls back to the picked item's own uri when no
                                                // local file is found.
                                                String imagePath = file == null ? intent.getClipData().getItemAt(0).getUri().toString() : Uri.fromFile(file).toString();

                                                // A new output file from FileUtils.createImageFile
                                                // becomes extra_output, and the 1099 branch below
                                                // reads that same extra key from the result intent.
                                                startEditImageActivity(imagePath, Uri.fromFile(FileUtils.createImageFile(SupportSpecs.getInstance()
                                                                .getActivityInstance())).toString(),
                                                        1099);
                                            } else {

                                                // Each item is fetched separately and uploaded in
                                                // the callback if the tile count plus the fetched
                                                // count stays within 25. Example: with 20 tiles, 8
                                                // items picked and no upload finished yet, items 1
                                                // to 5 reach 21 through 25 and upload, while items 6
                                                // to 8 reach 26 through 28 and each shows the limit
                                                // dialog.
                                                AttachmentManager.getInstance().fetchAttachment(SupportSpecs.getInstance()
                                                        .getActivityInstance(), intent.getClipData().getItemAt(index).getUri(), new AttachmentListener() {
                                                    @Override
                                                    public void onAttachmentFetchingCompleted(AttachmentDetails details) {
                                                        countAttachment++;
                                                        if (imagesLayout != null && imagesLayout.getChildCount() + countAttachment <= 25) {

                                                            // Files whose getFileSize value is below 50 are
                                                            // uploaded. Larger ones show the size warning and
                                                            // set isLimitReached, so the loop stops.
                                                            if (details.getFileSize() < 50)
                                                                uploadAttachment(details.getFile_path(), details.getBytes(),
                                                                        details.getFileName(), details.getFileExtension());
                                                            else {
                                                                Utils.getInstance().showAttachmentSizeWarning(SupportSpecs.getInstance()
                                                                        .getActivityInstance(), details.getFileSize());
                                                                isLimitReached = true;
                                                            }
                                                        } else
                                                            CommonUtilities.getInstance().showDialog(SupportSpecs.getInstance()
                                                                            .activityInstance, null, SupportSpecs.getInstance().activityInstance.
                                                                            getString(R.string.REGISTRATION_INFO),
                                                                    SupportSpecs.getInstance().activityInstance.getResources().
                                                                            getString(R.string.MAX_ATTACH_LIMIT_MSG) + "25" +
                                                                            SupportSpecs.getInstance().activityInstance.getResources().getString(R.string.ATTACHMENTS),
                                                                    SupportSpecs.getInstance().activityInstance.
                                                                            getString(R.string.REGISTRATION_OK));
                                                    }

                                                    @Override
                                                    public void onAttachmentFetchingStarted() {
                                                    }
                                                });

                                            }
                                            if (isLimitReached) {
                                                break;
                                            }
                                        }

                                    } else if (intent.getData() != null) {
                                        try {
                                            // Single pick: with annotation on, an image goes to
                                            // the editor; anything else is fetched from the whole
                                            // intent and uploaded when under the size limit. There
                                            // is no tile-count check here, because getAttachments
                                            // required fewer than 25 tiles before opening the
                                            // picker.
                                            String fileExtension = FileUtils.getFileExtension(SupportSpecs.getInstance()
                                                    .getActivityInstance(), intent.getData());
                                            if (isImageAnnotationEnabled && fileExtension != null &&
                                                    (fileExtension.equalsIgnoreCase("png") || fileExtension.equalsIgnoreCase("jpg")
                                                            || fileExtension.equalsIgnoreCase("jpeg")
                                                            || fileExtension.equalsIgnoreCase("gif")
                                                            || fileExtension.equalsIgnoreCase("bmp"))) {
                                                File file = FileUtils.getFile(SupportSpecs.getInstance().getActivityInstance(), intent.getData());
                                                String imagePath = file == null ? intent.getData().toString() : Uri.fromFile(file).toString();

                                                startEditImageActivity(imagePath, Uri.fromFile(FileUtils.createImageFile(SupportSpecs.getInstance()
                                                                .getActivityInstance())).toString(),
                                                        1099);
                                            } else {

                                                AttachmentManager.getInstance().fetchAttachment(SupportSpecs.getInstance()
                                                        .getActivityInstance(), intent, new AttachmentListener() {
                                                    @Override
                                                    public void onAttachmentFetchingCompleted(AttachmentDetails details) {

                                                        if (details.getFileSize() < 50)
                                                            uploadAttachment(details.getFile_path(), details.getBytes(),
                                                                    details.getFileName(), details.getFileExtension());
                                                        else
                                                            Utils.getInstance().showAttachmentSizeWarning(SupportSpecs.getInstance()
                                                                    .getActivityInstance(), details.getFileSize());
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

                                } else {
                                    // Camera capture: an existing image file is checked before a
                                    // video file. The image goes to the editor when annotation is
                                    // on, otherwise it is fetched directly, and if starting the
                                    // editor throws, the catch falls back to a direct fetch. A
                                    // video file is fetched through a file uri.
                                    if ((AttachmentManager.getInstance().
                                            getImageFile() != null) &&

                                            (AttachmentManager.getInstance()
                                                    .getImageFile().exists())) {
                                        try {
                                            if (isImageAnnotationEnabled) {
                                                startEditImageActivity(AttachmentManager.getInstance().getMakePhotoUri().toString(), Uri.fromFile(FileUtils.createImageFile(getActivity())).toString(),
                                                        1099);
                                            } else
                                                fetchAttachment(AttachmentManager.getInstance().getMakePhotoUri());

                                        } catch (Exception e) {
                                            fetchAttachment(AttachmentManager.getInstance().getMakePhotoUri());
                                        }

                                    } else if ((AttachmentManager.getInstance().
                                            getVideoFile() != null) &&

                                            (AttachmentManager.getInstance()
                                                    .getVideoFile().exists())) {

                                        fetchAttachment(Uri.fromFile(AttachmentManager.getInstance().getVideoFile()));
                                    }
                                }

                                break;
                            default:
                                // Cancelled or failed picks still restore the container id that
                                // goToPickPhoto changed.
                                SupportSpecs.getInstance().setContainer_ID(
                                        SupportSpecs.getInstance()
                                                .getSubActivityInstance(),
                                        SupportSpecs.getInstance()
                                                .getSubContainer_ID());
                                break;
                        }

                        break;
                }
            }

            // Editor result: runs for code 1099 whatever the result code, as long as the intent
            // carries "extra_output". The file at that uri gets the same size check as a direct
            // pick.
            if (requestCode == 1099
                    && intent != null && intent
                    .getStringExtra("extra_output") != null) {
                AttachmentManager.getInstance().fetchAttachment(SupportSpecs.getInstance().getActivityInstance(),
                        Uri.parse(intent.getStringExtra("extra_output")), new AttachmentListener() {
                            @Override
                            public void onAttachmentFetchingStarted() {

                            }

                            @Override
                            public void onAttachmentFetchingCompleted(AttachmentDetails details) {
                                if (details.getFileSize() < 50)
                                    uploadAttachment(details.getFile_path(), details.getBytes(), details.getFileName(), details.getFileExtension());
                                else
                                    Utils.getInstance().showAttachmentSizeWarning(SupportSpecs.getInstance().getActivityInstance(), details.getFileSize());
                            }
                        });
            }
        } catch (Exception e) {
            System.out.println("exception in adding photo: " + e.getMessage());
        } catch (OutOfMemoryError e) {

            e.printStackTrace();
        }
    }

    /**
     * Fetches one uri with the host activity as context and uploads it when its size is under 50.
     * The camera branch of onActivityResult uses it.
     */
    private void fetchAttachment(Uri uri) {
        AttachmentManager.getInstance().
                fetchAttachment(getActivity(), uri, new AttachmentListener() {
                    @Override
                    public void onAttachmentFetchingCompleted(AttachmentDetails details) {
                        if (details.getFileSize() < 50)
                            uploadAttachment(details.getFile_path(), details.getBytes(), details.getFileName(), details.getFileExtension());
                        else
                            Utils.getInstance().showAttachmentSizeWarning(getActivity(), details.getFileSize());
                    }

                    @Override
                    public void onAttachmentFetchingStarted() {
                    }
                });
    }

    /**
     * Opens EditImageActivity for one image; an empty input path shows the no_choose toast and
     * nothing starts. The input goes into both file_path and intent_uri, and the output target
     * into extra_output. actionType is the request code, which is 1099 at every call site here.
     */
    private void startEditImageActivity(String inputPath, String outPut, int actionType) {
        if (TextUtils.isEmpty(inputPath)) {
            Toast.makeText(SupportSpecs.getInstance().getActivityInstance(), R.string.no_choose, Toast.LENGTH_SHORT).show();
            return;
        }

        Intent intent = new Intent(SupportSpecs.getInstance().getActivityInstance(), EditImageActivity.class);
        intent.putExtra("file_path", inputPath);
        intent.putExtra("extra_output", outPut);
        intent.putExtra("intent_uri", inputPath);
        startActivityForResult(intent, actionType);
    }

    /**
     * Posts the list gathered this session as one entity activity of type "Attachment"; it is
     * wired only to the entity-activity upload button. A null or empty list shows a prompt
     * instead. On a SUCCESS response it sets the refresh flag, refreshes the activity entity and
     * confirms. Any other status goes to handleFailureData, and a null response shows the upload
     * failure toast.
     */
    private void saveAttachments() {
        if (attachments != null && attachments.size() > 0) {
            AsyncTaskListener attachmentSaveTask = new AsyncTaskListener() {
                @Override
                public void OnTaskCompleted(MizeResponse response) {
                    // getMeta() is read without a null check, so any non-null response must carry
                    // meta and status.
                    if (response != null && response.getMeta().getStatus().equalsIgnoreCase("SUCCESS")) {
                        SupportActionHandler.getInstance().setRefreshSavedFragment(true);
                        SupportActionHandler.getInstance().refreshActivityEntity();
                        CommonUtilities.getInstance().showDialog(getActivity(), null, "Info", "Attachment Saved", "ok");
                    } else if (response != null) {
                        SupportActionHandler.getInstance().handleFailureData(response.getMeta());
                    } else {
                        Toast.makeText(SupportSpecs.getInstance().getActivityInstance(),
                                R.string.SUPPORT_UPLOAD_FAILURE_MSG, Toast.LENGTH_LONG).show();
                    }

                    System.out.println("alex----attachmentsave---" + response);
                }

                @Override
                public void OnTaskStarted() {

                }

                @Override
                public void OnTaskInProgress(int percentage) {

                }
            };
            Bundle args = new Bundle();

            EntityActivity entityActivity = new EntityActivity();
            entityActivity.setEntityCode(serviceEntity.getEntityCode());
            entityActivity.setEntityType(SupportSpecs.getInstance().getSupportType());
            // The entity code is parsed as a Long for the id, so it must be numeric. "10452" gives
            // 10452L, while a code with letters throws NumberFormatException, which this method
            // does not catch.
            entityActivity.setEntityId(Long.valueOf(serviceEntity.getEntityCode()));
            entityActivity.setType("Attachment");
            entityActivity.setEntityStatus(serviceEntity.getEntityStatus());
            entityActivity.setAttachments(attachments);

            // The EntityActivity, attachment list included, is serialized with Gson and handed to
            // saveEntityActivity under the "postString" key.
            Gson gson = new Gson();
            final String postitem = gson.toJson(entityActivity);

            args.putString("postString", postitem);
            EntityActivityHandler.getInstance().saveEntityActivity((AppCompatActivity) getActivity(), args,

                    attachmentSaveTask, false);
        } else {
            CommonUtilities.getInstance().showDialog(getActivity(), null, "Info", "Please Add an Attachment", "ok");
        }
    }

    /**
     * Uploads one file through bitmapManager.uploadBitmap and, on a SUCCESS response with items,
     * records and displays it. The first response item is read as an MZUploadFile to get the
     * server-generated file name, which becomes the attachment URL and supplies the extension for
     * the display name. A failure status goes to handleFailureData, a response with no meta or
     * status shows the failure toast, and a null response does nothing.
     */
    public void uploadAttachment(String file_url, byte[] imageInByte, String fileName, String fileExtn) {
        System.out.println("attach...filename === " + fileName);
        BitmapUploadListener uploadListener = new BitmapUploadListener() {

            @Override
            public void onBitmapUploadTaskStarted() {
            }

            @Override
            public void OnBitmapUploadTaskCompleted(MizeResponse res1) {
                try {
                    Gson gson = new Gson();
                    if (res1 != null) {
                        if (res1.getMeta() != null && res1.getMeta().getStatus() != null) {
                            if (res1.getMeta().getStatus().equalsIgnoreCase("SUCCESS")) {
                                if (res1.getItems() != null) {
                                    // Items are turned back into JSON with Gson, parsed as a
                                    // JSONArray, and the element at index 0 is mapped to
                                    // MZUploadFile, so only the first item counts. An empty array
                                    // makes getJSONObject(0) throw; the exception is caught below
                                    // and nothing is added.
                                    String itemJson = gson.toJson(res1.getItems());
                                    JSONArray jsonArray = new JSONArray(itemJson);
                                    JSONObject jObj = jsonArray.getJSONObject(0);
                                    String jsonString = jObj.toString();

                                    Gson gsonobj = new Gson();
                                    MZUploadFile upoadFileobj = gsonobj
                                            .fromJson(jsonString,
                                                    MZUploadFile.class);

                                    ProductAttachment mAttachment = new ProductAttachment();
                                    EntityAttachment eAttach = new EntityAttachment();
                                    // Attachments made in entity-activity edit mode are typed
                                    // "Activity"; all others are "SRRequest", the type setData
                                    // filters on when showing entity attachments.
                                    if (AccessControlManager.getInstance().
                                            isFeatureIncluded(SupportSpecs.getInstance().activityInstance, "ENTITY_ACTIVITY")
                                            && SupportConstants.IS_IN_EDIT_MODE) {
                                        eAttach.setType("Activity");
                                    } else {
                                        eAttach.setType("SRRequest");
                                    }
                                    // The display name is the passed name, a dot, and the
                                    // generated name's extension. For instance, "site-photo" with
                                    // generated name "a1b2.jpg" becomes "site-photo.jpg".
                                    String fileExtension =
                                            FilenameUtils.getExtension(upoadFileobj.getGeneratedFileName());
                                    eAttach.setUrl(upoadFileobj.getGeneratedFileName());
                                    eAttach.setName(fileName + "." + fileExtension);
                                    System.out.println("attach...uploaded filename === " + fileName);
                                    attachments.add(eAttach);
                                    // Activity attachments stay off the entity and go out only
                                    // through saveAttachments. Other types set the list on the
                                    // entity, which links a list that onResume created fresh.
                                    if (!"Activity".equals(eAttach.getType())) {
                                        serviceEntity.setAttachments(attachments);
                                    }
                                    String encodedFileName = CommonUtilities.getInstance().
                                            getEncodedFileName(upoadFileobj.getGeneratedFileName());
                                    System.out.println("attach...uploadGenFile filename === " + encodedFileName);
                                    // Writes the uploaded bytes locally under the encoded
                                    // generated name, the same name the tile's click handler
                                    // passes to ViewProjector.openFile.
                                    bitmapManager.
                                            copyInputStreamToFile(SupportSpecs.getInstance()
                                                    .getActivityInstance(), imageInByte, encodedFileName);
                                    // A null attachment id marks a new upload, so its close button
                                    // stays visible even under SPRT_HIDE_CLOSE_BTN_FOR_ATTACHMENT.
                                    addBitMap(imageInByte, eAttach.getName(), upoadFileobj.getGeneratedFileName(), null);
                                }

                            } else
                                SupportActionHandler.getInstance().handleFailureData(res1.getMeta());
                        } else
                            Toast.makeText(SupportSpecs.getInstance().getActivityInstance(),
                                    R.string.SUPPORT_UPLOAD_FAILURE_MSG, Toast.LENGTH_LONG).show();

                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        };


        // The upload starts from the file path. The byte array is held only for the local copy and
        // the tile once the response arrives.
        bitmapManager.uploadBitmap(SupportSpecs.getInstance()
                        .getActivityInstance(), file_url, fileName, fileExtn,
                uploadListener);
    }

    /**
     * Add the thumbnail for the image.
     */
    public void addBitMap(final byte imageInByte[], String fileName, String generatedFileName, Long attachmentId) {

        try {
            // Builds one tile and appends it to imagesLayout, so each successful call adds one
            // child counted toward the 25 limit. The tile is a FrameLayout holding the thumbnail,
            // a top-right container with the close glyph, and a centered play glyph shown for
            // video types. An exception while building is printed, and the tile is not added.
            DisplayMetrics metrics = new DisplayMetrics();
            SupportSpecs.getInstance().getActivityInstance().getWindowManager()
                    .getDefaultDisplay().getMetrics(metrics);
            // The thumbnail side is one fifth of the screen width, so 1080 px gives 216 px. The
            // 200 by 200 size in the layout params is replaced by this value before layout, while
            // the 20 px margins stay.
            int screenWidth = (metrics.widthPixels / 5);
            final FrameLayout tempLayout = new FrameLayout(SupportSpecs.getInstance().getActivityInstance());
            FrameLayout.LayoutParams chartlayoutParam = new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
            tempLayout.setLayoutParams(chartlayoutParam);
            /*******************************************************************************************************
             * Image
             *******************************************************************************************************/
            final ImageView iv = new ImageView(SupportSpecs.getInstance().getActivityInstance());
            FrameLayout.LayoutParams layp = new FrameLayout.LayoutParams(200, 200);
            layp.setMargins(20, 20, 20, 20);
            iv.setLayoutParams(layp);
            iv.getLayoutParams().width = screenWidth;
            iv.getLayoutParams().height = screenWidth;
            iv.requestLayout();
            /*******************************************************************************************************
             * Play text
             *******************************************************************************************************/
            final FrameLayout chartlayout = new FrameLayout(SupportSpecs.getInstance().getActivityInstance());
            // Play overlay: a centered, slightly transparent white glyph, hidden by default and
            // made visible only for the video extensions and mov below.
            FrameLayout.LayoutParams chartlayoutparam = new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.WRAP_CONTENT,
                    FrameLayout.LayoutParams.WRAP_CONTENT);
            chartlayoutparam.gravity = Gravity.CENTER;
            chartlayout
                    .setLayoutParams(chartlayoutparam);
            final TextView playText = new TextView(SupportSpecs.getInstance().getActivityInstance());
            playText.setText(SupportSpecs.getInstance().getActivityInstance().
                    getString(R.string.PLAY_IMAGE));
            playText.setTypeface(SupportSpecs.getInstance().typeFace);
            playText.setTextSize(30);
            playText.setPadding(10, 10, 10, 10);
            playText.setGravity(Gravity.CENTER);
            playText.setTextColor(Color.WHITE);
            playText.setAlpha((float) 0.8);
            FrameLayout.LayoutParams closeChartParam = new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.WRAP_CONTENT,
                    FrameLayout.LayoutParams.WRAP_CONTENT);
            closeChartParam.gravity = Gravity.CENTER;
            playText.setLayoutParams(closeChartParam);
            chartlayout.addView(playText);
            chartlayout.setVisibility(View.GONE);
            // Null bytes yield the extension "corrupt", which matches no branch, so the tile gets
            // the default image and tag and a tap reports a corrupted file. Otherwise the
            // extension comes from the generated name via getFileExtension.
            final String fileExtension = imageInByte == null ? "corrupt" : getFileExtension(generatedFileName);
            if (fileExtension.equalsIgnoreCase("png") || fileExtension.equalsIgnoreCase("jpg") || fileExtension.equalsIgnoreCase("jpeg")
                    || fileExtension.equalsIgnoreCase("gif") || fileExtension.equalsIgnoreCase("bmp")) {
                // Images are decoded through BitmapManager.bytesToBitMap at 240 by 240 and then
                // scaled to a 200 by 200 bitmap. If decoding yields no bitmap, createScaledBitmap
                // throws and the outer catch leaves this tile out.
                Bitmap bitMap = Bitmap.createScaledBitmap(BitmapManager.bytesToBitMap(imageInByte, 240, 240), 200,
                        200, true);
                iv.setImageBitmap(bitMap);
                iv.setImageBitmap(bitMap);
            } else if (fileExtension.equalsIgnoreCase("txt") || fileExtension.equalsIgnoreCase("log")) {
                iv.setImageResource(R.drawable.registration_txt2);
            } else if (fileExtension.equalsIgnoreCase("docx") || fileExtension.equalsIgnoreCase("doc")) {
                iv.setImageResource(R.drawable.registration_dox2);
            } else if (fileExtension.equalsIgnoreCase("pdf")) {
                iv.setImageResource(R.drawable.registration_pdf2);
            } else if (fileExtension.equalsIgnoreCase("xlsx") || fileExtension.equalsIgnoreCase("xls")) {
                iv.setImageResource(R.drawable.registration_xls2);
            } else if (fileExtension.equalsIgnoreCase("css")) {
                iv.setImageResource(R.drawable.registration_css2);
            } else if (fileExtension.equalsIgnoreCase("xml")) {
                iv.setImageResource(R.drawable.registration_xml2);
            } else if (fileExtension.equalsIgnoreCase("mp4")
                    || fileExtension.equalsIgnoreCase("vob")
                    || fileExtension.equalsIgnoreCase("mkv")
                    || fileExtension.equalsIgnoreCase("FLV")
                    || fileExtension.equalsIgnoreCase("3gp")
                    || fileExtension.equalsIgnoreCase("avi")
                    || fileExtension.equalsIgnoreCase("3g2")) {
                // The video thumbnail is taken from a file named after the generated name in the
                // app's files directory. If no frame comes back, a generic video image is shown,
                // and the play overlay appears either way.
                Bitmap b = ThumbnailUtils.createVideoThumbnail(SupportSpecs.getInstance().getActivityInstance().
                        getFilesDir().getPath().toString() + "/" + generatedFileName, MediaStore.Video.Thumbnails.MICRO_KIND);
                if (b != null) {
                    iv.setImageBitmap(b);
                } else {
                    iv.setImageResource(R.drawable.image_video);
                }
                chartlayout.setVisibility(View.VISIBLE);
            } else if (fileExtension.equalsIgnoreCase("mov")) {
                // A mov file gets a solid background color and the play overlay, but no thumbnail.
                iv.setBackgroundColor(Color.rgb(132, 112, 255));
                chartlayout.setVisibility(View.VISIBLE);
            } else if (fileExtension.equalsIgnoreCase("ppt")
                    || fileExtension.equalsIgnoreCase("pptx")
                    || fileExtension.equalsIgnoreCase("pptm")) {
                iv.setImageResource(R.drawable.registration_ppt);
            } else {
                // The drawable id is stored as the tag, so the click handler can tell unsupported
                // or corrupt tiles from openable ones.
                iv.setImageResource(R.drawable.default_img);
                iv.setTag(R.drawable.default_img);
            }
            iv.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    // With showInWebView on, non-video files open through
                    // ViewProjector.showInWebView. Otherwise a default-tagged tile shows the
                    // corrupt or unsupported toast, and any other tile opens the local copy under
                    // the encoded generated name. The name label is updated on every tap.
                    if (showInWebView && (!fileExtension.equalsIgnoreCase("mp4")
                            && !fileExtension.equalsIgnoreCase("vob")) &&
                            !fileExtension.equalsIgnoreCase("mkv") && !fileExtension.equalsIgnoreCase("FLV") &&
                            !fileExtension.equalsIgnoreCase("3gp") && !fileExtension.equalsIgnoreCase("avi") &&
                            !fileExtension.equalsIgnoreCase("mov") && !fileExtension.equalsIgnoreCase("3g2")) {
                        ViewProjector.getInstance().showInWebView(fileName,
                                generatedFileName,
                                SupportSpecs.getInstance()
                                        .getActivityInstance());
                        SupportSpecs.getInstance().setContainer_ID(
                                SupportSpecs.getInstance()
                                        .getActivityInstance(),
                                SupportSpecs.getInstance()
                                        .getContainer_ID());

                    } else {
                        if (iv.getTag() != null && (int) iv.getTag() == R.drawable.default_img) {
                            if (fileExtension.equalsIgnoreCase("corrupt")) {
                                Toast.makeText(SupportSpecs.getInstance().getActivityInstance(),
                                        SupportSpecs.getInstance().getActivityInstance().getResources().getString(R.string.MSG_CORRUPTED_FILE),
                                        Toast.LENGTH_SHORT).show();
                            } else {

                                Toast.makeText(SupportSpecs.getInstance().getActivityInstance(),
                                        LocalizationHelper.getInstance().getLocaleString(
                                                SupportSpecs.getInstance().getActivityInstance(),
                                                R.string.LOCALE_MSG_UNSUPPORTED_FILE, R.string.MSG_UNSUPPORTED_FILE), Toast.LENGTH_SHORT).show();
                            }
                        } else {

                            String encodedFileName = CommonUtilities.
                                    getInstance().getEncodedFileName(generatedFileName);

                            ViewProjector.getInstance().openFile(encodedFileName, SupportSpecs.getInstance().getActivityInstance());

                        }
                    }

                    attachmentName.setText(fileName);
                    attachmentName.setVisibility(View.VISIBLE);
                }

            });

            // Close control: a red glyph at the top right whose tag holds the generated file name.
            // Delete matches that tag against each attachment's URL.
            final FrameLayout ivChart = new FrameLayout(SupportSpecs.getInstance().getActivityInstance());
            FrameLayout.LayoutParams closeChartLayoutParam = new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.WRAP_CONTENT,
                    FrameLayout.LayoutParams.WRAP_CONTENT);
            closeChartLayoutParam.gravity = Gravity.RIGHT;
            ivChart.setLayoutParams(closeChartLayoutParam);
            final TextView close_attachment = new TextView(SupportSpecs.getInstance().
                    getActivityInstance());
            close_attachment.setText(SupportSpecs.getInstance().getActivityInstance().
                    getString(R.string.SUPPORT_CLOSE_IMAGE));
            close_attachment.setTypeface(SupportSpecs.getInstance().typeFace);
            close_attachment.setTextSize(20);
            close_attachment.setTextColor(Color.RED);
            FrameLayout.LayoutParams closeAttachmentParams = new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.WRAP_CONTENT,
                    FrameLayout.LayoutParams.WRAP_CONTENT);
            // Gravity.TOP and Gravity.RIGHT share no bits, so adding them gives the same flags as
            // combining them with |.
            closeAttachmentParams.gravity = Gravity.TOP + Gravity.RIGHT;
            close_attachment.setLayoutParams(closeAttachmentParams);
            close_attachment.setGravity(Gravity.END);
            close_attachment.setGravity(Gravity.RIGHT);
            close_attachment.setTag(generatedFileName);
            ivChart.addView(close_attachment);
            // Under SPRT_HIDE_CLOSE_BTN_FOR_ATTACHMENT, the glyph is hidden only for tiles of an
            // entity with a code that came with an attachment id. setDatafromMap passes 0L, so its
            // tiles hide in that case; new uploads pass null, so they keep the glyph.
            if (AccessControlManager.getInstance().isFeatureIncluded(
                    SupportSpecs.getInstance().getActivityInstance(), "SPRT_HIDE_CLOSE_BTN_FOR_ATTACHMENT")) {
                if (serviceEntity != null && serviceEntity.getEntityCode() != null && attachmentId != null)
                    close_attachment.setVisibility(View.GONE);
            }

            // For clients other than isTRIMBLE_Client, a Resolved or Resolved-WDF entity hides the
            // whole close container on each tile built.
            if (!isTRIMBLE_Client) {
                if (serviceEntity != null && serviceEntity.getEntityStatus() != null) {
                    if (serviceEntity.getEntityStatus().equalsIgnoreCase("Resolved")
                            || serviceEntity.getEntityStatus().equalsIgnoreCase("Resolved-WDF")) {
                        ivChart.setVisibility(View.GONE);
                    }
                }
            }

            close_attachment.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    final String attachmentView = view.getTag().toString();
                    // Deletion asks for confirmation in a dialog that back presses and outside
                    // taps cannot dismiss; Cancel only closes it.
                    final AlertDialog aDialog = new AlertDialog.Builder(SupportSpecs.getInstance().
                            getActivityInstance()).create();
                    String strButtonText = SupportSpecs.getInstance().getActivityInstance().getResources().
                            getString(R.string.SUPPORT_YES);
                    String strCancelButtonText = SupportSpecs.getInstance().getActivityInstance().getResources().
                            getString(R.string.SUPPORT_CANCEL);
                    aDialog.setCancelable(false);
                    aDialog.setMessage(SupportSpecs.getInstance().getActivityInstance().getResources().
                            getString(R.string.SUPPORT_CONFIRM_DEL_MSG));

                    aDialog.setButton(DialogInterface.BUTTON_POSITIVE,
                            strButtonText,
                            new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface dialog,
                                                    final int which) {
                                    // Yes removes the first attachment whose URL equals the tag,
                                    // clearing the name label if it shows that attachment, then
                                    // sets the list on the entity and removes the tile. With
                                    // duplicate URLs only the first entry is removed; with no
                                    // match the tile is still removed.
                                    aDialog.dismiss();
                                    if (attachments != null && attachments.size() > 0) {
                                        for (int index = 0; index < attachments.size(); index++) {
                                            if (attachmentView.equals(attachments.get(index).getUrl())) {
                                                if (attachmentName.getText() != null && attachmentName.getText().toString().trim().equalsIgnoreCase(attachments.get(index).getName())) {
                                                    attachmentName.setText("");
                                                    attachmentName.setVisibility(View.GONE);
                                                }
                                                attachments.remove(index);
                                                break;
                                            }
                                        }
                                    }

                                    serviceEntity.setAttachments(attachments);
                                    deleteImage(tempLayout);
                                }

                            });
                    aDialog.setButton(DialogInterface.BUTTON_NEGATIVE,
                            strCancelButtonText,
                            new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface dialog,
                                                    final int which) {
                                    aDialog.dismiss();
                                }

                            });
                    aDialog.show();

                }
            });

            tempLayout.addView(iv);
            tempLayout.addView(ivChart);
            tempLayout.addView(chartlayout);
            // Tiles are appended in call order, so the strip shows attachments in the order their
            // uploads or loads complete.
            imagesLayout.addView(tempLayout);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Removes one tile from the strip, which lowers the count getAttachments checks.
     */
    private void deleteImage(FrameLayout tempLayout) {
        if (imagesLayout != null)
            imagesLayout.removeView(tempLayout);
    }

    /**
     * Builds tiles from the entity-activity URL map, keyed by file path with the display name as
     * value. Each entry sets the name label, so the label ends on whichever entry the HashMap
     * iteration reaches last. An image loads the stored bitmap and passes its bytes; a missing
     * bitmap gives a null-byte tile shown as corrupt. Each tile gets attachment id 0L.
     */
    private void setDatafromMap() {
        HashMap<String, String> attachmentsMap = EntityActivityHandler.getInstance().getEntityActivtyManager().getAttachmentsUrlMap();

        if (attachmentsMap != null) {

            try {
                if (attachmentsMap.size() > 0) {

                    for (Map.Entry<String, String> entry : attachmentsMap.entrySet()) {
                        String filePath = entry.getKey();
                        String attachName = entry.getValue();
                        String type = FileUtils.getExtension(attachName);
                        attachmentName.setText(attachName);
                        attachmentName.setVisibility(View.VISIBLE);
                        if (type.equalsIgnoreCase("png") || type.equalsIgnoreCase("jpg") || type.equalsIgnoreCase("jpeg")
                                || type.equalsIgnoreCase("gif") || type.equalsIgnoreCase("bmp")) {
                            Bitmap bitmap = bitmapManager.getAttachment((AppCompatActivity) getActivity(), filePath);
                            // The decoded bitmap is recompressed as JPEG at quality 100, because
                            // addBitMap takes bytes and decodes them again itself.
                            if (bitmap != null) {
                                ByteArrayOutputStream stream = new ByteArrayOutputStream();
                                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, stream);
                                addBitMap(stream.toByteArray(), attachName, filePath, 0L);
                            } else if (bitmap == null && attachName != null && filePath != null) {
                                addBitMap(null, attachName, filePath, 0L);
                            }
                        } else {
                            // Any non-null array makes addBitMap choose the icon from the
                            // extension rather than mark the tile corrupt. For these non-image
                            // types the bytes are not decoded.
                            byte[] imageInByte = new byte[10];
                            addBitMap(imageInByte, attachName, filePath, 0L);
                        }

                    }

                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Builds tiles for entity attachments typed "SRRequest" and skips other types. Images load
     * from local storage by URL; a missing bitmap gives a corrupt tile only when name, URL and id
     * are all present, and no tile otherwise. Other file types get an icon tile. A null type
     * throws, and the catch ends the loop early. With no attachments, the name label is hidden.
     */
    private void setData() {
        try {
            if (serviceEntity != null && serviceEntity.getAttachments() != null && serviceEntity.getAttachments().size() > 0) {
                for (int index = 0; index < serviceEntity.getAttachments().size(); index++) {
                    if (serviceEntity.getAttachments().get(index).getType().equalsIgnoreCase("SRRequest")) {
                        String type = FileUtils.getExtension(serviceEntity.getAttachments().get(index).getUrl());
                        // The label is set only from index 0, so if the first attachment is not
                        // SRRequest, no name is shown even when later ones are.
                        if (index == 0) {
                            attachmentName.setText(serviceEntity.getAttachments().get(0).getName());
                            attachmentName.setVisibility(View.VISIBLE);
                        }

                        if (type.equalsIgnoreCase("png") || type.equalsIgnoreCase("jpg") || type.equalsIgnoreCase("jpeg")
                                || type.equalsIgnoreCase("gif") || type.equalsIgnoreCase("bmp")) {
                            Bitmap bitmap = bitmapManager.getAttachment(SupportSpecs.getInstance().getActivityInstance(),
                                    serviceEntity.getAttachments().get(index).getUrl());
                            if (bitmap != null) {
                                ByteArrayOutputStream stream = new ByteArrayOutputStream();
                                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, stream);
                                addBitMap(stream.toByteArray(), serviceEntity.getAttachments().get(index).getName(), serviceEntity.getAttachments().
                                        get(index).getUrl(), serviceEntity.getAttachments().get(index).getId());
                            } else if (bitmap == null && serviceEntity.getAttachments().get(index).getName() != null &&
                                    serviceEntity.getAttachments().get(index).getUrl() != null) {
                                if (serviceEntity.getAttachments().get(index).getId() != null) {
                                    addBitMap(null, serviceEntity.getAttachments().get(index).getName(), serviceEntity.getAttachments().get(index).getUrl(), serviceEntity.getAttachments().get(index).getId());
                                }
                            }
                        } else {
                            byte[] imageInByte = new byte[10];
                            addBitMap(imageInByte, serviceEntity.getAttachments().get(index).getName(), serviceEntity.getAttachments().get(index).getUrl(),
                                    serviceEntity.getAttachments().get(index).getId());
                        }
                    }
                }

            } else {
                attachmentName.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Downloads SRRequest attachments when online, and the task's completion callback runs
     * copyAttachments whatever the response. The image map is first replaced with an empty
     * LinkedHashMap, so only this download's entries are copied. Offline, tiles are built straight
     * from local storage through setData.
     */
    private void downloadAttachments() {
        Bundle attachBundle = new Bundle();
        attachBundle.putString("typeOfAttachment", "SRRequest");
        DownloadImageHelper.getInstance().setmMapImages(new LinkedHashMap<String, byte[]>());
        AsyncTaskListener attachmentTask = new AsyncTaskListener() {
            @Override
            public void OnTaskCompleted(MizeResponse response) {
                copyAttachments();
            }

            @Override
            public void OnTaskStarted() {

            }

            @Override
            public void OnTaskInProgress(int percentage) {

            }
        };
        if (ConnectionManager.getInstance().isInternetAvailable(SupportSpecs.getInstance().activityInstance)) {
            SupportDownloadAttachmentsAsyncTaskPost getAttachments = new SupportDownloadAttachmentsAsyncTaskPost(SupportSpecs.getInstance().activityInstance,
                    attachBundle, attachmentTask);
            // execute starts the task; tiles for this path appear later, once copyAttachments
            // calls setData.
            getAttachments.execute();
        } else {
            setData();
        }
    }

    /**
     * Writes each downloaded entry to a local file named by its key, skipping entries with a null
     * key or null bytes, then builds tiles with setData. An exception during copying skips setData
     * as well.
     */
    public void copyAttachments() {
        try{
            Map<String, byte[]> mapImages = DownloadImageHelper.getInstance().getmMapImages();
            if (mapImages != null) {
                for (Map.Entry<String, byte[]> entry : mapImages.entrySet()) {
                    if (entry != null && entry.getKey() != null && entry.getValue() != null) {
                        bitmapManager.copyInputStreamToFile(SupportSpecs.getInstance().getActivityInstance(),
                                entry.getValue(), entry.getKey());
                    }
                }

            }
            setData();
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Looks up brand properties by fully qualified class name; a missing entry falls back to a new
     * empty object.
     */
    private void initBrandPropertiesObject() {
        mzSupportBrandProps =
                (MZSupportBrandProperties) SupportSpecs.getInstance().brandManager.getBrandingProperties(
                        "com.selvimex.domain.branding.MZSupportBrandProperties");
        if (mzSupportBrandProps == null) {
            mzSupportBrandProps = new MZSupportBrandProperties();
        }

    }

    /**
     * Applies each brand value only when it is non-null and not empty. Colors go through
     * Color.parseColor, for example "#1A73E8", which throws IllegalArgumentException for a string
     * it cannot parse. Sizes go through Float.parseFloat into TextView.setTextSize, so "16"
     * becomes 16 sp.
     */
    private void applyBranding(View v) {
        //left arrow icon
        if (mzSupportBrandProps.getLeftArrowFontImg() != null && !mzSupportBrandProps.getLeftArrowFontImg().equals("")) {
            BrandingHelper.getInstance().changeBrandIcon(leftArrowIcon, mzSupportBrandProps.getLeftArrowFontImg(),
                    SupportSpecs.getInstance().getActivityInstance());

        }
        if (mzSupportBrandProps.getArrowFontImgColor() != null && !mzSupportBrandProps.getArrowFontImgColor().equals("")) {
            leftArrowIcon.setTextColor(Color.parseColor(mzSupportBrandProps.getArrowFontImgColor()));
        }
        if (mzSupportBrandProps.getArrowFontImgSize() != null && !mzSupportBrandProps.getArrowFontImgSize().equals("")) {
            leftArrowIcon.setTextSize(Float.parseFloat(mzSupportBrandProps.getArrowFontImgSize()));
        }
        //right arrow icon
        if (mzSupportBrandProps.getRightArrowFontImg() != null && !mzSupportBrandProps.getRightArrowFontImg().equals("")) {
            BrandingHelper.getInstance().changeBrandIcon(rightArrowIcon, mzSupportBrandProps.getRightArrowFontImg(),
                    SupportSpecs.getInstance().getActivityInstance());

        }

        // The right arrow takes the shared arrow size; the arrow color above is applied to the
        // left arrow.
        if (mzSupportBrandProps.getArrowFontImgSize() != null && !mzSupportBrandProps.getArrowFontImgSize().equals("")) {
            rightArrowIcon.setTextSize(Float.parseFloat(mzSupportBrandProps.getArrowFontImgSize()));
        }

        //information header
        if (mzSupportBrandProps.getInformationHeaderTextColor() != null && !mzSupportBrandProps.getInformationHeaderTextColor().equals("")) {
            attachmentsInfoHeader.setTextColor(Color.parseColor(mzSupportBrandProps.getInformationHeaderTextColor()));

        }

        if (mzSupportBrandProps.getInformationHeaderTextSize() != null && !mzSupportBrandProps.getInformationHeaderTextSize().equals("")) {
            attachmentsInfoHeader.setTextSize(Float.parseFloat(mzSupportBrandProps.getInformationHeaderTextSize()));
        }

        //mandatory field
        if (mzSupportBrandProps.getMandatoryFieldTextColor() != null && !mzSupportBrandProps.getMandatoryFieldTextColor().equals("")) {
            req_new_attach_txt_mandatory_field.setTextColor(Color.parseColor(mzSupportBrandProps.getMandatoryFieldTextColor()));
        }

        if (mzSupportBrandProps.getMandatoryFieldTextSize() != null && !mzSupportBrandProps.getMandatoryFieldTextSize().equals("")) {
            req_new_attach_txt_mandatory_field.setTextSize(Float.parseFloat(mzSupportBrandProps.getMandatoryFieldTextSize()));
        }
        //section number
        if (mzSupportBrandProps.getSectionNumberTextColor() != null && !mzSupportBrandProps.getSectionNumberTextColor().equals("")) {
            tv_cc_home_section_name.setTextColor(Color.parseColor(mzSupportBrandProps.getSectionNumberTextColor()));
        }

        if (mzSupportBrandProps.getSectionNumberTextSize() != null && !mzSupportBrandProps.getSectionNumberTextSize().equals("")) {
            tv_cc_home_section_name.setTextSize(Float.parseFloat(mzSupportBrandProps.getSectionNumberTextSize()));

        }
        //edit attachments label
        if (mzSupportBrandProps.getNewInfoLabelTextColor() != null && !mzSupportBrandProps.getNewInfoLabelTextColor().equals("")) {
            su_new_req_txt_edit_attachments.setTextColor(Color.parseColor(mzSupportBrandProps.getNewInfoLabelTextColor()));
        }
        if (mzSupportBrandProps.getNewInfoLabelTextSize() != null && !mzSupportBrandProps.getNewInfoLabelTextSize().equals("")) {
            su_new_req_txt_edit_attachments.setTextSize(Float.parseFloat(mzSupportBrandProps.getNewInfoLabelTextSize()));
        }
        //attachment text image
        if (mzSupportBrandProps.getAttachmentTextImage() != null && !mzSupportBrandProps.getAttachmentTextImage().equals("")) {
            BrandingHelper.getInstance().changeBrandIcon(uploadIcon, mzSupportBrandProps.getAttachmentTextImage(),
                    SupportSpecs.getInstance().getActivityInstance());

        }
        if (mzSupportBrandProps.getAttachmentTextImageColor() != null && !mzSupportBrandProps.getAttachmentTextImageColor().equals("")) {
            uploadIcon.setTextColor(Color.parseColor(mzSupportBrandProps.getAttachmentTextImageColor()));

        }
        if (mzSupportBrandProps.getAttachmentTextImageSize() != null && !mzSupportBrandProps.getAttachmentTextImageSize().equals("")) {
            uploadIcon.setTextSize(Float.parseFloat(mzSupportBrandProps.getAttachmentTextImageSize()));

        }
        //button text
        if (mzSupportBrandProps.getButtonTextColor() != null && !mzSupportBrandProps.getButtonTextColor().equals("")) {
            // Button color and size go to save and the find button; submit gets only the
            // CXBranding color below.
            btnSave.setTextColor(Color.parseColor(mzSupportBrandProps.getButtonTextColor()));
            btnFindAttachment.setTextColor(Color.parseColor(mzSupportBrandProps.getButtonTextColor()));
        }
        if (mzSupportBrandProps.getButtonTextSize() != null && !mzSupportBrandProps.getButtonTextSize().equals("")) {
            btnSave.setTextSize(Float.parseFloat(mzSupportBrandProps.getButtonTextSize()));
            btnFindAttachment.setTextSize(Float.parseFloat(mzSupportBrandProps.getButtonTextSize()));

        }

        //short description

        if (mzSupportBrandProps.getShortDescriptionTextColor() != null && !mzSupportBrandProps.getShortDescriptionTextColor().equals("")) {
            text_new_registration_attachment_types_hint.setTextColor(Color.parseColor(mzSupportBrandProps.getShortDescriptionTextColor()));
        }
        if (mzSupportBrandProps.getShortDescriptionTextSize() != null && !mzSupportBrandProps.getShortDescriptionTextSize().equals("")) {
            text_new_registration_attachment_types_hint.setTextSize(Float.parseFloat(mzSupportBrandProps.getShortDescriptionTextSize()));
        }
        // CXBranding button colors are applied unconditionally after the property-driven values,
        // and the find layout call also passes uploadIcon.
        CXBranding.getInstance().setButtonColor(SupportSpecs.getInstance().getActivityInstance(),
                btnSave);
        CXBranding.getInstance().setButtonColor(SupportSpecs.getInstance().getActivityInstance(),
                btnFindAttachment);
        CXBranding.getInstance().setButtonColor(SupportSpecs.getInstance().getActivityInstance(), ll_find_attachment,
                null, uploadIcon);
        CXBranding.getInstance().setButtonColor(SupportSpecs.getInstance().getActivityInstance(),
                btnSubmit);
    }

    /**
     * Replaces label text with localized display values looked up by keys from string resources; a
     * null lookup keeps the current text. In header-object mode, the attachments label overrides
     * the title setUpSectionHeader set, when a value exists.
     */
    public void displayLocaleLabels(View v) {
        if ((LocalizationHelper.getInstance().getLabelDisplayValue(getResources().
                getString(R.string.SUPPORT_LOCAL_LABEL_REQUIRED))) != null) {
            req_new_attach_txt_mandatory_field.setText(LocalizationHelper.getInstance().getLabelDisplayValue(getResources().
                    getString(R.string.SUPPORT_LOCAL_LABEL_REQUIRED)));
        }

        if ((LocalizationHelper.getInstance().getLabelDisplayValue(getResources().
                getString(R.string.SUPPORT_LOCAL_LABEL_ATTACHMENTS))) != null) {
            attachmentsInfoHeader.setText(LocalizationHelper.getInstance().getLabelDisplayValue(getResources().
                    getString(R.string.SUPPORT_LOCAL_LABEL_ATTACHMENTS)));
        }
        if ((LocalizationHelper.getInstance().getLabelDisplayValue(getResources().
                getString(R.string.SUPPORT_LOCAL_LABEL_EDIT_ATTACHMNT))) != null) {
            su_new_req_txt_edit_attachments.setText(LocalizationHelper.getInstance().getLabelDisplayValue(getResources().
                    getString(R.string.SUPPORT_LOCAL_LABEL_EDIT_ATTACHMNT)));
        }
        if ((LocalizationHelper.getInstance().getLabelDisplayValue(getResources().
                getString(R.string.SUPPORT_LOCAL_LABEL_FIND_ATTACHMNT))) != null) {
            btnFindAttachment.setText(LocalizationHelper.getInstance().getLabelDisplayValue(getResources().
                    getString(R.string.SUPPORT_LOCAL_LABEL_FIND_ATTACHMNT)));
        }

        if ((LocalizationHelper.getInstance().getLabelDisplayValue(getResources().
                getString(R.string.SUPPORT_LOCAL_LABEL_BTN_SAVE))) != null) {
            btnSave.setText(LocalizationHelper.getInstance().getLabelDisplayValue(getResources().
                    getString(R.string.SUPPORT_LOCAL_LABEL_BTN_SAVE)));
        }

    }

    /**
     * Asks before picking over mobile data: Yes opens the picker and Cancel closes the dialog. The
     * button labels are fixed strings rather than resources.
     */
    private void showCellularNetworkDialog(String className) {
        final AlertDialog alertDialog = new AlertDialog.Builder(getActivity()).create();
        alertDialog.setTitle(getActivity().getResources().getString(R.string.str_mobile_data_alert_title));

        alertDialog.setMessage(getActivity().getResources().getString(R.string.str_mobile_data_alert));
        alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, "Yes",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        goToPickPhoto();
                    }
                });
        alertDialog.setButton(DialogInterface.BUTTON_NEGATIVE, "Cancel",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        alertDialog.dismiss();
                    }
                });
        alertDialog.show();
    }
}

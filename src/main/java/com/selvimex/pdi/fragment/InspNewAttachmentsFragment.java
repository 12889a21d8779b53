/*
 * Shows the attachments page of an inspection form, lists the existing attachments as tappable
 * tiles in a horizontal strip, and lets the user pick, capture or annotate files, which it uploads
 * and records on the form. onCreateView binds the views and picks one of two loading paths. With
 * the ENTITY_ACTIVITY feature it downloads entity-activity attachments and offers a separate
 * server save. Otherwise it downloads the form's attachments and writes their bytes to local files
 * before drawing them. A picked file goes through onActivityResult, an optional image editor, a
 * size check and uploadAttachment, which appends it to the attachments list and draws it with
 * addBitMap. The attachments list is only assigned in onResume, so uploads and deletes depend on
 * onResume having run first, and the list is written back to the form after each change.
 */
package com.selvimex.pdi.fragment;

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
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.selvimex.AsyncTaskListener;
import com.selvimex.CommonUtilities;
import com.selvimex.androidutils.FileManager.FileUtils;
import com.selvimex.androidutils.Utils;
import com.selvimex.androidutils.actionbar.NavigationHandler;
import com.selvimex.androidutils.attachments.AttachmentDetails;
import com.selvimex.androidutils.attachments.AttachmentListener;
import com.selvimex.androidutils.attachments.AttachmentManager;
import com.selvimex.androidutils.attachments.ViewProjector;
import com.selvimex.androidutils.brandingmanager.CXBranding;
import com.selvimex.androidutils.localization.LocalizationHelper;
import com.selvimex.androidutils.networkconnection.ConnectionManager;
import com.selvimex.bitmapmanager.BitmapManager;
import com.selvimex.bitmapmanager.BitmapUploadListener;
import com.selvimex.common.InspDownloadImageHelper;
import com.selvimex.common.InspectionActionHandler;
import com.selvimex.common.InspectionSpecs;
import com.selvimex.domain.MizeResponse;
import com.selvimex.domain.ResponseMeta;
import com.selvimex.domain.appmsg.AppMessage;
import com.selvimex.domain.common.EntityActivity;
import com.selvimex.domain.common.EntityAttachment;
import com.selvimex.domain.common.EntityRelation;
import com.selvimex.domain.form.MZUploadFile;
import com.selvimex.domain.home.HomeList;
import com.selvimex.domain.inspection.InspectionForm;
import com.selvimex.domain.product.ProductAttachment;
import com.selvimex.domain.relatedentity.Relation;
import com.selvimex.entityactivity.EntityActivityHandler;
import com.selvimex.entityactivity.ImageDownloadListener;
import com.selvimex.pdi.R;
import com.selvimex.pdi.activity.InspectionNewActivity;
import com.selvimex.pdi.activity.MainActivity;
import com.selvimex.pdi.web.InspDownloadAttachmentsAsyncTaskPost;
import com.selvimex.privileges.cc_privileges.AccessControlManager;
import com.xinlan.imageeditlibrary.editimage.EditImageActivity;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.commons.io.FilenameUtils;
import org.json.JSONArray;
import org.json.JSONException;

/**
 * Placed inside InspectionNewActivity's container as the last page of the form; it drives that
 * activity's header, arrows and action bar and reads its form from MainActivity rather than owning
 * either.
 */
public class InspNewAttachmentsFragment extends Fragment {

    /**
     * Request code for the image editor, kept apart from the chooser's code 0 so onActivityResult
     * can tell an edited image from a fresh pick.
     */
    private static final int EDIT_IMAGE_REQUEST_CODE = 1099;
    /**
     * Label under the strip holding one attachment name: set to the first attachment on load, to a
     * tapped tile's name, and cleared when the attachment it names is deleted.
     */
    TextView attachmentName;
    /**
     * Created in onCreateView and used for uploads, for writing local copies of attachment bytes
     * and for reading them back as bitmaps.
     */
    public BitmapManager bitmapManager;
    TextView uploadIcon;
    Button btnFindAttachment,save_activity_attachments_btn;
    Button btnSave;
    /**
     * Built in code rather than taken from the layout; each attachment becomes one FrameLayout
     * child, so its child count is what the 25-item cap is measured against.
     */
    private LinearLayout imagesLayout;
    private HorizontalScrollView hscrollView;
    private TextView insp_edit_attachments;
    private TextView txt_attachment_types_hint;
    /**
     * Working list of the form's attachments; assigned in onResume, appended by uploadAttachment,
     * trimmed by the delete dialog, and set back on the form after each change.
     */
    List<EntityAttachment> attachments;
    /**
     * Number of fetch callbacks completed for the current multi-select; reset at the start of each
     * multi-select result and added to the strip's child count for the cap check.
     */
    int countAttachment = 0;
    /**
     * Set when one item of a multi-select is over the size limit; reset per selection and read by
     * the loop that walks the selected items.
     */
    boolean isLimitReached = false;
    /**
     * Chooses how a tapped tile opens: false sends every tap to the file opener, true sends
     * non-video files to a web view.
     */
    private boolean showInWebView = false;
    /**
     * Form fetched from MainActivity in onCreateView; menu actions, uploads, deletes and the
     * entity-activity save all act on this reference.
     */
    InspectionForm inspectionForm;
    /**
     * Wrapper around the entity-activity upload button; it is only made visible when
     * ENTITY_ACTIVITY is enabled.
     */
    View save_activity_attachments;


    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The layout is inflated without attaching it; the fragment manager attaches the returned
        // view.
        View view = inflater.inflate(R.layout.insp_new_attachments, container, false);
        // Binding must come first, because displayLocaleLabels and the hscrollView.addView call
        // below both dereference the bound views.
        initializeViews(view);
        setUpActionBar();
        setUpHeaderLayout();
        setHasOptionsMenu(true);
        displayLocaleLabels();
        // The form must be fetched before the loading paths below run, because setData, the menu
        // and checkModeAndDisplay all read it.
        inspectionForm = MainActivity.getMainActivityInstance().getInspectionForm();
        // FILL_PARENT width with WRAP_CONTENT height lets the strip grow sideways inside the
        // horizontal scroll view as tiles are added.
        imagesLayout = new LinearLayout(InspectionSpecs.getInstance().getActivityInstance());
        imagesLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        imagesLayout.setHorizontalScrollBarEnabled(true);
        hscrollView.addView(imagesLayout);


        Object attachment = BitmapManager.attachment;
        // initializing BitmapManager
        bitmapManager = new BitmapManager(InspectionSpecs.getInstance().getActivityInstance());
        // The find button and the upload icon share one action, so the cap and network checks in
        // getAttachments apply to both.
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
        // The left arrow moves back to the comments page; the activity's arrows are shared views,
        // so each page replaces their listeners.
        InspectionNewActivity.getInstance().leftArrowIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NavigationHandler.getInstance().navigateToFragment(InspectionSpecs.getInstance().getContainer_ID(),
                        getFragmentManager(), getFragmentManager().beginTransaction(), new InspNewCommentsFragment());
            }
        });
        // The right arrow gets an empty listener because this is the last page, and it is also
        // hidden in setUpHeaderLayout and onResume.
        InspectionNewActivity.getInstance().rightArrowIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        // Saves the form as it stands; unlike the menu save, it does not call
        // getChangedInspectionForm first.
        btnSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                InspectionActionHandler.getInstance().saveInspectionForm(inspectionForm);
            }
        });
        // With ENTITY_ACTIVITY the attachments come from the entity-activity items and are saved
        // through saveAttachments; without it they come from downloadAttachments and are saved
        // with the form.
        if (AccessControlManager.getInstance().
                isFeatureIncluded(MainActivity.getInstance(),
                        "ENTITY_ACTIVITY")) {
            ArrayList<HomeList> homeList=EntityActivityHandler.getInstance().getEntityAttachmentsHomeList
                    (InspectionActionHandler.getInstance().entityActivityItemsList);
            save_activity_attachments.setVisibility(View.VISIBLE);
            save_activity_attachments_btn.setText("Upload Attachment");
            // Starts the entity-activity download; tiles are drawn later by setDatafromMap once
            // the listener reports the download has finished.
            downloadAllAttachments(homeList);
            save_activity_attachments_btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    saveAttachments();
                }
            });
        }else downloadAttachments();
        // Runs after all listeners are set, so non-editable mode can disable the controls that
        // were just wired.
        checkModeAndDisplay();
        return view;
    }

    /**
     * The editable decision comes from the form's status; the entity-lock check runs afterwards
     * and can only tighten it, never re-enable controls.
     */
    private void checkModeAndDisplay() {
        if (inspectionForm!=null &&inspectionForm.getInspectionStatus() != null) {
            if (InspectionSpecs.getInstance().isFormEditable(inspectionForm.getInspectionStatus())) {
                handleFieldsEditMode();
            } else {
                handleFieldsNonEditableMode();
            }
        }
        // With ENABLE_ENTITY_LOCK on, a saved form outside the entity lock becomes read-only even
        // when its status would allow editing.
        if (inspectionForm!=null && inspectionForm.getId() != null &&
                String.valueOf(inspectionForm.getId()) != null) {
            if (AccessControlManager.getInstance().isFeatureIncluded(InspectionSpecs.getActivityInstance(), "ENABLE_ENTITY_LOCK")) {
                if (MainActivity.getMainActivityInstance().isOutsideEntityLock) {
                    handleFieldsNonEditableMode();
                }
            }
        }
    }

    /**
     * Read-only mode blocks new picks through both entry points and hides the save button; delete
     * icons are handled separately in addBitMap.
     */
    private void handleFieldsNonEditableMode() {
        uploadIcon.setEnabled(false);
        btnFindAttachment.setEnabled(false);
        btnSave.setVisibility(View.GONE);
    }

    private void handleFieldsEditMode() {
    }

    /**
     * Uses the host activity's shared header; the right arrow is hidden and the page label reads 7
     * of 7, marking this as the final page.
     */
    private void setUpHeaderLayout() {
        InspectionNewActivity.getInstance().commonHeader.setVisibility(View.VISIBLE);
        InspectionNewActivity.getInstance().headerTitle.
                setText(LocalizationHelper.getInstance().getLocaleString(InspectionSpecs.getInstance().getActivityInstance(),
                        R.string.Label_Attachments, R.string.ATTACHMENTS_TITLE));
        InspectionNewActivity.getInstance().rightArrowIcon.setVisibility(View.INVISIBLE);
        InspectionNewActivity.getInstance().pageNoTXt.setText(R.string.INSP_PAGE_LABEL_NO_7_OF_7);
    }

    /**
     * Each label is resolved by LocalizationHelper from a pair of string resources.
     */
    private void displayLocaleLabels() {
        insp_edit_attachments.setText(LocalizationHelper.getInstance()
                        .getLocaleString(InspectionSpecs.getInstance().getActivityInstance(), R.string.Label_Edit_Attch,
                                R.string.INSP_EDIT_ATTACHMENTS));
        btnFindAttachment.setText(LocalizationHelper.getInstance()
                        .getLocaleString(InspectionSpecs.getInstance().getActivityInstance(), R.string.Label_Find_Attachment,
                                R.string.INSP_FIND_ATTACHMENTS));
        btnSave.setText(LocalizationHelper.getInstance()
                .getLocaleString(InspectionSpecs.getInstance().getActivityInstance(), R.string.Label_Save,
                        R.string.Save));
    }

    /**
     * Registering the current fragment lets NavigationHandler know which page is on screen after
     * returning from the chooser or the editor.
     */
    @Override
    public void onResume() {
        super.onResume();
        NavigationHandler.getInstance().setCurrentFragment(this);
        InspectionNewActivity.getInstance().rightArrowIcon.setVisibility(View.INVISIBLE);
        // When the form has attachments, the same list is reused so additions land in it directly;
        // otherwise a new list is created, and uploadAttachment sets it on the form after the
        // first upload.
        if (inspectionForm.getAttachments()!=null && inspectionForm.getAttachments().size() > 0) {
            attachments = inspectionForm.getAttachments();
        } else {
            attachments = new ArrayList<>();
        }
    }

    /**
     * The right arrow is shared with other pages, so it is made visible again whenever this page
     * stops being in front.
     */
    @Override
    public void onPause() {
        super.onPause();
        InspectionNewActivity.getInstance().rightArrowIcon.setVisibility(View.VISIBLE);
    }

    /**
     * Takes the text after the last dot, and returns an empty string when there is no dot or the
     * only dot starts the name: "photo.final.JPG" gives "JPG", ".hidden" gives "", "readme" gives
     * "", and "name." gives "".
     */
    public static String getFileExtension(String file) {
        return ((file.lastIndexOf(".") == -1 || (file.lastIndexOf(".") == 0)) ? "" : file.substring(file.lastIndexOf(".") + 1));
    }

    /**
     * Each known menu id is handled here and returns true, even when a guard skips the action; any
     * other id returns false.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        super.onOptionsItemSelected(item);
        // For a form that already has an id, getChangedInspectionForm runs before the save; a new
        // form goes straight to save.
        if (item.getItemId() == R.id.saveItem) {
            if (inspectionForm != null && inspectionForm.getId() != null) {
                InspectionActionHandler.getInstance().getChangedInspectionForm(inspectionForm);
                InspectionActionHandler.getInstance().saveInspectionForm(inspectionForm);
            } else {
                InspectionActionHandler.getInstance().saveInspectionForm(inspectionForm);
            }
            return true;
        } else if (item.getItemId() == R.id.submit) {
            // Submit follows the same pattern as save: changes are gathered first only for a form
            // with an id.
            if (inspectionForm != null && inspectionForm.getId() != null) {
                InspectionActionHandler.getInstance().getChangedInspectionForm(inspectionForm);
                InspectionActionHandler.getInstance().submitInspectionForm(inspectionForm);
            } else {
                InspectionActionHandler.getInstance().submitInspectionForm(inspectionForm);
            }
            return true;
        } else if (item.getItemId() == R.id.inspectItem) {
            // The inspect action follows the same pattern: changes are gathered first only for a
            // form with an id.
            if (inspectionForm != null && inspectionForm.getId() != null) {
                InspectionActionHandler.getInstance().getChangedInspectionForm(inspectionForm);
                InspectionActionHandler.getInstance().doInspection(inspectionForm);
            } else {
                InspectionActionHandler.getInstance().doInspection(inspectionForm);
            }
            return true;
        } else if (item.getItemId() == R.id.copy) {
            // Copy, delete and offline download pass the form on without the id check used by the
            // other actions.
            InspectionActionHandler.getInstance().openInCopyMode(inspectionForm);
            return true;
        } else if (item.getItemId() == R.id.delete) {
            InspectionActionHandler.getInstance().confirmDelete(inspectionForm);
            return true;
        } else if (item.getItemId() == R.id.download) {
            InspectionActionHandler.getInstance().downloadFormOffline((AppCompatActivity) getActivity(), inspectionForm);
            return true;
        } else if (item.getItemId() == R.id.printPdf) {
            // The PDF is requested by form id and service path, so nothing is printed for an
            // unsaved form.
            if (inspectionForm != null && inspectionForm.getId() != null) {
                Bundle bundle = new Bundle();
                bundle.putString("formId", String.valueOf(inspectionForm.getId()));
                bundle.putString("serviceUrl", "/inspectionForm/generatePdf");
                InspectionActionHandler.getInstance().formPrintPdf((AppCompatActivity) getActivity(), bundle, false);
            }
            return true;
        } else if (item.getItemId() == R.id.printBlankPdf) {
            if (inspectionForm != null && inspectionForm.getId() != null) {
                Bundle bundle = new Bundle();
                bundle.putString("formId", String.valueOf(inspectionForm.getId()));
                bundle.putString("serviceUrl", "/inspectionForm/generatePdf");
                // Same request as the PDF print, plus the printBlankPdf flag.
                bundle.putBoolean("printBlankPdf", true);
                InspectionActionHandler.getInstance().formPrintPdf((AppCompatActivity) getActivity(), bundle, false);
            }
            return true;
        } else if (item.getItemId() == R.id.createQuote) {
            if (inspectionForm != null && inspectionForm.getId() != null) {
                // Creating a quote also needs a saved form; without an id the menu item does
                // nothing.
                InspectionActionHandler.getInstance().createQuote(inspectionForm);
            }
            return true;
        } else if (item.getItemId() == R.id.approve) {
            if (inspectionForm != null && inspectionForm.getId() != null) {
                // The status is changed on the form before the save, so the save sends "Approved"
                // with the rest of the form.
                inspectionForm.setInspectionStatus("Approved");
                if (inspectionForm != null && inspectionForm.getId() != null) {
                    InspectionActionHandler.getInstance().getChangedInspectionForm(inspectionForm);
                    InspectionActionHandler.getInstance().saveInspectionForm(inspectionForm);
                } else {
                    InspectionActionHandler.getInstance().saveInspectionForm(inspectionForm);
                }

            }
            return true;
        }
        return false;
    }

    /**
     * Entry point for both attachment buttons; it does nothing when the strip has not been
     * created.
     */
    private void getAttachments() {
        if (imagesLayout != null) {
            // The cap counts tiles already in the strip: with 25 tiles the dialog is shown and no
            // chooser opens, while with 24 the chooser opens.
            if (imagesLayout.getChildCount() < 25) {
                // With internet and Wi-Fi the chooser opens at once; with internet but no Wi-Fi
                // the user confirms first; with no internet the chooser opens without a prompt.
                if (ConnectionManager.getInstance().isInternetAvailable(InspectionSpecs
                        .getInstance().getActivityInstance())) {
                    if (ConnectionManager.getInstance().isWifiEnabled(InspectionSpecs
                            .getInstance().getActivityInstance())) {
                        goToPickPhoto();
                    }else{
                        showCellularNetworkDialog("");
                    }
                } else {
                    goToPickPhoto();
                }
            } else {
                CommonUtilities.getInstance().showDialog(InspectionSpecs.
                                getInstance().activityInstance,
                        null,InspectionSpecs.getInstance().activityInstance
                                .getString(R.string.info),
                        InspectionSpecs.getInstance().activityInstance.getResources()
                                .getString(R.string.MAX_ATTACH_LIMIT_MSG) + " 25 " +
                                InspectionSpecs.getInstance().activityInstance.getResources()
                                        .getString(R.string.ATTACHMENTS),
                        InspectionSpecs.getInstance().activityInstance
                                .getString(R.string.ok));
            }
        }
    }

    /**
     * The Yes button opens the chooser and Cancel just closes the dialog; the title and text come
     * from resources, not from the argument.
     */
    private void showCellularNetworkDialog(String message) {
        final AlertDialog alertDialog = new AlertDialog.Builder(getActivity()).create();
        alertDialog.setTitle(getActivity().getResources().getString(R.string.str_mobile_data_alert_title));
        alertDialog.setMessage(getActivity().getResources().getString(R.string.str_mobile_data_alert));
        alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, "Yes", new DialogInterface
                .OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                goToPickPhoto();
            }
        });
        alertDialog.setButton(AlertDialog.BUTTON_NEGATIVE, "Cancel", new DialogInterface
                .OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                alertDialog.dismiss();
            }
        });
        alertDialog.show();
    }

    /**
     * Before leaving for the chooser, the current container id is stored as the attachment
     * container, and onActivityResult restores it on return.
     */
    private void goToPickPhoto() {
        InspectionSpecs.getInstance().setAttachmentContainerID(InspectionSpecs.getInstance().getActivityInstance()
                ,InspectionSpecs
                .getInstance().getContainer_ID());
        if (InspectionNewActivity.getInstance() != null) {
            // Registers this instance with the activity so the activity can reach this fragment
            // while the chooser is open.
            InspectionNewActivity.getInstance().inspNewAttachmentsFragment = this;
        }
        // Request code 0 is the value onActivityResult checks for chooser results.
        startActivityForResult(AttachmentManager.getInstance().getAttachmentChooserIntent
                (InspectionSpecs.getInstance().getActivityInstance()), 0);
    }

    /**
     * Handles two request codes: 0 for the chooser, camera or video capture, and
     * EDIT_IMAGE_REQUEST_CODE for the annotated image returned by the editor.
     */
    @Override
    public void onActivityResult(final int requestCode, int resultCode, final Intent returnedIntent) {
        try {
            if (requestCode == 0) {
                if (resultCode == Activity.RESULT_OK) {
                    // The container id saved by goToPickPhoto is restored on success and on cancel
                    // alike.
                    InspectionSpecs.getInstance().setContainer_ID(InspectionSpecs.getInstance().
                            getAttachActivityInstance(), InspectionSpecs.getInstance().getAttachContainerID());
                    // With FEATURE_IMAGE_ANNOTATION on, images go to the editor first and are
                    // uploaded only when its result comes back.
                    final boolean isImageAnnotationEnable = AccessControlManager.getInstance().
                            isFeatureIncluded(MainActivity.getInstance(), "FEATURE_IMAGE_ANNOTATION");
                    // Result sources are tried in order: picked data or clip data, then a camera
                    // image file, then a recorded video file.
                    if ((returnedIntent != null && returnedIntent.getData() != null) || (returnedIntent != null && returnedIntent.getClipData() != null)) {
                        if (returnedIntent.getClipData() != null && returnedIntent.getClipData().getItemCount() > 0) {
                            // The counters are reset per selection, so the cap check counts only
                            // callbacks from this batch.
                            countAttachment = 0;
                            isLimitReached = false;
                            for (int i = 0; i < returnedIntent.getClipData().getItemCount(); i++) {
                                //------single image------
                                final String type = FileUtils.getFileExtension(MainActivity.getInstance(), returnedIntent.getClipData().getItemAt(0).getUri());
                                // Only a one-item selection of png, jpg, jpeg, gif or bmp with
                                // annotation on goes to the editor; every other case fetches and
                                // uploads each item in turn.
                                if (returnedIntent.getClipData().getItemCount() == 1 && type != null && isImageAnnotationEnable && (type.equalsIgnoreCase("png") || type.equalsIgnoreCase("jpg")
                                        || type.equalsIgnoreCase("jpeg") || type.equalsIgnoreCase("gif") || type.equalsIgnoreCase("bmp"))) {
                                    File file = FileUtils.getFile(MainActivity.getInstance(),
                                            returnedIntent.getClipData().getItemAt(0).getUri());
                                    String inputPath;
                                    // When no local file can be resolved for the URI, the raw
                                    // content URI string is passed to the editor instead.
                                    if (file == null)
                                         inputPath = returnedIntent.getClipData().getItemAt(0).getUri().toString();
                                        else
                                         inputPath = Uri.fromFile(file).toString();
                                    // The editor writes its output to a new image file, and that
                                    // output path is what the editor result carries back.
                                    String outputPath = Uri.fromFile(FileUtils.createImageFile(InspectionSpecs
                                            .getInstance().getActivityInstance())).toString();
                                    EditImageActivity.start(InspectionSpecs
                                            .getInstance().getActivityInstance(), inputPath, outputPath, EDIT_IMAGE_REQUEST_CODE);
                                }
                                else {
                                    // Each item is fetched with its own listener, and the cap and
                                    // size checks run when that item's fetch completes.
                                    AttachmentManager.getInstance().fetchAttachment(getActivity(), returnedIntent.getClipData().getItemAt(i).getUri(), new AttachmentListener() {
                                        @Override
                                        public void onAttachmentFetchingStarted() {
                                        }

                                        @Override
                                        public void onAttachmentFetchingCompleted(AttachmentDetails attachmentDetails) {
                                            // The count is raised before the check: with 23 tiles
                                            // and three items, the first two reach totals of 24
                                            // and 25 and upload, while the third reaches 26 and
                                            // shows the limit dialog.
                                            countAttachment++;
                                            if (imagesLayout != null && (imagesLayout.getChildCount() + countAttachment) <= 25) {
                                                // A size of 50 or more shows the warning and sets
                                                // the flag; only smaller sizes are uploaded.
                                                if (attachmentDetails.getFileSize() < 50) {
                                                    uploadAttachment(attachmentDetails.getFile_path(), attachmentDetails.getBytes(),
                                                            attachmentDetails.getFileName(), attachmentDetails.getFileExtension());
                                                } else {
                                                    Utils.getInstance().showAttachmentSizeWarning(getActivity(),
                                                            attachmentDetails.getFileSize());
                                                    // Set only for an oversize file; the limit-dialog
                                                    // branch above does not set it.
                                                    isLimitReached = true;
                                                }

                                            } else {
                                                CommonUtilities.getInstance().showDialog(InspectionSpecs.
                                                                getInstance().activityInstance,
                                                        null,InspectionSpecs.getInstance().activityInstance
                                                                .getString(R.string.REGISTRATION_INFO),
                                                        InspectionSpecs.getInstance().activityInstance.getResources()
                                                                .getString(R.string.MAX_ATTACH_LIMIT_MSG) + " 25 " +
                                                                InspectionSpecs.getInstance().activityInstance.getResources()
                                                                        .getString(R.string.ATTACHMENTS),
                                                        InspectionSpecs.getInstance().activityInstance
                                                                .getString(R.string.REGISTRATION_OK));
                                            }
                                        }
                                    });
                                }
                                // The loop only stops early if an oversize callback has already
                                // run by the time the flag is checked.
                                if (isLimitReached) break;
                            }
                        } else //------single image------
                            if (returnedIntent != null && returnedIntent.getData() != null) {
                                // Single-item picks go to the editor for images when annotation is
                                // on, and otherwise go straight to fetch and upload.
                                String type = null;
                                try {
                                    type = FileUtils.getFileExtension(MainActivity.getInstance(), returnedIntent.getData());
                                    // The same image extensions as the multi-select case are used,
                                    // so a single bmp pick with annotation also goes to the
                                    // editor.
                                    if (isImageAnnotationEnable && type != null && (type.equalsIgnoreCase("png") || type.equalsIgnoreCase("jpg")
                                            || type.equalsIgnoreCase("jpeg") || type.equalsIgnoreCase("gif") || type.equalsIgnoreCase("bmp"))) {
                                        File file = FileUtils.getFile(MainActivity.getInstance(),
                                                returnedIntent.getData());
                                        String inputPath;
                                        if (file == null)
                                             inputPath = returnedIntent.getData().toString();
                                            else
                                             inputPath = Uri.fromFile(file).toString();
                                        String outputPath = Uri.fromFile(
                                                FileUtils.createImageFile(
                                                        InspectionSpecs.getInstance().getActivityInstance())).toString();
                                        EditImageActivity.start(InspectionSpecs
                                                .getInstance().getActivityInstance(), inputPath, outputPath, EDIT_IMAGE_REQUEST_CODE);
                                    } else {
                                        // The whole intent is handed to the fetcher here, rather
                                        // than a single URI as in the multi-select case.
                                        AttachmentManager.getInstance().fetchAttachment(getActivity(), returnedIntent, new AttachmentListener() {
                                            @Override
                                            public void onAttachmentFetchingStarted() {
                                            }

                                            @Override
                                            public void onAttachmentFetchingCompleted(AttachmentDetails attachmentDetails) {
                                                if (attachmentDetails.getFileSize() < 50) {
                                                    uploadAttachment(attachmentDetails.getFile_path(), attachmentDetails.getBytes(),
                                                            attachmentDetails.getFileName(), attachmentDetails.getFileExtension());
                                                } else {
                                                    Utils.getInstance().showAttachmentSizeWarning(getActivity(),
                                                            attachmentDetails.getFileSize());
                                                }
                                            }
                                        });
                                    }

                                } catch (Exception e) {
                                    // A failure here is printed and the rest of the result
                                    // handling carries on.
                                    e.printStackTrace();
                                }
                            }


                    } else if (AttachmentManager.getInstance().getImageFile() != null
                            && AttachmentManager.getInstance().getImageFile().exists()) {
                        // A camera photo is edited first when annotation is on; any exception
                        // while starting the editor falls back to uploading the photo unedited.
                        try {
                                if (isImageAnnotationEnable) {
                                    String inputPath = AttachmentManager.getInstance().getMakePhotoUri().toString();
                                    String outputPath = Uri.fromFile(FileUtils.createImageFile(InspectionSpecs
                                            .getInstance().getActivityInstance())).toString();
                                    EditImageActivity.start(InspectionSpecs
                                            .getInstance().getActivityInstance(), inputPath, outputPath, EDIT_IMAGE_REQUEST_CODE);
                                } else fetchAttachment(AttachmentManager.getInstance().getMakePhotoUri());

                            } catch (Exception e) {
                                fetchAttachment(AttachmentManager.getInstance().getMakePhotoUri());
                            }
                    } else if (AttachmentManager.getInstance().getVideoFile() != null
                            && AttachmentManager.getInstance().getVideoFile().exists()) {
                        // A recorded video is never sent to the editor; it is fetched and uploaded
                        // from its file URI.
                        fetchAttachment(Uri.fromFile(AttachmentManager.getInstance().getVideoFile()));
                    }

                } else {
                    // When the pick is cancelled, only the container id is restored and nothing is
                    // fetched.
                    InspectionSpecs.getInstance().setContainer_ID(InspectionSpecs.getInstance().
                            getAttachActivityInstance(), InspectionSpecs.getInstance().getAttachContainerID());
                }
            }

            // The editor's result carries the saved image location in the "extra_output" extra; it
            // is parsed as a URI and goes through the same size check and upload.
            if (requestCode == EDIT_IMAGE_REQUEST_CODE && returnedIntent != null && returnedIntent.getStringExtra("extra_output") != null) {
                AttachmentManager.getInstance().fetchAttachment(MainActivity.getInstance(), Uri.parse(returnedIntent.getStringExtra("extra_output")),
                        new AttachmentListener() {
                            @Override
                            public void onAttachmentFetchingStarted() {
                            }

                            @Override
                            public void onAttachmentFetchingCompleted(AttachmentDetails attachmentDetails) {
                                if (attachmentDetails.getFileSize() < 50) {
                                    uploadAttachment(attachmentDetails.getFile_path(), attachmentDetails.getBytes(),
                                            attachmentDetails.getFileName(), attachmentDetails.getFileExtension());
                                } else {
                                    Utils.getInstance().showAttachmentSizeWarning(getActivity(),
                                            attachmentDetails.getFileSize());
                                }
                            }
                        });
            }
        } catch (Exception e) {
            // Any exception during result handling is printed, so a failed pick leaves the page
            // unchanged.
            System.out.println("exception in adding photo: " + e.getMessage());
        } catch (OutOfMemoryError e) {
            // OutOfMemoryError is caught separately because Exception does not cover it, which
            // keeps a large image from ending the app at this point.
            e.printStackTrace();
        }
    }

    /**
     * Shared by the camera and video paths: it fetches the URI and uploads it when its size is
     * under 50, otherwise it shows the size warning.
     */
    private void fetchAttachment(Uri clipData) {
        AttachmentManager.getInstance().fetchAttachment(getActivity(), clipData,
                new AttachmentListener() {
                    @Override
                    public void onAttachmentFetchingStarted() {
                    }

                    @Override
                    public void onAttachmentFetchingCompleted(AttachmentDetails attachmentDetails) {
                        if (attachmentDetails.getFileSize() < 50) {
                            uploadAttachment(attachmentDetails.getFile_path(), attachmentDetails.getBytes(),
                                    attachmentDetails.getFileName(), attachmentDetails.getFileExtension());
                        } else {
                            Utils.getInstance().showAttachmentSizeWarning(getActivity(),
                                    attachmentDetails.getFileSize());
                        }
                    }
                });
    }

    /**
     * Callers pass the fetched file's extension as the last argument, and it is handed to
     * uploadBitmap unchanged; the tile is only drawn after the server confirms the upload.
     */
    public void uploadAttachment(final String fullPath, final byte[] data, final String fileName, final String approveTag) {
        BitmapUploadListener bitmapUploadListener = new BitmapUploadListener() {
            @Override
            public void onBitmapUploadTaskStarted() {
            }

            @Override
            public void OnBitmapUploadTaskCompleted(MizeResponse mizeResponse) {
                try {
                    Gson gson = new Gson();
                    if (mizeResponse != null) {
                        // A missing meta or status shows the upload-failure toast, a non-SUCCESS
                        // status is passed to handleFailureData, and a null response does nothing.
                        if (mizeResponse.getMeta() != null && mizeResponse.getMeta().getStatus() != null) {
                            if (mizeResponse.getMeta().getStatus() != null && mizeResponse.getMeta().getStatus().equalsIgnoreCase("SUCCESS")) {
                                if (mizeResponse.getItems() != null) {
                                    // The items are converted to JSON and only the first element
                                    // is read as the upload result; a SUCCESS response with an
                                    // empty list throws and is caught below.
                                    String response = gson.toJson(mizeResponse.getItems());
                                    JSONArray jsonArray = new JSONArray(response);
                                    String jsonMain = jsonArray.getJSONObject(0).toString();
                                    Gson gson1 = new Gson();
                                    MZUploadFile mzUploadFile = gson1.fromJson(jsonMain, MZUploadFile.class);
                                    new ProductAttachment();
                                    EntityAttachment attachment = new EntityAttachment();

                                    // The attachment type checks ENTITY_ACTIVITY first, then the
                                    // SB_FORMS source, and falls back to "InspectionForm";
                                    // downloadAttachments uses the same PDI-or-InspectionForm
                                    // split.
                                    if ( (AccessControlManager.getInstance().isFeatureIncluded
                                            (MainActivity.getInstance(), "ENTITY_ACTIVITY"))) {
                                        attachment.setType("Activity");
                                    }else if ( InspectionSpecs
                                            .getInstance().selectedSrc.equalsIgnoreCase("SB_FORMS")) {
                                        attachment.setType("PDI");
                                    } else {
                                        attachment.setType("InspectionForm");
                                    }
                                    // The URL is the server's generated name, while the display
                                    // name keeps the user's name with the generated name's
                                    // extension: file name "door" with generated name "a1b2.jpg"
                                    // gives "door.jpg".
                                    attachment.setUrl(mzUploadFile.getGeneratedFileName());
                                    String ext = FilenameUtils.getExtension(mzUploadFile.getGeneratedFileName());
                                    attachment.setName(fileName + "." + ext);
                                    System.out.println("attach...uploaded filename === " + fileName);
                                    // The list is set on the form after each addition, so a form
                                    // that started without attachments gets this list on its first
                                    // upload.
                                    attachments.add(attachment);
                                    inspectionForm.setAttachments(attachments);
                                    // The local copy is stored under an encoded form of the
                                    // generated name, presumably the same key that
                                    // bitmapManager.getAttachment reads back by URL in setData.
                                    String uploadGenFile = CommonUtilities.getInstance().getEncodedFileName(mzUploadFile.getGeneratedFileName());
                                    System.out.println("attach...uploadGenFile filename === " + uploadGenFile);

                                    bitmapManager.copyInputStreamToFile(InspectionSpecs
                                            .getInstance().getActivityInstance(),
                                            data, uploadGenFile);
                                    // The generated name becomes the tile's key: delete matches it
                                    // against attachment URLs, and its extension chooses the icon.
                                    addBitMap(data, attachment.getName(), mzUploadFile.getGeneratedFileName() ,
                                            null);
                                }

                            } else {
                                InspectionActionHandler.getInstance().handleFailureData(mizeResponse.getMeta());
                            }
                        } else {
                            Toast.makeText(InspectionSpecs.getInstance().getActivityInstance(),
                                    R.string.FILE_UPLOAD_FAILURE_MSG, Toast.LENGTH_LONG).show();
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
        // Starts the upload; everything above runs later, from the listener.
        bitmapManager.uploadBitmap(InspectionSpecs.getInstance().getActivityInstance(), fullPath, fileName, approveTag, bitmapUploadListener);
    }

    /***
     * this method displays the image in inspection screen
     **/
    public void addBitMap(byte[] imgBytes,String originalFileName, final String newFileName, String srcId) {
        // Each tile is a FrameLayout holding the image, an optional delete control in the top
        // right and a centred play overlay; the tile is added to the strip last, so a failure
        // while building it adds nothing.
        try {
            int size;
            DisplayMetrics metrics = new DisplayMetrics();
            InspectionSpecs.getInstance().getActivityInstance()
                    .getWindowManager().getDefaultDisplay().getMetrics(metrics);
            // Tiles are a fifth of the screen width; on a 1080-pixel-wide screen each image is 216
            // by 216.
            size = metrics.widthPixels / 5;
            final FrameLayout layoutMain = new FrameLayout(InspectionSpecs
                    .getInstance().getActivityInstance());
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams
                    (FrameLayout.LayoutParams.WRAP_CONTENT,
                            FrameLayout.LayoutParams.WRAP_CONTENT);
            layoutMain.setLayoutParams(params);
            // layout to display image
            ImageView image = new ImageView(InspectionSpecs
                    .getInstance().getActivityInstance());
            // The 200 by 200 size and the margins are set first, then the width and height are
            // replaced by the screen-based size, so only the margins stay from the original
            // params.
            FrameLayout.LayoutParams layoutparams = new FrameLayout.LayoutParams
                    (200, 200);
            layoutparams.setMargins(20, 20, 20, 20);
            image.setLayoutParams(layoutparams);
            image.getLayoutParams().width = size;
            image.getLayoutParams().height = size;

            image.requestLayout();
            // The overlay sits centred over the image and is shown only for videos.
            final FrameLayout frameLayout = new FrameLayout(InspectionSpecs
                    .getInstance().getActivityInstance());
            FrameLayout.LayoutParams frameparam = new FrameLayout.LayoutParams
                    (FrameLayout.LayoutParams.WRAP_CONTENT,
                            FrameLayout.LayoutParams.WRAP_CONTENT);
            frameparam.gravity = Gravity.CENTER;
            frameLayout.setLayoutParams(frameparam);
            // layout to display play image
            TextView playMain = new TextView(InspectionSpecs
                    .getInstance().getActivityInstance());
            playMain.setText(InspectionSpecs.getInstance().getActivityInstance().
                    getString(R.string.PLAY_IMAGE));
            playMain.setTypeface(InspectionSpecs.getInstance().typeFace);
            playMain.setTextSize(30);
            playMain.setPadding(10, 10, 10, 10);
            playMain.setGravity(Gravity.CENTER);
            playMain.setTextColor(Color.WHITE);
            playMain.setAlpha((float) 0.8);
            FrameLayout.LayoutParams args = new FrameLayout.LayoutParams
                    (FrameLayout.LayoutParams.WRAP_CONTENT,
                            FrameLayout.LayoutParams.WRAP_CONTENT);
            args.gravity = Gravity.CENTER;
            playMain.setLayoutParams(args);

            // play overlay, shown only for video files
            frameLayout.addView(playMain);
            frameLayout.setVisibility(View.GONE);
            // The icon is chosen from the extension of newFileName, not from the display name.
            final String fileExtension = InspNewAttachmentsFragment.getFileExtension(newFileName);
            if (fileExtension.equalsIgnoreCase("png")
                    || fileExtension.equalsIgnoreCase("jpg")
                    || fileExtension.equalsIgnoreCase("jpeg")
                    || fileExtension.equalsIgnoreCase("gif")) {
                // The image is decoded at 240 x 240 first to limit memory use, then scaled to 200
                // x 200 for display.
                // Null bytes mark an image whose local file is missing; it gets the default image.
                Bitmap bitmap = imgBytes != null ? BitmapManager.bytesToBitMap(imgBytes,240,240) : null;
                if (bitmap != null) {
                    Bitmap import_bitmap = Bitmap.createScaledBitmap(bitmap, 200, 200,
                            true);
                    image.setImageBitmap(import_bitmap);
                } else {
                    image.setImageResource(R.drawable.default_img);
                }
            } else if (fileExtension.equalsIgnoreCase("txt")) {
                image.setImageResource(R.drawable.registration_txt2);
            } else if (fileExtension.equalsIgnoreCase("docx")
                    || fileExtension.equalsIgnoreCase("doc")) {
                image.setImageResource(R.drawable.registration_dox2);
            } else if (fileExtension.equalsIgnoreCase("pdf")) {
                image.setImageResource(R.drawable.registration_pdf2);
            } else if (fileExtension.equalsIgnoreCase("xlsx")
                    || fileExtension.equalsIgnoreCase("xls")) {
                image.setImageResource(R.drawable.registration_xls2);
            } else if (fileExtension.equalsIgnoreCase("css")) {
                image.setImageResource(R.drawable.registration_css2);
            } else if (fileExtension.equalsIgnoreCase("xml")) {
                image.setImageResource(R.drawable.registration_xml2);
            } else if (fileExtension.equalsIgnoreCase("mp4")
                    || fileExtension.equalsIgnoreCase("vob")
                    || fileExtension.equalsIgnoreCase("mkv")
                    || fileExtension.equalsIgnoreCase("FLV")
                    || fileExtension.equalsIgnoreCase("3gp")
                    || fileExtension.equalsIgnoreCase("avi")
                    || fileExtension.equalsIgnoreCase("mov")
                    || fileExtension.equalsIgnoreCase("3g2")) {
                // The video thumbnail is read from the app's files directory under newFileName; if
                // no frame can be read, a generic video image is used instead.
                String filePath = InspectionSpecs.getInstance().
                        getActivityInstance()
                        .getFilesDir().getPath().toString()
                        + "/" + newFileName;
                Bitmap bMap = ThumbnailUtils.createVideoThumbnail(filePath,
                        MediaStore.Images.Thumbnails.MICRO_KIND);
                if (bMap != null) {
                    image.setImageBitmap(bMap);
                } else {
                    image.setImageResource(R.drawable.image_video);
                }
                frameLayout.setVisibility(View.VISIBLE);
            } else if (fileExtension.equalsIgnoreCase("ppt")
                    || fileExtension.equalsIgnoreCase("pptx")
                    || fileExtension.equalsIgnoreCase("pptm")) {
                image.setImageResource(R.drawable.registration_ppt);
            } else {
                // The tag marks tiles with an unknown extension; an image tile that falls back to
                // the default picture because its bytes are null gets no tag and still opens
                // normally.
                image.setImageResource(R.drawable.default_img);
                image.setTag(R.drawable.default_img);
            }
            // The tap handler uses the image view, the extension and the two names captured here.
            image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // can't show in web view if the configuration is off or the file is a video
                    if (!showInWebView || fileExtension.equalsIgnoreCase("mp4")
                            || fileExtension.equalsIgnoreCase("vob")
                            || fileExtension.equalsIgnoreCase("mkv")
                            || fileExtension.equalsIgnoreCase("FLV")
                            || fileExtension.equalsIgnoreCase("3gp")
                            || fileExtension.equalsIgnoreCase("avi")
                            || fileExtension.equalsIgnoreCase("mov")
                            || fileExtension.equalsIgnoreCase("3g2")) {
                        // Tiles tagged with the default image show an unsupported-file toast
                        // instead of opening anything.
                        if (image.getTag()!=null && ((Integer)image.getTag()).intValue() == R.drawable.default_img) {
                            Toast.makeText(InspectionSpecs
                                    .getInstance().getActivityInstance(), LocalizationHelper.getInstance().getLocaleString(InspectionSpecs.getInstance().activityInstance,
                                    R.string.LOCALE_MSG_UNSUPPORTED_FILE, R.string.MSG_UNSUPPORTED_FILE), Toast.LENGTH_SHORT).show();
                        } else {
                            ViewProjector.getInstance().openFile(newFileName,
                                    InspectionSpecs
                                            .getInstance().getActivityInstance());
                        }
                        // The tapped tile's display name replaces whatever the label showed
                        // before.
                        attachmentName.setText(originalFileName);
                        attachmentName.setVisibility(View.VISIBLE);
                    } else {
                        // After showing the web view, the container id is restored as in the
                        // result path.
                        ViewProjector.getInstance().showInWebView(originalFileName,newFileName, InspectionSpecs
                                .getInstance().getActivityInstance());
                        InspectionSpecs.getInstance().setContainer_ID(InspectionSpecs.getInstance().
                                getAttachActivityInstance(), InspectionSpecs.getInstance().getAttachContainerID());
                    }
                }
            });
            // this line will display delete image on image view
            final FrameLayout deleteIcon = new FrameLayout(InspectionSpecs
                    .getInstance().getActivityInstance());
            // Aligned to the right of the tile so the close text sits on the image's corner.
            FrameLayout.LayoutParams deleteParams = new FrameLayout.LayoutParams
                    (FrameLayout.LayoutParams.WRAP_CONTENT,
                            FrameLayout.LayoutParams.WRAP_CONTENT);
            deleteParams.gravity = Gravity.RIGHT;
            deleteIcon.setLayoutParams(deleteParams);

            TextView delete = new TextView(InspectionSpecs
                    .getInstance().getActivityInstance());
            delete.setText(InspectionSpecs.getInstance().getActivityInstance().
                    getString(R.string.CLOSE_IMAGE));
            delete.setTypeface(InspectionSpecs.getInstance().typeFace);
            delete.setTextSize(20);

            delete.setTextColor(Color.RED);
            FrameLayout.LayoutParams deleteparams = new FrameLayout.LayoutParams
                    (FrameLayout.LayoutParams.WRAP_CONTENT,
                            FrameLayout.LayoutParams.WRAP_CONTENT);
            deleteparams.gravity = Gravity.TOP | Gravity.RIGHT;
            delete.setLayoutParams(deleteparams);
            delete.setGravity(Gravity.END);
            delete.setGravity(Gravity.RIGHT);
            // The tag carries newFileName, which the confirm handler matches against each
            // attachment's URL.
            delete.setTag(newFileName);
            deleteIcon.addView(delete);
            // With SPRT_HIDE_CLOSE_BTN_FOR_ATTACHMENT on, the close control is hidden only when a
            // non-empty srcId is passed; the calls in this class pass null or "", so for them it
            // stays visible.
            if (AccessControlManager.getInstance().isFeatureIncluded(InspectionSpecs.getActivityInstance(),
                    "SPRT_HIDE_CLOSE_BTN_FOR_ATTACHMENT")) {
                if (srcId!=null && !srcId.isEmpty()) {
                    delete.setVisibility(View.GONE);
                }
            }
            // Deleting needs confirmation; the dialog cannot be dismissed by tapping outside it.
            delete.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    final String attachmentView = v.getTag().toString();
                    final AlertDialog alertDialog = new AlertDialog.Builder(InspectionSpecs
                            .getInstance().getActivityInstance()).create();
                    String yesLabel = InspectionSpecs.getInstance().getActivityInstance().
                            getResources().getString(R.string.yes);
                    String cancleLabel = InspectionSpecs.getInstance().getActivityInstance().
                            getResources().getString(R.string.cancel);
                    alertDialog.setCancelable(false);
                    alertDialog.setMessage(InspectionSpecs
                            .getInstance().getActivityInstance().getResources().
                            getString(R.string.dialog_confirm_delete));
                    alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, yesLabel, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            alertDialog.dismiss();
                            // Only the first attachment whose URL matches the tag is removed; the
                            // name label is cleared only if it is showing that attachment's name,
                            // compared case-insensitively after trimming.
                            if (attachments != null && attachments.size() > 0) {
                                for (int i = 0; i < attachments.size(); i++) {
                                    if (attachmentView.equals(attachments.get(i).getUrl())) {
                                        if (attachmentName.getText() != null && attachmentName.getText().
                                                toString().trim().equalsIgnoreCase(attachments.get(i).getName())) {
                                            attachmentName.setText("");
                                            attachmentName.setVisibility(View.GONE);
                                        }
                                        attachments.remove(i);
                                        break;
                                    }
                                }
                            }
                            // The list is set on the form and the tile is removed even when no URL
                            // matched.
                            inspectionForm.setAttachments(attachments);
                            deleteImage(layoutMain);
                        }
                    });
                    alertDialog.setButton(AlertDialog.BUTTON_NEGATIVE, cancleLabel, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            alertDialog.dismiss();
                        }
                    });

                    alertDialog.show();
                }
            });
            layoutMain.addView(image);
            // The delete control is attached only for a form whose status is editable, so
            // read-only forms show tiles without it.
            if (inspectionForm != null && inspectionForm.getInspectionStatus() != null && InspectionSpecs.getInstance().isFormEditable(inspectionForm.getInspectionStatus())) {
                layoutMain.addView(deleteIcon);
            }

            layoutMain.addView(frameLayout);
            // Each call adds exactly one child, which keeps the strip's child count equal to the
            // number of tiles for the 25-item cap.
            imagesLayout.addView(layoutMain);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Removes the tile from the strip, which frees one slot under the cap.
     */
    private void deleteImage(FrameLayout frameLayout) {
        if (imagesLayout != null) {
            imagesLayout.removeView(frameLayout);
        }
    }

    /**
     * Downloads the form's attachments into the shared image map, then copyAttachments writes them
     * to files and draws them.
     */
    private void downloadAttachments() {
        Bundle bundle = new Bundle();
        if (InspectionSpecs.getInstance().selectedSrc.equalsIgnoreCase("SB_FORMS")) {
            bundle.putString("typeOfAttachment", "PDI");
        } else {
            bundle.putString("typeOfAttachment", "InspectionForm");
        }
        // The map is emptied before the task starts, so files from an earlier form are not copied
        // again.
        InspDownloadImageHelper.getInstance().setmMapImages(new HashMap<>());
        AsyncTaskListener aTaskListener = new AsyncTaskListener() {
            @Override
            public void OnTaskStarted() {

            }

            @Override
            public void OnTaskInProgress(int i) {

            }

            // after the attachments are downloaded, copy their bytes into files and display them
            @Override
            public void OnTaskCompleted(MizeResponse mizeResponse) {
                copyAttachments();
            }

        };

        // The task gets the bundle carrying the attachment type and reports completion through the
        // listener.
        InspDownloadAttachmentsAsyncTaskPost attachmentAsyncTaskPost = new InspDownloadAttachmentsAsyncTaskPost(InspectionSpecs
                .getInstance().activityInstance, bundle, aTaskListener);
        attachmentAsyncTaskPost.execute();
    }


    /**
     * Each map entry is a file name mapped to its bytes; entries with a null key or value are
     * skipped, and any exception ends the method without drawing tiles.
     */
    public void copyAttachments() {
        try {
            Map map = InspDownloadImageHelper.getInstance().getmMapImages();
            if (map != null) {
                for (Object o : map.entrySet()) {
                    Map.Entry entry = (Map.Entry) o;
                    if (entry != null && entry.getKey() != null && entry.getValue() != null) {
                        bitmapManager.copyInputStreamToFile(InspectionSpecs
                                .getInstance().getActivityInstance(),
                                (byte[]) entry.getValue(), (String) entry.getKey());
                    }
                }
            }
            // Drawing runs only after every entry has been written, since setData reads the images
            // back from those files.
            setData();
        } catch (Exception e) {
        }
    }

    /**
     * Draws one tile per form attachment in list order and shows the first attachment's name; with
     * no attachments the name label is hidden.
     */
    private void setData() {
        try {
            if (inspectionForm.getAttachments()!=null && inspectionForm.getAttachments().size() > 0) {
                for (int i = 0; i < inspectionForm.getAttachments().size(); i++) {

                    inspectionForm.getAttachments().get(i).getType();
                    String extension = FileUtils.getExtension(inspectionForm.getAttachments().get(i).getUrl());
                    if (i == 0) {
                        attachmentName.setText(inspectionForm.getAttachments().get(0).getName());
                        attachmentName.setVisibility(View.VISIBLE);
                    }
                    if (extension.equalsIgnoreCase("png")
                            || extension.equalsIgnoreCase("jpg")
                            || extension.equalsIgnoreCase("jpeg")
                            || extension.equalsIgnoreCase("gif")) {
                        // The bitmap is read back from the local copy by URL and re-encoded as
                        // JPEG at quality 100; when nothing is found, null bytes make addBitMap
                        // show the default image.
                        Bitmap bmp = bitmapManager.getAttachment(InspectionSpecs
                                .getInstance().getActivityInstance(),
                                inspectionForm.getAttachments().get(i).getUrl());
                        byte[] input = null;
                        if (bmp != null) {
                            ByteArrayOutputStream stream = new ByteArrayOutputStream();
                            bmp.compress(Bitmap.CompressFormat.JPEG, 100, stream);
                            input = stream.toByteArray();
                        }
                        addBitMap(input,inspectionForm.getAttachments().get(i).getName(),
                                inspectionForm.getAttachments().get(i).getUrl(),"");
                    } else {
                        // placeholder bytes; the icon for non-image files is chosen in addBitMap
                        addBitMap(new byte[10],inspectionForm.getAttachments().get(i).getName(),
                                inspectionForm.getAttachments().get(i).getUrl(),"");
                    }
                }
            } else {
                // Hides the label when the form has no attachments, so no stale name remains.
                attachmentName.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Binds the layout views and applies branding colours; it must run before any method that
     * touches these fields.
     */
    private void initializeViews(View view) {
        uploadIcon = view.findViewById(R.id.uploadIcon);
        uploadIcon.setTypeface(InspectionSpecs.getInstance().typeFace);

        btnFindAttachment = view.findViewById(R.id.btnFindAttachment);

        btnSave = view.findViewById(R.id.btnSave);
        hscrollView = view.findViewById(R.id.hrScrollView);
        insp_edit_attachments = view.findViewById(R.id.insp_edit_attachments);
        attachmentName = view.findViewById(R.id.inspAttachmentName);
        LinearLayout ll_attachments=view.findViewById(R.id.ll_attachments);
        CXBranding.getInstance().setButtonColor(InspectionSpecs
                .getInstance().activityInstance,btnSave);
        CXBranding.getInstance().setButtonColor(InspectionSpecs
                .getInstance().activityInstance,btnFindAttachment);
        CXBranding.getInstance().setButtonColor(InspectionSpecs
                .getInstance().activityInstance,ll_attachments,null,uploadIcon);

         // The upload button is the common button inside the included layout, so it is looked up
         // within that wrapper.
         save_activity_attachments = view.findViewById(R.id.save_activity_attachments);
        save_activity_attachments_btn=save_activity_attachments
                .findViewById(R.id.common_button);

        txt_attachment_types_hint = view.findViewById(R.id.text_attachment_types_hint);
        // Every "XX" in the hint text is replaced with the cap, for example "up to XX files"
        // becomes "up to 25 files".
        String hintString = txt_attachment_types_hint.getText().toString().replace("XX",""+25);
        txt_attachment_types_hint.setText(hintString);
    }
    /**
     * Sets the shared action bar for this page; the back arrow returns to the summary page instead
     * of the previous page.
     */
    private void setUpActionBar() {
        InspectionNewActivity.getInstance().
                actionBarSpinnerLayout.setVisibility(View.VISIBLE);
        InspectionNewActivity.getInstance().backArrowIcon.setText(R.string.INSP_ICON_LEFT_ARROW);
        InspectionNewActivity.getInstance().setActionBarTitle(
                LocalizationHelper.getInstance().
                        getLocaleString(
                                InspectionSpecs.getInstance().getActivityInstance(),
                                R.string.Label_Attachments,
                                R.string.insp_attachments));
        InspectionNewActivity.getInstance().backArrowIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                InspectionNewActivity.getInstance().moveToSummeryFragment();
            }
        });
    }

    /**
     * Downloads the attachments of the given entity-activity items; tiles are drawn only in the
     * finished callback.
     */
    private void downloadAllAttachments(ArrayList<HomeList> sourceAttachments) {
        EntityActivityHandler.getInstance().downloadAttachments(MainActivity
                        .getInstance(),sourceAttachments,
                new ImageDownloadListener() {
                    @Override
                    public void onDownloadStarted() {

                    }

                    @Override
                    public void onDownloadProgress(int total) {

                    }

                    @Override
                    public void onDownloadFinished() {
                        setDatafromMap();
                    }
                } ,false);
    }

    /**
     * Reads a map from a local key to the attachment name and draws one tile per entry; HashMap
     * order is not defined, so the label ends up showing whichever name was drawn last.
     */
    private void setDatafromMap() {
        String uri = "";
        HashMap<String,String> uriMap =   EntityActivityHandler.getInstance().getEntityActivtyManager().getAttachmentsUrlMap();
        if (uriMap!=null) {
            try {
                if (uriMap!=null && uriMap.size() > 0) {
                    Iterator<String> it = uriMap.keySet().iterator();
                    while (it.hasNext()) {
                        String urlName = it.next();
                        uri = uriMap.get(urlName);
                        // The image test uses the extension of the mapped name and, unlike
                        // setData, also accepts bmp; addBitMap then picks the icon from the key's
                        // extension.
                        String extension = FileUtils.getExtension(uri);
                        attachmentName.setText(uri);
                        attachmentName.setVisibility(View.VISIBLE);
                        if (extension.equalsIgnoreCase("png")
                                || extension.equalsIgnoreCase("jpg")
                                || extension.equalsIgnoreCase("jpeg")
                                || extension.equalsIgnoreCase("gif")
                                || extension.equalsIgnoreCase("bmp")) {
                            // The bitmap is read by key and re-encoded as JPEG at quality 100;
                            // when it is missing and both strings are present, null bytes give the
                            // default image.
                            Bitmap bmp = bitmapManager.getAttachment(MainActivity
                                    .getInstance(), urlName);
                            if (bmp != null) {
                                ByteArrayOutputStream stream = new ByteArrayOutputStream();
                                bmp.compress(Bitmap.CompressFormat.JPEG, 100, stream);
                                byte[] input = stream.toByteArray();
                                addBitMap(input, uri, urlName, "");
                            }
                            else if (bmp == null && (uri != null && urlName != null)) {
                                addBitMap(null, uri, urlName,"");
                            }
                        } else {
                            // Non-image files get ten placeholder bytes, since addBitMap picks
                            // their icon from the extension alone.
                            int dummy_byte = 10;
                            addBitMap(new byte[dummy_byte], uri, urlName,"");

                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
    /**
     * Posts the current attachments list to the server as an Attachment entity activity for this
     * form; on success it refreshes the activity list and confirms with a dialog.
     */
    private void saveAttachments() {
        AsyncTaskListener iASyncTaskListener = new AsyncTaskListener() {
            @Override
            public void OnTaskStarted() {
            }

            @Override
            public void OnTaskInProgress(int i) {

            }

            @Override
            public void OnTaskCompleted(MizeResponse mizeResponse) {
                // Success needs a non-null response with status SUCCESS; anything else falls
                // through to the message handling below.
                if (mizeResponse != null && mizeResponse.getMeta() != null && mizeResponse.getMeta().
                        getStatus() != null && mizeResponse.getMeta().getStatus().equalsIgnoreCase("SUCCESS")) {
                    InspectionActionHandler.getInstance().refreshEntityActivityList(
                            inspectionForm.getInspectionCode());
                    CommonUtilities.getInstance().showDialog(getActivity(),null,"Info",
                            "Attachment Saved","Ok");
                }
                else {
                    // A null response or null meta shows nothing; otherwise each app message's
                    // short description is joined with newlines, so "A" and "B" become "A\nB\n".
                    ResponseMeta meta = mizeResponse != null ? mizeResponse.getMeta() : null;
                    if(meta != null){
                        try {
                            if (meta.getAppMessages() != null && meta.getAppMessages().size() > 0 ) {
                                String formattedMsg = "";
                                for (int index = 0; index < meta.getAppMessages().size(); index++) {
                                    formattedMsg += meta.getAppMessages().get(index).getShortDesc() + "\n";
                                }
                                CommonUtilities.getInstance().showDialog(getActivity(), null,
                                        getActivity().getString(R.string.MSG_INFO),
                                        formattedMsg,
                                        getActivity().getString(R.string.MSG_OK));
                            }
                        } catch (JsonSyntaxException e) {
                            e.printStackTrace();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
                System.out.println("----attachmentsave---" + String.valueOf(mizeResponse));
            }
        };
        Bundle bundle = new Bundle();
        EntityActivity inspectionActivity = new EntityActivity();
        // The entity code is set from the form here, before the null check on the form used in the
        // category expression below.
        inspectionActivity.setEntityCode(inspectionForm.getInspectionCode());
        // The entity type is the type of the first relation in the form's first relation group,
        // and it falls back to "InspectionForm" when any link in that chain is missing or empty.
        String category = (inspectionForm != null && inspectionForm.getEntityRelations() != null &&
                inspectionForm.getEntityRelations().size() > 0 && inspectionForm.getEntityRelations().get(0) != null &&
                inspectionForm.getEntityRelations().get(0).getEntityRelationList() != null &&
                inspectionForm.getEntityRelations().get(0).getEntityRelationList().size() > 0 &&
                inspectionForm.getEntityRelations().get(0).getEntityRelationList().get(0) != null &&
                inspectionForm.getEntityRelations().get(0).getEntityRelationList().get(0)
                        .getEntityType() != null) ?
                inspectionForm.getEntityRelations().get(0).getEntityRelationList().get(0)
                        .getEntityType() : "InspectionForm";
        inspectionActivity.setEntityType(category);
        if(inspectionForm.getInspectionCode()!=null) {
            // The inspection code must be all digits after trimming, because Long.valueOf throws
            // NumberFormatException otherwise; a null code leaves the entity id unset.
            inspectionActivity.setEntityId(Long.valueOf(inspectionForm.getInspectionCode().trim()));
        }
        inspectionActivity.setType("Attachment");
        inspectionActivity.setEntityStatus(inspectionForm.getInspectionStatus());
        inspectionActivity.setAttachments(attachments);
        // The whole activity, attachments included, is sent as a JSON string under the
        // "postString" key.
        bundle.putString("postString", new Gson().toJson(inspectionActivity));
        EntityActivityHandler.getInstance().saveEntityActivity((AppCompatActivity) getActivity(),
                bundle, iASyncTaskListener,false);
    }
}

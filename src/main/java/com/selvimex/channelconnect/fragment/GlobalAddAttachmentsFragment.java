/*
 * Collects file attachments for the record held by GlobalAttachmentsCommentsActivity, shows them
 * as a horizontal row of tiles with one larger preview, lets the user delete them, and saves the
 * result. A picked or shared file goes through AttachmentManager, is checked against a limit of 25
 * attachments and a size limit, and is uploaded by BitmapManager. The upload response becomes an
 * EntityAttachment whose type and entity name follow from the record's entity name; it is appended
 * to the shared attachments list, written to local storage, drawn as a tile by addBitMap and then
 * previewed. Most state lives on the activity singleton: the GlobalAttachmentAndCommentsDomain,
 * the share flags, the isFromKO flag and the status code. onCreateView decides whether the record
 * is editable, which later decides whether the save menu and the delete buttons appear, and
 * onResume must run before an upload finishes because it prepares the attachments list.
 */
package com.selvimex.channelconnect.fragment;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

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
import com.selvimex.androidutils.attachments.MZAttachmentsFragment;
import com.selvimex.androidutils.attachments.ViewProjector;
import com.selvimex.androidutils.brandingmanager.CXBranding;
import com.selvimex.androidutils.localization.LocalizationHelper;
import com.selvimex.bitmapmanager.BitmapManager;
import com.selvimex.bitmapmanager.BitmapUploadListener;
import com.selvimex.channelconnect.R;
import com.selvimex.channelconnect.activity.GlobalAttachmentsAndCommentsSave;
import com.selvimex.channelconnect.activity.GlobalAttachmentsCommentsActivity;
import com.selvimex.domain.MizeResponse;
import com.selvimex.domain.ResponseMeta;
import com.selvimex.domain.appmsg.AppMessage;
import com.selvimex.domain.attachmentandcomments.GlobalAttachmentAndCommentsDomain;
import com.selvimex.domain.common.EntityAttachment;
import com.selvimex.domain.form.MZUploadFile;
import com.selvimex.privileges.cc_privileges.AccessControlManager;
import com.xinlan.imageeditlibrary.editimage.EditImageActivity;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * Builds on MZAttachmentsFragment, whose fields attachmentsList, entityAttachmentType,
 * entityAttachmentEntityName and entityId it fills, and implements Constants to reach its
 * constants unqualified. Most activity lookups go through
 * GlobalAttachmentsCommentsActivity.getInstance(), so the record, flags and views it changes
 * belong to that activity instance.
 */
public class GlobalAddAttachmentsFragment extends MZAttachmentsFragment implements Constants {

    private TextView uploadIcon;
    LinearLayout ll_btnAttachment;
    Button btnFindAttachment;
    private HorizontalScrollView hscrollView;
    int countAttachment = 0;
    /**
     * Working list of EntityAttachment entries: uploads append to it, the delete button removes
     * from it, and both then store it back on the record. onResume assigns it, so it is null until
     * then.
     */
    List<EntityAttachment> attachments;
    boolean isLimitReached = false;
    private RelativeLayout relativeLayoutSave;
    private TextView txt_attachment_types_hint;
    /**
     * Created by prePopulateData; uploadAttachment, showPreview and setPreviousData use it to
     * upload, copy and reload attachment files.
     */
    public BitmapManager bitmapManager;
    String imageFileName = "";
    private Uri mPhotoURL;
    private LinearLayout mainLayout;
    private LinearLayout imagesLayout;
    /**
     * Large preview of the selected attachment; displayPreView and the tile click handlers set its
     * image, background and click action.
     */
    ImageView previewImg;
    /**
     * Play symbol drawn over the preview for video files; its tag "videoFile" tells the delete
     * handler that a video preview is showing.
     */
    TextView palyimage_preview;
    TextView txt_attachment_name;
    GlobalAttachmentAndCommentsDomain globalAttachmentAndCommentsDomain;
    Typeface typeFace;
    /**
     * Stays false unless setEditFields grants edit rights; when false, onPrepareOptionsMenu clears
     * the menu and addBitMap leaves out each tile's delete button.
     */
    boolean isEditable = false;

    private Bitmap bitmap;

    /**
     * When true, tapping the preview opens the file through ViewProjector.showInWebView instead of
     * openFile; it starts false.
     */
    private boolean showInWebView = false;


    /**
     * Returns the text after the last dot, or "" when there is no dot or the only dot is the first
     * character. For example "report.pdf" gives "pdf", "a.b.jpeg" gives "jpeg", and both
     * ".nomedia" and "notes" give "". addBitMap and displayPreView compare the result ignoring
     * case.
     */
    public static String getFileExtension(String path) {
        String ext;
        // Position 0 is treated as no extension, so a name that only starts with a dot is not read
        // as being all extension.
        if (path.lastIndexOf(".") == -1 || path.lastIndexOf(".") == 0) {
            ext = "";
        } else {
            ext = path.substring(path.lastIndexOf(".") + 1);
        }

        return ext;
    }

    /**
     * Makes setPreviousData preview only the first attachment it draws; it is never set back to
     * true, so later calls on the same fragment instance do not move the preview.
     */
    boolean isFirstAttachment = true;


    /**
     * Lets the superclass build the view, then reads the record from the activity, decides
     * editability, turns on the options menu, rewires the back arrow and applies localized labels.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = super.onCreateView(inflater, container, savedInstanceState);
        globalAttachmentAndCommentsDomain = GlobalAttachmentsCommentsActivity.getInstance().getGlobalAttachmentAndCommentsDomain();
        // isEditable is settled here, before setHasOptionsMenu asks for the menu that
        // onPrepareOptionsMenu then trims based on it.
        setEditFields();
        setHasOptionsMenu(true);
        handleBackArrowClick();
        displayLocalLabels();
        return v;
    }

    /**
     * Replaces the activity's back arrow glyph and click handler while this fragment is shown, so
     * tapping it swaps AttachmentAndCommentsResultFragment into
     * content_frame_attachments_comments.
     */
    private void handleBackArrowClick() {
        GlobalAttachmentsCommentsActivity.getInstance().text_back_arrow_img.setText(GlobalAttachmentsCommentsActivity.getInstance().getResources().getString(R.string.arrow_left8));
        GlobalAttachmentsCommentsActivity.getInstance().text_back_arrow_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AttachmentAndCommentsResultFragment attachmentAndCommentsResultFragment = new AttachmentAndCommentsResultFragment();
                // getFragmentManager() is used twice: once as the manager and once to begin the
                // transaction that NavigationHandler uses for the swap.
                NavigationHandler.getInstance().navigateToFragment(R.id.content_frame_attachments_comments, getFragmentManager(), getFragmentManager().beginTransaction(), attachmentAndCommentsResultFragment);
            }
        });
    }

    /**
     * Decides isEditable. With a record loaded, ProductRegistration, ProductSupport and Claim,
     * matched ignoring case, are checked by the activity's isEditable with a privilege pair and
     * the current status code, and any other entity name is editable. With no record, editing is
     * allowed only when isFromKO is set and the feature ENABLE_GLOBAL_ATTCHMENTS_COMMENTS_FOR_KO
     * is included; otherwise isEditable keeps its false default.
     */
    private void setEditFields()
    {
        if(GlobalAttachmentsCommentsActivity.getInstance().getGlobalAttachmentAndCommentsDomain() != null)
        {
            // The null check on getEntityName comes first, so a record without an entity name
            // falls through to the final else and is editable.
            if(GlobalAttachmentsCommentsActivity.getInstance().getGlobalAttachmentAndCommentsDomain().getEntityName() != null && GlobalAttachmentsCommentsActivity.getInstance().getGlobalAttachmentAndCommentsDomain().getEntityName().equalsIgnoreCase("ProductRegistration")){
                isEditable = GlobalAttachmentsCommentsActivity.getInstance().isEditable("REGISTRATION_EDIT","REGISTRATION_EDIT_STATUS", GlobalAttachmentsCommentsActivity.getInstance().statusCode);
            }else if(GlobalAttachmentsCommentsActivity.getInstance().getGlobalAttachmentAndCommentsDomain().getEntityName() != null && GlobalAttachmentsCommentsActivity.getInstance().getGlobalAttachmentAndCommentsDomain().getEntityName().equalsIgnoreCase("ProductSupport")){
                isEditable = GlobalAttachmentsCommentsActivity.getInstance().isEditable("SUPPORT_EDIT","SUPPORT_EDIT_STATUS", GlobalAttachmentsCommentsActivity.getInstance().statusCode);
            }else if(GlobalAttachmentsCommentsActivity.getInstance().getGlobalAttachmentAndCommentsDomain().getEntityName() != null && GlobalAttachmentsCommentsActivity.getInstance().getGlobalAttachmentAndCommentsDomain().getEntityName().equalsIgnoreCase("Claim")){
                isEditable = GlobalAttachmentsCommentsActivity.getInstance().isEditable("WARRANTY_CLAIM_EDIT","WARRANTY_CLAIM_EDIT_STATUS", GlobalAttachmentsCommentsActivity.getInstance().statusCode);
            }else {
                // Entity names outside the three checked above, including a null name, need no
                // privilege.
                isEditable = true;
            }
        }else{
            // Without a record, isFromKO plus the feature switch is the only way to get edit
            // rights.
            if(GlobalAttachmentsCommentsActivity.getInstance().isFromKO) {
                if(AccessControlManager.getInstance().isFeatureIncluded(GlobalAttachmentsCommentsActivity.getInstance(), "ENABLE_GLOBAL_ATTCHMENTS_COMMENTS_FOR_KO"))
                    isEditable = true;
            }
        }



    }

    /**
     * Appends the record's saved attachments to the superclass list attachmentsList; a null record
     * or an empty or null list adds nothing.
     */
    @Override
    public void showAttachments() {
        globalAttachmentAndCommentsDomain = GlobalAttachmentsCommentsActivity.getInstance().getGlobalAttachmentAndCommentsDomain();
        if (globalAttachmentAndCommentsDomain != null && globalAttachmentAndCommentsDomain.getAttachments() != null && globalAttachmentAndCommentsDomain.getAttachments().size() > 0) {
            attachmentsList.addAll(globalAttachmentAndCommentsDomain.getAttachments());
        }
    }

    /**
     * Clears every menu item, including the save action built in onCreateOptionsMenu, when the
     * record is not editable, so a read-only record offers no save.
     */
    @Override
    public void onPrepareOptionsMenu(Menu menu){
        super.onPrepareOptionsMenu(menu);
        if(!isEditable)
            menu.clear();
    }


    /**
     * Applies localized text to the find button and the action bar title; a null from
     * LocalizationHelper keeps the button text as laid out and puts the fixed "Attachments" on the
     * title.
     */
    public void displayLocalLabels() {
        // btnFindAttachment is only assigned in initView, so the null check keeps this step from
        // failing when that has not happened.
        if (btnFindAttachment != null && LocalizationHelper.getInstance().getLabelDisplayValue(GlobalAttachmentsCommentsActivity.getInstance().getResources().getString(R.string.LABEL_FIND_ATTACHMENTS)) != null) {
            btnFindAttachment.setText(LocalizationHelper.getInstance().getLabelDisplayValue(GlobalAttachmentsCommentsActivity.getInstance().getResources().getString(R.string.LABEL_FIND_ATTACHMENTS)));
        }
        if (LocalizationHelper.getInstance().getLabelDisplayValue(GlobalAttachmentsCommentsActivity.getInstance().getResources().getString(R.string.LABEL_ATTACHMENTS)) != null) {
            GlobalAttachmentsCommentsActivity.getInstance().text_actionbar_title.setText(LocalizationHelper.getInstance().getLabelDisplayValue(GlobalAttachmentsCommentsActivity.getInstance().getResources().getString(R.string.LABEL_ATTACHMENTS)));
        } else {
            GlobalAttachmentsCommentsActivity.getInstance().text_actionbar_title.setText("Attachments");
        }
    }

    /**
     * Uploads the file shared into the activity, reading its URI from the activity's
     * shareFilePath. With 25 or more attachments already present it shows the limit dialog and
     * clears isFromShare and shareFilePath so the pending share is dropped; a null shareFilePath
     * under the limit does nothing.
     */
    public void addAttachmentFromShare(Uri shareFileUri) {
        Uri sharedFileUri = GlobalAttachmentsCommentsActivity.getInstance().shareFilePath;

        // Same 25-attachment ceiling as getAttachments and the hint text; the record's attachment
        // list must be non-null here, since it is used without a check.
        if (globalAttachmentAndCommentsDomain.getAttachments().size() < 25) {
            if (sharedFileUri != null) {
                AttachmentManager.getInstance().fetchAttachment(GlobalAttachmentsCommentsActivity.getInstance(), sharedFileUri,
                        new AttachmentListener() {
                            @Override
                            public void onAttachmentFetchingStarted() {

                            }

                            @Override
                            public void onAttachmentFetchingCompleted(AttachmentDetails attachmentDetails) {
                                // Files whose reported size is 50 or more get a size warning
                                // instead of an upload, so a size of exactly 50.0 is rejected. The
                                // share flags are cleared later, by the upload's success handler.
                                if (attachmentDetails.getFileSize() < 50.0F) {
                                    uploadAttachment(attachmentDetails.getFile_path(), attachmentDetails.getBytes(), attachmentDetails.getFileName(), attachmentDetails.getFileExtension());
                                } else {
                                    Utils.getInstance().showAttachmentSizeWarning(getActivity(), attachmentDetails.getFileSize());
                                }
                            }
                        });
            }
        } else {
            CommonUtilities.getInstance().showDialog(GlobalAttachmentsCommentsActivity.getInstance(), null, getString(R.string.info), getString(R.string.MAX_ATTACH_LIMIT_MSG) + " 25 " + getString(R.string.ATTACHMENTS), getString(R.string.Label_OK));
            GlobalAttachmentsCommentsActivity.getInstance().isFromShare = false;
            GlobalAttachmentsCommentsActivity.getInstance().shareFilePath = null;
        }
    }


    /**
     * Binds the layout views, loads the icon font and builds imagesLayout, the row that holds
     * every tile. It must run before prePopulateData, which adds imagesLayout to hscrollView, and
     * before addBitMap, which uses typeFace and the preview views.
     */
    private void initView(View v) {

        // typeFace renders glyph strings such as the upload, play and close icons, so every
        // TextView that shows one gets it.
        typeFace = Typeface.createFromAsset(GlobalAttachmentsCommentsActivity.getInstance().getAssets(), "fonts/ccmize.ttf");
        btnFindAttachment = (Button) v.findViewById(R.id.btn_find_attach);
        uploadIcon = (TextView) v.findViewById(R.id.uploadImageIcon);
        txt_attachment_types_hint = (TextView) v.findViewById(R.id.txt_attachment_types_hint);

        // the hint shows the maximum attachment count in place of "XX"
        String replace = txt_attachment_types_hint.getText().toString().replace("XX", "25");
        txt_attachment_types_hint.setText(replace);

        uploadIcon.setTypeface(typeFace);
        ll_btnAttachment = (LinearLayout) v.findViewById(R.id.btnAttachmentLay);

        hscrollView = (HorizontalScrollView) v.findViewById(R.id.horiztScrollView);
        // imagesLayout is created in code rather than found in the layout, and is only shown once
        // prePopulateData adds it to the scroll view.
        imagesLayout = new LinearLayout(getActivity());
        imagesLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        imagesLayout.setHorizontalScrollBarEnabled(true);
        previewImg = (ImageView) v.findViewById(R.id.image_preview);

        palyimage_preview = (TextView) v.findViewById(R.id.palyimage_preview);
        palyimage_preview.setTypeface(typeFace);
        txt_attachment_name = (TextView) v.findViewById(R.id.txt_attachment_name);
        // Branding colors are applied to both the find button and the attachment button with its
        // icon.
        CXBranding.getInstance().setButtonColor(GlobalAttachmentsCommentsActivity.getInstance(), btnFindAttachment);
        CXBranding.getInstance().setButtonColor(GlobalAttachmentsCommentsActivity.getInstance(), ll_btnAttachment, null, uploadIcon);
    }

    /**
     * Creates bitmapManager and puts imagesLayout into the horizontal scroll view; hscrollView and
     * imagesLayout must already exist, so initView has to run first.
     */
    private void prePopulateData() {
        bitmapManager = new BitmapManager(GlobalAttachmentsCommentsActivity.getInstance());
        hscrollView.addView(imagesLayout);
    }

    /**
     * Opens the file chooser only when the record and its attachment list exist and hold fewer
     * than 25 items; at 25 it shows the limit dialog, and a null record or list does nothing.
     */
    private void getAttachments() {
        globalAttachmentAndCommentsDomain = GlobalAttachmentsCommentsActivity.getInstance().getGlobalAttachmentAndCommentsDomain();
        if (globalAttachmentAndCommentsDomain != null && globalAttachmentAndCommentsDomain.getAttachments() != null) {
            if (globalAttachmentAndCommentsDomain.getAttachments().size() < 25) {
                goToPickPhoto();
            } else {
                CommonUtilities.getInstance().showDialog(GlobalAttachmentsCommentsActivity.getInstance(), null,
                        getString(R.string.info), getString(R.string.MAX_ATTACH_LIMIT_MSG) + " 25 " + getString(R.string.ATTACHMENTS),
                        getString(R.string.Label_OK));
            }
        }
    }

    /**
     * Starts the chooser intent from AttachmentManager; its result comes back to this fragment
     * tagged with request code 1001.
     */
    private void goToPickPhoto() {
        Intent photoPickerIntent = AttachmentManager.getInstance().getAttachmentChooserIntent(GlobalAttachmentsCommentsActivity.getInstance());
        startActivityForResult(photoPickerIntent, 1001);
    }


    /**
     * Builds a string of the given length from random lowercase letters, so 3 could give "kqe" and
     * 0 gives "".
     */
    public String getRandomString(int sizeOfRandomString) {
        Random randomGenerator = new Random();//constructs a random generator
        final String ALLOWED_CHARACTERS = "abcdefghijklmnopqrstuvwxyz";
        StringBuilder randomStringBuilder = new StringBuilder();
        char tempChar;
        for (int i = 0; i < sizeOfRandomString; i++) {
            // nextInt(26) yields 0 to 25, always a valid index into the 26 letters.
            tempChar = ALLOWED_CHARACTERS.charAt(randomGenerator.nextInt(ALLOWED_CHARACTERS.length()));
            randomStringBuilder.append(tempChar);
        }
        return randomStringBuilder.toString();
    }

    /**
     * Returns a File named fileName directly in the external storage root; it only builds the path
     * and does not create the file.
     */
    private File createImageFile(String fileName) {
        return new File(Environment.getExternalStorageDirectory(), fileName);
    }

    /**
     * Reads the attachment at attachmentUri and applies the same size rule as
     * addAttachmentFromShare before passing its path, bytes, name and extension to
     * uploadAttachment; the 25-item limit is not checked here.
     */
    private void fetchAttachment(Uri attachmentUri) {
        AttachmentManager.getInstance().fetchAttachment(getActivity(), attachmentUri, new AttachmentListener() {
            @Override
            public void onAttachmentFetchingStarted() {
            }

            @Override
            public void onAttachmentFetchingCompleted(AttachmentDetails attachmentDetails) {
                if (attachmentDetails.getFileSize() < 50.0F) {
                    uploadAttachment(attachmentDetails.getFile_path(), attachmentDetails.getBytes(),
                            attachmentDetails.getFileName(), attachmentDetails.getFileExtension());
                } else {
                    Utils.getInstance().showAttachmentSizeWarning(getActivity(), attachmentDetails.getFileSize());
                }
            }
        });
    }

    /**
     * Fills the superclass fields entityAttachmentType, entityAttachmentEntityName and entityId
     * for the current record, using the same name-to-type table as uploadAttachment. For isFromKO
     * both fields become KnowledgeItem and entityId is left as it was. Names not in the table
     * leave the two fields unchanged, and SupportRequest sets only the type. Matching ignores
     * case, so "claim" selects the Claim branch.
     */
    @Override
    public void addRequiredSBEntityDetails(){
        if (GlobalAttachmentsCommentsActivity.getInstance().isFromKO) {
            entityAttachmentType = "KnowledgeItem";
            entityAttachmentEntityName = "KnowledgeItem";
        } else {
            // The record and its entity name must be non-null here, since equalsIgnoreCase is
            // called on the name directly.
            if (globalAttachmentAndCommentsDomain.getEntityName().equalsIgnoreCase("ProductRegistration")) {
                entityAttachmentType = "Registration";
                entityAttachmentEntityName = "ProductRegistration";
            } else if (globalAttachmentAndCommentsDomain.getEntityName().equalsIgnoreCase("ProductSupport")) {
                entityAttachmentType = "SRRequest";
                entityAttachmentEntityName = "ServiceEntity";
            } else if (globalAttachmentAndCommentsDomain.getEntityName().equalsIgnoreCase("Claim")) {
                entityAttachmentType = "Claim";
                entityAttachmentEntityName = "ServiceEntity";
            } else if (globalAttachmentAndCommentsDomain.getEntityName().equalsIgnoreCase("InspectionForm")) {
                entityAttachmentType = "InspectionForm";
                entityAttachmentEntityName = "InspectionForm";
            }  else if (globalAttachmentAndCommentsDomain.getEntityName().equalsIgnoreCase("PurchaseOrder")) {
                entityAttachmentType = "Order";
                entityAttachmentEntityName = globalAttachmentAndCommentsDomain.getEntityName();
                // The record's entity name is rewritten to "Order" here, and to "Return" for
                // PartsReturn below; no branch matches those new names, so a later call keeps the
                // type and entity name set by this one.
                globalAttachmentAndCommentsDomain.setEntityName("Order");
            }
            else if (globalAttachmentAndCommentsDomain.getEntityName().equalsIgnoreCase("PartsReturn")) {
                entityAttachmentType = "Return";
                entityAttachmentEntityName = "PurchaseOrder";
                globalAttachmentAndCommentsDomain.setEntityName("Return");
            } else if (globalAttachmentAndCommentsDomain.getEntityName().equalsIgnoreCase("PartsSupport")) {
                entityAttachmentType = "SRRequest";
                entityAttachmentEntityName = "ServiceEntity";
            } else if (globalAttachmentAndCommentsDomain.getEntityName().equalsIgnoreCase("PDI")) {
                entityAttachmentType = "PDI";
                entityAttachmentEntityName = "InspectionForm";
            } else if (globalAttachmentAndCommentsDomain.getEntityName().equalsIgnoreCase("PlanRegistration")) {
                entityAttachmentType = "Plan";
                entityAttachmentEntityName = "ServicePlan";
            } else if (globalAttachmentAndCommentsDomain.getEntityName().equalsIgnoreCase("SupportRequest")) {
                entityAttachmentType = "SupportRequest";
            } else if (globalAttachmentAndCommentsDomain.getEntityName().equalsIgnoreCase("ServiceOrder")) {
                entityAttachmentType = "ServiceOrder";
                entityAttachmentEntityName = "ServiceEntity";
            }
            else if (globalAttachmentAndCommentsDomain.getEntityName().equalsIgnoreCase("ServicePlan")) {
                entityAttachmentType = "Plan";
                entityAttachmentEntityName = "ServicePlan";
            } else if (globalAttachmentAndCommentsDomain.getEntityName().equalsIgnoreCase("ServiceQuote")) {
                entityAttachmentType = "ServiceQuote";
                entityAttachmentEntityName = "ServiceEntity";
            } else if (globalAttachmentAndCommentsDomain.getEntityName().equalsIgnoreCase("CampaignDefinition")) {
                entityAttachmentType = "CampaignDefinition";
                entityAttachmentEntityName = "ServiceEntity";
            } else if (globalAttachmentAndCommentsDomain.getEntityName().equalsIgnoreCase("CampaignRequest")) {
                entityAttachmentType = "CampaignRequest";
                entityAttachmentEntityName = "ServiceEntity";
            } else if (globalAttachmentAndCommentsDomain.getEntityName().equalsIgnoreCase("SupplierClaim")) {
                entityAttachmentType = "SupplierClaim";
                entityAttachmentEntityName = "ServiceEntity";
            }
            // entityId is the record id as text; the isFromKO path skips this line.
            entityId = globalAttachmentAndCommentsDomain.getId().toString();
            Log.d("EntityName...",globalAttachmentAndCommentsDomain.getEntityName());
        }
    }

    /**
     * Opens EditImageActivity on filePath, passing the output location and the same path as both
     * file_path and intent_uri; an empty or null path shows a toast and starts nothing. The edited
     * result returns with the given requestCode.
     */
    private void startEditImageActivity(String filePath, String outputFile, int requestCode) {
        if (TextUtils.isEmpty(filePath)) {
            Toast.makeText(GlobalAttachmentsCommentsActivity.getInstance(), R.string.no_choose, Toast.LENGTH_SHORT).show();
            return;
        }
        Intent it = new Intent(GlobalAttachmentsCommentsActivity.getInstance(), EditImageActivity.class);
        it.putExtra("file_path", filePath);
        it.putExtra("extra_output", outputFile);
        it.putExtra("intent_uri", filePath);
        startActivityForResult(it, requestCode);
    }

    /**
     * Decodes filePath with decodeSampledBitmap at 300 by 300, lets bitmapManager correct its
     * rotation, keeps it in bitmap, JPEG-encodes it at quality 100 and then hands it to
     * clearBitmap.
     */
    public void getImageAndUpload(String filePath) {
        Bitmap savedBitmap = BitmapManager.decodeSampledBitmap(filePath, 300, 300);
        this.bitmap = bitmapManager.getRotatedImg(filePath, savedBitmap);
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, stream);
        stream.toByteArray();
        bitmapManager.clearBitmap(this.bitmap);
    }

    /**
     * Uploads file_path through bitmapManager and, when the response succeeds, records the result.
     * The first response item becomes an MZUploadFile whose generated file name serves as the
     * attachment's url and as the tile's key; byte_arr is used for the local copy and the tile
     * image, not for the upload itself. Other statuses show the server messages, and any exception
     * is printed and the steps after it are skipped.
     */
    public void uploadAttachment(String file_path, final byte[] byte_arr, final String fileName, final String fileExtension) {

        BitmapUploadListener bitmapUploadListener = new BitmapUploadListener() {
            @Override
            public void onBitmapUploadTaskStarted() {
            }


            @Override
            public void OnBitmapUploadTaskCompleted(MizeResponse response) {
                try {
                    Gson gson = new Gson();
                    if (response != null) {
                        // Only a status of SUCCESS, in any letter case, counts as success; a null
                        // meta shows nothing, and a non-null meta with a null status goes to
                        // handleServiceFailure.
                        if (response.getMeta() != null && response.getMeta().getStatus() != null && response.getMeta().getStatus().equalsIgnoreCase("SUCCESS")) {
                            if (response.getItems() != null) {
                                // Items are round-tripped through Gson and JSONArray so the first
                                // one can be re-read as MZUploadFile; an empty items list throws
                                // JSONException at getJSONObject(0), which the catch below prints.
                                String jsonObj = gson.toJson(response.getItems());
                                JSONArray jsnAray = new JSONArray(jsonObj);
                                String uploadFileJson = jsnAray.getJSONObject(0).toString();
                                // A finished upload ends any pending share, so
                                // addAttachmentFromShare's flags are cleared here rather than when
                                // the upload starts.
                                GlobalAttachmentsCommentsActivity.getInstance().isFromShare = false;
                                GlobalAttachmentsCommentsActivity.getInstance().shareFilePath = null;
                                MZUploadFile uploadFile = new Gson().fromJson(uploadFileJson, MZUploadFile.class);
                                EntityAttachment entityAttachment = new EntityAttachment();

                                // Same entity-name table as addRequiredSBEntityDetails, applied to
                                // the new attachment; PurchaseOrder and PartsReturn again rename
                                // the record, so an upload after that rename finds no matching
                                // branch and leaves type and entity name unset.
                                if (GlobalAttachmentsCommentsActivity.getInstance().isFromKO) {
                                    entityAttachment.setType("KnowledgeItem");
                                    entityAttachment.setEntityName("KnowledgeItem");
                                } else {
                                    if (globalAttachmentAndCommentsDomain.getEntityName().equalsIgnoreCase("ProductRegistration")) {

                                        entityAttachment.setType("Registration");
                                        entityAttachment.setEntityName("ProductRegistration");
                                    } else if (globalAttachmentAndCommentsDomain.getEntityName().equalsIgnoreCase("ProductSupport")) {
                                        entityAttachment.setType("SRRequest");
                                        entityAttachment.setEntityName("ServiceEntity");
                                    } else if (globalAttachmentAndCommentsDomain.getEntityName().equalsIgnoreCase("Claim")) {
                                        entityAttachment.setType("Claim");
                                        entityAttachment.setEntityName("ServiceEntity");
                                    } else if (globalAttachmentAndCommentsDomain.getEntityName().equalsIgnoreCase("InspectionForm")) {
                                        entityAttachment.setType("InspectionForm");
                                        entityAttachment.setEntityName("InspectionForm");
                                    }  else if (globalAttachmentAndCommentsDomain.getEntityName().equalsIgnoreCase("PurchaseOrder")) {
                                        entityAttachment.setEntityName(globalAttachmentAndCommentsDomain.getEntityName());
                                        entityAttachment.setType("Order");
                                        globalAttachmentAndCommentsDomain.setEntityName("Order");
                                    }
                                    else if (globalAttachmentAndCommentsDomain.getEntityName().equalsIgnoreCase("PartsReturn")) {
                                        entityAttachment.setType("Return");
                                        entityAttachment.setEntityName("PurchaseOrder");
                                        globalAttachmentAndCommentsDomain.setEntityName("Return");
                                    } else if (globalAttachmentAndCommentsDomain.getEntityName().equalsIgnoreCase("PartsSupport")) {
                                        entityAttachment.setType("SRRequest");
                                        entityAttachment.setEntityName("ServiceEntity");
                                    } else if (globalAttachmentAndCommentsDomain.getEntityName().equalsIgnoreCase("PDI")) {
                                        entityAttachment.setType("PDI");
                                        entityAttachment.setEntityName("InspectionForm");
                                    } else if (globalAttachmentAndCommentsDomain.getEntityName().equalsIgnoreCase("PlanRegistration")) {
                                        entityAttachment.setType("Plan");
                                        entityAttachment.setEntityName("ServicePlan");
                                    } else if (globalAttachmentAndCommentsDomain.getEntityName().equalsIgnoreCase("SupportRequest")) {
                                        entityAttachment.setType("SupportRequest");
                                    }
                                    else if (globalAttachmentAndCommentsDomain.getEntityName().equalsIgnoreCase("ServiceOrder")) {
                                        entityAttachment.setType("ServiceOrder");
                                        entityAttachment.setEntityName("ServiceEntity");
                                    } else if (globalAttachmentAndCommentsDomain.getEntityName().equalsIgnoreCase("ServicePlan")) {
                                        entityAttachment.setType("Plan");
                                        entityAttachment.setEntityName("ServicePlan");
                                    } else if (globalAttachmentAndCommentsDomain.getEntityName().equalsIgnoreCase("ServiceQuote")) {
                                        entityAttachment.setType("ServiceQuote");
                                        entityAttachment.setEntityName("ServiceEntity");
                                    }
                                    else if (globalAttachmentAndCommentsDomain.getEntityName().equalsIgnoreCase("CampaignDefinition")) {
                                        entityAttachment.setType("CampaignDefinition");
                                        entityAttachment.setEntityName("ServiceEntity");
                                    } else if (globalAttachmentAndCommentsDomain.getEntityName().equalsIgnoreCase("CampaignRequest")) {
                                        entityAttachment.setType("CampaignRequest");
                                        entityAttachment.setEntityName("ServiceEntity");
                                    } else if (globalAttachmentAndCommentsDomain.getEntityName().equalsIgnoreCase("SupplierClaim")) {
                                        entityAttachment.setType("SupplierClaim");
                                        entityAttachment.setEntityName("ServiceEntity");
                                    }
                                    Log.d("EntityName...", globalAttachmentAndCommentsDomain.getEntityName());
                                }
                                entityAttachment.setUrl(uploadFile.getGeneratedFileName());
                                // The stored name joins base name and extension, so "invoice" and
                                // "pdf" become "invoice.pdf"; an empty extension still gives a
                                // trailing dot, as in "invoice.".
                                entityAttachment.setName(fileName + "." + fileExtension);
                                entityAttachment.setEntityId(globalAttachmentAndCommentsDomain.getId().toString());
                                System.out.println("attach...uploaded filename === " + fileName);
                                // attachments must already be set by onResume; the updated list is
                                // then stored back on the record so later saves and previews see
                                // the new item.
                                attachments.add(entityAttachment);
                                globalAttachmentAndCommentsDomain.setAttachments(attachments);
                                // The local copy is written under the encoded form of the
                                // generated name, the same form the preview's openFile call looks
                                // up.
                                String uploadGenFile = CommonUtilities.getInstance().getEncodedFileName(uploadFile.getGeneratedFileName());
                                System.out.println("attach...uploadGenFile filename === " + uploadGenFile);
                                bitmapManager.copyInputStreamToFile(getActivity(), byte_arr, uploadGenFile);
                                // The tile gets the display name for its label and the generated
                                // name as its key, so the delete button can find this entry by
                                // url.
                                addBitMap(byte_arr, entityAttachment.getName(), uploadFile.getGeneratedFileName());
                                // size() - 1 previews the entry just added, the last one in the
                                // list.
                                showPreview(globalAttachmentAndCommentsDomain.getAttachments().size() - 1);
                            }
                        } else {
                            if (response.getMeta() != null) {
                                handleServiceFailure(response.getMeta());
                            }
                        }
                    }
                } catch (JSONException e1) {
                    e1.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }


        };


        bitmapManager.uploadBitmap(GlobalAttachmentsCommentsActivity.getInstance(), file_path, fileName, fileExtension, bitmapUploadListener);

    }

    /**
     * Joins each app message's short description with a newline after each, so messages "A" and
     * "B" give "A\nB\n", and shows them in one dialog; a null meta or an empty or null message
     * list shows nothing.
     */
    private void handleServiceFailure(ResponseMeta meta) {
        if (meta != null && meta.getAppMessages() != null && meta.getAppMessages().size() > 0) {
            String str = "";
            for (int i = 0; i < meta.getAppMessages().size(); i++) {
                AppMessage obj = meta.getAppMessages().get(i);
                str = str + obj.getShortDesc() + "\n";
            }
            CommonUtilities.getInstance().showDialog(GlobalAttachmentsCommentsActivity.getInstance(), null, "Info", str, "Ok");
        }
    }

    /**
     * Builds one tile for an attachment and adds it to imagesLayout. The tile is a FrameLayout
     * holding the thumbnail, a hidden play-icon layer shown for videos and, when isEditable, a
     * delete button. genFileName is the server's generated name, used for the extension, the local
     * video path, opening the file and the delete lookup. Any exception is printed and the tile is
     * not added.
     */
    public void addBitMap(byte[] upload_bmpArray, String fileName, String genFileName) {

        try {
            DisplayMetrics metrics = new DisplayMetrics();
            GlobalAttachmentsCommentsActivity.getInstance().getWindowManager().getDefaultDisplay().getMetrics(metrics);
            // Thumbnails are a fifth of the screen width, so a 1080 px wide display gives 216 px
            // squares; these overwrite the 200 by 200 set in the layout params below, while the 20
            // px margins stay.
            int width = metrics.widthPixels / 5;
            final FrameLayout frameLayout = new FrameLayout(GlobalAttachmentsCommentsActivity.getInstance());
            FrameLayout.LayoutParams frameLayoutparams = new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.WRAP_CONTENT,
                    FrameLayout.LayoutParams.WRAP_CONTENT);
            frameLayout.setLayoutParams(frameLayoutparams);
            final ImageView thumbnail = new ImageView(GlobalAttachmentsCommentsActivity.getInstance());
            FrameLayout.LayoutParams thumbnailParams = new FrameLayout.LayoutParams(200, 200);
            thumbnailParams.setMargins(20, 20, 20, 20);
            thumbnail.setLayoutParams(thumbnailParams);
            thumbnail.getLayoutParams().width = width;
            thumbnail.getLayoutParams().height = width;
            thumbnail.requestLayout();

            // Second layer that centers the play icon over the thumbnail; it starts GONE and only
            // video extensions make it visible.
            FrameLayout frameLayout2 = new FrameLayout(GlobalAttachmentsCommentsActivity.getInstance());
            FrameLayout.LayoutParams frameLayout2Params = new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.WRAP_CONTENT,
                    FrameLayout.LayoutParams.WRAP_CONTENT);
            frameLayout2Params.gravity = Gravity.CENTER;
            frameLayout2.setLayoutParams(frameLayout2Params);

            TextView playIcon = new TextView(GlobalAttachmentsCommentsActivity.getInstance());
            playIcon.setText(GlobalAttachmentsCommentsActivity.getInstance().getString(R.string.PLAY_IMAGE));
            playIcon.setTypeface(typeFace);
            playIcon.setTextSize(30);
            playIcon.setPadding(10, 10, 10, 10);
            playIcon.setGravity(Gravity.CENTER);
            playIcon.setTextColor(Color.GRAY);
            playIcon.setAlpha(0.8f);

            FrameLayout.LayoutParams playIconParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
            playIconParams.gravity = Gravity.CENTER;
            playIcon.setLayoutParams(playIconParams);
            frameLayout2.addView(playIcon);
            frameLayout2.setVisibility(View.GONE);


            // The extension comes from genFileName rather than fileName, so the tile type follows
            // the server-side name.
            final String fileExtension = getFileExtension(genFileName);
            // Only png, jpg, jpeg and gif are drawn from the bytes; every other extension gets a
            // fixed icon or a video frame.
            if (!fileExtension.equalsIgnoreCase("png") && !fileExtension.equalsIgnoreCase("jpg") && !fileExtension.equalsIgnoreCase("jpeg")
                    && !fileExtension.equalsIgnoreCase("gif")) {
                if (fileExtension.equalsIgnoreCase("txt")) {
                    thumbnail.setImageResource(R.drawable.registration_txt2);
                } else if (fileExtension.equalsIgnoreCase("docx") || fileExtension.equalsIgnoreCase("doc")) {
                    thumbnail.setImageResource(R.drawable.registration_dox2);
                } else if (fileExtension.equalsIgnoreCase("pdf")) {
                    thumbnail.setImageResource(R.drawable.registration_pdf2);
                } else if (fileExtension.equalsIgnoreCase("xlsx") || fileExtension.equalsIgnoreCase("xls")) {
                    thumbnail.setImageResource(R.drawable.registration_xls2);
                } else if (fileExtension.equalsIgnoreCase("css")) {
                    thumbnail.setImageResource(R.drawable.registration_css2);
                } else if (fileExtension.equalsIgnoreCase("xml")) {
                    thumbnail.setImageResource(R.drawable.registration_xml2);
                } else if (fileExtension.equalsIgnoreCase("mp4") || fileExtension.equalsIgnoreCase("vob") || fileExtension.equalsIgnoreCase("mkv") || fileExtension.equalsIgnoreCase("FLV") || fileExtension.equalsIgnoreCase("3gp") || fileExtension.equalsIgnoreCase("avi") || fileExtension.equalsIgnoreCase("mov") || fileExtension.equalsIgnoreCase("3g2")) {
                    // Video extensions, compared ignoring case, get a MICRO_KIND frame taken from
                    // the file of that name in the app's files directory; when no frame can be
                    // made, setImageBitmap receives null and the thumbnail stays empty.
                    Bitmap bitmap = ThumbnailUtils.createVideoThumbnail(GlobalAttachmentsCommentsActivity.getInstance().getFilesDir().getPath().toString() + "/" + genFileName, MediaStore.Video.Thumbnails.MICRO_KIND);
                    thumbnail.setImageBitmap(bitmap);
                    frameLayout2.setVisibility(View.VISIBLE);
                } else if (fileExtension.equalsIgnoreCase("mov")) {
                    thumbnail.setBackgroundColor(Color.rgb(132, 112, 255));
                    frameLayout2.setVisibility(View.VISIBLE);
                } else if (fileExtension.equalsIgnoreCase("ppt") || fileExtension.equalsIgnoreCase("pptx") || fileExtension.equalsIgnoreCase("pptm")) {
                    thumbnail.setImageResource(R.drawable.registration_ppt);
                } else {
                    thumbnail.setImageResource(R.drawable.default_img);
                    // default_img is also stored as the tag; the preview's click handler reads
                    // this tag to show the unsupported-file toast instead of opening the file.
                    thumbnail.setTag(R.drawable.default_img);
                }
            } else {
                // Image bytes are decoded at 240 by 240 and then scaled to exactly 200 by 200, so
                // every image tile holds a square bitmap whatever the source proportions.
                Bitmap bmp = BitmapManager.bytesToBitMap(upload_bmpArray, 240, 240);

                Bitmap bmpNew = Bitmap.createScaledBitmap(bmp, 200, 200, true);

                thumbnail.setImageBitmap(bmpNew);
            }

            // Tapping a tile moves it into the large preview: its bitmap scaled to 200 by 200, its
            // name, the play marker for videos, and a new preview click handler bound to this
            // tile's names and tag.
            thumbnail.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The thumbnail's drawable is read as a BitmapDrawable; when its bitmap is
                    // null the preview instead gets the purple background and no image.
                    Bitmap bitmap = ((BitmapDrawable) thumbnail.getDrawable()).getBitmap();
                    if (bitmap != null) {
                        Bitmap bitmap2 = Bitmap.createScaledBitmap(bitmap, 200, 200, false);
                        previewImg.setImageBitmap(bitmap2);
                        previewImg.setBackgroundColor(Color.TRANSPARENT);
                    } else {
                        previewImg.setBackgroundColor(Color.rgb(132, 112, 255));
                        previewImg.setImageBitmap(null);
                    }
                    // The tag "videoFile" set here is what the delete handler checks before hiding
                    // the play marker.
                    if (fileExtension.equalsIgnoreCase("mp4") || fileExtension.equalsIgnoreCase("vob") || fileExtension.equalsIgnoreCase("mkv") || fileExtension.equalsIgnoreCase("FLV") || fileExtension.equalsIgnoreCase("3gp") || fileExtension.equalsIgnoreCase("avi") || fileExtension.equalsIgnoreCase("mov") || fileExtension.equalsIgnoreCase("3g2")) {
                        palyimage_preview.setVisibility(View.VISIBLE);
                        palyimage_preview.setTag("videoFile");
                    } else {
                        palyimage_preview.setVisibility(View.GONE);
                        palyimage_preview.setTag(null);
                    }

                    txt_attachment_name.setText(fileName);
                    // This replaces any earlier preview listener, so the preview opens the last
                    // tile tapped.
                    previewImg.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The checks run in order: web view first, then the default_img tag
                            // for unsupported types, then opening the encoded local copy.
                            if (showInWebView) {
                                ViewProjector.getInstance().showInWebView(fileName, genFileName, GlobalAttachmentsCommentsActivity.getInstance());
                            } else if (thumbnail.getTag() != null && ((Integer) thumbnail.getTag()) == R.drawable.default_img) {
                                Toast.makeText(GlobalAttachmentsCommentsActivity.getInstance(),
                                        LocalizationHelper.getInstance().getLocaleString(GlobalAttachmentsCommentsActivity.getInstance(), R.string.LOCALE_MSG_UNSUPPORTED_FILE, R.string.MSG_UNSUPPORTED_FILE),
                                        Toast.LENGTH_SHORT).show();
                            } else {
                                String uploadGenFile = CommonUtilities.getInstance().getEncodedFileName(genFileName);
                                ViewProjector.getInstance().openFile(uploadGenFile, GlobalAttachmentsCommentsActivity.getInstance());
                            }
                        }
                    });
                }
            });

            // Wrapper for the delete button, aligned to the tile's right edge; it is added to the
            // tile only when isEditable.
            FrameLayout frameLayoutinner = new FrameLayout(getActivity());
            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
            lp.gravity = Gravity.RIGHT;
            frameLayoutinner.setLayoutParams(lp);

            TextView close = new TextView(GlobalAttachmentsCommentsActivity.getInstance());
            close.setText(GlobalAttachmentsCommentsActivity.getInstance().getString(R.string.close_img_icon));

            close.setTypeface(typeFace);
            close.setTextSize(20);
            close.setTextColor(Color.RED);
            FrameLayout.LayoutParams closeParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
            closeParams.gravity = Gravity.TOP | Gravity.RIGHT;
            close.setLayoutParams(closeParams);
            close.setGravity(Gravity.END);
            close.setGravity(Gravity.RIGHT);
            // The button's tag holds genFileName, which equals the url of the matching
            // EntityAttachment because uploadAttachment sets url to the generated name.
            close.setTag(genFileName);
            frameLayoutinner.addView(close);

            close.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The tag is read when the button is pressed, and the confirm dialog is not
                    // cancelable, so only Yes or Cancel closes it.
                    final String attachmentView = v.getTag().toString();
                    final AlertDialog alertDialog = new AlertDialog.Builder(GlobalAttachmentsCommentsActivity.getInstance()).create();
                    alertDialog.setCancelable(false);
                    alertDialog.setMessage("Are you sure you want to Delete?");
                    alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, "Yes", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            alertDialog.dismiss();
                            // Only the first entry whose url equals the tag is removed and the
                            // loop stops there, so duplicates of that url stay. With no match
                            // nothing leaves the list, but the tile is still taken off screen
                            // below.
                            if (attachments != null && attachments.size() > 0) {
                                for (int i = 0; i < attachments.size(); i++) {
                                    EntityAttachment entityAttachment = attachments.get(i);
                                    if (attachmentView.equals(entityAttachment.getUrl())) {
                                        if (palyimage_preview.getTag() != null && palyimage_preview.getTag().equals("videoFile")) {
                                            palyimage_preview.setVisibility(View.GONE);
                                        }
                                        attachments.remove(i);
                                        break;
                                    }
                                }
                            }
                            // The list is stored back on the record, the tile is removed, and the
                            // preview moves to the new last entry; with no entries left,
                            // showPreview hides the preview views.
                            globalAttachmentAndCommentsDomain.setAttachments(attachments);
                            deleteImage(frameLayout);
                            showPreview(globalAttachmentAndCommentsDomain.getAttachments().size() - 1);
                        }
                    });
                    alertDialog.setButton(AlertDialog.BUTTON_NEGATIVE, "Cancel", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            alertDialog.dismiss();
                        }
                    });
                    alertDialog.show();
                }
            });

            // The order of addView sets the stacking: thumbnail at the bottom, play layer above
            // it, delete button on top.
            frameLayout.addView(thumbnail);
            frameLayout.addView(frameLayout2);
            // Read-only records get tiles without a delete button.
            if (isEditable)
                frameLayout.addView(frameLayoutinner);
            imagesLayout.addView(frameLayout);
        } catch (Exception e2) {
            e2.printStackTrace();
        }

    }

    /**
     * Takes one tile off the row; the null check covers the case where imagesLayout was never
     * created.
     */
    private void deleteImage(final FrameLayout frameLayout) {
        if (imagesLayout != null) {
            imagesLayout.removeView(frameLayout);
        }
    }


    /**
     * Registers this fragment with NavigationHandler and binds attachments to the record's list.
     * With a non-empty list, attachments and the superclass attachmentsList both take it, and the
     * cast needs it to be an ArrayList; with an empty or null list, attachments gets a new empty
     * ArrayList and attachmentsList is left alone; with no record, neither changes.
     */
    @Override
    public void onResume() {
        super.onResume();
        NavigationHandler.getInstance().setCurrentFragment(GlobalAddAttachmentsFragment.this);
        if (globalAttachmentAndCommentsDomain != null) {
            if (globalAttachmentAndCommentsDomain.getAttachments() != null && globalAttachmentAndCommentsDomain.getAttachments().size() > 0) {
                attachments = globalAttachmentAndCommentsDomain.getAttachments();
                attachmentsList = (ArrayList<EntityAttachment>) globalAttachmentAndCommentsDomain.getAttachments();
            } else {
                attachments = new ArrayList<EntityAttachment>();
            }
        }
    }

    /**
     * Shows the attachment at position attachmentSize, used here as an index, in the large
     * preview; callers pass size() - 1 for the newest. Images are reloaded with
     * bitmapManager.getAttachment and JPEG-encoded; other types pass a 10-byte placeholder, since
     * displayPreView needs a non-empty array but picks their icon by extension alone. An empty
     * list hides the preview, its name and the play marker.
     */
    public void showPreview(int attachmentSize) {
        if (globalAttachmentAndCommentsDomain.getAttachments().size() > 0) {
            // The index must lie within the list; the size check above only rules out the empty
            // list, and get() throws for any other out-of-range value.
            if (globalAttachmentAndCommentsDomain.getAttachments().get(attachmentSize) != null) {
                String ext = FileUtils.getExtension(globalAttachmentAndCommentsDomain.getAttachments().get(attachmentSize).getUrl());
                if (ext.equalsIgnoreCase("png") || ext.equalsIgnoreCase("jpg") || ext.equalsIgnoreCase("jpeg") || ext.equalsIgnoreCase("gif")) {
                    Bitmap bitmap = bitmapManager.getAttachment(GlobalAttachmentsCommentsActivity.getInstance(), globalAttachmentAndCommentsDomain.getAttachments().get(attachmentSize).getUrl());
                    ByteArrayOutputStream stream = new ByteArrayOutputStream();
                    // An image that getAttachment cannot load leaves the preview as it was.
                    if (bitmap != null) {
                        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, stream);
                        byte[] byte_arr = stream.toByteArray();
                        displayPreView(byte_arr, globalAttachmentAndCommentsDomain.getAttachments().get(attachmentSize).getUrl(), globalAttachmentAndCommentsDomain.getAttachments().get(attachmentSize).getName());
                    }
                } else {
                    // These ten bytes are never read, because displayPreView draws non-images from
                    // resources.
                    byte[] byte_arr = new byte[10];
                    displayPreView(byte_arr, globalAttachmentAndCommentsDomain.getAttachments().get(attachmentSize).getUrl(), globalAttachmentAndCommentsDomain.getAttachments().get(attachmentSize).getName());
                }
            }
        } else {
            previewImg.setVisibility(View.GONE);
            txt_attachment_name.setVisibility(View.GONE);
            palyimage_preview.setVisibility(View.GONE);
        }
    }


    /**
     * Draws a tile for every saved attachment on the record, in list order, and previews the first
     * one drawn. Images are reloaded through bitmapManager.getAttachment and re-encoded as JPEG;
     * an image that cannot be loaded gets no tile. An exception stops the loop and is printed, and
     * tiles already added stay.
     */
    private void setPreviousData() {
        try {
            byte[] byte_arr = null;
            if (globalAttachmentAndCommentsDomain.getAttachments() != null && globalAttachmentAndCommentsDomain.getAttachments().size() > 0) {
                for (int i = 0; i < globalAttachmentAndCommentsDomain.getAttachments().size(); i++) {
                    String ext = FileUtils.getExtension(globalAttachmentAndCommentsDomain.getAttachments().get(i).getUrl());
                    if (ext.equalsIgnoreCase("png") || ext.equalsIgnoreCase("jpg") || ext.equalsIgnoreCase("jpeg") || ext.equalsIgnoreCase("gif")) {
                        Bitmap bitmap = bitmapManager.getAttachment(GlobalAttachmentsCommentsActivity.getInstance(), globalAttachmentAndCommentsDomain.getAttachments().get(i).getUrl());
                        // A null bitmap skips this entry entirely, including the first-preview
                        // step, so the preview goes to the next entry that does get a tile.
                        if (bitmap != null) {
                            ByteArrayOutputStream stream = new ByteArrayOutputStream();
                            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, stream);
                            byte_arr = stream.toByteArray();
                            addBitMap(byte_arr, globalAttachmentAndCommentsDomain.getAttachments().get(i).getName(), globalAttachmentAndCommentsDomain.getAttachments().get(i).getUrl());
                            if (isFirstAttachment) {
                                showPreview(i);
                                isFirstAttachment = false;
                            }
                        }
                    } else {
                        // Non-image types need only a non-empty array, since addBitMap picks their
                        // icon from the extension.
                        byte_arr = new byte[10];
                        addBitMap(byte_arr, globalAttachmentAndCommentsDomain.getAttachments().get(i).getName(), globalAttachmentAndCommentsDomain.getAttachments().get(i).getUrl());
                        if (isFirstAttachment) {
                            showPreview(i);
                            isFirstAttachment = false;
                        }
                    }
                }
            }
        } catch (Exception e2) {
            e2.printStackTrace();
        }

    }


    /**
     * Sets the large preview for one attachment: its display name, an image chosen by the
     * extension of prevFileName, the generated name, and a click action that opens the encoded
     * local copy. An empty byte array changes nothing, which is why non-image callers pass a
     * placeholder.
     */
    private void displayPreView(final byte[] upload_bmpArray, final String prevFileName, final String fileName) {
        if (upload_bmpArray.length > 0) {
            previewImg.setVisibility(View.VISIBLE);
            txt_attachment_name.setVisibility(View.VISIBLE);
            txt_attachment_name.setText(fileName);
            String fileExtension = getFileExtension(prevFileName);
            if (!fileExtension.equalsIgnoreCase("png") && !fileExtension.equalsIgnoreCase("jpg") && !fileExtension.equalsIgnoreCase("jpeg")
                    && !fileExtension.equalsIgnoreCase("gif")) {
                if (fileExtension.equalsIgnoreCase("txt")) {
                    previewImg.setImageResource(R.drawable.registration_txt2);
                } else if (fileExtension.equalsIgnoreCase("docx") || fileExtension.equalsIgnoreCase("doc")) {
                    previewImg.setImageResource(R.drawable.registration_dox2);
                } else if (fileExtension.equalsIgnoreCase("pdf")) {
                    previewImg.setImageResource(R.drawable.registration_pdf2);
                } else if (fileExtension.equalsIgnoreCase("xlsx") || fileExtension.equalsIgnoreCase("xls")) {
                    previewImg.setImageResource(R.drawable.registration_xls2);
                } else if (fileExtension.equalsIgnoreCase("css")) {
                    previewImg.setImageResource(R.drawable.registration_css2);
                } else if (fileExtension.equalsIgnoreCase("xml")) {
                    previewImg.setImageResource(R.drawable.registration_xml2);
                } else if ((fileExtension.equalsIgnoreCase("mp4")) || fileExtension.equalsIgnoreCase("vob") || fileExtension.equalsIgnoreCase("mkv") || fileExtension.equalsIgnoreCase("FLV") || fileExtension.equalsIgnoreCase("3gp") || fileExtension.equalsIgnoreCase("avi") || fileExtension.equalsIgnoreCase("mov") || fileExtension.equalsIgnoreCase("3g2")) {
                    // When no video frame can be made, the image_video resource stands in, unlike
                    // addBitMap, which leaves the thumbnail empty.
                    Bitmap bitmap = ThumbnailUtils.createVideoThumbnail(GlobalAttachmentsCommentsActivity.getInstance().getFilesDir().getPath().toString() + "/" + prevFileName, MediaStore.Video.Thumbnails.MICRO_KIND);
                    if (bitmap != null) {
                        previewImg.setImageBitmap(bitmap);
                    } else {
                        previewImg.setImageResource(R.drawable.image_video);
                    }
                    palyimage_preview.setVisibility(View.VISIBLE);
                    palyimage_preview.setTag("videoFile");
                } else if (fileExtension.equalsIgnoreCase("mov")) {
                    previewImg.setBackgroundColor(Color.rgb(132, 112, 255));
                    palyimage_preview.setVisibility(View.VISIBLE);
                    palyimage_preview.setTag("videoFile");
                } else if (fileExtension.equalsIgnoreCase("ppt") || fileExtension.equalsIgnoreCase("pptx") || fileExtension.equalsIgnoreCase("pptm")) {
                    previewImg.setImageResource(R.drawable.registration_ppt);
                } else {
                    previewImg.setImageResource(R.drawable.default_img);
                    // Tagging default_img lets the click handler show the unsupported-file toast.
                    previewImg.setTag(R.drawable.default_img);
                }
            } else {
                // Same 240 then 200 by 200 decoding as the tiles, so preview and tile images match
                // in size.
                Bitmap bmp = BitmapManager.bytesToBitMap(upload_bmpArray, 240, 240);
                Bitmap bmpNew = Bitmap.createScaledBitmap(bmp, 200, 200, true);
                previewImg.setImageBitmap(bmpNew);
            }

            // Replaces any earlier preview listener with one bound to this attachment's names.
            previewImg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (showInWebView) {
                        ViewProjector.getInstance().showInWebView(fileName, prevFileName, GlobalAttachmentsCommentsActivity.getInstance());
                    } else if (previewImg.getTag() != null && ((Integer) previewImg.getTag()) == R.drawable.default_img) {
                        Toast.makeText(GlobalAttachmentsCommentsActivity.getInstance(),
                                LocalizationHelper.getInstance().getLocaleString(GlobalAttachmentsCommentsActivity.getInstance(), R.string.LOCALE_MSG_UNSUPPORTED_FILE,
                                        R.string.MSG_UNSUPPORTED_FILE), Toast.LENGTH_SHORT).show();
                    } else {
                        String uploadGenFile = CommonUtilities.getInstance().getEncodedFileName(prevFileName);
                        ViewProjector.getInstance().openFile(uploadGenFile, GlobalAttachmentsCommentsActivity.getInstance());
                    }
                }
            });
        }
    }

    /**
     * Writes getAttachmentsList() and entityAttachmentEntityName onto the record and sends it
     * through GlobalAttachmentsAndCommentsSave; a null record or list returns without saving. For
     * isFromKO it passes IS_KO and, on success, swaps in the record returned by the server, pushes
     * its attachments to the activity and the adapter, and shows a confirmation; the other path
     * uses the save call without a listener.
     */
    public void saveInfo() {

        if (globalAttachmentAndCommentsDomain == null || getAttachmentsList() == null) {
            return;
        }

        globalAttachmentAndCommentsDomain.setAttachments(getAttachmentsList());
        // entityAttachmentEntityName is the value that addRequiredSBEntityDetails assigns, so the
        // record's entity name at save time follows that mapping rather than the name it was
        // opened with.
        globalAttachmentAndCommentsDomain.setEntityName(entityAttachmentEntityName);


        GlobalAttachmentsAndCommentsSave save = new GlobalAttachmentsAndCommentsSave(GlobalAttachmentsCommentsActivity.getInstance());
        if(GlobalAttachmentsCommentsActivity.getInstance().isFromKO){
            Bundle bundle = new Bundle();
            bundle.putBoolean("IS_KO", true);
            save.saveAttachmentsAndComments(globalAttachmentAndCommentsDomain, bundle, new AsyncTaskListener() {
                @Override
                public void OnTaskCompleted(MizeResponse response) {
                    // Only a SUCCESS status, in any letter case, updates anything; any other
                    // response is ignored without a message.
                    if(response != null && response.getMeta() != null && response.getMeta().getStatus().equalsIgnoreCase("SUCCESS")) {
                        Gson gson = new Gson();
                        // The first item is re-read as GlobalAttachmentAndCommentsDomain through a
                        // Gson round trip and becomes the activity's current record.
                        String jsonString = gson.toJson(response.getItems().get(0));
                        GlobalAttachmentAndCommentsDomain gacDomain = new Gson().fromJson(jsonString , GlobalAttachmentAndCommentsDomain.class);
                        GlobalAttachmentsCommentsActivity.getInstance().globalAttachmentAndCommentsDomain = gacDomain;
                        // attachmentsList takes the saved list from the server and is handed to
                        // setMainAttachments before updateAdapter(false) is called.
                        attachmentsList = (ArrayList<EntityAttachment>)gacDomain.getAttachments();
                        GlobalAttachmentsCommentsActivity.getInstance().setMainAttachments(attachmentsList);
                        updateAdapter(false);
                        CommonUtilities.getInstance().showDialog(GlobalAttachmentsCommentsActivity.getInstance(), null,getString(R.string.info), "Saved Successfully", getString(R.string.ok));

                    }
                }

                @Override
                public void OnTaskInProgress(int progressiveStatus) {

                }

                @Override
                public void OnTaskStarted() {

                }
            });

        }else {
            save.saveAttachmentsAndComments(globalAttachmentAndCommentsDomain);
        }
    }

    /**
     * Clears the menu and adds the save action unless the activity was started with
     * IS_FROM_GLOBAL_ACTIVITY set to true; getBoolean returns false for a missing key, so extras
     * without that key still show save.
     */
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        menu.clear();
        if(getActivity().getIntent().getExtras() == null || (getActivity().getIntent().getExtras() != null && !getActivity().getIntent().getExtras().getBoolean("IS_FROM_GLOBAL_ACTIVITY"))) {
            inflater.inflate(R.menu.global_attachments_comments_save, menu);
            // The save control is a custom action view, so its label, color and click handler are
            // set on views inside it.
            View actionView = menu.findItem(R.id.attachments_comments_save).getActionView();
            TextView tv = (TextView) actionView.findViewById(R.id.btn_save);
            if (LocalizationHelper.getInstance().getLabelDisplayValue(GlobalAttachmentsCommentsActivity.getInstance().getResources().getString(R.string.Label_Save)) != null) {
                tv.setText(LocalizationHelper.getInstance().getLabelDisplayValue(GlobalAttachmentsCommentsActivity.getInstance().getResources().getString(R.string.Label_Save)));
            }
            CXBranding.getInstance().setActionBarBackArrowColor(getActivity(), tv);
            // Tapping the save layout calls saveInfo; onPrepareOptionsMenu still clears this menu
            // for read-only records.
            relativeLayoutSave = (RelativeLayout) actionView.findViewById(R.id.saveLayout);
            relativeLayoutSave.setVisibility(View.VISIBLE);
            relativeLayoutSave.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    saveInfo();
                }
            });
            // super is only reached on the branch that builds the save menu.
            super.onCreateOptionsMenu(menu, inflater);
        }
    }

}

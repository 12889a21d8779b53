/*
 * Shows the attachments of one entity inside a dynamic Android form, and lets the user pick,
 * capture or edit files, upload them and delete them again. The constructor reads entity values
 * and field attributes. getView then builds the list screen, works out whether the field is
 * editable, and loads the attachments either from an entity-activity service call or from a JSON
 * array stored under the mapModalKey attribute. Picking starts a chooser, and the results come
 * back through onActivityResult into fetch, size check and upload. Every change lands in
 * attachmentList, and a changed list is written back into the host activity's domObjJSonString. An
 * older thumbnail-strip layout (initView, addBitMap, showPreview) shares the same list and state.
 */
package com.selvimex.dywidgets;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.location.Location;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.selvimex.AsyncTaskListener;
import com.selvimex.CommonUtilities;
import com.selvimex.androidutils.FileManager.FileUtils;
import com.selvimex.androidutils.GalleryUtils;
import com.selvimex.androidutils.R;
import com.selvimex.androidutils.Utils;
import com.selvimex.androidutils.attachments.AttachmentDetails;
import com.selvimex.androidutils.attachments.AttachmentFullScreenActivity;
import com.selvimex.androidutils.attachments.AttachmentListener;
import com.selvimex.androidutils.attachments.AttachmentManager;
import com.selvimex.androidutils.attachments.MZAttachmentAdapter;
import com.selvimex.androidutils.attachments.ViewProjector;
import com.selvimex.androidutils.brandingmanager.CXBranding;
import com.selvimex.androidutils.localization.LocalizationHelper;
import com.selvimex.androidutils.networkconnection.ConnectionManager;
import com.selvimex.bitmapmanager.BitmapManager;
import com.selvimex.bitmapmanager.BitmapUploadListener;
import com.selvimex.common.DownloadHelper;
import com.selvimex.common.MZDomainUtils;
import com.selvimex.common.UIException;
import com.selvimex.common.UpdateListener;
import com.selvimex.domain.FileAttachment;
import com.selvimex.domain.MizeResponse;
import com.selvimex.domain.ResponseMeta;
import com.selvimex.domain.common.EntityActivity;
import com.selvimex.domain.common.EntityAttachment;
import com.selvimex.domain.form.MZUploadFile;
import com.selvimex.entityactivity.EntityActivityHandler;
import com.selvimex.privileges.cc_privileges.AccessControlManager;
import com.selvimex.uimodel.MZMetaAttrs;
import com.selvimex.uimodel.MZMetaField;
import com.selvimex.widget.MZVerticalListView;
import com.xinlan.imageeditlibrary.editimage.EditImageActivity;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.apache.commons.io.FilenameUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One instance backs one attachment field, and its state lives across several activity round
 * trips. It registers itself on the host activity before a picker or image editor is started, so
 * the picker and editor results can be handed to onActivityResult. Most methods cast the context
 * to MZBaseDyActivity, so the host is expected to be one.
 */
public class MZAttachmentsView extends MZDynamicView {

    AppCompatActivity mzContext;
    LayoutInflater mzInfalter;

    Typeface typeface;
    LinearLayout ll_btnAttachment;
    private HorizontalScrollView hscrollView;
    private LinearLayout imagesLayout;
    TextView palyimage_preview;
    Button btnFindAttachment;
    private TextView uploadIcon;
    TextView txt_attachment_name;
    /**
     * The single working list. The adapter, the filter, the delete handlers and the JSON
     * write-back all read or change it, and it is never left null after construction.
     */
    List<EntityAttachment> attachmentList;
    /**
     * Holds only the attachments added in this session, created lazily. saveAttachmentsToActivity
     * posts this list, not the full attachmentList.
     */
    List<EntityAttachment> uploadAttachList;
    ImageView previewImg;
    ArrayList<MZMetaAttrs> attrArr;
    MZDomainUtils domUtils;
    private BitmapManager bitmapManager;
    ProgressBar attachmentsProgressBar;
    private TextView txt_attachment_types_hint;
    MZMetaField fieldObj;
    /**
     * Starts false and is only worked out in getView for edit and new mode. The FAB, the add
     * button and the delete icons on thumbnails all depend on it.
     */
    boolean isEditable = false;
    private View include_view;
    private Button save_attachments;
    /**
     * Makes sure only the first thumbnail built for the strip fills the large preview. It is
     * cleared after that thumbnail and never set back.
     */
    boolean isFirstAttachment = true;
    int mode = -1;
    /**
     * Counts completed fetches within one multi-select batch. It is reset at the start of each
     * batch and used in the 25-item limit check.
     */
    int countAttachment = 0;
    /**
     * Set when a file in a multi-select batch is too large. The loop that starts the fetches stops
     * when it sees this flag.
     */
    boolean isLimitReached = false;
    private List entityActivityList;
    private MZAttachmentAdapter newAttachmentsAdapter;
    private MZVerticalListView attachmentsListView;
    private FloatingActionButton fabAddAttach;
    private Button bsBtnAddAttach;
    /**
     * Takes the entity type value from the domain object. It is used to gate IsEntityActivity and
     * as the entity type of a saved activity.
     */
    private String SbName = "";
    private String entityStatus = "";
    private String entityCode = "";
    private boolean isEntityActivity = false;
    private boolean showInWebView = false;
    /**
     * Together with attachmentEntityType, this flag restricts the adapter, the downloads and the
     * thumbnails to attachments of that one type.
     */
    private boolean isFilterByTypeRequired = false;
    private boolean newAttachmentsUI = false;
    private String attachmentEntityType = null;
    /**
     * Copied from the host's mCurrentLocation each time an attachment is created, so every new
     * attachment carries the coordinates current at that moment.
     */
    private Location currentLocation = null;
    int idNum;
    private boolean disableFAB = false;

    /**
     * Needs a non-null domUtils, because it is read at once for entityCode, the status and
     * entityType. Attributes are read only when fObj is given, so with a null fObj attrArr stays
     * null and the attribute lookups run with a null list.
     */
    public MZAttachmentsView(AppCompatActivity mContext, MZMetaField fObj,
                             MZDomainUtils domUtils,
                             List<EntityAttachment> attachList, int mode) {
        mzContext = mContext;
        mzInfalter = (LayoutInflater) mzContext
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        fieldObj = fObj;
        // The typeface is loaded from assets once and reused for every icon text view that this
        // widget creates.
        typeface = Typeface.createFromAsset(mzContext.getAssets(),
                "fonts/ccmize.ttf");
        if (fieldObj != null)
            attrArr = fieldObj.getAttrs();

        // A null list is replaced by an empty one, so later code can call size and add without a
        // null check. A non-null list is kept as the same object, not copied.
        if (attachList == null) {
            attachmentList = new ArrayList<EntityAttachment>();
        } else
            attachmentList = attachList;
        this.domUtils = domUtils;
        this.mode = mode;
        bitmapManager = new BitmapManager(mzContext);
        this.entityCode = domUtils.getValue("entityCode");
        this.entityStatus = domUtils.getValue("entityStatus");
        // Falls back to the generic "status" key when "entityStatus" is missing or empty. The
        // result drives the editableStatus check in getView.
        if (this.entityStatus == null || this.entityStatus.isEmpty())
            this.entityStatus = domUtils.getValue("status");
        this.SbName = domUtils.getValue("entityType");
        // The entity-activity mode needs both the attribute set to "Y" (in any case) and a
        // non-null entityType. If either is missing, attachments are read from the JSON model
        // instead of the activity service.
        if (MZDomainUtils.getValueFrmAttrs("IsEntityActivity", attrArr) != null && MZDomainUtils.getValueFrmAttrs("IsEntityActivity", attrArr).equalsIgnoreCase("Y")) {
            if (SbName != null)
                this.isEntityActivity = true;
        }
        // With disableFAB set to "Y", the floating button is swapped for the plain add button
        // whenever the field is editable.
        if (MZDomainUtils.getValueFrmAttrs("disableFAB", attrArr) != null && MZDomainUtils.getValueFrmAttrs("disableFAB", attrArr).equalsIgnoreCase("Y"))
            this.disableFAB = true;
    }

    /**
     * Returns the text after the last dot. "photo.jpg" gives "jpg" and "a.tar.gz" gives "gz". It
     * returns "" when there is no dot ("readme") or when the only dot comes first (".hidden"), and
     * "name." also gives "" because the substring starts at the end. A null argument throws.
     */
    public static String getFileExtension(String file) {
        String extension = "";
        int s = file.lastIndexOf(".");
        if (s != -1 && s != 0) {
            extension = file.substring(file.lastIndexOf(".") + 1, file.length());
        }
        return extension;
    }

    /**
     * Inflates the list layout and wires item clicks. It then loads the attachments and works out
     * editability, and only after that sets the button visibility. Loading starts before
     * isEditable is computed, so an adapter built straight away in that call, such as the
     * read-only form, sees the default false.
     */
    @Override
    public View getView(int idNum) throws UIException {
        this.idNum = idNum;
        // Always picks the list-adapter UI here. Each later branch on newAttachmentsUI therefore
        // takes its list path when the view was built through this method.
        newAttachmentsUI = true;
        View mainView = mzInfalter.inflate(R.layout.mz_attachments, null);
        initNewViews(mainView);
        attachmentsListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // When an adapter exists, the whole visible list goes to the full-screen viewer as
                // JSON together with the tapped item's URL. The openAttachment path is only used
                // while no adapter has been set yet.
                if (newAttachmentsAdapter != null && newAttachmentsAdapter.getAttachmentList() != null) {
                    Bundle mBundle = new Bundle();
                    mBundle.putString("ENTITY_ATTACHMENT", new Gson().toJson(newAttachmentsAdapter.getAttachmentList()));
                    if (newAttachmentsAdapter.getAttachmentList().get(i).getUrl() != null) {
                        mBundle.putString("SELECTED_IMAGE", newAttachmentsAdapter.getAttachmentList().get(i).getUrl());
                        // URLs whose extension is not png, jpg, jpeg, gif or bmp are also passed
                        // as DIRECT_OPEN_URL. For example, "report.pdf" gets both keys, while
                        // "scan.JPG" only gets SELECTED_IMAGE.
                        if (!isImageExtension(newAttachmentsAdapter.getAttachmentList().get(i).getUrl())) {
                            mBundle.putString("DIRECT_OPEN_URL", newAttachmentsAdapter.getAttachmentList().get(i).getUrl());
                        }
                    }
                    Intent mIntent = new Intent(mzContext, AttachmentFullScreenActivity.class);
                    mIntent.putExtras(mBundle);
                    mzContext.startActivity(mIntent);
                } else
                    openAttachment(i, view.getTag(R.id.iv_attachment_thumbnail));
            }
        });

        // The type filter is read here, before any adapter is built, so getFilteredAttachmentList
        // already sees it on the first load.
        if (MZDomainUtils.getValueFrmAttrs("shouldFilterByType", attrArr) != null && MZDomainUtils.getValueFrmAttrs("shouldFilterByType", attrArr).equalsIgnoreCase("Y"))
            isFilterByTypeRequired = true;

        if (isFilterByTypeRequired) {
            // The type is only taken when it is a non-empty value. If the filter flag is "Y" but
            // no type is set, attachmentEntityType stays null and every filter check falls back to
            // the full list.
            if (MZDomainUtils.getValueFrmAttrs("attachmentEntityType", attrArr) != null && !MZDomainUtils.getValueFrmAttrs("attachmentEntityType", attrArr).isEmpty())
                attachmentEntityType = MZDomainUtils.getValueFrmAttrs("attachmentEntityType", attrArr);
        }
        // Hides both add buttons early for a host in view mode. This check is repeated at the end,
        // because the editability block below can make a button visible again.
        if (((MZBaseDyActivity) mzContext).MODE == MZBaseDyActivity.VIEW_MODE_CONSTATNT) {
            bsBtnAddAttach.setVisibility(View.GONE);
            fabAddAttach.setVisibility(View.GONE);
        }
        // Field attributes decide where attachments come from. With attributes they come from the
        // entity-activity service or the mapModalKey JSON; without them, the list given to the
        // constructor is shown.
        if (attrArr != null && attrArr.size() > 0) {
            downloadAttachmentDetails();
        } else {
            getNonMetaDownloads();
        }
        // Editability is only computed in edit and new mode. In any other mode isEditable keeps
        // its initial false.
        if (mode == MZBaseDyActivity.EDIT_MODE_CONSTATNT || mode == MZBaseDyActivity.NEW_MODE_CONSTATNT) {
            MZMetaAttrs attribute = null;
            attribute = MZDomainUtils.getAttrFromList("editable", attrArr);
            if (attribute != null) {
                // With a formula, only an attribute value of "N" leads to the formula being
                // evaluated, and the result of that evaluation decides editability. Any other
                // value combined with a formula leaves isEditable unchanged.
                if (attribute.getFormula() != null) {
                    if (attribute.getValue().equalsIgnoreCase("N")) {
                        if (domUtils.evalFormula(mzContext,
                                attribute.getFormula()))
                            isEditable = true;
                        else
                            isEditable = false;

                    }
                } else {
                    // Without a formula, the attribute's string form must equal "Y" (in any case)
                    // to make the field editable.
                    if (attribute.toString().equalsIgnoreCase("Y"))
                        isEditable = true;
                    else
                        isEditable = false;
                }
            } else {
                // A field with no "editable" attribute counts as editable in edit and new mode.
                isEditable = true;
            }

            // editableStatus is a comma-separated list that can override the result above, but
            // only when the entity has a status. For example, "OPEN,DRAFT" with status "draft"
            // gives true, and with status "CLOSED" gives false. Entries are compared exactly as
            // split, so "OPEN, DRAFT" does not match "DRAFT", because of the leading space.
            if (MZDomainUtils.getValueFrmAttrs("editableStatus", attrArr) != null) {
                String[] statuses = MZDomainUtils.getValueFrmAttrs("editableStatus", attrArr).split(",");
                if (statuses != null && statuses.length > 0) {
                    if (entityStatus != null && !entityStatus.isEmpty()) {
                        isEditable = false;
                        for (String status : statuses) {
                            if (status.equalsIgnoreCase(entityStatus)) {
                                isEditable = true;
                                break;
                            }
                        }
                    }
                }
            }

        }
        // The list UI shows only the floating button. The older UI instead toggles the upload row
        // and the type hint.
        if (newAttachmentsUI) {
            if (isEditable)
                fabAddAttach.setVisibility(View.VISIBLE);
            else
                fabAddAttach.setVisibility(View.GONE);
        } else {
            if (!isEditable) {
                ll_btnAttachment.setVisibility(View.GONE);
                txt_attachment_types_hint.setVisibility(View.GONE);
            } else {
                ll_btnAttachment.setVisibility(View.VISIBLE);
                txt_attachment_types_hint.setVisibility(View.VISIBLE);
            }
        }
        // disableFAB swaps the floating button for the plain add button, but only while the field
        // is editable. Otherwise the plain button stays hidden.
        if (isEditable && disableFAB) {
            bsBtnAddAttach.setVisibility(View.VISIBLE);
            fabAddAttach.setVisibility(View.GONE);
        } else
            bsBtnAddAttach.setVisibility(View.GONE);
        // Runs last so that view mode always wins over the editability choices made above.
        if (((MZBaseDyActivity) mzContext).MODE == MZBaseDyActivity.VIEW_MODE_CONSTATNT) {
            bsBtnAddAttach.setVisibility(View.GONE);
            fabAddAttach.setVisibility(View.GONE);
        }
        return mainView;
    }

    /**
     * Looks up the list, the floating button and the plain add button in the inflated layout. Both
     * buttons lead to the same getAttachments check.
     */
    private void initNewViews(View mainView) {
        attachmentsListView = mainView.findViewById(R.id.ea_attachments_list);
        // Expanded mode lets the list take its full height rather than scroll inside its parent.
        // This relies on the behaviour of the list view class.
        attachmentsListView.setExpanded(true);
        fabAddAttach = mainView.findViewById(R.id.ea_fab_attachment);
        fabAddAttach.setImageResource(R.drawable.icon_plus);
        CommonUtilities.showWith(fabAddAttach, ((android.view.ViewGroup) fabAddAttach.getParent()).getChildAt(1)); // the + over the button's art comes and goes with it
        fabAddAttach.setSize(FloatingActionButton.SIZE_NORMAL);
        bsBtnAddAttach = mainView.findViewById(R.id.ea_btn_attachment);
        // Applies the disableFAB swap at once, before getView has worked out editability. getView
        // later settles the final visibility.
        if (disableFAB) {
            bsBtnAddAttach.setVisibility(View.VISIBLE);
            fabAddAttach.setVisibility(View.GONE);
        }
        bsBtnAddAttach.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getAttachments();
            }
        });
        fabAddAttach.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getAttachments();
            }
        });
    }

    /**
     * Wires the older layout: the upload row, the find button, the thumbnail strip and the large
     * preview. getView does not call it, so the fields it sets stay null in the list UI. This is
     * why later code checks for null before using include_view and imagesLayout.
     */
    private void initView(View mainView) {
        include_view = mainView.findViewById(R.id.ll_mzattachments);
        save_attachments = include_view.findViewById(R.id.common_button);
        save_attachments.setText("Upload Attachment");
        btnFindAttachment = (Button) mainView
                .findViewById(R.id.btn_find_attach);
        uploadIcon = (TextView) mainView.findViewById(R.id.uploadImageIcon);
        txt_attachment_types_hint = (TextView) mainView.findViewById(R.id.txt_attachment_types_hint);
        uploadIcon.setTypeface(typeface);
        ll_btnAttachment = (LinearLayout) mainView
                .findViewById(R.id.btnAttachmentLay);
        hscrollView = (HorizontalScrollView) mainView
                .findViewById(R.id.horiztScrollView);
        imagesLayout = new LinearLayout(mzContext);
        imagesLayout.setLayoutParams(new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));
        imagesLayout.setHorizontalScrollBarEnabled(true);

        previewImg = (ImageView) mainView.findViewById(R.id.image_preview);
        palyimage_preview = (TextView) mainView
                .findViewById(R.id.palyimage_preview);
        palyimage_preview.setTypeface(typeface);
        txt_attachment_name = (TextView) mainView
                .findViewById(R.id.txt_attachment_name);

        attachmentsProgressBar = (ProgressBar) mainView
                .findViewById(R.id.attachmentsProgressBar);

        // Fills the "XX" placeholder in the hint text with 25, the same attachment limit that
        // getAttachments and onActivityResult enforce.
        String attachmentHint = txt_attachment_types_hint.getText().toString()
                .replace("XX", 25 + "");

        txt_attachment_types_hint.setText(attachmentHint);

        CXBranding.getInstance()
                .setButtonColor(mzContext, ll_btnAttachment, null, uploadIcon);
        CXBranding.getInstance().setButtonColor(mzContext, btnFindAttachment);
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
    }

    /**
     * Allows opening the picker only while fewer than 25 attachments are held. For example, 24
     * opens it and 25 shows the limit dialog. A null list also shows the dialog. Only the count
     * before picking is checked here; the batch itself is checked in onActivityResult.
     */
    private void getAttachments() {
        if (attachmentList != null && attachmentList.size() < 25) {
            goToPickPhoto();
        } else {
            CommonUtilities.getInstance().showDialog(mzContext, null,
                    mzContext.getString(R.string.MSG_INFO),
                    mzContext.getString(R.string.MAX_ATTACH_LIMIT_MSG) + " 25 "
                            + mzContext.getString(R.string.ATTACHMENTS),
                    mzContext.getString(R.string.MSG_OK));
        }
    }

    /**
     * Registers this view on the host before either picker starts, then uses
     * ATTACHMENT_VIEW_LOOKUP_REQ_CODE. onActivityResult checks that code, and it clears the
     * registration for that result.
     */
    private void goToPickPhoto() {
        if (mzContext instanceof MZBaseDyActivity)
            ((MZBaseDyActivity) mzContext).curAttachmentsView = this;
        // With the SB_GALLERY feature, an options dialog is shown. Otherwise the chooser intent
        // from AttachmentManager is started directly. Both use the same request code.
        if (AccessControlManager.getInstance().isFeatureIncluded(mzContext, "SB_GALLERY"))
            GalleryUtils.getInstance().showAttachmentOptionsDialog(mzContext, ATTACHMENT_VIEW_LOOKUP_REQ_CODE, null);
        else {
            mzContext.startActivityForResult(AttachmentManager.getInstance().getAttachmentChooserIntent(mzContext), ATTACHMENT_VIEW_LOOKUP_REQ_CODE);
        }
    }

    /**
     * Rebuilds thumbnails for the attachments already held. It decodes each image from local
     * storage and re-encodes it to JPEG at quality 100, because addBitMap takes bytes. An image
     * that cannot be loaded gets no thumbnail.
     */
    private void setPreviousData() {
        try {
            if (attachmentList != null && attachmentList.size() > 0) {
                for (int i = 0; i < attachmentList.size(); i++) {
                    String extension = FileUtils.getExtension(attachmentList
                            .get(i).getUrl());
                    if (extension.equalsIgnoreCase("png")
                            || extension.equalsIgnoreCase("jpg")
                            || extension.equalsIgnoreCase("jpeg")
                            || extension.equalsIgnoreCase("gif")) {
                        Bitmap bitmap = bitmapManager.getAttachment(mzContext,
                                attachmentList.get(i).getUrl());
                        if (bitmap != null) {
                            ByteArrayOutputStream baos = new ByteArrayOutputStream();
                            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
                            byte[] byteArray = baos.toByteArray();
                            addBitMap(byteArray, attachmentList.get(i).getName(),
                                    attachmentList.get(i).getUrl(), "");
                            if (isFirstAttachment) {
                                showPreview(i);
                                isFirstAttachment = false;
                            }
                        }
                    } else {
                        // Non-image types only need a non-empty array. displayPreView skips empty
                        // input, and addBitMap picks an icon from the extension, so ten zero bytes
                        // are enough to pass that check.
                        byte[] byteArray = new byte[10];
                        addBitMap(byteArray, attachmentList.get(i).getName(),
                                attachmentList.get(i).getUrl(), "");
                        if (isFirstAttachment) {
                            showPreview(i);
                            isFirstAttachment = false;
                        }

                    }

                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Fills attachmentList from one of two sources. It replaces whatever list the constructor
     * received, then hands over to checkDownloads.
     */
    private void downloadAttachmentDetails() {
        String modalKey = MZDomainUtils.getValueFrmAttrs("mapModalKey", attrArr);
        if (isEntityActivity) {
            // The upload button of the old layout is only shown in edit mode and only when
            // initView has created it. It posts the session's uploads as an entity activity.
            if (mode == MZBaseDyActivity.EDIT_MODE_CONSTATNT && include_view != null) {
                include_view.setVisibility(View.VISIBLE);
                save_attachments.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        saveAttachmentsToActivity();
                    }
                });
            }
            // The service call is asynchronous. attachmentList is replaced, and checkDownloads
            // runs only when the callback fires. If the call fails, neither happens and the old
            // list stays.
            retrieveEntityActivityList(mzContext, entityCode, "", new UpdateListener() {
                @Override
                public void updateFinished(Object updatedObject) {
                    attachmentList = (List<EntityAttachment>) updatedObject;
                    System.out.println("arun mzattachmentsLists download");
                    checkDownloads();
                }
            }, false);
        } else {
            // Reads the model's JSON array stored under mapModalKey. A missing array is parsed as
            // "[]", so the list becomes empty rather than null.
            JSONArray modalArray = domUtils.getJSArrayValue(modalKey);
            attachmentList = new Gson().fromJson(
                    modalArray != null ? modalArray.toString() : "[]",
                    new TypeToken<ArrayList<EntityAttachment>>() {
                    }.getType());
            // Downloads are only started when a model key is configured. Without one, the list
            // stays empty and nothing is shown.
            if (modalKey != null) {
                try {
                    checkDownloads();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Does nothing for an empty list. When online, it builds the adapter (list UI) or starts a
     * background download (old UI). When offline, it falls back to displayAttachments, which works
     * from files already stored locally.
     */
    private void checkDownloads() {
        if (attachmentList != null && attachmentList.size() > 0) {
            if (ConnectionManager.getInstance().isInternetAvailable(mzContext)) {
                if (newAttachmentsUI) {
                    boolean hideDeleteOption = isDeleteHiddenByAttrOrMode();
                    setNewAttachmentsAdapter(attachmentList, false, new UpdateListener() {
                        @Override
                        public void updateFinished(Object updatedObject) {
                            updateAttachmentsList(updatedObject);
                        }
                    }, hideDeleteOption);
                } else
                    downloadAttachments();
            } else if (attachmentList.size() > 0) {
                displayAttachments();
            } else {
                CommonUtilities.getInstance().showDialog(mzContext, null, mzContext.getString(R.string.MSG_INFO), mzContext.getString(R.string.MSG_NETWORK_MSG), mzContext.getString(R.string.MSG_OK));
            }
        } else {
            System.out.println("arun mzattachmentsList null");
        }
    }

    /**
     * The adapter calls this after a user deletes an item. List.remove(Object) drops the first
     * element equal to the one passed in, and the reduced list is then written back into the host
     * JSON.
     */
    private void updateAttachmentsList(Object o) {
        EntityAttachment attachment = (EntityAttachment) o;
        attachmentList.remove(attachment);
        updateMainObject(attachmentList);
    }

    /**
     * Delete is hidden when hideDeleteOption is "Y" or when an MZActivity or MZActivity_Edit_SO
     * host is in view mode. For any other host type, only the attribute counts.
     */
    private boolean isDeleteHiddenByAttrOrMode() {
        boolean hideDeleteOption = MZDomainUtils.getValueFrmAttrs("hideDeleteOption", attrArr) != null && MZDomainUtils.getValueFrmAttrs("hideDeleteOption", attrArr).equalsIgnoreCase("Y");
        if (mzContext instanceof MZActivity)
            hideDeleteOption = ((MZActivity) mzContext).MODE == MZBaseDyActivity.VIEW_MODE_CONSTATNT || hideDeleteOption;
        else if (mzContext instanceof MZActivity_Edit_SO)
            hideDeleteOption = ((MZActivity_Edit_SO) mzContext).MODE == MZBaseDyActivity.VIEW_MODE_CONSTATNT || hideDeleteOption;
        return hideDeleteOption;
    }

    /**
     * The adapter always gets getFilteredAttachmentList, so type filtering applies to whatever
     * list is current. With a listener, the adapter reports deletions; without one, it is
     * read-only exactly when the field is not editable.
     */
    private void setNewAttachmentsAdapter(List<EntityAttachment> attachments, boolean isLocal, UpdateListener listener, boolean hideDeleteOption) {
        if (listener != null)
            newAttachmentsAdapter = new MZAttachmentAdapter(mzContext, getFilteredAttachmentList(), isLocal, listener, hideDeleteOption);
        else {
            boolean isReadOnly = !isEditable;
            newAttachmentsAdapter = new MZAttachmentAdapter(mzContext, getFilteredAttachmentList(), isLocal, isReadOnly);
        }
        attachmentsListView.setAdapter(newAttachmentsAdapter);
    }

    /**
     * Used when the field has no attributes. It shows the list handed to the constructor, with
     * delete always offered. Offline it only shows a network dialog, with no local fallback.
     */
    private void getNonMetaDownloads() {
        try {
            if (attachmentList != null && attachmentList.size() > 0) {
                if (ConnectionManager.getInstance().isInternetAvailable(mzContext)) {
                    if (newAttachmentsUI) {
                        setNewAttachmentsAdapter(attachmentList, false, new UpdateListener() {
                            @Override
                            public void updateFinished(Object updatedObject) {
                                updateAttachmentsList(updatedObject);
                            }
                        }, false);
                    } else
                        downloadAttachments();
                } else {
                    CommonUtilities.getInstance().showDialog(mzContext, null, mzContext.getString(R.string.MSG_INFO), mzContext.getString(R.string.MSG_NETWORK_MSG), mzContext.getString(R.string.MSG_OK));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * THREAD_POOL_EXECUTOR lets this download run in parallel with other tasks instead of waiting
     * in the default serial queue.
     */
    private void downloadAttachments() {
        System.out.println("arun mzattachmentsLists download starting...");
        new DownloadAttachment(null).executeOnExecutor(
                AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Writes every entry of the shared DownloadHelper image cache to local files, using each key
     * as the file name. This covers entries cached by other views too, not just this one.
     */
    public void saveAttachments() {
        try {
            for (Map.Entry entry : DownloadHelper.getInstance().getmMapImages().entrySet()) {
                bitmapManager.copyInputStreamToFile(mzContext, (byte[]) entry.getValue(),
                        (String) entry.getKey());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Empty arrays are ignored. For png, jpg, jpeg or gif names, the bytes are decoded at 240x240
     * and then scaled to 200x200.
     */
    public void saveBitmap(byte[] bytes, String targetFileName) {
        if (bytes.length > 0) {
            String extension = getFileExtension(targetFileName);
            if (extension.equalsIgnoreCase("png")
                    || extension.equalsIgnoreCase("jpg")
                    || extension.equalsIgnoreCase("jpeg")
                    || extension.equalsIgnoreCase("gif")) {
                Bitmap image = BitmapManager.bytesToBitMap(bytes, 240, 240);
                Bitmap scaleImage = Bitmap.createScaledBitmap(image, 200, 200,
                        true);

            }

        }
    }

    /**
     * Downloads either one given attachment or, when built with null, every attachment in the
     * current list, narrowed to the configured type when filtering is on. When it finishes, it
     * shows the results on the UI thread.
     */
    private class DownloadAttachment extends AsyncTask<Void, Void, Void> {
        EntityAttachment entityAttachmentGallery;

        public DownloadAttachment(EntityAttachment entityAttachmentGallery) {
            this.entityAttachmentGallery = entityAttachmentGallery;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Runs on the UI thread before doInBackground, so the progress bar is already visible
            // while the downloads run.
            attachmentsProgressBar.setVisibility(View.VISIBLE);
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            {
                // Runs on the UI thread after all downloads. The cache is written to disk before
                // displayAttachments reads the files back.
                attachmentsProgressBar.setVisibility(View.GONE);
                saveAttachments();
                displayAttachments();

            }
        }

        @Override
        protected Void doInBackground(Void... params) {
            // Android thread priorities run from -20 to 19, and a positive value runs below the
            // default of 0. This keeps the downloads behind UI work.
            android.os.Process.setThreadPriority(9);
            try {
                if (entityAttachmentGallery != null) {
                    // URLs are checked against the cache with spaces encoded as %20, so a URL
                    // already fetched is not downloaded again in this process.
                    if (!DownloadHelper.getInstance().getmMapImages()
                            .containsKey(entityAttachmentGallery.getUrl().replaceAll(" ", "%20")))
                        downloadAttachment(entityAttachmentGallery.getUrl(), entityAttachmentGallery.getName());
                } else {
                    if (isFilterByTypeRequired && attachmentEntityType != null) {
                        for (int i = 0; i < attachmentList.size(); i++) {
                            if (attachmentList.get(i) != null
                                    && attachmentList.get(i).getType() != null
                                    && attachmentEntityType.equalsIgnoreCase(attachmentList.get(i).getType())) {

                                if (!DownloadHelper.getInstance().getmMapImages()
                                        .containsKey(attachmentList.get(i).getUrl().replaceAll(" ", "%20"))) {
                                    downloadAttachment(attachmentList.get(i).getUrl(), attachmentList.get(i).getName());
                                }

                            }
                        }
                    } else {
                        // Without filtering, each attachment is considered in list order. Any
                        // exception stops the remaining downloads, and the exception is only
                        // printed.
                        for (int i = 0; i < attachmentList.size(); i++) {
                            if (!DownloadHelper.getInstance().getmMapImages()
                                    .containsKey(attachmentList.get(i).getUrl().replaceAll(" ", "%20")))
                                downloadAttachment(attachmentList.get(i).getUrl(), attachmentList.get(i).getName());
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

    }

    /**
     * Downloads one file. It puts the bytes into the shared DownloadHelper map under the returned
     * file name, and writes them to a local file named fileName. A null result or any exception
     * leaves both the map and the disk unchanged.
     */
    public void downloadAttachment(String url, String fileName) {
        try {
            FileAttachment fileAttachment = bitmapManager.downloadBitmap(url,
                    fileName);
            if (fileAttachment != null) {
                DownloadHelper
                        .getInstance()
                        .getmMapImages()
                        .put(fileAttachment.getFileName(),
                                fileAttachment.getInputStream());
                DownloadHelper.getInstance().setmMapImages(
                        DownloadHelper.getInstance().getmMapImages());
                bitmapManager.copyInputStreamToFile(
                        mzContext,
                        DownloadHelper.getInstance().getmMapImages()
                                .get(fileAttachment.getFileName()), fileName);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * With the list UI, this only rebuilds the adapter. In the old UI, it adds a thumbnail per
     * attachment (narrowed by type when filtering is on) and fills the large preview from the
     * first one that succeeds.
     */
    public void displayAttachments() {
        try {
            if (newAttachmentsUI) {
                // Here the delete button is hidden by feature flag, and also by the attribute and
                // the mode as in checkDownloads.
                boolean hideDeleteOption = AccessControlManager.getInstance().isFeatureIncluded(mzContext, "SPRT_HIDE_CLOSE_BTN_FOR_ATTACHMENT")
                        || isDeleteHiddenByAttrOrMode();
                setNewAttachmentsAdapter(attachmentList, false, new UpdateListener() {
                    @Override
                    public void updateFinished(Object updatedObject) {
                        updateAttachmentsList(updatedObject);
                    }
                }, hideDeleteOption);
            } else {
                if (attachmentList != null && attachmentList.size() > 0) {

                    // This filter rule matches getFilteredAttachmentList: a type compared without
                    // case, with null entries and untyped entries skipped.
                    if (isFilterByTypeRequired && attachmentEntityType != null) {
                        for (int i = 0; i < attachmentList.size(); i++) {

                            if (attachmentList.get(i) != null
                                    && attachmentList.get(i).getType() != null
                                    && attachmentEntityType.equalsIgnoreCase(attachmentList.get(i)
                                    .getType())) {

                                String extension = FileUtils
                                        .getExtension(attachmentList.get(i)
                                                .getUrl());
                                if (extension.equalsIgnoreCase("png")
                                        || extension.equalsIgnoreCase("jpg")
                                        || extension.equalsIgnoreCase("jpeg")
                                        || extension.equalsIgnoreCase("gif")) {
                                    Bitmap bitmap = bitmapManager.getAttachment(
                                            mzContext, attachmentList.get(i)
                                                    .getUrl());
                                    if (bitmap != null) {
                                        ByteArrayOutputStream baos = new ByteArrayOutputStream();
                                        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
                                        byte[] byteArray = baos.toByteArray();

                                        addBitMap(byteArray, attachmentList.get(i).getName(), attachmentList.get(i).getUrl(), "");
                                        if (isFirstAttachment) {
                                            showPreview(i);
                                            isFirstAttachment = false;
                                        }
                                    }
                                } else {
                                    // As in setPreviousData, non-image files get a small
                                    // placeholder array, so addBitMap and showPreview only choose
                                    // an icon by extension.
                                    byte[] byteArray = new byte[10];
                                    addBitMap(byteArray, attachmentList.get(i).getName(), attachmentList.get(i).getUrl(), "");
                                    if (isFirstAttachment) {
                                        showPreview(i);
                                        isFirstAttachment = false;
                                    }

                                }

                            }
                        }
                    } else {
                        for (int i = 0; i < attachmentList.size(); i++) {

                            String extension = FileUtils.getExtension(attachmentList.get(i).getUrl());
                            if (extension.equalsIgnoreCase("png")
                                    || extension.equalsIgnoreCase("jpg")
                                    || extension.equalsIgnoreCase("jpeg")
                                    || extension.equalsIgnoreCase("gif")) {

                                Bitmap bitmap = bitmapManager.getAttachment(
                                        mzContext, attachmentList.get(i)
                                                .getUrl());
                                if (bitmap != null) {
                                    ByteArrayOutputStream baos = new ByteArrayOutputStream();
                                    bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
                                    byte[] byteArray = baos.toByteArray();
                                    addBitMap(byteArray, attachmentList.get(i).getName(), attachmentList.get(i).getUrl(), "");
                                    if (isFirstAttachment) {
                                        showPreview(i);
                                        isFirstAttachment = false;
                                    }
                                }
                            } else {
                                byte[] byteArray = new byte[10];
                                addBitMap(byteArray, attachmentList.get(i).getName(), attachmentList.get(i).getUrl(), "");
                                if (isFirstAttachment) {
                                    showPreview(i);
                                    isFirstAttachment = false;
                                }

                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Attaches the strip container to the scroll view. A view can have only one parent, so a
     * second call would throw IllegalStateException.
     */
    private void prePopulateData() {
        bitmapManager = new BitmapManager(mzContext);
        hscrollView.addView(imagesLayout);
    }

    /**
     * Position must be a valid index whenever the list is non-empty. An empty list hides the
     * preview, the name and the play icon. An image that cannot be loaded from local storage
     * leaves the preview as it was.
     */
    public void showPreview(int position) {
        if (attachmentList.size() > 0) {
            String extension = null;
            if (attachmentList.get(position) != null) {
                extension = FileUtils.getExtension(attachmentList
                        .get(position).getUrl());
                if (extension.equalsIgnoreCase("png")
                        || extension.equalsIgnoreCase("jpg")
                        || extension.equalsIgnoreCase("jpeg")
                        || extension.equalsIgnoreCase("gif")) {
                    Bitmap bitmap = bitmapManager.getAttachment(mzContext,
                            attachmentList.get(position).getUrl());
                    ByteArrayOutputStream baos = new ByteArrayOutputStream();
                    if (bitmap != null) {
                        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
                        byte[] byteArray = baos.toByteArray();
                        displayPreView(byteArray,
                                attachmentList.get(position).getUrl(),
                                attachmentList.get(position).getName());
                    }
                } else {
                    byte[] byteArray = new byte[10];
                    displayPreView(byteArray,
                            attachmentList.get(position).getUrl(),
                            attachmentList.get(position).getName());
                }
            }
        } else {
            previewImg.setVisibility(View.GONE);
            txt_attachment_name.setVisibility(View.GONE);
            palyimage_preview.setVisibility(View.GONE);
        }

    }

    /**
     * An empty array changes nothing. Otherwise it shows the name and picks an image or icon from
     * the extension of the generated (stored) file name. Video thumbnails are made from the copy
     * in the app's private files directory.
     */
    private void displayPreView(byte[] byteArray, final String genFileName, final String fileName) {
        if (byteArray.length > 0) {
            previewImg.setVisibility(View.VISIBLE);
            txt_attachment_name.setVisibility(View.VISIBLE);
            txt_attachment_name.setText(fileName);
            String extension = getFileExtension(genFileName);
            if (extension.equalsIgnoreCase("png")
                    || extension.equalsIgnoreCase("jpg")
                    || extension.equalsIgnoreCase("jpeg")
                    || extension.equalsIgnoreCase("gif")) {

                // The bytes are decoded at about 240x240, then scaled to exactly 200x200. The
                // scaling ignores the aspect ratio, so a 4:3 photo shows squeezed into the square.
                Bitmap image = BitmapManager.bytesToBitMap(byteArray, 240, 240);
                Bitmap scaleImage = Bitmap.createScaledBitmap(image, 200, 200,
                        true);
                previewImg.setImageBitmap(scaleImage);

            } else {

                if (extension.equalsIgnoreCase("txt")) {
                    previewImg.setImageResource(R.drawable.registration_txt2);

                } else if (extension.equalsIgnoreCase("docx")
                        || extension.equalsIgnoreCase("doc")) {
                    previewImg.setImageResource(R.drawable.registration_dox2);
                } else if (extension.equalsIgnoreCase("pdf")) {
                    previewImg.setImageResource(R.drawable.registration_pdf2);

                } else if (extension.equalsIgnoreCase("xlsx")
                        || extension.equalsIgnoreCase("xls")) {
                    previewImg.setImageResource(R.drawable.registration_xls2);

                } else if (extension.equalsIgnoreCase("css")) {

                    previewImg.setImageResource(R.drawable.registration_css2);
                } else if (extension.equalsIgnoreCase("xml")) {
                    previewImg.setImageResource(R.drawable.registration_xml2);

                } else if (extension.equalsIgnoreCase("mp4")
                        || extension.equalsIgnoreCase("vob")
                        || extension.equalsIgnoreCase("mkv")
                        || extension.equalsIgnoreCase("FLV")
                        || extension.equalsIgnoreCase("3gp")
                        || extension.equalsIgnoreCase("avi")
                        || extension.equalsIgnoreCase("3g2")) {

                    Bitmap bmThumbnail = ThumbnailUtils.createVideoThumbnail(mzContext.getFilesDir().getPath()
                            .toString() + "/" + genFileName, 3);
                    if (bmThumbnail != null) {
                        previewImg.setImageBitmap(bmThumbnail);
                    } else {
                        previewImg.setImageResource(R.drawable.image_video);
                    }
                    palyimage_preview.setVisibility(View.VISIBLE);
                } else if (extension.equalsIgnoreCase("mov")) {
                    previewImg.setBackgroundColor(Color.rgb(132, 112, 255));
                    palyimage_preview.setVisibility(View.VISIBLE);
                } else if (extension.equalsIgnoreCase("ppt")
                        || extension.equalsIgnoreCase("pptx")
                        || extension.equalsIgnoreCase("pptm")) {
                    previewImg.setImageResource(R.drawable.registration_ppt);
                } else {
                    previewImg
                            .setImageResource(R.drawable.default_img);
                    // The default_img resource id is kept as the view tag. The click handler reads
                    // it back to tell unsupported files apart from files that can be opened.
                    previewImg.setTag(R.drawable.default_img);
                }
            }

            previewImg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (showInWebView)
                        ViewProjector.getInstance().showInWebView(fileName, genFileName, mzContext);
                    else {
                        // Unsupported files only show a localized toast. Other files open through
                        // ViewProjector under the encoded form of the generated name, the same
                        // encoding used when the file was saved.
                        if (previewImg.getTag() != null && ((Integer) previewImg.getTag()).intValue() == R.drawable.default_img) {
                            Toast.makeText(
                                    mzContext,
                                    LocalizationHelper
                                            .getInstance()
                                            .getLocaleString(
                                                    mzContext,
                                                    R.string.LOCALE_MSG_UNSUPPORTED_FILE,
                                                    R.string.MSG_UNSUPPORTED_FILE), Toast.LENGTH_SHORT).show();
                        } else {
                            String encodedFileName = CommonUtilities.getInstance().getEncodedFileName(genFileName);
                            ViewProjector.getInstance().openFile(encodedFileName, mzContext);
                        }
                    }
                }
            });
        }
    }

    /**
     * Builds one tile in the thumbnail strip: the image or type icon, a play overlay for videos,
     * and a delete icon when editable. Tapping the tile copies its image into the large preview
     * and rebinds the preview's click to this file.
     */
    public void addBitMap(byte[] byteArray, final String fileName, final String generatedFileName, final String imageName) {
        try {

            Display display = mzContext.getWindowManager().getDefaultDisplay();

            DisplayMetrics outMetrics = new DisplayMetrics();

            display.getMetrics(outMetrics);

            // The tile side is a fifth of the screen width. For example, 1080 px wide gives 216 px
            // tiles. This overrides the 200x200 set in the layout params just below.
            int width = outMetrics.widthPixels / 5;

            FrameLayout fl_attachments = new FrameLayout(mzContext);
            fl_attachments.setLayoutParams(new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.WRAP_CONTENT,
                    FrameLayout.LayoutParams.WRAP_CONTENT));

            final ImageView temp = new ImageView(mzContext);

            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                    200, 200);

            layoutParams.setMargins(20, 20, 20, 20);
            temp.setLayoutParams(layoutParams);
            temp.getLayoutParams().width = width;
            temp.getLayoutParams().height = width;
            temp.requestLayout();

            FrameLayout playVideoImage = new FrameLayout(mzContext);
            FrameLayout.LayoutParams playVideoImageParam = new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.WRAP_CONTENT,
                    FrameLayout.LayoutParams.WRAP_CONTENT);
            playVideoImageParam.gravity = Gravity.CENTER;
            playVideoImage.setLayoutParams(playVideoImageParam);

            TextView play_video_ic = new TextView(mzContext);

            play_video_ic.setText(mzContext.getString(R.string.PLAY_IMAGE));
            play_video_ic.setTypeface(typeface);
            play_video_ic.setTextSize(30);
            play_video_ic.setPadding(10, 10, 10, 10);
            play_video_ic.setGravity(Gravity.CENTER);
            play_video_ic.setTextColor(Color.WHITE);
            play_video_ic.setAlpha(0.8f);

            FrameLayout.LayoutParams playvideoicparam = new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.WRAP_CONTENT,
                    FrameLayout.LayoutParams.WRAP_CONTENT);

            playvideoicparam.gravity = Gravity.CENTER;
            play_video_ic.setLayoutParams(playvideoicparam);
            playVideoImage.addView(play_video_ic);
            // The play overlay starts hidden, and only the video branches below make it visible.
            playVideoImage.setVisibility(View.GONE);

            final String extension = getFileExtension(generatedFileName);
            if (extension.equalsIgnoreCase("png")
                    || extension.equalsIgnoreCase("jpg")
                    || extension.equalsIgnoreCase("jpeg")
                    || extension.equalsIgnoreCase("gif")) {
                Bitmap image = BitmapManager.bytesToBitMap(byteArray, 240, 240);
                Bitmap scaleImage = Bitmap.createScaledBitmap(image, 200, 200,
                        true);
                temp.setImageBitmap(scaleImage);

                temp.setImageBitmap(scaleImage);
            } else {

                if (extension.equalsIgnoreCase("txt")) {
                    temp.setImageResource(R.drawable.registration_txt2);

                } else if (extension.equalsIgnoreCase("docx")
                        || extension.equalsIgnoreCase("doc")) {
                    temp.setImageResource(R.drawable.registration_dox2);
                } else if (extension.equalsIgnoreCase("pdf")) {
                    temp.setImageResource(R.drawable.registration_pdf2);

                } else if (extension.equalsIgnoreCase("xlsx")
                        || extension.equalsIgnoreCase("xls")) {
                    temp.setImageResource(R.drawable.registration_xls2);

                } else if (extension.equalsIgnoreCase("css")) {

                    temp.setImageResource(R.drawable.registration_css2);
                } else if (extension.equalsIgnoreCase("xml")) {
                    temp.setImageResource(R.drawable.registration_xml2);

                } else if (extension.equalsIgnoreCase("mp4")
                        || extension.equalsIgnoreCase("vob")
                        || extension.equalsIgnoreCase("mkv")
                        || extension.equalsIgnoreCase("FLV")
                        || extension.equalsIgnoreCase("3gp")
                        || extension.equalsIgnoreCase("avi")
                        || extension.equalsIgnoreCase("3g2")) {

                    // The thumbnail can be null when the local file is missing or cannot be
                    // decoded, and setImageBitmap(null) then leaves the tile blank.
                    Bitmap bmThumbnail = ThumbnailUtils.createVideoThumbnail(mzContext.getFilesDir().getPath()
                            .toString() + "/" + generatedFileName, 3);
                    temp.setImageBitmap(bmThumbnail);
                    playVideoImage.setVisibility(View.VISIBLE);
                } else if (extension.equalsIgnoreCase("mov")) {
                    temp.setBackgroundColor(Color.rgb(132, 112, 255));
                    playVideoImage.setVisibility(View.VISIBLE);
                } else if (extension.equalsIgnoreCase("ppt")
                        || extension.equalsIgnoreCase("pptx")
                        || extension.equalsIgnoreCase("pptm")) {
                    temp.setImageResource(R.drawable.registration_ppt);
                } else {
                    temp.setImageResource(R.drawable.default_img);
                    temp.setTag(R.drawable.default_img);
                }

            }

            temp.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Every type except video copies the tile's current bitmap into the preview at
                    // 200x200. Videos get a solid background with no image, and the play icon
                    // shows instead.
                    if (!extension.equalsIgnoreCase("mov")
                            && !extension.equalsIgnoreCase("vob") && !extension.equalsIgnoreCase("mkv")
                            && !extension.equalsIgnoreCase("FLV") && !extension.equalsIgnoreCase("3gp")
                            && !extension.equalsIgnoreCase("avi") && !extension.equalsIgnoreCase("mp4")
                            && !extension.equalsIgnoreCase("3g2")) {
                        Bitmap bitmap = ((BitmapDrawable) temp.getDrawable())
                                .getBitmap();
                        if (bitmap != null) {
                            previewImg.setImageBitmap(Bitmap.createScaledBitmap(
                                    bitmap, 200, 200, false));
                            previewImg.setBackgroundColor(Color.TRANSPARENT);
                        }
                    } else {
                        previewImg.setBackgroundColor(Color.rgb(132, 112, 255));
                        previewImg.setImageBitmap(null);
                    }

                    if (extension.equalsIgnoreCase("mp4")
                            || extension.equalsIgnoreCase("vob")
                            || extension.equalsIgnoreCase("mkv")
                            || extension.equalsIgnoreCase("FLV")
                            || extension.equalsIgnoreCase("3gp")
                            || extension.equalsIgnoreCase("avi")
                            || extension.equalsIgnoreCase("mov")
                            || extension.equalsIgnoreCase("3g2")) {
                        palyimage_preview.setVisibility(View.VISIBLE);
                    } else {
                        palyimage_preview.setVisibility(View.GONE);
                    }
                    txt_attachment_name.setText(fileName);
                    // The preview is rebound on every tile tap, so it always opens the file that
                    // was tapped last. It also reads the unsupported-file tag from this tile, not
                    // from the preview.
                    previewImg.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            if (showInWebView)
                                ViewProjector.getInstance().showInWebView(fileName, generatedFileName, mzContext);
                            else {
                                if (temp.getTag() != null && ((Integer) temp.getTag()).intValue() == R.drawable.default_img) {
                                    Toast.makeText(
                                            mzContext,
                                            LocalizationHelper
                                                    .getInstance()
                                                    .getLocaleString(
                                                            mzContext,
                                                            R.string.LOCALE_MSG_UNSUPPORTED_FILE,
                                                            R.string.MSG_UNSUPPORTED_FILE), Toast.LENGTH_SHORT).show();
                                } else {
                                    String encodedFileName = CommonUtilities.getInstance().getEncodedFileName(generatedFileName);
                                    ViewProjector.getInstance().openFile(encodedFileName, mzContext);
                                }
                            }
                        }
                    });

                }
            });

            LinearLayout deleteImage = new LinearLayout(mzContext);
            LinearLayout.LayoutParams layoutParams3 = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            deleteImage.setLayoutParams(layoutParams3);
            deleteImage.setGravity(Gravity.RIGHT);
            TextView icon = new TextView(mzContext);
            icon.setText(mzContext.getString(R.string.delete_icon));
            icon.setTypeface(typeface);
            icon.setTextSize(20);
            icon.setTextColor(mzContext.getResources().getColor(R.color.attachment_remove_icon_color));
            LinearLayout.LayoutParams layoutParams1 = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            // The left margin of width minus 15 pushes the delete icon to the tile's right edge.
            // For example, a 216 px tile gives 201 px.
            int divideWidth = width - 15;
            layoutParams1.setMargins(divideWidth, 0, 20, 0);
            icon.setLayoutParams(layoutParams1);
            icon.setGravity(Gravity.RIGHT);

            // The tag holds the generated file name, and the delete handler uses it to find the
            // matching attachment by URL.
            icon.setTag(generatedFileName);
            deleteImage.addView(icon);
            // With the feature flag, the icon is hidden only for a non-null imageName. Existing
            // attachments are passed "" and lose the icon, while fresh uploads are passed null and
            // keep it.
            if (AccessControlManager.getInstance().isFeatureIncluded(mzContext, "SPRT_HIDE_CLOSE_BTN_FOR_ATTACHMENT")) {
                if (imageName != null) {
                    icon.setVisibility(View.GONE);
                }
            }

            icon.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    final String attachmentView = v.getTag().toString();
                    final AlertDialog alertDialog = new AlertDialog.Builder(mzContext)
                            .create();
                    alertDialog.setCancelable(false);
                    alertDialog.setMessage("Are you sure you want to Delete?");
                    alertDialog.setButton(DialogInterface.BUTTON_POSITIVE,
                            "Yes", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog,
                                                    int which) {
                                    alertDialog.dismiss();
                                    // Removes only the first attachment whose URL equals the
                                    // tile's generated name. The tile itself is removed even when
                                    // no attachment matched.
                                    if (attachmentList != null
                                            && attachmentList.size() > 0) {
                                        for (int i = 0; i < attachmentList
                                                .size(); i++) {
                                            if (attachmentView.equals(attachmentList
                                                    .get(i).getUrl())) {
                                                attachmentList.remove(i);
                                                break;
                                            }
                                        }
                                    }
                                    deleteImage(fl_attachments);
                                    // For example, 3 attachments reduced to 2 previews index 1.
                                    // Deleting the last one gives showPreview(-1), and since the
                                    // list is then empty, the preview is hidden without indexing.
                                    showPreview(attachmentList.size() - 1); // select last image
                                    updateMainObject(attachmentList);
                                }
                            });

                    alertDialog.setButton(DialogInterface.BUTTON_NEGATIVE, "Cancel", new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            alertDialog.dismiss();
                        }
                    });
                    alertDialog.show();

                }
            });

            fl_attachments.addView(temp);
            fl_attachments.addView(playVideoImage);
            // The tile and the overlay are always added. The delete row is added only when the
            // field is editable.
            if (isEditable)
                fl_attachments.addView(deleteImage);
            imagesLayout.addView(fl_attachments);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Serializes the whole list and stores it under the mapModalKey attribute in the host's domain
     * JSON, replacing the earlier array. Hosts that are not MZBaseDyActivity are left unchanged.
     */
    private void updateMainObject(List<EntityAttachment> attachmentList) {
        try {
            if (mzContext instanceof MZBaseDyActivity)
                ((MZBaseDyActivity) mzContext).domObjJSonString = domUtils.setValueAndRetUpdateJSONArray(MZDomainUtils.getValueFrmAttrs("mapModalKey", attrArr), new Gson().toJson(attachmentList), new JSONObject(
                        ((MZBaseDyActivity) mzContext).domObjJSonString)).toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Removes only the tile from the strip. Removing the matching attachment from the list is left
     * to the caller.
     */
    private void deleteImage(FrameLayout fl) {
        if (imagesLayout != null)
            imagesLayout.removeView(fl);

    }

    /**
     * Handles the picker result and the image-editor result (request code 1009). A picked file
     * goes through either the editor or a fetch, then the size check and upload. Pre-built
     * attachments returned in extras are added directly, and camera captures are read from the
     * files AttachmentManager prepared.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        try {
            // Annotation decides whether picked or captured images open the editor before upload,
            // instead of being uploaded as they are.
            boolean imageAnnotationFeature = AccessControlManager.getInstance().isFeatureIncluded(mzContext, "FEATURE_IMAGE_ANNOTATION");
            // result of the attachment picker
            if (requestCode == ATTACHMENT_VIEW_LOOKUP_REQ_CODE) {
                ((MZBaseDyActivity) mzContext).curAttachmentsView = null;
                // Only a successful result is processed. In every case where a result is
                // processed, the static change flag is set afterwards.
                if (resultCode == mzContext.RESULT_OK) {
                    // A result may carry a single Uri, a ClipData selection, or neither. With
                    // neither, the extras and camera branches below handle it.
                    if (data != null && data.getData() != null || data != null && data.getClipData() != null) {
                        if (data.getClipData() != null && data.getClipData().getItemCount() > 0) {
                            countAttachment = 0;
                            isLimitReached = false;
                            // Records the list size before the batch, so the limit check counts
                            // files already held plus files fetched in this batch.
                            final int batchStartSize = attachmentList != null ? attachmentList.size() : 0;
                            for (int i = 0; i < data.getClipData().getItemCount(); i++) {
                                String extensionStr = FileUtils.getFileExtension(mzContext, data.getClipData().getItemAt(0).getUri());
                                // A single-item selection that is an image (png, jpg, jpeg, gif or
                                // bmp) opens the editor when annotation is enabled. Multiple items
                                // are always fetched and uploaded without editing.
                                if (data.getClipData().getItemCount() == 1 && extensionStr != null &&
                                        imageAnnotationFeature && (extensionStr.equalsIgnoreCase("png") || extensionStr.equalsIgnoreCase("jpg") ||
                                        extensionStr.equalsIgnoreCase("jpeg") || extensionStr.equalsIgnoreCase("gif") || extensionStr.equalsIgnoreCase("bmp"))) {
                                    File file = FileUtils.getFile(mzContext, (data.getClipData().getItemAt(0).getUri()));
                                    String filePath = null;
                                    if (file == null) {
                                        file = (FileUtils.getFile(mzContext, data.getClipData().getItemAt(0).getUri()));
                                        filePath = data.getClipData().getItemAt(0).getUri().toString();
                                    } else {
                                        filePath = Uri.fromFile(file).toString();
                                    }
                                    // The editor writes to a new image file, and its result
                                    // returns with request code 1009. This view registers itself
                                    // again because the registration was cleared on arrival.
                                    EditImageActivity.start(mzContext, filePath, Uri.fromFile(FileUtils.createImageFile(mzContext)).toString(), 1009);
                                    if (mzContext instanceof MZBaseDyActivity)
                                        ((MZBaseDyActivity) mzContext).curAttachmentsView = this;
                                } else {
                                    AttachmentManager.getInstance().fetchAttachment(mzContext, data.getClipData().getItemAt(i).getUri(), new AttachmentListener() {
                                        @Override
                                        public void onAttachmentFetchingStarted() {

                                        }

                                        @Override
                                        public void onAttachmentFetchingCompleted(AttachmentDetails attachmentDetails) {
                                            // Completions may arrive in any order. Each one raises
                                            // the batch count before the limit check, so the count
                                            // covers files in this batch that were accepted,
                                            // rejected, or refused at the limit.
                                            countAttachment++;
                                            // With the new list UI the limit check adds the list
                                            // size at the start of this batch to the number
                                            // fetched in this batch (up to and including 25). The
                                            // old UI adds the thumbnails already shown to the
                                            // number fetched in this batch.
                                            if (newAttachmentsUI && attachmentList != null && batchStartSize + countAttachment <= 25) {
                                                // Files with getFileSize of 50 or more are not
                                                // uploaded. A size warning is shown and the batch is
                                                // flagged as over the limit.
                                                if (attachmentDetails.getFileSize() < 50) {
                                                    uploadAttachment(attachmentDetails.getFile_path(), attachmentDetails.getBytes(), attachmentDetails.getFileName(), attachmentDetails.getFileExtension());
                                                } else {
                                                    Utils.getInstance().showAttachmentSizeWarning(mzContext, attachmentDetails.getFileSize());
                                                    isLimitReached = true;
                                                }
                                            } else if (imagesLayout != null && imagesLayout.getChildCount() + countAttachment <= 25) {
                                                if (attachmentDetails.getFileSize() < 50) {
                                                    uploadAttachment(attachmentDetails.getFile_path(), attachmentDetails.getBytes(), attachmentDetails.getFileName(), attachmentDetails.getFileExtension());
                                                } else {
                                                    Utils.getInstance().showAttachmentSizeWarning(mzContext, attachmentDetails.getFileSize());
                                                    isLimitReached = true;
                                                }
                                            } else {
                                                // For example, with 22 held and 5 selected, the
                                                // first three completions upload (22 + 3 = 25), and
                                                // the fourth and fifth each show this dialog.
                                                CommonUtilities
                                                        .getInstance()
                                                        .showDialog(
                                                                mzContext,
                                                                null,
                                                                mzContext
                                                                        .getString(R.string.REGISTRATION_INFO),
                                                                mzContext
                                                                        .getResources()
                                                                        .getString(
                                                                                R.string.MAX_ATTACH_LIMIT_MSG)
                                                                        + " 25 "
                                                                        + mzContext
                                                                        .getResources()
                                                                        .getString(
                                                                                R.string.ATTACHMENTS),
                                                                mzContext
                                                                        .getString(R.string.REGISTRATION_OK));
                                            }
                                        }

                                    });
                                }

                                // The loop stops early only if a completion callback has already
                                // set the flag by the time it is checked.
                                if (isLimitReached)
                                    break;
                            }
                        } else if (data != null && data.getData() != null) {
                            try {
                                String extensionStr = FileUtils.getFileExtension(mzContext, data.getData());
                                // For a single Uri, images open the editor when annotation is
                                // enabled. Other types are fetched and uploaded, with only the
                                // size check and no count limit.
                                if (imageAnnotationFeature && extensionStr != null && (extensionStr.equalsIgnoreCase("png") || extensionStr.equalsIgnoreCase("jpg") ||
                                        extensionStr.equalsIgnoreCase("jpeg") || extensionStr.equalsIgnoreCase("gif") || extensionStr.equalsIgnoreCase("bmp"))) {
                                    FileUtils.getPath(mzContext, data.getData());
                                    File file = FileUtils.getFile(mzContext, (data.getData()));
                                    String filePath = null;
                                    if (file == null) {
                                        // When the Uri cannot be resolved to a file, the raw Uri
                                        // string is used as the editor input.
                                        file = (FileUtils.getFile(mzContext, Uri.parse(data.getData().getPath())));
                                        filePath = data.getData().toString();
                                    } else {
                                        filePath = Uri.fromFile(file).toString();
                                    }
                                    EditImageActivity.start(mzContext, filePath, Uri.fromFile(FileUtils.createImageFile(mzContext)).toString(), 1009);
                                    if (mzContext instanceof MZBaseDyActivity)
                                        ((MZBaseDyActivity) mzContext).curAttachmentsView = this;
                                } else {
                                    AttachmentManager.getInstance().fetchAttachment(mzContext, data,
                                            new AttachmentListener() {

                                                @Override
                                                public void onAttachmentFetchingStarted() {

                                                }

                                                @Override
                                                public void onAttachmentFetchingCompleted(AttachmentDetails attachmentDetails) {
                                                    if (attachmentDetails.getFileSize() < 50) {
                                                        uploadAttachment(attachmentDetails.getFile_path(), attachmentDetails.getBytes(), attachmentDetails.getFileName(), attachmentDetails.getFileExtension());
                                                    } else {
                                                        Utils.getInstance().showAttachmentSizeWarning(mzContext, attachmentDetails.getFileSize());
                                                    }
                                                }
                                            });
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    } else if (data != null && data.getExtras() != null && (data.getExtras().getString("fileName") != null && data.getExtras().getString("generatedFileName") != null || data.getExtras().getString("fileAttachmentName") != null)) {
                        String attachmentEntities = data.getExtras().getString("fileAttachmentName");
                        if (attachmentEntities != null) {
                            List<EntityAttachment> attachments = new Gson().fromJson(attachmentEntities, new TypeToken<List<EntityAttachment>>() {
                            }.getType());
                            EntityAttachment entityAttachment = null;
                            for (EntityAttachment entityAttachment1 : attachments) {
                                entityAttachment = new EntityAttachment();
                                String fileName = entityAttachment1.getName();
                                String generatedFileName = entityAttachment1.getUrl();
                                if (isEntityActivity)
                                    entityAttachment.setType("Activity");
                                else if (MZDomainUtils.getValueFrmAttrs("attachmentEntityType", attrArr) != null) {
                                    String attachmentTypeValue = MZDomainUtils.getValueFrmAttrs("attachmentEntityType", attrArr);
                                    // "prefix+[part]" turns into prefix followed by part without
                                    // brackets. For example, "Order+[Line]" becomes "Order" plus
                                    // "Line", which gives "OrderLine".
                                    if (attachmentTypeValue.contains("+")) {
                                        String prefixPart = attachmentTypeValue.substring(0, attachmentTypeValue.indexOf('+'));
                                        String expandPart = attachmentTypeValue.substring(attachmentTypeValue.indexOf('+') + 1);
                                        if (expandPart.contains("["))
                                            expandPart = expandPart.replace('[', ' ');
                                        if (expandPart.contains("]"))
                                            expandPart = expandPart.replace(']', ' ');
                                        expandPart = expandPart.trim();
                                        attachmentTypeValue = prefixPart + expandPart;
                                    }
                                    entityAttachment.setType(attachmentTypeValue);
                                } else
                                    entityAttachment.setType("Claim");  // neither IsEntityActivity nor attachmentEntityType is set
                                // The cast assumes an MZBaseDyActivity host. A null location
                                // leaves the coordinates unset.
                                currentLocation = ((MZBaseDyActivity) mzContext).mCurrentLocation;
                                if (currentLocation != null) {
                                    Double longitude = currentLocation.getLongitude();
                                    Double latitude = currentLocation.getLatitude();
                                    entityAttachment.setLongitude(longitude);
                                    entityAttachment.setLatitude(latitude);
                                }
                                entityAttachment.setUpdatedDate(getCurrentDate());
                                entityAttachment.setUrl(generatedFileName);
                                entityAttachment.setName(fileName);
                                entityAttachment.setTitle(entityAttachment1.getTitle());
                                entityAttachment.setDescription(entityAttachment1.getDescription());
                                entityAttachment.setModifiedDate(entityAttachment1.getModifiedDate());
                                entityAttachment.setAttachmentDate(entityAttachment1.getAttachmentDate());
                                // The returned attachment's entity id is stored as the new
                                // attachment's content item id.
                                entityAttachment.setContentItemId(entityAttachment1.getEntityId());
                                if (uploadAttachList == null)
                                    uploadAttachList = new ArrayList<>();
                                uploadAttachList.add(entityAttachment);
                                if (attachmentList == null)
                                    attachmentList = new ArrayList<>();
                                attachmentList.add(entityAttachment);
                            }
                        }
                        try {
                            // The write-back is skipped when the host has no domain JSON yet, or
                            // when domUtils is null. The list change is still kept in memory.
                            if (mzContext instanceof MZBaseDyActivity && ((MZBaseDyActivity) mzContext).domObjJSonString != null && domUtils != null)
                                ((MZBaseDyActivity) mzContext).domObjJSonString = domUtils.setValueAndRetUpdateJSONArray(MZDomainUtils.getValueFrmAttrs("mapModalKey", attrArr), new Gson().toJson(attachmentList), new JSONObject(
                                        ((MZBaseDyActivity) mzContext).domObjJSonString)).toString();

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // isLocal is true because these attachments were just added in this
                        // session.
                        if (newAttachmentsUI) {
                            setNewAttachmentsAdapter(attachmentList, true, new UpdateListener() {
                                @Override
                                public void updateFinished(Object updatedObject) {
                                    updateAttachmentsList(updatedObject);
                                }
                            }, false);
                        }
                    } else {
                        // Nothing picked means a camera result. The photo file wins over the video
                        // file, and a missing or empty capture does nothing.
                        if (AttachmentManager.getInstance().getImageFile() != null && AttachmentManager.getInstance().getImageFile().exists()) {
                            try {
                                if (imageAnnotationFeature) {
                                    EditImageActivity.start(mzContext, AttachmentManager.getInstance().getMakePhotoUri().toString(), Uri.fromFile(FileUtils.createImageFile(mzContext)).toString(), 1009);
                                    if (mzContext instanceof MZBaseDyActivity)
                                        ((MZBaseDyActivity) mzContext).curAttachmentsView = this;
                                } else
                                    fetchAttachment(AttachmentManager.getInstance().getMakePhotoUri());
                            } catch (Exception e) {
                                // If starting the editor throws, the photo is fetched and uploaded
                                // without editing.
                                fetchAttachment(AttachmentManager.getInstance().getMakePhotoUri());
                            }
                        } else if (AttachmentManager.getInstance().getVideoFile() != null && AttachmentManager.getInstance().getVideoFile().exists()) {
                            fetchAttachment(Uri.fromFile(AttachmentManager.getInstance().getVideoFile()));
                        }
                    }
                    // Any successful picker result counts as a change of the form data, even when
                    // no attachment was finally added.
                    MZBaseDyActivity.isDataChangeDetected = true;
                }
            }
            // result of the image editor
            if (requestCode == 1009) {
                // The editor returns the edited image as a Uri string in "extra_output". That file
                // then takes the usual size check and upload path.
                if (data != null && data.getStringExtra("extra_output") != null)
                    AttachmentManager.getInstance().fetchAttachment(mzContext, Uri.parse(data.getStringExtra("extra_output")), new AttachmentListener() {

                        @Override
                        public void onAttachmentFetchingStarted() {

                        }

                        @Override
                        public void onAttachmentFetchingCompleted(
                                AttachmentDetails attachmentDetails) {
                            if (attachmentDetails.getFileSize() < 50) {
                                uploadAttachment(attachmentDetails.getFile_path(), attachmentDetails.getBytes(), attachmentDetails.getFileName(), attachmentDetails.getFileExtension());
                            } else {
                                Utils.getInstance().showAttachmentSizeWarning(mzContext, attachmentDetails.getFileSize());
                            }
                        }

                    });
                ((MZBaseDyActivity) mzContext).isDataChangeDetected = true;
            }

        } catch (Exception e) {
            // All failures, including a non-MZBaseDyActivity host, are printed and the result is
            // dropped. OutOfMemoryError from large images is caught separately.
            System.out.println("exception in adding photo" + ": "
                    + e.getMessage());
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
        }

    }

    /**
     * Fetches a captured file and uploads it when getFileSize is below 50; otherwise it shows the
     * size warning. The count limit does not apply here.
     */
    private void fetchAttachment(Uri uri) {
        AttachmentManager.getInstance().fetchAttachment(mzContext, uri, new AttachmentListener() {
            @Override
            public void onAttachmentFetchingStarted() {

            }

            @Override
            public void onAttachmentFetchingCompleted(
                    AttachmentDetails attachmentDetails) {
                if (attachmentDetails.getFileSize() < 50) {
                    uploadAttachment(attachmentDetails
                            .getFile_path(), attachmentDetails
                            .getBytes(), attachmentDetails
                            .getFileName(),
                            attachmentDetails
                                    .getFileExtension());
                } else {
                    // show the size warning dialog
                    Utils.getInstance()
                            .showAttachmentSizeWarning(
                                    mzContext,
                                    attachmentDetails
                                            .getFileSize());
                }
            }

        });
    }

    /**
     * Uploads one file and, on success, turns the first returned item into a new attachment. It is
     * added to both lists and written into the host JSON, and the bytes are stored locally under
     * the encoded server name so it can be opened without downloading. The visible UI is then
     * refreshed.
     */
    public void uploadAttachment(final String filePath, final byte[] bytes, final String fileName, final String fileExtension) {
        BitmapUploadListener bitmapUploadListener = new BitmapUploadListener() {
            @Override
            public void onBitmapUploadTaskStarted() {
                // Creates the session list before the upload runs, because the completion handler
                // adds to it without a null check.
                if (uploadAttachList == null) {
                    uploadAttachList = new ArrayList<EntityAttachment>();
                }
            }

            @Override
            public void OnBitmapUploadTaskCompleted(MizeResponse mizeResponse) {
                try {
                    Gson fromJson = new Gson();
                    if (mizeResponse != null) {
                        if (mizeResponse.getMeta() != null && mizeResponse.getMeta().getStatus() != null
                                && mizeResponse.getMeta().getStatus().equalsIgnoreCase("SUCCESS")) {
                            if (mizeResponse.getItems() != null) {
                                String items = fromJson.toJson(mizeResponse.getItems());
                                // Only the first returned item is used, and its generated file
                                // name becomes the attachment URL.
                                String mzUpFile = new JSONArray(items).getJSONObject(0).toString();
                                MZUploadFile obj = new Gson().fromJson(mzUpFile, MZUploadFile.class);
                                EntityAttachment entityAttachment = new EntityAttachment();
                                if (isEntityActivity)
                                    entityAttachment.setType("Activity");
                                else if (MZDomainUtils.getValueFrmAttrs("attachmentEntityType", attrArr) != null) {
                                    String attachmentTypeValue = MZDomainUtils.getValueFrmAttrs("attachmentEntityType", attrArr);
                                    if (attachmentTypeValue.contains("+")) {
                                        String prefixPart = attachmentTypeValue.substring(0, attachmentTypeValue.indexOf('+'));
                                        String expandPart = attachmentTypeValue.substring(attachmentTypeValue.indexOf('+') + 1);
                                        if (expandPart.contains("["))
                                            expandPart = expandPart.replace('[', ' ');
                                        if (expandPart.contains("]"))
                                            expandPart = expandPart.replace(']', ' ');
                                        expandPart = expandPart.trim();
                                        attachmentTypeValue = prefixPart + expandPart;
                                    }
                                    entityAttachment.setType(attachmentTypeValue);
                                } else
                                    entityAttachment.setType("Claim");  // neither IsEntityActivity nor attachmentEntityType is set
                                currentLocation = ((MZBaseDyActivity) mzContext).mCurrentLocation;
                                if (currentLocation != null) {
                                    Double longitude = currentLocation.getLongitude();
                                    Double latitude = currentLocation.getLatitude();
                                    entityAttachment.setLongitude(longitude);
                                    entityAttachment.setLatitude(latitude);
                                }
                                entityAttachment.setUpdatedDate(getCurrentDate());
                                entityAttachment.setUrl(obj.getGeneratedFileName());
                                // The display name is the caller's name plus the extension of the
                                // server name. For example, fileName "receipt" with generated
                                // "x.jpg" gives "receipt.jpg".
                                entityAttachment.setName(fileName + "." + FilenameUtils.getExtension(obj.getGeneratedFileName()));
                                uploadAttachList.add(entityAttachment);
                                attachmentList.add(entityAttachment);
                                try {
                                    if (mzContext instanceof MZBaseDyActivity && ((MZBaseDyActivity) mzContext).domObjJSonString != null && domUtils != null)
                                        ((MZBaseDyActivity) mzContext).domObjJSonString = domUtils.setValueAndRetUpdateJSONArray(MZDomainUtils.getValueFrmAttrs("mapModalKey", attrArr), new Gson().toJson(attachmentList), new JSONObject(
                                                ((MZBaseDyActivity) mzContext).domObjJSonString)).toString();
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                String encodedFileName = CommonUtilities.getInstance().getEncodedFileName(obj.getGeneratedFileName());
                                // The local copy is saved under the same encoded name that
                                // openFile and openAttachment use, so the new file opens from
                                // disk.
                                bitmapManager.copyInputStreamToFile(mzContext, bytes, encodedFileName);
                                if (newAttachmentsUI) {
                                    setNewAttachmentsAdapter(attachmentList, true, new UpdateListener() {
                                        @Override
                                        public void updateFinished(Object updatedObject) {
                                            updateAttachmentsList(updatedObject);
                                        }
                                    }, false);
                                } else {
                                    // In the old UI, the new tile gets a null imageName, so its
                                    // delete icon stays visible under the hide feature. The
                                    // preview moves to the newest item.
                                    addBitMap(bytes, entityAttachment.getName(), obj.getGeneratedFileName(), null);
                                    showPreview(attachmentList.size() - 1);
                                }
                            }
                        } else if (mizeResponse.getMeta() != null) {
                            handleServiceFailure(mizeResponse.getMeta());
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
        bitmapManager.uploadBitmap(mzContext, filePath, fileName, fileExtension, bitmapUploadListener);
    }

    /**
     * Joins each short description followed by a newline. For example, messages "A" and "B" give
     * "A\nB\n". Without messages, nothing is shown.
     */
    private void handleServiceFailure(ResponseMeta meta) {
        if (meta != null && meta.getAppMessages() != null && meta.getAppMessages().size() > 0) {
            String responseMsg = "";
            for (int i = 0; i < meta.getAppMessages().size(); i++) {
                responseMsg += meta.getAppMessages().get(i).getShortDesc() + "\n";
            }
            CommonUtilities.getInstance().showDialog(mzContext, null, "Info", responseMsg, "Ok");
        }
    }

    /**
     * Works in two asynchronous stages: it lists the entity's activities, then fetches the
     * attachments of those activities. Only that second result reaches the caller's listener. A
     * failed or empty first stage never calls the listener.
     */
    private void retrieveEntityActivityList(final AppCompatActivity activity, String entityCode, String filterCriteria, final UpdateListener listener, boolean forceLoad) {
        AsyncTaskListener asyncTaskListener = new AsyncTaskListener() {

            @Override
            public void OnTaskStarted() {

            }

            @Override
            public void OnTaskInProgress(int progress) {

            }

            @Override
            public void OnTaskCompleted(MizeResponse mizeResponse) {
                System.out.println("arun mzattachmentsLists retrive");
                if (mizeResponse != null && mizeResponse.getMeta().getStatus().equalsIgnoreCase("SUCCESS") && mizeResponse.getItems() != null) {
                    entityActivityList = mizeResponse.getItems();
                    UpdateListener updateListener = new UpdateListener() {
                        @Override
                        public void updateFinished(Object updatedObject) {
                            System.out.println("arun mzattachmentsList found");
                            listener.updateFinished(updatedObject);
                        }
                    };
                    EntityActivityHandler.getInstance().retrieveListOfEntityAttachments(mzContext, entityActivityList, updateListener, false);
                }
            }
        };
        EntityActivityHandler.getInstance().retrieveEntityActivityList(activity, entityCode, filterCriteria, asyncTaskListener, forceLoad);
    }

    /**
     * Posts the attachments added in this session as one "Attachment" activity on the entity,
     * showing a dialog on success or listing the service messages on failure. entityCode must
     * parse as a long, because Long.valueOf throws NumberFormatException otherwise.
     */
    private void saveAttachmentsToActivity() {
        if (uploadAttachList != null && uploadAttachList.size() > 0) {
            AsyncTaskListener asyncTaskListener = new AsyncTaskListener() {
                @Override
                public void OnTaskStarted() {

                }

                @Override
                public void OnTaskInProgress(int progress) {

                }

                @Override
                public void OnTaskCompleted(MizeResponse mizeResponse) {
                    if (mizeResponse != null && mizeResponse.getMeta().getStatus().equalsIgnoreCase("SUCCESS")) {
                        CommonUtilities.getInstance().showDialog(mzContext, null, "Info", "Attachment Saved", "ok");
                        System.out.println("arun MZattachmentview save success---" + mizeResponse.toString());
                    } else if (mizeResponse != null)
                        handleServiceFailure(mizeResponse.getMeta());
                }
            };
            Bundle bundle = new Bundle();
            EntityActivity activity = new EntityActivity();
            activity.setEntityCode(entityCode);
            activity.setEntityType(SbName);
            activity.setEntityId(Long.valueOf(entityCode));
            activity.setType("Attachment");
            activity.setEntityStatus(entityStatus);
            activity.setAttachments(uploadAttachList);
            String requestStr = new Gson().toJson(activity);
            bundle.putString("postString", requestStr);
            EntityActivityHandler.getInstance().saveEntityActivity(mzContext, bundle, asyncTaskListener, false);
        } else {
            CommonUtilities.getInstance().showDialog(mzContext, null, "Info", "Please add an Attachment", "ok");
        }
    }

    /**
     * Unlike the other extension checks in this class, this one also accepts bmp. It takes the
     * extension from the last dot after the last path separator, so "docs/photo.PNG" gives true,
     * and null or "" gives false.
     */
    private boolean isImageExtension(String fileUrl) {
        boolean isImageExtension = false;
        if (fileUrl != null && !fileUrl.isEmpty()) {
            String extension = FilenameUtils.getExtension(fileUrl);
            return extension.equalsIgnoreCase("png") ||
                    extension.equalsIgnoreCase("jpg") ||
                    extension.equalsIgnoreCase("jpeg") ||
                    extension.equalsIgnoreCase("gif") ||
                    extension.equalsIgnoreCase("bmp");
        }
        return isImageExtension;
    }

    /**
     * Fallback opener used before an adapter exists. A tag equal to default_img marks an
     * unsupported file, and a "corrupt" extension selects the corrupted-file message instead. Any
     * other tag opens the file under its encoded name.
     */
    private void openAttachment(int position, Object image_reference) {
        if (attachmentList != null && attachmentList.size() > 0) {
            String fileUrl = attachmentList.get(position).getUrl();
            String extention = FileUtils.getExtension(fileUrl);
            if (image_reference != null && ((Integer) image_reference).intValue() == R.drawable.default_img) {
                if (extention.equalsIgnoreCase("corrupt")) {
                    Toast.makeText(mzContext, mzContext.getResources().getString(R.string.MSG_CORRUPTED_FILE), Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(mzContext, LocalizationHelper.getInstance().getLocaleString(mzContext, R.string.LOCALE_MSG_UNSUPPORTED_FILE, R.string.MSG_UNSUPPORTED_FILE), Toast.LENGTH_SHORT).show();
                }
            } else {
                String generatedFileName = CommonUtilities.getInstance().getEncodedFileName(fileUrl);
                ViewProjector.getInstance().openFile(generatedFileName, mzContext);
            }
        }
    }

    /**
     * With an active type filter, it returns a new LinkedList holding only matching, non-null,
     * typed entries. Otherwise it returns attachmentList itself, so the adapter then shares the
     * same list object, including when that list is empty.
     */
    private List<EntityAttachment> getFilteredAttachmentList() {
        List<EntityAttachment> filteredAttachmentsList = new LinkedList<>();
        if (attachmentList != null && attachmentList.size() > 0) {
            if (isFilterByTypeRequired && attachmentEntityType != null) {
                for (int i = 0; i < attachmentList.size(); i++) {
                    if (attachmentList.get(i) != null && attachmentList.get(i).getType() != null
                            && attachmentEntityType.equalsIgnoreCase(attachmentList.get(i).getType())) {
                        filteredAttachmentsList.add(attachmentList.get(i));
                    }
                }
            } else
                filteredAttachmentsList = attachmentList;
        } else
            filteredAttachmentsList = attachmentList;
        return filteredAttachmentsList;
    }

    /**
     * Formats the current time with the app's "DateTime" pattern, and is used to stamp each new
     * attachment's updated date.
     */
    private String getCurrentDate() {
        return CommonUtilities.getInstance().getDateFormat(mzContext, "DateTime").format(new Date());
    }
}

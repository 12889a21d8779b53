/*
 * Lets the user pick, capture, annotate or import files, uploads each one, collects the resulting
 * EntityAttachment entries in a list view, and on Save posts them as one EntityActivity.
 * onCreateView opens the chooser at once, and each later pick goes through onActivityResult. That
 * method sends a single image to the annotation editor (request 1099) when the feature is on, or
 * fetches the file, size-checks it and passes it to uploadAttachment. A successful upload appends
 * to attachmentsList and rebuilds the adapter. The Share menu opens a bottom sheet whose Done
 * button stores participants and notification channels in newEntityActivity, which saveAttachments
 * then uses as the base of the posted activity.
 */
package com.selvimex.entityactivity.fragments;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.location.Location;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.selvimex.AsyncTaskListener;
import com.selvimex.CommonUtilities;
import com.selvimex.androidutils.FileManager.FileUtils;
import com.selvimex.androidutils.R;
import com.selvimex.androidutils.Utils;
import com.selvimex.androidutils.attachments.AttachmentDetails;
import com.selvimex.androidutils.attachments.AttachmentFullScreenActivity;
import com.selvimex.androidutils.attachments.AttachmentListener;
import com.selvimex.androidutils.attachments.AttachmentManager;
import com.selvimex.androidutils.attachments.ViewProjector;
import com.selvimex.androidutils.gallery.GalleryImagesActivty;
import com.selvimex.androidutils.gpstracker.GPSHandler;
import com.selvimex.androidutils.gpstracker.GPSTrackerListener;
import com.selvimex.androidutils.localization.LocalizationHelper;
import com.selvimex.bitmapmanager.BitmapManager;
import com.selvimex.bitmapmanager.BitmapUploadListener;
import com.selvimex.dateformat.DateFormatManager;
import com.selvimex.domain.MizeResponse;
import com.selvimex.domain.ResponseMeta;
import com.selvimex.domain.appmsg.AppMessage;
import com.selvimex.domain.common.AccessDetails;
import com.selvimex.domain.common.EntityActivity;
import com.selvimex.domain.common.EntityAttachment;
import com.selvimex.domain.form.MZUploadFile;
import com.selvimex.domain.notification.Notification;
import com.selvimex.domain.notification.NotificationDefinition;
import com.selvimex.entityactivity.EntityActivityHandler;
import com.selvimex.entityactivity.adapter.EntityActivityAttachmentsListAdapter;
import com.selvimex.entityactivity.common.EntityActivityUtils;
import com.selvimex.privileges.cc_privileges.AccessControlManager;
import com.xinlan.imageeditlibrary.editimage.EditImageActivity;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import org.apache.commons.io.FilenameUtils;
import org.json.JSONArray;
import org.json.JSONException;

/**
 * Fragment state lives in fields shared across callbacks. The list and adapter are rebuilt on
 * every change, the bottom-sheet view fields are rebound each time a sheet opens, and
 * newEntityActivity carries the Share choices into the next save.
 */
public class EANewAttachmentsFragment extends Fragment {
    /**
     * Working list of attachments. Uploads and gallery imports append to it. saveAttachments and
     * updateList replace it with the adapter's list before using it.
     */
    private List<EntityAttachment> attachmentsList;
    private EntityActivityAttachmentsListAdapter attachmentsListAdapter;
    private BitmapManager bitmapManager;

    private ListView listView;
    private Location mCurrentLocation;
    /**
     * Passed to the adapter constructor on every rebuild. It is set to true on FAB click and on
     * every onResume.
     */
    private boolean isNewAttachment = false;
    String activity_type_id = null;
    String entityType = null;
    String entityCode = null;
    String activityType = null;
    /**
     * Set only by the Share sheet's Done button. When present, saveAttachments posts it instead of
     * a fresh activity, and the sheet reads it back to preselect participants and channels.
     */
    private EntityActivity newEntityActivity = null;

    /**
     * Incremented once per fetch completion in the multi-selection path.
     */
    private int countAttachment;
    /**
     * Cleared before each multi-selection loop and set when a picked file is at or above the size
     * limit; the loop stops when it sees the flag.
     */
    private boolean isLimitReached;
    /**
     * Read from IS_PARTS_CATALOG. When true, the saved activity gets no "External" subtype and the
     * Share sheet adds no hotspots or recipients.
     */
    private boolean isFromPartsCatalog=false;
    /**
     * Parsed with Long.parseLong whenever it is non-empty, so any non-empty value must be numeric
     * or the save throws.
     */
    String bomVersion;

    private LinearLayout ll_notify;
    private CheckBox chk_email, chk_alert, chk_push;
    private LinearLayout ll_notify_desc;
    EditText et_description;
    private Button btn_action;

    private TextView tv_header_dropdown, tv_options_header_dropdown;
    private Typeface typeface_images;
    /**
     * Both sheets are dismissed in onPause. The options sheet is recreated on every Share tap.
     */
    Dialog bottomSheetHotSpotOptions;
    Dialog bottomSheetHotSpotOptionsmenu;
    private LinearLayout ll_action_items;
    /**
     * Names of the checked participants. It is replaced by a new empty set each time the Share
     * sheet opens, and is then filled through onParticipantSelection.
     */
    private HashSet<String> selectedParticipants;

    private LinearLayout empty_layout;
    private TextView tv_notify_heading;
    private TextView tv_header_name;

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState) {
        // Builds the screen, reads the entity arguments, and immediately opens the chooser so the
        // fragment starts by asking for a file.
        View view = inflater.inflate(R.layout.entity_attachments_frag, container, false);

        //Getting Icon Font from assets
        typeface_images = Typeface.createFromAsset(com.selvimex.entityactivity.activity.EntityActivity.getInstance().getAssets(), "fonts/ccmize.ttf");

        listView = (ListView) view.findViewById(R.id.ea_attachments_list);
        empty_layout = (LinearLayout) view.findViewById(R.id.ll_empty);
        bitmapManager = new BitmapManager(getActivity());
        attachmentsList = new ArrayList<EntityAttachment>();
        FloatingActionButton fab = (FloatingActionButton) view.findViewById(R.id.ea_fab_attachment);
        fab.setImageResource(R.drawable.icon_plus);
        fab.setSize(FloatingActionButton.SIZE_NORMAL);
        // Without arguments every entity field stays null. The media-gallery paths then never
        // trigger, and saveAttachments cannot run, since it reads getArguments without a null
        // check.
        if (getArguments() != null) {
            activity_type_id = getArguments().getString("activityTypeId");
            entityCode = getArguments().getString("entityCode");
            entityType = getArguments().getString("entityType");
            bomVersion = getArguments().getString("version");
            activityType = getArguments().getString("ACTIVITY_TYPE_NAME");
            isFromPartsCatalog = getArguments().getBoolean("IS_PARTS_CATALOG");
        }
        // The first pick happens before onResume, so isNewAttachment is still false at this point.
        uploadAttachments();
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Marks later adapter rebuilds as new before opening the chooser again.
                isNewAttachment = true;
                uploadAttachments();
            }
        });
        com.selvimex.entityactivity.activity.EntityActivity.getInstance().text_actionbar_title.setText("Attachments");
        // The match is case-insensitive, so "Media Gallery" and "MEDIA GALLERY" both switch the
        // title and, elsewhere, the picker and the saved type.
        if(activityType!=null && activityType.equalsIgnoreCase("media gallery")){
            com.selvimex.entityactivity.activity.EntityActivity.getInstance().text_actionbar_title.setText("Media Gallery");
        }
        // The shared back arrow is rebound to this fragment's host so it behaves like the system
        // back button.
        com.selvimex.entityactivity.activity.EntityActivity.getInstance().text_back_arrow_img.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view) {
                com.selvimex.entityactivity.activity.EntityActivity.getInstance().onBackPressed();
            }
        });

        // The Save footer is added before the first adapter is set; later setAdapterToList calls
        // keep the same footer on the list view.
        setFooterView(inflater);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // When the adapter has a list, the whole list goes to the full-screen viewer as
                // JSON together with the tapped item's URL. Otherwise openAttachment decides from
                // the thumbnail tag.
                if (attachmentsListAdapter != null && attachmentsListAdapter.getAttachmentList() != null){
                    Bundle bundle = new Bundle();
                    bundle.putString("ENTITY_ATTACHMENT", new Gson().toJson(attachmentsListAdapter.getAttachmentList()));
                    if (attachmentsListAdapter.getAttachmentList().get(i).getUrl() != null) {
                        bundle.putString("SELECTED_IMAGE", attachmentsListAdapter.getAttachmentList().get(i).getUrl());
                        // Non-image URLs are also passed as DIRECT_OPEN_URL. For example
                        // "docs/report.pdf" yields extension "pdf", so it is sent, while
                        // "photo.JPG" matches "jpg" and is not.
                        if(!checkImageExtension(attachmentsListAdapter.getAttachmentList().get(i).getUrl()))
                            bundle.putString("DIRECT_OPEN_URL", attachmentsListAdapter.getAttachmentList().get(i).getUrl());
                    }

                    Intent attachment = new Intent(getActivity(), AttachmentFullScreenActivity.class);
                    attachment.putExtras(bundle);
                    startActivity(attachment);
                }
                else {
                    openAttachment(i, view.getTag(R.id.iv_attachment_thumbnail));
                }
            }
        });

        setHasOptionsMenu(true);
        return view;
    }

    /**
     * Clears whatever the host already put in the menu, then inflates the hotspot menu unless
     * Utils reports the named client or the DISABLE_ACTVT_HOTSPOT feature is included. Tag and
     * history are hidden from that menu.
     */
    @Override   // For Hotspot Actions
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        menu.clear();
        if (!Utils.getInstance().isAClient("Bluestar") && !(AccessControlManager.getInstance().isFeatureIncluded(getActivity(), "DISABLE_ACTVT_HOTSPOT"))) {
            inflater.inflate(R.menu.ea_actionmode_menu, menu);
            menu.findItem(R.id.ea_tag).setVisible(false);
            menu.findItem(R.id.ea_history).setVisible(false);
        }
    }

    /**
     * Only the share item is handled. The method returns false for every item, so the selection is
     * never reported as consumed.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        super.onOptionsItemSelected(item);

        if(item.getItemId()==R.id.ea_share){
            // The localized share label becomes both the sheet title and, via
            // prepareEntityActivityForRespectedAction, the action stored on the activity.
            String title = getActivity().getResources().getString(R.string.label_option_share);
            displayHotspotOptionsInBottomSheet(activity_type_id, null, null, title);
        }
        return false;
    }

    /**
     * Filters attachmentsList down to entries whose URL ends in one of the image extensions. It
     * returns an empty list, never null, when attachmentsList is null.
     */
    private List<EntityAttachment> getOnlyImagesList() {
        List<EntityAttachment> tempAttachmentList = new ArrayList<EntityAttachment>();
        if (attachmentsList != null) {
            for (int i = 0; i < attachmentsList.size(); i++) {
                if (checkImageExtension(attachmentsList.get(i).getUrl()))
                    tempAttachmentList.add(attachmentsList.get(i));
            }
            return tempAttachmentList;
        }
        else
            return tempAttachmentList;
    }

    /**
     * Adds a full-width Save button as the list footer and binds the first, empty adapter. Tapping
     * the button runs saveAttachments.
     */
    private void setFooterView(final LayoutInflater inflater) {
        View footerView = inflater.inflate(R.layout.only_button, null);
        Button btn_common = (Button) footerView.findViewById(R.id.common_button);

        LinearLayout.LayoutParams ll = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // setMargins takes pixels, so this is 10 px on each side regardless of screen density.
        ll.setMargins(10, 0, 10, 0);
        btn_common.setLayoutParams(ll);

        // LocalizationHelper gets the label key and the plain string as fallback, so the text
        // stays readable when no locale entry exists.
        btn_common.setText(LocalizationHelper.getInstance().getLocaleString(getActivity().getResources().getString(R.string.Label_Save), getActivity().getResources().getString(R.string.STRING_SAVE)));
        btn_common.setTextSize(15);
        btn_common.setBackground(getResources().getDrawable(R.drawable.bg_button_save));
        btn_common.setVisibility(Button.VISIBLE);
        btn_common.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveAttachments();
            }
        });
        listView.addFooterView(footerView);
        setAdapterToList(attachmentsList);

        if (attachmentsListAdapter != null && attachmentsListAdapter.getAttachmentList().size() > 0) {
            empty_layout.setVisibility(LinearLayout.VISIBLE);
            listView.setVisibility(ListView.GONE);
        } else {
            empty_layout.setVisibility(LinearLayout.GONE);
            listView.setVisibility(ListView.VISIBLE);
        }
    }

    /**
     * Single entry point used both on creation and by the FAB. It only delegates to goToPickPhoto.
     */
    private void uploadAttachments () {
        goToPickPhoto();
    }


    /**
     * Joins every app message's short description, each followed by a newline, into one info
     * dialog. For example, messages "A" and "B" give "A\nB\n". A null meta or an empty message
     * list shows nothing, and any exception is only printed.
     */
    private void handleFailureData(ResponseMeta failedMetaObj) {
        try {
            if (failedMetaObj != null && failedMetaObj.getAppMessages() != null && failedMetaObj.getAppMessages().size() > 0) {
                String appMessage = "";
                for(int i=0; i<failedMetaObj.getAppMessages().size(); i++){
                    appMessage = appMessage + failedMetaObj.getAppMessages().get(i).getShortDesc()+"\n";
                }
                CommonUtilities.getInstance().showDialog(getActivity(), null, getActivity().getString(R.string.info), appMessage, getActivity().getString(R.string.ok));
            }
        }
        catch (JsonSyntaxException e){
            e.printStackTrace();
        }
        catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Runs on every resume, including after returning from the chooser or the editor. It marks
     * later adapters as new and refreshes the location.
     */
    @Override
    public void onResume() {
        super.onResume();
        isNewAttachment = true;
        // The location arrives asynchronously. Until the callback runs, attachments are created
        // with the previous location, or with null coordinates if none was fetched yet.
        GPSHandler.getInstance().getCurrentLocation((AppCompatActivity) getActivity(), new GPSTrackerListener() {
            @Override
            public void onLocationFetched(Location mLocation) {
                mCurrentLocation = mLocation;
            }
        });
    }

    /**
     * Dismissing here keeps an open sheet from outliving the paused fragment's window.
     */
    @Override
    public void onPause() {
        super.onPause();
        if (bottomSheetHotSpotOptionsmenu != null) {
            bottomSheetHotSpotOptionsmenu.dismiss();
        }
        if (bottomSheetHotSpotOptions != null) {
            bottomSheetHotSpotOptions.dismiss();
        }

    }

    /**
     * Posts one EntityActivity holding only the attachments not yet saved. The fragment arguments
     * must be present, and entityId must be a numeric string, because Long.valueOf throws
     * otherwise.
     */
    private void saveAttachments() {
        Bundle arguments = getArguments();
        // These locals shadow the entityCode and entityType fields. The fields are not updated
        // here, and prepareEntityActivityForRespectedAction still reads the fields.
        String entityCode = (String) arguments.get("entityCode");
        String entityId = (String) arguments.get("entityId");
        String entityStatus = (String) arguments.get("entityStatus");
        String entityType = (String) arguments.get("entityType");

        // The adapter is created in setFooterView during onCreateView, so it exists by the time
        // Save can be tapped.
        attachmentsList = attachmentsListAdapter.getAttachmentList();
        // Needs at least one listed item and all three entity arguments; otherwise the "Please Add
        // an Attachment" dialog is shown. A list whose items all already have ids still passes,
        // and then posts an empty attachment list.
        if (attachmentsList != null && attachmentsList.size() > 0 && entityType != null && entityId != null && entityCode != null) {
            // Clears the shared filter and search state on the utils singleton before the save.
            EntityActivityUtils.getInstance().setSelctedFilters(null);
            EntityActivityUtils.getInstance().setSearchCriteria(null);

            AsyncTaskListener listener = new AsyncTaskListener() {
                @Override
                public void OnTaskStarted() {}

                @Override
                public void OnTaskCompleted(MizeResponse mizeResponse) {
                    // Only a status of "SUCCESS" counts as saved. Any other or missing status, or
                    // a null response, goes to the failure dialog.
                    if (mizeResponse != null && mizeResponse.getMeta() != null && mizeResponse.getMeta().getStatus() != null && mizeResponse.getMeta().getStatus().equalsIgnoreCase("SUCCESS")){
                        // updateList runs before the dialog, so the items have ids before the user
                        // leaves the screen.
                        updateList();
                        showConfirmDialog(mizeResponse.getMeta());
                    } else {
                        handleFailureData(mizeResponse != null ? mizeResponse.getMeta() : null);
                    }
                    System.out.println("alex----attachmentsave---"+String.valueOf(mizeResponse));
                }

                @Override
                public void OnTaskInProgress(int progress) {}
            };

            // Only items with a null id are sent. Uploaded and imported entries start without an
            // id, and updateList gives every item one after a successful save, so a second save
            // does not send them again.
            List<EntityAttachment> tempAttList  = new ArrayList<>();
            for(int i=0;i<attachmentsList.size();i++){
                if(attachmentsList.get(i).getId()==null)
                    tempAttList.add(attachmentsList.get(i));
            }
            Bundle bundle = new Bundle();
                EntityActivity entAct;
            // Reusing the Share result keeps its notification, access details, note, action and
            // id. The fields set below overwrite its entity code, type, status, date and
            // attachments.
            if(getNewEntityActivity()!=null) {
                entAct = getNewEntityActivity();
            }
            else {
                entAct = new EntityActivity();
            }
            entAct.setEntityCode(entityCode);
            entAct.setEntityType(entityType);
            // The subtype is left untouched for parts-catalog entries, so a reused activity keeps
            // whatever subtype it had.
            if (!isFromPartsCatalog){
                entAct.setSubType("External");
            }
            entAct.setEntityId(Long.valueOf(entityId));

            if(activityType!=null && activityType.equalsIgnoreCase("media gallery")) {
                entAct.setType("MediaGallery");
            }
            else
            {
                entAct.setType("Attachment");
            }

            // The timestamp uses the locale's date format and is trimmed. A null formatted string
            // is stored as "".
            String currentDateTime = DateFormatManager.getDateFormatForLocale(getActivity()).format(Calendar.getInstance().getTime());
            if (currentDateTime != null)
                entAct.setDate(currentDateTime.trim());
            else
                entAct.setDate("");

            entAct.setEntityStatus(entityStatus);
            entAct.setAttachments(tempAttList);
            if (bomVersion != null && !bomVersion.isEmpty()){
                entAct.setVersion(Long.parseLong(bomVersion));
            }

            // Media-gallery saves wait for the user's choice. "Yes" marks deleteMedia "Y" before
            // serializing, and "No" posts the activity as it is. Both buttons send the same
            // bundle, under key "postString", through the same listener.
            if(activityType!=null && activityType.equalsIgnoreCase("media gallery")) {
                CommonUtilities.getInstance().showDialog(getActivity(), null, "Info", "Do you want to delete from Gallery?", "Yes", "No", new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        entAct.setDeleteMedia("Y");
                        bundle.putString("postString", new Gson().toJson(entAct));
                        EntityActivityHandler.getInstance().saveEntityActivity((AppCompatActivity) getActivity(), bundle, listener, false);
                    }
                }, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        bundle.putString("postString", new Gson().toJson(entAct));
                        EntityActivityHandler.getInstance().saveEntityActivity((AppCompatActivity) getActivity(), bundle, listener, false);
                    }
                });

                }
            else
            {
                // Other types are serialized and posted immediately, without a prompt.
                bundle.putString("postString", new Gson().toJson(entAct));
                EntityActivityHandler.getInstance().saveEntityActivity((AppCompatActivity) getActivity(), bundle, listener, false);
            }

        } else {
            CommonUtilities.getInstance().showDialog(getActivity(), null, "Info", "Please Add an Attachment", "ok");
        }
    }

    /**
     * Shows a non-cancelable success dialog whose OK button triggers the host's back press, so a
     * successful save always ends on leaving the screen. Server messages are appended one per
     * line, for example "Attachments Saved Successfully\nX\n".
     */
    private void showConfirmDialog(ResponseMeta responseObj) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        String str = "Attachments Saved Successfully";
        if (responseObj != null && responseObj.getAppMessages() != null && responseObj.getAppMessages().size() > 0) {
            str = "Attachments Saved Successfully"+"\n";
            for(int i=0; i<responseObj.getAppMessages().size(); i++){
                str = str + responseObj.getAppMessages().get(i).getShortDesc()+"\n";
            }
        }
        builder.setMessage(str).setTitle("info").setCancelable(false);
        builder.setPositiveButton("ok", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                getActivity().onBackPressed();
            }
        });
        AlertDialog alert = builder.create();
        alert.show();
    }

    /**
     * Gives every listed item a synthetic non-null id equal to its index times 100, for example 0,
     * 100 and 200 for three items. This marks them all as saved for the null-id filter in
     * saveAttachments. The adapter is then rebuilt.
     */
    private void updateList() {
        if (attachmentsListAdapter != null && attachmentsListAdapter.getAttachmentList() != null) {
            attachmentsList = attachmentsListAdapter.getAttachmentList();
            for (int i = 0; i < attachmentsList.size(); i++) {
                attachmentsList.get(i).setId(Long.valueOf(i * 100));
            }
            setAdapterToList(attachmentsList);
        }
    }

    /**
     * Takes the text after the last dot, case-insensitively, and accepts png, jpg, jpeg, gif and
     * bmp. "archive.tar.gz" gives "gz" and a name with no dot gives "", both false. Null or empty
     * input is false.
     */
    private boolean checkImageExtension(String filename) {
        if (filename != null && !filename.isEmpty()) {
            String ext = FilenameUtils.getExtension(filename);
            if (ext.equalsIgnoreCase("png") || ext.equalsIgnoreCase("jpg") || ext.equalsIgnoreCase("jpeg") || ext.equalsIgnoreCase("gif") || ext.equalsIgnoreCase("bmp"))
                return true;
            else
                return false;
        } else
            return false;
    }

    /**
     * Both branches use request code 0, so onActivityResult handles gallery and chooser results in
     * the same block and tells them apart by the returned intent's contents.
     */
    private void goToPickPhoto() {

        if(activityType!=null && activityType.equalsIgnoreCase("media gallery")) {
            Bundle bundle ;
            if (getArguments() != null){
                // When arguments exist, the gallery keys are written into the fragment's own
                // arguments bundle rather than a copy.
                bundle = getArguments();
            }
            else {
                bundle = new Bundle();
            }
            //Loading Gallery List View
            bundle.putString("GALLERY_KEY_SCREEN", "GALLERY_LIST_SCREEN");
            bundle.putString("GALLERY_IS_FROM_ATTACH", "true");
            Intent galleryintent = new Intent(getActivity(), GalleryImagesActivty.class);
            galleryintent.putExtras(bundle);
            startActivityForResult(galleryintent, 0);
        }

        else {
            // The chooser intent comes from AttachmentManager. The camera branch of
            // onActivityResult later reads that manager's image and video files.
            startActivityForResult(AttachmentManager.getInstance().getAttachmentChooserIntent(com.selvimex.entityactivity.activity.EntityActivity.getInstance()), 0);
        }
    }

    /**
     * Handles the picker result for request 0, and separately the annotation editor result for
     * 1099. These are two independent checks, not an if/else chain. Inside request 0 the branches
     * are tried in order: picked content, gallery JSON extras, camera photo, camera video.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        try {
            if (requestCode == 0 && resultCode == getActivity().RESULT_OK) {

                // With the annotation feature on, a single picked image goes to the editor first
                // and is uploaded only when the editor returns.
                boolean isAllowAnnotation = AccessControlManager.getInstance().isFeatureIncluded(getActivity(), "FEATURE_IMAGE_ANNOTATION");

                if((intent!=null && intent.getData() !=null ) || (intent!=null && intent.getClipData()!=null)) {
                    // Multi-selection path. Each item is fetched and uploaded on its own, except
                    // that a lone image goes to the editor when annotation is allowed.
                    if(intent.getClipData()!=null && intent.getClipData().getItemCount()>0) { // For Multiple Selection
                        int attachmentCount = intent.getClipData().getItemCount();
                        isLimitReached = false;
                        for(int i=0;i<attachmentCount;i++){ // Multiple Image Selection Process
                            // The extension is read from the first item. The annotation test below
                            // also requires exactly one item, so that is the only item it applies
                            // to.
                            String documentFileExt=FileUtils.getFileExtension(getActivity(),intent.getClipData().getItemAt(0).getUri());
                            if(intent.getClipData().getItemCount()==1 && documentFileExt!=null && isAllowAnnotation && (documentFileExt.equalsIgnoreCase("png") || documentFileExt.equalsIgnoreCase("jpg") || documentFileExt.equalsIgnoreCase("jpeg") || documentFileExt.equalsIgnoreCase("gif") || documentFileExt.equalsIgnoreCase("bmp") )) { // Image Annotation if Single Image Selected
                                File file=FileUtils.getFile(getActivity(),intent.getClipData().getItemAt(0).getUri());
                                // When the URI cannot be resolved to a local file, the picked
                                // item's own uri is passed to the editor as the input path.
                                String inputUrl=file ==null ? intent.getClipData().getItemAt(0).getUri().toString():(Uri.fromFile(file)).toString();
                                // The editor writes to a newly created image file and returns with
                                // code 1099, where the edited file is fetched and uploaded.
                                startEditImageActivity(inputUrl,Uri.fromFile(FileUtils.createImageFile(getActivity())).toString(),1099);
                            }
                            else {
                                AttachmentManager.getInstance().fetchAttachment(getActivity(), intent.getClipData().getItemAt(i).getUri(), new AttachmentListener() {
                                    @Override
                                    public void onAttachmentFetchingStarted() {

                                    }

                                    @Override
                                    public void onAttachmentFetchingCompleted(AttachmentDetails attachmentDetails) {
                                        // Only files below the 50.0 limit reported by getFileSize
                                        // are uploaded. Larger ones show the size warning and set
                                        // isLimitReached.
                                        countAttachment ++;
                                        if (attachmentDetails.getFileSize() < 50.0F)
                                            uploadAttachment(attachmentDetails.getFile_path(),attachmentDetails.getBytes(),attachmentDetails.getFileName(),attachmentDetails.getFileExtension());
                                        else {
                                            Utils.getInstance().showAttachmentSizeWarning(getActivity(), attachmentDetails.getFileSize());
                                            isLimitReached = true;
                                        }
                                    }
                                });
                            }
                            // Leaves the multi-selection loop after the first oversized file. The
                            // flag is cleared before each multi-selection loop.
                            if(isLimitReached)
                            break;} // Multiple Image Selection Finish Line
                    }
                    else if(intent.getData() !=null) { // For  Single Selection
                        // Single-selection path, with the same annotation rule. Non-image files,
                        // or any file when annotation is off, are fetched from the whole intent
                        // and uploaded if under the size limit. Exceptions are printed and the
                        // pick is dropped.
                        try{
                            String documentFileExtension=FileUtils.getFileExtension(getActivity(),intent.getData());
                            // if we allow image annotation
                            if(isAllowAnnotation && documentFileExtension!=null && (documentFileExtension.equalsIgnoreCase("png") || documentFileExtension.equalsIgnoreCase("jpg") || documentFileExtension.equalsIgnoreCase("jpeg") || documentFileExtension.equalsIgnoreCase("gif") || documentFileExtension.equalsIgnoreCase("bmp") )) {
                                File file=FileUtils.getFile(getActivity(),intent.getData());
                                String inputUrl=file ==null ? intent.getData().toString():(Uri.fromFile(file)).toString();
                                startEditImageActivity(inputUrl,Uri.fromFile(FileUtils.createImageFile(getActivity())).toString(),1099);
                            }
                            else{
                        AttachmentManager.getInstance().fetchAttachment(getActivity(), intent, new AttachmentListener() {
                            @Override
                            public void onAttachmentFetchingStarted() {
                            }

                            @Override
                            public void onAttachmentFetchingCompleted(AttachmentDetails attachmentDetails) {
                                if (attachmentDetails.getFileSize() < 50.0F) {
                                    uploadAttachment(attachmentDetails.getFile_path(),attachmentDetails.getBytes(),attachmentDetails.getFileName(),attachmentDetails.getFileExtension());
                                } else {
                                    Utils.getInstance().showAttachmentSizeWarning(getActivity(), attachmentDetails.getFileSize());
                                }
                            }
                        });
                            }
                        }catch (Exception e){e.printStackTrace();}   }
                }
                else if(intent!=null && intent.getExtras()!=null && ((intent.getExtras().getString("fileName")!=null && intent.getExtras().getString("generatedFileName")!=null) || intent.getExtras().getString("fileAttachmentName")!=null)){// Attachments returned as a JSON list
                    String fileNames=intent.getExtras().getString("fileAttachmentName");
                    if(fileNames!=null) {
                        ArrayList<EntityAttachment> filesList = new Gson().fromJson(fileNames, new TypeToken<List<EntityAttachment>>() {}.getType());
                    for(EntityAttachment file:filesList){
                        // Each imported file becomes a new entry with type "Activity", its title,
                        // description, dates and URL copied, and contentItemId taken from its
                        // entityId. Its id is left null, so the next save includes it.
                        EntityAttachment entAtt= new EntityAttachment();
                        String filename = file.getName();
                        String fileid = file.getUrl();
                        entAtt.setType("Activity");

                        entAtt.setTitle(file.getTitle());
                        entAtt.setDescription(file.getDescription());
                        entAtt.setModifiedDate(file.getModifiedDate());
                        entAtt.setAttachmentDate(file.getAttachmentDate());

                        Double longitude = null;
                        Double latitude = null;
                        // Coordinates come from the last location fix, or stay null when no fix
                        // has arrived yet.
                        if (mCurrentLocation !=null) {
                            longitude = mCurrentLocation.getLongitude();
                            latitude = mCurrentLocation.getLatitude();
                        }
                        entAtt.setLongitude(longitude);
                        entAtt.setLatitude(latitude);
                        entAtt.setUrl(fileid);
                        entAtt.setContentItemId(file.getEntityId());

                        String ext = FilenameUtils.getExtension(fileid);
                        entAtt.setName(filename);

                        System.out.println("attach...uploaded filename === " + filename);
                       if(attachmentsList==null)
                           attachmentsList = new ArrayList<EntityAttachment>();
                        attachmentsList.add(entAtt);
                    }
                    }
                    setAdapterToList(attachmentsList);
                }

                // For All Camera Attachments
                else if(AttachmentManager.getInstance().getImageFile()!=null && AttachmentManager.getInstance().getImageFile().exists()){
                    try{
                        if(isAllowAnnotation)
                        startEditImageActivity(AttachmentManager.getInstance().getMakePhotoUri().toString(),Uri.fromFile(FileUtils.createImageFile(getActivity())).toString(),1099);
                        else
                        fetchAttachment(AttachmentManager.getInstance().getMakePhotoUri());
                    }catch (Exception e){ fetchAttachment(AttachmentManager.getInstance().getMakePhotoUri());}
                }
                else if (AttachmentManager.getInstance().getVideoFile()!=null && AttachmentManager.getInstance().getVideoFile().exists()) {
                    fetchAttachment(Uri.fromFile(AttachmentManager.getInstance().getVideoFile()));
                }
            }
            // Editor result. The resultCode is not checked; a result intent that carries
            // "extra_output" is enough to fetch and upload the edited file.
            if(requestCode == 1099 && intent!=null && intent.getStringExtra("extra_output")!=null) {// Image Annotation Request Called
                AttachmentManager.getInstance().fetchAttachment(getActivity(), Uri.parse(intent.getStringExtra("extra_output")), new AttachmentListener() {
                    @Override
                    public void onAttachmentFetchingStarted() {

                    }

                    @Override
                    public void onAttachmentFetchingCompleted(AttachmentDetails attachmentDetails) {
                        if (attachmentDetails.getFileSize() < 50.0F)
                            uploadAttachment(attachmentDetails.getFile_path(),attachmentDetails.getBytes(),attachmentDetails.getFileName(),attachmentDetails.getFileExtension());
                        else {
                            Utils.getInstance().showAttachmentSizeWarning(getActivity(), attachmentDetails.getFileSize());
                        }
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
     * Fetch-and-upload helper used by the camera paths. It applies the same size limit as the
     * other paths.
     */
    private void fetchAttachment(Uri filePath) {
        AttachmentManager.getInstance().fetchAttachment(getActivity(), filePath, new AttachmentListener() {
            @Override
            public void onAttachmentFetchingStarted() { }

            @Override
            public void onAttachmentFetchingCompleted(AttachmentDetails attachmentDetails) {
                if (attachmentDetails.getFileSize() < 50.0F)
                    uploadAttachment(attachmentDetails.getFile_path(),attachmentDetails.getBytes(),attachmentDetails.getFileName(),attachmentDetails.getFileExtension());
                else {
                    Utils.getInstance().showAttachmentSizeWarning(getActivity(), attachmentDetails.getFileSize());
                }
            }
        });
    }

    /**
     * Uploads a file through BitmapManager. On success the listener adds one entry per upload,
     * named after the original file, with the server's generated file name as its URL. It also
     * writes the picked bytes to a local file under that generated name.
     */
    private void uploadAttachment(String filePath, byte[] bytes, String fileName, String fileExtension) {
        System.out.println("attach...filename === " + fileName);
        BitmapUploadListener bitmapUploadListener = new BitmapUploadListener() {
            @Override
            public void onBitmapUploadTaskStarted() {
            }

            @Override
            public void OnBitmapUploadTaskCompleted(MizeResponse mizeResponse) {
                // A null response is ignored silently, a non-SUCCESS status goes to
                // handleFailureData, and a missing meta or status shows the "upload failed" toast.
                if (mizeResponse != null) {
                    Gson gson = new Gson();
                    if (mizeResponse != null) {
                        try {
                            if (mizeResponse.getMeta() != null && mizeResponse.getMeta().getStatus() != null) {
                                if (mizeResponse.getMeta().getStatus().equalsIgnoreCase("SUCCESS")) {
                                    if (mizeResponse.getItems() != null) {

                                        // Only the first item of the response is read, converted
                                        // through a Gson-to-JSONArray round trip into an
                                        // MZUploadFile. An empty items array makes
                                        // getJSONObject(0) throw, and the catch below only prints
                                        // it.
                                        String jsonStr = gson.toJson(mizeResponse.getItems());
                                        JSONArray jsonArray = new JSONArray(jsonStr);
                                        jsonStr = jsonArray.getJSONObject(0).toString();
                                        MZUploadFile imguploadObj = new Gson().fromJson(jsonStr, MZUploadFile.class);

                                        EntityAttachment entAtt = new EntityAttachment();
                                        entAtt.setType("Activity");

                                        Double longitude = null;
                                        Double latitude = null;
                                        if (mCurrentLocation!=null) {
                                            longitude = mCurrentLocation.getLongitude();
                                            latitude = mCurrentLocation.getLatitude();
                                        }
                                        entAtt.setLongitude(longitude);
                                        entAtt.setLatitude(latitude);
                                        entAtt.setUrl(imguploadObj.getGeneratedFileName());

                                        String ext = FilenameUtils.getExtension(imguploadObj.getGeneratedFileName());
                                        // The extension comes from the generated name, not from
                                        // the picked file. For example, fileName "scan" with
                                        // generated "x1.jpg" becomes "scan.jpg".
                                        entAtt.setName(fileName + "." + ext);

                                        System.out.println("attach...uploaded filename === " + fileName);
                                        // attachmentsList is created in onCreateView, so it is
                                        // non-null here. The new entry has no id, so the next save
                                        // includes it.
                                        attachmentsList.add(entAtt);
                                        String uploadedFileName = CommonUtilities.getInstance().getEncodedFileName(imguploadObj.getGeneratedFileName());
                                        System.out.println("attach...uploadGenFile filename === " + uploadedFileName);
                                        bitmapManager.copyInputStreamToFile(getActivity(), bytes, imguploadObj.getGeneratedFileName());
                                        setAdapterToList(attachmentsList);
                                    }
                                } else {
                                    handleFailureData(mizeResponse.getMeta());
                                }
                            } else {
                                Toast.makeText(getActivity(), "upload failed", Toast.LENGTH_LONG).show();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }


        };
        bitmapManager.uploadBitmap(getActivity(), filePath, fileName, fileExtension, bitmapUploadListener);
    }

    /**
     * Builds a new adapter on every call and rebinds the list view. The adapter receives the
     * current isNewAttachment value.
     */
    private void setAdapterToList(List<EntityAttachment> attachmentList) {
        attachmentsListAdapter = new EntityActivityAttachmentsListAdapter((AppCompatActivity) getActivity(), attachmentList, isNewAttachment);
        listView.setAdapter(attachmentsListAdapter);
    }

    /**
     * Fallback when the adapter has no list. A thumbnail tagged with the default image id means
     * the file could not be previewed: extension "corrupt" shows the corrupted-file message, and
     * anything else shows the unsupported-file message. Other files are opened by ViewProjector
     * using the encoded name.
     */
    private void openAttachment(int position, Object tag) {
        if (attachmentsList != null && attachmentsList.size() > 0) {
            String fileName = attachmentsList.get(position).getUrl();

            String fileExt = FileUtils.getExtension(fileName);
            // The tag must be an Integer when present, because of the int cast.
            if (tag!=null && (int)tag == R.drawable.default_img) {
                if (fileExt.equalsIgnoreCase("corrupt"))
                    Toast.makeText(getActivity(), getActivity().getResources().getString(R.string.MSG_CORRUPTED_FILE), Toast.LENGTH_SHORT).show();
                else
                    Toast.makeText(getActivity(), LocalizationHelper.getInstance().getLocaleString((AppCompatActivity) getActivity(), R.string.LOCALE_MSG_UNSUPPORTED_FILE, R.string.MSG_UNSUPPORTED_FILE), Toast.LENGTH_SHORT).show();
            } else {
                String strWithoutSpaces = CommonUtilities.getInstance().getEncodedFileName(fileName);
                ViewProjector.getInstance().openFile(strWithoutSpaces, (AppCompatActivity) getActivity());
            }
        }
    }

    /**
     * Starts the image editor with the same input as both file_path and intent_uri and with
     * outputPath as the destination. The result comes back to onActivityResult with the given
     * code, which is 1099 at every call site. An empty input shows a toast and launches nothing.
     */
    private void startEditImageActivity(String filePath,String outputPath,int code) {
        if (TextUtils.isEmpty(filePath)) {
            Toast.makeText(getActivity(), R.string.no_choose, Toast.LENGTH_SHORT).show();
            return;
        }
        Intent intent = new Intent(getActivity(), EditImageActivity.class);
        intent.putExtra("file_path", filePath);
        intent.putExtra("extra_output", outputPath);
        intent.putExtra("intent_uri", filePath);
        startActivityForResult(intent,code);
    }

    /**
     * Builds the Share sheet. It lists one checkbox per participant name for the entity type,
     * preselects participants and channels, and on Done stores the prepared activity in
     * newEntityActivity.
     */
    public void displayHotspotOptionsInBottomSheet(final String actitvityId, String entityStatus, String currentResponsibility, final String title) {

        if (bottomSheetHotSpotOptionsmenu != null) {
            bottomSheetHotSpotOptionsmenu.dismiss();
        }

        bottomSheetHotSpotOptions = new BottomSheetDialog(getActivity());
        bottomSheetHotSpotOptions.setContentView(R.layout.hotspot_options);
        // Must run before anything below, because it binds the field views (ll_action_items, the
        // channel checkboxes, btn_action) to this new dialog.
        initializeBottomSheetOptions(bottomSheetHotSpotOptions, title);

        // A fresh set is needed before any preselection, because the performClick calls below add
        // to it.
        setSelectedParticipants(new HashSet<String>());

        if(this.entityType != null && !this.entityType.trim().isEmpty()) {
            List<String> participantsList = EntityActivityUtils.getInstance().excludeListOfExistingHotspotOptions((AppCompatActivity) getActivity(), this.entityType, currentResponsibility);
            if (participantsList != null && participantsList.size() > 0) {
                for (int i = 0; i < participantsList.size(); i++) {
                    if (participantsList.get(i) != null) {
                        LayoutInflater vi = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                        View v = vi.inflate(R.layout.hotspot_option_item, null);
                        CheckBox chk_box_participant = (CheckBox) v.findViewById(R.id.chk_box_participant);
                        chk_box_participant.setText(participantsList.get(i));
                        chk_box_participant.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                onParticipantSelection(view);
                            }
                        });
                        // Rows are appended in list order and null names are skipped, so the
                        // preselection loop below looks rows up by the same index.
                        ll_action_items.addView(v, ll_action_items.getChildCount());
                    }
                }

                // Preselection uses performClick rather than setChecked, so the click listener
                // runs onParticipantSelection and the selected set and the "External" rule stay in
                // sync.
                for (int i = 0; i < participantsList.size(); i++) {
                    if (participantsList.get(i) != null && ll_action_items.getChildCount() > 0 && ll_action_items.getChildAt(i) != null) {
                        CheckBox chk_box_participant = (CheckBox) ll_action_items.getChildAt(i).findViewById(R.id.chk_box_participant);
                        // With a previous Share result, a participant is checked when its "{name}"
                        // token appears in that result's notificationTo. Otherwise
                        // EntityActivityUtils decides which participants are checked by default.
                        if (getNewEntityActivity() != null && getNewEntityActivity().getNotification() != null && getNewEntityActivity().getNotification().getNotificationTo() != null) {
                            if (participantsList.get(i) != null && !participantsList.get(i).trim().isEmpty() && getNewEntityActivity().getNotification().getNotificationTo().contains("{" + participantsList.get(i) + "}")) {
                                chk_box_participant.performClick();
                            }
                        } else {
                            boolean isCurrentResprsblity = EntityActivityUtils.getInstance().isActivityDefault((AppCompatActivity) getActivity(), participantsList.get(i), this.entityType);

                            if (isCurrentResprsblity) {
                                chk_box_participant.performClick();
                            }
                        }
                    }
                }
            }
        }

        // When no activity type id is set, the channel checkboxes are restored from the previous
        // result's definitions, matching "E-mail", "Push" and "Notify", and the description row is
        // hidden.
        if(activity_type_id ==null) {
            if (getNewEntityActivity() != null && getNewEntityActivity().getNotification() != null && getNewEntityActivity().getNotification().getDefns() != null && getNewEntityActivity().getNotification().getDefns().size() > 0) {
                for (NotificationDefinition notificationDefn : getNewEntityActivity().getNotification().getDefns()) {
                    if (notificationDefn != null && notificationDefn.getNotificationType() != null) {
                        switch (notificationDefn.getNotificationType()){
                            case "E-mail":
                                chk_email.setChecked(true);
                                break;
                            case "Push":
                                chk_push.setChecked(true);
                                break;
                            case "Notify":
                                chk_alert.setChecked(true);
                                break;
                        }

                    }
                }
            }
            ll_notify_desc.setVisibility(View.GONE);
        }

        tv_header_dropdown.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bottomSheetHotSpotOptions.dismiss();
            }
        });
        // Done keeps the previous newEntityActivity when prepareEntityActivityForRespectedAction
        // returns null, which happens when no participant is selected. The sheet is dismissed
        // either way.
        btn_action.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EntityActivity entAct = prepareEntityActivityForRespectedAction(actitvityId, null, title);
                if(entAct!=null && entAct.getAction()!=null) {
                    setNewEntityActivity(entAct);
                }

                bottomSheetHotSpotOptions.dismiss();
            }
        });
        bottomSheetHotSpotOptions.setCancelable(true);
        // The material dialog's internal design_bottom_sheet frame is expanded so the whole option
        // list shows without dragging.
        FrameLayout bottomSheet = (FrameLayout) bottomSheetHotSpotOptions.findViewById(R.id.design_bottom_sheet);
        BottomSheetBehavior.from(bottomSheet).setState(BottomSheetBehavior.STATE_EXPANDED);


        bottomSheetHotSpotOptions.show();
    }

    /**
     * Keeps selectedParticipants in step with a participant checkbox after each click. "External"
     * is exclusive: checking it reduces the set to just "External", and unchecks and disables
     * every other row.
     */
    public void onParticipantSelection(View view) {
        CheckBox chk_box_participant = (CheckBox) ((View) view.getParent()).findViewById(R.id.chk_box_participant);
        if (chk_box_participant.isChecked()) {
            getSelectedParticipants().add(chk_box_participant.getText().toString());
            setSelectedParticipants(getSelectedParticipants());
            if(chk_box_participant.getText().toString().equalsIgnoreCase("External")) {
                // The other rows are unchecked with setChecked, which does not fire their click
                // listeners, so the set is cleared here by hand. For example, {"A", "B"} becomes
                // {"External"}.
                getSelectedParticipants().clear();
                selectedParticipants.add(chk_box_participant.getText().toString());
                setSelectedParticipants(selectedParticipants);
                if(ll_action_items.getChildCount() > 0){
                    for(int i=0; i<ll_action_items.getChildCount(); i++){
                        CheckBox participants = (CheckBox) ll_action_items.getChildAt(i).findViewById(R.id.chk_box_participant);
                        if(!participants.getText().toString().equalsIgnoreCase("External")){
                            participants.setChecked(false);
                            participants.setEnabled(false);
                            participants.setFocusable(false);
                        }
                    }

                }
            }
        } else if (getSelectedParticipants() != null && getSelectedParticipants().size() > 0) {
            // Unchecking removes the name. Unchecking "External" re-enables every row, but rows it
            // unchecked stay unchecked.
            if (getSelectedParticipants().contains(chk_box_participant.getText().toString())) {
                getSelectedParticipants().remove(chk_box_participant.getText().toString());
                if(chk_box_participant.getText().toString().equalsIgnoreCase("External")) {
                    if (ll_action_items.getChildCount() > 0) {
                        for (int i = 0; i < ll_action_items.getChildCount(); i++) {
                            CheckBox participants = (CheckBox) ll_action_items.getChildAt(i).findViewById(R.id.chk_box_participant);
                            participants.setEnabled(true);
                            participants.setFocusable(true);
                        }
                    }
                }
            }
        }
    }

    /**
     * Rebinds the sheet's view fields to the given dialog, so after each call they refer to the
     * newest sheet. It also sets the title and the "Done" label.
     */
    public void initializeBottomSheetOptions(Dialog dialogMizeBottomSheet, String title) {
        ll_action_items = (LinearLayout)dialogMizeBottomSheet.findViewById(R.id.ll_action_items);

        tv_header_name = (TextView) dialogMizeBottomSheet.findViewById(R.id.tv_header_name);
        tv_header_dropdown = (TextView) dialogMizeBottomSheet.findViewById(R.id.tv_header_dropdown);
        tv_header_dropdown.setTypeface(typeface_images);

        tv_header_dropdown.bringToFront();
        ll_notify = (LinearLayout) dialogMizeBottomSheet.findViewById(R.id.ll_notify);
        tv_notify_heading = (TextView) dialogMizeBottomSheet.findViewById(R.id.tv_notify_heading);
        chk_email = (CheckBox) dialogMizeBottomSheet.findViewById(R.id.chk_email);
        chk_alert = (CheckBox) dialogMizeBottomSheet.findViewById(R.id.chk_alert);
        chk_push = (CheckBox) dialogMizeBottomSheet.findViewById(R.id.chk_push);

        ll_notify_desc =(LinearLayout)dialogMizeBottomSheet.findViewById(R.id.ll_notify_desc);
        et_description =(EditText) dialogMizeBottomSheet.findViewById(R.id.et_description);
        btn_action = (Button)dialogMizeBottomSheet.findViewById(R.id.btn_action);
        tv_header_name.setText(title);
        btn_action.setText("Done");

    }

    public HashSet<String> getSelectedParticipants() {
        return selectedParticipants;
    }

    public void setSelectedParticipants(HashSet<String> selectedParticipants) {
        this.selectedParticipants = selectedParticipants;
    }

    /**
     * Holds the last Share result. It is read by the sheet for preselection and by saveAttachments
     * as the base activity.
     */
    public EntityActivity getNewEntityActivity() {
        return newEntityActivity;
    }

    public void setNewEntityActivity(EntityActivity entityActivity) {
        this.newEntityActivity = entityActivity;
    }

    /**
     * Builds the activity for the Share action from the selected participants and channel
     * checkboxes. It returns null when no participant is selected, or when anything throws, since
     * exceptions are only printed.
     */
    private EntityActivity prepareEntityActivityForRespectedAction(String actitvityId, String actionType , String action) {
        EntityActivity entAct = null;
        try {
            if (getSelectedParticipants() != null && getSelectedParticipants().size() > 0) {
                Iterator<String> pariticpantsIterator = getSelectedParticipants().iterator();
                if (pariticpantsIterator != null) {
                    Notification notification = new Notification();
                    List<AccessDetails> accessDetailsList = new LinkedList<AccessDetails>();

                    String notifyTo = null;
                    // Each participant adds a "{name}" token. For example, participants A and B
                    // give "{A},{B}", with the order following HashSet iteration. Each also gets
                    // an AccessDetails entry whose hotspot is that token. Parts-catalog entries
                    // add neither.
                    while (pariticpantsIterator.hasNext()) {
                        AccessDetails accessDetails = new AccessDetails();
                        String pariticipantObj = pariticpantsIterator.next();

                        if (pariticipantObj != null && !isFromPartsCatalog && !pariticipantObj.toString().trim().isEmpty()) {
                            if (notifyTo != null)
                                notifyTo = notifyTo + "," + "{" + pariticipantObj.toString().trim() + "}";
                            else
                                notifyTo = "{" + pariticipantObj.toString().trim() + "}";

                            accessDetails.setHotSpot("{" + pariticipantObj.toString().trim() + "}");
                        }
                        if(!isFromPartsCatalog)
                            accessDetailsList.add(accessDetails);

                        if (notifyTo != null) {
                            if(!isFromPartsCatalog && notifyTo.trim().endsWith(","))
                                notifyTo = notifyTo.substring(0, notifyTo.lastIndexOf(","));

                            notification.setNotificationTo(notifyTo);
                        }
                        // The notification flags are set inside the loop, so they are set whenever
                        // at least one participant exists.
                        notification.setIsActive("Y");
                        notification.setEntityAsAttachment("N");
                        notification.setIsDefault("N");
                    }

                    List<NotificationDefinition> notificationDefnList = new LinkedList<NotificationDefinition>();

                    NotificationDefinition notifyDefn = null;
                    // One definition per checked channel, added in the order E-mail, Push, Notify.
                    // Each copies the recipient string when it is not blank.
                    if (chk_email.isChecked()) {
                        notifyDefn = new NotificationDefinition();
                        notifyDefn.setNotificationType("E-mail");

                        if (notification.getNotificationTo() != null && !notification.getNotificationTo().trim().isEmpty())
                            notifyDefn.setNotificationTo(notification.getNotificationTo());

                        notifyDefn.setIsActive("Y");
                        notifyDefn.setGroupEntities("N");
                    }

                    NotificationDefinition pushNotifyDefn = null;
                    if (chk_push.isChecked()) {
                        pushNotifyDefn = new NotificationDefinition();
                        pushNotifyDefn.setNotificationType("Push");

                        if (notification.getNotificationTo() != null && !notification.getNotificationTo().trim().isEmpty())
                            pushNotifyDefn.setNotificationTo(notification.getNotificationTo());

                        pushNotifyDefn.setIsActive("Y");
                        pushNotifyDefn.setGroupEntities("N");
                    }

                    NotificationDefinition alertNotifyDefn = null;
                    if (chk_alert.isChecked()) {
                        alertNotifyDefn = new NotificationDefinition();
                        alertNotifyDefn.setNotificationType("Notify");

                        if (notification.getNotificationTo() != null && !notification.getNotificationTo().trim().isEmpty())
                            alertNotifyDefn.setNotificationTo(notification.getNotificationTo());

                        alertNotifyDefn.setIsActive("Y");
                        alertNotifyDefn.setGroupEntities("N");
                    }

                    if (notifyDefn != null)
                        notificationDefnList.add(notifyDefn);

                    if (pushNotifyDefn != null)
                        notificationDefnList.add(pushNotifyDefn);

                    if (alertNotifyDefn != null)
                        notificationDefnList.add(alertNotifyDefn);

                    notification.setDefns(notificationDefnList);

                    entAct = new EntityActivity();
                    entAct.setEntityType(entityType);
                    entAct.setEntityCode(entityCode);
                    if (bomVersion != null && !bomVersion.isEmpty()){
                        entAct.setVersion(Long.parseLong(bomVersion));
                    }
                    if(et_description.getText() != null)
                        entAct.setNote(et_description.getText().toString().trim());
                    else
                        entAct.setNote("");

                    entAct.setNotify("N");
                    // The notify flag is "Y" only when at least one channel is checked.
                    // Participants alone leave it "N".
                    if (notification.getDefns() != null && notification.getDefns().size() > 0)
                        entAct.setNotify("Y");

                    entAct.setIsQueueAssign("Y");
                    entAct.setIsQueueDelete("N");

                    // Uses the "DateTime" format when CommonUtilities has one, otherwise the
                    // default format.
                    SimpleDateFormat dateFormat = CommonUtilities.getInstance().getDateFormat(getActivity(), "DateTime");
                    if (dateFormat == null) {
                        dateFormat = CommonUtilities.getInstance().getDefaultDateFormat();
                    }

                    String date = dateFormat.format(new Date());
                    entAct.setDate(date);

                    // The action is the sheet title passed in, which is the localized share label
                    // on the menu path.
                    entAct.setAction(action);

                    // An id that does not parse is printed and left unset, and the rest of the
                    // activity is still returned.
                    if (actitvityId != null) {
                        try {
                            entAct.setId(Long.parseLong(actitvityId));
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }

                    entAct.setNotification(notification);
                    entAct.setAccessDetails(accessDetailsList);

                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return entAct;
    }

}

/*
 * Shows, adds, renames, deletes and uploads media files kept on the device in per-serial folders
 * under filesDir/mizedir/gallery/<serial>, where the serial field's text is the key for every
 * folder, preference entry and upload. Typing, scanning or picking a serial reloads that folder
 * through the EditTextWatcher into a GalleryListAdapter for whichever of the list or grid is
 * visible. Picked or captured files come back through onActivityResult and are either written into
 * the folder, sent to an image editor, or handed to a details fragment. Uploading optionally
 * validates the serial, uploads each file, caches the resulting ContentItems in SharedPreferences
 * under the serial and posts them once every file has succeeded, then clears the folder. Upload
 * reads entityAttachmentMap from the loaded adapter, so a folder must be loaded first. A separate
 * search path turns entity-definition attributes into a search request whose results are
 * downloaded by DownloadAttachment.
 */
package com.selvimex.androidutils.gallery;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.attributes.AttributesListener;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.selvimex.AsyncTaskListener;
import com.selvimex.AsyncTaskManager;
import com.selvimex.CommonUtilities;
import com.selvimex.androidutils.FileManager.FileUtils;
import com.selvimex.androidutils.GalleryUtils;
import com.selvimex.androidutils.R;
import com.selvimex.androidutils.Utils;
import com.selvimex.androidutils.actionbar.NavigationHandler;
import com.selvimex.androidutils.attachments.AttachmentDetails;
import com.selvimex.androidutils.attachments.AttachmentListener;
import com.selvimex.androidutils.attachments.AttachmentManager;
import com.selvimex.androidutils.barcodescanner.CameraTestActivity;
import com.selvimex.androidutils.gpstracker.GPSHandler;
import com.selvimex.androidutils.gpstracker.GPSTrackerListener;
import com.selvimex.androidutils.networkconnection.ConnectionManager;
import com.selvimex.bitmapmanager.BitmapManager;
import com.selvimex.bitmapmanager.BitmapUploadListener;
import com.selvimex.common.DownloadHelper;
import com.selvimex.common.GenericAsyncTask;
import com.selvimex.common.GenericSearchEntityResultsAsyncTaskPost;
import com.selvimex.domain.FileAttachment;
import com.selvimex.domain.MizeResponse;
import com.selvimex.domain.ResponseMeta;
import com.selvimex.domain.ResultDefinition;
import com.selvimex.domain.appmsg.AppMessage;
import com.selvimex.domain.common.ContentItem;
import com.selvimex.domain.common.ContentItemEntity;
import com.selvimex.domain.common.EntityAttachment;
import com.selvimex.domain.form.MZUploadFile;
import com.selvimex.domain.home.HomeList;
import com.selvimex.domain.savedsearchdetail.ResultAttribute;
import com.selvimex.domain.savedsearchdetail.SavedSearchDetailItem;
import com.selvimex.domain.savedsearchdetail.SearchEntityDefn;
import com.selvimex.globalsearch.db.MyDataBaseHelper;
import com.selvimex.privileges.cc_privileges.AccessControlManager;
import com.selvimex.widget.EditTextChangeListener;
import com.selvimex.widget.EditTextWatcher;
import com.xinlan.imageeditlibrary.editimage.EditImageActivity;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import models.UserSessionInfo;

import org.apache.commons.io.FilenameUtils;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Fragment shown inside GalleryImagesActivty; onCreateView reaches that activity's static instance
 * for its title, close icon and search views, so that activity must be alive when this view is
 * built.
 */
public class GalleryImageListFragmentNew extends Fragment {
    Bundle bundle;
    /**
     * Per-file metadata keyed by AttachmentDetails file name, copied from galleryListAdapterNew
     * just before an upload starts; upLoadFile does nothing while it is null.
     */
    Map<String, EntityAttachment> entityAttachmentMap;
    /**
     * Only consulted by the toolbar search filter, and only when it is non-null.
     */
    GalleryListEntityAttachAdapter galleryListAdapter;
    ListView listView_gallery;
    GridView gridView_gallery;
    /**
     * Adapter over the current serial's local files for whichever view is visible; every path that
     * clears the views also nulls it, and the upload paths treat a non-null value as proof that a
     * folder is loaded.
     */
    GalleryListAdapter galleryListAdapterNew;
    /**
     * Files read from the current serial folder; loadSelectedSerialImages and
     * deleteSelectedSerialImages replace it with a new list, and the upload loops iterate over it.
     */
    ArrayList<AttachmentDetails> attachmentDetailsArrayList;
    /**
     * Attachments built from search results by setGalleryListAdapter; DownloadAttachment downloads
     * each one, and the options menu shows its toggle when this list is non-empty.
     */
    ArrayList<EntityAttachment> entityAttachmentArrayList;
    /**
     * Gates the folder-loading and folder-deleting code; it starts true and nothing in this class
     * changes it.
     */
    boolean isInternalStorage = true;
    private BitmapManager bitmapManager;
    TextView text_gallery_count, text_gallery_add_icon, text_gallery_delete_icon, text_gallery_upload_icon;
    TextView text_gallery_add_label, text_gallery_delete_label, text_gallery_upload_label;
    TextView text_serial_drop_icon, text_serial_scan_icon, text_serial_edit;
    EditText edt_dialog_new_name_value;
    /**
     * Receives the name of every file read by loadSelectedSerialImages.
     */
    ArrayList<String> stringArrayList;
    LinearLayout ll_add_layout, ll_delete_layout, ll_upload_layout;
    private MyDataBaseHelper mydbhelper;
    private String entityName;
    /**
     * Set from string arguments equal to "true" ignoring case; isFromPrd360 locks the serial field
     * and changes where leaving the screen navigates to.
     */
    boolean isFromAttach = false, isFromPrd360 = false, isFromPrd360New = false;
    /**
     * Both come from the arguments in onCreateView; modelValue becomes addlAttribute1 on each
     * uploaded ContentItemEntity when it is non-empty.
     */
    String serial_number = null, modelValue = null;
    /**
     * Result columns of the entity definition, filled by attributesListener and written into the
     * resultDefn of the request built by getSearchData.
     */
    private ResultAttribute resultAttr[];
    /**
     * Holds the HomeList array from the last search response; it is reset to null at the start of
     * each successful response.
     */
    HomeList searchList[];
    /**
     * Handles the entity-definition response and looks for result attributes in priority order:
     * the SearchEntityDefn's resultAttributes, else its resultDefn JSON; then
     * items[0].resultAttributes; then items[0].resultDefn JSON. A non-null set is cached through
     * mydbhelper under entityName, and in most branches getSearchData runs next.
     */
    AttributesListener attributesListener = new AttributesListener() {
        @Override
        public void onAttributesTaskCompleted(MizeResponse response) {
            if (response != null && response.getItems() != null) {
                // Round-tripping the items through Gson turns the generic response items into
                // typed SavedSearchDetailItem objects.
                String responseJson = new Gson().toJson(response.getItems());
                if (response.getMeta().getStatus().equalsIgnoreCase("SUCCESS")) {
                    SavedSearchDetailItem[] items = new Gson().fromJson(responseJson, SavedSearchDetailItem[].class);
                    // An empty or missing array leaves resultAttr unchanged and starts no search.
                    if (items == null || items.length == 0) {
                        return;
                    }
                    SearchEntityDefn searchEntityDefn = items[0].getSearchEntityDefn();
                    if (searchEntityDefn != null) {
                        // When the definition carries no attribute array, resultDefn is a JSON
                        // string parsed as ResultDefinition; if parsing yields null, resultAttr
                        // becomes null and getSearchData still runs with an empty result attribute
                        // array.
                        if (searchEntityDefn.getResultAttributes() == null) {
                            ResultDefinition resultDefinition = new Gson().fromJson(searchEntityDefn.getResultDefn(), ResultDefinition.class);
                            resultAttr = resultDefinition != null ? resultDefinition.getAttributes() : null;
                            if (resultAttr != null) {
                                mydbhelper.saveEntityDefAttributes(entityName, resultAttr, null);
                            }
                            getSearchData();
                        } else {
                            resultAttr = searchEntityDefn.getResultAttributes();
                            if (resultAttr != null) {
                                mydbhelper.saveEntityDefAttributes(entityName, resultAttr, null);
                            }
                            getSearchData();
                        }
                    } else if (items[0].getResultAttributes() != null && items[0].getResultAttributes().length > 0) {
                        resultAttr = items[0].getResultAttributes();
                        if (resultAttr != null) {
                            mydbhelper.saveEntityDefAttributes(entityName, resultAttr, null);
                        }
                        getSearchData();
                    } else if (items[0].getResultDefn() != null) {
                        ResultDefinition resultDefinition = new Gson().fromJson(items[0].getResultDefn(), ResultDefinition.class);
                        if (resultDefinition != null) {
                            resultAttr = resultDefinition.getAttributes();
                            if (resultAttr != null) {
                                mydbhelper.saveEntityDefAttributes(entityName, resultAttr, null);
                            }
                            getSearchData();
                        }
                    }
                } else {
                    // Any status other than SUCCESS clears resultAttr and starts no search.
                    resultAttr = null;
                }
            }
        }

        @Override
        public void onAttributesTaskStarted() {

        }
    };
    /**
     * Receives the results of getSearchData: on SUCCESS with items, the HomeList array is copied
     * into a fresh productList and passed to setGalleryListAdapter; any other outcome goes to
     * handleFailureCase, and any exception, including one thrown from setGalleryListAdapter, is
     * only printed.
     */
    final AsyncTaskListener productListAsyncTask = new AsyncTaskListener() {

        @Override
        public void OnTaskStarted() {

        }

        @Override
        public void OnTaskInProgress(int progress) {


        }

        @Override
        public void OnTaskCompleted(MizeResponse response) {
            if (response != null) {
                try {

                    if (response != null && response.getMeta() != null && response.getMeta().getStatus() != null
                            && response.getMeta().getStatus().equalsIgnoreCase("SUCCESS")) {
                        searchList = null;
                        if (response.getItems() != null) {
                            Gson gson = new Gson();
                            String responseJson = gson.toJson(response.getItems());
                            // The same Gson round trip as above converts the generic items into
                            // HomeList objects.
                            searchList = gson.fromJson(responseJson, HomeList[].class);
                            // productList is a new list here, so the null check below always
                            // passes and an empty result still reaches setGalleryListAdapter,
                            // which then shows "0 Files".
                            productList = new ArrayList<HomeList>();
                            if (searchList != null && searchList.length > 0) {

                                for (int i = 0; i < searchList.length; i++) {
                                    productList.add(searchList[i]);
                                }
                            }
                            if (productList != null) {
                                setGalleryListAdapter(productList);
                            }
                        } else if (response.getMeta() != null) {
                            handleFailureCase(response.getMeta());
                        }
                    } else if (response.getMeta() != null) {
                        handleFailureCase(response.getMeta());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        }
    };
    /**
     * Action-view TextView from the options menu that switches between list and grid; it exists
     * only after onCreateOptionsMenu, which is why every other use checks it for null.
     */
    TextView txt_save_menu;
    private Typeface typeFace;

    EditText edt_serial_no;

    /**
     * Typed copy of the last search results, rebuilt for every successful response.
     */
    private ArrayList<HomeList> productList;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        // Binds every view and click handler, reads the arguments, attaches the serial watcher,
        // fills the storage gauge and installs the back-key handler, in that order.
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(R.layout.gallery_image_list_layout_new, container, false);
        // The asset font is applied to the icon TextViews here and to the menu toggle later, so
        // their text is drawn in this typeface.
        typeFace = Typeface.createFromAsset(getActivity().getAssets(), "fonts/ccmize.ttf");
        listView_gallery = view.findViewById(R.id.listView_gallery);
        gridView_gallery = view.findViewById(R.id.gridView_gallery);
        ImageView text_gallery_Image = view.findViewById(R.id.text_gallery_Image);
        text_gallery_count = view.findViewById(R.id.text_gallery_count);
        ll_add_layout = view.findViewById(R.id.ll_add_layout);
        ll_delete_layout = view.findViewById(R.id.ll_delete_layout);
        ll_upload_layout = view.findViewById(R.id.ll_upload_layout);
        text_serial_drop_icon = view.findViewById(R.id.text_serial_drop_icon);
        text_serial_scan_icon = view.findViewById(R.id.text_serial_scan_icon);
        text_serial_edit = view.findViewById(R.id.text_serial_edit);
        text_gallery_add_icon = view.findViewById(R.id.text_gallery_add_icon);
        text_gallery_add_label = view.findViewById(R.id.text_gallery_add_label);
        text_gallery_delete_icon = view.findViewById(R.id.text_gallery_delete_icon);
        text_gallery_delete_label = view.findViewById(R.id.text_gallery_delete_label);
        text_gallery_upload_icon = view.findViewById(R.id.text_gallery_upload_icon);
        text_gallery_upload_label = view.findViewById(R.id.text_gallery_upload_label);
        edt_serial_no = view.findViewById(R.id.edt_serial_no);

        text_serial_drop_icon.setTypeface(typeFace);
        text_serial_scan_icon.setTypeface(typeFace);
        text_gallery_add_icon.setTypeface(typeFace);
        text_serial_edit.setTypeface(typeFace);
        text_gallery_delete_icon.setTypeface(typeFace);
        text_gallery_upload_icon.setTypeface(typeFace);

        // Offers the existing serial folders as choices, with "New" always first and the folder
        // matching the current serial, compared ignoring case, left out.
        text_serial_drop_icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final ArrayList<String> folderslist = new ArrayList<>();

                // mkdirs creates mizedir and gallery on first use, so listFiles below sees an
                // existing directory; the null guard still covers a failed listing.
                File appDir = new File(getActivity().getFilesDir(), "mizedir");
                if (!appDir.exists()) {
                    appDir.mkdirs();
                }
                File photoDirectory = new File(appDir, "gallery");
                if (!photoDirectory.exists()) {
                    photoDirectory.mkdirs();
                }
                File[] list = photoDirectory.listFiles();
                folderslist.add("New");
                if (list != null) {
                    for (int i = 0; i < list.length; i++) {
                        // A folder is listed when its name or the field text is null, or when the
                        // name differs from the field ignoring case; with field "ABC" and folders
                        // "abc" and "X1", the dialog shows "New" and "X1".
                        if ((list[i].getName() == null || edt_serial_no.getText() == null || edt_serial_no.getText().toString() == null)
                                || (!list[i].getName().equalsIgnoreCase(edt_serial_no.getText().toString()))) {
                            folderslist.add(list[i].getName());
                        }
                    }
                }
                // The title bar is removed and the window widened to full width before the folder
                // list is bound.
                final Dialog dialog = new Dialog(getContext());
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.setContentView(R.layout.items_folders_list);

                WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
                layoutParams.copyFrom(dialog.getWindow().getAttributes());
                layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
                layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;

                dialog.getWindow().setAttributes(layoutParams);
                ListView foldersListView = (ListView) dialog.findViewById(R.id.folders_list);

                FolderListAdapter adptr = new FolderListAdapter(((AppCompatActivity) getActivity()), folderslist);
                foldersListView.setAdapter(adptr);

                dialog.show();
                foldersListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    public void onItemClick(AdapterView<?> parent, View view,
                                            final int position, long id) {
                        dialog.dismiss();

                        // Picking an existing folder while the current one has files first asks
                        // whether to upload. Yes runs checkSerialValidation with the picked name
                        // as tag, so the field switches to it only after a successful submit; No
                        // switches at once. Changing the field's text is what reloads the gallery
                        // through the watcher.
                        if (folderslist.get(position) != null && !folderslist.get(position).equalsIgnoreCase("new")) {
                            if ((gridView_gallery.getAdapter() != null && gridView_gallery.getAdapter().getCount() > 0)
                                    || (listView_gallery.getAdapter() != null && listView_gallery.getAdapter().getCount() > 0)) {
                                CommonUtilities.getInstance().showDialog(getActivity(), null, "Upload Gallery",
                                        "Do you want to upload the current Gallery?", "Yes", "No",
                                        new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                checkSerialValidation(folderslist.get(position));
                                            }
                                        },
                                        new View.OnClickListener() {

                                            @Override
                                            public void onClick(View v) {
                                                edt_serial_no.setText(folderslist.get(position));
                                            }
                                        });
                            } else {
                                edt_serial_no.setText(folderslist.get(position));
                            }

                        } else if (folderslist.get(position) != null && folderslist.get(position).equalsIgnoreCase("new")) {
                            listView_gallery.setAdapter(null);
                            gridView_gallery.setAdapter(null);
                            galleryListAdapterNew = null;
                            text_gallery_count.setText("0 Files");
                            edt_serial_no.setText("");
                        }

                    }
                });
            }
        });

        ll_add_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The location result is stored in mCurrentLocation whenever it arrives;
                // saveAttachmentToLocal records null coordinates for files saved while no location
                // has been stored.
                GPSHandler.getInstance().getCurrentLocation((AppCompatActivity) getActivity(), new GPSTrackerListener() {
                    @Override
                    public void onLocationFetched(Location location) {
                        mCurrentLocation = location;

                    }
                });
                if (isSerialEntered()) {
                    // The picker reports back to onActivityResult with request code 5588, which is
                    // the branch that saves files into the current serial folder.
                    GalleryUtils.getInstance().showAttachmentOptionsDialog(getActivity(), 5588, GalleryImageListFragmentNew.this);
                }

            }
        });

        ll_delete_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Deleting needs a serial and at least one item in either view; the count in the
                // prompt comes from the grid adapter when one is set, otherwise from the list
                // adapter.
                if (isSerialEntered() && ((listView_gallery.getAdapter() != null && listView_gallery.getAdapter().getCount() > 0)
                        || (gridView_gallery.getAdapter() != null && gridView_gallery.getAdapter().getCount() > 0))) {
                    int count = 0;
                    if (gridView_gallery.getAdapter() != null) {
                        count = gridView_gallery.getAdapter().getCount();
                    } else if (listView_gallery.getAdapter() != null) {
                        count = listView_gallery.getAdapter().getCount();
                    }

                    CommonUtilities.getInstance().showDialog(getActivity(), null, "Delete Gallery",
                            "Are you sure you want to delete the Media Gallery and all " + count + " file/files?", "Yes", "No",
                            new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // The folder to delete is taken from the field's text at the
                                    // moment Yes is pressed.
                                    deleteSelectedSerialImages(edt_serial_no.getText().toString());
                                }
                            },
                            new View.OnClickListener() {

                                @Override
                                public void onClick(View v) {

                                }
                            });
                }
            }
        });

        ll_upload_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Uploading needs a serial, a connection, loaded files and a live adapter; a null
                // tag means the serial field is left as is after a successful submit.
                if (isSerialEntered() && checkInternetConnection()) {

                    if (attachmentDetailsArrayList.size() > 0 && galleryListAdapterNew != null) {

                        checkSerialValidation(null);
                    } else {
                        Toast.makeText(getActivity(), "No attachments found", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });

        text_serial_scan_icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The scan result returns under request code 1006 and is written into the serial
                // field, which reloads the gallery.
                Intent intent = new Intent(getActivity(), CameraTestActivity.class);
                startActivityForResult(intent, 1006);
            }
        });
        text_serial_edit.setOnClickListener(new View.OnClickListener() {


            @Override
            public void onClick(View v) {
                // Renaming is offered only for a serial whose folder exists inside the gallery
                // directory; any other input gets a toast.
                if (isSerialEntered()) {
                    File appDir = new File(getActivity().getFilesDir(), "mizedir");
                    if (!appDir.exists()) {
                        appDir.mkdirs();
                    }
                    File photoDirectory = new File(appDir, "gallery");
                    if (!photoDirectory.exists()) {
                        photoDirectory.mkdirs();
                    }
                    String serial = edt_serial_no.getText().toString();
                    final File serialDirectory = new File(photoDirectory, serial);
                    // isInsideDirectory rejects serials such as "" or "../x" that would resolve to
                    // the gallery directory itself or outside it.
                    if (isInsideDirectory(photoDirectory, serialDirectory) && serialDirectory.exists()) {
                        showSerialRenameDialog();
                    } else {
                        Toast.makeText(getActivity(), "Entered Serial# doesn't contains any attachments", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });
        memory_progress_bar = view.findViewById(R.id.memory_progress_bar);
        // Sets the hosting activity's title through its static instance.
        GalleryImagesActivty.getInstance().text_title.setText("Media Gallery");
        mydbhelper = new MyDataBaseHelper(getActivity());
        // "ContentItem" is both the cache key for attribute definitions and the entityName of the
        // search request.
        entityName = "ContentItem";
        bitmapManager = new BitmapManager(getActivity());
        bundle = getArguments();
        // Without this call onCreateOptionsMenu would not run and txt_save_menu would stay null.
        setHasOptionsMenu(true);
        stringArrayList = new ArrayList<>();
        if (bundle != null && bundle.getString("GALLERY_IS_FROM_ATTACH") != null && bundle.getString("GALLERY_IS_FROM_ATTACH").equalsIgnoreCase("true")) {
            isFromAttach = true;
        }
        // In this mode the serial comes from the arguments, the scan, folder and rename controls
        // are hidden, and the field is disabled; the text is set here, before the EditTextWatcher
        // below is attached.
        if (bundle != null && bundle.getString("GALLERY_IS_FROM_PRD_360") != null && bundle.getString("GALLERY_IS_FROM_PRD_360").equalsIgnoreCase("true")) {
            isFromPrd360 = true;
            if (bundle.getString("GALLERY_KEY_SCREEN") != null && bundle.getString("GALLERY_KEY_SCREEN").equalsIgnoreCase("GALLERY_LIST_SCREEN_NEW")) {
                isFromPrd360New = true;
            }

            text_serial_drop_icon.setVisibility(View.GONE);
            text_serial_scan_icon.setVisibility(View.GONE);
            text_serial_edit.setVisibility(View.GONE);
            edt_serial_no.setEnabled(false);


            if (bundle.getString("GALLERY_IS_FROM_ATTACH_MODEL") != null) {
                modelValue = bundle.getString("GALLERY_IS_FROM_ATTACH_MODEL");
            }

            if (bundle.getString("GALLERY_IS_FROM_ATTACH_SERIAL") != null) {
                serial_number = bundle.getString("GALLERY_IS_FROM_ATTACH_SERIAL");
            }
            edt_serial_no.setText(serial_number);
        }
        // The only path from text changes to loadSelectedSerialImages: non-empty text clears both
        // views, resets the count and reloads the folder; empty text only clears the adapters. The
        // 1500 and false values are handed to EditTextWatcher as given.
        new EditTextWatcher((AppCompatActivity) getActivity(), edt_serial_no,
                new EditTextChangeListener() {
                    @Override
                    public void OnEditTextChanged(String charSequence) {
                        if (charSequence != null && charSequence.length() > 0) {
                            listView_gallery.setAdapter(null);
                            gridView_gallery.setAdapter(null);
                            galleryListAdapterNew = null;
                            text_gallery_count.setText("0 Files");
                            loadSelectedSerialImages(charSequence);
                        } else {
                            listView_gallery.setAdapter(null);
                            gridView_gallery.setAdapter(null);
                            galleryListAdapterNew = null;
                        }


                    }
                }, 1500, false);


        // A serial_number argument overrides any serial set by the Prd360 branch above and is
        // applied after the watcher is attached.
        if (bundle != null && bundle.getString("serial_number") != null) {
            serial_number = bundle.getString("serial_number");
            edt_serial_no.setText(serial_number);
        }

        // Starting with empty lists lets the upload and toggle checks call size() before any
        // folder has been loaded.
        attachmentDetailsArrayList = new ArrayList<>();
        entityAttachmentArrayList = new ArrayList<>();


        text_gallery_count.setText("0 Files");

        // The toolbar close icon goes through the same upload prompt as the back key.
        GalleryImagesActivty.getInstance().text_cross_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                showUploadDialog();

            }
        });
        // Each tap hides the title, shows the filter field and adds a TextWatcher that passes
        // every change to galleryListAdapter's filter when that adapter exists.
        GalleryImagesActivty.getInstance().text_search_Image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GalleryImagesActivty.getInstance().text_title.setVisibility(View.GONE);
                GalleryImagesActivty.getInstance().et_search_filter.setVisibility(View.VISIBLE);


                GalleryImagesActivty.getInstance().et_search_filter.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                        if (galleryListAdapter != null) {
                            galleryListAdapter.getFilter().filter(charSequence.toString());
                        }
                    }

                    @Override
                    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                    }

                    @Override
                    public void afterTextChanged(Editable editable) {

                    }
                });
            }
        });
        // Item taps on the list view perform no action.
        listView_gallery.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                if (isInternalStorage) {
                }
            }
        });

        // The gauge is in whole gigabytes: with "12.6" available of "63.9" total, the max becomes
        // 64 and the progress 64 - 13 = 51, the used space.
        TextView memory_Details = view.findViewById(R.id.text_gallery_memory_details);
        String availableMemory = GalleryUtils.getInstance().getAvailableMemoryInGB();
        String totalMemory = GalleryUtils.getInstance().getTotalMemoryInGB();
        memory_Details.setText(availableMemory + "GB of " + totalMemory + "GB Remaining");
        if (totalMemory != null && !totalMemory.isEmpty() && availableMemory != null && !availableMemory.isEmpty()) {
            int totalMRemain = Math.round(Float.parseFloat(availableMemory));
            int totalM = Math.round(Float.parseFloat(totalMemory));
            memory_progress_bar.setMax(totalM);
            memory_progress_bar.setProgress(totalM - totalMRemain);
        }
        // Attached last so the fully built root view takes focus for key events.
        addBackKeyListener(view);
        return view;
    }


    /**
     * The root view must be focusable in touch mode and hold focus to receive key events; only the
     * ACTION_UP of BACK is consumed, so the prompt appears once per press rather than for both the
     * down and up events.
     */
    public void addBackKeyListener(View view) {
        view.setFocusableInTouchMode(true);
        view.requestFocus();
        view.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {

                    showUploadDialog();
                    return true;
                } else {
                    return false;
                }
            }
        });
    }

    /**
     * With a serial and a non-empty view it asks whether to upload: Yes starts
     * checkSerialValidation and stays on screen, No leaves. Without files it leaves at once.
     * Leaving opens GalleryImageListFragment with the same arguments in the old Prd360 mode and
     * finishes the activity otherwise.
     */
    private void showUploadDialog() {
        if (edt_serial_no.getText().toString().length() > 0 && ((listView_gallery.getAdapter() != null && listView_gallery.getAdapter().getCount() > 0)
                || (gridView_gallery.getAdapter() != null && gridView_gallery.getAdapter().getCount() > 0))) {
            CommonUtilities.getInstance().showDialog(getActivity(), null, "Upload Gallery",
                    "Do you want to upload the current Gallery?", "Yes", "No",
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            checkSerialValidation(null);
                        }
                    },
                    new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            if (isFromPrd360 && !isFromPrd360New) {
                                NavigationHandler navigationHandler = NavigationHandler.getInstance();
                                FragmentManager fragManager = ((AppCompatActivity) getActivity()).getSupportFragmentManager();
                                FragmentTransaction transaction = fragManager.beginTransaction();
                                GalleryImageListFragment galleryImageListFragmentNew = new GalleryImageListFragment();
                                navigationHandler.navigateToFragment(R.id.gallery_content_frame, ((AppCompatActivity) getActivity()).getSupportFragmentManager(), transaction, galleryImageListFragmentNew, bundle);
                            } else {
                                GalleryImagesActivty.getInstance().finish();
                            }

                        }
                    });
        } else {
            if (isFromPrd360 && !isFromPrd360New) {
                NavigationHandler navigationHandler = NavigationHandler.getInstance();
                FragmentManager fragManager = ((AppCompatActivity) getActivity()).getSupportFragmentManager();
                FragmentTransaction transaction = fragManager.beginTransaction();
                GalleryImageListFragment galleryImageListFragmentNew = new GalleryImageListFragment();
                navigationHandler.navigateToFragment(R.id.gallery_content_frame, ((AppCompatActivity) getActivity()).getSupportFragmentManager(), transaction, galleryImageListFragmentNew, bundle);
            } else {
                GalleryImagesActivty.getInstance().finish();
            }
        }
    }


    /**
     * Shows a dialog prefilled with the current serial as both old and new name; the scan icon
     * fills the new-name field through request code 1066, and Save renames the serial folder on
     * disk.
     */
    private void showSerialRenameDialog() {
        LayoutInflater factory = LayoutInflater.from(getActivity());
        View deleteDialogView = factory.inflate(R.layout.gallery_serial_rename_layout, null);
        final AlertDialog deleteDialog = new AlertDialog.Builder(getActivity()).create();
        deleteDialog.setView(deleteDialogView);

        TextView currentValue = deleteDialogView.findViewById(R.id.txt_dialog_current_name_value);
        TextView txt_dialog_new_name_scan_icon = deleteDialogView.findViewById(R.id.txt_dialog_new_name_scan_icon);
        // Kept as a field so onActivityResult can write a scanned value into the open dialog.
        edt_dialog_new_name_value = deleteDialogView.findViewById(R.id.edt_dialog_new_name_value);

        txt_dialog_new_name_scan_icon.setTypeface(typeFace);
        currentValue.setText(edt_serial_no.getText().toString());
        edt_dialog_new_name_value.setText(edt_serial_no.getText().toString());

        txt_dialog_new_name_scan_icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), CameraTestActivity.class);
                startActivityForResult(intent, 1066);

            }
        });

        deleteDialogView.findViewById(R.id.txt_dialog_serial_save).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                File appDir = new File(getActivity().getFilesDir(), "mizedir");
                if (!appDir.exists()) {
                    appDir.mkdirs();
                }
                File photoDirectory = new File(appDir, "gallery");
                if (!photoDirectory.exists()) {
                    photoDirectory.mkdirs();
                }
                final File serialDirectory = new File(photoDirectory, edt_serial_no.getText().toString());
                // If the current folder is gone or outside the gallery directory, Save just closes
                // the dialog.
                if (!isInsideDirectory(photoDirectory, serialDirectory) || !serialDirectory.exists()) {
                    deleteDialog.dismiss();
                } else {
                    File serialNewDirectory = new File(photoDirectory, edt_dialog_new_name_value.getText().toString());
                    // An existing target name keeps the dialog open so the user can choose another
                    // name.
                    if (serialNewDirectory.exists()) {
                        Toast.makeText(getActivity(), "New Name is already exists", Toast.LENGTH_SHORT).show();
                    } else {

                        // The short circuit means renameTo is attempted only when the new name
                        // resolves inside the gallery directory; on success the field switches to
                        // the new name so later folder, preference and upload lookups follow the
                        // renamed folder.
                        boolean success = isInsideDirectory(photoDirectory, serialNewDirectory) && serialDirectory.renameTo(serialNewDirectory);
                        if (success) {
                            edt_serial_no.setText(edt_dialog_new_name_value.getText().toString());
                            System.out.println("#jdoe  Directory renamed successfully");
                        } else {
                            System.out.println("#jdoe Failed to rename directory");
                        }
                        deleteDialog.dismiss();
                    }
                }
            }
        });


        deleteDialogView.findViewById(R.id.txt_dialog_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                deleteDialog.dismiss();
            }
        });

        deleteDialog.show();
    }

    /**
     * Storage gauge bound in onCreateView.
     */
    ProgressBar memory_progress_bar;

    /**
     * Rebuilds the gallery for a serial: clears both views, replaces both lists, reads every file
     * in the folder through AttachmentManager and binds a new adapter to whichever view is
     * visible. A missing folder only produces a toast; the count still resets to "0 Files".
     */
    public void loadSelectedSerialImages(String serial) {
        listView_gallery.setAdapter(null);
        gridView_gallery.setAdapter(null);
        galleryListAdapterNew = null;
        File appDir = new File(getActivity().getFilesDir(), "mizedir");
        if (!appDir.exists()) {
            appDir.mkdirs();
        }
        File photoDirectory = new File(appDir, "gallery");
        if (!photoDirectory.exists()) {
            photoDirectory.mkdirs();
        }
        final File serialDirectory = new File(photoDirectory, serial);
        final boolean isSerialDirectoryValid = isInsideDirectory(photoDirectory, serialDirectory);
        // The method continues after this toast so the lists and count are reset even for an
        // unknown serial.
        if (!isSerialDirectoryValid || !serialDirectory.exists()) {
            Toast.makeText(getActivity(), "No results found", Toast.LENGTH_SHORT).show();
        }
        attachmentDetailsArrayList = new ArrayList<>();
        entityAttachmentArrayList = new ArrayList<>();
        text_gallery_count.setText("0 Files");


        // The emptiness check reads the field, not the serial argument, so it expects callers to
        // pass the field's current text.
        if (isInternalStorage && edt_serial_no.getText().toString().length() > 0) {


            if (isSerialDirectoryValid && serialDirectory.exists()) {
                File f[] = serialDirectory.listFiles();
                // An empty folder shows "0 Files" and hides the toggle.
                if (f.length == 0) {
                    text_gallery_count.setText("0 Files");
                    if (txt_save_menu != null) {
                        txt_save_menu.setVisibility(View.GONE);
                    }
                } else {
                    text_gallery_count.setText(f.length + " Files");
                    // Files are walked from the last listed entry to the first, so the adapter
                    // gets them in reverse listing order.
                    for (int i = f.length - 1; i >= 0; i--) {

                        stringArrayList.add(f[i].getName());
                        AttachmentDetails attachmentFile = null;
                        if (f[i].getAbsolutePath() != null) {
                            attachmentFile = AttachmentManager.getInstance().getAttachmentFromUri(getActivity(), Uri.fromFile(f[i]));
                            // Files that AttachmentManager cannot read, or that read as zero
                            // bytes, are counted in the label but left out of the list.
                            if (attachmentFile != null && attachmentFile.getBytes() != null && attachmentFile.getBytes().length > 0) {
                                attachmentDetailsArrayList.add(attachmentFile);
                            }
                        }

                    }


                    if (attachmentDetailsArrayList.size() > 0) {
                        // Only the view currently visible gets an adapter; the other stays empty
                        // until the toggle switches views.
                        if (listView_gallery.getVisibility() == View.VISIBLE) {
                            galleryListAdapterNew = new GalleryListAdapter(getActivity(), attachmentDetailsArrayList, edt_serial_no.getText().toString(), text_gallery_count, "LIST_VIEW", GalleryImageListFragmentNew.this);
                            listView_gallery.setAdapter(galleryListAdapterNew);

                        } else if (gridView_gallery.getVisibility() == View.VISIBLE) {
                            // Columns of about 180 dp; 2 columns are used if the calculation
                            // returns -1.
                            int mNoOfColumns = calculateNoOfColumns(getActivity(), 180);
                            if (mNoOfColumns != -1) {
                                gridView_gallery.setNumColumns(mNoOfColumns);
                            } else {
                                gridView_gallery.setNumColumns(2);
                            }

                            if (txt_save_menu != null) {
                                txt_save_menu.setText(getResources().getString(R.string.summary_slider_icon));
                            }

                            galleryListAdapterNew = new GalleryListAdapter(getActivity(), attachmentDetailsArrayList, edt_serial_no.getText().toString(), text_gallery_count, "GRID_VIEW", GalleryImageListFragmentNew.this);
                            gridView_gallery.setAdapter(galleryListAdapterNew);
                        }
                        if (txt_save_menu != null) {
                            txt_save_menu.setVisibility(View.VISIBLE);
                        }

                    } else {
                        if (txt_save_menu != null) {
                            txt_save_menu.setVisibility(View.GONE);
                        }
                    }
                }
            }
        }
    }

    /**
     * Deletes the folder for a serial and its files: it returns early when the folder is missing
     * or escapes the gallery directory, clears each file's stored metadata through
     * deleteRecursive, then either reloads the same serial in Prd360 mode or clears the field.
     */
    public void deleteSelectedSerialImages(String serial) {

        File appDir = new File(getActivity().getFilesDir(), "mizedir");
        if (!appDir.exists()) {
            appDir.mkdirs();
        }
        File photoDirectory = new File(appDir, "gallery");
        if (!photoDirectory.exists()) {
            photoDirectory.mkdirs();
        }
        final File serialDirectory = new File(photoDirectory, serial);
        if (!isInsideDirectory(photoDirectory, serialDirectory) || !serialDirectory.exists()) {
            return;
        }
        attachmentDetailsArrayList = new ArrayList<>();
        entityAttachmentArrayList = new ArrayList<>();
        text_gallery_count.setText("0 Files");
        if (isInternalStorage && serial != null && serial.length() > 0) {


            // An empty folder is removed directly; the views and adapter are left as they are in
            // this branch.
            if (serialDirectory.listFiles().length == 0) {
                if (txt_save_menu != null) {
                    txt_save_menu.setVisibility(View.GONE);
                }
                serialDirectory.delete();

            } else {

                if (serialDirectory.isDirectory()) {
                    File[] children = serialDirectory.listFiles();
                    for (File child : children) {
                        // deleteRecursive also removes each file's metadata from shared
                        // preferences before deleting it.
                        deleteRecursive(child);
                    }
                }

                serialDirectory.delete();
                listView_gallery.setAdapter(null);
                gridView_gallery.setAdapter(null);
                galleryListAdapterNew = null;
                if (isFromPrd360) {
                    // In Prd360 mode the serial is fixed, so the now-missing folder is reloaded,
                    // which shows "No results found" and "0 Files".
                    loadSelectedSerialImages(edt_serial_no.getText().toString());
                } else {
                    edt_serial_no.setText("");
                }
            }
        }
    }

    /**
     * Compares canonical paths, which resolve ".." and symbolic links, and needs the base path
     * plus a separator as a prefix. A child of the gallery directory passes; the directory itself,
     * "../x", or a sibling such as "gallery2" fails, and an IOException also gives false.
     */
    private boolean isInsideDirectory(File baseDirectory, File file) {
        try {
            String basePath = baseDirectory.getCanonicalPath();
            String filePath = file.getCanonicalPath();
            return filePath.startsWith(basePath + File.separator);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Deletes depth first so directories are empty before their own delete. For a name with a dot,
     * the text before the first dot is passed to deleteAttachmentFromShared:
     * "file_<timestamp>0.jpg" gives "file_<timestamp>0", the entityId that saveAttachmentToLocal
     * stored.
     */
    public void deleteRecursive(File fileOrDirectory) {
        if (fileOrDirectory.isDirectory()) {
            for (File child : fileOrDirectory.listFiles()) {
                deleteRecursive(child);
            }
        }
        String name = fileOrDirectory.getName();
        if (name.contains(".")) {

            GalleryUtils.getInstance().deleteAttachmentFromShared(getActivity(), name.substring(0, name.indexOf(".")));
        }
        fileOrDirectory.delete();
    }


    /**
     * toString never returns null, so only the length decides; an empty field gives a toast and
     * false.
     */
    public boolean isSerialEntered() {
        if (edt_serial_no.getText().toString() != null && edt_serial_no.getText().toString().length() > 0) {
            return true;
        } else {
            Toast.makeText(getActivity(), "Please Enter Serial#", Toast.LENGTH_SHORT).show();
            return false;
        }
    }


    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Inflate the menu; this adds items to the action bar if it is present.
        menu.clear();
        // The menu is cleared first so only gallery_menu_save's items appear.
        inflater.inflate(R.menu.gallery_menu_save, menu);
        MenuItem menuItem = menu.findItem(R.id.gallery_img_details_save);
        txt_save_menu = (TextView) menuItem.getActionView().findViewById(R.id.btn_save);
        txt_save_menu.setText(getResources().getString(R.string.sb_gallery));
        // Visibility here follows the search-result list; loadSelectedSerialImages later shows or
        // hides the toggle based on the local files.
        if (entityAttachmentArrayList != null && entityAttachmentArrayList.size() > 0) {
            txt_save_menu.setVisibility(View.VISIBLE);
        } else {
            txt_save_menu.setVisibility(View.GONE);
        }
        txt_save_menu.setTypeface(typeFace);
        // Each tap swaps which of grid or list is visible, updates the label, and builds a new
        // adapter in the matching mode when files are loaded.
        txt_save_menu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (gridView_gallery.getVisibility() == View.VISIBLE) {
                    gridView_gallery.setVisibility(View.GONE);
                    listView_gallery.setVisibility(View.VISIBLE);
                    txt_save_menu.setText(getResources().getString(R.string.sb_gallery));
                    if (attachmentDetailsArrayList.size() > 0) {
                        galleryListAdapterNew = new GalleryListAdapter(getActivity(), attachmentDetailsArrayList, edt_serial_no.getText().toString(), text_gallery_count, "LIST_VIEW", GalleryImageListFragmentNew.this);
                        listView_gallery.setAdapter(galleryListAdapterNew);

                    }
                } else if (listView_gallery.getVisibility() == View.VISIBLE) {
                    listView_gallery.setVisibility(View.GONE);
                    gridView_gallery.setVisibility(View.VISIBLE);

                    int mNoOfColumns = calculateNoOfColumns(getActivity(), 180);
                    if (mNoOfColumns != -1) {
                        gridView_gallery.setNumColumns(mNoOfColumns);
                    } else {
                        gridView_gallery.setNumColumns(2);
                    }

                    txt_save_menu.setText(getResources().getString(R.string.summary_slider_icon));
                    if (attachmentDetailsArrayList.size() > 0) {
                        galleryListAdapterNew = new GalleryListAdapter(getActivity(), attachmentDetailsArrayList, edt_serial_no.getText().toString(), text_gallery_count, "GRID_VIEW", GalleryImageListFragmentNew.this);
                        gridView_gallery.setAdapter(galleryListAdapterNew);
                    }
                }
            }
        });
    }


    /**
     * Rounds screen width in dp divided by column width: 1080 px at density 3 is 360 dp, 360 / 180
     * + 0.5 = 2.5, so 2 columns; 1200 px at density 2 is 600 dp, giving 3.83 and 3 columns.
     * Screens narrower than 90 dp give 0.
     */
    public int calculateNoOfColumns(Context context, float columnWidthDp) { // For example columnWidthdp=180
        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        float screenWidthDp = displayMetrics.widthPixels / displayMetrics.density;
        int noOfColumns = (int) (screenWidthDp / columnWidthDp + 0.5); // +0.5 for correct rounding to int.
        return noOfColumns;
    }


    /**
     * ContentItems built by successful uploads in the current run; checkSerialValidation resets it
     * and submitAttachmentDetails replaces it with the list stored for the serial.
     */
    ArrayList<ContentItem> contentItemArrayList;

    /**
     * Builds a search for entityName with one CONTAINS criterion on an empty value, page 0 of 100,
     * and a resultDefn whose attributes mirror resultAttr; the response goes to
     * productListAsyncTask. Without a connection it only toasts.
     */
    private void getSearchData() {
        if (ConnectionManager.getInstance().isInternetAvailable(getActivity())) {
            Bundle bundle = new Bundle();

            try {
                JSONObject jsonObject = new JSONObject();
                JSONArray reqAttr = new JSONArray();
                JSONObject reqOne = new JSONObject();
                reqOne.put("value", "");
                reqOne.put("condition", "CONTAINS");
                reqAttr.put(reqOne);
                JSONObject jsonObject1 = new JSONObject();
                JSONArray resultAttri = new JSONArray();
                // A null resultAttr sends an empty result attribute array.
                if (resultAttr != null) {
                    for (int b = 0; b < resultAttr.length; b++) {
                        JSONObject resultObject = new JSONObject();
                        resultObject.put("name", resultAttr[b].getName());
                        resultObject.put("type", resultAttr[b].getType());
                        resultObject.put("label", resultAttr[b].getLabel());
                        resultObject.put("hidden", resultAttr[b].getHidden());
                        resultObject.put("alignment", resultAttr[b].getAlignment());
                        resultObject.put("labelCode", resultAttr[b].getLabelCode());
                        resultObject.put("displayType", resultAttr[b].getDisplayType());
                        resultAttri.put(resultObject);
                    }
                }
                jsonObject1.put("attributes", resultAttri);
                jsonObject.put("entityName", entityName);
                jsonObject.put("pageIndex", "0");
                jsonObject.put("pageSize", "100");
                // The top-level "attributes" key carries the criteria; the result columns sit
                // under resultDefn.attributes.
                jsonObject.put("attributes", reqAttr);
                jsonObject.put("resultDefn", jsonObject1);
                String requestString = jsonObject.toString();

                if (CommonUtilities.getInstance().isLogeedin(getActivity())) {
                    // serviceUrl is added only when CommonUtilities reports a signed-in user.
                    bundle.putString("serviceUrl", "/generic/searchResults");
                }
                bundle.putString("JSON_POST_DATA", requestString);
                bundle.putInt("pageIndex", 0);
                bundle.putInt("pageSize", 100);
            } catch (Exception e) {
                e.printStackTrace();

            }
            GenericSearchEntityResultsAsyncTaskPost searchResultAsyncTask = new GenericSearchEntityResultsAsyncTaskPost(((AppCompatActivity) getActivity()), bundle, productListAsyncTask);
            searchResultAsyncTask.executeOnExecutor(AsyncTaskManager.THREAD_POOL, new Void[0]);
        } else {
            Toast.makeText(getActivity(), "Please check internet connection", Toast.LENGTH_SHORT).show();

        }

    }

    /**
     * Number of picked files processed in the current batch; reaching the batch size triggers a
     * single folder reload.
     */
    int savedImgCount = 0;

    /**
     * With FEATURE_GALLERY_SERIAL_VALIDATE enabled it looks up the serial in ProductSerialLookup
     * and uploads only on a SUCCESS response that carries an items list; otherwise it uploads
     * directly. tag travels through upLoadFile to submitAttachmentDetails and, when non-null,
     * becomes the serial after a successful submit.
     */
    private void checkSerialValidation(String tag) {
        if (ConnectionManager.getInstance().isInternetAvailable(getActivity())) {
            if (AccessControlManager.getInstance().isFeatureIncluded(getActivity(), "FEATURE_GALLERY_SERIAL_VALIDATE")) {
                Bundle bundle = new Bundle();
                try {
                    JSONObject jsonObject = new JSONObject();
                    JSONArray reqAttr = new JSONArray();
                    JSONObject reqOne = new JSONObject();
                    // The lookup is an exact EQ match of the field text against
                    // master_ProductSerialNumber, returning master_Id and the serial, page 1 of
                    // 10.
                    reqOne.put("value", edt_serial_no.getText().toString());
                    reqOne.put("type", "STRING");
                    reqOne.put("name", "master_ProductSerialNumber");
                    reqOne.put("condition", "EQ");
                    reqOne.put("criteriaCondition", "and");
                    reqAttr.put(reqOne);
                    JSONObject jsonObject1 = new JSONObject();
                    JSONArray resultAttri = new JSONArray();
                    JSONObject resultObject = new JSONObject();
                    resultObject.put("name", "master_Id");
                    resultAttri.put(resultObject);
                    JSONObject resultObject1 = new JSONObject();
                    resultObject1.put("name", "master_ProductSerialNumber");
                    resultAttri.put(resultObject1);
                    jsonObject1.put("attributes", resultAttri);
                    jsonObject.put("entityName", "ProductSerialLookup");
                    jsonObject.put("pageIndex", "1");
                    jsonObject.put("pageSize", "10");
                    jsonObject.put("attributes", reqAttr);
                    jsonObject.put("resultDefn", jsonObject1);
                    String requestString = jsonObject.toString();

                    if (CommonUtilities.getInstance().isLogeedin(getActivity())) {
                        bundle.putString("serviceUrl", "/generic/searchResults");
                    }
                    bundle.putString("JSON_POST_DATA", requestString);
                    bundle.putInt("pageIndex", 1);
                    bundle.putInt("pageSize", 10);
                } catch (Exception e) {
                    e.printStackTrace();

                }
                final AsyncTaskListener gallerySerialValidateAsyncTask = new AsyncTaskListener() {
                    @Override
                    public void OnTaskStarted() {

                    }

                    @Override
                    public void OnTaskInProgress(int progress) {

                    }

                    @Override
                    public void OnTaskCompleted(MizeResponse response) {
                        if (response != null) {
                            try {

                                if (response != null && response.getMeta() != null && response.getMeta().getStatus() != null
                                        && response.getMeta().getStatus().equalsIgnoreCase("SUCCESS")) {
                                    searchList = null;
                                    if (response.getItems() != null) {
                                        // Upload starts only if files are still loaded and the
                                        // connection is still up when the validation answer
                                        // arrives.
                                        if (attachmentDetailsArrayList.size() > 0 && galleryListAdapterNew != null && checkInternetConnection()) {

                                            // The adapter's map carries each file's title,
                                            // description, date, size and coordinates, which
                                            // upLoadFile copies into the uploaded attachment.
                                            entityAttachmentMap = galleryListAdapterNew.entityAttachmentMap;
                                            contentItemArrayList = new ArrayList<>();
                                            if (attachmentDetailsArrayList.size() > 0) {
                                                showSyncDialog(attachmentDetailsArrayList.size());
                                            }
                                            // Both counters are set before the first upload begins
                                            // so each completion callback compares against this
                                            // run's total.
                                            uploadedFileListCount = 0;
                                            totalFileListCount = attachmentDetailsArrayList.size();
                                            for (int i = 0; i < attachmentDetailsArrayList.size(); i++) {

                                                upLoadFile(attachmentDetailsArrayList.get(i), tag);
                                            }
                                        }
                                    } else if (response.getMeta() != null) {
                                        Toast.makeText(getActivity(), "Please enter valid Serial#", Toast.LENGTH_SHORT).show();
                                    }
                                } else if (response.getMeta() != null) {

                                    Toast.makeText(getActivity(), "Please enter valid Serial#", Toast.LENGTH_SHORT).show();
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                    }
                };
                GenericSearchEntityResultsAsyncTaskPost searchResultAsyncTask = new GenericSearchEntityResultsAsyncTaskPost(((AppCompatActivity) getActivity()), bundle, gallerySerialValidateAsyncTask);
                searchResultAsyncTask.executeOnExecutor(AsyncTaskManager.THREAD_POOL, new Void[0]);
            } else {
                // Same upload sequence as the validated path, without the serial lookup.
                if (attachmentDetailsArrayList.size() > 0 && galleryListAdapterNew != null && checkInternetConnection()) {

                    entityAttachmentMap = galleryListAdapterNew.entityAttachmentMap;
                    contentItemArrayList = new ArrayList<>();
                    if (attachmentDetailsArrayList.size() > 0) {
                        showSyncDialog(attachmentDetailsArrayList.size());
                    }
                    uploadedFileListCount = 0;
                    totalFileListCount = attachmentDetailsArrayList.size();
                    for (int i = 0; i < attachmentDetailsArrayList.size(); i++) {
                        upLoadFile(attachmentDetailsArrayList.get(i), tag);
                    }
                }
            }
        } else {
            Toast.makeText(getActivity(), "Please check internet connection", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Turns each HomeList row into an EntityAttachment by picking attributes by name ignoring
     * case; a name repeated within a row keeps its last value. The results are appended to
     * entityAttachmentArrayList, then DownloadAttachment fetches them and the toggle is shown.
     */
    private void setGalleryListAdapter(ArrayList<HomeList> productList) {

        text_gallery_count.setText(productList.size() + " Files");
        // Iterates a copy of the caller's list.
        ArrayList<HomeList> list = new ArrayList<HomeList>(productList);
        for (HomeList search : list) {
            String name = null, url = null, description = "";
            String attachmentDate = "", modifiedDate = "", entityId = "", title = "";
            if (search != null && search.getAttributes() != null) {
                for (int i = 0; i < search.getAttributes().length; i++) {
                    if (search.getAttributes()[i] != null && search.getAttributes()[i].getName() != null && search.getAttributes()[i].getName().equalsIgnoreCase("master_LatestAttachmentUrl")) {
                        url = search.getAttributes()[i].getValue();
                    }
                    if (search.getAttributes()[i] != null && search.getAttributes()[i].getName() != null && search.getAttributes()[i].getName().equalsIgnoreCase("master_LatestAttachmentName")) {
                        name = search.getAttributes()[i].getValue();
                    }
                    if (search.getAttributes()[i] != null && search.getAttributes()[i].getName() != null && search.getAttributes()[i].getName().equalsIgnoreCase("master_LatestAttachmentDescription")) {
                        description = search.getAttributes()[i].getValue();
                    }
                    if (search.getAttributes()[i] != null && search.getAttributes()[i].getName() != null && search.getAttributes()[i].getName().equalsIgnoreCase("master_LatestAttachmentDate")) {
                        attachmentDate = search.getAttributes()[i].getValue();
                    }
                    if (search.getAttributes()[i] != null && search.getAttributes()[i].getName() != null && search.getAttributes()[i].getName().equalsIgnoreCase("master_LatestAttachmentModifiedDate")) {
                        modifiedDate = search.getAttributes()[i].getValue();
                    }
                    if (search.getAttributes()[i] != null && search.getAttributes()[i].getName() != null && search.getAttributes()[i].getName().equalsIgnoreCase("master_LatestAttachmentTitle")) {
                        title = search.getAttributes()[i].getValue();
                    }
                    if (search.getAttributes()[i] != null && search.getAttributes()[i].getName() != null && search.getAttributes()[i].getName().equalsIgnoreCase("master_Id")) {
                        entityId = search.getAttributes()[i].getValue();
                    }
                }
            }

            EntityAttachment entityAtt = new EntityAttachment();
            entityAtt.setName(name);
            entityAtt.setTitle(title);
            entityAtt.setUrl(url);
            entityAtt.setDescription(description);
            entityAtt.setAttachmentDate(attachmentDate);
            entityAtt.setModifiedDate(modifiedDate);
            entityAtt.setEntityId(entityId);
            // A missing or non-numeric master_Id makes Long.parseLong throw; the exception reaches
            // the catch in productListAsyncTask, so the remaining rows and the download are
            // skipped.
            entityAtt.setId(Long.parseLong(entityId));
            entityAttachmentArrayList.add(entityAtt);
        }
        if (entityAttachmentArrayList != null && entityAttachmentArrayList.size() > 0) {
            DownloadAttachment uploadAttachment = new DownloadAttachment();
            uploadAttachment.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            if (bundle != null && bundle.getString("GALLERY_IS_FROM_ATTACH") != null && bundle.getString("GALLERY_IS_FROM_ATTACH").equalsIgnoreCase("true")) {
            }

            if (txt_save_menu != null) {
                txt_save_menu.setVisibility(View.VISIBLE);
            }

        } else {
            if (txt_save_menu != null) {
                txt_save_menu.setVisibility(View.GONE);
            }

        }
    }

    /**
     * Toasts the short description of the first app message only; getAppMessages must be non-null
     * when meta is.
     */
    public void handleFailureCase(ResponseMeta meta) {
        if (meta != null) {

            if (meta.getAppMessages().size() > 0) {
                AppMessage[] appMsgs = new AppMessage[meta.getAppMessages().size()];
                meta.getAppMessages().toArray(appMsgs);
                Toast.makeText(getActivity(), "" + appMsgs[0].getShortDesc(), Toast.LENGTH_SHORT).show();
            }
        }
    }


    /**
     * Downloads one file through BitmapManager, stores it in DownloadHelper's shared map under the
     * returned file name, and writes it to a file named filename; any failure is only printed.
     */
    public void downloadAttachment(String url, String filename) {
        FileAttachment fileAtt = null;
        try {
            fileAtt = bitmapManager.downloadBitmap(url, filename);

            if (fileAtt != null) {
                DownloadHelper.getInstance().getmMapImages().put(fileAtt.getFileName(), fileAtt.getInputStream());
                // The same map object is written back to the helper.
                DownloadHelper.getInstance().setmMapImages(DownloadHelper.getInstance().getmMapImages());
                bitmapManager.copyInputStreamToFile(getActivity(), DownloadHelper.getInstance().getmMapImages().get(fileAtt.getFileName()), filename);
            }


        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Writes every cached entry to disk under its key; the cast means every value in the shared
     * map must be a byte[].
     */
    public void saveAttachments() {
        try {
            for (Map.Entry entry : DownloadHelper.getInstance().getmMapImages().entrySet()) {
                bitmapManager.copyInputStreamToFile(getActivity(), (byte[]) entry.getValue(), (String) entry.getKey());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request codes: 1006 serial scan, 1066 rename scan, 5588 attachment picker, 1099 image
        // editor, 1245 reload of the current folder.
        super.onActivityResult(requestCode, resultCode, data);

        // A successful scan writes barcodeString into the serial field, which reloads the gallery;
        // a cancelled scan toasts its "failure" extra.
        if (requestCode == 1006) {
            if (data != null) {
                if (resultCode == Activity.RESULT_OK) {
                    String barCode = data.getStringExtra("barcodeString");
                    edt_serial_no.setText(barCode);
                } else if (resultCode == Activity.RESULT_CANCELED) {
                    String barCode = data.getStringExtra("failure");
                    Toast.makeText(getActivity(), barCode, Toast.LENGTH_SHORT).show();
                }
            }
        } else if (requestCode == 1066) {
            // Writes into the rename dialog only when that dialog's field has been created.
            if (data != null) {
                if (resultCode == Activity.RESULT_OK) {
                    String barCode = data.getStringExtra("barcodeString");

                    if (edt_dialog_new_name_value != null) {
                        edt_dialog_new_name_value.setText(barCode);
                    }
                } else if (resultCode == Activity.RESULT_CANCELED) {
                    String barCode = data.getStringExtra("failure");
                    Toast.makeText(getActivity(), barCode, Toast.LENGTH_SHORT).show();
                }
            }
        } else if (requestCode == 5588) {
            Activity activity = GalleryImageListFragmentNew.this.getActivity();
            if (resultCode == Activity.RESULT_OK) {
                AttachmentListener attachmentListener;
                boolean isImageAnnotaionFeatureEnabled = false;
                isImageAnnotaionFeatureEnabled = AccessControlManager.getInstance().isFeatureIncluded(getActivity(), "FEATURE_IMAGE_ANNOTATION");
                ArrayList<Uri> arrayList = data != null ? data.<Uri>getParcelableArrayListExtra("image_uris") : null;
                if (arrayList != null) {
                    // Reset per batch so the reload fires exactly when this batch's last callback
                    // arrives.
                    savedImgCount = 0;
                    int totalCount = arrayList.size();
                    for (int i = 0; i < arrayList.size(); i++) {
                        // Each entry is treated as a file path and wrapped as a file URI.
                        File convertedFile = new File(arrayList.get(i).toString());
                        Uri uri = Uri.fromFile(convertedFile);
                        String pickedUriString = uri.toString();
                        String infileExtension = FileUtils.getFileExtension(getActivity(), pickedUriString);

                        // A single png, jpg, jpeg, gif or bmp with FEATURE_IMAGE_ANNOTATION
                        // enabled goes to the image editor instead of being saved; the edited file
                        // comes back under 1099.
                        if (arrayList.size() == 1 && infileExtension != null && isImageAnnotaionFeatureEnabled && (infileExtension.equalsIgnoreCase("png") || infileExtension.equalsIgnoreCase("jpg") || infileExtension.equalsIgnoreCase("jpeg") || infileExtension.equalsIgnoreCase("gif") || infileExtension.equalsIgnoreCase("bmp"))) {


                            File convertedFile1 = FileUtils.createImageFile(getActivity());
                            Uri outputUri = Uri.fromFile(convertedFile1);

                            startEditImageActivity(pickedUriString, outputUri.toString(), 1099);
                        } else {

                            // The captured index makes file names unique among files saved in the
                            // same second.
                            final int position = i;
                            attachmentListener = new AttachmentListener() {
                                @Override
                                public void onAttachmentFetchingCompleted(AttachmentDetails attachmentDetails) {
                                    boolean isFileSizeValid = false;
                                    // getFileSize() must be below 50 for the file to be saved;
                                    // larger files only show a warning but are still counted so
                                    // the reload still happens.
                                    isFileSizeValid = attachmentDetails.getFileSize() < 50 ? true : false;
                                    if (isFileSizeValid) {

                                        saveAttachmentToLocal(attachmentDetails, position);
                                        savedImgCount++;
                                        if (savedImgCount == totalCount) {
                                            loadSelectedSerialImages(edt_serial_no.getText().toString());
                                        }
                                    } else {
                                        Utils.getInstance().showAttachmentSizeWarning(getActivity(), attachmentDetails.getFileSize());
                                        savedImgCount++;
                                        if (savedImgCount == totalCount) {
                                            loadSelectedSerialImages(edt_serial_no.getText().toString());
                                        }
                                    }


                                }

                                @Override
                                public void onAttachmentFetchingStarted() {

                                }
                            };
                            AttachmentManager.getInstance().fetchAttachment(getActivity(), Uri.fromFile(convertedFile), attachmentListener);
                        }
                    }
                } else if ((data != null && data.getData() != null) || (data != null && data.getClipData() != null)) {
                    if (data.getClipData() != null && data.getClipData().getItemCount() > 0) {
                        String infileExtension = "";
                        int totalCount = data.getClipData().getItemCount();
                        savedImgCount = 0;
                        for (int i = 0; i < data.getClipData().getItemCount(); i++) {
                            final int position = i;
                            // The extension is always read from the first clip item; the
                            // annotation branch applies only when there is exactly one item.
                            infileExtension = FileUtils.getFileExtension(getActivity(), data.getClipData().getItemAt(0).getUri());
                            if (data.getClipData().getItemCount() == 1 && infileExtension != null && isImageAnnotaionFeatureEnabled && (infileExtension.equalsIgnoreCase("png") || infileExtension.equalsIgnoreCase("jpg") || infileExtension.equalsIgnoreCase("jpeg") || infileExtension.equalsIgnoreCase("gif") || infileExtension.equalsIgnoreCase("bmp"))) {

                                File convertedFile1 = FileUtils.getFile(getActivity(), data.getClipData().getItemAt(0).getUri());

                                Uri uri = null;
                                String mBitmapFilePath = "";

                                // When the URI cannot be resolved to a file, the content URI
                                // string is given to the editor instead.
                                if (convertedFile1 == null) {
                                    uri = data.getClipData().getItemAt(0).getUri();
                                    mBitmapFilePath = uri.toString();

                                } else {
                                    uri = Uri.fromFile(convertedFile1);
                                    mBitmapFilePath = uri.toString();
                                }
                                File convertedFile2 = FileUtils.createImageFile(getActivity());
                                Uri outputUri = Uri.fromFile(convertedFile2);

                                startEditImageActivity(mBitmapFilePath, outputUri.toString(), 1099);
                            } else {
                                attachmentListener = new AttachmentListener() {
                                    @Override
                                    public void onAttachmentFetchingCompleted(AttachmentDetails attachmentDetails) {
                                        boolean isFileSizeValid = false;
                                        isFileSizeValid = attachmentDetails.getFileSize() < 50 ? true : false;
                                        if (isFileSizeValid) {
                                            saveAttachmentToLocal(attachmentDetails, position);
                                            savedImgCount++;
                                            if (savedImgCount == totalCount) {
                                                loadSelectedSerialImages(edt_serial_no.getText().toString());
                                            }
                                        } else {
                                            Utils.getInstance().showAttachmentSizeWarning(getActivity(), attachmentDetails.getFileSize());
                                            savedImgCount++;
                                            if (savedImgCount == totalCount) {
                                                loadSelectedSerialImages(edt_serial_no.getText().toString());
                                            }
                                        }
                                    }

                                    @Override
                                    public void onAttachmentFetchingStarted() {

                                    }
                                };
                                AttachmentManager.getInstance().fetchAttachment(getActivity(), data.getClipData().getItemAt(i).getUri(), attachmentListener);
                            }
                        }
                    } else if (data.getData() != null) {
                        File convertedFile1 = null;
                        String infileExtension = "";

                        try {
                            infileExtension = FileUtils.getFileExtension(getActivity(), data.getData());
                            if (isImageAnnotaionFeatureEnabled && infileExtension != null && (infileExtension.equalsIgnoreCase("png") || infileExtension.equalsIgnoreCase("jpg") || infileExtension.equalsIgnoreCase("jpeg") || infileExtension.equalsIgnoreCase("gif") || infileExtension.equalsIgnoreCase("bmp"))) {


                                convertedFile1 = FileUtils.getFile(getActivity(), data.getData());

                                Uri uri = null;
                                String mBitmapFilePath = "";

                                if (convertedFile1 == null) {
                                    uri = data.getData();
                                    mBitmapFilePath = uri.toString();

                                } else {
                                    uri = Uri.fromFile(convertedFile1);
                                    mBitmapFilePath = uri.toString();
                                }
                                File convertedFile2 = FileUtils.createImageFile(getActivity());
                                Uri outputUri = Uri.fromFile(convertedFile2);

                                startEditImageActivity(mBitmapFilePath, outputUri.toString(), 1099);

                            } else {
                                attachmentListener = new AttachmentListener() {
                                    @Override
                                    public void onAttachmentFetchingCompleted(AttachmentDetails attachmentDetails) {
                                        boolean isFileSizeValid = false;
                                        isFileSizeValid = attachmentDetails.getFileSize() < 50 ? true : false;
                                        if (isFileSizeValid) {
                                            uploadAttachment(getActivity(), attachmentDetails.getFile_path(), attachmentDetails.getBytes(), attachmentDetails.getFileName(), attachmentDetails.getFileExtension());
                                        } else {
                                            Utils.getInstance().showAttachmentSizeWarning(getActivity(), attachmentDetails.getFileSize());
                                        }


                                    }

                                    @Override
                                    public void onAttachmentFetchingStarted() {

                                    }
                                };
                                AttachmentManager.getInstance().fetchAttachment(getActivity(), data, attachmentListener);
                            }

                        } catch (Exception ne) {
                            ne.printStackTrace();
                        }
                    }
                } else {
                    // With no data, a captured photo goes to the editor when annotation is
                    // enabled, falling back to fetchAttachment if that throws; without a photo, a
                    // captured video file is fetched instead.
                    File makePhotoFile = AttachmentManager.getInstance().getImageFile();
                    if (makePhotoFile != null && makePhotoFile.exists()) {
                        try {
                            if (isImageAnnotaionFeatureEnabled) {

                                startEditImageActivity(AttachmentManager.getInstance().getMakePhotoUri().toString(), Uri.fromFile(FileUtils.createImageFile(getActivity())).toString(), 1099);
                            } else {
                                fetchAttachment(getActivity(), AttachmentManager.getInstance().getMakePhotoUri());
                            }

                        } catch (Exception e) {
                            fetchAttachment(getActivity(), AttachmentManager.getInstance().getMakePhotoUri());
                        }

                    } else {
                        File videoFile = AttachmentManager.getInstance().getVideoFile();
                        if (videoFile != null && videoFile.exists()) {
                            fetchAttachment(getActivity(), Uri.fromFile(AttachmentManager.getInstance().getVideoFile()));
                        }
                    }
                }
            }
        }

        // A separate if, checked after the chain above; the editor's extra_output path is fetched
        // and passed on to the details fragment.
        if (requestCode == 1099) {
            if (data != null && data.getStringExtra("extra_output") != null) {
                AttachmentListener attachmentListener = new AttachmentListener() {
                    @Override
                    public void onAttachmentFetchingCompleted(AttachmentDetails attachmentDetails) {
                        boolean isFileSizeValid = false;
                        isFileSizeValid = attachmentDetails.getFileSize() < 50 ? true : false;
                        if (isFileSizeValid) {
                            uploadAttachment(getActivity(), attachmentDetails.getFile_path(), attachmentDetails.getBytes(), attachmentDetails.getFileName(), attachmentDetails.getFileExtension());
                        } else {
                            Utils.getInstance().showAttachmentSizeWarning(getActivity(), attachmentDetails.getFileSize());
                        }

                    }

                    @Override
                    public void onAttachmentFetchingStarted() {

                    }
                };
                AttachmentManager.getInstance().fetchAttachment(getActivity(), Uri.parse(data.getStringExtra("extra_output")), attachmentListener);
            }
        } else if (requestCode == 1245) {
            Activity activity = GalleryImageListFragmentNew.this.getActivity();
            if (resultCode == Activity.RESULT_OK) {
                loadSelectedSerialImages(edt_serial_no.getText().toString());
            }
        }


    }

    /**
     * Fetches the URI, then opens the details fragment when getFileSize() is below 50 and shows
     * the size warning otherwise.
     */
    private void fetchAttachment(final Activity activity, final Uri makePhotoUri) {
        AttachmentListener attachmentListener = new AttachmentListener() {
            @Override
            public void onAttachmentFetchingCompleted(AttachmentDetails attachmentDetails) {

                boolean isFileSizeValid = false;
                isFileSizeValid = attachmentDetails.getFileSize() < 50 ? true : false;
                if (isFileSizeValid) {

                    uploadAttachment(activity, attachmentDetails.getFile_path(), attachmentDetails.getBytes(), attachmentDetails.getFileName(), attachmentDetails.getFileExtension());
                } else {
                    Utils.getInstance().showAttachmentSizeWarning(activity, attachmentDetails.getFileSize());
                }

            }

            @Override
            public void onAttachmentFetchingStarted() {

            }
        };

        AttachmentManager.getInstance().fetchAttachment(activity, makePhotoUri, attachmentListener);
    }


    /**
     * An empty source path only toasts; the same path is passed as both file_path and intent_uri,
     * and the output path comes back as extra_output under the given request code.
     */
    private void startEditImageActivity(String mBitmapPath, String mSaveFilePath, int requestCode) {
        if (TextUtils.isEmpty(mBitmapPath)) {
            Toast.makeText(getActivity(), R.string.no_choose, Toast.LENGTH_SHORT).show();
            return;
        }
        Intent it = new Intent(getActivity(), EditImageActivity.class);
        it.putExtra("file_path", mBitmapPath);
        it.putExtra("extra_output", mSaveFilePath);
        it.putExtra("intent_uri", mBitmapPath);
        startActivityForResult(it, requestCode);
    }

    /**
     * Performs no network call: it opens GalleryImageDetailsFragment with the file path as
     * extra_output and the current serial; the byte array, name and extension are not put into
     * that bundle.
     */
    private void uploadAttachment(Activity activity, String file_path, byte[] byteArray, String file_name, String file_extension) {
        System.out.println("attach...filename === " + file_name);
        bitmapManager = new BitmapManager(activity);
        Bundle bundle = new Bundle();
        bundle.putString("extra_output", file_path);
        bundle.putString("serial_number", edt_serial_no.getText().toString());
        NavigationHandler navigationHandler = NavigationHandler.getInstance();
        FragmentManager fragManager = ((AppCompatActivity) activity).getSupportFragmentManager();
        FragmentTransaction transaction = fragManager.beginTransaction();
        GalleryImageDetailsFragment galleryImageDetailsFragment = new GalleryImageDetailsFragment();
        navigationHandler.navigateToFragment(R.id.gallery_content_frame, ((AppCompatActivity) activity).getSupportFragmentManager(), transaction, galleryImageDetailsFragment, bundle);
    }


    /**
     * Writes one picked file into the current serial folder and appends its metadata to the
     * GALLERY_IMG_LIST_DETAILS JSON list in USER_PREF. Names are
     * file_<yyyyMMddHHmmss><position>.<ext>, so position 2 at timestamp T gives file_T2.jpg, and
     * T2 is also the stored entityId.
     */
    private void saveAttachmentToLocal(AttachmentDetails attachmentDetails, int position) {
        File appDir = new File(getActivity().getFilesDir(), "mizedir");
        if (!appDir.exists()) {
            appDir.mkdirs();
        }
        File photoDirectory = new File(appDir, "gallery");
        if (!photoDirectory.exists()) {
            photoDirectory.mkdirs();
        }
        File serialDirectory = new File(photoDirectory, edt_serial_no.getText().toString());
        // A serial that resolves outside the gallery directory saves nothing, neither the file nor
        // its metadata.
        if (!isInsideDirectory(photoDirectory, serialDirectory)) {
            return;
        }
        if (!serialDirectory.exists()) {
            serialDirectory.mkdirs();
        }
        String timeStamp = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date());
        String file_name = "file_" + timeStamp + position;
        File imgFile = new File(serialDirectory, file_name + "." + attachmentDetails.getFileExtension());

        EntityAttachment entityAttach = new EntityAttachment();
        // An existing file with the same name is not overwritten, although its metadata is still
        // appended below.
        if (!imgFile.exists()) {
            Log.d("path", imgFile.toString());
            String infileExtension = attachmentDetails.getFileExtension();
            try {
                // Image types are decoded and re-encoded as JPEG at quality 100 whatever the
                // extension says; other types are written byte for byte.
                if (infileExtension.equalsIgnoreCase("png") || infileExtension.equalsIgnoreCase("jpg") || infileExtension.equalsIgnoreCase("jpeg") || infileExtension.equalsIgnoreCase("gif") || infileExtension.equalsIgnoreCase("bmp")) {
                    Bitmap decodedByte = BitmapFactory.decodeByteArray(attachmentDetails.getBytes(), 0, attachmentDetails.getBytes().length);
                    FileOutputStream fos = new FileOutputStream(imgFile);
                    decodedByte.compress(Bitmap.CompressFormat.JPEG, 100, fos);
                    fos.flush();
                    fos.close();
                    if (decodedByte != null) {
                        decodedByte = null;
                        System.gc();
                    }
                } else {
                    FileOutputStream fos = new FileOutputStream(imgFile);
                    fos.write(attachmentDetails.getBytes());
                    fos.flush();
                    fos.close();
                }
            } catch (Exception e) {
                // A failed write is only printed, and the metadata is still stored.
                e.printStackTrace();
            }
        }


        entityAttach.setAttachmentDate(GalleryUtils.getInstance().getDate(getActivity(), DateFormat.getDateInstance().format(new Date())));
        entityAttach.setName("");
        entityAttach.setTitle("");
        entityAttach.setFile_path(attachmentDetails.getFile_path());
        // The size is measured on the source file path, not the copy, and rounded to a whole
        // number.
        entityAttach.setFileSize("" + Math.round(FileUtils.getFileSize(getActivity(), Uri.fromFile(new File(attachmentDetails.getFile_path())))));

        Double latitude = null, longitude = null;

        if (mCurrentLocation != null) {
            longitude = mCurrentLocation.getLongitude();
            latitude = mCurrentLocation.getLatitude();
        }

        entityAttach.setLongitude(longitude);
        entityAttach.setLatitude(latitude);
        entityAttach.setType("ContentItem");
        entityAttach.setEntityId(file_name);
        entityAttach.setDescription("");

        Gson gson = new Gson();
        SharedPreferences contentItem = getActivity().getSharedPreferences("USER_PREF", Context.MODE_PRIVATE);
        SharedPreferences.Editor managerPreferencesEditor = contentItem.edit();
        String hashMap = contentItem.getString("GALLERY_IMG_LIST_DETAILS", null);
        ArrayList<EntityAttachment> entAttchList = null;
        // Only a stored string longer than one character is parsed; anything shorter starts a new
        // list.
        if (hashMap != null && !hashMap.isEmpty() && hashMap.length() > 1) {
            entAttchList = gson.fromJson(hashMap, new TypeToken<List<EntityAttachment>>() {
            }.getType());
        } else {
            entAttchList = new ArrayList<>();
        }
        entAttchList.add(entityAttach);
        String imageListJson = new Gson().toJson(entAttchList);

        managerPreferencesEditor.putString("GALLERY_IMG_LIST_DETAILS", imageListJson);
        // commit writes synchronously, so the entry is stored before the folder reload that may
        // follow.
        managerPreferencesEditor.commit();


    }

    /**
     * For a directory, every entry is copied into dstDir under a new file_<timestamp>.<ext> name
     * by recursing into the file branch, and the serial field is then set to newSerial; a plain
     * file goes straight to copyFile. Errors are only printed.
     */
    public void copyFileOrDirectory(String srcDir, String dstDir, String newSerial) {

        try {
            File src = new File(srcDir);
            File dst = new File(dstDir);

            if (src.isDirectory()) {

                String files[] = src.list();
                int filesLength = files.length;
                for (int i = 0; i < filesLength; i++) {
                    String file = files[i];
                    // destination is the source child being copied, not the target.
                    File destination = new File(src, file);
                    String absolutePath = destination.getPath();
                    String fileExtension = FileUtils.getFileExtension(getActivity(), destination.getName());
                    String timeStamp = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date());
                    String file_name = "file_" + timeStamp;

                    File newFile = new File(dstDir, file_name + "." + fileExtension);
                    String absolutePath1 = newFile.getPath();
                    copyFileOrDirectory(absolutePath, absolutePath1, newSerial);
                }
                edt_serial_no.setText(newSerial);
            } else {
                copyFile(src, dst);
            }


        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Creates the target if needed, then copies the whole source through FileChannel.transferFrom
     * starting at offset 0; both channels are closed in finally even when the transfer throws.
     */
    public void copyFile(File sourceFile, File destFile) throws IOException {
        if (!destFile.exists()) {
            destFile.createNewFile();
        }

        FileChannel source = null;
        FileChannel destination = null;

        try {
            source = new FileInputStream(sourceFile).getChannel();
            destination = new FileOutputStream(destFile).getChannel();
            destination.transferFrom(source, 0, source.size());
        } finally {
            if (source != null) {
                source.close();
            }
            if (destination != null) {
                destination.close();
            }
        }

    }


    /**
     * Shows a progress dialog, downloads the search-result attachments on a background thread,
     * then dismisses the dialog and writes the shared download cache to disk on the main thread.
     */
    private class DownloadAttachment extends AsyncTask<Void, Void, Void> {
        ProgressDialog progress;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progress = ProgressDialog.show(getActivity(), "Attachments", "Loading",
                    true, false);
            progress.setContentView(R.layout.mz_attachments_progress_bar_layout);
            TextView txtLoading = progress.findViewById(R.id.txtLoading);
            progress.show();
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            progress.dismiss();

            saveAttachments();

        }

        @Override
        protected Void doInBackground(Void... voids) {
            // A positive value lowers this thread's priority below the default.
            android.os.Process.setThreadPriority(9);
            try {
                for (int i = 0; i < entityAttachmentArrayList.size(); i++) {
                    // An entry is skipped when the cache already has a key equal to its URL with
                    // spaces encoded as %20.
                    if (!DownloadHelper.getInstance().getmMapImages().containsKey(entityAttachmentArrayList.get(i).getUrl().replaceAll(" ", "%20"))) {
                        downloadAttachment(entityAttachmentArrayList.get(i).getUrl(), entityAttachmentArrayList.get(i).getName());
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }
    }

    /**
     * Returns the connection state and toasts through the application context when offline.
     */
    private boolean checkInternetConnection() {
        if (ConnectionManager.getInstance().isInternetAvailable(getActivity())) {
            return true;
        } else {
            Toast.makeText(getActivity().getApplicationContext(), "Please check internet connection", Toast.LENGTH_SHORT).show();
        }
        return false;
    }

    /**
     * Last location reported by GPSHandler; saveAttachmentToLocal copies it into each saved file's
     * metadata.
     */
    private Location mCurrentLocation;
    /**
     * Views of the sync dialog, bound by showSyncDialog and updated from the upload callbacks.
     */
    TextView text_syn_ok, text_syn_progress;
    ProgressBar progress_horizontal_sync;
    /**
     * uploadedFileListCount counts only SUCCESS responses; the run completes when it equals
     * totalFileListCount.
     */
    int uploadedFileListCount = 0, totalFileListCount = 0;

    /**
     * Uploads one local file and, on SUCCESS, builds a ContentItem from the server's generated
     * file name, the adapter metadata and the user session, adds it to both the in-memory list and
     * the per-serial list in KEY_GALLERY_CONTENT_ITEMS, and deletes the local file. Every response
     * updates the progress; when all files have succeeded, submitAttachmentDetails posts the
     * items.
     */
    private void upLoadFile(final AttachmentDetails attachmentDetails, final String tag) {
        if (entityAttachmentMap == null) {
            return;
        }
        final EntityAttachment entityAttachment = entityAttachmentMap.get(attachmentDetails.getFileName());
        BitmapUploadListener uploadAttachment = new BitmapUploadListener() {
            public void onBitmapUploadTaskStarted() {

            }

            public void OnBitmapUploadTaskCompleted(MizeResponse response) {
                if (response != null) {
                    Gson gson = new Gson();
                    try {
                        if (response != null) {

                            if (response.getMeta() != null && response.getMeta().getStatus() != null) {

                                if (response.getMeta().getStatus().equalsIgnoreCase("SUCCESS")) {
                                    if (response.getItems() != null) {
                                        String items = gson.toJson(response.getItems());
                                        JSONArray jsonArray = new JSONArray(items);
                                        // Only the first item of the response is read as the
                                        // upload result.
                                        JSONObject jsonObj = jsonArray.getJSONObject(0);
                                        String mzUpload = jsonObj.toString();
                                        MZUploadFile mzUploadFile = new Gson().fromJson(mzUpload, MZUploadFile.class);

                                        EntityAttachment entityAttach = new EntityAttachment();
                                        entityAttach.setType("ContentItem");
                                        entityAttach.setLongitude(entityAttachment.getLongitude());
                                        entityAttach.setLatitude(entityAttachment.getLatitude());
                                        entityAttach.setUrl(mzUploadFile.getGeneratedFileName());
                                        String extension = FilenameUtils.getExtension(mzUploadFile.getGeneratedFileName());
                                        // The stored name keeps the local base name and takes the
                                        // server's extension: local "file_T0" with generated
                                        // "g.jpg" becomes "file_T0.jpg".
                                        entityAttach.setName(attachmentDetails.getFileName() + "." + extension);
                                        entityAttach.setDescription(entityAttachment.getDescription());
                                        entityAttach.setTitle(entityAttachment.getTitle());
                                        entityAttach.setAttachmentDate(entityAttachment.getAttachmentDate());
                                        entityAttach.setCreatedDate(entityAttachment.getAttachmentDate());
                                        entityAttach.setUpdatedDate(GalleryUtils.getInstance().getDate(getActivity(), DateFormat.getDateInstance().format(new Date())));
                                        entityAttach.setFileSize(entityAttachment.getFileSize());
                                        ArrayList<EntityAttachment> attachments = new ArrayList<EntityAttachment>();
                                        attachments.add(entityAttach);
                                        ContentItem contentItem = new ContentItem();
                                        contentItem.setAttachments(attachments);
                                        UserSessionInfo userSessionInfo = CommonUtilities.getInstance().getUserSessionInfo(getActivity());
                                        // Without a session the item carries no email, tenant,
                                        // user ids or business entity.
                                        if (userSessionInfo != null) {
                                            contentItem.setEmail(userSessionInfo.getEmail());
                                            contentItem.setTenantId(userSessionInfo.getTenant().getTenantId());

                                            entityAttach.setUpdatedByUser(userSessionInfo.getName());
                                            if (userSessionInfo.getId() != null && !userSessionInfo.getId().isEmpty()) {


                                                // The session id must be numeric for parseLong.
                                                entityAttach.setCreatedBy(Long.parseLong(userSessionInfo.getId()));
                                                entityAttach.setUpdatedBy(Long.parseLong(userSessionInfo.getId()));
                                            }

                                            if (userSessionInfo.getBusinessEntity() != null) {
                                                if (userSessionInfo.getBusinessEntity() != null && userSessionInfo.getBusinessEntity().getTypeCode() != null) {
                                                    contentItem.setBeTypeCode(userSessionInfo.getBusinessEntity().getTypeCode());
                                                }
                                                if (userSessionInfo.getBusinessEntity() != null && userSessionInfo.getBusinessEntity().getName() != null) {
                                                    contentItem.setBeName(userSessionInfo.getBusinessEntity().getName());
                                                }
                                            }
                                        }
                                        ContentItemEntity itemEntity = null;
                                        itemEntity = new ContentItemEntity();
                                        itemEntity.setCode(edt_serial_no.getText().toString());
                                        if (modelValue != null && !modelValue.isEmpty()) {
                                            itemEntity.setAddlAttribute1(modelValue);
                                        }


                                        itemEntity.setType("ProductSerial");
                                        contentItem.setContentItemEntity(itemEntity);
                                        Map<String, ArrayList<ContentItem>> map = new HashMap<>();
                                        ArrayList<ContentItem> contentItemArraylist = new ArrayList<>();
                                        SharedPreferences contentItemSharePref = getActivity().getSharedPreferences("USER_PREF", Context.MODE_PRIVATE);
                                        SharedPreferences.Editor contentItemSharePrefEditor = contentItemSharePref.edit();
                                        String contentItemList = contentItemSharePref.getString("KEY_GALLERY_CONTENT_ITEMS", null);
                                        // With nothing stored yet, a new map and a new list are
                                        // used; a stored map gives the existing list for this
                                        // serial or a new one.
                                        if (contentItemList != null) {

                                            map = gson.fromJson(contentItemList, new TypeToken<Map<String, ArrayList<ContentItem>>>() {
                                            }.getType());
                                            if (map != null) {
                                                if (map.get(edt_serial_no.getText().toString()) != null) {
                                                    contentItemArraylist = map.get(edt_serial_no.getText().toString());
                                                } else {

                                                    contentItemArraylist = new ArrayList<>();
                                                }
                                            } else {
                                                map = new HashMap<>();
                                                contentItemArraylist = new ArrayList<>();
                                            }
                                        }
                                        // The item goes into both lists: the field feeds the
                                        // in-run check in submitAttachmentDetails, the stored list
                                        // is what gets posted.
                                        contentItemArrayList.add(contentItem);
                                        contentItemArraylist.add(contentItem);
                                        map.put(edt_serial_no.getText().toString(), contentItemArraylist);
                                        contentItemSharePrefEditor.putString("KEY_GALLERY_CONTENT_ITEMS", gson.toJson(map));
                                        contentItemSharePrefEditor.commit();
                                        // Removes the uploaded file and its stored metadata; the
                                        // name is the AttachmentDetails name plus its extension.
                                        deleteSelectedSerialImage(edt_serial_no.getText().toString(), attachmentDetails.getFileName() + "." + attachmentDetails.getFileExtension());

                                    }

                                    uploadedFileListCount++;
                                } else {


                                    // A non-SUCCESS status shows all server messages, marks the
                                    // sync as failed and enables OK without counting the file.
                                    handleFailureData(response.getMeta());
                                    text_syn_progress.setText("Synchronization Failed");
                                    text_syn_ok.setEnabled(true);
                                    text_syn_ok.setText("OK");
                                }
                            } else {
                                Toast.makeText(getActivity(), "upload failed", Toast.LENGTH_LONG).show();
                                text_syn_progress.setText("Synchronization Failed");
                                text_syn_ok.setEnabled(true);
                                text_syn_ok.setText("OK");
                            }
                        } else {

                            text_syn_progress.setText("Synchronization Failed");
                            text_syn_ok.setEnabled(true);
                            text_syn_ok.setText("OK");
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    text_syn_progress.setText("Synchronization Failed");
                    text_syn_ok.setEnabled(true);
                    text_syn_ok.setText("OK");
                }
                if (text_syn_progress != null && progress_horizontal_sync != null) {
                    // The float cast avoids integer division, which would show 0 until the last
                    // file: 3 of 4 gives 0.75 * 100 = 75.
                    int currentProgress = Math.round((float) uploadedFileListCount / totalFileListCount * 100);
                    text_syn_progress.setText(currentProgress + "%");
                    progress_horizontal_sync.setProgress(currentProgress);

                }

                if (uploadedFileListCount == totalFileListCount) {


                    text_syn_progress.setText("Synchronization Completed");
                    // mutate gives this bar its own drawable, so the STATUS_DONE tint does not
                    // spread to other bars sharing it.
                    Drawable progressDrawable = progress_horizontal_sync.getProgressDrawable().mutate();
                    progressDrawable.setColorFilter(getResources().getColor(R.color.STATUS_DONE), PorterDuff.Mode.SRC_IN);
                    progress_horizontal_sync.setProgressDrawable(progressDrawable);
                    text_syn_ok.setEnabled(true);
                    text_syn_ok.setText("OK");


                    // Called once, by whichever callback brings the success count up to the total.
                    submitAttachmentDetails(tag);

                }

            }

        };
        bitmapManager.uploadBitmap(getActivity(), attachmentDetails.getFile_path(), attachmentDetails.getFileName(), attachmentDetails.getFileExtension(), uploadAttachment, true);
    }

    /**
     * Deletes the first file in the serial folder whose name equals filename ignoring case, after
     * removing its stored metadata under the text before the first dot; an empty, missing or
     * out-of-tree folder leaves everything unchanged.
     */
    public void deleteSelectedSerialImage(String serial, String filename) {
        File appDir = new File(getActivity().getFilesDir(), "mizedir");
        if (!appDir.exists()) {
            appDir.mkdirs();
        }
        File photoDirectory = new File(appDir, "gallery");
        if (!photoDirectory.exists()) {
            photoDirectory.mkdirs();
        }
        final File serialDirectory = new File(photoDirectory, serial);
        if (!isInsideDirectory(photoDirectory, serialDirectory)) {
            return;
        }
        if (!serialDirectory.exists()) {
            serialDirectory.mkdirs();
        }

        if (serialDirectory.listFiles().length == 0 || !serialDirectory.isDirectory()) {
            return;
        }

        for (File child : serialDirectory.listFiles()) {
            if (filename != null && filename.equalsIgnoreCase(child.getName())) {
                if (filename.contains(".")) {

                    GalleryUtils.getInstance().deleteAttachmentFromShared(getActivity(), filename.substring(0, filename.indexOf(".")));
                }
                child.delete();
                break;

            }

        }


    }

    /**
     * Joins the short descriptions of all app messages, one per line, into an info dialog; nothing
     * is shown when there are none.
     */
    private void handleFailureData(ResponseMeta meta) {
        try {
            if (meta != null && meta.getAppMessages() != null && meta.getAppMessages().size() > 0) {
                String errorMsg = "";
                for (int i = 0; i < meta.getAppMessages().size(); i++) {
                    errorMsg += meta.getAppMessages().get(i).getShortDesc() + "\n";
                }

                CommonUtilities.getInstance().showDialog(getActivity(), null, getActivity().getString(R.string.info),
                        errorMsg, getActivity().getString(R.string.ok));
            }
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Posts the stored ContentItems for the current serial to /contentItems/save. On a response
     * with items or a SUCCESS status it drops that serial from KEY_GALLERY_CONTENT_ITEMS, deletes
     * the serial folder, and then switches the field to tag when one was given.
     */
    private void submitAttachmentDetails(final String tag) {
        // Nothing is posted when no file succeeded in this run.
        if (contentItemArrayList == null || contentItemArrayList.size() == 0) {
            return;
        }


        AsyncTaskListener contentItemPostAsyncTask = new AsyncTaskListener() {
            @Override
            public void OnTaskStarted() {

            }

            @Override
            public void OnTaskInProgress(int progress) {

            }

            @Override
            public void OnTaskCompleted(MizeResponse response) {
                try {
                    if (response != null && response.getMeta() != null) {

                        Gson gson = new Gson();
                        if ((response.getItems() != null && response.getItems().size() > 0) || response.getMeta().getStatus().equalsIgnoreCase("SUCCESS")) {


                            Map<String, ArrayList<ContentItem>> map = new HashMap<>();
                            SharedPreferences contentItem = getActivity().getSharedPreferences("USER_PREF", Context.MODE_PRIVATE);
                            SharedPreferences.Editor managerPreferencesEditor = contentItem.edit();
                            String hashMap = contentItem.getString("KEY_GALLERY_CONTENT_ITEMS", null);
                            if (hashMap != null) {
                                map = gson.fromJson(hashMap, new TypeToken<Map<String, ArrayList<ContentItem>>>() {
                                }.getType());
                                if (map != null && map.get(edt_serial_no.getText().toString()) != null) {

                                    map.remove(edt_serial_no.getText().toString());
                                }
                            }
                            managerPreferencesEditor.putString("KEY_GALLERY_CONTENT_ITEMS", gson.toJson(map));
                            managerPreferencesEditor.commit();
                            // Deletes whatever is left in the folder, such as files that failed to
                            // upload, together with their stored metadata.
                            deleteSelectedSerialImages(edt_serial_no.getText().toString());
                            // Runs after the deletion, so the deleted serial's folder is not
                            // reloaded under the new name.
                            if (tag != null) {
                                edt_serial_no.setText(tag);
                            }
                        } else {
                            handleFailureData(response.getMeta());
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        };

        Bundle bundle = new Bundle();
        bundle.putString("URL", "/contentItems/save");
        bundle.putString("REQUEST_TYPE", "POST");
        try {
            Map<String, ArrayList<ContentItem>> map = new HashMap<>();
            SharedPreferences contentItem = getActivity().getSharedPreferences("USER_PREF", Context.MODE_PRIVATE);
            SharedPreferences.Editor managerPreferencesEditor = contentItem.edit();
            String hashMap = contentItem.getString("KEY_GALLERY_CONTENT_ITEMS", null);
            if (hashMap != null) {
                map = new Gson().fromJson(hashMap, new TypeToken<Map<String, ArrayList<ContentItem>>>() {
                }.getType());
                if (map != null && map.get(edt_serial_no.getText().toString()) != null) {
                    // The stored list replaces the in-memory one, so items kept for this serial
                    // from earlier runs that were never submitted are posted as well.
                    contentItemArrayList = map.get(edt_serial_no.getText().toString());
                }
            }
            bundle.putString("postString", new Gson().toJson(contentItemArrayList));
        } catch (Exception e) {
            e.printStackTrace();
        }

        GenericAsyncTask contentItemAsync = new GenericAsyncTask(((AppCompatActivity) getActivity()), bundle, contentItemPostAsyncTask, false);
        contentItemAsync.executeOnExecutor(AsyncTaskManager.THREAD_POOL);
    }

    /**
     * Non-cancelable progress dialog whose OK stays disabled until the run completes or fails; OK
     * dismisses it and reloads the current serial folder. The views are kept in fields so the
     * upload callbacks can update them.
     */
    private void showSyncDialog(int size) {
        final Dialog dialog = new Dialog(getActivity());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(false);
        dialog.setContentView(R.layout.gallery_file_sync_layout);
        TextView text_syn_title = (TextView) dialog.findViewById(R.id.text_syn_title);
        text_syn_progress = (TextView) dialog.findViewById(R.id.text_syn_progress);
        text_syn_ok = (TextView) dialog.findViewById(R.id.text_syn_ok);
        progress_horizontal_sync = (ProgressBar) dialog.findViewById(R.id.progress_horizontal_sync);
        progress_horizontal_sync.setMax(100);
        text_syn_progress.setText("1%");
        text_syn_ok.setText("");
        text_syn_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                loadSelectedSerialImages(edt_serial_no.getText().toString());
            }
        });
        text_syn_ok.setEnabled(false);
        dialog.show();
        Window dialogWindow = dialog.getWindow();
        dialogWindow.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
    }

    /**
     * Adapter listing folder names in the folder picker; rows are recycled through a ViewHolder.
     */
    private class FolderListAdapter extends BaseAdapter {

        private AppCompatActivity activity;
        private int rowLayout;
        LayoutInflater inflater;
        ArrayList<String> folderslist;

        public FolderListAdapter(AppCompatActivity activity, ArrayList<String> folderslist) {
            this.activity = activity;
            this.rowLayout = R.layout.dailog_folders_listview;
            inflater = activity.getLayoutInflater();
            this.folderslist = folderslist;
        }

        @Override
        public int getCount() {
            if (folderslist != null) {
                return folderslist.size();
            } else {
                return 0;
            }
        }

        @Override
        public Object getItem(int position) {
            // getItem returns the position rather than the name; the click handler reads names
            // straight from folderslist.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View view, ViewGroup arg2) {
            ViewHolder holder;

            if (view == null) {
                view = inflater.inflate(rowLayout, arg2, false);
                holder = new ViewHolder();
                holder.tv = (TextView) view.findViewById(R.id.tv_listItem);
                view.setTag(holder);
            } else
                holder = (ViewHolder) view.getTag();
            // Names are trimmed for display only; the click handler uses the untrimmed values.
            holder.tv.setText(folderslist.get(position).toString().trim());

            return view;
        }

        private class ViewHolder {
            TextView tv;
        }
    }

    /**
     * Wraps background work over attachmentDetailsArrayList in the same progress dialog as
     * DownloadAttachment, and onPostExecute only dismisses it.
     */
    private class UploadAttachment extends AsyncTask<Void, Void, Void> {
        ProgressDialog progress;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progress = ProgressDialog.show(getActivity(), "Attachments", "Loading",
                    true, false);
            progress.setContentView(R.layout.mz_attachments_progress_bar_layout);
            TextView txtLoading = progress.findViewById(R.id.txtLoading);
            progress.show();
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            progress.dismiss();

        }

        @Override
        protected Void doInBackground(Void... voids) {
            android.os.Process.setThreadPriority(9);
            try {
                for (int i = 0; i < attachmentDetailsArrayList.size(); i++) {

                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }
    }
}

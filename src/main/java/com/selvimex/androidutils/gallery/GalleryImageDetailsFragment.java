/*
 * Shows the details of one gallery attachment (preview, capture date, user, device, app and OS
 * version, business entity, GPS position, file size) and lets the user set a title and description
 * before submitting it. onCreateView reads the fragment arguments into shared fields
 * (attachmentDetails, serial_number, isInternalStorageEnabled, isFromEdit, entityId), and the
 * Submit menu action branches on them. With a serial number, the bytes are written under
 * app-private storage and an EntityAttachment is appended to a JSON list in SharedPreferences.
 * Without one, a new file goes through upLoadFile and then submitAttachmentDetails, which posts a
 * ContentItem. An edit first fetches the ContentItem via retrieveContentItemDetails into
 * contentItemFromEdit, which setPreview and submitAttachmentDetails both read later.
 */
package com.selvimex.androidutils.gallery;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.location.Location;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.bumptech.glide.Glide;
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
import com.selvimex.androidutils.attachments.AttachmentManager;
import com.selvimex.androidutils.catalogs.CatalogAdapter;
import com.selvimex.androidutils.catalogs.CatalogUtils;
import com.selvimex.androidutils.gpstracker.GPSHandler;
import com.selvimex.androidutils.gpstracker.GPSTrackerListener;
import com.selvimex.androidutils.localization.LocalizationHelper;
import com.selvimex.bitmapmanager.BitmapManager;
import com.selvimex.bitmapmanager.BitmapUploadListener;
import com.selvimex.common.GenericAsyncTask;
import com.selvimex.domain.MizeResponse;
import com.selvimex.domain.ResponseMeta;
import com.selvimex.domain.catalog.CatalogEntryCaches;
import com.selvimex.domain.catalog.CatalogItem;
import com.selvimex.domain.common.ContentItem;
import com.selvimex.domain.common.EntityAttachment;
import com.selvimex.domain.form.MZUploadFile;
import com.selvimex.networkmanager.CXCloudSelectedInstance;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Type;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import models.UserSessionInfo;

import org.apache.commons.io.FilenameUtils;
import org.json.JSONArray;
import org.json.JSONObject;

public class GalleryImageDetailsFragment extends Fragment {

    /**
     * Icon font loaded from the app assets in onCreateView and applied to the video marker, the
     * save label and the drop-down trigger.
     */
    private Typeface typeFace;
    ImageView img_preview;

    TextView txt_img_captured_value, txt_img_user_value, txt_img_uploaded_value, txt_img_size_value;

    TextView txt_img_service_entity_code_value, txt_img_service_entity_name_value, txt_img_video;
    TextView txt_img_longitude_value, txt_img_latitude_value;

    /**
     * Raw "extra_output" argument: a value starting with "/" is treated as a filesystem path,
     * anything else as a URI string; imgUri holds the parsed form.
     */
    String outPutFilePath = null;
    Uri imgUri = null;
    /**
     * Name of the folder under mizedir/gallery that local saves go into; when it is null, submits
     * go to the server instead of local storage.
     */
    String serial_number = null;
    /**
     * Attachment built by the last local save; onCreateView and the upload callback use their own
     * local variables of the same name instead.
     */
    EntityAttachment entityAttachment;

    /**
     * isInternalStorageEnabled starts true and is cleared only when an "extra_output" argument
     * arrives without a serial number; isFromEdit is set from the edit argument after the first
     * preview has been drawn.
     */
    boolean isInternalStorageEnabled = true, isFromEdit = false;

    /**
     * Whole saved-attachment list as read back from SharedPreferences during a local save, before
     * the new entry is appended.
     */
    ArrayList<EntityAttachment> entityAttachmentArrayList;
    /**
     * Both come from the attachment JSON passed in edit mode: the date is reused when the local
     * file already exists, and the id names the local file and selects the server record to
     * retrieve.
     */
    String attachmentDate = null, entityId = null;
    private BitmapManager bitmapManager;
    private Spinner titleSpinner;
    private TextView txt_title_drop_down;
    private LinearLayout ll_title_drop_down;

    private String strFileSize;
    private Location mCurrentLocation;
    /**
     * Size of the picked file converted to KB; it feeds the size label and the size sent with an
     * upload, and stays 0 when no attachment was resolved.
     */
    float fileSizeKB;

    /**
     * File name, extension, path and bytes of the picked file, resolved from imgUri; every local
     * save, preview and upload reads from it.
     */
    AttachmentDetails attachmentDetails;

    /**
     * ContentItem fetched from the server in edit mode; it is null until
     * retrieveContentItemDetails completes, and both setPreview and submitAttachmentDetails depend
     * on it.
     */
    ContentItem contentItemFromEdit;

    EditText et_title, et_description;
    /**
     * Title choices from the catalog, indexed the same way as the spinner adapter, so a spinner
     * position can be used directly as an index here.
     */
    private ArrayList<CatalogEntryCaches> locationTypeCatalogEntryCaches;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {

        // Builds the whole screen in one pass: static device and app info, then the picked file,
        // then the session user, then edit data, so later steps can overwrite labels filled by
        // earlier ones.
        super.onCreateView(inflater, container, savedInstanceState);
        View rootview = inflater.inflate(R.layout.gallery_image_details_layout, container, false);

        typeFace = Typeface.createFromAsset(getActivity().getAssets(), "fonts/ccmize.ttf");

        ImageView text_gallery_Image = rootview.findViewById(R.id.text_gallery_Image);
        txt_img_size_value = rootview.findViewById(R.id.txt_img_size_value);

        txt_img_video = rootview.findViewById(R.id.txt_img_video);
        txt_img_video.setTypeface(typeFace);

        TextView text_gallery_save_image = rootview.findViewById(R.id.text_gallery_save_image);
        txt_img_captured_value = rootview.findViewById(R.id.txt_img_captured_value);
        txt_img_user_value = rootview.findViewById(R.id.txt_img_user_value);

        TextView txt_img_device_value = rootview.findViewById(R.id.txt_img_device_value);
        txt_img_uploaded_value = rootview.findViewById(R.id.txt_img_uploaded_value);
        TextView txt_img_system_value = rootview.findViewById(R.id.txt_img_system_value);
        TextView txt_img_app_version_value = rootview.findViewById(R.id.txt_img_app_version_value);
        txt_img_service_entity_code_value = rootview.findViewById(R.id.txt_img_service_entity_code_value);
        txt_img_service_entity_name_value = rootview.findViewById(R.id.txt_img_service_entity_name_value);
        txt_img_latitude_value = rootview.findViewById(R.id.txt_img_latitude_value);
        txt_img_longitude_value = rootview.findViewById(R.id.txt_img_longitude_value);

        ll_title_drop_down = rootview.findViewById(R.id.ll_title_drop_down);

        TextView txt_img_serial_value = rootview.findViewById(R.id.txt_img_serial_value);

        et_title = rootview.findViewById(R.id.et_title);
        titleSpinner = rootview.findViewById(R.id.titleSpinner);
        txt_title_drop_down = rootview.findViewById(R.id.txt_title_drop_down);
        img_preview = rootview.findViewById(R.id.img_preview);
        et_description = rootview.findViewById(R.id.et_description);

        // Screen title and search icon live on the hosting activity, reached through its singleton
        // instance rather than through getActivity().
        GalleryImagesActivty.getInstance().text_title.setText("Details");
        // Needed for onCreateOptionsMenu to be called, which is where the Submit action is
        // attached.
        setHasOptionsMenu(true);


        // For the client identifier checked here, the title comes from a catalog-backed spinner,
        // and the free-text field stays disabled until the catalog entry allows typing.
        if (Utils.getInstance().isAClient("liugong")) {
            txt_title_drop_down.setVisibility(View.VISIBLE);
            titleSpinner.setVisibility(View.VISIBLE);
            et_title.setVisibility(View.VISIBLE);
            et_title.setEnabled(false);

            // Fills locationTypeCatalogEntryCaches now, before the edit block further down
            // searches it to preselect the saved title.
            setTitleSpinnerValues();
        }


        //click listeners
        txt_title_drop_down.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The drop-down label opens the spinner itself, so both act as one control.
                titleSpinner.performClick();
            }
        });

        GPSHandler gpsHandler = GPSHandler.getInstance();
        // Location arrives in a callback; mCurrentLocation stays null until it fires, and a save
        // made before then stores null coordinates.
        gpsHandler.getCurrentLocation((AppCompatActivity) getActivity(), new GPSTrackerListener() {
            @Override
            public void onLocationFetched(Location location) {
                mCurrentLocation = location;
                // Without a location the fields show 0.0; the compass suffixes follow the sign of
                // each value.
                Double longitude = 0.0, latitude = 0.0;
                if (mCurrentLocation != null) {
                    longitude = mCurrentLocation.getLongitude();
                    latitude = mCurrentLocation.getLatitude();
                }
                // Example: latitude -33.5 shows "33.5 S", and longitude 151.2 shows "151.2 E".
                txt_img_latitude_value.setText(Math.abs(latitude) + (latitude < 0 ? " S" : " N"));
                txt_img_longitude_value.setText(Math.abs(longitude) + (longitude < 0 ? " W" : " E"));
            }
        });

        GalleryImagesActivty.getInstance().text_search_Image.setVisibility(View.GONE);
        //device model, app version and OS version
        try {
            txt_img_device_value.setText(Build.MODEL);
            // Any failure while reading package info is only logged, leaving the remaining info
            // labels unset.
            PackageInfo pInfo = getActivity().getPackageManager().getPackageInfo(getActivity().getPackageName(), 0);
            String version = pInfo.versionName;
            txt_img_app_version_value.setText(version);
            txt_img_system_value.setText(Build.VERSION.RELEASE);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Selecting a title copies its entry code into the title field, except for the "other"
        // entry, which clears and enables the field for free text.
        titleSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // A null list, an empty list, a null entry or a null entry code all leave the
                // title field disabled without changing its text.
                if (locationTypeCatalogEntryCaches == null || locationTypeCatalogEntryCaches.size() <= 0
                        || locationTypeCatalogEntryCaches.get(titleSpinner.getSelectedItemPosition()) == null
                        || locationTypeCatalogEntryCaches.get(titleSpinner.getSelectedItemPosition()).getEntryCode() == null) {
                    et_title.setEnabled(false);
                    titleSpinner.setVisibility(View.VISIBLE);
                } else {
                    // Compared after trimming and ignoring case, so an entry code of " Other "
                    // also unlocks free text.
                    if (locationTypeCatalogEntryCaches.get(titleSpinner.getSelectedItemPosition()).getEntryCode().trim().equalsIgnoreCase("other")) {
                        et_title.setEnabled(true);
                        titleSpinner.setVisibility(View.VISIBLE);
                        et_title.setText("");
                        et_title.setHint(getResources().getString(R.string.gallery_title_hint));
                    } else {
                        et_title.setEnabled(false);
                        titleSpinner.setVisibility(View.VISIBLE);
                        et_title.setText(locationTypeCatalogEntryCaches.get(titleSpinner.getSelectedItemPosition()).getEntryCode().trim());
                    }
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        // The in-layout save button stays hidden; submitting is done only through the options-menu
        // action.
        text_gallery_save_image.setVisibility(View.GONE);

        text_gallery_save_image.setTypeface(typeFace);
        txt_title_drop_down.setTypeface(typeFace);


        Bundle bundle = getArguments();

        //current Date
        txt_img_captured_value.setText(GalleryUtils.getInstance().getDate(getActivity(), DateFormat.getDateInstance().format(new Date())));

        // Only a non-null "extra_output" argument loads a file; without it attachmentDetails stays
        // null and isInternalStorageEnabled stays true.
        if (bundle != null && bundle.getString("extra_output") != null) {
            outPutFilePath = bundle.getString("extra_output");
            serial_number = bundle.getString("serial_number");
            txt_img_serial_value.setText(serial_number);
            if (outPutFilePath.startsWith("/")) {
                imgUri = Uri.fromFile(new File(outPutFilePath));
            } else {
                imgUri = Uri.parse(outPutFilePath);
            }
            attachmentDetails = AttachmentManager.getInstance().getAttachmentFromUri(getActivity(), imgUri);
            if (attachmentDetails != null) {
                // Both units come from the same raw size. If the MB value is exactly 0 the KB
                // value is shown instead, for example "512.0 kb"; otherwise the MB value is shown,
                // for example "2.5 MB".
                float f = FileUtils.getFileSize(FileUtils.getFileSize(getActivity(), imgUri), "MB");
                fileSizeKB = FileUtils.getFileSize(FileUtils.getFileSize(getActivity(), imgUri), "KB");
                if (f == 0) {
                    strFileSize = fileSizeKB + " kb";
                    txt_img_size_value.setText(fileSizeKB + " kb");
                } else {
                    strFileSize = f + " MB";
                    txt_img_size_value.setText(strFileSize);
                }
                // At this point isFromEdit is still false, so setPreview always takes its
                // local-file branch here.
                setPreview();
            }
            // A file without a serial number switches all submits to the server path.
            if (serial_number == null) {
                isInternalStorageEnabled = false;
            }
        }

        //user session details
        UserSessionInfo userSessionInfo = CommonUtilities.getInstance().getUserSessionInfo(getActivity());
        if (userSessionInfo != null) {
            // Email, business-entity type code and name are read back from these labels when a new
            // ContentItem is posted.
            txt_img_user_value.setText(userSessionInfo.getEmail());
            if (userSessionInfo.getBusinessEntity() != null) {
                if (userSessionInfo.getBusinessEntity() != null && userSessionInfo.getBusinessEntity().getTypeCode() != null) {
                    txt_img_service_entity_code_value.setText(userSessionInfo.getBusinessEntity().getTypeCode());
                }
                if (userSessionInfo.getBusinessEntity() != null && userSessionInfo.getBusinessEntity().getName() != null) {
                    txt_img_service_entity_name_value.setText(userSessionInfo.getBusinessEntity().getName());
                }

            }
        }

        // Edit mode needs the boolean flag; the attachment JSON is optional, and without it no
        // fields are prefilled.
        if (bundle != null && bundle.getBoolean("BUNDLE_KEY_IS_FROM_EDIT")) {
            isFromEdit = bundle.getBoolean("BUNDLE_KEY_IS_FROM_EDIT");
            if (bundle.getString("BUNDLE_KEY_ATTACH_DATA") != null) {
                Gson gson = new Gson();

                // Local variable shadowing the field; it only prefills the form and supplies the
                // date and id.
                EntityAttachment entityAttachment = gson.fromJson(bundle.getString("BUNDLE_KEY_ATTACH_DATA"), EntityAttachment.class);
                attachmentDate = entityAttachment.getAttachmentDate();
                txt_img_captured_value.setText(attachmentDate);
                et_title.setText(entityAttachment.getTitle());
                et_description.setText(entityAttachment.getDescription());
                entityId = entityAttachment.getEntityId();
                // For server-held attachments the prefilled values are later overwritten by the
                // retrieved ContentItem once the request completes.
                if (!isInternalStorageEnabled) {
                    retrieveContentItemDetails(entityId);
                }

                // Selects the first catalog entry whose code equals the saved title, ignoring
                // case; the selection listener then copies that code back into the title field.
                if (Utils.getInstance().isAClient("liugong") && entityAttachment.getTitle() != null) {
                    if (locationTypeCatalogEntryCaches != null && locationTypeCatalogEntryCaches.size() > 0) {
                        for (int i = 0; i < locationTypeCatalogEntryCaches.size(); i++) {
                            if (locationTypeCatalogEntryCaches.get(i) != null && locationTypeCatalogEntryCaches.get(i).getEntryCode() != null) {
                                if (entityAttachment.getTitle().equalsIgnoreCase(locationTypeCatalogEntryCaches.get(i).getEntryCode())) {
                                    titleSpinner.setSelection(i);
                                    break;
                                }
                            }
                        }
                    }

                }
            }

        }
        // Cross button and hardware back both flag the activity before going back.
        GalleryImagesActivty.getInstance().text_cross_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GalleryImagesActivty.getInstance().isFromEdit = true;
                GalleryImagesActivty.getInstance().onBackPressed();
            }
        });
        addBackKeyListener(rootview);
        return rootview;
    }

    /**
     * Rebuilds the title choices from the first catalog returned for the code, passes them through
     * addEmptyValues and selects the default position; any exception is only logged.
     */
    private void setTitleSpinnerValues() {
        try {
            locationTypeCatalogEntryCaches = new ArrayList<>();
            String catalogCode = "LGNA_Media_Galeroy_Default_Titles";
            List<CatalogItem> catalogItemList = LocalizationHelper.getInstance().datasource.getCatalogs((AppCompatActivity) getActivity(), catalogCode);
            if (catalogItemList != null && catalogItemList.size() != 0) {
                locationTypeCatalogEntryCaches.addAll(catalogItemList.get(0).getCatalogEntryCaches());
            }
            // The list returned by addEmptyValues replaces the field, so the adapter and the
            // selection listener both index that returned list.
            locationTypeCatalogEntryCaches = CatalogUtils.getInstance().addEmptyValues(locationTypeCatalogEntryCaches);

            if (titleSpinner != null) {
                CatalogAdapter coverageCatalogAdapter = new CatalogAdapter((AppCompatActivity) getActivity(), locationTypeCatalogEntryCaches);
                titleSpinner.setAdapter(coverageCatalogAdapter);

                int defaultValueIndex = CatalogUtils.getInstance().getDefaultCatalogPosition(locationTypeCatalogEntryCaches);
                titleSpinner.setSelection(defaultValueIndex);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Root view must be focusable in touch mode and hold focus, otherwise it receives no key
     * events and this listener never fires.
     */
    public void addBackKeyListener(View v) {
        v.setFocusableInTouchMode(true);
        v.requestFocus();
        v.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Acts only on key release, so one press triggers one back navigation, and the
                // event is consumed so nothing else handles it.
                if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
                    GalleryImagesActivty.getInstance().isFromEdit = true;
                    GalleryImagesActivty.getInstance().onBackPressed();

                    return true;
                }
                return false;
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Forces the menu to be rebuilt on every resume, so the Submit action and its listener are
        // reattached.
        getActivity().invalidateOptionsMenu();
    }

    private void setPreview() {
        // Three cases: a local file that is not being edited, a server attachment being edited
        // (after retrieve), or neither, which shows the default image.
        if (attachmentDetails != null && attachmentDetails.getFileExtension() != null && isFromEdit == false) {
            String mimeType = attachmentDetails.getFileExtension();
            if (mimeType.equalsIgnoreCase("png") || mimeType.equalsIgnoreCase("jpg")
                    || mimeType.equalsIgnoreCase("jpeg") || mimeType.equalsIgnoreCase("gif") || mimeType.equalsIgnoreCase("bmp")) {
                if (attachmentDetails.getBytes() != null && attachmentDetails.getBytes().length > 0) {
                    // Bytes are decoded within a 240x240 bound and then scaled to exactly 200x200,
                    // without keeping the aspect ratio.
                    Bitmap bmp = BitmapManager.bytesToBitMap(attachmentDetails.getBytes(), 240, 240);
                    Bitmap bitmap = Bitmap.createScaledBitmap(bmp, 200, 200, true);
                    img_preview.setImageBitmap(bitmap);
                } else {
                    img_preview.setImageBitmap(null);
                }
            } else if (mimeType.equalsIgnoreCase("txt")) {
                img_preview.setImageResource(R.drawable.registration_txt2);
            } else if (mimeType.equalsIgnoreCase("docx") || mimeType.equalsIgnoreCase("doc")) {
                img_preview.setImageResource(R.drawable.registration_dox2);
            } else if (mimeType.equalsIgnoreCase("pdf")) {
                img_preview.setImageResource(R.drawable.registration_pdf2);
            } else if (mimeType.equalsIgnoreCase("xlsx") || mimeType.equalsIgnoreCase("xls")) {
                img_preview.setImageResource(R.drawable.registration_xls2);
            } else if (mimeType.equalsIgnoreCase("css")) {
                img_preview.setImageResource(R.drawable.registration_css2);
            } else if (mimeType.equalsIgnoreCase("xml")) {
                img_preview.setImageResource(R.drawable.registration_xml2);
            } else if (mimeType.equalsIgnoreCase("mp4") || mimeType.equalsIgnoreCase("vob") || mimeType.equalsIgnoreCase("mkv")
                    || mimeType.equalsIgnoreCase("FLV") || mimeType.equalsIgnoreCase("3gp") || mimeType.equalsIgnoreCase("avi")
                    || mimeType.equalsIgnoreCase("3g2")) {

                if (attachmentDetails.getFile_path() != null && (attachmentDetails.getFile_path().startsWith("file://") || attachmentDetails.getFile_path().startsWith("content://"))) {
                    Glide.with(getActivity()).load(Uri.parse(attachmentDetails.getFile_path())).into(img_preview);
                } else if (attachmentDetails.getFile_path().startsWith("/")) {
                    Glide.with(getActivity()).load(Uri.fromFile(new File(attachmentDetails.getFile_path()))).into(img_preview);
                } else {
                    Glide.with(getActivity()).load(Uri.parse(attachmentDetails.getFile_path())).into(img_preview);
                }
                txt_img_video.setVisibility(View.VISIBLE);
            } else if (mimeType.equalsIgnoreCase("mov")) {
                // For mov only the background colour changes; no image is set.
                img_preview.setBackgroundColor(Color.rgb(132, 112, 255));
            } else if (mimeType.equalsIgnoreCase("ppt") || mimeType.equalsIgnoreCase("pptx") || mimeType.equalsIgnoreCase("pptm")) {
                img_preview.setImageResource(R.drawable.registration_ppt);
            } else {
                img_preview.setImageResource(R.drawable.default_img);
                // Tag records that the fallback drawable is shown.
                img_preview.setTag(R.drawable.default_img);
            }
        } else if (contentItemFromEdit != null && isFromEdit == true && contentItemFromEdit.getAttachments() != null
                && contentItemFromEdit.getAttachments().size() > 0 && contentItemFromEdit.getAttachments().get(0) != null
                && contentItemFromEdit.getAttachments().get(0).getUrl() != null) {
            // Type is taken from the extension of the first attachment's name; only that first
            // attachment is previewed.
            String strFileName = contentItemFromEdit.getAttachments().get(0).getName();
            String mimeType = FileUtils.getFileExtension(getActivity(), strFileName);
            if (mimeType.equalsIgnoreCase("png") || mimeType.equalsIgnoreCase("jpg")
                    || mimeType.equalsIgnoreCase("jpeg") || mimeType.equalsIgnoreCase("gif") || mimeType.equalsIgnoreCase("bmp")) {
                // The server image URL combines the instance base URL, the file name and the
                // generated file name stored as the attachment URL. The file name is encoded; the
                // generated name is sent as stored.
                String strImageURL = CXCloudSelectedInstance.getInstance().getSelectedInstanceBaseURL() + "/attachment/file?fileName=" + Uri.encode(contentItemFromEdit.getAttachments().get(0).getName())
                        + "&generatedFileName=" + contentItemFromEdit.getAttachments().get(0).getUrl();
                // Shows a small progress drawable while loading and the default image if the
                // request fails.
                Glide.with(getActivity()).load(strImageURL).placeholder(R.drawable.progressbar_drawable_small).error(R.drawable.default_img).into(img_preview);
            } else if (mimeType.equalsIgnoreCase("txt")) {
                img_preview.setImageResource(R.drawable.registration_txt2);
            } else if (mimeType.equalsIgnoreCase("docx") || mimeType.equalsIgnoreCase("doc")) {
                img_preview.setImageResource(R.drawable.registration_dox2);
            } else if (mimeType.equalsIgnoreCase("pdf")) {
                img_preview.setImageResource(R.drawable.registration_pdf2);
            } else if (mimeType.equalsIgnoreCase("xlsx") || mimeType.equalsIgnoreCase("xls")) {
                img_preview.setImageResource(R.drawable.registration_xls2);
            } else if (mimeType.equalsIgnoreCase("css")) {
                img_preview.setImageResource(R.drawable.registration_css2);
            } else if (mimeType.equalsIgnoreCase("xml")) {
                img_preview.setImageResource(R.drawable.registration_xml2);
            } else if (mimeType.equalsIgnoreCase("mp4") || mimeType.equalsIgnoreCase("vob") || mimeType.equalsIgnoreCase("mkv")
                    || mimeType.equalsIgnoreCase("FLV") || mimeType.equalsIgnoreCase("3gp") || mimeType.equalsIgnoreCase("avi")
                    || mimeType.equalsIgnoreCase("3g2")) {
                // Server-held videos get a static video icon instead of a loaded frame.
                img_preview.setImageResource(R.drawable.image_video);
            } else if (mimeType.equalsIgnoreCase("mov")) {
                img_preview.setBackgroundColor(Color.rgb(132, 112, 255));
            } else if (mimeType.equalsIgnoreCase("ppt") || mimeType.equalsIgnoreCase("pptx") || mimeType.equalsIgnoreCase("pptm")) {
                img_preview.setImageResource(R.drawable.registration_ppt);
            } else {
                img_preview.setImageResource(R.drawable.default_img);
                img_preview.setTag(R.drawable.default_img);
            }
        } else {
            // This fallback sets no tag, unlike the unknown-extension fallbacks above.
            img_preview.setImageResource(R.drawable.default_img);
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Clears items already in the menu so only the gallery save item remains.
        menu.clear();
        inflater.inflate(R.menu.gallery_menu_save, menu);

        // The Submit control is a custom action view, so the click is handled on its button rather
        // than through onOptionsItemSelected.
        TextView save_gallery_image = menu.findItem(R.id.gallery_img_details_save).getActionView().findViewById(R.id.btn_save);

        save_gallery_image.setText("Submit");
        save_gallery_image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Local path needs a non-empty serial number and at least two bytes of data; if
                // these are missing, nothing is written, but the list screen is still opened.
                if (isInternalStorageEnabled) {
                    if (serial_number != null && !serial_number.isEmpty() && attachmentDetails != null && attachmentDetails.getBytes() != null && attachmentDetails.getBytes().length > 1) {
                        String uniqueId;
                        // Target folder is filesDir/mizedir/gallery/<serial_number>; each level is
                        // created only if missing.
                        File mizeDir = new File(getActivity().getFilesDir(), "mizedir");
                        if (!mizeDir.exists()) {
                            mizeDir.mkdirs();
                        }
                        File galleryDir = new File(mizeDir, "gallery");
                        if (!galleryDir.exists()) {
                            galleryDir.mkdirs();
                        }
                        File serialDir = new File(galleryDir, serial_number);
                        if (!serialDir.exists()) {
                            serialDir.mkdirs();
                        }


                        // Name is "file_" plus the time to the second, so two new saves in the
                        // same second map to the same file, and the second one takes the exists
                        // branch.
                        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
                        Date currentDate = new Date();
                        //current date String
                        String fileName = sdf.format(currentDate);
                        uniqueId = "file_" + fileName;

                        //File Saving
                        File contentFile = null;
                        entityAttachment = new EntityAttachment();
                        // An edit writes to <entityId>.<ext>, which normally exists already, so
                        // only the list entry is replaced; a new save uses the time-based id as
                        // both file name and entity id.
                        if (isFromEdit) {
                            entityAttachment.setEntityId(entityId);
                            contentFile = new File(serialDir, entityId + "." + attachmentDetails.getFileExtension());
                        } else {
                            contentFile = new File(serialDir, uniqueId + "." + attachmentDetails.getFileExtension());
                            entityAttachment.setEntityId(uniqueId);
                        }


                        // An existing file is never overwritten. In that case only the stored
                        // attachment date is kept, while the title, description and location are
                        // still saved in the list entry.
                        if (!contentFile.exists()) {
                            Log.d("path", contentFile.toString());

                            String extension = attachmentDetails.getFileExtension();

                            try {
                                // Image bytes are decoded and re-encoded as JPEG at quality 100,
                                // written under the original extension; other types are copied
                                // byte for byte.
                                if (extension.equalsIgnoreCase("png") || extension.equalsIgnoreCase("jpg") || extension.equalsIgnoreCase("jpeg") || extension.equalsIgnoreCase("gif") || extension.equalsIgnoreCase("bmp")) {
                                    Bitmap bm = BitmapFactory.decodeByteArray(attachmentDetails.getBytes(), 0, attachmentDetails.getBytes().length);
                                    if (bm == null) {
                                        throw new IOException("Image could not be decoded");
                                    }
                                    FileOutputStream fOut = new FileOutputStream(contentFile);
                                    try {
                                        bm.compress(Bitmap.CompressFormat.JPEG, 100, fOut);
                                        fOut.flush();
                                    } finally {
                                        fOut.close();
                                    }
                                    // decodeByteArray returns null for bytes it cannot decode,
                                    // which is reported as an IOException above.
                                    if (bm != null) {
                                        System.gc();
                                    }

                                } else {
                                    FileOutputStream stream = new FileOutputStream(contentFile);
                                    try {
                                        stream.write(attachmentDetails.getBytes());
                                        stream.flush();
                                    } finally {
                                        stream.close();
                                    }
                                }
                            } catch (IOException e) // Catch the exception
                            {
                                // A failed write deletes any partial file and stops the submit
                                // before the preference list or navigation is touched.
                                e.printStackTrace();
                                contentFile.delete();
                                Toast.makeText(getActivity(), "Unable to save file", Toast.LENGTH_LONG).show();
                                return;
                            }
                            // New files get today's date; an existing file keeps the date passed
                            // in with the edit arguments.
                            String attDate = GalleryUtils.getInstance().getDate(getActivity(), DateFormat.getDateInstance().format(new Date()));
                            entityAttachment.setAttachmentDate(attDate);

                        } else {
                            entityAttachment.setAttachmentDate(attachmentDate);
                        }
                        // Name and title both take the title field's text.
                        entityAttachment.setName(et_title.getText().toString());
                        entityAttachment.setTitle(et_title.getText().toString());
                        entityAttachment.setFile_path(attachmentDetails.getFile_path());

                        //file size
                        entityAttachment.setFileSize(Math.round(FileUtils.getFileSize(getActivity(), imgUri)) + "");

                        // Unlike the on-screen labels, a missing location is saved as null rather
                        // than 0.0.
                        Double longitude = null, latitude = null;
                        if (mCurrentLocation != null) {
                            longitude = mCurrentLocation.getLongitude();
                            latitude = mCurrentLocation.getLatitude();
                        }
                        entityAttachment.setLongitude(longitude);
                        entityAttachment.setLatitude(latitude);
                        entityAttachment.setType("ContentItem");
                        entityAttachment.setDescription(et_description.getText().toString());


                        Gson gson = new Gson();
                        SharedPreferences preferences = getActivity().getSharedPreferences("USER_PREF", Context.MODE_PRIVATE);
                        SharedPreferences.Editor editor = preferences.edit();

                        // The preference holds a JSON array of EntityAttachment. Each save reads
                        // the whole list, appends one entry and writes it back; an edit first
                        // drops earlier entries with the same entity id. A missing, empty or
                        // one-character value starts a new list.
                        String item_details = preferences.getString("GALLERY_IMG_LIST_DETAILS", null);
                        if (item_details != null && !item_details.isEmpty() && item_details.length() > 1) {
                            Type galleryEntriesTypeList = new TypeToken<List<EntityAttachment>>() {
                            }.getType();
                            entityAttachmentArrayList = gson.fromJson(item_details, galleryEntriesTypeList);

                        } else {
                            entityAttachmentArrayList = new ArrayList<EntityAttachment>();
                        }
                        if (isFromEdit) {
                            // Iterates backwards so removing an entry does not shift entries not
                            // yet visited.
                            for (int i = entityAttachmentArrayList.size() - 1; i >= 0; i--) {
                                if (entityAttachmentArrayList.get(i) != null && entityId != null && entityId.equals(entityAttachmentArrayList.get(i).getEntityId())) {
                                    entityAttachmentArrayList.remove(i);
                                }
                            }
                        }
                        entityAttachmentArrayList.add(entityAttachment);
                        editor.putString("GALLERY_IMG_LIST_DETAILS", new Gson().toJson(entityAttachmentArrayList));
                        // commit writes synchronously, so the list fragment opened next reads the
                        // updated value.
                        editor.commit();
                    }

                    // Opens the list screen with the same arguments, whether or not a file was
                    // saved.
                    Bundle bundle = getArguments();
                    NavigationHandler navigationHandler = NavigationHandler.getInstance();
                    FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
                    navigationHandler.navigateToFragment(R.id.gallery_content_frame, getActivity().getSupportFragmentManager(), fragmentTransaction, new GalleryImageListFragmentNew(), bundle);

                } else {
                    // Server path: an edit posts the retrieved ContentItem again with the edited
                    // fields, and a new file is uploaded first.
                    if (isFromEdit) {
                        submitAttachmentDetails(null);
                    } else {
                        upLoadFile();
                    }
                }
            }
        });

    }

    /**
     * Uploads the picked file, then builds an EntityAttachment from the server reply and passes it
     * to submitAttachmentDetails. A null reply is ignored, a reply without meta or status shows a
     * toast, and a non-SUCCESS status shows the server messages.
     */
    private void upLoadFile() {
        bitmapManager = new BitmapManager(getActivity());
        BitmapUploadListener uploadListener = new BitmapUploadListener() {
            @Override
            public void onBitmapUploadTaskStarted() {

            }

            @Override
            public void OnBitmapUploadTaskCompleted(MizeResponse mizeResponse) {

                if (mizeResponse != null) {
                    Gson gson = new Gson();
                    try {
                        if (mizeResponse != null && mizeResponse.getMeta() != null &&
                                mizeResponse.getMeta().getStatus() != null) {
                            if (mizeResponse.getMeta().getStatus().equalsIgnoreCase("SUCCESS")) {
                                if (mizeResponse.getItems() != null) {
                                    // Items are turned into JSON and the first object is parsed as
                                    // MZUploadFile; any further items are ignored.
                                    String json = gson.toJson(mizeResponse.getItems());
                                    JSONArray jsonArray = new JSONArray(json);
                                    JSONObject jsonObject = jsonArray.getJSONObject(0);

                                    String mDataConverted = jsonObject.toString();
                                    Gson gson1 = new Gson();
                                    MZUploadFile mzUploadFile = gson1.fromJson(mDataConverted, MZUploadFile.class);

                                    EntityAttachment entityAttachment = new EntityAttachment();
                                    entityAttachment.setType("ContentItem");
                                    Double longitude = null, latitude = null;
                                    if (mCurrentLocation != null) {
                                        longitude = mCurrentLocation.getLongitude();
                                        latitude = mCurrentLocation.getLatitude();
                                    }
                                    entityAttachment.setLongitude(longitude);
                                    entityAttachment.setLatitude(latitude);
                                    // Generated name becomes the URL, and the display name joins
                                    // the original name with its extension: file name "photo" and
                                    // generated "abc123.jpg" give name "photo.jpg" and URL
                                    // "abc123.jpg".
                                    entityAttachment.setUrl(mzUploadFile.getGeneratedFileName());
                                    String ext = FilenameUtils.getExtension(mzUploadFile.getGeneratedFileName());
                                    entityAttachment.setName(attachmentDetails.getFileName() + "." + ext);
                                    entityAttachment.setDescription(et_description.getText().toString());
                                    entityAttachment.setTitle(et_title.getText().toString());
                                    String attachmentDate = GalleryUtils.getInstance().getDate(getActivity(), DateFormat.getDateInstance().format(new Date()));
                                    entityAttachment.setAttachmentDate(attachmentDate);
                                    String modifiedDate = GalleryUtils.getInstance().getDate(getActivity(), DateFormat.getDateInstance().format(new Date()));
                                    entityAttachment.setModifiedDate(modifiedDate);
                                    // fileSizeKB starts at 0, so a size is sent unless the
                                    // conversion returned a negative value.
                                    if (fileSizeKB >= 0) {
                                        entityAttachment.setFileSize(Math.round(fileSizeKB) + "");
                                    }

                                    submitAttachmentDetails(entityAttachment);
                                }
                            } else {
                                handleFailureData(mizeResponse.getMeta());
                            }
                        } else {
                            Toast.makeText(getActivity(), "upload failed", Toast.LENGTH_LONG).show();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        };
        // Upload reads the path, name and extension of the picked file, so attachmentDetails must
        // be non-null before Submit reaches this point.
        bitmapManager.uploadBitmap(getActivity(), attachmentDetails.getFile_path(), attachmentDetails.getFileName(), attachmentDetails.getFileExtension(), uploadListener);
    }

    /**
     * Joins the short description of each app message, each followed by a newline; for messages
     * "A" and "B" the dialog text is "A\nB\n". Nothing is shown when there are no messages.
     */
    private void handleFailureData(ResponseMeta responseMeta) {
        try {
            if (responseMeta != null && responseMeta.getAppMessages() != null && responseMeta.getAppMessages().size() > 0) {
                String appMsg = "";
                for (int i = 0; i < responseMeta.getAppMessages().size(); i++) {
                    appMsg = appMsg + responseMeta.getAppMessages().get(i).getShortDesc() + "\n";
                }
                CommonUtilities.getInstance().showDialog(getActivity(), null, getActivity().getString(R.string.info), appMsg, getActivity().getString(R.string.ok));
            }
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Posts a ContentItem to /contentItem/save. It needs either an attachment from an upload or
     * edit mode; with neither, no request is made.
     */
    private void submitAttachmentDetails(EntityAttachment entityAttachment1) {
        if (entityAttachment1 != null || isFromEdit) {
            AsyncTaskListener uploadfileListener = new AsyncTaskListener() {
                @Override
                public void OnTaskStarted() {
                }

                @Override
                public void OnTaskInProgress(int progress) {
                }

                @Override
                public void OnTaskCompleted(MizeResponse mizeResponse) {
                    try {
                        if (mizeResponse != null && mizeResponse.getMeta() != null) {
                            Gson gson = new Gson();
                            // Because && binds tighter than ||, a non-empty item list counts as
                            // success whatever the status is.
                            if (mizeResponse.getItems() != null && mizeResponse.getItems().size() > 0 ||
                                    mizeResponse.getMeta().getStatus().equalsIgnoreCase("SUCCESS")) {

                                CommonUtilities.getInstance().showDialog(getActivity(), null, "Info", "Saved Successfully", "Ok", new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        Bundle bundle = getArguments();
                                        NavigationHandler navigationHandler = NavigationHandler.getInstance();
                                        FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
                                        // After a server save the list opened is
                                        // GalleryImageListFragment, whereas the local save opens
                                        // GalleryImageListFragmentNew.
                                        navigationHandler.navigateToFragment(R.id.gallery_content_frame, getActivity().getSupportFragmentManager(), fragmentTransaction, new GalleryImageListFragment(), bundle);

                                    }
                                });
                            } else {
                                handleFailureData(mizeResponse.getMeta());
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            };
            Bundle bundle = new Bundle();
            bundle.putString("URL", "/contentItem/save");
            bundle.putString("REQUEST_TYPE", "POST");
            String postString = null;
            try {
                // Edit posts contentItemFromEdit with its attachment list reduced to the first
                // attachment carrying the new title, description and modified date; if the
                // retrieve has not filled it yet, no postString is added.
                if (isFromEdit == true && contentItemFromEdit != null && contentItemFromEdit.getId() != null) {
                    if (contentItemFromEdit.getAttachments() != null && contentItemFromEdit.getAttachments().size() > 0) {

                        EntityAttachment entityAttachment = contentItemFromEdit.getAttachments().get(0);
                        entityAttachment.setTitle(et_title.getText().toString());
                        entityAttachment.setDescription(et_description.getText().toString());

                        String modifiedDate = GalleryUtils.getInstance().getDate(getActivity(), DateFormat.getDateInstance().format(new Date()));
                        entityAttachment.setModifiedDate(modifiedDate);
                        entityAttachment.setType("ContentItem");

                        ArrayList<EntityAttachment> arrayList = new ArrayList<EntityAttachment>();
                        arrayList.add(entityAttachment);
                        contentItemFromEdit.setAttachments(arrayList);

                        Gson gson = new Gson();
                        postString = gson.toJson(contentItemFromEdit);
                        bundle.putString("postString", postString);
                    }
                } else {
                    // A new ContentItem wraps the uploaded attachment plus the business entity and
                    // email, read back from the labels filled in onCreateView.
                    ContentItem contentItem = new ContentItem();
                    ArrayList<EntityAttachment> arrayList = new ArrayList<EntityAttachment>();
                    entityAttachment1.setType("ContentItem");
                    arrayList.add(entityAttachment1);
                    contentItem.setAttachments(arrayList);

                    contentItem.setBeTypeCode(txt_img_service_entity_code_value.getText().toString());
                    contentItem.setBeName(txt_img_service_entity_name_value.getText().toString());
                    contentItem.setEmail(txt_img_user_value.getText().toString());

                    Gson gson = new Gson();
                    postString = gson.toJson(contentItem);
                    bundle.putString("postString", postString);


                }
            } catch (Exception e) {
                e.printStackTrace();
            }


            GenericAsyncTask genericAsyncTask = new GenericAsyncTask((AppCompatActivity) getActivity(),
                    bundle, uploadfileListener, false);
            // Runs on the shared pool, and the listener callbacks apply the result to this
            // fragment's views.
            genericAsyncTask.executeOnExecutor(AsyncTaskManager.THREAD_POOL);
        }
    }

    /**
     * Fetches the ContentItem by id from /contentItem/retrieve and fills the form, labels and
     * preview from it, replacing the values taken from the arguments.
     */
    private void retrieveContentItemDetails(String filId) {
        if (filId != null) {
            AsyncTaskListener uploadfileListener = new AsyncTaskListener() {
                @Override
                public void OnTaskStarted() {
                }

                @Override
                public void OnTaskInProgress(int progress) {
                }

                @Override
                public void OnTaskCompleted(MizeResponse mizeResponse) {
                    try {
                        if (mizeResponse != null && mizeResponse.getMeta() != null) {
                            Gson gson = new Gson();
                            if (mizeResponse.getItems() != null && mizeResponse.getItems().size() > 0 ||
                                    mizeResponse.getMeta().getStatus().equalsIgnoreCase("SUCCESS")) {
                                // Only the first item is used; it is turned into JSON and parsed
                                // as a ContentItem, which becomes contentItemFromEdit.
                                String vendorDataJsonString = gson.toJson(mizeResponse.getItems().get(0));
                                contentItemFromEdit = gson.fromJson(vendorDataJsonString, ContentItem.class);
                                if (contentItemFromEdit != null && contentItemFromEdit.getAttachments() != null && contentItemFromEdit.getAttachments().size() > 0) {
                                    EntityAttachment entityAttachment = contentItemFromEdit.getAttachments().get(0);
                                    et_title.setText(entityAttachment.getTitle());
                                    et_description.setText(entityAttachment.getDescription());
                                    txt_img_service_entity_name_value.setText(contentItemFromEdit.getBeName());
                                    txt_img_service_entity_code_value.setText(contentItemFromEdit.getBeTypeCode());
                                    txt_img_user_value.setText(contentItemFromEdit.getEmail());
                                    txt_img_captured_value.setText(entityAttachment.getAttachmentDate());
                                    txt_img_uploaded_value.setText(entityAttachment.getModifiedDate());
                                    txt_img_size_value.setText(entityAttachment.getFileSize());
                                    // isFromEdit is true by now, so setPreview loads the server
                                    // copy of the first attachment.
                                    setPreview();
                                }
                            } else {
                                handleFailureData(mizeResponse.getMeta());
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            };
            Bundle bundle = new Bundle();
            bundle.putString("URL", "/contentItem/retrieve");
            bundle.putString("REQUEST_TYPE", "GET");
            HashMap<String, String> params = new HashMap<>();
            params.put("id", filId);
            GenericAsyncTask genericAsyncTask = new GenericAsyncTask((AppCompatActivity) getActivity(),
                    bundle, params, uploadfileListener, false);
            genericAsyncTask.executeOnExecutor(AsyncTaskManager.THREAD_POOL);
        }
    }

}

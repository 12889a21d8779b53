/*
 * Picks, captures, optionally edits and forwards media attachments through a single shared
 * GalleryUtils instance, and also reports device storage and manages the locally cached gallery
 * data. A chooser dialog or a screenshot starts an activity for a result. The returned Intent is
 * then fed to uploadImageDetails, or to imageEditResultCall for edited images. Eligible images
 * first go through EditImageActivity with request code 1099, or 1089 for service screenshots.
 * Anything else is fetched by AttachmentManager and handed to uploadAttachment, which opens the
 * gallery details screen. Mutable fields such as containerId and isLimitReached live on the
 * singleton, so every caller shares them.
 */
package com.selvimex.androidutils;

import android.app.Activity;
import android.app.Dialog;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.StatFs;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.gun0912.tedpicker.ImagePickerActivity;
import com.selvimex.CommonUtilities;
import com.selvimex.Constants;
import com.selvimex.androidutils.FileManager.FileUtils;
import com.selvimex.androidutils.attachments.AttachmentDetails;
import com.selvimex.androidutils.attachments.AttachmentListener;
import com.selvimex.androidutils.attachments.AttachmentManager;
import com.selvimex.androidutils.gallery.GalleryImagesActivty;
import com.selvimex.androidutils.gallery.ScreenShotCapture;
import com.selvimex.androidutils.networkconnection.ConnectionManager;
import com.selvimex.bitmapmanager.BitmapManager;
import com.selvimex.domain.common.EntityAttachment;
import com.selvimex.privileges.cc_privileges.AccessControlManager;
import com.xinlan.imageeditlibrary.editimage.EditImageActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/**
 * Implements Constants only to inherit its constants. All state lives on the single eager instance
 * below, so concurrent flows overwrite each other's fields.
 */
public class GalleryUtils implements Constants {

    Activity activityInstance = null;
    private BitmapManager bitmapManager;
    int countAttachment = 0;
    int clipDataCount = 0;
    boolean isMultipleAttachmentSelected = false;
    /**
     * Set by an asynchronous fetch callback when a file hits the size limit, and checked after
     * each iteration of the multi-select loop in uploadImageDetails.
     */
    boolean isLimitReached = false;
    boolean isMaxCountErrorShown = false;
    /**
     * Created when the class loads, so getInstance never returns null and needs no
     * synchronization.
     */
    private static GalleryUtils ourInstance = new GalleryUtils();
    /**
     * Overwritten on every uploadImageDetails call with the caller's container id.
     */
    int containerId = 0;
    /**
     * Holders filled by other code through the setters further down, so screenshot code can reach
     * the current screen and service.
     */
    public AppCompatActivity currentVisibleActivity;
    public Intent intentSSService;
    public Service screenShotService;

    private GalleryUtils() {
    }

    /**
     * Every caller gets the same object, so field values persist between attachment flows.
     */
    public static GalleryUtils getInstance() {
        return ourInstance;
    }

    /**
     * Decides from the formatted free-space string of getAvailableInternalMemorySize. It returns
     * true when the string ends in "MB" with a value of 100 or less, or when it is in "KB" (below
     * 1 MB). For example, "5,120MB" parses to 5120 and gives false, while "87MB" gives true.
     * Anything of a GB or more is still reported in MB by formatSize, so the MB branch covers
     * every large value.
     */
    public boolean showMemoryWarnDialog() {
        boolean show = false;
        String availMemory = getAvailableInternalMemorySize();
        if (availMemory != null && !availMemory.isEmpty()) {
            if (availMemory.contains("MB")) {
                // Removing both the suffix and the thousands separators is needed before parseInt.
                // "1,024MB" would otherwise throw NumberFormatException.
                int memval = Integer.parseInt(availMemory.replace("MB", "").replace(",", ""));
                if (memval <= 100) {
                    show = true;
                }
            } else if (availMemory.contains("KB")) {
                show = true;
            }
        }
        return show;
    }

    /**
     * @Method used to show dialog
     */
    public void showCameraOptionsDialog(final Activity context, final Fragment fragment) {
        // With low storage only an information dialog appears and no picker is offered, so no
        // activity for a result is started.
        if (showMemoryWarnDialog()) {
            CommonUtilities mizeDialogs = CommonUtilities.getInstance();
            mizeDialogs.showDialog(context, null, context.getResources().getString(R.string.space_warning_title),
                    context.getResources().getString(R.string.space_warning1) + context.getResources().getString(R.string.space_warning2),
                    "Ok", null);


        } else {
            // Uses the same layout as showAttachmentOptionsDialog. Options that belong only to
            // that dialog keep the visibility the layout gives them.
            final Dialog dialog = new Dialog(context);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(true);
            dialog.setContentView(R.layout.gallery_camera_options_layout);

            TextView txtChooseSource = (TextView) dialog.findViewById(R.id.text_choose_source);

            final TextView txtCamera = (TextView) dialog.findViewById(R.id.text_take_photo);

            final TextView txtVideos = (TextView) dialog.findViewById(R.id.text_capture_video);

            final TextView txtUploadDocument = (TextView) dialog.findViewById(R.id.text_upload_document);

            final TextView txtTakeScreenShot = (TextView) dialog.findViewById(R.id.text_take_screen_shot);
            // The screenshot row is hidden, so its listener below can fire only if this visibility
            // is changed.
            txtTakeScreenShot.setVisibility(View.GONE);

            txtCamera.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Request code 0 is passed, and goToPickPhoto forwards it unchanged because
                    // only -1 is remapped. Results here always come back with code 0.
                    goToPickPhoto(context, 0, 0, fragment);
                    dialog.dismiss();
                }
            });

            txtVideos.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Request type 1 is the video-capture row, and type 2 below is the document
                    // upload row. AttachmentManager builds the matching chooser Intent for each.
                    goToPickPhoto(context, 1, 0, fragment);
                    dialog.dismiss();
                }
            });

            txtUploadDocument.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    goToPickPhoto(context, 2, 0, fragment);
                    dialog.dismiss();
                }
            });

            txtTakeScreenShot.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    takeScreenshot(context, fragment);
                    dialog.dismiss();
                }
            });

            dialog.show();
        }
    }

    /**
     * @param requestCode
     * @Method used to show dialog
     */
    public void showAttachmentOptionsDialog(final Activity context, final int requestCode, final Fragment fragment) {
        // Same low-storage guard as showCameraOptionsDialog: no picker opens when the warning is
        // shown.
        if (showMemoryWarnDialog()) {
            CommonUtilities mizeDialogs = CommonUtilities.getInstance();
            mizeDialogs.showDialog(context, null, context.getResources().getString(R.string.space_warning_title),
                    context.getResources().getString(R.string.space_warning1) + context.getResources().getString(R.string.space_warning2),
                    "Ok", null);


        } else {
            final Dialog dialog = new Dialog(context);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(true);
            dialog.setContentView(R.layout.gallery_camera_options_layout);

            TextView txtChooseSource = (TextView) dialog.findViewById(R.id.text_choose_source);

            final TextView txtCamera = (TextView) dialog.findViewById(R.id.text_take_photo);

            final TextView txtMediaGallery = (TextView) dialog.findViewById(R.id.text_media_gallery);

            final TextView txtPhotoLibrary = (TextView) dialog.findViewById(R.id.text_photo_library);

            final TextView txtMultipleCapture = (TextView) dialog.findViewById(R.id.text_multiple_capture);

            final TextView txtVideos1 = (TextView) dialog.findViewById(R.id.text_videos);

            View view1 = dialog.findViewById(R.id.view1);
            View view2 = dialog.findViewById(R.id.view2);
            View view3 = dialog.findViewById(R.id.view3);
            View view4 = dialog.findViewById(R.id.view4);
            View view6 = dialog.findViewById(R.id.view6);

            final TextView txtVideos = (TextView) dialog.findViewById(R.id.text_capture_video);

            final TextView txtUploadDocument = (TextView) dialog.findViewById(R.id.text_upload_document);

            final TextView txtTakeScreenShot = (TextView) dialog.findViewById(R.id.text_take_screen_shot);

            // The visibility calls run in order, so the requestCode check below can override the
            // defaults set just before it.
            txtTakeScreenShot.setVisibility(View.GONE);
            view4.setVisibility(View.GONE);

            txtMediaGallery.setVisibility(View.VISIBLE);
            txtPhotoLibrary.setVisibility(View.VISIBLE);
            txtVideos1.setVisibility(View.VISIBLE);
            view1.setVisibility(View.VISIBLE);
            view2.setVisibility(View.VISIBLE);
            view3.setVisibility(View.VISIBLE);

            // Request code 5588 swaps the in-app media gallery row for the multiple-capture row
            // and its divider.
            if (requestCode == 5588) {
                txtMediaGallery.setVisibility(View.GONE);
                txtTakeScreenShot.setVisibility(View.GONE);
                txtMultipleCapture.setVisibility(View.VISIBLE);
                view6.setVisibility(View.VISIBLE);
            }

            // Opens the in-app gallery in list mode, marked as coming from an attachment flow.
            // Starting through the fragment sends the result to the fragment's onActivityResult
            // instead of the activity's. A requestCode of -1 is replaced by 0 in both cases.
            txtMediaGallery.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    Bundle bundle = new Bundle();
                    bundle.putString("GALLERY_KEY_SCREEN", "GALLERY_LIST_SCREEN");
                    bundle.putString("GALLERY_IS_FROM_ATTACH", "true");
                    Intent in = new Intent(context, GalleryImagesActivty.class);
                    in.putExtras(bundle);
                    if(fragment != null){
                        if(requestCode != -1){
                            fragment.startActivityForResult(in, requestCode);
                        }else{
                            fragment.startActivityForResult(in, 0);
                        }
                    }else{
                        if(requestCode != -1){
                            context.startActivityForResult(in, requestCode);
                        }else{
                            context.startActivityForResult(in, 0);
                        }
                    }


                    dialog.dismiss();
                }
            });

            // Unlike the other rows, the requestCode is passed as is, with no -1 remapping.
            txtMultipleCapture.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Passing the fragment's activity as the Intent context keeps the picker tied
                    // to the fragment's host.
                    if (fragment != null) {
                        Intent intent = new Intent(fragment.getActivity(), ImagePickerActivity.class);
                        fragment.startActivityForResult(intent, requestCode);
                    } else {
                        Intent intent = new Intent(context, ImagePickerActivity.class);
                        context.startActivityForResult(intent, requestCode);
                    }

                    dialog.dismiss();
                }
            });

            // The camera, video capture, document, photo library and videos rows differ only by
            // request type: 0, 1, 2, 4 and 5.
            txtCamera.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    goToPickPhoto(context, 0, requestCode, fragment);

                    dialog.dismiss();

                }
            });

            txtVideos.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    goToPickPhoto(context, 1, requestCode, fragment);

                    dialog.dismiss();
                }
            });

            txtUploadDocument.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    goToPickPhoto(context, 2, requestCode, fragment);
                    dialog.dismiss();
                }
            });

            txtPhotoLibrary.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Type 4 is the photo library row. Type 3 is not used by this dialog.
                    goToPickPhoto(context, 4, requestCode, fragment);

                    dialog.dismiss();
                }
            });


            txtVideos1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    goToPickPhoto(context, 5, requestCode, fragment);

                    dialog.dismiss();
                }
            });

            txtTakeScreenShot.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    takeScreenshot(context, fragment);
                    dialog.dismiss();
                }
            });

            dialog.show();
        }

    }


    /**
     * Method used to call a file chooser intent
     *
     * @param context
     */
    private void goToPickPhoto(final Activity context, int requestType, int reqCode) {
        // Activity-only form of the overload below. A reqCode of -1 is turned into 0 both for
        // building the chooser and for the result code, so callers never receive -1.
        if (reqCode != -1)
            context.startActivityForResult(AttachmentManager.getInstance().getAttachmentChooserIntent(context, requestType, reqCode), reqCode);
        else
            context.startActivityForResult(AttachmentManager.getInstance().getAttachmentChooserIntent(context, requestType, 0), 0);
    }

    /**
     * When a fragment is given it starts the chooser, so the result is delivered to that fragment.
     * The Intent is still built with the activity as its context.
     */
    private void goToPickPhoto(final Activity context, int requestType, int reqCode, final Fragment fragment) {
        if (fragment != null) {
            if (reqCode != -1)
                fragment.startActivityForResult(AttachmentManager.getInstance().getAttachmentChooserIntent(context, requestType, reqCode), reqCode);
            else
                fragment.startActivityForResult(AttachmentManager.getInstance().getAttachmentChooserIntent(context, requestType, 0), 0);
        } else {
            if (reqCode != -1)
                context.startActivityForResult(AttachmentManager.getInstance().getAttachmentChooserIntent(context, requestType, reqCode), reqCode);
            else
                context.startActivityForResult(AttachmentManager.getInstance().getAttachmentChooserIntent(context, requestType, 0), 0);
        }
    }

    /**
     * Captures the activity's root view into a JPEG and then either opens the annotation editor
     * (result code 1099) or forwards the image directly. The catch for Throwable also covers
     * OutOfMemoryError from creating the full-screen bitmap. In that case nothing is shown to the
     * user.
     */
    public void takeScreenshot(Activity activity, Fragment fragment) {
        try {
            // A yyyyMMddHHmmss stamp makes each file name unique per second and sortable by time.
            String dateTime = new SimpleDateFormat("yyyyMMddHHmmss").format(new java.util.Date());
            String fileName = "img_" + dateTime + ".jpeg";

            FileOutputStream fos = null;
            File file = null;


            // The file is created before the URI is built, because FileProvider needs an existing
            // path inside its configured roots.
            file = FileUtils.createImageFile(activity, fileName);

            Uri imageuri = null;
            // Above API 23 a content URI from the "<package>.provider" authority is used. On older
            // versions a plain file URI is used. The same URI later goes to the editor or to
            // fetchAttachment.
            if (Build.VERSION.SDK_INT > 23) {
                imageuri = FileProvider.getUriForFile(activity, activity.getPackageName() + ".provider", file);
            } else {
                imageuri = Uri.fromFile(file);
            }

            // create bitmap screen capture
            View v1 = activity.getWindow().getDecorView().getRootView();
            // The drawing cache must be on for getDrawingCache to return the rendered view. The
            // bitmap is copied before the cache is turned off, because turning it off releases the
            // cached bitmap.
            v1.setDrawingCacheEnabled(true);
            Bitmap bitmap = Bitmap.createBitmap(v1.getDrawingCache());
            v1.setDrawingCacheEnabled(false);

            // The JPEG is written at quality 100 before the file.exists check below, so that check
            // confirms the write produced a file.
            fos = new FileOutputStream(file);

            if (fos != null) {
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
                fos.flush();
                fos.close();
            }


            if (file != null && file.exists()) {
                // Whether the annotation feature is granted decides between the editor and direct
                // forwarding.
                boolean isphotoEdit = AccessControlManager.getInstance().isFeatureIncluded(activity, "FEATURE_IMAGE_ANNOTATION");

                try {
                    if(isphotoEdit) {
                        Uri destinationUri = Uri.fromFile(FileUtils.createImageFile(activity));

                        startEditImageActivity(activity, imageuri.toString(), destinationUri.toString(), 1099, fragment);
                    }else{
                        fetchAttachment(activity,imageuri);
                    }
                } catch (Exception e) {
                    // If preparing or launching the editor throws, the screenshot is still
                    // forwarded without editing.
                    fetchAttachment(activity,imageuri);

                }
            }

        } catch (Throwable e) {
            // Several error may come out with file handling or OOM
            e.printStackTrace();
        }
    }

    private void openScreenshot(Activity activity, File file) {
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        Uri uri = Uri.fromFile(file);
        intent.setDataAndType(uri, "image/*");
        activity.startActivity(intent);
    }

    /**
     * Handles the result of a picker or camera. Clip data (multi-select) wins over a single data
     * URI. An Intent with neither falls back to the files AttachmentManager prepared for camera
     * capture: the photo first, then the video. Each fetch completes asynchronously through an
     * AttachmentListener.
     */
    public void uploadImageDetails(final Activity context, Intent data, int containerId) {
        this.containerId = containerId;
        // Reset on each call, so a limit hit in an earlier selection does not stop this one.
        isLimitReached = false;
        // This feature check runs once and is reused by every branch below.
        boolean isphotoEdit = AccessControlManager.getInstance().isFeatureIncluded(context, "FEATURE_IMAGE_ANNOTATION");

        // A null Intent and an Intent with no payload both go to the camera-capture branch at the
        // bottom.
        if (data != null && data.getData() != null || data != null && data.getClipData() != null) {
            // An empty ClipData with a data URI falls through to the single-URI branch.
            if (data.getClipData() != null && data.getClipData().getItemCount() > 0) {
                for (int i = 0; i < data.getClipData().getItemCount(); i++) {
                    String ext = FileUtils.getFileExtension(context, data.getClipData().getItemAt(0).getUri());
                    // The editor is used only when exactly one item is selected, it is an image
                    // (png, jpg, jpeg, gif or bmp) and annotation is enabled. Larger selections
                    // are uploaded unedited.
                    if (data.getClipData().getItemCount() == 1 && ext != null && isphotoEdit
                            && (ext.equalsIgnoreCase("png")
                            || ext.equalsIgnoreCase("jpg")
                            || ext.equalsIgnoreCase("jpeg")
                            || ext.equalsIgnoreCase("gif")
                            || ext.equalsIgnoreCase("bmp"))) {
                        File file = FileUtils.getFile(context, data.getClipData().getItemAt(0).getUri());
                        // Passes a file URI when FileUtils resolves a local file, otherwise the
                        // original content URI. The edited output goes to a new image file and
                        // returns with request code 1099.
                        startEditImageActivity(context, file == null ? data.getClipData().getItemAt(0).getUri().toString() : Uri.fromFile(file).toString(), Uri.fromFile(FileUtils.createImageFile(context)).toString(), 1099);
                    } else {
                        AttachmentManager.getInstance().fetchAttachment(context, data.getClipData().getItemAt(i).getUri(), new AttachmentListener() {
                            @Override
                            public void onAttachmentFetchingCompleted(AttachmentDetails details) {
                                countAttachment++;

                                // A size of 50 or more, in the units AttachmentDetails reports,
                                // shows a warning instead of uploading.
                                if (details.getFileSize() < 50) {
                                    uploadAttachment(context, details.getFile_path(), details.getBytes(), details.getFileName(), details.getFileExtension());

                                } else {

                                    Utils.getInstance().showAttachmentSizeWarning(context, details.getFileSize());

                                    // isLimitReached is cleared at the start of each
                                    // uploadImageDetails call, so once an oversized file is seen,
                                    // the rest of this multi-select loop stops. The callback may
                                    // also run after the loop has already checked the flag.
                                    isLimitReached = true;

                                }

                            }

                            @Override
                            public void onAttachmentFetchingStarted() {

                            }
                        });
                    }
                    // This check runs right after each fetch is started, so it can stop the loop
                    // only if an earlier callback has already set the flag.
                    if (isLimitReached)
                        break;
                }

            } else if (data.getData() != null) {

                try {
                    // The same image-extension test as the multi-select branch decides between the
                    // editor and a direct fetch.
                    String ext = FileUtils.getFileExtension(context, data.getData());
                    if (isphotoEdit && ext != null
                            && (ext.equalsIgnoreCase("png")
                            || ext.equalsIgnoreCase("jpg")
                            || ext.equalsIgnoreCase("jpeg")
                            || ext.equalsIgnoreCase("gif")
                            || ext.equalsIgnoreCase("bmp"))) {

                        File file = FileUtils.getFile(context, data.getData());
                        startEditImageActivity(context, file == null ? data.getData().toString() : Uri.fromFile(file).toString(), Uri.fromFile(FileUtils.createImageFile(context)).toString(), 1099);

                    } else {
                        AttachmentManager.getInstance().fetchAttachment(context, data, new AttachmentListener() {
                            @Override
                            public void onAttachmentFetchingStarted() {
                            }

                            @Override
                            public void onAttachmentFetchingCompleted(AttachmentDetails details) {

                                // Connectivity is checked here before the size check.
                                // uploadAttachment checks again, so when offline it does nothing
                                // without a message.
                                if (ConnectionManager.getInstance().isInternetAvailable(context)) {

                                    if (details.getFileSize() < 50) {
                                        uploadAttachment(context, details.getFile_path(), details.getBytes(), details.getFileName(), details.getFileExtension());
                                    } else {

                                        Utils.getInstance().showAttachmentSizeWarning(context, details.getFileSize());
                                    }

                                } else {
                                    Toast.makeText(context, "No Internet Connection", Toast.LENGTH_SHORT).show();
                                }
                            }
                        });
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        } else {
            // Camera-capture path: AttachmentManager keeps the files it created for capture, and a
            // photo file takes priority over a video file.
            if (AttachmentManager.getInstance().getImageFile() != null
                    && AttachmentManager.getInstance().getImageFile().exists()) {

                try {
                    // If building the editor launch throws, the catch below forwards the captured
                    // photo unedited.
                    if (isphotoEdit) {

                        String imageUri = AttachmentManager.getInstance().getMakePhotoUri().toString();

                        Uri destinationUri = Uri.fromFile(FileUtils.createImageFile(context));

                        startEditImageActivity(context, imageUri, destinationUri.toString(), 1099);
                    } else {
                        fetchAttachment(context, AttachmentManager.getInstance().getMakePhotoUri());
                    }
                } catch (Exception e) {
                    fetchAttachment(context, AttachmentManager.getInstance().getMakePhotoUri());

                }


            } else if (AttachmentManager.getInstance().getVideoFile() != null
                    && AttachmentManager.getInstance().getVideoFile().exists()) {
                // Videos never go through the editor and are fetched from their file URI.
                fetchAttachment(context, Uri.fromFile(AttachmentManager.getInstance().getVideoFile()));
            }
        }

    }


    /**
     * Activity-only editor launch. An empty source path shows a toast and returns without starting
     * anything.
     */
    private void startEditImageActivity(final Activity context, String imagePath, String destinationPath, int requestCode) {

        if (TextUtils.isEmpty(imagePath)) {
            Toast.makeText(context, R.string.no_choose, Toast.LENGTH_SHORT).show();
            return;
        }
        // Both "file_path" and "intent_uri" carry the source, and "extra_output" names the
        // destination. imageEditResultCall later reads "extra_output" from the result Intent.
        Intent intent = new Intent(context, EditImageActivity.class);
        intent.putExtra("file_path", imagePath);
        intent.putExtra("extra_output", destinationPath);
        intent.putExtra("intent_uri", imagePath);
        context.startActivityForResult(intent, requestCode);
    }


    /**
     * Same as the overload above, but routes the result to the fragment when one is given.
     */
    private void startEditImageActivity(final Activity context, String imagePath, String destinationPath, int requestCode, Fragment fragment) {

        if (TextUtils.isEmpty(imagePath)) {
            Toast.makeText(context, R.string.no_choose, Toast.LENGTH_SHORT).show();
            return;
        }
        Intent intent = new Intent(context, EditImageActivity.class);
        intent.putExtra("file_path", imagePath);
        intent.putExtra("extra_output", destinationPath);
        intent.putExtra("intent_uri", imagePath);
        if (fragment != null) {
            fragment.startActivityForResult(intent, requestCode);
        } else {
            context.startActivityForResult(intent, requestCode);
        }
    }


    /**
     * Shared tail of the unedited paths: fetch the URI asynchronously, then either upload it or
     * show the size warning. Unlike the single-URI branch of uploadImageDetails, it checks no
     * connectivity before uploadAttachment.
     */
    private void fetchAttachment(final Activity context, Uri data) {

        AttachmentManager.getInstance().fetchAttachment(context, data, new AttachmentListener() {
            @Override
            public void onAttachmentFetchingStarted() {

            }

            @Override
            public void onAttachmentFetchingCompleted(AttachmentDetails details) {
                // The same size limit of 50 is used in every fetch callback in this class.
                if (details.getFileSize() < 50) {
                    uploadAttachment(context, details.getFile_path(), details.getBytes(), details.getFileName(), details.getFileExtension());
                } else {
                    Utils.getInstance().showAttachmentSizeWarning(context, details.getFileSize());
                }
            }
        });

    }

    /**
     * Opens the gallery details screen for a fetched attachment. Only filePath goes into its
     * extras, under "extra_output", and the name is printed to standard output.
     */
    private void uploadAttachment(Activity context, String filePath, byte[] bytes, String fileName, String fileExtension) {

        System.out.println("attach...filename === " + fileName);


        // A new BitmapManager replaces the field's previous value on each call.
        bitmapManager = new BitmapManager(context);
        // When offline nothing happens here and no message is shown. Some callers show a toast
        // before reaching this.
        if (ConnectionManager.getInstance().isInternetAvailable(context)) {

            // "GALLERY_DETAILS_SCREEN" selects the details mode of GalleryImagesActivty, while the
            // dialog's gallery row uses "GALLERY_LIST_SCREEN".
            Bundle bundle = new Bundle();
            bundle.putString("extra_output", filePath);
            bundle.putString("GALLERY_KEY_SCREEN", "GALLERY_DETAILS_SCREEN");
            Intent intnt = new Intent(context, GalleryImagesActivty.class);
            intnt.putExtras(bundle);
            context.startActivity(intnt);
        }
    }


    /**
     * Second half of the edit flow, called with the editor's result Intent. It reads the
     * destination path that startEditImageActivity put in "extra_output", then fetches and uploads
     * it like any other attachment. A null Intent or a missing extra does nothing.
     */
    public void imageEditResultCall(Activity context, Intent data) {

        if (data != null && data.getStringExtra("extra_output") != null) {
            AttachmentManager.getInstance().fetchAttachment(context, Uri.parse(data.getStringExtra("extra_output")), new AttachmentListener() {
                @Override
                public void onAttachmentFetchingCompleted(AttachmentDetails details) {
                    if (details.getFileSize() < 50) {
                        uploadAttachment(context, details.getFile_path(), details.getBytes(), details.getFileName(), details.getFileExtension());
                    } else {
                        Utils.getInstance().showAttachmentSizeWarning(context, details.getFileSize());
                    }
                }

                @Override
                public void onAttachmentFetchingStarted() {

                }
            });
        }

    }


    /**
     * Converts the MB string from getAvailableInternalMemorySize to GB with two decimals, for
     * example "5,120MB" becomes 5120 / 1024 = "5.00". KB and plain byte strings are returned
     * unconverted, with their own suffix.
     */
    public String getAvailableMemoryInGB() {
        String availMemory = getAvailableInternalMemorySize();
        String memory = "";

        if (availMemory != null && availMemory.contains("MB")) {
            // Separators must be stripped first, or parseFloat fails on "1,024".
            Float availMem = Float.parseFloat(availMemory.replace("MB", "").replace(",", ""));
            Float memoryInGB = availMem / 1024;
            memory = String.format("%.2f", memoryInGB);
        } else {
            memory = availMemory;
        }
        return memory;
    }

    /**
     * Same conversion as getAvailableMemoryInGB, applied to total capacity rather than free space.
     */
    public String getTotalMemoryInGB() {
        String availMemory = getTotalInternalMemorySize();
        String memory = "";
        if (availMemory != null && availMemory.contains("MB")) {
            Float availMem = Float.parseFloat(availMemory.replace("MB", "").replace(",", ""));
            Float memoryInGB = availMem / 1024;
            memory = String.format("%.2f", memoryInGB);
        } else {
            memory = availMemory;
        }
        return memory;
    }

    /**
     * Free space on the data partition is the available block count times the block size, for
     * example 1,310,720 blocks × 4096 bytes = 5,368,709,120 bytes, which becomes "5,120MB".
     */
    public String getAvailableInternalMemorySize() {
        File path = Environment.getDataDirectory();
        StatFs stat = new StatFs(path.getPath());
        long blockSize = stat.getBlockSizeLong();
        long availableBlocks = stat.getAvailableBlocksLong();
        // The long product stays in range for any real partition, and formatSize turns it into the
        // string that the other memory methods parse.
        return formatSize(availableBlocks * blockSize);
    }

    public String getTotalInternalMemorySize() {
        File path = Environment.getDataDirectory();
        StatFs stat = new StatFs(path.getPath());
        long blockSize = stat.getBlockSizeLong();
        long totalBlocks = stat.getBlockCountLong();
        return formatSize(totalBlocks * blockSize);
    }

    /**
     * Scales bytes down to KB, then MB, at most twice, so there is no GB unit: 64 GiB comes out as
     * "65,536MB". Below 1024 the number is returned with no suffix.
     */
    public String formatSize(long size) {
        String suffix = null;

        // Integer division drops remainders, so 1,572,864 bytes becomes 1536 KB and then 1 MB, not
        // 1.5.
        if (size >= 1024) {
            suffix = "KB";
            size /= 1024;
            if (size >= 1024) {
                suffix = "MB";
                size /= 1024;
            }
        }

        StringBuilder resultBuffer = new StringBuilder(Long.toString(size));

        // Inserts commas every three digits from the right: "65536" gets a comma at offset 2 to
        // give "65,536", and the loop stops when the offset is no longer positive.
        int commaOffset = resultBuffer.length() - 3;
        while (commaOffset > 0) {
            resultBuffer.insert(commaOffset, ',');
            commaOffset -= 3;
        }

        // The suffix goes straight after the digits with no space, which the callers rely on when
        // they strip "MB".
        if (suffix != null) resultBuffer.append(suffix);
        return resultBuffer.toString();
    }

    /**
     * Returns the current time in the user's default date-time format, taken from CommonUtilities.
     * An empty string is returned when selectedDate is null or empty, and also if formatting
     * throws.
     */
    public String getDate(Activity context, String selectedDate) {
        String sCreated = "";
        DateFormat dateFormat = CommonUtilities.getInstance().getDefaultDateTimeFormatOfUser(context);
        // The content of selectedDate does not affect the output; it only gates whether a value is
        // produced.
        if (selectedDate != null && !selectedDate.isEmpty()) {
            try {
                sCreated =dateFormat.format(new Date());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return sCreated;
    }

    /**
     * Finds the VERSION_CODES constant whose value equals the running SDK level and returns its
     * name. It returns an empty string when no constant matches.
     */
    public String getAndroidVersionName() {
        String version = "";
        // getFields lists fields in no guaranteed order, and the loop keeps the last match. If
        // several constants share a value, which name wins is not fixed.
        Field[] fields = Build.VERSION_CODES.class.getFields();
        for (Field field : fields) {
            String fieldName = field.getName();
            int fieldValue = -1;
            try {
                fieldValue = field.getInt(Build.VERSION_CODES.class);
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
            // If getInt throws, fieldValue stays -1, which no SDK level equals, so that field is
            // skipped.
            if (fieldValue == Build.VERSION.SDK_INT) {
                version = fieldName;
            }
        }
        return version;
    }

    /**
     * Encodes through CommonUtilities, then writes each space as %20. The pattern has no regex
     * metacharacters, so replaceAll acts as a literal replace.
     */
    public String getSpacesReplacedFileName(String fileName) {

        return CommonUtilities.getInstance().getEncodedFileName(fileName).replaceAll(" ", "%20");
    }

    /**
     * Inverse direction of getSpacesReplacedFileName: after encoding, each %20 is turned back into
     * a space.
     */
    public String getSpacesConvertedFileName(String fileName) {

        return CommonUtilities.getInstance().getEncodedFileName(fileName).replaceAll("%20", " ");

    }

    /**
     * Removes from the JSON list cached under "GALLERY_IMG_LIST_DETAILS" in "USER_PREF" the first
     * entry whose entityId matches, ignoring case. For example, with ids "A", "b", "C" and
     * entityId "B", only the second is removed. The list is then written back synchronously with
     * commit.
     */
    public void deleteAttachmentFromShared(Activity activity, String entityId) {
        SharedPreferences prefs = activity.getSharedPreferences("USER_PREF", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        List<EntityAttachment> gallery_list = null;
        // A missing key yields null, and that case, like an empty string, leaves the preferences
        // untouched.
        String galleryListStr = prefs.getString("GALLERY_IMG_LIST_DETAILS", null);
        if (galleryListStr != null && !galleryListStr.isEmpty()) {
            // Strings of length one are skipped; valid JSON for a list needs at least "[]".
            if (galleryListStr.length() > 1) {
                Gson gson = new Gson();
                java.lang.reflect.Type listType = new TypeToken<List<EntityAttachment>>() {
                }.getType();
                gallery_list = gson.fromJson(galleryListStr, listType);
                // The break after remove matters: removing shifts later items down, and stopping
                // avoids skipping or deleting further entries.
                for (int i = 0; i < gallery_list.size(); i++) {
                    EntityAttachment entityAttachment = gallery_list.get(i);
                    if (entityAttachment != null && entityAttachment.getEntityId() != null && !entityAttachment.getEntityId().isEmpty()) {
                        // Entries with a null or empty entityId are never matched, and a null or
                        // empty argument matches nothing.
                        if (entityId != null && !entityId.isEmpty() && entityId.equalsIgnoreCase(entityAttachment.getEntityId())) {
                            gallery_list.remove(i);
                            break;
                        }
                    }

                }


                // The list is written back even when nothing matched, which re-serializes the
                // stored JSON through Gson.
                editor.putString("GALLERY_IMG_LIST_DETAILS", new Gson().toJson(gallery_list));
                editor.commit();

            }
        }
    }


    public void deleteAttachmentFromShared(Activity activity, File[] listFiles) {

    }

    public void launchGallaryDetailsFrag(Activity context, Intent data) {
    }

    public AppCompatActivity getCurrentVisibleActivity() {
        return currentVisibleActivity;
    }

    public void setCurrentVisibleActivity(AppCompatActivity currentVisibleActivity) {
        this.currentVisibleActivity = currentVisibleActivity;
    }

    public Intent getIntentSSService() {
        return intentSSService;
    }

    public void setIntentSSService(Intent intentSSService) {
        this.intentSSService = intentSSService;
    }

    public Service getScreenShotService() {
        return screenShotService;
    }

    public void setScreenShotService(Service screenShotService) {
        this.screenShotService = screenShotService;
    }

    /**
     * Like takeScreenshot, but the bitmap comes from ScreenShotCapture rather than the decor
     * view's drawing cache. The file is named "file_<stamp>.jpg", and the editor result uses
     * request code 1089, so callers can tell the two sources apart.
     */
    public void takeScreenshotFromService(final AppCompatActivity activity, Fragment fragment) {

        try {
            // The same second-resolution stamp as takeScreenshot, with a different prefix and
            // extension.
            String dateTime = new SimpleDateFormat("yyyyMMddHHmmss").format(new java.util.Date());
            String fileName = "file_" + dateTime + ".jpg";

            File file = FileUtils.createImageFile(activity, fileName);

            Uri imageuri = null;
            if (Build.VERSION.SDK_INT > 23) {
                imageuri = FileProvider.getUriForFile(activity, activity.getPackageName() + ".provider", file);
            } else {
                imageuri = Uri.fromFile(file);
            }

            // The bitmap is compressed to a JPEG at quality 100 and then recycled, freeing its
            // pixel memory before the editor or fetch begins.
            Bitmap b = ScreenShotCapture.takeScreenshot(activity);

            FileOutputStream fos = new FileOutputStream(file);
            b.compress(Bitmap.CompressFormat.JPEG, 100, fos);
            fos.flush();
            fos.close();
            // Recycling happens after the stream is closed, because compress must finish reading
            // the pixels first.
            if (b != null) {
                b.recycle();
            }

            if (file != null && file.exists()) {

                // As in takeScreenshot, the annotation feature decides between the editor and
                // direct forwarding, and a failure to launch the editor falls back to fetching.
                boolean isphotoEdit = AccessControlManager.getInstance().isFeatureIncluded(activity, "FEATURE_IMAGE_ANNOTATION");

                try {
                    if(isphotoEdit) {
                        Uri destinationUri = Uri.fromFile(FileUtils.createImageFile(activity));

                        // The editor receives the FileProvider or file URI built above, and its
                        // output goes to a new image file.
                        startEditImageActivity(activity, imageuri.toString(), destinationUri.toString(), 1089, fragment);
                    }else {
                        fetchAttachment(activity, imageuri);
                    }
                } catch (Exception e) {
                    fetchAttachment(activity, imageuri);
                }
            }


        } catch (Throwable e) {
            // Several error may come out with file handling or OOM
            e.printStackTrace();
        }
    }

    /**
     * Clears everything under files/mizedir/gallery and then removes the gallery folder itself.
     * The folders are created first if missing, so the folder always exists when it is listed
     * below.
     */
    public void deleteAllGalleryFiles(Context  context) {
        File directoryPath = new File(context.getFilesDir(), "mizedir");
        // Creating missing folders ensures listFiles runs on an existing directory and returns an
        // array rather than null.
        if (!directoryPath.exists()) {
            directoryPath.mkdirs();
        }
        File subFolder = new File(directoryPath, "gallery");
        if (!subFolder.exists()) {
            subFolder.mkdirs();
        }

        File directory = new File(subFolder.getPath());
        // Each top-level entry is removed with deleteRecursive, so nested folders are emptied
        // before they are deleted.
        if (directory.listFiles().length != 0 && directory.isDirectory()) {
            File[] allContents = directory.listFiles();
            for (File file : allContents) {
                deleteRecursive(file);
            }
        }
        // Deleting the now-empty gallery folder removes it; a later call recreates it through the
        // mkdirs above.
        directory.delete();

    }

    /**
     * Depth-first delete: children go before their parent, because File.delete fails on a
     * non-empty directory.
     */
    public void deleteRecursive(File file) {
        if (file.isDirectory()) {
            for (File child : file.listFiles())
                deleteRecursive(child);
        }
        // Runs for both files and directories once their contents are gone. The boolean result is
        // ignored, so failures pass without notice.
        file.delete();
    }
}

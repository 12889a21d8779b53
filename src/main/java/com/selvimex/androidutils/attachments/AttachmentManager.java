/*
 * Builds chooser Intents that let the user pick or capture an image, video, audio or other file,
 * or a spreadsheet, and turns the chosen result into AttachmentDetails on a background AsyncTask.
 * The chooser builders store the capture file name, photo Uri, video file and video Uri in
 * instance fields. AttachmentAsyncTask later reads those same fields to decide whether the result
 * came from the camera or from a picker. The expected order is to build a chooser, launch it, then
 * pass its result to fetchAttachment on this same singleton, with no other chooser built in
 * between. downloadAttachment separately fetches a remote file with DownloadAttachmentAsyncTask
 * and writes it to storage through BitmapManager.
 */
package com.selvimex.androidutils.attachments;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;

import androidx.core.content.FileProvider;

import com.selvimex.Constants;
import com.selvimex.androidutils.FileManager.FileUtils;
import com.selvimex.bitmapmanager.BitmapManager;
import com.selvimex.common.AttachmentDownloadListener;
import com.selvimex.common.DownloadAttachmentAsyncTask;
import com.selvimex.domain.FileAttachment;
import com.selvimex.privileges.cc_privileges.AccessControlManager;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import org.apache.commons.io.FilenameUtils;

/**
 * There is only one instance, so every chooser call overwrites the capture state left by the
 * previous one.
 */
public class AttachmentManager implements Constants {

    /**
     * Created eagerly when the class loads, so getInstance never returns null.
     */
    private static AttachmentManager ourInstance = new AttachmentManager();
    /**
     * Created lazily by downloadAttachment and then reused by its download callback.
     */
    BitmapManager bitmapManager;

    /**
     * Written by every chooser builder, including the spreadsheet one; doInBackground recreates
     * the capture file from this name to recognise a camera result.
     */
    String imageFileName;
    /**
     * image_file is nulled in video-only capture mode, so getImageFile then reports no photo;
     * video_file is nulled by getImageAttachment.
     */
    File image_file, video_file;
    /**
     * Whether makePhotoUri is a file Uri or a FileProvider Uri depends on which builder ran last;
     * getImageAttachment resets it to null.
     */
    private Uri makePhotoUri, video_uri;
    /**
     * Holds the result of the last completed download; downloadAttachment returns it.
     */
    FileAttachment mFileAttachment;


    public File getImageFile() {
        return image_file;
    }

    //Constructor
    private AttachmentManager() {

    }

    /**
     * Returns the shared instance, whose capture fields persist between calls.
     */
    public static AttachmentManager getInstance() {
        return ourInstance;
    }

    /**
     * Method to create Attachment selector Intent
     */
    public Intent getAttachmentChooserIntent(Context context) {
        // Builds a chooser that opens the image gallery picker first and offers the camera photo,
        // camera video, any-file and video pickers as extra choices; it returns null if any step
        // throws before the chooser is created.
        Intent chooserIntent = null;

        try {
            Intent galleryIntent = new Intent();
            galleryIntent.setType("image/*");
            galleryIntent.setAction(Intent.ACTION_PICK);

            Intent videoIntent = new Intent(Intent.ACTION_PICK);
            videoIntent.setType("video/*");


            Intent audioIntent = new Intent(Intent.ACTION_GET_CONTENT);
            audioIntent.setType("*/*");

            // Multiple selection is requested only when a context exists and the feature is
            // enabled; otherwise each picker returns a single item.
            if (null != context && AccessControlManager.getInstance().isFeatureIncluded(context, "FEATURE_MULTIPLE_ATTACHMENTS")) {
                galleryIntent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
                videoIntent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
                audioIntent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
            }

            Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            Intent takeVideoIntent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);

            // Only a path is built here, in the public DCIM directory, with a random number in its
            // name; the camera app writes the recording there.
            video_file = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "video_" + FileUtils.getRandomNumber() + ".mp4");

            if (Build.VERSION.SDK_INT > 23) {
                video_uri = FileProvider.getUriForFile(context, context.getPackageName() + ".provider", video_file);
            } else {
                video_uri = Uri.fromFile(video_file);
            }
            takeVideoIntent.putExtra(MediaStore.EXTRA_OUTPUT, video_uri);
            // setFlags replaces any earlier flags on this intent; the write access the camera
            // needs comes from the explicit grants below.
            takeVideoIntent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            takeVideoIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            System.out.println("kim package name: " + context.getPackageName() + "\nURI: " + video_uri);

            // Each activity that can handle video capture gets both read and write access to the
            // Uri, because whichever camera app the user picks writes the recording into it.
            List<ResolveInfo> resInfoList = context.getPackageManager().queryIntentActivities(takeVideoIntent, PackageManager.MATCH_DEFAULT_ONLY);
            for (ResolveInfo resolveInfo : resInfoList) {
                String packageName = resolveInfo.activityInfo.packageName;
                context.grantUriPermission(packageName, video_uri, Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
            }
            // The recording is capped at 30 seconds and 20 * 1024 * 1024 = 20971520 bytes.
            takeVideoIntent.putExtra(MediaStore.EXTRA_DURATION_LIMIT, 30);
            takeVideoIntent.putExtra(MediaStore.EXTRA_SIZE_LIMIT, 20 * 1024 * 1024L);//20MB

            imageFileName = "img_" + FileUtils.getRandomNumber() + ".jpeg";
            image_file = FileUtils.createImageFile(imageFileName);
            // This photo Uri is the file's own Uri, which the result handlers read as a file. The
            // camera gets the file through the FileProvider on API 24+, as the video does.
            makePhotoUri = Uri.fromFile(image_file);
            // The camera receives captureUri, while makePhotoUri stays the plain file Uri that is
            // stored for result handling.
            Uri captureUri = makePhotoUri;
            if (Build.VERSION.SDK_INT > 23) {
                captureUri = FileProvider.getUriForFile(context, context.getPackageName() + ".provider", image_file);
                // Grants read and write on the photo Uri to each camera activity, because the
                // chooser may start any one of them.
                for (ResolveInfo resolveInfo : context.getPackageManager().queryIntentActivities(takePictureIntent, PackageManager.MATCH_DEFAULT_ONLY)) {
                    context.grantUriPermission(resolveInfo.activityInfo.packageName, captureUri, Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
                }
            }
            takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, captureUri);

            // Filesystem.
            chooserIntent = Intent.createChooser(galleryIntent, "Select or take a new File");

            // The file Uri is also attached to the chooser itself as its output extra.
            chooserIntent.putExtra(MediaStore.EXTRA_OUTPUT, makePhotoUri);
            // Offered in this order: camera photo, camera video, any-file picker, video picker.
            chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, new Intent[]{takePictureIntent, takeVideoIntent, audioIntent, videoIntent});

            chooserIntent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            chooserIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

        } catch (Exception e) {
            System.out.println("kim Exception in creating the Attachment Chooser Intent");
            e.printStackTrace();
        } catch (Throwable ignored) {

        }
        // Null whenever an exception was thrown before createChooser, for example when the context
        // is null.
        return chooserIntent;
    }

    /**
     * Method to create Attachment selector Intent
     */
    public Intent getAttachmentChooserIntent(Context context, int audio_capture, int from_service) {

        // Both capture files are named from this 14-digit timestamp to the second, so two calls
        // within the same second produce the same names.
        String timeStamp = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date());
        Intent chooserIntent = null;

        try {


            Intent galleryIntent = new Intent();
            galleryIntent.setType("image/*");
            galleryIntent.setAction(Intent.ACTION_PICK);


            Intent videoIntent = new Intent(Intent.ACTION_PICK);
            videoIntent.setType("video/*");


            Intent audioIntent = new Intent(Intent.ACTION_GET_CONTENT);
            audioIntent.setType("*/*");


            // Unlike the one-argument variant, multiple selection also requires a non-zero
            // from_service.
            if (from_service != 0 && null != context && AccessControlManager.getInstance().isFeatureIncluded(context, "FEATURE_MULTIPLE_ATTACHMENTS")) {
                galleryIntent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
                videoIntent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
                audioIntent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
            }

            Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            Intent takeVideoIntent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);

            // The video file is made through FileUtils.createImageFile with the context, not as a
            // bare path in DCIM as in the one-argument variant.
            video_file = FileUtils.createImageFile(context, "video_" + timeStamp + ".mp4");

            if (Build.VERSION.SDK_INT > 23) {
                video_uri = FileProvider.getUriForFile(context, context.getPackageName() + ".provider", video_file);
            } else {
                video_uri = Uri.fromFile(video_file);
            }
            takeVideoIntent.putExtra(MediaStore.EXTRA_OUTPUT, video_uri);
            takeVideoIntent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            takeVideoIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            System.out.println("kim package name: " + context.getPackageName() + "\nURI: " + video_uri);

            List<ResolveInfo> resInfoList = context.getPackageManager().queryIntentActivities(takeVideoIntent, PackageManager.MATCH_DEFAULT_ONLY);
            for (ResolveInfo resolveInfo : resInfoList) {
                String packageName = resolveInfo.activityInfo.packageName;
                context.grantUriPermission(packageName, video_uri, Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
            }
            takeVideoIntent.putExtra(MediaStore.EXTRA_DURATION_LIMIT, 30);
            takeVideoIntent.putExtra(MediaStore.EXTRA_SIZE_LIMIT, 20 * 1024 * 1024L);//20MB


            imageFileName = "img_" + timeStamp + ".jpeg";
            image_file = FileUtils.createImageFile(context, imageFileName);
            // Unlike the one-argument variant, the stored photo Uri is the FileProvider Uri on API
            // 24+, and AttachmentAsyncTask turns this Uri's path into a File.
            if (Build.VERSION.SDK_INT > 23) {
                makePhotoUri = FileProvider.getUriForFile(context, context.getPackageName() + ".provider", image_file);

            } else {
                makePhotoUri = Uri.fromFile(image_file);
            }


            // Grant write permission to the camera intent.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                takePictureIntent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            }
            takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, makePhotoUri);


            // audio_capture selects the chooser: 0 is camera photo only, 1 is camera video only, 2
            // is the gallery plus the any-file and video pickers, 4 is the gallery only, 5 is the
            // video picker only, and any other value, 3 included, offers everything.
            if (audio_capture == 0) {
                // Just camera picture.
                chooserIntent = Intent.createChooser(takePictureIntent, "Capture");
                chooserIntent.putExtra(MediaStore.EXTRA_OUTPUT, makePhotoUri);
                chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, new Intent[]{});
                takePictureIntent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                takePictureIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            } else if (audio_capture == 1) {
                // Just video capture picture.
                chooserIntent = Intent.createChooser(takeVideoIntent, "Select or take a new File");
                chooserIntent.putExtra(MediaStore.EXTRA_OUTPUT, video_uri);
                chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, new Intent[]{});
                // In video-only mode no photo is taken, so the photo file is dropped while the
                // stored photo Uri is kept.
                image_file = null;
            } else if (audio_capture == 2) {
                // Filesystem.
                chooserIntent = Intent.createChooser(galleryIntent, "Select or take a new File");
                chooserIntent.putExtra(MediaStore.EXTRA_OUTPUT, makePhotoUri);
                chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, new Intent[]{audioIntent, videoIntent});
            } else if (audio_capture == 4) {
                // Filesystem.
                chooserIntent = Intent.createChooser(galleryIntent, "Select or take a new File");
                chooserIntent.putExtra(MediaStore.EXTRA_OUTPUT, makePhotoUri);
                chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, new Intent[]{});
            } else if (audio_capture == 5) {
                // Filesystem.
                chooserIntent = Intent.createChooser(videoIntent, "Select or take a new File");
                chooserIntent.putExtra(MediaStore.EXTRA_OUTPUT, video_uri);
                chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, new Intent[]{});
            } else {
                // All.
                chooserIntent = Intent.createChooser(galleryIntent, "Select or take a new File");
                chooserIntent.putExtra(MediaStore.EXTRA_OUTPUT, makePhotoUri);
                chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, new Intent[]{takePictureIntent, takeVideoIntent, audioIntent, videoIntent});
            }


            // Read access is granted on whichever chooser the mode produced.
            if (chooserIntent != null) {
                chooserIntent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                chooserIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            }

        } catch (Exception e) {
            System.out.println("kim Exception in creating the Attachment Chooser Intent");
            e.printStackTrace();
        } catch (Throwable ignored) {

        }
        return chooserIntent;
    }

    /**
     * Method to only get picture
     */
    public Intent getImageAttachment(Context context, boolean multipleSelection) {
        // Builds an image-only chooser: the gallery picker is primary, and the camera and an
        // any-file picker are offered as extra choices.
        Intent chooserIntent = null;

        try {
            Intent galleryIntent = new Intent();
            galleryIntent.setType("image/*");
            galleryIntent.setAction(Intent.ACTION_PICK);


            Intent audioIntent = new Intent(Intent.ACTION_GET_CONTENT);
            audioIntent.setType("*/*");

            // Multiple selection needs the caller's multipleSelection flag as well as the feature
            // check.
            if (null != context && AccessControlManager.getInstance().isFeatureIncluded(context, "FEATURE_MULTIPLE_ATTACHMENTS") && multipleSelection) {
                galleryIntent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
                audioIntent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
            }

            Intent takeCameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            // Named with a 12-character random string rather than a number or timestamp.
            imageFileName = "img_" + FileUtils.getRandomString(12) + ".jpeg";
            File photoFile = FileUtils.createImageFile(imageFileName);
            makePhotoUri = Uri.fromFile(photoFile);
            Uri captureUri = makePhotoUri;
            // The FileProvider Uri is used only on API 24+ and only with a context; otherwise the
            // camera gets the plain file Uri.
            if (Build.VERSION.SDK_INT > 23 && null != context) {
                captureUri = FileProvider.getUriForFile(context, context.getPackageName() + ".provider", photoFile);
                for (ResolveInfo resolveInfo : context.getPackageManager().queryIntentActivities(takeCameraIntent, PackageManager.MATCH_DEFAULT_ONLY)) {
                    context.grantUriPermission(resolveInfo.activityInfo.packageName, captureUri, Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
                }
            }
            takeCameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, captureUri);
            // This chooser records no video, so an earlier recording is not its capture.
            video_file = null;

            // Filesystem.
            chooserIntent = Intent.createChooser(galleryIntent, "Select or take a new File");

            // Receives the file Uri before the finally block clears the stored field.
            chooserIntent.putExtra(MediaStore.EXTRA_OUTPUT, makePhotoUri);
            chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, new Intent[]{takeCameraIntent, audioIntent});

        } catch (Exception e) {
            System.out.println("kim Exception in creating the Attachment Chooser Intent");
        } catch (Throwable ignored) {

        } finally {
            // Runs even on success, so after this method getMakePhotoUri returns null;
            // AttachmentAsyncTask then skips its photo branch and falls back to the picked Uri, or
            // to the file named by imageFileName when the result has no data.
            makePhotoUri = null;
        }
        return chooserIntent;


    }

    public Intent getExcelCSSVChooserIntent() {
        // Builds a document picker limited to Excel, XLSX and any text type; it returns null if
        // building it throws.
        Intent intent = null;
        try {
            String[] mimeTypes = {"application/vnd.ms-excel", "application/vnd.openxmlformats-officedocument.spreadsheetml.sheet", "text/*"};

            intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.addCategory(Intent.CATEGORY_OPENABLE);
            // This overwrites the capture file name that doInBackground uses to recognise a camera
            // result.
            imageFileName = "img_" + System.currentTimeMillis() + ".jpeg";
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                intent.setType(mimeTypes.length == 1 ? mimeTypes[0] : "*/*");
                if (mimeTypes.length > 0) {
                    intent.putExtra(Intent.EXTRA_MIME_TYPES, mimeTypes);
                }
            } else {
                String mimeTypesStr = "";
                for (String mimeType : mimeTypes) {
                    mimeTypesStr += mimeType + "|";
                }
                intent.setType(mimeTypesStr.substring(0, mimeTypesStr.length() - 1));
            }


            intent = Intent.createChooser(intent, "pick a file");
        } catch (Exception e) {
            System.out.println("kim Exception in creating the Attachment Chooser Intent: " + e);
            return null;
        } catch (Throwable ignored) {
            return null;
        }
        return intent;
    }

    /**
     * Method to create Attachment Details from the received data
     */
    public void fetchAttachment(Activity callingActivity, Intent data, AttachmentListener attachmentListener) {
        // The task runs onPreExecute on the calling thread, so this has to be called on the main
        // thread; the result arrives through the listener, not as a return value.
        AttachmentAsyncTask attachmentAsyncTask = new AttachmentAsyncTask(callingActivity, data, attachmentListener);
        attachmentAsyncTask.execute();
    }

    /**
     * Method to create Attachment Details from the received data
     */
    public void fetchAttachment(Activity callingActivity, Uri uri, AttachmentListener attachmentListener) {
        // The Uri form skips all camera detection and goes straight to getAttachmentFromUri.
        AttachmentAsyncTask attachmentAsyncTask = new AttachmentAsyncTask(callingActivity, uri, attachmentListener);
        attachmentAsyncTask.execute();
    }


    /**
     * Method to Create AttachmentDetails by path
     */
    public AttachmentDetails getAttachmentByPath(Context context, String path) {

        // Decodes the file scaled against a 300×300 bound, rotates it, and re-encodes it as JPEG
        // at quality 100, so the stored bytes and size are those of the re-encoded image, not of
        // the original file. If a step throws, the fields set before it are kept and the rest stay
        // unset.
        AttachmentDetails attachmentDetails = new AttachmentDetails();
        try {

            Bitmap bitmap = BitmapManager.decodeSampledBitmap(path, 300, 300);
            // This local shadows the field of the same name.
            BitmapManager bitmapManager = new BitmapManager(context);
            bitmap = (new BitmapManager(context)).getRotatedImg(path, bitmap);
            ByteArrayOutputStream stream = new ByteArrayOutputStream();
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, stream);
            byte[] byteArray = stream.toByteArray();
            attachmentDetails.setBytes(byteArray);
            attachmentDetails.setFile_path(path);
            attachmentDetails.setFileSize(FileUtils.getFileSize(byteArray, "MB"));
            attachmentDetails.setFileExtension(FileUtils.getExtension(path));
            attachmentDetails.setFileName(FileUtils.getAttachmentName(path));
            // Released after its bytes have been copied into the byte array.
            bitmapManager.clearBitmap(bitmap);

        } catch (Exception e) {
            System.out.println("kim Exception: " + e);
        } catch (Throwable ignored) {

        }

        return attachmentDetails;
    }

    /**
     * Method to create AttachmentDetails by Uri
     */
    public AttachmentDetails getAttachmentFromUri(Context context, Uri uri) {

        // Reads the Uri through the ContentResolver and fills path, bytes, size, extension and
        // name. Files over 50 MB get only a size; any exception leaves the fields set so far.
        AttachmentDetails attachmentDetails = new AttachmentDetails();
        InputStream inputStream = null;
        try {
            // Opened first; the finally block closes it on every path.
            inputStream = context.getContentResolver().openInputStream(uri);
            String filePath = FileUtils.getPath(context, uri);
            File newFile = FileUtils.getFile(context, uri);
            String fileUrl = "";
            if (newFile == null) {
                fileUrl = uri.toString();
            } else {
                fileUrl = Uri.fromFile(newFile).toString();
            }
            // With no filesystem path, the Uri string becomes the path; when it has no extension,
            // the resolver's extension is appended, so a string ending in "/1234" with type pdf
            // gives ".../1234.pdf".
            if (filePath == null) {
                String path = uri.getPath();
                if (FileUtils.getFileExtension(context, fileUrl).trim().equalsIgnoreCase("")) {// if file has no extension
                    filePath = fileUrl + "." + FileUtils.getFileExtension(context, uri);
                    System.out.println("lee..filePath :" + filePath);
                } else {
                    filePath = fileUrl;
                }

            } else {
                if (filePath != null) {
                    String path_check = "/data/";
                    // Any path containing "/data/" is replaced by the Uri string itself.
                    if (filePath.contains(path_check)) {
                        filePath = uri.toString();
                    }
                }
            }

            attachmentDetails.setFile_path(filePath);
            // The size reported by the resolver is converted to MB; only files of 50 MB or less
            // are read into memory.
            float file_size = FileUtils.getFileSize(FileUtils.getFileSize(context, uri), "MB");
            if (file_size <= 50) {
                try {
                    // Start- To check the orientation of an image before uploading
                    String fileExtension = FileUtils.getFileExtension(context, uri);
                    // Images are decoded from the stream already opened, rotated by filePath, and
                    // re-encoded as JPEG at quality 100; any other type is copied byte for byte.
                    if (null != fileExtension && (fileExtension.equalsIgnoreCase("png") || fileExtension.equalsIgnoreCase("jpg") ||
                            fileExtension.equalsIgnoreCase("jpeg") || fileExtension.equalsIgnoreCase("gif")
                            || fileExtension.equalsIgnoreCase("bmp"))) {
                        Bitmap myBitmap = BitmapFactory.decodeStream(inputStream);
                        Bitmap bitmap = new BitmapManager(context).getRotatedImg(filePath, myBitmap);
                        if (null != bitmap) {
                            ByteArrayOutputStream stream = new ByteArrayOutputStream();
                            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, stream);
                            attachmentDetails.setBytes(stream.toByteArray());
                        } else { // the decode read the stream: the file's bytes are read anew
                            try (InputStream again = context.getContentResolver().openInputStream(uri)) {
                                attachmentDetails.setBytes(FileUtils.getBytesFromInputStream(again));
                            }
                        }
                        // End- To check the orientation of an image before uploading
                    } else {
                        // The stream has not been consumed on this path, so it still starts at the
                        // first byte.
                        attachmentDetails.setBytes(FileUtils.getBytesFromInputStream(inputStream));
                    }
                } catch (Exception e) {
                    // Any decode or rotate failure falls back to the file's bytes, read anew.
                    try (InputStream again = context.getContentResolver().openInputStream(uri)) {
                        attachmentDetails.setBytes(FileUtils.getBytesFromInputStream(again));
                    }
                }
                // The size is recomputed from the bytes actually stored, so for images it reflects
                // the re-encoded JPEG.
                attachmentDetails.setFileSize(FileUtils.getFileSize(attachmentDetails.getBytes(), "MB"));
                attachmentDetails.setFileExtension(FileUtils.getFileExtension(context, uri));
                attachmentDetails.setFileName(FileUtils.getAttachmentName(context, uri));
            } else {
                // No bytes, name or extension are set for oversized files, so callers can tell
                // them apart by the missing bytes.
                attachmentDetails.setFileSize(file_size);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (Exception ignored) {
                }
            }
        }


        return attachmentDetails;
    }

    /**
     * Method to show Share dialod
     */
    public void shareFile(Activity mActivity, Uri fileUri, String mimeType) {
        // The receiving app gets read access to fileUri through the grant flag; the caller
        // supplies the Uri and its MIME type.
        Intent share = new Intent(Intent.ACTION_SEND);
        share.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        share.setType(mimeType);
        share.putExtra(Intent.EXTRA_STREAM, fileUri);
        share.putExtra(Intent.EXTRA_TEXT, "Sharing File...");
        mActivity.startActivity(Intent.createChooser(share, "Share File"));
    }

    /**
     * Reflects whichever chooser builder ran last, and is null after getImageAttachment.
     */
    public Uri getMakePhotoUri() {
        return makePhotoUri;
    }

    /**
     * Set by both getAttachmentChooserIntent variants and kept across later calls.
     */
    public Uri getMakeVideoUri() {
        return video_uri;
    }

    /**
     * Non-null whenever a builder has set it, even when that builder's own result was not a video;
     * getImageAttachment clears it.
     */
    public File getVideoFile() {
        return video_file;
    }


    /**
     * AsyncTask to create AttachmentDetails from Intent from Click Listener  or from Uri Clicklistener
     */
    public class AttachmentAsyncTask extends AsyncTask<Void, Void, AttachmentDetails> {

        /**
         * Created in onPreExecute and dismissed in onPostExecute.
         */
        private ProgressDialog progressDialog;
        /**
         * An Activity, so the dialog can check isFinishing before showing or dismissing.
         */
        Activity context;
        /**
         * The Intent constructor sets data and leaves uri null; the Uri constructor does the
         * reverse.
         */
        Intent data;
        Uri uri;
        AttachmentListener attachmentListener;

        /**
         * Used for a chooser result; data may be null when the camera returned nothing.
         */
        public AttachmentAsyncTask(Activity callingActivity, Intent data,
                                   AttachmentListener attachmentListener) {
            this.context = callingActivity;
            this.data = data;
            this.attachmentListener = attachmentListener;
        }

        /**
         * Used when the caller already has a content Uri.
         */
        public AttachmentAsyncTask(Activity callingActivity, Uri uri,
                                   AttachmentListener attachmentListener) {
            this.context = callingActivity;
            this.uri = uri;
            this.attachmentListener = attachmentListener;
        }


        /**
         * Works out which source holds the attachment: a given Uri, the camera photo, the camera
         * video or the picked item. It then builds AttachmentDetails from a file path or, for
         * paths under /data/ or unreadable ones, from the content Uri.
         */
        @Override
        protected AttachmentDetails doInBackground(Void... params) {

            // The Uri constructor always takes this route.
            if (data == null && uri != null) {
                return getAttachmentFromUri(context, uri);
            }

            // Recreated from the shared name, so it points at the same file the last chooser
            // handed to the camera.
            File imageFile = FileUtils.createImageFile(imageFileName);
            AttachmentDetails attachmentDetails = new AttachmentDetails();
            // A result counts as picked only if it carries a Uri different from the capture file's
            // Uri; a null result or a null data Uri, which camera apps writing to EXTRA_OUTPUT
            // commonly return, is read as a camera photo.
            boolean from_folder = (data != null && data.getData() != null && !data.getData().equals(Uri.fromFile(imageFile)));
            if (!from_folder) {
                // The camera photo is read by path and downscaled through getAttachmentByPath.
                String takenImagePath = FileUtils.getPath(context, Uri.fromFile(imageFile));

                return getAttachmentByPath(context, takenImagePath);
            } else if (data != null) {
                String filePath = null;
                try {
                    // Checked in this order: the photo the camera wrote when the picked path looks
                    // like an image, then the video it recorded, then the picked Uri itself. The
                    // chooser makes the capture files empty: an empty one holds no capture.
                    if (data.getData() != null && checkImageExtension(data.getData().getPath()) && getMakePhotoUri() != null
                            && new File(getMakePhotoUri().getPath()).length() > 0) {
                        File imageFile1 = new File(getMakePhotoUri().getPath());
                        filePath = FileUtils.getPath(context, Uri.fromFile(imageFile1));
                    } else if (getVideoFile() != null && getVideoFile().length() > 0) {
                        File videoFile = getVideoFile();
                        filePath = FileUtils.getPath(context, Uri.fromFile(videoFile));
                    } else {
                        filePath = FileUtils.getPath(context, data.getData());
                    }

                } catch (Exception e) {
                    // If resolving the path throws, the content Uri route is tried instead.
                    try {
                        return getAttachmentFromUri(context, data.getData());
                    } catch (Exception es) {
                        filePath = null;
                    }
                }
                // Paths under /data/ are not read as files; they, like unresolved ones, go through
                // the content Uri.
                if (filePath != null && !(filePath != null && filePath.startsWith("/data/"))) {
                    try {
                        // is it selected from gallery/video
                        File file = null;
                        // The same three-way check as above, so the file read here comes from the
                        // same source as filePath.
                        if (data.getData() != null && checkImageExtension(data.getData().getPath()) && getMakePhotoUri() != null && new File(getMakePhotoUri().getPath()).length() > 0) {
                            file = FileUtils.getFile(context, Uri.fromFile(new File(getMakePhotoUri().getPath())));

                        } else if (getVideoFile() != null && getVideoFile().length() > 0) {
                            file = FileUtils.getFile(context, Uri.fromFile(getVideoFile()));
                        } else {
                            file = FileUtils.getFile(context, data.getData());
                        }


                        BitmapManager bitmapManager = new BitmapManager(context);
                        // Raw file bytes first; for images these are replaced by re-encoded bytes
                        // below.
                        byte[] convertedBytes = bitmapManager.convertFileToBytes(file);
                        attachmentDetails.setBytes(convertedBytes);
                        // The name always comes from the picked Uri, even when the bytes came from
                        // a captured photo or video.
                        attachmentDetails.setFileName(FileUtils.getAttachmentName(context, data.getData()));
                        attachmentDetails.setFile_path(FileUtils.getPath(context, FileUtils.getUri(file)));
                        attachmentDetails.setFileSize(FileUtils.getFileSize(convertedBytes, "MB"));
                        // Uses the extension of the resolved path, not of the picked Uri.
                        attachmentDetails.setFileExtension(FileUtils.getExtension(filePath));

                        // Start- To check the orientation of an image before uploading
                        try {

                            // Images are decoded at full size from filePath, rotated and
                            // re-encoded as JPEG at quality 100; the size set above still
                            // describes the raw bytes.
                            String fileExtension = FileUtils.getFileExtension(context, filePath);
                            if (null != fileExtension && (fileExtension.equalsIgnoreCase("png") || fileExtension.equalsIgnoreCase("jpg") ||
                                    fileExtension.equalsIgnoreCase("jpeg") || fileExtension.equalsIgnoreCase("gif")
                                    || fileExtension.equalsIgnoreCase("bmp"))) {
                                Bitmap myBitmap = BitmapFactory.decodeFile(filePath);
                                Bitmap bitmap = new BitmapManager(context).getRotatedImg(filePath, myBitmap);
                                // When the decode yields no bitmap, the raw file bytes stay in
                                // place.
                                if (null != bitmap) {
                                    ByteArrayOutputStream stream = new ByteArrayOutputStream();
                                    bitmap.compress(Bitmap.CompressFormat.JPEG, 100, stream);
                                    byte[] byteArray = stream.toByteArray();
                                    attachmentDetails.setBytes(null);
                                    attachmentDetails.setBytes(byteArray);
                                }
                                // End- To check the orientation of an image before uploading
                            }
                        } catch (Exception e) {
                            // A failed rotation keeps the raw file bytes already set.
                            e.printStackTrace();
                        }


                    } catch (Throwable ignored) {

                    }

                } else {

                    try {
                        // Non-file and /data/ paths are read through the ContentResolver instead.
                        return getAttachmentFromUri(context, data.getData());
                    } catch (Exception es) {
                        return attachmentDetails;
                    }

                }
            }
            // Reached with empty or partial details when the file route threw and the Throwable
            // was swallowed.
            return attachmentDetails;
        }

        /**
         * Runs on the main thread before the background work; the spinner is skipped for a
         * finishing activity, but the listener is always told that fetching has started.
         */
        @Override
        protected void onPreExecute() {
            if (!context.isFinishing()) {
                showProgressDialog(context);
            }
            attachmentListener
                    .onAttachmentFetchingStarted();
        }

        /**
         * The details may lack bytes, for example for files over 50 MB or after a swallowed
         * failure, so listeners have to check them.
         */
        @Override
        protected void onPostExecute(
                AttachmentDetails attachmentDetails) {
            closeProgressDialog();
            attachmentListener
                    .onAttachmentFetchingCompleted(attachmentDetails);
        }

        /**
         * A non-cancelable spinner, so the user cannot dismiss it while the task runs.
         */
        private void showProgressDialog(Activity activity) {
            progressDialog = new ProgressDialog(activity);
            progressDialog.setMessage("Fetching attachment...");
            progressDialog.setIndeterminate(false);
            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progressDialog.setCancelable(false);
            if (!activity.isFinishing() && null != progressDialog) {
                progressDialog.show();
            }
        }

        /**
         * Skips dismissing when the activity is finishing, or when no dialog was shown.
         */
        private void closeProgressDialog() {
            if (null != progressDialog && !context.isFinishing()) {
                progressDialog.dismiss();
            }
        }

    }

    /**
     * Case-insensitive test of the path's extension against png, jpg, jpeg, gif and bmp; for
     * example "/x/IMG.JPG" gives true and "/x/a.webp" gives false. Commons IO returns null only
     * for a null name and an empty string when there is no extension, so both give false.
     */
    private boolean checkImageExtension(String image_name) {
        String image_extension = FilenameUtils.getExtension(image_name);
        if (image_extension != null) {
            if (image_extension.equalsIgnoreCase("png") || image_extension.equalsIgnoreCase("jpg") ||
                    image_extension.equalsIgnoreCase("jpeg") || image_extension.equalsIgnoreCase("gif") ||
                    image_extension.equalsIgnoreCase("bmp"))
                return true;
            else
                return false;
        } else
            return false;
    }

    /**
     * Starts an asynchronous download and returns at once, so the returned value is the attachment
     * stored by an earlier completed download, or null if there has been none.
     */
    public FileAttachment downloadAttachment(final Activity context, String imagePath, String finalFileName, boolean isMessageImage) {
        // A null or empty path starts nothing and just returns the stored value.
        if (null != imagePath && !imagePath.isEmpty()) {
            if (null == bitmapManager) {
                bitmapManager = new BitmapManager(context);
            }
            DownloadAttachmentAsyncTask downloadAttachmentAsyncTask = new DownloadAttachmentAsyncTask(context, imagePath, finalFileName, new AttachmentDownloadListener() {
                @Override
                public void onDownloadStarted() {
                }

                @Override
                public void onDownloadProgress(int i) {

                }

                @Override
                public void onDownloadCompleted(FileAttachment fileAttachment) {
                    // Stored even when null, replacing the result of any earlier download.
                    mFileAttachment = fileAttachment;
                    if (null != fileAttachment && null != fileAttachment.getInputStream() && null != fileAttachment.getFileName()) {
                        // The stream is written under the attachment's own file name, only when
                        // both are present.
                        bitmapManager.copyInputStreamToFile(context, fileAttachment.getInputStream(), fileAttachment.getFileName());
                        System.out.println("@@@image Downloded:" + fileAttachment.getFileName());
                    }
                }
            }, isMessageImage);
            // The thread pool executor lets several downloads run at once instead of queuing
            // behind other AsyncTasks.
            downloadAttachmentAsyncTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
        return mFileAttachment;
    }
}

/*
 * Loads, decodes, stores and uploads images and file attachments for the app. Downloads go through
 * the PDI manager from PdiFactory, and downloadBitmap first checks the app's private files
 * directory. The decoding helpers read image bounds first and then pick a sample size to limit
 * memory. Offline images are saved and read back as JPEG files in that same directory. Byte
 * uploads run on a BitmapAsyncTaskManager, while path-based uploads go to SyncHandler with a
 * ResultReceiver that parses the JSON reply and closes a progress dialog.
 */
package com.selvimex.bitmapmanager;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.ResultReceiver;
import android.util.Log;

import androidx.appcompat.app.AppCompatActivity;

import com.google.gson.Gson;
import com.selvimex.AsyncTaskListener;
import com.selvimex.CommonUtilities;
import com.selvimex.domain.FileAttachment;
import com.selvimex.domain.MizeResponse;
import com.selvimex.pdimanager.MZPDIManager;
import com.selvimex.pdimanager.PdiFactory;
import com.selvimex.syncengine.SyncHandler;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import org.apache.commons.io.FilenameUtils;
import org.apache.http.entity.mime.content.ByteArrayBody;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class BitmapManager {
    public static Logger logger = LoggerFactory.getLogger(BitmapManager.class);
    private Context context;
    public static HashMap<String, byte[]> mMapImages = new HashMap<String, byte[]>();
    /**
     * Not written in this class: each download returns its own result in a local.
     */
    public static FileAttachment attachment;

    /**
     * Set by the six-argument uploadBitmap and read by the five-argument one. Nothing here resets
     * it, so a true value carries into later uploads on this instance.
     */
    boolean hideProgress = false;
    /**
     * Copies the stream in 1024-byte chunks until read returns -1. The stream is not closed here,
     * so callers close it, as downloadBitmap does.
     */
    public static byte[] getBytesFromInputStream(InputStream is) throws IOException {
        ByteArrayOutputStream byteBuffer = new ByteArrayOutputStream();
        int bufferSize = 1024;
        byte[] buffer = new byte[bufferSize];
        int len = 0;
        while ((len = is.read(buffer)) != -1) {
            byteBuffer.write(buffer, 0, len);
        }
        return byteBuffer.toByteArray();
    }

    /**
     * The context supplies the files directory and the private file streams used by the instance
     * methods.
     */
    public BitmapManager(Context context) {
        this.context = context;
    }

    /**
     * Serves a local copy when the encoded first name exists in the files directory; otherwise it
     * asks the server and returns the first item of the reply. The result is not written to disk
     * here. An empty item list throws, and like any other exception it ends in a null return.
     */
    public FileAttachment downloadBitmap(String fileNameString, String generatedFileNameString) {
        try {
            String encodedFileName =  CommonUtilities.getInstance().getEncodedFileName(fileNameString);
            String fileName = CommonUtilities.getInstance().getEncodedFileName(generatedFileNameString);
            String imagePath = context.getFilesDir().getPath().toString() + "/"
                    + encodedFileName;
            File file = new File(imagePath);
            FileAttachment attachment;
            if (!file.exists()) {
                MZPDIManager pdiManager = PdiFactory.getMZPDIManager();
                Map<String, String> params = new HashMap<String, String>();
                // The fileName parameter comes from the second argument and generatedFileName from
                // the first, each with spaces sent as %20.
                params.put("fileName", fileName.replaceAll(" ", "%20"));
                params.put("generatedFileName", encodedFileName.replaceAll(" ", "%20"));

                MizeResponse<FileAttachment> mizeResponse = pdiManager.downloadAttachment(params);
                if (mizeResponse.getItems() != null) {
                    attachment = mizeResponse.getItems().get(0);
                } else {
                    attachment = null;
                }
            } else {
                FileInputStream input = new FileInputStream(file);
                byte[] bytes = getBytesFromInputStream(input);
                input.close();
                attachment = new FileAttachment();
                attachment.setFileName(encodedFileName);
                attachment.setInputStream(bytes);
            }
            return attachment;
        }catch(Exception e){
            System.out.println("Exception in downloading the images");
        }
        return null;
    }

    /**
     * Like downloadBitmap but always downloads, with no local check, and encodes both names with
     * the schematics encoder.
     */
    public FileAttachment downloadImage(String fileNameString, String generatedFileNameString) {
        try {
            String encodedFileName =  CommonUtilities.getInstance().getEncodedSchematicsFileName(fileNameString);
            String fileName = CommonUtilities.getInstance().getEncodedSchematicsFileName(generatedFileNameString);

            MZPDIManager pdiManager = PdiFactory.getMZPDIManager();
            Map<String, String> params = new HashMap<>();
            params.put("fileName", fileName.replaceAll(" ", "%20"));
            params.put("generatedFileName", encodedFileName.replaceAll(" ", "%20"));

            FileAttachment attachment;
            MizeResponse<FileAttachment> mizeResponse = pdiManager.downloadAttachment(params);
            if (mizeResponse.getItems() != null) {
                attachment = mizeResponse.getItems().get(0);
            } else {
                attachment = null;
            }
            return attachment;
        }catch(Exception e){
            System.out.println("Exception in downloading the images");
        }
        return null;
    }

    /**
     * Two-pass decode. The first pass only fills outWidth and outHeight, and the second decodes at
     * the sample size that calculateInSampleSize chooses from them. A null array throws at
     * bytes.length.
     */
    public static Bitmap bytesToBitMap(byte[] bytes, int width, int height) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        options.inInputShareable = true;
        options.inDither = false;
        options.inPurgeable = true;
        BitmapFactory.decodeByteArray(bytes, 0, bytes.length, options);

        options.inSampleSize = calculateInSampleSize(options, width, height);
        options.inJustDecodeBounds = false;
        options.inInputShareable = true;
        options.inDither = false;
        options.inPurgeable = true;
        return BitmapFactory.decodeByteArray(bytes, 0, bytes.length, options);
    }

    /**
     * The name is forced to end in .jpg so that getOfflineImages finds the same file whether or
     * not the caller added the suffix. The JPEG is written at quality 100 into private storage,
     * and failures are printed and swallowed.
     */
    public void saveImagesForOffline(Bitmap bmp, String imgName) {
        try {
            if (!imgName.endsWith(".jpg")) {
                imgName += ".jpg";
            }
            FileOutputStream stream = context.openFileOutput(imgName,
                    Context.MODE_PRIVATE);
            bmp.compress(Bitmap.CompressFormat.JPEG, 100, stream);
            stream.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns null when the file is missing or cannot be decoded.
     */
    public Bitmap getOfflineImages(String imgName) {
        try {
            if (!imgName.endsWith(".jpg")) {
                imgName += ".jpg";
            }

            FileInputStream input = context.openFileInput(imgName);
            Bitmap bitmap = BitmapFactory.decodeFileDescriptor(input.getFD());
            input.close();
            return bitmap;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Same two-pass decode as bytesToBitMap, but reading from a file path.
     */
    public static Bitmap decodeSampledBitmap(String pathName,
                                             int reqWidth, int reqHeight) {
        // First decode with inJustDecodeBounds=true to check dimensions
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        options.inInputShareable = true;
        options.inDither = false;
        options.inPurgeable = true;
        BitmapFactory.decodeFile(pathName, options);
        options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);
        options.inJustDecodeBounds = false;
        options.inInputShareable = true;
        options.inDither = false;
        options.inPurgeable = true;
        return BitmapFactory.decodeFile(pathName, options);
    }


    /**
     * Decodes at full size with default options, so a large image costs its full pixel memory.
     * Returns null if decoding fails.
     */
    public static Bitmap getBitMapFromLocalPath(String path){
        Bitmap bitmap = null;
        try {
            File imgFile = new File(path);
            BitmapFactory.Options bmOptions = new BitmapFactory.Options();
            bitmap = BitmapFactory.decodeFile(imgFile.getAbsolutePath(), bmOptions);
        }
        catch (Exception e){
            e.printStackTrace();
        }
        return bitmap;
    }


    /**
     * Chooses the largest power of two that keeps both halved sides above the request. For a
     * 4000x3000 image and a 500x500 request, the halves are 2000 and 1500. Size 2 gives 1000 and
     * 750, both above 500, so the size doubles to 4. At 4 the quotient 375 is not above 500, so 4
     * is returned and the decode is about 1000x750. An image already within the request gives 1.
     */
    public static int calculateInSampleSize(BitmapFactory.Options options,
                                            int reqWidth, int reqHeight) {
        int inSampleSize = 1;
        // Raw height and width of image
        final int height = options.outHeight;
        final int width = options.outWidth;
        if (height > reqHeight || width > reqWidth) {
            // only if its bigger than required dimune it with inSampleSize
            final int halfHeight = height / 2;
            final int halfWidth = width / 2;
            // Calculate the largest inSampleSize value that is a power of 2
            while ((halfHeight / inSampleSize) > reqHeight
                    && (halfWidth / inSampleSize) > reqWidth) {
                inSampleSize *= 2;

            }
        }
        return inSampleSize;
    }

    /**
     * Adapts the task callbacks to the upload listener and discards progress updates.
     * bitmapUploadListener must not be null, since both callbacks call it directly.
     */
    public void uploadBitmap(final AppCompatActivity context, final byte[] bytes, String fileName, String fileExtension, BitmapUploadListener bitmapUploadListener) {
        AsyncTaskListener resultListener = new AsyncTaskListener() {
            @Override
            public void OnTaskStarted() {
                bitmapUploadListener.onBitmapUploadTaskStarted();
            }

            @Override
            public void OnTaskCompleted(MizeResponse mizeResponse) {
                bitmapUploadListener.OnBitmapUploadTaskCompleted(mizeResponse);
            }

            @Override
            public void OnTaskInProgress(int progress) {

            }

        };
        BitmapAsyncTaskManager bitmapAsyncTask = new BitmapAsyncTaskManager(context, null, bytes, fileName, fileExtension, resultListener);
        bitmapAsyncTask.execute();
    }
    /**
     * Asks SyncHandler to upload the file at filePath. The IS_UPLOADING_FILE flag is set in the
     * bundle, which the five-argument uploadBitmap does not set. The dialog is shown only when a
     * listener is given.
     */
    public void uploadImportFile(Context context,String filePath, String fileName, String fileExtension, BitmapUploadListener bitmapUploadListener){


        ProgressDialog dialog = new ProgressDialog(context);
        dialog.setMessage("please wait...\nUploading File: " + fileName+"."+fileExtension);
        dialog.setCancelable(false);

        Bundle data = new Bundle();
        data.putString("fileName", fileName);
        data.putString("filePath", filePath);
        data.putString("fileExtension", fileExtension);
        data.putBoolean("IS_UPLOADING_FILE", true);

        if (bitmapUploadListener != null) {
            bitmapUploadListener.onBitmapUploadTaskStarted();
            dialog.show();
        }

        // new Handler() binds to the calling thread's Looper, so this method must be called from a
        // thread that has one, and results arrive on that thread.
        ResultReceiver resultReceiver = new ResultReceiver(new Handler()) {
            @Override
            protected void onReceiveResult(int resultCode, Bundle resultData) {
                super.onReceiveResult(resultCode, resultData);
                if (bitmapUploadListener != null) {
                    // The reply is expected as MizeResponse JSON under the "mizeResponse" key. If
                    // that key is absent, the listener is not called, but the dialog is still
                    // dismissed.
                    String json = resultData.getString("mizeResponse");
                    if (json != null) {
                        MizeResponse mizeResponse = new Gson().fromJson(json, MizeResponse.class);
                        bitmapUploadListener.OnBitmapUploadTaskCompleted(mizeResponse);
                    }
                    // dismissing the dialogue
                    if (dialog != null) {
                        dialog.dismiss();
                    }
                }
            }
        };
        SyncHandler.getInstance().uploadAttachments(context, data, resultReceiver);
    }

    /**
     * Same as the named overload, but the task is built without a file name.
     */
    public void uploadBitmap(final AppCompatActivity context, final byte[] bytes, String fileExtension, final BitmapUploadListener bitmapUploadListener) {
        AsyncTaskListener resultListener = new AsyncTaskListener() {
            @Override
            public void OnTaskStarted() {
                bitmapUploadListener.onBitmapUploadTaskStarted();
            }

            @Override
            public void OnTaskCompleted(MizeResponse mizeResponse) {
                bitmapUploadListener.OnBitmapUploadTaskCompleted(mizeResponse);
            }

            @Override
            public void OnTaskInProgress(int progress) {

            }

        };
        BitmapAsyncTaskManager bitmapAsyncTask = new BitmapAsyncTaskManager(context, null, bytes, fileExtension, resultListener);
        bitmapAsyncTask.execute();
    }

    /**
     * Stores hideProgress on the instance before delegating, so the flag affects this call and any
     * later ones.
     */
    public void uploadBitmap(Context context, final String filePath, String fileName, String fileExtension, BitmapUploadListener bitmapUploadListener, boolean hideProgress) {
        this.hideProgress = hideProgress;
        uploadBitmap(context, filePath, fileName, fileExtension, bitmapUploadListener);
    }

    /**
     * Hands the file at filePath to SyncHandler for upload. The progress dialog appears only when
     * a listener is given and hideProgress is false.
     */
    public void uploadBitmap(Context context, final String filePath, String fileName, String fileExtension, BitmapUploadListener bitmapUploadListener) {
        final ProgressDialog dialog = new ProgressDialog(context);
        dialog.setMessage("please wait...\nUploading File: " + fileName);
        dialog.setCancelable(false);

        Bundle data = new Bundle();
        data.putString("fileName", fileName);
        data.putString("filePath", filePath);
        data.putString("fileExtension", fileExtension);

        if (bitmapUploadListener != null) {
            bitmapUploadListener.onBitmapUploadTaskStarted();
            if(!hideProgress) {
                dialog.show();
            }
        }

        final BitmapUploadListener listener = bitmapUploadListener;

        // Results are delivered on the calling thread's Looper, as in uploadImportFile.
        ResultReceiver resultReceiver = new ResultReceiver(new Handler()) {
            @Override
            protected void onReceiveResult(int resultCode, Bundle resultData) {
                super.onReceiveResult(resultCode, resultData);
                if (listener != null) {
                    String json = resultData.getString("mizeResponse");
                    if (json != null) {
                        MizeResponse mizeResponse = new Gson().fromJson(json, MizeResponse.class);
                        listener.OnBitmapUploadTaskCompleted(mizeResponse);
                    }
                    // dismissing the dialogue
                    if (dialog != null && dialog.isShowing()) {
                        dialog.dismiss();
                    }
                }
            }
        };
        SyncHandler.getInstance().uploadAttachments(context, data, resultReceiver);
    }

    /**
     * Names the multipart part "file." plus the extension, e.g. "file.png".
     */
    public static ByteArrayBody getByteArrayBody(final byte[] bytes, final String fileExt) {
        return new ByteArrayBody(bytes, "file." + fileExt);
    }

    /**
     * Keeps a name that already has the same extension in any letter case, and otherwise appends
     * one. For example, "scan.PDF" with "pdf" stays "scan.PDF", "scan" becomes "scan.pdf",
     * "scan.png" becomes "scan.png.pdf", and a null name gives "file.pdf".
     */
    public static ByteArrayBody getByteArrayBody(final byte[] bytes,final String fileName, final String fileExt) {
        ByteArrayBody bab = null;

        if (fileName != null) {
            String ext = FilenameUtils.getExtension(fileName);
            if (ext != null && !ext.isEmpty() && ext.equalsIgnoreCase(fileExt)) {
                bab = new ByteArrayBody(bytes, fileName);
            } else {
                bab = new ByteArrayBody(bytes, fileName + "." + fileExt);
            }
        } else {
            bab = new ByteArrayBody(bytes, "file." + fileExt);
        }
        return bab;
    }

    /**
     * A single read can return fewer bytes than the file length, leaving the tail zero.
     */
    public byte[] convertFileToBytes(File file) {
        // Sized from file.length() cast to int. A missing file reports length 0, and the open that
        // follows throws, so null is returned.
        byte[] byteArray = new byte[(int) file.length()];
        try {
            FileInputStream input;
            input = new FileInputStream(file);
            input.read(byteArray);
            input.close();
        } catch (Exception FileNotFound) {
            System.out.println("File Not Found.");
            FileNotFound.printStackTrace();
            return null;
        }
        return byteArray;
    }

    /**
     * Writes the whole array to a private file named fileName, replacing any existing content.
     * Failures are logged with the file name and swallowed.
     */
    public void copyInputStreamToFile(Context context, byte[] byteArray,
                                      String fileName) {
        try {
            FileOutputStream fos = context.openFileOutput(fileName,
                    Context.MODE_PRIVATE);

            fos.write(byteArray, 0, byteArray.length);

            fos.close();
        } catch (Exception FileNotFound) {
            Log.e("BitmapManager", "fileName :" + fileName);
            FileNotFound.printStackTrace();

        }
    }

    /**
     * Reads the EXIF orientation and rotates by 90, 180 or 270 degrees. Any other value, including
     * mirrored ones, gives a rotation of 0. For example, ROTATE_90 on a 400x300 bitmap yields
     * 300x400. Any Throwable, including running out of memory, returns the input bitmap unchanged.
     */
    public Bitmap getRotatedImg(String imgFilePath, Bitmap bitmap) {
        try {
            ExifInterface exif = new ExifInterface(imgFilePath);

            int orientation = exif
                    .getAttributeInt(ExifInterface.TAG_ORIENTATION,
                            ExifInterface.ORIENTATION_NORMAL);

            int rotate = 0;
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_270:
                    rotate = 270;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    rotate = 180;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_90:
                    rotate = 90;
                    break;
            }
            Matrix matrix = new Matrix();
            matrix.postRotate(rotate);

            bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(),
                    bitmap.getHeight(), matrix, true);
            return bitmap;
        } catch (Throwable t) {
            return bitmap;
        }
    }

    /**
     * Only asks the VM for a garbage collection when b is non-null; the bitmap itself is not
     * recycled here.
     */
    public void clearBitmap(Bitmap b) {
        if (b != null) {
            System.gc();
        }
        return;
    }

    /**
     * Joins the files directory and the name as given; no encoding is applied here.
     */
    public String getAttachmentPath(AppCompatActivity context, String generatedAttachmentFileName) {
        return  context.getFilesDir().getPath().toString() + "/" + generatedAttachmentFileName;
    }

    /**
     * Encodes the name first, matching how downloadBitmap names local files, then decodes with a
     * 240x240 request, so each side stays at least near 240 when the image is larger.
     */
    public Bitmap getAttachment(AppCompatActivity context, String generatedAttachmentFileName) {
        String path = getAttachmentPath(context,  CommonUtilities.getInstance().getEncodedFileName(generatedAttachmentFileName));
        return decodeSampledBitmap(path,240, 240);
    }

    /**
     * Creates a blank ARGB_4444 bitmap, which uses two bytes per pixel.
     */
    public static Bitmap getMutableImage(int w, int h){
        Bitmap bitmap = null;
        bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_4444);
        return bitmap;
    }

    /**
     * Only the size is copied from the input; the new bitmap's pixels are blank.
     */
    public static Bitmap getMutableImage(Bitmap immutable){
        Bitmap bitmap = null;
        if(immutable != null) {
            bitmap = Bitmap.createBitmap(immutable.getWidth(), immutable.getHeight(), Bitmap.Config.ARGB_4444);
            return bitmap;
        }
        return null;
    }

    /**
     * A zero width or height means that side is unconstrained. With one side given, the decode is
     * subsampled and then scaled so that side matches: a 1000x500 resource with width 200 gets
     * inSampleSize 5, factor 5 and a 200x100 result. With both sides given, the larger ratio wins
     * and no subsampling is set: a 200x200 box gives factor 5, not 2.5, so the result is 200x100.
     * With both sides zero, factor stays 1 and the full size is returned.
     */
    public static Bitmap decodeBitmapResource(Context context, int id,int width, int height){
        final BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeResource(context.getResources(), id, options);

        float factor = 1;
        if(width != 0 && height == 0){
            options.inSampleSize =(int) Math.ceil(options.outWidth / (float)width);
            factor = (float)options.outWidth / width;
        }
        else if(height != 0 && width == 0){
            options.inSampleSize =(int) Math.ceil(options.outHeight / (float)height);
            factor = (float)options.outHeight / height;
        }
        else if(height != 0 && width != 0){
            float factorWidth = (float)options.outWidth / width;
            float factorHeight = (float)options.outHeight / height;
            factor = factorWidth > factorHeight ? factorWidth: factorHeight;
        }

        int targetWidth = (int)(options.outWidth / factor);
        int targetHeight =(int) (options.outHeight / factor);;
        options.inJustDecodeBounds = false;
        Bitmap realImage = BitmapFactory.decodeResource(context.getResources(), id, options);
        Bitmap bitmap = Bitmap.createScaledBitmap(realImage, targetWidth, targetHeight, false);
        // The intermediate decode is recycled right away unless it is the bitmap returned.
        if (bitmap != realImage) {
            realImage.recycle();
        }

        return bitmap;
    }

    /**
     * Same sizing rules as the resource overload, but id is a file path.
     */
    public static Bitmap decodeBitmapResource(Context context, String id,int width, int height){
        final BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(id, options);

        float factor = 1;
        if(width != 0 && height == 0){
            options.inSampleSize =(int) Math.ceil(options.outWidth / (float)width);
            factor = (float)options.outWidth / width;
        }
        else if(height != 0 && width == 0){
            options.inSampleSize =(int) Math.ceil(options.outHeight / (float)height);
            factor = (float)options.outHeight / height;
        }
        else if(height != 0 && width != 0){
            float factorWidth = (float)options.outWidth / width;
            float factorHeight = (float)options.outHeight / height;
            factor = factorWidth > factorHeight ? factorWidth: factorHeight;
        }

        int targetWidth = (int)(options.outWidth / factor);
        int targetHeight =(int) (options.outHeight / factor);;
        options.inJustDecodeBounds = false;
        Bitmap realImage = BitmapFactory.decodeFile(id, options);
        Bitmap bitmap = Bitmap.createScaledBitmap(realImage, targetWidth, targetHeight, false);
        if (bitmap != realImage) {
            realImage.recycle();
        }

        return bitmap;
    }
}

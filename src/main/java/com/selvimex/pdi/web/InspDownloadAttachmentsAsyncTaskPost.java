/*
 * Gathers the bytes of the current inspection form's attachments of one type into a name-to-bytes
 * map and publishes that map through InspDownloadImageHelper. The form comes from MainActivity and
 * the activity for BitmapManager from InspectionSpecs. For each matching attachment, a copy
 * already in the app's files directory is read from disk; otherwise BitmapManager downloads it.
 * The task always returns its own MizeResponse, whose meta status is SUCCESS, FAIL or left unset.
 */
package com.selvimex.pdi.web;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.selvimex.AsyncTaskListener;
import com.selvimex.AsyncTaskManager;
import com.selvimex.androidutils.FileManager.FileUtils;
import com.selvimex.bitmapmanager.BitmapManager;
import com.selvimex.common.InspDownloadImageHelper;
import com.selvimex.common.InspectionSpecs;
import com.selvimex.domain.FileAttachment;
import com.selvimex.domain.MizeResponse;
import com.selvimex.domain.ResponseMeta;
import com.selvimex.domain.inspection.InspectionForm;
import com.selvimex.pdi.activity.MainActivity;

import java.io.File;
import java.io.FileInputStream;
import java.util.HashMap;
import java.util.Map;

public class InspDownloadAttachmentsAsyncTaskPost extends AsyncTaskManager {

    /**
     * Accumulates across every downloadAttachment call of this task and is handed to the helper
     * whole after each addition.
     */
    private Map<String, byte[]> mMapImages = new HashMap<String, byte[]>();
    /**
     * Returned from doInBackground even when no meta was set, so callers get a non-null response
     * with possibly no status.
     */
    private MizeResponse mizeResponse = new MizeResponse();
    InspDownloadImageHelper downloadImageHelper;
    private ResponseMeta meta = new ResponseMeta();

    private BitmapManager bitmapManager;

    InspectionForm inspectionForm;

    public InspDownloadAttachmentsAsyncTaskPost(AppCompatActivity context, Bundle bundle, AsyncTaskListener listener) {
        super(context, bundle, listener);
    }

    @Override
    protected MizeResponse doInBackground(Void... params) {

        try {

            AppCompatActivity inspectionActivity = InspectionSpecs.getInstance().getActivityInstance();
            // Must be created before any downloadAttachment call, which uses it for the network
            // fetch.
            bitmapManager = new BitmapManager(inspectionActivity);

            // The form is read from the MainActivity singleton, not the bundle; the bundle only
            // picks the attachment type.
            inspectionForm = MainActivity.getMainActivityInstance().getInspectionForm();

            if (bundle != null) {

                String typeOfImage = bundle.getString("typeOfAttachment");

                // With no form or no attachments, neither SUCCESS nor FAIL is set and the response
                // carries no meta.
                if (inspectionForm != null && inspectionForm.getAttachments() != null && inspectionForm.getAttachments().size() > 0) {

                    for (int i = 0; i < inspectionForm.getAttachments().size(); i++) {

                        // Type matching ignores case. A null type on an attachment throws, and the
                        // outer catch turns that into FAIL.
                        if (inspectionForm.getAttachments().get(i).getType().equalsIgnoreCase(typeOfImage)) {

                            downloadAttachment(inspectionForm.getAttachments().get(i).getUrl(), inspectionForm.getAttachments().get(i).getName());
                        }
                    }

                    // SUCCESS is set once all matching attachments are tried, even if some
                    // downloads failed, since downloadAttachment catches its own errors.
                    meta.setStatus("SUCCESS");

                    mizeResponse.setMeta(meta);
                }
            }
        } catch (Exception e) {
            // Covers exceptions from the setup and the loop, not from single downloads.
            meta.setStatus("FAIL");
            mizeResponse.setMeta(meta);
            e.printStackTrace();
        }
        return mizeResponse;
    }

    /**
     * imagePath is treated as a path relative to the app's files directory and as the remote
     * location passed to BitmapManager.
     */
    public void downloadAttachment(String imagePath, String imageName) {

        try {
            // For example, with files directory /data/app/files and path img/a.jpg, the local file
            // checked is /data/app/files/img/a.jpg.
            String value = context.getFilesDir().getPath().toString() + "/" + imagePath;

            File file = new File(value);
            //first check if the file exists in the app location


            if (!file.exists()) {


                // A null attachment, meaning nothing was fetched, adds nothing to the map.
                FileAttachment attachment = bitmapManager.downloadBitmap(imagePath, imageName);
                if (attachment != null) {

                    // Downloaded entries are keyed by the attachment's file name. Disk entries are
                    // keyed by imagePath. The same image can therefore sit under different keys
                    // depending on where it came from.
                    mMapImages.put(attachment.getFileName(), attachment.getInputStream());
                    InspDownloadImageHelper.getInstance().setmMapImages(mMapImages);
                }
            } else {
                byte[] data;
                // try-with-resources closes the stream even when the byte read throws.
                try (FileInputStream in = new FileInputStream(file)) {
                    data = FileUtils.getBytesFromInputStream(in);
                }
                mMapImages.put(imagePath, data);
                InspDownloadImageHelper.getInstance().setmMapImages(mMapImages);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}

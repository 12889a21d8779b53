/*
 * Background task that collects image bytes for every key in the entity activity manager's
 * attachment URL map. For each key it reads a file with that name from the app's files directory
 * if one exists, and otherwise downloads the image through BitmapManager. Each result goes into an
 * insertion-ordered map, which is handed to EntityActivityHandler after each attachment.
 * doInBackground returns null, so the listener always receives null when the task completes.
 */
package com.selvimex.entityactivity;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.selvimex.AsyncTaskListener;
import com.selvimex.AsyncTaskManager;
import com.selvimex.androidutils.FileManager.FileUtils;
import com.selvimex.bitmapmanager.BitmapManager;
import com.selvimex.domain.FileAttachment;
import com.selvimex.domain.MizeResponse;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public class DownloadImageAsyncTask extends AsyncTaskManager {

    private BitmapManager bitmapManager;

    private Map<String, byte[]> mMapImages = new LinkedHashMap<>();

    public DownloadImageAsyncTask(AppCompatActivity context, Bundle bundle, AsyncTaskListener listener, boolean hideProgress) {
        super(context, bundle, listener, hideProgress);
    }



    @Override
    protected MizeResponse doInBackground(Void... params) {
        // Created at the start of each run because downloadAttachment needs it for keys that have
        // no local file.
        bitmapManager = new BitmapManager(context);
        HashMap<String, String> attachmentUrlMap = EntityActivityHandler.getInstance().getEntityActivtyManager().getAttachmentsUrlMap();
        if(attachmentUrlMap != null && attachmentUrlMap.size() > 0) {
            for (Map.Entry<String, String> entry : attachmentUrlMap.entrySet()) {
                downloadAttachment(entry.getKey(), entry.getValue());
            }
        }

        return null;
    }

    @Override
    public void onPostExecute(MizeResponse attachments) {
        // The listener is notified before the progress dialog closes, and the dialog is only
        // closed when it was shown.
        listener.OnTaskCompleted(attachments);
        if(!hideProgress)
            closeProgressDialog();
    }




    public void downloadAttachment(String key, String addr) {


        try {

            // Local copies sit directly under the files directory and are named by the key, for
            // example key "a.jpg" gives "<filesDir>/a.jpg".
            String imagePath = context.getFilesDir().getPath().toString() + "/" + key;

            File file = new File(imagePath);

            // Use the locally stored copy when present, otherwise download it
            if(!file.exists()) {
                FileAttachment attachment = bitmapManager.downloadBitmap(key, addr);
                if(attachment != null) {
                    // Downloaded entries are keyed by the attachment's file name, while local
                    // reads below are keyed by the map key.
                    mMapImages.put(attachment.getFileName(), attachment.getInputStream());
                }
            } else {
                try (InputStream is = new FileInputStream(file)) {
                    byte[] imgByte = FileUtils.getBytesFromInputStream(is);

                    mMapImages.put(key, imgByte);
                }
            }

            // This runs after each attachment rather than once at the end, and an exception skips
            // it only for the attachment that failed.
            EntityActivityHandler.getInstance().setDownloadedImageMap(mMapImages);
        }
        catch(Exception e)
        {
            // A failure is printed and swallowed here, so the loop in doInBackground moves on to
            // the next entry.
            e.printStackTrace();
        }

    }


}

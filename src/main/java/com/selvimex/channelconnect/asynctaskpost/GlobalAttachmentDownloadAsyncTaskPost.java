/*
 * Collects the attachments listed on the GlobalAttachmentsCommentsActivity instance's domain into
 * memory and writes them out through BitmapManager. doInBackground walks the attachment list and
 * calls downloadAttachment for each entry that has both a URL and a name. downloadAttachment
 * either reads an existing local file or downloads it, filling mMapImages. saveAttachments then
 * copies each map entry to a file. onPostExecute closes the progress dialog and always passes an
 * empty MizeResponse to the listener.
 */
package com.selvimex.channelconnect.asynctaskpost;

import android.graphics.Bitmap;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.selvimex.AsyncTaskListener;
import com.selvimex.AsyncTaskManager;
import com.selvimex.androidutils.FileManager.FileUtils;
import com.selvimex.bitmapmanager.BitmapManager;
import com.selvimex.channelconnect.activity.GlobalAttachmentsCommentsActivity;
import com.selvimex.domain.FileAttachment;
import com.selvimex.domain.MizeResponse;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class GlobalAttachmentDownloadAsyncTaskPost extends AsyncTaskManager {
    private BitmapManager bitmapManager;

    /**
     * Holds file bytes. Keys depend on the source: the downloaded file name with "%20" replaced by
     * spaces, or the raw url when the file was already on disk.
     */
    public Map<String, byte[]> mMapImages = new HashMap<String, byte[]>();

    public GlobalAttachmentDownloadAsyncTaskPost(AppCompatActivity context, Bundle data, AsyncTaskListener listener) {
        super(context, data, listener);

        bitmapManager = new BitmapManager(context);
    }

    @Override
    protected MizeResponse doInBackground(Void... params) {

        try {

            // A null domain skips both the loop and saveAttachments.
            if (GlobalAttachmentsCommentsActivity.getInstance().getGlobalAttachmentAndCommentsDomain() != null) {

                for (int i = 0; i < GlobalAttachmentsCommentsActivity.getInstance().getGlobalAttachmentAndCommentsDomain()
                        .getAttachments().size(); i++) {

                    // Entries lacking either a URL or a name are skipped.
                    if (((GlobalAttachmentsCommentsActivity.getInstance().getGlobalAttachmentAndCommentsDomain().getAttachments()
                            .get(i)).getUrl() != null)
                            && ((GlobalAttachmentsCommentsActivity.getInstance().getGlobalAttachmentAndCommentsDomain()
                            .getAttachments().get(i)).getName() != null)) {
                        downloadAttachment((GlobalAttachmentsCommentsActivity.getInstance().getGlobalAttachmentAndCommentsDomain()
                                        .getAttachments().get(i)).getUrl(),
                                (GlobalAttachmentsCommentsActivity.getInstance().getGlobalAttachmentAndCommentsDomain()
                                        .getAttachments().get(i)).getName());
                    }

                }
                // Runs once after all downloads, and only when the domain is non-null.
                saveAttachments();
            }
        } catch (Exception e) {
            // Any exception, such as a null attachment list, ends the whole pass; the method still
            // returns null.
            e.printStackTrace();
        }
        return null;
    }

    /*
     * (non-Javadoc)
     * @see android.os.AsyncTask#onPostExecute(java.lang.Object)
     */
    @Override
    public void onPostExecute(MizeResponse domain) {
        closeProgressDialog();
        // The listener gets the same empty response whether or not any attachment was saved.
        listener.OnTaskCompleted(new MizeResponse());
    }

    public void downloadAttachment(String url, String fileName) {
        try {

            // The local path is the app files directory plus the url as given; for example, url
            // "docs/a.pdf" gives filesDir + "/docs/a.pdf".
            String filePath = this.context.getFilesDir().getPath().toString() + "/" + url;

            File file = new File(filePath);
            if (!file.exists()) {
                //Downloading from Server

                FileAttachment downloadedAttachmentData = bitmapManager.downloadBitmap(url, fileName);

                if (downloadedAttachmentData != null) {

                    // For example, "my%20file.png" is stored under "my file.png". A null result
                    // from downloadBitmap adds nothing.
                    mMapImages.put(downloadedAttachmentData.getFileName().replaceAll("%20", " "), downloadedAttachmentData.getInputStream());
                }
            } else {
                //No need to download from Server , Just Read From Local Disk

                final InputStream in = new FileInputStream(file);
                // An existing file is read whole into memory.
                final byte[] value = FileUtils.getBytesFromInputStream(in);

                mMapImages.put(url, value);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public void saveAttachments() {
        try {
            // HashMap iteration order is unspecified, so which entry is treated as first (i == 0)
            // is not fixed.
            Iterator it = mMapImages.entrySet().iterator();
            int i = 0;
            while (it.hasNext()) {
                Map.Entry entry = (Map.Entry) it.next();
                try {
                    final byte[] entryValue = (byte[]) entry.getValue();
                    // A failure on one entry is printed, and the loop still moves on to the next.
                    bitmapManager.copyInputStreamToFile(GlobalAttachmentsCommentsActivity.getInstance(), entryValue, (String) entry.getKey());
                    if (i == 0) {
                        // Only the first iterated entry is passed to saveBitmap.
                        saveBitmap(entryValue, (String) entry.getKey());
                    }
                    System.out.println("##entryValue:" + entry.getValue() + "," + (String) entry.getKey());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                i++;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void saveBitmap(byte[] entryValue, String notationRecId) {

        // Empty byte arrays are ignored.
        if (entryValue.length > 0) {
            String extension = getFileExtension(notationRecId);

            if (extension.equalsIgnoreCase("png") || extension.equalsIgnoreCase("jpg") || extension.equalsIgnoreCase("jpeg")
                    || extension.equalsIgnoreCase("gif")) {
                // For png, jpg, jpeg or gif, in any case, the bytes are decoded with bytesToBitMap
                // at 240 by 240 and then scaled to 200 by 200 with filtering.
                Bitmap scaledBitmap = Bitmap.createScaledBitmap(BitmapManager.bytesToBitMap(entryValue, 240, 240), 200, 200, true);
            }

        }
    }

    /**
     * Returns the text after the last dot, or "" when there is no dot or the dot is first (".png")
     * or last ("a."). For example, "photo.PNG" gives "PNG".
     */
    public static String getFileExtension(String f) {
        String ext = "";
        int i = f.lastIndexOf(".");
        if (i > 0 && i < f.length() - 1) {
            ext = f.substring(i + 1);
        }
        return ext;
    }
}

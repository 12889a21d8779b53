/*
 * Downloads service attachments in the background and gathers their bytes into a map that is
 * shared through DownloadImageHelper. When the bundle's "entityAttachments" value is
 * "EntityActivtyView", doInBackground walks the nested lists from SupportActionHandler. Otherwise
 * it takes the current ServiceEntity's attachments whose type matches "typeOfAttachment". Each
 * chosen attachment goes through downloadAttachment, which reads a copy already under the app's
 * files directory or else downloads it with BitmapManager. onPostExecute hands the result to the
 * listener and then closes the progress dialog.
 */
package com.selvimex.support.asynctaskpost;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.selvimex.AsyncTaskListener;
import com.selvimex.AsyncTaskManager;
import com.selvimex.androidutils.FileManager.FileUtils;
import com.selvimex.bitmapmanager.BitmapManager;
import com.selvimex.domain.FileAttachment;
import com.selvimex.domain.MizeResponse;
import com.selvimex.domain.ResponseMeta;
import com.selvimex.domain.common.EntityAttachment;
import com.selvimex.domain.serviceentity.ServiceEntity;
import com.selvimex.support.common.DownloadImageHelper;
import com.selvimex.support.common.SupportActionHandler;
import com.selvimex.support.common.SupportSpecs;
import com.selvimex.support.domainhandler.SupportProductDetails;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class SupportDownloadAttachmentsAsyncTaskPost extends AsyncTaskManager {

    //Constructor to initialize context and listener
    public SupportDownloadAttachmentsAsyncTaskPost(AppCompatActivity context, Bundle bundle, AsyncTaskListener listener) {
        super(context, bundle, listener);
    }

    // Variable declaration
    private MizeResponse mizeResponse = new MizeResponse<>();
    private ResponseMeta meta = new ResponseMeta();
    ServiceEntity serviceEntity;
    private BitmapManager bitmapManager;
    DownloadImageHelper downloadImageHelper;
    /**
     * Insertion-ordered, so entries keep the order in which attachments were processed. A repeated
     * file name overwrites the earlier bytes but keeps its first position.
     */
    private Map<String, byte[]> mMapImages = new LinkedHashMap<String, byte[]>();

    @Override
    protected MizeResponse doInBackground(Void... params) {
        try {
            // Created before any download because downloadAttachment needs it for files not yet on
            // disk.
            bitmapManager = new BitmapManager(SupportSpecs.getInstance().getActivityInstance());
            serviceEntity = SupportProductDetails.getInstance().getServiceEntity();
            if (bundle != null) {
                String typeOfAttachment = bundle.getString("typeOfAttachment");
                String downloadAllAtts = bundle.getString("entityAttachments");
                // The comparison ignores case, so "entityactivtyview" also selects the nested-list
                // branch.
                if (downloadAllAtts !=null &&
                        bundle.getString("entityAttachments").equalsIgnoreCase("EntityActivtyView")){
                    List<List<EntityAttachment>>  entityAttachments = SupportActionHandler.getInstance().getEntityAttachments() ;
                    // Every inner list is walked in order. For example, groups of 2 and 3
                    // attachments give five downloadAttachment calls.
                    for(int i=0; i< entityAttachments.size(); i++) {
                        for(int j=0; j<entityAttachments.get(i).size();j++){
                            String url = entityAttachments.get(i).get(j).getUrl() ;
                            String fileName = entityAttachments.get(i).get(j).getName() ;
                            downloadAttachment(url,fileName);
                        }
                    }
                }else {
                    if(serviceEntity != null){
                        if (serviceEntity.getAttachments() != null && serviceEntity.getAttachments().size() > 0) {
                            for (int i = 0; i < serviceEntity.getAttachments().size(); i++) {
                                // An attachment whose type is null makes this call throw. That
                                // stops the loop, and the catch below marks the response FAIL.
                                if (serviceEntity.getAttachments().get(i).getType().equalsIgnoreCase(typeOfAttachment)) {
                                    String url = serviceEntity.getAttachments().get(i).getUrl();
                                    String fileName = serviceEntity.getAttachments().get(i).getName();
                                    downloadAttachment(url,fileName);
                                }
                            }
                            // Set after the loop even when no attachment matched the type. An
                            // empty or null attachment list leaves the status unset.
                            meta.setStatus("SUCCESS");
                            mizeResponse.setMeta(meta);
                        }
                    }
                }
            }
        } catch (Exception e) {
            meta.setStatus("FAIL");
            mizeResponse.setMeta(meta);
            e.printStackTrace();
        }
        return mizeResponse;
    }

    @Override
    public void onPostExecute(MizeResponse response) {
        // The listener gets the response first, and the progress dialog is closed afterwards.
        listener.OnTaskCompleted(response);
        closeProgressDialog();
    }

    // Download attachment
    public void downloadAttachment(String url, String fileName) {
        try {
            // The cached copy is looked up at filesDir + "/" + url. For example, files dir F and
            // url a/b.pdf give F/a/b.pdf.
            String filesDir = context.getFilesDir().getPath().toString();
            String fileReference = filesDir + "/" + url;
            File file = new File(fileReference);
            byte[] bytes;
            if (!file.exists()) {
                // When the file is not on disk, bytes are stored only if BitmapManager returns an
                // attachment. A null result adds nothing to the map.
                FileAttachment fileAttachment = bitmapManager
                        .downloadBitmap(url, fileName);
                if(fileAttachment != null){
                    // Downloaded and cached files are both keyed by their file name.
                    mMapImages.put(fileAttachment.getFileName(), fileAttachment.getInputStream());
                }
            } else {
                // When the file is on disk, the whole file is read into memory. The stream is
                // closed in finally even if reading throws.
                InputStream in = new FileInputStream(file);
                try {
                    bytes = FileUtils.getBytesFromInputStream(in);
                } finally {
                    in.close();
                }
                mMapImages.put(fileName, bytes);
            }
            // Passes the map accumulated so far, after each attachment.
            DownloadImageHelper.getInstance().setmMapImages(mMapImages);
        } catch (Exception e) {
            // Failures are logged per attachment, so one failing attachment does not stop the
            // loops in doInBackground from trying the rest.
            e.printStackTrace();
        }
    }
}

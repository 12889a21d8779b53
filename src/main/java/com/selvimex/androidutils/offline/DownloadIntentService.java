/*
 * Walks every stored document for each name in the offline data holder's SB name list and starts a
 * background download for any record not yet saved locally. onStartCommand runs the scan directly
 * on the thread Android uses for service callbacks, so the Couchbase reads and checks happen
 * there, while each qualifying document gets its own new thread. Each record's id, type, access
 * URL, content type, content and source are read from the document. The download itself goes to
 * DownloadHelper.initDownloadAndSaveData, which receives the app's base URL, its cookie and an
 * output directory derived from the record's type and id.
 */
package com.selvimex.androidutils.offline;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

import androidx.annotation.Nullable;

import com.couchbase.lite.Document;
import com.selvimex.CommonUtilities;
import com.selvimex.androidutils.networkconnection.ConnectionManager;
import com.selvimex.couchbase.CDBOfflineDataHolder;
import com.selvimex.couchbase.CouchbaseHandler;

import java.util.List;

public class DownloadIntentService extends Service {


    /**
     * Returning null gives binding clients no interface; work only starts through onStartCommand.
     */
    @Nullable
    @Override
    public IBinder onBind(Intent intent) {

        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        startDownloading();
        // START_NOT_STICKY tells the system not to recreate the service after it is killed, so a
        // scan cut short that way is not restarted by the system.
        return Service.START_NOT_STICKY;
    }

    private void startDownloading() {
        String offlineUrl = null;
        String RecID;
        List<String> SBnamesList = null;
        // A null list skips all work, and an empty list runs no iterations.
        SBnamesList = CDBOfflineDataHolder.getInstance().getSbNames();
        if (SBnamesList != null) {
            for (int i = 0; i < SBnamesList.size(); i++) {
                List<Document> documents = CouchbaseHandler.getInstance().getSBDocuments(SBnamesList.get(i).toString());
                if (documents != null && documents.size() > 0) {
                    if (CouchbaseHandler.getInstance().getCouchDBManager() != null) {
                        for (int j = 0; j < documents.size(); j++) {
                            Document document = documents.get(j);
                            if (CouchbaseHandler.getInstance().getCouchDBManager().getRecord(document, "id") != null) {
                                // Slashes in the id become underscores, so "a/b" gives "a_b"; this
                                // replaced id is what the downloaded check and the output path
                                // use.
                                RecID = (CouchbaseHandler.getInstance().getCouchDBManager().getRecord(document, "id").toString().replace("/", "_"));
                            } else {
                                RecID = null;
                            }

                            // RecordType is reset for each document, but offlineUrl lives outside
                            // the loops; it is still reassigned before each use because the access
                            // URL is checked first.
                            String RecordType = null;
                            if (CouchbaseHandler.getInstance().getCouchDBManager().getRecord(document, "type") != null) {
                                RecordType = CouchbaseHandler.getInstance().getCouchDBManager().getRecord(document, "type").toString();
                            }


                            // A document is skipped when its id or type is missing, when its
                            // content is already downloaded, or when the connection check fails;
                            // connectivity is checked again for each document, so losing the
                            // network mid-scan stops new downloads from starting.
                            if ((RecID != null) && (RecordType != null) && (!CouchbaseHandler.getInstance().isDocumentContentDownloaded(this, RecID, RecordType))
                                    && (ConnectionManager.getInstance().isInternetAvailable(this))) {

                                if (CouchbaseHandler.getInstance().getCouchDBManager().getRecord(document, "accessURL") != null && RecID != null) {


                                    DownloadHelper downloadHelper = new DownloadHelper();
                                    if (CouchbaseHandler.getInstance().getCouchDBManager().getRecord(document, "accessURL") != null) {
                                        offlineUrl = CouchbaseHandler.getInstance().getCouchDBManager().getRecord(document, "accessURL").toString();
                                    }


                                    // The anonymous Runnable can only capture effectively final
                                    // locals; RecID, RecordType and offlineUrl are reassigned in
                                    // the loop, so these copies carry each document's values into
                                    // its own thread.
                                    String finalRecordType = RecordType;
                                    String finalRecID = RecID;
                                    String finalOfflineUrl = offlineUrl;
                                    Runnable runnable;
                                    new Thread(runnable = new Runnable() {
                                        @Override
                                        public void run() {

                                            try {
                                                // Runs on the new thread; a document without a
                                                // content record is skipped without any log.
                                                if ((document != null) && (CouchbaseHandler.getInstance().getCouchDBManager().getRecord(document, "content") != null)) {
                                                    Object contentType = null;
                                                    Object content = null;
                                                    Object source = null;
                                                    DownloadDataModel offlineDataModel = null;

                                                    contentType = CouchbaseHandler.getInstance().getCouchDBManager().getRecord(document, "contentType");
                                                    content = CouchbaseHandler.getInstance().getCouchDBManager().getRecord(document, "content");
                                                    source = CouchbaseHandler.getInstance().getCouchDBManager().getRecord(document, "source");
                                                    // All three fields must be present, otherwise no
                                                    // download is attempted and nothing is logged.
                                                    if((contentType!= null) && (content!=null) && (source!=null)) {
                                                        offlineDataModel = downloadHelper.initDownloadAndSaveData(DownloadIntentService.this, CommonUtilities.getInstance().getBaseURL(DownloadIntentService.this), CommonUtilities.getInstance().getAppCookie(DownloadIntentService.this),
                                                                CouchbaseHandler.getInstance().getOutputDirectoryPath(finalRecordType, finalRecID.replace("/", "_"), DownloadIntentService.this), finalOfflineUrl, null, null,
                                                                contentType.toString(), content.toString(), source.toString(), finalRecID, finalRecordType);
                                                        System.out.println("alex@ downloaded " + offlineDataModel.getKcOfflineDataModel().getIdKey() + ": " + offlineDataModel.getDownloadStatus());
                                                    }

                                                }
                                            } catch (Exception e) {
                                                // Exceptions from the download or from reading its
                                                // result are caught and printed here, so they do not
                                                // escape the thread.
                                                e.printStackTrace();
                                            }


                                        }
                                    }).start();

                                } else {
                                    // Reached when a document passes the checks above but has no
                                    // access URL.
                                    Log.e("Home frag sam---", "offline url or Record ID is null....");
                                }

                            }
                        }
                    }
                }

            }

        }


    }

}

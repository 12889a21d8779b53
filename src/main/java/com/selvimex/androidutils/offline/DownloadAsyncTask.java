/*
 * Runs a single-file download: onPreExecute tells the listener it started, doInBackground streams
 * the URL passed to execute into a file in the directory the Couchbase handler gives for
 * folderName, and progress and the result come back on the main thread. The result's status is set
 * true only after the whole stream has been copied; every early return or exception leaves it
 * false. A cancelled task still reports through onDownloadCompleted, by way of onCancelled.
 */
package com.selvimex.androidutils.offline;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.AsyncTask;

import com.selvimex.CommonUtilities;
import com.selvimex.couchbase.CouchbaseHandler;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads one file of a record for offline use into the user's folder named by folderName, as
 * id.type, reporting start, progress (percent) and the outcome to the listener.
 */
public class DownloadAsyncTask extends AsyncTask<String, Integer, DownloadDataModel> {
    @SuppressLint("StaticFieldLeak")
    private final Context context;
    private final String id;
    private final String folderName;
    private final String type;
    private final Download_Listener listener;

    public DownloadAsyncTask(Context context, String sbSrc, String entityName, String downloadUrl, String id,
                             String folderName, String doc, String type, Download_Listener listener) {
        this.context = context;
        this.id = id;
        this.folderName = folderName;
        this.type = type;
        this.listener = listener;
    }

    @Override
    protected void onPreExecute() {
        if (listener != null) {
            listener.onDownloadStarted();
        }
    }

    @Override
    protected DownloadDataModel doInBackground(String... urls) {
        DownloadDataModel result = new DownloadDataModel();
        String url = urls[0];
        // A relative path such as /files/42 is prefixed with the base URL; anything starting with
        // http is used as is.
        if (url != null && !url.startsWith("http")) {
            url = CommonUtilities.getInstance().getBaseURL(context) + url;
        }
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            File folder = new File(CouchbaseHandler.getInstance().getDirectory(folderName, context));
            // If the folder cannot be created the task ends with a false status and nothing
            // downloaded.
            if (!folder.exists() && !folder.mkdirs()) {
                return result;
            }
            // The length is -1 when the server sends none; progress is then not published at all.
            int length = connection.getContentLength();
            // For id 42 and type pdf the file is 42.pdf, and a null type gives just 42; an
            // existing file of that name is overwritten.
            File target = new File(folder, id + (type != null ? "." + type : ""));
            try (InputStream in = connection.getInputStream();
                 OutputStream out = new FileOutputStream(target)) {
                byte[] buffer = new byte[8192];
                long done = 0;
                int read;
                while ((read = in.read(buffer)) != -1) {
                    // On cancel the partial file is closed and deleted, so no truncated file stays
                    // behind.
                    if (isCancelled()) {
                        out.close();
                        target.delete();
                        return result;
                    }
                    out.write(buffer, 0, read);
                    done += read;
                    if (length > 0) {
                        // Multiplying by 100 before dividing keeps whole percents, and done is a
                        // long so the product does not overflow for large files: 4096 of 8192
                        // bytes gives 50.
                        publishProgress((int) (done * 100 / length));
                    }
                }
            }
            result.setDownloadStatus(true);
        } catch (Exception e) {
            // Any network or file error leaves the status false; a partly written file is not
            // deleted on this path.
            e.printStackTrace();
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
        return result;
    }

    @Override
    protected void onProgressUpdate(Integer... values) {
        if (listener != null) {
            listener.onDownloadProgress(values[0]);
        }
    }

    @Override
    protected void onPostExecute(DownloadDataModel result) {
        if (listener != null) {
            listener.onDownloadCompleted(result);
        }
    }

    @Override
    protected void onCancelled(DownloadDataModel result) {
        if (listener != null) {
            listener.onDownloadCompleted(result);
        }
    }
}

/*
 * Downloads the page data through the HTMLDownloadManger singleton in a background AsyncTask,
 * reports the start and the result to one static WebPageDownLoadListener, and then stops the
 * service. onStartCommand passes whatever listener was last registered through addListener into
 * getAllWebPageData. That method calls the listener directly, so it must not be null by then. The
 * listener is static, so it is shared by every instance of the service.
 */
package com.selvimex.knowledgecenter.services;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Binder;
import android.os.Build;
import android.os.IBinder;
import android.util.Log;

import androidx.annotation.Nullable;

import com.selvimex.knowledgecenter.common.HTMLDownloadManger;
import com.selvimex.knowledgecenter.common.WebPageDownLoadListener;

public class SaveWebPageService extends Service {

    private final IBinder mBinder = new LocalBinder();
    DownloadHTMLAndGetLnksTask aTask;
    private HTMLDownloadManger downloadManager;
    Context appContext;
    /**
     * A single static slot: registering a listener replaces the previous one, and the task reads
     * this field rather than the argument it was started with.
     */
    static WebPageDownLoadListener webPageDownLoadListener;

    public static void addListener(WebPageDownLoadListener pageDownLoadListener){
        webPageDownLoadListener = pageDownLoadListener;
    }
    public static void removeListener(WebPageDownLoadListener pageDownLoadListener){
        // This assigns the argument just like addListener does, so the slot ends up holding
        // whatever listener is passed in.
        webPageDownLoadListener = pageDownLoadListener;
    }
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        getAllWebPageData(webPageDownLoadListener);
        // START_NOT_STICKY means the system does not restart the service to redo the download if
        // it is killed.
        return START_NOT_STICKY;
    }

    public void getAllWebPageData(WebPageDownLoadListener downLoadListener) {
        webPageDownLoadListener = downLoadListener;
        String checkedUrl = HTMLDownloadManger.getInstance().getWebUrl();
        Log.d("offline ","checkedUrl url--> " + checkedUrl);

        // Reports the start on the calling thread before the task is queued, and the task reports
        // the start again from its worker thread.
        downLoadListener.onWebPageDownloadStarted();
        appContext = getApplicationContext();
        aTask = new DownloadHTMLAndGetLnksTask();
        // executeOnExecutor first appeared in API 11, and the thread pool lets this task run
        // alongside other AsyncTasks instead of waiting in the default serial queue.
        if (Build.VERSION.SDK_INT >= 11)
            aTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, checkedUrl);
        else
            aTask.execute(checkedUrl);
    }

    public class LocalBinder extends Binder {
        public SaveWebPageService getService() {
            return SaveWebPageService.this;
        }
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public boolean onUnbind(Intent intent) {
        return super.onUnbind(intent);
    }

    @Override
    public void onRebind(Intent intent) {
        super.onRebind(intent);
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // Returning null gives binders no interface, so LocalBinder is never handed out through
        // binding.
        return null;
    }

    private class DownloadHTMLAndGetLnksTask extends AsyncTask<String, Integer, Boolean> {

        // Do the long-running work in here
        @Override
        protected Boolean doInBackground(String... urls) {
            webPageDownLoadListener.onWebPageDownloadStarted();
            Log.d("offline ", "doInBackGround " + urls[0]);
            // getInstance is static, so this call goes through the class and not the
            // downloadManager field. The URL argument is only logged, and the manager is asked for
            // index.html.
            downloadManager.getInstance().resetState();
            boolean gotHTMLDataandLinks = downloadManager.getInstance().getPageData("index.html");
            Log.d("offline ", "gotHTMLDataandLinks " + gotHTMLDataandLinks);
            return gotHTMLDataandLinks;
        }

        @Override
        protected void onProgressUpdate(Integer... progress) {
            if (webPageDownLoadListener != null) {
                // Forwards only the first reported value.
                webPageDownLoadListener.onWebPageDownloadProgress(progress[0]);

            }
        }

        // This is called when doInBackground() is finished
        @Override
        protected void onPostExecute(Boolean result) {
            Log.d("offline ", "onPostExecute " + result);
            if (webPageDownLoadListener != null) {
                webPageDownLoadListener.onWebPageDownloadCompleted(result);
            }
            // Runs on the main thread after the listener hears the result, and it ends the service
            // after a single download.
            stopSelf();
        }
    }


}

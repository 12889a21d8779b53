/*
 * Runs one page download for each start command and reports it through a shared listener and
 * status bar notifications. onStartCommand copies the request's extras into fields, takes the
 * listener from DownloadHtmlManager and launches a DownloadHTMLAndGetLnksTask, whose fields
 * snapshot those values when the task is constructed. On a pool thread, the task draws a
 * notification id, builds a NotificationHelper and a DownloadHTMLHelper, and calls the helper's
 * initDownloadAndSaveData. onPostExecute turns the outcome into listener calls and notifications,
 * then stops the service. forceStopService reaches the latest task and its helper through the
 * aTask and downloadHTMLHelper fields.
 */
package com.selvimex.androidutils.offline;

import android.app.Service;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.util.Log;

import androidx.annotation.Nullable;

import com.selvimex.offlinedataapi.OfflineDataModel;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicInteger;

public class DownloadService extends Service {

    private String selectedtype;
    private String url, doctitle;
    private String brand;
    /**
     * Points at the helper of the most recently started task and is set from that task's
     * background thread; forceStopService uses it to cancel.
     */
    DownloadHTMLHelper downloadHTMLHelper;
    DownloadListener downloadlistener;
    private String summaryText, resultDetailsText, id;
    private Object object;
    private boolean onlyCommonFiles;
    /**
     * Set only by forceStopService and never cleared here, so once true it suppresses both success
     * and failure notifications for every later Boolean result of this instance.
     */
    private boolean isServiceCancelled;
    String selectedItemContentType;
    Type typeOfObjectsList;
    List<KCOfflineDataModel> newrecord;
    List<OfflineDataModel> offlineDataModelList;
    List<Object> holder = new ArrayList<Object>();
    List<Object> notificationObjectHolder = new ArrayList<Object>();
    private int downloadscount = 0;
    /**
     * Only the most recent task is kept, so forceStopService cancels that one and no earlier task.
     */
    DownloadHTMLAndGetLnksTask aTask;
    /**
     * Shared by all tasks of this service instance, so concurrent downloads get distinct
     * notification ids counting up from 1.
     */
    private final AtomicInteger notificationIdCounter = new AtomicInteger();

    @Override
    public void onCreate() {

        super.onCreate();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    public void forceStopService() {
        stopSelf();
        // The flag is set before the task is cancelled so onPostExecute can tell a cancel apart
        // from a failure and skip the failure notification. A cancelled task gets onCancelled
        // instead, and only once doInBackground has returned, so its helper is stopped here.
        isServiceCancelled = true;
        if (downloadHTMLHelper != null) {
            downloadHTMLHelper.cancelDownloading(true);
        }
        aTask.cancel(true);
    }


    @Nullable
    @Override
    public IBinder onBind(Intent intent) {

        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Registration happens on every start, cancel requests included.
        DownloadHtmlManager.getInstance().setDownloadService(this);

        if (intent != null) {
            if (intent.getExtras() != null) {
                // Either cancel flag turns the intent into a cancel request: no task is started
                // and the stored fields are left as they are.
                if ((intent.getBooleanExtra("USER_CANCELLED", false)) || (intent.getBooleanExtra("USER_CANCELLED_ALL", false))) {
                    intent.getBooleanExtra("USER_CANCELLED_ALL", false);

                    Log.w("DOWNLOADSERVICE", "Cancelled");
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                        }
                    }).start();
                    return START_NOT_STICKY;
                } else {
                    // The task constructed below reads these fields; if the intent or its extras
                    // are null, the fields keep their values from the previous start, url
                    // included.
                    Bundle b = intent.getExtras();
                    this.url = b.getString("URL");
                    this.doctitle = b.getString("TITLE");
                    this.brand = b.getString("BRAND");
                    this.summaryText = b.getString("SELECTEDRESULTSUMMARY");
                    this.resultDetailsText = b.getString("SELECTEDRESULTDETAILS");
                    this.id = b.getString("SELECTEDID");
                    this.selectedItemContentType = b.getString("SELECTEDCONTENTTYPE");
                    this.selectedtype = b.getString("SELECTEDTYPE");
                    this.onlyCommonFiles = b.getBoolean("COMMONFILES");
                }
            }
        }
        // Read before the task is constructed, because the task copies this field during
        // construction.
        this.downloadlistener = DownloadHtmlManager.getInstance().getDownloadListener();
        aTask = new DownloadHTMLAndGetLnksTask();

        // From API 11, AsyncTask.execute runs tasks one at a time, so the thread pool executor
        // lets several downloads run at once.
        if (Build.VERSION.SDK_INT >= 11) {
            aTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, url);
        } else {
            aTask.execute(url);
        }
        return Service.START_NOT_STICKY;
    }

    /**
     * Synchronized because each task calls it from its own pool thread. The HashSet pass drops
     * duplicates but also discards insertion order, so the reverse applies to hash iteration
     * order.
     */
    private synchronized void addNotificationObj(NotificationHelper notificationhelper) {

        if (notificationhelper != null) {
            notificationObjectHolder.add(notificationhelper);
            Set<Object> tempSet = new HashSet<Object>();
            tempSet.addAll(notificationObjectHolder);
            notificationObjectHolder.clear();
            notificationObjectHolder.addAll(tempSet);
            Collections.reverse(notificationObjectHolder);
        }

    }

    /*Add the text views to a List so that it can be removed later.*/
    private synchronized void addHolderData() {
        // The holder object identifies the UI row for this download; the list keeps it so it
        // can be removed later.
        object = DownloadHtmlManager.getInstance().getViewHolderObject();
        if (object != null) {
            holder.add(object);
            Set<Object> tempSet = new HashSet<Object>();
            tempSet.addAll(holder);
            holder.clear();
            holder.addAll(tempSet);
            Collections.reverse(holder);
        }
    }

    /**
     * Snapshots the request when created, so a later start command that overwrites the service's
     * fields does not change a running download.
     */
    public class DownloadHTMLAndGetLnksTask extends AsyncTask<String, Integer, Object> {

        private NotificationHelper notificationhelper;
        private DownloadHTMLHelper helper;
        int maxProgress = 0;
        private final String doctitle = DownloadService.this.doctitle;
        private final String brand = DownloadService.this.brand;
        private final String summaryText = DownloadService.this.summaryText;
        private final String resultDetailsText = DownloadService.this.resultDetailsText;
        private final String id = DownloadService.this.id;
        private final String selectedItemContentType = DownloadService.this.selectedItemContentType;
        private final String selectedtype = DownloadService.this.selectedtype;
        private final boolean onlyCommonFiles = DownloadService.this.onlyCommonFiles;
        private final DownloadListener downloadlistener = DownloadService.this.downloadlistener;
        /**
         * This copy, read at construction, decides whether doInBackground returns a map or a plain
         * Boolean; addHolderData reads the manager again on its own.
         */
        private final Object object = DownloadHtmlManager.getInstance().getViewHolderObject();

        @Override
        protected void onCancelled() {
            super.onCancelled();
            // Both helpers exist only after doInBackground has created them, so a task cancelled
            // earlier reports nothing here.
            if (helper != null && notificationhelper != null) {
                helper.cancelDownloading(true);
                notificationhelper.stopNotification();
                downloadlistener.onDownloadCompleted(false, null);
            }
        }

        @Override
        protected Object doInBackground(String... params) {
            // Called on the pool thread, not the main thread.
            downloadlistener.onDownloadStarted();
            addHolderData();
            /**
             * get the random unique number for id
             */

            int notificationId = getRandomUniqueNumber();

            // Each download keeps the id it drew; it is the value passed on below.
            notificationhelper = new NotificationHelper(DownloadService.this, params[0], notificationId);

            addNotificationObj(notificationhelper);
            // onlyCommonFiles suppresses every notification this task would show, but the listener
            // is still called.
            if (!onlyCommonFiles) {
                notificationhelper.notifySaveStarted();
            }
            helper = new DownloadHTMLHelper();
            // Published to the service before the long save, so forceStopService can reach it.
            downloadHTMLHelper = helper;

            // Passing this task lets the helper report through doProgress and
            // doProgressTextUpdate.
            HashMap<Boolean, String> singleObject = helper.initDownloadAndSaveData(DownloadService.this, doctitle, params[0], brand, downloadlistener, selectedItemContentType, summaryText,
                    onlyCommonFiles, resultDetailsText, id, this, notificationId, selectedtype);
            Boolean status = false;
            // status ends as the key of the last entry iterated; an empty map leaves it false.
            for (Map.Entry<Boolean, String> entry : singleObject.entrySet()) {
                status = entry.getKey();
                String _id = entry.getValue();
            }
            // The result shape follows the object field: a one-entry map from that object to
            // status, or the bare Boolean; onPostExecute casts by the same test.
            if (object != null) {
                Map<Object, Boolean> mapObj = null;

                try {
                    mapObj = new HashMap<Object, Boolean>();
                    mapObj.put(object, status);
                    downloadscount = downloadscount + 1;
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return mapObj;
            } else {
                return status;
            }

        }

        /**
         * get the random unique number
         */
        private int getRandomUniqueNumber() {

            // The value comes from a counter, so each call returns a number not returned
            // before.
            return notificationIdCounter.incrementAndGet();
        }

        /**
         * Only the maximum is stored and position is ignored; onProgressUpdate pairs each
         * published value with the latest maximum, which stays 0 until this is first called.
         */
        public void doProgress(int position, int maxProgress) {
            this.maxProgress = maxProgress;

        }

        public void doProgressTextUpdate(String text) {
            if (!onlyCommonFiles) {
                notificationhelper.updateText(null, text, 0);
            }

        }

        @Override
        protected void onProgressUpdate(Integer... progress) {
            // Runs on the main thread with values passed to publishProgress.
            notificationhelper.updateProgress(progress[0], maxProgress, false);
            if (downloadlistener != null) {
                downloadlistener.onDownloadProgress(progress[0]);
            }
        }

        @Override
        protected void onPostExecute(Object result) {

            // The cast matches doInBackground, which returns a map whenever this same field is
            // non-null.
            if (object != null) {
                Map<Object, Boolean> mapStatus = (Map<Object, Boolean>) result;

                if (mapStatus != null) {
                    for (Map.Entry<Object, Boolean> entry : mapStatus.entrySet()) {
                        Object currentObj = entry.getKey();
                        boolean status = entry.getValue();

                        // In this branch, notifications are shown only when a listener exists, and
                        // isServiceCancelled is not consulted.
                        if (downloadlistener != null) {
                            downloadlistener.onDownloadCompleted(status, currentObj);

                            if (status) {
                                if (!onlyCommonFiles) {
                                    notificationhelper.notifyFinished("Offline Page");
                                }


                            } else {
                                if (!onlyCommonFiles) {
                                    notificationhelper.notifyFailure("Download Failed");
                                }
                            }
                        }
                    }
                }
            } else {

                /*
                 * if download is canceled dont show any failed notification
                 */
                boolean status = (boolean) result;
                if (!isServiceCancelled) {
                    if (!onlyCommonFiles) {
                        if (status) {
                            notificationhelper.notifyFinished("Offline Page");
                        } else {
                            notificationhelper.notifyFailure("Download Failed");
                        }
                    }
                }

                downloadlistener.onDownloadCompleted(status, null);
            }

            // Stops the service after each finished task, whatever the outcome.
            stopSelf();
        }
    }

}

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

/**
 * Started service that downloads one page per start command on a background task and reports
 * through the listener and a notification.
 */
public class DownloadService extends Service {

    private String selectedtype;
    private String url, doctitle;
    private String brand;
    DownloadHTMLHelper downloadHTMLHelper;
    DownloadListener downloadlistener;
    private String summaryText, resultDetailsText, id;
    private Object object;
    private boolean onlyCommonFiles;
    private boolean isServiceCancelled;
    String selectedItemContentType;
    Type typeOfObjectsList;
    List<KCOfflineDataModel> newrecord;
    List<OfflineDataModel> offlineDataModelList;
    List<Object> holder = new ArrayList<Object>();
    List<Object> notificationObjectHolder = new ArrayList<Object>();
    private int downloadscount = 0;
    DownloadHTMLAndGetLnksTask aTask;
    int notifi_ID = 0;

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
        // from a failure and skip the failure notification.
        isServiceCancelled = true;
        aTask.onCancelled();
    }


    @Nullable
    @Override
    public IBinder onBind(Intent intent) {

        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // The service registers itself with the manager so other parts can reach it, for example
        // to force a stop.
        DownloadHtmlManager.getInstance().setDownloadService(this);

        if (intent != null) {
            if (intent.getExtras() != null) {
                // Either cancel flag ends this start command without starting a new task.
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
        // The listener and the view holder are read from the shared manager, so they must be set
        // there before the service is started.
        this.downloadlistener = DownloadHtmlManager.getInstance().getDownloadListener();
        aTask = new DownloadHTMLAndGetLnksTask();

        // On API 11 and later the task runs on the thread pool, so several downloads can run in
        // parallel instead of one after another.
        if (Build.VERSION.SDK_INT >= 11) {
            aTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, url);
        } else {
            aTask.execute(url);
        }
        return Service.START_NOT_STICKY;
    }

    private void addNotificationObj(NotificationHelper notificationhelper) {

        if (notificationhelper != null) {
            notificationObjectHolder.add(notificationhelper);
            // The list is passed through a HashSet to drop duplicates; the set loses insertion
            // order, so the order after the reverse is not the order of adding.
            Set<Object> tempSet = new HashSet<Object>();
            tempSet.addAll(notificationObjectHolder);
            notificationObjectHolder.clear();
            notificationObjectHolder.addAll(tempSet);
            Collections.reverse(notificationObjectHolder);
        }

    }

    /*Add the text views to a List so that it can be removed later.*/
    private void addHolderData() {
        // The holder object identifies the UI row for this download; holder.get(downloadscount)
        // later assumes it sits at that index.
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

    public class DownloadHTMLAndGetLnksTask extends AsyncTask<String, Integer, Object> {

        private NotificationHelper notificationhelper;
        int maxProgress = 0;

        @Override
        protected void onCancelled() {
            super.onCancelled();
            // Cleanup runs only once the helper exists, that is after doInBackground has created
            // it.
            if (downloadHTMLHelper != null) {
                downloadHTMLHelper.cancelDownloading(true);
                notificationhelper.stopNotification();
                downloadlistener.onDownloadCompleted(false, null);
            }
        }

        @Override
        protected Object doInBackground(String... params) {
            downloadlistener.onDownloadStarted();
            addHolderData();
            /**
             * get the random unique number for id
             */

            int notificationId = getRandomUniqueNumber();

            // The id is drawn from 1 to 50, so two downloads can still share a notification id;
            // this check only avoids repeating the previous one.
            if (notifi_ID == notificationId) {
                notifi_ID = getRandomUniqueNumber();
            } else {
                notifi_ID = notificationId;
            }


            notificationhelper = new NotificationHelper(DownloadService.this, params[0], notifi_ID);

            // After the increment, notifi_ID - 1 is the id the helper was built with, which is why
            // that value is passed on below.
            notifi_ID++;

            addNotificationObj(notificationhelper);
            if (!onlyCommonFiles) {
                notificationhelper.notifySaveStarted();
            }
            downloadHTMLHelper = new DownloadHTMLHelper();

            HashMap<Boolean, String> singleObject = downloadHTMLHelper.initDownloadAndSaveData(DownloadService.this, doctitle, params[0], brand, downloadlistener, selectedItemContentType, summaryText,
                    onlyCommonFiles, resultDetailsText, id, aTask, notifi_ID - 1, selectedtype);
            Boolean bool = false;
            // The map is keyed by Boolean, so it holds at most two entries; the last entry read
            // decides the status.
            for (Map.Entry<Boolean, String> entry : singleObject.entrySet()) {
                bool = entry.getKey();
                String _id = entry.getValue();
            }
            // With a holder object the result is a map from holder to status; without one it is a
            // bare Boolean, and onPostExecute casts on the same condition.
            if (object != null) {
                Map<Object, Boolean> mapObj = null;

                try {
                    mapObj = new HashMap<Object, Boolean>();
                    mapObj.put(holder.get(downloadscount), bool);
                    downloadscount = downloadscount + 1;
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return mapObj;
            } else {
                return bool;
            }

        }

        /**
         * get the random unique number
         */
        private int getRandomUniqueNumber() {

            // A shuffled list of 1 to 50 always returns a value in that range; it does not
            // guarantee uniqueness across calls.
            List<Integer> randomNumberHolder = new ArrayList<>();

            for (int id = 1; id <= 50; id++) {
                randomNumberHolder.add(id);
            }
            Collections.shuffle(randomNumberHolder);
            return randomNumberHolder.get(0);
        }

        /**
         * Only the maximum is kept; the progress value itself arrives through onProgressUpdate.
         */
        public void doProgress(int position, int maxProgress) {
            this.maxProgress = maxProgress;

        }

        public void doProgressTextUpdate(String text) {
            // Notifications are only shown when more than the common files are being downloaded.
            if (!onlyCommonFiles) {
                notificationhelper.updateText(null, text, 0);
            }

        }

        @Override
        protected void onProgressUpdate(Integer... progress) {
            notificationhelper.updateProgress(progress[0], maxProgress, false);
            if (downloadlistener != null) {
                downloadlistener.onDownloadProgress(progress[0]);
            }
        }

        @Override
        protected void onPostExecute(Object result) {

            // The result type depends on object, so the cast must follow the same test used in
            // doInBackground.
            if (object != null) {
                Map<Object, Boolean> mapStatus = (Map<Object, Boolean>) result;

                if (mapStatus != null) {
                    for (Map.Entry<Object, Boolean> entry : mapStatus.entrySet()) {
                        Object currentObj = entry.getKey();
                        boolean status = entry.getValue();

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

            // Each finished task stops the service.
            stopSelf();
        }
    }

}

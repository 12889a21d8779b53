/*
 * Downloads a knowledge-center publication for offline use and rewrites its saved HTML to point at
 * local files. getIndexHtmlFile fetches the index HTML and hands it to KnowledgeCenterSpecs to
 * start downloading the record. On completion, each callback starts the next step: resolve the
 * entity's result definition (local DB first, else a remote attributes call), search for the
 * record's masterId, request cache books for that id, then download and unpack the returned
 * presigned zip and store the record as a Couchbase document. An instance shares one spinner and
 * one progress Dialog across downloads, and getHtmlData sets zipDownloadEnabled before
 * getLocalPath reads it.
 */
package com.selvimex.knowledgecenter.common;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.attributes.Attributes;
import com.attributes.AttributesListener;
import com.welvador.GlobalSearchAsyncTaskManager;
import com.google.gson.Gson;
import com.selvimex.AsyncTaskListener;
import com.selvimex.AsyncTaskManager;
import com.selvimex.CommonUtilities;
import com.selvimex.androidutils.FileManager.FileUtils;
import com.selvimex.androidutils.Utils;
import com.selvimex.androidutils.localization.LocalizationHelper;
import com.selvimex.androidutils.networkconnection.ConnectionManager;
import com.selvimex.common.GenericAsyncTask;
import com.selvimex.common.UpdateListener;
import com.selvimex.couchbase.CouchbaseHandler;
import com.selvimex.domain.LocalizationCommonMessages;
import com.selvimex.domain.MizeResponse;
import com.selvimex.domain.ResultDefinition;
import com.selvimex.domain.assests.DashboardRecord;
import com.selvimex.domain.home.HomeList;
import com.selvimex.domain.savedsearchdetail.ResultAttribute;
import com.selvimex.domain.savedsearchdetail.SavedSearchDetailItem;
import com.selvimex.domain.search.KnowledgeItem;
import com.selvimex.knowledgecenter.R;
import com.selvimex.knowledgecenter.asynctaskpost.KCGetIndexFileAsyncTaskPost;
import com.selvimex.offlinedataapi.OfflineDataHelper;
import com.selvimex.privileges.cc_privileges.AccessControlManager;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipException;
import java.util.zip.ZipFile;
import java.util.zip.ZipInputStream;

import models.UserSessionInfo;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

/**
 * Dialog state lives in instance fields, so every download started through the same instance shows
 * the same two dialogs.
 */
public class ZipDownloadHandler {

    /**
     * Spinner shown while KnowledgeCenterSpecs downloads the record; created lazily by
     * showProgressDialog and closed by closeProgressbar.
     */
    private ProgressDialog progressDialog;
    /**
     * Progress dialog for the zip download. setupDialog assigns it in onPreExecute, before any
     * progress callback or onPostExecute reads it, so it is non-null by the time
     * DownloadZipAsyncTask touches it.
     */
    Dialog dialog = null;
    /**
     * TYPE_STRING is the type sent for every search filter; the other keys name the fields copied
     * from each result-definition attribute in finalMasterIdCall.
     */
    public final String TYPE_STRING = "STRING", LABEL = "label", HIDDEN = "hidden", ALIGNMENT = "alignment", NAME = "name", TYPE = "type";
    /**
     * Written on every getHtmlData call and read later by getLocalPath during the same call,
     * through saveEditedHtml.
     */
    private boolean zipDownloadEnabled;

    /**
     * Entry point of the chain. When offline, no request is made and updateListener is never
     * called. When online, the index HTML is fetched with the record's filters, and a non-empty
     * result starts the record download, then the master-id lookup.
     */
    public void getIndexHtmlFile(final AppCompatActivity activity, final DashboardRecord selectedRecord, final UpdateListener updateListener) {
        try {
                KCHtmlListener kcHtmlListener = new KCHtmlListener() {
                    @Override
                    public void onTaskCompleted(String results) {
                        // A null or empty result ends the chain here without notifying
                        // updateListener.
                        if (results != null && !results.isEmpty()) {
                            showProgressDialog(activity);
                            KnowledgeCenterSpecs.getInstance().startDownloadingRecord(selectedRecord, results, true, new UpdateListener() {
                                @Override
                                public void updateFinished(Object result) {
                                    // The spinner is closed before the master-id lookup, because
                                    // the later zip download shows its own progress dialog.
                                    closeProgressbar();
                                    try {
                                        // Any exception from the lookup chain is printed here and
                                        // does not reach updateFinished.
                                        doMasterIdServiceCall(activity, selectedRecord, updateListener);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            });
                        }
                    }
                };

                // Each filter is added only when the record has a value for it; a null record
                // sends an empty bundle.
                Bundle b = new Bundle();
                if (selectedRecord != null) {
                    if (selectedRecord.getBrandCode() != null) {
                        b.putString("brandCode", selectedRecord.getBrandCode());
                    }
                    if (selectedRecord.getSeriesCode() != null) {
                        b.putString("subcategoryNames", selectedRecord.getSeriesCode());
                    }
                    if (selectedRecord.getPublicationID() != null) {
                        b.putString("publicationID", selectedRecord.getPublicationID());
                    }
                    if ((selectedRecord.getLanguages() != null) && (!selectedRecord.getLanguages().isEmpty())) {
                        // Languages are flattened to one string. For example, a list [en_US,
                        // fr_FR] prints as "[en_US, fr_FR]"; removing the brackets and turning
                        // underscores into hyphens gives "en-US, fr-FR".
                        b.putString("languageCode", selectedRecord.getLanguages().toString().replaceAll("[\\[\\]]", "").replace("_", "-"));
                    }
                    // The current item source picks the documentTypes code, compared
                    // case-insensitively; any other source sends no documentTypes.
                    if (KnowledgeCenterSpecs.getInstance().getItemSrc().equalsIgnoreCase("SB_OPERATORMANUALS")) {
                        b.putString("documentTypes", "OM");
                    } else if (KnowledgeCenterSpecs.getInstance().getItemSrc().equalsIgnoreCase("SB_WORKSHOPMANUALS")) {
                        b.putString("documentTypes", "WSM");
                    } else if (KnowledgeCenterSpecs.getInstance().getItemSrc().equalsIgnoreCase("sb_Faults")) {
                        b.putString("documentTypes", "FT");
                    } else if (KnowledgeCenterSpecs.getInstance().getItemSrc().equalsIgnoreCase("sb_assembly_instructions")) {
                        b.putString("documentTypes", "AI");
                    }
                }
                // Checked only here; the later steps re-check connectivity where they need the
                // network.
                boolean isAvailable = ConnectionManager.getInstance().isInternetAvailable(activity);
                if (isAvailable) {
                    new KCGetIndexFileAsyncTaskPost(activity, kcHtmlListener, b).executeOnExecutor(AsyncTaskManager.THREAD_POOL);
                }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Obtains the ResultDefinition for the current entity name and passes it to finalMasterIdCall.
     * A null record, or no cached entity while offline, ends the chain silently.
     */
    private void doMasterIdServiceCall(final AppCompatActivity activity, final DashboardRecord selectedRecord, final UpdateListener updateListener) {
        if (selectedRecord != null) {
            final Gson mGson = new Gson();
            final String entityName = KnowledgeCenterSpecs.getInstance().getEntiityName();
            String entityinfo = new OfflineDataHelper().getEntityFromDB(activity, entityName);
            // The cached entity JSON avoids a network call; only the first item's resultDefn is
            // used.
            if(entityinfo != null && !entityinfo.isEmpty()) {
                SavedSearchDetailItem[] items = mGson.fromJson(entityinfo, SavedSearchDetailItem[].class);
                // resultDefn holds JSON text, so it is parsed a second time into ResultDefinition.
                ResultDefinition  resultDefinition = mGson.fromJson(items[0].getResultDefn(), ResultDefinition.class);
                finalMasterIdCall(activity, resultDefinition, selectedRecord, updateListener);
            }else{
                // With no cached entity and no connection, nothing further happens and the
                // listener is never called.
                boolean isInternetAvailable = ConnectionManager.getInstance().isInternetAvailable(activity);
                if(isInternetAvailable) {
                    AttributesListener mAttributesListener = new AttributesListener() {
                        @Override
                        public void onAttributesTaskStarted() {
                        }

                        @Override
                        public void onAttributesTaskCompleted(MizeResponse mizeResponse) {
                            String entityName = KnowledgeCenterSpecs.getInstance().getEntiityName();
                            if (mizeResponse != null) {
                                if (mizeResponse.getItems() != null) {
                                    // Items are serialized back to JSON so the same text can be
                                    // stored in the DB and parsed into typed items.
                                    String resultString = mGson.toJson(mizeResponse.getItems());
                                    if (mizeResponse.getMeta().getStatus().equalsIgnoreCase("SUCCESS")) {
                                        SavedSearchDetailItem[] items = mGson.fromJson(resultString, SavedSearchDetailItem[].class);
                                        // Saved before use, so the next call for this entity takes
                                        // the cached branch above.
                                        new OfflineDataHelper().saveOrUpdateEntityToDB(activity, entityName, resultString);
                                        ResultDefinition  resultDefinition = mGson.fromJson(items[0].getResultDefn(), ResultDefinition.class);
                                        finalMasterIdCall(activity, resultDefinition, selectedRecord, updateListener);
                                    } else {
                                        // A non-SUCCESS status goes to the shared failure handler
                                        // and the chain stops.
                                        Utils.getInstance().handleFailureData(activity, mizeResponse.getMeta());
                                        return;
                                    }
                                }
                            }
                        }
                    };

                    // The attributes request runs against the activity held by
                    // KnowledgeCenterSpecs, not the activity argument.
                    Attributes mAttributes = new Attributes(mAttributesListener);
                    Bundle mGloBundle = new Bundle();
                    mGloBundle.putString("entityName", KnowledgeCenterSpecs.getInstance().getEntiityName());
                    mAttributes.getAttributes(KnowledgeCenterSpecs.getInstance().getActivityInstance(), mGloBundle);
                }
            }
        }
    }

    /**
     * Builds a search request from the record's filters plus the result definition's column list,
     * posts it, and reads the masterId attribute from the first returned item to continue with
     * retrieveCacheBooks.
     */
    private void finalMasterIdCall(final AppCompatActivity activity, ResultDefinition resultDefinition, final DashboardRecord selectedRecord, final UpdateListener updateListener) {
        final String entityName = KnowledgeCenterSpecs.getInstance().getEntiityName();
        try {
            JSONObject mRequest = new JSONObject();
            JSONArray mAttributeArray = new JSONArray();
            JSONObject brandCode = new JSONObject();
            JSONObject machineType = new JSONObject();
            JSONObject subcategoryNames = new JSONObject();
            JSONObject models = new JSONObject();
            JSONObject publicationIds = new JSONObject();
            JSONObject documentTypes = new JSONObject();

            // Every filter object has the same four keys: name, condition, type and value.
            brandCode.put("name", "brandCodes");
            brandCode.put("condition", "EQ");
            brandCode.put("type", TYPE_STRING);
            brandCode.put("value", selectedRecord.getBrandCode());

            machineType.put("name", "categoryCodes");
            machineType.put("condition", "EQ");
            machineType.put("type", TYPE_STRING);
            machineType.put("value", selectedRecord.getMachineTypeCode());

            subcategoryNames.put("name", "subcategoryNames");
            subcategoryNames.put("condition", "EQ");
            subcategoryNames.put("type", TYPE_STRING);
            subcategoryNames.put("value", selectedRecord.getSeriesName());

            models.put("name", "models");
            models.put("condition", "IN");
            models.put("type", TYPE_STRING);
            // Models are sent as one comma-separated string with condition IN. For example, [A1,
            // B2] becomes "A1, B2".
            models.put("value", selectedRecord.getModels().toString().replaceAll("[\\[\\]]",""));

            publicationIds.put("name", "publicationIds");
            publicationIds.put("condition", "EQ");
            publicationIds.put("type", TYPE_STRING);
            publicationIds.put("value", selectedRecord.getPublicationID());

            documentTypes.put("name", "documentTypes");
            documentTypes.put("condition", "EQ");
            documentTypes.put("type", TYPE_STRING);
            // The document type comes from the entity name with "Knowledge" removed; for example,
            // "ABCKnowledge" gives "ABC".
            documentTypes.put("value", entityName.replace("Knowledge",""));

            // When present, the language filter is the first element of the attribute array,
            // because it is added before the others.
            if((selectedRecord.getLanguages() != null) && (!selectedRecord.getLanguages().isEmpty())) {
                JSONObject languageCode = new JSONObject();
                languageCode.put("name", "languageCodes");
                languageCode.put("type", TYPE_STRING);
                languageCode.put("condition", "EQ");
                languageCode.put("value", selectedRecord.getLanguages().toString().replaceAll("[\\[\\]]","").replace("_","-"));
                mAttributeArray.put(languageCode);
            }

            mAttributeArray.put(brandCode);
            mAttributeArray.put(machineType);
            mAttributeArray.put(subcategoryNames);
            mAttributeArray.put(models);
            mAttributeArray.put(publicationIds);
            mAttributeArray.put(documentTypes);

            mRequest.put("entityName", entityName);
            mRequest.put("attributes", mAttributeArray);

            // The result definition's columns are copied into the request; null attributes send an
            // empty list.
            ResultAttribute[] attrs = resultDefinition.getAttributes();
            JSONArray resultDefnArray = new JSONArray();

            if(attrs != null) {
                for (int i = 0; i < attrs.length; i++) {
                    JSONObject jsonAttr = new JSONObject();
                    jsonAttr.put(NAME, attrs[i].getName());
                    jsonAttr.put(TYPE, attrs[i].getType());
                    jsonAttr.put(LABEL, attrs[i].getLabel());
                    jsonAttr.put(HIDDEN, attrs[i].getHidden());
                    jsonAttr.put(ALIGNMENT,attrs[i].getAlignment());
                    resultDefnArray.put(jsonAttr);
                }
            }
            JSONObject resultDefn = new JSONObject();
            resultDefn.put("attributes",resultDefnArray);
            mRequest.put("resultDefn",resultDefn);

            Bundle b = new Bundle();
            b.putString("postString", mRequest.toString());
            AsyncTaskListener listener = new AsyncTaskListener() {
                @Override
                public void OnTaskInProgress(int progress) {

                }

                @Override
                public void OnTaskStarted() {

                }

                @Override
                public void OnTaskCompleted(MizeResponse mizeResponse) {
                    // Success needs the response, its meta and its status all non-null, with the
                    // status equal to SUCCESS ignoring case.
                    if(mizeResponse != null && mizeResponse.getMeta() != null && mizeResponse.getMeta().getStatus() != null && mizeResponse.getMeta().getStatus().equalsIgnoreCase("SUCCESS")) {
                        Gson gson = new Gson();
                        if(mizeResponse.getItems() != null && !mizeResponse.getItems().isEmpty()) {
                            List<?> mDocs = mizeResponse.getItems();

                            // Only the first item is read. The Gson round trip converts the
                            // generic item into a HomeList.
                            HomeList[] attibListItems = new HomeList[]{gson.fromJson(gson.toJson(mDocs.get(0)), HomeList.class)};
                            if(attibListItems != null){
                                com.selvimex.domain.home.Attributes[] attributes = attibListItems[0].getAttributes();
                                if(attibListItems != null && attributes != null) {
                                    for (int i = 0; i < attributes.length; i++) {
                                        // The first attribute named masterId, ignoring case, is
                                        // stored on the record and starts the cache-book request;
                                        // break keeps it to one request. With no such attribute
                                        // the chain stops.
                                        if (attributes[i].getName().equalsIgnoreCase("masterId")){
                                            selectedRecord.setMasterId(attributes[i].getValue());
                                            retrieveCacheBooks(activity, attributes[i].getValue(), selectedRecord, updateListener);
                                            break;
                                        }


                                    }
                                }
                                else {
                                    return;
                                }
                            }
                            else {
                                return;
                            }
                        }
                    }
                    else
                    {
                        // This branch is also reached when mizeResponse or its meta is null;
                        // those cases are not passed on.
                        if (mizeResponse != null && mizeResponse.getMeta() != null) {
                            Utils.getInstance().handleFailureData(activity, mizeResponse.getMeta());
                        }
                    }
                }
            };

            // Runs through execute(), unlike the thread-pool executor used for the cache-book
            // request below.
            new GlobalSearchAsyncTaskManager(activity, b, listener).execute();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Posts the master id to the retrieveCachebooks endpoint; on success it downloads the zip at
     * the first returned item's presigned URL. A null MasterId sends nothing.
     */
    private void retrieveCacheBooks(final AppCompatActivity activity, String MasterId, final DashboardRecord selectedRecord, final UpdateListener updateListener) {
        if(MasterId != null) {
            AsyncTaskListener listener = new AsyncTaskListener() {

                @Override
                public void OnTaskInProgress(int progress) {
                }

                @Override
                public void OnTaskStarted() {
                }

                @Override
                public void OnTaskCompleted(MizeResponse mizeResponse) {
                    if (mizeResponse != null && mizeResponse.getMeta() != null && mizeResponse.getMeta().getStatus() != null && mizeResponse.getMeta().getStatus().equalsIgnoreCase("SUCCESS")) {
                        if (mizeResponse.getItems() != null) {
                            Gson gson = new Gson();
                            String itemsJson = gson.toJson(mizeResponse.getItems());
                            if (itemsJson != null) {
                                KnowledgeItem[] mKnowledgeItem = gson.fromJson(itemsJson, KnowledgeItem[].class);
                                // Only the first item is used. An empty list or a missing URL ends
                                // the chain without notifying the listener.
                                if (mKnowledgeItem != null && mKnowledgeItem.length > 0 && mKnowledgeItem[0].getPreSignedUrl()!= null) {
                                    new DownloadZipAsyncTask(activity, mKnowledgeItem[0].getPreSignedUrl(), selectedRecord, updateListener).execute();
                                }
                            }
                        }
                    }
                    else if (mizeResponse != null) {
                        // A null response is ignored; any other non-success goes to the failure
                        // handler.
                        Utils.getInstance().handleFailureData(activity, mizeResponse.getMeta());
                    }

                }
            };
            JSONObject mRequest = new JSONObject();
            try {
                mRequest.put("id", MasterId);
                JSONObject mLockInfo = new JSONObject();
                // The request body looks like
                // {"id":"<masterId>","entityLockInfo":{"holdLock":"Y"}}.
                mLockInfo.put("holdLock", "Y");
                mRequest.put("entityLockInfo", mLockInfo);

                Bundle b = new Bundle();
                b.putString("URL", "/knowledge/retrieveCachebooks");
                b.putString("postString", mRequest.toString());
                b.putString("REQUEST_TYPE", "POST");
                // Uses the thread-pool executor, so it can run alongside other async tasks.
                new GenericAsyncTask(activity, b, listener).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Downloads the zip, unpacks it, and on success stores the record in Couchbase before
     * notifying the listener. A failed download or unpack reports false, so nothing is stored.
     */
    private class DownloadZipAsyncTask extends AsyncTask<Void, Void, Boolean> {

        /**
         * Presigned URL of the zip; it is also recorded as the record's offline URL in
         * onPostExecute.
         */
        String url;
        DashboardRecord mSeleDashboardRecord;
        AppCompatActivity mActivity;
        UpdateListener mUpdateListener;
        /**
         * These views are looked up lazily on the UI thread from the shared dialog field at the
         * first progress update.
         */
        private ProgressBar mProgressBar;
        Dialog mDialog;
        private TextView mProgressText,mProgressTitle;


        public DownloadZipAsyncTask(AppCompatActivity activity, String activityURL, DashboardRecord selectedRecord, UpdateListener updateListener) {
            url = activityURL;
            mSeleDashboardRecord = selectedRecord;
            mActivity = activity;
            mUpdateListener = updateListener;
        }

        @Override
        protected void onPreExecute() {
            // setupDialog also assigns the outer dialog field that the progress callbacks and
            // onPostExecute read.
            Dialog myDialog = setupDialog(mActivity, this);
            myDialog.show();
        }

        @Override
        protected Boolean doInBackground(Void... params) {
            // The same name is used as the Couchbase document id in saveToCouch, so the unpack
            // folder and the document share one key.
            String fileName = getFormattedFilename(mActivity, mSeleDashboardRecord);
            // The download's outcome is not returned; a failed download leaves no zip, so the
            // unpack below reports false.
            downloadZipFile(mActivity, url, fileName, this);

            boolean isSuccess = unPackZipFile(mActivity, fileName, this);
            if(isSuccess) {
                System.out.println("kiro: UNZIP SUCCESSFUL");
            }
            return isSuccess;
        }

        @Override
        protected void onProgressUpdate(Void... values) {
            super.onProgressUpdate(values);
            System.out.println("lumo" + values);
        }

        @Override
        protected void onPostExecute(Boolean aBoolean) {
            super.onPostExecute(aBoolean);

            // The offline URL is set before the result is checked, so it is written even when the
            // unpack failed.
            mSeleDashboardRecord.setOfflineUrl(url);
            // The record is stored and the listener notified only if unpacking succeeded and the
            // device is still online; otherwise updateListener is not called.
            if (aBoolean && ConnectionManager.getInstance().isInternetAvailable(mActivity)) {
                saveToCouch(mActivity, mSeleDashboardRecord);
                mUpdateListener.updateFinished(null);

            }
            // The shared dialog is dismissed whatever the result.
            dialog.dismiss();
        }

        /**
         * This int overload is separate from AsyncTask's publishProgress, so onProgressUpdate is
         * not called. It runs on the background thread, so it posts to the UI thread itself before
         * touching views.
         */
        public void publishProgress(final int progress) {
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (mProgressBar == null) {
                        mProgressBar = (ProgressBar) dialog.findViewById(R.id.custm_progress_bar);
                    }
                    if (mProgressText == null) {
                        mProgressText = (TextView) dialog.findViewById(R.id.custm_progress_bar_count);
                    }
                    if (mProgressTitle == null) {
                        mProgressTitle = (TextView) dialog.findViewById(R.id.custm_progress_msg);
                    }
                    // The downloading title is reset on every update because unZipProgress
                    // switches it to the preparing text.
                    mProgressTitle.setText(LocalizationHelper.getInstance().getLocaleString(KnowledgeCenterSpecs.getInstance().getActivityInstance().getResources().getString(R.string.Label_downloading_pls_wait), "Downloading ...."));
                    System.out.println("lumo"+progress);
                    // Shows the percentage worked out in downloadZipFile; for example, 25 shows as
                    // "25 %".
                    mProgressText.setText(progress+" %");
                    mProgressBar.setProgress(progress);
                }
            });
        }

        /**
         * Called from the unpack loop on the background thread. It moves the same bar to unpack
         * progress on the UI thread, with max 100 and the count text cleared.
         */
        public void unZipProgress(final int totalProgress) {
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (mProgressBar == null) {
                        mProgressBar = (ProgressBar) dialog.findViewById(R.id.custm_progress_bar);
                    }
                    if (mProgressText == null) {
                        mProgressText = (TextView) dialog.findViewById(R.id.custm_progress_bar_count);
                    }
                    if (mProgressTitle == null) {
                        mProgressTitle = (TextView) dialog.findViewById(R.id.custm_progress_msg);
                    }
                    // Max is set to 100 because totalProgress is a percentage of the zip entries.
                    mProgressBar.setMax(100);
                    mProgressBar.setProgress(totalProgress);
                    mProgressText.setText("");
                    mProgressTitle.setText(LocalizationHelper.getInstance().getLocaleString(mActivity.getString(R.string.locale_preparing_offline), "Preparing Offline"));
                    System.out.println("lumo unzip " + totalProgress);
                }
            });
        }
    }

    /**
     * Builds the dialog only while the field is null, then returns the same instance on every
     * later call.
     */
    private Dialog setupDialog(AppCompatActivity activity, final DownloadZipAsyncTask task) {
        if (dialog == null) {
            dialog = new Dialog(activity);
            // The font is loaded from the assets of KnowledgeCenterSpecs' activity and applied to
            // the close icon text.
            Typeface iconsFont = Typeface.createFromAsset(KnowledgeCenterSpecs.getInstance().getActivityInstance().getAssets(), "fonts/ccmize.ttf");
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
            // Back or outside taps cannot close it, so the close icon is the only way for the user
            // to stop the download.
            dialog.setCancelable(false);
            dialog.setContentView(R.layout.custom_progress_dialog);
            LayoutInflater inflater = dialog.getLayoutInflater();
            View dialogView = inflater.inflate(R.layout.custom_progress_dialog, null);

            TextView closeIcon = (TextView) dialog.findViewById(R.id.custm_progress_close);
            TextView progressBarCount = (TextView) dialog.findViewById(R.id.custm_progress_bar_count);
            TextView progressMsg = (TextView) dialog.findViewById(R.id.custm_progress_msg);
            ProgressBar dialogRatingBar = (ProgressBar) dialog.findViewById(R.id.custm_progress_bar);

            closeIcon.setTypeface(iconsFont);

            // cancel(true) interrupts the task; for a cancelled AsyncTask, onCancelled runs
            // instead of onPostExecute, so no document is saved.
            closeIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Acts only while the dialog is visible.
                    if (dialog.isShowing()) {
                        task.cancel(true);
                        dialog.dismiss();
                    }
                }
            });
        }

        return dialog;
    }

    /**
     * Writes the downloaded record to Couchbase as a property map. It updates the document found
     * for this id and item source, or creates a new one when none exists.
     */
    private void saveToCouch(AppCompatActivity mActivity, DashboardRecord mSeleDashboardRecord) {

        // download is complete, save it into couch
        UserSessionInfo mSessionInfo = CommonUtilities.getInstance().getUserSessionInfo(mActivity);
        String defaultLocaleCode = mSessionInfo.getLocale().getLanguageCode2();
        String countryLocaleCode = mSessionInfo.getLocale().getCountryCode2();
        // The same formatted name used for the zip and its unpack folder, so the document can be
        // matched to its files.
        String id = getFormattedFilename(mActivity, mSeleDashboardRecord);
        List<String> mFolders = new ArrayList<>();
        // The document's folders list holds the record's brand name as its one entry.
        mFolders.add(mSeleDashboardRecord.getBrandName());

        Map<String, Object> properties = new HashMap<>();
        properties.put("id", id);
        properties.put("title", mSeleDashboardRecord.getSeriesName());
        properties.put("source", mSeleDashboardRecord.getPublicationID());
        properties.put("accessURL", mSeleDashboardRecord.getOfflineUrl());
        properties.put("contentType", mSeleDashboardRecord.getSeriesCode());
        properties.put("content", mSeleDashboardRecord.getMachineType());
        properties.put("brand_strings", mSeleDashboardRecord.getBrandCode());
        properties.put("folders", mFolders);
        properties.put("product_strings", "");
        properties.put("master_Id", mSeleDashboardRecord.getMasterId());
        properties.put("loginId", "");
        properties.put("offlineFileUrl", "");
        properties.put("timeStamp", "");
        // The status is stored as the string "true", not as a boolean.
        properties.put("downloadStatus", "true");
        // The type name comes from the item source, matching the directory the files were unpacked
        // into.
        properties.put("type", CouchbaseHandler.getInstance().getSBTypeNameFromSBSrc(KnowledgeCenterSpecs.getInstance().getItemSrc()));

        // Lookup is by id within the current item source, so the same id under another source
        // creates a separate document.
        com.couchbase.lite.Document mDocument = CouchbaseHandler.getInstance().getDocumentIfExist(id, KnowledgeCenterSpecs.getInstance().getItemSrc());
        if (mDocument != null) {
            CouchbaseHandler.getInstance().updateDocument(mDocument, properties);
        } else {
            CouchbaseHandler.getInstance().createKCDocument(mActivity, properties);
        }

    }

    /**
     * Appends the locale to a name and normalises it. The transient locale is preferred when it
     * has codes; otherwise the session locale is used. For example, with en and US, "Manual A/B"
     * becomes "Manual A/B || en_US", then "Manual A_B || en_US", then "ManualA_B||en_US".
     */
    public String getFormattedFilename(AppCompatActivity mActivity, String fileName) {
        UserSessionInfo mSessionInfo = CommonUtilities.getInstance().getUserSessionInfo(mActivity);

        String defaultLanguageCode = "";
        if (mSessionInfo.getTransientLocale() != null && mSessionInfo.getTransientLocale().getLanguageCode2() != null)
            defaultLanguageCode = mSessionInfo.getTransientLocale().getLanguageCode();
        else
            defaultLanguageCode = mSessionInfo.getLocale().getLanguageCode2();

        String defaultCountryCode = "";
        if (mSessionInfo.getTransientLocale() != null && mSessionInfo.getTransientLocale().getCountryCode2() != null)
            defaultCountryCode = mSessionInfo.getTransientLocale().getCountryCode();
        else
            defaultCountryCode = mSessionInfo.getLocale().getCountryCode2();
        // A name already ending in "||" gets the locale appended directly, without a second
        // separator.
        if (fileName.trim().endsWith("||")) {
            fileName += defaultLanguageCode;
            fileName += "_" + defaultCountryCode;
            fileName = fileName.replaceAll("[/,]", "_").trim();
        } else {
            fileName += " || ";
            fileName += defaultLanguageCode;
            fileName += "_" + defaultCountryCode;
            fileName = fileName.replaceAll("[/,]", "_").trim();
        }
        // All spaces are removed, so the " || " separator ends up as "||".
        return fileName.replace(" ","");
    }

    /**
     * Builds the file and document name for a record from its series publications text. It uses
     * the record's first language when it has one, else the language_country pair from the
     * session. For example, "Series 5, Vol/2" with languages [de_DE] becomes "Series 5, Vol/2 ||
     * de_DE", then "Series 5_ Vol_2 || de_DE", then "Series5_Vol_2||de_DE".
     */
    public String getFormattedFilename(AppCompatActivity mActivity, DashboardRecord selectedRecord) {
        String seriesName = selectedRecord.getSeriesPublications();
        UserSessionInfo mSessionInfo = CommonUtilities.getInstance().getUserSessionInfo(mActivity);

        String defaultLanguageCode = "";
        if (mSessionInfo.getTransientLocale() != null && mSessionInfo.getTransientLocale().getLanguageCode2() != null)
            defaultLanguageCode = mSessionInfo.getTransientLocale().getLanguageCode2();
        else
            defaultLanguageCode = mSessionInfo.getLocale().getLanguageCode2();

        String defaultCountryCode = "";
        if (mSessionInfo.getTransientLocale() != null && mSessionInfo.getTransientLocale().getCountryCode2() != null)
            defaultCountryCode = mSessionInfo.getTransientLocale().getCountryCode2();
        else
            defaultCountryCode = mSessionInfo.getLocale().getCountryCode2();
        // A name already ending in "||" gets the language appended directly, without a second
        // separator.
        if (seriesName.trim().endsWith("||")) {
            if (selectedRecord.getLanguages() != null) {
                // The collection is copied into a list to take its first element, so "first"
                // follows the collection's iteration order.
                List<String> langList = new ArrayList<>(selectedRecord.getLanguages());
                if (!langList.isEmpty()) {
                    seriesName += langList.get(0);
                    seriesName = seriesName.replaceAll("[/,]", "_").trim();
                } else {
                    seriesName += defaultLanguageCode + "_" + defaultCountryCode;
                    seriesName = seriesName.replaceAll("[/,]", "_").trim();
                }
            } else {
                seriesName += defaultLanguageCode + "_" + defaultCountryCode;
                seriesName = seriesName.replaceAll("[/,]", "_").trim();
            }

        } else {
            if (selectedRecord.getLanguages() != null) {
                List<String> langList = new ArrayList<>(selectedRecord.getLanguages());
                if (!langList.isEmpty()) {
                    seriesName += " || " + langList.get(0);
                    seriesName = seriesName.replaceAll("[/,]", "_").trim();
                } else {
                    seriesName += " || " + defaultLanguageCode;
                    seriesName += "_" + defaultCountryCode;
                    seriesName = seriesName.replaceAll("[/,]", "_").trim();
                }
            } else {
                seriesName += " || " + defaultLanguageCode;
                seriesName += "_" + defaultCountryCode;
                seriesName = seriesName.replaceAll("[/,]", "_").trim();
            }
        }
        return seriesName.replace(" ","");
    }

    /**
     * Streams the URL into <type directory>/<fileName>.zip, replacing any existing file. Progress
     * is reported only when the server sends a positive content length. Errors are printed, not
     * raised; a failed download removes its partial file, so the unpack step then fails.
     */
    private void downloadZipFile(AppCompatActivity activity, String url, String fileName, DownloadZipAsyncTask task) {
        // The item source picks the type directory, the same one unPackZipFile and saveToCouch
        // use.
        String type = CouchbaseHandler.getInstance().getSBTypeNameFromSBSrc(KnowledgeCenterSpecs.getInstance().getItemSrc());

        File dirPath = CouchbaseHandler.getInstance().getSBTypeDirectory(type, activity);
        fileName = fileName + ".zip";
        File zipFile = new File(dirPath + "/" + fileName);
        // An old zip of the same name is removed, so an earlier download is never appended to or
        // unpacked again.
        if (zipFile.exists()) {
            zipFile.delete();
        }

        OkHttpClient client = new OkHttpClient();
        Request request = new Request.Builder()
                .url(url)
                .build();
        if (!dirPath.exists()) {
            dirPath.mkdirs();
        }
        Response response = null;
        InputStream is = null;
        OutputStream output = null;
        try {
            response = client.newCall(request).execute();

            // Data is copied in 32 KB chunks.
            byte[] buffer = new byte[32768];
            int downloadLength = 0;
            long perLoad = 0;
            // contentLength is -1 when the server sends no length, which turns progress reporting
            // off below.
            int length = (int) response.body().contentLength();
            is = response.body().byteStream();
            File file = new File(dirPath, fileName);
             output = new FileOutputStream(file);
            while ((downloadLength = is.read(buffer)) != -1) {
                perLoad += downloadLength;
                if(length>0){
                    // perLoad is a long, so perLoad * 100 does not overflow for large files. For
                    // example, 16384 of 65536 bytes gives 25.
                    int progress = (int) ((perLoad * 100) / length);
                    task.publishProgress(progress);
                }
                output.write(buffer, 0, downloadLength);
            }
            response.body().close();
            output.flush();
            output.close();
            is.close();
            Log.d("###offline ", "zip downloaded...");
        } catch (Exception e) {
            e.printStackTrace();
            FileUtils.closeQuietly(output);
            zipFile.delete();
        } finally {
            FileUtils.closeQuietly(output);
            FileUtils.closeQuietly(is);
            if (response != null) {
                FileUtils.closeQuietly(response.body());
            }
        }

    }

    /**
     * Extracts every file entry into <type directory>/<fileName>/, flattening paths to their last
     * segment. Files left from an earlier unpack are removed first; within one archive, files that
     * already exist are skipped, and their entry data is left unread. The zip is always deleted
     * afterwards.
     */
    private boolean unPackZipFile(AppCompatActivity activity, String fileName, DownloadZipAsyncTask task) {
        // The item source picks the type directory, the same one the download wrote to.
        String type = CouchbaseHandler.getInstance().getSBTypeNameFromSBSrc(KnowledgeCenterSpecs.getInstance().getItemSrc());
        {
            FileInputStream fis = null;
            ZipFile zipFile = null;
            ZipInputStream zipIn = null;
            FileOutputStream out = null;
            try {
                File dirPath = CouchbaseHandler.getInstance().getSBTypeDirectory(type, activity);
                if (!(dirPath.exists())) {
                    dirPath.mkdirs();
                }
                // The zip is opened twice: the stream reads the entries in order, and the ZipFile
                // is used only for size() in the progress percentage.
                fis = new FileInputStream(dirPath + "/" + fileName + ".zip");
                zipFile = new ZipFile(dirPath + "/" + fileName + ".zip");
                String zipPath = dirPath.toString();
                zipIn = new ZipInputStream(new BufferedInputStream(fis));
                ZipEntry ze = null;
                int count = 0;
                byte[] buffer = new byte[1024];
                // Only the direct children of the target folder are deleted.
                File[] oldFiles = new File(zipPath + "/" + fileName).listFiles();
                if (oldFiles != null) {
                    for (File oldFile : oldFiles) {
                        oldFile.delete();
                    }
                }
                while ((ze = zipIn.getNextEntry()) != null) {
                    count++;
                    // The folder is created at the first entry, so an empty archive creates no
                    // folder but still returns true.
                    File folder = new File(zipPath + "/" + fileName);
                    if (!folder.exists()) {
                        folder.mkdirs();
                    }
                    if (!ze.isDirectory()) {
                        // Entry paths are flattened with getDLFileName, so entries with the same
                        // last segment map to one file and later ones are skipped.
                        String DLFileName = getDLFileName(ze.getName());
                        File file = new File(folder + "/" + DLFileName);
                        if (!file.exists()) {
                            out = new FileOutputStream(file);
                            int read = 0;
                            while ((read = zipIn.read(buffer)) != -1) {
                                out.write(buffer, 0, read);
                            }
                            // count includes directories and skipped entries, so the percentage
                            // tracks position in the archive. For example, the 3rd of 12 entries
                            // gives 25.
                            task.unZipProgress(count * 100/zipFile.size());
                            out.close();
                            out = null;
                        }
                    } else {
                        zipIn.closeEntry();
                    }
                }
                zipIn.close();
                // True only when every entry has been read without an exception.
                return true;
            } catch (FileNotFoundException e) {
                // A missing zip means the download failed, so the unpack reports failure.
                e.printStackTrace();
                return false;
            } catch (ZipException ze) {
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                FileUtils.closeQuietly(out);
                FileUtils.closeQuietly(zipIn);
                FileUtils.closeQuietly(fis);
                FileUtils.closeQuietly(zipFile);
                // The directory is resolved again because the one from the try block is out of
                // scope here.
                File dirPath = CouchbaseHandler.getInstance().getSBTypeDirectory(type, activity);
                // The archive is deleted whatever the result; the deletion does not change it.
                boolean isDeleted = FileUtils.deleteFile(new File(dirPath + "/" + fileName + ".zip"));
                if (isDeleted) {
                    Log.d("###offline ", "zip deleted...");
                }
            }
        }
        return false;
    }

    /**
     * Reduces a path or URL to a file name. For example, "a/b/page.html?x=1" gives "page.html",
     * and "a/b/?file=img.png" gives "img.png", taken from after the last "=". A trailing slash
     * gives the hash code of the whole string as the name, and null gives null.
     */
    public String getDLFileName(String url) {
        String DLFileName = null;
        if (url != null) {
            DLFileName = url.substring(url.lastIndexOf('/') + 1);
            if (DLFileName.trim().length() == 0) {
                DLFileName = String.valueOf(url.hashCode());
            }
            if (DLFileName.contains("?")) {
                String nameBeforeQuery = DLFileName.substring(0, DLFileName.indexOf("?"));
                if (nameBeforeQuery.equals("") && DLFileName.contains("?")) {
                    DLFileName = DLFileName.substring(DLFileName.lastIndexOf('=') + 1, DLFileName.length());
                } else {
                    DLFileName = DLFileName.substring(0, DLFileName.indexOf("?"));
                }
            }
        }

        return DLFileName;
    }

    /**
     * The spinner is created on the first call and reused afterwards; every call shows it.
     */
    private void showProgressDialog(AppCompatActivity activity) {
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(activity);
            // Falls back to built-in text when no localized message is loaded.
            String loadingPlsWait = LocalizationCommonMessages.getInstance().getLocalised_loadingplswait_text();
            if (loadingPlsWait == null) {
                progressDialog.setMessage("Loading Please wait...");
            } else {
                progressDialog.setMessage(loadingPlsWait);
            }
            progressDialog.setIndeterminate(false);
            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progressDialog.setCancelable(false);
        }
        // Not shown while the activity is finishing, so no dialog is attached to an activity that
        // is going away.
        if (!activity.isFinishing() && progressDialog != null) {
            progressDialog.show();
        }

    }

    /**
     * Dismisses only a dialog that is showing, so calling it twice or before showProgressDialog
     * does nothing.
     */
    private void closeProgressbar() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    public String getHtmlData(AppCompatActivity mActivity, String source, String htmlPath) {

        try {
            // Read on every call, because getLocalPath decides its return format from this flag.
            zipDownloadEnabled =  AccessControlManager.getInstance().isFeatureIncluded(mActivity, "FEATURE_ZIP_DOWNLOAD");
            if(htmlPath!= null && htmlPath.contains("_kiro_") && htmlPath.contains("_kiro_")){
                // Keeps only the text before the first "_kiro_"; for example,
                // "x/index.html_kiro_2" becomes "x/index.html".
                htmlPath = htmlPath.split("_kiro_")[0];
            }
            String srcType = CouchbaseHandler.getInstance().getSBTypeNameFromSBSrc(KnowledgeCenterSpecs.getInstance().getItemSrc());
            String outputPath = CouchbaseHandler.getInstance().getOutputDirectoryPath(srcType, source, mActivity);

            // The name is joined without a separator, so the output directory path is expected to
            // end with one.
            String fileName = outputPath + getDLFileName(htmlPath);
            File file = new File(fileName);
            org.jsoup.nodes.Document doc = Jsoup.parse(file, "UTF-8");
            Elements links = doc.getElementsByTag("img");
            for (Element link : links) {
                String imagePath = link.attr("src");
                if (imagePath != null && getDLFileName(imagePath) != null) {
                    String absFilePath = outputPath + getDLFileName(imagePath);
                    // Logo and thumb images are taken from the shared type directory, not the
                    // publication's own output folder.
                    if (imagePath.contains("logo") || imagePath.contains("Thumbup_on") || imagePath.contains("Thumbdown_on")) {
                        absFilePath = (CouchbaseHandler.getInstance().getSBTypeDirectory(srcType, mActivity)) + "/" + getDLFileName(imagePath);
                    }
                    link.attr("src", absFilePath);
                }
            }
            Elements linksCss = doc.getElementsByTag("link");
            // Every link href is pointed at the type directory, so stylesheets come from there and
            // not from the publication folder.
            for (Element link : linksCss) {
                String cssPath = link.attr("href");
                String fileApath = getDLFileName(cssPath);
                String cssFile = (CouchbaseHandler.getInstance().getSBTypeDirectory(srcType, mActivity)) + "/" + fileApath;
                link.attr("href", cssFile);
            }
            String document = doc.html();
            // Overwrites the page that was just parsed, so later reads get the rewritten paths.
            return saveEditedHtml(document, fileName);
        } catch (IOException io) {
            io.printStackTrace();
            return htmlPath;
        }
    }


    /**
     * Synchronized on the instance, so two saves through this handler do not interleave their
     * deletes and writes.
     */
    private synchronized String saveEditedHtml(String document, String fileName) throws IOException {
        File file = new File(fileName);
        if (file.exists()) {
            file.delete();
        }
        file.createNewFile();
        FileOutputStream os = new FileOutputStream(file);
        // getBytes uses the platform default charset, which is UTF-8 on Android.
        os.write(document.getBytes());
        os.flush();
        os.close();
        // The form of the returned path depends on zipDownloadEnabled, set earlier in getHtmlData.
        return getLocalPath(file.getAbsolutePath());
    }


    /**
     * With zip download enabled, the path is returned as is. Otherwise the path is treated as a
     * directory and the first entry whose name contains ".html" is appended. A regular file, which
     * has no listing, is returned as is.
     */
    private String getLocalPath(String fileName) {
        if (fileName != null) {
            if(zipDownloadEnabled){
                return "file://" + fileName;
            }
            File file = new File(fileName);
            File[] files = file.listFiles();
            if (files != null) {
                for (int i = 0; i < files.length; i++) {
                    if (files[i].getName().contains(".html")) {
                        // The entry name is appended with no separator, so a directory path must
                        // already end with one for the result to name the file.
                        return "file://" + fileName + files[i].getName();
                    }
                }
            }
            if (file.isFile()) {
                return "file://" + fileName;
            }
        }
        // Null for a null name, or for a directory that has no entry containing ".html".
        return null;
    }
}

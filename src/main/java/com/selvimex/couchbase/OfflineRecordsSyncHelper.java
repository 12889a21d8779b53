/*
 * Sends records saved offline in the local Couchbase store to the server's save endpoints, then
 * brings the local store and a progress dialog in line with the result. The public entry points
 * read every document of a store by its source name and map that source to an endpoint and a
 * display name. Each document then goes through a syncNsave method, which acts only on documents
 * flagged syncReady and either uploads attachments first or calls syncRecord directly. syncRecord
 * normalises the JSON, clears local identifiers of new forms and hands the record to SyncHandler.
 * Its callback writes the response back to the store, shows a toast, updates partner contacts and
 * releases the entity lock. One progressDialog field is shared by all paths: initProgressBar must
 * run before it is shown, and it is dismissed when a result reports no waiting intents.
 */
package com.selvimex.couchbase;

import android.app.ProgressDialog;
import android.content.Context;
import android.location.Location;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.couchbase.lite.Document;
import com.google.gson.Gson;
import com.selvimex.AsyncTaskListener;
import com.selvimex.androidutils.FileManager.FileUtils;
import com.selvimex.androidutils.R;
import com.selvimex.androidutils.gpstracker.GPSHandler;
import com.selvimex.androidutils.localization.LocalizationHelper;
import com.selvimex.androidutils.offline.MasterDataDownloadHandler;
import com.selvimex.bitmapmanager.BitmapManager;
import com.selvimex.bitmapmanager.BitmapUploadListener;
import com.selvimex.common.EntityLockAsyncTaskPost;
import com.selvimex.domain.MizeResponse;
import com.selvimex.domain.businessentity.BusinessEntityContact;
import com.selvimex.domain.common.EntityAttachment;
import com.selvimex.domain.form.MZUploadFile;
import com.selvimex.domain.serviceentity.ServiceEntity;
import com.selvimex.parser.JSONParser;
import com.selvimex.privileges.cc_privileges.AccessControlManager;
import com.selvimex.syncengine.IntentServiceListener;
import com.selvimex.syncengine.SyncHandler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

import org.apache.commons.io.FilenameUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OfflineRecordsSyncHelper {

    /**
     * Shared by every sync path and created once with the first context passed in, so later calls
     * that pass another context keep using the first dialog.
     */
    private ProgressDialog progressDialog;

    /**
     * Only builds the dialog on the first call and never shows it; startProgressDialog shows it
     * and closeProgressDialog dismisses it.
     */
    private void initProgressBar(Context context) {
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(context);
            progressDialog.setMessage("Syncing ...  please wait");
            progressDialog.setIndeterminate(false);
            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        }
    }


    public void startSyncingSupportOfflineDocs(Context context, String smartBloxSrc) {

        initProgressBar(context);
        List<Document> documentList = CouchbaseHandler.getInstance().getSBDocuments(smartBloxSrc);
        // A null or empty store does nothing here, and the dialog is neither shown nor dismissed.
        if (documentList != null && documentList.size() > 0) {
            // Case-insensitive mapping: "SB_PARTS_SUPPORT" gives "PartsSupport", "SB_SUPPORT"
            // gives "ProductSupport", and any other source is used unchanged as the display name.
            String smartBloxName = smartBloxSrc.equalsIgnoreCase("SB_PARTS_SUPPORT") ? "PartsSupport"
                    : smartBloxSrc.equalsIgnoreCase("SB_SUPPORT") ? "ProductSupport" : smartBloxSrc;
            Bundle bundle = new Bundle();
            bundle.putString("serviceUrl", "/supportrequest/save");
            bundle.putString("selected_SmartBlox", smartBloxName);
            bundle.putString("selected_smartBlox_src", smartBloxSrc);
            for (int i = 0; i < documentList.size(); i++) {
                // Each document is checked for syncReady inside syncNsaveSupportDocument, so
                // documents that are not ready are skipped silently.
                syncNsaveSupportDocument(context, documentList.get(i), smartBloxSrc);
            }
        }
    }

    public void startSyncingSOOfflineDocs(Context context, String smartBloxSrc) {
        initProgressBar(context);
        List<Document> documentList = CouchbaseHandler.getInstance().getSBDocuments(smartBloxSrc);
        if (documentList != null && documentList.size() > 0) {
            String serviceUrl, smartBloxName;
            Bundle bundle = new Bundle();
            // Any source other than SB_SERVICE_ORDER goes down the quote branch; for example
            // "SB_WARRANTY" passed here would post to /servicequote/save.
            if (smartBloxSrc.equalsIgnoreCase("SB_SERVICE_ORDER")) {
                serviceUrl = "/serviceorder/save";
                smartBloxName = "ServiceOrder";
            } else {
                serviceUrl = "/servicequote/save";
                smartBloxName = "ServiceQuote";
            }
            // syncNsaveDocument reads these three keys back, and the same bundle serves every
            // document in the loop.
            bundle.putString("serviceUrl", serviceUrl);
            bundle.putString("selected_SmartBlox", smartBloxName);
            bundle.putString("selected_smartBlox_src", smartBloxSrc);

            for (int i = 0; i < documentList.size(); i++) {
                syncNsaveDocument(context, documentList.get(i), bundle);
            }
        }
    }
    /**
     * Warranty claims post to /claim/save with the display name "Warranty"; the source string is
     * stored as given and names the local store for the later lookups.
     */
    public void startSyncingWarrantyOfflineDocs(Context context, String smartBloxSrc) {
        initProgressBar(context);
        List<Document> documentList = CouchbaseHandler.getInstance().getSBDocuments(smartBloxSrc);
        if (documentList != null && documentList.size() > 0) {
            Bundle bundle = new Bundle();
            bundle.putString("serviceUrl", "/claim/save");
            bundle.putString("selected_SmartBlox", "Warranty");
            bundle.putString("selected_smartBlox_src", smartBloxSrc);

            for (int i = 0; i < documentList.size(); i++) {
                syncNsaveDocument(context, documentList.get(i), bundle);
            }
        }
    }



    /**
     * Contacts come from the "off_contacts" store and go straight to syncRecord without attachment
     * handling. Unlike the other entry points, an empty store dismisses the dialog here.
     */
    public void startSyncingContacts(Context context) {
        initProgressBar(context);
        // The message uses the localized text for the key, with "Syncing Contact" as the fallback.
        progressDialog.setMessage(LocalizationHelper.getInstance().getLocaleString
                (context.getString(R.string.locale_label_sync_contact), "Syncing Contact"));

        List<Document> contactDocList = CouchbaseHandler.getInstance().getSBDocuments("off_contacts");
        if (contactDocList != null && contactDocList.size() > 0) {
            for (int i = 0; i < contactDocList.size(); i++) {
                Document document = contactDocList.get(i);
                // The null check comes before the Boolean cast because unboxing a missing property
                // would throw a NullPointerException.
                if (document != null && document.getProperty("syncReady") != null
                        && (boolean) document.getProperty("syncReady") == true) {
                    startProgressDialog();
                    String contactDocData = (String) document.getProperty("entityData");
                    // String.valueOf accepts a numeric or string id alike; a missing id becomes
                    // the text "null" and then matches no stored document.
                    syncRecord(context, "/beContact/save", "Contacts", "off_contacts",
                            String.valueOf(document.getProperty("id")), contactDocData);
                }
            }
        } else {
            closeProgressDialog(null);
        }
    }


    /**
     * Routes one document by source. Support sources use the support path, while service order,
     * service quote and warranty share syncNsaveSODocument. "off_contacts" re-syncs the whole
     * contact store, not just this document, and an unknown source does nothing.
     */
    public void saveNsyncDocument(Context context, Document document, String smartBloxSrc) {
        if (smartBloxSrc.equalsIgnoreCase("SB_SUPPORT") || smartBloxSrc.equalsIgnoreCase("SB_PARTS_SUPPORT")) {
        syncNsaveSupportDocument(context, document, smartBloxSrc);
        } else if (smartBloxSrc.equalsIgnoreCase("SB_SERVICE_ORDER") || smartBloxSrc.equalsIgnoreCase("SB_SERVICE_QUOTE")){
        syncNsaveSODocument(context, document, smartBloxSrc);
        } else if (smartBloxSrc.equalsIgnoreCase("SB_WARRANTY")){
        syncNsaveSODocument(context, document, smartBloxSrc);
        } else if (smartBloxSrc.equalsIgnoreCase("off_contacts")) {
            startSyncingContacts(context);
        }
    }

    private void syncNsaveSupportDocument(Context context, Document smartBloxDoc, String smartBloxSrc) {
        // A null document is ignored without showing or closing the dialog.
        if (smartBloxDoc != null) {
            initProgressBar(context);
            // A missing syncReady is checked first, as in the other sync paths.
            if (smartBloxDoc.getProperty("syncReady") != null
                    && (boolean) smartBloxDoc.getProperty("syncReady") == true) {
                startProgressDialog();
                String entityJson = (String) smartBloxDoc.getProperty("entityData");
                // The parsed entity is used only to reach its attachments; when it has none, the
                // original JSON string is sent unchanged.
                ServiceEntity servicEntity = new Gson().fromJson(entityJson, ServiceEntity.class);
                String smartBloxName = smartBloxSrc.equalsIgnoreCase("SB_PARTS_SUPPORT") ? "PartsSupport"
                        : smartBloxSrc.equalsIgnoreCase("SB_SUPPORT") ? "ProductSupport" : smartBloxSrc;
                String serviceUrl = "/supportrequest/save";
                // txnId is both the key of the local document and the id shown in the result
                // toasts.
                String txnId = (String) smartBloxDoc.getProperty("id");
                List<EntityAttachment> attachmentList = servicEntity.getAttachments();
                if (attachmentList != null && attachmentList.size() > 0) {
                    syncAttachments(context, attachmentList, servicEntity, smartBloxDoc, smartBloxName,
                            smartBloxSrc, serviceUrl, txnId);
                } else {
                    syncRecord(context, serviceUrl, smartBloxName, smartBloxSrc, txnId, entityJson);
                }
            }
        }
    }


    /**
     * Uploads each attachment that has a url, collects the server-side attachment records and
     * sends the entity once, after the last upload reports back. Attachments without a url are
     * left out of the sent entity. Example: three attachments, one with a null url, give a counter
     * of 2; the record is sent after the second callback with at most two attachments.
     */
    private void syncAttachments(Context context, List<EntityAttachment> attachmentList, ServiceEntity servicEntity,
                                 Document smartBloxDoc, String smartBloxName, String smartBloxSrc, String serviceUrl, String txnId) {

        List<EntityAttachment> uploadedAttachmentList = new ArrayList<>();
        // One BitmapManager instance handles all the uploads of this call.
        BitmapManager bmm = new BitmapManager(context);
        // Counts the uploads still pending, so the record is sent after the last callback.
        final int[] pendingUploads = {0};
        for (EntityAttachment pending : attachmentList) {
            if (pending.getUrl() != null) {
                pendingUploads[0]++;
            }
        }
        // If no attachment has a url, no callback would ever fire, so the entity is sent at once
        // with an empty attachment list.
        if (pendingUploads[0] == 0) {
            servicEntity.setAttachments(uploadedAttachmentList);
            syncRecord(context, serviceUrl, smartBloxName, smartBloxSrc, txnId, new Gson().toJson(servicEntity));
            return;
        }
        for (int i = 0; i < attachmentList.size(); i++) {
            EntityAttachment attachment = attachmentList.get(i);
            if (attachment.getUrl() != null) {
                // The local file is resolved from the stored url, and the url and its extension
                // are passed along too; for example "photo.jpg" gives "jpg".
                bmm.uploadBitmap(context, FileUtils.getFile(context, attachment.getUrl()).getAbsolutePath(),
                        attachment.getUrl(), FilenameUtils.getExtension(attachment.getUrl()), new BitmapUploadListener() {
                    @Override
                    public void onBitmapUploadTaskStarted() {
                        System.out.println("Uploading Attachments of id: " + txnId);
                    }

                    @Override
                    public void OnBitmapUploadTaskCompleted(MizeResponse result) {
                        // A failed upload still counts down below, so the record is sent without
                        // that attachment instead of being held back.
                        if (result != null && result.getItems() != null && result.getItems().size() > 0) {
                            // The source name is passed in the smartBloxName parameter, where it
                            // selects the attachment type looked up in CouchbaseHandler.
                            EntityAttachment uploadedAttachment = setAttachmentsToTxnObj(context, smartBloxSrc, attachment.getUrl(), result.getItems());
                            if (uploadedAttachment != null) {
                                uploadedAttachmentList.add(uploadedAttachment);
                            }

                        } else {
                            System.out.println("Attachment error of id : " + txnId);
                        }

                        // Runs only once the last pending upload has called back, so the record
                        // is sent once, whatever order the callbacks finish in.
                        pendingUploads[0]--;
                        if (pendingUploads[0] == 0) {
                            // The collected list replaces the original attachments, so the entity
                            // carries the server's generated file names instead of the local file
                            // urls.
                            servicEntity.setAttachments(null);
                            servicEntity.setAttachments(uploadedAttachmentList);
                            String entityJson = new Gson().toJson(servicEntity);
                            syncRecord(context, serviceUrl, smartBloxName, smartBloxSrc, txnId, entityJson);
                        }
                    }
                });
            }
        }
    }


    /**
     * Sends one record. The JSON may be an object or an array, and an array is reduced to its
     * first element. Records created offline have their local identifier cleared before sending.
     * The listener handles both progress updates and the final result.
     */
    private void syncRecord(Context context, String serviceUrl, String smartBloxName, String smartBloxSrc,
                            String txnId, String entityJson) {

        ServiceEntity serviceEntity = null;
        BusinessEntityContact beContact = null;
        Gson gson = new Gson();
        // The stored document is looked up first so that its isNewForm flag can be read; if it is
        // absent, the entity is sent without clearing anything.
        Document couchDoc = CouchbaseHandler.getInstance().getDocumentIfExist(txnId, smartBloxSrc);

        // Example: "[{...}]" is parsed as an array and only index 0 is re-serialised as an object.
        // A plain "{...}" is parsed but kept verbatim unless the new-form branch below
        // re-serialises it.
        if (entityJson.startsWith("[")) {
            if (smartBloxSrc.equalsIgnoreCase("off_contacts")) {
                beContact = gson.fromJson(entityJson, BusinessEntityContact[].class)[0];
                entityJson = gson.toJson(beContact, BusinessEntityContact.class);
            } else {
                serviceEntity = gson.fromJson(entityJson, ServiceEntity[].class)[0];
                entityJson = gson.toJson(serviceEntity, ServiceEntity.class);
            }
        } else {
            if (smartBloxSrc.equalsIgnoreCase("off_contacts")) {
                beContact = gson.fromJson(entityJson, BusinessEntityContact.class);
            } else {
                serviceEntity = gson.fromJson(entityJson, ServiceEntity.class);
            }
        }

        // isNewForm is true only for documents that saveOrUpdateRecord created. For these, the
        // contact id or the entity code is set to null before sending, so the locally generated
        // value is not sent.
        if (couchDoc != null && couchDoc.getProperty("isNewForm") != null
                && (boolean) couchDoc.getProperty("isNewForm") == true) {
            if (beContact != null) {
                beContact.setId(null);
                entityJson = gson.toJson(beContact);
            }
            if (serviceEntity != null) {
                serviceEntity.setEntityCode(null);
                entityJson = gson.toJson(serviceEntity);
            }
        }

        final String contactDocData = entityJson;
        // new Handler() binds the listener to the calling thread's Looper, so this method must run
        // on a thread that has one, such as the main thread.
        SyncHandler.getInstance().syncOfflineSBRecords(context, serviceUrl, smartBloxName, txnId, contactDocData, new IntentServiceListener(new Handler()) {
            @Override
            protected void onReceiveResult(int resultCode, Bundle resultData) {
                super.onReceiveResult(resultCode, resultData);

                try{
                    // Progress bundles only change the dialog text and return early, which leaves
                    // the dialog open for the final result.
                    if (updateProgressDialog(resultData)){
                        return;
                    }
                    if (resultData != null && resultData.containsKey("RECORD_ID") && resultData.get("RECORD_ID") != null){
                        String record_id = (String) resultData.get("RECORD_ID");
                        System.out.println("JORDANNNNN...check intentservice id : "+ record_id);
                    }
                    // Only a final result carrying "intent_service_result" changes the local
                    // store.
                    if (resultData != null && resultData.containsKey("intent_service_result")
                            && resultData.get("intent_service_result") != null) {

                        String jsonString = (String) resultData.get("intent_service_result");
                        MizeResponse mizeResponse = new JSONParser<MizeResponse>().covertJsonToDomain(jsonString);

                        // Success and failure both write the response back through
                        // saveRecordToCouch; they differ only in handleFailure's logging and in
                        // the toast text.
                        if (mizeResponse != null && mizeResponse.getMeta().getStatus().equals("SUCCESS")) {
                            MasterDataDownloadHandler.getInstance().saveRecordToCouch(context, smartBloxSrc,
                                    txnId, mizeResponse);
                            Toast.makeText(context, "Sync Successful \n" + smartBloxName + " id : " + txnId, Toast.LENGTH_SHORT).show();
                        } else {
                            handleFailure(context, mizeResponse);
                            System.out.println("Casey sync service response:" + new Gson().toJson(mizeResponse));
                            MasterDataDownloadHandler.getInstance().saveRecordToCouch(context, smartBloxSrc,
                                    txnId, mizeResponse);
                            Toast.makeText(context, "Sync failed \n" + smartBloxName + "id : " + txnId, Toast.LENGTH_SHORT).show();
                        }


                        // After a contact sync, the contact id and business entity id returned by
                        // the server drive updateChannelPartnerContacts, which swaps the offline
                        // id txnId for the server id in the partner's list.
                        if (mizeResponse != null && !mizeResponse.getItems().isEmpty() &&
                                smartBloxSrc.equalsIgnoreCase("off_contacts")) {
                            String contactJson = gson.toJson(mizeResponse.getItems().get(0));
                            BusinessEntityContact beContact = gson.fromJson(contactJson, BusinessEntityContact.class);
                            updateChannelPartnerContacts(txnId, beContact.getEntityContact().getId(),
                                    beContact.getBusinessEntity().getId());
                        }
                        //entity lock release operation
                        String dataJson = gson.toJson(mizeResponse.getItems().get(0));
                        ServiceEntity servicEntity = gson.fromJson(dataJson, ServiceEntity.class);
                        performEntityLockOperation((AppCompatActivity)context, servicEntity, smartBloxSrc);
                    }
                    // The dialog closes only when waitingIntentCount is at most zero, so it stays
                    // open while other queued records are still syncing.
                    closeProgressDialog(resultData);
                }catch (Exception e){
                    closeProgressDialog(resultData);
                }
            }

        });
    }

    /**
     * Builds the attachment record for one upload. The first response item is read as an
     * MZUploadFile; its generated file name becomes the url and the original local url becomes the
     * name. The current GPS location is added when one is available. Any exception gives null,
     * which syncAttachments leaves out.
     */
    private EntityAttachment setAttachmentsToTxnObj(Context context, String smartBloxName, String actualFileName, List items) {
        try {
            String fileJson = new Gson().toJson(items);
            // The items are converted through Gson and JSONArray so that index 0 can be read as an
            // object; an empty list throws here and the method returns null.
            JSONObject jsonObj = new JSONArray(fileJson).getJSONObject(0);
            String jsonItem = jsonObj.toString();
            MZUploadFile uploadFile = new Gson().fromJson(jsonItem, MZUploadFile.class);
            EntityAttachment mzAttachment = new EntityAttachment();
            Location location = GPSHandler.getInstance().getCurrentLocation();
            if (location != null) {
                mzAttachment.setLatitude(location.getLatitude());
                mzAttachment.setLongitude(location.getLongitude());
            }
            // The type is "Activity" when the ENTITY_ACTIVITY feature is enabled, and otherwise
            // the type CouchbaseHandler returns for the given store.
            if (AccessControlManager.getInstance().isFeatureIncluded(context, "ENTITY_ACTIVITY")) {
                mzAttachment.setType("Activity");
            } else {
                mzAttachment.setType(CouchbaseHandler.getInstance().getEntityAttachmentType(context,smartBloxName));
            }
            mzAttachment.setUrl(uploadFile.getGeneratedFileName());
            FilenameUtils.getExtension(uploadFile.getGeneratedFileName());
            mzAttachment.setName(actualFileName);

            System.out.println("attach...uploaded filename === " + actualFileName);
            return mzAttachment;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }

    }


    /**
     * Does nothing if the dialog was never built or is already showing, so repeated calls from the
     * per-document loops show it only once.
     */
    private void startProgressDialog() {
        if (progressDialog != null && !progressDialog.isShowing())
            progressDialog.show();
    }

    /**
     * Keeps the relatedContacts list of the partner document (store SB_PARTNER360, keyed by
     * partner id) in line after a contact sync. It adds the new id, drops duplicates and removes
     * the old offline id when that differs. Example: ["a","7"] with previous "a" and contactId 7
     * becomes ["a","7","7"], then {"a","7"}, then ["7"].
     */
    private void updateChannelPartnerContacts(String previousContactId, Long contactId, Long channelPartnerId) {
        Document smartBloxDocument = CouchbaseHandler.getInstance().getDocumentIfExist
                (String.valueOf(channelPartnerId), "SB_PARTNER360");
        if (smartBloxDocument != null){
            // The document's user-property map is edited and written back whole through
            // updateDocument.
            Map<String,Object> props = smartBloxDocument.getUserProperties();
            ArrayList<String> relatedConatcts = (ArrayList<String>) smartBloxDocument.getProperty("relatedContacts");
            if (relatedConatcts == null) {
                relatedConatcts = new ArrayList<String>();
            }
            relatedConatcts.add(String.valueOf(contactId));

            // Duplicates are removed through a HashSet, so the list order afterwards follows the
            // set's iteration order, not the insertion order.
            HashSet<String> hs = new HashSet<>(relatedConatcts);
            relatedConatcts.clear();
            relatedConatcts.addAll(hs);

            // When the server kept the same id, nothing is removed, so the id that was just added
            // stays in the list.
            if (!previousContactId.equalsIgnoreCase(String.valueOf(contactId))) {
                relatedConatcts.remove(previousContactId);
            }

            props.put("relatedContacts", relatedConatcts);
            CouchbaseHandler.getInstance().updateDocument(smartBloxDocument, props);
        }
    }


    /**
     * Returns true for a progress bundle, meaning the update flag is true and smartblox_name is
     * not null, after setting text such as "please wait...\nSyncing ServiceOrder: 42". The caller
     * stops processing that bundle when this returns true.
     */
    private boolean updateProgressDialog(Bundle resultData) {
        if (resultData != null && resultData.containsKey("intent_service_status_update") &&
                resultData.getBoolean("intent_service_status_update", false) == true
                && resultData.containsKey("smartblox_name")
                && resultData.getString("smartblox_name", null) != null) {
            if (progressDialog != null) {
                progressDialog.setMessage("please wait...\nSyncing "+ resultData.getString
                        ("smartblox_name", null)+": " + resultData.getString("RECORD_ID"));
            }
            return true;
        }
        return false;
    }

    /**
     * With no result bundle, or no waiting intents left, the dialog is dismissed. Otherwise it
     * stays open for the remaining intents.
     */
    private void closeProgressDialog(Bundle resultData) {
        // Bundle.getInt returns 0 for a missing key, so a result without waitingIntentCount also
        // dismisses the dialog.
        if ((resultData == null || resultData.getInt("waitingIntentCount") <= 0)
                && progressDialog != null) {
            progressDialog.dismiss();
            return;
        }
    }


    /**
     * Joins each app message's short description with a newline. A toast appears only when the
     * joined text contains "Cannot connect to server !"; other messages go to standard output
     * only. A null response or an empty message list does nothing.
     */
    private void handleFailure(Context context, MizeResponse mizeResponse) {
        if (mizeResponse != null && mizeResponse.getMeta().getAppMessages() != null
                && mizeResponse.getMeta().getAppMessages().size() > 0) {
            StringBuffer errBuffer = new StringBuffer();
            for (int i = 0; i < mizeResponse.getMeta().getAppMessages().size(); i++) {
                errBuffer.append(mizeResponse.getMeta().getAppMessages().get(i).getShortDesc() + "\n");
            }

            if (errBuffer.toString().contains("Cannot connect to server !")) {
                Toast.makeText(context, "Cannot connect to server ! Try Again..", Toast.LENGTH_SHORT).show();
            }
            System.out.println("saving errors : " + errBuffer);
        }
    }


    /**
     * Like the support path, but the endpoint depends on the source: SB_SERVICE_ORDER posts to
     * /serviceorder/save, SB_SERVICE_QUOTE to /servicequote/save and SB_WARRANTY to /claim/save.
     * Any other source gets an empty url and name.
     */
    private void syncNsaveSODocument(Context context, Document smartBloxDoc, String smartBloxSrc) {
        if (smartBloxDoc != null) {
            initProgressBar(context);
            if (smartBloxDoc.getProperty("syncReady") != null
                    && (boolean) smartBloxDoc.getProperty("syncReady") == true) {
                startProgressDialog();
                String entityJson = (String) smartBloxDoc.getProperty("entityData");
                ServiceEntity servicEntity = new Gson().fromJson(entityJson, ServiceEntity.class);

                String serviceUrl, smartBloxName;
                if (smartBloxSrc.equalsIgnoreCase("SB_SERVICE_ORDER")) {
                    serviceUrl = "/serviceorder/save";
                    smartBloxName = "ServiceOrder";
                } else if(smartBloxSrc.equalsIgnoreCase("SB_SERVICE_QUOTE")) {
                    serviceUrl = "/servicequote/save";
                    smartBloxName = "ServiceQuote";
                } else if(smartBloxSrc.equalsIgnoreCase("SB_WARRANTY")) {
                    serviceUrl = "/claim/save";
                    smartBloxName = "Warranty";
                }else{
                    smartBloxName="";
                    serviceUrl="";
                }

                String txnId = (String) smartBloxDoc.getProperty("id");
                List<EntityAttachment> attachmentList = servicEntity.getAttachments();
                if (attachmentList != null && attachmentList.size() > 0) {
                    syncAttachments(context, attachmentList, servicEntity, smartBloxDoc, smartBloxName,
                            smartBloxSrc, serviceUrl, txnId);
                } else {
                    syncRecord(context, serviceUrl, smartBloxName, smartBloxSrc, txnId, entityJson);
                }
            }
        }
    }

    /**
     * The endpoint and names come from the bundle built by the startSyncing methods. The document
     * is skipped unless syncReady is true and both the url and the source are non-empty.
     */
    private void syncNsaveDocument(Context context, Document smartBloxDoc, Bundle bundleData) {

        if (smartBloxDoc != null && bundleData != null) {
            initProgressBar(context);
            String serviceUrl = bundleData.getString("serviceUrl");
            String smartBloxName = bundleData.getString("selected_SmartBlox");
            String smartBloxSrc  = bundleData.getString("selected_smartBlox_src");
            if (smartBloxDoc.getProperty("syncReady") != null
                    && (boolean) smartBloxDoc.getProperty("syncReady") == true &&
                    serviceUrl != null && !serviceUrl.isEmpty()&& smartBloxSrc != null && !smartBloxSrc.isEmpty()) {
                startProgressDialog();
                String entityJson = (String) smartBloxDoc.getProperty("entityData");
                ServiceEntity servicEntity = new Gson().fromJson(entityJson, ServiceEntity.class);

                String txnId = (String) smartBloxDoc.getProperty("id");
                List<EntityAttachment> attachmentList = servicEntity.getAttachments();
                if (attachmentList != null && attachmentList.size() > 0) {
                    syncAttachments(context, attachmentList, servicEntity, smartBloxDoc, smartBloxName,
                            smartBloxSrc, serviceUrl, txnId);
                } else {
                    syncRecord(context, serviceUrl, smartBloxName, smartBloxSrc, txnId, entityJson);
                }
            }
        }
    }



    /**
     * Writes a form in the shape the sync paths read. A new document gets the given id, an empty
     * entityMeta and isNewForm true, so syncRecord later clears its local identifier. An existing
     * document keeps its stored id and entityMeta and gets isNewForm false. Both cases set
     * syncReady to true.
     */
    public void saveOrUpdateRecord(Context context, Document couchdbDocument, String id, String database, String jsonString) {
        Map<String, Object> formMap = new HashMap<>();
        if (couchdbDocument == null) {
            formMap.put("id", id);
            formMap.put("entityData", jsonString);
            formMap.put("entityMeta", "");
            formMap.put("isNewForm", true);
            formMap.put("syncReady", true);
            CouchbaseHandler.getInstance().createOfflineDocument(context, database, formMap);
        } else {
            formMap.put("id", couchdbDocument.getProperty("id"));
            formMap.put("entityData", jsonString);
            formMap.put("entityMeta", couchdbDocument.getProperty("entityMeta"));
            formMap.put("isNewForm", false);
            formMap.put("syncReady", true);
            CouchbaseHandler.getInstance().updateDocument
                    (couchdbDocument, formMap);
        }
    }


    /**
     * Same shape, but an existing document takes transactionId as its id and takes syncReady from
     * isSyncReady. A new document is always marked syncReady true, whatever the flag says.
     */
    public void saveOrUpdateRecord(Context context, Document couchdbDocument, String transactionId,
                                   String couchdbName, String responseData, boolean isSyncReady) {
        Map<String, Object> formMap = new HashMap<>();
        if (couchdbDocument == null) {
            formMap.put("id", transactionId);
            formMap.put("entityData", responseData);
            formMap.put("entityMeta", "");
            formMap.put("isNewForm", true);
            formMap.put("syncReady", true);
            CouchbaseHandler.getInstance().createOfflineDocument(context, couchdbName, formMap);
        } else {
            formMap.put("id", transactionId);
            formMap.put("entityData", responseData);
            formMap.put("entityMeta", couchdbDocument.getProperty("entityMeta"));
            formMap.put("isNewForm", false);
            formMap.put("syncReady", isSyncReady);
            CouchbaseHandler.getInstance().updateDocument
                    (couchdbDocument, formMap);
        }
    }


    /**
     * Releases the server lock on a saved entity, only when the entity reports it is locked and
     * has a non-empty token. The payload carries entityId, entityType (from the entity category),
     * entityCode, lockToken and entityLockInfo {"holdLock":"Y"}, and is posted to
     * /entitylock/release. Exceptions are printed and not rethrown.
     */
    public void performEntityLockOperation(AppCompatActivity appCompatActivity, ServiceEntity savedEntity, String couchDBName) {
        try {
            JSONObject entityLock = new JSONObject();
            entityLock.put("entityId", savedEntity.getId());
            entityLock.put("entityType",savedEntity.getEntityCategory());
            entityLock.put("entityCode",savedEntity.getEntityCode());

            JSONObject holdLockObj = new JSONObject();
            holdLockObj.put("holdLock", "Y");
            entityLock.put("entityLockInfo",holdLockObj);
            Bundle entityLockbundle = new Bundle();
            if (savedEntity.getEntityLockInfo() != null && savedEntity.getEntityLockInfo().getLockToken() != null && !savedEntity.getEntityLockInfo().getLockToken().isEmpty()
                    && savedEntity.getEntityLockInfo().getLocked()){
                entityLock.put("lockToken", savedEntity.getEntityLockInfo().getLockToken());
                entityLockbundle.putString("URL", "/entitylock/release");
                EntityLockAsyncTaskPost entityLockAsyncTask = new EntityLockAsyncTaskPost(appCompatActivity,
                        entityLock.toString(), entityLockbundle, new AsyncTaskListener() {
                    @Override
                    public void OnTaskStarted() {
                    }

                    @Override
                    public void OnTaskCompleted(MizeResponse result) {
                        if (result != null){
                            System.out.println("@@jordan -- Offline Sync EntityLock released...");
                        }
                    }

                    @Override
                    public void OnTaskInProgress(int values) {
                    }
                });
                // THREAD_POOL_EXECUTOR lets several lock releases run in parallel instead of
                // queuing on AsyncTask's default serial executor.
                entityLockAsyncTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }catch (Exception e){
            e.printStackTrace();
        }
    }

}

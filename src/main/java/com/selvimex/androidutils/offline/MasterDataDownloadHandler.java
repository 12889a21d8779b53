/*
 * Downloads records from server endpoints, stores them as Couchbase Lite documents for offline
 * use, and reads stored documents back as list results. Each download entry point runs a
 * background task or a SyncHandler request, checks that the response has items and a meta status
 * equal to "SUCCESS" ignoring case, then passes the response to saveDataToCouch or
 * saveRecordToCouch. Those pick a document id and call createOfflineRecord, createNewOfflineRecord
 * or updateRecord, which write the fields id, entityData, entityMeta, isNewForm and syncReady. A
 * chained flow downloads a parent business entity, then two inspection forms one after the other,
 * then its contacts, and links each contact id into the parent document. The single shared
 * instance caches the text of the offline-topics asset in offlineTopics after the first successful
 * read.
 */
package com.selvimex.androidutils.offline;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.ResultReceiver;
import android.widget.Toast;

import com.couchbase.lite.Document;
import com.welvador.GlobalSearchAsyncTaskManager;
import com.google.gson.Gson;
import com.selvimex.AsyncTaskListener;
import com.selvimex.CommonUtilities;
import com.selvimex.androidutils.R;
import com.selvimex.androidutils.localization.LocalizationHelper;
import com.selvimex.androidutils.networkconnection.ConnectionManager;
import com.selvimex.common.GenericPostDataAsyncTaskPost;
import com.selvimex.common.MZDomainUtils;
import com.selvimex.common.UpdateListener;
import com.selvimex.couchbase.CouchbaseHandler;
import com.selvimex.domain.MizeResponse;
import com.selvimex.domain.ResponseMeta;
import com.selvimex.domain.businessentity.BusinessEntity;
import com.selvimex.domain.businessentity.BusinessEntityContact;
import com.selvimex.domain.common.Meta;
import com.selvimex.domain.form.FormDefinition;
import com.selvimex.domain.form.FormInstance;
import com.selvimex.domain.home.Attributes;
import com.selvimex.domain.home.HomeList;
import com.selvimex.domain.inspection.InspectionForm;
import com.selvimex.domain.inspection.InspectionFormRequestor;
import com.selvimex.domain.savedsearchdetail.ResultAttribute;
import com.selvimex.domain.serviceentity.ServiceEntity;
import com.selvimex.offlinedataapi.DownloadsForOfflineObj;
import com.selvimex.offlinedataapi.DownloadsforOffline;
import com.selvimex.offlinedataapi.OfflineDataHelper;
import com.selvimex.syncengine.SyncHandler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MasterDataDownloadHandler {

    /**
     * Raw JSON text of downloads_for_offline_list.json, read on the first getOfflineSrcName call
     * and reused by every later call through the shared instance. If the read returns null the
     * field stays null, so the next call tries to read the asset again.
     */
    private String offlineTopics = null;

    // eagerly created singleton instance of this class
    private static MasterDataDownloadHandler ourInstance = new MasterDataDownloadHandler();

    //private constructor for creating a singleton pattern
    private MasterDataDownloadHandler() {
    }

    //return the instance of this class
    public static MasterDataDownloadHandler getInstance() {
        // The instance is created when the class is initialised, so every caller gets the same
        // object and shares its offlineTopics cache.
        return ourInstance;
    }


    /**
     * Reads item_id and SelectedEntityName from the bundle and hands the whole bundle to the
     * download task, which runs in the background. When bundle is null nothing runs and the
     * listener is never called.
     */
    public void downloadData(final Activity context,final Bundle bundle, final MasterDataDownloadListner listner) {
        if (bundle != null) {
            final String id = bundle.getString("item_id");
            final String entityName = bundle.getString("SelectedEntityName");
            MasterDataDownloadAyncTask downloadAyncTask = new MasterDataDownloadAyncTask(
                    context, bundle, new AsyncTaskListener() {

                @Override
                public void OnTaskStarted() {
                    // The entity name read from the bundle is reported to the listener before any
                    // result arrives.
                    listner.downloadStarted(entityName);
                }

                @Override
                public void OnTaskInProgress(int progress) {

                }

                @Override
                public void OnTaskCompleted(MizeResponse mizeResponse) {
                    // A null response or null item list is reported as a failure. For
                    // FormDefinitionAssets an empty list is also a failure, because
                    // saveDataToCouch reads the first form definition. For example, entityName
                    // "formdefinitionassets" with items [] leads to downloadCompleted(false,
                    // response) and nothing is stored.
                    if (mizeResponse != null && mizeResponse.getItems() != null && !(entityName.equalsIgnoreCase("FormDefinitionAssets") && mizeResponse.getItems().isEmpty())) {

                        // The meta status is compared ignoring case. The code expects meta to be
                        // present whenever items are.
                        if (mizeResponse.getMeta().getStatus().equalsIgnoreCase("SUCCESS")) {

                            // For catalogAssets with an entryItem key, the entryItem string
                            // becomes the stored document id instead of item_id.
                            if (entityName.equalsIgnoreCase("catalogAssets") && bundle.containsKey("entryItem")) {
                                String search_data = bundle.getString("entryItem");
                                saveDataToCouch(context, search_data, entityName, mizeResponse);
                            } else {
                                saveDataToCouch(context, id, entityName, mizeResponse);

                            }
                            // Unlike downloadSBRecord, an empty items list still counts as success
                            // and is stored, except for form definitions.
                            listner.downloadCompleted(true, mizeResponse);
                        } else {
                            listner.downloadCompleted(false, mizeResponse);
                        }

                    } else {
                        listner.downloadCompleted(false, mizeResponse);
                    }


                }
            }, true);

            // Background thread execution
            downloadAyncTask.execute();
        }
    }


    /**
     * Serialises the response items and meta to JSON with Gson and writes one offline document
     * into the table that getOfflineSrcName resolves for the entity name. Form definitions get
     * their own field layout; every other entity gets id, entityData and entityMeta.
     */
    private void saveDataToCouch(Activity context, String id, String name, MizeResponse mizeResponse) {
        String entityData = new Gson().toJson(mizeResponse.getItems());
        String entityMeta = new Gson().toJson(mizeResponse.getMeta());

        final Map<String, Object> documentData = new HashMap<>();

        if (name.equalsIgnoreCase("FormDefinitionAssets")) {
            // The items are round-tripped through FormDefinition[], so only fields that class maps
            // survive in formDefData. The name and version are taken from the first definition,
            // which must exist and have at least one intl entry.
            FormDefinition[] formDefinition = new Gson().fromJson(entityData, FormDefinition[].class);
            String formdef_entityData = new Gson().toJson(formDefinition);
            documentData.put("id", id);
            documentData.put("formDefId", id);
            documentData.put("formDefName", formDefinition[0].getIntls().get(0).getName());
            documentData.put("formVersion", formDefinition[0].getVersionNumber());
            documentData.put("formDefData", formdef_entityData);

            CouchbaseHandler.getInstance().createOfflineDocument(context, getOfflineSrcName(context, name), documentData);

        } else {
            documentData.put("id", id);
            documentData.put("entityData", entityData);
            documentData.put("entityMeta", entityMeta);

            CouchbaseHandler.getInstance().createOfflineDocument(context, getOfflineSrcName(context, name), documentData);
        }


    }

    /**
     * Resolves an entity name to its itemSrc by scanning the offline-topics list in order,
     * case-insensitively. For each entry the entity type is tested first, then the table name, and
     * the first matching entry wins. For example, "catalogAssets" matches an entry whose
     * entityType is "CatalogAssets". Returns null when the asset text is missing or no entry
     * matches. Only the text is cached, so the JSON is parsed again on every call.
     */
    private String getOfflineSrcName(Activity context, String name) {
        String offline_Data = null;

        if (offlineTopics == null) {
            // The asset is loaded by file name through CommonUtilities, and the activity is needed
            // as context for that read.
            offlineTopics = CommonUtilities.getInstance().getJsonFromLoaddedAssets(context, "downloads_for_offline_list.json");
        }

        if (offlineTopics != null) {
            Gson gson = new Gson();
            DownloadsForOfflineObj offlineObj = gson.fromJson(offlineTopics, DownloadsForOfflineObj.class);

            ArrayList<DownloadsforOffline> offlineList = offlineObj.getDownloadsForOffline();
            for (int i = 0; i < offlineList.size(); i++) {
                DownloadsforOffline offlineObjOne = offlineList.get(i);
                if (name.equalsIgnoreCase(offlineObjOne.getEntityType())) {
                    return offlineObjOne.getItemSrc();
                } else if (name.equalsIgnoreCase(offlineObjOne.getTableName())) {
                    return offlineObjOne.getItemSrc();
                }
            }
        }

        return offline_Data;

    }

    /**
     * Returns null, not an empty list, when the name maps to no source or to an empty source name.
     */
    public List<Document> getDocuments(Activity context, String sblock_name) {
        List<Document> offlineDocs = null;
        String offlineSrc = getOfflineSrcName(context, sblock_name);
        if (offlineSrc != null && !offlineSrc.isEmpty()) {
            // All documents of the resolved source are returned. No filtering by id happens here.
            offlineDocs = CouchbaseHandler.getInstance().getOfflineDocuments(offlineSrc);

        }
        return offlineDocs;
    }

    /**
     * Builds a list-style response from stored documents. Each document becomes one HomeList row
     * whose attributes follow the result definitions stored under result_list. Returns null when
     * either name is null or empty, when no definitions are found, or when there are no documents.
     */
    public MizeResponse getOfflineResponse(Activity context, String sblock_name, String result_list) {
        MizeResponse mizeResponse = null;

        if (sblock_name != null && !sblock_name.isEmpty() && result_list != null && !result_list.isEmpty()) {
            List<Document> offlineDocs = getDocuments(context, sblock_name);
            // The result definitions are themselves read from the local database as a JSON array
            // of ResultAttribute.
            String resultDefinationsString = new OfflineDataHelper().getEntityFromDB(context, result_list);

            if (resultDefinationsString != null && !resultDefinationsString.isEmpty()) {
                ResultAttribute[] resultDefinations = new Gson().fromJson(resultDefinationsString, ResultAttribute[].class);
                if (offlineDocs != null && offlineDocs.size() > 0) {
                    List<HomeList> offlineResultList = new ArrayList<>();
                    for (Document offlineDoc : offlineDocs) {
                        HomeList homeList = new HomeList();
                        // The attributes array has one slot per result definition, so attribute
                        // positions follow definition order.
                        Attributes[] attributes = new Attributes[resultDefinations.length];
                        for (int i = 0; i < resultDefinations.length; i++) {
                            String changedDomainPath = null;
                            String domainPath = resultDefinations[i].getDomainPath();
                            String attributeName = resultDefinations[i].getName();

                            // Only the first matching rule applies, and String.replace rewrites
                            // every occurrence of that substring to point at the first list
                            // element. The "intls" test must come before "intl", because "intl"
                            // also matches "intls". For example, "names.intls.text" becomes
                            // "names.intls[0].text", whereas the "intl" rule would give
                            // "names.intl[0]s.text". The "Intl" rule is a separate, case-sensitive
                            // rule.
                            if (domainPath != null && domainPath.contains("intls")) {
                                changedDomainPath = domainPath.replace("intls", "intls[0]");
                            } else if (domainPath != null && domainPath.contains("Intl")) {
                                changedDomainPath = domainPath.replace("Intl", "Intl[0]");
                            } else if (domainPath != null && domainPath.contains("intl")) {
                                changedDomainPath = domainPath.replace("intl", "intl[0]");
                            } else if (domainPath != null && domainPath.contains("addresses")) {
                                changedDomainPath = domainPath.replace("addresses", "addresses[0]");
                            } else {
                                changedDomainPath = domainPath;
                            }
                            Object firstEntity = null;
                            try {
                                // entityData is stored as a JSON array text, and only its first
                                // element is used for every attribute. It is parsed again for each
                                // attribute. A JSONException, such as an empty array, skips just
                                // this attribute and leaves its slot null.
                                firstEntity = new JSONArray((String) offlineDoc.getProperty("entityData")).getJSONObject(0);
                                System.out.println("DEV DOMAINPATH...." + changedDomainPath);
                                // The rewritten path and the first entity's JSON text are passed
                                // to getValueForKey, and its String result becomes the attribute
                                // value.
                                String returnKey = MZDomainUtils.getValueForKey(changedDomainPath, String.valueOf(firstEntity));
                                System.out.println("DEV RETURN KEY FOR DOMAINPATH...." + returnKey);
                                Attributes attribute = new Attributes();
                                attribute.setName(attributeName);
                                attribute.setValue(returnKey);
                                attributes[i] = attribute;

                                // The same array is set on the row each time. If every attribute
                                // fails, setAttributes is never called for that row.
                                homeList.setAttributes(attributes);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                        // Every stored document yields one row, even when all of its attributes
                        // failed.
                        offlineResultList.add(homeList);
                    }
                    mizeResponse = getOfflineMizeResponse(offlineResultList);
                } else {
                    System.out.println("DEV LOOKUP FAILED @@@ Reason @@ no offlineDocs / null");
                }
            } else {
                System.out.println("DEV LOOKUP FAILED @@@ Reason @@ no ResultDefinations / null");
            }
        }


        return mizeResponse;
    }

    /**
     * Wraps the rows with a meta status of "SUCCESS", so callers can handle offline results
     * through the same status check they use for server responses.
     */
    private MizeResponse getOfflineMizeResponse(List<HomeList> offlineResultList) {
        MizeResponse mizeResponse = null;
        ResponseMeta meta = new ResponseMeta();
        meta.setStatus("SUCCESS");
        mizeResponse = new MizeResponse();
        mizeResponse.setItems(offlineResultList);
        mizeResponse.setMeta(meta);
        return mizeResponse;
    }

    /*
    Add/Update SBrecord to offline DB based on the smartblox download URL.
    If record exists, We Update the record into offline DB else we create a new record
    *
    * @param context : Activity context
    * @param recordId : SB record ID
    * @param sbName : smart blox name in offline_sb_list.json
    * @param listner : provides onDownloadStarted and onDownloadCompleted methods
     */
    public void downloadSBRecord(final Activity context, final String recordId, final String sbName, final DownloadListener listner, boolean showProgress) {

        // The download URL is looked up from the SB name. When none is found, only a message is
        // printed and the listener is never called.
        String downloadUrl = CouchbaseHandler.getInstance().getDownloadUrl(context, sbName);
        if (downloadUrl != null) {
            Bundle bundle = new Bundle();
            // This task path passes the record id under item_id, while the SyncHandler paths below
            // use the key "id".
            bundle.putString("item_id", recordId);
            bundle.putString("retrieveUrl", downloadUrl);
            MasterDataDownloadAyncTask downloadAyncTask = new MasterDataDownloadAyncTask(
                    context, bundle, new AsyncTaskListener() {

                @Override
                public void OnTaskStarted() {
                    listner.onDownloadStarted();
                }

                @Override
                public void OnTaskInProgress(int progress) {

                }

                @Override
                public void OnTaskCompleted(MizeResponse mizeResponse) {

                    // Unlike downloadData, an empty item list is reported as a failure here, and
                    // nothing is stored.
                    if (mizeResponse != null && mizeResponse.getItems() != null && mizeResponse.getItems().size() > 0) {


                        if (mizeResponse.getMeta().getStatus().equalsIgnoreCase("SUCCESS")) {
                            // The record is stored before the listener is told, so a listener that
                            // reads the offline database on success finds the new or updated
                            // document.
                            saveRecordToCouch(context, sbName, recordId, mizeResponse);
                            listner.onDownloadCompleted(true, mizeResponse);
                        } else {
                            listner.onDownloadCompleted(false, mizeResponse);
                        }

                    } else {
                        listner.onDownloadCompleted(false, mizeResponse);
                    }
                }
            }, showProgress);


            // Background thread execution
            downloadAyncTask.execute();
        } else {
            System.out.println("download Url is null.. check offline_sb_list.json for downloadUrl to SB..");
        }
    }

    /*
    Add/Update SBrecord to offline DB based on the smartblox download URL.
    If record exists, We Update the record into offline DB else we create a new record
    *
    * @param context : Activity context
    * @param recordId : SB record ID
    * @param sbName : smart blox name in offline_sb_list.json
     */
    public void downloadSBRecordIntentService(final Activity context, final String recordId, final String sbName) {

        // Uses no listener: the result comes back through a ResultReceiver whose Handler is bound
        // to the calling thread's Looper. Failures are dropped silently.
        String downloadUrl = CouchbaseHandler.getInstance().getDownloadUrl(context, sbName);
        if (downloadUrl != null) {
            Bundle bundle = new Bundle();
            bundle.putString("id", recordId);
            bundle.putBoolean("exclude_tenant_id", true);
            SyncHandler.getInstance().processGetRequest(context, downloadUrl, "GET", bundle, new ResultReceiver(new Handler()) {
                @Override
                protected void onReceiveResult(int resultCode, Bundle resultData) {
                    super.onReceiveResult(resultCode, resultData);
                    if (resultData != null && resultData.containsKey("intent_service_result")) {
                        String response = resultData.getString("intent_service_result");
                        // The result string is parsed as a MizeResponse, and only a non-empty
                        // SUCCESS response is stored.
                        MizeResponse mizeResponse = new Gson().fromJson(response, MizeResponse.class);
                        if (mizeResponse != null && mizeResponse.getItems() != null && mizeResponse.getItems().size() > 0) {
                            if (mizeResponse.getMeta().getStatus().equalsIgnoreCase("SUCCESS")) {
                                saveRecordToCouch(context, sbName, recordId, mizeResponse);
                            }
                        }
                    }
                }
            }, false);
        } else {
            System.out.println("download Url is null.. check offline_sb_list.json for downloadUrl to SB..");
        }
    }


    /*
    * Save the SB record to DB with record id
    * */
    public void saveRecordToCouch(Context context, String sbName, String recordId, MizeResponse mizeResponse) {

        // Derives a document id from the response, depending on sbName, then creates or updates
        // the document in the sbName table. Only a non-null response with at least one item is
        // handled; a null response does nothing.
        if (mizeResponse != null) {
            if (mizeResponse.getItems() != null && mizeResponse.getItems().size() > 0) {
                Gson gson = new Gson();
                String entityData;
                String entityMeta;
                String entityId;
                try {
                    // These three names keep all items as an InspectionForm array and take the id
                    // from the first form. The meta is round-tripped through Meta, so only fields
                    // that class maps are kept.
                    if (sbName.equalsIgnoreCase("SB_INSPECTION") || sbName.equalsIgnoreCase("SB_PDI") || sbName.equalsIgnoreCase("SB_FORMS")) {

                        entityMeta = gson.toJson(mizeResponse.getMeta());

                        entityData = gson.toJson(mizeResponse.getItems());
                        InspectionForm[] forms = gson.fromJson(entityData, InspectionForm[].class);
                        // String.valueOf never returns null, so in this branch and the next three
                        // entityId is never null. A missing id becomes the text "null".
                        entityId = String.valueOf(forms[0].getId());

                        entityData = gson.toJson(forms);

                        Meta mizeResponse_meta = new Gson().fromJson(entityMeta, Meta.class);

                        entityMeta = gson.toJson(mizeResponse_meta);
                    } else if (sbName.equalsIgnoreCase("SB_PARTNER360")) {

                        entityMeta = gson.toJson(mizeResponse.getMeta());

                        // Only the first item is stored for SB_PARTNER360, and it is stored as a
                        // single object rather than an array.
                        entityData = gson.toJson(mizeResponse.getItems().get(0));
                        BusinessEntity businessEntity = gson.fromJson(entityData, BusinessEntity.class);
                        entityId = String.valueOf(businessEntity.getId());
                    } else if (sbName.equalsIgnoreCase("off_contacts")) {

                        entityMeta = gson.toJson(mizeResponse.getMeta());

                        entityData = gson.toJson(mizeResponse.getItems());
                        BusinessEntityContact[] contact = gson.fromJson(entityData, BusinessEntityContact[].class);
                        // The id of a contact record is the id of the nested entity contact of the
                        // first item, not a top-level id.
                        entityId = String.valueOf(contact[0].getEntityContact().getId());

                    } else if (sbName.equalsIgnoreCase("SB_PARTS_CATALOG")) {
                        entityMeta = gson.toJson(mizeResponse.getMeta());

                        entityData = gson.toJson(mizeResponse.getItems());
                        JSONArray jArray = new JSONArray(entityData);
                        JSONObject jsonObject = jArray.getJSONObject(0);
                        // For parts catalog items the "id" attribute of the first item's JSON
                        // object is read through MZDomainUtils.
                        Object entity = MZDomainUtils.getInstance().getAttribute(jsonObject, "id");
                        entityId = String.valueOf(entity);

                    } else {
                        // only the first response item is stored, the other records are ignored
                        ServiceEntity serviceEntityTemp = gson.fromJson(gson.toJson(mizeResponse.getItems().get(0)), ServiceEntity.class);
                        // Round-tripping through ServiceEntity keeps only the fields that class
                        // maps. getEntityCode is the only source in this method that can leave
                        // entityId null.
                        entityData = gson.toJson(serviceEntityTemp);
                        entityMeta = gson.toJson(mizeResponse.getMeta());

                        ServiceEntity serviceEntity = gson.fromJson(entityData, ServiceEntity.class);
                        entityId = serviceEntity.getEntityCode();
                    }

                    // There are three cases. With no entity id but a caller id, the lookup uses
                    // recordId. With an entity id, the lookup uses entityId. With neither, a new
                    // record gets a timestamp id and isNewForm true.
                    if (entityId == null && recordId != null && !recordId.isEmpty()) {
                        Document document = CouchbaseHandler.getInstance().getDocumentIfExist(recordId, sbName);
                        if (document == null) {
                            createOfflineRecord(context, recordId, sbName, entityData, entityMeta);
                        } else {
                            // On this path the downloaded entityData is not used: the document's
                            // current entityData is written back, so only entityMeta and the flags
                            // change, with isNewForm set to true.
                            String existingEntityData = (String) document.getProperty("entityData");
                            // entityId is always null on this path, so the document keeps recordId
                            // as its "id" field.
                            updateRecord(context, recordId, document, existingEntityData, entityMeta, true);
                        }
                    } else if (entityId != null) {
                        // The lookup uses entityId, the same key a created document is stored
                        // under.
                        Document document = CouchbaseHandler.getInstance().getDocumentIfExist(entityId, sbName);
                        if (document == null) {
                            createOfflineRecord(context, entityId, sbName, entityData, entityMeta);
                        } else {
                            updateRecord(context, entityId, document, entityData, entityMeta, false);
                        }
                    } else {
                        // The id is the current time in milliseconds. Two saves within the same
                        // millisecond would produce the same id.
                        String newId = String.valueOf(System.currentTimeMillis());
                        createNewOfflineRecord(context, newId, sbName, entityData, entityMeta);
                    }
                } catch (Exception exception) {
                    // Any failure while extracting the id or reading the database is logged, and
                    // nothing is stored. The printed text is the same as for an empty response.
                    exception.printStackTrace();
                    System.out.println("MasterDataHandler : Error in creating offline document Response Data is null/Empty");
                }

            } else {
                System.out.println("MasterDataHandler : Error in creating offline document Response Data is null/Empty");
            }
        }
    }

    /**
     * Delegates straight to CouchbaseHandler. The caller supplies the Document, typically one
     * obtained from getDocuments or getDocumentIfExist.
     */
    public void deleteRecord(Document document) {
        CouchbaseHandler.getInstance().deleteDocument(document);
    }

    /**
     * Saves an entity edited on the device. entityMeta is an empty string, which Gson parses to
     * null in updateRecord, so an updated record gets syncReady true. For example, recordId "42"
     * with an existing document leads to updateRecord(..., "", isNewForm) and syncReady true.
     */
    public void saveRecordToCouch(Context context, String sbName, String recordId, ServiceEntity serviceEntity) {

        String entityData = new Gson().toJson(serviceEntity);
        String entityMeta = "";
        if (recordId != null && !recordId.isEmpty()) {
            Document document = CouchbaseHandler.getInstance().getDocumentIfExist(recordId, sbName);
            if (document == null) {
                createOfflineRecord(context, recordId, sbName, entityData, entityMeta);
            } else {
                // The existing isNewForm flag is carried over, so a record first created on the
                // device stays marked new after later edits. Every stored document is expected to
                // carry isNewForm.
                boolean isNewRecord = (boolean) document.getProperty("isNewForm");
                updateRecord(context, recordId, document, entityData, entityMeta, isNewRecord);
            }
        } else {
            String newId = String.valueOf(System.currentTimeMillis());
            // The timestamp id is written into the entity code before serialising, so the document
            // id and the code inside entityData match.
            serviceEntity.setEntityCode(newId);
            entityData = new Gson().toJson(serviceEntity);
            createNewOfflineRecord(context, newId, sbName, entityData, entityMeta);
        }

    }
    /**
     * Stores a downloaded record: isNewForm and syncReady both start false. relatedContacts is
     * added only when non-null. A Toast is shown, so it must be called on a thread that can show
     * one.
     */
    public void createOfflineRecord(Context context, String id, String sb_name, String entityData, String entityMeta, ArrayList<String> relatedContacts) {

        final Map<String, Object> documentData = new HashMap<>();

        documentData.put("id", id);
        documentData.put("entityData", entityData);
        documentData.put("entityMeta", entityMeta);
        documentData.put("isNewForm", false);
        documentData.put("syncReady", false);
        if (relatedContacts != null) {
            documentData.put("relatedContacts", relatedContacts);
        }

        CouchbaseHandler.getInstance().createOfflineDocument(context, sb_name, documentData);
        Toast.makeText(context, LocalizationHelper.getInstance().getLocaleString(context.getResources().getString(R.string.LOCALE_MSG_DWND_SUCESS), "Download successful"), Toast.LENGTH_SHORT).show();
    }

    // update the entity to document
    public void updateRecord(Context context, String id, Document existingDoc, String entityData, String entityMeta, boolean isNewForm) {
        // syncReady is true unless the meta status equals "SUCCESS" ignoring case. For example, a
        // downloaded meta {"status":"SUCCESS"} gives false, while an empty meta string parses to
        // null and gives true, marking a local change as waiting for sync.
        Meta meta = new Gson().fromJson(entityMeta, Meta.class);


        boolean is_syncReady = meta == null || meta.getStatus() == null || !meta.getStatus().equalsIgnoreCase("SUCCESS");

        Map<String, Object> documentData = new HashMap<>();

        documentData.put("id", id);
        documentData.put("entityData", entityData);
        documentData.put("entityMeta", entityMeta);
        documentData.put("isNewForm", isNewForm);
        documentData.put("syncReady", is_syncReady);

        // The new map replaces the document's fields through CouchbaseHandler.updateDocument,
        // using the document passed in by the caller.
        CouchbaseHandler.getInstance().updateDocument(existingDoc, documentData);

        // The Toast is shown only when no connection is available.
        if (!ConnectionManager.getInstance().isInternetAvailable(context)) {
            Toast.makeText(context, "Record updated Successfully", Toast.LENGTH_SHORT).show();
        }

    }

    // update the entity to document
    public void updateRecord(Context context, String id, Document existingDoc, String entityData, String entityMeta, boolean isNewForm, ArrayList<String> relatedContacts) {
        // This overload compares the status case-sensitively. For example, "success" gives
        // syncReady false in the other overload but true here.
        Meta meta = new Gson().fromJson(entityMeta, Meta.class);


        boolean is_syncReady = meta == null || meta.getStatus() == null || !meta.getStatus().equals("SUCCESS");

        Map<String, Object> documentData;
        documentData = new HashMap<>();

        // Unlike the other updateRecord overload, the stored id is taken from the existing
        // document and the id argument is not used.
        documentData.put("id", existingDoc.getProperty("id"));
        documentData.put("entityData", entityData);
        documentData.put("entityMeta", entityMeta);
        documentData.put("isNewForm", isNewForm);
        documentData.put("syncReady", is_syncReady);

        // stores the related id list itself under "relatedEntity"
        if (existingDoc.getProperty("relatedEntity") != null) {
            // The stored list is cast to ArrayList and appended to as is, so duplicates are kept.
            // relatedContacts must be non-null when the document already has a related list.
            ArrayList<String> allExistingEntityIds = (ArrayList<String>) existingDoc.getProperty("relatedEntity");
            allExistingEntityIds.addAll(relatedContacts);
            // The merged id list is stored as "relatedEntity".
            documentData.put("relatedEntity", allExistingEntityIds);
        } else {
            documentData.put("relatedEntity", relatedContacts);
        }

        CouchbaseHandler.getInstance().updateDocument(existingDoc, documentData);

        // Unlike the other overload, the Toast here is shown whether or not a connection is
        // available.
        Toast.makeText(context, "Record updated Successfully", Toast.LENGTH_SHORT).show();


    }

    // create a new document
    public void createNewOfflineRecord(Context context, String newId, String sb_name, String entityData, String entityMeta) {

        // Used for records that get a timestamp id or, in downloadOfflineForm, a code-and-type id.
        // isNewForm true marks them as new, and syncReady starts false. The success message uses a
        // different localisation key and getLocaleMessage rather than getLocaleString.
        final Map<String, Object> documentData = new HashMap<>();

        documentData.put("id", newId);
        documentData.put("entityData", entityData);
        documentData.put("entityMeta", entityMeta);
        documentData.put("isNewForm", true);
        documentData.put("syncReady", false);

        CouchbaseHandler.getInstance().createOfflineDocument(context, sb_name, documentData);
        Toast.makeText(context, LocalizationHelper.getInstance().getLocaleMessage(context.getResources().getString(R.string.LOCALE_MSG_SAVED_SUCCESS), "Saved successful"), Toast.LENGTH_SHORT).show();

    }

    // Create a new offline record in DB
    public void createOfflineRecord(Context context, String id, String sb_name, String entityData, String entityMeta) {

        // Same as the six-argument overload without related contacts. Both mark the record as
        // downloaded, with isNewForm false and syncReady false.
        final Map<String, Object> documentData = new HashMap<>();

        documentData.put("id", id);
        documentData.put("entityData", entityData);
        documentData.put("entityMeta", entityMeta);
        documentData.put("isNewForm", false);
        documentData.put("syncReady", false);

        CouchbaseHandler.getInstance().createOfflineDocument(context, sb_name, documentData);
        // A Toast is shown after every call, so callbacks that store many records show one message
        // per record.
        Toast.makeText(context, LocalizationHelper.getInstance().getLocaleString(context.getResources().getString(R.string.LOCALE_MSG_DWND_SUCESS), "Download successful"), Toast.LENGTH_SHORT).show();

    }

    // check the Smartblox record downloaded offline or not.
    public boolean isRecordDownloaded(String recordId, String sb_name) {
        // Scans every document of the SB and compares the stored id with recordId, ignoring case.
        // Returns false for a null id or null name, and when there are no documents. Each document
        // must carry an id property.
        if (recordId != null && sb_name != null) {
            List<Document> documents = CouchbaseHandler.getInstance().getSBDocuments(sb_name);

            if (documents != null && documents.size() > 0) {
                for (Document document : documents) {
                    String id = document.getProperty("id").toString();
                    if (id.equalsIgnoreCase(recordId)) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * Starts the chained download. The parent record is stored first, then its first item is read
     * as a BusinessEntity and the two inspection-form downloads begin. The listener only receives
     * a true completion after both form requests finish. A null URL just prints a message.
     */
    public void downloadRelatedRecordsForWeberOffline(final Activity context, final String recordId, final String sbName, final DownloadListener listner, boolean showProgress) {
        String downloadUrl = CouchbaseHandler.getInstance().getDownloadUrl(context, sbName);
        if (downloadUrl != null) {
            Bundle bundle = new Bundle();
            bundle.putString("item_id", recordId);
            bundle.putString("retrieveUrl", downloadUrl);
            MasterDataDownloadAyncTask downloadAyncTask = new MasterDataDownloadAyncTask(
                    context, bundle, new AsyncTaskListener() {

                @Override
                public void OnTaskStarted() {
                    listner.onDownloadStarted();
                }

                @Override
                public void OnTaskInProgress(int progress) {

                }

                @Override
                public void OnTaskCompleted(MizeResponse mizeResponse) {

                    if (mizeResponse != null && mizeResponse.getItems() != null && mizeResponse.getItems().size() > 0) {
                        if (mizeResponse.getMeta().getStatus().equalsIgnoreCase("SUCCESS")) {
                            saveRecordToCouch(context, sbName, recordId, mizeResponse);
                            // The first item is parsed again as a BusinessEntity to get the code,
                            // id and creator that the form and contact requests need.
                            String data = new Gson().toJson(mizeResponse.getItems().get(0));
                            BusinessEntity businessEntity = new Gson().fromJson(data, BusinessEntity.class);
                            downloadInspectionFormForWeber(context, sbName, businessEntity, listner);
                        } else {
                            listner.onDownloadCompleted(false, mizeResponse);
                        }
                    } else {
                        listner.onDownloadCompleted(false, mizeResponse);
                    }
                }
            }, showProgress);
            // Background thread execution
            downloadAyncTask.execute();
        } else {
            System.out.println("download Url is null.. check offline_sb_list.json for downloadUrl to SB..");
        }
    }

    /**
     * Builds two requests from the templates in offline_related_data_post.json. Each filters on
     * the requestor code, set to the entity code, and a fixed requestor type code. The SDS and
     * COMPETITOR searches are sent independently, and each found id is downloaded into relatedSB.
     */
    private void downloadRelatedRecordsOfCustomers(Activity context, String relatedSB, BusinessEntity businessEntity) {
        try {
            String jsonFromSD = CommonUtilities.getInstance().getJsonFromLoaddedAssets(context, "offline_related_data_post.json");
            JSONObject jsonObject = CommonUtilities.getInstance().getJsonObject(jsonFromSD);

            //Prepare the attributes array
            JSONArray attributesArray1 = new JSONArray();
            JSONObject attributesJsonObject1 = new JSONObject();
            attributesJsonObject1.put("name", "master_RequestorCode");
            attributesJsonObject1.put("value", businessEntity.getCode());
            attributesJsonObject1.put("condition", "EQ");
            attributesArray1.put(0, attributesJsonObject1);

            JSONObject attributesJsonObject2 = new JSONObject();
            attributesJsonObject2.put("name", "master_RequestorTypeCode");
            attributesJsonObject2.put("value", "WeberDealer");
            attributesJsonObject2.put("condition", "EQ");
            attributesArray1.put(1, attributesJsonObject2);

            JSONObject downloadsForOffline = (JSONObject) jsonObject.get("realtedRecordsPostData");

            JSONObject sdsJsonObj = downloadsForOffline.getJSONObject("SDS");
            JSONObject competitorJsonObj = downloadsForOffline.getJSONObject("COMPETITOR");

            // The same attributes array is placed in both templates. Each template is converted to
            // a string right after, so both carry identical filters.
            sdsJsonObj.put("attributes", attributesArray1);
            competitorJsonObj.put("attributes", attributesArray1);

            String sdsPostData = sdsJsonObj.toString();
            String competitorPostData = competitorJsonObj.toString();

            // The two searches run as separate background tasks, so their results can arrive in
            // either order.
            startDownloadingRelatedData(context, relatedSB, sdsPostData);
            startDownloadingRelatedData(context, relatedSB, competitorPostData);

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Posts one search and, on SUCCESS, downloads each record whose master_id the search returns.
     * A null post string sends nothing.
     */
    private void startDownloadingRelatedData(final Activity context, final String relatedSB, String sdsPostData) {
        if (sdsPostData != null) {
            Bundle bundle = new Bundle();
            bundle.putString("postString", sdsPostData);
            GlobalSearchAsyncTaskManager globalSearchAsyncTaskManager = new GlobalSearchAsyncTaskManager(
                    context, bundle, new AsyncTaskListener() {

                @Override
                public void OnTaskStarted() {
                }

                @Override
                public void OnTaskInProgress(int progress) {

                }

                @Override
                public void OnTaskCompleted(MizeResponse mizeResponse) {
                    if (mizeResponse != null && mizeResponse.getMeta() != null && mizeResponse.getMeta().getStatus().equalsIgnoreCase("SUCCESS")) {
                        List<Object> items = mizeResponse.getItems();
                        ArrayList<String> idsList = getRelatedRecordsList(items);
                        for (String id : idsList) {
                            downloadForm(context, id, relatedSB);
                        }
                    }
                }
            });

            // Background thread execution
            globalSearchAsyncTaskManager.execute();
        }
    }

    /**
     * Fetches one record by id from relatedSB's download URL and stores it through
     * saveRecordToCouch with that id as recordId. Failures are ignored.
     */
    private void downloadForm(final Activity context, final String id, final String relatedSB) {
        String downloadUrl = CouchbaseHandler.getInstance().getDownloadUrl(context, relatedSB);
        Bundle bundle = new Bundle();
        bundle.putString("RECORD_ID", id);
        bundle.putString("id", id);
        bundle.putString("smartblox_name", relatedSB);
        bundle.putBoolean("exclude_tenant_id", true);
        SyncHandler.getInstance().processGetRequest(context, downloadUrl, "GET", bundle, new ResultReceiver(new Handler()) {
            @Override
            protected void onReceiveResult(int resultCode, Bundle resultData) {
                super.onReceiveResult(resultCode, resultData);
                if (resultData != null && resultData.containsKey("intent_service_result")) {
                    String response = resultData.getString("intent_service_result");
                    MizeResponse mizeResponse = new Gson().fromJson(response, MizeResponse.class);
                    if (mizeResponse != null && mizeResponse.getItems() != null && mizeResponse.getItems().size() > 0) {
                        if (mizeResponse.getMeta().getStatus().equalsIgnoreCase("SUCCESS")) {
                            saveRecordToCouch(context, relatedSB, id, mizeResponse);
                        }
                    }
                }
            }
        }, false);
    }

    /**
     * Converts the raw items to HomeList rows through Gson and takes the first attribute named
     * master_id, ignoring case, from each row. For example, rows [{master_id:"12"}, {name:"x"}]
     * give ["12"]. Null rows are skipped.
     */
    private ArrayList<String> getRelatedRecordsList(List data) {
        Gson gson = new Gson();
        String jsonData = gson.toJson(data);
        ArrayList<String> idsList = new ArrayList<>();
        HomeList[] homeList = gson.fromJson(jsonData, HomeList[].class);
        for (int i = 0; i < homeList.length; i++) {
            if (homeList[i] != null) {
                Attributes[] attributes = homeList[i].getAttributes();
                for (int j = 0; j < attributes.length; j++) {
                    if (attributes[j].getName().equalsIgnoreCase("master_id")) {
                        idsList.add(attributes[j].getValue());
                        break;
                    }
                }
            }
        }
        return idsList;
    }

    /**
     * Builds one draft InspectionForm request from the entity code, a fixed requestor type and the
     * entity creator, and posts it first as type SDS. Only after that finishes is the type set to
     * Competitor and the request posted again. The status handed to updateFinished is never
     * checked, so the second request runs even when the first fails.
     */
    private void downloadInspectionFormForWeber(Activity context, String relatedSB, BusinessEntity businessEntity, DownloadListener listner) {
        if (businessEntity != null) {
            final InspectionForm inspectionFormRequestData = new InspectionForm();
            FormInstance formInstance = new FormInstance();
            inspectionFormRequestData.setFormInstance(formInstance);
            inspectionFormRequestData.setFormCategory("InspectionForm");
            inspectionFormRequestData.setInspectionStatus("Draft");
            inspectionFormRequestData.setInspectionType("SDS");
            InspectionFormRequestor inspectionFormRequestor = new InspectionFormRequestor();

            inspectionFormRequestor.setCode(businessEntity.getCode());
            inspectionFormRequestor.setTypeCode("WeberDealer");

            inspectionFormRequestData.setRequestor(inspectionFormRequestor);
            inspectionFormRequestData.setInspectedBy(businessEntity.getCreatedByUser());

            Bundle bundle = new Bundle();
            bundle.putString("URL", "/inspectionForm/applicableForm");
            bundle.putString("postString", new Gson().toJson(inspectionFormRequestData));

            downloadOfflineForm(context, bundle, businessEntity, "SDS", new UpdateListener() {
                @Override
                public void updateFinished(Object status) {

                    Bundle bundle = new Bundle();
                    // The first request's postString was serialised before this change, so reusing
                    // and retyping the same request object does not affect it.
                    inspectionFormRequestData.setInspectionType("Competitor");
                    bundle.putString("URL", "/inspectionForm/applicableForm");
                    bundle.putString("postString", new Gson().toJson(inspectionFormRequestData));

                    downloadOfflineForm(context, bundle, businessEntity, "Competitor", new UpdateListener() {
                        @Override
                        public void updateFinished(Object status) {
                            // Completion is reported as true with a null response whatever the two
                            // form results were. The contact download starts afterwards, and only
                            // when offline is enabled for off_contacts.
                            listner.onDownloadCompleted(true, null);

                            //download contacts after getting the related record
                            boolean isOfflineEnabledForSB = CouchbaseHandler.getInstance().isOfflineEnableForSB(context, "off_contacts");
                            if (isOfflineEnabledForSB)
                                downloadContacts(context, businessEntity, relatedSB);
                        }
                    });
                }
            });
        }
    }

    /**
     * Searches contacts whose business-entity code equals the entity code, with a fixed type code,
     * using the CONTACTS template. The entity id is passed on so that each contact can be linked
     * to the parent document.
     */
    private void downloadContacts(Activity context, BusinessEntity businessEntity, String relatedSB) {
        if (businessEntity != null) {
            try {
                String jsonFromSD = CommonUtilities.getInstance().getJsonFromLoaddedAssets(context, "offline_related_data_post.json");
                JSONObject jsonObject = CommonUtilities.getInstance().getJsonObject(jsonFromSD);

                //Prepare the attributes array
                JSONArray attributesArray1 = new JSONArray();
                JSONObject attributesJsonObject1 = new JSONObject();
                attributesJsonObject1.put("name", "master_BeCode");
                attributesJsonObject1.put("value", businessEntity.getCode());
                attributesJsonObject1.put("condition", "EQ");
                attributesArray1.put(0, attributesJsonObject1);
                JSONObject attributesJsonObject2 = new JSONObject();
                attributesJsonObject2.put("name", "master_BeTypeCode");
                attributesJsonObject2.put("value", "WeberDealer");
                attributesJsonObject2.put("condition", "EQ");
                attributesArray1.put(1, attributesJsonObject2);

                JSONObject downloadsForOffline = (JSONObject) jsonObject.get("realtedRecordsPostData");

                JSONObject contactsJsonObj = downloadsForOffline.getJSONObject("CONTACTS");

                contactsJsonObj.put("attributes", attributesArray1);

                final String contactsPostData = contactsJsonObj.toString();
                // The returned list is not used. Contact ids reach downloadRelatedContacts from
                // inside the search callback.
                getContactsIdsList(context, contactsPostData, businessEntity.getId(), relatedSB);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Sends one retrieve request per contact id. Each successful result is stored through the
     * seven-argument saveRecordToCouch, with "off_contacts" as its id parameter, the contact id as
     * recordId and relatedSB as the parent table.
     */
    private void downloadRelatedContacts(final Activity context, ArrayList<String> contactIdsList, final Long relatedMainId, final String relatedSB) {

        if (contactIdsList != null) {
            for (String id : contactIdsList) {
                JSONObject postData = new JSONObject();
                final Gson gson = new Gson();
                try {
                    postData.put("id", id);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                SyncHandler.getInstance().processPostRequest(context, "/beContactDetails/retrieve", "POST", postData.toString(), new ResultReceiver(new Handler()) {
                    @Override
                    protected void onReceiveResult(int resultCode, Bundle resultData) {
                        super.onReceiveResult(resultCode, resultData);
                        if (resultData != null && resultData.containsKey("intent_service_result")) {
                            String response = resultData.getString("intent_service_result");

                            MizeResponse mizeResponse = gson.fromJson(response, MizeResponse.class);
                            if (mizeResponse != null && mizeResponse.getItems() != null && mizeResponse.getItems().size() > 0) {
                                if (mizeResponse.getMeta().getStatus().equalsIgnoreCase("SUCCESS")) {

                                    String data = gson.toJson(mizeResponse.getItems().get(0));
                                    BusinessEntityContact beContact = gson.fromJson(data, BusinessEntityContact.class);

                                    String entityMeta = gson.toJson(mizeResponse.getMeta());
                                    String entityData = gson.toJson(beContact, BusinessEntityContact.class);
                                    // The argument order makes the parameter called id carry the
                                    // contact table name and recordId carry the contact id.
                                    saveRecordToCouch(context, "off_contacts", String.valueOf(beContact.getEntityContact().getId()), entityData, entityMeta, relatedSB, relatedMainId);
                                }
                            }
                        }
                    }
                }, false);
            }
        }


    }

    /**
     * Links a contact to its parent document and stores the contact. The parent is looked up by
     * relatedMainId in sb_name, and only SB_PARTNER360 parents are handled; for any other name
     * nothing is stored. The id parameter is the table the contact record goes into.
     */
    public void saveRecordToCouch(Activity context, String id, String recordId, String entityData, String entityMeta, String sb_name, Long relatedMainId) {
        if (sb_name != null && relatedMainId != null) {
            //if document already exist
            Document document = CouchbaseHandler.getInstance().getDocumentIfExist(String.valueOf(relatedMainId), sb_name);
            if (document != null) {
                if (sb_name.equalsIgnoreCase("SB_PARTNER360")) {
                    // The parent's relatedContacts property holds contact ids. It is null until
                    // the first contact is linked.
                    ArrayList<String> existingRelatedContactIDsList = (ArrayList<String>) document.getProperty("relatedContacts");
                    if (existingRelatedContactIDsList == null) {
                        List<String> updatedRelatedIdsList = new ArrayList<>();
                        updatedRelatedIdsList.add(recordId);

                        Map<String, Object> stringObjectMap = document.getUserProperties();

                        // Duplicates are removed through a HashSet, which does not keep order.
                        // With the single id in this branch the result is the same list.
                        HashSet<String> listAsSet = new HashSet<>(updatedRelatedIdsList);
                        updatedRelatedIdsList.clear();
                        updatedRelatedIdsList.addAll(listAsSet);

                        stringObjectMap.put("relatedContacts", updatedRelatedIdsList);

                        CouchbaseHandler.getInstance().updateDocument(document, stringObjectMap);

                        // In this branch the contact record is created without a lookup. The other
                        // branch looks the contact up first and updates it when found.
                        createOfflineRecord(context, recordId, id, entityData, entityMeta);
                    } else {
                        // The id is added only if it is not already present. The HashSet pass
                        // below also removes any duplicates already in the stored list.
                        if (!existingRelatedContactIDsList.contains(recordId)) {
                            existingRelatedContactIDsList.add(recordId);
                        }

                        Map<String, Object> stringObjectMap = document.getUserProperties();

                        HashSet<String> listAsSet = new HashSet<>(existingRelatedContactIDsList);
                        existingRelatedContactIDsList.clear();
                        existingRelatedContactIDsList.addAll(listAsSet);

                        stringObjectMap.put("relatedContacts", existingRelatedContactIDsList);

                        CouchbaseHandler.getInstance().updateDocument(document, stringObjectMap);

                        // The contact is looked up by its own id in its own table, so downloading
                        // the same contact again updates it instead of creating a second document.
                        Document recordDocument = CouchbaseHandler.getInstance().getDocumentIfExist(recordId, id);
                        if (recordDocument == null) {
                            createOfflineRecord(context, recordId, id, entityData, entityMeta);
                        } else {
                            updateRecord(context, recordId, recordDocument, entityData, entityMeta, false);
                        }
                    }
                }
            } else {//if document is going to be created new
                // When the parent is missing, the contact is still stored under its own id in the
                // table named by id.
                ArrayList<String> relatedContacts = new ArrayList<>();
                relatedContacts.add(recordId);
                if (sb_name.equalsIgnoreCase("SB_PARTNER360")) {
                    createOfflineRecord(context, recordId, id, entityData, entityMeta, relatedContacts);
                }
            }

        }
    }

    /**
     * Posts a generic search and, when it returns SUCCESS, collects master_Id values and starts
     * the contact downloads. The returned list is the instance the callback fills later, so it is
     * empty at return time. Null post data returns null and sends nothing.
     */
    private ArrayList<String> getContactsIdsList(final Activity context, String contactsPostData, final Long relatedMainId, final String sb_name) {
        if (contactsPostData != null) {
            Bundle bundle = new Bundle();
            bundle.putString("URL", "/generic/searchResults");
            bundle.putString("postString", contactsPostData);
            final ArrayList<String> idsList = new ArrayList<>();
            GenericPostDataAsyncTaskPost genericPostDataAsyncTaskPost = new GenericPostDataAsyncTaskPost(context, bundle, new AsyncTaskListener() {

                @Override
                public void OnTaskStarted() {
                }

                @Override
                public void OnTaskInProgress(int progress) {

                }

                @Override
                public void OnTaskCompleted(MizeResponse mizeResponse) {

                    // mizeResponse and its meta are checked for null, like the other callbacks.
                    if (mizeResponse != null && mizeResponse.getMeta() != null && mizeResponse.getMeta().getStatus().equalsIgnoreCase("SUCCESS")) {
                        if (mizeResponse.getItems() != null) {
                            Gson gson = new Gson();
                            String response = gson.toJson(mizeResponse.getItems());
                            HomeList[] homeList = gson.fromJson(response, HomeList[].class);
                            if (homeList != null) {
                                for (HomeList home : homeList) {
                                    if (home == null || home.getAttributes() == null) {
                                        continue;
                                    } else {
                                        Attributes[] attributes = home.getAttributes();
                                        for (int i = 0; i < attributes.length; i++) {
                                            String key = attributes[i].getName();
                                            String value = attributes[i].getValue();
                                            // The key must be exactly "master_Id", case-sensitive,
                                            // unlike the ignore-case master_id test in
                                            // getRelatedRecordsList. Every matching attribute is
                                            // added, so a row with two such attributes adds two
                                            // ids.
                                            switch (key) {
                                                case "master_Id":
                                                    idsList.add(value);
                                            }
                                        }
                                    }
                                }
                            }

                            // Runs even when no ids were found; an empty list just sends no
                            // requests.
                            downloadRelatedContacts(context, idsList, relatedMainId, sb_name);
                        }
                    }

                }
            });

            // Background thread execution
            genericPostDataAsyncTaskPost.execute();
            return idsList;
        }
        return null;
    }

    /**
     * Posts the applicable-form request, and on SUCCESS with items stores them as a new record in
     * channelpartner_forms. It then calls update with the type string, or with false on any
     * failure. The UpdateListener is how downloadInspectionFormForWeber runs the two form types in
     * sequence.
     */
    private void downloadOfflineForm(final Activity context, Bundle bundle, final BusinessEntity businessEntity, final String type, final UpdateListener update) {

        GenericPostDataAsyncTaskPost genericPostDataAsyncTaskPost = new GenericPostDataAsyncTaskPost(context, bundle, new AsyncTaskListener() {
            @Override
            public void OnTaskStarted() {

            }

            @Override
            public void OnTaskInProgress(int progress) {

            }

            @Override
            public void OnTaskCompleted(MizeResponse mizeResponse) {
                if (mizeResponse != null && mizeResponse.getMeta() != null) {
                    Gson gson = new Gson();
                    if (mizeResponse.getMeta().getStatus().equalsIgnoreCase("SUCCESS")) {
                        System.out.println("devvv... check ...." + type);
                        if (mizeResponse.getItems() != null && mizeResponse.getItems().size() > 0) {

                            String mizeItems = gson.toJson(mizeResponse.getItems());
                            InspectionForm[] forms = gson.fromJson(mizeItems, InspectionForm[].class);
                            // Only the first form gets the current user as inspector; items is
                            // non-empty here.
                            forms[0].setInspectedBy(CommonUtilities.getInstance().getUserSessionInfo(context).getName());
                            // The forms are serialised again after the edit, so the stored data
                            // includes the inspector name.
                            mizeItems = gson.toJson(forms);

                            String response_status = gson.toJson(mizeResponse.getMeta());
                            // The record id joins the entity code and the type. For example, code
                            // "D100" with type "SDS" gives "D100_SDS". The record is created
                            // through createNewOfflineRecord, so it starts with isNewForm true and
                            // syncReady false.
                            createNewOfflineRecord(context, businessEntity.getCode() + "_" + type, "channelpartner_forms", mizeItems, response_status);
                            // On success the type string is passed to the listener; on failure it
                            // gets false, including when items is null or empty.
                            update.updateFinished(type);
                        } else {
                            // A SUCCESS response with no items also ends with false, so the
                            // listener in the caller still runs and the sequence does not stop.
                            update.updateFinished(false);
                        }
                    } else {
                        update.updateFinished(false);
                    }
                } else {
                    update.updateFinished(false);
                }

            }
        }, false);

        // Background thread execution
        genericPostDataAsyncTaskPost.execute();
    }

}

/*
 * Acts as the one shared entry point to a Couchbase Lite database that holds offline copies of
 * smart-block content. It reads server details, view names and document-type values from
 * couchbase.properties, and reads the offline settings for each smart block from the
 * offline_sb_list.json asset. It delegates database creation, views, queries and record edits to
 * CouchDBManager. Users file documents into named folders through a "folders" list property, and
 * the downloaded content of each document lives in a matching directory on external storage.
 * loadCouchDBProperties must run before almost every other call, mapEntitiesAndSBNames must run
 * before the entity lookups, and a database must be set before any view or document work.
 */
package com.selvimex.couchbase;

import android.content.Context;
import android.os.Environment;

import androidx.appcompat.app.AppCompatActivity;

import com.couchbase.lite.Attachment;
import com.couchbase.lite.Database;
import com.couchbase.lite.Document;
import com.couchbase.lite.UnsavedRevision;
import com.couchbase.lite.util.Log;
import com.google.gson.Gson;
import com.selvimex.CommonUtilities;
import com.selvimex.androidutils.FileManager.FileUtils;
import com.selvimex.androidutils.networkconnection.ConnectionManager;
import com.selvimex.androidutils.offline.DownloadAsyncTask;
import com.selvimex.androidutils.offline.Download_Listener;
import com.selvimex.common.OfflineSB;
import com.selvimex.common.OfflineSbListObj;
import com.selvimex.privileges.cc_privileges.AccessControlManager;

import java.io.File;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Properties;

public class CouchbaseHandler  implements CouchbaseConstants {

    /**
     * Created eagerly and exposed only through getInstance, so every caller shares the same
     * properties, database, listener and entity map held in the fields below.
     */
    private static CouchbaseHandler ourInstance = new CouchbaseHandler();
    /**
     * Built once in the constructor; several folder and delete methods below create their own
     * fresh CouchDBManager instead of using this one.
     */
    CouchDBManager couchDBManager;
    /**
     * Null until loadCouchDBProperties succeeds; nearly every getter dereferences it, so calling
     * them earlier throws NullPointerException (caught and printed in some callers, not in
     * others).
     */
    Properties couchDBProperties;
    /**
     * Set only through setCouchDatabase, which the offline branch of createCouchDB calls; views,
     * queries and document creation all read it.
     */
    Database database;
    /**
     * Neither set nor read elsewhere in this class; only the accessor pair near the end touches
     * it.
     */
    public boolean isDataBaseCreated;
    /**
     * Keyed by a search-entity name read from a properties asset; each value is a two-element list
     * of [smart-block source name, document type value]. Filled by mapEntitiesAndSBNames and null
     * before its first call, in which case the reverse lookups return null.
     */
    LinkedHashMap<String, List<String>> entityNamesnTypesList;
    /**
     * A single slot: adding a listener replaces any earlier one, and removePullListener clears it.
     */
    CDBPullListener cdbPullListener;
    /**
     * Remembered by loadCouchDBProperties and later used as the Context for the feature check in
     * getSBDocuments, the directory lookup in getFilteredDocs and the asset read in
     * getOfflineRecordSBs.
     */
    private AppCompatActivity mActivity;


    /**
     * Fields start as null, so this check passes during construction and the shared manager is
     * created exactly once, with the singleton.
     */
    private CouchbaseHandler() {
        if (couchDBManager==null)
            couchDBManager=new CouchDBManager();
    }

    public static CouchbaseHandler getInstance() {
        return ourInstance;
    }

    public CouchDBManager getCouchDBManager(){
        return couchDBManager;
    }

    /**
     * The activity is stored before the properties are read, so it is kept even when loading
     * fails; a failure is only printed and leaves couchDBProperties as it was.
     */
    public void loadCouchDBProperties(AppCompatActivity activity) {
        try {
            mActivity = activity;
            couchDBProperties = CommonUtilities.getInstance().getServiceProperties(activity, "couchbase.properties");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void addPullListener(CDBPullListener pullListener){
        this.cdbPullListener =pullListener;
    }

    public void removePullListener(){
        cdbPullListener =null;
    }
    public CDBPullListener getCDBPullListener(){
        return cdbPullListener;
    }

    public String getCouchDBURL() {
        // Returns null when the key is absent.
        return couchDBProperties.getProperty("COUCHDB_URL", null);
    }

    public String getCouchDBSyncURL() {
        return couchDBProperties.getProperty("COUCHDB_URL", null)+getCouchDatabase().getName();
    }



    public String getCouchDBUserName() {
        return couchDBProperties.getProperty("COUCHDB_USERNAME", null);
    }

    public String getCouchDBPassword() {
        return couchDBProperties.getProperty("COUCHDB_PASSWORD", null);
    }

    /**
     * Resolves the view name for a smart block. Known names, matched with exact case, use fixed
     * property keys. Any other name falls back to getCouchView, so "sb_parts_catalog" reads
     * COUCHDB_SB_PARTS_CATALOG_VIEW. Null or empty names and unloaded properties give null, and
     * any exception is printed and also gives null.
     */
    private String getCouchDBView(String sbName) {
        try {
            if (sbName != null && !sbName.isEmpty()) {
                if (couchDBProperties != null) {
                    switch (sbName) {
                        case "sb_knowledge_center":
                            return couchDBProperties.getProperty("COUCHDB_KC_VIEW", null);
                        case "sb_assembly_instructions":
                            return couchDBProperties.getProperty("COUCHDB_ASSEMBLY_INSTRUCTIONS_VIEW", null);
                        case "sb_faults":
                            return couchDBProperties.getProperty("COUCHDB_FAULT_CODES_VIEW", null);
                        case "sb_operatormanuals":
                            return couchDBProperties.getProperty("COUCHDB_OPERATOR_MANUALS_VIEW", null);
                        case "sb_servicebulletins":
                            return couchDBProperties.getProperty("COUCHDB_SERVICE_BULLETINS_VIEW", null);
                        case "sb_workshopmanuals":
                            return couchDBProperties.getProperty("COUCHDB_WORKSHOP_MANUALS_VIEW", null);
                        case "sb_forms":
                            return couchDBProperties.getProperty("COUCHDB_PDI_VIEW", null);
                        case "sb_inspection":
                            return couchDBProperties.getProperty("COUCHDB_INSPECTION_VIEW", null);
                        // Only these two spellings share the product-support view; lowercase
                        // "sb_support" would take the default branch, which is why getSBDocuments
                        // and getDocumentsCount rename it to "sb_product_support" before calling.
                        case "sb_product_support":
                        case "SB_SUPPORT":
                            return couchDBProperties.getProperty("COUCHDB_PRDT_SUPPORT_VIEW", null);
                        case "sb_parts_support":
                            return couchDBProperties.getProperty("COUCHDB_PART_SUPPORT_VIEW", null);
                       default:
                            return getCouchView(sbName);

                    }
                }
            }
            return null;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Reads the same key as the "sb_forms" case of getCouchDBView.
     */
    private String getCouchDBPDIView() {
        try {
            return couchDBProperties.getProperty("COUCHDB_PDI_VIEW", null);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * The document property that stores a document's type; it is passed along with a type value
     * below both when views are created and when new documents are stamped with their type.
     */
    public String getCouchDBDocTypeKey() {
        return couchDBProperties.getProperty("COUCHDB_DOC_TYPE_KEY", null);
    }

    /**
     * Each getter from here to the entity section reads one document-type value by a fixed key,
     * returns null when the key is missing and throws when properties were never loaded.
     */
    private String getCouchDBAssemblyInstructionsTypeValue() {
        return couchDBProperties.getProperty("COUCHDB_ASSEMBLY_INSTRUCTIONS_DOC_TYPE_VALUE", null);
    }

    public String getCouchDBOperatorManualTypeValue() {
        return couchDBProperties.getProperty("COUCHDB_OPERATOR_MANUALS_DOC_TYPE_VALUE", null);
    }

    private String getCouchDBWorkshopManualValue() {
        return couchDBProperties.getProperty("COUCHDB_WORKSHOP_MANUALS_DOC_TYPE_VALUE", null);
    }

    private String getCouchDBFaultCodesTypeValue() {
        return couchDBProperties.getProperty("COUCHDB_FAULT_CODES_DOC_TYPE_VALUE", null);
    }

    private String getCouchDBKCTypeValue() {
        return couchDBProperties.getProperty("COUCHDB_KC_DOC_TYPE_VALUE", null);
    }

    private String getCouchDBServiceBulletinsTypeValue() {
        return couchDBProperties.getProperty("COUCHDB_SERVICE_BULLETINS_DOC_TYPE_VALUE", null);
    }

    private String getCouchDBFormDefTypeValue() {
        return couchDBProperties.getProperty("COUCHDB_FORM_DEF_ASSET_TYPE_VALUE", null);
    }

    private String getCouchDBPDITypeValue() {
        return couchDBProperties.getProperty("COUCHDB_PDI_DOC_TYPE_VALUE", null);
    }

    public String getCouchDBInspectionTypeValue() {
        return couchDBProperties.getProperty("COUCHDB_INSPECTION_DOC_TYPE_VALUE", null);
    }
    private String getCouchDBKnowledgeKOTypeValue() {
        return couchDBProperties.getProperty("COUCHDB_KNOWLEDGE_KO_DOC_TYPE_VALUE", null);
    }

    private String getCouchDBKCVideoTypeValue() {
        return couchDBProperties.getProperty("COUCHDB_KNOWLEDGE_KO_DOC_TYPE_VALUE", null);
    }

    private String getCouchDBKCAllDocsTypeValue() {
        return couchDBProperties.getProperty("COUCHDB_KC_ALL_DOC_TYPE_VALUE", null);
    }

    private String getCouchDBKCGuidedDocsTypeValue() {
        return couchDBProperties.getProperty("COUCHDB_KC_GUIDED_SOLUTIONS_DOC_TYPE_VALUE", null);
    }

    /**
     * When online, the shared manager creates or opens the database against the configured server
     * with the stored credentials; this method itself does not call setCouchDatabase in that
     * branch. When offline, a fresh manager opens the local database by name, stores it in the
     * singleton and reports success at once. A null createListener in the offline branch throws,
     * and the exception is only printed.
     */
    public void createCouchDB(Context context, String databaseName, DatabaseCreateListener createListener) {
        try {
            if (ConnectionManager.getInstance().isInternetAvailable(context)){
                couchDBManager.createNewDatabase(context, getCouchDBURL(), databaseName, getCouchDBUserName(), getCouchDBPassword(), createListener);
            }else {
                Database database=new CouchDBManager().getDatabase(context,databaseName);
                getInstance().setCouchDatabase(database);
                createListener.onSuccess(database);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Uses caller-supplied server details and skips the connectivity check, always going through
     * the manager's online creation path.
     */
    public void createCouchDB(Context context, String databaseName, String serverURL, String userName, String password, DatabaseCreateListener createListener) {
        try {
            couchDBManager.createNewDatabase(context, serverURL, databaseName, userName, password, createListener);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reading a field cannot throw, so this returns the stored database, which is null until
     * setCouchDatabase is called.
     */
    public Database getCouchDatabase() {
        try {
            return database;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return database;
    }

    public void setCouchDatabase(Database database) {
        this.database = database;
    }

    /**
     * Both the view name and the type value are derived from the source name: "sb_parts_catalog"
     * uses view key COUCHDB_SB_PARTS_CATALOG_VIEW and type key
     * COUCHDB_SB_PARTS_CATALOG_TYPE_VALUE. A null name does nothing.
     */
    public void createCouchDBView(String sbSrcName) {
        if (sbSrcName != null)
            couchDBManager.createCouchDBView(getCouchDatabase(), getCouchView(sbSrcName), getCouchDBDocTypeKey(), getCouchDBTypeValue(sbSrcName));
    }

    /**
     * Builds the key by upper-casing the name: "sb_dm" becomes COUCHDB_SB_DM_TYPE_VALUE. A null
     * name throws.
     */
    private String getCouchDBTypeValue(String entityName) {
        return couchDBProperties.getProperty("COUCHDB_" + entityName.toUpperCase() + "_TYPE_VALUE", null);
    }

    private String getCouchView(String entityName) {
        return couchDBProperties.getProperty("COUCHDB_" + entityName.toUpperCase() + "_VIEW", null);
    }



    /**
     * Creates the view for a smart block, pairing its view name with the type value that documents
     * of that block carry. Names match with exact case. Unknown names go to createCouchDBView,
     * which derives both values from the name. Null or empty names do nothing, and failures are
     * only printed.
     */
    public void createCouchDBSBView(String sbName) {
        try {
            if (sbName != null && !sbName.isEmpty()) {

                switch (sbName) {
                    case "sb_knowledge_center":
                        couchDBManager.createCouchDBView(getCouchDatabase(), getCouchDBView("sb_knowledge_center"), getCouchDBDocTypeKey(), getCouchDBKCTypeValue());
                        break;
                    case "sb_assembly_instructions":
                        couchDBManager.createCouchDBView(getCouchDatabase(), getCouchDBView("sb_assembly_instructions"), getCouchDBDocTypeKey(), getCouchDBAssemblyInstructionsTypeValue());
                        break;
                    case "sb_faults":
                        couchDBManager.createCouchDBView(getCouchDatabase(), getCouchDBView("sb_faults"), getCouchDBDocTypeKey(), getCouchDBFaultCodesTypeValue());
                        break;
                    case "sb_operatormanuals":
                        couchDBManager.createCouchDBView(getCouchDatabase(), getCouchDBView("sb_operatormanuals"), getCouchDBDocTypeKey(), getCouchDBOperatorManualTypeValue());
                        break;
                    case "sb_servicebulletins":
                        couchDBManager.createCouchDBView(getCouchDatabase(), getCouchDBView("sb_servicebulletins"), getCouchDBDocTypeKey(), getCouchDBServiceBulletinsTypeValue());
                        break;
                    case "sb_workshopmanuals":
                        couchDBManager.createCouchDBView(getCouchDatabase(), getCouchDBView("sb_workshopmanuals"), getCouchDBDocTypeKey(), getCouchDBWorkshopManualValue());
                        break;
                    // Forms share the PDI type value, so the forms view selects the documents that
                    // createPDIDocument writes.
                    case "sb_forms":
                        couchDBManager.createCouchDBView(getCouchDatabase(), getCouchDBView("sb_forms"), getCouchDBDocTypeKey(), getCouchDBPDITypeValue());
                        break;
                    case "sb_inspection":
                        couchDBManager.createCouchDBView(getCouchDatabase(), getCouchDBView("sb_inspection"), getCouchDBDocTypeKey(), getCouchDBInspectionTypeValue());
                        break;
                    // The type key is derived from a literal name and becomes
                    // COUCHDB_PRODUCTSUPPORT_TYPE_VALUE; the parts-support case below reads
                    // COUCHDB_PARTSSUPPORT_TYPE_VALUE the same way.
                    case "sb_product_support":
                    case "sb_support":
                        couchDBManager.createCouchDBView(getCouchDatabase(), getCouchDBView("sb_product_support"), getCouchDBDocTypeKey(), getCouchDBTypeValue("productSupport"));
                        break;
                    case "sb_parts_support":
                        couchDBManager.createCouchDBView(getCouchDatabase(), getCouchDBView("sb_parts_support"), getCouchDBDocTypeKey(), getCouchDBTypeValue("partssupport"));
                        break;
                    default:
                        createCouchDBView(sbName);
                        break;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * A null document or null properties makes this a no-op, and any failure in the manager is
     * only printed.
     */
    public void updateDocument(Document document, Map<String, Object >properties) {
        try {
            if (document != null && properties != null)
                couchDBManager.updateDocument(document, properties);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Unlike getSBDocuments, this always derives the view key from the name and applies no filter,
     * so "sb_faults" reads COUCHDB_SB_FAULTS_VIEW rather than COUCHDB_FAULT_CODES_VIEW.
     */
    public List<Document> getOfflineDocuments(String sbName) {
        return couchDBManager.getDocuments(getCouchDatabase(), getCouchView(sbName));
    }

    /**
     * Gathers the "id" property of each document of a smart block in view order, skipping
     * documents without one. Returns an empty list, not null, when getSBDocuments returns null or
     * nothing.
     */
    public List<String> getSBDocsIdList(String sbName) {
        List<Document> couchDocuments = getInstance().getSBDocuments(sbName);
        List<String> couchDocumentsIdList = new ArrayList<>();
        if (couchDocuments != null && couchDocuments.size() > 0) {
            for (Document document : couchDocuments) {
                Object id = document.getProperty("id");
               if (document!=null && id!=null){
                   couchDocumentsIdList.add(id.toString());
               }
            }
        }
        return couchDocumentsIdList;
    }

    /**
     * Reads a smart block's documents through its view. The name is lower-cased first, so
     * "SB_FAULTS" matches "sb_faults". Returns null for a null or empty name and whenever an
     * exception is printed; otherwise it returns the manager's result.
     */
    public List<Document> getSBDocuments(String sbName) {
        try {
            // Evaluated before the name check and uses the stored activity, so
            // loadCouchDBProperties must have run first.
            boolean isAvoidBookSyncing = AccessControlManager.getInstance().isFeatureIncluded(mActivity, "AVOID_BOOK_SYNCING");
            List<Document> documents = new ArrayList<>();
            if (sbName != null && !sbName.isEmpty()) {
                switch (sbName.toLowerCase()) {
                    case "sb_knowledge_center":
                        documents = couchDBManager.getDocuments(getCouchDatabase(), getCouchDBView("sb_knowledge_center"));
                        break;
                    case "sb_assembly_instructions":
                        // With AVOID_BOOK_SYNCING on, the four book-style blocks keep only
                        // documents whose content directory exists on disk; the other blocks are
                        // returned unfiltered either way.
                        if (isAvoidBookSyncing) {
                            documents = getFilteredDocs(couchDBManager.getDocuments(getCouchDatabase(), getCouchDBView("sb_assembly_instructions")), sbName);
                        } else {
                            documents = couchDBManager.getDocuments(getCouchDatabase(), getCouchDBView("sb_assembly_instructions"));
                        }
                        break;
                    case "sb_faults":
                        if (isAvoidBookSyncing) {
                            documents = getFilteredDocs(couchDBManager.getDocuments(getCouchDatabase(), getCouchDBView("sb_faults")), sbName);
                        } else {
                            documents = couchDBManager.getDocuments(getCouchDatabase(), getCouchDBView("sb_faults"));
                        }
                        break;
                    case "sb_operatormanuals":
                        if (isAvoidBookSyncing) {
                            documents = getFilteredDocs(couchDBManager.getDocuments(getCouchDatabase(), getCouchDBView("sb_operatormanuals")), sbName);
                        } else {
                            documents = couchDBManager.getDocuments(getCouchDatabase(), getCouchDBView("sb_operatormanuals"));
                        }
                        break;
                    case "sb_servicebulletins":
                        documents = couchDBManager.getDocuments(getCouchDatabase(), getCouchDBView("sb_servicebulletins"));
                        break;
                    case "sb_workshopmanuals":
                        if (isAvoidBookSyncing) {
                            documents = getFilteredDocs(couchDBManager.getDocuments(getCouchDatabase(), getCouchDBView("sb_workshopmanuals")), sbName);
                        } else {
                            documents = couchDBManager.getDocuments(getCouchDatabase(), getCouchDBView("sb_workshopmanuals"));
                        }
                        break;
                    case "sb_forms":
                        documents = couchDBManager.getDocuments(getCouchDatabase(), getCouchDBView("sb_forms"));
                        break;
                    case "sb_inspection":
                        documents = couchDBManager.getDocuments(getCouchDatabase(), getCouchDBView("sb_inspection"));
                        break;
                    // Both names read the product-support view, because getCouchDBView only maps
                    // the uppercase "SB_SUPPORT" spelling itself.
                    case "sb_product_support":
                    case "sb_support":
                        documents = couchDBManager.getDocuments(getCouchDatabase(), getCouchDBView("sb_product_support"));
                        break;
                    case "sb_parts_support":
                        documents = couchDBManager.getDocuments(getCouchDatabase(), getCouchDBView("sb_parts_support"));
                        break;
                    // The lower-cased name falls through to getCouchView, which upper-cases it
                    // again for the key.
                    default:
                        documents = couchDBManager.getDocuments(getCouchDatabase(), getCouchDBView(sbName));
                        break;

                }
                return documents;

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Builds a knowledge-center document whose database id is the map's "id" value with no suffix.
     * The default type is added only when the map has no literal "type" key. putAll runs
     * afterwards, so any caller value under the configured type key wins. A missing "id" throws
     * NullPointerException, which is printed, and null is returned.
     */
    public Document createKCDocument(Context context, Map<String, Object> kcDocMap) {
        Document document = null;
        try {
            if (kcDocMap != null && context != null) {
                Map<String, Object> mapProperties = new HashMap<>();
                if (!kcDocMap.containsKey("type")) {
                    mapProperties.put(getCouchDBDocTypeKey(), getCouchDBKCTypeValue());
                }
                mapProperties.putAll(kcDocMap);
                document = couchDBManager.createDocument(context, getCouchDatabase(), kcDocMap.get("id").toString(), mapProperties);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return document;
    }

    /**
     * The PDI type is put first and the caller's map second, so a caller value under the type key
     * replaces it. The database id is id plus "_" plus the type value: id "42" with type value
     * "pdi" gives "42_pdi". There is no try block, so a missing "id" throws to the caller. Null
     * inputs return null.
     */
    public Document createPDIDocument(Context context, Map<String, Object> kcDocMap) {

        Document document = null;
        if (kcDocMap != null && context != null) {
            Map<String, Object> mapProperties = new HashMap<>();
            mapProperties.put(getCouchDBDocTypeKey(), getCouchDBPDITypeValue());
            mapProperties.putAll(kcDocMap);
            document = couchDBManager.createDocument(context, getCouchDatabase(), kcDocMap.get("id").toString() + "_" + getCouchDBPDITypeValue(), mapProperties);
        }
        return document;
    }

    /**
     * The type value comes from the source name: "sb_parts" reads COUCHDB_SB_PARTS_TYPE_VALUE. If
     * that value is "part", id "42" is stored as "42_part". A missing key gives a null type, and
     * the id then ends in "_null".
     */
    public Document createOfflineDocument(Context context, String sbSrc, Map<String, Object> kcDocMap) {

        Document document = null;
        if (kcDocMap != null && context != null) {
            Map<String, Object> mapProperties = new HashMap<>();
            String docType=getCouchDBTypeValue(sbSrc);
            mapProperties.put(getCouchDBDocTypeKey(), docType);
            mapProperties.putAll(kcDocMap);
            document = couchDBManager.createDocument(context, getCouchDatabase(), kcDocMap.get("id").toString() + "_" + docType, mapProperties);
        }
        return document;
    }

    /**
     * Same construction as createPDIDocument but with the inspection type value, so id "7" with
     * value "insp" is stored as "7_insp".
     */
    public Document createInspectionDocument(Context context, Map<String, Object> hashMap) {

        Document document = null;
        if (hashMap != null && context != null) {
            Map<String, Object> mapProperties = new HashMap<>();
            mapProperties.put(getCouchDBDocTypeKey(), getCouchDBInspectionTypeValue());
            mapProperties.putAll(hashMap);
            document = couchDBManager.createDocument(context, getCouchDatabase(), hashMap.get("id").toString() + "_" + getCouchDBInspectionTypeValue(), mapProperties);
        }
        return document;
    }

    /**
     * A malformed URL or an unset database is only printed, and the listener is not told about
     * that failure.
     */
    public void startCouchDBSync(final AppCompatActivity activity, CouchDBSyncListener couchDBSyncListener) {
        try {
            couchDBManager.startSync(activity, getCouchDatabase(),new URL(getCouchDBSyncURL()), getCouchDBUserName(), getCouchDBPassword(), couchDBSyncListener);
        } catch (Exception e) {
            System.out.println("sam Exception in start sync: " + e);
        }
    }

    public void deleteDocument(Document document) {
        // Uses a fresh manager rather than the shared one.
        CouchDBManager couchDBManager=new CouchDBManager();
        couchDBManager.deleteDocument(document);
    }

    /**
     * Removes a document from one folder. If it belongs to more than one folder, only that name is
     * removed from its "folders" list and the document stays. Otherwise its content directory,
     * located by its "type" and "id", is deleted along with the document. Either way it is removed
     * from the caller's list, and that same list is returned. Example: folders ["A","B"] and
     * folder "A" leave ["B"]. Null arguments or any exception give null.
     */
    public List<Document> deleteDocument(Context mActivity, Document documnet, String folder, List<Document> couchOffileDocList) {
        try {
            if (documnet != null && folder != null && couchOffileDocList != null) {
                CouchDBManager couchDBCon=new CouchDBManager();
                List<String>itemFolders=new ArrayList<>();
                // The stored value is cast as a List<String>; a document without a "folders"
                // property makes the size call throw, which is caught, and null is returned.
                itemFolders= (List<String>) couchDBCon.getRecord(documnet, "folders");
                if (itemFolders.size()>1) {
                    itemFolders.remove(folder);
                    couchDBCon.updateRecord(documnet,"folders",itemFolders);
                }else {
                    FileUtils.deleteRawFolder(getInstance().getOutputDirectory(getInstance().getCouchDBManager().getRecord(documnet,
                            "type").toString(),getInstance().getCouchDBManager().getRecord(documnet,
                            "id").toString(),mActivity));
                    couchDBCon.deleteDocument(documnet);
                }
                couchOffileDocList.remove(documnet);
                return couchOffileDocList;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Adds a folder name to the document's "folders" list. Returns true only when the name was
     * absent and has been written. It returns false when the name is already there, when either
     * argument is null, or when anything throws, such as a missing "folders" property.
     */
    public boolean copyDocument(Document documnet, String folder) {
        try {
            if (documnet != null && folder != null) {
                CouchDBManager couchDBCon=new CouchDBManager();
               List<String>itemFolders=new ArrayList<>();
                itemFolders= (List<String>) couchDBCon.getRecord(documnet, "folders");
                if (!itemFolders.contains(folder)) {
                    itemFolders.add(folder);
                    couchDBCon.updateRecord(documnet,"folders",itemFolders);
                    return true;
                }
                Log.e("max copy==","document already exists in this folder");
                return false;
            }
        } catch (Exception e) {
            return false;
        }
        return false;
    }

    /**
     * True only when the document's "folders" list already holds the name; null arguments or a
     * failed read give false.
     */
    public boolean isDocumentPresentInFolder(Document documnet, String folder) {
        try {
            if (documnet != null && folder != null) {
                CouchDBManager couchDBCon=new CouchDBManager();
                List<String>itemFolders=new ArrayList<>();
                itemFolders= (List<String>) couchDBCon.getRecord(documnet, "folders");
                if (!itemFolders.contains(folder)) {
                    return false;
                }
                System.out.println("sam  document already exists in this folder");
                return true;
            }
        } catch (Exception e) {
            return false;
        }
        return false;
    }

    /**
     * Replaces currentFolder with moveToFolder at the same position, so ["A","B"] moved from "A"
     * to "C" becomes ["C","B"]. The document leaves the caller's list only when the move happened;
     * the list is returned in both cases. Null arguments or an exception give null.
     */
    public List<Document> moveDocument(Document documnet, String currentFolder, String moveToFolder, List<Document>
            couchOffileDocList) {
        try {
            if (documnet != null && currentFolder!= null && moveToFolder!= null &&
                    couchOffileDocList != null) {
                CouchDBManager couchDBCon=new CouchDBManager();
               List<String>itemFolders=new ArrayList<>();
                itemFolders= (List<String>) couchDBCon.getRecord(documnet, "folders");
                if (itemFolders.contains(currentFolder)) {
                    itemFolders.set(itemFolders.indexOf(currentFolder), moveToFolder);
                    couchDBCon.updateRecord(documnet,"folders",itemFolders);
                    couchOffileDocList.remove(documnet);
                }
                return couchOffileDocList;
            }
        } catch (Exception e) {
            return null;
        }
        return null;
    }

    /**
     * Applies the deleteDocument rule to every listed document. A document in several folders just
     * loses this name, and one in a single folder has its content directory and record deleted.
     * Documents without "folders" are skipped. Returns true after the loop and false for null
     * arguments. An exception midway also returns false, with changes to earlier documents already
     * saved.
     */
    public boolean deleteFolder(Context mActivity, String folderName,List<Document> couchDocList) {
       try {
           if (folderName != null && couchDocList != null) {
               // Records are deleted from the database, but the caller's list is never modified
               // here, so indexing by position stays valid through the loop.
               for (int i = 0; i < couchDocList.size(); i++) {
                   List<String> itemFolders = (List<String>) couchDBManager.getRecord(couchDocList.get(i), "folders");
                   if (itemFolders != null) {
                       if (itemFolders.size()>1) {
                           itemFolders.remove(folderName);
                           couchDBManager.updateRecord(couchDocList.get(i), "folders", itemFolders);

                       }else {
                           FileUtils.deleteRawFolder(getInstance().getOutputDirectory(getInstance().getCouchDBManager().getRecord(couchDocList.get(i),"type").toString(),
                                   getInstance().getCouchDBManager().getRecord(couchDocList.get(i),"id").toString(),mActivity));
                           couchDBManager.deleteDocument(couchDocList.get(i));
                       }
                   }
               }
               return true;
           }
       }catch (Exception e){
           e.printStackTrace();
       }
        return false;
    }

    /**
     * Renames the first occurrence of the folder in each document's list and saves it. A document
     * with no "folders" property throws inside the loop, so the method returns false with earlier
     * documents already renamed. Null arguments also give false.
     */
    public boolean renameFolder( String folderName,String newFoldreName, List<Document> couchDocList) {
        try {
            if (folderName != null && newFoldreName != null && couchDocList != null) {
                for (int i = 0; i < couchDocList.size(); i++) {
                    List<String> itemFolders = (List<String>) couchDBManager.getRecord(couchDocList.get(i), "folders");
                    if (itemFolders.contains(folderName)) {
                        itemFolders.set(itemFolders.indexOf(folderName), newFoldreName);
                        couchDBManager.updateRecord(couchDocList.get(i), "folders", itemFolders);
                    }
                }
                return true;
            }
        } catch (Exception e) {
            System.out.println("Rename exception...............");
            e.printStackTrace();

        }
        return false;
    }

    /**
     * Takes the document's "id" and scans every document of the smart block for the same id,
     * ignoring case. Returns false for a null document, when nothing matches, or when
     * getSBDocuments returns null, since the loop then throws and the exception is printed.
     */
    public boolean isSBDocumentDownloaded(Document document,String sbSrc) {
        try {
            if (document != null) {
                String id = couchDBManager.getRecord(document, "id").toString();
                List<Document> documents = getSBDocuments(sbSrc);
                for (Document doc : documents) {
                    if ((couchDBManager.getRecord(doc, "id")).toString().equalsIgnoreCase(id)) {
                        return true;
                    }
                }
            }
        } catch (Exception e) {
            System.out.println("sam Exception isKCDocumentDownloaded: " + e);
        }
        return false;
    }

    public List<String> getDocumentFolders(Document document, String property) {
        // The raw value is cast to ArrayList, so the stored property must be that concrete type;
        // an absent property gives null.
        Object foldersObj = couchDBManager.getRecord(document, property);
        if (foldersObj != null) {
            return (ArrayList<String>) foldersObj;
        }
        return null;
    }

    /*******************************************offline getdata list ***************************************************/

    public List<CDBOfflineDataModel> getOfflineList(List<Document> couchDocList) {

        // Groups documents by folder for display. Folders are collected across all documents and
        // sorted without regard to case. Each folder gets one model with the folder as brand and
        // title, the full sorted folder list, and the documents filed in it together with their
        // count. Example: D1 in ["b","A"] and D2 in ["A"] give "A" holding D1 and D2 with count
        // "2", then "b" holding D1 with count "1". A null input gives null.
        try {
            if (couchDocList != null) {
                List<CDBOfflineDataModel> offlineDataModelList = new ArrayList<>();
                ArrayList<String> foldersArray = getSortedFoldersList(getFolders(couchDocList));
                for (String folder : foldersArray) {
                    System.out.println("Hashset brand => " + folder);
                    ArrayList<Document> docList = new ArrayList<>();
                    for (int listIndex = 0; listIndex < couchDocList.size(); listIndex++) {
                        List<String> docFolders = getInstance().getDocumentFolders(couchDocList.get(listIndex), "folders");
                        if (docFolders != null) {
                            for (int i = 0; i < docFolders.size(); i++) {
                                String doc = docFolders.get(i).toString();
                                // A document listing the same folder twice is added to that
                                // folder's list twice and counted twice.
                                if (folder.equals(doc)) {
                                    System.out.println("Matched => " + doc);
                                    docList.add(couchDocList.get(listIndex));
                                }
                            }
                        }
                    }
                    CDBOfflineDataModel fileModel = new CDBOfflineDataModel();
                    fileModel.setBrand(folder);
                    fileModel.setTitle(folder);
                    fileModel.setFoldersList(foldersArray);
                    fileModel.setCount(String.valueOf(docList.size()));
                    fileModel.setDocumentList(docList);
                    offlineDataModelList.add(fileModel);
                }
                return offlineDataModelList;
            }
            System.out.println("CouchHandler class ---- getOfflinelist ----" + " null");

        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Case-insensitive sort; Collections.sort is stable, so names equal apart from case keep their
     * set order: the set {"b","A","a"} sorts to ["A","a","b"]. A null set gives null.
     */
    private ArrayList<String> getSortedFoldersList(LinkedHashSet<String> foldersSet) {
        try {
            if (foldersSet != null) {
                ArrayList<String> foldersArray = new ArrayList<String>(foldersSet);
                Collections.sort(foldersArray, new Comparator<String>() {
                    @Override
                    public int compare(String s, String t1) {
                        return s.compareToIgnoreCase(t1);
                    }
                });
                return foldersArray;
            }
            System.out.println("CouchHandler class ---- getSortedFoldersList ----" + " null");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Collects every folder name across the documents. The LinkedHashSet drops exact duplicates
     * and keeps first-seen order, while "A" and "a" are both kept. Returns null for a null list or
     * when any "folders" value is not a list.
     */
    public LinkedHashSet<String> getFolders(List<Document> couchDocList) {
        try {
            if (couchDocList != null) {
                LinkedHashSet<String> nameSet = new LinkedHashSet<String>();
                for (int listIndex = 0; listIndex < couchDocList.size(); listIndex++) {
                    List<String> brandList = (List<String>) couchDocList.get(listIndex).getProperty("folders");
                    if (brandList != null) {
                        for (int i = 0; i < brandList.size(); i++) {
                            String folder = brandList.get(i).toString();
                            nameSet.add(folder);
                        }
                    }
                }
                return nameSet;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }


    /**
     * Returns the row count of the smart block's view, using "sb_product_support" for "sb_support"
     * and the lower-cased name otherwise. A null or empty name, or a name with no configured view,
     * gives 0. An unset database throws here, since nothing is caught.
     */
    public int getDocumentsCount(String sbType) {
        if (sbType != null && !sbType.isEmpty()) {
            int totalRows = 0;
            String view = getCouchDBView(sbType.equalsIgnoreCase("sb_support") ? "sb_product_support" : sbType.toLowerCase());
            if (view != null && !view.isEmpty()) {
                // Both branches make the same call, so the count is the view's total rows
                // whichever smart block is named.
                if (sbType.equalsIgnoreCase("SB_KNOWLEDGE_CENTER") || sbType.equalsIgnoreCase("sb_ServiceBulletins")) {
                    totalRows = getCouchDatabase().getView(view).getTotalRows();

                } else {
                    totalRows = getCouchDatabase().getView(view).getTotalRows();
                }
            }
            return totalRows;
        }
        return 0;
    }


    /**
     * Starts an asynchronous download task, passing the URL both to its constructor and as the
     * execute argument. Results go to the listener; only a failure to start the task is printed
     * here.
     */
    public void download(Context mActivity, String sbSrc, String entityName, String dowloadUrl, String id, String folderName, String doc, String type, Download_Listener listener) {
        try {
            new DownloadAsyncTask(mActivity, sbSrc, entityName, dowloadUrl,id, folderName, doc, type, listener).execute(dowloadUrl);
        } catch (Exception e) {
            e.printStackTrace();
            System.out.println("CouchHandler class ----- download -----" + " null");
        }
    }

    /**
     * Builds the hidden per-user directory for a content type: external storage, then "." plus
     * status, then the LOGIN_ID preference. Status "faults" and user "u1" give
     * "<external>/.faults/u1/". File.toString drops the trailing slash, so a separator is added
     * back. Null arguments give null.
     */
    public String getDirectory(String status, Context context) {
        try {
            if (context != null && status != null) {
                String userID = CommonUtilities.getInstance().getPreference(context, "LOGIN_ID");
                File pathFile = new File(Environment.getExternalStorageDirectory() + "/." + status + "/" + userID + "/");
                return pathFile.toString() + File.separator;
            }
            System.out.println("CouchHandler class ----- getDirectory -----" + " null");
        } catch (Exception e) {
            e.printStackTrace();

        }
        return null;
    }

    /**
     * Same path as getDirectory but without the trailing separator.
     */
    public String getUserDirectory(String status, Context context) {
        try {
            if (context != null && status != null) {
                String userID = CommonUtilities.getInstance().getPreference(context, "LOGIN_ID");
                File pathFile = new File(Environment.getExternalStorageDirectory() + "/." + status + "/" + userID + "/");
                return pathFile.toString();
            }
            System.out.println("CouchHandler class ----- getUserDirectory -----" + " null");
        } catch (Exception e) {
            e.printStackTrace();

        }
        return null;
    }
    /**
     * Per-document content directory, <external>/.<status>/<user>/<docid>. deleteDocument and
     * deleteFolder pass the document's "type" as status to find the directory they delete.
     */
    public File getOutputDirectory(String status,String docid,Context context) {
        try {
            if (status != null && docid !=null &&context != null) {
                String userID = CommonUtilities.getInstance().getPreference(context, "LOGIN_ID");
                return new File(Environment.getExternalStorageDirectory() + "/." + status + "/" + userID + "/"+ docid+"/");
            }
            System.out.println("CouchHandler class ----- getOutputDirectoryPath -----" + " null");
        } catch (Exception e) {
            e.printStackTrace();

        }
        return null;
    }
    /**
     * The per-user directory for one type, which getFilteredDocs treats as the parent of every
     * document's content directory.
     */
    public File getSBTypeDirectory(String status,Context context) {
        try {
            if (status != null &&context != null) {
                String userID = CommonUtilities.getInstance().getPreference(context, "LOGIN_ID");
                return new File(Environment.getExternalStorageDirectory() + "/." + status + "/" + userID + "/");
            }
            System.out.println("CouchHandler class ----- getSBTypeDirectory -----" + " null");
        } catch (Exception e) {
            e.printStackTrace();

        }
        return null;
    }
    /**
     * String form of getOutputDirectory with a trailing separator, ready for appending file names.
     */
    public String getOutputDirectoryPath(String status,String docid,Context context) {
        try {
            if (status != null && docid !=null &&context != null) {
                String userID = CommonUtilities.getInstance().getPreference(context, "LOGIN_ID");
                File pathFile = new File(Environment.getExternalStorageDirectory() + "/." + status + "/" + userID + "/"+ docid+"/");

                return pathFile.toString()+File.separator;
            }
            System.out.println("CouchHandler class ----- getOutputPathDirectory -----" + " null");
        } catch (Exception e) {
            e.printStackTrace();

        }
        return null;
    }

    /**
     * True only when the document's content directory exists and holds at least one entry.
     * listFiles returns null when the path is not a readable directory, and that case also gives
     * false. Null arguments or an exception give false.
     */
    public boolean isDocumentContentDownloaded(Context mActivity, String sbDocId,String type) {
        try {
            if (mActivity != null && sbDocId != null && type!=null) {
                File docFilePath = new File(getOutputDirectoryPath(type,sbDocId,mActivity));
                if (docFilePath.exists()) {
                    File[] fileArray = docFilePath.listFiles();
                    if (fileArray != null) {
                        return fileArray.length != 0;
                    } else {
                        return false;
                    }
                }
                return false;
            }
            System.out.println("CouchHandler class ----- isDocumentContentDownloaded -----" + " null");
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        return false;
    }
    /**
     * Reverse lookup from a source name to an entity key. The loop does not stop at the first hit,
     * so the last matching key in insertion order wins. This matters for "sb_knowledge_center",
     * which several entries share. Returns null when nothing matches or the map was never built.
     */
    public String getEntityNameFromSBName(String entityName) {

        try {
            if (entityNamesnTypesList != null) {
                Iterator<String> iterator = entityNamesnTypesList.keySet().iterator();
                String entityname = null;
                while (iterator.hasNext()) {
                    Object key = iterator.next();
                    if (entityNamesnTypesList.get(key).get(0).toString().equalsIgnoreCase(entityName)) {
                        System.out.println("EntityName of " + entityName + "is " + key.toString());
                       entityname = key.toString();
                    }
                }
                return entityname;

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Finds the first entry whose type value equals entityType, ignoring case, and returns its
     * source name. A type of "ko" always resolves to "sb_knowledge_center" once it matches an
     * entry. Null values and null type elements are skipped; no match gives null.
     */
    public String getSBNameFromSBType(String entityType) {

        try {
            if (entityNamesnTypesList != null) {
                Iterator<String> iterator = entityNamesnTypesList.keySet().iterator();
                while (iterator.hasNext()) {
                    Object key = iterator.next();
                    if (entityNamesnTypesList != null && entityNamesnTypesList.size() > 0 && entityNamesnTypesList.get(key) != null &&
                            entityNamesnTypesList.get(key).get(1) != null && entityNamesnTypesList.get(key).get(1).toString().equalsIgnoreCase(entityType)) {
                        System.out.println("SBName of " + entityType + "is " + entityNamesnTypesList.get(key).get(0).toString());
                        if (entityType.equalsIgnoreCase("ko")) {
                            return "sb_knowledge_center";
                        } else
                            return entityNamesnTypesList.get(key).get(0).toString();
                    }
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Returns the type value of the last entry whose source name matches, ignoring case.
     * getFilteredDocs uses the result as the directory name for a block's downloaded content.
     */
    public String getSBTypeNameFromSBSrc(String entityName) {

        try {
            if (entityNamesnTypesList != null) {
                Iterator<String> iterator = entityNamesnTypesList.keySet().iterator();
                String sbTypeValue = null;
                while (iterator.hasNext()) {
                    Object key = iterator.next();
                    if (entityNamesnTypesList.get(key).get(0).toString().equalsIgnoreCase(entityName)) {
                        System.out.println("SBTypeName of " + entityName + "is " + entityNamesnTypesList.get(key).get(1).toString());
                        sbTypeValue = entityNamesnTypesList.get(key).get(1).toString();
                    }
                }
                return sbTypeValue;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * The first argument is compared, ignoring case, with each document's "id" property, and the
     * first match is returned. No match, null arguments or a null document list give null.
     */
    public Document getDocumentIfExist(String entityType,String source) {
        if (entityType != null && source != null) {
            List<Document> couchOffileDocList = getSBDocuments(source);
            if (couchOffileDocList != null) {
                for (Document documnet : couchOffileDocList) {

                    if (entityType.equalsIgnoreCase(String.valueOf(documnet.getProperty("id")))) {
                        return documnet;
                    }
                }
            }
        }
        return null;
    }
    /**
     * Exact key match ignoring case; if several keys match that way, the last one's type value is
     * returned.
     */
    public String getSBTypeValueFromEntityName(String entityName) {
        try {
            if (entityName != null && !entityName.isEmpty()&& entityNamesnTypesList != null) {
                Iterator<String> iterator = entityNamesnTypesList.keySet().iterator();
                String sbTypeValue = null;
                while (iterator.hasNext()) {
                    Object key = iterator.next();
                    if (entityName.equalsIgnoreCase(key.toString())) {
                        System.out.println("SBTypeValue of " + entityName + "is " + entityNamesnTypesList.get(key).get(1).toString());
                        sbTypeValue = entityNamesnTypesList.get(key).get(1).toString();
                    }
                }
                return sbTypeValue;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
    public boolean isDataBaseCreated() {
        return isDataBaseCreated;
    }

    public void setDataBaseCreated(boolean dataBaseCreated) {
        this.isDataBaseCreated = dataBaseCreated;
    }

    /**
     * Rebuilds the entity map from scratch on every call: each key is a search-entity name read
     * from a properties asset, and each value pairs a source name with its type value. A key that
     * repeats overwrites the earlier value but keeps its first position. The type values need
     * couchDBProperties, so calling before loadCouchDBProperties throws; the exception is printed
     * and leaves the map partly filled.
     */
    public void mapEntitiesAndSBNames(AppCompatActivity mActivity) {
        try {
            if (entityNamesnTypesList == null) {
                entityNamesnTypesList = new LinkedHashMap<>();
            } else {
                entityNamesnTypesList.clear();
            }
            entityNamesnTypesList.put(CommonUtilities.getInstance().getPropertyValueFromProperties(mActivity, "fault_codes_entity_type.properties", "searchentity"), Arrays.asList("sb_faults", getCouchDBFaultCodesTypeValue()));
            entityNamesnTypesList.put(CommonUtilities.getInstance().getPropertyValueFromProperties(mActivity, "operator_manual_entity_type.properties", "searchentity"), Arrays.asList("sb_operatormanuals", getCouchDBOperatorManualTypeValue()));
            entityNamesnTypesList.put(CommonUtilities.getInstance().getPropertyValueFromProperties(mActivity, "service_bulletins_entity_type.properties", "searchentity"), Arrays.asList("sb_servicebulletins", getCouchDBServiceBulletinsTypeValue()));
            entityNamesnTypesList.put(CommonUtilities.getInstance().getPropertyValueFromProperties(mActivity, "workshop_manual_entity_type.properties", "searchentity"), Arrays.asList("sb_workshopmanuals", getCouchDBWorkshopManualValue()));
            entityNamesnTypesList.put(CommonUtilities.getInstance().getPropertyValueFromProperties(mActivity, "assembly_instructions_entity_type.properties", "searchentity"), Arrays.asList("sb_assembly_instructions", getCouchDBAssemblyInstructionsTypeValue()));
            entityNamesnTypesList.put(CommonUtilities.getInstance().getPropertyValueFromProperties(mActivity, "knowledge_entity_type.properties", "searchentity"), Arrays.asList("sb_knowledge_center", getCouchDBKCTypeValue()));
            // Several keys map to "sb_knowledge_center", which is why the reverse lookups by
            // source name depend on insertion order.
            entityNamesnTypesList.put(CommonUtilities.getInstance().getPropertyValueFromProperties(mActivity, "knowledge_ko.properties", "searchentity"), Arrays.asList("sb_knowledge_center",getCouchDBKnowledgeKOTypeValue()));
            entityNamesnTypesList.put(CommonUtilities.getInstance().getPropertyValueFromProperties(mActivity, "kc_videos.properties", "searchentity"), Arrays.asList("sb_knowledge_center",getCouchDBKCVideoTypeValue()));
            entityNamesnTypesList.put(CommonUtilities.getInstance().getPropertyValueFromProperties(mActivity, "kc_all_docs.properties", "searchentity"), Arrays.asList("sb_knowledge_center",getCouchDBKCAllDocsTypeValue()));
            entityNamesnTypesList.put(CommonUtilities.getInstance().getPropertyValueFromProperties(mActivity, "guided_solutions_entity_type.properties", "searchentity"), Arrays.asList("sb_knowledge_center",getCouchDBKCGuidedDocsTypeValue()));
            // These entries derive their type keys from literal names, so "SB_DM" reads
            // COUCHDB_SB_DM_TYPE_VALUE.
            entityNamesnTypesList.put(CommonUtilities.getInstance().getPropertyValueFromProperties(mActivity, "knowledge_entity_type.properties", "searchentity_sr_ko"), Arrays.asList("SB_SR_KO",getCouchDBTypeValue("SB_SR_KO")));
            entityNamesnTypesList.put(CommonUtilities.getInstance().getPropertyValueFromProperties(mActivity, "knowledge_entity_type.properties", "searchentity_dm"), Arrays.asList("SB_DM",getCouchDBTypeValue("SB_DM")));
            entityNamesnTypesList.put(CommonUtilities.getInstance().getPropertyValueFromProperties(mActivity, "knowledge_entity_type.properties", "searchentity_frs"), Arrays.asList("SB_FRS",getCouchDBTypeValue("SB_SR_KO")));
            entityNamesnTypesList.put(CommonUtilities.getInstance().getPropertyValueFromProperties(mActivity, "knowledge_entity_type.properties", "searchentity_sdb"), Arrays.asList("SB_SDB",getCouchDBTypeValue("SB_SDB")));
            entityNamesnTypesList.put(CommonUtilities.getInstance().getPropertyValueFromProperties(mActivity, "knowledge_entity_type.properties", "searchentity_b"), Arrays.asList("SB_B",getCouchDBTypeValue("SB_B")));
            entityNamesnTypesList.put(CommonUtilities.getInstance().getPropertyValueFromProperties(mActivity, "knowledge_entity_type.properties", "searchentity_dt"), Arrays.asList("SB_DT",getCouchDBTypeValue("SB_DT")));
            entityNamesnTypesList.put(CommonUtilities.getInstance().getPropertyValueFromProperties(mActivity, "knowledge_entity_type.properties", "searchentity_kesn"), Arrays.asList("SB_KESN",getCouchDBTypeValue("SB_KESN")));
            entityNamesnTypesList.put(CommonUtilities.getInstance().getPropertyValueFromProperties(mActivity, "knowledge_entity_type.properties", "searchentity_m"), Arrays.asList("SB_M",getCouchDBTypeValue("SB_M")));
            entityNamesnTypesList.put(CommonUtilities.getInstance().getPropertyValueFromProperties(mActivity, "knowledge_entity_type.properties", "searchentity_mkt"), Arrays.asList("SB_MKT",getCouchDBTypeValue("SB_MKT")));
            entityNamesnTypesList.put(CommonUtilities.getInstance().getPropertyValueFromProperties(mActivity, "knowledge_entity_type.properties", "searchentity_msi"), Arrays.asList("SB_MSI",getCouchDBTypeValue("SB_MSI")));
            entityNamesnTypesList.put(CommonUtilities.getInstance().getPropertyValueFromProperties(mActivity, "knowledge_entity_type.properties", "searchentity_p"), Arrays.asList("SB_P",getCouchDBTypeValue("SB_P")));
            entityNamesnTypesList.put(CommonUtilities.getInstance().getPropertyValueFromProperties(mActivity, "knowledge_entity_type.properties", "searchentity_tf"), Arrays.asList("SB_TF",getCouchDBTypeValue("SB_TF")));
            // The extra knowledge-center entries are added only when this client feature flag is
            // enabled for the user.
            if (AccessControlManager.getInstance().isFeatureIncluded(mActivity, "FEATURE_ELECTROLUX_CLIENT")){
                entityNamesnTypesList.put(CommonUtilities.getInstance().getPropertyValueFromProperties(mActivity, "electrolux_kc_entity_type.properties", "searchentity_engine_guides"), Arrays.asList("SB_ENERGY_GUIDES",getCouchDBTypeValue("SB_ENERGY_GUIDES")));
                entityNamesnTypesList.put(CommonUtilities.getInstance().getPropertyValueFromProperties(mActivity, "electrolux_kc_entity_type.properties", "searchentity_internal_service_flashes"), Arrays.asList("SB_INTERNAL_SERVICE_FLASHES",getCouchDBTypeValue("SB_INTERNAL_SERVICE_FLASHES")));
                entityNamesnTypesList.put(CommonUtilities.getInstance().getPropertyValueFromProperties(mActivity, "electrolux_kc_entity_type.properties", "searchentity_owner_guide"), Arrays.asList("SB_OWNER_GUIDE",getCouchDBTypeValue("SB_OWNER_GUIDE")));
                entityNamesnTypesList.put(CommonUtilities.getInstance().getPropertyValueFromProperties(mActivity, "electrolux_kc_entity_type.properties", "searchentity_product_specification_sheets"), Arrays.asList("SB_PRODUCT_SPECIFICATION_SHEETS",getCouchDBTypeValue("SB_PRODUCT_SPECIFICATION_SHEETS")));
                entityNamesnTypesList.put(CommonUtilities.getInstance().getPropertyValueFromProperties(mActivity, "electrolux_kc_entity_type.properties", "searchentity_service_flash"), Arrays.asList("SB_SERVICE_FLASH",getCouchDBTypeValue("SB_SERVICE_FLASH")));
                entityNamesnTypesList.put(CommonUtilities.getInstance().getPropertyValueFromProperties(mActivity, "electrolux_kc_entity_type.properties", "searchentity_service_manuals"), Arrays.asList("SB_SERVICE_MANUALS",getCouchDBTypeValue("SB_SERVICE_MANUALS")));
                entityNamesnTypesList.put(CommonUtilities.getInstance().getPropertyValueFromProperties(mActivity, "electrolux_kc_entity_type.properties", "searchentity_service_news"), Arrays.asList("SB_SERVICE_NEWS",getCouchDBTypeValue("SB_SERVICE_NEWS")));
                entityNamesnTypesList.put(CommonUtilities.getInstance().getPropertyValueFromProperties(mActivity, "electrolux_kc_entity_type.properties", "searchentity_service_tips"), Arrays.asList("SB_SERVICE_TIPS",getCouchDBTypeValue("SB_SERVICE_TIPS")));
                entityNamesnTypesList.put(CommonUtilities.getInstance().getPropertyValueFromProperties(mActivity, "electrolux_kc_entity_type.properties", "searchentity_tech_data_sheet"), Arrays.asList("SB_TECH_DATA_SHEET",getCouchDBTypeValue("SB_TECH_DATA_SHEET")));
                entityNamesnTypesList.put(CommonUtilities.getInstance().getPropertyValueFromProperties(mActivity, "electrolux_kc_entity_type.properties", "searchentity_training"), Arrays.asList("SB_TRAINING",getCouchDBTypeValue("SB_TRAINING")));
                entityNamesnTypesList.put(CommonUtilities.getInstance().getPropertyValueFromProperties(mActivity, "electrolux_kc_entity_type.properties", "searchentity_user_interface_guides"), Arrays.asList("SB_USER_INTERFACE_GUIDES",getCouchDBTypeValue("SB_USER_INTERFACE_GUIDES")));
                entityNamesnTypesList.put(CommonUtilities.getInstance().getPropertyValueFromProperties(mActivity, "electrolux_kc_entity_type.properties", "searchentity_user_interface_instructions"), Arrays.asList("SB_USER_INTERFACE_INSTRUCTIONS",getCouchDBTypeValue("SB_USER_INTERFACE_INSTRUCTIONS")));
                entityNamesnTypesList.put(CommonUtilities.getInstance().getPropertyValueFromProperties(mActivity, "electrolux_kc_entity_type.properties", "searchentity_wire_diagrams"), Arrays.asList("SB_WIRE_DIAGRAMS",getCouchDBTypeValue("SB_WIRE_DIAGRAMS")));
                entityNamesnTypesList.put(CommonUtilities.getInstance().getPropertyValueFromProperties(mActivity, "electrolux_kc_entity_type.properties", "searchentity_videos"), Arrays.asList("SB_VIDEOS",getCouchDBTypeValue("SB_VIDEOS")));
                System.out.println("max===mapsize"+entityNamesnTypesList.size());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Returns "sb_knowledge_center" whenever the name is a key of the entity map with a non-null
     * first element, whatever that element says; otherwise null. The key lookup is exact and
     * case-sensitive.
     */
    public String getSBNameFromEntityName(String sbaSrcName) {

        if (sbaSrcName != null && !sbaSrcName.isEmpty()){
            if (entityNamesnTypesList != null && entityNamesnTypesList.size()>0 && entityNamesnTypesList.get(sbaSrcName)!=null && entityNamesnTypesList.get(sbaSrcName).size()>0 && entityNamesnTypesList.get(sbaSrcName).get(0)!=null ) {
               System.out.println("max===checking map"+entityNamesnTypesList.get(sbaSrcName).get(0).toString());
                return "sb_knowledge_center";
            }
        }
        return null;
    }

    /**
     * Each attachment is saved in its own new revision, so n attachments create n revisions. A
     * failure is only printed, and attachments saved before it stay saved.
     */
    public void saveAttachmentsToDoc(Document document, List<CouchAttachment> attachments) {
        try {
            if (document != null && attachments != null && attachments.size() > 0) {
                for (int i = 0; i < attachments.size(); i++) {
                    UnsavedRevision unsavedRevision = document.getCurrentRevision().createRevision();
                    unsavedRevision.setAttachment(attachments.get(i).getFileName(), attachments.get(i).getMimeType(), attachments.get(i).getInputStream());
                    unsavedRevision.save();
                }
            }
        } catch (Exception e) {
            System.out.println("sam Exception in saveAttachmentsToDoc: " + e);
        }
    }

    /**
     * Copies name, content type and content stream of each attachment in the current revision. A
     * null document gives null; otherwise a list is returned, possibly empty. The return in
     * finally discards any exception after printing, so a failure yields the attachments copied so
     * far.
     */
    public List<CouchAttachment> getAttachmentsForDoc(Document document) {
        List<CouchAttachment> attachments = null;
        if (document != null) {
            attachments = new ArrayList<>();

            try {
                List<Attachment> attachmentList = document.getCurrentRevision().getAttachments();
                if (attachmentList != null && attachmentList.size() > 0) {
                    for (int i = 0; i < attachmentList.size(); i++) {
                        CouchAttachment couchAttachment = new CouchAttachment();
                        couchAttachment.setFileName(attachmentList.get(i).getName());
                        couchAttachment.setMimeType(attachmentList.get(i).getContentType());
                        couchAttachment.setInputStream(attachmentList.get(i).getContent());
                        attachments.add(couchAttachment);
                    }
                }
            } catch (Exception e) {
                System.out.println("sam bb Exception: " + e);
            } finally {
                return attachments;

            }
        }
        return attachments;
    }

    /**
     * All removals go into a single unsaved revision, which is saved once after the loop. A
     * failure is only printed.
     */
    public void deleteAttachmentsFromDoc(Document document, List<String> attachmentNames) {
        if (document != null && attachmentNames != null) {
            try {
                UnsavedRevision unsavedRevision = document.getCurrentRevision().createRevision();

                for (int i = 0; i < attachmentNames.size(); i++) {
                    unsavedRevision.removeAttachment(attachmentNames.get(i));
                }
                unsavedRevision.save();
            } catch (Exception e) {
                System.out.println("sam Exception in deleteAttachmentsFromDoc: " + e);
            }
        }
    }


    /**
     * Reports whether a smart block may be used offline. It needs the USE_COUCHDB feature, then
     * reads and parses the asset on every call. A block is enabled when its own entry is marked
     * "yes". Four grouping names are enabled when any member is marked "yes", for example
     * SB_PARTS_SUPPORT or SB_SUPPORT for SB_SUPPORT_MAIN. Every other case gives false.
     */
    public boolean isOfflineEnableForSB(Context activity,String sbSrc){
        if (sbSrc!=null && !sbSrc.isEmpty() && AccessControlManager.getInstance().isFeatureIncluded(activity,"USE_COUCHDB")){
            String json= CommonUtilities.getInstance().getJsonFromLoaddedAssets(activity,"offline_sb_list.json");
            if (json!=null && !json.isEmpty()){
                Gson gson =new Gson();
                OfflineSbListObj offlineSbListObj =gson.fromJson(json,OfflineSbListObj.class);
                if (offlineSbListObj!=null){

                    ArrayList<OfflineSB> offlineSbList= offlineSbListObj.getOfflineSbList();
                    if (offlineSbList!=null && offlineSbList.size()>0){
                        for (OfflineSB offlineSBObj : offlineSbList) {
                            if (offlineSBObj.getOfflineEnabled().equalsIgnoreCase("yes") && offlineSBObj.getSbSrcName().toLowerCase().equalsIgnoreCase(sbSrc.toLowerCase())) {
                                System.out.println("couchbasehandler offline enabled for :"+offlineSBObj.getSbSrcName());
                                return true;
                            }else if (sbSrc.equalsIgnoreCase("SB_SUPPORT_MAIN")){
                                if ((offlineSBObj.getSbSrcName().equalsIgnoreCase("SB_PARTS_SUPPORT") || offlineSBObj.getSbSrcName().equalsIgnoreCase("SB_SUPPORT")) && offlineSBObj.getOfflineEnabled().equalsIgnoreCase("yes")){
                                    return true;
                                }
                            }else if (sbSrc.equalsIgnoreCase("SB_SERVICE")){
                                if((offlineSBObj.getSbSrcName().equalsIgnoreCase("SB_SERVICE_ORDER") || offlineSBObj.getSbSrcName().equalsIgnoreCase("SB_SERVICE_QUOTE")) && offlineSBObj.getOfflineEnabled().equalsIgnoreCase("yes")){
                                    return true;
                                }
                            }else if (sbSrc.equalsIgnoreCase("SB_PARTS")){
                                if ((offlineSBObj.getSbSrcName().equalsIgnoreCase("SB_PARTS_CATALOG") || offlineSBObj.getSbSrcName().equalsIgnoreCase("SB_PARTS")) && offlineSBObj.getOfflineEnabled().equalsIgnoreCase("yes")){
                                    return true;
                                }
                            }else if (sbSrc.equalsIgnoreCase("SB_INSPECTION_MAIN")){
                                if ((offlineSBObj.getSbSrcName().equalsIgnoreCase("SB_INSPECTION") || offlineSBObj.getSbSrcName().equalsIgnoreCase("SB_FORMS")) && offlineSBObj.getOfflineEnabled().equalsIgnoreCase("yes")){
                                    return true;
                                }
                            }
                        }
                    }
                }
            }
        }
        return false;
    }

    /** The smart blocks of offline_sb_list.json that isOfflineEnableForSB keeps offline, in its order. */
    public List<String> getOfflineRecordSBs() {
        List<String> names = new ArrayList<>();
        // Without a stored activity the asset is not read and an empty list is returned; each
        // entry is then re-checked by isOfflineEnableForSB, which parses the asset again.
        String json = mActivity == null ? null : CommonUtilities.getInstance().getJsonFromLoaddedAssets(mActivity, "offline_sb_list.json");
        if (json != null && !json.isEmpty()) {
            for (OfflineSB offlineSBObj : new Gson().fromJson(json, OfflineSbListObj.class).getOfflineSbList()) {
                if (isOfflineEnableForSB(mActivity, offlineSBObj.getSbSrcName()))
                    names.add(offlineSBObj.getSbSrcName());
            }
        }
        return names;
    }

    /**
     * Returns the download URL of the first entry whose name matches, ignoring case, whether or
     * not that entry is offline-enabled. No match or an empty asset gives null, and a null sbSrc
     * throws.
     */
    public String getDownloadUrl(Context activity, String sbSrc) {
        String json = CommonUtilities.getInstance().getJsonFromLoaddedAssets(activity, "offline_sb_list.json");
        if (json != null && !json.isEmpty()) {
            Gson gson = new Gson();
            OfflineSbListObj offlineSbListObj = gson.fromJson(json, OfflineSbListObj.class);
            if (offlineSbListObj != null) {

                ArrayList<OfflineSB> offlineSbList = offlineSbListObj.getOfflineSbList();
                if (offlineSbList != null && offlineSbList.size() > 0) {
                    for (OfflineSB offlineSBObj : offlineSbList) {
                        if (offlineSBObj.getSbSrcName().toLowerCase().equalsIgnoreCase(sbSrc.toLowerCase())) {
                            System.out.println("couchbasehandler offline enabled for :" + offlineSBObj.getSbSrcName());
                            return offlineSBObj.getDownloadUrl();
                        }
                    }
                }
            }
        }
        return null;
    }
    /**
     * Same lookup as getDownloadUrl, returning the entry's attachment type instead.
     */
    public String getEntityAttachmentType(Context activity, String sbSrc) {
        String json = CommonUtilities.getInstance().getJsonFromLoaddedAssets(activity, "offline_sb_list.json");
        if (json != null && !json.isEmpty()) {
            Gson gson = new Gson();
            OfflineSbListObj offlineSbListObj = gson.fromJson(json, OfflineSbListObj.class);
            if (offlineSbListObj != null) {

                ArrayList<OfflineSB> offlineSbList = offlineSbListObj.getOfflineSbList();
                if (offlineSbList != null && offlineSbList.size() > 0) {
                    for (OfflineSB offlineSBObj : offlineSbList) {
                        if (offlineSBObj.getSbSrcName().toLowerCase().equalsIgnoreCase(sbSrc.toLowerCase())) {
                            System.out.println("couchbasehandler offline enabled for :" + offlineSBObj.getSbSrcName());
                            return offlineSBObj.getEntityAttachmentType();
                        }
                    }
                }
            }
        }
        return null;
    }
    /**
     * Keeps only documents whose content directory exists. The type directory comes from the
     * source name through the entity map, so mapEntitiesAndSBNames must have run first. Example:
     * source "sb_faults" with type value "fault" and user "u1" keeps document id "7" only if
     * "<external>/.fault/u1/7" exists. A null or empty input gives null.
     */
    private List<Document> getFilteredDocs(List<Document>couchDocList,String sbSrcName){
        List<Document> documents=null;
         String sbTypeName=getInstance().getSBTypeNameFromSBSrc(sbSrcName);
        File actualFile=getInstance().getSBTypeDirectory(sbTypeName,mActivity);
        if (couchDocList!=null && !couchDocList.isEmpty()) {
            documents = new ArrayList<>();
            for (Document document:couchDocList){

                if (document!=null){
                    // The cast requires "id" to be stored as a String; any other type throws from
                    // here to the caller.
                    String docId = (String) document.getProperty("id");
                    String folderPath = actualFile + "/"+docId;

                    File file = new File(folderPath);

                    if (file.exists()) {
                        documents.add(document);
                    }
                }

            }
        }
        return documents;
    }
}

/*
 * Singleton facade over a Realm database and background services. Every read and delete first
 * fetches a Realm through getRealmObject, which also overwrites the cached realm field. It then
 * checks its arguments for null and hands off to the shared RealmHandler. Reads convert the
 * returned SyncResult into a plain list. Sync, request and attachment methods pack their arguments
 * into a Bundle under fixed string keys and start OfflineSyncIntentService,
 * DownloadAttachmentsService or UploadAttachmentService with it. The file helpers resolve a path
 * through CommonUtilities' encoded file name inside the app's files directory.
 */
package com.selvimex.syncengine;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.ResultReceiver;

import com.google.gson.Gson;
import com.selvimex.CommonUtilities;
import com.selvimex.domain.MizeResponse;
import com.selvimex.domain.clientmeta.ClientMeta;

import io.realm.Realm;
import io.realm.RealmChangeListener;
import io.realm.RealmResults;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

/*
* readme: Use SyncHandler class for Interacting with data in the offline database.
* */
public class SyncHandler {

    /**
     * Created eagerly. Because the constructor is private, getInstance is the only way to reach
     * it.
     */
    private static SyncHandler ourInstance = new SyncHandler();

    /**
     * Holds whichever Realm was fetched last. initRealm sets it, and every getRealmObject call
     * replaces it.
     */
    private Realm realm;

    /**
     * Does the actual queries, writes and deletes. It is initialized here and never reassigned in
     * this class.
     */
    private RealmHandler realmHandler = new RealmHandler();

    public static SyncHandler getInstance() {
        return ourInstance;
    }

    private SyncHandler() {
    }

    /**
     * Uses a separate RealmHandler only to initialize Realm and caches the instance it returns.
     * The next getRealmObject call replaces that cached value.
     */
    public void initRealm(Context context) {
        realm = new RealmHandler().initRealm(context);
    }

    /**
     * Wraps the caller's listener in a RealmChangeListener and registers the wrapper on the
     * current Realm. Keep the returned wrapper and pass it to removeDatabaseChangeListener,
     * because removal matches that object. If no Realm is available, the wrapper is returned
     * without being registered.
     */
    public RealmChangeListener<Realm> getDatabaseChangeListener(final Context context ,final DatabaseChangeListener databaseChangeListener){
        Realm realm = getRealmObject(context);
        RealmChangeListener<Realm> realmListener = new RealmChangeListener<Realm>() {
            @Override
            public void onChange(Realm realm) {
                System.out.println("raj DatabaseChangeListener....");
                databaseChangeListener.onChange(realm);
            }
        };
        if(realm != null){
            realm.addChangeListener(realmListener);
        }
        return realmListener;
    }

    /**
     * Removes the listener from the Realm returned by getRealmObject at the time of this call. A
     * null listener or a null Realm makes this a no-op.
     */
    public void removeDatabaseChangeListener(Context context, RealmChangeListener<Realm> realmListener){
        Realm realm = getRealmObject(context);
        if(realmListener != null && realm != null){
            realm.removeChangeListener(realmListener);
        }
    }

    /**
     * The context argument is not read. The instance comes from RealmHandler.getRealmInstance and
     * is stored in the realm field before being returned.
     */
    public Realm getRealmObject(Context context) {
        Realm instance = new RealmHandler().getRealmInstance();
        realm = instance;
        return instance;
    }

    /**
     * Nothing happens when dataObject or the Realm is null, and this method then never hands the
     * listener on.
     */
    public void addData(Context context, DataObject dataObject, DataStorageListener listener) {
        Realm realm = getRealmObject(context);
        if (dataObject != null && realm != null && realmHandler != null) {
            realmHandler.addData(realm, dataObject, listener);
        }
    }

    /**
     * Copies each result into a new ArrayList. A null or unsuccessful SyncResult gives an empty
     * list, never null. The getRealmObject call only refreshes the cached field.
     */
    public List<DataObject> getData(Context context, SyncResult syncResult) {
        getRealmObject(context);
        List<DataObject> dataObjects = new ArrayList<>();
        if (syncResult != null && syncResult.isSuccess()) {
            RealmResults<DataObject> dataObjectRealmResults = syncResult.getResults();
            if (dataObjectRealmResults != null) {
                for (DataObject dataObject : dataObjectRealmResults) {
                    dataObjects.add(dataObject);
                }
            }
        } else if (syncResult != null) {
            String error = "raj getInboxData(): " + syncResult.getError();
        }
        return dataObjects;
    }

    /**
     * Returns null when the Realm, target or category is null. Otherwise it returns getData's
     * list, which is empty on failure. Callers must therefore handle both null and empty.
     */
    public List<DataObject> getInboxData(Context context, String target, String category) {
        Realm realm = getRealmObject(context);
        if (realm != null && target != null && realmHandler != null && category != null) {
            SyncResult syncResult = realmHandler.getInboxData(realm, target, category);
            return getData(context, syncResult);
        }
        return null;
    }

    /**
     * Same contract as getInboxData, with id also required to be non-null.
     */
    public List<DataObject> getTransactionData(Context context, String target, String category,
                                               String id) {
        Realm realm = getRealmObject(context);
        if (realm != null && target != null && realmHandler != null && category != null && id != null) {
            SyncResult syncResult = realmHandler.getTransactionData(realm, target, category, id);
            return getData(context, syncResult);
        }
        return null;
    }

    /**
     * Client-meta inbox records are keyed by target alone. Like the other getters, it returns null
     * on a null argument and an empty list on failure.
     */
    public List<DataObject> getClientMetaInboxData(Context context, String target) {
        Realm realm = getRealmObject(context);
        if (realm != null && target != null && realmHandler != null) {
            SyncResult syncResult = realmHandler.getClientMetaInboxData(realm, target);
            return getData(context, syncResult);
        }
        return null;
    }

    /**
     * Returns the stored client-meta entry whose code matches clientMetaCode ignoring case, or
     * null. Only the first stored DataObject for the current tenant is read. Its data is parsed as
     * a MizeResponse JSON string, and its items are converted to ClientMeta through a JSON round
     * trip.
     */
    public ClientMeta getSBClientMetaData(Context context ,String clientMetaCode)
    {
        getRealmObject(context);

        // Concatenating the tenant id with "" turns the numeric id into the target string.
        // getInstance returns this same object.
        List<DataObject> clientMetaData = SyncHandler.getInstance().getClientMetaInboxData(context, ""+CommonUtilities.getInstance().getTenantId(context));
        if (clientMetaData != null && clientMetaData.size() > 0  && clientMetaData.get(0) != null && clientMetaData.get(0).getData() != null && clientMetaData.get(0).getData() != null) {

            Gson gson = new Gson();
            MizeResponse offlineClientmeta = gson.fromJson(clientMetaData.get(0).getData(), MizeResponse.class);
            if(offlineClientmeta != null && offlineClientmeta.getItems() != null && offlineClientmeta.getItems().size()>0)
            {
                Gson gson2 = new Gson();
                String json = gson2.toJson(offlineClientmeta.getItems());
                Gson gson3 = new Gson();
                ClientMeta[] clientMetas = gson3.fromJson(json, ClientMeta[].class);

                // For example, items with codes "Inbox" and "MENU" and a clientMetaCode of "menu"
                // return the second item.
                return getClientMetaBundle(new ArrayList<ClientMeta>(Arrays.asList(clientMetas)), clientMetaCode);

            }
        }
        return null;
    }

    /**
     * A linear scan where the first match wins, so of duplicate codes only the earliest is
     * returned. Null entries and entries with a null code are skipped. An empty or null list gives
     * null.
     */
    private ClientMeta getClientMetaBundle(List<ClientMeta> resultArray, String clientMetaCode) {
       if(resultArray != null && resultArray.size()>0)
        {

            for(ClientMeta resultData : resultArray)
            {
                if(resultData != null && resultData.getCode() != null && resultData.getCode().equalsIgnoreCase(clientMetaCode))
                {
                    return resultData;
                }

            }
        }
        return null;
    }

    /**
     * Same null and empty contract as getClientMetaInboxData, for searcher client meta.
     */
    public List<DataObject> getClientMetaSearcherData(Context context, String target) {
        Realm realm = getRealmObject(context);
        if (realm != null && target != null && realmHandler != null) {
            SyncResult syncResult = realmHandler.getClientMetaSearcherData(realm, target);
            return getData(context, syncResult);
        }
        return null;
    }

    /**
     * Same contract, for menu client meta.
     */
    public List<DataObject> getClientMetaMenuData(Context context, String target) {
        Realm realm = getRealmObject(context);
        if (realm != null && target != null && realmHandler != null) {
            SyncResult syncResult = realmHandler.getClientMetaMenuData(realm, target);
            return getData(context, syncResult);
        }
        return null;
    }

    /**
     * Same contract, for guest menu client meta.
     */
    public List<DataObject> getClientMetaGuestMenuData(Context context, String target) {
        Realm realm = getRealmObject(context);
        if (realm != null && target != null && realmHandler != null) {
            SyncResult syncResult = realmHandler.getClientMetaGuestMenuData(realm, target);
            return getData(context, syncResult);
        }
        return null;
    }

    /**
     * A no-op when any required argument is null. The listener is passed on as given and may be
     * null.
     */
    public void deleteInboxData(Context context, String target, String category, DataStorageListener listener) {
        Realm realm = getRealmObject(context);
        if (realm != null && target != null && realmHandler != null && category != null) {
            realmHandler.deleteInboxData(realm, target, category, listener);
        }
    }

    /**
     * id is required as well. When any argument is null, nothing is deleted.
     */
    public void deleteTransactionData(Context context, String target, String category,
                                      String id, DataStorageListener listener) {
        Realm realm = getRealmObject(context);
        if (realm != null && target != null && realmHandler != null && category != null && id != null) {
            realmHandler.deleteTransactionData(realm, target, category, id, listener);
        }
    }

    /**
     * Deletes client-meta inbox records for target. The listener may be null, as
     * deleteAllClientMeta passes it.
     */
    public void deleteClientMetaInboxData(Context context, String target, DataStorageListener listener) {
        Realm realm = getRealmObject(context);
        if (realm != null && target != null && realmHandler != null) {
            realmHandler.deleteClientMetaInboxData(realm, target, listener);
        }
    }

    public void deleteClientMetaSearcherData(Context context, String target, DataStorageListener listener) {
        Realm realm = getRealmObject(context);
        if (realm != null && target != null && realmHandler != null) {
            realmHandler.deleteClientMetaSearcherData(realm, target, listener);
        }
    }

    public void deleteClientMetaMenuData(Context context, String target, DataStorageListener listener) {
        Realm realm = getRealmObject(context);
        if (realm != null && target != null && realmHandler != null) {
            realmHandler.deleteClientMetaMenuData(realm, target, listener);
        }
    }

    public void deleteClientMetaGuestMenuData(Context context, String target, DataStorageListener listener) {
        Realm realm = getRealmObject(context);
        if (realm != null && target != null && realmHandler != null) {
            realmHandler.deleteClientMetaGuestMenuData(realm, target, listener);
        }
    }

    /**
     * The target argument is not read; each delete uses the current tenant id as its target.
     * Inbox, searcher and menu client meta are removed, but guest menu client meta is not.
     */
    public void deleteAllClientMeta(Context context, String target) {
        deleteClientMetaInboxData(context, ""+CommonUtilities.getInstance().getTenantId(context), null);
        deleteClientMetaSearcherData(context, ""+CommonUtilities.getInstance().getTenantId(context), null);
        deleteClientMetaMenuData(context, ""+CommonUtilities.getInstance().getTenantId(context), null);
    }

    /**
     * Starts three independent service requests (inbox, searcher and menu) with no result
     * receiver. Each request is separately skipped when there is no internet.
     */
    public void syncAllClientMeta(Context context, String target) {
        syncClientMeta(context, SyncEngineConstants.TYPE_CLIENTMETA_INBOX, target, null);
        syncClientMeta(context, SyncEngineConstants.TYPE_CLIENTMETA_SEARCHER, target, null);
        syncClientMeta(context, SyncEngineConstants.TYPE_CLIENTMETA_MENU, target, null);
    }

    /**
     * The service is started only when CommonUtilities reports internet. Otherwise nothing is
     * queued and resultReceiver is never notified. The result is always marked for saving to
     * Realm.
     */
    public void syncClientMeta(Context context, int type, String target, ResultReceiver resultReceiver) {
        if(CommonUtilities.getInstance().isInternetAvailable(context)){
            Intent offlineSyncIntent = new Intent(context, OfflineSyncIntentService.class);
            Bundle bundle = new Bundle();
            bundle.putString("URL", "/clientMeta/byCategory");
            bundle.putString("ServiceRequestType", "GET");
            bundle.putBoolean("save_to_realm", true);
            bundle.putString("target", target);
            bundle.putInt("service_type", type);
            bundle.putLong("tenantId", CommonUtilities.getInstance().getTenantId(context));
            bundle.putParcelable("intent_service_listener", resultReceiver);
            // Maps the type code to a category: for example, TYPE_CLIENTMETA_MENU (4) gives
            // "Menu". Any other code, such as TYPE_INBOX (0), adds no category key at all.
            switch (type) {
                case SyncEngineConstants.TYPE_CLIENTMETA_INBOX:
                    bundle.putString("category", "Inbox");
                    break;
                case SyncEngineConstants.TYPE_CLIENTMETA_SEARCHER:
                    bundle.putString("category", "Searcher");
                    break;
                case SyncEngineConstants.TYPE_CLIENTMETA_MENU:
                    bundle.putString("category", "Menu");
                    break;
                case SyncEngineConstants.TYPE_CLIENTMETA_GUESTMENU:
                    bundle.putString("category", "GuestMenu");
                    break;
                default:
                    break;
            }
            offlineSyncIntent.putExtras(bundle);
            context.startService(offlineSyncIntent);
        }
    }

    /**
     * Builds the same bundle as the other overload but skips the connectivity check and lets the
     * caller decide save_to_realm.
     */
    public void syncClientMeta(Context context, int type, String target, boolean saveToDB, ResultReceiver resultReceiver) {
        Intent offlineSyncIntent = new Intent(context, OfflineSyncIntentService.class);
        Bundle bundle = new Bundle();
        bundle.putString("URL", "/clientMeta/byCategory");
        bundle.putString("ServiceRequestType", "GET");
        bundle.putBoolean("save_to_realm", saveToDB);
        bundle.putString("target", target);
        bundle.putInt("service_type", type);
        bundle.putLong("tenantId", CommonUtilities.getInstance().getTenantId(context));
        bundle.putParcelable("intent_service_listener", resultReceiver);
        switch (type) {
            case SyncEngineConstants.TYPE_CLIENTMETA_INBOX:
                bundle.putString("category", "Inbox");
                break;
            case SyncEngineConstants.TYPE_CLIENTMETA_SEARCHER:
                bundle.putString("category", "Searcher");
                break;
            case SyncEngineConstants.TYPE_CLIENTMETA_MENU:
                bundle.putString("category", "Menu");
                break;
            case SyncEngineConstants.TYPE_CLIENTMETA_GUESTMENU:
                bundle.putString("category", "GuestMenu");
                break;
            default:
                break;
        }
        offlineSyncIntent.putExtras(bundle);
        context.startService(offlineSyncIntent);
    }

    /**
     * Queues a POST of postString for one record and does not save the result to Realm. The
     * status-update flag is set. The listener goes into the bundle as a Parcelable, so an
     * IntentServiceListener must be one.
     */
    public void syncOfflineSBRecords(Context context, String subUrlString, String smartbloxName,
                                     String recordId, String postString, IntentServiceListener listener) {
        Intent offlineSyncIntent = new Intent(context, OfflineSyncIntentService.class);
        Bundle bundle = new Bundle();
        bundle.putString("URL", subUrlString);
        bundle.putString("RECORD_ID", recordId);
        bundle.putString("smartblox_name", smartbloxName);
        bundle.putString("ServiceRequestType", "POST");
        bundle.putParcelable("intent_service_listener", listener);
        bundle.putString("postString", postString);
        bundle.putBoolean("save_to_realm", false);
        bundle.putBoolean("intent_service_status_update", true);
        offlineSyncIntent.putExtras(bundle);
        context.startService(offlineSyncIntent);
    }


    /**
     * The smartbloxName argument is stored under the "ServiceRequestType" key. The tenant id is
     * always added.
     */
    public void processPostRequest(Context context, String subUrlString, String smartbloxName,
                                   String postString, ResultReceiver resultReceiver, boolean saveToDb) {
        Intent offlineSyncIntent = new Intent(context, OfflineSyncIntentService.class);
        Bundle bundle = new Bundle();
        bundle.putString("URL", subUrlString);
        bundle.putString("ServiceRequestType", smartbloxName);
        bundle.putString("postString", postString);
        bundle.putBoolean("save_to_realm", saveToDb);
        bundle.putLong("tenantId", CommonUtilities.getInstance().getTenantId(context));
        bundle.putParcelable("intent_service_listener", resultReceiver);
        offlineSyncIntent.putExtras(bundle);
        context.startService(offlineSyncIntent);
    }

    /**
     * A caller's bundle is reused and changed in place, so any earlier URL, ServiceRequestType,
     * save_to_realm or listener values in it are overwritten.
     */
    public void processGetRequest(Context context, String subUrlString, String smartbloxName,
                                   Bundle bundle, ResultReceiver resultReceiver, boolean saveToDb) {
        Intent offlineSyncIntent = new Intent(context, OfflineSyncIntentService.class);
        if (bundle == null) {
            bundle = new Bundle();
        }
        bundle.putString("URL", subUrlString);
        bundle.putString("ServiceRequestType", smartbloxName);
        bundle.putBoolean("save_to_realm", saveToDb);
        // The tenant id is skipped only when exclude_tenant_id is present and true. A bundle
        // holding exclude_tenant_id=false still gets the tenant id.
        if(!(bundle.containsKey("exclude_tenant_id") && bundle.getBoolean("exclude_tenant_id"))){
            bundle.putLong("tenantId", CommonUtilities.getInstance().getTenantId(context));
        }
        bundle.putParcelable("intent_service_listener", resultReceiver);
        offlineSyncIntent.putExtras(bundle);
        context.startService(offlineSyncIntent);
    }

    /**
     * bundle must not be null, because the listener is written into it before it is attached to
     * the intent.
     */
    public void downloadAttachments(Context context, Bundle bundle, ResultReceiver resultReceiver) {
        Intent attachmentIntent = new Intent(context, DownloadAttachmentsService.class);
        bundle.putParcelable("intent_service_listener", resultReceiver);
        attachmentIntent.putExtras(bundle);
        context.startService(attachmentIntent);
    }

    /**
     * Same contract as downloadAttachments: the caller's bundle gets the listener added and is
     * sent to the upload service.
     */
    public void uploadAttachments(Context context, Bundle bundle, ResultReceiver resultReceiver) {
        Intent attachmentIntent = new Intent(context, UploadAttachmentService.class);
        bundle.putParcelable("intent_service_listener", resultReceiver);
        attachmentIntent.putExtras(bundle);
        context.startService(attachmentIntent);
    }

    /**
     * Asks Android to stop the upload service. The intent needs only the class, with no extras.
     */
    public void cancelUploadAttachments(Context context){
        Intent attachmentIntent = new Intent(context, UploadAttachmentService.class);
        context.stopService(attachmentIntent);
    }

    /**
     * Any exception while resolving the path is printed and reported as false.
     */
    public boolean isFileExists(Context context, String filePath) {
        boolean returnFlag = false;
        try {
            String path = context.getFilesDir().getPath().toString();
            File file = new File(path + "/" +  CommonUtilities.getInstance().getEncodedFileName(filePath));
            returnFlag = file.exists();
        } catch(Exception e){
            e.printStackTrace();
        }
        return returnFlag;
    }

    /**
     * A missing file is created empty first, so a missing path gives an empty array rather than
     * null. Null comes back only when an exception is thrown. The stream is closed in finally even
     * if reading fails.
     */
    public byte[] getFile(Context context, String filePath){
        try {
            String path = context.getFilesDir().getPath().toString();
            File file = new File(path + "/" +  CommonUtilities.getInstance().getEncodedFileName(filePath));
            if (!file.exists()) {
                file.createNewFile();
            }
            FileInputStream fis = new FileInputStream(file);
            try {
                return getBytesFromInputStream(fis);
            } finally {
                fis.close();
            }
        } catch(Exception e){
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Reads until the end of the stream, and the caller remains responsible for closing it. For
     * example, 2500 bytes are read as chunks of 1024, 1024 and 452.
     */
    public static byte[] getBytesFromInputStream(InputStream is) throws IOException
    {
        ByteArrayOutputStream os = new ByteArrayOutputStream();

        byte[] buffer = new byte[1024];
        // Only len bytes are written, because the last read may fill the buffer only partly.
        for (int len; (len = is.read(buffer)) != -1;)
            os.write(buffer, 0, len);

        os.flush();

        return os.toByteArray();
    }

}

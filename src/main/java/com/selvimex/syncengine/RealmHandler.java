/*
 * Wraps one Realm file of cached sync data, storing, reading and deleting DataObject rows by
 * tenant, entity name, record id and a type code from 0 to 5. The typed public getters and
 * deleters all pass through getData and deleteData, which pick the query filters by type. addData
 * first looks up a row with the same keys. If one exists, its id is reused so copyToRealmOrUpdate
 * overwrites it; otherwise a new id of max plus one is assigned. Reads return SyncResult objects
 * directly, while adds and deletes pass them to an optional DataStorageListener.
 */
package com.selvimex.syncengine;

import android.content.Context;

import io.realm.Realm;
import io.realm.RealmConfiguration;
import io.realm.RealmResults;

public class RealmHandler {

    /**
     * Realm.init must run before the first getInstance call in a process, and this method does
     * both.
     */
    public Realm initRealm(Context context) {
        Realm.init(context);
        Realm realm = getRealmInstance();

        return realm;
    }

    public Realm getRealmInstance() {
        // Every call builds the same configuration. After a schema change the file is deleted and
        // recreated instead of migrated, so cached rows are lost. The returned instance belongs to
        // the calling thread and must be closed by the caller.
        RealmConfiguration config = new RealmConfiguration.Builder()
                .name("mize.realm").deleteRealmIfMigrationNeeded().build();

        Realm realm = Realm.getInstance(config);

        return realm;
    }

    /**
     * Type 0 rows match on tenant and entity name, and type 1 rows also on record id. Types 2 to 5
     * match on tenant and type alone.
     */
    public SyncResult getInboxData(Realm realm, String tenant_id, String sb_name) {
        return getData(realm, tenant_id, sb_name, 0, null);
    }

    public SyncResult getTransactionData(Realm realm, String tenant_id, String sb_name, String record_id) {
        return getData(realm, tenant_id, sb_name, 1, record_id);
    }

    public SyncResult getClientMetaInboxData(Realm realm, String tenant_id) {
        return getData(realm, tenant_id, null, 2, null);
    }

    public SyncResult getClientMetaSearcherData(Realm realm, String tenant_id) {
        return getData(realm, tenant_id, null, 3, null);
    }

    public SyncResult getClientMetaMenuData(Realm realm, String tenant_id) {
        return getData(realm, tenant_id, null, 4, null);
    }
    public SyncResult getClientMetaGuestMenuData(Realm realm, String tenant_id) {
        return getData(realm, tenant_id, null, 5, null);
    }

    public void deleteInboxData(Realm realm, String tenant_id, String sb_name, DataStorageListener dataStorageListener) {
        deleteData(realm, tenant_id, sb_name, 0, null, dataStorageListener);
    }

    public void deleteTransactionData(Realm realm, String tenant_id, String sb_name, String record_id, DataStorageListener dataStorageListener) {
        deleteData(realm, tenant_id, sb_name, 1, record_id, dataStorageListener);
    }

    public void deleteClientMetaInboxData(Realm realm, String tenant_id, DataStorageListener dataStorageListener) {
        deleteData(realm, tenant_id, null, 2, null, dataStorageListener);
    }

    public void deleteClientMetaSearcherData(Realm realm, String tenant_id, DataStorageListener dataStorageListener) {
        deleteData(realm, tenant_id, null, 3, null, dataStorageListener);
    }

    public void deleteClientMetaMenuData(Realm realm, String tenant_id, DataStorageListener dataStorageListener) {
        deleteData(realm, tenant_id, null, 4, null, dataStorageListener);
    }
    public void deleteClientMetaGuestMenuData(Realm realm, String tenant_id, DataStorageListener dataStorageListener) {
        deleteData(realm, tenant_id, null, 5, null, dataStorageListener);
    }


    /**
     * Joins a transaction already open on this thread or starts one, then commits, so an outer
     * transaction opened by the caller is committed here as well. On a runtime failure the
     * transaction is cancelled before rethrowing, so Realm is not left mid-transaction.
     */
    private void copyOrUpdateData(Realm realm, DataObject data) {

        if (!realm.isInTransaction())
            realm.beginTransaction();

        try {
            realm.copyToRealmOrUpdate(data);
        } catch (RuntimeException e) {
            realm.cancelTransaction();
            throw e;
        }

        realm.commitTransaction();


    }

    /**
     * Same transaction pattern as copyOrUpdateData, so each deletion in deleteData commits
     * separately.
     */
    private void deleteObject(Realm realm, final DataObject dataObject) {

        if (!realm.isInTransaction())
            realm.beginTransaction();


        try {
            dataObject.deleteFromRealm();
        } catch (RuntimeException e) {
            realm.cancelTransaction();
            throw e;
        }

        realm.commitTransaction();

    }


    /**
     * Routes by type code to the matching lookup. A null object or a type outside 0 to 5 saves
     * nothing, and addData still reports success.
     */
    private void saveData(Realm realm, DataObject dataObject) {
        if (dataObject != null) {
            switch (dataObject.getType()) {
                case 0:
                    checkAndSave(getInboxData(realm, dataObject.getTenent_id(), dataObject.getSb_name()), dataObject, realm);
                    break;

                case 1:
                    checkAndSave(getTransactionData(realm, dataObject.getTenent_id(), dataObject.getSb_name(), dataObject.getRecord_id()), dataObject, realm);
                    break;

                case 2:
                    checkAndSave(getClientMetaInboxData(realm, dataObject.getTenent_id()), dataObject, realm);
                    break;

                case 3:
                    checkAndSave(getClientMetaSearcherData(realm, dataObject.getTenent_id()), dataObject, realm);
                    break;

                case 4:
                    checkAndSave(getClientMetaMenuData(realm, dataObject.getTenent_id()), dataObject, realm);
                    break;
                case 5:
                    checkAndSave(getClientMetaGuestMenuData(realm, dataObject.getTenent_id()), dataObject, realm);
                    break;
            }
        }
    }

    /**
     * Reuses the id of the first matching row so the upsert replaces that row. With no match a new
     * id is taken; for example, stored ids 1 to 4 and no match give id 5.
     */
    private void checkAndSave(SyncResult syncResult, DataObject dataObject, Realm realm) {

        RealmResults<DataObject> objects = syncResult.getResults();
        if (objects.size() > 0) {
            dataObject.setId(objects.first().getId());
            copyOrUpdateData(realm, dataObject);
        } else {
            dataObject.setId(getNextId(realm, dataObject));
            copyOrUpdateData(realm, dataObject);
        }

    }


    /**
     * Finds rows with the same filters getData uses for the type and deletes them one at a time,
     * each with its own commit. A query that matches nothing still reports success. An unknown
     * type deletes nothing and leaves the success flag at SyncResult's default.
     */
    private void deleteData(final Realm realm, String tenant_id, String sb_name, int storageType, String recordId, DataStorageListener dataStorageListener) {
        SyncResult syncResult = new SyncResult();
        try {
            switch (storageType) {
                case 0: {
                    RealmResults<DataObject> objects = realm.where(DataObject.class).equalTo("tenent_id", tenant_id)
                            .equalTo("sb_name", sb_name)
                            .equalTo("type", storageType)
                            .findAll();


                    if (objects != null) {
                        for (final DataObject dataObjectToDelete : objects) {
                            deleteObject(realm, dataObjectToDelete);
                        }
                        syncResult.setResults(null);
                        syncResult.setSuccess(true);
                    }else {
                        syncResult.setResults(null);
                        syncResult.setSuccess(false);
                    }

                    break;
                }

                case 1: {
                    RealmResults<DataObject> objects = realm.where(DataObject.class).equalTo("tenent_id", tenant_id)
                            .equalTo("sb_name", sb_name)
                            .equalTo("type", storageType)
                            .equalTo("record_id", recordId)
                            .findAll();


                    if (objects != null) {
                        for (final DataObject dataObjectToDelete : objects) {
                            deleteObject(realm, dataObjectToDelete);
                        }
                        syncResult.setResults(null);
                        syncResult.setSuccess(true);
                    }else {
                        syncResult.setResults(null);
                        syncResult.setSuccess(false);
                    }

                    break;

                }

                case 2:
                case 3:
                case 4:
                case 5: {
                    RealmResults<DataObject> objects = realm.where(DataObject.class).equalTo("tenent_id", tenant_id)
                            .equalTo("type", storageType)
                            .findAll();


                    if (objects != null) {
                        for (final DataObject dataObjectToDelete : objects) {
                            deleteObject(realm, dataObjectToDelete);
                        }
                        syncResult.setResults(null);
                        syncResult.setSuccess(true);
                    }else {
                        syncResult.setResults(null);
                        syncResult.setSuccess(false);
                    }


                    break;
                }

            }

            // Called for every type, including when nothing matched.
            if(dataStorageListener != null){
                dataStorageListener.onDataUpdated(syncResult);
            }
        }catch (Exception e){
            // The message may be null.
            syncResult.setError(e.getMessage());
            syncResult.setSuccess(false);
            syncResult.setResults(null);

            if(dataStorageListener != null){
                dataStorageListener.onError(syncResult);
            }


        }
    }

    /**
     * Saves through saveData and reports to the optional listener: onDataUpdated on success, or
     * onError with the exception message when anything throws.
     */
    public void addData(Realm realm, final DataObject dataObject, DataStorageListener dataStorageListener) {


        final SyncResult syncResult = new SyncResult();
        try {
            saveData(realm, dataObject);
            syncResult.setSuccess(true);

            if(dataStorageListener != null){
                dataStorageListener.onDataUpdated(syncResult);
            }
        } catch (Exception e) {

            syncResult.setError(e.getMessage());
            syncResult.setSuccess(false);

            if(dataStorageListener != null){
                dataStorageListener.onError(syncResult);
            }

        }

    }

    // storageType: 0 = inbox, 1 = transaction, 2..5 = client meta (inbox, searcher, menu, guest menu)
    private SyncResult getData(Realm realm, String tenant_id, String sb_name, int storageType, String recordId) {
        SyncResult syncResult = new SyncResult();
        try {
            switch (storageType) {
                case 0:

                    // These are live Realm results tied to the realm passed in and its thread.
                    syncResult.setResults(realm.where(DataObject.class).equalTo("tenent_id", tenant_id)
                            .equalTo("sb_name", sb_name)
                            .equalTo("type", storageType)
                            .findAll());
                    syncResult.setSuccess(true);
                    return syncResult;

                case 1:

                    syncResult.setResults(realm.where(DataObject.class).equalTo("tenent_id", tenant_id)
                            .equalTo("sb_name", sb_name)
                            .equalTo("type", storageType)
                            .equalTo("record_id", recordId)
                            .findAll());
                    syncResult.setSuccess(true);
                    return syncResult;

                case 2:

                case 3:

                case 4:
                case 5:
                    syncResult.setResults(realm.where(DataObject.class).equalTo("tenent_id", tenant_id)
                            .equalTo("type", storageType)
                            .findAll());
                    syncResult.setSuccess(true);
                    return syncResult;

            }
        } catch (Throwable e) {
            // query failures leave the result unsuccessful
        }

        return syncResult;
    }

    /**
     * Returns one more than the largest stored id, or 1 when there are no rows; for example,
     * stored ids 3 and 7 give 8. If the query throws, the exception is printed and 0 is returned.
     */
    private int getNextId(Realm realm, DataObject dataObject) {

        int maxID = 0;
        try {
            Number max = realm.where(dataObject.getClass()).max("id");
            System.out.println("sam maxID: " + (max != null ? max.intValue() : null));

            if (max != null) {
                maxID = max.intValue() + 1;
            } else {
                maxID = 1;
            }
        } catch (Exception e) {
            System.out.println("sam Exception in getting Next ID for realm: " + e);
        }


        return maxID;
    }
}

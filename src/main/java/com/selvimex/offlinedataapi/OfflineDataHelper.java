package com.selvimex.offlinedataapi;

import android.content.Context;
import android.util.Log;

import androidx.appcompat.app.AppCompatActivity;

import com.selvimex.CommonUtilities;
import com.selvimex.syncengine.SyncHandler;

import io.realm.DynamicRealm;
import io.realm.FieldAttribute;
import io.realm.Realm;
import io.realm.RealmConfiguration;
import io.realm.RealmMigration;
import io.realm.RealmObject;
import io.realm.RealmResults;
import io.realm.RealmSchema;
import io.realm.Sort;

import java.util.List;

/**
 * Local storage for recents, offline items, stored entity definitions and reminders, scoped by the
 * USER_NAME preference and held in the Realm returned by SyncHandler.
 */
public class OfflineDataHelper {

    // Replaces the default Realm configuration with schema version 1 and the reminder migration.
    private void migrateRealm(Context context) {
        Realm.init(context);
        RealmConfiguration defaultConfig = new RealmConfiguration.Builder()
                .schemaVersion(1)
                .migration(new MZRealmMigrationV1())
                .build();
        Realm.setDefaultConfiguration(defaultConfig);
    }

    /**
     * This function is used to save or update Recents Table.
     *
     * @param context         Context value.
     * @param entityId        Id of that particular entry for which recent has to be saved or updated.
     * @param entityType      This is the object entity type for which recent is saved or updated.
     * @param actionPerformed Action Performed on that Object. e.g. Modified/Opened/Created, etc.
     * @param selItemJson     Whole or required JSON of Seledted Item.
     * @param createdDate     Date of Object Creation.
     * @param updatedDate     Date of Object updation.
     */
    public void saveOrUpdateToRecents(final AppCompatActivity context, final String entityId, final String entityType, final String actionPerformed, final String selItemJson, final String createdDate, final String updatedDate) {
        // The Realm work runs inside runOnUiThread, so the Realm instance is used on the UI
        // thread. The method returns before the write has happened.
        context.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                String userName = CommonUtilities.getInstance().getPreference(context, "USER_NAME");
                Realm mClozeRealm = SyncHandler.getInstance().getRealmObject(context);
                // The lookup is keyed by userName, entityType and entityId. Because entityId is
                // the primary key, a row with the same id under another user or type is missed
                // here, and copyToRealmOrUpdate then overwrites it.
                OfflineDataModel selectedRecent = getRecentItem(context, entityId, entityType);
                if (selectedRecent == null) {
                    selectedRecent = new OfflineDataModel();
                    modifyRecentObj(userName, selectedRecent, entityId, entityType, actionPerformed, selItemJson, createdDate, updatedDate);
                    // A new object is still unmanaged, so its fields can be set outside a
                    // transaction. The transaction is only needed for the copy below.
                    if (!mClozeRealm.isInTransaction()) {
                        mClozeRealm.beginTransaction();
                    }
                } else {
                    // An object returned by the query is managed, so the transaction has to be
                    // open before its setters are called.
                    if (!mClozeRealm.isInTransaction()) {
                        mClozeRealm.beginTransaction();
                    }
                    // entityId is passed as null so the primary key of the managed object is left
                    // unchanged.
                    modifyRecentObj(userName, selectedRecent, null, entityType, actionPerformed, selItemJson, createdDate, updatedDate);
                }
                // Whether or not a transaction was already open, this commits it, so an outer
                // caller's transaction is committed here too.
                copyOrCancel(mClozeRealm, selectedRecent);
                mClozeRealm.commitTransaction();
            }
        });
    }

    /**
     * This performs the same upsert as saveOrUpdateToRecentsContext, but on the caller's thread
     * and through modifyOfflineObj. The finally block copies and commits even after an exception.
     */
    public void saveOrUpdateToOffline(final Context context, final String entityId, final String entityType, final String actionPerformed, final String selItemJson, final String createdDate, final String updatedDate) {
        String userName = CommonUtilities.getInstance().getPreference(context, "USER_NAME");
        Realm mClozeRealm = SyncHandler.getInstance().getRealmObject(context);
        OfflineDataModel offlineData = getOfflineItem(context, entityId, entityType);
        try {
            if (offlineData != null) {
                if (!mClozeRealm.isInTransaction()) {
                    mClozeRealm.beginTransaction();
                }
                modifyOfflineObj(userName, offlineData, null, entityType, actionPerformed, selItemJson, createdDate, updatedDate);
            } else {
                offlineData = new OfflineDataModel();
                modifyOfflineObj(userName, offlineData, entityId, entityType, actionPerformed, selItemJson, createdDate, updatedDate);
                if (!mClozeRealm.isInTransaction()) {
                    mClozeRealm.beginTransaction();
                }
            }
        } catch (Exception e) {
            Log.e("Realm Error", "error" + e);
        } finally {
            copyOrCancel(mClozeRealm, offlineData);
            mClozeRealm.commitTransaction();
        }
    }

    /**
     * This is the Context variant of saveOrUpdateToRecents. It runs synchronously on the calling
     * thread.
     */
    public void saveOrUpdateToRecentsContext(final Context context, final String entityId, final String entityType, final String actionPerformed, final String selItemJson, final String createdDate, final String updatedDate) {
        String userName = CommonUtilities.getInstance().getPreference(context, "USER_NAME");
        Realm mClozeRealm = SyncHandler.getInstance().getRealmObject(context);
        OfflineDataModel selectedRecent = getRecentItemContext(context, entityId, entityType);
        if (selectedRecent == null) {
            selectedRecent = new OfflineDataModel();
            modifyRecentObj(userName, selectedRecent, entityId, entityType, actionPerformed, selItemJson, createdDate, updatedDate);
            if (!mClozeRealm.isInTransaction()) {
                mClozeRealm.beginTransaction();
            }
        } else {
            if (!mClozeRealm.isInTransaction()) {
                mClozeRealm.beginTransaction();
            }
            modifyRecentObj(userName, selectedRecent, null, entityType, actionPerformed, selItemJson, createdDate, updatedDate);
        }
        copyOrCancel(mClozeRealm, selectedRecent);
        mClozeRealm.commitTransaction();
    }

    /**
     * If entityId is null, the existing key is kept. Every call refreshes actionTimeStamp to the
     * current epoch milliseconds and sets isRecent to true.
     */
    private void modifyRecentObj(String userName, OfflineDataModel selectedRecent, String entityId, String entityType, String actionPerformed, String selItemJson, String createdDate, String updatedDate) {
        selectedRecent.setUserName(userName);
        if (entityId != null) {
            selectedRecent.setEntityId(entityId);
        }
        selectedRecent.setEntityType(entityType);
        selectedRecent.setSelItemJSON(selItemJson);
        selectedRecent.setActionPerformed(actionPerformed);
        // The timestamp is stored as a decimal string, and the recents queries sort on that
        // string. Equal-length values sort correctly, for example "1700000000000" comes after
        // "1699999999999".
        selectedRecent.setActionTimeStamp(Long.toString(System.currentTimeMillis()));
        selectedRecent.setIsRecent(true);
        selectedRecent.setCreatedDate(createdDate);
        selectedRecent.setUpdatedDate(updatedDate);
    }

    /**
     * The fields written are identical to modifyRecentObj, and this also sets isRecent to true.
     */
    private void modifyOfflineObj(String userName, OfflineDataModel selectedRecent, String entityId, String entityType, String actionPerformed, String selItemJson, String createdDate, String updatedDate) {
        selectedRecent.setUserName(userName);
        if (entityId != null) {
            selectedRecent.setEntityId(entityId);
        }
        selectedRecent.setEntityType(entityType);
        selectedRecent.setSelItemJSON(selItemJson);
        selectedRecent.setActionPerformed(actionPerformed);
        selectedRecent.setActionTimeStamp(Long.toString(System.currentTimeMillis()));
        selectedRecent.setIsRecent(true);
        selectedRecent.setCreatedDate(createdDate);
        selectedRecent.setUpdatedDate(updatedDate);
    }

    /**
     * This function is used to fetch Recents for a particular entity Type.
     *
     * @param context    Context value.
     * @param entityType This is the object entity type for which recent is saved or updated.
     * @return Collection of the OfflineDataModel Object. Sorted by ActionTimeStamp in Descending Order.
     */
    public List<OfflineDataModel> getRecentsForSB(AppCompatActivity context, String entityType) {
        Realm mClozeRealm = SyncHandler.getInstance().getRealmObject(context);
        String userName = CommonUtilities.getInstance().getPreference(context, "USER_NAME");
        // The results come back newest action first. The returned RealmResults stays tied to this
        // Realm instance and to its thread.
        return mClozeRealm.where(OfflineDataModel.class)
                .equalTo("userName", userName)
                .equalTo("entityType", entityType)
                .findAllSorted("actionTimeStamp", Sort.DESCENDING);
    }

    public List<OfflineDataModel> getRecentsForSB(Context context, String entityType) {
        Realm mClozeRealm = SyncHandler.getInstance().getRealmObject(context);;
        String userName = CommonUtilities.getInstance().getPreference(context, "USER_NAME");
        return mClozeRealm.where(OfflineDataModel.class)
                .equalTo("userName", userName)
                .equalTo("entityType", entityType)
                .findAllSorted("actionTimeStamp", Sort.DESCENDING);
    }

    /**
     * This opens "mize.realm" with its own configuration, not the SyncHandler Realm. If a
     * migration is needed, the file is deleted rather than migrated. The results are copied out
     * and the instance is closed before returning.
     */
    public List<OfflineDataModel> getRecentsForSBFromContext(Context context, String entityType) {
        Realm.init(context);
        RealmConfiguration offlineRealmConfig = new RealmConfiguration.Builder().name("mize.realm")
                .deleteRealmIfMigrationNeeded().build();
        Realm mClozeRealm = Realm.getInstance(offlineRealmConfig);
        // The preference is read through the application context, so any Context can be passed in.
        String userName = CommonUtilities.getInstance().getPreference(context.getApplicationContext(), "USER_NAME");
        try {
            return mClozeRealm.copyFromRealm(mClozeRealm.where(OfflineDataModel.class)
                    .equalTo("userName", userName)
                    .equalTo("entityType", entityType)
                    .findAllSorted("actionTimeStamp", Sort.DESCENDING));
        } finally {
            mClozeRealm.close();
        }
    }

    public List<OfflineDataModel> getRecentsForSB(AppCompatActivity context, String entityType, int count) {
        Realm mClozeRealm = SyncHandler.getInstance().getRealmObject(context);
        String userName = CommonUtilities.getInstance().getPreference(context, "USER_NAME");
        final RealmResults<OfflineDataModel> offlineRealmResults = mClozeRealm.where(OfflineDataModel.class)
                .equalTo("userName", userName)
                .equalTo("entityType", entityType)
                .findAllSorted("actionTimeStamp", Sort.DESCENDING);
        // count caps the list. With 10 results and count 3, the first three newest are returned.
        // If count is 10 or more, the full results are returned.
        if (offlineRealmResults.size() > count) {
            return offlineRealmResults.subList(0, count);
        } else {
            return offlineRealmResults;
        }
    }

    /**
     * This function is used to fetch any particular Recent Item.
     *
     * @param context    Context Value.
     * @param entityId   Id of that particular entry for which recent has to be saved or updated.
     * @param entityType This is the object entity type for which recent is saved or updated.
     * @return Returns one selected OfflineDataModel Object.
     */
    public OfflineDataModel getRecentItem(AppCompatActivity context, String entityId, String entityType) {
        Realm mClozeRealm = SyncHandler.getInstance().getRealmObject(context);
        String userName = CommonUtilities.getInstance().getPreference(context, "USER_NAME");
        return mClozeRealm.where(OfflineDataModel.class)
                .equalTo("userName", userName)
                .equalTo("entityType", entityType)
                .equalTo("entityId", entityId)
                .findFirst();
    }

    /**
     * The lookup is the same as getRecentItem, but it takes a plain Context. It returns null when
     * nothing matches.
     */
    public OfflineDataModel getOfflineItem(Context context, String entityId, String entityType) {
        Realm mClozeRealm = SyncHandler.getInstance().getRealmObject(context);
        String userName = CommonUtilities.getInstance().getPreference(context, "USER_NAME");
        return mClozeRealm.where(OfflineDataModel.class)
                .equalTo("userName", userName)
                .equalTo("entityType", entityType)
                .equalTo("entityId", entityId)
                .findFirst();
    }

    public OfflineDataModel getRecentItemContext(Context context, String entityId, String entityType) {
        Realm mClozeRealm = SyncHandler.getInstance().getRealmObject(context);
        String userName = CommonUtilities.getInstance().getPreference(context, "USER_NAME");
        return mClozeRealm.where(OfflineDataModel.class)
                .equalTo("userName", userName)
                .equalTo("entityType", entityType)
                .equalTo("entityId", entityId)
                .findFirst();
    }

    /**
     * This function is used to remove all the recents for a particular entity Type.
     *
     * @param context    Context value.
     * @param entityType This is the object entity type for which recent is saved or updated.
     */
    public void removeAllRecentsForSB(final AppCompatActivity context, final String entityType) {
        context.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Realm mClozeRealm = SyncHandler.getInstance().getRealmObject(context);
                String userName = CommonUtilities.getInstance().getPreference(context, "USER_NAME");
                // The delete needs an open transaction. The commit below also ends any transaction
                // that was already open.
                if (!mClozeRealm.isInTransaction()) {
                    mClozeRealm.beginTransaction();
                }
                final RealmResults<OfflineDataModel> offlineDataModels = mClozeRealm.where(OfflineDataModel.class)
                        .equalTo("userName", userName)
                        .equalTo("entityType", entityType)
                        .findAll();
                // clear() deletes every matched row from the Realm, not only from the list. If
                // nothing matches, only an empty commit happens.
                writeOrCancel(mClozeRealm, () -> offlineDataModels.clear());
                mClozeRealm.commitTransaction();
            }
        });
    }

    /**
     * This function is used to remove any particular Recent Item.
     *
     * @param context    Context Value.
     * @param entityId   Id of that particular entry for which recent is saved or updated.
     * @param entityType This is the object entity type for which recent is saved or updated.
     */
    public void removeSelRecent(final AppCompatActivity context, final String entityId, final String entityType) {
        context.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Realm mClozeRealm = SyncHandler.getInstance().getRealmObject(context);
                String userName = CommonUtilities.getInstance().getPreference(context, "USER_NAME");
                if (!mClozeRealm.isInTransaction()) {
                    mClozeRealm.beginTransaction();
                }
                OfflineDataModel offlineDataModel = mClozeRealm.where(OfflineDataModel.class)
                        .equalTo("userName", userName)
                        .equalTo("entityType", entityType)
                        .equalTo("entityId", entityId)
                        .findFirst();
                // A missing item is not an error. The transaction is still committed with no
                // change.
                if (offlineDataModel != null) {
                    writeOrCancel(mClozeRealm, () -> offlineDataModel.deleteFromRealm());
                }
                mClozeRealm.commitTransaction();
            }
        });
    }

    /**
     * entityName is the primary key, so calling this again with the same name replaces the stored
     * JSON string.
     */
    public void saveOrUpdateEntityToDB(Context context, String entityName, String resultDefnArrJsonStr) {
        Realm offlineRealm = SyncHandler.getInstance().getRealmObject(context);
        if (!offlineRealm.isInTransaction()) {
            offlineRealm.beginTransaction();
        }
        copyOrCancel(offlineRealm, new OfflineEntityObject(entityName, resultDefnArrJsonStr));
        offlineRealm.commitTransaction();
    }

    /**
     * This returns null both when there is no row and when the stored JSON is null.
     */
    public String getEntityFromDB(Context context, String entityName) {
        Realm offlineRealm = SyncHandler.getInstance().getRealmObject(context);
        OfflineEntityObject offlineEntityObject = offlineRealm.where(OfflineEntityObject.class)
                .equalTo("entityName", entityName)
                .findFirst();
        if (offlineEntityObject != null) {
            if (offlineEntityObject.getResultDefnArrJSONStr() != null) {
                return offlineEntityObject.getResultDefnArrJSONStr();
            } else return null;
        } else return null;
    }

    public void removeEntityFromDB(final AppCompatActivity context, final String entityName) {
        context.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Realm offlineRealm = SyncHandler.getInstance().getRealmObject(context);
                if (!offlineRealm.isInTransaction()) {
                    offlineRealm.beginTransaction();
                }
                OfflineEntityObject offlineEntityObject = offlineRealm.where(OfflineEntityObject.class)
                        .equalTo("entityName", entityName)
                        .findFirst();
                if (offlineEntityObject != null) {
                    writeOrCancel(offlineRealm, () -> offlineEntityObject.deleteFromRealm());
                }
                offlineRealm.commitTransaction();
            }
        });
    }

    /**
     * This function is used to set Reminder for a particular entity.
     *
     * @param context           Context value.
     * @param id                Id of that particular entry for which reminder has to be set.
     * @param entityType        This is the object entity type for which reminder is set or updated.
     * @param reminderTimestamp Reminder time stamp in long.
     * @param startDate         Start Date of the Object for which Reminder is set in long.
     */
    public void setReminder(final AppCompatActivity context, final String id, final String entityType, final String reminderTimestamp, final String startDate) {
        context.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                String userName = CommonUtilities.getInstance().getPreference(context, "USER_NAME");
                Realm mClozeRealm = SyncHandler.getInstance().getRealmObject(context);
                // The arguments are passed as (id, entityType), but getReminder's parameters are
                // (sbName, entityId). They are forwarded in the order shown.
                ReminderDataModel reminderDataModel = getReminder(context, id, entityType);
                if (reminderDataModel == null) {
                    reminderDataModel = new ReminderDataModel();
                    // On the update path, id is passed as null, which keeps the primary key of the
                    // managed reminder.
                    modifyReminder(userName, reminderDataModel, id, entityType, reminderTimestamp, startDate);
                    if (!mClozeRealm.isInTransaction()) {
                        mClozeRealm.beginTransaction();
                    }
                } else {
                    if (!mClozeRealm.isInTransaction()) {
                        mClozeRealm.beginTransaction();
                    }
                    modifyReminder(userName, reminderDataModel, null, entityType, reminderTimestamp, startDate);
                }
                copyOrCancel(mClozeRealm, reminderDataModel);
                mClozeRealm.commitTransaction();
            }
        });
    }

    /**
     * sbName receives the entity type, and actionTimeStamp receives the reminder time string.
     */
    private void modifyReminder(String userName, ReminderDataModel reminderDataModel, String id, String sbName, String actionTimeStamp, String startDate) {
        reminderDataModel.setUserName(userName);
        if (id != null) {
            reminderDataModel.setId(id);
        }
        reminderDataModel.setSbName(sbName);
        reminderDataModel.setActionTimeStamp(actionTimeStamp);
        reminderDataModel.setStartDate(startDate);
    }

    /**
     * This function is used to get all reminders set for a particular entity Type.
     *
     * @param context    Context value.
     * @param entityType This is the object entity type for which reminder is taken.
     * @return Collection of the ReminderDataModel Object. Sorted by ActionTimeStamp in Descending Order.
     */
    public List<ReminderDataModel> getAllReminders(Context context, String entityType) {
        Realm mClozeRealm = SyncHandler.getInstance().getRealmObject(context);;
        String userName = CommonUtilities.getInstance().getPreference(context, "USER_NAME");
        // The results are sorted by reminder time as a string, latest first.
        return mClozeRealm.where(ReminderDataModel.class)
                .equalTo("userName", userName)
                .equalTo("sbName", entityType)
                .findAllSorted("actionTimeStamp", Sort.DESCENDING);
    }

    /**
     * This function is used to get Reminder for a particular Item.
     *
     * @param context  Context Value.
     * @param sbName   This is the object entity type for which reminder is taken.
     * @param entityId Id of that particular entry for which reminder has to be set.
     */
    public ReminderDataModel getReminder(AppCompatActivity context, String sbName, String entityId) {
        Realm mClozeRealm = SyncHandler.getInstance().getRealmObject(context);
        String userName = CommonUtilities.getInstance().getPreference(context, "USER_NAME");
        return mClozeRealm.where(ReminderDataModel.class)
                .equalTo("userName", userName)
                .equalTo("sbName", sbName)
                .equalTo("id", entityId)
                .findFirst();
    }

    /**
     * This function is used to get Reminder Timestamp for a particular Item.
     *
     * @param context  Context Value.
     * @param sbName   This is the object entity type for which reminder is taken.
     * @param entityId Id of that particular entry for which reminder has to be set.
     */
    public String getReminderString(Context context, String sbName, String entityId) {
        // This returns the stored reminder time string, or null if there is no reminder or the
        // time is null.
        Realm mClozeRealm = SyncHandler.getInstance().getRealmObject(context);
        String userName = CommonUtilities.getInstance().getPreference(context, "USER_NAME");
        ReminderDataModel offlineDataModels = mClozeRealm.where(ReminderDataModel.class)
                .equalTo("userName", userName)
                .equalTo("sbName", sbName)
                .equalTo("id", entityId)
                .findFirst();
        if (offlineDataModels != null) {
            if (offlineDataModels.getActionTimeStamp() != null) {
                return offlineDataModels.getActionTimeStamp();
            } else return null;
        } else return null;
    }

    /**
     * This function is used to remove Reminder for a particular Item.
     *
     * @param context    Context Value.
     * @param id         Id of that particular entry for which reminder has to be removed.
     * @param entityType This is the object entity type for which reminder is removed.
     */
    public void removeSelReminder(Context context, String id, String entityType) {
        // This runs synchronously on the caller's thread. It commits any transaction that was
        // already open.
        Realm mClozeRealm = SyncHandler.getInstance().getRealmObject(context);
        String userName = CommonUtilities.getInstance().getPreference(context, "USER_NAME");
        if (!mClozeRealm.isInTransaction()) {
            mClozeRealm.beginTransaction();
        }
        ReminderDataModel offlineDataModel = mClozeRealm.where(ReminderDataModel.class)
                .equalTo("userName", userName)
                .equalTo("sbName", entityType)
                .equalTo("id", id)
                .findFirst();
        if (offlineDataModel != null) {
            writeOrCancel(mClozeRealm, () -> offlineDataModel.deleteFromRealm());
        }
        mClozeRealm.commitTransaction();
    }

    /**
     * The migration adds only the ReminderDataModel table when moving from schema 0. Any later
     * schema change needs another oldVersion step and a higher schemaVersion.
     */
    class MZRealmMigrationV1 implements RealmMigration {
        @Override
        public void migrate(DynamicRealm realm, long oldVersion, long newVersion) {
            // DynamicRealm exposes an editable schema
            RealmSchema schema = realm.getSchema();
            if (oldVersion == 0) {
                schema.create("ReminderDataModel")
                        .addField("userName", String.class)
                        .addField("id", String.class, FieldAttribute.PRIMARY_KEY)
                        .addField("sbName", String.class)
                        .addField("actionTimeStamp", String.class)
                        .addField("startDate", String.class);
            }
        }

        /**
         * Realm compares migrations when the same file is opened with more than one configuration.
         * Any two instances of this class count as equal.
         */
        @Override
        public boolean equals(Object other) {
            return other instanceof MZRealmMigrationV1;
        }

        @Override
        public int hashCode() {
            // The hash is a constant, which keeps it consistent with equals where every instance
            // matches.
            return 37;
        }
    }

    /** Stores the object in the open transaction as writeOrCancel does. */
    private static void copyOrCancel(Realm realm, RealmObject object) {
        writeOrCancel(realm, () -> realm.copyToRealmOrUpdate(object));
    }

    /** Runs a write of the open transaction; one that throws cancels the transaction, so the realm is not left locked for writing. */
    private static void writeOrCancel(Realm realm, Runnable write) {
        try {
            write.run();
        } catch (RuntimeException e) {
            realm.cancelTransaction();
            throw e;
        }
    }
}

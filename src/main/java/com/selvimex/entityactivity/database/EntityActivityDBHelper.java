/*
 * Stores activity records in a local SQLite table, one row per activity type id, and reads them
 * back newest first. Both constructors build an EntityActivitySQLHelper that owns the schema.
 * Every method opens the database through that helper and keeps the handle in the shared database
 * field. saveEntityActivityResults calls isExist first to choose between update and insert.
 * getEntityActivityResultListCursor hands an open cursor to the caller, and deleteTable rebuilds
 * the table empty.
 */
package com.selvimex.entityactivity.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

public class EntityActivityDBHelper {

    /**
     * Each method reassigns this before using it, so it holds the handle from the latest call, not
     * one opened at construction.
     */
    private SQLiteDatabase database;
    private Context context;
    private EntityActivitySQLHelper entityActivitySQLHelper;
    /**
     * Holds the last cursor returned by the list query; the caller that receives it closes it.
     */
    private Cursor cursor;

    /**
     * userDB becomes the database file name, so helpers built with different names use separate
     * databases that share one schema.
     */
    public EntityActivityDBHelper(Context context, String userDB) {
        super();

        entityActivitySQLHelper = new EntityActivitySQLHelper(context, userDB);
        this.context = context;
    }

    public EntityActivityDBHelper(Context context) {
        super();

        entityActivitySQLHelper = new EntityActivitySQLHelper(context);
        this.context = context;
    }

    /**
     * Upserts by type id. If a row with this id exists, it returns the number of rows updated;
     * otherwise it returns the new row id from insert, or -1 if the insert fails. A result of 1
     * can therefore mean either case.
     */
    public long saveEntityActivityResults(final String entity_activity_type,
                                          final String entity_activity_created_by,
                                          final String entity_activity_created_date,
                                          final String entity_activity_created_time,
                                          final String entity_activity_type_id,
                                          final String entity_activity_type_description,
                                          final String entity_activity_created_date_time,
                                          final String entity_activity_sub_type,
                                          final String entity_activity_latest_comments) {
        database = entityActivitySQLHelper.getWritableDatabase();

        ContentValues entityActivityCreateContentValues = new ContentValues();

        entityActivityCreateContentValues.put(EntityActivitySQLHelper.COLUMN_EA_TYPE,
                entity_activity_type);
        entityActivityCreateContentValues.put(
                EntityActivitySQLHelper.COLUMN_EA_CREATED_BY,
                entity_activity_created_by);
        entityActivityCreateContentValues.put(
                EntityActivitySQLHelper.COLUMN_EA_CREATED_DATE,
                entity_activity_created_date);
        entityActivityCreateContentValues.put(
                EntityActivitySQLHelper.COLUMN_EA_CREATED_TIME,
                entity_activity_created_time);
        entityActivityCreateContentValues.put(
                EntityActivitySQLHelper.COLUMN_EA_TYPE_ID,
                entity_activity_type_id);
        entityActivityCreateContentValues.put(
                EntityActivitySQLHelper.COLUMN_EA_TYPE_DESCRIPTION,
                entity_activity_type_description);
        entityActivityCreateContentValues.put(
                EntityActivitySQLHelper.COLUMN_EA_CREATED_DATE_TIME,
                entity_activity_created_date_time);
        entityActivityCreateContentValues.put(
                EntityActivitySQLHelper.COLUMN_EA_SUB_TYPE,
                entity_activity_sub_type);

        entityActivityCreateContentValues.put(
                EntityActivitySQLHelper.COLUMN_EA_lATEST_COMMENTS,
                entity_activity_latest_comments);

        // The table has no unique constraint on the type id, so this lookup is what keeps one row
        // per id. An update rewrites every column of every row that matches the id.
        if(isExist(entity_activity_type_id)){
            return database.update(
                    EntityActivitySQLHelper.TABLE_ENTITY_ACTIVITY_LIST,
                    entityActivityCreateContentValues,
                    EntityActivitySQLHelper.COLUMN_EA_TYPE_ID + "=?",
                    new String[]{String.valueOf(entity_activity_type_id)});
        }else{
            return database.insert(
                    EntityActivitySQLHelper.TABLE_ENTITY_ACTIVITY_LIST, null,
                    entityActivityCreateContentValues);
        }

    }

    public boolean isExist(String id) {
        database = entityActivitySQLHelper.getWritableDatabase();
        String selectQuery = "select * from "
                + EntityActivitySQLHelper.TABLE_ENTITY_ACTIVITY_LIST + " where "
                + EntityActivitySQLHelper.COLUMN_EA_TYPE_ID + " =?";
        // The id is bound as a parameter rather than joined into the SQL; String.valueOf turns a
        // null id into the text "null", which matches only rows that store that literal text.
        Cursor cursor = database.rawQuery(selectQuery, new String[]{String.valueOf(id)});

        // Only the row count is needed, so the cursor is closed before returning.
        boolean isExist = cursor.getCount() > 0;
        cursor.close();
        return isExist;
    }

    public Cursor getEntityActivityResultListCursor() {
        database = entityActivitySQLHelper.getReadableDatabase();

        // The date-time column is text, so this sorts by string order. That follows time order
        // only when values share a fixed-width format; for example, "9:00" sorts after "10:00".
        cursor = database.query(
                EntityActivitySQLHelper.TABLE_ENTITY_ACTIVITY_LIST, null, null,
                null, null, null, EntityActivitySQLHelper.COLUMN_EA_CREATED_DATE_TIME + " DESC");

        // An empty result returns null instead of an empty cursor, so callers must check for null
        // before reading; the empty cursor is closed here because no one else receives it.
        if (cursor.getCount() != 0) {
            return cursor;
        }
        cursor.close();
        return null;
    }

    /**
     * Drops the table and creates it again empty, so later saves and queries find it.
     */
    public void deleteTable(){
        database = entityActivitySQLHelper.getWritableDatabase();
        database.execSQL("DROP TABLE IF EXISTS "+EntityActivitySQLHelper.TABLE_ENTITY_ACTIVITY_LIST);
        entityActivitySQLHelper.onCreate(database);
    }
}

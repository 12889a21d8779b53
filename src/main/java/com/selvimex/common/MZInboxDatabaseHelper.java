/*
 * Stores search keywords with a favourite flag in a SQLite history table, and caches per-entity
 * attribute lists as JSON. Result attributes go through OfflineDataHelper, while facet and
 * criteria lists go into an entity attributes table as BLOBs, keyed by the entity name plus a
 * suffix. Every SQLite method gets its database from the shared MZSQLiteHelper and keeps it in a
 * field that destroy() closes. Position-based edits and deletes first read the sorted history and
 * act on the row at that position, so positions must come from the same ordering. The facet and
 * criteria getters expect their row to exist, so callers check with the matching isSaved method
 * first.
 */
package com.selvimex.common;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import androidx.appcompat.app.AppCompatActivity;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.selvimex.domain.SearchRequestAttribute;
import com.selvimex.domain.savedsearchdetail.ResultAttribute;
import com.selvimex.offlinedataapi.OfflineDataHelper;

import java.util.ArrayList;
import java.util.List;

public class MZInboxDatabaseHelper {

    private MZSQLiteHelper mzsqlitehelper;
    private SQLiteDatabase database;
    /**
     * Holds the cursor returned by getEntireHistory so that the next call and destroy() can close
     * it. A caller must therefore stop using a returned cursor once getEntireHistory runs again.
     */
    private Cursor cursor;
    /**
     * Activity handed to OfflineDataHelper for the result-attribute cache.
     */
    private AppCompatActivity context;


    public MZInboxDatabaseHelper(AppCompatActivity context) {
        mzsqlitehelper = new MZSQLiteHelper(context);
        this.context = context;
    }
    
    /**
     * The string is handed to MZSQLiteHelper, which uses it as the database file name rather than
     * as a table name.
     */
    public MZInboxDatabaseHelper(AppCompatActivity context,String TABLE_HISTORY){
        mzsqlitehelper = new MZSQLiteHelper(context,TABLE_HISTORY);
        this.context = context;
    }

    /**
     * Returns the new row id, or -1 when the insert fails. Because the keyword column is UNIQUE,
     * inserting a keyword that already exists fails this way; isExist can be checked first.
     */
    public long saveKeyWord(String str,int fav) {
        database = mzsqlitehelper.getWritableDatabase();
        ContentValues content = new ContentValues();

        content.put(MZSQLiteHelper.COLUMN_KEYWORD,str);
        content.put(MZSQLiteHelper.COLUMN_FAVOURITE,fav);

        long insertedId = database.insert(MZSQLiteHelper.TABLE_HISTORY,null,content);

        return insertedId;
    }

    /**
     * pos indexes the list from getEntireHistory (favourites first, then keywords A to Z), and the
     * _id read at that position selects the row to rename. Example: rows b(fav 1), a(0) and c(0)
     * sort as b, a, c, so pos 1 renames a. The table must have rows, since getEntireHistory
     * returns null when it is empty. Returns the number of updated rows.
     */
    public long editKeyword (int pos,String new_name) {
        database = mzsqlitehelper.getWritableDatabase();
        Cursor keyCursor = getEntireHistory();
        keyCursor.moveToPosition(pos);

        ContentValues cv = new ContentValues();
        cv.put(MZSQLiteHelper.COLUMN_KEYWORD,new_name);

        return database.update(MZSQLiteHelper.TABLE_HISTORY,cv,MZSQLiteHelper.COLUMN_ID + "='" + keyCursor.getString(keyCursor.getColumnIndex(MZSQLiteHelper.COLUMN_ID)) + "'",null);
    }

    /**
     * Returns null rather than an empty cursor when the table has no rows. The cursor is stored in
     * the field so destroy() can close it; a later call closes the previous one before replacing
     * it.
     */
    public Cursor getEntireHistory() {
        database = mzsqlitehelper.getReadableDatabase();
        if(cursor != null) {
            cursor.close();
        }
        // Sorts by favourite value descending, then by keyword ascending; this is the order whose
        // positions editKeyword and deleteKeyword(int) rely on.
        cursor = database.query(MZSQLiteHelper.TABLE_HISTORY, null, null, null, null, null, MZSQLiteHelper.COLUMN_FAVOURITE+" COLLATE NOCASE DESC , "+MZSQLiteHelper.COLUMN_KEYWORD+" ASC");
        if(cursor.getCount()!=0){
            return cursor;
        }
        return null;
    }

    /**
     * Uses the same position lookup as editKeyword and returns the number of rows deleted.
     */
    public int deleteKeyword (int pos) {
        database = mzsqlitehelper.getWritableDatabase();
        Cursor keyCursor = getEntireHistory();
        keyCursor.moveToPosition(pos);
        return database.delete(MZSQLiteHelper.TABLE_HISTORY,MZSQLiteHelper.COLUMN_ID+"='" + keyCursor.getString(keyCursor.getColumnIndex(MZSQLiteHelper.COLUMN_ID)) + "'",null);
    }
    
    /**
     * Deletes by exact keyword match using a bound argument. Since keywords are UNIQUE, this
     * removes zero or one row, and that count is returned.
     */
    public int deleteKeyword(String val){
        database = mzsqlitehelper.getWritableDatabase();
        return database.delete(MZSQLiteHelper.TABLE_HISTORY,MZSQLiteHelper.COLUMN_KEYWORD+"=?",new String[]{String.valueOf(val)});
    }

    public int deleteEntireHistory() {
        database = mzsqlitehelper.getWritableDatabase();
        return database.delete(MZSQLiteHelper.TABLE_HISTORY,null,null);
    }

    /**
     * Scans the sorted history until it reaches the keyword, then updates the rows holding the
     * keyword read from that row to the given favourite value. The keyword must be present and the
     * table must be non-empty.
     */
    public long setFavourite (String keyword, int val) {
        database = mzsqlitehelper.getWritableDatabase();
        Cursor cursor = getEntireHistory();
        cursor.moveToFirst();
        while (!cursor.isAfterLast() && !cursor.getString(cursor.getColumnIndex(MZSQLiteHelper.COLUMN_KEYWORD)).equals(keyword)) {
            cursor.moveToNext();
        }
        ContentValues cv = new ContentValues();
        cv.put(MZSQLiteHelper.COLUMN_FAVOURITE,val);
        return database.update(MZSQLiteHelper.TABLE_HISTORY,cv,MZSQLiteHelper.COLUMN_KEYWORD+"=?",new String[]{String.valueOf(cursor.getString(cursor.getColumnIndex(MZSQLiteHelper.COLUMN_KEYWORD)))});
    }

    /**
     * Queries by exact keyword using a bound argument and reports whether any row matched.
     */
    public boolean isExist (String keyword) {
        database = mzsqlitehelper.getWritableDatabase();
        final String SQL_QUERY = "select * from "+MZSQLiteHelper.TABLE_HISTORY+" where "+MZSQLiteHelper.COLUMN_KEYWORD+"=?";
        Cursor cursor = database.rawQuery(SQL_QUERY,new String[]{String.valueOf(keyword)});
        boolean exists = (cursor.getCount() > 0);
        cursor.close();
        return exists;
    }

    /**
     * Returns the favourite column of the first row matching the keyword; the keyword must already
     * exist in the table.
     */
    public int isFavourite(String keyword) {
        database = mzsqlitehelper.getWritableDatabase();
        final String SQL_QUERY = "select * from "+MZSQLiteHelper.TABLE_HISTORY+" where "+MZSQLiteHelper.COLUMN_KEYWORD+"=?";
        Cursor cursor = database.rawQuery(SQL_QUERY,new String[]{String.valueOf(keyword)});
        cursor.moveToFirst();
        int fav = cursor.getInt(cursor.getColumnIndex(MZSQLiteHelper.COLUMN_FAVOURITE));
        cursor.close();
        return fav;
    }



    /**
     * Closes the held history cursor, then the database from the most recent call; call it only
     * after the last use of this helper.
     */
    public void destroy() {
        if(cursor != null) {
            cursor.close();
        }
        database.close();
    }

    /**
     * Serialises the array to JSON and hands it to OfflineDataHelper under the entity name. It
     * returns 1 in every case, whatever the save does.
     */
    public long saveEntityDefAttributes(String entityName, ResultAttribute[] resultAttributes){
        OfflineDataHelper helper = new OfflineDataHelper();

        Gson gson = new Gson();

        //save
        helper.saveOrUpdateEntityToDB(context,entityName,gson.toJson(resultAttributes));

        return 1;
    }

    /**
     * Reads the JSON saved by saveEntityDefAttributes for this entity and parses it back into an
     * array with Gson.
     */
    public ResultAttribute[] getResultDefAttributes(String entityName){
        OfflineDataHelper helper = new OfflineDataHelper();

        Gson gson = new Gson();

        String result = helper.getEntityFromDB(context,entityName);
        java.lang.reflect.Type resultType = new TypeToken<ResultAttribute[]>(){}.getType();
        ResultAttribute[] ar = gson.fromJson(result,resultType);

        return ar;
    }

    /**
     * True only when a saved array parses to at least one element; a missing entry or an empty
     * array gives false.
     */
    public boolean isEntityDefAttributesSaved(String entityName){

        ResultAttribute[] ar = getResultDefAttributes(entityName);

        boolean isSaved = false;
        if(ar!=null){
            if(ar.length>0){
                isSaved = true;
            }
        }
        return isSaved;
    }
    
    /**
     * Stores the list as JSON bytes under the key entityName plus _FACET_ATTRS. Since entity_name
     * is the primary key, a second save for the same entity fails and returns -1 instead of
     * replacing the row.
     */
    public long saveFacetAttrs(String entityName,List<String> facets) {
        database = mzsqlitehelper.getWritableDatabase();
        ContentValues content = new ContentValues();

        Gson gson = new Gson();

        //save
        content.put(MZSQLiteHelper.COLUMN_ENTITY_NAME, entityName+"_FACET_ATTRS");
        content.put(MZSQLiteHelper.COLUMN_ATTRIBUTES, gson.toJson(facets).getBytes());

        long insertedId = database.insert(MZSQLiteHelper.TABLE_ENTITY_DEF_ATTRIBUTES, null, content);

        return insertedId;
    }
    
    /**
     * Uses the same storage as saveFacetAttrs, keyed by entityName plus _CRITERIA_ATTRIBUTES, and
     * returns the same -1 when that key already exists.
     */
    public long saveCriteriaAttributes(String entityName,List<SearchRequestAttribute> att){
        if(att!=null){
            if(att.size()<0){
                att = new ArrayList<SearchRequestAttribute>();
            }
        }
        database = mzsqlitehelper.getWritableDatabase();
        ContentValues content = new ContentValues();

        Gson gson = new Gson();

        //save
        content.put(MZSQLiteHelper.COLUMN_ENTITY_NAME, entityName+"_CRITERIA_ATTRIBUTES");
        content.put(MZSQLiteHelper.COLUMN_ATTRIBUTES, gson.toJson(att).getBytes());

        long insertedId = database.insert(MZSQLiteHelper.TABLE_ENTITY_DEF_ATTRIBUTES, null, content);

        return insertedId;
    }
    
    /**
     * Checks for the row that saveFacetAttrs writes, using the same key suffix.
     */
    public boolean isFacetAttrSaved(String entityName){
        database = mzsqlitehelper.getWritableDatabase();
        final String SQL_QUERY = "select * from "+MZSQLiteHelper.TABLE_ENTITY_DEF_ATTRIBUTES+" where "+MZSQLiteHelper.COLUMN_ENTITY_NAME+"=?";
        Cursor cursor = database.rawQuery(SQL_QUERY,new String[]{entityName+"_FACET_ATTRS"});
        boolean exists = (cursor.getCount() > 0);
        cursor.close();
        return exists;
    }
    
    public boolean isCriteriaAttributesSaved(String entityName){
        database = mzsqlitehelper.getWritableDatabase();
        final String SQL_QUERY = "select * from "+MZSQLiteHelper.TABLE_ENTITY_DEF_ATTRIBUTES+" where "+MZSQLiteHelper.COLUMN_ENTITY_NAME+"=?";
        Cursor cursor = database.rawQuery(SQL_QUERY,new String[]{entityName+"_CRITERIA_ATTRIBUTES"});
        boolean exists = (cursor.getCount() > 0);
        cursor.close();
        return exists;
    }
    
    /**
     * Reads the first matching BLOB and decodes it with the platform default charset, which
     * matches the getBytes() used when saving, then parses the JSON as a list of strings. The row
     * must exist, so check isFacetAttrSaved first.
     */
    public List<String> getFacetAttributes(String entityName){
        database = mzsqlitehelper.getWritableDatabase();

        final String SQL_QUERY = "select * from "+MZSQLiteHelper.TABLE_ENTITY_DEF_ATTRIBUTES+" where "+MZSQLiteHelper.COLUMN_ENTITY_NAME+"=?";
        Cursor cursor = database.rawQuery(SQL_QUERY,new String[]{entityName+"_FACET_ATTRS"});
        cursor.moveToFirst();
        byte[] data = cursor.getBlob(cursor.getColumnIndex(
                MZSQLiteHelper.COLUMN_ATTRIBUTES));

        String json = new String(data);

        List<String> attributes = null;

        Gson gson = new Gson();
        java.lang.reflect.Type listType = new TypeToken<List<String>>() {
        }.getType();

        attributes = gson.fromJson(json, listType);

        cursor.close();

        return attributes;
    }
    
    /**
     * Counterpart of getFacetAttributes for the criteria key; Gson rebuilds SearchRequestAttribute
     * objects from the saved JSON.
     */
    public List<SearchRequestAttribute> getCriteriaAttributes(String entityName){
        database = mzsqlitehelper.getWritableDatabase();

        final String SQL_QUERY = "select * from "+MZSQLiteHelper.TABLE_ENTITY_DEF_ATTRIBUTES+" where "+MZSQLiteHelper.COLUMN_ENTITY_NAME+"=?";
        Cursor cursor = database.rawQuery(SQL_QUERY,new String[]{entityName+"_CRITERIA_ATTRIBUTES"});
        cursor.moveToFirst();
        byte[] data = cursor.getBlob(cursor.getColumnIndex(
                MZSQLiteHelper.COLUMN_ATTRIBUTES));

        String json = new String(data);

        List<SearchRequestAttribute> attributes = null;

        Gson gson = new Gson();
        java.lang.reflect.Type listType = new TypeToken<List<SearchRequestAttribute>>() {
        }.getType();

        attributes = gson.fromJson(json, listType);

        cursor.close();

        return attributes;
    }

}

/*
 * Stores search history and cached entity attribute definitions in the local SQLite database
 * opened through KCSQLiteHelper. History rows hold a keyword and a favourite flag.
 * getEntireHistory returns them favourites first, then by keyword, and the position-based edit and
 * delete methods turn a list position into a primary key through that same order. Attribute
 * definitions and facet attribute lists share one table keyed by entity name and are stored as
 * Gson JSON bytes; facet rows are kept apart by a "_FACET_ATTRS" suffix. Each method reopens the
 * database into the shared field, and destroy() closes it along with the last history cursor.
 */
package com.selvimex.knowledgecenter.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.selvimex.domain.savedsearchdetail.ResultAttribute;

import java.util.List;

public class KCDataBaseHelper {
    private KCSQLiteHelper dbHelper;
    private SQLiteDatabase database;
    private Cursor cursor;

    public KCDataBaseHelper(Context context)
    {
        dbHelper = new KCSQLiteHelper(context);

    }

    /**
     * Inserts a new history row. The schema makes keyword UNIQUE, so a duplicate keyword makes the
     * insert fail and SQLiteDatabase.insert returns -1 instead of a row id; isExist can be checked
     * first.
     */
    public long saveKeyWord(String keyword,int favourite){
        database = dbHelper.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(KCSQLiteHelper.COLUMN_KEYWORD, keyword);
        values.put(KCSQLiteHelper.COLUMN_FAVOURITE, favourite);

        return database.insert(KCSQLiteHelper.TABLE_HISTORY, null,
                values);
    }

    /**
     * The id parameter is a position in the sorted history, not the row's _id. Example: rows
     * (apple,0), (zoo,1), (Bob,0) sort as zoo, Bob, apple, because favourite sorts descending and
     * keyword uses binary order, where uppercase comes before lowercase; so id 1 edits Bob.
     * Returns the number of rows updated.
     */
    public long editKeyword(int id, String keyword){
        database = dbHelper.getWritableDatabase();
        String strFilter = "";

        Cursor cur = getEntireHistory();
        cur.moveToPosition(id);
        String pkId=cur.getString(cur.getColumnIndex(KCSQLiteHelper.COLUMN_ID));
        cur.close();

        strFilter = KCSQLiteHelper.COLUMN_ID + "='" + pkId+"'";
        ContentValues args = new ContentValues();
        args.put(KCSQLiteHelper.COLUMN_KEYWORD, keyword);
        return database.update(KCSQLiteHelper.TABLE_HISTORY, args,
                strFilter, null);
    }


    /**
     * Returns all history rows ordered by favourite descending, then keyword ascending, or null
     * when the table is empty, so callers must check for null before moving the cursor.
     */
    public Cursor getEntireHistory(){
        database = dbHelper.getReadableDatabase();
        // The cursor is stored in the field and replaced on each call; the caller owns it. The
        // internal callers below close theirs, and the most recent one is closed by destroy().
        cursor = database.query(KCSQLiteHelper.TABLE_HISTORY, null, null, null, null, null,
                KCSQLiteHelper.COLUMN_FAVOURITE+" COLLATE NOCASE DESC"+", "+KCSQLiteHelper.COLUMN_KEYWORD+" ASC");

        if(cursor.getCount()==0)
        {
            return  null;
        }
        return cursor;

    }

    /**
     * As in editKeyword, id is a position in the sorted history and is turned into the _id before
     * deleting; returns the number of rows removed.
     */
    public int deleteKeyword(int id){
        database = dbHelper.getWritableDatabase();
        String strFilter = "";

        Cursor cur = getEntireHistory();
        cur.moveToPosition(id);
        String pkId=cur.getString(cur.getColumnIndex(KCSQLiteHelper.COLUMN_ID));
        cur.close();

        strFilter = KCSQLiteHelper.COLUMN_ID + "='" + pkId+"'";
        return database.delete(KCSQLiteHelper.TABLE_HISTORY, strFilter, null);
    }

    /**
     * Deletes by exact keyword match with the keyword bound as an argument; since keyword is
     * unique, at most one row is removed.
     */
    public int deleteKeyword(String keyword){
        database = dbHelper.getWritableDatabase();

        String strFilter = KCSQLiteHelper.COLUMN_KEYWORD + "=?";
        return database.delete(KCSQLiteHelper.TABLE_HISTORY, strFilter, new String[]{String.valueOf(keyword)});
    }

    /**
     * Removes every history row and returns how many were deleted; the attribute table is left as
     * it is.
     */
    public int deleteEntireHistory(){
        database = dbHelper.getWritableDatabase();

        int response= database.delete(KCSQLiteHelper.TABLE_HISTORY, null, null);

        return response;
    }

    /**
     * Walks the sorted history to find the keyword before updating by keyword. If no row matches,
     * nothing is updated and 0 is returned.
     */
    public long setFavourite(String keyword, int favourite){
        database = dbHelper.getWritableDatabase();
        String strFilter = "";
        Cursor cur = getEntireHistory();
        if (cur == null)
            return 0;
        cur.moveToFirst();
        // Linear scan using case-sensitive String.equals; it stops at the first match and leaves
        // the cursor on that row.
        while(!cur.isAfterLast()){
            if(cur.getString(cur.getColumnIndex(KCSQLiteHelper.COLUMN_KEYWORD)).equals(keyword)){
                break;
            }
            else
            {
                cur.moveToNext();
            }
        }

        if (cur.isAfterLast()) {
            cur.close();
            return 0;
        }
        // The keyword read back from the matched row has the same text as the argument, and the
        // UNIQUE constraint means the update touches at most one row.
        strFilter = KCSQLiteHelper.COLUMN_KEYWORD + "=?";
        String[] filterArgs = new String[]{cur.getString(cur.getColumnIndex(KCSQLiteHelper.COLUMN_KEYWORD))};
        cur.close();
        ContentValues args = new ContentValues();

        args.put(KCSQLiteHelper.COLUMN_FAVOURITE, favourite);
        return database.update(KCSQLiteHelper.TABLE_HISTORY, args,
                strFilter, filterArgs);
    }

    /**
     * True when a history row has exactly this keyword; the cursor is only counted and then
     * closed.
     */
    public boolean isExist(String keyword){
        String query = "select * from " + KCSQLiteHelper.TABLE_HISTORY + " where "+KCSQLiteHelper.COLUMN_KEYWORD+"=?";
        database = dbHelper.getWritableDatabase();
        Cursor cur = database.rawQuery(query, new String[]{String.valueOf(keyword)});
        boolean isExist=cur.getCount()>0 ? true : false;
        cur.close();
        return isExist;
    }

    /**
     * Reads the favourite value of the first row that matches the keyword, so a row for that
     * keyword is expected to exist; isExist can confirm this first.
     */
    public int isFavourite(String keyword){
        String query = "select * from " + KCSQLiteHelper.TABLE_HISTORY + " where "+KCSQLiteHelper.COLUMN_KEYWORD+"=?";
        database = dbHelper.getWritableDatabase();
        Cursor cur = database.rawQuery(query, new String[]{String.valueOf(keyword)});
        cur.moveToFirst();
        int favourite=cur.getInt(cur.getColumnIndex(KCSQLiteHelper.COLUMN_FAVOURITE));
        cur.close();
        return favourite;
    }

    /**
     * Closes the last cursor from getEntireHistory and then the database; the database field is
     * set only once some method has opened it.
     */
    public void destroy() {
        if (cursor != null)
            cursor.close();
        database.close();

    }

    /**
     * Serialises the attribute array to a JSON array with Gson and stores it as bytes in the
     * platform default charset, which getResultDefAttributes decodes the same way. entity_name is
     * the primary key, so a second save for the same name fails with -1 and does not replace the
     * row.
     */
    public long saveEntityDefAttributes(String entityName, ResultAttribute[] attributes) {
        database = dbHelper.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(KCSQLiteHelper.COLUMN_ENTITY_NAME, entityName);
        values.put(KCSQLiteHelper.COLUMN_ATTRIBUTES, new Gson().toJson(attributes).getBytes());

        return database.insert(KCSQLiteHelper.TABLE_ENTITY_DEF_ATTRIBUTES, null, values);
    }

    /**
     * Reads the first row for entityName, decodes the blob back to JSON and has Gson rebuild the
     * array through a TypeToken. A saved row is expected, and the fragment checks
     * isEntityDefAttributesSaved before calling this.
     */
    public ResultAttribute[] getResultDefAttributes(String entityName) {
        database = dbHelper.getWritableDatabase();
        String query = "select * from " + KCSQLiteHelper.TABLE_ENTITY_DEF_ATTRIBUTES + " where " + KCSQLiteHelper.COLUMN_ENTITY_NAME + "=?";
        Cursor cur = database.rawQuery(query, new String[]{String.valueOf(entityName)});
        cur.moveToFirst();
        byte[] resultDefAttrArray = cur.getBlob(cur.getColumnIndex(KCSQLiteHelper.COLUMN_ATTRIBUTES));
        String attrs = new String(resultDefAttrArray);

        ResultAttribute[] resultDefAttributes = new Gson().fromJson(attrs, new TypeToken<ResultAttribute[]>(){

        }.getType());
        cur.close();


        return resultDefAttributes;
    }


    public boolean isEntityDefAttributesSaved(String entityName) {
        String query = "select * from " + KCSQLiteHelper.TABLE_ENTITY_DEF_ATTRIBUTES + " where " + KCSQLiteHelper.COLUMN_ENTITY_NAME + "=?";
        database = dbHelper.getWritableDatabase();
        Cursor cur = database.rawQuery(query, new String[]{String.valueOf(entityName)});
        boolean isExist = cur.getCount() > 0 ? true : false;
        cur.close();
        return isExist;
    }

    /**
     * Looks for the facet row, whose key is entityName plus "_FACET_ATTRS"; for entity "Doc" the
     * key is "Doc_FACET_ATTRS", so it never matches the plain definition row of the same entity.
     */
    public boolean isFacetAttrSaved(String entityName) {
        String query = "select * from " + KCSQLiteHelper.TABLE_ENTITY_DEF_ATTRIBUTES + " where " + KCSQLiteHelper.COLUMN_ENTITY_NAME + "=?";
        database = dbHelper.getWritableDatabase();
        Cursor cur = database.rawQuery(query, new String[]{entityName + "_FACET_ATTRS"});
        boolean isExist = cur.getCount() > 0 ? true : false;
        cur.close();
        return isExist;
    }

    /**
     * Stores the facet attribute names as a JSON string array under the suffixed key, in the same
     * table as the definition row; a duplicate key fails just as in saveEntityDefAttributes.
     */
    public long saveFacetAttrs(String entityName, List<String> attrs) {
        database = dbHelper.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(KCSQLiteHelper.COLUMN_ENTITY_NAME, entityName+"_FACET_ATTRS");
        values.put(KCSQLiteHelper.COLUMN_ATTRIBUTES, new Gson().toJson(attrs).getBytes());

        return database.insert(KCSQLiteHelper.TABLE_ENTITY_DEF_ATTRIBUTES, null, values);
    }

    /**
     * Mirror of saveFacetAttrs: reads the suffixed row, decodes the bytes and has Gson build a
     * List<String>. The row is expected to exist, which isFacetAttrSaved can confirm.
     */
    public List<String> getFacetAttributes(String entityName) {
        database = dbHelper.getWritableDatabase();
        String query = "select * from " + KCSQLiteHelper.TABLE_ENTITY_DEF_ATTRIBUTES + " where " + KCSQLiteHelper.COLUMN_ENTITY_NAME + "=?";
        Cursor cur = database.rawQuery(query, new String[]{entityName + "_FACET_ATTRS"});
        cur.moveToFirst();
        byte[] resultDefAttrArray = cur.getBlob(cur.getColumnIndex(KCSQLiteHelper.COLUMN_ATTRIBUTES));
        String attrs = new String(resultDefAttrArray);

        List<String> facetAttribute = new Gson().fromJson(attrs, new TypeToken<List<String>>() {
        }.getType());
        cur.close();

        return facetAttribute;
    }
}

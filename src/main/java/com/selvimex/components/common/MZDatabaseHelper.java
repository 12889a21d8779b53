/*
 * Keeps a keyword search history with a favourite value per keyword, and stores attribute lists
 * for named entities. Each database method opens the lookup helper's database into the shared
 * database field, and getEntireHistory also keeps its cursor in the shared cursor field; destroy
 * closes whichever of the two was set last. The position-based edit and delete re-run
 * getEntireHistory and act on the row at that index, so a position must come from that same
 * ordering. Result attribute definitions go to OfflineDataHelper as JSON, while facet attribute
 * lists go into the entity attribute table.
 */
package com.selvimex.components.common;

import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import androidx.appcompat.app.AppCompatActivity;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.selvimex.androidutils.lookupsearch.LookupSQLiteHelper;
import com.selvimex.domain.savedsearchdetail.ResultAttribute;
import com.selvimex.offlinedataapi.OfflineDataHelper;

import java.lang.reflect.Type;
import java.util.List;

public class MZDatabaseHelper {
	private  AppCompatActivity context;
	private  Cursor cursor;
	private  SQLiteDatabase database;
	private  LookupSQLiteHelper lookupdbHelper;
	public MZDatabaseHelper(AppCompatActivity context) {
		lookupdbHelper = new LookupSQLiteHelper(context);
		this.context=context;
	}
	public MZDatabaseHelper(AppCompatActivity context,String dbName) {
		lookupdbHelper = new LookupSQLiteHelper(context,dbName);
		this.context=context;
	}
	
	/**
	 * Returns the row id from SQLiteDatabase.insert, which is -1 when the insert fails.
	 */
	public long saveKeyWord(String keyword, int favourite) {
		database = lookupdbHelper.getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put(MZSQLiteHelper.COLUMN_KEYWORD, keyword);
		values.put(MZSQLiteHelper.COLUMN_FAVOURITE, favourite);
		return database.insert(MZSQLiteHelper.TABLE_HISTORY, null,
				values);
	}

	@SuppressLint("NewApi")
	public long editKeyword(int position, String keyword) {
		database = lookupdbHelper.getWritableDatabase();
		Cursor c = getEntireHistory();
		if (c == null)
			return 0;
		c.moveToPosition(position);
		
		ContentValues values = new ContentValues();
		values.put(MZSQLiteHelper.COLUMN_KEYWORD, keyword);
		long update = database.update(MZSQLiteHelper.TABLE_HISTORY, values,
				MZSQLiteHelper.COLUMN_ID + "='" + c.getString(c.getColumnIndex(MZSQLiteHelper.COLUMN_ID)) + "'",
				null);
		return update;
	}

	/**
	 * Get the search history, favourites first, then by keyword
	 * 
	 * @return cursor over the history, or null if it is empty
	 */

	public Cursor getEntireHistory() {
		database = lookupdbHelper.getReadableDatabase();
		cursor = database.query(MZSQLiteHelper.TABLE_HISTORY, null,
				null, null, null, null, MZSQLiteHelper.COLUMN_FAVOURITE
						+ " COLLATE NOCASE DESC, " + MZSQLiteHelper.COLUMN_KEYWORD + " ASC");
		// Kept in the cursor field rather than closed so destroy can close it; an empty result
		// gives null, which editKeyword, deleteKeyword and setFavourite check before moving the
		// cursor.
		if (cursor.getCount() != 0) {
			return cursor;
		}
		return null;
	}

	/**
	 * 
	 * 
	 * @param position
	 *            position in the history of the keyword to be deleted
	 * @return number of rows affected
	 */
	@SuppressLint("NewApi")
	public int deleteKeyword(int position) {
		// Same index-to-_id lookup as editKeyword; returns rows deleted, or 0 when the history is
		// empty.
		database = lookupdbHelper.getWritableDatabase();
		Cursor c = getEntireHistory();
		if (c == null)
			return 0;
		c.moveToPosition(position);
		return database.delete(MZSQLiteHelper.TABLE_HISTORY, MZSQLiteHelper.COLUMN_ID 
				+ "='" + c.getString(c.getColumnIndex(MZSQLiteHelper.COLUMN_ID)) + "'",
				null);

	}
	public int deleteKeyword(String keyword) {
		database = lookupdbHelper.getWritableDatabase();
		return database.delete(MZSQLiteHelper.TABLE_HISTORY, MZSQLiteHelper.COLUMN_KEYWORD + "=?",
				new String[] { String.valueOf(keyword) });
	}

	/**
	 * Deletes entire search history
	 * 
	 * @return number of rows affected
	 */
	public int deleteEntireHistory() {
		database = lookupdbHelper.getWritableDatabase();
		return database.delete(MZSQLiteHelper.TABLE_HISTORY, null, null);
	}
	/**
	 * @purpose :set the keyword as a favourite
	 * 
	 * @return :long value whether it is updated or not
	 */
	public long setFavourite(String keyword, int favourite) {
		// Walks the ordered history for a keyword equal to the argument, case included, and
		// returns 0 if none matches or the history is empty. The update matches by keyword, so it
		// sets the favourite value on every row with that keyword.
		database = lookupdbHelper.getWritableDatabase();
		Cursor c = getEntireHistory();
		if (c == null)
			return 0;
		c.moveToFirst();
		while (!c.isAfterLast()) {
			if (c.getString(c.getColumnIndex(MZSQLiteHelper.COLUMN_KEYWORD)).equals(keyword)) {
				break;
			}
			c.moveToNext();
		}
		if (c.isAfterLast())
			return 0;
		ContentValues values = new ContentValues();
		values.put(MZSQLiteHelper.COLUMN_FAVOURITE, favourite);
		long update = database.update(MZSQLiteHelper.TABLE_HISTORY, values,
				MZSQLiteHelper.COLUMN_KEYWORD + "=?",
				new String[] { String.valueOf(c.getString(c.getColumnIndex(MZSQLiteHelper.COLUMN_KEYWORD))) });
		return update;

	}

	/**
	 * @purpose : Searches THE TABLE FOR THE KEYWORD, RETURNS TRUE IF FOUND OTHERWISE FALSE
	 * 
	 * @return : boolean
	 */
	public boolean isExist(String keyword) {
		
		database = lookupdbHelper.getWritableDatabase();
		Cursor query = database.rawQuery("select * from " + MZSQLiteHelper.TABLE_HISTORY + " where " + MZSQLiteHelper.COLUMN_KEYWORD
				+ "=?", new String[] { String.valueOf(keyword) });
		boolean flag = false;
		if (query.getCount() > 0) {
			flag = true;

		}
		query.close();
		return flag;
	}

	/**
	 * @purpose : RETURNS THE FAVOURITE VALUE STORED FOR THE KEYWORD
	 * 
	 * @return : int
	 */
	public int isFavourite(String keyword) {
		
		database = lookupdbHelper.getWritableDatabase();
		Cursor query = database.rawQuery("select * from " + MZSQLiteHelper.TABLE_HISTORY + " where " + MZSQLiteHelper.COLUMN_KEYWORD
				+ "=?", new String[] { String.valueOf(keyword) });
		// Returns the first matching row's favourite value, and 0 when nothing matches, so 0 does
		// not tell a missing keyword from a stored 0.
		if (!query.moveToFirst()) {
			query.close();
			return 0;
		}
		int isFavourite = query.getInt(query.getColumnIndex(MZSQLiteHelper.COLUMN_FAVOURITE));
		query.close();
		return isFavourite;
	}
	
	public void destroy() {
		// Closes only the cursor from the latest getEntireHistory call and the database from the
		// latest method call.
		if (cursor != null)
			cursor.close();
		if (database != null)
			database.close();
	}
	
	/**
	 * Serializes the array with Gson and hands it to OfflineDataHelper under the entity name; the
	 * return value is 1 whatever the save does.
	 */
	public long saveEntityDefAttributes(String entityName, ResultAttribute[] attrList){
            OfflineDataHelper helper = new OfflineDataHelper();
            String resultAsJSON = new Gson().toJson(attrList);
            helper.saveOrUpdateEntityToDB(context, entityName, resultAsJSON);
        return 1;
	}
	
	public ResultAttribute[] getResultDefAttributes(String entityName){
		OfflineDataHelper helper = new OfflineDataHelper();
		String response = helper.getEntityFromDB(context, entityName);
		
		// The TypeToken gives Gson the array type to build; a null JSON string yields null, which
		// isEntityDefAttributesSaved treats as not saved.
		Type attrListType = new TypeToken<ResultAttribute[]>(){}.getType();
		ResultAttribute[] attrList = new Gson().fromJson(response, attrListType);
                
                return attrList;
	}
	
	public boolean isEntityDefAttributesSaved(String entityName){
	   boolean bFlag = false;
	   ResultAttribute[] attrList = getResultDefAttributes(entityName);
	   // An empty stored array also counts as not saved.
	   if(attrList != null && attrList.length > 0){
		   bFlag = true;
	   }
	   return bFlag;
	}
	
        public long saveFacetAttrs(String entityName, List<String> attrs){
            database = lookupdbHelper.getWritableDatabase();
            ContentValues values = new ContentValues();
            // The key is the entity name plus "_FACET_ATTRS", so "Claim" is stored as
            // "Claim_FACET_ATTRS"; isFacetAttrSaved and getFacetAttributes build the same key.
            values.put(MZSQLiteHelper.COLUMN_ENTITY_NAME, entityName + "_FACET_ATTRS");
            // The JSON is stored as bytes in the platform default charset, which
            // getFacetAttributes reverses with new String(blob).
            values.put(MZSQLiteHelper.COLUMN_ATTRIBUTES, new Gson().toJson(attrs).getBytes());
            return database.insert(MZSQLiteHelper.TABLE_ENTITY_DEF_ATTRIBUTES, null,
                values);
        }
        
        public boolean isFacetAttrSaved(String entityName){
		boolean bFlag = false;
		database = lookupdbHelper.getWritableDatabase();
		Cursor query = database.rawQuery("select * from "
				+ MZSQLiteHelper.TABLE_ENTITY_DEF_ATTRIBUTES + " where "
				+ MZSQLiteHelper.COLUMN_ENTITY_NAME + "=?", new String[] { entityName + "_FACET_ATTRS" });
		if (query.getCount() > 0) {
			bFlag = true;

		}
		query.close();
		return bFlag;
        }
        
        public List<String> getFacetAttributes(String entityName){
            database = lookupdbHelper.getWritableDatabase();
		Cursor query = database.rawQuery("select * from "
				+ MZSQLiteHelper.TABLE_ENTITY_DEF_ATTRIBUTES + " where "
				+ MZSQLiteHelper.COLUMN_ENTITY_NAME + "=?", new String[] { entityName + "_FACET_ATTRS" });
                // Requires a saved row for the key, since the result of moveToFirst is not
                // checked; isFacetAttrSaved tells whether one exists.
                query.moveToFirst();
                byte[] blob = query.getBlob(query.getColumnIndex(MZSQLiteHelper.COLUMN_ATTRIBUTES));
                String response = new String(blob);
                List<String> mList = (List<String>)new Gson().fromJson(response, new TypeToken<List<String>>(){}.getType());
		query.close();
                return mList;
        }
}

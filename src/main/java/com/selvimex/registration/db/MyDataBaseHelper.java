package com.selvimex.registration.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.selvimex.domain.SearchRequestAttribute;
import com.selvimex.domain.savedsearchdetail.ResultAttribute;

import java.util.List;

/**
 * This class is used to save search history to local database
 */
public class MyDataBaseHelper {
	/** Database fields **/
	private SQLiteDatabase database;
	private MySQLiteHelper dbHelper;
	private Cursor cursor;
	/** Constructor **/
	public MyDataBaseHelper(Context context) {
		dbHelper = new MySQLiteHelper(context);
	}
	/**
	 * To save keyword in database
	 */
	public long saveKeyWord(String keyword, int favourite) {
		/** Create or open local database **/
		database = dbHelper.getWritableDatabase();
		/**Create new key-value pair for insertion*/
		ContentValues values = new ContentValues();
		/**Keyword as key and text entered as value*/
		values.put(MySQLiteHelper.COLUMN_KEYWORD, keyword);
		/**Favourite as key and given flag as value*/
		values.put(MySQLiteHelper.COLUMN_FAVOURITE, favourite);
		/**Add row in serach history table and store the row id in rowId variable*/
		long rowId = database.insert(MySQLiteHelper.TABLE_HISTORY, null, values);
		/** Close the database **/
		database.close();
		/** Returns the row id where text added **/
		return rowId;
	}
	/**
	 * Edits the keyword at given index and updates the same to database
	 * @param index
	 * @param keyword
	 */
	public long editKeyword(int index, String keyword) {
		/** Open database in write mode **/
		database = dbHelper.getWritableDatabase();
		/**Get entire search history*/
		Cursor cursor = this.getEntireHistory();
		/**Move cursor to given index value*/
		cursor.moveToPosition(index);
		/** Create new key-value pair for update **/
		ContentValues values = new ContentValues();
		/**Only keyword will be updated*/
		values.put(MySQLiteHelper.COLUMN_KEYWORD, keyword);
		/** Find Id of the row at the given index from the cursor **/
		String id = cursor.getString(cursor.getColumnIndex(MySQLiteHelper.COLUMN_ID));
		cursor.close();
		/** Update the keyword for given Id **/
		long result = database.update(MySQLiteHelper.TABLE_HISTORY, values, MySQLiteHelper.COLUMN_ID + "=" + "'" + id + "'", null);
		/** Close the database **/
		database.close();
		/** Returns number of rows affected **/
		return result;
	}
	/**
	 * Returns cursor with all the rows of db, favourites first, then sorted by keyword
	 */
	public Cursor getEntireHistory() {
		/** Open database in read mode **/
		database = dbHelper.getReadableDatabase();
		/** Get all the rows, favourites first, then sorted by keyword **/
		cursor = database.query(MySQLiteHelper.TABLE_HISTORY, null, null, null, null, null, MySQLiteHelper.COLUMN_FAVOURITE + " COLLATE NOCASE DESC, " + MySQLiteHelper.COLUMN_KEYWORD + " ASC");
		/** Check whether cursor count is non-zero **/
		if (cursor.getCount() != 0) {
			/** Returns cursor with all the rows sorted by key **/
			return cursor;
		}
		/** Maintains null result for empty table **/
		cursor.close();
		return null;
	}
	/**
	 * Delets the keyword at given index from the database
	 * @param index
	 */
	public int deleteKeyword(int index) {
		/** Open database in writable mode**/
		database = dbHelper.getWritableDatabase();
		/**Get entire history and move the cursor to given index*/
		Cursor cursor = this.getEntireHistory();
		// The index counts rows in the favourites-first, keyword-ascending order of
		// getEntireHistory, so it must match the order the list was shown in; an empty table
		// yields a null cursor here.
		cursor.moveToPosition(index);
		/** Delete the row with the Id found at the given index**/
		String id = cursor.getString(cursor.getColumnIndex(MySQLiteHelper.COLUMN_ID));
		cursor.close();
		// The id is quoted into the where clause; SQLite compares the text against the integer key
		// by column affinity, so a single row matches.
		int result = database.delete(MySQLiteHelper.TABLE_HISTORY, MySQLiteHelper.COLUMN_ID + "=" + "'" + id + "'", null);
		/** Close the database **/
		database.close();
		/** Returns number of rows affected **/
		return result;
	}
	/**
	 * Remove the key and its value from the database
	 * @param key
	 */
	public int deleteKeyword(String key) {
		/**Open database in writable mode*/
		database = dbHelper.getWritableDatabase();
		/**Delete this key from the database*/
		int result = database.delete(MySQLiteHelper.TABLE_HISTORY, MySQLiteHelper.COLUMN_KEYWORD + "=?", new String[]{String.valueOf(key)});
		/**Close the database*/
		database.close();
		/**Return number of rows affected*/
		return result;
	}
	/**
	 * Deletes entire history 
	 */
	public int deleteEntireHistory() {
		/** Open database in writable mode **/
		database = dbHelper.getWritableDatabase();
		// A null where clause deletes every row and returns the count removed.
		int result = database.delete(MySQLiteHelper.TABLE_HISTORY, null, null);
		/** Close the database **/
		database.close();
		return result;
	}
	/**
	 * Sets the favorite flag against the given keyword
	 * @param keyword
	 * @param favouriteFlag
	 */
	public long setFavourite(String keyword, int favouriteFlag) {
		/**Open database in write mode*/
		database = dbHelper.getWritableDatabase();
		/**Get entire search history*/
		Cursor cursor = this.getEntireHistory();
		/**Move to first position in cursor*/
		cursor.moveToFirst();
		/** checks for the given key **/
		while (!cursor.isAfterLast()) {
			// Scans for the first row whose keyword equals the argument exactly; when none
			// matches, the cursor ends after the last row and the read below fails.
			if (!cursor.getString(cursor.getColumnIndex(MySQLiteHelper.COLUMN_KEYWORD)).equals(keyword)) {
				cursor.moveToNext();
				continue;
			}
			break;
		}
		/**Create key-value pair for update*/
		ContentValues values = new ContentValues();
		/**Only favourite will be updated */
		values.put(MySQLiteHelper.COLUMN_FAVOURITE, favouriteFlag);
		/**Update the DB and get number of rows affected*/
		long result = database.update(MySQLiteHelper.TABLE_HISTORY, values, MySQLiteHelper.COLUMN_KEYWORD + "=?", new String[]{String.valueOf(cursor.getString(cursor.getColumnIndex(MySQLiteHelper.COLUMN_KEYWORD)))});
		cursor.close();
		/** Close the database **/
		database.close();
		/**return number of rows affected*/
		return result;
	}
	/**
	 * Checks whether the give keyword is exists in the database or not
	 * @param keyword
	 */
	public boolean isExist(String keyword) {
		/**Open database in write mode*/
		database  = dbHelper.getWritableDatabase();
		/**Prepare cursor for given keyword*/
		Cursor cursor = database.rawQuery("select * from " + MySQLiteHelper.TABLE_HISTORY + " where " + MySQLiteHelper.COLUMN_KEYWORD + "=?", new String[]{String.valueOf(keyword)});
		/**Get boolean value based on the cursor result*/
		boolean result = cursor.getCount() > 0? true:false;
		/**Close the cursor*/
		cursor.close();
		/**Close the database*/
		database.close();
		/**Return the result boolean value*/
		return result;
	}
	/**
	 * Checks favourite flag for given keyword
	 * @param keyword
	 */
	public int isFavourite(String keyword) {
		/**Open db in write mode*/
		database  = dbHelper.getWritableDatabase();
		/**Prepare cursor object for given keyword*/
		Cursor cursor = database.rawQuery("select * from " + MySQLiteHelper.TABLE_HISTORY + " where " + MySQLiteHelper.COLUMN_KEYWORD + "=?", new String[]{String.valueOf(keyword)});
		/**Move to first object*/
		cursor.moveToFirst();
		/**Fetch favourite value*/
		int result = cursor.getInt(cursor.getColumnIndex(MySQLiteHelper.COLUMN_FAVOURITE));
		/**Close cursor*/
		cursor.close();
		/**Close database*/
		database.close();
		/**Return favourite flag*/
		return result;
	}
	/**
	 * Closes the cursor and database
	 */
	public void destroy() {
		// The cursor field holds only the result of the latest getEntireHistory call; cursors
		// opened in other methods are not tracked here.
		if(cursor!=null)
		cursor.close();
		if(database!=null)
		database.close();
	}
	/**
	 * Saves meta data of entity to local db
	 * @param entityName
	 * @param fields
	 * @param searchRequestAttrs
	 */
	public long saveEntityDefAttributes(String entityName, ResultAttribute[]fields, List<SearchRequestAttribute> searchRequestAttrs) {
		// Gson output is stored as the bytes of the platform default charset and read back with
		// new String, so both sides must keep the same charset.
		database = dbHelper.getWritableDatabase();
		/**Create new key-value pair for insertion*/
		ContentValues values = new ContentValues();
		/**Entity name and its serialized attributes*/
		values.put(MySQLiteHelper.COLUMN_ENTITY_NAME, entityName);
		values.put(MySQLiteHelper.COLUMN_ATTRIBUTES,new Gson().toJson(fields).getBytes());
		values.put(MySQLiteHelper.COLUMN_REQUEST_ATTRIBUTES,new Gson().toJson(searchRequestAttrs).getBytes());
		/**Add row in entity definition table and store the row id in rowId variable*/
		long rowId = database.insert(MySQLiteHelper.TABLE_ENTITY_DEF_ATTRIBUTES, null, values);
		/** Close the database **/
		database.close();
		/** Returns the row id where text added **/
		return rowId;
	}
	/**
	 * Saves fecets attributes for given entity name to local db
	 * @param entityName
	 * @param facetAttributes
	 */
	public long saveFacetAttrs(String entityName, List<String> facetAttributes) {
		// The facet row has the same table and key column as the entity definition row, told apart
		// only by the "_FACET_ATTRS" suffix.
		database = dbHelper.getWritableDatabase();
		/**Create new key-value pair for insertion*/
		ContentValues values = new ContentValues();
		/**Suffixed entity name and its serialized facet attributes*/
		values.put(MySQLiteHelper.COLUMN_ENTITY_NAME,entityName+"_FACET_ATTRS");
		values.put(MySQLiteHelper.COLUMN_ATTRIBUTES,new Gson().toJson(facetAttributes).getBytes());
		/**Add row in entity definition table and store the row id in rowId variable*/
		long rowId = database.insert(MySQLiteHelper.TABLE_ENTITY_DEF_ATTRIBUTES, null, values);
		// This method leaves the database open.
		return rowId;
	}
	/**
	 * Retrieves the facet attributes for given entity name from local db
	 * @param entityName
	 */
	public List<String>  getFacetAttributes(String entityName) {
		database = dbHelper.getWritableDatabase();
		// Expects exactly the suffixed key written by saveFacetAttrs; with no matching row the
		// blob read on the empty cursor fails.
		Cursor cursor = database.rawQuery("select * from " + MySQLiteHelper.TABLE_ENTITY_DEF_ATTRIBUTES + " where " + MySQLiteHelper.COLUMN_ENTITY_NAME + "=?", new String[]{entityName + "_FACET_ATTRS"});
		cursor.moveToFirst();
		byte[] facetAttributes = cursor.getBlob(cursor.getColumnIndex(MySQLiteHelper.COLUMN_ATTRIBUTES));
		String valueString = new String(facetAttributes);
		// The TypeToken keeps the List<String> element type so Gson does not fall back to generic
		// maps.
		List<String> fieldList = new Gson().fromJson(valueString, new TypeToken<List<String>>() {}.getType());
		cursor.close();
		return fieldList;
	}
	/**
	 * Retrieves fields of result definition for given entity name
	 * @param entityName
	 */
	public ResultAttribute[] getResultDefAttributes(String entityName) {
		database = dbHelper.getWritableDatabase();
		// Expects one row for the entity; moveToFirst on an empty cursor leaves the blob read
		// below with no row.
		Cursor cursor = database.rawQuery("select * from " + MySQLiteHelper.TABLE_ENTITY_DEF_ATTRIBUTES + " where " + MySQLiteHelper.COLUMN_ENTITY_NAME + "=?", new String[]{String.valueOf(entityName)});
		cursor.moveToFirst();
		byte[] fields = cursor.getBlob(cursor.getColumnIndex(MySQLiteHelper.COLUMN_ATTRIBUTES));
		String valueString = new String(fields);
		ResultAttribute[] fieldList = new Gson().fromJson(valueString, new TypeToken<ResultAttribute[]>() {}.getType());
		cursor.close();
		database.close();
		return fieldList;
	}
	/**
	 * Retrieves requests attributes for given entity name
	 * @param entityName
	 */
	public List<SearchRequestAttribute> getRequestAttributes(String entityName) {
		database = dbHelper.getWritableDatabase();
		Cursor cursor = database.rawQuery("select * from " + MySQLiteHelper.TABLE_ENTITY_DEF_ATTRIBUTES + " where " + MySQLiteHelper.COLUMN_ENTITY_NAME + "=?", new String[]{String.valueOf(entityName)});
		cursor.moveToFirst();
		byte[] searchRequestAttrs = cursor.getBlob(cursor.getColumnIndex(MySQLiteHelper.COLUMN_REQUEST_ATTRIBUTES));
		String valueString = new String(searchRequestAttrs);
		List<SearchRequestAttribute> fieldList = new Gson().fromJson(valueString, new TypeToken<List<SearchRequestAttribute>>() {}.getType());
		cursor.close();
		database.close();
		return fieldList;
	}
	/**
	 * Checks whether entity definition saved to local db or not
	 * @param entityName
	 */
	public boolean isEntityDefAttributesSaved(String entityName) {
		// When dbHelper is null, the database field left from an earlier call is used, and it may
		// already be closed.
		if(dbHelper!=null){
			database = dbHelper.getWritableDatabase();
		}
		Cursor cursor = database.rawQuery("select * from " + MySQLiteHelper.TABLE_ENTITY_DEF_ATTRIBUTES + " where " + MySQLiteHelper.COLUMN_ENTITY_NAME + "=?", new String[]{String.valueOf(entityName)});
		boolean isSaved = cursor.getCount() > 0? true:false;
		cursor.close();
		database.close();
		return  isSaved;
	}
}

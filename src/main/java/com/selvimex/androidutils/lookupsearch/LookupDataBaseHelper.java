/*
 * Stores search keywords with a favourite flag in the history table of LookupSQLiteHelper, and
 * saves per-entity result attributes as JSON through OfflineDataHelper. Every history query or
 * update method sets the shared database field again. getEntireHistory keeps its cursor in the
 * cursor field and closes the previous cursor on its next call, and destroy closes both. The
 * position-based editKeyword and deleteKeyword depend on getEntireHistory's order: favourite
 * descending, then keyword ascending.
 */
package com.selvimex.androidutils.lookupsearch;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import androidx.appcompat.app.AppCompatActivity;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.selvimex.domain.savedsearchdetail.ResultAttribute;
import com.selvimex.offlinedataapi.OfflineDataHelper;

public class LookupDataBaseHelper {
	private LookupSQLiteHelper lookupdbHelper;
	private SQLiteDatabase database;
	private Cursor cursor;
	private AppCompatActivity context;

	public LookupDataBaseHelper(AppCompatActivity context) {
		lookupdbHelper =  new LookupSQLiteHelper(context);
		this.context = context;
		
	}
	/**
	 * Opens the database file named by masterDB instead of the default file.
	 */
	public LookupDataBaseHelper(AppCompatActivity context, String masterDB) {
		lookupdbHelper =  new LookupSQLiteHelper(context, masterDB);
		this.context = context;
		
	}
	/**
	 * Returns the new row id, or -1 when SQLite's insert fails, for example when the keyword
	 * already exists, because the keyword column is UNIQUE.
	 */
	public long saveKeyWord(String keyword, int favourite){
		database = lookupdbHelper.getWritableDatabase();
		
		ContentValues contentValues = new ContentValues();
		contentValues.put(LookupSQLiteHelper.COLUMN_KEYWORD, keyword);
		contentValues.put(LookupSQLiteHelper.COLUMN_FAVOURITE, favourite);
		long deviceId = database.insert(LookupSQLiteHelper.TABLE_HISTORY, null,
				contentValues);
		
		return deviceId;
	}
	/**
	 * Finds the row at position whichKeyword in the sorted history and updates its keyword by _id;
	 * the history must be non-empty and the position in range. Returns the number of rows updated.
	 */
	public long editKeyword(int whichKeyword, String keyword){
		database = lookupdbHelper.getWritableDatabase();
		Cursor historyCursor;
		historyCursor = getEntireHistory();
		historyCursor.moveToPosition(whichKeyword);
		
		ContentValues values = new ContentValues();
    	values.put(LookupSQLiteHelper.COLUMN_KEYWORD, keyword);
    	
    	long ret = database.update(LookupSQLiteHelper.TABLE_HISTORY, values, LookupSQLiteHelper.COLUMN_ID + "='" + historyCursor.getString(historyCursor.getColumnIndex(LookupSQLiteHelper.COLUMN_ID)) +"'",null);
    	
	    return ret;
	}
	public Cursor getEntireHistory(){
		database = lookupdbHelper.getReadableDatabase();
		if(cursor != null) cursor.close();
		// Example: rows pear(1), apple(0) and fig(0) come back as pear, apple, fig, so position 1
		// is apple.
		cursor =
				database.query(LookupSQLiteHelper.TABLE_HISTORY, null, null, null, null, null, LookupSQLiteHelper.COLUMN_FAVOURITE+" COLLATE NOCASE DESC"+","+
						LookupSQLiteHelper.COLUMN_KEYWORD+" "+"ASC");
		// An empty table returns null, not an empty cursor; a returned cursor stays owned by this
		// helper and is closed by the next call or by destroy.
		if(cursor.getCount() != 0){
			return cursor;
		}
			
		else
			return null;
	}
	
	public int deleteKeyword(int whichKeyword){
		database = lookupdbHelper.getWritableDatabase();
		Cursor historyCursor;
		historyCursor = getEntireHistory();
		historyCursor.moveToPosition(whichKeyword);
		
		
		int ret = database.delete(LookupSQLiteHelper.TABLE_HISTORY, LookupSQLiteHelper.COLUMN_ID +"='"+ historyCursor.getString(historyCursor.getColumnIndex(LookupSQLiteHelper.COLUMN_ID))+"'", null);
   
	    return ret;
	}
	
	/**
	 * Deletes by exact keyword through a bound argument and returns the number of rows removed, or
	 * 0 when none match.
	 */
	public int deleteKeyword(String keyword){
		database = lookupdbHelper.getWritableDatabase();
		
	    return database.delete(LookupSQLiteHelper.TABLE_HISTORY, LookupSQLiteHelper.COLUMN_KEYWORD +"=?", new String[]{String.valueOf(keyword)});
	}
	
	public int deleteEntireHistory(){
		database = lookupdbHelper.getWritableDatabase();

		return database.delete(LookupSQLiteHelper.TABLE_HISTORY, null, null);
	}
	
	/**
	 * Walks the sorted history to the row whose keyword equals the argument, then updates
	 * favourite for that keyword; returns the rows updated, or 0 if any step throws.
	 */
	public long setFavourite(String keyword, int favourite){
		long ret = 0;
		try{
			database = lookupdbHelper.getWritableDatabase();
			Cursor historyCursor;
			historyCursor = getEntireHistory();
			historyCursor.moveToFirst();
			while(!historyCursor.isAfterLast() && !historyCursor.getString(historyCursor.getColumnIndex(LookupSQLiteHelper.COLUMN_KEYWORD)).equals(keyword))
				historyCursor.moveToNext();
			
			ContentValues values = new ContentValues();
	    	values.put(LookupSQLiteHelper.COLUMN_FAVOURITE, favourite);
	    	ret = database.update(LookupSQLiteHelper.TABLE_HISTORY, values, LookupSQLiteHelper.COLUMN_KEYWORD + "=?", new String[]{String.valueOf(historyCursor.getString(historyCursor.getColumnIndex(LookupSQLiteHelper.COLUMN_KEYWORD)))});
		}catch(Exception e){
			e.printStackTrace();
		}
		

	    return ret;
	}
	
	public boolean isExist(String keyword){
		boolean isExist = false;
		Cursor existCursor = null;
		
		try{
			database = lookupdbHelper.getWritableDatabase();
			String query = "select * from "  + LookupSQLiteHelper.TABLE_HISTORY +" where " + LookupSQLiteHelper.COLUMN_KEYWORD +"=?";
			// The cursor from rawQuery is not kept in the field; the finally block closes it and
			// leaves the cursor from getEntireHistory open.
			existCursor = database.rawQuery(query, new String[]{String.valueOf(keyword)});
			// Any matching row makes the result true; a thrown exception leaves it false.
			if(existCursor.getCount() >0){
				isExist = true;
			}
				
		}catch(Exception e){
			e.printStackTrace();
		}finally{
			if(existCursor!=null) existCursor.close();
		}
		return isExist;  
	}
	
	/**
	 * Expects the keyword to be stored, since the favourite value is read from the first matching
	 * row.
	 */
	public int isFavourite(String keyword){
		int isFavourite = 0;
		
		database = lookupdbHelper.getWritableDatabase();
		String query = "select * from "  + LookupSQLiteHelper.TABLE_HISTORY +" where " + LookupSQLiteHelper.COLUMN_KEYWORD +"=?";
		Cursor cursor= database.rawQuery(query, new String[]{String.valueOf(keyword)});
		cursor.moveToFirst();
		isFavourite = cursor.getInt(cursor.getColumnIndex(LookupSQLiteHelper.COLUMN_FAVOURITE))	;
		cursor.close();
		return isFavourite;
	}
	/**
	 * Call this when finished with the helper; it closes the cursor kept by getEntireHistory and
	 * the database.
	 */
	public void destroy(){
		if(cursor!= null) cursor.close();
		if(database != null) database.close();
	}

	/**
	 * save entityDef attributes
	 */
	public long saveEntityDefAttributes(String entityName, ResultAttribute[] attributes) {
		long deviceId = 0;

		OfflineDataHelper offlineDataHelper = new OfflineDataHelper();
		offlineDataHelper.saveOrUpdateEntityToDB(context, entityName, new Gson().toJson(attributes));
		// The method returns 1 once the attributes are handed to OfflineDataHelper as a JSON array
		// keyed by entityName.
		deviceId = 1;

		return deviceId;
	}

	/**
	 * get Entity Def Attributes from database
	 */
	public ResultAttribute[] getResultDefAttributes(String entityName) {
		OfflineDataHelper offlineDataHelper = new OfflineDataHelper();
		// Parses the stored JSON back into an array, reversing saveEntityDefAttributes.
		return new Gson().fromJson(offlineDataHelper.getEntityFromDB(context, entityName), new TypeToken<ResultAttribute[]>(){}.getType());
	}

	/**
	 * check whether Attributes are saved or not
	 */
	public boolean isEntityDefAttributesSaved(String entityName) {
		ResultAttribute[] attributeList = getResultDefAttributes(entityName);
		// True only when the stored attributes parse to a non-empty array.
		return attributeList != null && attributeList.length > 0;
	}
}

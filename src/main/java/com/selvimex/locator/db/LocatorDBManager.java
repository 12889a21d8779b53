/*
 * Keeps a short per-user history of locator searches in one SQLite table and reads it back. Each
 * row ties a user name to a category, a source latitude and longitude, a destination string and a
 * locator type, plus a saved time. The user name is "guest" when nobody is logged in.
 * insertRecentLocaion either refreshes matching rows or adds a new one, getRecentLocations returns
 * the newest five for the current user, and deleteSelRow removes entries. All three resolve the
 * user through CommonUtilities with the activity passed to the constructor, and every public
 * method opens the database itself and closes it before returning.
 */
package com.selvimex.locator.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import androidx.appcompat.app.AppCompatActivity;

import com.selvimex.CommonUtilities;
import com.selvimex.Constants;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class LocatorDBManager extends SQLiteOpenHelper implements Constants
{
    private static final String DATABASE_NAME = "mize_locator.db";
    /**
     * Raising this number makes onUpgrade drop and rebuild the table, so every saved recent
     * location is lost.
     */
    private static final int DATABASE_VERSION = 2;

    public static final String COLUMN_USERID_VALUE = "userid";
    public static final String COLUMN_CATEGORY_VALUE = "categoryValue";
    public static final String COLUMN_SRC_LAT = "srcLattitude";
    public static final String COLUMN_SRC_LONG = "srcLongitude";
    public static final String COLUMN_DEST_LOC_JSON = "destLocation";
    public static final String COLUMN_SAVED_TIME = "updatedTime";
    public static final String COLUMN_TYPE_OF_LOCATOR = "typeOfLocator";

    public static final String TABLE_RECENT_LOCATIONS = "Locator_Recent_Locations";

    /**
     * Coordinates are stored and compared as text, so a source saved as "0" does not match one
     * saved as "0.0". The time column's default is never used, because insertRecentLocaion always
     * supplies a time.
     */
    private static final String CREATE_TABLE_RECENT_LOCATIONS = "create table " +
            TABLE_RECENT_LOCATIONS + "( " +
            COLUMN_USERID_VALUE + " text, " +
            COLUMN_CATEGORY_VALUE + " text, " +
            COLUMN_SRC_LAT + " text, " +
            COLUMN_SRC_LONG + "  text , " +
            COLUMN_DEST_LOC_JSON + " text  , " +
            COLUMN_TYPE_OF_LOCATOR + " text  , " +
            COLUMN_SAVED_TIME + " DATETIME DEFAULT CURRENT_TIMESTAMP);";

    /**
     * Covers the same columns that the duplicate lookup in insertRecentLocaion filters on.
     */
    private static final String CREATE_INDEX_RECENT_LOCATIONS_1 = "create index recent_locations_index_1 on "
            + TABLE_RECENT_LOCATIONS + "(userid, destLocation, " + COLUMN_SRC_LAT+", "+COLUMN_SRC_LONG+", "+COLUMN_TYPE_OF_LOCATOR+")";

    /**
     * Used only to check the login state and to read the stored user name.
     */
    private AppCompatActivity activity;

    public LocatorDBManager(AppCompatActivity activity)
    {
        super(activity, DATABASE_NAME, null, DATABASE_VERSION);
        this.activity = activity;
    }

    @Override
    public void onCreate(SQLiteDatabase db)
    {
        db.execSQL(CREATE_TABLE_RECENT_LOCATIONS);
        db.execSQL(CREATE_INDEX_RECENT_LOCATIONS_1);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
    {
        String query = "DROP TABLE IF EXISTS " + TABLE_RECENT_LOCATIONS;
        db.execSQL(query);
        onCreate(db);
    }

    public void insertRecentLocaion(RecentLocations recentLocations)
    {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        // Rows written while logged out are all filed under "guest", so every logged-out session
        // shares one history.
        String userid = "guest";

        if(CommonUtilities.getInstance().isLogeedin(activity)){
            userid = CommonUtilities.getInstance().getPreference(activity, "USER_NAME");
        }

        // Only whether a match exists is used, so the ordering has no effect here. sqlEscapeString
        // quotes each value, so quotes inside the destination JSON cannot break the statement.
        String checkQuery = "Select * from " + TABLE_RECENT_LOCATIONS + " where "
                + COLUMN_USERID_VALUE + "=" + DatabaseUtils.sqlEscapeString(userid)
                + " and " + COLUMN_DEST_LOC_JSON + " = "+DatabaseUtils.sqlEscapeString(recentLocations.getDestLocation())
                + " and " + COLUMN_SRC_LAT + " = "+DatabaseUtils.sqlEscapeString(recentLocations.getSrcLattitude())
                + " and " + COLUMN_SRC_LONG + " = "+DatabaseUtils.sqlEscapeString(recentLocations.getSrcLongitude())
                + " and " + COLUMN_TYPE_OF_LOCATOR + " = "+DatabaseUtils.sqlEscapeString(recentLocations.getTypeOfLocator())
                + " order by "+ COLUMN_SAVED_TIME + " desc";

        Cursor cursor = db.rawQuery(checkQuery, null);

        values.put(COLUMN_USERID_VALUE, userid);
        values.put(COLUMN_CATEGORY_VALUE, recentLocations.getCategoryValue());
        values.put(COLUMN_SRC_LAT, recentLocations.getSrcLattitude());
        values.put(COLUMN_SRC_LONG, recentLocations.getSrcLongitude());
        values.put(COLUMN_DEST_LOC_JSON, recentLocations.getDestLocation());
        values.put(COLUMN_TYPE_OF_LOCATOR, recentLocations.getTypeOfLocator());
        // Supplies local time in a fixed-width, zero-padded text form. Sorting that text in
        // descending order therefore puts the newest entry first.
        values.put(COLUMN_SAVED_TIME, getDateTime());

        // an existing entry only gets its data and time refreshed
        if(cursor.moveToFirst()){
            // This condition repeats the lookup's filter, so every duplicate row is refreshed, not
            // just one. The update overwrites the category and the time along with the unchanged
            // key values.
            String condition = COLUMN_USERID_VALUE + "=" + DatabaseUtils.sqlEscapeString(userid)
                    + " and " + COLUMN_DEST_LOC_JSON + " = "+DatabaseUtils.sqlEscapeString(recentLocations.getDestLocation())
                    + " and " + COLUMN_SRC_LAT + " = "+DatabaseUtils.sqlEscapeString(recentLocations.getSrcLattitude())
                    + " and " + COLUMN_SRC_LONG + " = "+DatabaseUtils.sqlEscapeString(recentLocations.getSrcLongitude())
                    + " and " + COLUMN_TYPE_OF_LOCATOR + " = "+DatabaseUtils.sqlEscapeString(recentLocations.getTypeOfLocator());
            db.update(TABLE_RECENT_LOCATIONS, values, condition, null);
        }else{
            db.insert(TABLE_RECENT_LOCATIONS, null, values);
        }
        cursor.close();
        db.close();
    }

    /**
     * Returns at most five rows for the current user, newest first, and an empty list when there
     * are none.
     */
    public List<RecentLocations> getRecentLocations()
    {
        List<RecentLocations> recentList = new ArrayList<RecentLocations>();
        String userid = "guest";
        if(CommonUtilities.getInstance().isLogeedin(activity)){
            userid = CommonUtilities.getInstance().getPreference(activity, "USER_NAME");
        }

        String query = "Select "+COLUMN_CATEGORY_VALUE+","+COLUMN_SRC_LAT+","+COLUMN_SRC_LONG+"," +
                COLUMN_DEST_LOC_JSON+","+COLUMN_TYPE_OF_LOCATOR+","+COLUMN_SAVED_TIME+" from " + TABLE_RECENT_LOCATIONS + " where "
                + COLUMN_USERID_VALUE + "=" + DatabaseUtils.sqlEscapeString(userid) + "order by "+COLUMN_SAVED_TIME+" desc limit 5";

        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(query, null);
        RecentLocations recentLocations;
        if (cursor.moveToFirst())
        {
            do
            {
                recentLocations = new RecentLocations();

                // The indexes follow the order of the select list, which does not include userid.
                recentLocations.setCategoryValue(cursor.getString(0));
                recentLocations.setSrcLattitude(cursor.getString(1));
                recentLocations.setSrcLongitude(cursor.getString(2));
                recentLocations.setDestLocation(cursor.getString(3));
                recentLocations.setTypeOfLocator(cursor.getString(4));
                recentLocations.setSavedTime(cursor.getString(5));

                recentList.add(recentLocations);
            } while (cursor.moveToNext());
        }
        cursor.close();
        db.close();

        return recentList;

    }

    /**
     * Counts every row in the table across all users, guest included, by loading all of them into
     * a cursor.
     */
    public int getContactsCount()
    {
        String countQuery = "SELECT  * FROM " + TABLE_RECENT_LOCATIONS;
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(countQuery, null);
        int count = cursor.getCount();
        cursor.close();
        db.close();
        return count;
    }

    private String getDateTime(){
        SimpleDateFormat dateFormat = new SimpleDateFormat(
                "yyyy-MM-dd HH:mm:ss", Locale.getDefault());
        Date date = new Date();
        return dateFormat.format(date);
    }

    /**
     * Matches on user, destination and source coordinates but not on locator type, so one call
     * removes the entry for every locator type that shares them. Returns the number of rows
     * removed, which is 0 for a null argument. The database is still opened and closed in that
     * case.
     */
    public int deleteSelRow(RecentLocations recentLocations)
    {
        SQLiteDatabase db = this.getWritableDatabase();

        int rowDelete = 0;
        if(recentLocations != null) {
            String userid = "guest";

            if(CommonUtilities.getInstance().isLogeedin(activity)){
                userid = CommonUtilities.getInstance().getPreference(activity, "USER_NAME");
            }

            String deleteCondition = COLUMN_USERID_VALUE + "=" + DatabaseUtils.sqlEscapeString(userid)
                    + " and " + COLUMN_DEST_LOC_JSON + " = " + DatabaseUtils.sqlEscapeString(recentLocations.getDestLocation())
                    + " and " + COLUMN_SRC_LAT + " = " + DatabaseUtils.sqlEscapeString(recentLocations.getSrcLattitude())
                    + " and " + COLUMN_SRC_LONG + " = " + DatabaseUtils.sqlEscapeString(recentLocations.getSrcLongitude());
            rowDelete = db.delete(TABLE_RECENT_LOCATIONS, deleteCondition, null);
        }
        db.close();
        return rowDelete;
    }

    private String replaceWildcardChars(String data)
    {
        return null;
    }

}

package com.selvimex.pushnotification;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.google.gson.Gson;
import com.selvimex.CommonUtilities;
import com.selvimex.Constants;
import com.selvimex.pushnotification.domain.Notification;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;


public class PushNotificationDBManager extends SQLiteOpenHelper implements PushNotificationConstants, Constants {

    /**
     * SQL Table Definition
     **/
    private static final String CREATE_TABLE_RECENT_LOCATIONS = CREATE_TABLE + TABLE_UN_READ_NOTIFICATIONS + "( " +
            NOTIFICATION_USERID + TEXT +
            NOTIFICATION_ENTITY_ID + TEXT +
            TEXT +
            NOTIFICATION_ENTITY_TYPE + TEXT +
            NOTIFICATION_JSON + TEXT +
            COLUMN_SAVED_TIME + DEFAULT_DATETIME +
            ");";

    /** Version Information**/
    private static final String DATABASE_NAME = PUSH_NOTIFICATION_DATABASE_NAME;
    private static final int DATABASE_VERSION = 1;

    private Context context;

    public PushNotificationDBManager(Context context){
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
        this.context = context;
    }

    @Override
    public void onCreate(SQLiteDatabase database) {
        database.execSQL(CREATE_TABLE_RECENT_LOCATIONS);
    }

    @Override
    public void onUpgrade(SQLiteDatabase database, int version_old,
                          int current_version) {
        database.execSQL(DROP_TABLE + TABLE_UN_READ_NOTIFICATIONS);
        onCreate(database);
    }

    /**
     * Insert OR Update Notification
     * @param contentValues
     */
    public void insertNotification(ContentValues contentValues){
        SQLiteDatabase db = this.getWritableDatabase();
        Notification restoredNotification = new Gson().fromJson(contentValues.getAsString(NOTIFICATION_JSON), Notification.class);
        Cursor mexists = db.rawQuery(SELECT_FROM + TABLE_UN_READ_NOTIFICATIONS + WHERE + NOTIFICATION_USERID + "="
                + DatabaseUtils.sqlEscapeString(CommonUtilities.getInstance().getPreference(context, "USER_NAME"))
                + AND + "entityId" + "="
                + DatabaseUtils.sqlEscapeString(restoredNotification.getAndroid().getExtra().getEntityId())
                + AND + NOTIFICATION_ENTITY_TYPE + "="
                + DatabaseUtils.sqlEscapeString(restoredNotification.getAndroid().getExtra().getEntityType())
                + ORDER_BY + COLUMN_SAVED_TIME + DESCENDING, null);
        if (mexists.moveToFirst()) {
            db.update(TABLE_UN_READ_NOTIFICATIONS, contentValues, NOTIFICATION_USERID + "="
                    + DatabaseUtils.sqlEscapeString(CommonUtilities.getInstance().getPreference(context, "USER_NAME"))
                    + AND + NOTIFICATION_ENTITY_ID + "="
                    + DatabaseUtils.sqlEscapeString(restoredNotification.getAndroid().getExtra().getEntityId())
                    + AND + NOTIFICATION_ENTITY_TYPE + "="
                    + DatabaseUtils.sqlEscapeString(restoredNotification.getAndroid().getExtra().getEntityType()), null);
        }
        else {
            db.insert(TABLE_UN_READ_NOTIFICATIONS, null, contentValues);
        }

        db.close(); // Closing database connection
    }

    private String  getDateTime(){
        SimpleDateFormat dateFormat = new SimpleDateFormat(DATE_FORMAT,
                Locale.getDefault());
        Date date = new Date();
        return dateFormat.format(date);
    }

    public void deleteNotificationRecord(String entityId) {
        SQLiteDatabase db = this.getWritableDatabase();
        db.delete(TABLE_UN_READ_NOTIFICATIONS, NOTIFICATION_USERID + "="
                + DatabaseUtils.sqlEscapeString(CommonUtilities.getInstance().getPreference(context, "USER_NAME"))
                + AND + NOTIFICATION_ENTITY_ID + "="
                + (entityId == null ? "null" : DatabaseUtils.sqlEscapeString(entityId)), null);
    }

    public void deleteAllNotifications() {
        SQLiteDatabase db = this.getWritableDatabase();
        db.delete(TABLE_UN_READ_NOTIFICATIONS, "_id="
                + DatabaseUtils.sqlEscapeString(CommonUtilities.getInstance().getPreference(context, "USER_NAME")), null);
    }

    public int getNotificationsCount() {
        int count = 0;
        String lQuery = SELECT_FROM + TABLE_UN_READ_NOTIFICATIONS + WHERE + NOTIFICATION_USERID + "="
                + DatabaseUtils.sqlEscapeString(CommonUtilities.getInstance().getPreference(context, "USER_NAME"));
        SQLiteDatabase lDB = this.getWritableDatabase();
        Cursor c = lDB.rawQuery(lQuery, null);
        count = c.getCount();
        c.close();
        return count;
    }

    public String queryToSelectUserRecords(Context context) {
        return SELECT_FROM + TABLE_UN_READ_NOTIFICATIONS + WHERE + "_id" + "="
                + DatabaseUtils.sqlEscapeString(CommonUtilities.getInstance().getPreference(context, "USER_NAME"))
                + ORDER_BY + COLUMN_SAVED_TIME;
    }
}

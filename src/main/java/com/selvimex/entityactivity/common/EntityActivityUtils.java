/*
 * Stores each sb name's activity hotspot options as JSON in a local SQLite table and reads them
 * back as name lists, a default name and exclusion lists. saveActivityHotSpotOptions keeps only
 * the attributes flagged as activities, serializes them with Gson through ActivityOptionsList, and
 * inserts or updates the row for the sb name. Every read goes through
 * getActivityOptionsFromLocalDB, which returns null unless CommonUtilities.isEnableShareInActivity
 * is true for the activity. The singleton reuses one helper field and one database field across
 * methods, and each method opens its own handle and closes it in finally. It also holds filter and
 * search-criteria strings in memory.
 */
package com.selvimex.entityactivity.common;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import androidx.appcompat.app.AppCompatActivity;

import com.google.gson.Gson;
import com.selvimex.CommonUtilities;
import com.selvimex.domain.search.SearchEntityAdditionalAttribute;
import com.selvimex.domain.search.SearchEntityAttribute;

import java.util.LinkedList;
import java.util.List;

/**
 * This is a util class that provides and prepare activity related params/values.
 */
public class EntityActivityUtils {

    /**
     * Created eagerly when the class loads. The private constructor makes getInstance the only way
     * to reach it.
     */
    private static EntityActivityUtils ourInstance = new EntityActivityUtils();
    private EntiyActivitySQLHelper entiyActivitySQLHelper;
    /**
     * Reassigned by each database method and closed in that method's finally block, so no handle
     * stays open between calls.
     */
    private SQLiteDatabase database = null;

    private String selctedFilters = null;
    private String searchCriteria = null;


    private EntityActivityUtils() {
    }

    public static EntityActivityUtils getInstance() {
        return ourInstance;
    }


    /**
     * Keeps an attribute only if its hotspot name is non-null and isActivity equals "Y" in any
     * case. For example, flags "Y", "n" and null keep one entry. If no attribute passes, the saved
     * JSON has an empty activityOptionsList, which replaces the earlier options. A null name or a
     * null or empty input list saves nothing.
     */
    public void saveActivityHotSpotOptions(AppCompatActivity currentActivity, String sbName, List<SearchEntityAttribute> searchEntityAttributesList) {
        if (sbName != null && searchEntityAttributesList != null) {
            if (searchEntityAttributesList.size() > 0) {
                ActivityOptionsList activityOptionsList = new ActivityOptionsList();
                List<SearchEntityAdditionalAttribute> attributeList = new LinkedList<>();
                for (int i = 0; i < searchEntityAttributesList.size(); i++) {
                    if (searchEntityAttributesList.get(i) != null) {
                        if (searchEntityAttributesList.get(i).getAddlAttribute() != null) {

                            if (searchEntityAttributesList.get(i).getAddlAttribute().getHotspotName() != null &&
                                    searchEntityAttributesList.get(i).getAddlAttribute().getIsActivity() != null &&
                                    searchEntityAttributesList.get(i).getAddlAttribute().getIsActivity().equalsIgnoreCase("Y")) {
                                attributeList.add(searchEntityAttributesList.get(i).getAddlAttribute());
                            }

                        }
                    }
                }
                activityOptionsList.setActivityOptionsList(attributeList);
                Gson gson = new Gson();
                String availableOptions = gson.toJson(activityOptionsList);
                // This replaces rather than appends, because the helper updates an existing row
                // for the same sb name.
                saveRespectiveHotSpotOptionsIntoLocalDB(currentActivity, sbName, availableOptions);
            }
        }
    }

    /**
     * Clears the options for every sb name. Errors are only printed, and this database handle is
     * closed afterwards.
     */
    public void removeAllHotspotOptionFromLocalDb(AppCompatActivity currentActivity) {
        // With a null activity nothing is deleted. Errors are only printed.
        if (currentActivity != null) {
            try {
                entiyActivitySQLHelper = new EntiyActivitySQLHelper(currentActivity);
                // Gets the data repository in write mode
                database = entiyActivitySQLHelper
                        .getWritableDatabase();

                // Removes every row but keeps the table, so later saves need no re-creation.
                database.execSQL("delete from " + EntiyActivitySQLHelper.TABLE_ACTIVITY_OPTIONS);

            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (database != null) {
                    database.close();
                }
            }
        }
    }

    /**
     * Inserts the row for sbName or overwrites it, since sb_name is the table's primary key.
     * Failures are printed and not reported to the caller.
     */
    public void saveRespectiveHotSpotOptionsIntoLocalDB(AppCompatActivity currentActivity, String sbName, String availableOptions) {
        if (currentActivity != null) {
            try {
                entiyActivitySQLHelper = new EntiyActivitySQLHelper(currentActivity);
                // Gets the data repository in write mode
                database = entiyActivitySQLHelper
                        .getWritableDatabase();

                ContentValues values = new ContentValues();
                values.put(entiyActivitySQLHelper.COLUMN_SB_NAME, sbName);
                values.put(entiyActivitySQLHelper.COLUMN_AVAILABLE_OPTIONS, availableOptions);

                // first time
                int id = (int) database.insertWithOnConflict(
                        entiyActivitySQLHelper.TABLE_ACTIVITY_OPTIONS,
                        null, values, SQLiteDatabase.CONFLICT_IGNORE);

                // With CONFLICT_IGNORE, insertWithOnConflict returns -1 when a row with this sb
                // name already exists. A second save for the same name therefore skips the insert
                // and reaches the update, which rewrites available_options.
                if (id == -1) {
                    // row already exists, update it
                    database.update(
                            entiyActivitySQLHelper.TABLE_ACTIVITY_OPTIONS,
                            values, entiyActivitySQLHelper.COLUMN_SB_NAME + "=?",
                            new String[]{sbName});
                }

            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (database != null) {
                    database.close();
                }
            }
        }
    }

    public String getActivityOptionsFromLocalDB(AppCompatActivity currentActivity, String sbName) {

        String response = null;
        // Returns null without opening the database when the activity or sbName is null, or when
        // isEnableShareInActivity is false.
        if (currentActivity != null && CommonUtilities.getInstance().isEnableShareInActivity(currentActivity) && sbName != null ){
        Cursor cursor = null;
        try {
            entiyActivitySQLHelper = new EntiyActivitySQLHelper(currentActivity);
            database = entiyActivitySQLHelper.getReadableDatabase();
            cursor = database.query(
                    entiyActivitySQLHelper.TABLE_ACTIVITY_OPTIONS, null,
                    entiyActivitySQLHelper.COLUMN_SB_NAME + "=?",
                    new String[]{sbName}, null, null,
                    null);
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    // sb_name is the primary key, so at most one row matches. The loop keeps the
                    // last value it reads.
                    do {
                        response = cursor
                                .getString(cursor
                                        .getColumnIndex(entiyActivitySQLHelper.COLUMN_AVAILABLE_OPTIONS));
                    } while (cursor.moveToNext());
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            if (database != null) {
                database.close();
            }
        }}
        // Logs the result even when it is null.
        Log.d("CC##" + String.valueOf(EntityActivityUtils.class), "result:" + response);
        return response;
    }

    /**
     * Returns, in stored order, the hotspot name of every stored option that has one. The result
     * is an empty list, never null, when nothing is stored, the read is disabled or the JSON fails
     * to parse.
     */
    public LinkedList<String> getListOfHotSpotOptions(AppCompatActivity currentActivity, String sbName) {
        LinkedList<String> activityHotSpotNamesList = new LinkedList<>();

        ActivityOptionsList activityOptionsList;
        String availableOptions = getActivityOptionsFromLocalDB(currentActivity, sbName);
        if (availableOptions != null) {
            try {
                Gson gson = new Gson();
                activityOptionsList = gson.fromJson(availableOptions, ActivityOptionsList.class);

                if (activityOptionsList != null && activityOptionsList.getActivityOptionsList() != null) {
                    if (activityOptionsList.getActivityOptionsList().size() > 0) {
                        for (int i = 0; i < activityOptionsList.getActivityOptionsList().size(); i++) {
                            SearchEntityAdditionalAttribute opitionsASobject = activityOptionsList.getActivityOptionsList().get(i);
                            if (opitionsASobject != null && opitionsASobject.getHotspotName() != null) {
                                // an option is default if matched with activity default search
                                if (opitionsASobject.getActivityDefault() != null && opitionsASobject.getActivityDefault().equalsIgnoreCase("Y")) {
                                    String activityDefaultMatch = opitionsASobject.getHotspotName();
                                }
                                activityHotSpotNamesList.add(opitionsASobject.getHotspotName());
                            }
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return activityHotSpotNamesList;
    }

    /**
     * Returns the hotspot name of the last option whose activity default is "Y" in any case. For
     * example, A(Y), B(N), C(y) gives "C". It returns null when there is no such option or no
     * readable data.
     */
    public String getDefaultActivityHotspotOptionname(AppCompatActivity currentActivity, String sbName) {
        String defaultSpotOptionForActivity = null;
        ActivityOptionsList activityOptionsList;
        String availableOptions = getActivityOptionsFromLocalDB(currentActivity, sbName);
        if (availableOptions != null) {
            try {
                Gson gson = new Gson();
                activityOptionsList = gson.fromJson(availableOptions, ActivityOptionsList.class);

                if (activityOptionsList != null && activityOptionsList.getActivityOptionsList() != null) {
                    if (activityOptionsList.getActivityOptionsList().size() > 0) {
                        for (int i = 0; i < activityOptionsList.getActivityOptionsList().size(); i++) {
                            SearchEntityAdditionalAttribute opitionsASobject = activityOptionsList.getActivityOptionsList().get(i);
                            if (opitionsASobject != null && opitionsASobject.getHotspotName() != null && opitionsASobject.getActivityDefault() != null && opitionsASobject.getActivityDefault().equalsIgnoreCase("Y")) {
                                // an option is default if matched with activity default search
                                defaultSpotOptionForActivity = opitionsASobject.getHotspotName();
                            }
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return defaultSpotOptionForActivity;
    }


    /**
     * @param currentActivity current activity context
     * @param sbName          entity sb name
     * @param hotspotNamesStr Pass an existing loaded options to exclude
     * @return exclude from the list which are exist
     */
    public LinkedList<String> excludeListOfExistingHotspotOptions(AppCompatActivity currentActivity, String sbName, String hotspotNamesStr) {
        LinkedList<String> activityHotSpotNamesList = new LinkedList<>();
        // A null activity or a blank sb name gives an empty list without reading the database.
        if (currentActivity != null && sbName != null && !sbName.trim().isEmpty()) {
            LinkedList<String> availabOptions = getListOfHotSpotOptions(currentActivity, sbName);
            if (availabOptions != null && availabOptions.size() > 0) {
                for (int i = 0; i < availabOptions.size(); i++) {
                    // Matching is by substring through isHotSpotExist. For example, option "Call"
                    // is excluded when hotspotNamesStr is "Conference Call".
                    if (!isHotSpotExist(hotspotNamesStr, availabOptions.get(i))) {
                        activityHotSpotNamesList.add(availabOptions.get(i));
                    }
                }
            }
        }
        return activityHotSpotNamesList;
    }

    /**
     * Returns true when hotspotTextToVerify appears anywhere inside hotspotNamesStr. The check is
     * case-sensitive and does not split on any separator, so "Visit" matches "Site Visit,Call" but
     * "visit" does not. It returns false when either string is null or blank.
     */
    public boolean isHotSpotExist(String hotspotNamesStr, String hotspotTextToVerify) {
        boolean isExist = false;
        if (hotspotTextToVerify != null && !hotspotTextToVerify.trim().isEmpty() && hotspotNamesStr != null && !hotspotNamesStr.trim().isEmpty()) {
            if (hotspotNamesStr.contains(hotspotTextToVerify)) {
                isExist = true;
            }
        }
        return isExist;
    }


    /**
     * Compares, ignoring case, against the default name from getDefaultActivityHotspotOptionname,
     * so the stored JSON is read and parsed again on every call. It returns false when either
     * value is null or blank.
     */
    public boolean isActivityDefault(AppCompatActivity currentActivity, String hotspotTextToVerify, String sbName) {
        boolean isDefault = false;
        String activitydefaultOptionText = getDefaultActivityHotspotOptionname(currentActivity, sbName);
        if (activitydefaultOptionText != null && !activitydefaultOptionText.trim().isEmpty() && hotspotTextToVerify != null && !hotspotTextToVerify.trim().isEmpty()) {
            if (activitydefaultOptionText.equalsIgnoreCase(hotspotTextToVerify)) {
                isDefault = true;
            }
        }
        return isDefault;
    }

    /**
     * selctedFilters and searchCriteria are kept only in memory on the singleton. Every caller
     * shares them, and they start null.
     */
    public String getSelctedFilters() {
        return selctedFilters;
    }

    public void setSelctedFilters(String selctedFilters) {
        this.selctedFilters = selctedFilters;
    }


    public String getSearchCriteria() {
        return searchCriteria;
    }

    public void setSearchCriteria(String searchCriteria) {
        this.searchCriteria = searchCriteria;
    }


}
